/*
 * Hosts the friends page: a ViewPager with three tabs for mutual follows, people the user follows
 * and people following the user, plus a title-bar popup menu and a network-settings button.
 * TabPagerAdapter creates each tab's fragment on first request and keeps it in this fragment's
 * fields. The menu's picks go to TabMenuListener, which uses mainActivity set in onAttach, so the
 * host must be a MainActivity, as onAttach and onSaveInstanceState cast to it.
 */
package com.weldanix.app.friend;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.BaseFragment;
import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.net.NetWorkSetActivity;
import com.weldanix.app.net.ReceiverFront;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.weight.ActionPopupAdapter;
import com.weldanix.app.weight.PagerSlidingTabStrip;
import com.weldanix.app.weight.TextHolder;
import com.weldanix.app.weight.TitlePopupWindow;

/**
 * 功能：友达信息Fragment
 * 包含：添加好友、发起群聊
 * 
 */
public final class FriendTabsFragment extends BaseFragment implements View.OnClickListener, ReceiverFront.NetStateLinstener {

	MainActivity mainActivity;

	private LinearLayout addLayout, globalLayout;
	private RelativeLayout headLayout;
	public LinearLayout networkLayout;
	private TextView setButton;

	/**
	 * The order here fixes tab order and count: getItem maps positions 0, 1 and 2 to the mutual,
	 * following and follower fragments.
	 */
	private String[] titles = {"互相关注", "我关注的", "关注我的" };
	private PagerSlidingTabStrip tabs;
	private MutualFollowFragment mutualFragment;
	private FollowingFragment followingFragment;
	private FriendListFragment followersFragment;

	private TitlePopupWindow popupMenu;

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one key is written: a set conflictFlag wins, and removedFlag is saved only when
		// there is no conflict.
		if (((MainActivity) getActivity()).conflictFlag) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).removedFlag) {
			outState.putBoolean("account_removed", true);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.friend_activity, null);

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// getChildFragmentManager keeps the tab fragments nested under this fragment rather than
		// under the activity.
		TabPagerAdapter tabsAdapter = new TabPagerAdapter(getChildFragmentManager(), titles);
		viewPager.setAdapter(tabsAdapter);
		tabs.setViewPager(viewPager);

		addLayout = (LinearLayout) view.findViewById(R.id.add_image);
		globalLayout = (LinearLayout) view.findViewById(R.id.globalRl);
		headLayout = (RelativeLayout) view.findViewById(R.id.headLayout);
		networkLayout = (LinearLayout) view.findViewById(R.id.networkLayout);
		setButton = (TextView) view.findViewById(R.id.setBt);

		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		TextView network = (TextView) view.findViewById(R.id.net);
		FontUtils.setTextFont(getActivity(), tvTitle, network);

		addLayout.setOnClickListener(this);
		setButton.setOnClickListener(this);

		popupMenu = new TitlePopupWindow(getActivity());
		// menuListener is a field initializer, so it is already built by the time the view is
		// created here.
		popupMenu.listener = menuListener;
		// 增加条目
		popupMenu.addItem(new TextHolder("发起群聊"));
		// Item order matters: TabMenuListener treats position 0 as group chat and position 1 as
		// add friend.
		popupMenu.addItem(new TextHolder("添加朋友"));

		new StatusBarHelper(getActivity());

		return view;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_image:
			// 在标题栏下方弹出菜单
			headLayout.getLocationOnScreen(popupMenu.location);
			// The anchor is the header's on-screen rectangle, so the popup's top lands at the
			// header's bottom edge.
			popupMenu.anchorRect.set(popupMenu.location[0], popupMenu.location[1],
					popupMenu.location[0] + headLayout.getWidth(), popupMenu.location[1] + headLayout.getHeight());
			// The popup adapter is rebuilt only when items were added since the last show, not on
			// every click.
			if (popupMenu.itemsChanged) {
				popupMenu.itemsChanged = false;
				popupMenu.listView.setAdapter(new ActionPopupAdapter(popupMenu));
			}
			// x is screenWidth - 10 - half the popup width; e.g. a 1080 px screen and a 400 px
			// popup give 870.
			popupMenu.showAtLocation(headLayout, popupMenu.popupGravity,
					popupMenu.screenWidth - 10 - popupMenu.getWidth() / 2, popupMenu.anchorRect.bottom);
			break;
		case R.id.setBt:
			NetWorkSetActivity.start(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * 条目点击监听器
	 */
	private TitlePopupWindow.ItemSelectListener menuListener = new TabMenuListener(this);

	final class TabPagerAdapter extends FragmentPagerAdapter {
		String[] titles;

		public TabPagerAdapter(FragmentManager fm, String[] tl) {
			super(fm);
			this.titles = tl;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public final Fragment getItem(int position) {
			// Positions past 2 would return null, but getCount returns titles.length, three, so
			// the pager never asks for them.
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (mutualFragment == null) {
					mutualFragment = new MutualFollowFragment();
				}
				fragment = mutualFragment;
				break;
			case 1:
				if (followingFragment == null) {
					followingFragment = new FollowingFragment();
				}
				fragment = followingFragment;
				break;
			case 2:
				if (followersFragment == null) {
					followersFragment = new FriendListFragment();
				}
				fragment = followersFragment;
				break;
			}
			return fragment;
		}

		@Override
		public final int getCount() {
			return titles.length;
		}

	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onNetChange(boolean connected) {
	}

}
