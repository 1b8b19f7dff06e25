/*
 * Draws a table symbol. It paints a filled circle of fixed 177-pixel radius at the center of the
 * bounds, plus ten bars whose length is the chair count from setNoOfChairs. Each bar is drawn at
 * the bottom edge and rotated about the center, so the bars sit evenly around the circle. Alpha
 * and colour filters are always applied to both paints together.
 */
package com.dalbero.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import bluthumb.common.logs.BLog;

public class DineTableDrawable extends Drawable {

    private static final int TICK_COUNT = 10; // number of ticks around the ring
    private static final int SHORT_TICK = 10;
    private static final int LONG_TICK = 30;
    private static final int TICK_THICKNESS = 15;
    private static final int RING_THICKNESS = 50;
    private static final String LOG_TAG = "DineTableDrawable";
    /**
     * Used directly as the bar length in pixels. It is 0 until setNoOfChairs is called.
     */
    private int noOfChairs = 0;


    private final Paint mRingPaint;
    private final Paint mTickPaint;

    public DineTableDrawable() {
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setColor(Color.parseColor("#AF88D3"));

        mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTickPaint.setColor(Color.parseColor("#726187"));
        mTickPaint.setStrokeWidth(TICK_THICKNESS);
        mTickPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int h = b.height();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();

        canvas.drawCircle(cx, cy, 177.0F, mRingPaint);

        for (int i = 0; i < TICK_COUNT; i++) {
            // tick height follows the chair count
            float tickHeight = noOfChairs;
            // save and restore undo each rotation, so bar i turns only by its own angle and not by
            // the sum of the earlier ones.
            canvas.save();
            // 360 / 10 gives 36 degrees, so the bars sit at 0, 36, 72 and so on up to 324.
            canvas.rotate(i * (360 / TICK_COUNT), cx, cy);
            float left = cx - 7;
            // Each bar is 14 pixels wide, centered on cx, and reaches up from h by the chair
            // count. With 4 chairs and h = 400 it covers y 396 to 400. h is the bounds height, so
            // this matches the bottom edge when the bounds start at y = 0.
            float top = h - tickHeight;
            float right = cx + 7;
            float bottom = h;

            canvas.drawRect(left, top, right, bottom, mTickPaint);

            BLog.e(LOG_TAG, "rect_1: " + left);
            BLog.e(LOG_TAG, "rect_2: " + top);
            BLog.e(LOG_TAG, "rect_3: " + right);
            BLog.e(LOG_TAG, "rect_4: " + h);
            BLog.e(LOG_TAG, "cx: " + cx);
            BLog.e(LOG_TAG, "tickHeight: " + tickHeight);

            canvas.restore();
        }

    }

    @Override
    public void setAlpha(int alpha) {
        mRingPaint.setAlpha(alpha);
        mTickPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mRingPaint.setColorFilter(cf);
        mTickPaint.setColorFilter(cf);
        invalidateSelf();
    }


    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    /**
     * The new value is used on the next draw. This method does not request a redraw itself.
     */
    public void setNoOfChairs(int noOfChairs){
        this.noOfChairs=noOfChairs;
    }

}
