/*
 * Shows the business's recent subscriptions in a single-column list. onCreateView binds the views
 * and attaches an adapter over a shared, initially empty list. Each onResume calls the orders API
 * with the stored credentials and parses the raw JSON response by hand. Every entry under
 * success.subscriptions becomes a SubscribedUserModel in that list. The callback then installs a
 * new adapter over the list, or shows a message in the empty-state view, and it also shows any
 * top-level error string as a toast.
 */
package com.dalbero.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.adapter.subscription.RecentSubscriptionListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.subscription.SubscribedUserModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecentSubscriptionListFragment extends Fragment {
    private static final String LOG_TAG = com.dalbero.fragment.subscription.RecentSubscriptionListFragment.class.getSimpleName();

    private RecentSubscriptionListFragment recentSubscriptionListFragment;
    private RecentSubscriptionListAdapter recentSubscriptionListAdapter;
    /**
     * This one list is cleared and refilled on every response and is shared by each adapter built
     * here, so changes to it show in whichever adapter is attached.
     */
    private List<SubscribedUserModel> subscribedUserList = new ArrayList<>();

    private View rootView;

    //Controls
    private ProgressBar progressBar;
    private TextView no_data;
    private RecyclerView recyclerView;

    //Other
    private UenPreferences preferences;


    public RecentSubscriptionListFragment() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen rebuilds the list from a fresh request.
        subscribedUsersApi("https://www.service.example/addoapi/addoSubscriptions/recent");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recent_subscription_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());

        initViews();
        return rootView;
    }


    private void initViews() {
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.token_recycler);
        // An adapter over the still-empty list is attached at once, so the list already has an
        // adapter before the first response arrives.
        recentSubscriptionListAdapter = new RecentSubscriptionListAdapter(getActivity(), subscribedUserList, recentSubscriptionListFragment);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(recentSubscriptionListAdapter);

    }


    private void subscribedUsersApi(String strUrl) {
        BLog.e(LOG_TAG, "subscribedUsersApi API - ");
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // After the user id, password and business id, the call passes twelve empty strings, so
        // none of the other parameters of this method are filled in. The response is kept as a raw
        // JsonElement, not mapped to a model class.
        UenApiClient.create().addoOrdersV2(strUrl,
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId()
        , "", "","", "", "", "",
                "", "", "", "", "", "")
                .enqueue(new retrofit2.Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                        // Retrofit gives a null body for non-2xx HTTP responses and for empty
                        // bodies; that case is only logged, and the current list is kept.
                        if (null != response.body()) {
                            // The list is cleared before parsing, so the old rows are gone even if
                            // the parsing below fails partway.
                            subscribedUserList.clear();
                            // These holders are reused for each entry and are overwritten field by
                            // field before each model is built.
                            String orderId = "";
                            String finanacialYear = "";
                            String month = "";
                            String invoiceId = "";
                            String customerName = "";
                            String mobileNo = "";
                            String mappingId = "";
                            String createdAt = "";
                            String itemName = "";
                            String packageValidityDays = "";
                            String validFrom = "";
                            String validTill = "";
                            String corpType = "";
                            try {
                                // If the "success" key is missing, getAsJsonObject returns null
                                // and the call chained after it throws. An error-only body
                                // therefore ends in the catch below and shows "Something went
                                // wrong!", and the error toast after that still runs.
                                JsonArray subscriptionsJsonArray = response.body().getAsJsonObject().
                                        getAsJsonObject("success").getAsJsonArray("subscriptions");
                                // A null or empty array goes to the else branch. One with, say,
                                // three entries adds three models, and the log shows a list size
                                // of 3.
                                if (null != subscriptionsJsonArray && subscriptionsJsonArray.size() > 0) {
                                    no_data.setVisibility(View.GONE);
                                    for (int i = 0; i < subscriptionsJsonArray.size(); i++) {
                                        // Every field follows the same pattern: an explicit JSON
                                        // null becomes a default, and any other value is read as a
                                        // string. A key missing from an entry makes get return
                                        // null, which throws, so parsing stops and the catch below
                                        // handles it.
                                        orderId = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "orderId").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "orderId").getAsString();
                                        // Unlike the text fields, financial year, month and
                                        // invoice id default to "0" when null, not "".
                                        finanacialYear = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "finanacialYear").isJsonNull() ? "0" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "finanacialYear").getAsString();
                                        month = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "month").isJsonNull() ? "0" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "month").getAsString();
                                        invoiceId = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "invoiceId").isJsonNull() ? "0" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "invoiceId").getAsString();
                                        customerName = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "customerName").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "customerName").getAsString();
                                        mobileNo = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "mobileNo").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "mobileNo").getAsString();
                                        mappingId = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "mappingId").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "mappingId").getAsString();
                                        createdAt = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "createdAt").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "createdAt").getAsString();
                                        itemName = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "itemName").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "itemName").getAsString();
                                        packageValidityDays = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "packageValidityDays").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "packageValidityDays").getAsString();

                                        validFrom = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "validFrom").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "validFrom").getAsString();
                                        validTill = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "validTill").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "validTill").getAsString();

                                        corpType = subscriptionsJsonArray.get(i).getAsJsonObject().get(
                                                "corpType").isJsonNull() ? "" : subscriptionsJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive(
                                                "corpType").getAsString();

                                        // The constructor arguments are positional and must keep
                                        // this order; the thirteen strings are mapped to the
                                        // model's fields by position.
                                        subscribedUserList.add(new SubscribedUserModel(orderId, finanacialYear, month,
                                                invoiceId, customerName, mobileNo, mappingId, createdAt, itemName
                                                , packageValidityDays, validFrom, validTill,corpType));

                                    }
                                    BLog.e(LOG_TAG, "list size - " + subscribedUserList.size());
                                    // A new adapter over the refilled list is built and set on
                                    // each successful parse, which replaces the one from initViews
                                    // or from an earlier response.
                                    recentSubscriptionListAdapter = new RecentSubscriptionListAdapter(getActivity(), subscribedUserList, recentSubscriptionListFragment);
                                    recyclerView.setAdapter(recentSubscriptionListAdapter);
                                } else {
                                    // The list was cleared above, so notifying the existing
                                    // adapter makes it show no rows while the message is visible.
                                    no_data.setVisibility(View.VISIBLE);
                                    no_data.setText("No recent subscriptions found!");
                                    if (recentSubscriptionListAdapter != null) {
                                        recentSubscriptionListAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse exception, such as a missing key, a non-object value
                                // or a non-primitive field, ends up here. Rows added before the
                                // exception stay in the list.
                                e.printStackTrace();
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("Something went wrong!");
                            }

                            // Read on its own after parsing, so a top-level "error" string shows
                            // as a toast whether or not the subscriptions parsed. If the key is
                            // absent, getAsJsonPrimitive returns null and the exception is caught
                            // quietly, so no toast appears.
                            try{
                                String error = response.body().getAsJsonObject().
                                        getAsJsonPrimitive("error").getAsString();

                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG, "success - " + error);
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            BLog.e(LOG_TAG, "response - " + response);
                        }
                        // The spinner is hidden here whichever branch ran, including a null body
                        // and the parse-error paths.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        // The URL is logged with its query string removed, so the query parameters
                        // do not reach the log.
                        BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
