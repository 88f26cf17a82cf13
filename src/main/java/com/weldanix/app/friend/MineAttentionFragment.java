/*
 * Shows a list of contacts fetched page by page from HttpGetRelation with relation type 1, with
 * swipe refresh, load-more on scroll and a local search filter. Each reply goes through MyCallBack
 * into setContentData, which builds FriendEntity rows, merges them into dataAll and re-runs
 * filterData so the adapter shows only matches for the current search text. The fields pageNum,
 * pageSize and loading are shared by the first load, the swipe refresh, the scroll loader and the
 * EventBus "update" handler. Page 1 requests replace the list, while later pages append to it.
 */
package com.weldanix.app.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.weldanix.app.App;
import com.weldanix.app.R;
import com.weldanix.app.friend.db.FocusDao;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.friend.net.HttpGetRelation;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.NetService;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.search.PinyinComparator;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.MessageEvent;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.AppUtils;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.ClearableEditText;
import com.weldanix.app.weight.DialogTools;
import com.weldanix.app.weight.ToastView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * - 联系人主界面。
 * 
 */
public class MineAttentionFragment extends Fragment {

	private WindowManager mWindowManager;
	private ListView lvContact;
	private SwipeRefreshLayout myRefreshListView;
	private ClearableEditText mSearchEdit;

	private EachAttentionAdapter mAdapter;
	private ImageView mAddImg;

	/**
	 * Time in milliseconds when the "no more" toast was last shown, used to show it at most once
	 * per 2.5 seconds.
	 */
	private long lastToast = 0;

