/*
 * Draws an image view's content clipped to a circle or a rounded rectangle by painting that shape
 * with a chosen paint instead of letting ImageView draw the drawable. onMeasure forces a square in
 * circle mode and sets the radius, and onSizeChanged sets the rectangle bounds in round mode. Each
 * onDraw picks a solid-colour paint for the loading state, a missing drawable or a ColorDrawable.
 * Otherwise it rebuilds a bitmap shader from the drawable via updateShader and toBitmap. Corner
 * flags choose which rounded-rect corners drawCorners paints back square, and type and border
 * radius are kept across state saves.
 */
package com.valrevia.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valrevia.sdk.R;
import com.valrevia.sdk.login2.Logger;

public class RoundImageView extends ImageView {


    /**
     * 图片的类型，圆形or圆角
     */
    private int type = TYPE_ROUND;
    /**
     * These values are what the type attribute is read as; setType turns any other value into
     * TYPE_CIRCLE.
     */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * One bit per corner, the same layout setCorners builds with shifts: top-left bit 0 through
     * bottom-right bit 3.
     */
    private static final int CORNER_TOP_LEFT = 1;// 1:00000001
    private static final int CORNER_TOP_RIGHT = 2;// 2:00000010
    private static final int CORNER_BOTTOM_LEFT = 4;// 3:00000100
    private static final int CORNER_BOTTOM_RIGHT = 8;// 4:00001000
    private static final int CORNER_ALL = 15;// 15:00001111

    /**
     * 圆形的半径
     */
    private int radius;

    /**
     * 圆角的大小
     */
    private int borderRadius;


    /**
     * 圆角的显示的 corner 设置
     */
    private int cornerFlags = CORNER_ALL;


    /**
     * 圆形时控件的边长
     */
    private int circleSize;
    /**
     * 绘图的Paint
     */
    private Paint loadingPaint;
    /**
     * Holds the bitmap shader set by updateShader; loadingPaint is used for every solid-colour
     * case.
     */
    private Paint shaderPaint;
    /**
     * 正在加载的颜色值
     */
    private int loadingColor = Color.TRANSPARENT;

    /**
     * 用于加载图片、颜色时的判断条件
     */
    private boolean isLoading = false;

    /**
     * Reassigned at the start of every onDraw, so it never carries a choice over between frames.
     */
    private Paint currentPaint;

    /**
     * Multiplies the space left over after scaling in updateShader: 0 pins the bitmap to the left
     * or top, 0.5 centres it, 1 aligns it to the right or bottom.
     */
    private float horizontalAlign;// 水平方向上的平移比例
    private float verticalAlign;// 垂直方向上的平移比例

    private BitmapShader bitmapShader;

    private Matrix shaderMatrix;

    /**
     * Set only by onSizeChanged in round mode; while it is null, onDraw draws a circle instead.
     */
    private RectF bounds;


    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Creates the paints and matrix before any attributes are read. With null attrs (code-only
     * constructor) the view keeps borderRadius 0, round type and all four corners rounded.
     */
    private void init(Context context, AttributeSet attrs) {
        shaderMatrix = new Matrix();

        shaderPaint = new Paint();

        loadingPaint = new Paint();//显示loading的画笔
        loadingPaint.setAntiAlias(true);
        shaderPaint.setAntiAlias(true);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // Falls back to the dp_4 dimension when the layout gives no borderRadius.
            borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, context.getResources().getDimensionPixelSize(R.dimen.dp_4));
            type = a.getInt(R.styleable.RoundImageView_type, TYPE_ROUND);
            setCorners(
                    a.getBoolean(R.styleable.RoundImageView_cornerTopLeft, true),
                    a.getBoolean(R.styleable.RoundImageView_cornerTopRight, true),
                    a.getBoolean(R.styleable.RoundImageView_cornerBottomLeft, true),
                    a.getBoolean(R.styleable.RoundImageView_cornerBottomRight, true));

