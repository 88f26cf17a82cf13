/*
 * Shows a message list filled with five fixed sample entries, built locally each time the view is
 * created.
 */
package com.weldanix.app.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldanix.app.BaseFragment;
import com.weldanix.app.R;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    private MessageAdapter mAdapter;
    private List<MessageEntity> mList;
    ListView lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.msg_activity, container, false);
        initView(v);
        // Must follow initView, which creates the adapter and the mList that initData fills.
        initData();
        return v;
    }

    private void initView(View view) {
        lv = (ListView) view.findViewById(R.id.lv);

        mAdapter = new MessageAdapter(getActivity());
        mList = new ArrayList<MessageEntity>();
        lv.setAdapter(mAdapter);

    }

    private void initData() {

        // Entries are added in this order, so the list shows them as written here, not sorted by
        // their time strings.
        MessageEntity entity1 = new MessageEntity("hello1","11:35","hello kim");
        MessageEntity entity2 = new MessageEntity("hello2","11:30", "hello kim");
        MessageEntity entity3 = new MessageEntity("hello3","12:35","hello kim");
        MessageEntity entity4 = new MessageEntity("hello4","15:35","hello kim");
        MessageEntity entity5 = new MessageEntity("hello5","14:35","hello kim,How are you? You can you up,no can no bb");

        mList.add(entity1);
        mList.add(entity2);
        mList.add(entity3);
        mList.add(entity4);
        mList.add(entity5);

        // Hands mList itself to the adapter, so it becomes the list the adapter reads rows from.
        mAdapter.setList(mList);
    }


}
