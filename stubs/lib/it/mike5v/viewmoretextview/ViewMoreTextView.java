// Stand-in for the ViewMoreTextView library (it.mike5v.viewmoretextview), written from the app's
// callers.
package it.mike5v.viewmoretextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Starts collapsed: the text is cut to a few lines and ends with an ellipsis. toggle() switches
 * between that short form and the full text. The collapsed line count is android:maxLines from
 * the layout, or two lines when the layout sets none.
 */
public class ViewMoreTextView extends AppCompatTextView {

    private static final int DEFAULT_COLLAPSED_LINES = 2;

    private int collapsedLines;
    private boolean expanded;

    public ViewMoreTextView(Context context) {
        super(context);
        collapse();
    }

    public ViewMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapse();
    }

    public ViewMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        collapse();
    }

    public void toggle() {
        expanded = !expanded;
        if (expanded) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(collapsedLines);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private void collapse() {
        int layoutLines = getMaxLines();
        collapsedLines = layoutLines > 0 && layoutLines != Integer.MAX_VALUE ? layoutLines : DEFAULT_COLLAPSED_LINES;
        expanded = false;
        setMaxLines(collapsedLines);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
