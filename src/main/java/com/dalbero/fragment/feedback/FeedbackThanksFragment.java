/*
 * Runs a countdown page hosted by FeedbackActivity: a rotating ring and a seconds counter run, and
 * when the countdown ends the activity is sent back to a start page. startTimerNow, the public
 * entry point, builds a MyCountDownTimer whose onFinish runs handleCompletion and then
 * checkForCamera. handleCompletion cancels the timer, clears the activity's saved models and picks
 * page 0 or 1. checkForCamera may open FeedbackCameraActivity, and an RESULT_OK reply for request
 * 502 runs handleCompletion again. submitFeedbackApi posts the activity's FeedbackMainModel and,
 * when the reply has a success key, shows a dialog whose OK button repeats most of that reset.
 */
package com.dalbero.fragment.feedback;

import android.app.Activity;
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.FeedbackActivity;
import com.dalbero.activity.FeedbackCameraActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.RefreshDataCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.feedback.FeedbackMainModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackThanksFragment extends Fragment implements RefreshDataCallback {
    private static final String LOG_TAG = FeedbackThanksFragment.class.getSimpleName();
    /**
     * Host kept from onCreate so the timer, API callbacks and camera check can still reach it;
     * every use casts it to FeedbackActivity.
     */
    private Activity activity;
    private TextView progressbar_counter_text;
    private FrameLayout progressFrameLayout;
    /**
     * Set only by startTimerNow and never cleared, so once a timer has been created the non-null
     * checks in handleCompletion and the dialog keep passing even after it has finished or been
     * cancelled.
     */
    private MyCountDownTimer countDownTimer;
    private Button submit;
    private UenPreferences preferences;
    private ProgressDialog progressDialog;
    /**
     * Milliseconds between ticks, and also the divisor that turns remaining milliseconds into
     * whole seconds for the counter.
     */
    private final long interval = 1000;
    private final Handler handler = new Handler();
    private View rootView;
    private AppCompatButton more_btn;
    private TextView more_txt;
    /**
     * Countdown length in milliseconds: 10000 by default, lowered to 3000 by startTimerNow in the
     * selfie case and never raised back on this instance.
     */
    private long startTime = 10000;
    /**
     * Preferences and the activity reference are stored here, before any view exists, because the
     * timer, camera check and API code read them later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new UenPreferences(getActivity());
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_thanks_fragment, container, false);
        initViews();
        return rootView;
    }

    /**
     * Binds the counter text and ring frame that MyCountDownTimer drives. The more button only
     * cancels the countdown, which leaves this page in place with no automatic completion or
     * camera step.
     */
    private void initViews() {
        progressbar_counter_text = rootView.findViewById(R.id.progressbar_counter_text);
        progressFrameLayout = rootView.findViewById(R.id.progressbar_circle_fl);
        more_btn = rootView.findViewById(R.id.more_btn);
        more_txt = rootView.findViewById(R.id.more_txt);
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
    }

    /**
     * The cast means the host must be FeedbackActivity, otherwise attaching throws
     * ClassCastException; the matching unregister is in onDestroy and uses the stored activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((FeedbackActivity) context).registerDataUpdateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            ((FeedbackActivity) activity).unregisterDataUpdateListener(this);
        }
    }

    /**
     * Empty: the page is registered as a listener but does nothing when the activity signals new
     * data.
     */
    @Override
    public void refresh() {

    }


    /**
     * Acts only while the fragment is attached and a timer has been created. It cancels the
     * countdown, notifies the activity, turns off pager swiping, drops both saved models and jumps
     * to a start page.
     */
    private void handleCompletion() {
        if (isAdded()) {
            if (countDownTimer != null) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ((FeedbackActivity) activity).dataUpdated();
                ((FeedbackActivity) activity).setViewPagerPagingEnabled(false);

                FeedbackMainModel feedbackMainModel = ((FeedbackActivity) activity).getFeedbackMainModel();
                // Page 1 is chosen only when the staff name matches the placeholder "Select team
                // member", ignoring case, and no table number is set. For example, staff "select
                // team member" with table "" goes to page 1, while the same name with table "12",
                // any other name, or a null model goes to page 0.
                if (feedbackMainModel != null) {
                    if (!TextUtils.isEmpty(feedbackMainModel.getStaff_name()) && feedbackMainModel.getStaff_name().equalsIgnoreCase("Select team member")
                            && TextUtils.isEmpty(feedbackMainModel.getTableNo())) {
                        ((FeedbackActivity) activity).setFeedbackMainModel(null);
                        ((FeedbackActivity) activity).setSavedTableAllocationModel(null);
                        ((FeedbackActivity) activity).selectPage(1);
                    } else {
                        ((FeedbackActivity) activity).setSavedTableAllocationModel(null);
                        ((FeedbackActivity) activity).setFeedbackMainModel(null);
                        ((FeedbackActivity) activity).selectPage(0);
                    }
                } else {
                    ((FeedbackActivity) activity).setSavedTableAllocationModel(null);
                    ((FeedbackActivity) activity).setFeedbackMainModel(null);
                    ((FeedbackActivity) activity).selectPage(0);
                }
                // If the page now current is FeedbackScreen2, its views are reset; any exception
                // from resetViews is printed and ignored.
                if ((((FeedbackActivity) activity).getCurrentFragment() != null) &&
                        (((FeedbackActivity) activity).getCurrentFragment() instanceof FeedbackScreen2)) {
                    FeedbackScreen2 feedbackScreen2 = (FeedbackScreen2) ((FeedbackActivity) activity).getCurrentFragment();
                    try {
                        feedbackScreen2.resetViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        }

    }

    /**
     * Returns without a request when the activity holds no model or the connectivity check fails.
     * Otherwise it shows a progress dialog, and every response and failure path below dismisses
     * it.
     */
    private void submitFeedbackApi() {
        final FeedbackMainModel feedbackMainModel = ((FeedbackActivity) activity).getFeedbackMainModel();
        if (feedbackMainModel == null)
            return;
        if (!AppUtil.check_internet(activity, true, true)) {
            return;
        }
        progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we submit your feedback..", false);
        progressDialog.show();

        // Credentials come from stored user data and the other arguments from the model, which is
        // held in a final local so the dialog's OK handler can still read it after the activity's
        // copy is cleared.
        UenApiClient.create().submitFeedbackApi(preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), feedbackMainModel.getMobileNo(),
                feedbackMainModel.getFeedback_values(), feedbackMainModel.getStaff_name(), feedbackMainModel.getPax(), feedbackMainModel.getMobileNo(),
                feedbackMainModel.getGender(), feedbackMainModel.getContactName(), feedbackMainModel.getDob(), feedbackMainModel.getEmail(),
                feedbackMainModel.getMarried(), feedbackMainModel.getAnniversary(), feedbackMainModel.getComments(), feedbackMainModel.getTableNo(), feedbackMainModel.getAboutUs())
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        // The success and error keys are read in separate try blocks. A missing
                        // key makes getAsJsonPrimitive return null and getAsString throw, and the
                        // exception is caught. So a body with only "error" shows just the toast,
                        // and one with only "success" shows just the dialog. Only the presence of
                        // "success" is tested, not its value.
                        if (response.body() != null) {
                            try {
                                String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                BLog.e(LOG_TAG, "success - " + success);
                                MaterialDialog dia = new MaterialDialog.Builder(activity)
                                        .title("")
                                        .customView(R.layout.check_layout, true)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            // Repeats handleCompletion's reset, deciding the page
                                            // from the captured model, but does not reset
                                            // FeedbackScreen2.
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                if (isAdded()) {
                                                    if (countDownTimer != null) {
                                                        if (countDownTimer != null) {
                                                            countDownTimer.cancel();
                                                        }
                                                        ((FeedbackActivity) activity).dataUpdated();
                                                        ((FeedbackActivity) activity).setViewPagerPagingEnabled(false);


                                                        if (feedbackMainModel != null) {
                                                            if (!TextUtils.isEmpty(feedbackMainModel.getStaff_name()) && feedbackMainModel.getStaff_name().equalsIgnoreCase("Select team member")
                                                                    && TextUtils.isEmpty(feedbackMainModel.getTableNo())) {
                                                                ((FeedbackActivity) activity).setFeedbackMainModel(null);
                                                                ((FeedbackActivity) activity).setSavedTableAllocationModel(null);
                                                                ((FeedbackActivity) activity).selectPage(1);
                                                            } else {
                                                                ((FeedbackActivity) activity).setSavedTableAllocationModel(null);
                                                                ((FeedbackActivity) activity).setFeedbackMainModel(null);
                                                                ((FeedbackActivity) activity).selectPage(0);
                                                            }
                                                        } else {
                                                            ((FeedbackActivity) activity).setSavedTableAllocationModel(null);
                                                            ((FeedbackActivity) activity).setFeedbackMainModel(null);
                                                            ((FeedbackActivity) activity).selectPage(0);
                                                        }

                                                    }
                                                }
                                            }
                                        })
                                        .positiveText("OK")
                                        .show();
                                ((TextView) dia.getCustomView().findViewById(R.id.dia_msg)).setText("Feedback successfully submitted!");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                BLog.e(LOG_TAG, "error - " + error);
                                Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        } else {
                            progressDialog.dismiss();
                            BLog.e(LOG_TAG, "response - " + response);
                        }
                    }

                    // Network or conversion failure. The toast is guarded by isAdded because
                    // getString needs an attached fragment.
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        progressDialog.dismiss();
                        if (isAdded())
                            Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                    }
                });
    }


    /**
     * Stops the countdown so that neither onTick nor onFinish runs against this destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Counts startTime down in interval steps; the constructor starts the ring animation, so the
     * ring turns from the moment the timer is built rather than when start is called.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            try {
                Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.rotate_anim);
                // Same selfie condition as startTimerNow, so the ring's rotation lasts 3000 ms to
                // match the shorter countdown. Any failure loading or starting the animation is
                // swallowed and the timer still runs.
                if (((FeedbackActivity) activity).getAvgRating() > 3 && !TextUtils.isEmpty(preferences.getFeedbackSelfie())
                        && preferences.getFeedbackSelfie().equals("1")) {
                    rotation.setDuration(3000);
                }
                progressFrameLayout.startAnimation(rotation);
            } catch (Exception e) {
            }
        }

        /**
         * The feedback id is read first, before handleCompletion changes the activity's page and
         * models, and is then handed to checkForCamera.
         */
        @Override
        public void onFinish() {
            BLog.e(LOG_TAG, "onFinish");
            countDownTimer.cancel();

            String feedbackId = ((FeedbackActivity) getActivity()).getFeedbackId();
            handleCompletion();
            checkForCamera(feedbackId);
        }

        /**
         * Integer division truncates, so 9500 ms remaining shows "9".
         */
        @Override
        public void onTick(long l) {
            BLog.e(LOG_TAG, "onTick - " + (l / interval));
            progressbar_counter_text.setText("" + (l / interval));
        }
    }

    /**
     * Uses the 3000 ms countdown when the average rating is above 3 and the selfie preference
     * equals "1"; otherwise startTime keeps its current value. A new timer then replaces the
     * field.
     */
    public void startTimerNow() {
        if (((FeedbackActivity) activity).getAvgRating() > 3 && !TextUtils.isEmpty(preferences.getFeedbackSelfie())
                && preferences.getFeedbackSelfie().equals("1")) {
            startTime = 3000;
        }
        countDownTimer = new MyCountDownTimer(startTime, interval);
        countDownTimer.start();
    }

    /**
     * Opens FeedbackCameraActivity with the feedback id under request code 502, only in the selfie
     * case, the same condition that shortened the countdown.
     */
    private void checkForCamera(String feedbackId) {
        // The activity kept from onCreate: by now the pager is back at the start and has dropped this page.
        if (((FeedbackActivity) activity).getAvgRating() > 3 && !TextUtils.isEmpty(preferences.getFeedbackSelfie())
                && preferences.getFeedbackSelfie().equals("1")) {
            Intent intent = new Intent(activity, FeedbackCameraActivity.class);
            intent.putExtra("feedbackId", feedbackId);
            activity.startActivityForResult(intent, 502);
        }
    }

    /**
     * Request 502 with RESULT_OK runs handleCompletion again; other codes and results are only
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 502) {
            if (resultCode == Activity.RESULT_OK) {
                handleCompletion();
            }
        }
    }
}
