/*
 * Handles a contact row's checkbox change: it keeps existing group members checked, records the
 * state for the row, clears other rows in single-pick mode, then recounts the checked rows to
 * enable and label the save button.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weldanix.app.R;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final String contactName;
	private final CheckBox checkBox;
	private final int position;
	final GroupPickContactsActivity.ContactAdapter outer;

	ContactCheckListener(GroupPickContactsActivity.ContactAdapter adapter, String contactName, CheckBox checkBox,
								 int position) {
		this.outer = adapter;
		this.contactName = contactName;
		this.checkBox = checkBox;
		this.position = position;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// A name already in the group cannot be unchecked; the box is set back to checked and the
		// recorded state follows it.
		if (this.outer.activity.groupMembers.contains(this.contactName)) {
			this.checkBox.setChecked(true);
			isChecked = true;
		}

		this.outer.checkedStates.set(this.position, Boolean.valueOf(isChecked));

		// When the activity's hasMore flag is set, checking this row sets every other entry in
		// checkedStates to false, and the adapter refresh redraws those rows.
		if ((this.outer.activity.hasMore) && (isChecked)) {
			//取消其他条目的选中状态
			for (int i = 0; i < this.outer.checkedStates.size(); i++) {
				if (i != this.position)
					this.outer.checkedStates.set(i, Boolean.valueOf(false));
			}
			this.outer.activity.adapter.notifyDataSetChanged();
		}

		// Counts the true entries in checkedStates; for example three checked rows give n = 3, and
		// the button reads its label followed by "(3)". With none checked, the button is disabled
		// and grayed.
		int n = 0;
		int m = 0;
		while (true) {
			int k = this.outer.checkedStates.size();
			if (m >= k)
				break;
			if (((Boolean) this.outer.checkedStates.get(m)).booleanValue())
				n++;
			m++;
		}
		if (n == 0) {
			this.outer.activity.saveButton.setEnabled(false);
			this.outer.activity.saveButton.setTextColor(this.outer.activity.getResources().getColor(R.color.group_chat_gray));
			this.outer.activity.saveButton.setText("确定");
		} else {
			this.outer.activity.saveButton.setEnabled(true);
			this.outer.activity.saveButton.setTextColor(this.outer.activity.getResources().getColor(R.color.title_bar_color));
			this.outer.activity.saveButton.setText("确定" + "(" + n + ")");
		}
	}


}
