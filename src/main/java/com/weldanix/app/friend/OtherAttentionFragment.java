/*
 * Shows a paged, searchable list of users fetched from the server with relation type 2. The list
 * reloads on pull-down and on an "update" event, and loads the next page when it is scrolled to
 * the bottom. Each request goes through HttpGetRelation with a MyCallBack whose flag decides
 * whether the response replaces dataAll or is appended to it. The callback's onStart sets the
 * shared loading flag, and the success, parse and failure paths clear it; pull-down and scroll
 * paging are skipped while it is set. Every display change passes through filterData, which
 * applies the current search text, sorts the result and hands it to the adapter.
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

public class OtherAttentionFragment extends Fragment {

    private ClearableEditText mSearchEdit;
    private EachAttentionAdapter mAdapter;
    private ListView lvContact;
    private WindowManager mWindowManager;
    private ImageView mAddImg;

    /**
     * Time in milliseconds of the last "no more" toast, used to show that toast at most once every
     * 2500 ms.
     */
    private long lastToast = 0;

    private SwipeRefreshLayout myRefreshListView;
    /**
     * One-based page index. It is incremented before a next-page request and decremented again if
     * that request fails, so a retry asks for the same page.
     */
    private int pageNum = 1;
    /**
     * Overwritten with the size reported by each successful response. A value below 10 is read as
     * the last page having been reached.
     */
    private int pageSize = 10;
    /**
     * True from a request's onStart until its success or failure handling finishes.
     */
    private boolean loading = false;
    /**
     * Unfiltered entries from every page loaded so far. Search filtering always starts from this
     * list, not from what the adapter currently shows.
     */
    List<FriendEntity> dataAll = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 填充布局

        View view = inflater.inflate(R.layout.each_attention_activity, container, false);
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        initViews(view);

        // The adapter is reused if the fragment already holds one, so a recreated view gets the
        // existing adapter.
        if (mAdapter == null)
            mAdapter = new EachAttentionAdapter(getActivity(), null);
        lvContact.setAdapter(mAdapter);
        initEvent();


        // Paging is reset so the first request asks for page 1, and the true flag makes its
        // response replace any earlier data.
        pageNum = 1;
        pageSize = 10;

        HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 2, pageNum, pageSize, new MyCallBack(true));

        // The App-wide flag makes register run only once until onDestroy clears the flag again.
        if (!App.getIns().other_isRegister) { // 监听注册
            EventBus.getDefault().register(this);
            App.getIns().other_isRegister = !App.getIns().other_isRegister;
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and resetting the flag together lets the next created instance register
        // again.
        EventBus.getDefault().unregister(this);
        App.getIns().other_isRegister = false;
    }

    /**
     * Called for every posted MessageEvent, but only the "update" message reloads page 1 and
     * replaces the list. Unlike pull-down, this path does not check the loading flag first.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent<?> event) {
        LogUtils.error("event message = " + event.getMessage());
        if (TextUtils.equals(event.getMessage(), "update")) {
            pageNum = 1;
            pageSize = 10;
            HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 2, pageNum, pageSize, new MyCallBack(true));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面信息的统计
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // 页面信息的统计
    }

    private void initViews(View layout) {
        myRefreshListView = (SwipeRefreshLayout) layout.findViewById(R.id.refresh_view);
        myRefreshListView.setColorSchemeColors(getResources().getColor(R.color.accent_material_dark),
                getResources().getColor(R.color.accent_material_dark),
                getResources().getColor(R.color.accent_material_dark),
                getResources().getColor(R.color.accent_material_dark));

        lvContact = (ListView) layout.findViewById(R.id.lvContact);
        mSearchEdit = (ClearableEditText) layout.findViewById(R.id.search_edit);
        mSearchEdit.requestFocus();
        mSearchEdit.setHint(Html.fromHtml("<font color='#C1C0C7'>" + "搜索" + "</font>"));
        mAddImg = (ImageView) layout.findViewById(R.id.add_image);
        FontUtils.setTextFont(getActivity(), new EditText[]{mSearchEdit});

    }

    /**
     * Fetches relation type "2" through NetService and stores the parsed list through FocusDao.
     * The raw JSON is also cached in preferences under "getRelation_other". The waiting dialog is
     * closed on both success and failure.
     */
    private void loadData() {
        String uuid = UserCenter.getIns().getUser().getUuid();
        String regid = UserCenter.getIns().getUser().getRegid();
        DialogTools.showWaittingDialog(getActivity());
        NetService.getIns().getRelation(uuid, regid, "2", new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                DialogTools.closeWaittingDialog();
                LogUtils.error("t====" + t);
                // An empty body is skipped, so nothing is stored and the cached JSON keeps its
                // previous value.
                if (!TextUtils.isEmpty(t)) {
                    JsonRet<List<Focus>> successRet = GsonHolder.getGson().fromJson(t, new TypeToken<JsonRet<List<Focus>>>() {
                    }.getType());
                    FocusDao mFocusDao = new FocusDao(getActivity());
                    mFocusDao.addList(successRet.result);
                    SettingPrefs.putString("getRelation_other", t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DialogTools.closeWaittingDialog();
                ToastView.toast("加载失败，请检查网络！");
            }
        });
    }


    /**
     * Parses a relation response and merges it into dataAll. Data is used only when resultCode is
     * "1", and each element becomes a FriendEntity of type 3. A missing key throws JSONException,
     * which drops the whole page. Example: a pull-down response with three entries clears dataAll,
     * adds the three, and refreshList reapplies the current search.
     */
    private void setContentData(String t, boolean isPullDown) {
        try {
            JSONObject jsonObject = new JSONObject(t);
            String resultCode = jsonObject.getString("resultCode");
            JSONArray array;
            if (resultCode.equals("1")) {
                array = jsonObject.getJSONArray("result");
                ArrayList<FriendEntity> list = new ArrayList<>();
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = (JSONObject) array.get(i);
                        String regid = temp.getString("regid");
                        String nickname = temp.getString("nickname");
                        String uuid = temp.getString("userid");
                        String headphoto = temp.getString("headphoto");
                        String phone = temp.getString("phone");
                        FriendEntity friendEntity = new FriendEntity(regid, nickname, uuid, headphoto, phone);
                        friendEntity.setType(3);
                        list.add(friendEntity);
                    }
                    if (mAdapter == null)
                        mAdapter = new EachAttentionAdapter(getActivity(), null);
                    // A replacing load clears both dataAll and the adapter before the new entries
                    // are added, so no rows from the older list remain.
                    if (isPullDown) {
                        dataAll.clear();
                        mAdapter.clear();
                    }
                    dataAll.addAll(list);
                    refreshList();
                } else {
                    // An empty replacing result clears the adapter, but dataAll keeps its previous
                    // contents. An empty next page leaves the list as it is.
                    if (isPullDown) {
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every outcome, including parse errors and a resultCode other than "1", so
            // paging is never left blocked.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items open a homepage only when the stored lastFragment preference is not 2.
                // Otherwise taps are ignored.
                if (SettingPrefs.getInt2("lastFragment") != 2) {
                    List<FriendEntity> dataList = mAdapter.getUserInfos();
                    FriendEntity entity = dataList.get(position);
                    Intent intent = new Intent(getActivity(), OtherHomepageActivity.class);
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
                // Ignored while a request is in flight, and the spinner is left to the running
                // request.
                if (!loading) {
                    pageNum = 1;
                    pageSize = 10;
                    HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 2, pageNum, pageSize, new MyCallBack(true));
                }
            }
        });

        lvContact.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is checked only once scrolling stops with the last item visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    View v = view.getChildAt(view.getChildCount() - 1);
                    // 最后一项的底部已滚到列表底部时加载下一页
                    if (v != null && v.getBottom() <= view.getBottom() - view.getPaddingBottom() + 10 && !loading) {
                        // A full page of 10 means more may exist. For example, if the last
                        // response reported a size of 7, the toast is shown and no request is
                        // sent.
                        if (pageSize >= 10) {
                            pageNum++;
                            HttpGetRelation.getInstance().getHttpGetRelation(getActivity(), 2, pageNum, pageSize, new MyCallBack(false));
                        } else {
                            // Throttles the toast so repeated scrolls to the bottom show it at
                            // most once per 2.5 seconds.
                            long now = System.currentTimeMillis();
                            if (now - lastToast > 2500) {
                                ToastView.toast("没有更多了!");
                                lastToast = now;
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }


    /**
     * 按昵称或手机号过滤列表
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<FriendEntity> filterDateList = new ArrayList<FriendEntity>();

        if (TextUtils.isEmpty(filterStr)) {
            // With empty input the list aliases dataAll instead of copying it, so the sort below
            // reorders dataAll itself.
            filterDateList = dataAll;
        } else {
            filterDateList.clear();
            boolean isPhone = AppUtils.isPhoneNumber(filterStr);
            for (FriendEntity sortModel : dataAll) {
                String name = sortModel.getNickname();
                // Nickname matching is a plain substring test on the raw input, so it is
                // case-sensitive.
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
        // When nothing matches, the adapter shows an empty list.
        mAdapter.updateListView(filterDateList);
    }

    /**
     * Carries one request's mode: true replaces the list and keeps pageNum on failure, while false
     * appends and rolls pageNum back on failure.
     */
    private class MyCallBack implements HttpGetRelation.callBack {
        private boolean clearData = false;

        public MyCallBack(boolean clearData) {
            this.clearData = clearData;
        }

        @Override
        public void onSuccess(String t, int size) {
            // pageSize is updated before parsing, so the next scroll check uses the size of the
            // latest response.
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
            // Only a failed next-page request undoes the increment made in the scroll listener.
            // Page-1 requests never changed pageNum.
            if (!clearData) {
                pageNum--;
            }
            myRefreshListView.setRefreshing(false);
            loading = false;
        }
    }


    /**
     * Reapplies the text currently in the search box, so newly loaded entries respect an active
     * filter instead of showing the whole list.
     */
    private void refreshList() {
        String searchStr = "";
        if (mSearchEdit != null) {
            searchStr = mSearchEdit.getText().toString();
        }
        filterData(searchStr);
    }

}
