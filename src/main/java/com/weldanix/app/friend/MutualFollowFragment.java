/*
 * Shows the users who follow the current user back, and works the same way FollowingFragment does.
 * It loads pages from RelationFetcher, a callback parses the JSON reply into friends, and filter
 * passes the search matches to FriendListAdapter sorted by nickname. The Mutual listener classes
 * built in onCreateView share page, pageSize, loading and lastToastTime to drive pull-to-refresh
 * and scroll paging, and while loading is true they start no new request. The EventBus
 * subscription is gated by App's mutualRegistered flag and removed in onDestroy.
 */
package com.weldanix.app.friend;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldanix.app.App;
import com.weldanix.app.BaseFragment;
import com.weldanix.app.R;
import com.weldanix.app.friend.relation.RelationFetcher;
import com.weldanix.app.pinyin.NicknameComparator;
import com.weldanix.app.tools.AppUtils;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.MessageEvent;
import com.weldanix.app.weight.ClearableEditText;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：友达信息中，互相关注列表
 *
 */
public final class MutualFollowFragment extends BaseFragment {
	/**
	 * MutualScrollListener requires a gap of more than 2500 ms from this time before showing its
	 * toast again.
	 */
	long lastToastTime = 0;// 最后显示提示的时间， 用于避免反复显示

	private WindowManager windowManager;

	private ListView listView;
	private SwipeRefreshLayout refreshLayout;
	private ImageView addImage;
	private ClearableEditText searchEdit;

	/**
	 * Reused across view rebuilds; MutualItemClickListener reads clicked rows from its list.
	 */
	FriendListAdapter adapter;

	// 分页加载
	int page = 1;
	int pageSize = 10;
	/**
	 * Raised by the callback's onStart and cleared once the reply or failure is handled; refresh
	 * and scroll loads are skipped while it is true.
	 */
	boolean loading = false;

