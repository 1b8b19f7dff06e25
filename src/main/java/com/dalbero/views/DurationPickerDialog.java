/*
 * A time picker dialog whose minute spinner moves in 5-minute steps. The caller's listener is kept
 * from the parent, and onClick reports the time itself by multiplying the spinner index back into
 * minutes. The spinner is reshaped in onAttachedToWindow, once the TimePicker exists in the
 * window. mMinuteInterval records whether that has happened, so updateTime and onClick scale only
 * afterwards.
 */
package com.dalbero.views;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DurationPickerDialog extends TimePickerDialog {

    private static final int TIME_PICKER_INTERVAL = 5;
    private final TimePickerDialog.OnTimeSetListener mTimeSetListener;
    private TimePicker mTimePicker;
    /**
     * Factor between the spinner value and real minutes. It is 1 until the spinner is reshaped and
     * 5 after that.
     */
    private int mMinuteInterval = 1;

    public DurationPickerDialog(Context context,
                                TimePickerDialog.OnTimeSetListener listener,
                                int hourOfDay, int minute, boolean is24HourView) {
        // Passing a null listener stops the parent from reporting the raw spinner index as a
        // minute. The Holo light theme gives the spinner-style picker that onAttachedToWindow
        // reshapes.
        super(context,
                THEME_HOLO_LIGHT,
                null,
                hourOfDay,
                minute,
                is24HourView);
        mTimeSetListener = listener;

    }

    @Override
    public void updateTime(int hourOfDay, int minuteOfHour) {
        // mTimePicker is found only in onAttachedToWindow, so this needs the dialog to be attached
        // first. A minute of 37 becomes index 7, which is shown as 35.
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minuteOfHour / mMinuteInterval);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (mTimeSetListener != null) {
                    // Index 7 is reported as 7 * 5 = 35 minutes. Other buttons fall through and do
                    // nothing.
                    mTimeSetListener.onTimeSet(mTimePicker,
                            mTimePicker.getCurrentHour(),
                            mTimePicker.getCurrentMinute() * mMinuteInterval);
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimePicker == null) {
            mTimePicker = findTimePicker(getWindow().getDecorView());
        }
        // A second attach must not reshape the spinner again, or the current minute would be
        // divided a second time.
        if (mMinuteInterval == TIME_PICKER_INTERVAL) {
            return;
        }
        try {
            int minuteId = Resources.getSystem().getIdentifier("minute", "id", "android");

            NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker
                    .findViewById(minuteId);
            int minute = mTimePicker.getCurrentMinute();

            mMinuteSpinner.setMinValue(0);
            // 60 / 5 - 1 = 11, so indices 0 to 11 carry the labels 00, 05 and so on up to 55 built
            // below.
            mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
            List<String> displayedValues = new ArrayList<String>();
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }

            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
            mTimePicker.setCurrentMinute(minute / TIME_PICKER_INTERVAL);
            mMinuteInterval = TIME_PICKER_INTERVAL;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the view tree depth first and returns the first TimePicker it meets, or null if
     * there is none.
     */
    private static TimePicker findTimePicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TimePicker found = findTimePicker(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
