/*
 * Layout listener that, once the grid has a width, works out how many thumbnails fit per row,
 * sizes each cell to fill the row and then unregisters itself.
 */
package com.weldanix.app.msg.chat.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.widget.GridView;
import android.widget.RelativeLayout;

final class GridLayoutListener
        implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    private final GridView gridView;
    final VideoGridFragment fragment;

    GridLayoutListener(VideoGridFragment videogridfragment, GridView gridview) {
        super();
        fragment = videogridfragment;
        gridView = gridview;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void onGlobalLayout() {
        // The column count is the width divided by one cell plus its spacing: 720 px with 100 px
        // thumbnails and 8 px spacing gives 6 columns and colWidth = 720 / 6 - 8 = 112.
        int colW = (int) Math.floor(gridView.getWidth() / (fragment.thumbnailSize + fragment.thumbnailSpacing));
        // Zero columns means the grid is unmeasured or narrower than one cell, so the listener
        // stays registered for the next layout pass.
        if (colW > 0) {
            int colWidth = gridView.getWidth() / colW - fragment.thumbnailSpacing;
            if (colWidth != fragment.adapter.cachedHeight) {
                fragment.adapter.cachedHeight = colWidth;
                fragment.adapter.thumbLayoutParams = new RelativeLayout.LayoutParams(-1, fragment.adapter.cachedHeight);
                fragment.imageFetcher.setImageSize(colWidth);
                fragment.adapter.notifyDataSetChanged();
            }
            Log.d("ImageGridFragment", (new StringBuilder("onCreateView - numColumns set to ")).append(colW).toString());
            if (android.os.Build.VERSION.SDK_INT >= 16)
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            else
                gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
