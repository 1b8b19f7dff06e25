/*
 * Shows one kind of order (open, closed or unpaid, picked by the "target" argument) as a list
 * fetched from the remote orders endpoint, and lets the user select several orders to close or
 * bill together. onCreateView maps target to apiAction and initViews wires the views, while every
 * onResume clears the selection, refreshes the top bar and refetches the list through
 * openOrderApi, which rebuilds tokenModelList and sets a fresh adapter. The adapter reports
 * selections back through addDataToOrderList and removeDataFromOrderList, which keep
 * multipleOrderList and phnList in step. The two bottom actions join the selected ids into a comma
 * list and pass it to orderCloseApi, whose success dialog ends by calling onResume again.
 * Swipe-to-refresh and the retry button of the error panel reuse onResume the same way.
 */
package com.dalbero.fragment.token;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.dalbero.R;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.activity.token.TokenViewPagerActivity;
import com.dalbero.adapter.token.TokenListAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.OpenOrderModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the list, the current multi-selection and the bottom and top bars, and acts as the
 * callback target the adapter is given.
 */
public class TokenListFragment extends Fragment {

    /**
     * Tag for every BLog call in this fragment.
     */
    private static final String LOG_TAG = TokenListFragment.class.getSimpleName();

    /**
     * Logged on each onResume, which also covers refreshes and retries because those call onResume
     * directly.
     */
    final String screenName = "Token List Screen";

