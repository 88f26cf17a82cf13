/*
 * A clickable, focusable compound button inflated from a layout that holds a text view and two
 * icon views, of which setImgVisible shows one. It keeps its own checked flag for Checkable.
 * setChecked refreshes the drawable state, and onCreateDrawableState then adds state_checked, so a
 * selector background can draw the checked look. Text and image calls pass straight through to the
 * child views.
 */
package com.weldanix.app.weight;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.tools.FontUtils;

public final class ImageTextButton extends RelativeLayout implements Checkable {

  private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

  private TextView textView;
  private ImageView iconView;
  private ImageView secondIconView;
  private boolean checked;
  /**
   * Becomes true on the first real change of checked and is never reset here.
   */
  private boolean checkedChanged;
  private ImageTextButtonListener checkedChangeListener;

  public ImageTextButton(final Context context) {
    // Passes a null AttributeSet, so this constructor reads no XML attributes.
    super(context, null);
    // attachToRoot true adds the layout's views as children of this RelativeLayout.
    LayoutInflater.from(context).inflate(R.layout.image_text_button_layout, this, true);
    iconView = (ImageView)this.findViewById(R.id.imgview);
    secondIconView = (ImageView)this.findViewById(R.id.imgview2);
    this.textView = (TextView)this.findViewById(R.id.textview);

    FontUtils.setTextFont(context, this.textView);
    // Lets the whole button take clicks and focus as one view.
    this.setClickable(true);
    this.setFocusable(true);
  }

  public final void setImgResource(final int resource) {
    iconView.setImageResource(resource);
  }

  public final void setImgVisible(final int type) {
    // A type of 1 shows the first icon and hides the second. Any other value, such as 0 or 2,
    // shows the second icon instead. GONE frees the hidden icon's space.
    if (type == 1) {
      iconView.setVisibility(VISIBLE);
      secondIconView.setVisibility(GONE);
    } else {
      secondIconView.setVisibility(VISIBLE);
      iconView.setVisibility(GONE);
    }
  }

  public final void setText(final String text) {
    this.textView.setText(text);
  }

  public final String getText() {
    return this.textView.getText().toString();
  }

  public final void setTextColor(final int textColor) {
    this.textView.setTextColor(textColor);
  }

  public final void setTextSize(final float textSize) {
    this.textView.setTextSize(textSize);
  }

  @Override
  public final void setChecked(final boolean checked) {
    // An equal value does nothing, so setting the same state twice causes no redraw.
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

  @Override
  public final void toggle() {
    this.setChecked(!this.checked);
  }

  final void setOnCheckedChangeWidgetListener(final ImageTextButton.ImageTextButtonListener listener) {
    this.checkedChangeListener = listener;
  }

  public interface ImageTextButtonListener {
  }

}
