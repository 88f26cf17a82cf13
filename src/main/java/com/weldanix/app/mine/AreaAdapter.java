/*
 * List adapter that shows one row per Area in the public areas list, each row holding a name label
 * and an icon. Row views are inflated from area_item once and then reused through a ViewHolder
 * kept in the view's tag. The icon is visible only for areas whose pid is 0. addAreas fills the
 * list and removeLists empties it, but neither refreshes the view, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.weldanix.app.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.db.Area;
import com.weldanix.app.tools.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 */
public final class AreaAdapter extends BaseAdapter {
    /**
     * Caches the two child views of a row so that findViewById and font setup run only when a row
     * is first inflated.
     */
    final class ViewHolder {
        ImageView icon;
        TextView label;
    }

    private LayoutInflater inflater = null;
    /**
     * Public and shared with callers, which can change it directly; getCount and getView read it
     * on every layout pass.
     */
    public List<Area> areas = null;
    private Context context;

    public AreaAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        areas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Appends rather than replaces, so call removeLists first to show a fresh level. A null list
     * is ignored.
     */
    public void addAreas(List<Area> items) {
        if (items != null) {
            areas.addAll(items);
        }
    }

    public void removeLists() {
        areas.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the list's layout params are applied when the row is
            // attached.
            convertView = inflater.inflate(R.layout.area_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv);
            holder.label = (TextView) convertView.findViewById(R.id.tv);
            FontUtils.setTextFont(context, holder.label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(areas.get(position).name);
        // Uses INVISIBLE rather than GONE so the label stays at the same indent whether or not the
        // icon shows.
        if (areas.get(position).pid.intValue() == 0) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

}
