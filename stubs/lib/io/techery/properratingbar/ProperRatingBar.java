// Stand-in for the ProperRatingBar library (io.techery.properratingbar), written from the app's callers.
package io.techery.properratingbar;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A row of five star characters; the first {@code rating} of them are coloured. A tap on a star
 * sets the rating to that star and tells the listener. setRating does not tell the listener.
 * A disabled bar only shows its rating.
 */
public class ProperRatingBar extends AppCompatTextView {

    private static final int TOTAL_TICKS = 5;
    private static final String TICK = "\u2605";
    private static final int FILLED_COLOR = Color.parseColor("#FFC107");
    private static final int EMPTY_COLOR = Color.parseColor("#BDBDBD");

    private int rating;
    private RatingListener listener;

    public ProperRatingBar(Context context) {
        super(context);
        showRating();
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        showRating();
    }

    public ProperRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showRating();
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(TOTAL_TICKS, rating));
        showRating();
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    private void showRating() {
        StringBuilder ticks = new StringBuilder();
        for (int i = 0; i < TOTAL_TICKS; i++) {
            ticks.append(TICK);
        }
        SpannableString text = new SpannableString(ticks);
        int filledEnd = rating * TICK.length();
        if (filledEnd > 0) {
            text.setSpan(new ForegroundColorSpan(FILLED_COLOR), 0, filledEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (filledEnd < text.length()) {
            text.setSpan(new ForegroundColorSpan(EMPTY_COLOR), filledEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int tick = tickAt(event.getX());
            if (tick > 0) {
                setRating(tick);
                if (listener != null) {
                    listener.onRatePicked(this);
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

    /** Returns the 1-based star under x, or 0 when the text is not laid out yet. */
    private int tickAt(float x) {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return 0;
        }
        float left = getTotalPaddingLeft() + layout.getLineLeft(0);
        float tickWidth = layout.getLineWidth(0) / TOTAL_TICKS;
        if (tickWidth <= 0) {
            return 0;
        }
        int tick = (int) ((x - left) / tickWidth) + 1;
        return Math.max(1, Math.min(TOTAL_TICKS, tick));
    }
}
