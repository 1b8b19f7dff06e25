/*
 * kotModelList is the one list shared with the adapter. Each load clears and refills it in place,
 * then notifies the adapter. The list load and both mark calls send the stored user id, password
 * and business id, while the mark URL comes from the calling row. A swipe load relies on the
 * refresh spinner instead of the progress bar, and every response or failure stops both.
 */
package com.dalbero.fragment.kitchen;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dalbero.R;
import com.dalbero.adapter.kitchen.KitchenUnservedListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.kitchen.KOTModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The kitchen's unserved order tickets, reloaded on every resume and on swipe. The rows mark one
 * item, or a ticket's items, as served through the two mark methods, which reload the list after
 * a success.
 */
public class KitchenUnserverdOrderFragment extends Fragment {

    private static final String LOG_TAG = "KitchenUnserverdOrderFragment";
    private static final String UNSERVED_ORDERS_URL = "https://orders.example/api/orders/unserved_orders";

    private View rootView;
    private UenPreferences preferences;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swiperefresh;
    private ProgressBar progressBar;
    private TextView no_data;
    /**
     * The adapter receives this instance in onCreateView. Loads must clear and refill it rather
     * than assign a new list, or the adapter would keep drawing the old rows.
     */
    private List<KOTModel> kotModelList = new ArrayList<>();
    private KitchenUnservedListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.kitchen_unserved_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());

        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.token_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment itself is handed to the adapter so the rows can reach the public mark
        // methods.
        adapter = new KitchenUnservedListAdapter(getActivity(), kotModelList, this);
        recyclerView.setAdapter(adapter);

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                unservedOrdersApi();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load also happens here rather than in onCreateView, so the list is fetched
        // again each time the screen comes back to the foreground.
        unservedOrdersApi();
    }

    /**
     * Reads the tickets from success.unserved_orders.
     */
    private void unservedOrdersApi() {
        // When offline, a toast is shown rather than a dialog. The swipe spinner is stopped here
        // because no callback will run to stop it.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            swiperefresh.setRefreshing(false);
            return;
        }
        // A swipe already shows the refresh spinner, so the centre progress bar is shown only for
        // resume loads and reloads after a mark.
        if (!swiperefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Only the first three fields carry values. The twelve empty strings fill the remaining
        // parameters of addoOrdersV2.
        UenApiClient.create().addoOrdersV2(UNSERVED_ORDERS_URL, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                "", "", "", "", "", "", "", "", "", "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                // Retrofit gives a null body for a non-2xx response, so in that case the current
                // rows stay as they are and only the indicators are cleared.
                if (response.body() != null) {
                    // The list is cleared before parsing. If success or unserved_orders is missing
                    // or of another type, the screen therefore ends with an empty list and the
                    // no-data text rather than stale rows.
                    kotModelList.clear();
                    try {
                        // A missing success object gives null and then a NullPointerException, and
                        // a wrong type throws. The catch below swallows either case.
                        JsonArray array = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray("unserved_orders");
                        List<KOTModel> list = new Gson().fromJson(array, new TypeToken<List<KOTModel>>() {
                        }.getType());
                        // Gson returns null for a JSON null, which would make addAll throw.
                        if (list != null) {
                            kotModelList.addAll(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    // An empty result, whether real or from a failed parse, shows the message. Any
                    // rows hide it.
                    if (kotModelList.size() > 0) {
                        no_data.setVisibility(View.GONE);
                    } else {
                        no_data.setText("No Unserved Orders Found!");
                        no_data.setVisibility(View.VISIBLE);
                    }
                    // This is checked independently of the orders. A reply with a string error
                    // field is toasted even when it also carried orders, and a reply without one
                    // lands in the catch and shows nothing.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both indicators are cleared whether or not the body was usable.
                swiperefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                swiperefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Marks the ticket's order as served (the mark-all action).
     */
    public void markServedApi(String url, String orderId, String orderItemId) {
        // Unlike the list load, a missing connection is reported in a dialog, because showDialog
        // is true here.
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        // The dialog cannot be cancelled, so the screen stays blocked until ServedCallback
        // dismisses it on a response or a failure.
        ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait..", false);
        progressDialog.show();
        // orderItemId is passed before orderId, not in the order of this method's parameters.
        UenApiClient.create().addoOrdersItemServedV2(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                orderItemId, orderId).enqueue(new ServedCallback(progressDialog));
    }

    /**
     * Marks one item of an order as served.
     */
    public void markItemServedApi(String url, String itemId, String orderId, String orderItemId) {
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait..", false);
        progressDialog.show();
        // The arguments go in as itemId, orderItemId, orderId, not in the order of this method's
        // parameters.
        UenApiClient.create().addoOrdersItemServedLocalV2(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                itemId, orderItemId, orderId).enqueue(new ServedCallback(progressDialog));
    }

    /**
     * Shows the server's "success" or "error" text; a success reloads the tickets.
     */
    private class ServedCallback implements Callback<JsonElement> {
        /**
         * Each request gets its own callback holding its own dialog, so overlapping mark calls
         * each dismiss the right one.
         */
        private final ProgressDialog progressDialog;

        ServedCallback(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            BLog.e(LOG_TAG, "body - " + response.body());
            if (response.body() != null) {
                try {
                    // Only a string success field leads on to the toast and the reload. When the
                    // field is absent, the exception skips both.
                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                    Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                    // The reload starts while this dialog is still shown. Since no swipe is
                    // active, it also shows the progress bar behind the dialog.
                    unservedOrdersApi();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is checked separately from success, so a reply holding both fields shows
                // two toasts.
                try {
                    String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The dialog is dismissed for every response, including one with a null body or with
            // neither field.
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
            t.printStackTrace();
            progressDialog.dismiss();
        }
    }
}
