/*
 * Shows a ten-second countdown on a thank-you screen and then sends the user back to the loyalty
 * home screen. Creating the view starts a CountDownTimer whose constructor starts a rotation
 * animation on the progress frame. Each one-second tick writes the remaining whole seconds into
 * the counter text, and the finish callback runs the completion step. Completion notifies the host
 * activity, clears its saved feedback and table allocation models, and starts
 * LoyalityHomeActivity. The fragment registers itself with the host as a refresh listener on
 * attach and unregisters on destroy, so the host must be a LoyaltiyThanksActivity or the casts
 * fail.
 */
package com.dalbero.fragment.store_loyality;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.loyality.LoyalityHomeActivity;
import com.dalbero.activity.loyality.LoyaltiyThanksActivity;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.RefreshDataCallback;
import com.dalbero.model.feedback.FeedbackMainModel;

public class Loyality_Thankyou extends Fragment implements RefreshDataCallback {

    private static final String LOG_TAG = "Loyality_Thankyou";
    private View rootView;
    /**
     * Holds the running timer; handleCompletion needs it to be non-null, and onDestroyView cancels
     * it.
     */
    private MyCountDownTimer countDownTimer;
    private final Handler handler = new Handler();
    private TextView progressbar_counter_text;
    private FrameLayout progressFrameLayout;
    private AppCompatButton more_btn;
    private TextView more_txt;
    private Button submit;
    /**
     * Countdown length in milliseconds: 10 * 1000 = 10000, so the counter runs for about ten
     * seconds at one tick per interval.
     */
    private long startTime = 10 * 1000;
    private ProgressDialog progressDialog;
    private UenPreferences preferences;
    private final long interval = 1 * 1000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new UenPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.loyality_thankyou_layout, container, false);
        // initViews also starts the timer, so each time the view is recreated a fresh ten-second
        // countdown begins.
        initViews();
        return rootView;
    }

    private void initViews() {
        progressbar_counter_text = rootView.findViewById(R.id.progressbar_counter_text);
        progressFrameLayout = rootView.findViewById(R.id.progressbar_circle_fl_lyl);
        more_txt = rootView.findViewById(R.id.more_txt);
        // Must run after progressFrameLayout is found, because the timer's constructor starts the
        // rotation animation on it.
        startTimerNow();

    }

    @Override
    public void onAttach(Context context) {
        // The cast below throws a ClassCastException if the host is any other activity; this
        // registration pairs with the unregister call in onDestroy.
        super.onAttach(context);
        ((LoyaltiyThanksActivity) context).registerDataUpdateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // getActivity can be null by the time the fragment is destroyed, and in that case the
        // unregister call is skipped.
        if (getActivity() != null) {
            ((LoyaltiyThanksActivity) getActivity()).unregisterDataUpdateListener(this);
        }
    }


    // Clears the saved feedback state and returns to the loyalty home screen
    private void handleCompletion() {
        // Runs only while the fragment is still added and a timer exists, so a detached fragment
        // does nothing here. Whichever branch below runs, both saved models on the host are set to
        // null and LoyalityHomeActivity is started.
        if (isAdded() && countDownTimer != null) {
            if (countDownTimer != null)
                countDownTimer.cancel();
            ((LoyaltiyThanksActivity) getActivity()).dataUpdated();
            FeedbackMainModel feedbackMainModel=((LoyaltiyThanksActivity) getActivity()).getFeedbackMainModel();
            if (feedbackMainModel!=null) {
                if (!TextUtils.isEmpty(feedbackMainModel.getStaff_name()) && feedbackMainModel.getStaff_name().equalsIgnoreCase("Select team member") && (TextUtils.isEmpty(feedbackMainModel.getTableNo()))) {
                    ((LoyaltiyThanksActivity) getActivity()).setFeedbackMainModel(null);
                    ((LoyaltiyThanksActivity) getActivity()).setSavedTableAllocationModel(null);
                    startActivity(new Intent(getActivity(), LoyalityHomeActivity.class));
                } else {
                    ((LoyaltiyThanksActivity) getActivity()).setSavedTableAllocationModel(null);
                    ((LoyaltiyThanksActivity) getActivity()).setFeedbackMainModel(null);
                    startActivity(new Intent(getActivity(), LoyalityHomeActivity.class));
                }
            }else{
                ((LoyaltiyThanksActivity) getActivity()).setSavedTableAllocationModel(null);
                ((LoyaltiyThanksActivity) getActivity()).setFeedbackMainModel(null);
                startActivity(new Intent(getActivity(), LoyalityHomeActivity.class));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops ticks from writing to a dead counter view and stops onFinish from
        // opening the home screen after the view is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Refresh notifications from the host are accepted but change nothing on this screen.
     */
    @Override
    public void refresh() {

    }


    /**
     * Fixed-length timer tied to this fragment; as an inner class it reads progressFrameLayout,
     * progressbar_counter_text and countDownTimer from the enclosing fragment.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Animation aniRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
            progressFrameLayout.startAnimation(aniRotate);
        }

        @Override
        public void onFinish() {
            BLog.e(LOG_TAG, "onFinish");
            // The timer reference stays non-null after cancel, which handleCompletion's guard
            // requires.
            countDownTimer.cancel();
            handleCompletion();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 4500 ms left shows "4".
            long seconds = millisUntilFinished / 1000;
            BLog.e(LOG_TAG, "onTick - " + seconds);
            progressbar_counter_text.setText(seconds + "");
        }
    }

    public void startTimerNow() {

        // Uses startTime 10000 ms and interval 1000 ms; constructing the timer also starts the
        // rotation animation, and start() begins the ticks.
        countDownTimer = new MyCountDownTimer(startTime, interval);
        countDownTimer.start();

    }
}
