/*
 * Lets the user pick contacts from a paged relation list to add to a group chat, and returns the
 * chosen usernames to the caller. onCreate sets up the list and requests page 1; pull-to-refresh
 * reloads page 1, and scrolling to the bottom requests the next page. Each response goes through
 * MyCallBack into setContentData, which turns it into User rows for PickContactAdapter. The
 * adapter keeps one checked flag per row, and save reads those flags. The shared pageNum, pageSize
 * and loading fields keep at most one request running and track paging.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.friend.net.HttpGetRelation;
import com.weldanix.app.msg.chat.adapter.ContactAdapter;
import com.weldanix.app.msg.chat.domain.User;
import com.weldanix.app.msg.chat.widget.Sidebar;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.weight.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击进入此页面，选择联系人，将联系人拉近群聊
 * 
 */
public class GroupPickContactsActivity extends BaseActivity {
	private ListView listView;
	LinearLayout mRootView;
	private PickContactAdapter contactAdapter;
	/**
	 * Only read here: when true, checking one row clears all other flags.
	 */
	private boolean isSignleChecked;
	protected boolean isCreatingNewGroup;
	TextView saveBtn;
	/**
	 * Usernames already in the group. It is never null after onCreate, because a missing list is
	 * replaced with an empty one.
	 */
	private List<String> exitingMembers;
	private SwipeRefreshLayout myRefreshListView;

	int size = 0;
	private long lastToast = 0l;

