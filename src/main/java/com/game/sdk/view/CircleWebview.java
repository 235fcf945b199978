/*
 * WebView that rounds its corners by clearing, after the page draws, every pixel outside a rounded
 * rectangle over the visible area.
 */
package com.game.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.game.sdk.util.DensityUtil;

public class CircleWebview extends WebView {

    /**
     * Corner radius in pixels: the XML constructors keep 40, the context-only constructor uses
     * 15dp, and 0 disables clipping. setRadius applies at the next draw.
     */
    private int mRadius = 40;

    public void setRadius(int mRadius) {
        this.mRadius = mRadius;
    }

    public CircleWebview(Context context) {
        super(context);

        mRadius= DensityUtil.dip2px(context,15f);
    }

    public CircleWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Last view size from onSizeChanged, giving the rectangle's extent.
     */
    private int width;
    private int height;

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        width = w;
        height = h;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRadius == 0) {
            return;
        }


        Path path = new Path();
        // Inverse fill covers everything outside the added rectangle instead of inside.
        path.setFillType(Path.FillType.INVERSE_WINDING);

        // clear everything outside the rounded rect of the visible area
        path.addRoundRect(
                new RectF(getScrollX(), getScrollY(), getScrollX() + width, getScrollY() + height),
                mRadius, mRadius,
                Path.Direction.CW);

        // The rectangle follows scroll because the canvas scrolls with content: 300x200 scrolled
        // to y=500 gives (0,500,300,700). CLEAR makes covered pixels transparent.
        canvas.drawPath(path, createPorterDuffClearPaint());
    }

    private Paint createPorterDuffClearPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }
}
