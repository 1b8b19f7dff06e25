/*
 * Shows the review of one order and drives its billing against a remote order service. onResume
 * requests the review for the order ids passed in the fragment arguments. addoOrdersApi turns the
 * "view" response into a flat list of rows for ReviewFullOrderAdapter. The same method sends
 * "close" requests from the Pay Bill button, the payment-mode dialog and the unpaid-orders prompt.
 * State is shared across calls: passedOpenOrderModel, the mobile numbers, selectedPaymentMode and
 * the discount fields all feed later requests or dialogs. onCreateView must read the arguments and
 * bind the views before onResume's first request, because the request code touches those views and
 * reads passedOrderIds.
 */
package com.dalbero.fragment.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.gson.JsonPrimitive;
import com.dalbero.R;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.adapter.menu.ReviewFullOrderAdapter;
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

public class ReviewFullOrderFragment extends Fragment {

    private static final String LOG_TAG = "ReviewFullOrderFragment";

    private View rootView = null;
    private UenPreferences preferences;

    private ReviewFullOrderFragment reviewFullOrderFragment;
    private RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter. A successful "view" rebuilds it in this order:
     * order_data (type 1), one row per entry of "orders" (type 2), then order_data again (type 3).
     */
    private List<OpenOrderModel> openOrderModelList = new ArrayList<>();
    private HashMap<OpenOrderModel, List<MenuItemModel>> orderItemsMap = new HashMap<>();
    private ReviewFullOrderAdapter reviewOrderAdapter;
    private ProgressBar progressBar;
    private LinearLayout bill_ll, mLytNoNetwork;
    private Button billPaidBtn, generateBillBtn,send_inv;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The order that Pay Bill closes. It comes from the "open_order_model" argument, or it is
     * adopted from the first review response when no model was passed. Review parsing later writes
     * the discount, token id, financial year, month and invoice id onto this object.
     */
    private OpenOrderModel passedOpenOrderModel = null;
    /**
     * passedOrderIds gates every reload in onResume and is the id string sent by the payment-mode
     * close. passedMobileNo is replaced by each review response and decides whether a successful
     * close opens the invoice page.
     */
    private String passedOrderIds = "", passedMobileNo = "", from = "";
    /**
     * selectedPaymentMode is read straight from this field by addoOrdersApi, so every view or
     * close request carries it. It stays "" until the payment-mode dialog is first opened, and
     * afterwards keeps the last code picked. mobileNo prefills the Send Invoice dialog.
     */
    private String orderType = "open", mobileNo = "", selectedPaymentMode = "";
    private TextView no_data;

    /**
     * Discount type and value are set only through the public setters below. They go with every
     * review and close request, and both stay "" until a setter is called.
     */
    private String selectedDiscountType = "";
    private String selectedDiscountValue = "";

    /**
     * Reloads the review each time the fragment resumes, and also when invoked directly by
     * swipe-to-refresh, the retry button and a successful discount. TextUtils.isEmpty treats null
     * as empty, so a missing "order_ids" argument ends up in the toast branch.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(passedOrderIds)) {
            BLog.e(LOG_TAG, "onResume API call");
            String showOrdersUrl = "https://www.backend.example/addoapi/addoOrders/review";
            // Status "" and a null callback, so the load only rebuilds the list and stops the
            // spinners.
            addoOrdersApi(showOrdersUrl, passedOrderIds, "view", "", getSelectedDiscountType(), getSelectedDiscountValue(), null);
        } else {
            Toast.makeText(getActivity(), "Order ID missing", Toast.LENGTH_SHORT).show();
        }
    }

    public ReviewFullOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout and reads the arguments before initViews, because the listeners and the
     * later requests rely on both. When there are no arguments the field defaults stay ("open", ""
     * ids, null model).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.review_order_fragment_layout_2, container, false);
        reviewFullOrderFragment = this;
        preferences = new UenPreferences(getActivity());

        Bundle b = getArguments();
        if (b != null) {
            // Bundle.getString returns null for an absent key, so these fields can become null
            // here despite their "" initial values.
            passedMobileNo = b.getString("mobileNo");
            passedOrderIds = b.getString("order_ids");
            passedOpenOrderModel = b.getParcelable("open_order_model");
            from = b.getString("from");
            orderType = b.getString("order_type");
            // Only orderType is normalised. An absent or empty value becomes "open".
            if (orderType == null || orderType.isEmpty()) {
                orderType = "open";
            }
        }

        initViews();
        return rootView;
    }

    /**
     * Binds every view that addoOrdersApi and the dialogs touch. Any request must come after this,
     * or those view fields are still null.
     */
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
        // The first adapter wraps the still-empty shared list. A successful "view" response
        // replaces it with a new adapter over the same list.
        reviewOrderAdapter = new ReviewFullOrderAdapter(getActivity(), openOrderModelList, reviewFullOrderFragment);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(reviewOrderAdapter);

