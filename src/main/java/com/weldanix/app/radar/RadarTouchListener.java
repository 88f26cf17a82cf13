/*
 * Handles touches on the radar area. It runs the bounce scroll view's pull effect by writing
 * straight into that view's fields. On a move at the top or bottom edge, the child view shifts by
 * half the finger delta while the background images scale and fade. On release the child animates
 * back, the backgrounds are blurred again and the state is reset. A release while scrolled to the
 * top also selects the dots within two dot sizes of the finger and loads their profiles into the
 * user adapter. It then sends a logged-out user to login, shows a prompt, or opens the scan popup.
 */
package com.weldanix.app.radar;

import android.view.Gravity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.radar.domain.radar.Dot;
import com.weldanix.app.radar.view.BounceAnimationListener;
import com.weldanix.app.radar.view.BounceScrollView;
import com.weldanix.app.register.LoginActivity;
import com.weldanix.app.tools.BlurHelper;
import com.weldanix.app.tools.SettingPrefs;
import com.weldanix.app.user.UserManager;
import com.weldanix.app.weight.DialogUtils;
import com.weldanix.app.weight.ToastUtils;

import java.util.Iterator;

final class RadarTouchListener implements View.OnTouchListener {

    /**
     * offsetX and offsetY are passed to the blur helper when the backgrounds are redrawn on
     * release.
     */
    private final int offsetX;
    private final int offsetY;
    final RadarFragment owner;
    /**
     * Index into AppConstants.mainBackground for the normal image's background while pulling.
     */
    private final int drawableIndex;
    private final Bitmap bitmap;
    private final BlurHelper bitmapHelper;

