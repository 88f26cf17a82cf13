/*
 * Shows paged user-search results and opens a user's homepage when a row is tapped. onCreate first
 * shows the response passed in by AddFriendActivity, then asks for page 1 again with the same
 * phoneno and nickname. Pull-to-refresh reloads page 1 and replaces the list, while load-more asks
 * for the next page and appends it. loadData, setContentData and both listeners share currentPage,
 * pageSize and loading: pageSize holds the row count of the last page, and loading stops the
 * listeners from starting a second request while one is running.
 */
package com.weldanix.app.friend.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.SwipeBackActivity;
import com.weldanix.app.friend.EachAttentionAdapter;
import com.weldanix.app.friend.FriendEntity;
import com.weldanix.app.friend.OtherHomepageActivity;
import com.weldanix.app.net.NetService;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.tools.LogUtils;
import com.weldanix.app.user.UserCenter;
import com.weldanix.app.weight.RefreshLayout;
import com.weldanix.app.weight.ToastView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 添加好友
 */
public class AddFriendContentActivity extends SwipeBackActivity {
    /**
     * Holds every row added to the adapter and is cleared together with it on refresh.
     */
    private ArrayList<FriendEntity> dataAll = new ArrayList<>();          //所有用户信息
    private ListView lvContact;
    RefreshLayout myRefreshListView;
    private RelativeLayout mGlobalRl;
    private EachAttentionAdapter mAdapter;
    int currentPage = 1;
    String phoneno = "";
    String nickname = "";
    private String content = "";
    /**
     * Set in a request's onStart and cleared when that request ends, either in setContentData's
     * finally block or on an empty or failed response.
     */
    boolean loading = false;
    /**
     * Time of the last "no more" toast, used to show it at most once every 2.5 seconds.
     */
    long lastToast = 0;
    /**
     * Row count of the last parsed page; it starts at 10 so load-more is allowed before any page
     * has been seen.
     */
    int pageSize = 10;

