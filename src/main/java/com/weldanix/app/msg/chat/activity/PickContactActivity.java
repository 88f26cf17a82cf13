/*
 * Shows a paged list of relations of type 3 with pull-to-refresh and returns the tapped contact's
 * username as the activity result. onCreate requests page 1 with a fresh callback, RefreshListener
 * restarts at page 1 and LoadMoreScrollListener asks for later pages, each through RelationFetcher
 * with a FocusListCallback that turns the JSON into User rows. The page, pageSize and loading
 * fields are shared with those listeners: loading blocks overlapping requests and pageSize carries
 * the last reported value for the end-of-list check.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.friend.relation.RelationFetcher;
import com.weldanix.app.msg.chat.adapter.BaseContactAdapter;
import com.weldanix.app.msg.chat.domain.User;
import com.weldanix.app.msg.chat.widget.Sidebar;
import com.weldanix.app.net.GsonHolder;
import com.weldanix.app.net.result.JsonRet;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class PickContactActivity extends BaseActivity {

    private ListView listView;
    private Sidebar sidebar;

    protected BaseContactAdapter adapter;
    private List<User> users;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Time of the last end-of-list toast in epoch milliseconds, written by LoadMoreScrollListener
     * to throttle repeats.
     */
    long lastNoMoreToast = 0;
    int page = 1;
    /**
     * Requested as 10, but each onLoaded overwrites it with the fetcher's reported value, which
     * the scroll listener compares against 10.
     */
    int pageSize = 10;
    boolean loading = false;
    LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_contact_no_checkbox);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        new StatusBarHelper(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.accent_material_dark),
                getResources().getColor(R.color.accent_material_dark), getResources()
                        .getColor(R.color.accent_material_dark), getResources()
                        .getColor(R.color.accent_material_dark));
        listView = (ListView) findViewById(R.id.list);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        users = new ArrayList<User>();
        // 设置adapter
        adapter = new BaseContactAdapter(this, R.layout.row_contact, new ArrayList<User>());
        // The adapter starts empty; rows arrive only through FocusListCallback.onLoaded.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactClickListener(this));
        FontUtils.setTextFont(this, (TextView) findViewById(R.id.tv_contact_details));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
        page = 1;
        pageSize = 10;
        RelationFetcher.getInstance().fetchRelations(this, 3, page, pageSize,
                new FocusListCallback(true));
    }

    /**
     * Callback for one relation request; it drives the refresh spinner and the shared loading flag
     * from onStart until onLoaded or onFailed.
     */
    final class FocusListCallback
            implements RelationFetcher.RelationCallback {
        // 为true时先清空列表再添加
        private boolean freshMode = false;

        public FocusListCallback( boolean freshMode) {
            this.freshMode = freshMode;
        }

        @Override
        public final void onLoaded(String result, int PageSize1) {
            pageSize = PageSize1;
            refreshLayout.setRefreshing(false);
            try {
                // The token's type JsonRet<List<Focus>> makes Gson build Focus items, which is
                // what lets the unchecked cast below hold.
                JsonRet ret = GsonHolder.getGson().fromJson(result, new FocusListTypeToken2(PickContactActivity.this).getType());
                List<Focus> itemList = (List<Focus>) ret.result;
                // A null result leaves the list unchanged; the finally block still clears loading.
                if (itemList == null) {
                    return;
                }
                List<User> list = new ArrayList<User>();
                for (Focus item : itemList) {
                    // Each Focus becomes a User keyed by its phone, carrying user id, reg id, head
                    // image and nickname.
                    User user = new User(item.getPhone());
					user.setUserid(item.getUserid());
                    user.setRegid(item.getRegid());
                    user.setHeadphoto(item.getHeadImage());
                    user.setNickname(item.getNickname());
                    list.add(user);
                }
                if (adapter == null) {
                    adapter = new BaseContactAdapter(PickContactActivity.this,
                            R.layout.row_contact_with_checkbox, new ArrayList<User>());
                }
					if (freshMode) {
						adapter.clear();
					}
					adapter.addAll(list);
            } catch (Exception e) {
                // A parse or mapping failure is only printed; the spinner was already stopped and
                // loading is reset in finally.
                e.printStackTrace();
            }finally {
				loading = false;
			}
        }

        @Override
        public final void onStart() {
            // Marks a request in flight so the refresh and scroll listeners ignore further
            // triggers until onLoaded or onFailed clears it.
            refreshLayout.setRefreshing(true);
			loading = true;
        }

        @Override
        public final void onFailed() {
			//取消刷新状态，取消loading状态
            // A failed scroll load gives its page back, so the next scroll asks for it again.
            if (!freshMode) {
                page--;
            }
            refreshLayout.setRefreshing(false);
            loading = false;
        }
    }

    /**
     * Returns the username of the adapter's user at this position with RESULT_OK and closes the
     * picker.
     */
    protected void selectContact(int position) {
        User user = adapter.getUser(position);
        setResult(RESULT_OK, new Intent().putExtra("username", user.getUsername()));
        finish();
    }

    @Override
    public void back(View view) {
        finish();
    }
}
