/*
 * Hosts the friends screen: a tab strip and ViewPager over three attention lists, a title popup
 * with group-chat and add-friend actions, and a button to network settings. onCreateView inflates
 * the layout, then wires views, click listeners and the popup, and applies the status bar styling
 * to the root layout. The pager adapter creates each tab fragment lazily and keeps it in a field,
 * so later calls return the same instance. The host activity must be MainActivity, because
 * onAttach and onSaveInstanceState cast to it.
 */
package com.weldanix.app.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.weldanix.app.friend.add.AddFriendActivity;
import com.weldanix.app.msg.chat.activity.NewGroupActivity;
import com.weldanix.app.net.NetWorkSetActivity;
import com.weldanix.app.net.ReceiverFront;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.weight.ActionItem;
import com.weldanix.app.weight.PagerSlidingTabStrip;
import com.weldanix.app.weight.TitlePopup;

public class FriendFragment extends BaseFragment implements View.OnClickListener, ReceiverFront.NetStateLinstener {

	private LinearLayout mAddImg;
    private PagerSlidingTabStrip tabs;
    private LinearLayout mGlobalRl;
    
    private RelativeLayout headLayout;
    public LinearLayout networkLayout;
	private TextView setBt;

	private TitlePopup titlePopup;
    private MainActivity parentActivity;

    private OtherAttentionFragment otherFrg;
    private EachAttentionFragment eachFrg;
    private MineAttentionFragment mineFrg;
    private String[] mTitles = {"互相关注","我关注的", "关注我的"};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the fragment is attached to any activity other than
		// MainActivity.
		parentActivity = (MainActivity) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only one flag is saved: a conflict takes precedence, and account_removed is written only
		// when there is no conflict.
		if (((MainActivity)getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.friend_activity, null);

        initView(v);
        initEvent();
        initPopWindow(getActivity());
		StatusBarHelper sbUtils = new StatusBarHelper(getActivity());
        sbUtils.setSystemBar(true, mGlobalRl);
		return v;
	}

	private void initView(View view) {
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // Uses the child fragment manager, so the tab fragments are nested inside this one.
        TabPageIndicatorAdapter adapter=new TabPageIndicatorAdapter(getChildFragmentManager(), mTitles);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);

        mAddImg = (LinearLayout) view.findViewById(R.id.add_image);
        mGlobalRl = (LinearLayout) view.findViewById(R.id.globalRl);
        
		headLayout = (RelativeLayout) view.findViewById(R.id.headLayout);
		networkLayout = (LinearLayout) view.findViewById(R.id.networkLayout);
		setBt = (TextView) view.findViewById(R.id.setBt);

        FontUtils.setTextFont(getActivity(),(TextView)view.findViewById(R.id.tvTitle),(TextView)view.findViewById(R.id.net));
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    // The settings button opens the network settings screen; the add area shows the popup
	    // anchored to the header.
	    case R.id.setBt:
			NetWorkSetActivity.launch(getActivity());
			break;
		case R.id.add_image:
			titlePopup.show(headLayout);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

    private void initEvent() {
		mAddImg.setOnClickListener(this);
		setBt.setOnClickListener(this);
    }

    /**
	 * Sets up the title popup menu.
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void initPopWindow(Context context) {
		titlePopup = new TitlePopup(context, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.setItemOnClickListener(onitemClick);
		titlePopup.addAction(new ActionItem(context, "发起群聊"));
		titlePopup.addAction(new ActionItem(context, "添加朋友"));
	}

	/**
	 * Positions follow the order of addAction in initPopWindow: 0 is "发起群聊", 1 is "添加朋友".
	 */
	private TitlePopup.OnItemOnClickListener onitemClick = new TitlePopup.OnItemOnClickListener() {
		@Override
		public void onItemClick(ActionItem item, int position) {
			switch (position) {
			case 0:
				// Started from this fragment with request code 26, so the result comes back to
				// this fragment's onActivityResult.
				startActivityForResult(new Intent(getActivity(),
						NewGroupActivity.class), 26);
				break;
			case 1:
				AddFriendActivity.launch(parentActivity);
				break;
			default:
				break;
			}
		}
	};

	class TabPageIndicatorAdapter extends FragmentPagerAdapter{
        String[] _titles;
        public TabPageIndicatorAdapter(FragmentManager fm,String[] titles) {
            super(fm);
            this._titles=titles;
        }
        @Override
        public Fragment getItem(int position) {
			// Tab order matches mTitles: 0 mutual, 1 mine, 2 others; each fragment is built once
			// and kept in its field.
			Fragment fragment = null;
			switch (position) {
			case 0:
				if (eachFrg== null) {
                    eachFrg= new EachAttentionFragment();
				}
				fragment = eachFrg;
				break;
			case 1:
				if (mineFrg==null) {
                    mineFrg = new MineAttentionFragment();
				}
				fragment = mineFrg;
				break;
			case 2:
				if (otherFrg == null) {
                    otherFrg = new OtherAttentionFragment();
				}
				fragment = otherFrg;
				break;
			// With the three titles passed in from initView, getCount is 3, so this null branch is
			// not reached.
			default:
				break;
			}
			return fragment;
		}
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from the array given to the constructor, so the tab labels follow
            // mTitles order.
            String str=_titles[position];
            return str;
        }
        @Override
        public int getCount() {
            return _titles.length;
        }
    }

	/**
	 * Network state changes are received but ignored here.
	 */
	@Override
	public void onNetChange(boolean isNetConnected) {}

}
