/*
 * Final page of a feedback pager: it shows the business name, locality, city and logo from stored
 * preferences, the average of the ratings already collected, an optional "about us" choice and a
 * free-text comment, then submits everything. Views are found once in onCreateView through
 * initViews and setAboutSpinnerData, onResume clears the inputs, and setView is called from
 * outside to refresh the rating. All answers live in the host FeedbackActivity's
 * FeedbackMainModel, and every cast assumes that host. On submit it either posts the model through
 * UenApiClient or, without a connection, saves a FeedbackFlow row. In both cases it then records
 * the result on the activity and moves the pager forward one page.
 */
package com.dalbero.fragment.feedback;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.FeedbackActivity;
import com.dalbero.db.flow.FeedbackFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.feedback.FeedbackMainModel;
import com.dalbero.model.feedback.FeedbackQuestionModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackCommentsFragment extends Fragment {
    private static final String LOG_TAG = "FeedbackCommentsFragment";
    private TextView avg_txt, back_txt, merchantNameTxt, merchantLocationTxt;
    private CircleImageView pic;
    private ProperRatingBar properRatingBar;
    private Button submit;
    private ProgressDialog progressDialog;
    private UenPreferences preferences;
    /**
     * Inflated layout for this page. It stays null until onCreateView runs, which is why onResume
     * checks it before touching any view.
     */
    private View rootView;
    private EditText comments_edt;
    private TextView count_txt;

    @Override
    public void onResume() {
        super.onResume();
        // The page is cleared each time it is shown again. The guard prevents resetting views that
        // have not been inflated yet.
        if (rootView != null) {
            resetViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the stored user data is ready before initViews reads the name,
        // location and logo.
        preferences = new UenPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.feedback_comment_layout,
                container, false);
        // initViews must run first because setAboutSpinnerData fills about_spinner and toggles
        // about_ll, and both are looked up there.
        initViews();
        setAboutSpinnerData();

        return rootView;
    }

    /**
     * The "about us" answer controls. The last spinner entry stands for a typed answer, which is
     * read from about_edt.
     */
    private EditText about_edt;
    private Spinner about_spinner;
    private LinearLayout about_ll;

    private void initViews() {
        about_ll = (LinearLayout) rootView.findViewById(R.id.about_ll);
        count_txt = (TextView) rootView.findViewById(R.id.count_txt);
        about_edt = (EditText) rootView.findViewById(R.id.about_edt);
        about_spinner = (Spinner) rootView.findViewById(R.id.about_spinner);
        avg_txt = (TextView) rootView.findViewById(R.id.avg_txt);
        back_txt = (TextView) rootView.findViewById(R.id.back_txt);
        merchantLocationTxt = (TextView) rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = (TextView) rootView.findViewById(R.id.add_cust_mer_nm);
        pic = (CircleImageView) rootView.findViewById(R.id.add_cust_mer_pic);
        properRatingBar = (ProperRatingBar) rootView.findViewById(R.id.rating);
        comments_edt = (EditText) rootView.findViewById(R.id.comments_edt);
        submit = (Button) rootView.findViewById(R.id.submit);
        // Comments are copied into the shared model before the "about us" rule runs. When online,
        // or when the spinner has entries, an answer is required. Position 0 is the prompt and is
        // rejected, the last position takes the typed text, and any other position takes the
        // chosen label. For example, values [A, B, Other] give an adapter of [prompt, A, B, Other]
        // with count 4, so position 3 reads about_edt. With no adapter, the selected position is
        // -1, which equals count minus one, so the typed-text branch runs.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FeedbackActivity) getActivity()).getFeedbackMainModel().setComments(comments_edt.getText().toString());
                Boolean hasInternet = AppUtil.check_internet_connection(getActivity());
                if (hasInternet || about_spinner.getCount() != 0) {
                    if (about_spinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(getActivity(), "Please select your answer", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (about_spinner.getSelectedItemPosition() == about_spinner.getCount() - 1) {
                        ((FeedbackActivity) getActivity()).getFeedbackMainModel().setAboutUs(about_edt.getText().toString());
                    } else {
                        ((FeedbackActivity) getActivity()).getFeedbackMainModel().setAboutUs(about_spinner.getSelectedItem().toString());
                    }
                } else {
                    ((FeedbackActivity) getActivity()).getFeedbackMainModel().setAboutUs("");
                }
                // Connectivity picks the route: the API call when online, a local save otherwise.
                // The "about us" value set above feeds both routes.
                if (hasInternet) {
                    submitFeedbackApi();
                } else {
                    handleOfflineSubmission();
                }
            }
        });
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is delegated to the activity's own back handling, so the pager's navigation
                // rules decide where the user lands.
                getActivity().onBackPressed();
            }
        });
        merchantNameTxt.setText(preferences.getUserData().getName());
        // Location is shown as "locality, city" from the same stored user record as the name.
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());

        String logo_url = preferences.getUserData().getLogo();
        // The logo is loaded only when a file name is stored. The name is appended to a fixed
        // image path.
        if (logo_url != null && !logo_url.isEmpty())
            Picasso.get().load("http://www.feedback-host.example/images/addo/logos/" + logo_url).into(pic);

        // The free-text box is visible only while the last entry is selected. Choosing any other
        // entry, including the prompt, hides it again.
        about_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos == about_spinner.getCount() - 1) {
                    about_edt.setVisibility(View.VISIBLE);
                } else {
                    about_edt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ((FeedbackActivity) getActivity()).setCurrentPage(((FeedbackActivity) getActivity()).getCurrentPage() + 1);
        // Every initViews call advances the activity's page counter by one. Without a feedback
        // sequence, the label shows that counter over the total pages, for example 4 becomes 5 and
        // the label reads "5 / 6". With a sequence, the label is hidden and its text uses the
        // pager position plus one instead.
        if (!TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackSequence())) {
            count_txt.setVisibility(View.GONE);
        } else {
            count_txt.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackSequence()))
            count_txt.setText(((FeedbackActivity) getActivity()).getCurrentPage() + " / " + ((FeedbackActivity) getActivity()).getTotalPages());
        else
            count_txt.setText((((FeedbackActivity) getActivity()).mViewPager.getCurrentItem() + 1) +
                    " / " + ((FeedbackActivity) getActivity()).getTotalPages());
    }

    /**
     * The "about us" section is shown only when the question model, its marketing options, a
     * non-empty question text and at least one value all exist. If any of these is missing,
     * about_ll is hidden and the spinner keeps no adapter.
     */
    private void setAboutSpinnerData() {
        FeedbackQuestionModel feedbackQuestionModel = ((FeedbackActivity) getActivity()).getFeedbackQuestionModel();
        if (feedbackQuestionModel != null) {
            if (feedbackQuestionModel.getMarketing_options() != null) {
                if (!TextUtils.isEmpty(feedbackQuestionModel.getMarketing_options().getQuestion())) {
                    if (feedbackQuestionModel.getMarketing_options().getValues() != null) {
                        if (feedbackQuestionModel.getMarketing_options().getValues().size() > 0) {
                            List<String> strList = new ArrayList<>();
                            // The prompt is placed at index 0, so real answers start at position
                            // 1. This matches the position checks in the submit handler and in the
                            // selection listener.
                            strList.add("Select your answer");
                            strList.addAll(feedbackQuestionModel.getMarketing_options().getValues());
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(),
                                    R.layout.spinner_text_guest, strList);
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            about_spinner.setAdapter(spinnerAdapter);
                            about_ll.setVisibility(View.VISIBLE);
                        } else {
                            about_ll.setVisibility(View.GONE);
                        }
                    } else {
                        about_ll.setVisibility(View.GONE);
                    }
                } else {
                    about_ll.setVisibility(View.GONE);
                }
            } else {
                about_ll.setVisibility(View.GONE);
            }
        } else {
            about_ll.setVisibility(View.GONE);
        }
    }

    private void resetViews() {
        // Selecting the prompt also fires the selection listener, which hides about_edt, because
        // the list always has at least two entries.
        about_spinner.setSelection(0);
        about_edt.setText("");
        comments_edt.setText("");
    }

    public void setView() {
        // The method is called from outside this fragment. It returns early when the fragment is
        // detached, because the rating calculation needs the host activity and the views.
        if (!isAdded() || getActivity() == null) return;

        // The average is computed twice, once for the bar and once for the label, and both calls
        // give the same whole number.
        properRatingBar.setRating(calculateAverageRating());
        avg_txt.setText(String.valueOf(calculateAverageRating()));
    }

    /**
     * feedback_values is parsed as semicolon-separated "key:value" pairs. The parts after the
     * colons are summed, divided by the pair count and truncated toward zero. "1:4;2:5;3:3" gives
     * 12 / 3 = 4, and "1:4;2:5" gives 4.5, which becomes 4. A null or empty string gives 0. A pair
     * without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric value throws
     * NumberFormatException.
     */
    private int calculateAverageRating() {
        String feedbackValues = ((FeedbackActivity) getActivity()).getFeedbackMainModel().getFeedback_values();
        float avgRat = 0;
        if (!TextUtils.isEmpty(feedbackValues)) {
            String[] feedbackVals = feedbackValues.split(";");
            for (int i = 0; i < feedbackVals.length; i++) {
                String[] keyVal = feedbackVals[i].split(":");
                if (keyVal != null) avgRat += Float.parseFloat(keyVal[1]);
            }
            avgRat = avgRat / feedbackVals.length;
        }
        return (int) avgRat;
    }

    /**
     * The offline path copies the model's fields into a FeedbackFlow record, marks it with status
     * 1 and saves it locally.
     */
    private void handleOfflineSubmission() {
        FeedbackMainModel feedbackMainModel = ((FeedbackActivity) getActivity()).getFeedbackMainModel();
        FeedbackFlow feedbackFlow = new FeedbackFlow();
        feedbackFlow.setAboutUs(feedbackMainModel.getAboutUs());
        feedbackFlow.setAnniversary(feedbackMainModel.getAnniversary());
        feedbackFlow.setBusinessId(feedbackMainModel.getBusinessId());
        feedbackFlow.setComments(feedbackMainModel.getComments());
        feedbackFlow.setContactName(feedbackMainModel.getContactName());
        feedbackFlow.setDob(feedbackMainModel.getDob());
        feedbackFlow.setEmail(feedbackMainModel.getEmail());
        feedbackFlow.setFeedback_values(feedbackMainModel.getFeedback_values());
        feedbackFlow.setMarried(feedbackMainModel.getMarried());
        feedbackFlow.setMobileNo(feedbackMainModel.getMobileNo());
        feedbackFlow.setPax(feedbackMainModel.getPax());
        feedbackFlow.setTableNo(feedbackMainModel.getTableNo());
        feedbackFlow.setFeedback_values(feedbackMainModel.getFeedback_values());
        feedbackFlow.setStaff_name(feedbackMainModel.getStaff_name());
        feedbackFlow.setStatus(1);
        // After the save, the activity gets a null feedback id, since no server id exists, plus
        // the truncated average. It also records the current pager position, disables paging and
        // selects the next page, the same steps as a successful online submit.
        feedbackFlow.save();

        ((FeedbackActivity) getActivity()).setFeedbackId(null);
        ((FeedbackActivity) getActivity()).setAvgRating(calculateAverageRating());
        ((FeedbackActivity) getActivity()).setPositionStack(((FeedbackActivity) getActivity()).mViewPager.getCurrentItem());
        ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(false);
        ((FeedbackActivity) getActivity()).selectPage(((FeedbackActivity) getActivity()).mViewPager.getCurrentItem() + 1);
    }

    /**
     * The method returns without sending anything when the model is missing or the connectivity
     * check fails. Arguments are positional, so their order must match the API client's method.
     */
    private void submitFeedbackApi() {
        FeedbackMainModel feedbackMainModel = ((FeedbackActivity) getActivity()).getFeedbackMainModel();
        if (feedbackMainModel == null) {
            return;
        }

        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        progressDialog = AppUtil.createProgressDialog(getActivity(),
                "Loading", "Please wait while we submit your feedback..", false);
        // The dialog stays up until one of the callbacks dismisses it.
        progressDialog.show();
        Call<JsonElement> call = UenApiClient.create().submitFeedbackApi(
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                feedbackMainModel.getMobileNo(),
                feedbackMainModel.getFeedback_values(),
                feedbackMainModel.getStaff_name(),
                feedbackMainModel.getPax(),
                feedbackMainModel.getMobileNo(),
                feedbackMainModel.getGender(),
                feedbackMainModel.getContactName(),
                feedbackMainModel.getDob(),
                feedbackMainModel.getEmail(),
                feedbackMainModel.getMarried(),
                feedbackMainModel.getAnniversary(),
                feedbackMainModel.getComments(),
                feedbackMainModel.getTableNo(),
                feedbackMainModel.getAboutUs());

        // The request runs asynchronously. Retrofit delivers the callbacks on the Android main
        // thread, which lets them touch views and show toasts.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                // query(null) strips the query string, so the logged URL carries no parameters.
                BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                if (response.body() != null) {
                    try {
                        // If "success" is absent, getAsJsonPrimitive returns null and the
                        // NullPointerException is caught, so the activity is not moved forward.
                        // When present, the value becomes the feedback id, followed by the same
                        // rating, position, paging and page-change steps as the offline path.
                        String result = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        BLog.e(LOG_TAG, "success - " + result);
                        ((FeedbackActivity) getActivity()).setFeedbackSubmitted(true);
                        ((FeedbackActivity) getActivity()).setFeedbackId(result);
                        ((FeedbackActivity) getActivity()).setAvgRating(calculateAverageRating());
                        ((FeedbackActivity) getActivity()).setPositionStack(((FeedbackActivity) getActivity()).mViewPager.getCurrentItem());
                        ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(false);
                        ((FeedbackActivity) getActivity()).selectPage(((FeedbackActivity) getActivity()).mViewPager.getCurrentItem() + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This check runs independently of the success block. An "error" key clears
                    // the feedback id to an empty string, sets the rating to 0 and toasts the
                    // message. A body with neither key changes nothing on the activity.
                    try {
                        String result = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        ((FeedbackActivity) getActivity()).setFeedbackId("");
                        ((FeedbackActivity) getActivity()).setAvgRating(0);
                        BLog.e(LOG_TAG, "error - " + result);
                        Toast.makeText(getActivity(), "" + result, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed on both body paths, whichever keys were found.
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    // A null body, for example from a non-2xx reply, only dismisses the dialog and
                    // logs the response, and the user stays on this page.
                    BLog.e(LOG_TAG, "response - " + response);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // onFailure covers network and conversion errors. The toast is guarded by isAdded
                // because getString needs an attached context.
                t.printStackTrace();
                progressDialog.dismiss();
                if (isAdded()) Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
            }
        });
    }

}
