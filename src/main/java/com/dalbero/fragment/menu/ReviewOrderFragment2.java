/*
 * Shows the review of one order, which arrives as a parcelable argument, and lets the user close
 * or invoice it. Each resume posts a "view" request for that order and turns the reply into a flat
 * list of rows: one header, one row per sub-order with its items, and one totals row. That list
 * goes to a new adapter. The bill buttons post a "close" request, which changes orderType;
 * handleViewAsPerOrderType then shows or hides the bill and invoice controls from that field.
 * onCreateView must run before onResume, because the network code uses the views and preferences
 * that it sets up.
 */
package com.dalbero.fragment.menu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalbero.R;
import com.dalbero.adapter.menu.ReviewOrderAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.ServerCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.OpenOrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewOrderFragment2 extends Fragment {
    private static final String LOG_TAG = ReviewOrderFragment2.class.getSimpleName();
    private View rootView;
    private UenPreferences preferences;

    private LinearLayout mLytNoNetwork;
    private ProgressBar progressBar;
    private LinearLayout bill_ll;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds this fragment so the adapter can be built with it. It is passed both in initViews and
     * when each "view" reply rebuilds the adapter.
     */
    private ReviewOrderFragment2 reviewOrderFragment2;
    private RecyclerView recyclerView;
    private TextView no_data;
    private Button generateBillBtn, billPaidBtn, send_inv;
    /**
     * The one row list the adapter is built over. Each "view" reply clears it and fills it again
     * in the order header, sub-orders, totals. The list object itself is never replaced.
     */
    private List<OpenOrderModel> openOrderModelList = new ArrayList<>();
    private HashMap<OpenOrderModel, List<MenuItemModel>> orderItemsMap = new HashMap<>();
    private ReviewOrderAdapter reviewOrderAdapter;
    /**
     * Set only from the "open_order_model" argument. When it is null, onResume shows a toast and
     * sends no request. Its id is the key for every request this fragment sends.
     */
    private OpenOrderModel passedOpenOrderModel = null;
    /**
     * orderType starts at "open" and stays so when there are no arguments. mobileNo stays empty
     * until a "view" reply has set a header row, and the invoice dialog prefills its phone field
     * from it.
     */
    private String from = "", orderType = "open", mobileNo = "";

    /**
     * onResume is also called directly by swipe refresh, the retry button, the close dialog's OK
     * and a successful discount, so it serves as the single reload entry point.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (passedOpenOrderModel != null) {
            BLog.e(LOG_TAG, "onResume API call");
            // The status is blank because a "view" request changes nothing on the order. The reply
            // is parsed in the "view" branch of addoOrdersApi.
            addoOrdersApi("https://www.orders-service.example/addoapi/addoOrders/view", passedOpenOrderModel.getId(), "Loading invoice..", "view", "");
        } else {
            Toast.makeText(getActivity(), "Order ID missing", Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.review_order_fragment_layout_2, container, false);
        this.reviewOrderFragment2 = ReviewOrderFragment2.this;
        preferences = new UenPreferences(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments are read before initViews, so the first handleViewAsPerOrderType call
            // already sees the passed order type.
            passedOpenOrderModel = bundle.getParcelable("open_order_model");
            from = bundle.getString("from");
            // getString gives null when the key is absent. That, or an empty value, falls back to
            // "open" on the next line.
            orderType = bundle.getString("order_type");
            if (orderType == null || orderType.isEmpty()) {
                orderType = "open";
            }
        }
        // rootView must be assigned first, because initViews looks up every view through it.
        initViews();

        return rootView;
    }

    private void initViews() {
        send_inv = rootView.findViewById(R.id.send_inv);
        mLytNoNetwork = rootView.findViewById(R.id.no_network);
        bill_ll = rootView.findViewById(R.id.bill_ll);
        billPaidBtn = rootView.findViewById(R.id.bill_paid);
        generateBillBtn = rootView.findViewById(R.id.generate_bill);
        progressBar = rootView.findViewById(R.id.progressBar);
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        recyclerView = rootView.findViewById(R.id.token_recycler);
        no_data = rootView.findViewById(R.id.no_data_open);
        // The adapter starts over the still-empty shared list. The first "view" reply replaces it
        // with a new adapter over the same list.
        reviewOrderAdapter = new ReviewOrderAdapter(getActivity(), openOrderModelList, reviewOrderFragment2);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(reviewOrderAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When refresh starts from the swipe gesture, the indicator is already spinning,
                // so addoOrdersApi leaves progressBar hidden.
                onResume();
            }
        });

        generateBillBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Generate Bill (Unpaid)")
                        .content("Are you sure you want to close this order?")
                        .positiveText("YES")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The "unpaid" status makes the close reply set orderType to
                                // "unpaid". That hides generateBillBtn and keeps bill_ll visible.
                                addoOrdersApi("https://www.orders-service.example/addoapi/addoOrders/close", passedOpenOrderModel.getId(), "Please wait while we generate bill..", "close", "unpaid");
                            }
                        }).show();
            }
        });

        billPaidBtn.setOnClickListener(new View.OnClickListener() {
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
                                // The blank status makes the close reply set orderType to
                                // "closed". That hides bill_ll and shows the send-invoice button.
                                addoOrdersApi("https://www.orders-service.example/addoapi/addoOrders/close", passedOpenOrderModel.getId(), "Please wait while we generate bill..", "close", "");
                            }
                        }).show();
            }
        });

        send_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View customView = null;
                MaterialDialog dialog = null;

                // The callback's own dialog parameter shadows this local. Both text fields are
                // read at the moment SEND INVOICE is pressed, not when the dialog opens.
                dialog = new MaterialDialog.Builder(getActivity())
                        .title("Send Invoice")
                        .negativeText("CANCEL")
                        .customView(R.layout.send_invoice_layout, true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The email is passed before the mobile here. addoSendInvoiceApi
                                // takes them in that order, then hands mobile before email to the
                                // client.
                                addoSendInvoiceApi("https://api.example/addoapi/addoOrders/send_invoice", passedOpenOrderModel.getId(),
                                        ((EditText) dialog.getCustomView().findViewById(R.id.email_edt)).getText().toString(),
                                        ((EditText) dialog.getCustomView().findViewById(R.id.phn_edt)).getText().toString());
                                dialog.dismiss();
                            }
                        })
                        .positiveText("SEND INVOICE")
                        .show();

                // The custom view exists only after show(), so the phone field is prefilled
                // afterwards. It stays empty if no "view" reply has set mobileNo yet.
                customView = dialog.getCustomView();
                EditText phoneEdt = customView.findViewById(R.id.phn_edt);
                EditText emailEdt = customView.findViewById(R.id.email_edt);
                phoneEdt.setText(mobileNo);
            }
        });
        // Sets the initial button visibility from the argument's order type, before any server
        // reply has arrived.
        handleViewAsPerOrderType("");
    }

    /**
     * Shows the no-network panel with the given texts. Any exception while filling it is
     * swallowed, so a failure here never reaches the network callbacks.
     */
    private void showNetworkErrorMessage(String title, String message) {
        try {
            mLytNoNetwork.setVisibility(View.VISIBLE);
            TextView titleTxv = (TextView) mLytNoNetwork.findViewById(R.id.no_network_title);
            titleTxv.setText(title);
            TextView messageTxv = (TextView) mLytNoNetwork.findViewById(R.id.no_network_message);
            messageTxv.setText(message);

            // RETRY
            rootView.findViewById(R.id.network_retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onResume();
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Posts an order request for order Id. action chooses how the reply is handled: "view"
     * rebuilds the rows and "close" confirms closure. Any other action only logs the error key.
     * status goes to the server and, for "close", decides the new orderType.
     */
    public void addoOrdersApi(String URL, String Id, final String text, final String action, String status) {
        BLog.e(LOG_TAG, "addoOrdersApi");
        // The error panel is hidden before each attempt, so it shows only the outcome of the
        // latest request.
        mLytNoNetwork.setVisibility(View.GONE);
        // With no connection, no request is sent and the swipe indicator is stopped so it does not
        // spin forever. progressBar was never shown at this point.
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Only one loading indicator is shown at a time. The bar appears only when the swipe
        // spinner is not already running.
        if (!swipeRefreshLayout.isRefreshing())
            progressBar.setVisibility(View.VISIBLE);
        // User id, password and business id come from the stored user data. Only Id and status are
        // filled in; every other form argument is an empty string.
        UenApiClient.create().addoOrdersV2(URL, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "", "", "", "", Id, "", status, "", "", "","","").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Retrofit gives a null body for unsuccessful HTTP responses. Both branches are
                // then skipped, and only the indicators below are reset.
                if (response.body() != null) {
                    if (action.equals("view")) {
                        // The visibility is set again from orderType before the rows are rebuilt.
                        handleViewAsPerOrderType("");
                        // The old rows are cleared and the adapter notified before parsing. If the
                        // parse then throws, the screen shows no stale rows.
                        openOrderModelList.clear();
                        reviewOrderAdapter.notifyDataSetChanged();
                        try {
                            // Expects {"success":{"order_data":{...},"orders":[...]}}. Gson
                            // returns null for an absent member, so a missing order_data or orders
                            // is allowed. A missing success makes the next line throw, and the
                            // outer catch shows the error panel.
                            JsonObject success = response.body().getAsJsonObject().getAsJsonObject("success");
                            JsonObject orderObj = success.getAsJsonObject().getAsJsonObject("order_data");
                            JsonArray orderArray = success.getAsJsonArray("orders");
                            BLog.e(LOG_TAG, "orderObj - " + orderObj);
                            // Header row (view type 1)
                            if (orderObj != null) {
                                String tokenId;
                                try {
                                    // tokenId alone is guarded, since get() returns null for an
                                    // absent key and isJsonNull would throw. The other header keys
                                    // have no guard, so a missing one aborts the whole parse.
                                    tokenId = !orderObj.getAsJsonObject().get("tokenId").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString() : "";
                                } catch (Exception e) {
                                    tokenId = "";
                                }
                                // The ten constructor strings are orderId, order_qty,
                                // order_subtotal, order_discount, order_taxes, order_total,
                                // mobileNo, customerName, startTime and tokenId. A JSON null
                                // becomes "".
                                OpenOrderModel openOrderModel = new OpenOrderModel(
                                        !orderObj.getAsJsonObject().get("orderId").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("orderId").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_qty").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_qty").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_subtotal").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_subtotal").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_discount").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_discount").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_taxes").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_taxes").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_total").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_total").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("mobileNo").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString() : "",
                                        (!orderObj.getAsJsonObject().get("customerName").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("customerName").getAsString() : ""),
                                        (!orderObj.getAsJsonObject().get("startTime").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("startTime").getAsString() : ""),
                                        tokenId
                                );
                                // Copies the server discount into the passed model, so that model
                                // reflects the latest reply.
                                passedOpenOrderModel.setDiscount(openOrderModel.getDiscount());
                                mobileNo = openOrderModel.getMobileNo();
                                try {
                                    // These three fields are optional and share one try. If
                                    // finanacialYear is missing, month and invoiceId are also left
                                    // unset on this row.
                                    openOrderModel.setFinanacialYear((!orderObj.getAsJsonObject().get("finanacialYear").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString() : ""));
                                    openOrderModel.setMonth((!orderObj.getAsJsonObject().get("month").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("month").getAsString() : ""));
                                    openOrderModel.setInvoiceId((!orderObj.getAsJsonObject().get("invoiceId").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString() : ""));
                                } catch (Exception e) {
                                }
                                // View type 1 marks the header row, which is added first. The
                                // sub-order rows follow, then the totals row.
                                openOrderModel.setOrderViewType(1);
                                openOrderModelList.add(openOrderModel);
                            }
                            // One row per sub-order with its items (view type 2)
                            if (orderArray != null && orderArray.size() > 0) {
                                for (int i = 0; i < orderArray.size(); i++) {
                                    // A sub-order row carries only orderId and tokenId; the eight
                                    // fields between them are blank. Unlike the header, a missing
                                    // tokenId here throws and aborts the parse.
                                    OpenOrderModel openOrderModel = new OpenOrderModel(
                                            !orderArray.get(i).getAsJsonObject().get("orderId").isJsonNull() ? orderArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderId").getAsString() : "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            "",
                                            !orderArray.get(i).getAsJsonObject().get("tokenId").isJsonNull() ? orderArray.get(i).getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString() : ""
                                    );
                                    openOrderModel.setOrderViewType(2);
                                    // Gson gives null when "items" is absent. Such a row is still
                                    // added, just without an item list.
                                    JsonArray itemArray = orderArray.get(i).getAsJsonObject().getAsJsonArray("items");

                                    BLog.e(LOG_TAG, "itemArray - " + itemArray);
                                    BLog.e(LOG_TAG, "itemArray size - " + (itemArray != null ? itemArray.size() : 0));
                                    if (itemArray != null && itemArray.size() > 0) {
                                        List<MenuItemModel> menuItemModelList = new ArrayList<>();
                                        for (int j = 0; j < itemArray.size(); j++) {
                                            String mentName = "";
                                            // Fall back to the description when the item has no name field
                                            try {
                                                // An absent itemName makes get() return null and
                                                // throw, which falls back to itemDescription. An
                                                // itemName that is present but JSON null yields ""
                                                // with no fallback.
                                                mentName = (!itemArray.get(j).getAsJsonObject().get("itemName").isJsonNull() ? itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("itemName").getAsString() : "");
                                            } catch (Exception e) {
                                                try {
                                                    mentName = (!itemArray.get(j).getAsJsonObject().get("itemDescription").isJsonNull() ? itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("itemDescription").getAsString() : "");
                                                } catch (Exception e2) {
                                                    mentName = "";
                                                }
                                            }
                                            MenuItemModel itemModel = new MenuItemModel(
                                                    mentName,
                                                    (!itemArray.get(j).getAsJsonObject().get("itemPrice").isJsonNull() ? itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("itemPrice").getAsString() : "")
                                            );
                                            // A null qty counts as 0. A non-integer such as "1.5"
                                            // throws NumberFormatException, which drops all rows
                                            // parsed so far from view and shows the error panel.
                                            itemModel.setQuantity(Integer.parseInt(!itemArray.get(j).getAsJsonObject().get("qty").isJsonNull() ? itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("qty").getAsString() : "0"));
                                            menuItemModelList.add(itemModel);
                                        }
                                        openOrderModel.setMenuItemModelList(menuItemModelList);
                                        BLog.e(LOG_TAG, "menuItemModelList - " + menuItemModelList.size());
                                    }
                                    openOrderModelList.add(openOrderModel);
                                }
                            }
                            // Totals row (view type 3)
                            if (orderObj != null) {
                                String tokenId;
                                try {
                                    tokenId = !orderObj.getAsJsonObject().get("tokenId").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString() : "";
                                } catch (Exception e) {
                                    tokenId = "";
                                }
                                // The totals row is a separate model built from the same
                                // order_data as the header. The adapter tells the two apart only
                                // by view type 3.
                                OpenOrderModel openOrderModel = new OpenOrderModel(
                                        !orderObj.getAsJsonObject().get("orderId").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("orderId").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_qty").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_qty").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_subtotal").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_subtotal").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_discount").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_discount").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_taxes").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_taxes").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("order_total").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("order_total").getAsString() : "",
                                        !orderObj.getAsJsonObject().get("mobileNo").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString() : "",
                                        (!orderObj.getAsJsonObject().get("customerName").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("customerName").getAsString() : ""),
                                        (!orderObj.getAsJsonObject().get("startTime").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("startTime").getAsString() : ""),
                                        tokenId
                                );
                                try {
                                    openOrderModel.setFinanacialYear((!orderObj.getAsJsonObject().get("finanacialYear").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString() : ""));
                                    openOrderModel.setMonth((!orderObj.getAsJsonObject().get("month").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("month").getAsString() : ""));
                                    openOrderModel.setInvoiceId((!orderObj.getAsJsonObject().get("invoiceId").isJsonNull() ? orderObj.getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString() : ""));
                                } catch (Exception e) {
                                }
                                openOrderModel.setOrderViewType(3);
                                openOrderModelList.add(openOrderModel);
                            }
                            BLog.e(LOG_TAG, "before adap");
                            // A new adapter over the same list replaces the current one. This also
                            // refreshes the view, so no notify call is needed here.
                            reviewOrderAdapter = new ReviewOrderAdapter(getActivity(), openOrderModelList, reviewOrderFragment2);
                            recyclerView.setAdapter(reviewOrderAdapter);
                            BLog.e(LOG_TAG, "after adap");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // isAdded is checked because getString needs the fragment to be
                            // attached, and the reply can arrive after the fragment is detached.
                            if (isAdded())
                                showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
                        }
                    } else if (action.equals("close")) {
                        try {
                            // The confirmation text is the "success" string of the reply. If that
                            // key is missing or not a primitive, no dialog is shown, the order
                            // state is kept and the exception is only printed.
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            BLog.e(LOG_TAG, "error - " + success);
                            // status is the value the button passed. "unpaid" keeps the bill
                            // section open with only the paid path; anything else marks the order
                            // "closed".
                            if (status.equals("unpaid")) {
                                // This sets the order's state, which handleViewAsPerOrderType
                                // reads: an unpaid bill becomes "unpaid", any other status becomes
                                // "closed".
                                orderType = "unpaid";
                            } else {
                                orderType = "closed";
                            }
                            handleViewAsPerOrderType("");
                            // The indicators are reset here, before the dialog appears. They are
                            // reset again at the end of onResponse.
                            progressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            MaterialDialog dialog =
                                    new MaterialDialog.Builder(getActivity())
                                            .title("")
                                            .customView(R.layout.check_layout, true)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // Pressing OK reloads the order through onResume, so
                                                    // the rows show the closed or unpaid state from the
                                                    // server.
                                                    onResume();
                                                }
                                            })
                                            .positiveText("OK")
                                            .show();

                            // The message view is filled after show(), because the custom view is
                            // looked up from the shown dialog.
                            View customView = dialog.getCustomView();
                            TextView textView = customView.findViewById(R.id.dia_msg);
                            textView.setText(success);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after either action. For a reply with no "error" primitive, the
                    // exception is only printed.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every reply, including a null body, so neither indicator stays
                // visible.
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed call hides both indicators and shows the error panel if the fragment is
                // still attached. The retry button then repeats a "view" request.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (isAdded())
                    showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
            }
        });
    }

    /**
     * Posts a discount for the given order and blocks the screen with a progress dialog until the
     * reply arrives. The callback parameter is never invoked. On success, onResume reloads the
     * rows so the new totals appear.
     */
    public void addoApplyDiscountApi(String URL, String discountVal, String discountType, OpenOrderModel openOrderModel, ServerCallback serverCallback) {
        if (!AppUtil.check_internet(getActivity(), true, true))
            return;
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Applying discount..", false);
        progressDialog.show();
        UenApiClient.create().addoOrdersApplyDiscountV2(URL, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "" + openOrderModel.getId(), "" + discountVal, "" + discountType).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.body() != null) {
                    BLog.e(LOG_TAG, "body - " + response.body());
                    BLog.e(LOG_TAG, "url - " + call.request().url());
                    boolean isSuccess = false;
                    try {
                        // A reply with a "success" primitive toasts it and reloads through
                        // onResume. Without one, the exception path dismisses the dialog and
                        // isSuccess stays false.
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + success);
                        isSuccess = true;
                        onResume();
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                    try {
                        // The error text is toasted only when no success was read. A reply holding
                        // both shows just the success message.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        if (!isSuccess)
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
                // Dismissal runs on every reply, so the dialog closes even for a null body.
                // Calling dismiss again on a closed dialog has no effect.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends the invoice for orderId to the given email and mobile. The client receives mobile
     * before email. Unlike the discount call, success only toasts the message and does not reload
     * the rows.
     */
    public void addoSendInvoiceApi(String URL, String orderId, String email, String mobile) {
        if (!AppUtil.check_internet(getActivity(), true, true))
            return;
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Applying discount..", false);
        progressDialog.show();
        UenApiClient.create().addoSendInvoice(URL, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), orderId,mobile,email).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.body() != null) {
                    BLog.e(LOG_TAG, "body - " + response.body());
                    BLog.e(LOG_TAG, "url - " + call.request().url());
                    boolean isSuccess = false;
                    try {
                        // A "success" primitive is toasted. Its absence is printed and dismisses
                        // the progress dialog early.
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + success);
                        isSuccess = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                    try {
                        // As in the discount call, the error is toasted only when no success
                        // message was shown.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        if (!isSuccess)
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Returns the "from" argument, or null when that key was absent from the arguments.
     */
    public String getFrom() {
        return from;
    }
    /**
     * Returns the current state: the argument's value or "open" at first, then "unpaid" or
     * "closed" after a close reply.
     */
    public String getOrderType() {
        return orderType;
    }
    public OpenOrderModel getPassedOpenOrderModel() {
        return passedOpenOrderModel;
    }
    /**
     * Sets control visibility from orderType; the from parameter is not read. "closed" shows the
     * invoice button and hides bill_ll. "open" shows bill_ll with generateBillBtn. "unpaid" keeps
     * bill_ll but hides generateBillBtn. Any other value leaves visibility unchanged.
     */
    private void handleViewAsPerOrderType(String from) {
        BLog.e(LOG_TAG,"handleViewAsPerOrderType - "+orderType);
        if (orderType != null && !orderType.isEmpty()) {
            // The "closed" case never touches generateBillBtn, because hiding its container
            // bill_ll is enough.
            if (orderType.equals("closed")) {
                send_inv.setVisibility(View.VISIBLE);
                bill_ll.setVisibility(View.GONE);
            } else if (orderType.equals("open")) {
                send_inv.setVisibility(View.GONE);
                generateBillBtn.setVisibility(View.VISIBLE);
                bill_ll.setVisibility(View.VISIBLE);
            } else if (orderType.equals("unpaid")) {
                send_inv.setVisibility(View.GONE);
                generateBillBtn.setVisibility(View.GONE);
                bill_ll.setVisibility(View.VISIBLE);
            }
        }
    }
}
