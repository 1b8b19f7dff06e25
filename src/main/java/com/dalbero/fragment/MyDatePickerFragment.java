/*
 * Shows a DatePicker inside an AlertDialog and reports the picked date through DateCallback when
 * the confirm text is tapped, then dismisses. The starting date comes from the year, month and day
 * in the arguments. Days before now are blocked unless setEnablePreviousDays(true) is called
 * before the dialog is created, since the flag is read in onCreateDialog. setCallBack must also be
 * called first, as the tap handler calls the callback directly.
 */
package com.dalbero.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dalbero.R;
import com.dalbero.helper.callbacks.DateCallback;

public class MyDatePickerFragment extends DialogFragment {

    private int year;
    private int month;
    private int day;
    private TextView set_date_txt;
    private DateCallback dateCallback;
    private boolean enablePreviousDays = false;
    private DatePicker datePicker;

    public void setCallBack(DateCallback callBack) {
        this.dateCallback = callBack;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // The bundle must not be null here. A missing key reads as 0, and month follows
        // DatePicker's zero-based numbering, so 0 means January.
        year = args.getInt("year");
        month = args.getInt("month");
        day = args.getInt("day");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.date_picker_layout, null);
        datePicker = (DatePicker) view.findViewById(R.id.dialog_date_datePicker);
        set_date_txt = (TextView) view.findViewById(R.id.set_date_txt);
        set_date_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateCallback.onDateSet(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dismiss();
            }
        });
        // One second before the current time, so today stays selectable while every earlier day is
        // disabled.
        if (!isEnablePreviousDays())
            datePicker.setMinDate(System.currentTimeMillis() - 1000);
        // Without arguments the picker keeps its default, the current date.
        if (getArguments() != null)
            datePicker.updateDate(year, month, day);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    public boolean isEnablePreviousDays() {
        return enablePreviousDays;
    }

    public void setEnablePreviousDays(boolean enablePreviousDays) {
        this.enablePreviousDays = enablePreviousDays;
    }
}
