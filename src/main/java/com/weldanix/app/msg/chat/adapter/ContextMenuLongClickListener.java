/*
 * Long-click handler for a chat row that opens the ContextMenu activity for a result, passing the
 * row's position and a type code.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.weldanix.app.msg.chat.activity.ContextMenu;

final class ContextMenuLongClickListener implements View.OnLongClickListener {
    final ChatAdapter adapter;

    private final int position;

    ContextMenuLongClickListener(final ChatAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        Intent intent = new Intent(adapter.activity, ContextMenu.class);
        intent.putExtra("position", position);
        // The type extra is always the LOCATION ordinal, whatever the row's message type.
        intent.putExtra("type", ((EMMessage.Type.LOCATION.ordinal())));
        // Request code 3 comes back in the activity's onActivityResult; returning false reports
        // the long click as not consumed.
        adapter.activity.startActivityForResult(intent, 3);
        return false;
    }
}
