/*
 * Reacts to users being removed from contacts. If the open ChatActivity is talking to one of the
 * removed names, it shows a long toast of that name plus a string resource and closes the chat. It
 * then updates the unread badge and refreshes the chat list.
 */
package com.weldanix.app;

import android.widget.Toast;

import com.weldanix.app.msg.chat.activity.ChatActivity;

import java.util.List;

    final class RemovedFromChatRunnable implements Runnable{
    
    	RemovedFromChatRunnable(MainActivity.ContactListener removalHandler,List removedUsernames){
    		this.removalHandler = removalHandler;
    		this.removedUsernames = removedUsernames;
    	}
    	private final MainActivity.ContactListener removalHandler;
    	private final List removedUsernames;

        public final void run() {
            String string = removalHandler.mainActivity.getResources().getString(R.string.have_you_removed);
            // The check is skipped when no ChatActivity instance exists. contains relies on
            // equals, so a match needs a list element equal to chatUsername.
            if ((ChatActivity.instance != null) && removedUsernames.contains(ChatActivity.instance.chatUsername)) {
                Toast.makeText(removalHandler.mainActivity, ChatActivity.instance.chatUsername + string, Toast.LENGTH_LONG).show();
                ChatActivity.instance.finish();
            }
            // Unlike the group refresh tasks, this refreshes chatFragment regardless of
            // currentIndex.
            removalHandler.mainActivity.updateUnreadBadge();
            removalHandler.mainActivity.chatFragment.refresh();
        }
    }