        // Refresh goes through onResume. addoOrdersApi sees isRefreshing() true and so leaves the
        // progress bar hidden.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onResume();
            }
        });

        // Generate Bill only opens the payment-mode chooser. The close request is sent from that
        // dialog's DONE button.
        generateBillBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentModeDialog();
            }
        });

        billPaidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes passedOpenOrderModel by id. That model exists once passed as
                // "open_order_model" or adopted from the first review response; until then there is
                // no order to close.
                new MaterialDialog.Builder(getActivity())
                        .title("Pay Bill")
                        .content("Are you sure you want to close this order?")
                        .positiveText("YES")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(final MaterialDialog dialog, DialogAction which) {
                                if (passedOpenOrderModel == null) {
                                    Toast.makeText(getActivity(), "Order ID missing", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String addoOrdersCheckoutUrl = "https://www.backend.example/addoapi/addoOrders/close";
                                addoOrdersApi(addoOrdersCheckoutUrl, passedOpenOrderModel.getId(), "close", "", getSelectedDiscountType(), getSelectedDiscountValue(), null);
                            }
                        }).show();
            }
        });
        // Opens a dialog with phone and email fields. Its SEND INVOICE button dismisses the
        // dialog.
        send_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog sendInvDialog=new MaterialDialog.Builder(getActivity())
                        .title("Send Invoice")
                        .negativeText("CANCEL")
                        .customView(R.layout.send_invoice_layout, true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(final MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .positiveText("SEND INVOICE")
                        .show();
                View customView=sendInvDialog.getCustomView();
                EditText phn=(EditText)customView.findViewById(R.id.phn_edt);
                EditText email=(EditText)customView.findViewById(R.id.email_edt);
                // mobileNo is "" until a review response has been parsed, so the phone field
                // starts blank before the first successful load.
                phn.setText(mobileNo);

            }
        });

        // Shows the bill area on first layout. The status argument has no effect on what is shown.
        handleViewAsPerOrderType("");
    }

    /**
     * Shows the no-network panel with the given title and message and wires its retry button to
     * onResume. Any exception, such as a missing child view, is swallowed, so a failure here
     * leaves the screen as it was.
     */
    private void showNetworkErrorMessage(String title, String msg) {
        try {
            mLytNoNetwork.setVisibility(View.VISIBLE);
            TextView txtTitle = mLytNoNetwork.findViewById(R.id.no_network_title);
            txtTitle.setText(title);
            TextView txtMsg = mLytNoNetwork.findViewById(R.id.no_network_message);
            txtMsg.setText(msg);

            rootView.findViewById(R.id.network_retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResume();
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Sends a review or close request and handles the reply by action. "view" rebuilds the row
     * list. "close" switches orderType and shows the result dialog. After either action, an
     * "error" object carrying msg and unpaid_orders opens a prompt to close those orders, and a
     * plain "error" string is toasted when nothing else handled the reply. serverCallback is told
     * of success only on the "view" path, and of failure on transport failure.
     */
    public void addoOrdersApi(String url, String ids, final String action, final String status, String discount_type, String discount_value, final ServerCallback serverCallback) {
        BLog.e(LOG_TAG, "addoOrdersApi");
        // Hides any previous error panel so a new attempt starts clean.
        mLytNoNetwork.setVisibility(View.GONE);

        // When there is no connection, only the refresh spinner is stopped. serverCallback gets
        // neither isSuccess nor isFailure on this path.
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        // Avoids showing two spinners at once: a pull-to-refresh already shows its own indicator.
        if (!swipeRefreshLayout.isRefreshing())
            progressBar.setVisibility(View.VISIBLE);

        // Credentials and business id come from the stored user data on every call. Payment mode
        // comes from the field, not from a parameter.
        UenApiClient.create().addoOrdersReviewV2(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                ids,
                status,
                selectedPaymentMode,
                discount_type,
                discount_value)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        // A null body, as in a non-2xx reply, skips all handling and only stops
                        // the spinners at the end.
                        if (response.body() != null) {
                            boolean responseHandled = false;

                            // The list is cleared and the adapter notified before parsing. If
                            // parsing then fails, the screen stays empty under the error panel.
                            if (action.equals("view")) {
                                handleViewAsPerOrderType("");
                                openOrderModelList.clear();
                                reviewOrderAdapter.notifyDataSetChanged();

                                try {
                                    // getAsJsonObject returns null for an absent "success" key.
                                    // The next line then throws NullPointerException into the
                                    // outer catch, which shows "something went wrong".
                                    JsonObject success = response.body().getAsJsonObject().getAsJsonObject("success");
                                    JsonObject orderObj = success.getAsJsonObject().getAsJsonObject("order_data");
                                    JsonArray kotArray = success.getAsJsonArray("orders");
                                    // once the payload is parsed, the plain error toast below is not shown
                                    responseHandled = true;

                                    BLog.e(LOG_TAG, "orderObj - " + orderObj);
                                    // Builds the order-level row. Each field tests
                                    // get(key).isJsonNull(), so an absent key (not a JSON null)
                                    // throws and abandons the whole parse. Only startTime and
                                    // tokenId tolerate absence.
                                    if (orderObj != null) {
                                        String tokenId = "";
                                        try {
                                            // The token id sits in its own try, so an absent or
                                            // non-primitive tokenId gives "" instead of failing
                                            // the parse.
                                            tokenId = orderObj.getAsJsonObject().get("tokenId").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString();
                                        } catch (Exception e) { }

                                        OpenOrderModel model = new OpenOrderModel(
                                                orderObj.getAsJsonObject().get("orderId").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("orderId").getAsString(),
                                                orderObj.getAsJsonObject().get("order_qty").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_qty").getAsString(),
                                                orderObj.getAsJsonObject().get("order_subtotal").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_subtotal").getAsString(),
                                                orderObj.getAsJsonObject().get("order_discount").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_discount").getAsString(),
                                                orderObj.getAsJsonObject().get("order_taxes").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_taxes").getAsString(),
                                                orderObj.getAsJsonObject().get("order_total").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_total").getAsString(),
                                                orderObj.getAsJsonObject().get("mobileNo").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                                orderObj.getAsJsonObject().get("customerName").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                                (orderObj.getAsJsonObject().get("startTime") == null || orderObj.getAsJsonObject().get("startTime").isJsonNull()) ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("startTime").getAsString(),
                                                tokenId);

                                        // Adopting the parsed model gives Pay Bill an order to
                                        // close when no model was passed in. A passed model is
                                        // kept, and only some of its fields are refreshed below.
                                        if (passedOpenOrderModel == null)
                                            passedOpenOrderModel = model;

                                        passedOpenOrderModel.setDiscount(model.getDiscount());
                                        // Both numbers come from the response. For example, an
                                        // order_data mobileNo of "" clears passedMobileNo, and the
                                        // later close dialog's OK then neither opens the invoice
                                        // page nor finishes the activity.
                                        mobileNo = model.getMobileNo();
                                        passedMobileNo = model.getMobileNo();
                                        // These three setters share one try. A missing "month"
                                        // stops before invoiceId is set, but the row is still
                                        // added.
                                        try {
                                            model.setFinanacialYear(orderObj.getAsJsonObject().get("finanacialYear").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString());
                                            model.setMonth(orderObj.getAsJsonObject().get("month").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("month").getAsString());
                                            model.setInvoiceId(orderObj.getAsJsonObject().get("invoiceId").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString());
                                        } catch (Exception e) {
                                        }
                                        model.setOrderViewType(1);
                                        openOrderModelList.add(model);
                                    }

                                    // One type-2 row per order entry. Only orderId and tokenId are
                                    // filled; the other eight fields are "". For example,
                                    // order_data plus two entries gives four rows: type 1, type 2,
                                    // type 2, type 3.
                                    if (kotArray != null && kotArray.size() > 0) {
                                        for (int i = 0; i < kotArray.size(); i++) {
                                            OpenOrderModel model = new OpenOrderModel(
                                                    kotArray.get(i).getAsJsonObject().get("orderId").isJsonNull() ? "" : kotArray.get(i).getAsJsonObject().getAsJsonPrimitive("orderId").getAsString(),
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    "",
                                                    kotArray.get(i).getAsJsonObject().get("tokenId").isJsonNull() ? "" : kotArray.get(i).getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString());

                                            model.setOrderViewType(2);
                                            // Dereferences passedOpenOrderModel, which is non-null
                                            // only if a model was passed or order_data was
                                            // present. Otherwise this throws into the outer catch.
                                            // Across the loop the model keeps the token id of the
                                            // last entry.
                                            passedOpenOrderModel.setTokenId(model.getTokenId());

                                            // An absent or empty "items" array leaves the row
                                            // without an item list. The row is still added.
                                            JsonArray itemArray = kotArray.get(i).getAsJsonObject().getAsJsonArray("items");
                                            BLog.e(LOG_TAG, "itemArray - " + itemArray);
                                            BLog.e(LOG_TAG, "itemArray size - " + (itemArray != null ? itemArray.size() : 0));
                                            if (itemArray != null && itemArray.size() > 0) {
                                                List<MenuItemModel> menuItemModelList = new ArrayList<>();
                                                for (int j = 0; j < itemArray.size(); j++) {
                                                    String itemName = "";
                                                    JsonObject itemObj = itemArray.get(j).getAsJsonObject();

                                                    // The name comes from itemName. If that key is
                                                    // absent (get returns null) or not a primitive, it
                                                    // falls back to itemDescription, then to "". A JSON
                                                    // null itemName keeps "" with no fallback.
                                                    try {
                                                        if (!itemObj.get("itemName").isJsonNull()) {
                                                            itemName = itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("itemName").getAsString();
                                                        }
                                                    } catch (Exception e) {
                                                        try {
                                                            if (!itemArray.get(j).getAsJsonObject().get("itemDescription").isJsonNull()) {
                                                                itemName = itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("itemDescription").getAsString();
                                                            }
                                                        } catch (Exception ex) {
                                                            itemName = "";
                                                        }
                                                    }

                                                    // itemPrice has no fallback, so an absent key aborts
                                                    // the whole parse.
                                                    MenuItemModel itemModel = new MenuItemModel(
                                                            itemName,
                                                            itemArray.get(j).getAsJsonObject().get("itemPrice").isJsonNull() ? "" : itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("itemPrice").getAsString());

                                                    // A JSON null qty becomes 0. A non-integer string
                                                    // such as "1.5" makes parseInt throw, and the whole
                                                    // review then fails.
                                                    itemModel.setQuantity(Integer.parseInt(itemArray.get(j).getAsJsonObject().get("qty").isJsonNull() ? "0" : itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("qty").getAsString()));
                                                    // Every item overwrites these three fields on the
                                                    // shared order model, so the values of the last item
                                                    // parsed remain.
                                                    passedOpenOrderModel.setFinanacialYear(itemArray.get(j).getAsJsonObject().get("finanacialYear").isJsonNull() ? "" : itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString());
                                                    passedOpenOrderModel.setMonth(itemArray.get(j).getAsJsonObject().get("month").isJsonNull() ? "" : itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("month").getAsString());
                                                    passedOpenOrderModel.setInvoiceId(itemArray.get(j).getAsJsonObject().get("invoiceId").isJsonNull() ? "" : itemArray.get(j).getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString());
                                                    menuItemModelList.add(itemModel);

                                                }
                                                model.setMenuItemModelList(menuItemModelList);
                                                BLog.e(LOG_TAG, "menuItemModelList - " + menuItemModelList.size());
                                            }
                                            openOrderModelList.add(model);
                                        }
                                    }
                                    // Parses order_data a second time into a separate type-3 row.
                                    // It is the same data as the first row, but without the
                                    // adoption, discount and mobile-number side effects.
                                    if (orderObj != null) {
                                        String tokenId = "";
                                        try {
                                            tokenId = orderObj.getAsJsonObject().get("tokenId").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString();
                                        } catch (Exception e) { }

                                        OpenOrderModel model = new OpenOrderModel(
                                                orderObj.getAsJsonObject().get("orderId").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("orderId").getAsString(),
                                                orderObj.getAsJsonObject().get("order_qty").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_qty").getAsString(),
                                                orderObj.getAsJsonObject().get("order_subtotal").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_subtotal").getAsString(),
                                                orderObj.getAsJsonObject().get("order_discount").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_discount").getAsString(),
                                                orderObj.getAsJsonObject().get("order_taxes").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_taxes").getAsString(),
                                                orderObj.getAsJsonObject().get("order_total").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("order_total").getAsString(),
                                                orderObj.getAsJsonObject().get("mobileNo").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                                orderObj.getAsJsonObject().get("customerName").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                                (orderObj.getAsJsonObject().get("startTime") == null || orderObj.getAsJsonObject().get("startTime").isJsonNull()) ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("startTime").getAsString(),
                                                tokenId);

                                        try {
                                            model.setFinanacialYear(orderObj.getAsJsonObject().get("finanacialYear").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString());
                                            model.setMonth(orderObj.getAsJsonObject().get("month").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("month").getAsString());
                                            model.setInvoiceId(orderObj.getAsJsonObject().get("invoiceId").isJsonNull() ? "" : orderObj.getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString());
                                        } catch (Exception e) {
                                        }
                                        model.setOrderViewType(3);
                                        openOrderModelList.add(model);
                                    }

                                    BLog.e(LOG_TAG, "before adap");
                                    // Replaces the adapter instead of calling notify, so the
                                    // RecyclerView rebinds every row from the rebuilt list.
                                    reviewOrderAdapter = new ReviewFullOrderAdapter(getActivity(), openOrderModelList, reviewFullOrderFragment);
                                    recyclerView.setAdapter(reviewOrderAdapter);
                                    BLog.e(LOG_TAG, "after adap");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
                                }
                                // Reached whenever the "view" body was non-null, including after a
                                // failed parse, because the catch above does not return.
                                if (serverCallback != null) {
                                    serverCallback.isSuccess();
                                }
                            } else if (action.equals("close")) {
                                try {
                                    // Expects "success" and "invoiceCode" as top-level strings. If
                                    // either is missing or not a string, the order state is kept,
                                    // the result dialog is skipped and the spinners are stopped at
                                    // the end of onResponse.
                                    JsonPrimitive responseObj = response.body().getAsJsonObject().getAsJsonPrimitive("success");
                                    final String invoiceCode = response.body().getAsJsonObject().getAsJsonPrimitive("invoiceCode").getAsString();
                                    String success = responseObj.getAsString();
                                    BLog.e(LOG_TAG, "error - " + success);
                                    // Every close caller here passes status "", so a successful
                                    // close sets orderType to "closed".
                                    if (status.equals("unpaid")) {
                                        orderType = "unpaid";
                                    } else {
                                        orderType = "closed";
                                    }
                                    // Runs before the dialog. It re-shows the bill area whatever
                                    // orderType now holds.
                                    handleViewAsPerOrderType("");

                                    // Stopped here so the spinners are gone before the modal
                                    // appears. They are stopped again at the end of onResponse.
                                    progressBar.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);

                                    // The server's "success" text is shown in check_layout's
                                    // dia_msg.
                                    MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                            .title("")
                                            .customView(R.layout.check_layout, true)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    // OK opens the invoice page and finishes the host
                                                    // activity only when a mobile number is known. With
                                                    // an empty number, tapping OK does nothing more.
                                                    if (!TextUtils.isEmpty(passedMobileNo)) {
                                                        openCustomWebview(passedMobileNo, invoiceCode);
                                                        getActivity().finish();
                                                    }
                                                }
                                            })
                                            .positiveText("OK").show();
                                    TextView dialogMessage = (TextView) dialog.getCustomView().findViewById(R.id.dia_msg);
                                    dialogMessage.setText(success);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs after every action. It succeeds only when "error" is an object
                            // holding string "msg" and "unpaid_orders". A string "error" or an
                            // absent one throws here and is caught.
                            try {
                                JsonPrimitive responseObj = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("msg");
                                String errorMsg = responseObj.getAsString();
                                BLog.e(LOG_TAG, "success - " + errorMsg);

                                // The unpaid order ids are shown after the message and, on
                                // CONFIRM, sent as-is as the ids of a new close request.
                                String unpaid_tokens = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("unpaid_orders").getAsString();
                                responseHandled = true;
                                // Marking the reply handled stops the plain-error toast below from
                                // also firing.
                                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                        .title("")
                                        .customView(R.layout.check_layout, true)
                                        .negativeText("CANCEL")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                String addoOrdersCheckoutUrl = "https://www.backend.example/addoapi/addoOrders/close";
                                                // Re-enters addoOrdersApi with the same payment mode
                                                // and discount fields. Its reply goes through this
                                                // same handler, so another unpaid list would prompt
                                                // again.
                                                addoOrdersApi(addoOrdersCheckoutUrl, unpaid_tokens, "close", "", getSelectedDiscountType(), getSelectedDiscountValue(), null);
                                            }
                                        }).positiveText("CONFIRM").show();
                                TextView dialogMessage = (TextView) dialog.getCustomView().findViewById(R.id.dia_msg);
                                dialogMessage.setText(errorMsg + "\n" + unpaid_tokens);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Fallback for a top-level string "error". After a "view" whose
                            // payload parsed, responseHandled is already true and this toast is
                            // skipped.
                            if (!responseHandled) {
                                try {
                                    JsonPrimitive responseObj = response.body().getAsJsonObject().getAsJsonPrimitive("error");
                                    String error = responseObj.getAsString();
                                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Runs for every non-failure response, null body included, so neither
                        // spinner stays on.
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }

                    // Transport failure, such as no route or a timeout. Unlike an offline
                    // precheck, this informs serverCallback.
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        progressBar.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        // getString needs an attached context. The panel is skipped if the
                        // fragment was detached while the call was in flight.
                        if (isAdded())
                            showNetworkErrorMessage(getString(R.string.something_went_wrong), "");

                        if (serverCallback != null) {
                            serverCallback.isFailure();
                        }
                    }
                });
    }

    /**
     * Posts a discount for openOrderModel's id and reloads the review through onResume when the
     * server returns a "success" string. A modal progress dialog blocks the screen until the
     * reply.
     */
    public void addoApplyDiscountApi(final String url, final String type, final String discount, final OpenOrderModel openOrderModel, final ServerCallback serverCallback) {

        // Offline means no dialog and no request. serverCallback is not called on any path in this
        // method.
        if (!AppUtil.check_internet(getActivity(), true, true))
            return;

        final ProgressDialog pd_ = AppUtil.createProgressDialog(getActivity(), "Loading", "Applying discount..", false);
        pd_.show();

        // Concatenating with "" turns a null argument into the text "null". For example, a null
        // type is sent as "null".
        UenApiClient.create().addoOrdersApplyDiscountV2(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                openOrderModel.getId() + "",
                type + "",
                discount + ""
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.body() != null) {
                    BLog.e(LOG_TAG, "body - " + response.body());
                    BLog.e(LOG_TAG, "url - " + call.request().url());
                    boolean responseReceived = false;
                    try {
                        // If both "success" and "error" strings are present, only the success
                        // toast is shown and the error is just logged.
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + success);
                        responseReceived = true;
                        // The reload runs through onResume, which also needs non-empty
                        // passedOrderIds to do anything.
                        onResume();
                    } catch (Exception e) {
                        e.printStackTrace();
                        pd_.dismiss();
                    }
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        if (!responseReceived)
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pd_.dismiss();
                    }
                }
                // This final dismiss covers the null-body case, where neither try block runs.
                pd_.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                pd_.dismiss();
            }
        });
    }
    /**
     * Sends the invoice for orderId to the given phone and email, and reports the server's success
     * or error text in a toast. Unlike the discount call, it does not reload the review.
     */
    public void addoSendInvoiceApi(final String url, final String orderId, final String phone_no, final String email) {

        if (!AppUtil.check_internet(getActivity(), true, true))
            return;

        final ProgressDialog pd_ = AppUtil.createProgressDialog(getActivity(), "Loading", "Applying discount..", false);
        pd_.show();

        // The API takes email before phone. This differs from the order of this method's
        // parameters.
        UenApiClient.create().addoSendInvoice(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                orderId,
                email,
                phone_no
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.body() != null) {
                    BLog.e(LOG_TAG, "body - " + response.body());
                    BLog.e(LOG_TAG, "url - " + call.request().url());
                    boolean responseReceived = false;
                    try {
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + success);
                        responseReceived = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        pd_.dismiss();
                    }
                    try {
                        // The error toast appears only when no success string was read. If both
                        // are present, the error is logged only.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        if (!responseReceived)
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pd_.dismiss();
                    }
                }
                // Dismisses for every response, including a null body.
                pd_.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                pd_.dismiss();
            }
        });
    }

    /**
     * Public read access to the "from" argument. It is null when the argument was absent.
     */
    public String getFrom() {
        return from;
    }

    /**
     * Current order state: "open" by default or from the arguments, and "closed" or "unpaid" after
     * a successful close.
     */
    public String getOrderType() {
        return orderType;
    }

    /**
     * Can be null until a model is passed in or a review response with order_data is parsed.
     */
    public OpenOrderModel getPassedOpenOrderModel() {
        return passedOpenOrderModel;
    }

    /**
     * Makes the bill area and the Generate Bill button visible. orderType is only logged, so both
     * views appear in every state.
     */
    private void handleViewAsPerOrderType(String status) {
        BLog.e(LOG_TAG, "handleViewAsPerOrderType - " + orderType);
        bill_ll.setVisibility(View.VISIBLE);
        generateBillBtn.setVisibility(View.VISIBLE);
    }
    /**
     * Lets the user choose how the bill is paid, then on DONE closes the orders in passedOrderIds
     * with that choice. The choice is sent through the selectedPaymentMode field, not as an
     * argument.
     */
    private void showPaymentModeDialog()
    {
        BLog.e(LOG_TAG,"passedMobileNo - "+passedMobileNo);
        MaterialDialog dialog=new MaterialDialog.Builder(getActivity())
                .negativeText("CANCEL")
                .customView(R.layout.dialog_payment_mode,true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    // selectedPaymentMode is set to "CC" just after show(), so this check passes
                    // unless the field is cleared elsewhere.
                    if(!TextUtils.isEmpty(selectedPaymentMode))
                    {BLog.e(LOG_TAG,"passedMobileNo - "+passedMobileNo);

                        String addoOrdersCheckoutUrl = "https://www.backend.example/addoapi/addoOrders/close";
                        // Closes the ids from the "order_ids" argument, not passedOpenOrderModel's
                        // id as Pay Bill does.
                        addoOrdersApi(addoOrdersCheckoutUrl, getPassedOrderIds(), "close", "", getSelectedDiscountType(), getSelectedDiscountValue(), null);

                    }
                    }
                }).positiveText("DONE").show();
        View view=dialog.getCustomView();
        // Each opening resets the choice to credit card, so DONE without a tap sends "CC". The
        // radio buttons are not pre-checked here.
        selectedPaymentMode="CC";

        final RadioButton cc_rd=(RadioButton)view.findViewById(R.id.credit_card_rd);
        final RadioButton dc_rd=(RadioButton)view.findViewById(R.id.debit_card_rd);
        final RadioButton cash_rd=(RadioButton)view.findViewById(R.id.cash_rd);
        final RadioButton wallet_rd=(RadioButton)view.findViewById(R.id.wallet_rd);
        final RadioButton online_rd=(RadioButton)view.findViewById(R.id.online_rd);

        LinearLayout credit_card_ll=(LinearLayout)view.findViewById(R.id.credit_card_ll);
        LinearLayout debit_card_ll=(LinearLayout)view.findViewById(R.id.debit_card_ll);
        LinearLayout wallet_ll=(LinearLayout)view.findViewById(R.id.wallet_ll);
        LinearLayout cash_ll=(LinearLayout)view.findViewById(R.id.cash_ll);
        LinearLayout online_ll=(LinearLayout)view.findViewById(R.id.online_ll);

        // Each row sets its code (CC, DC, W, C or OD) and checks only its own radio button,
        // clearing the other four by hand.
        credit_card_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMode="CC";
                cc_rd.setChecked(true);
                dc_rd.setChecked(false);
                cash_rd.setChecked(false);
                wallet_rd.setChecked(false);
                online_rd.setChecked(false);

            }
        });
        debit_card_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMode="DC";
                cc_rd.setChecked(false);
                dc_rd.setChecked(true);
                cash_rd.setChecked(false);
                wallet_rd.setChecked(false);
                online_rd.setChecked(false);

            }
        });
        wallet_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMode="W";
                cc_rd.setChecked(false);
                dc_rd.setChecked(false);
                cash_rd.setChecked(false);
                wallet_rd.setChecked(true);
                online_rd.setChecked(false);

            }
        });
        cash_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMode="C";
                cc_rd.setChecked(false);
                dc_rd.setChecked(false);
                cash_rd.setChecked(true);
                wallet_rd.setChecked(false);
                online_rd.setChecked(false);

            }
        });
        online_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPaymentMode="OD";
                cc_rd.setChecked(false);
                dc_rd.setChecked(false);
                cash_rd.setChecked(false);
                wallet_rd.setChecked(false);
                online_rd.setChecked(true);

            }
        });

    }

    /**
     * The raw "order_ids" argument. It may be null when the key was absent.
     */
    public String getPassedOrderIds() {
        return passedOrderIds;
    }

    /**
     * Opens the invoice page for invoiceCode, and also passes the mobile number and code as
     * extras.
     */
    private void openCustomWebview(String mobile, String invoiceCode) {
        Intent intent = new Intent(getActivity(), CustomWebviewActivity.class);
        intent.putExtra("url", "https://backend.example/addo/invoice/" + invoiceCode);
        intent.putExtra("mobileNo", mobile);
        intent.putExtra("invoiceCode", invoiceCode);
        getActivity().startActivity(intent);
    }

    public String getSelectedDiscountType() {
        return selectedDiscountType;
    }

    /**
     * The new type is sent with the next review or close request. It does not trigger a request
     * itself.
     */
    public void setSelectedDiscountType(String selectedDiscountType) {
        this.selectedDiscountType = selectedDiscountType;
    }

    public String getSelectedDiscountValue() {
        return selectedDiscountValue;
    }

    /**
     * Like the type setter, this takes effect on the next addoOrdersApi call.
     */
    public void setSelectedDiscountValue(String selectedDiscountValue) {
        this.selectedDiscountValue = selectedDiscountValue;
    }
}
