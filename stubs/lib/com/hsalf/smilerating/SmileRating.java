// Stand-in for the SmileRating library (com.hsalf.smilerating), written from the app's callers.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five faces from worst (smile 0) to best (smile 4) in a row, optionally joined by a line. The
 * selected face is drawn fully opaque, the others faded. A tap selects a face and tells the
 * listener its level, which is the smile plus one (1 to 5). setSelectedSmile does not tell the
 * listener. No face is selected at first.
 */
public class SmileRating extends View {

    /**
     * Faces here are emoji text drawn with no name under them; the SmileRating library draws its
     * own faces and shows a name below each one, which this stub leaves out.
     */
    private static final String[] SMILES = {
            "\uD83D\uDE20", "\uD83D\uDE1F", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE04"
    };
    private static final int FADED_ALPHA = 100;

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedSmile = -1;
    private boolean showLine = true;
    private OnRatingSelectedListener onRatingSelectedListener;

    public SmileRating(Context context) {
        super(context);
        initPaints();
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SmileRating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        onRatingSelectedListener = listener;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setSelectedSmile(int smile) {
        if (smile >= 0 && smile < SMILES.length) {
            selectedSmile = smile;
            invalidate();
        }
    }

    private void initPaints() {
        float density = getResources().getDisplayMetrics().density;
        facePaint.setTextAlign(Paint.Align.CENTER);
        facePaint.setTextSize(32 * density);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#BDBDBD"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) (facePaint.getTextSize() * 1.6f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        if (cellWidth <= 0) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (showLine) {
            canvas.drawLine(getPaddingLeft() + cellWidth / 2, centerY,
                    getWidth() - getPaddingRight() - cellWidth / 2, centerY, linePaint);
        }
        Paint.FontMetrics metrics = facePaint.getFontMetrics();
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < SMILES.length; i++) {
            facePaint.setAlpha(i == selectedSmile ? 255 : FADED_ALPHA);
            canvas.drawText(SMILES[i], getPaddingLeft() + cellWidth * (i + 0.5f), baseline, facePaint);
        }
    }

    /**
     * Only a tap is handled: the face under the finger when it lifts is chosen, with no sliding
     * between faces as in the library.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellWidth = cellWidth();
            if (cellWidth > 0) {
                int smile = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
                smile = Math.max(0, Math.min(SMILES.length - 1, smile));
                boolean reselected = smile == selectedSmile;
                selectedSmile = smile;
                invalidate();
                if (onRatingSelectedListener != null) {
                    onRatingSelectedListener.onRatingSelected(smile + 1, reselected);
                }
            }
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SMILES.length;
    }

    public interface OnRatingSelectedListener {

        /** level is 1 (worst) to 5 (best); reselected is true when the face was already selected. */
        void onRatingSelected(int level, boolean reselected);
    }
}
