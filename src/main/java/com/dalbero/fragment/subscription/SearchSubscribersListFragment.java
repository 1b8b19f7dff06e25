/*
 * Shows a one-column list of subscribers that match a mobile number or a customer name handed in
 * through the fragment arguments. onCreateView reads the two search values and builds the list
 * views. It then starts one asynchronous request unless both values are empty. The response
 * callback refills the shared subscriberList, attaches a new adapter and reports empty results or
 * server errors through the no_data text. The adapter is given this fragment, and addFragment
 * forwards to the host, so the fragment must be hosted by SearchSubscribersActivity.
 */
package com.dalbero.fragment.subscription;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.subscription.SearchSubscribersActivity;
import com.dalbero.adapter.subscription.SearchSubscriberListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.subscription.SearchSubscribeModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchSubscribersListFragment extends Fragment {
    private static final String LOG_TAG = "RecentSubscriptionListFragment";
    private static final String SEARCH_SUBSCRIBERS_URL = "https://www.company.example/addoapi/addoSubscriptions/subscribers";
    private View rootView;
    private RecyclerView recyclerView;
    private TextView no_data;
    private ProgressBar progressBar;
    private SearchSubscriberListAdapter searchSubscriberListAdapter;
    private UenPreferences preferences;
    /**
     * Reference to this fragment, handed to every adapter built here; it is set in onCreateView
     * before initViews so the first adapter gets a non-null value.
     */
    private SearchSubscribersListFragment searchSubscribersListFragment;
    /**
     * Backing list shared with the adapter; each non-null response clears it and refills it in
     * place.
     */
    private List<SearchSubscribeModel> subscriberList = new ArrayList<>();
    /**
     * Search values start empty, but they become null when the arguments lack the key, because
     * Bundle.getString returns null for a missing key; the checks in onCreateView treat null and
     * empty alike.
     */
    private String passedMobileNo = "", passedCustName = "";

    /**
     * An empty public constructor lets the framework recreate the fragment and restore its
     * arguments.
     */
    public SearchSubscribersListFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recent_subscription_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        // Must run before initViews, which passes this reference to the adapter.
        searchSubscribersListFragment = this;
        Bundle args = getArguments();
        if (args != null) {
            passedMobileNo = args.getString("mobileNo");
            passedCustName = args.getString("customerName");
        }
        initViews();
        // The request runs when at least one value is non-empty; for example mobileNo "" with
        // customerName "abc" still searches, by name only.
        if (passedMobileNo == null || passedMobileNo.isEmpty()) {
            if (passedCustName == null || passedCustName.isEmpty()) {
                no_data.setText("Invalid data");
                no_data.setVisibility(View.VISIBLE);
            } else {
                no_data.setVisibility(View.GONE);
                subscribedUsersApi(SEARCH_SUBSCRIBERS_URL, passedMobileNo, passedCustName);
            }
        } else {
            no_data.setVisibility(View.GONE);
            subscribedUsersApi(SEARCH_SUBSCRIBERS_URL, passedMobileNo, passedCustName);
        }
        return rootView;
    }

    private void initViews() {
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.token_recycler);
        searchSubscriberListAdapter = new SearchSubscriberListAdapter(getActivity(), subscriberList, searchSubscribersListFragment);
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(searchSubscriberListAdapter);
    }

    private void subscribedUsersApi(String api, String mobile_no, String cust_name) {
        BLog.e(LOG_TAG, "subscribedUsersApi API - ");
        // Without a connection the method returns before the progress bar is shown.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The arguments are positional. Apart from the stored user id, password and business id,
        // only the mobile number and the customer name carry values. A null customer name is sent
        // as an empty string, while the mobile number is passed unchanged.
        UenApiClient.create().addoOrdersV2(api, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), "", mobile_no, "",
                "", "", cust_name == null ? "" : cust_name, "", "", "",
                "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                if (response.body() != null) {
                    // Old results are dropped before parsing, so a response that fails to parse
                    // leaves the list empty.
                    subscriberList.clear();
                    searchSubscriberListAdapter.notifyDataSetChanged();
                    try {
                        // A body without a "success" object makes getAsJsonObject return null, and
                        // the chained call then throws, which sends control to the catch block
                        // that looks for error.msg.
                        JsonArray data = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray("subscribers");
                        if (data != null && data.size() > 0) {
                            no_data.setVisibility(View.GONE);
                            for (int i = 0; i < data.size(); i++) {
                                // Null JSON fields get placeholders: mobileNo becomes an empty
                                // string, while customerName and firstInteraction become "0". If a
                                // key is absent, get returns null and this row throws, so the
                                // whole response falls to the catch block.
                                SearchSubscribeModel subscriber = new SearchSubscribeModel(data.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ?
                                        "" : data.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                        data.get(i).getAsJsonObject().get("customerName").isJsonNull() ?
                                                "0" : data.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                        data.get(i).getAsJsonObject().get("firstInteraction").isJsonNull() ?
                                                "0" : data.get(i).getAsJsonObject().getAsJsonPrimitive("firstInteraction").getAsString());
                                subscriberList.add(subscriber);
                            }
                            BLog.e(LOG_TAG, "list size - " + subscriberList.size());
                            searchSubscriberListAdapter = new SearchSubscriberListAdapter(getActivity(), subscriberList, searchSubscribersListFragment);
                            recyclerView.setAdapter(searchSubscriberListAdapter);
                        } else {
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Subscribers found!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // Fallback after a parse failure: show error.msg from the body when it
                            // is non-empty; if that lookup also fails, show a generic message.
                            String errorMsg = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("msg").getAsString();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText(errorMsg);
                            }
                        } catch (Exception ex) {
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("Something went wrong!");
                        }
                    }
                    try {
                        // Runs after every non-null body, whether parsing worked or not. A toast
                        // appears only when "error" is a JSON primitive; an absent key or an
                        // "error" object makes this throw, and the exception is only printed.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                }
                // Hidden on every response path, including a null body, which Retrofit gives for a
                // non-2xx status.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Casts the host to SearchSubscribersActivity, so calling it under any other host throws
     * ClassCastException.
     */
    public void addFragment(Fragment fragment, Bundle bundle) {
        ((SearchSubscribersActivity) getActivity()).addFragment(fragment, bundle);
    }

    /**
     * Returns the mobile number from the arguments, which may be empty or null as noted on the
     * field.
     */
    public String getPassedMobileNo() {
        return passedMobileNo;
    }

    public String getPassedCustName() {
        return passedCustName;
    }
}