            // The TypedArray must be recycled once all attributes have been read.
            a.recycle();
        }
    }

    /**
     * Called on every onDraw for a non-colour drawable and creates a new shader each time. Circle
     * example: circleSize 100 and a 200x300 bitmap give scale 100/200 = 0.5. Round example: a
     * 300x200 view and a 100x100 bitmap give max(3, 2) = 3, so the bitmap covers the whole view.
     */
    private void updateShader() {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        Bitmap bmp = toBitmap(drawable);
        if (bmp == null || bmp.isRecycled()) {
            Logger.INSTANCE.e("RoundImageView", "setUpShader bmp == null: %b" + (bmp == null));
            return;
        }

        bitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Content size without padding is used only for the alignment shift; round-mode scale uses
        // the full view size.
        int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int height = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();

        float scale = 1.0f;

        if (type == TYPE_CIRCLE) {
            int bSize = Math.min(bmp.getWidth(), bmp.getHeight());

            scale = circleSize * 1.0f / bSize;

        } else if (type == TYPE_ROUND) {
            scale = Math.max(this.getWidth() * 1.0f / bmp.getWidth(), this.getHeight() * 1.0f / bmp.getHeight());
        }

        // A nine-patch is already rasterized at view size by toBitmap, so its new shader keeps the
        // default identity matrix.
        if (!(drawable instanceof NinePatchDrawable)) {
            // setScale resets the matrix before postTranslate, so repeated draws don't stack
            // transforms.
            shaderMatrix.setScale(scale, scale);
            float translateY = (height - bmp.getHeight() * scale) * verticalAlign;
            float translateX = (width - bmp.getWidth() * scale) * horizontalAlign;
            shaderMatrix.postTranslate(translateX, translateY);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        shaderPaint.setShader(bitmapShader);
    }

    /**
     * Returns a live BitmapDrawable's own bitmap directly. Otherwise it rasterizes into a new
     * ARGB_8888 bitmap sized by intrinsic size (view size for nine-patches), falling back to the
     * measured size. Returns null if either side is still not positive.
     */
    private Bitmap toBitmap(Drawable drawable) {
        boolean noBmp = false;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            if (bmpDrawable.getBitmap() != null && !bmpDrawable.getBitmap().isRecycled()) {
                return bmpDrawable.getBitmap();
            } else {
                noBmp = true;
            }
        }
        int width = drawable instanceof NinePatchDrawable ? this.getWidth() : drawable.getIntrinsicWidth();
        int height = drawable instanceof NinePatchDrawable ? this.getHeight() : drawable.getIntrinsicHeight();

        if (width <= 0) {
            width = this.getMeasuredWidth();
        }

        if (height <= 0) {
            height = this.getMeasuredHeight();
        }

        if (width <= 0 || height <= 0) {
            return null;
        }

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, width, height);

        // A BitmapDrawable whose bitmap is null or recycled yields a blank bitmap of the right
        // size instead of being drawn.
        if (noBmp) {
            return bmp;
        } else {
            drawable.draw(canvas);
            return bmp;
        }
    }

    /**
     * 为目标Canvas添加上指定角的矩形，用于绘制圆角图片
     */
    private void drawCorners(Canvas target, RectF rect, int corners, int radius, Paint paint) {
        // Marks the corners that should stay square. Example: corners 0b0011 (top two) gives
        // 0b1100, so radius x radius squares are painted over both bottom arcs. The squares are
        // placed from 0, which matches bounds because bounds always starts at the origin.
        int otherCorners = (~corners) & CORNER_ALL;

        // left-top
        if ((otherCorners & CORNER_TOP_LEFT) != 0) {
            target.drawRect(0, 0, radius, radius, paint);
        }

        // right-top
        if ((otherCorners & CORNER_TOP_RIGHT) != 0) {
            target.drawRect(rect.right - radius, 0, rect.right, radius, paint);
        }

        // left-bottom
        if ((otherCorners & CORNER_BOTTOM_LEFT) != 0) {
            target.drawRect(0, rect.bottom - radius, radius, rect.bottom, paint);
        }

        // right-bottom
        if ((otherCorners & CORNER_BOTTOM_RIGHT) != 0) {
            target.drawRect(rect.right - radius, rect.bottom - radius, rect.right, rect.bottom, paint);
        }
    }

    private int booleanToInt(boolean val) {
        return val ? 1 : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 如果是圆形，则强制改变view的宽高一致，以小值为准
         */
        if (type == TYPE_CIRCLE) {
            // Example: a measured 120x80 view becomes 80x80 with radius 40.
            int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleSize = min;
            radius = circleSize / 2;
            setMeasuredDimension(min, min);
        }

    }

    /**
     * Stays in loading mode until one of the image setters below clears the flag.
     */
    public void setLoadingColor(int color) {
        isLoading = true;
        loadingColor = color;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        isLoading = false;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        isLoading = false;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        isLoading = false;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 设置当前的画笔
        if (isLoading || getDrawable() == null) {
            loadingPaint.setColor(loadingColor);
            currentPaint = loadingPaint;
        } else {
            if (getDrawable() instanceof ColorDrawable) {
                int color = ((ColorDrawable) getDrawable()).getColor();

                loadingPaint.setColor(color);
                currentPaint = loadingPaint;
            } else {
                updateShader();//设置绘制Bitmap的画笔属性
                currentPaint = shaderPaint;
            }
        }


        // Round mode before the first size change has no bounds yet and falls through to the
        // circle branch.
        if (type == TYPE_ROUND && bounds != null) {
            canvas.drawRoundRect(bounds, borderRadius, borderRadius, currentPaint);
            drawCorners(canvas, bounds, cornerFlags, borderRadius, currentPaint);
        } else {
            // radius is assigned only by onMeasure in circle mode.
            canvas.drawCircle(radius, radius, radius, currentPaint);
        }
    }

    /**
     * 控件大小发生改变
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type == TYPE_ROUND) {
            // Bounds cover the full view and ignore padding.
            bounds = new RectF(0, 0, this.getWidth(), this.getHeight());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only type and border radius are stored next to the superclass state; the keys must match
        // those read in onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("state_instance", super.onSaveInstanceState());

        bundle.putInt("state_type", type);

        bundle.putInt("state_border_radius", borderRadius);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state_instance"));

            type = bundle.getInt("state_type");

            borderRadius = bundle.getInt("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * This setter and setBorderPxRadius both store the value as pixels unchanged and redraw only
     * when it differs.
     */
    public void setBorderRadius(int borderRadius) {
        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            invalidate();
        }
    }

    public void setBorderPxRadius(int borderRadius) {
        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            if (this.type != TYPE_ROUND && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            // requestLayout makes onMeasure run again so circle mode can re-square the view and
            // recompute its radius.
            requestLayout();
        }
    }

    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Example: (true, false, false, true) gives 1 | 0 | 0 | 8 = 9.
        int flags = booleanToInt(topLeft)
                | (booleanToInt(topRight) << 1)
                | (booleanToInt(bottomLeft) << 2)
                | (booleanToInt(bottomRight) << 3);

        if (cornerFlags != flags) {
            cornerFlags = flags;
            requestLayout();
            invalidate();
        }
    }
}
