// Stand-in for the com.android.datetimepicker library, written from the app's callers.
package com.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The time picker's content view, passed to OnTimeSetListener.onTimeSet. In this stand-in it
 * simply holds the platform TimePicker that TimePickerDialog puts in it.
 */
public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context) {
        super(context);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
