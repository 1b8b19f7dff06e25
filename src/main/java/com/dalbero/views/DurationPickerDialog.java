package com.dalbero.views;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DurationPickerDialog extends TimePickerDialog {

    private static final int TIME_PICKER_INTERVAL = 5;
    private final TimePickerDialog.OnTimeSetListener mTimeSetListener;
    private TimePicker mTimePicker;

    public DurationPickerDialog(Context context,
                                TimePickerDialog.OnTimeSetListener listener,
                                int hourOfDay, int minute, boolean is24HourView) {
        super(context,
                THEME_HOLO_LIGHT,
                null,
                hourOfDay,
                minute / TIME_PICKER_INTERVAL,
                is24HourView);
        mTimeSetListener = listener;

    }

    @Override
    public void updateTime(int hourOfDay, int minuteOfHour) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minuteOfHour / TIME_PICKER_INTERVAL);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (mTimeSetListener != null) {
                    mTimeSetListener.onTimeSet(mTimePicker,
                            mTimePicker.getCurrentHour(),
                            mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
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
        try {
            Class<?> classForId = Class.forName("com.android.internal.R$id");
            Field timePickerField = classForId.getField("timePicker");

            mTimePicker = (TimePicker) findViewById(timePickerField.getInt(null));
            Field field = classForId.getField("minute");

            NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker
                    .findViewById(field.getInt(null));

            mMinuteSpinner.setMinValue(0);
            mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
            List<String> displayedValues = new ArrayList<String>();
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }

            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