	List<FriendEntity> friends = new ArrayList<>();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.each_attention_activity, container, false);

		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.accent_material_dark), getResources().getColor(R.color.accent_material_dark), getResources().getColor(R.color.accent_material_dark), getResources().getColor(R.color.accent_material_dark));

		listView = (ListView) view.findViewById(R.id.lvContact);
		searchEdit = (ClearableEditText) view.findViewById(R.id.search_edit);
		searchEdit.requestFocus();
		searchEdit.setHint(Html.fromHtml("<font color='#C1C0C7'>" + "搜索" + "</font>"));
		addImage = (ImageView) view.findViewById(R.id.add_image);
		FontUtils.setTextFont(getActivity(), new EditText[]{searchEdit});

		if (adapter == null) {
			adapter = new FriendListAdapter(getActivity());
		}

		listView.setAdapter(adapter);

		searchEdit.addTextChangedListener(new MutualSearchWatcher(this));

		listView.setOnItemClickListener(new MutualItemClickListener(this));

		refreshLayout.setOnRefreshListener(new MutualRefreshListener(this));

		listView.setOnScrollListener(new MutualScrollListener(this));

		page = 1;
		pageSize = 10;
		// A replacing load of page 1 on every view creation; this list passes 3 to fetchRelations
		// and tags its entries with type 1.
		RelationFetcher.getInstance().fetchRelations(getActivity(), 3, page, pageSize, new FriendListCallback(true));

		// Registration happens at most once while the App flag is set, even across repeated view
		// creation.
		if (!App.getInstance().mutualRegistered) {
			EventBus.getDefault().register(this);
			App.getInstance().mutualRegistered = !App.getInstance().mutualRegistered;
		}

		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		App.getInstance().mutualRegistered = false;
	}

	@Subscribe
	public final void onEventMainThread(MessageEvent<?> event) {
		LogUtils.error("event message = " + event.getMessage());
		// An "update" message resets paging and reloads, replacing the list.
		if (TextUtils.equals(event.getMessage(), "update")) {
			page = 1;
			pageSize = 10;
			RelationFetcher.getInstance().fetchRelations(getActivity(), 3, page, pageSize, new FriendListCallback(true));
		}
	}

	/**
	 * 方法功能:根据输入框中的值来过滤数据并更新ListView 输入:filterStr 过滤字符
	 */
	final void filter(String filterStr) {
		// Empty text hands the full list itself to the adapter, so the sort reorders friends in
		// place. Otherwise nicknames match by case-sensitive substring and phones exactly; an
		// entry matching both ways is added once.
		List<FriendEntity> filterDateList = new ArrayList<>();
		if (!TextUtils.isEmpty(filterStr)) {
			filterDateList.clear();
			// A phone-number search also keeps an entry whose stored phone equals the text
			// exactly, even if its nickname doesn't contain it.
			boolean isPhone = AppUtils.isPhoneNumber(filterStr);
			for (FriendEntity obj : friends) {
				if (obj.getNickname().indexOf(filterStr.toString()) != -1) {
					filterDateList.add(obj);
				} else if (isPhone && filterStr.equals(obj.getPhoneno())) {
					filterDateList.add(obj);
				}
			}
		} else {
			filterDateList = friends;
		}

		Collections.sort(filterDateList, new NicknameComparator());
		LogUtils.error("mAdapter = ===" + adapter);
		LogUtils.error("filterDateList === " + filterDateList);
		adapter.setFriends(filterDateList);
	}

	/**
	 * 加载完毕
	 */
	final class FriendListCallback implements RelationFetcher.RelationCallback {

		/**
		 * Decides whether a successful reply replaces the list (first load, pull-to-refresh,
		 * update) or appends to it (scroll paging).
		 */
		private boolean refreshOnLoad = false;

		/**
		 * @param refreshOnLoad
		 *            加载完毕后是否需要先清空当前列表
		 */
		public FriendListCallback(boolean refreshOnLoad) {
			super();
			this.refreshOnLoad = refreshOnLoad;
		}

		@Override
		public final void onStart() {
			refreshLayout.setRefreshing(true);
			loading = true;
		}

		@Override
		public final void onFailed() {
			// A failed scroll load gives its page back, so the next scroll asks for it again.
			if (!refreshOnLoad) {
				page--;
			}
			refreshLayout.setRefreshing(false);
			loading = false;
		}

		@Override
		public final void onLoaded(String result, int pageSize) {
			// Set even when parsing later fails; MutualScrollListener asks for another page only
			// while this is at least 10, so e.g. a reply reporting 6 ends paging.
			MutualFollowFragment.this.pageSize = pageSize;
			refreshLayout.setRefreshing(false);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status = jsonObject.getString("resultCode");

				// Any result code but "1" changes nothing in the list.
				if (status.equals("1")) {
					JSONArray array = jsonObject.getJSONArray("result");
					List<FriendEntity> newlist = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						String touserregid = obj.getString("regid");
						String nickname = obj.getString("nickname");
						String userid = obj.getString("userid");
						String headphoto = obj.getString("headphoto");
						String phoneno = obj.getString("phone");
						FriendEntity friend = new FriendEntity(touserregid, nickname, userid, headphoto, phoneno);
						friend.setType(1);
						newlist.add(friend);
					}
					if (adapter == null) {
						adapter = new FriendListAdapter(getActivity());
					}

					// Clearing the adapter's list too matters when it holds a filtered copy rather
					// than friends itself.
					if (refreshOnLoad) {
						friends.clear();
						adapter.clear();
					}
					friends.addAll(newlist);
					// Re-filters with the current search text, so a reload keeps the user's search
					// applied.
					filter(searchEdit == null ? "" : searchEdit.getText().toString());
					// 加载到最新列表后更新adapter
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Cleared in finally so a malformed reply does not block later refresh and scroll
				// loads.
				loading = false;
			}
		}
	}
}
