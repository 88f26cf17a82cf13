/*
 * A clickable, focusable label inflated from a layout that holds one text view, with a checked
 * state of its own. setChecked changes the flag and refreshes the drawable state.
 * onCreateDrawableState then adds state_checked, so a selector background can draw the checked
 * look. Text calls pass straight through to the child view.
 */
package com.weldanix.app.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.tools.FontUtils;

public final class LabelButton extends RelativeLayout implements Checkable {

  private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

  private TextView textView;
  private boolean checked;
  /**
   * Becomes true on the first real change of checked and is never reset here.
   */
  private boolean checkedChanged;
  private LabelButtonListener checkedChangeListener;

  public LabelButton(final Context context) {
    // Passes a null AttributeSet, so this constructor reads no XML attributes.
    super(context, null);
    // attachToRoot true adds the layout's views as children of this RelativeLayout.
    LayoutInflater.from(context).inflate(R.layout.custom_label_button, this, true);

    this.textView = (TextView)this.findViewById(R.id.textview);
    FontUtils.setTextFont(context, this.textView);
    this.setClickable(true);
    this.setFocusable(true);
  }

  public final void setText(final String text) {
    this.textView.setText(text);
  }

  public final void setTextColor(final int textColor) {
    this.textView.setTextColor(textColor);
  }

  public final void setTextSize(final float textSize) {
    this.textView.setTextSize(textSize);
  }

  @Override
  public final void setChecked(final boolean checked) {
    // An equal value does nothing, so repeating a state causes no redraw.
    if (this.checked != checked) {
      this.checked = checked;
      this.refreshDrawableState();
      if (!checkedChanged) {
        checkedChanged = true;
      }
    }
  }

  @Override
  public final boolean isChecked() {
    return this.checked;
  }

  @Override
  protected int[] onCreateDrawableState(final int extraSpace) {
    // Adds the checked state, so a checked-state selector background shows it.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (this.checked) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  public final String getText() {
    return this.textView.getText().toString();
  }

  @Override
  public final void toggle() {
    this.setChecked(!this.checked);
  }

  final void setOnCheckedChangeWidgetListener(final LabelButton.LabelButtonListener listener) {
    this.checkedChangeListener = listener;
  }

  public interface LabelButtonListener {
  }
}
