/*
 * On a tap at a position in PhotoRecyclerAdapter, it takes that position's string from the
 * fragment's photoAdapter. It passes that string, the fragment's headView and fresh
 * ImageLoaderHelper.buildOptions() to d_2.a().a.
 */
package com.weldanix.app.mine;

import com.b.a.b.d_2;
import com.weldanix.app.mine.photo.PhotoRecyclerAdapter;
import com.weldanix.app.tools.ImageLoaderHelper;

final class PhotoClickCallback implements PhotoRecyclerAdapter.OnItemClickListener {

  PhotoClickCallback(MineFragment mineFragment) {
    this.fragment = mineFragment;
  }

  final MineFragment fragment;

  @Override public void onItemClick(int position) {
    String item = this.fragment.photoAdapter.getItem(position);
    d_2.a()
        .a(item, this.fragment.headView, ImageLoaderHelper.buildOptions());
  }
}
