// Stand-in for the CircularProgressBar library (com.budiyev.android.circularprogressbar), written
// from the app's callers.
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with a coloured arc from the top, clockwise, covering progress out of 100.
 */
public class CircularProgressBar extends View {

    private static final float MAXIMUM = 100f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress;

    public CircularProgressBar(Context context) {
        super(context);
        initPaints();
    }

    /**
     * This stub reads nothing from attrs beyond what View itself takes, so XML settings the
     * library supports, such as stroke colours, have no effect; every bar is grey and blue at 3dp.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(MAXIMUM, progress));
        invalidate();
    }

    private void initPaints() {
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.parseColor("#E0E0E0"));
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        foregroundPaint.setColor(Color.parseColor("#2196F3"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = foregroundPaint.getStrokeWidth() / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 2 * inset) {
            return;
        }
        float left = getPaddingLeft() + (width - size) / 2 + inset;
        float top = getPaddingTop() + (height - size) / 2 + inset;
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(arcBounds, backgroundPaint);
        canvas.drawArc(arcBounds, -90f, 360f * progress / MAXIMUM, false, foregroundPaint);
    }
}
