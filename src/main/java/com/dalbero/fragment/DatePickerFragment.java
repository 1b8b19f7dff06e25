/*
 * Shows a DatePickerDialog that starts on the year, month and day given as arguments and reports
 * the chosen date to the listener set through setCallBack. setArguments copies the three values
 * into fields, so it needs a non-null bundle before the dialog is created. Unless
 * setEnablePreviousDays(true) is called first, the picker's minimum date is set to just before the
 * current time.
 */
package com.dalbero.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DatePickerFragment extends DialogFragment {

    DatePickerDialog.OnDateSetListener ondateSet;

    private int year, month, day;

    private boolean enablePreviousDays = false;

    public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
        ondateSet = ondate;
    }

    /**
     * Recreated after a configuration change, the fragment has lost its caller's listener, so it
     * closes instead of showing a picker whose date would go nowhere.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ondateSet == null) {
            dismiss();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Month goes unchanged to DatePickerDialog, which counts January as 0.
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
                ondateSet, year, month, day);

        if (!isEnablePreviousDays()) {
            datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }

        return datePicker;
    }

    public boolean isEnablePreviousDays() {
        return enablePreviousDays;
    }

    public void setEnablePreviousDays(boolean enablePreviousDays) {
        this.enablePreviousDays = enablePreviousDays;
    }
}
