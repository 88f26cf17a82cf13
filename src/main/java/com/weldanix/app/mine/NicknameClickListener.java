/*
 * Validates the nickname typed into a dialog when its button is clicked. Text longer than 15
 * characters, or text with no match for AppConstants.namePattern, is rejected with a toast.
 * Otherwise the text is copied into the activity's nickText. The dialog is dismissed on every
 * path.
 */
package com.weldanix.app.mine;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.weight.ToastUtils;

final class NicknameClickListener implements View.OnClickListener {

  private final AlertDialog ab;
  private final EditText name;

  NicknameClickListener(MineUpdateActivity activity, EditText name, AlertDialog ab) {
    this.activity = activity;
    this.name = name;
    this.ab = ab;
  }

  final MineUpdateActivity activity;

  @Override public void onClick(View v) {
    // The text is used as typed, not trimmed, so spaces count toward the 15-character limit. Empty
    // input skips every check and leaves nickText unchanged.
    String trim = this.name.getText().toString();

    if (!TextUtils.isEmpty(trim)) {
      if (trim.length() > 15) {
        ToastUtils.show("昵称不能超过15个字符");
        this.ab.dismiss();
        return;
      }
      // find() needs only one match anywhere in the text, not a match of the whole string.
      Matcher matcher = Pattern.compile(AppConstants.namePattern).matcher(trim);
      if (!matcher.find()) {
        ToastUtils.show("昵称不能有特殊字符");
      } else {
        this.activity.nickText.setText(trim);
      }
    }
    this.ab.dismiss();
  }
}
