/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's
 * callers. It keeps the data it is given and draws plain pie slices.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Draws each entry of its data set as a slice sized by its share of the total, in the data set's
 * colours, with an optional hole in the middle and a text in the centre. Settings that only
 * style the real chart are accepted and ignored.
 */
public class PieChart extends View {

    private final Legend mLegend = new Legend();

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mPieRect = new RectF();

    private PieData mData;

    private boolean mDrawHole = true;

    /** Hole radius as a percentage of the pie radius. */
    private float mHoleRadiusPercent = 50f;

    private boolean mDrawCenterText = true;

    private CharSequence mCenterText;

    /** Angle in degrees, clockwise from 3 o'clock, at which the first slice starts. */
    private float mRotationAngle;

    /** Share of each slice drawn, from 0 to 1, raised from 0 by animateY. */
    private float mPhase = 1f;

    public PieChart(Context context) {
        super(context);
        setUpPaints();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpPaints();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpPaints();
    }

    private void setUpPaints() {
        mSlicePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setColor(Color.WHITE);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(dpToPx(12f));
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        mHolePaint.setColor(color);
        invalidate();
    }

    /**
     * @param percent hole radius as a percentage of the pie radius
     */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
        invalidate();
    }

    /**
     * @param sizeDp text size in dp
     */
    public void setCenterTextSize(float sizeDp) {
        mCenterTextPaint.setTextSize(dpToPx(sizeDp));
        invalidate();
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
        invalidate();
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
        invalidate();
    }

    /**
     * Grows the slices from nothing to their full size over the given time.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Slices are never highlighted by the stand-in, so there is nothing to set or clear.
     */
    public void highlightValues(PieEntry[] entries) {
        // no highlighting
    }

    public void setUsePercentValues(boolean enabled) {
        // slice values are not drawn
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        // the pie fills the view inside its padding
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
        // the pie does not turn by touch
    }

    public void setDescription(String description) {
        // no description is drawn
    }

    public void setTransparentCircleColor(int color) {
        // no translucent ring is drawn
    }

    public void setTransparentCircleAlpha(int alpha) {
        // no translucent ring is drawn
    }

    public void setTransparentCircleRadius(float percent) {
        // no translucent ring is drawn
    }

    public void setRotationEnabled(boolean enabled) {
        // the pie does not turn by touch
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        // slices are not highlighted
    }

    public void setEntryLabelColor(int color) {
        // entry labels are not drawn
    }

    public void setDrawEntryLabels(boolean enabled) {
        // entry labels are not drawn
    }

    public void setEntryLabelTextSize(float sizeDp) {
        // entry labels are not drawn
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        mPieRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        if (mData != null && mData.getDataSet() != null) {
            PieDataSet dataSet = mData.getDataSet();
            List<PieEntry> entries = dataSet.getEntries();
            float total = 0f;
            for (PieEntry entry : entries) {
                total += entry.getValue();
            }
            if (total > 0f) {
                float angle = mRotationAngle;
                for (int i = 0; i < entries.size(); i++) {
                    float sweep = entries.get(i).getValue() / total * 360f * mPhase;
                    mSlicePaint.setColor(dataSet.getColor(i));
                    canvas.drawArc(mPieRect, angle, sweep, true, mSlicePaint);
                    angle += sweep;
                }
            }
        }

        if (mDrawHole) {
            canvas.drawCircle(centerX, centerY, radius * mHoleRadiusPercent / 100f, mHolePaint);
        }

        if (mDrawCenterText && mCenterText != null) {
            Paint.FontMetrics metrics = mCenterTextPaint.getFontMetrics();
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(mCenterText, 0, mCenterText.length(), centerX, baseline, mCenterTextPaint);
        }
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
