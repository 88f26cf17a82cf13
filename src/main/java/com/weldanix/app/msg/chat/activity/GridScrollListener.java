/*
 * Pauses thumbnail loading while the grid is flung and resumes it for every other scroll state, so
 * images are fetched only once scrolling slows.
 */
package com.weldanix.app.msg.chat.activity;

import android.widget.AbsListView;

import com.weldanix.app.msg.chat.util.image.FlingDetector;

final class GridScrollListener
        implements android.widget.AbsListView.OnScrollListener {
    final VideoGridFragment fragment;

    GridScrollListener(VideoGridFragment videogridfragment) {
        super();
        fragment = videogridfragment;
    }

    @Override
    public final void onScroll(AbsListView view, int i, int j, int k) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // If FlingDetector already reports a fling, no pause call is made here.
            if (!FlingDetector.isFlinging())
                fragment.imageFetcher.setPauseWork(true);
        } else
            fragment.imageFetcher.setPauseWork(false);
    }
}
