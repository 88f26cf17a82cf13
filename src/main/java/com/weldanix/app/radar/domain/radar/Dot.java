/*
 * A square ImageView drawn as a radar marker. It shows either a filled circle in the dot color or
 * a picture, plus an optional round badge with text at its top-right corner. The constructor reads
 * styled attributes into five paints. Each color setter stores the ColorStateList, copies its
 * default color into the matching paint, and invalidates. Every image or background setter flags
 * the view as having a picture, and onDraw uses that flag to choose between drawing circles and
 * rings or drawing a rectangular border when selected. The view never takes touch, click or focus.
 */
package com.weldanix.app.radar.domain.radar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.weldanix.app.R;
import com.weldanix.app.radar.domain.Info;

/**
 * 界面对象
 * ImageView，绘制为带消息气泡的圆点
 */
public class Dot extends ImageView {

    /**
     * Position, bearing and distances are only stored for callers; drawing and measuring here
     * never read them.
     */
    private double latitude, longitude, mBearing;
    private double mUserDistance, mDistance;                //用户距离
    private Info mUserProfile;                          //用户信息
    /**
     * These flags are only stored; onTouchEvent returns false whatever they hold.
     */
    private boolean mZoomEnabled, mUserInteractionEnabled;

    /**
     * Set true by every image or background setter; onDraw uses it to choose between the colored
     * circle with rings and the picture with a rectangle border.
     */
    private boolean mWithPicture;                       //带有用户头像
    private boolean mShowBadge = true;                  //展示消息数量
    private boolean mSelected = false;                  //被选中的环
    private Rect mNewRect, mWithPictureWhenSelectedBorderRect;
    /**
     * Index 0 fills the dot, 1 fills the badge, 2 draws the badge text, 3 strokes the selected
     * border, 4 fills the ring between dot and border.
     */
    private Paint[] mPaints;
    private ColorStateList mColor, mBadgeBackgroundColor, mBadgeTextColor,
            mSelectedBorderColor, mWithoutPictureWhenSelectedTransitionColor;
    private CharSequence mBadgeText;
    private float mSelectedBorderWidth;
    private float mWithoutPictureWhenSelectedTransitionWidth;

