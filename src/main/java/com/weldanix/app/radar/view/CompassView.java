/*
 * An image view that draws its own drawable, rotated by the stored angle in degrees around the
 * view's centre. The drawable is fetched and sized to the view only once, on the first draw.
 */
package com.weldanix.app.radar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @description 罗盘显示
 */
@SuppressLint("NewApi")
public class CompassView extends ImageView {
    private float rotation = 0;
    private Drawable drawable = null;

    public CompassView(final Context context) {
        this(context, null);
    }

    public CompassView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The bounds are taken from the view's size at the first draw, so later size changes do
        // not resize the drawable.
        if (drawable == null) {
            drawable = getDrawable();
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }

        // Saving and restoring the canvas keeps the rotation from carrying over to anything drawn
        // after this view.
        canvas.save();

        // The pivot uses integer division, so a width of 101 pivots at x = 50.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);

        drawable.draw(canvas);

        canvas.restore();
    }

}
