/*
 * A TextView that always reports itself as focused, so a single-line text set to marquee
 * ellipsizing keeps scrolling even when another view holds the real focus.
 */
package com.weldanix.app.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView实现跑马灯效果
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context) {
        super(context);
    }

    /**
     * 返回true，模拟获取焦点
     */
    @Override
    public boolean isFocused() {
        return true;
    }


}
