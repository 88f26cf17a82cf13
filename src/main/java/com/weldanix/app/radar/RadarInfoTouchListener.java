/*
 * Closes the user detail screen when a press lands outside its content area. On a down event it
 * looks up the content view once and caches it on the activity. It then tests the touch point
 * against that view's hit rectangle.
 */
package com.weldanix.app.radar;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.weldanix.app.R;

final class RadarInfoTouchListener implements View.OnTouchListener {

    final RadarInfoActivity activity;

    RadarInfoTouchListener(RadarInfoActivity info) {
        super();
        this.activity = info;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        Rect rect;
        int j;
        int k;
        // Action 0 is ACTION_DOWN; move and up events are ignored.
        if (motionevent.getAction() == 0) {
            if (activity.rootView == null) {
                activity.rootView = activity.findViewById(R.id.content_area);
            }

            k = (int) motionevent.getX();
            j = (int) motionevent.getY();
            rect = new Rect();
            activity.rootView.getHitRect(rect);
            // a touch outside the content area closes the screen
            if (!rect.contains(k, j)) {
                activity.finish();
            }

        }
        // Returning false lets the event go on to other handlers, even when the screen is closing.
        return false;
    }
}
