// Stand-in for the com.android.datetimepicker library, written from the app's callers.
package com.android.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * A framework DialogFragment (callers show it with android.app.FragmentManager) holding the
 * platform TimePicker. OK reports the chosen time to the listener; Cancel reports nothing.
 */
public class TimePickerDialog extends DialogFragment {

    private static final String KEY_HOUR = "hour_of_day";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_IS_24_HOUR = "is_24_hour_mode";

    private OnTimeSetListener listener;

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay,
                                               int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = callback;
        Bundle args = new Bundle();
        args.putInt(KEY_HOUR, hourOfDay);
        args.putInt(KEY_MINUTE, minute);
        args.putBoolean(KEY_IS_24_HOUR, is24HourMode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Unlike the library, whose dialog draws its own radial clock face in RadialPickerLayout,
        // this stub puts the platform TimePicker in an AlertDialog, and the layout passed to
        // onTimeSet is only that picker's parent.
        final RadialPickerLayout layout = new RadialPickerLayout(getActivity());
        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(args.getBoolean(KEY_IS_24_HOUR));
        // The Integer accessors work on every API level the app supports (getHour needs 23).
        timePicker.setCurrentHour(args.getInt(KEY_HOUR));
        timePicker.setCurrentMinute(args.getInt(KEY_MINUTE));
        layout.addView(timePicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timePicker.clearFocus();
                        if (listener != null) {
                            listener.onTimeSet(layout, timePicker.getCurrentHour(),
                                    timePicker.getCurrentMinute());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
