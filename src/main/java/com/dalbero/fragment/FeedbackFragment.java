/*
 * A single page of a feedback pager hosted by FeedbackActivity that shows one question, takes a
 * rating from either a star bar or a smiley row, and writes it into the activity's shared feedback
 * list at this page's position. After each rating it waits 1.2 seconds and moves the pager
 * forward. On the page whose position equals totalQues - 2, it also packs every stored answer into
 * a "quesId:rating;..." string, logs the average to the timeline, and puts the string on the
 * activity's main model. A countdown timer's finish posts that model to the server through
 * Retrofit, and the "more" button cancels the timer and sends the pager back to an earlier page.
 */
package com.dalbero.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.hsalf.smilerating.SmileRating;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.FeedbackActivity;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.FeedbackFlow;
import com.dalbero.db.flow.FeedbackListFlow;
import com.dalbero.db.flow.TimelineFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.RefreshDataCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.feedback.FeedbackMainModel;

import io.techery.properratingbar.ProperRatingBar;
import io.techery.properratingbar.RatingListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment implements RefreshDataCallback {

    private final String LOG_TAG = "FeedbackFragment";
    /**
     * Index of this question in the pager, read from the "position" argument. It stays -1 when no
     * arguments are given, which makes handleColors do nothing and makes handleRatingBar skip the
     * page change.
     */
    private int position = -1;
    private TextView quesTxt;
    private final Handler handler = new Handler();
    private SmileRating smileRating;
    private ProgressDialog progressDialog;
    /**
     * Reassigned to the activity's list of answers only when the aggregating page is rated, and it
     * is read only in that branch.
     */
    private List<FeedbackFlow> allFeedbackList = new ArrayList<>();
    private ScrollView thanksScrollView;
    private ImageView feedbackImg;
    private ProperRatingBar ratingBar;
    private View rootView;
    private FrameLayout progressFrameLayout;
    private TextView progressbar_counter_text;
    private FeedbackListFlow feedbackQuesModel;
    /**
     * Number of questions, from the "total_ques" argument. Only totalQues - 2 is used, to pick the
     * page that aggregates the answers.
     */
    private int totalQues = 0;
    private Activity activity;
    private UenPreferences preferences;

    /**
     * 10000 ms with a 1000 ms interval gives about ten onTick calls, and each one shows the whole
     * seconds left.
     */
    private long startTime = 10000;
    private final long interval = 1000;
    private MyCountDownTimer countDownTimer;
    private TextView more_txt;
    private AppCompatButton more_btn;

    private LinearLayout bg;
    private TextView count_txt;

    final String screenName = "Feedback Screen";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
        // rootView is still null before the first onCreateView, so nothing is reset then. After
        // that, the rating is reset only while the activity holds no saved table allocation.
        if (rootView != null) {
            if (((FeedbackActivity) getActivity()).getSavedTableAllocationModel() == null) {
                refresh();
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_item_layout, container, false);
        activity = getActivity();
        preferences = new UenPreferences(getActivity());
        // Arguments are optional. Without them, position stays -1, totalQues stays 0 and
        // feedbackQuesModel stays null, so initViews skips the question text and image.
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            totalQues = getArguments().getInt("total_ques");
            feedbackQuesModel = getArguments().getParcelable("feed_model");
        }
        ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(false);
        initViews();
        // Must come after initViews, because the timer's constructor starts an animation on
        // progressFrameLayout, which would still be null if this were created earlier.
        countDownTimer = new MyCountDownTimer(startTime, interval);
        return rootView;
    }

    /**
     * Sets the background colour of bg for positions 0, 1 and 2 only. Any other position,
     * including -1, leaves the layout's own colour unchanged.
     */
    private void handleColors() {
        switch (position) {
            case -1:
                break;
            case 0:
                bg.setBackgroundColor(getActivity().getResources().getColor(R.color.color_bg_1));
                break;
            case 1:
                bg.setBackgroundColor(getActivity().getResources().getColor(R.color.color_bg_2));
                break;
            case 2:
                bg.setBackgroundColor(getActivity().getResources().getColor(R.color.color_bg_3));
                break;
        }
    }

    private void initViews() {
        smileRating = (SmileRating) rootView.findViewById(R.id.smile_rating);
        count_txt = (TextView) rootView.findViewById(R.id.count_txt);
        more_btn = (AppCompatButton) rootView.findViewById(R.id.more_btn);
        more_txt = (TextView) rootView.findViewById(R.id.more_txt);
        thanksScrollView = (ScrollView) rootView.findViewById(R.id.thanks_scroll);
        progressbar_counter_text = (TextView) rootView.findViewById(R.id.progressbar_counter_text);
        progressFrameLayout = (FrameLayout) rootView.findViewById(R.id.progressbar_circle_fl);
        feedbackImg = (ImageView) rootView.findViewById(R.id.feedback_img);
        ratingBar = (ProperRatingBar) rootView.findViewById(R.id.feedback_rating);
        quesTxt = (TextView) rootView.findViewById(R.id.ques_feedback);
        bg = (LinearLayout) rootView.findViewById(R.id.bg);
        // The thanks section starts hidden, and handleRatingBar hides it again after each rating.
        thanksScrollView.setVisibility(View.GONE);
        ratingBar.setListener(new RatingListener() {
            @Override
            public void onRatePicked(ProperRatingBar properRatingBar) {
                BLog.e(LOG_TAG, "onRatePicked - " + properRatingBar.getRating());
                float rating = properRatingBar.getRating();
                // Both listeners end in handleRatingClick. The star bar passes its float rating,
                // and the smiley passes its int level, which Java widens to a float.
                handleRatingClick(rating);
            }
        });
        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                FeedbackFragment.this.handleRatingClick(level);
            }
        });


        if (feedbackQuesModel != null) {
            quesTxt.setText(feedbackQuesModel.getQues());
            if (!TextUtils.isEmpty(feedbackQuesModel.getImagePath())) {
                // Image paths that begin with "food_quality" load the bundled drawable. Any other
                // non-empty path is appended to a remote image base URL, and an empty path also
                // falls back to the bundled drawable.
                if (feedbackQuesModel.getImagePath().startsWith("food_quality")) {
                    Picasso.get().load(R.drawable.food_quality).into(feedbackImg);
                } else {
                    String url = "http://www.cdn-host.example/images/" + feedbackQuesModel.getImagePath();
                    Picasso.get().load(url).into(feedbackImg);
                }
            } else {
                Picasso.get().load(R.drawable.food_quality).into(feedbackImg);
            }
        }
        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled first so that its onFinish cannot submit the feedback
                // after the user has chosen to go back.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                ((FeedbackActivity) getActivity()).dataUpdated();
                ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(false);
                if(preferences.getUserData().getCategory_id().equals("3") || preferences.getUserData().getCategory_id().equals("11")){
                    //Categories 3 and 11 skip page 1
                    ((FeedbackActivity) getActivity()).selectPage(2);
                } else {
                    ((FeedbackActivity) getActivity()).selectPage(1);
                }

            }
        });
        ((FeedbackActivity) getActivity()).setCurrentPage(position + 2);
        // With no feedback sequence, the counter is visible and shows position + 2. For example,
        // position 0 out of 5 total pages reads "2 / 5". With a sequence, the text becomes
        // position + 1, but the counter is hidden.
        if (!TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackSequence())) {
            count_txt.setVisibility(View.GONE);
        } else {
            count_txt.setVisibility(View.VISIBLE);
        }
        BLog.e(LOG_TAG, "page = " + ((FeedbackActivity) getActivity()).mViewPager.getCurrentItem());
        if (TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackSequence())) {
            count_txt.setText((position + 2) + " / " + ((FeedbackActivity) getActivity()).getTotalPages());
        } else {
            count_txt.setText((position + 1) + " / " + ((FeedbackActivity) getActivity()).getTotalPages());
        }
        smileRating.setShowLine(false);
        // Any preference value other than "1" shows the star bar.
        if (preferences.getFeedbackSmileys().equals("1")) {
            //0 - Rating bar, 1- Smiley
            smileRating.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
        } else {
            smileRating.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each call overwrites the activity's entry at this page's position with a new FeedbackFlow.
     * The entry carries the question id, the rating, the business id, the user detail as the
     * mobile number, and the flag 1.
     */
    private void handleRatingClick(float rating) {
        BLog.e(LOG_TAG, "handleRatingClick - " + rating);
        FeedbackFlow feedbackFlow = new FeedbackFlow(feedbackQuesModel.getQuesId(), rating, preferences.getUserData().getBusinessId(),
                ((FeedbackActivity) getActivity()).getUserDetail(), 1);

        BLog.e(LOG_TAG, "position - " + position);
        BLog.e(LOG_TAG, "totalQues - " + totalQues);
        ((FeedbackActivity) getActivity()).setDataToFeedbackList(position, feedbackFlow);
        // Only the page at totalQues - 2 aggregates the answers. For example, with totalQues 5
        // this is position 3.
        if (position == totalQues - 2) {
            allFeedbackList = ((FeedbackActivity) getActivity()).getFeedbackData();
            if (allFeedbackList != null && allFeedbackList.size() > 0) {
                //And add the data into string to send to server!
                String feedbackValues = "";
                // Entries with a null business id are skipped. For example, question 7 rated 4 and
                // question 8 rated 5 give "7:4;8:5", with each rating in its own string form. A
                // ";" is added after every entry except the list's final index.
                for (int i = 0; i < allFeedbackList.size(); i++) {
                    if (allFeedbackList.get(i).getBusinessId() != null) {
                        FeedbackFlow feedbackFlow1 = new FeedbackFlow(allFeedbackList.get(i).getQuesId(),
                                allFeedbackList.get(i).getRating(),
                                allFeedbackList.get(i).getBusinessId(),
                                allFeedbackList.get(i).getMobileNo(), 1);
                        if (i == allFeedbackList.size() - 1) {
                            feedbackValues += allFeedbackList.get(i).getQuesId() +
                                    ":" + allFeedbackList.get(i).getRating();
                        } else {
                            feedbackValues += allFeedbackList.get(i).getQuesId() +
                                    ":" + allFeedbackList.get(i).getRating() + ";";
                        }
                    }
                }
                BLog.e(LOG_TAG, "str = " + feedbackValues);
                BLog.e(LOG_TAG, "calculateAverageRating = " + calculateAverageRating(feedbackValues));
                // Adds a type-3 timeline entry with the user detail and the average rating wrapped
                // in HTML bold tags. The average is computed a second time here from the same
                // string.
                DatabaseUtil.setTimelineInDb(new TimelineFlow(3, "Average rating by <b>" + ((FeedbackActivity) getActivity()).getUserDetail() +
                        "</b> is <b>" + calculateAverageRating(feedbackValues) + "</b>", DateUtil.getCurrentReadableTimeStamp()));


                ((FeedbackActivity) getActivity()).getFeedbackMainModel().setFeedback_values(feedbackValues);
            }
        }
        // Runs on every rating, whether or not the answers were aggregated.
        handleRatingBar();
    }

    @Override
    public void refresh() {
        if (ratingBar != null) {
            ratingBar.setRating(0);
        }

        if (smileRating != null) {
            smileRating.setSelectedSmile(2);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The cast means this fragment can only be attached to a FeedbackActivity; any other host
        // throws ClassCastException.
        super.onAttach(context);
        ((FeedbackActivity) context).registerDataUpdateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only while still attached, because getActivity returns null after detach.
        if (getActivity() != null)
            ((FeedbackActivity) getActivity()).unregisterDataUpdateListener(this);
    }

    /**
     * Splits the string on ";" into pairs, and from each pair parses the part after ":" as a
     * double. It sums these, divides by the number of pairs, and rounds to two decimals. For
     * example, "7:4;8:5" gives (4 + 5) / 2 = 4.5, and an average of 4.456 rounds to 4.46. A null
     * string returns 0. String.split drops trailing empty strings, so a trailing ";" adds no pair.
     */
    private double calculateAverageRating(String ratingsInString) {
        double ratingAverage = 0;
        if (ratingsInString != null) {
            String[] ratingPairs = ratingsInString.split(";");
            if (ratingPairs.length > 0) {
                for (int i = 0; i < ratingPairs.length; i++) {
                    ratingAverage += Double.parseDouble(ratingPairs[i].split(":")[1]);
                }
                ratingAverage = ratingAverage / ratingPairs.length;
                //Just for 2 decimal places only
                ratingAverage = Math.round(ratingAverage * 100.0) / 100.0;
            }
        }
        return ratingAverage;
    }

    private void handleRatingBar() {
        //Change the viewpagersetPagin config to allow again swiping
        ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(true);
        // For a real position, schedules the next page. With no feedback sequence the target is
        // position + 3, so position 0 goes to page 3; with a sequence it is position + 1. Paging
        // is then disabled again, so the paging enabled at the top stays on only when position is
        // -1.
        if (position != -1) {
            BLog.e(LOG_TAG, "handleRatingBar position - " + position);
            BLog.e(LOG_TAG, "handleRatingBar totalQues - " + totalQues);
            if (TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackSequence())) {
                addDelay(position + 2 + 1);
            } else {
                addDelay(position + 1);
            }
            thanksScrollView.setVisibility(View.GONE);
            ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(false);
        }
    }


    /**
     * Starts the same rotate animation on the progress circle that the timer's constructor starts.
     * Its listener only logs.
     */
    private void startTimerAnim() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        // Get the animation value.
        // Start animation.
        progressFrameLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                BLog.e(LOG_TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BLog.e(LOG_TAG, "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                BLog.e(LOG_TAG, "onAnimationRepeat");
            }
        });
    }


    /**
     * After 1200 ms, pushes the pager's current item onto the activity's position stack and then
     * selects the target page. The target is shifted by one when the activity reports that a
     * server screen was added.
     */
    private void addDelay(final int page) {
        BLog.e(LOG_TAG, "addDelay - " + page);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // update to stack
                ((FeedbackActivity) getActivity()).setPositionStack(((FeedbackActivity) getActivity()).mViewPager.getCurrentItem());
                ((FeedbackActivity) activity).selectPage(((FeedbackActivity) getActivity()).isServerScreenAdded() ? page + 1 : page);
            }
        }, 1200);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending runnable and message on this handler, so a delayed
        // page change cannot run after the view has been destroyed.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Does nothing if the activity has no main model or the internet check fails. Otherwise it
     * shows a progress dialog, sends the stored user id, password and business id together with
     * the model's fields, and dismisses the dialog in every response and failure branch.
     */
    private void submitFeedbackApi() {
        FeedbackMainModel feedbackMainModel = ((FeedbackActivity) getActivity()).getFeedbackMainModel();
        if (feedbackMainModel == null) return;
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        //First display a loader to the waiter/cust
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we submit your feedback..", false);
        progressDialog.show();


        Call<JsonElement> submitFeedbackCall = UenApiClient.create().submitFeedbackApi(preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                feedbackMainModel.getMobileNo(), feedbackMainModel.getFeedback_values(), feedbackMainModel.getStaff_name(),
                feedbackMainModel.getPax(), feedbackMainModel.getMobileNo(), feedbackMainModel.getGender(),
                feedbackMainModel.getContactName(), feedbackMainModel.getDob(), feedbackMainModel.getEmail(), feedbackMainModel.getMarried(),
                feedbackMainModel.getAnniversary(), feedbackMainModel.getComments(), feedbackMainModel.getTableNo(), feedbackMainModel.getAboutUs());
        submitFeedbackCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // "success" and "error" are read in separate try blocks, so a missing key only
                // skips its own step. The success dialog's OK button finishes the activity, and an
                // "error" value is shown as a toast.
                if (response.body() != null) {
                    try {
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        BLog.e(LOG_TAG, "success - " + success);
                        String msg = "Feedback successfully submitted!";
                        TextView dialog_msg = (TextView) new MaterialDialog.Builder(activity)
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        activity.finish();
                                    }
                                })
                                .positiveText("OK")
                                .show().getCustomView().findViewById(R.id.dia_msg);
                        dialog_msg.setText(msg);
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

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                progressDialog.dismiss();
                // getString needs the fragment to be attached, so the toast is shown only while it
                // still is.
                if (isAdded())
                    Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
            }
        });
    }


    /**
     * Countdown that drives the auto-submit. Its constructor starts the rotate animation, onTick
     * shows the seconds left, and onFinish submits the feedback.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
            Animation animation = AnimationUtils.loadAnimation(FeedbackFragment.this.getActivity(), R.anim.rotate_anim);
            // Get the animation value.
            // Start animation.
            progressFrameLayout.startAnimation(animation);
        }

        @Override
        public void onFinish() {
            BLog.e(LOG_TAG, "onFinish");
            // Cancels through the fragment's countDownTimer field before submitting the feedback.
            countDownTimer.cancel();
            submitFeedbackApi();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 9500 ms left shows 9.
            long time = millisUntilFinished / 1000;
            BLog.e(LOG_TAG, "onTick - " + time);
            progressbar_counter_text.setText("" + time);
        }
    }
}