    RadarTouchListener(RadarFragment radarFragment, int i, int i1, Bitmap bitmap, BlurHelper blurHelper, int i2) {
        super();
        this.owner = radarFragment;
        this.offsetX = i;
        this.offsetY = i1;
        this.bitmap = bitmap;
        this.bitmapHelper = blurHelper;
        this.drawableIndex = i2;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        BounceScrollView bouncescrollview = owner.scrollView;
        View view1 = owner.blurredImage;
        View view2 = owner.normalImage;
        int offsetX1 = offsetX;
        int offsetY1 = offsetY;
        Bitmap bitmap1 = bitmap;
        BlurHelper bitmapHelper1 = bitmapHelper;
        int i = drawableIndex;
        switch (motionevent.getAction()) {
            // Down records the start point and limits the pull range to the child's measured
            // height.
            case 0:
                bouncescrollview.contentTouchY = motionevent.getY();
                bouncescrollview.maxOverScroll = bouncescrollview.childView.getMeasuredHeight();
                break;
            case 1:
                // Release does work only if an edge move stored the child's original bounds;
                // otherwise there is nothing to restore.
                if (!bouncescrollview.originalRect.isEmpty()) {
                    // Both images are blurred again with factor 1.2 and their scale is reset,
                    // which undoes the zoom applied during the pull.
                    bitmapHelper1.blurBackground(bitmap1, view2, offsetX1, offsetY1, 1.2F);
                    bitmapHelper1.blurBackground(bitmap1, view1, offsetX1, offsetY1, 1.2F);
                    BounceScrollView.resetScale(view1);
                    BounceScrollView.resetScale(view2);
                    // Starts a 220 ms vertical translate from the child's current top to its
                    // stored top. The layout call after it puts the child back at its stored
                    // bounds.
                    TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, bouncescrollview.childView.getTop(), bouncescrollview.originalRect.top);
                    translateanimation.setDuration(220L);
                    bouncescrollview.childView.startAnimation(translateanimation);
                    translateanimation.setAnimationListener(new BounceAnimationListener(bouncescrollview));
                    bouncescrollview.childView.layout(bouncescrollview.originalRect.left, bouncescrollview.originalRect.top, bouncescrollview.originalRect.right, bouncescrollview.originalRect.bottom);
                    // Emptying the rect ends the bounce, so the next edge pull stores fresh
                    // bounds.
                    bouncescrollview.originalRect.setEmpty();
                    // With isReset false, the first move of the next gesture shifts by zero and
                    // only refreshes touchStartY, so it never uses the stale value from this
                    // gesture.
                    bouncescrollview.isReset = false;
                    bouncescrollview.setAlpha(1.0F);
                    view1.setAlpha(1.0F);
                    bouncescrollview.translateY = -1F;
                    bouncescrollview.contentTouchY = -1F;
                    if (bouncescrollview.listener != null)
                        bouncescrollview.listener.onReset();
                }
                break;
            case 2: {
                Log.e("haha", (new StringBuilder(String.valueOf(System.currentTimeMillis()))).append("dddd + move").toString());
                float f = bouncescrollview.touchStartY;
                float f1 = motionevent.getY();
                // Delta since the previous move, positive when the finger goes up: from 300 to 280
                // gives 20.
                int i1 = (int) (f - f1);
                if (!bouncescrollview.isReset)
                    i1 = 0;
                bouncescrollview.translateY = f1;
                bouncescrollview.touchStartY = f1;
                // j is the largest scroll offset; the pull applies only at offset 0 or exactly j.
                int j = bouncescrollview.childView.getMeasuredHeight() - bouncescrollview.getHeight();
                int k = bouncescrollview.getScrollY();
                // the content is only pulled while scrolled to the top or the bottom edge
                if (k == 0 || k == j) {
                    // The original bounds are stored once, at the first edge move, for the release
                    // handler to restore.
                    if (bouncescrollview.originalRect.isEmpty())
                        bouncescrollview.originalRect.set(bouncescrollview.childView.getLeft(), bouncescrollview.childView.getTop(), bouncescrollview.childView.getRight(), bouncescrollview.childView.getBottom());
                    Log.e("haha", (new StringBuilder("矩形：")).append(bouncescrollview.childView.getLeft()).append(",").append(bouncescrollview.childView.getTop()).append(",").append(bouncescrollview.childView.getRight()).append(",").append(bouncescrollview.childView.getBottom()).toString());
                    // The child moves by half the delta, so the content trails the finger: a delta
                    // of 20, or 21 under integer division, shifts it by 10.
                    bouncescrollview.childView.layout(bouncescrollview.childView.getLeft(), bouncescrollview.childView.getTop() - i1 / 2, bouncescrollview.childView.getRight(), bouncescrollview.childView.getBottom() - i1 / 2);
                    // deltaY is the total distance from the down point to the current finger
                    // position, not the step since the last move.
                    bouncescrollview.deltaY = Math.abs(bouncescrollview.translateY - bouncescrollview.contentTouchY);
                    // A finger below its start point sets the bottom flag, otherwise the top flag;
                    // onScrolled uses these to choose which controls fade.
                    if (bouncescrollview.translateY - bouncescrollview.contentTouchY > 0F) {
                        bouncescrollview.isAtTop = false;
                        bouncescrollview.isAtBottom = true;
                    } else {
                        bouncescrollview.isAtTop = true;
                        bouncescrollview.isAtBottom = false;
                    }
                    Log.e("haha", (new StringBuilder("endY：")).append(bouncescrollview.translateY).append(" startY = ").append(bouncescrollview.contentTouchY).append("dddd down dist = ").append(bouncescrollview.deltaY).toString());
                    float progress;
                    // progress is twice the pull over maxOverScroll. With maxOverScroll 1000 and
                    // deltaY 200, progress is 0.4, giving alpha 0.6, zoom 1.08 and range 1.6. A
                    // pull of half the height or more gives -1.
                    if (bouncescrollview.deltaY * 2.0F < bouncescrollview.maxOverScroll)
                        progress = (bouncescrollview.deltaY * 2.0F) / bouncescrollview.maxOverScroll;
                    else
                        progress = -1F;
                    float range = 2.0F - progress;
                    float alpha = -1F;
                    if (progress <= 2.0F)
                        alpha = 1.0F - progress;
                    float zoom = (1.0F - (1.0F - progress)) / 5F + 1.0F;
                    Log.e("haha", (new StringBuilder("zoom = ")).append(zoom).append(" ,z = ").append(1.0F + (1.0F - progress) / 5F).toString());
                    // range is within 1..2 exactly when progress is within 0..1. The -1 case gives
                    // range 3 and goes to the else branch, which hides the blurred image.
                    if (range >= 1F && range <= 2F) {
                        view1.setAlpha(alpha);
                        bouncescrollview.setAlpha(alpha);
                        view1.setScaleX(zoom);
                        view1.setScaleY(zoom);
                        view2.setScaleX(zoom);
                        view2.setScaleY(zoom);
                        // The normal image's background is set again from the chosen drawable on
                        // every move that passes the check.
                        view2.setBackgroundDrawable(bouncescrollview.getResources().getDrawable(AppConstants.mainBackground[i]));
                        if (bouncescrollview.listener != null)
                            bouncescrollview.listener.onScrolled(alpha, bouncescrollview.isAtTop, bouncescrollview.isAtBottom);
                    } else {
                        view1.setAlpha(0.0F);
                    }
                }
                // After the first move, later moves use their real delta.
                bouncescrollview.isReset = true;
                break;
            }
            default:
                break;
        }