	private int pageNum = 1;
	/**
	 * Overwritten by each successful response with the size that response reports, and used on
	 * scroll to decide whether another page exists. Refresh resets it to 10.
	 */
	private int pageSize = 10;
	/**
	 * Set in MyCallBack.onStart and cleared on failure or after parsing, so refresh and load-more
	 * are ignored while a request is running.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_pick_contacts);
		mRootView = (LinearLayout) findViewById(R.id.root_view);
		StatusBarHelper sbUtils = new StatusBarHelper(this);
		sbUtils.setSystemBar(true, mRootView);

		saveBtn = (TextView) findViewById(R.id.save);
		String groupId = getIntent().getStringExtra("groupId");

		// With no groupId extra the screen picks members for a new group, so save starts disabled
		// until someone is checked.
		if (groupId == null){
			isCreatingNewGroup = true;
			saveBtn.setEnabled(false);
		}
		else {
			// 获取已有成员，adapter会根据此list判断checkbox是否可以点击
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			exitingMembers = group.getMembers();
		}
		if(exitingMembers == null)
			exitingMembers = new ArrayList<String>();
		size = exitingMembers.size();

		myRefreshListView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
		myRefreshListView.setColorSchemeColors(
				getResources().getColor(R.color.accent_material_dark),
				getResources().getColor(R.color.accent_material_dark),
				getResources().getColor(R.color.accent_material_dark),
				getResources().getColor(R.color.accent_material_dark));
		listView = (ListView) findViewById(R.id.list);

		 contactAdapter = new PickContactAdapter(this,R.layout.row_contact_with_checkbox,new ArrayList<User>());
		listView.setAdapter(contactAdapter);
		Sidebar sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				// Toggling fires the checkbox listener set in getView, which updates the flags and
				// the save button.
				checkBox.toggle();

			}
		});
		FontUtils.setTextFont(GroupPickContactsActivity.this,
				(TextView) findViewById(R.id.title), saveBtn);
		initEvent();
		pageNum = 1;
		pageSize = 10;
		HttpGetRelation.getInstance().getHttpGetRelation(
				GroupPickContactsActivity.this, 3, pageNum, pageSize,
				new MyCallBack(true));
	}

	private void initEvent() {
		/**
		 * 下拉刷新
		 * 
		 * **/
		myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!loading) {
					pageNum = 1;
					pageSize = 10;
					HttpGetRelation.getInstance().getHttpGetRelation(
							GroupPickContactsActivity.this, 3, pageNum,
							pageSize, new MyCallBack(true));
				}

			}
		});
		// 滑动到底部时加载下一页
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// Loads more only when the last item is visible and its bottom edge sits
					// within 10 px of the list's inner bottom, so a partly visible last row does
					// not trigger a page.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						View v = view.getChildAt(view.getChildCount() - 1);
						if (v != null && v.getBottom() <= view.getBottom()
								- view.getPaddingBottom() + 10) {
							if (!loading) {
								// For example, if the last response reported 7, pageSize is 7 and
								// no next page is requested. The user gets a "no more" toast
								// instead, shown at most once every 2500 ms.
								if (pageSize >= 10) {
									pageNum++;
									HttpGetRelation.getInstance()
											.getHttpGetRelation(
													GroupPickContactsActivity.this,
													3, pageNum, pageSize,
													new MyCallBack(false));
								} else {
									long now = System.currentTimeMillis();
									if (now - lastToast > 2500) {
										ToastView.toast("没有更多了!");
										lastToast = now;
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	public void save(View v) {
		// Returns the new usernames as a String array under "newmembers", which is the key the
		// caller reads.
		setResult(RESULT_OK,
				new Intent().putExtra("newmembers", getToBeAddMembers().toArray(
						new String[0])));
		finish();

	}

	/**
	 * get selected members
	 */
	public List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		// isCheckedArray has one entry per adapter item, so index i matches getItem(i). Existing
		// members are forced checked and are filtered out so only new people are returned.
		int length = contactAdapter.isCheckedArray.size();
		for (int i = 0; i < length; i++) {
			String username = contactAdapter.getItem(i).getUsername();
			 if((boolean) contactAdapter.isCheckedArray.get(i) && !exitingMembers.contains(username)) {
			 members.add(username);
			 }
		}
		return members;
	}

	@Override
	public void back(View view) {
		finish();
	}

	private class PickContactAdapter extends ContactAdapter {
		/**
		 * Kept parallel to the adapter's items: the constructor and addList append one false per
		 * user, and clear empties it along with the items.
		 */
		private ArrayList<Boolean> isCheckedArray = new ArrayList<Boolean>();

		public PickContactAdapter(Context context, int resource, List<User> users) {
			super(context, resource, users);
			if(users == null)
				return;
			
			for (int i = 0; i < users.size(); i++) {
				isCheckedArray.add(false);
			}
		}

		public void addList(List<User> list) {
			super.addAll(list);
			if(list!=null) {
				for (int i = 0; i < list.size(); i++) {
					isCheckedArray.add(false);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public void clear() {
			super.clear();
			isCheckedArray.clear();
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getUsername();
			// 选择框checkbox

			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			
			// 照顾到之前已经是群成员
			if (exitingMembers != null && exitingMembers.contains(username))
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);// 已存在的成员，的选择框不可点击
			else
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);// 原有按钮
			if (checkBox != null) {
				// The listener is replaced before setChecked below, so when a recycled row changes
				// state, the change is written to this position and not to the row's previous one.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// An existing member cannot be unchecked: the box is re-checked and its
						// flag stays true.
						if (exitingMembers.contains(username)) {
							isChecked = true;
							checkBox.setChecked(true);
						}
						isCheckedArray.set(position, isChecked);
						// 如果只能选择单聊的时候，点击一个checkbox后要把其他checkbox全部设置为false
						if (isSignleChecked && isChecked) {
							for (int i = 0; i < isCheckedArray.size(); i++) {
								if (i != position)
									isCheckedArray.set(i, false);
							}
							contactAdapter.notifyDataSetChanged();
						}
						// This counts true entries, leaving out existing members.
						int num = 0;
						for (int i = 0; i < isCheckedArray.size(); i++) {
							boolean isChecked2 = (boolean) isCheckedArray.get(i);
							if (isChecked2 && !exitingMembers.contains(getItem(i).getUsername())) {
								num++;
							}
						}
						// For example, with three new people checked the button is enabled and
						// reads "确定(3)". With none it is disabled and grey.
						if (num==0) {
							saveBtn.setEnabled(false);
				            saveBtn.setTextColor(getResources().getColor(R.color.group_chat_gray));
							saveBtn.setText("确定");
						}
						else {
							saveBtn.setEnabled(true);
				            saveBtn.setTextColor(getResources().getColor(R.color.title_bar_color));
							saveBtn.setText("确定("+num+")");
						}
					}
				});
				// 群组中原来的成员一直设为选中状态
				if (exitingMembers.contains(username)) {
					checkBox.setChecked(true);
					isCheckedArray.set(position, true);
				} else{
					boolean isChecked = (boolean) isCheckedArray.get(position);
					checkBox.setChecked(isChecked);
				}
			}
			return view;
		}

	}

	/**
	 * clearData is true for first-page and refresh requests, which replace the list, and false for
	 * load-more requests, which append to it.
	 */
	private class MyCallBack implements HttpGetRelation.callBack {
		private boolean clearData = false;

		public MyCallBack(boolean clearData) {
			this.clearData = clearData;
		}

		@Override
		public void onSuccess(String obj, int size) {
			pageSize = size;
			myRefreshListView.setRefreshing(false);
			setContentData(obj, clearData);
		}

		@Override
		public void onStart() {
			myRefreshListView.setRefreshing(true);
			loading = true;
		}

		@Override
		public void onFailure() {
			myRefreshListView.setRefreshing(false);
			// A failed load-more rolls pageNum back, so the next scroll asks for the same page
			// again.
			if (!clearData && pageNum > 1) {
				pageNum--;
			}
			loading = false;
		}
	}

	private void setContentData(String obj, boolean clearData) {
		try {
			JsonRet<List<Focus>> successRet = GsonHolder.getGson().fromJson(obj,
					new TypeToken<JsonRet<List<Focus>>>() {
					}.getType());
			// A null result returns early. The finally block still clears loading.
			List<Focus> dataList = successRet.result;
			if (dataList == null) {
				return;
			}

			List<User> list = new ArrayList<User>();

			for (Focus focus : dataList) {

				// Each Focus becomes a User keyed by its phone, with id, reg id, head image and
				// nickname copied over.
				User user = new User(focus.getPhone());

				user.setUserid(focus.getUserid());
				user.setRegid(focus.getRegid());
				user.setHeadphoto(focus.getHeadImage());
				user.setNickname(focus.getNickname());
				list.add(user);
			}
			if (contactAdapter == null)
				contactAdapter = new PickContactAdapter(
						GroupPickContactsActivity.this,
						R.layout.row_contact_with_checkbox, null);
			if (clearData) {
				contactAdapter.clear();
			}
			contactAdapter.addList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			loading = false;
		}
	}

}
