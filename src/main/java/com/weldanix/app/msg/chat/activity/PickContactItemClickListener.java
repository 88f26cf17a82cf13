/*
 * Row click handler for the contact picker. It flips the row's checkbox, so tapping anywhere on a
 * row selects or deselects it; position and id are not used.
 */
package com.weldanix.app.msg.chat.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.weldanix.app.R;

final class PickContactItemClickListener implements AdapterView.OnItemClickListener {
    final GroupPickContactsActivity activity;


    PickContactItemClickListener(GroupPickContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((CheckBox) view.findViewById(R.id.checkbox)).toggle();
    }

}
