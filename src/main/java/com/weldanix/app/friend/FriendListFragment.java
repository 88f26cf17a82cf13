/*
 * Shows a searchable, paged list of relation type 2 entries fetched through RelationFetcher. Each
 * response reaches FriendListCallback, which parses the rows into FriendEntity objects and adds
 * them to friends, clearing the list first on page-one loads. filterFriends then applies the
 * current search text, sorts by nickname and gives the result to the adapter. The refresh, scroll
 * and search listeners read and write page, pageSize, loading and lastToastTime directly, and
 * EventBus "update" messages trigger a reload from page one.
 */
package com.weldanix.app.friend;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.weldanix.app.R;
import com.weldanix.app.friend.relation.RelationFetcher;
import com.weldanix.app.pinyin.NicknameComparator;
import com.weldanix.app.tools.AppUtils;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.tools.MessageEvent;
import com.weldanix.app.weight.ClearableEditText;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendListFragment extends Fragment {

    //search edittext
    private ClearableEditText searchEdit;// 搜索输入框
    private ImageView addImageView;// 添加按钮
    //list view
    private ListView listView;// 通讯录列表
    //swipe refresh layout，listview的父布局
    private SwipeRefreshLayout refreshLayout;

    //data list and adapter
    FriendListAdapter adapter;//列表适配器
    /**
     * Time in milliseconds of the last "没有更多了!" toast; the scroll listener shows that toast only
     * when more than 2500 ms have passed since.
     */
    long lastToastTime = 0;//上一次提示“没有更多了!”的事件
    /**
     * Incremented by the scroll listener before each append request and decremented again when
     * that request fails.
     */
    int page = 1;//当前页
    /**
     * Replaced by the size reported in each onLoaded; the scroll listener asks for another page
     * only while this is at least 10.
     */
    int pageSize = 10;//当前页的条数
    /**
     * Set in onStart and cleared on load or failure; the refresh and scroll listeners send no
     * request while it is true.
     */
    boolean loading = false;//正在加载中

    /**
     * Full unfiltered rows; filterFriends derives the visible list from this each time.
     */
    List<FriendEntity> friends = new ArrayList<>();// 所有的数据

    private WindowManager windowManager;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.each_attention_activity, container, false);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.accent_material_dark),
                getResources().getColor(R.color.accent_material_dark),
                getResources().getColor(R.color.accent_material_dark),
                getResources().getColor(R.color.accent_material_dark));

        listView = (ListView) view.findViewById(R.id.lvContact);

        searchEdit = (ClearableEditText) view.findViewById(R.id.search_edit);
        searchEdit.requestFocus();
        searchEdit.setHint(Html
                .fromHtml("<font color='#C1C0C7'>" + "搜索" + "</font>"));

        addImageView = (ImageView) view.findViewById(R.id.add_image);
        FontUtils.setTextFont(getActivity(), new EditText[]{searchEdit});
        // An existing adapter is kept when the view is recreated, so rows already loaded are shown
        // again.
        if (adapter == null) {
            adapter = new FriendListAdapter(getActivity());
        }
        listView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new FriendSearchTextWatcher(this));

        listView.setOnItemClickListener(new FriendItemClickListener(this));
        refreshLayout.setOnRefreshListener(new FriendRefreshListener(this));
        listView.setOnScrollListener(new FriendScrollListener(this));

        //加载关注和好友的数据
        page = 1;
        pageSize = 10;
        // The first page uses clearOnResult true, so it replaces whatever rows were there.
        RelationFetcher.getInstance().fetchRelations(getActivity(),
                2, page, pageSize, new FriendListCallback(true));
        // Registers only while the app-wide flag is false and then sets it to true; onDestroy
        // unregisters and resets it to false.
        if (!App.getInstance().eventRegistered) {
            EventBus.getDefault().register(this);
            App.getInstance().eventRegistered = !App.getInstance().eventRegistered;
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        App.getInstance().eventRegistered = false;
    }

    @Subscribe
    public final void onEventMainThread(MessageEvent<?> event) {
        LogUtils.error("event message = " + event.getMessage());
        // Reloads from the first page, clearing existing rows first. FollowCallback
        // and UnfollowCallback post this message.
        if (TextUtils.equals(event.getMessage(), "update")) {
            //开始加载数据
            page = 1;
            pageSize = 10;
            // Unlike pull-to-refresh, this reload does not check loading, so it can start while
            // another request is still running.
            RelationFetcher.getInstance().fetchRelations(getActivity(),
                    2, page, pageSize, new FriendListCallback(true));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The analytics page start and end calls are paired on the same simple class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Empty or null text shows everything. Otherwise a row is kept when its nickname contains the
     * text, or, when AppUtils treats the text as a phone number, when its phoneno equals the text
     * exactly, e.g. "an" matches the nickname "Dan".
     */
    final void filterFriends(String searchText) {
        List<FriendEntity> filterList = new ArrayList<>();
        if (!TextUtils.isEmpty(searchText)) {
            filterList.clear();
            boolean isPhone = AppUtils.isPhoneNumber(searchText);
            for (FriendEntity cd : friends) {
                if (cd.getNickname().indexOf(searchText.toString()) != -1) {
                    filterList.add(cd);
                } else if (isPhone && searchText.equals(cd.getPhoneno())) {
                    filterList.add(cd);
                }
            }
        } else {
            // Here filterList is friends itself, so the sort below reorders the master list in
            // place.
            filterList = friends;
        }
        // Sorting on every call means the adapter always receives rows in NicknameComparator
        // order.
        Collections.sort(filterList, new NicknameComparator());
        adapter.setFriends(filterList);
    }

    /**
     * clearOnResult is true for page-one loads (view creation, refresh, update events) and false
     * for scroll appends.
     */
    final class FriendListCallback implements RelationFetcher.RelationCallback {
        private boolean clearOnResult = false;

        public FriendListCallback(boolean clearOnResult) {
            this.clearOnResult = clearOnResult;
        }

        @Override
        public final void onStart() {
            refreshLayout.setRefreshing(true);
            loading = true;
        }

        @Override
        public final void onLoaded(String response, int size) {
            // pageSize is updated before parsing, so a failed parse still changes whether
            // scrolling will ask for more.
            pageSize = size;
            refreshLayout.setRefreshing(false);
            try {
                final JSONObject jsobj = new JSONObject(response);
                final String status = jsobj.getString("resultCode");
                // Any other resultCode leaves the current rows untouched.
                if (status.equals("1")) {
                    JSONArray array = jsobj.getJSONArray("result");
                    List<FriendEntity> result = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each row must have all five keys; a missing one throws and drops the
                        // whole page, because nothing is added until the loop ends.
                        final JSONObject temp = (JSONObject) array.get(i);
                        String regid = temp.getString("regid");
                        String nickname = temp.getString("nickname");
                        String userid = temp.getString("userid");
                        String headphoto = temp.getString("headphoto");
                        String phone = temp.getString("phone");
                        FriendEntity entity = new FriendEntity(regid, nickname, userid, headphoto, phone);
                        entity.setType(3);
                        result.add(entity);
                    }
                    if (adapter == null) {
                        adapter = new FriendListAdapter(getActivity());
                    }
                    // Both lists are cleared so a reload replaces the rows instead of adding
                    // duplicates.
                    if (clearOnResult) {
                        friends.clear();
                        adapter.clear();
                    }
                    friends.addAll(result);
                    // The active search text is applied again so new rows obey the current filter;
                    // before the view exists, "" shows all rows.
                    filterFriends(searchEdit == null ? "" : searchEdit.getText().toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so a parse error cannot block later refresh or scroll loads.
                loading = false;
            }
        }

        @Override
        public final void onFailed() {
            // A failed scroll load gives its page back, so the next scroll asks for it again.
            if (!clearOnResult) {
                page--;
            }
            refreshLayout.setRefreshing(false);
            loading = false;
        }
    }
}
