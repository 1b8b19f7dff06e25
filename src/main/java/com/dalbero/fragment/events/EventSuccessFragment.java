/*
 * Shows the title and readable start date of the event passed in the arguments, together with a
 * live countdown in days, hours, minutes and seconds. initViews works out the remaining
 * milliseconds: until the start if the event is still ahead, or until the end if it is running. It
 * then drives a CountDownTimer that rewrites the four fields every second. The timer is cancelled
 * before it is replaced and again in onDestroy.
 */
package com.dalbero.fragment.events;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.helper.DateUtil;
import com.dalbero.model.events.EventModel;

public class EventSuccessFragment extends Fragment {
    private final static String LOG_TAG = "EventSuccessFragment";
    private View rootView;
    private TextView event_title, event_sdate, event_days, event_hrs, event_mins, event_secs, view_event, share_event;
    private EventModel passedEventModel;
    /**
     * Stays at its previous value, 0 on a new instance, when the event has ended, the current time
     * equals the start exactly, or no model was passed.
     */
    private long millisToGo;
    private CountDownTimer countDownTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_success_fragment_layout, container, false);
        Bundle bundle = getArguments();

        if(bundle!=null){
            passedEventModel = bundle.getParcelable("event_model");
        }

        initViews();
        return rootView;
    }

    private void initViews() {
        event_title = rootView.findViewById(R.id.event_title);
        event_sdate = rootView.findViewById(R.id.event_sdate);
        event_days = rootView.findViewById(R.id.event_days);
        event_hrs = rootView.findViewById(R.id.event_hrs);
        event_mins = rootView.findViewById(R.id.event_mins);
        event_secs = rootView.findViewById(R.id.event_secs);
        view_event = rootView.findViewById(R.id.view_event);
        share_event = rootView.findViewById(R.id.share_event);

        if(passedEventModel!=null){
            event_title.setText(passedEventModel.getTitle());
            event_sdate.setText(DateUtil.convertToReadableDate(passedEventModel.getsDate()));
        }

        long[] dateDifference;
        final long millsInSec = 1000;
        final long millsInMins = millsInSec * 60;
        final long millsInHrs = millsInMins * 60;
        final long millsInDays = millsInHrs * 24;

        // Count down to the start of the event, or to its end if it is already running
        if (passedEventModel != null) {
            if (DateUtil.getCurrentEpoch() < DateUtil.convertDateToEpoch(passedEventModel.getsDate())) {
                dateDifference = DateUtil.getDateDifference(DateUtil.getCurrentDate(), DateUtil.convertStringToDate(passedEventModel.getsDate()));
                // Indices 0 to 3 are read as days, hours, minutes and seconds; for {1, 2, 3, 4},
                // this gives 86,400,000 + 7,200,000 + 180,000 + 4,000 = 93,784,000 ms.
                millisToGo = ((dateDifference[3] * millsInSec) + (dateDifference[2] * millsInMins) + (dateDifference[1] * millsInHrs) + (dateDifference[0] * millsInDays));
            } else if (DateUtil.getCurrentEpoch() > DateUtil.convertDateToEpoch(passedEventModel.getsDate()) && DateUtil.getCurrentEpoch() < DateUtil.convertDateToEpoch(passedEventModel.geteDate())) {
                // For a running event, the span is taken from now to end.
                dateDifference = DateUtil.getDateDifference(DateUtil.getCurrentDate(), DateUtil.convertStringToDate(passedEventModel.geteDate()));
                millisToGo = ((dateDifference[3] * millsInSec) + (dateDifference[2] * millsInMins) + (dateDifference[1] * millsInHrs) + (dateDifference[0] * millsInDays));
            }
        }

        // Stops a timer left by an earlier view of the same instance, so two timers never write to
        // the same fields.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // With millisToGo at 0, CountDownTimer finishes at once, and the countdown fields keep
        // their layout text.
        countDownTimer = new CountDownTimer(millisToGo, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remainder back into units; for 93,784,000 ms, this gives 93,784 s, so
                // 4 s, 1,563 min % 60 = 3, 26 h % 24 = 2 and 1 day.
                int secsToGo = (int) (millisUntilFinished / 1000) % 60;
                int minsToGo = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hrsToGo = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                int daysToGo = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
                event_hrs.setText(String.valueOf(hrsToGo));
                event_mins.setText(String.valueOf(minsToGo));
                event_secs.setText(String.valueOf(secsToGo));
                event_days.setText(String.valueOf(daysToGo));
            }

            @Override
            public void onFinish() {
                BLog.e(LOG_TAG, "TIMER FINISH");
            }
        }.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no further ticks update the views after the fragment is destroyed.
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }
}
