/*
 * Enlarges a view's touchable area. Once AppUtils.expandTouchArea posts it to the parent, run
 * grows the view's hit rectangle by the four margins and installs the result as the parent's
 * TouchDelegate.
 */
package com.weldanix.app.tools;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaRunnable implements Runnable {
    private final View view;
    private final int top;
    private final int bottom;
    private final int left;
    private final int right;
    TouchAreaRunnable(final View view, final int top, final int bottom, final int left, final int right) {
        this.view = view;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public final void run() {
        final Rect rect = new Rect();
        // Enables the view before measuring, so a disabled view becomes tappable.
        view.setEnabled(true);
        view.getHitRect(rect);
        // E.g. hit rect (100,100,140,140) with 20 on each side becomes (80,80,160,160).
        rect.top -= top;
        rect.bottom += bottom;
        rect.left -= left;
        rect.right += right;
        final TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // A parent holds one TouchDelegate, so a later call for a sibling view replaces this one.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
