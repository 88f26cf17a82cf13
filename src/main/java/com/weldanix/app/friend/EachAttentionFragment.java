/*
 * Shows the user's mutual-attention contacts as a paged, searchable list. Pages come from
 * HttpGetRelation, and MyCallBack passes each reply to setContentData, which parses it into
 * dataAll. refreshList and filterData then rebuild the adapter's rows from dataAll using the
 * current search text. Full reloads on create, pull-to-refresh or an "update" EventBus message
 * clear and refill the data. Scrolling to the bottom appends the next page. The loading flag, set
 * in onStart and cleared when a request ends, keeps requests from overlapping.
 */
package com.weldanix.app.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.weldanix.app.App;
import com.weldanix.app.BaseFragment;
import com.weldanix.app.R;
import com.weldanix.app.friend.net.HttpGetRelation;
import com.weldanix.app.search.PinyinComparator;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.MessageEvent;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.AppUtils;
import com.weldanix.app.weight.ClearableEditText;
import com.weldanix.app.weight.ToastView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EachAttentionFragment extends BaseFragment {

    private SwipeRefreshLayout myRefreshListView;
    /**
     * Time in milliseconds of the last "no more" toast; starting at 0 means the first such toast
     * always shows.
     */
    private long lastToast = 0;
    private ClearableEditText mSearchEdit;
    private ImageView mAddImg;
    private ListView lvContact;
    private EachAttentionAdapter mAdapter;
    @SuppressWarnings("unused")
    private WindowManager mWindowManager;
    /**
     * Page to request next; full reloads reset it to 1, a bottom scroll increments it, and a
     * failed append decrements it again.
     */
    private int pageNum = 1;
    /**
     * Replaced by the size reported with each successful reply and sent as the next request's page
     * size; a value below 10 stops further paging.
     */
    private int pageSize = 10;
    /**
     * True from a request's onStart until setContentData or onFailure ends it; refresh and
     * load-more are ignored while it is set.
     */
    private boolean loading = false;
    /**
     * Every row received since the last full reload, unfiltered; the adapter only ever gets a
     * filtered, sorted list built from this.
     */
    List<FriendEntity> dataAll = new ArrayList<FriendEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.each_attention_activity, container,false);
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        initViews(view);
        // The adapter field outlives the view, so a recreated view reuses the existing adapter and
        // its rows.
        if (mAdapter == null) {
            mAdapter = new EachAttentionAdapter(getActivity(), null);
        }
        lvContact.setAdapter(mAdapter);
        initEvent();
        pageNum = 1;
        pageSize = 10;
        HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 3, pageNum, pageSize, new MyCallBack(true));
        // The flag lives on the App instance, so a recreated view does not register this
        // subscriber a second time; onDestroy unregisters and clears it.
        if (!App.getIns().each_isRegister){
            EventBus.getDefault().register(this);
            App.getIns().each_isRegister = !App.getIns().each_isRegister;
        }
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        App.getIns().each_isRegister = false;
    }



    @Subscribe
    public void onEventMainThread(MessageEvent<?> event) {
        LogUtils.error("event message = "+event.getMessage());
        // Only the "update" message acts: it reloads the first page and replaces the current rows.
        if (TextUtils.equals(event.getMessage(), "update")){
            pageNum = 1;
            pageSize = 10;
            HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 3, pageNum, pageSize, new MyCallBack(true));
        }
    }


    private void initViews(View layout) {
        myRefreshListView = (SwipeRefreshLayout) layout.findViewById(R.id.refresh_view);
        myRefreshListView.setColorSchemeColors(getResources().getColor(R.color.accent_material_dark),getResources().getColor(R.color.accent_material_dark),getResources().getColor(R.color.accent_material_dark),getResources().getColor(R.color.accent_material_dark));
        lvContact = (ListView) layout.findViewById(R.id.lvContact);
        mSearchEdit = (ClearableEditText) layout.findViewById(R.id.search_edit);
        mSearchEdit.requestFocus();
        mSearchEdit.setHint(Html.fromHtml("<font color='#C1C0C7'>搜索</font>"));
        mAddImg = (ImageView)layout.findViewById(R.id.add_image);
        FontUtils.setTextFont(getActivity(), new EditText[]{mSearchEdit});
    }



	/**
	 * Parses one reply and merges it into dataAll; clearData true replaces the rows, false appends
	 * a page.
	 */
	private void setContentData(String data, boolean clearData) {
		try {
			JSONObject json = new JSONObject(data);

			// Any other result code leaves the data untouched; only loading is reset in the
			// finally block.
			if (json.getString("resultCode").equals("1")) {
				JSONArray jsonArray = json.getJSONArray("result");
                ArrayList<FriendEntity> list = new ArrayList<FriendEntity>() ;
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject result = (JSONObject) jsonArray.get(i);
                        String regid = result.getString("regid");
                        String nickname = result.getString("nickname");
                        String uuid = result.getString("userid");
                        String headphoto = result.getString("headphoto");
                        String phone = result.getString("phone");
                        FriendEntity entity = new FriendEntity(regid, nickname, uuid, headphoto, phone);
                        entity.setType(1);
                        list.add(entity);
					}
				    if (mAdapter == null) {
                        mAdapter = new EachAttentionAdapter(getActivity(), null);
                    }
                    // Clearing happens only after the new page parsed, so a bad reply on refresh
                    // keeps the old rows visible.
                    if (clearData) {
                        dataAll.clear();
                        mAdapter.clear();
                    }
                    dataAll.addAll(list);
                    refreshList();
				}else if (clearData) {
					mAdapter.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// Runs even when parsing throws, so one malformed reply cannot block every later
			// refresh and scroll load.
			loading = false;
		}
	}



    private void initEvent() {
        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            	// When the stored lastFragment value is 2, taps on rows do nothing.
            	int chat_type=SettingPrefs.getInt2("lastFragment");
            	if (chat_type==2) {
				}else {
					List<FriendEntity> dataList = mAdapter.getUserInfos();
					// Position indexes the adapter's current list, which is filtered and sorted,
					// so it need not match dataAll's order.
					FriendEntity entity = dataList.get(position);

					Intent intent = new Intent(getActivity(),
							OtherHomepageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("toUserRegid", entity.getRegid());

					intent.putExtras(bundle);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_open,
						0);
				}
            }
        });
        //刷新监听
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
				// While a request is running, a pull does not start another one.
				if (!loading) {
					pageNum = 1;
					pageSize = 10;
					HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 3, pageNum, pageSize, new MyCallBack(true));
				}
			}
        });


        // 滚动监听
        lvContact.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: list bottom 1000 with padding 20 gives a limit of 990, so a last child
                // ending at 985 counts as the bottom, and at 995 it does not.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // 加载更多功能的代码
                        View v = view.getChildAt(view.getChildCount() - 1);
                        if (v != null && v.getBottom() <= view.getBottom() - view.getPaddingBottom() + 10) {
                            if (!loading) {
                                // A full previous page (pageSize at least 10) suggests more rows
                                // exist; onFailure undoes this increment if the append fails.
                                if (pageSize >= 10) {
                                    pageNum++;
                                    HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 3, pageNum, pageSize, new MyCallBack(false));
                                } else {
                                    long time = System.currentTimeMillis();
                                    // Limits the toast to once per 2.5 s: with lastToast at 10000,
                                    // a scroll at 11000 is silent and one at 12600 shows it.
                                    if (time - lastToast > 2500) {
                                        ToastView.toast("没有更多了!");
                                        lastToast = time;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    /**
     * Empty text shows everything. Otherwise rows whose nickname contains the text match, and if
     * the text is a phone number, rows with exactly that phone also match. A row matching both
     * ways is added once.
     */
    private void filterData(String filterStr) {
    	List<FriendEntity> filterDateList = new ArrayList<FriendEntity>();
		if (TextUtils.isEmpty(filterStr)) {
			// With empty text the list is dataAll itself, so the sort below reorders dataAll in
			// place.
			filterDateList = dataAll;
		} else {
			filterDateList.clear();
			boolean isPhone = AppUtils.isPhoneNumber(filterStr);
			for (FriendEntity sortModel : dataAll) {
				String name = sortModel.getNickname();
				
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
		// Rows are ordered with PinyinComparator before the adapter receives them.
		Collections.sort(filterDateList, new PinyinComparator());
		LogUtils.error("mAdapter = ==="+mAdapter);
		LogUtils.error("filterDateList === "+filterDateList);
		mAdapter.updateListView(filterDateList);
    }
    
    private void refreshList() {
        // Reapplies whatever is typed in the search box, so new pages show up already filtered.
        String filterStr = mSearchEdit == null ? "": mSearchEdit.getText().toString();
        filterData(filterStr);
    }

    /**
     * Request callback that carries the replace-or-append choice for one request: true for
     * first-page reloads, false for scroll appends.
     */
    private class MyCallBack implements HttpGetRelation.callBack {
        private boolean clearData = false;
        public MyCallBack(boolean clearData) {
            this.clearData = clearData;
        }
        @Override
        public void onSuccess(String t, int size) {
            // pageSize is updated before parsing, so the next scroll sees the latest size even if
            // the body fails to parse.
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
            // Only appends had pageNum incremented beforehand; full reloads set it to 1 and need
            // no rollback.
            if (!clearData) {
                pageNum--;
            }
            myRefreshListView.setRefreshing(false);
            loading = false;
        }
    }
    
}
