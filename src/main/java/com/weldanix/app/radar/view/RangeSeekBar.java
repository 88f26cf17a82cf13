package com.weldanix.app.radar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.weldanix.app.R;
import com.weldanix.app.tools.DimenUtils;

import java.math.BigDecimal;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 *
 * @param <T> The Number type of the range
 */
public class RangeSeekBar<T extends Number> extends ImageView {
	/**
	 * The defaults are Integer, so without attributes every value this widget returns is an
	 * Integer.
	 */
	public static final Integer DEFAULT_MIN = 0;
	public static final Integer DEFAULT_MAX = 100;
	public static final int SELECTED_COLOR = Color.argb(0xff, 68, 127, 165);

	private T absoluteMin;
	private T absoluteMax;
	private double absoluteMinValuePrim;
	private double absoluteMaxValuePrim;
	/**
	 * Selected ends are stored as fractions of the full range. The setters keep 0 <= min <= max <=
	 * 1.
	 */
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	private Thumb pressedThumb = null;
	private boolean notifyWhileDragging = false;
	private OnRangeSeekBarChangeListener<T> listener;

	private float padding;
	private float trackLeft;
	private RectF trackRect;
	private boolean hideMin;
	private int labelSize;
	private int labelMargin;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bitmap thumbNormal = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
	private final Bitmap thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
	private final Bitmap thumbDisabled = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_disabled);
	private final float thumbWidth = thumbNormal.getWidth();
	private final float halfThumbWidth = 0.5f * thumbWidth;
	private final float halfThumbHeight = 0.5f * thumbNormal.getHeight();

	private int thumbTop;

	private NumberType numberType;

	private final int dragScale = 1;

	/**
	 * Whether the touch interaction is in progress.
	 */
	private boolean isDragging;

	/**
	 * On touch, records the x of the touch, cached for performance.
	 */
	private float touchDownX;

	/**
	 * On touch, p the id of the pointer that triggered the touch.
	 */
	private int activePointerId = 255;

	private int touchSlop;

    public RangeSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

	/**
	 * Obtains the number at the given index when given a set of typed values.
	 *
	 * @param values A packed array of typed values.
	 * @param number The index of the value to read.
	 * @return A Number.
	 */
	private static Number readNumber(final TypedArray values, final int number, final int defaultValue) {
		final TypedValue type = values.peekValue(number);

		// A float attribute gives a Float and any other type gives an Integer. An absent attribute
		// gives the default. This boxed type decides numberType and so the class of every returned
		// value.
		return null == type ? Integer.valueOf(defaultValue) : type.type == TypedValue.TYPE_FLOAT ? (Number) Float.valueOf(values.getFloat(number, defaultValue)) : Integer.valueOf(values.getInteger(number, defaultValue));
	}

	@SuppressWarnings("unchecked")
	private void init(final Context context, final AttributeSet attrs) {
		// Without attributes the range is 0 to 100.
		if (null == attrs) {
			absoluteMin = (T) DEFAULT_MIN;
			absoluteMax = (T) DEFAULT_MAX;
			refreshValues();
		} else {
			final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, 0, 0);
			// Attribute indices 0, 1 and 2 are read as absolute min, absolute max and hideMin.
			setRangeValues((T) readNumber(attributes, 0, DEFAULT_MIN), (T) readNumber(attributes, 1, DEFAULT_MAX));
			hideMin = attributes.getBoolean(2, false);
			// The TypedArray must not be read after recycle, so every value is taken first.
			attributes.recycle();
		}
		refreshValues();

		padding = DimenUtils.dpToPx(context, 8);
		labelSize = DimenUtils.dpToPx(context, 14);
		labelMargin = DimenUtils.dpToPx(context, 8);
		// The thumb sits below a label row. In dp that is 14 + 8 + 8 = 30.
		thumbTop = labelSize + DimenUtils.dpToPx(context, 8) + labelMargin;

		final float trackHeight = DimenUtils.dpToPx(context, 1);
		// getWidth() is still 0 here and trackLeft is 0, so only top and bottom matter. onDraw
		// resets left and right every time. The track is 1 dp tall and centred on the thumb's
		// middle.
		trackRect = new RectF(trackLeft, thumbTop + halfThumbHeight - trackHeight / 2f, getWidth() - trackLeft, thumbTop + halfThumbHeight + trackHeight / 2f);
		setFocusable(true);
		setFocusableInTouchMode(true);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public final void setRangeValues(final T emin, final T emax) {
		absoluteMin = emin;
		absoluteMax = emax;
		refreshValues();
	}

	private void refreshValues() {
		// The bounds are cached as doubles for the conversions. numberType follows the class of
		// the minimum, and forNumber throws for any Number class it does not list.
		absoluteMinValuePrim = absoluteMin.doubleValue();
		absoluteMaxValuePrim = absoluteMax.doubleValue();
		numberType = NumberType.forNumber(absoluteMin);
	}

	/**
	 * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
	 */
	public void setNotifyWhileDragging(final boolean flag) {
		notifyWhileDragging = flag;
	}

	/**
	 * Returns the absolute minimum value of the range that has been set at construction time.
	 *
	 * @return The absolute minimum value of the range.
	 */
	public T getAbsoluteMinValue() {
		return absoluteMin;
	}

	/**
	 * Returns the absolute maximum value of the range that has been set at construction time.
	 *
	 * @return The absolute maximum value of the range.
	 */
	public T getAbsoluteMaxValue() {
		return absoluteMax;
	}

	/**
	 * Returns the currently selected min value.
	 *
	 * @return The currently selected min value.
	 */
	public T getSelectedMinValue() {
		return valueFromNormalized(normalizedMinValue);
	}

	/**
	 * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
	 *
	 * @param value The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
	 */
	public void setSelectedMinValue(final T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
		if (0d == absoluteMaxValuePrim - absoluteMinValuePrim) {
			setNormalizedMinValue(0d);
		} else {
			setNormalizedMinValue(normalizeValue(value));
		}
	}

	/**
	 * Returns the currently selected max value.
	 *
	 * @return The currently selected max value.
	 */
	public T getSelectedMaxValue() {
		return valueFromNormalized(normalizedMaxValue);
	}

	/**
	 * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
	 *
	 * @param value The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
	 */
	public void setSelectedMaxValue(final T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
		if (0d == absoluteMaxValuePrim - absoluteMinValuePrim) {
			setNormalizedMaxValue(1d);
		} else {
			setNormalizedMaxValue(normalizeValue(value));
		}
	}

	/**
	 * This sets the max like setSelectedMaxValue, then reports both selected ends to the
	 * listener.
	 */
	public void setSelectedChangedValue(final T value) {
		if (0d == absoluteMaxValuePrim - absoluteMinValuePrim) {
			setNormalizedMaxValue(1d);
		} else {
			setNormalizedMaxValue(normalizeValue(value));
		}
		if (listener != null) {
			getSelectedMinValue();
			listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}

	/**
	 * Registers given listener callback to notify about changed selected values.
	 *
	 * @param listener The listener to notify about changed selected values.
	 */
	public void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}


	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// On ACTION_DOWN the last pointer is the only one.
			activePointerId = event.getPointerId(event.getPointerCount() - 1);
			touchDownX = event.getX(event.findPointerIndex(activePointerId));
			final boolean pressedMin = isNearThumb(touchDownX, normalizedMinValue);
			final boolean pressedMax = isNearThumb(touchDownX, normalizedMaxValue);
			// When both thumbs are in reach, a touch in the right half picks MIN and one in the
			// left half picks MAX. A pair stuck at either end can then still be pulled apart.
			if (pressedMin && pressedMax) {
				pressedThumb = touchDownX / getWidth() > 0.5f ? Thumb.MIN : Thumb.MAX;
			} else if (pressedMin) {
				pressedThumb = Thumb.MIN;
			} else if (pressedMax) {
				pressedThumb = Thumb.MAX;
			} else {
				pressedThumb = null;
			}
			if (null == pressedThumb) {
				// A touch away from both thumbs gets ImageView handling, and that result is
				// returned instead of true.
				return super.onTouchEvent(event);
			}
			setPressed(true);
			invalidate();
			isDragging = true;
			onDragEvent(event);
			// This keeps a scrolling parent from taking over the drag.
			requestParentNoIntercept();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves with no pressed thumb change nothing.
			if (null != pressedThumb) {
				if (isDragging) {
					onDragEvent(event);
				} else {
					// start dragging once the pointer moved beyond the touch slop
					final float x = event.getX(event.findPointerIndex(activePointerId));
					final float dx = x - touchDownX;
					// Below touchSlop a move is treated as jitter, not a drag.
					if (Math.abs(dx) > touchSlop) {
						setPressed(true);
						invalidate();
						isDragging = true;
						onDragEvent(event);
						requestParentNoIntercept();
					}
				}

				if (notifyWhileDragging && null != listener) {
					getSelectedMinValue();
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				onDragEvent(event);
				isDragging = false;
				setPressed(false);
			} else {
				// drag
				isDragging = true;
				onDragEvent(event);
				isDragging = false;
			}
			// Clearing the pressed thumb makes both thumbs draw unpressed again.
			pressedThumb = null;
			invalidate();
			// The final max is reported on every lift, whether or not it changed.
			if (listener != null) {
				getSelectedMinValue();
				listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			final int index = event.getPointerCount() - 1;
			touchDownX = event.getX(index);
			activePointerId = event.getPointerId(index);
			invalidate();
		}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The index of the pointer that went up is held in the action's pointer-index bits.
			final int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(index);

			if (pointerId == activePointerId) {
				// Pick a new pointer to pick up the slack.
				final int newPointerIndex = 0 == index ? 1 : 0;
				touchDownX = event.getX(newPointerIndex);
				activePointerId = event.getPointerId(newPointerIndex);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				isDragging = false;
				setPressed(false);
			}
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	private final void onDragEvent(final MotionEvent event) {
		final float mouseX = event.getX(event.findPointerIndex(activePointerId));

		// With hideMin set, the min thumb is never drawn and pressing where it would be moves
		// nothing.
		if (Thumb.MIN.equals(pressedThumb) && !hideMin) {
			setNormalizedMinValue(screenToNormalized(mouseX));
		} else if (Thumb.MAX.equals(pressedThumb)) {
			setNormalizedMaxValue(screenToNormalized(mouseX));
		}
	}

	/**
	 * Tries to claim the user's drag motion, and requests disallowing any ancestors from stealing events in the drag.
	 */
	private void requestParentNoIntercept() {
		if (null != getParent()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Width is 200 px when unspecified; otherwise it is the offered size, even under AT_MOST.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}

		// Height is the thumb bitmap plus 30 dp. It shrinks to the parent's limit but never grows
		// past it.
		int height = thumbNormal.getHeight() + DimenUtils.dpToPx(getContext(), 30);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Draws the widget on the given canvas.
	 */
	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		paint.setTextSize(labelSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);

		final String minLabel = getContext().getString(R.string.min_label);
		final String maxLabel = getContext().getString(R.string.max_label);
		// Both labels reserve the wider label's width, so the track is inset equally on both
		// sides.
		final float labelWidth = Math.max(paint.measureText(minLabel), paint.measureText(maxLabel));
		// The baseline is a third of the text size below the thumb's middle, roughly centring the
		// text on the thumb.
		float labelTop = thumbTop + halfThumbHeight + labelSize / 3;
		canvas.drawText(minLabel, 0, labelTop, paint);
		canvas.drawText(maxLabel, getWidth() - labelWidth, labelTop, paint);
		// trackLeft is set only here. Screen and touch mapping depend on a draw having happened
		// first.
		trackLeft = padding + labelWidth + halfThumbWidth;
		trackRect.left = trackLeft;
		trackRect.right = getWidth() - trackLeft;
		canvas.drawRect(trackRect, paint);

		// draw selected range and thumbs
		final boolean noLimits = getSelectedMinValue().equals(getAbsoluteMinValue()) && getSelectedMaxValue().equals(getAbsoluteMaxValue());
		// Selected ends equal to the absolute limits mean no filter. The range is then drawn grey
		// and the thumbs use the disabled bitmap.
		int color = noLimits ? 0xffb5b5b5 : SELECTED_COLOR;
		// draw seek bar active range line
		trackRect.left = normalizedToScreen(normalizedMinValue);
		trackRect.right = normalizedToScreen(normalizedMaxValue);
		paint.setColor(color);
		canvas.drawRect(trackRect, paint);

		// draw minimum thumb (if shown)
		if (!hideMin)
			drawThumb(normalizedToScreen(normalizedMinValue), pressedThumb == Thumb.MIN, canvas, noLimits);
		// draw maximum thumb
		drawThumb(normalizedToScreen(normalizedMaxValue), pressedThumb == Thumb.MAX, canvas, noLimits);

		// draw seek bar labels
		if (!noLimits) {
			paint.setTextSize(labelSize);
			paint.setColor(Color.TRANSPARENT);
			final int labelPadding = DimenUtils.dpToPx(getContext(), 3);
			final String minStr = String.valueOf(getSelectedMinValue());
			final String maxStr = String.valueOf(getSelectedMaxValue());
			float minWidth = labelPadding + paint.measureText(minStr);
			float maxWidth = labelPadding + paint.measureText(maxStr);
			if (!hideMin)
				canvas.drawText(minStr, normalizedToScreen(normalizedMinValue) - 0.5f * minWidth, labelMargin + labelSize, paint);
			canvas.drawText(maxStr, normalizedToScreen(normalizedMaxValue) - 0.5f * maxWidth, labelMargin + labelSize, paint);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		// Only normalized positions are saved. The absolute range comes back from attributes or
		// setValues.
		bundle.putDouble("MIN", normalizedMinValue);
		bundle.putDouble("MAX", normalizedMaxValue);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(final Parcelable parcel) {
		// The cast expects the Bundle built in onSaveInstanceState.
		final Bundle bundle = (Bundle) parcel;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		normalizedMinValue = bundle.getDouble("MIN");
		normalizedMaxValue = bundle.getDouble("MAX");
	}

    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas, boolean areSelectedValuesDefault) {
        // The disabled bitmap takes precedence over the pressed one.
        Bitmap drawThumb = areSelectedValuesDefault ? thumbDisabled : (pressed ? thumbPressed : thumbNormal);
        canvas.drawBitmap(drawThumb, screenCoord - halfThumbWidth, thumbTop, paint);
    }

	/**
	 * Decides whether the given x-coordinate touches the thumb at the given normalized position.
	 *
	 * @param touchX The x-coordinate of a touch event in screen space.
	 * @return True if the thumb is touched.
	 */
	private boolean isNearThumb(final float touchX, final double normalizedThumbValue) {
		// The hit area is the thumb's width centred on it; a 40 px thumb accepts ±20 px.
		return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= halfThumbWidth;
	}

	/**
	 * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View will get invalidated when calling this method.
	 *
	 * @param value The new normalized min value to set.
	 */
	private void setNormalizedMinValue(final double value) {
		// This clamps to [0, max], so the min thumb stops at the max thumb.
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
		invalidate();
	}

	/**
	 * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1. The View will get invalidated when calling this method.
	 *
	 * @param value The new normalized max value to set.
	 */
	private void setNormalizedMaxValue(final double value) {
		// This clamps to [min, 1], so the max thumb stops at the min thumb.
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
		invalidate();
	}

	/**
	 * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
	 *
	 * @param normalized Normalized value
	 * @return Corresponding value as a Number object
	 */
	@SuppressWarnings("unchecked")
	private T valueFromNormalized(final double normalized) {
		final double methodReturn = absoluteMinValuePrim + (absoluteMaxValuePrim - absoluteMinValuePrim) * normalized;
		Number ret = null;
		final NumberType sReturn = numberType;
		// Values round to two decimals: 42.567 × 100 = 4256.7, which rounds to 4257, giving 42.57.
		// Integer types then truncate that to 42.
		final double rounded = Math.round(methodReturn * 100) / 100d;
		switch (sReturn) {
		case LONG:
			ret = (long) rounded;
			break;
		case DOUBLE:
			ret = rounded;
			break;
		case INTEGER:
			ret = (int) rounded;
			break;
		case FLOAT:
			ret = (float) rounded;
			break;
		case SHORT:
			// SHORT and BYTE narrow through int, so values outside their range wrap.
			ret = (short) (int) rounded;
			break;
		case BYTE:
			ret = (byte) (int) rounded;
			break;
		case BIG_DECIMAL:
			ret = BigDecimal.valueOf(rounded);
			break;
		default:
			throw new InstantiationError("can't convert " + sReturn + " to a Number object");
		}

		return (T) ret;
	}

	/**
	 * Converts the given Number value to a normalized double.
	 *
	 * @param value The Number value to normalize.
	 * @return The normalized double.
	 */
	private double normalizeValue(final T value) {
		// A zero-width range maps every value to 0.
		return 0d != absoluteMaxValuePrim - absoluteMinValuePrim ? (value.doubleValue() - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim) : 0d;
	}

	/**
	 * Converts a normalized value into screen space.
	 *
	 * @param normalizedCoord The normalized value to convert.
	 * @return The converted value in screen space.
	 */
	private float normalizedToScreen(final double normalizedCoord) {
		// With width 300 and trackLeft 50, 0 maps to 50, 0.5 to 150 and 1 to 250.
		return (float) (trackLeft + normalizedCoord * (getWidth() - 2 * trackLeft));
	}

	/**
	 * Converts screen space x-coordinates into normalized values.
	 *
	 * @param screenCoord The x-coordinate in screen space to convert.
	 * @return The normalized value.
	 */
	private double screenToNormalized(final float screenCoord) {
		final int width = getWidth();
		if (width <= 2 * trackLeft) {
			// prevent division by zero, simply return 0.
			return 0d;
		} else {
			final double result = (screenCoord - trackLeft) / (width - 2 * trackLeft);
			// Touches beyond the track ends pin to 0 or 1.
			return Math.min(1d, Math.max(0d, result));
		}
	}

	/**
	 * Thumb constants (min and max).
	 */
	private enum Thumb {
		MIN, MAX
	}

	/**
	 * Utility enumeration used to convert between Numbers and doubles.
	 */
	private enum NumberType {
		LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

		/**
		 * A null value matches no type and throws NullPointerException at getClass, not
		 * IllegalArgumentException.
		 */
		public static <E extends Number> NumberType forNumber(final E value) throws IllegalArgumentException {
			if (value instanceof Long) {
				return LONG;
			}
			if (value instanceof Double) {
				return DOUBLE;
			}
			if (value instanceof Integer) {
				return INTEGER;
			}
			if (value instanceof Float) {
				return FLOAT;
			}
			if (value instanceof Short) {
				return SHORT;
			}
			if (value instanceof Byte) {
				return BYTE;
			}
			if (value instanceof BigDecimal) {
				return BIG_DECIMAL;
			}
			throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
		}

	}

	public interface OnRangeSeekBarChangeListener<T> {
		/**
		 * Both selected ends are passed.
		 */
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

}
