/*
 * Opens the homepage of the friend tapped in the search results. It passes that friend's regid
 * under the toUserRegid key and plays the open animation.
 */
package com.weldanix.app.friend.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.weldanix.app.R;
import com.weldanix.app.friend.FriendEntity;
import com.weldanix.app.friend.OtherHomepageActivity;

 final class FriendItemClickListener implements AdapterView.OnItemClickListener {

     private final AddFriendContentActivity activity;

     FriendItemClickListener(AddFriendContentActivity addFriendContentActivity) {
         this.activity = addFriendContentActivity;
     }

     public final void onItemClick(AdapterView<?> adapterView, View view, int startX, long endX) {
         // The position argument, named startX, is used directly as the index into the adapter's
         // friends list.
         FriendEntity friend = this.activity.adapter.friends.get(startX);
         Intent intent = new Intent(this.activity, OtherHomepageActivity.class);
         Bundle bundle = new Bundle();
         // OtherHomepageActivity receives the user through this extra key, so both sides must use
         // the same string.
         bundle.putString("toUserRegid", friend.getRegid());
         intent.putExtras(bundle);
         this.activity.startActivity(intent);
         // A zero exit animation gives the outgoing activity no custom animation.
         this.activity.overridePendingTransition(R.anim.activity_open, 0);
     }
 }
