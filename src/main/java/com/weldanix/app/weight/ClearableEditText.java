/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text. Releasing a touch over that icon empties the field. The focus and text-change
 * callbacks both go through setClearIconVisible, which swaps only the right drawable and keeps the
 * other three.
 */
package com.weldanix.app.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.weldanix.app.R;

public class ClearableEditText extends EditText implements TextWatcher, View.OnFocusChangeListener 
{

	private Drawable clearIcon;
	private boolean hasFocus;
	
	public ClearableEditText(Context context) 
	{
		this(context, null);
	}
	public ClearableEditText(Context context, AttributeSet attrs) 
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}
	public ClearableEditText(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
		
		// Slot 2 is the right drawable; one set in XML is reused, otherwise a default icon is
		// loaded.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null)
		{
			clearIcon = getResources().getDrawable(R.drawable.icon_close);
		}
		// Bounds must be set because setCompoundDrawables draws with the drawable's existing
		// bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Checks the current right drawable, so taps do nothing while the icon is hidden.
			if (getCompoundDrawables()[2] != null) 
			{
				// The hit area is the horizontal strip holding the icon, between the total and
				// plain right padding; the vertical position is not checked.
				boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
						(event.getX() < (getWidth() - getPaddingRight()));
				
				if (isInnerWidth) 
				{
					setText("");
				}			
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		// Kept so that onTextChanged can tell whether to show the icon.
		this.hasFocus = hasFocus;
		if (hasFocus) 
		{
			setClearIconVisible(getText().length() > 0);
		}
		else 
		{
			setClearIconVisible(false);
		}
	}
	
	protected void setClearIconVisible(boolean visible)
	{
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Text set while the field is unfocused does not show the icon.
		if (hasFocus)
		{
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
		
	}

}
