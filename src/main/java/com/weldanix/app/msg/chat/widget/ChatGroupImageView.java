/*
 * An ImageView subclass that adds no behaviour: each of its four constructors passes its arguments
 * straight to the matching ImageView constructor, so layouts or code can name it as its own view
 * type.
 */
package com.weldanix.app.msg.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ChatGroupImageView extends ImageView{
	public ChatGroupImageView(Context context) {
		super(context);
	}

	public ChatGroupImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatGroupImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatGroupImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
