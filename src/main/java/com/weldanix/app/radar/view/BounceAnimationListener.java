/*
 * Tracks whether a BounceScrollView's animation is running by setting its isAniming flag true when
 * an animation starts and false when it ends; repeats leave the flag unchanged.
 */
package com.weldanix.app.radar.view;

import android.view.animation.Animation;

public final class BounceAnimationListener implements Animation.AnimationListener {

    final BounceScrollView scrollView;

    public BounceAnimationListener(BounceScrollView view) {
        scrollView = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        scrollView.isAniming = true;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        scrollView.isAniming = false;
    }
}
