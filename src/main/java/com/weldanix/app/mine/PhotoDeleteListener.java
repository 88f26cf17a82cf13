/*
 * Routes the photo grid's two actions back to NewMyUpdateActivity. The add cell calls
 * openPhotoPicker, and tapping a photo passes that photo, with a confirmation prompt, to
 * confirmDeletePhoto.
 */
package com.weldanix.app.mine;

import com.weldanix.app.mine.photo.PhotoGridAdapter;

final class PhotoDeleteListener implements PhotoGridAdapter.OnPhotoActionListener {

  PhotoDeleteListener(NewMyUpdateActivity activity) {
    this.activity = activity;
  }

  final NewMyUpdateActivity activity;

  @Override public void onAddClick() {
    NewMyUpdateActivity.openPhotoPicker(this.activity);
  }

  @Override public void onClick(MineUpdatePhotoEntity photo) {
    NewMyUpdateActivity.confirmDeletePhoto(this.activity, "确定删除这张照片?", photo);
  }
}