    /**
     * Captured in onCreate; showNetworkErrorMessage only touches the error panel while this is
     * non-null.
     */
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter. It is cleared and refilled on each fetch that returns a body, and
     * the same instance is handed to every adapter created here.
     */
    private List<OpenOrderModel> tokenModelList = new ArrayList<>();
    /**
     * Bundle.getString with a default returns the default when the key is absent or mapped to
     * null, so target stays non-null for the equals calls in initViews and handleTopBar.
     */
    private String target = "open";
    /**
     * Used twice: as the last path segment of the list URL in onResume, and as the key of the
     * orders array inside the response's "success" object.
     */
    private String apiAction = "open_orders";
    private LinearLayout mLytNoNetwork;
    private TextView no_data;
    private TextView bill_paid_topbar_txt;
    private TextView generate_bill_topbar_txt;
    private UenPreferences preferences;
    private SwipeRefreshLayout swiperefresh;
    private TokenListAdapter tokenListAdapter;
    /**
     * Current selection in the order the adapter added it; that order becomes the order of ids in
     * the comma list sent to orderCloseApi.
     */
    private List<OpenOrderModel> multipleOrderList = new ArrayList<>();
    /**
     * Reference to this fragment handed to each TokenListAdapter so rows can call the selection
     * methods below.
     */
    private TokenListFragment tokenListFragment;
    private LinearLayout bill_paid_ll;
    private LinearLayout generate_bill_ll;
    private LinearLayout cancel_token_ll;
    private LinearLayout generate_bill_topbar_ll;
    private ProgressBar progressBar;
    /**
     * Mobile numbers of the selected orders, appended and removed alongside multipleOrderList;
     * isSamePhoneNumber looks only at its last entry.
     */
    private List<String> phnList = new ArrayList<>();
    /**
     * Raw "from" argument; it is null when the bundle exists but has no such key.
     */
    private String from = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
        // Kept so showNetworkErrorMessage can tell whether the fragment got past onCreate.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.token_list_layout, container, false);
        preferences = new UenPreferences(getActivity());
        // Must be set before initViews, which passes it to the first adapter.
        tokenListFragment = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            target = bundle.getString("target", target);
            from = bundle.getString("from");
            if (target != null) {
                if (target.equals("open")) {
                    apiAction = "open_orders";
                } else if (target.equals("closed")) {
                    apiAction = "closed_orders";
                } else if (target.equals("unpaid")) {
                    apiAction = "unpaid_orders";
                }
            }
        }
        initViews();
        return rootView;
    }

    /**
     * Binds the views, attaches an adapter over the still-empty list, installs the bottom-bar and
     * refresh handlers and ends with handleTopBar so the bars match an empty selection.
     */
    private void initViews() {

        generate_bill_ll = rootView.findViewById(R.id.generate_bill_ll);
        bill_paid_ll = rootView.findViewById(R.id.bill_paid_ll);
        cancel_token_ll = rootView.findViewById(R.id.cancel_token_ll);
        mLytNoNetwork = rootView.findViewById(R.id.no_network);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        bill_paid_topbar_txt = rootView.findViewById(R.id.bill_paid_topbar_txt);
        generate_bill_topbar_ll = rootView.findViewById(R.id.generate_bill_topbar_ll);
        generate_bill_topbar_txt = rootView.findViewById(R.id.generate_bill_topbar_txt);
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.token_recycler);
        tokenListAdapter = new TokenListAdapter(getActivity(), tokenModelList, tokenListFragment);
        // A span count of 1 lays the rows out as a single column.
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setAdapter(tokenListAdapter);

        // Bill-paid action: after a YES it closes the selected orders with an empty status, which
        // is the case orderCloseApi answers by opening the invoice screen.
        bill_paid_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(getActivity())
                        .title("Pay Bill")
                        .content("Are you sure you want to close this order?")
                        .positiveText("YES")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // With nothing selected only a toast is shown and no request is
                                // sent.
                                if (multipleOrderList != null && multipleOrderList.size() > 0) {

                                    String orderIds = "";
                                    // Joins ids with commas and no trailing comma. Example: ids
                                    // 12, 15 and 20 give "12", then "12,15", then "12,15,20"; each
                                    // partial string is logged.
                                    for (int i = 0; i < multipleOrderList.size(); i++) {

                                        if (i == multipleOrderList.size() - 1) {
                                            orderIds = orderIds + multipleOrderList.get(i).getId();
                                        } else {
                                            orderIds = orderIds + multipleOrderList.get(i).getId() + ",";
                                        }
                                        BLog.e(LOG_TAG, "oo - " + orderIds);
                                    }
                                    orderCloseApi("https://www.orders-api.example/addoapi/addoOrders/close", orderIds, "");

                                } else {
                                    Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                                }

                            }
                        })
                        .show();
            }
        });

        // Generate-bill action: the same join, but sent with status "unpaid", so a success does
        // not open the invoice screen. handleTopBar hides this button on the unpaid tab.
        generate_bill_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(getActivity())
                        .title("Generate Bill")
                        .content("Are you sure you want to generate bill?")
                        .positiveText("YES")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                if (multipleOrderList != null && multipleOrderList.size() > 0) {

                                    String orderIds = "";
                                    for (int i = 0; i < multipleOrderList.size(); i++) {

                                        if (i == multipleOrderList.size() - 1) {
                                            orderIds = orderIds + multipleOrderList.get(i).getId();
                                        } else {
                                            orderIds = orderIds + multipleOrderList.get(i).getId() + ",";
                                        }
                                        BLog.e(LOG_TAG, "oo - " + orderIds);
                                    }
                                    orderCloseApi("https://www.orders-api.example/addoapi/addoOrders/close", orderIds, "unpaid");

                                } else {
                                    Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                                }

                            }
                        })
                        .show();
            }
        });

        // The cancel action is hidden and gets no listener.
        cancel_token_ll.setVisibility(View.GONE);

        // Pull-to-refresh goes through onResume, so it also drops the selection. openOrderApi sees
        // the refresh spinner running and skips the progress bar.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                onResume();
            }
        });

        // On the unpaid tab the remaining top-bar action is relabelled.
        if (target.equals("unpaid")) {
            bill_paid_topbar_txt.setText("Generate Invoice");
        }

        handleTopBar();
    }

    /**
     * Loads the list for apiAction. It checks connectivity, shows a progress indicator, sends the
     * stored user id, password and business id with twelve empty fields, and parses the reply on
     * the callback.
     */
    private void openOrderApi(String url) {

        BLog.e(LOG_TAG, "openOrderApi API - ");
        // Without a connection only the refresh spinner is stopped; the progress bar was not shown
        // yet, so nothing else needs undoing.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            swiperefresh.setRefreshing(false);
            return;
        } else {
            mLytNoNetwork.setVisibility(View.GONE);
        }

        // A pull-to-refresh already shows its own spinner, so the progress bar appears only for
        // other loads.
        if (!swiperefresh.isRefreshing())
            progressBar.setVisibility(View.VISIBLE);

        UenApiClient.create()
                .addoOrdersV2(url, preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),
                        "", "", "", "", "", "",
                        "", "", "", "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // When body() is null the response is only logged; the list and no-data label keep
                // their previous state.
                if (response.body() != null) {

                    // Cleared first so rows from the previous fetch do not remain under the new
                    // ones.
                    tokenModelList.clear();
                    try {
                        JsonArray ordersArray = null;

                        // Expects {"success": {apiAction: [...]}}. A missing "success" object
                        // throws and reaches the catch below; a missing array yields null and goes
                        // to the "No Tokens Found!" branch.
                        ordersArray = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray(apiAction);

                        if (ordersArray != null && ordersArray.size() > 0) {

                            no_data.setVisibility(View.GONE);
                            OpenOrderModel openOrderModel;
                            for (int i = 0; i < ordersArray.size(); i++) {

                                // Fallback used when an item's total field is JSON null.
                                String total = "0";
                                // Closed orders use prefixed field names (orderIds, orderQty,
                                // orderSubTotal and so on); the other kinds use id, qty, subTotal
                                // and so on. JSON null becomes "" for text fields and "0" for
                                // amounts, but a field missing entirely makes get return null, and
                                // the isJsonNull call then throws and aborts the whole list.
                                if (apiAction.equals("closed_orders")) {

                                    openOrderModel = new OpenOrderModel(
                                            ordersArray.get(i).getAsJsonObject().get("orderIds").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderIds").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("orderQty").isJsonNull() ? "0" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderQty").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("orderSubTotal").isJsonNull() ? "0" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderSubTotal").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("orderDiscount").isJsonNull() ? "0" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderDiscount").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("orderTaxes").isJsonNull() ? "0" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderTaxes").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("orderTotal").isJsonNull() ? total : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderTotal").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("customerName").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("startTime").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("startTime").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("tokenId").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString());
                                    // Read without a guard on closed orders, so an item lacking
                                    // "subscriber" throws out of the loop.
                                    openOrderModel.setSubscriber(ordersArray.get(i).getAsJsonObject().get("subscriber").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("subscriber").getAsString());


                                    // Reads finanacialYear, month and invoiceId, each defaulting
                                    // to "" when JSON null.
                                    if (apiAction.equals("closed_orders")) {
                                        openOrderModel.setFinanacialYear(ordersArray.get(i).getAsJsonObject().get("finanacialYear").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString());
                                        openOrderModel.setMonth(ordersArray.get(i).getAsJsonObject().get("month").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("month").getAsString());
                                        openOrderModel.setInvoiceId(ordersArray.get(i).getAsJsonObject().get("invoiceId").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString());
                                    }

                                    // tokenType is optional: a missing or non-primitive value is
                                    // swallowed and the row keeps its default.
                                    try {
                                        openOrderModel.setTokenType(ordersArray.get(i).getAsJsonObject().get("tokenType").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("tokenType").getAsString());
                                    } catch (Exception e) {
                                    }
                                } else {

                                    // Open and unpaid orders, read with the unprefixed field
                                    // names.
                                    openOrderModel = new OpenOrderModel(
                                            ordersArray.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("qty").isJsonNull() ? "0" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("qty").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("subTotal").isJsonNull() ? "0" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("subTotal").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("discount").isJsonNull() ? "0" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("discount").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("taxes").isJsonNull() ? "0" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("taxes").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("total").isJsonNull() ? total : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("total").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("customerName").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("startTime").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("startTime").getAsString(),
                                            ordersArray.get(i).getAsJsonObject().get("tokenId").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString());
                                    // Unpaid orders skip the subscriber field; for open orders it
                                    // is read inside a try, so its absence is tolerated.
                                    if (!apiAction.equals("unpaid_orders"))
                                        try {
                                            openOrderModel.setSubscriber(ordersArray.get(i).getAsJsonObject().get("subscriber").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("subscriber").getAsString());
                                        } catch (Exception e) {
                                        }


                                    if (apiAction.equals("closed_orders")) {
                                        openOrderModel.setFinanacialYear(ordersArray.get(i).getAsJsonObject().get("finanacialYear").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString());
                                        openOrderModel.setMonth(ordersArray.get(i).getAsJsonObject().get("month").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("month").getAsString());
                                        openOrderModel.setInvoiceId(ordersArray.get(i).getAsJsonObject().get("invoiceId").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString());
                                    }

                                    try {
                                        openOrderModel.setTokenType(ordersArray.get(i).getAsJsonObject().get("tokenType").isJsonNull() ? "" : ordersArray.get(i).getAsJsonObject().getAsJsonPrimitive("tokenType").getAsString());
                                    } catch (Exception e) {
                                    }
                                }
                                // Added only after every required field parsed; a throw on any
                                // item leaves the items before it in the list.
                                tokenModelList.add(openOrderModel);
                            }
                            BLog.e(LOG_TAG, "list size - " + tokenModelList.size());

                            // A new adapter is built on each successful load instead of notifying
                            // the existing one.
                            tokenListAdapter = new TokenListAdapter(getActivity(), tokenModelList, tokenListFragment);
                            recyclerView.setAdapter(tokenListAdapter);

                        } else {
                            // An empty or missing array shows the message and notifies the adapter
                            // so the already-cleared list is drawn empty.
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Tokens Found!");
                            if (tokenListAdapter != null) {
                                tokenListAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure shows the error panel. getString throws once the
                        // fragment is detached, hence the inner try.
                        e.printStackTrace();
                        try {
                            String errorMsg = getString(R.string.something_went_wrong);
                            showNetworkErrorMessage(errorMsg, "");
                        } catch (Exception ex) {
                        }
                    }

                    // Checked independently of the parse: a top-level "error" string is toasted.
                    // When it is absent getAsJsonPrimitive returns null and the resulting
                    // exception is only logged.
                    try {

                        String errorMsg = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else BLog.e(LOG_TAG, "response - " + response);
                // Hides the progress bar and stops the swipe spinner for every response, with or without a body.
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                if (isAdded()) {
                    String message_repeat_err = getString(R.string.something_went_wrong);
                    showNetworkErrorMessage(message_repeat_err, "");
                }
            }
        });
    }


    /**
     * Sends the comma-joined ids with a status and interprets the reply in three passes: a
     * "success" string, then an "error" object listing unpaid orders, then a plain "error" string.
     * The lock covers only the enqueue, since the reply arrives later on the callback.
     */
    private synchronized void orderCloseApi(String url, final String orderIds, final String status) {

        BLog.e(LOG_TAG, "orderCloseApi");
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        } else {
            mLytNoNetwork.setVisibility(View.GONE);
        }

        // Blocking dialog dismissed in the success branch, again at the end of onResponse and in
        // onFailure, so it closes whatever the outcome.
        final ProgressDialog prod = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we generate bill", false);
        prod.show();

        // orderIds goes in the fifth field after the credentials and status in the seventh; the
        // rest are empty.
        UenApiClient.create()
                .addoOrdersV2(url,
                        preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),
                        "", "", "", "", orderIds, "", status,
                        "", "", "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // A null body produces no message; only the progress dialog is dismissed below.
                if (response.body() != null) {

                    // set once the unpaid-orders error has been read from the response
                    boolean error_exist = false;
                    // set once a success message has been read from the response
                    boolean isSuccessShown = false;

                    try {

                        // A missing "success" value throws here, and the catch below then shows
                        // the error panel even when the error passes further down also handle the
                        // reply.
                        String successMsg = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        BLog.e(LOG_TAG, "error - " + successMsg);
                        prod.dismiss();
                        isSuccessShown = true;

                        JsonPrimitive invObj = null;
                        try {
                            // invoiceCode is optional; getAsJsonPrimitive returns null when it is
                            // absent, leaving finalInvObj null.
                            invObj = response.body().getAsJsonObject().getAsJsonPrimitive("invoiceCode");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final JsonPrimitive finalInvObj = invObj;

                        TextView diaMsgTxt = null;
                        // The message TextView is looked up in the custom view of the already
                        // shown dialog and then filled with the success text.
                        diaMsgTxt = (TextView) new MaterialDialog.Builder(getActivity())
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        // OK clears the selection and updates the bar before any
                                        // navigation; onResume clears it again.
                                        multipleOrderList.clear();
                                        handleTopBar();

                                        // An empty status comes from the bill-paid action and from
                                        // the CONFIRM retry below; only those open the invoice web
                                        // screen with the invoice code in its URL.
                                        if (status.isEmpty()) {
                                            OpenOrderModel object = new OpenOrderModel(orderIds, "", "", "",
                                                    "", "", "", "", "", "");
                                            // If invoiceCode was absent, finalInvObj.getAsString
                                            // throws, the catch swallows it and no screen opens.
                                            try {
                                                Intent intent = new Intent(getActivity(), CustomWebviewActivity.class);
                                                intent.putExtra("invoiceCode", "" + finalInvObj.getAsString());
                                                intent.putExtra("url", "https://orders-api.example/addo/invoice/" + finalInvObj.getAsString());
                                                intent.putExtra("mobileNo", object.getMobileNo());
                                                getActivity().startActivity(intent);
                                            } catch (Exception e) {
                                            }
                                        }
                                        // Refetches the list after the dialog closes.
                                        onResume();
                                    }
                                }).positiveText("OK").show().getCustomView().findViewById(R.id.dia_msg);

                        diaMsgTxt.setText(successMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String msg = getString(R.string.something_went_wrong);
                        showNetworkErrorMessage(msg, "");
                    }

                    try {

                        // Expects {"error": {"msg": ..., "unpaid_orders": ...}}. When "error" is a
                        // plain string, getAsJsonObject throws, the exception is logged and
                        // control falls to the string case below.
                        String errorMsg = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("msg").getAsString();
                        BLog.e(LOG_TAG, "success - " + errorMsg);

                        final String unpaid_tokens = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("unpaid_orders").getAsString();
                        // Set only after both fields were read.
                        error_exist = true;

                        TextView error_msg = null;
                        // CONFIRM re-sends the listed unpaid order ids through this method with an
                        // empty status, i.e. the bill-paid path, whose success then opens the
                        // invoice screen.
                        error_msg = (TextView) new MaterialDialog.Builder(getActivity())
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .negativeText("CANCEL")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        orderCloseApi("https://www.orders-api.example/addoapi/addoOrders/close", unpaid_tokens, "");
                                        handleTopBar();
                                    }
                                }).positiveText("CONFIRM").show().getCustomView().findViewById(R.id.dia_msg);
                        // Shows the server message with the unpaid ids on the next line.
                        error_msg.setText(errorMsg + "\n" + unpaid_tokens);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs only when neither earlier pass matched. Example: body {"error":"Invalid
                    // user"} fails the success pass (panel shown) and the object pass, then toasts
                    // "Invalid user".
                    if (!error_exist && !isSuccessShown)
                        try {

                            String errorMsg = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            // No readable "error" string either, so a generic toast is shown.
                            Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                }
                // Covers the null-body and error paths, where the success branch did not dismiss
                // the dialog.
                prod.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                BLog.e(LOG_TAG, "failure - " + call.request().url());
                prod.dismiss();
                // The error panel is shown on transport failure after the progress dialog closes,
                // while the fragment is still attached.
                if (isAdded()) {
                    String msg = getString(R.string.something_went_wrong);
                    showNetworkErrorMessage(msg, "");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
        multipleOrderList.clear();
        handleTopBar();
        openOrderApi("https://www.orders-api.example/addoapi/addoOrders/" + apiAction);
    }

    /**
     * Returns the resolved tab kind; it is never null once onCreateView ran, since the default
     * survives a missing argument.
     */
    public String getTarget() {

        return target;
    }

    /**
     * Null is ignored. There is no duplicate check, so adding the same order twice puts its id
     * twice in the joined string.
     */
    public void addDataToOrderList(OpenOrderModel object) {
        if (object != null) {
            phnList.add(object.getMobileNo());
            multipleOrderList.add(object);
            handleTopBar();
        }
    }

    /**
     * List.remove drops the first entry equal to the given number and the first order equal to the
     * given object.
     */
    public void removeDataFromOrderList(OpenOrderModel object) {
        if (object != null) {
            phnList.remove(object.getMobileNo());
            multipleOrderList.remove(object);
            handleTopBar();
        }
    }

    /**
     * Selection size as seen by the adapter.
     */
    public int getDataOrderSize() {
        return multipleOrderList.size();
    }

    /**
     * Compares only with the most recently selected number; an empty list gives false. Example:
     * with ["111","222"], "222" gives true and "111" gives false.
     */
    public boolean isSamePhoneNumber(String phnNum) {
        if (phnList != null && phnList.size() > 0 && phnList.get(phnList.size() - 1).equals(phnNum)) {
            return true;
        } else
            return false;
    }

    /**
     * Shows the top bar while anything is selected and asks the host to shift its floating button;
     * the cast is in a try, so a host of another type is skipped. The generate-bill button is
     * hidden on the unpaid tab.
     */
    private void handleTopBar() {
        if (multipleOrderList.size() > 0) {
            try {
                ((TokenViewPagerActivity) getActivity()).addFabMargin();
            } catch (Exception e) {
            }
            generate_bill_topbar_ll.setVisibility(View.VISIBLE);
        } else {
            try {
                ((TokenViewPagerActivity) getActivity()).removeFabMargin();
            } catch (Exception e) {

            }
            generate_bill_topbar_ll.setVisibility(View.GONE);
        }

        if (target.equals("unpaid")) {
            generate_bill_ll.setVisibility(View.GONE);
        } else {
            generate_bill_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the "from" argument as read, possibly null.
     */
    public String getFrom() {

        return from;
    }

    /**
     * Shows the no-network panel with a title and message and makes its retry button call
     * onResume. Every caller here passes "" as the message, and any exception while updating the
     * views is swallowed.
     */
    private void showNetworkErrorMessage(String message, String error_msg) {

        try {
            if(activity!=null){

                mLytNoNetwork.setVisibility(View.VISIBLE);
                ((TextView) mLytNoNetwork.findViewById(R.id.no_network_title)).setText(message);
                ((TextView) mLytNoNetwork.findViewById(R.id.no_network_message)).setText(error_msg);
                View okay_btn = rootView.findViewById(R.id.network_retry_btn);
                okay_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        onResume();
                    }
                });

            }
        } catch (Exception ex) {
        }
    }
}
