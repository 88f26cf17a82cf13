/*
 * Lets the user drag the popup image vertically and snaps it back on release. A drag of more than
 * 50 pixels consumes the release, so the image's click action does not fire.
 */
package com.weldanix.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class DialogTouchListener implements View.OnTouchListener {
    private final ImageView imageView;
    private float downY, downX, downScrollY, downScrollX, lastScrollX, lastScrollY;

    DialogTouchListener(ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downScrollX = imageView.getScrollX();
                downScrollY = imageView.getScrollY();
                lastScrollX = downScrollX;
                lastScrollY = downScrollY;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Scrolls by the finger's movement since the last event, then moves the reference
                // point to the new position; dragging from y 300 to y 240 scrolls by 60 pixels.
                imageView.scrollBy(0, (int) (downY - moveY));// 产生滚动
                downX = moveX;
                downY = moveY;
                lastScrollX = imageView.getScrollX();
                lastScrollY = imageView.getScrollY();
                break;
            case MotionEvent.ACTION_UP:
                imageView.scrollTo((int) downScrollX, (int) downScrollY);
                // After that 60-pixel drag, lastScrollY minus downScrollY is 60, above the
                // 50-pixel threshold, so true is returned and the view does not treat the release
                // as a click. Shorter moves return false and still count as taps.
                if (lastScrollX - downScrollX > 50 || lastScrollX - downScrollX < -50 ||
                        lastScrollY - downScrollY > 50 || lastScrollY - downScrollY < -50) {
                    return true;
                }
                break;
        }
        return false;
    }
}