	/**
	 * Page last requested; starts at 1, goes up by one per scroll load and back down if that load
	 * fails.
	 */
	private int pageNum = 1;
	/**
	 * Holds the count from the last reply rather than the requested size, because
	 * MyCallBack.onSuccess overwrites it; a value below 10 tells the scroll loader that no more
	 * pages exist.
	 */
	private int pageSize = 10;
	/**
	 * Set in MyCallBack.onStart and cleared once the reply or failure is handled; refresh and
	 * scroll loads are skipped while it is true.
	 */
	private boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.each_attention_activity,
				container, false);
		mWindowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		initViews(view);
		// The field outlives a recreated view, so an existing adapter is reused instead of
		// replaced.
		if (mAdapter == null) {
			mAdapter = new EachAttentionAdapter(getActivity(), null);
		}
		lvContact.setAdapter(mAdapter);
		initEvent();
		pageNum = 1;
		pageSize = 10;
		// First page with clearData true, so the reply replaces whatever dataAll already held.
		HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 1,
				pageNum, pageSize, new MyCallBack(true));
		// The flag on App keeps register from running a second time when the view is recreated
		// while this fragment still exists; onDestroy resets it to false.
		if (!App.getIns().mine_isRegister) {
			EventBus.getDefault().register(this);
			App.getIns().mine_isRegister = !App.getIns().mine_isRegister;
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		App.getIns().mine_isRegister = false;
	}

	@Subscribe
	public void onEventMainThread(MessageEvent<?> event) {
		LogUtils.error("event message = " + event.getMessage());
		// Replaces the list with the first page. Paging is reset to 1, as a swipe refresh does.
		if (TextUtils.equals(event.getMessage(), "update")) {
			pageNum = 1;
			pageSize = 10;
			HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 1,
					pageNum, pageSize, new MyCallBack(true));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	private void initViews(View layout) {
		myRefreshListView = (SwipeRefreshLayout) layout
				.findViewById(R.id.refresh_view);
		myRefreshListView.setColorSchemeColors(
				getResources().getColor(R.color.accent_material_dark),
				getResources().getColor(R.color.accent_material_dark),
				getResources().getColor(R.color.accent_material_dark),
				getResources().getColor(R.color.accent_material_dark));
		lvContact = (ListView) layout.findViewById(R.id.lvContact);
		mSearchEdit = (ClearableEditText) layout.findViewById(R.id.search_edit);
		mSearchEdit.requestFocus();
		mSearchEdit.setHint(Html.fromHtml("<font color='#C1C0C7'>搜索</font>"));
		mAddImg = (ImageView) layout.findViewById(R.id.add_image);
		FontUtils.setTextFont(getActivity(), new EditText[] { mSearchEdit });
	}

	/**
	 * 
	 * FUNCTION: 获取关注列表并保存到本地
	 * 
	 */
	private void loadData() {
		String uuid = UserCenter.getIns().getUser().getUuid();
		String regid = UserCenter.getIns().getUser().getRegid();
		DialogTools.showWaittingDialog(getActivity());
		NetService.getIns().getRelation(uuid, regid, "1",
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						DialogTools.closeWaittingDialog();
						LogUtils.error("t====" + t);
						if (!TextUtils.isEmpty(t)) {
							JsonRet<List<Focus>> successRet = GsonHolder
									.getGson()
									.fromJson(
											t,
											new TypeToken<JsonRet<List<Focus>>>() {
											}.getType());
							FocusDao dao = new FocusDao(getActivity());
							dao.addList(successRet.result);
							SettingPrefs.putString("getRelation_mine", t);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DialogTools.closeWaittingDialog();
						ToastView.toast("加载失败，请检查网络！");
					}
				});
	}

	/**
	 * Every entry loaded so far across all pages, unfiltered; filterData builds the displayed list
	 * from it.
	 */
	List<FriendEntity> dataAll = new ArrayList<FriendEntity>();

	/**
	 * 
	 * 
	 * FUNCTION:关注返回的数据
	 * 
	 * @param clearData
	 * 
	 */
	private void setContentData(String data, boolean clearData) {
		try {
			JSONObject json = new JSONObject(data);
			// Any other resultCode leaves the list as it was; loading is still cleared in the
			// finally block.
			if (json.getString("resultCode").equals("1")) {
				JSONArray jsonArray = json.getJSONArray("result");
				ArrayList<FriendEntity> list = new ArrayList<FriendEntity>();
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject result = (JSONObject) jsonArray.get(i);
						String regid = result.getString("regid");
						String nickname = result.getString("nickname");
						String uuid = result.getString("userid");
						String headphoto = result.getString("headphoto");
						String phone = result.getString("phone");
						FriendEntity entity = new FriendEntity(regid, nickname,
								uuid, headphoto, phone);
						entity.setType(2);
						list.add(entity);
					}

					if (mAdapter == null) {
						mAdapter = new EachAttentionAdapter(getActivity(), null);
					}
					// Page 1 replaces and later pages append: with 20 entries held, a refresh
					// returning 10 leaves 10, and a following scroll page of 10 makes 20.
					if (clearData) {
						dataAll.clear();
						mAdapter.clear();
					}
					dataAll.addAll(list);

					// Re-applies the current search text, so new rows show only if they match it.
					refreshList();
				} else {

					// An empty result array empties the list and dataAll only when clearData is
					// true. Appending keeps the entries already loaded.
					if (clearData) {
						dataAll.clear();
						mAdapter.clear();
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Cleared here rather than in onSuccess so that a JSON error still lets the next
			// refresh or scroll start.
			loading = false;
		}
	}

	private void initEvent() {

		// 根据输入框输入值的改变来过滤搜索
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// When the stored lastFragment value is 2 a tap does nothing; otherwise the
				// position indexes the adapter's own filtered and sorted list, so it matches the
				// row shown, and that entry's regid opens OtherHomepageActivity.
				if (SettingPrefs.getInt2("lastFragment") == 2) {
				} else {
					List<FriendEntity> dataList = mAdapter.getUserInfos();
					FriendEntity entity = dataList.get(position);
					Intent intent = new Intent(getActivity(),
							OtherHomepageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("toUserRegid", entity.getRegid());
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_open, 0);
				}
			}
		});

		myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (!loading) {
					pageNum = 1;
					pageSize = 10;
					HttpGetRelation.getInstance().getHttpGetRelation(
							getActivity(), 1, pageNum, pageSize,
							new MyCallBack(true));
				}
			}
		});
		lvContact.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling stops with the last row in view and its bottom
				// within 10 px of the list's padded bottom edge.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					View v = view.getChildAt(view.getChildCount() - 1);
					if (v != null && v.getBottom() <= view
							.getBottom() - view.getPaddingBottom() + 10) {
						if (!loading) {
							// pageSize holds the previous reply's count: a full page of 10 means
							// more may exist, while a reply of 4 sets it to 4, so every later
							// scroll just shows the toast until a page 1 reload resets it to 10.
							if (pageSize >= 10) {
								pageNum = pageNum + 1;
								HttpGetRelation.getInstance()
										.getHttpGetRelation(getActivity(), 1,
												pageNum, pageSize,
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

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private class MyCallBack implements HttpGetRelation.callBack {

		/**
		 * True for page 1 requests (create, swipe refresh, "update" event) that replace the list;
		 * false for scroll loads that append.
		 */
		private boolean clearData = false;

		public MyCallBack(boolean clearData) {
			this.clearData = clearData;
		}

		@Override
		public void onSuccess(String t, int size) {
			// Stored before parsing so the scroll loader can tell whether this was a full page.
			pageSize = size;
			myRefreshListView.setRefreshing(false);
			setContentData(t, clearData);
		}

		@Override
		public void onStart() {
			myRefreshListView.setRefreshing(true);
			loading = true;
		}

		@Override
		public void onFailure() {
			// A failed append rolls pageNum back so the next scroll asks for the same page again;
			// a failed page 1 load leaves pageNum at 1.
			if (!clearData) {
				pageNum = pageNum - 1;
			}
			myRefreshListView.setRefreshing(false);
			loading = false;
		}

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<FriendEntity> filterDateList = new ArrayList<FriendEntity>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty search uses dataAll itself, so the sort below reorders dataAll in place and
			// the adapter receives that same list.
			filterDateList = dataAll;
		} else {
			filterDateList.clear();
			boolean isPhone = AppUtils.isPhoneNumber(filterStr);
			for (FriendEntity sortModel : dataAll) {
				String name = sortModel.getNickname();
				// Nickname matching is a case-sensitive substring test via indexOf.
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(sortModel);
				} else if (isPhone) {
					String phone = sortModel.getPhoneno();
					if (filterStr.equals(phone)) {
						filterDateList.add(sortModel);
					}
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, new PinyinComparator());
		mAdapter.updateListView(filterDateList);
	}

	private void refreshList() {
		// Falls back to an empty filter, which shows all of dataAll, when the search field is not
		// set.
		filterData(mSearchEdit == null ? "" : mSearchEdit.getText().toString());
	}
}
