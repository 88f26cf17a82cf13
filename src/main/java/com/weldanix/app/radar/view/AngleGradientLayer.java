/*
 * Draws a translucent white quarter-circle wedge and spins the whole view with an ObjectAnimator
 * on its rotation property. onDraw builds a linear gradient that fades from the top-right corner
 * toward the centre and fills one quadrant wedge with it. onMeasure keeps the view square, so the
 * wedge is a true quarter circle. startSpinAnimator must run first, because it creates the
 * animator that startAnimator and stopAnimator pause and resume. Its listeners pass each angle and
 * each repeat to the registered callbacks.
 */
package com.weldanix.app.radar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AngleGradientLayer extends View {
	
	private float mRotate;
	private ObjectAnimator mSpinAnimator;
	private SpinListener mSpinListener;
	private OnRepeateListener mRepeatListener;

	/**
	 * @param context
	 */
	public AngleGradientLayer(Context context, AttributeSet attrs, int defStyleAttr) {
		// mPaint already exists here because field initializers run after super returns and before
		// this body. The view takes no clicks or focus, and the paint fills shapes instead of
		// stroking them.
		super(context,attrs,defStyleAttr);
		
		setClickable(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
	}
	
	public AngleGradientLayer(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public AngleGradientLayer(Context context) {
		this(context,null);
	}
	
	private Paint mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private Matrix mMatrix=new Matrix();

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint _paint=mPaint;
		canvas.drawColor(Color.TRANSPARENT);
		int width=canvas.getWidth();
		int height=canvas.getHeight();
		int centry=width/2,centrx=height/2;
		
		// Rotates the gradient by mRotate degrees around the point (width/2, height/2); at its
		// default value of 0 this is the identity.
		mMatrix.setRotate(mRotate, centry, centrx);
		
		// The gradient runs from the top-right corner (width, 0) to about the centre, since cos
		// 45° times cos 45° and cos 45° times sin 45° are each 0.5. For a 400 px view it ends near
		// (200, 200) after int truncation, going from 0xCCFFFFFF to fully transparent and clamping
		// beyond.
		LinearGradient gradient=new LinearGradient(width, 0, (int)(width*Math.cos(Math.toRadians(45D))*Math.cos(Math.toRadians(45D))), (int)(height*Math.cos(Math.toRadians(45D))*Math.sin(Math.toRadians(45D))), 0xCCFFFFFF,0x00000000 ,Shader.TileMode.CLAMP);
		gradient.setLocalMatrix(mMatrix);
		
		mPaint.setShader(gradient);
		
		RectF rectF=new RectF(0, 0, width, height);
		// A start angle of -270 equals 90°, which points straight down in Android's clockwise
		// angles. The -90 sweep goes counterclockwise back to 0°, so with useCenter true the wedge
		// fills the bottom-right quadrant.
		canvas.drawArc(rectF, -270, -90, true,_paint);
		
		
	}
	
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Uses the measured width for both sides, so the height always equals the width whatever
		// the parent offers.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
		
	}
	//动画暂停之前已经完成播放的时间
	private long animatorContinueTime=0;

	/**
	 * 启动动画
	 */
	public void startAnimator()
	{
		// Needs startSpinAnimator to have created mSpinAnimator. Setting the play time after start
		// jumps back to where stopAnimator left off.
		mSpinAnimator.start();
		mSpinAnimator.setCurrentPlayTime(animatorContinueTime);
	}
	/**
	 * 暂停动画
	 */
	public void stopAnimator()
	{
		animatorContinueTime=mSpinAnimator.getCurrentPlayTime();
		// Records the elapsed play time before cancelling so startAnimator can resume from it.
		mSpinAnimator.cancel();
	}
	
	/**
	 * 启动旋转动画
	 */
	public void startSpinAnimator() {
		// Animates View.setRotation from 0 to -360, one counterclockwise turn per 3000 ms,
		// repeating forever at constant speed. Each call builds a fresh animator and replaces the
		// reference to the previous one.
		mSpinAnimator=ObjectAnimator.ofFloat(this, "rotation", 0f,-360f);
		mSpinAnimator.setDuration(3000);
		mSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mSpinAnimator.setInterpolator(new LinearInterpolator());
		
		mSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The value is the current rotation in degrees, between 0 and -360.
				float spinDegrees=(Float) animation.getAnimatedValue();
				
				if(mSpinListener!=null)
				{
					mSpinListener.onSpinDegreesChanged(spinDegrees);
				}
				
			}
		});
		mSpinAnimator.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				super.onAnimationRepeat(animation);
				if(mRepeatListener!=null){
					mRepeatListener.onRepeate();
				}
			}
			
		});
		
		mSpinAnimator.start();
	}
	/**
	 * 停止旋转动画
	 */
	public void stopSpinAnimator() {
		// The null check lets this run before startSpinAnimator has ever been called.
		if(mSpinAnimator!=null)
		{
			mSpinAnimator.end();
		}
		
	}
	
	/**
	 * 设置旋转动画监听器
	 * @param spinListener
	 */
	public void setSpinListener(SpinListener spinListener) {
		this.mSpinListener=spinListener;
	}
	/**
	 * 获取旋转动画监听器
	 * @return
	 */
	public SpinListener getSpinListener() {
		return mSpinListener;
	}
	
	/**
	 * 设置动画重复播放监听器
	 * @param listener
	 */
	public void setOnRepeateListener(OnRepeateListener listener) {
		this.mRepeatListener=listener;
	}
	/**
	 * 动画重复播放监听器
	 *
	 */
	public interface OnRepeateListener {
		/**
		 * 动画已经开始重复播放
		 */
		public void onRepeate();
	}
	
	/**
	 * 旋转动画监听器
	 *
	 */
	public interface SpinListener {
		/**
		 * 动画旋转的角度改变
		 * @param newDegreese
		 */
		public void onSpinDegreesChanged(float newDegreese);
	}

}
