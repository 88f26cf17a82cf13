/*
 * Shows and manages one group. onCreate takes the group from EMGroupManager, fills the title, the
 * exit or dismiss button and the block switch, binds the member grid and starts LoadGroupRunnable
 * to load the group again. Exit and dismiss are confirmed through AlertDialog first. Each group
 * change then shows the shared ProgressDialog and runs on a new thread with a runnable that
 * receives this activity. access$5800 redraws the grid from the freshest local group. Members
 * other than the current user get their nickname and avatar from a single ViewRequest per member,
 * with the profiles kept in FocusCache.
 */
package com.weldanix.app.msg.chat.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.net.ViewRequest;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 群组详情: the group's name and member count, its member grid (with add and delete cells), the
 * switch that blocks the group's messages, and exit (members) or exit-and-delete (the owner).
 * Started with the extra "groupId".
 */
public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Codes for onActivityResult. A RESULT_OK under ADD_TO_BLACKLIST starts BlockUserRunnable for
	 * the member in longClickedUsername.
	 */
	private static final int REQUEST_CODE_ADD_USER = 0;
	private static final int REQUEST_CODE_EXIT = 1;
	private static final int REQUEST_CODE_EXIT_DELETE = 2;
	private static final int REQUEST_CODE_ADD_TO_BLACKLIST = 4;

	String groupId;
	EMGroup group;
	ProgressDialog progressDialog;
	/** Closes the member count in the title after a change of members. */
	String countSuffix = ")";
	ProgressBar loadingProgressBar;
	Button exitButton;
	Button deleteButton;
	ImageView blockedSwitch;
	ImageView unblockedSwitch;
	/** The member last long-pressed by the owner; BlockUserRunnable blocks this one. */
	String longClickedUsername;
	private GroupMemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = getIntent().getStringExtra("groupId");
		group = EMGroupManager.getInstance().getGroup(groupId);
		// A group that is not known locally closes the screen before any view is set. The return
		// keeps the rest of onCreate from reaching the null group.
		if (group == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_group_details);
		new StatusBarHelper(this).setSystemBar(true, (LinearLayout) findViewById(R.id.root_view));
		loadingProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		exitButton = (Button) findViewById(R.id.btn_exit_grp);
		deleteButton = (Button) findViewById(R.id.btn_exitdel_grp);
		blockedSwitch = (ImageView) findViewById(R.id.iv_switch_block_groupmsg);
		unblockedSwitch = (ImageView) findViewById(R.id.iv_switch_unblock_groupmsg);

		((TextView) findViewById(R.id.group_name)).setText(group.getGroupName() + "("
				+ group.getAffiliationsCount() + ")");
		// The owner sees only the dismiss (exit-and-delete) button; every other member sees only
		// the exit button.
		boolean owner = EMChatManager.getInstance().getCurrentUser().equals(group.getOwner());
		exitButton.setVisibility(owner ? View.GONE : View.VISIBLE);
		deleteButton.setVisibility(owner ? View.VISIBLE : View.GONE);
		// Two stacked images, of which exactly one is visible; toggleBlockGroup reads which one is
		// showing to decide whether to block or unblock.
		blockedSwitch.setVisibility(group.isMsgBlocked() ? View.VISIBLE : View.INVISIBLE);
		unblockedSwitch.setVisibility(group.isMsgBlocked() ? View.INVISIBLE : View.VISIBLE);

		// The adapter copies the member list, so clearing and refilling the adapter in setMembers
		// never changes the group's own list.
		adapter = new GroupMemberAdapter(this, group.getMembers());
		((GridView) findViewById(R.id.gridview)).setAdapter(adapter);

		exitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		findViewById(R.id.rl_switch_block_groupmsg).setOnClickListener(this);

		// The group is loaded again from the server; LoadGroupSuccessRunnable fills the screen.
		loadingProgressBar.setVisibility(View.VISIBLE);
		new Thread(new LoadGroupRunnable(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_exit_grp :
				startActivityForResult(new Intent(this, AlertDialog.class)
						.putExtra("msg", getString(R.string.groups_exit_confirm)).putExtra("cancel", true),
						REQUEST_CODE_EXIT);
				break;
			case R.id.btn_exitdel_grp :
				startActivityForResult(new Intent(this, AlertDialog.class)
						.putExtra("msg", getString(R.string.groups_dismiss_confirm)).putExtra("cancel", true),
						REQUEST_CODE_EXIT_DELETE);
				break;
			case R.id.rl_switch_block_groupmsg :
				toggleBlockGroup();
				break;
			default :
				break;
		}
	}

	private void toggleBlockGroup() {
		showProgress(getString(R.string.groups_is_processing));
		// The direction comes from the switch currently shown, not from asking the group again.
		if (blockedSwitch.getVisibility() == View.VISIBLE) {
			new Thread(new UnblockGroupMessageRunnable(this, getString(R.string.groups_unblock_failed))).start();
		} else {
			new Thread(new BlockGroupMessageRunnable(this, getString(R.string.groups_block_failed))).start();
		}
	}

	private void showProgress(String message) {
		// A single dialog is created once and reused; each call only replaces its message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AlertDialog's cancel returns RESULT_CANCELED, so a declined exit or dismiss stops here
		// and nothing runs.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_ADD_USER :
				// The member ids chosen in the picker, passed as a string array under
				// "newmembers".
				String[] newmembers = data.getStringArrayExtra("newmembers");
				showProgress(getString(R.string.groups_adding_members));
				new Thread(new AddUsersToGroupRunnable(this, newmembers,
						getString(R.string.groups_add_members_failed))).start();
				break;
			case REQUEST_CODE_EXIT :
				showProgress(getString(R.string.groups_is_quitting));
				new Thread(new ExitGroupRunnable(this)).start();
				break;
			case REQUEST_CODE_EXIT_DELETE :
				showProgress(getString(R.string.groups_is_quitting));
				new Thread(new ExitAndDeleteGroupRunnable(this, getString(R.string.groups_dismiss_failed))).start();
				break;
			case REQUEST_CODE_ADD_TO_BLACKLIST :
				showProgress(getString(R.string.groups_is_processing));
				new Thread(new BlockUserRunnable(this, getString(R.string.groups_block_user_done),
						getString(R.string.groups_block_user_failed))).start();
				break;
			default :
				break;
		}
	}

	/** Shows the group's current members again (the pieces call it under this name). */
	static void access$5800(GroupDetailsActivity activity) {
		// Takes the manager's current group when there is one, so membership changes made by the
		// background threads show up; otherwise the old group is kept.
		EMGroup fresh = EMGroupManager.getInstance().getGroup(activity.groupId);
		if (fresh != null) {
			activity.group = fresh;
		}
		activity.adapter.setMembers(activity.group.getMembers());
	}

	/** Profiles of members as /app/searchUser.app answered them, found by member (phone). */
	static final class FocusCache extends ArrayList<Focus> {
		/**
		 * A linear search that compares the member id with each profile's phone; it returns null
		 * when no profile has arrived yet.
		 */
		Focus get(String memberId) {
			for (Focus f : this) {
				if (memberId.equals(f.getPhone())) {
					return f;
				}
			}
			return null;
		}
	}

	/**
	 * Member cells, then the add cell and the delete cell. In delete mode a tap removes the
	 * member (MemberClickListener); the owner's long press offers to block one.
	 */
	static final class GroupMemberAdapter extends ArrayAdapter<String> {
		final GroupDetailsActivity activity;
		boolean isInDeleteMode;
		final FocusCache focusCache = new FocusCache();
		private final Set<String> requested = new HashSet<String>();

		GroupMemberAdapter(GroupDetailsActivity activity, List<String> members) {
			super(activity, R.layout.grid_member, new ArrayList<String>(members));
			this.activity = activity;
		}

		void setMembers(List<String> members) {
			// Turning off auto-notify makes the clear and addAll below cause a single redraw;
			// ArrayAdapter's notifyDataSetChanged turns auto-notify back on.
			setNotifyOnChange(false);
			clear();
			addAll(members);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Two extra cells follow the members: with 3 members the count is 5, position 3 is the
			// add cell and position 4 is the delete cell.
			return super.getCount() + 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.grid_member, parent, false);
			}
			ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			View badge = convertView.findViewById(R.id.badge_delete);
			String me = EMChatManager.getInstance().getCurrentUser();
			boolean owner = me != null && me.equals(activity.group.getOwner());
			// A recycled cell may come from another kind of cell, so its long click and delete
			// badge are reset before each use.
			convertView.setOnLongClickListener(null);
			convertView.setLongClickable(false);
			badge.setVisibility(View.INVISIBLE);
			if (position == getCount() - 1) {
				// 删除按钮: the owner's only, hidden while deleting
				name.setText("");
				avatar.setImageResource(android.R.drawable.ic_menu_delete);
				// INVISIBLE rather than GONE keeps the cell in the grid, so the other cells do not
				// shift.
				convertView.setVisibility(owner && !isInDeleteMode ? View.VISIBLE : View.INVISIBLE);
				convertView.setOnClickListener(new ToggleEditModeClickListener(this, "删除按钮被点击"));
			} else if (position == getCount() - 2) {
				// 添加按钮
				name.setText("");
				avatar.setImageResource(android.R.drawable.ic_menu_add);
				convertView.setVisibility(isInDeleteMode ? View.INVISIBLE : View.VISIBLE);
				convertView.setOnClickListener(new AddMemberClickListener(this, "添加按钮被点击"));
			} else {
				String username = getItem(position);
				// The cell is made visible again because the recycled view may have been a hidden
				// add or delete cell.
				convertView.setVisibility(View.VISIBLE);
				showMember(username, me, name, avatar);
				if (isInDeleteMode) {
					badge.setVisibility(View.VISIBLE);
				}
				convertView.setOnClickListener(new MemberClickListener(this, username,
						context.getString(R.string.groups_not_delete_myself),
						context.getString(R.string.groups_removing_member),
						context.getString(R.string.groups_remove_failed)));
				convertView.setOnLongClickListener(new MemberLongClickListener(this, username,
						context.getString(R.string.groups_block_user_confirm)));
			}
			return convertView;
		}

		/** Nickname and avatar: one's own from the logged-in user, others' through the search. */
		private void showMember(String username, String me, TextView name, ImageView avatar) {
			// The default avatar is set first so that a recycled cell never shows the previous
			// member's image.
			avatar.setImageResource(R.drawable.nopicture_male_image);
			if (username.equals(me)) {
				User user = UserCenter.getIns().getUser();
				name.setText(TextUtils.isEmpty(user.getNickname()) ? username : user.getNickname());
				if (!TextUtils.isEmpty(user.getHeadimgurl())) {
					ImageLoaderHelper.displayImage(avatar, user.getHeadimgurl());
				}
				return;
			}
			Focus f = focusCache.get(username);
			if (f != null) {
				name.setText(f.getNickname());
				ImageLoaderHelper.displayImage(avatar, f.getHeadImage());
			} else {
				name.setText(username);
				// HashSet.add returns false for a member already requested, so each member is
				// requested at most once per adapter; until the profile arrives the cell shows the
				// raw id.
				if (requested.add(username)) {
					new ViewRequest(username, new LoadFocusCallback(this), name, avatar);
				}
			}
		}
	}
}
