/*
 * Lets the content of a scroll view be dragged past its top or bottom edge, shifting it by half
 * the finger's movement, and snaps it back with a short animation on release. The host passes
 * touch events to commOnTouchEvent together with two image views, a background bitmap and a
 * BlurHelper. While dragging, startAnimation fades and scales those images according to how far
 * the finger has moved compared with the content height. On release the images are re-blurred and
 * zoomed back to normal size. The rect normal holds the content's resting bounds during a drag and
 * is emptied after the snap back, and OnChangedListener hears the start, each step and the end.
 */
package com.weldanix.app.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.weldanix.app.config.AppConstants;
import com.weldanix.app.tools.BlurHelper;

@SuppressLint("NewApi")
public class BounceScrollView extends ScrollView {

	private View inner;
	private float y;
	/**
	 * Empty between drags; filled with the child's layout bounds on the first move that shifts it.
	 */
	private Rect normal = new Rect();
	
	boolean isDown;
	boolean isUp;
	float startY;
	float endY;
	float mHeight;
	float dist;
	/**
	 * True while the snap-back animation runs; onTouchEvent drops events during that time.
	 */
	boolean isAniming;
	private OnChangedListener onChangedListener;

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			// Only the first child is moved, since a ScrollView holds a single direct child.
			inner = getChildAt(0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isAniming) return false;
		return super.onTouchEvent(ev);
	}
	/**
	 * Stays false until the first ACTION_MOVE of a gesture has recorded y. That first move then
	 * uses a step of 0 instead of jumping from the previous gesture's last position.
	 */
	private boolean isCount = false;
	/**
	 * @param view 
	 * @param mNormalImage
	 * @param width
	 * @param height
	 * @param bkg
	 * @param position 
	 * @param fastBlur
	 * @param type
	 */
	public void commOnTouchEvent(MotionEvent evt, View view, View mNormalImage, int width, int height, Bitmap bkg,
			float position,BlurHelper fastBlur, int type) {
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = evt.getY();
			// mHeight is the content's full measured height, used as the scale for the drag
			// distance.
			mHeight = inner.getMeasuredHeight();
			
			if (onChangedListener != null) {
				onChangedListener.onChangedStart();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 手指离开后恢复图片
			if (isNeedAnimation()) {
				fastBlur.blurBackground(bkg, mNormalImage, width, height, 1.2f);
				fastBlur.blurBackground(bkg, view, width, height, 1.2f);
				// 恢复模糊图片的背景
				startZoomAnimation(view);
				// 恢复正常图片
				startZoomAnimation(mNormalImage);
				// 向上偏移的动画
				animation();
				setAlpha(1f);
				view.setAlpha(1.0f);
				endY = -1;
				startY = -1;
				if (onChangedListener != null) {
					onChangedListener.onChangedEnd();
				}
			}
			isCount = false;
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("haha",System.currentTimeMillis()+"dddd + move");
			float mPreY = y;
			float mNowY = evt.getY();

			// Step since the last move event, positive when the finger moves up. The content moves
			// by half of it, so a 40 px upward step lifts it 20 px.
			int juli = (int) (mPreY - mNowY);
			if(!isCount){
				juli = 0;
			}
			// 当前的坐标作为前一坐标值
			endY = mNowY;
			y = mNowY;

			if (isNeedMove()) {
				if (normal.isEmpty()) {
					// 保存正常的布局模式
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
				}
				Log.e("haha", "矩形："+inner.getLeft()+","+inner.getTop()+","+inner.getRight()+","+inner.getBottom());
				inner.layout(inner.getLeft(), inner.getTop() - juli / 2, inner.getRight(),
				        inner.getBottom() - juli / 2);
				// dist is measured from the touch-down point, not from the last step, and its sign
				// sets the up or down flag.
				dist = Math.abs(endY - startY);
				if(endY - startY > 0){//down
					isUp = false;
					isDown = true;
				}else{//up
					isUp = true;
					isDown = false;
				}
				
				Log.e("haha", "endY："+endY+" startY = "+startY+"dddd down dist = "+dist);
				startAnimation(view, mNormalImage,type);
			}
			
			isCount = true;
			break;
		default:
			break;
		}
	}

	/**
	 * @param view
	 * @param mNormalImage
	 * @param type
	 * @return
	 */
	private float startAnimation(View view,View mNormalImage,int type) {
		float position = -1;
		// position is dist as a fraction of half the content height. mHeight 1000 and dist 200
		// give 0.4, hence scale 1.6, alpha 0.6, zoom 1.08 and z 1.12. Once dist reaches half the
		// height, position stays -1, scale becomes 3 and the else branch hides the view.
		if (dist * 2 < mHeight) {
			position = dist *2 / mHeight;
		}
		float scale =  2 - position;
		float alpha = -1;
		if (position <= 2) {
			alpha = 1 - position;
		}
		float z = 1 + (1 - position) / 5;
		// Simplifies to 1 + position / 5, so it grows as the drag lengthens while z shrinks.
		float zoom = 1 + (1 - (1-position)) / 5;
		Log.e("haha", "zoom = "+zoom+" ,z = "+z);
		if(scale >= 1 && scale <= 2){
			view.setAlpha(alpha);
			setAlpha(alpha);
			
			view.setScaleX(zoom);
			view.setScaleY(zoom);
			mNormalImage.setScaleX(zoom);
			mNormalImage.setScaleY(zoom);
			//色块
			mNormalImage.setBackgroundDrawable(getResources().getDrawable(AppConstants.mainBackground[type]));
			if (onChangedListener != null) {
				onChangedListener.onChangedListener(alpha,isUp,isDown);
			}
		}else{
			z = 0;
			view.setAlpha(0);
		}
		
		return z;
	}

	private void startZoomAnimation(View view) {
		  ViewPropertyAnimator animate = view.animate();
		  animate.scaleX(1);
		  animate.scaleY(1);
		  animate.setDuration(200);
		  animate.start();
	}
	
	public void animation() {
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(), normal.top);

		ta.setDuration(220);
		inner.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAniming = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAniming = false;
			}
		});
		
		// The child is laid back at its resting bounds right after the animation starts. normal is
		// then emptied, so isNeedAnimation stays false until the next drag shifts the content.
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		normal.setEmpty();
		 
	}

	// 是否需要开启动画
	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}
	
	// 是否需要移动布局
	public boolean isNeedMove() {
		// offset is the scroll position at the bottom edge, so this is true only exactly at the
		// top or the bottom of the content.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		// 0是顶部，后面那个是底部
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}
	
	public void setOnChangedListener(OnChangedListener onChangedListener) {
		this.onChangedListener = onChangedListener;
	}
	
	public interface OnChangedListener {
		/**
		 * 改变开始
		 */
		void onChangedStart();
		/**
		 * 改变中
		 * @param alpha
		 */
		void onChangedListener(float alpha,boolean isScrollTop,boolean isCanScroll);
		/**
		 * 改变结束
		 */
		void onChangedEnd();
	}
	
}
