/*
 * Loads the corporate hour-package history for the signed-in business and shows it in a
 * single-column list, optionally filtered by a corporate id passed in the fragment arguments.
 * onCreate stores the activity and reads the id, onCreateView binds the views and the preferences,
 * and each onResume sends the request again. The Retrofit callback then either fills the list
 * through a new adapter or shows a message in the empty-state text view. Because the request
 * relies on views and preferences set up in onCreateView, it must not run before that step.
 */
package com.dalbero.fragment.subscription;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.adapter.subscription.HourCorporateHistoryAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.subscription.SubscriptionCorporateModel;
import com.dalbero.model.subscription.SubscriptionCorporateResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HourCorporateHistoryListFragment extends Fragment {
    private static final String LOG_TAG = com.dalbero.fragment.subscription.HourCorporateHistoryListFragment.class.getSimpleName();

    /**
     * Points to this same instance and is handed to each adapter so that the rows can call back
     * into the fragment.
     */
    private HourCorporateHistoryListFragment hourCorporateHistoryListFragment;
    private HourCorporateHistoryAdapter hourCorporateHistoryAdapter;
    private List<SubscriptionCorporateModel> corporateList = new ArrayList<>();

    private View rootView;

    //Controls
    private ProgressBar progressBar;
    private TextView no_data;
    private RecyclerView recyclerView;

    //Other
    private UenPreferences preferences;
    private Activity activity;

    /**
     * Sent with every history request. It stays an empty string when no arguments are given, or
     * when the given id is null or empty.
     */
    private String corporateId ="";


    public HourCorporateHistoryListFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hourCorporateHistoryListFragment = this;
        // Captured once in onCreate and reused for the connectivity check, the layout manager and
        // each adapter, instead of calling getActivity later.
        activity = getActivity();

        checkBundle ();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen always fetches fresh history and
        // replaces the list.
        getCorporateListApi("https://www.service.example/addoapi/addoCorporates/history");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recent_subscription_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());

        initViews();
        return rootView;
    }


    private void checkBundle() {

        Bundle bundle = getArguments();
        if (null != bundle) {
            corporateId = bundle.getString("corporateId");
            // TextUtils.isEmpty treats null and "" alike, so a missing "corporateId" key falls
            // back to "" and is never sent as null.
            if (TextUtils.isEmpty(corporateId)) {
                corporateId = "";
            }
        }
    }
    private void initViews() {
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.token_recycler);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(gridLayoutManager);

    }

    private void getCorporateListApi(String strUrl) {
        BLog.e(LOG_TAG, "getCorporateListApi API - ");
        // If the connectivity check fails, the method returns before the spinner is shown, so no
        // request is sent and the list stays as it was.
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The request carries the stored user id, password and business id together with
        // corporateId. Retrofit's enqueue runs it in the background and delivers the callback on
        // the main thread.
        UenApiClient.create().getAddoCorporateApi(strUrl,
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),corporateId )
                .enqueue(new retrofit2.Callback<SubscriptionCorporateResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<SubscriptionCorporateResponse> call, @NonNull Response<SubscriptionCorporateResponse> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                        progressBar.setVisibility(View.GONE);
                        // A success object builds a new adapter over its history list, which
                        // replaces any adapter from an earlier resume. The empty-state text is
                        // hidden at the same time.
                        if (null != response && null != response.body() && null != response.body().getSuccess()) {
                            no_data.setVisibility(View.GONE);
                            hourCorporateHistoryAdapter = new HourCorporateHistoryAdapter(activity, response.body().getSuccess().getHistory(), hourCorporateHistoryListFragment);
                            recyclerView.setAdapter(hourCorporateHistoryAdapter);

                        } else if (null != response && null != response.body() && null != response.body().getError()) {
                            // An error object shows the server's message in place of the list. If
                            // the body is null, or has neither success nor error, the views keep
                            // their previous state and only the spinner is hidden.
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText(response.body().getError().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<SubscriptionCorporateResponse> call, @NonNull Throwable t) {
                        // A transport failure, such as no connection or a timeout, hides the
                        // spinner and shows a fixed retry message in the empty-state view.
                        progressBar.setVisibility(View.GONE);
                        BLog.e(LOG_TAG, "getCorporateListApi failed - " + t.getMessage());
                        no_data.setVisibility(View.VISIBLE);
                        no_data.setText("Unable to load history. Please try again.");
                    }
                });
    }
}
