/*
 * A checkable RelativeLayout that inflates custom_button into itself and shows a main label and a
 * number label. The checked state lives in mChecked: setChecked refreshes the drawable state, so
 * onCreateDrawableState can add state_checked for a selector background, then notifies a public
 * listener and a package-level widget listener. The type given to the programmatic constructor
 * decides whether the number label is shown.
 */
package com.weldanix.app.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.tools.FontUtils;

public class CustomButton extends RelativeLayout implements
		Checkable {
	private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
	private boolean mChecked;
	/**
	 * True while listeners are being called, so a setChecked made from inside a listener updates
	 * the state without starting a nested round of callbacks.
	 */
	private boolean mBroadcasting;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private OnCheckedChangeListener mOnCheckedChangeWidgetListener;
	private TextView textView;
	
	private TextView mNumText;
	
	/**
	 * Read by setNumVisible: zero hides the number label and any other value shows it; only the
	 * type constructor assigns it.
	 */
	private int mType;

	/**
	 * Interface definition for a callback to be invoked when the checked state
	 * of a compound button changed.
	 */
	public interface OnCheckedChangeListener {
		/**
		 * Called when the checked state of a compound button has changed.
		 * 
		 * @param buttonView
		 *            The compound button view whose state has changed.
		 * @param isChecked
		 *            The new checked state of buttonView.
		 */
		void onCheckedChanged(CustomButton buttonView, boolean isChecked);
	}

	public CustomButton(Context context, int type) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.custom_button, this, true);
		textView = (TextView) findViewById(R.id.textview);
		
		mNumText = (TextView) findViewById(R.id.num_text);
		
		FontUtils.setTextFont(context, textView,mNumText);
		
		mType = type;
		setClickable(true);
		setFocusable(true);
		// Must run after mType is assigned, because it reads it.
		setNumVisible();
	}
	
	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.custom_button, this, true);
		textView = (TextView) findViewById(R.id.textview);
		mNumText = (TextView) findViewById(R.id.num_text);
	}
	
	public void setNumVisible(){
		if(mType == 0){
			// INVISIBLE rather than GONE keeps the label's space in the layout.
			mNumText.setVisibility(View.INVISIBLE);
		}else{
			mNumText.setVisibility(View.VISIBLE);
		}
	}

	public void setText(String str) {
		textView.setText(str);
	}
	
	public void setTextNum(String str){
		mNumText.setText(str);
	}
	
	public void setTextColor(int color){
		textView.setTextColor(color);
	}
	
	public void setTextSize(float size){
		textView.setTextSize(size);
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the same value again does nothing, so no listener fires.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
			// Example: a listener that calls setChecked(false) while true is being broadcast flips
			// mChecked and the drawable, but no callback runs for that change, and the widget
			// listener then receives false.
			if (!mBroadcasting) {
				mBroadcasting = true;
				if (mOnCheckedChangeListener != null) {
					mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
				}
				if (mOnCheckedChangeWidgetListener != null) {
					mOnCheckedChangeWidgetListener.onCheckedChanged(this,
							mChecked);
				}
				mBroadcasting = false;
			}
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Adds the checked state, so a checked-state selector background shows it.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mChecked) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
	
	public String getText(){
		return textView.getText().toString();
	}
	
	public String getNumText(){
		return mNumText.getText().toString();
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * Package-private, and always called after the public listener.
	 */
	void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeWidgetListener = listener;
	}

}
