package com.weldanix.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldanix.app.tools.DensityUtils;

/**
 * An ImageView whose content and background are clipped to a rectangle with rounded corners.
 */
public class SelectableRoundedImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private float radiusX;
	private float radiusY;

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The corner radii in dp, horizontal and vertical. */
	public void setCornerRadius(float radiusXDp, float radiusYDp) {
		radiusX = DensityUtils.dip2px(getContext(), radiusXDp);
		radiusY = DensityUtils.dip2px(getContext(), radiusYDp);
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		if (radiusX <= 0 && radiusY <= 0) {
			super.draw(canvas);
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
