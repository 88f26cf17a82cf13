/*
 * A frame layout that measures its children normally, then sets both of its own measured sides
 * from the width spec.
 */
package com.weldanix.app.radar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    /**
     * This constructor calls the FrameLayout constructor that takes a style resource, which the
     * platform only provides from API level 21.
     */
    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context) {
        super(context);
    }

    //是宽高比例为1:1
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call runs first so the children get measured; the size it sets for this layout
        // is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = widthMeasureSpec;
        setMeasuredDimension(size, size);
    }
}
