/*
 * Supplies square photo cells for a grid. Each entry shows its in-memory bitmap if it has one,
 * otherwise its URL through ImageLoaderHelper with the default options, otherwise the add-photo
 * drawable. The screen width and the current user's uuid are read once, in the constructor. The
 * constructor starts photos empty and the adapter never adds to it.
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
import com.weldanix.app.user.UserManager;

import java.util.ArrayList;

/**
 * 相册展示的adapter
 */
@SuppressLint("NewApi") public final class MinePhotoAdapter extends BaseAdapter {

  private Context context;
  private LayoutInflater inflater = null;
  /**
   * getCount, getItem and getView all read this list directly, so whoever changes it must notify
   * the adapter afterwards.
   */
  ArrayList<MineUpdatePhotoEntity> photos;
  private String uuid = "";
  private WindowManager windowManager;
  private DisplayMetrics metrics;
  private int screenWidth;
  DisplayImageOptions imageLoader;

  public MinePhotoAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.photos = new ArrayList<MineUpdatePhotoEntity>();
    imageLoader = ImageLoaderHelper.defaultOptions();
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    screenWidth = metrics.widthPixels;
    uuid = UserManager.getInstance().getUser().getUuid();
  }

  @Override public int getCount() {
    return this.photos.size();
  }

  @Override public Object getItem(int position) {
    return this.photos.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = this.inflater.inflate(R.layout.mine_update_photo_gv_item, null);
      viewHolder.imageView = (ImageView) convertView.findViewById(R.id.photoIv);
      // The size is set only when a cell is first inflated, and recycled cells keep it. On a 1080
      // px wide screen each cell is 1080 / 4 - 20 = 250 px square.
      AbsListView.LayoutParams params =
          new AbsListView.LayoutParams(screenWidth / 4 - 20, screenWidth / 4 - 20);
      convertView.setLayoutParams(params);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    MineUpdatePhotoEntity entity = this.photos.get(position);
    Bitmap bitmap = entity.getBitmap();

    // An entry with both a bitmap and a URL shows the bitmap. TextUtils.isEmpty treats a null URL
    // like an empty one, so either case gives the add-photo image.
    if (bitmap != null) {
      viewHolder.imageView.setImageBitmap(bitmap);
    } else if (!TextUtils.isEmpty(entity.getUrl())) {
      ImageLoaderHelper.displayImage(viewHolder.imageView, entity.getUrl(), imageLoader);
    } else {
      viewHolder.imageView.setImageResource(R.drawable.addphoto);
    }
    return convertView;
  }

  final class ViewHolder {
    ImageView imageView;
  }
}
