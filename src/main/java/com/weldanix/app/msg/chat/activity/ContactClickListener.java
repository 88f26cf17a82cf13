/*
 * Passes a tapped row's position to the activity's selectContact, which returns that contact's
 * username as the result and closes the picker.
 */
package com.weldanix.app.msg.chat.activity;

import android.view.View;
import android.widget.AdapterView;

final class ContactClickListener
        implements AdapterView.OnItemClickListener
{
	final PickContactActivity activity;

	ContactClickListener(PickContactActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
	{
		this.activity.selectContact(position);
	}
}
