package com.weldanix.app.msg.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;

import java.util.Collections;
import java.util.List;

/**
 * 黑名单: the users on the logged-in user's chat black list; each row's button takes the user
 * off it.
 */
public class BlacklistActivity extends BaseActivity {
	/** The rows; DismissAndRemoveTask drops a user from it once removed from the black list. */
	ArrayAdapter<String> blacklist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		ListView listView = (ListView) findViewById(R.id.list);
		List<String> names = EMContactManager.getInstance().getBlackListUsernames();
		Collections.sort(names);
		blacklist = new BlacklistAdapter(this, names);
		listView.setAdapter(blacklist);
		listView.setEmptyView(findViewById(R.id.empty));
	}

	/** Takes the user off the black list off the UI thread, with a progress dialog. */
	void removeOutBlacklist(String username) {
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.groups_removing_from_blacklist));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new DeleteBlacklistUserRunnable(this, username, pd)).start();
	}

	private final class BlacklistAdapter extends ArrayAdapter<String> {
		BlacklistAdapter(Context context, List<String> names) {
			super(context, R.layout.row_blacklist, names);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_blacklist, parent, false);
			}
			final String username = getItem(position);
			((TextView) convertView.findViewById(R.id.name)).setText(username);
			convertView.findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeOutBlacklist(username);
				}
			});
			return convertView;
		}
	}
}
