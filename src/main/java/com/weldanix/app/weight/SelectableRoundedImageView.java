package com.weldanix.app.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldanix.app.tools.DensityUtils;

/**
 * An ImageView whose content and background are clipped to a rectangle with rounded corners;
 * each corner has its own radius.
 */
public class SelectableRoundedImageView extends ImageView {

	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	/** x and y radius of the left-top, right-top, right-bottom and left-bottom corners, in pixels. */
	private final float[] radii = new float[8];

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Every corner gets the horizontal radius radiusXDp and the vertical radius radiusYDp (in dp). */
	public void setCornerRadius(float radiusXDp, float radiusYDp) {
		float rx = DensityUtils.dip2px(getContext(), radiusXDp);
		float ry = DensityUtils.dip2px(getContext(), radiusYDp);
		for (int i = 0; i < 8; i += 2) {
			radii[i] = rx;
			radii[i + 1] = ry;
		}
		invalidate();
	}

	/** The radius of each corner in dp; 0 leaves that corner square. */
	public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
		setCorner(0, leftTop);
		setCorner(1, rightTop);
		setCorner(2, rightBottom);
		setCorner(3, leftBottom);
		invalidate();
	}

	private void setCorner(int corner, float dp) {
		float px = DensityUtils.dip2px(getContext(), dp);
		radii[corner * 2] = px;
		radii[corner * 2 + 1] = px;
	}

	@Override
	public void draw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
