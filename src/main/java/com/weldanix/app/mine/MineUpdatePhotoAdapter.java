/*
 * A BaseAdapter for the profile editor's photo grid, where each cell is a square a quarter of the
 * screen wide minus 20 px. Each entry shows its in-memory Bitmap if it has one, otherwise its URL
 * through ImageLoaderHelper, and otherwise the add-photo placeholder. setList, addItemLast and
 * clear manage the data, and addEmptyPhoto reports whether a given list holds an entry with no id.
 */
package com.weldanix.app.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weldanix.app.R;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.user.UserCenter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MineUpdatePhotoAdapter extends BaseAdapter {
    @SuppressWarnings("unused")
    private Context mContext;
    private LayoutInflater inflater = null;
    /**
     * setList replaces this reference and addItemLast appends without notifying; only clear calls
     * notifyDataSetChanged, so callers must notify after the other two.
     */
    private ArrayList<MineUpdatePhotoEntity> list;
    private String uuid = "";
    DisplayImageOptions options;
    private WindowManager wm;
    private DisplayMetrics dm;
    private int screenWidth;

    public MineUpdatePhotoAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.list = new ArrayList<MineUpdatePhotoEntity>();
        this.options = ImageLoaderHelper.defaultOptions();
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Captured once at construction, so cell size does not follow later width changes.
        screenWidth = dm.widthPixels;
        uuid = UserCenter.getIns().getUser().getUuid();
    }

    public List<MineUpdatePhotoEntity> getList() {
        return list;
    }

    public void setList(ArrayList<MineUpdatePhotoEntity> list) {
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public void addItemLast(List<MineUpdatePhotoEntity> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder h;
        if (convertView == null) {
            h = new holder();
            convertView = inflater.inflate(R.layout.mine_update_photo_gv_item, null);
            h.photoIv = (ImageView) convertView.findViewById(R.id.photoIv);
            // For a 1080 px screen each cell is 1080 / 4 - 20 = 250 px square; the size is set
            // only when a view is first inflated, and recycled views keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 4 - 20,
                    screenWidth / 4 - 20));
            convertView.setTag(h);
        } else {
            h = (holder) convertView.getTag();
        }

        MineUpdatePhotoEntity entity = list.get(position);
        // Priority is a local Bitmap first, then a remote URL, then the add-photo placeholder for
        // entries with neither.
        Bitmap temp = entity.getBitmap();
        if (temp != null) {
            h.photoIv.setImageBitmap(temp);
        } else {
            if (!TextUtils.isEmpty(entity.getUrl())) {
                ImageLoaderHelper.displayImage(h.photoIv, entity.getUrl(), options);
            } else {
                h.photoIv.setImageResource(R.drawable.addphoto);
            }
        }

        return convertView;
    }

    class holder {
        ImageView photoIv;
    }

    public boolean addEmptyPhoto(ArrayList<MineUpdatePhotoEntity> list) {
        boolean flag = false;
        // Scans the given list rather than the adapter's own, without stopping early; it returns
        // true if any entry has a null or empty id, and false for an empty list.
        for (int i = 0; i < list.size(); i++) {
            MineUpdatePhotoEntity entity = list.get(i);
            if (TextUtils.isEmpty(entity.getId())) {
                flag = true;
            }
        }

        return flag;
    }
}
