/*
 * Keeps the add-friend activity's search fields in step with the search box. Non-empty input is
 * copied into the result row, and the row and its divider are shown. The input is stored either as
 * phone or as nickname, and the other field is cleared. Empty input hides the row and divider but
 * leaves phone and nickname unchanged.
 */
package com.weldanix.app.friend.add;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.weldanix.app.config.AppConstants;

import java.util.regex.Pattern;

 final class SearchTextWatcher implements TextWatcher{

     private final AddFriendActivity activity;

     SearchTextWatcher(AddFriendActivity addFriendActivity) {
         this.activity = addFriendActivity;
     }

     public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
     }

     public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
         // Reads the text from the EditText itself instead of the charSequence argument; both hold
         // the text after the change.
         String content = activity.searchEdit.getText().toString();
         if(!TextUtils.isEmpty(content)) {
             activity.contentText.setText(content);
             activity.contentLayout.setVisibility(View.VISIBLE);
             activity.lineView.setVisibility(View.VISIBLE);
             // An 11-character input matching the phone pattern is searched as a phone number, anything else as a nickname
             if(content.length() == 11) {
                 // find() accepts a match anywhere in the input, so how strict the check is
                 // depends on whether AppConstants.phonePattern is anchored. A 10-character input
                 // never reaches this check and is searched as a nickname.
                 if(Pattern.compile(AppConstants.phonePattern).matcher(content).find()) {
                    activity.phone = content;
                     activity.nickname = "";
                 }
                 else{
                    activity.phone = "";
                     activity.nickname = content;
                 }
             } else {
                activity.phone = "";
                 activity.nickname = content;
             }
         }
         else{
             activity.contentLayout.setVisibility(View.GONE);
             activity.lineView.setVisibility(View.GONE);
         }
     }

     @Override
     public final void afterTextChanged(Editable s) {
     }
 }