    /**
     * Turning off click and focus here, together with onTouchEvent returning false, keeps the dot
     * from taking any input. Attributes come from the Dot styleable, with defStyle as the default
     * style.
     */
    public Dot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);

        mNewRect = new Rect();
        mPaints = new Paint[5];

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Dot, defStyle, 0);


        // 默认颜色
        mPaints[0] = new Paint();
        // If dotColor is missing, the fill falls back to transparent, so a dot without a picture
        // stays invisible until setColor is called.
        mPaints[0].setAntiAlias(true);
        mPaints[0].setStyle(Paint.Style.FILL);
        mPaints[0].setStrokeWidth(0);
        mColor = a.getColorStateList(R.styleable.Dot_dotColor);
        if (mColor == null)
            mColor = ColorStateList.valueOf(Color.TRANSPARENT);
        mPaints[0].setColor(mColor.getDefaultColor());


        // 消息气泡背景色 默认白色
        mPaints[1] = new Paint(mPaints[0]);
        // Each later paint is copied from the one before it. It therefore inherits anti-aliasing,
        // FILL style and earlier settings unless it overrides them. The badge background defaults
        // to white.
        mBadgeBackgroundColor = a.getColorStateList(R.styleable.Dot_dotBadgeBackgroundColor);
        if (mBadgeBackgroundColor == null)
            mBadgeBackgroundColor = ColorStateList.valueOf(Color.WHITE);
        mPaints[1].setColor(mBadgeBackgroundColor.getDefaultColor());


        // 消息气泡文字颜色 默认白色
        mPaints[2] = new Paint(mPaints[1]);
        mBadgeText = a.getText(R.styleable.Dot_dotBadgeText);
        mBadgeTextColor = a.getColorStateList(R.styleable.Dot_dotBadgeTextColor);
        if (mBadgeTextColor == null)
            mBadgeTextColor = ColorStateList.valueOf(Color.WHITE);
        mPaints[2].setColor(mBadgeTextColor.getDefaultColor());
        // Without the attribute the text size is 36 px, and this size is also the minimum badge
        // radius in onDraw.
        mPaints[2].setTextSize(a.getDimension(R.styleable.Dot_dotBadgeTextSize, 36));
        mPaints[2].setTextAlign(Paint.Align.CENTER);


        mShowBadge = a.getBoolean(R.styleable.Dot_dotShowBadge, true);


        mSelected = a.getBoolean(R.styleable.Dot_dotSelected, false);                   //是否被选中
        mWithPictureWhenSelectedBorderRect = new Rect();
        // Copied from the text paint and switched to STROKE so it outlines the selection; the
        // width defaults to 2 px.
        mPaints[3] = new Paint(mPaints[2]);
        mSelectedBorderColor = a.getColorStateList(R.styleable.Dot_dotSelectedBorderColor);//边框色 默认白色
        if (mSelectedBorderColor == null)
            mSelectedBorderColor = ColorStateList.valueOf(Color.WHITE);
        mPaints[3].setColor(mSelectedBorderColor.getDefaultColor());
        mPaints[3].setStyle(Paint.Style.STROKE);
        mSelectedBorderWidth = a.getDimension(R.styleable.Dot_dotSelectedBorderWidth, 2);
        mPaints[3].setStrokeWidth(mSelectedBorderWidth);


        // Copied from the stroke paint, so style and stroke width are reset just below; the color
        // defaults to semi-transparent black.
        mPaints[4] = new Paint(mPaints[3]);
        mWithoutPictureWhenSelectedTransitionColor = a.getColorStateList(R.styleable.Dot_dotWithoutPictureWhenSelectedTransitionColor);  //圆环背景色
        if (mWithoutPictureWhenSelectedTransitionColor == null)
            mWithoutPictureWhenSelectedTransitionColor = ColorStateList.valueOf(0x55000000);
        mPaints[4].setColor(mWithoutPictureWhenSelectedTransitionColor.getDefaultColor());
        mPaints[4].setStyle(Paint.Style.FILL);
        mPaints[4].setStrokeWidth(0);
        // Defaults to 10 px. It is used only for circle radii in onDraw, because this paint fills
        // rather than strokes.
        mWithoutPictureWhenSelectedTransitionWidth = a.getDimension(R.styleable.Dot_dotWithoutPictureWhenSelectedTransitionWidth, 10);

        // The TypedArray is released here, so every attribute must be read above this line.
        a.recycle();
    }


    public Dot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public Dot(Context context) {
        this(context, null);
    }


    @SuppressWarnings("deprecation")
    @Override
    public void setBackground(Drawable background) {
        // A background also counts as a picture, so the colored circle and its rings stop being
        // drawn.
        super.setBackground(background);
        setWithPicture(true);
    }


    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        setWithPicture(true);
    }


    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setWithPicture(true);
    }


    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setWithPicture(true);
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setWithPicture(true);
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setWithPicture(true);
    }


    /**
     * 设置Dot背景颜色
     * @param color 背景颜色
     */
    public void setColor(int color) {
        // Calls the superclass setter directly so the picture flag stays as it was, unlike the
        // overridden setImageDrawable.
        super.setImageDrawable(new ColorDrawable());
        mColor = ColorStateList.valueOf(color);
        mPaints[0].setColor(color);
        invalidate();
    }


    /**
     * 设置Dot背景颜色
     * @param color 背景颜色state
     */
    public void setColor(ColorStateList color) {
        super.setImageDrawable(new ColorDrawable());
        mColor = color;
        mPaints[0].setColor(mColor.getDefaultColor());
        invalidate();
    }


    /**
     * 获取Dot背景颜色
     * @return 返回背景颜色state
     */
    public ColorStateList getColor() {
        return mColor;
    }


    /**
     * 设置消息气泡背景色
     * @param color 消息气泡背景颜色
     */
    public void setBadgeBackgroundColor(int color) {
        mBadgeBackgroundColor = ColorStateList.valueOf(color);
        mPaints[1].setColor(color);
        invalidate();
    }


    /**
     * 设置消息气泡背景色
     * @param color 消息气泡背景颜色state
     */
    public void setBadgeBackgroundColor(ColorStateList color) {
        mBadgeBackgroundColor = color;
        mPaints[1].setColor(mBadgeBackgroundColor.getDefaultColor());
        invalidate();
    }


    /**
     * 获取消息气泡背景色
     * @return 消息气泡背景color
     */
    public ColorStateList getBadgeBackgroundColor() {
        return mBadgeBackgroundColor;
    }


    /**
     * 气泡数字
     * @param text 数字
     */
    public void setBadgeText(CharSequence text) {
        mBadgeText = text;
        // The text width sets the badge radius in onDraw, so both layout and redraw are requested.
        requestLayout();
        invalidate();
    }


    /**
     * 气泡数字
     * @param text 文字资源id
     */
    public final void setBadgeText(int text) {
        // The resource id is resolved to text through the view's context.
        setBadgeText(getContext().getResources().getText(text));
    }


    /**
     * 获取气泡数字
     * @return 数字
     */
    public CharSequence getBadgeText() {
        return mBadgeText;
    }


    /**
     * 设置消息气泡文字颜色
     * @param color 消息气泡文字颜色
     */
    public void setBadgeTextColor(int color) {
        mBadgeTextColor = ColorStateList.valueOf(color);
        mPaints[2].setColor(color);
        invalidate();
    }


    /**
     * 设置消息数字文字颜色
     * @param color 消息气泡文字颜色
     */
    public void setBadgeTextColor(ColorStateList color) {
        mBadgeTextColor = color;
        mPaints[2].setColor(mBadgeTextColor.getDefaultColor());
        invalidate();
    }


    /**
     * 获取消息数字文字颜色
     * @return 消息气泡文字color
     */
    public ColorStateList getBadgeTextColor() {
        return mBadgeTextColor;
    }


    /**
     * 设置消息数字文字大小
     * @param size 消息气泡数字大小
     */
    public void setBadgeTextSize(float size) {
        // A plain size is treated as scaled pixels (sp).
        setBadgeTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }


    /**
     * 设置消息数字文字大小
     * @param type 尺寸单位
     * @param size 消息气泡数字大小
     */
    public void setBadgeTextSize(int type, float size) {
        Context context = getContext();
        Resources r;
        // With no context, the system resources supply the display metrics for the unit
        // conversion.
        if (context == null) {
            r = Resources.getSystem();
        } else {
            r = context.getResources();
        }
        float px = TypedValue.applyDimension(type, size, r.getDisplayMetrics());
        // Nothing happens when the converted size equals the current one. For example, 12 sp at
        // scaled density 3 gives 36 px, which equals the default.
        if (px != mPaints[2].getTextSize()) {
            mPaints[2].setTextSize(px);
            requestLayout();
            invalidate();
        }
    }


    /**
     * 获取消息文字大小
     * @return 消息文字大小（像素）
     */
    public float getBadgeTextSize() {
        return mPaints[2].getTextSize();
    }


    public boolean isWithPicture() {
        return mWithPicture;
    }


    /**
     * Only stores the flag and does not invalidate, so the change shows on the next draw.
     */
    public void setWithPicture(boolean withPicture) {
        mWithPicture = withPicture;
    }


    /**
     * 显示消息数
     * @param show 布尔类型
     */
    public void setShowBadge(boolean show) {
        // Redraws only on an actual change.
        if (mShowBadge != show) {
            mShowBadge = show;
            invalidate();
        }
    }


    /**
     * 是否显示消息数
     * @return 是否显示
     */
    public boolean isShowBadge() {
        return mShowBadge;
    }


    @Override
    public boolean isSelected() {
        return mSelected;
    }


    @Override
    public void setSelected(boolean selected) {
        // Keeps its own flag and never calls the View implementation, so the View's selected and
        // drawable state stay unchanged.
        if (mSelected != selected) {
            mSelected = selected;
            invalidate();
        }
    }


    public void setSelectedBorderColor(int color) {
        mSelectedBorderColor = ColorStateList.valueOf(color);
        mPaints[3].setColor(color);
        invalidate();
    }


    public void setSelectedBorderColor(ColorStateList color) {
        mSelectedBorderColor = color;
        mPaints[3].setColor(mSelectedBorderColor.getDefaultColor());
        invalidate();
    }


    public ColorStateList getSelectedBorderColor() {
        return mSelectedBorderColor;
    }


    public float getSelectedBorderWidth() {
        return mSelectedBorderWidth;
    }


    public void setSelectedBorderWidth(float width) {
        // The stroke paint follows the new width, and because the ring footprint changes, layout
        // and redraw are requested.
        if (mSelectedBorderWidth != width) {
            mSelectedBorderWidth = width;
            mPaints[3].setStrokeWidth(mSelectedBorderWidth);
            requestLayout();
            invalidate();
        }
    }


    public void setWithoutPictureWhenSelectedTransitionColor(int color) {
        mWithoutPictureWhenSelectedTransitionColor = ColorStateList.valueOf(color);
        mPaints[4].setColor(color);
        invalidate();
    }


    public void setWithoutPictureWhenSelectedTransitionColor(ColorStateList color) {
        mWithoutPictureWhenSelectedTransitionColor = color;
        mPaints[4].setColor(mWithoutPictureWhenSelectedTransitionColor.getDefaultColor());
        invalidate();
    }


    public ColorStateList getWithoutPictureWhenSelectedTransitionColor() {
        return mWithoutPictureWhenSelectedTransitionColor;
    }


    public float getWithoutPictureWhenSelectedTransitionWidth() {
        return mWithoutPictureWhenSelectedTransitionWidth;
    }


    public void setWithoutPictureWhenSelectedTransitionWidth(float width) {
        // No paint needs updating, since this width only enters radii computed in onDraw.
        if (mWithoutPictureWhenSelectedTransitionWidth != width) {
            mWithoutPictureWhenSelectedTransitionWidth = width;
            requestLayout();
            invalidate();
        }
    }

    public double getBearing() {
        return mBearing;
    }

    public void setBearing(double bearing) {
        this.mBearing = bearing;
    }

    public double getUserDistance() {
        return mUserDistance;
    }

    public void setUserDistance(double userDistance) {
        this.mUserDistance = userDistance;
    }

    public double getDistance() {
        return mDistance;
    }

    public void setDistance(double distance) {
        this.mDistance = distance;
    }

    public Info getUserProfile() {
        return mUserProfile;
    }

    public void setUserProfile(Info userProfile) {
        this.mUserProfile = userProfile;
    }

    public boolean isZoomEnabled() {
        return mZoomEnabled;
    }

    public void setmZoomEnabled(boolean mZoomEnabled) {
        this.mZoomEnabled = mZoomEnabled;
    }

    public boolean isUserInteractionEnabled() {
        return mUserInteractionEnabled;
    }

    public void setUserInteractionEnabled(boolean mUserInteractionEnabled) {
        this.mUserInteractionEnabled = mUserInteractionEnabled;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = mPaints[2];
        // The badge radius starts as half the text width plus 8 px. The int cast applies before
        // the division, so a width of 21.6 gives 21/2 + 8 = 18.
        int l = (int) p.measureText(String.valueOf(mBadgeText)) / 2 + 8, il;

        // The radius is at least the text size, so with the default 36 px a short label such as
        // "5" gets radius 36.
        l = (int) Math.max(l, getBadgeTextSize());

        // il 为消息气泡半径
        il = l;

        Rect newRect = mNewRect;
        // The badge and rings extend past the view's bounds, so the clip is widened outward.
        // REPLACE discards the parent's clip so those parts still draw.
        canvas.getClipBounds(newRect);
        if (!mWithPicture) {
            // Without a picture, the margin must also cover the selected rings. By default that is
            // 2 + 10 = 12 px, which the usual badge radius already exceeds.
            l = (int) Math.max(l, mSelectedBorderWidth + mWithoutPictureWhenSelectedTransitionWidth);
            newRect.inset(-l, -l);
            canvas.clipRect(newRect, Region.Op.REPLACE);
            if (mSelected) {
                // 绘制选中边框
                Paint mSelectedBorderPaint = mPaints[3];
                // A stroke is centered on its radius, so adding half the border width puts the
                // border just outside the ring. For example, width 100, ring 10 and border 2 give
                // radius 61, painting from 60 to 62.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        getWidth() / 2 + mWithoutPictureWhenSelectedTransitionWidth + mSelectedBorderWidth / 2.0f,
                        mSelectedBorderPaint);
                // 绘制过渡圆环
                Paint mWithoutPictureWhenSelectedTransitionPaint = mPaints[4];
                // The circles are drawn largest first, so the ring covers the border's inside and
                // the dot covers the ring's center.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        getWidth() / 2 + mWithoutPictureWhenSelectedTransitionWidth,
                        mWithoutPictureWhenSelectedTransitionPaint);
            }

            Paint pt = mPaints[0];
            // The diameter equals the width; onMeasure makes the height equal too, so the circle
            // fits.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, pt);
        } else {
            // With a picture only the badge needs room, so the margin is just the badge radius.
            newRect.inset(-il, -il);
            canvas.clipRect(newRect, Region.Op.REPLACE);
        }

        if (mWithPicture && mSelected) {
            // The rectangle is the padded content area grown by 2 px on each side, so the stroke
            // surrounds the image instead of covering its edge.
            Rect r = mWithPictureWhenSelectedBorderRect;
            getDrawingRect(r);
            r.left += getPaddingLeft();
            r.left -= 2;
            r.top += getPaddingTop();
            r.top -= 2;
            r.right -= getPaddingRight();
            r.right += 2;
            r.bottom -= getPaddingBottom();
            r.bottom += 2;

            Paint pr = mPaints[3];
            canvas.drawRect(r, pr);
        }

        if (mShowBadge) {
            Paint pt = mPaints[1];
            // y is the baseline that centers the text on y = 0. Ascent is negative, so ascent -33
            // and descent 9 give 12.
            int x = getWidth(), y = (int) -((p.descent() + p.ascent()) / 2);
            if (!mSelected) {
                // When unselected, the badge is centered on the top-right corner, and half of it
                // lies outside the view; the widened clip keeps that half visible.
                canvas.drawCircle(x, 0, il, pt);
                // Null text is drawn as an empty string.
                canvas.drawText(mBadgeText == null ? "" : String.valueOf(mBadgeText), x, y, p);
            } else {
                // When selected, the badge moves inward by its radius and the padding, so it sits
                // fully inside the corner within the border.
                canvas.drawCircle(x - il - getPaddingRight(), getPaddingTop() + il, il, pt);
                canvas.drawText(mBadgeText == null ? "" : String.valueOf(mBadgeText), x - il - getPaddingRight(), y + il + getPaddingTop(), p);
            }
        }
    }


    public boolean onTouchEvent(MotionEvent event) {
        // Declines every touch event, so touches reach the views beneath.
        return false;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square from the measured width and ignores the height spec; the centered
        // circles in onDraw rely on this.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