    /**
     * Start this activity.
     */
    public static void launch(Activity activity, String phoneno,String nickname,String content) {
        // All three strings travel as extras, and content is the raw JSON of the first page.
        Intent i = new Intent(activity, AddFriendContentActivity.class);
        Bundle b = new Bundle();
        b.putString("phoneno", phoneno);
        b.putString("nickname", nickname);
        b.putString("content", content);
        i.putExtras(b);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend_content_activity);
        // Expects the extras set by launch(); without them getExtras() returns null.
        Bundle bundle = getIntent().getExtras();
        phoneno = bundle.getString("phoneno");
        nickname = bundle.getString("nickname");
        content = bundle.getString("content");
        LogUtils.error("添加好友===="+phoneno);
        LogUtils.error("添加好友===="+nickname);
        LogUtils.error("添加好友===="+content);
        initViews();
        // The adapter must exist before setContentData runs, because that method adds rows to it.
        mAdapter = new EachAttentionAdapter(this, null);
        lvContact.setAdapter(mAdapter);
        initEvent();
        // With refresh set to true the adapter is cleared first, so the page passed in becomes the
        // whole list.
        setContentData(content, true);
        StatusBarHelper sbUtils = new StatusBarHelper(this);
        sbUtils.setSystemBar(true,mGlobalRl);
        currentPage = 1;
        pageSize = 10;
        // This follow-up page-1 request also uses refresh=true, so its result replaces the list
        // built from content.
        loadData(phoneno,nickname, currentPage, true);
    }

    private void initEvent() {
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is looked up in the adapter's own list, not in dataAll.
                List<FriendEntity> dataList = mAdapter.getUserInfos();
                FriendEntity entity = dataList.get(position);
                Intent intent = new Intent(AddFriendContentActivity.this, OtherHomepageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("toUserRegid", entity.getRegid());
                intent.putExtras(bundle);
                startActivity(intent);
                // Opens the homepage with the activity_open animation and no exit animation.
                overridePendingTransition(R.anim.activity_open,0);
            }
        });
        //下拉刷新
        myRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request is running; that request's callbacks still stop the
                // refresh indicator.
                if (!loading) {
                    currentPage = 1;
                    pageSize = 10;
                    loadData(phoneno,nickname, currentPage, true);
                }
            }
        });
        // 加载更多
        myRefreshListView.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                if (!loading) {
                    // A full page suggests more rows. For example, page 1 with 10 rows moves on to
                    // page 2, and if page 2 returns 4, pageSize becomes 4 and the next pull shows
                    // the toast instead of asking for page 3.
                    if (pageSize >= 10) {
                        currentPage++;
                        loadData(phoneno, nickname,currentPage, false);
                    } else {
                        // The toast is only shown past page 1 and no more than once every 2.5
                        // seconds.
                        if (currentPage > 1) {
                            long now = System.currentTimeMillis();
                            if (now - lastToast > 2500) {
                                ToastView.toast("没有更多了!");
                                lastToast = now;
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        myRefreshListView = (RefreshLayout) findViewById(R.id.refresh_view);
        myRefreshListView.setColorScheme(R.color.accent_material_dark);
        lvContact = (ListView) findViewById(R.id.lvContact);
        mGlobalRl = (RelativeLayout) findViewById(R.id.globalRl);
        FontUtils.setTextFont(this, (TextView)findViewById(R.id.tvTitle));
    }

    /**
     * i is the page number, and refresh decides whether the result replaces the list or extends
     * it.
     */
    void loadData(final String phoneno, String nickname,int i, final boolean refresh){
        NetService.getIns().searchUser(phoneno,nickname,i,UserCenter.getIns().getUser().getRegid(),new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                // Both indicators stop on every response, whichever gesture started the request.
                myRefreshListView.setLoading(false);
                myRefreshListView.setRefreshing(false);
                LogUtils.error("添加好友===="+s);
                // An empty body counts as a failure. For load-more, the page counter steps back so
                // the same page is asked for again next time.
                if(TextUtils.isEmpty(s)){
                    loading = false;
                    if (!refresh) {
                        currentPage--;
                    }
                    ToastView.toast("查找失败!");
                }else{
                    // setContentData clears loading in its finally block.
                    setContentData(s,refresh);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                myRefreshListView.setLoading(false);
                myRefreshListView.setRefreshing(false);
                loading = false;
                if (!refresh) {
                    currentPage--;
                }
                ToastView.toast("加载失败，请检查网络！");
            }

            @Override
            public void onStart() {
                // Runs before the request goes out, so from then on the listeners' !loading checks
                // block any overlapping request.
                super.onStart();
                myRefreshListView.setLoading(true);
                myRefreshListView.setRefreshing(true);
                loading = true;
            }
        });
    }

    /**
     * 解析数据并显示
     * @param s 返回的JSON数据
     * @param refresh 是否是刷新数据
     */
    void setContentData(String s, boolean refresh){
        try {
            JSONObject json = new JSONObject(s);
            // Rows are parsed only when resultCode is the string "1"; any other value is treated
            // as a failed search.
            if(json.getString("resultCode").equals("1")){
                JSONArray jsonArray = json.getJSONArray("result");
                ArrayList<FriendEntity> list = new ArrayList<>();
                for(int i =0;i<jsonArray.length();i++){
                    JSONObject result = (JSONObject)jsonArray.get(i);
                    String regid = result.getString("regid");
                    String nickname = result.getString("nickname");
                    String uuid = result.getString("userid");
                    String headphoto = result.getString("headphoto");
                    String phone = result.getString("phone");
                    FriendEntity entity = new FriendEntity(regid,nickname,uuid,headphoto,phone);
                    entity.setType(4);
                    list.add(entity);
                }
                // Recorded before the rows are added, so the load-more listener can tell whether
                // this page was full.
                pageSize = list.size();
                if (mAdapter == null) {
                    mAdapter = new EachAttentionAdapter(this, null);
                }
                // On refresh the old rows are removed from both the adapter and dataAll before the
                // new page goes in; otherwise the page is appended.
                if (refresh) {
                    mAdapter.clear();
                    dataAll.clear();
                }
                dataAll.addAll(list);
                mAdapter.addList(list);
            }else{
                // For load-more, currentPage is rolled back so the failed page is tried again.
                if (!refresh) {
                    currentPage--;
                }
                ToastView.toast("查找失败");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // Runs after success, after a resultCode other than "1" and after malformed JSON
            // alike, so a bad response never leaves loading stuck at true.
            loading = false;
        }
    }

}
