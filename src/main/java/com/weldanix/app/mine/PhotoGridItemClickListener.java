/*
 * Handles taps on MineUpdateActivity's photo grid, reading the tapped entity from activity.photos
 * by position. When AppConstants.isFirstLaunch() is true, an entity with an empty id opens the
 * photo dialog and one with an id opens a delete prompt. When it is false, every tap opens the
 * photo dialog.
 */
package com.weldanix.app.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weldanix.app.config.AppConstants;

/**
 * gridview点击事件
 */
final class PhotoGridItemClickListener implements AdapterView.OnItemClickListener {
    final MineUpdateActivity activity;

    PhotoGridItemClickListener(MineUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MineUpdatePhotoEntity entity = (MineUpdatePhotoEntity) activity.photos.get(position);
        String pictureId = entity.getId();
        if (AppConstants.isFirstLaunch()) {
            if (TextUtils.isEmpty(pictureId)) {
                MineUpdateActivity.showPhotoDialog(activity);
                // Position 7 is the eighth slot. An empty slot there also shows the max photo tip,
                // on top of the photo dialog.
                if (position == 7) {
                    MineUpdateActivity.showMaxPhotoTip(activity);
                }
            } else {
                MineUpdateActivity.showDeleteConfirm(activity, "确定删除这张照片?", entity);
            }
        } else {
            MineUpdateActivity.showPhotoDialog(activity);
        }
    }
}
