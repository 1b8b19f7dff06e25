/*
 * Shows a TimePicker inside an AlertDialog and, on tapping the confirm text, hands the chosen hour
 * and minute to TimeCallback and then dismisses. Arguments are accepted but not read. Whether the
 * time is rejected depends only on a flag passed in through setPreviousTimeSelected, not on the
 * picker's value. While that flag is true, a tap shows a toast and keeps the dialog open. The
 * activity used for the toast is supplied by that same setter.
 */
package com.dalbero.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dalbero.R;
import com.dalbero.helper.callbacks.TimeCallback;

public class MyTimePickerFragment extends DialogFragment {

    private TimePicker timePicker;
    private TimeCallback timeCallback;
    private TextView set_time_txt;
    private Activity activity;
    private boolean previousTimeSelected;


    public void setCallBack(TimeCallback callBack) {
        this.timeCallback = callBack;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.time_picker_layout, null);
        timePicker = (TimePicker) view.findViewById(R.id.dialog_timepicker);
        set_time_txt = (TextView) view.findViewById(R.id.set_time_txt);
        set_time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPreviousTimeSelected()) {
                    Toast.makeText(activity, "Cannot select old time", Toast.LENGTH_SHORT).show();
                } else {
                    // getCurrentHour reports 0 to 23 whether or not the picker shows a 24-hour
                    // clock.
                    timeCallback.onTimeSet(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    dismiss();
                }

            }
        });


        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();
    }

    public boolean isPreviousTimeSelected() {
        return previousTimeSelected;
    }

    /**
     * Supplies the context for the rejection toast together with the flag, so callers that set the
     * flag also provide the activity it needs.
     */
    public void setPreviousTimeSelected(Activity activity, boolean previousTimeSelected) {
        this.activity = activity;
        this.previousTimeSelected = previousTimeSelected;
    }
}
