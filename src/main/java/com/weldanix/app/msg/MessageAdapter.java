/*
 * Backs a ListView of messages: it holds a list of MessageEntity and binds each entry's nick, time
 * and content into a recycled msg_item row. Lists passed to setList are kept as the same object
 * rather than copied. Only clear calls notifyDataSetChanged, so callers of setList or addItemLast
 * must refresh the view themselves.
 */
package com.weldanix.app.msg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.app.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Activity activity;
    private List<MessageEntity> list;
    private LayoutInflater inflater = null;

    public  MessageAdapter(Activity activity){
        this.activity =activity;
        this.inflater = LayoutInflater.from(activity);
        list = new ArrayList<MessageEntity>();
    }

    public List<MessageEntity> getList() {
        return list;
    }

    public void setList(List<MessageEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id shifts when items are added or removed
        // before it.
        return position;
    }

    /**
     * 上拉加载更多
     */
    public void addItemLast(List<MessageEntity> datas) {
        // A null batch is ignored; new items are appended after the existing ones.
        if (null != datas)
            list.addAll(datas);
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder h = null;
        // A new row is inflated once and its child views are cached in a holder set as its tag;
        // recycled rows reuse that tag instead of repeating findViewById.
        if(convertView == null){
            h = new holder();
            convertView = inflater.inflate(R.layout.msg_item,null);

            h.avatarIv = (ImageView)convertView.findViewById(R.id.avatar_image);
            h.nickTv = (TextView)convertView.findViewById(R.id.nick_text);
            h.timeTv = (TextView)convertView.findViewById(R.id.time_text);
            h.contentTv = (TextView)convertView.findViewById(R.id.content_text);
            convertView.setTag(h);
        }else{
            h = (holder)convertView.getTag();
        }
        MessageEntity entity = list.get(position);

        h.nickTv.setText(entity.getNick());
        h.timeTv.setText(entity.getTime());
        h.contentTv.setText(entity.getContent());
        return convertView;
    }

    class holder {
        ImageView avatarIv;
        TextView nickTv;
        TextView timeTv;
        TextView contentTv;
    }
}