        // Dot selection runs only on release and only with the scroll view at its top; at any
        // other offset the release returns false.
        if (motionevent.getAction() == 1) {
            int j = owner.scrollView.getScrollY();
            if (j != 0) {
                return false;
            } else {
                // The lists are rebuilt on each release, so earlier selections do not carry over.
                owner.selectedDots.clear();
                owner.unselectedDots.clear();
                if (!owner.allUsers.isEmpty())
                    owner.allUsers.clear();
                if (!owner.dots.isEmpty()) {
                    int k = (int) motionevent.getRawX();
                    int l = (int) motionevent.getRawY();
                    // The hit box is a square four dot sizes wide, centred on the raw touch point.
                    // With dot size 30 at (500, 800) it spans (440, 740) to (560, 860).
                    int i1 = 2 * owner.getDotSize();
                    Rect rect = new Rect(k - i1, l - i1, k + i1, l + i1);
                    Rect rect1 = new Rect();
                    for (Iterator iterator1 = owner.dots.iterator(); iterator1.hasNext(); ) {
                        Dot dot = (Dot) iterator1.next();
                        // The global visible rect is in screen coordinates, like the raw touch
                        // point. intersect overwrites rect1, which is filled again for each dot.
                        dot.getGlobalVisibleRect(rect1);
                        if (rect1.intersect(rect)) {
                            dot.setSelected(true);
                            owner.selectedDots.add(dot);
                            owner.allUsers.add(dot.getUserProfile());
                        } else {
                            dot.setSelected(false);
                            owner.unselectedDots.add(dot);
                        }
                    }

                    // The adapter is loaded if needed before it receives the selected profiles,
                    // which may be an empty list.
                    if (!owner.userAdapter.isLoaded())
                        owner.userAdapter.load();
                    owner.userAdapter.setUsers(owner.allUsers);
                    String regid = UserManager.getInstance().getUser2().getRegid();
                    int lastFragment = SettingPrefs.getInt2("lastFragment");

                    // An empty registration id counts as logged out. Returning here skips the
                    // prompt and popup but keeps the selection made above.
                    if (TextUtils.isEmpty(regid)) {
                        ToastUtils.show("尚未登录，请先登录");
                        LoginActivity.start(owner.getActivity());
                        return true;
                    }
                    // A stored lastFragment of 2 shows the prompt; otherwise the popup opens only
                    // while the adapter still reports not loaded.
                    if (lastFragment == 2) {
                        DialogUtils.showPrompt(owner.getActivity(), owner.userProfile);
                    } else if (!owner.userAdapter.isLoaded()) {
                        owner.scanPopup.showAtLocation(owner.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                }

            }

        }

        // Down, move and the selection path of a release all consume the event.
        return true;
    }
}
