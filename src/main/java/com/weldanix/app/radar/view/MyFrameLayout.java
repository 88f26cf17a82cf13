/*
 * Frame layout that draws a bitmap from the cat_test resource at (100, 100), rotated by mDirection
 * degrees about the layout's centre. The constructor loads the bitmap and records the screen size
 * in pixels. init adds a 48 by 48 CircleImageView inside a child frame layout, which
 * setUpAnimLayout creates on first use.
 */
package com.weldanix.app.radar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.weldanix.app.R;
import com.weldanix.app.weight.CircleImageView;

public class MyFrameLayout extends FrameLayout {

	
	private float mDirection = 0;
	private FrameLayout mAnimLayout;
	Bitmap	bitmap;
	private boolean once;
	
	public MyFrameLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public MyFrameLayout(Context context) {
		this(context,null);
	}
	int width = 0;
	int height = 0;
	@SuppressWarnings("deprecation")
	public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context,attrs,defStyleAttr);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		bitmap = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources() ,R.drawable.cat_test));
		
	}
	private void init(){
		setUpAnimLayout();
		
		CircleImageView imageView = new CircleImageView(getContext());
		imageView.setImageResource(R.drawable.cat_test);
		// These sizes are in pixels, not dp, so the image is physically smaller on denser screens.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(48, 48);
		imageView.setLayoutParams(lp);
		mAnimLayout.addView(imageView);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		once = true;
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// The save and restore around the rotation keep it from affecting later drawing on the
		// same canvas.
		canvas.rotate(mDirection , getWidth() / 2 , getHeight() / 2);
		
		canvas.drawBitmap(bitmap, 100,100, mPaint);
		canvas.restore();
		
	}
	private void setUpAnimLayout() {
		// The guard keeps repeated calls from adding a second child frame.
		if (mAnimLayout == null) {
			mAnimLayout = new FrameLayout(getContext());
			addView(mAnimLayout);
		}
	}
	
	
	
	
	
}
