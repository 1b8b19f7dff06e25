/*
 * Shows the closed orders as a list of invoices, loading them from the server on every resume, on
 * pull-to-refresh and on the retry button. Each load clears `invoicesModelList`, refills it from
 * `success.closed_orders`, and installs a fresh adapter over that same list. A missing array shows
 * a "no invoices" label; a parse failure or call failure shows the no-network panel with a generic
 * message. A top-level `error` string, if present, is also shown as a toast. The floating button
 * opens invoice creation, either as a fragment inside `InvoiceHomeActivity` or as a separate
 * activity.
 */
package com.dalbero.fragment.invoices;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.invoices.CreateInvoiceActivity;
import com.dalbero.activity.invoices.InvoiceHomeActivity;
import com.dalbero.adapter.invoices.InvoicesListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.OpenOrderModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoicesHomeFragment extends Fragment {
    private static final String LOG_TAG = "InvoicesHomeFragment";
    private View rootView;
    private UenPreferences preferences;
    private InvoicesListAdapter invoicesListAdapter;
    private RecyclerView recyclerView;
    private LinearLayout mLytNoNetwork;
    private TextView no_data;
    private ProgressBar progressBar;
    /**
     * This one list object is handed to every adapter. It is changed in place, so each change must
     * be followed by a notify or by a new adapter.
     */
    private List<OpenOrderModel> invoicesModelList = new ArrayList<>();
    private SwipeRefreshLayout swiperefresh;
    /**
     * Holds `this` for the adapter constructor calls inside anonymous classes. It is set before
     * `initViews` because the first adapter is built there.
     */
    private InvoicesHomeFragment invoicesHomeFragment;
    private FloatingActionButton create_invoice_fab;

    @Override
    public void onResume() {
        super.onResume();
        closedOrdersApi("https://www.billing.example/addoapi/addoOrders/closed_orders");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.invoices_home_fragment_layout, container, false);
        invoicesHomeFragment = this;
        preferences = new UenPreferences(getActivity());
        initViews();

        return rootView;
    }

    private void initViews() {

        mLytNoNetwork = rootView.findViewById(R.id.no_network);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        recyclerView = rootView.findViewById(R.id.token_recycler);
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        create_invoice_fab = rootView.findViewById(R.id.create_invoice_fab);

        // Starts over the empty list so the `RecyclerView` has an adapter before the first reply.
        // A successful load replaces it.
        invoicesListAdapter = new InvoicesListAdapter(getActivity(), invoicesModelList,invoicesHomeFragment);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(invoicesListAdapter);

        create_invoice_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception here, including a `ClassCastException` from another host, leads to
                // the activity path below.
                try{
                    ((InvoiceHomeActivity) getActivity()).addFragment(new CreateInvoiceFragment(), null);
                }catch (Exception e){
                    // Host is not InvoiceHomeActivity: open the standalone screen instead
                    Intent intent = new Intent(getActivity(), CreateInvoiceActivity.class);
                    startActivity(intent);
                }
            }
        });
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onResume();
            }
        });
    }

    /**
     * Fetches the closed orders and rebuilds the list. The outcome sets which of the empty label,
     * the network panel and the list is visible.
     */
    private void closedOrdersApi(String url) {
        BLog.e(LOG_TAG, "openOrderApi API - ");
        // Only the refresh spinner is stopped when the check fails. The list and the panel keep
        // their current state.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            swiperefresh.setRefreshing(false);
            return;
        }

        // Clears any earlier error panel before the new attempt.
        mLytNoNetwork.setVisibility(View.GONE);
        // Shows a single loading indicator: the swipe spinner for a pull, the progress bar
        // otherwise.
        if (!swiperefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Only the credentials are sent here. All order-specific slots are empty strings.
        Call<JsonElement> closedOrdersCall = UenApiClient.create().addoOrdersV2
                (url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                        "", "", "", "", "", "", "", "", "", "", "","");
        closedOrdersCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {

                    // The list is cleared before parsing, so a reply that fails midway leaves it
                    // empty or partly filled.
                    invoicesModelList.clear();

                    try {
                        // A missing `success` object makes `getAsJsonObject` return null, and the
                        // chained call throws into the catch. A missing `closed_orders` array
                        // yields null, which is handled just below.
                        JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray("closed_orders");

                        if (jsonArray == null || jsonArray.size() <= 0) {
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Invoices Found!");

                            if (invoicesListAdapter != null) {
                                invoicesListAdapter.notifyDataSetChanged();
                            }
                        } else {

                            no_data.setVisibility(View.GONE);

                            for (int i = 0; i < jsonArray.size(); i++) {

                                // Each field maps JSON null to a default: "" for text and "0" for
                                // the amount fields. For example, `{"orderQty":null}` gives "0". A
                                // key that is absent entirely makes `get()` return null, and
                                // `isJsonNull` then throws, ending the loop with the items added
                                // so far.
                                String orderIds = jsonArray.get(i).getAsJsonObject().get("orderIds").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderIds").getAsString());
                                String orderQty = jsonArray.get(i).getAsJsonObject().get("orderQty").isJsonNull()?"0":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderQty").getAsString());
                                String orderSubTotal = jsonArray.get(i).getAsJsonObject().get("orderSubTotal").isJsonNull()?"0":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderSubTotal").getAsString());
                                String orderDiscount = jsonArray.get(i).getAsJsonObject().get("orderDiscount").isJsonNull()?"0":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderDiscount").getAsString());
                                String orderTaxes = jsonArray.get(i).getAsJsonObject().get("orderTaxes").isJsonNull()?"0":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderTaxes").getAsString());
                                String orderTotal = jsonArray.get(i).getAsJsonObject().get("orderTotal").isJsonNull()?"0":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderTotal").getAsString());
                                String mobileNo = jsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString());
                                String customerName = jsonArray.get(i).getAsJsonObject().get("customerName").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString());
                                String startTime = jsonArray.get(i).getAsJsonObject().get("startTime").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("startTime").getAsString());
                                String tokenId = jsonArray.get(i).getAsJsonObject().get("tokenId").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString());


                                OpenOrderModel openOrderModel = new OpenOrderModel(orderIds,orderQty,
                                        orderSubTotal,orderDiscount,orderTaxes,orderTotal,mobileNo,customerName
                                        ,startTime,tokenId);
                                // These five fields use the same null handling but are set through
                                // setters after construction. The key is read exactly as spelled,
                                // `finanacialYear`.
                                openOrderModel.setFinanacialYear(jsonArray.get(i).getAsJsonObject().get("finanacialYear").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString()));
                                openOrderModel.setMonth(jsonArray.get(i).getAsJsonObject().get("month").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("month").getAsString()));
                                openOrderModel.setInvoiceId(jsonArray.get(i).getAsJsonObject().get("invoiceId").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString()));
                                openOrderModel.setSubscriber(jsonArray.get(i).getAsJsonObject().get("subscriber").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("subscriber").getAsString()));
                                openOrderModel.setInvoiceCode(jsonArray.get(i).getAsJsonObject().get("invoiceCode").isJsonNull()?"":(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("invoiceCode").getAsString()));

                                invoicesModelList.add(openOrderModel);

                            }

                            BLog.e(LOG_TAG, "list size - " + invoicesModelList.size());

                            // A new adapter over the refilled list is installed instead of
                            // notifying the existing one.
                            invoicesListAdapter = new InvoicesListAdapter(getActivity(), invoicesModelList,invoicesHomeFragment);
                            recyclerView.setAdapter(invoicesListAdapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The list was cleared or partly filled, so the adapter is told.
                        if (invoicesListAdapter != null) {
                            invoicesListAdapter.notifyDataSetChanged();
                        }
                        // Guards `getString`, which throws if the reply arrives after the fragment
                        // has been detached.
                        if (isAdded())
                            showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
                    }

                    // Checked independently of the list parse. Replies without a top-level `error`
                    // string throw here and are ignored.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // Stops the pull spinner for every non-null reply, whether parsing succeeded
                    // or not.
                    swiperefresh.setRefreshing(false);
                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                    swiperefresh.setRefreshing(false);
                }
                // Hidden after every response, whatever its shape, so the bar never stays on once
                // a reply arrives.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                if (isAdded())
                    showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
            }
        });
    }

    /**
     * Shows the panel with the given title and message, and wires retry to run the same load as
     * `onResume`. Any exception, such as a missing view, is swallowed so an error display never
     * crashes the screen.
     */
    private void showNetworkErrorMessage(String title, String message) {
        try {
            mLytNoNetwork.setVisibility(View.VISIBLE);
            ((TextView) mLytNoNetwork.findViewById(R.id.no_network_title)).setText(title);
            ((TextView) mLytNoNetwork.findViewById(R.id.no_network_message)).setText(message);
            // The retry button is looked up from `rootView` rather than from the panel, so it only
            // needs to exist somewhere in the layout.
            rootView.findViewById(R.id.network_retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResume();
                }
            });


        } catch (Exception e) {

        }
    }

}
