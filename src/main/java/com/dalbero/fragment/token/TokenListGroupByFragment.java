/*
 * Shows a list of customer tokens loaded from the orders service and lets the user act on a
 * selection of their orders: mark them paid through a review screen, generate a bill, or cancel
 * the tokens. The "target" argument chooses open, closed or unpaid orders, and that choice fixes
 * both the request path and the JSON key the list is read from. Every onResume clears the
 * selection and reloads the list, and pull-to-refresh, the retry button and result dialogs all
 * trigger it. The public add, remove and size methods keep multipleOrderList and phnList in step,
 * and handleTopBar shows the action bar whenever anything is selected. Close and cancel requests
 * show a blocking progress dialog, then a result dialog whose OK reloads the list.
 */
package com.dalbero.fragment.token;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.dalbero.activity.menu.ReviewFullOrderActivity;
import com.dalbero.activity.reservation.ReservationViewPagerActivity;
import com.dalbero.activity.token.TokenViewPagerActivity;
import com.dalbero.adapter.token.TokenListGroupByAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.fragment.checkin2.CheckInListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.model.token.TokenModel2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the loaded list and the user's selection as instance state. The selection does not survive
 * a reload, because onResume empties it before every fetch.
 */
public class TokenListGroupByFragment extends Fragment {
    private static final String LOG_TAG = TokenListGroupByFragment.class.getSimpleName();
    private UenPreferences preferences;
    private View rootView;
    private TokenListGroupByAdapter tokenListGroupByAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Set to this in onCreateView and passed to each adapter it creates, so the adapter holds a
     * reference back to this fragment.
     */
    private TokenListGroupByFragment tokenListGroupByFragment;
    /**
     * One entry per token, cleared and refilled by each list response that has a body. The same
     * list object is passed to every adapter built here, so clearing it also empties whatever
     * adapter is on screen.
     */
    private List<TokenModel2> tokenModelList = new ArrayList<>();
    private TextView no_data;
    private ProgressBar progressBar;
    /**
     * Overwritten from the "target" argument. Open, closed and unpaid each map to an apiAction,
     * and "unpaid" also hides the generate-bill button in handleTopBar.
     */
    private String target = "open";
    /**
     * Used twice: as the last path segment of the list request in onResume, and as the key of the
     * array inside "success" in that response. The two must stay the same string for parsing to
     * find the list.
     */
    private String apiAction = "open_orders";
    private TextView bill_paid_topbar_txt, generate_bill_topbar_txt;
    private LinearLayout generate_bill_topbar_ll;
    /**
     * Orders the user has selected. The three action buttons join their ids into one
     * comma-separated string for the close or cancel request.
     */
    private List<OpenOrderModel> multipleOrderList = new ArrayList<>();
    /**
     * Mobile numbers of the selected orders, in the order they were selected. It is added to and
     * removed from together with multipleOrderList, so both lists hold the same number of entries.
     */
    private List<String> phnList = new ArrayList<>();
    private String from = "";
    private LinearLayout mLytNoNetwork;
    /**
     * Sent as the last argument of both addoOrdersV2 calls. The code shown here never assigns it,
     * so it stays empty.
     */
    private String paymentMode = "";
    private TextView cancel_token_bill_paid_topbar_txt;
    final String screenName = "Token List Screen";
    private LinearLayout generate_bill_ll, bill_paid_ll, cancel_token_ll;
    /**
     * Rebuilt by each list response that has a body. Every nested order id is appended with a
     * trailing comma, so ids 12 and 15 give "12,15,". Closed lists take a different parse branch
     * and leave it empty.
     */
    private String collectiveOrderId = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated first because initViews finds every widget through rootView.
        rootView = inflater.inflate(R.layout.token_list_layout, container, false);
        preferences = new UenPreferences(getActivity());
        tokenListGroupByFragment = this;

        // Without arguments, target stays "open" and apiAction stays "open_orders".
        Bundle bundle = getArguments();

        if (bundle != null) {
            target = bundle.getString("target");
            from = bundle.getString("from");
            // A target outside the three known values leaves apiAction at its default
            // "open_orders". For example, "unpaid" becomes "unpaid_orders", which selects both the
            // request path and the response array.
            if(target != null){
                if(target.equals("open")){
                    apiAction = "open_orders";
                }
                else if(target.equals("closed")){
                    apiAction = "closed_orders";
                }
                else if(target.equals("unpaid")){
                    apiAction = "unpaid_orders";
                }
            }
        }

        // Must run after target is read, because the handleTopBar call at its end reads target to
        // decide whether the generate-bill button shows.
        initViews();
        return rootView;
    }

    /**
     * Binds the widgets, installs an initially empty adapter, and attaches listeners for the three
     * actions and for pull-to-refresh. It ends by syncing the top bar with the empty selection.
     */
    private void initViews() {

        generate_bill_ll = rootView.findViewById(R.id.generate_bill_ll);
        bill_paid_ll = rootView.findViewById(R.id.bill_paid_ll);
        cancel_token_ll = rootView.findViewById(R.id.cancel_token_ll);
        cancel_token_bill_paid_topbar_txt = rootView.findViewById(R.id.cancel_token_bill_paid_topbar_txt);
        mLytNoNetwork = rootView.findViewById(R.id.no_network);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        bill_paid_topbar_txt = rootView.findViewById(R.id.bill_paid_topbar_txt);
        generate_bill_topbar_ll = rootView.findViewById(R.id.generate_bill_topbar_ll);
        generate_bill_topbar_txt = rootView.findViewById(R.id.generate_bill_topbar_txt);
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.token_recycler);
        // This first adapter shares tokenModelList. Each list response that has orders replaces it
        // with a new adapter over the same list.
        TokenListGroupByAdapter adapter = new TokenListGroupByAdapter(getActivity(), tokenModelList, tokenListGroupByFragment);
        // A span count of 1 lays the grid out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Unlike the other two actions, this one does not call the server directly. It opens
        // ReviewFullOrderActivity with the whole selection.
        bill_paid_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is selected, so the tap does nothing.
                if(multipleOrderList == null || multipleOrderList.size() == 0){
                    return;
                }


                if(multipleOrderList != null && multipleOrderList.size() > 0) {
                    // Joins the ids with commas and no trailing comma, because the last index
                    // skips the separator. For example, ids 12, 15 and 20 give "12,15,20".
                    String orderIds = "";
                    for (int i = 0; i < multipleOrderList.size(); i++) {
                        if (i == multipleOrderList.size() - 1) {
                            orderIds += multipleOrderList.get(i).getId();
                        } else {
                            orderIds += multipleOrderList.get(i).getId() + ",";
                        }
                        BLog.e(LOG_TAG, "oo - " + orderIds);
                    }

                    BLog.e(LOG_TAG, "collectiveOrderId - " + orderIds);


                    Intent cart = new Intent(getActivity(), ReviewFullOrderActivity.class);
                    // The first selected order travels as "open_order_model", and the whole
                    // selection travels as "order_list".
                    cart.putExtra("open_order_model", multipleOrderList != null && multipleOrderList.size() > 0 ? multipleOrderList.get(0) : null);
                    cart.putExtra("order_type", getTarget());
                    cart.putExtra("order_ids", orderIds);
                    // The cast relies on multipleOrderList being the ArrayList it was created as.
                    cart.putParcelableArrayListExtra("order_list", (ArrayList<? extends Parcelable>) multipleOrderList);
                    // Started from the host activity, so the result with KILL_REQUEST_ID goes to
                    // the activity, not to this fragment.
                    getActivity().startActivityForResult(cart, AppConstants.KILL_REQUEST_ID);
                    // The confirmation dialog is built but never shown.
                    new MaterialDialog.Builder(getActivity())
                            .title("Pay Bill")
                            .content("Are you sure you want to close this order?")
                            .positiveText("YES")
                            .negativeText("NO")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if(multipleOrderList != null && multipleOrderList.size() > 0) {
                                        String orderIds = "";
                                        for (int i = 0; i < multipleOrderList.size(); i++) {
                                            if (i == multipleOrderList.size() - 1) {
                                                orderIds += multipleOrderList.get(i).getId();
                                            } else {
                                                orderIds += multipleOrderList.get(i).getId() + ",";
                                            }
                                            BLog.e(LOG_TAG, "oo - " + orderIds);
                                        }
                                        // An empty status is the case the close response handler
                                        // treats as a paid close, which opens the invoice
                                        // afterwards.
                                        orderCloseApi("https://www.orders-api.example/addoapi/addoOrders/close", orderIds, "");
                                    }
                                    else{
                                        Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                }
            }
        });



        // Asks for confirmation, then closes the selected orders with status "unpaid". Because the
        // status is not empty, the success handler does not open an invoice page.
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
                                // The selection is read when YES is pressed, not when the dialog
                                // opened, so changes made in between are included.
                                if(multipleOrderList != null && multipleOrderList.size() > 0) {
                                    String orderIds = "";
                                    for (int i = 0; i < multipleOrderList.size(); i++) {
                                        if (i == multipleOrderList.size() - 1) {
                                            orderIds += multipleOrderList.get(i).getId();
                                        } else {
                                            orderIds += multipleOrderList.get(i).getId() + ",";
                                        }
                                        BLog.e(LOG_TAG, "oo - " + orderIds);
                                    }
                                    // The joined ids take the same comma format as the other
                                    // actions, for example "12,15".
                                    orderCloseApi("https://www.orders-api.example/addoapi/addoOrders/close", orderIds, "unpaid");
                                }
                                else{
                                    Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
            }
        });

        // Asks for confirmation, then sends the joined ids of the selection to the cancel endpoint
        // through cancelTokenApi.
        cancel_token_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new MaterialDialog.Builder(getActivity())
                        .title("Cancel Token")
                        .content("Are you sure you want to cancel this token?")
                        .positiveText("YES")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if(multipleOrderList != null && multipleOrderList.size() > 0) {
                                    String orderIds = "";
                                    for (int i = 0; i < multipleOrderList.size(); i++) {
                                        if (i == multipleOrderList.size() - 1) {
                                            orderIds += multipleOrderList.get(i).getId();
                                        } else {
                                            orderIds += multipleOrderList.get(i).getId() + ",";
                                        }
                                        BLog.e(LOG_TAG, "oo - " + orderIds);
                                    }
                                    // If this succeeds, showSuccessDialog reloads the list on OK.
                                    cancelTokenApi("https://www.orders-api.example/addoapi/addoOrders/cancel", orderIds);
                                }
                                else{
                                    Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).show();
            }
        });


        // Calls onResume directly, so a refresh also drops the current selection. openOrderApi
        // sees the refresh spinner running and does not show the progress bar as well.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                TokenListGroupByFragment.this.onResume();
            }
        });
        // Hides the top bar at start-up, since the selection is still empty.
        handleTopBar();
    }


    /**
     * Fetches the list named by apiAction and rebuilds tokenModelList from it. Closed orders come
     * as one flat order per entry. Open and unpaid orders come as one customer per entry, each
     * with a nested "orders" array.
     */
    private void openOrderApi(String url){

        BLog.e(LOG_TAG,"openOrderApi API - ");
        // When offline, no request is made and the pull-to-refresh spinner is stopped.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            swiperefresh.setRefreshing(false);
            return;
        }

        mLytNoNetwork.setVisibility(View.GONE);
        BLog.e(LOG_TAG, "isRefreshing - " + swiperefresh.isRefreshing());
        // The progress bar shows only when the swipe spinner is not already running, so at most
        // one loading indicator is visible.
        if(!swiperefresh.isRefreshing()){
            progressBar.setVisibility(View.VISIBLE);
        }
        // The user id, password and business id come from stored preferences. The remaining
        // arguments are positional and stay blank here, apart from "1" and paymentMode.
        UenApiClient.create().addoOrdersV2(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                "", "", "", "", "", "", "",  "", "", "", "1", paymentMode).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // A reply without a body is only logged, and the list on screen keeps its old
                // content.
                if (response.body() != null) {
                    // The list is cleared before parsing. A parse that throws part way therefore
                    // leaves only the entries added before the exception.
                    tokenModelList.clear();
                    collectiveOrderId = "";
                    try{
                        // Expects a body shaped like {"success": {apiAction: [...]}}. If "success"
                        // is missing, getAsJsonObject returns null, the next call throws, and the
                        // outer catch shows the error panel.
                        JsonArray orders = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray(apiAction);

                        if(orders != null && orders.size() > 0){
                            no_data.setVisibility(View.GONE);
                            for(int i = 0; i < orders.size(); i ++){
                                TokenModel2 tokenModel2 = null;
                                // Each closed entry is one flat order. It is wrapped in a
                                // TokenModel2 with a one-element list so it has the same shape as
                                // a grouped entry.
                                if(apiAction.equals("closed_orders")){
                                    // A JSON null becomes "" for text and "0" for amounts. A key
                                    // that is absent, not null, makes get return null, and the
                                    // isJsonNull call then throws, ending the whole parse in the
                                    // outer catch.
                                    String orderIds = orders.get(i).getAsJsonObject().get("orderIds").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("orderIds").getAsString();
                                    String orderQty = orders.get(i).getAsJsonObject().get("orderQty").isJsonNull() ? "0" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("orderQty").getAsString();
                                    String orderSubTotal = orders.get(i).getAsJsonObject().get("orderSubTotal").isJsonNull() ? "0" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("orderSubTotal").getAsString();
                                    String orderDiscount = orders.get(i).getAsJsonObject().get("orderDiscount").isJsonNull() ? "0" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("orderDiscount").getAsString();
                                    String orderTaxes = orders.get(i).getAsJsonObject().get("orderTaxes").isJsonNull() ? "0" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("orderTaxes").getAsString();
                                    String orderTotal = orders.get(i).getAsJsonObject().get("orderTotal").isJsonNull() ? "0" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("orderTotal").getAsString();
                                    String mobileNo = orders.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString();
                                    String customerName = orders.get(i).getAsJsonObject().get("customerName").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString();
                                    String startTime = orders.get(i).getAsJsonObject().get("startTime").isJsonNull() ? "": orders.get(i).getAsJsonObject().getAsJsonPrimitive("startTime").getAsString();
                                    String tokenId = orders.get(i).getAsJsonObject().get("tokenId").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString();

                                    OpenOrderModel openOrderModel = new OpenOrderModel(orderIds, orderQty, orderSubTotal, orderDiscount, orderTaxes, orderTotal, mobileNo, customerName, startTime, tokenId);
                                    // Read outside any inner try, so a closed entry without a
                                    // "subscriber" key aborts the parse.
                                    openOrderModel.setSubscriber(orders.get(i).getAsJsonObject().get("subscriber").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("subscriber").getAsString());
                                    if(apiAction.equals("closed_orders")){
                                        openOrderModel.setFinanacialYear(orders.get(i).getAsJsonObject().get("finanacialYear").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString());
                                        openOrderModel.setMonth(orders.get(i).getAsJsonObject().get("month").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("month").getAsString());
                                        openOrderModel.setInvoiceId(orders.get(i).getAsJsonObject().get("invoiceId").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("invoiceId").getAsString());

                                    }

                                    // corpId and tokenType are read inside their own try, so if
                                    // either key is absent only these fields stay unset and the
                                    // loop goes on.
                                    try {
                                        openOrderModel.setCorpId(orders.get(i).getAsJsonObject().get("corpId").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("corpId").getAsString());
                                        openOrderModel.setTokenType(orders.get(i).getAsJsonObject().get("tokenType").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("tokenType").getAsString());
                                    } catch (Exception e) {
                                    }

                                    // The message type passed here is empty, and the token's
                                    // single order is also its top order.
                                    tokenModel2 = new TokenModel2(mobileNo, customerName, "");
                                    tokenModel2.setTopOpenOrderModel(openOrderModel);
                                    List<OpenOrderModel> closedOrderModelList = new ArrayList<>();
                                    closedOrderModelList.add(openOrderModel);
                                    tokenModel2.setOpenOrderModelList(closedOrderModelList);
                                }
                                else {
                                    // Open and unpaid entries group a customer's orders under
                                    // "orders". If that key is absent, the result is null and the
                                    // entry keeps no order list and no top order.
                                    JsonArray jsonArray = orders.get(i).getAsJsonObject().getAsJsonArray("orders");

                                    String mobileNo = orders.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString();
                                    String customerName = orders.get(i).getAsJsonObject().get("customerName").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString();
                                    String msg_type = "";

                                    // The token is built from the entry's customer fields before
                                    // its nested orders are read.
                                    tokenModel2 = new TokenModel2(mobileNo, customerName, msg_type);

                                    if(jsonArray != null && jsonArray.size() > 0){
                                        List<OpenOrderModel> openOrderModelList = new ArrayList<>();
                                        for(int j = 0; j < jsonArray.size(); j ++){


                                            // Uses the same null defaults as the closed branch,
                                            // but with the nested keys "id", "qty", "subTotal" and
                                            // so on.
                                            String itemId = jsonArray.get(j).getAsJsonObject().get("id").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("id").getAsString();
                                            String itemQty = jsonArray.get(j).getAsJsonObject().get("qty").isJsonNull() ? "0" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("qty").getAsString();
                                            String itemSubTotal = jsonArray.get(j).getAsJsonObject().get("subTotal").isJsonNull() ? "0" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("subTotal").getAsString();
                                            String itemDiscount = jsonArray.get(j).getAsJsonObject().get("discount").isJsonNull() ? "0" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("discount").getAsString();
                                            String itemTaxes = jsonArray.get(j).getAsJsonObject().get("taxes").isJsonNull() ? "0" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("taxes").getAsString();
                                            String itemTotal = jsonArray.get(j).getAsJsonObject().get("total").isJsonNull() ? "0" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("total").getAsString();
                                            String itemMobileNo = jsonArray.get(j).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString();
                                            String itemCustomerName = jsonArray.get(j).getAsJsonObject().get("customerName").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString();
                                            String itemStartTime = jsonArray.get(j).getAsJsonObject().get("startTime").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("startTime").getAsString();
                                            String itemTokenId = jsonArray.get(j).getAsJsonObject().get("tokenId").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("tokenId").getAsString();

                                            OpenOrderModel openOrderModel = new OpenOrderModel(itemId, itemQty, itemSubTotal, itemDiscount, itemTaxes, itemTotal, itemMobileNo, itemCustomerName, itemStartTime, itemTokenId);
                                            try {
                                                openOrderModel.setCorpId(jsonArray.get(j).getAsJsonObject().get("corpId").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("corpId").getAsString());
                                                openOrderModel.setTokenType(jsonArray.get(j).getAsJsonObject().get("tokenType").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("tokenType").getAsString());

                                                BLog.e(LOG_TAG, "saved type - " + openOrderModel.getTokenType());

                                            } catch (Exception e) {
                                            }

                                            // The first nested order becomes the token's top
                                            // order.
                                            if(j == 0){
                                                tokenModel2.setTopOpenOrderModel(openOrderModel);
                                            }
                                            openOrderModelList.add(openOrderModel);

                                            // Every order id is appended with a comma. For
                                            // example, two customers with orders 4 and 7,8 leave
                                            // "4,7,8,".
                                            collectiveOrderId += openOrderModel.getId() + ",";

                                            BLog.e(LOG_TAG, "openOrderModel1 - " + openOrderModel.getTokenId());
                                        }

                                        tokenModel2.setOpenOrderModelList(openOrderModelList);

                                    }

                                    // Unpaid entries skip the "subscriber" read. The other lists
                                    // require the key, or the parse stops.
                                    if(!apiAction.equals("unpaid_orders")){
                                        tokenModel2.setSubscriber(orders.get(i).getAsJsonObject().get("subscriber").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("subscriber").getAsString());
                                    }
                                    if(apiAction.equals("closed_orders")){
                                        tokenModel2.getTopOpenOrderModel().setFinanacialYear(orders.get(i).getAsJsonObject().get("finanacialYear").isJsonNull() ? "" : orders.get(i).getAsJsonObject().getAsJsonPrimitive("finanacialYear").getAsString());
                                    }
                                }


                                tokenModelList.add(tokenModel2);
                            }

                            BLog.e(LOG_TAG,"list size - " + tokenModelList.size());

                            // A new adapter is built over the refilled list and replaces the
                            // previous one.
                            tokenListGroupByAdapter = new TokenListGroupByAdapter(getActivity(), tokenModelList, tokenListGroupByFragment);
                            recyclerView.setAdapter(tokenListGroupByAdapter);
                        }
                        else{
                            // An empty array shows the no-data text, and the list itself was
                            // already cleared above.
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Tokens Found!");
                            // Only adapters built after a response are stored in this field. If
                            // one exists, it shares tokenModelList and redraws the now-empty list.
                            if(tokenListGroupByAdapter != null){
                                tokenListGroupByAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                    catch (Exception e){
                        e.printStackTrace();

                        // getString throws once the fragment is detached, so the ignored catch
                        // keeps a late response from crashing.
                        try {
                            showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
                        }
                        catch (Exception ignored){}
                    }

                    // Runs after every body, not only after a failed parse. A toast appears only
                    // when the top level has a string "error". A success body lacks that key, so
                    // it just throws here and is logged.
                    try{
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG,"success - " + error);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    BLog.e(LOG_TAG,"response - " + response);
                }

                // Runs for both a null and a non-null body, so neither spinner stays up after a
                // response.
                swiperefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed call hides both spinners and shows the error panel with its retry
                // button.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);

                try {
                    showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
                }
                catch (Exception ignored){}
            }
        });
    }


    /**
     * Closes the orders whose ids are listed, comma-separated, with the given status. An empty
     * status means a paid close, which then opens the invoice. "unpaid" is used by generate bill.
     * The method is synchronized on this fragment, but the network call itself is queued, so the
     * lock is released before the reply arrives.
     */
    private synchronized void orderCloseApi(String url, String orderIds, String status) {

        BLog.e(LOG_TAG, "orderCloseApi");
        if (!AppUtil.check_internet(getActivity(), true, true))
            return;
        mLytNoNetwork.setVisibility(View.GONE);
        // The dialog stays up until the reply is handled. The success path dismisses it early so
        // that the result dialog can show.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we generate bill", false);
        progressDialog.show();

        // orderIds and status fill their own positional slots, and the other blanks match
        // openOrderApi.
        UenApiClient.create().addoOrdersV2(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                "", "", "", "", orderIds, "", status,  "", "", "", "1", paymentMode).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {

                    // Becomes false once a top-level "success" string is read. This keeps the
                    // fallback error toast from also showing after a success.
                    boolean shouldBeShown = true;

                    try{

                        // Unlike the list response, here "success" is expected to be a plain
                        // string. It becomes the text of the result dialog.
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        BLog.e(LOG_TAG, "error - " + success);
                        progressDialog.dismiss();
                        shouldBeShown = false;
                        JsonPrimitive invoiceCode = null;
                        try{
                            // getAsJsonPrimitive returns null when "invoiceCode" is absent. The
                            // later invoice launch then throws inside its own try, so only the web
                            // page is skipped.
                            invoiceCode = response.body().getAsJsonObject().getAsJsonPrimitive("invoiceCode");
                        }
                        catch (Exception e){
                            e.printStackTrace();

                        }



                        final JsonPrimitive finalInvoiceCode = invoiceCode;
                        // The result dialog's OK clears the selection and resets the top bar. For
                        // a paid close it also opens the invoice page, and in every case it
                        // reloads the list.
                        final TextView dia_msg = (TextView) new MaterialDialog.Builder(getActivity()).title("")
                                .customView(R.layout.check_layout, true)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        multipleOrderList.clear();
                                        handleTopBar();


                                        if (status.isEmpty()) {
                                            // Built from the joined ids with every other field
                                            // empty. Only its mobile number is read afterwards,
                                            // for the "mobileNo" extra.
                                            OpenOrderModel openOrderModel = new OpenOrderModel(orderIds, "", "", "", "", "", "", "", "", "");
                                            try {
                                                Intent intent = new Intent(getActivity(), CustomWebviewActivity.class);
                                                intent.putExtra("invoiceCode", "" + finalInvoiceCode.getAsString());
                                                intent.putExtra("url", "https://orders-api.example/addo/invoice/"+finalInvoiceCode.getAsString());
                                                intent.putExtra("mobileNo", openOrderModel.getMobileNo());
                                                getActivity().startActivity(intent);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                        // Reloads the list and clears the selection again, which
                                        // also hides the top bar.
                                        onResume();

                                    }
                                })
                                .positiveText("OK")
                                .show()
                                .getCustomView()
                                .findViewById(R.id.dia_msg);

                        dia_msg.setText(success);

                    }
                    catch (Exception e){
                        e.printStackTrace();
                        showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
                    }

                    boolean isErrorParsed = false;
                    try{

                        // Handles a second reply shape: an "error" object with a "msg" and an
                        // "unpaid_orders" id string. A success reply has no such object, so this
                        // throws and is only logged.
                        String errorMsg = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("msg").getAsString();
                        BLog.e(LOG_TAG, "success - " + errorMsg);
                        // isErrorParsed is set only after both fields were read, so the fallback
                        // toast stays off once this dialog is about to show.
                        final String unpaidTokens = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("unpaid_orders").getAsString();
                        isErrorParsed = true;

                        final TextView dia_msg = (TextView) new MaterialDialog.Builder(getActivity()).title("")
                                .customView(R.layout.check_layout, true)
                                .negativeText("CANCEL")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // CONFIRM sends the listed unpaid ids back to the close
                                        // endpoint with an empty status, the same form a paid
                                        // close uses. This opens a new request with its own
                                        // progress dialog.
                                        orderCloseApi("https://www.orders-api.example/addoapi/addoOrders/close", unpaidTokens, "");
                                        handleTopBar();
                                    }
                                })
                                .positiveText("CONFIRM")
                                .show()
                                .getCustomView()
                                .findViewById(R.id.dia_msg);


                        // The dialog shows the server message with the unpaid ids on the next
                        // line, for example "msg\n21,22".
                        dia_msg.setText(errorMsg + "\n" + unpaidTokens);

                    }
                    catch (Exception e){
                        e.printStackTrace();
                        // Fall back to the plain error text only when neither response shape was handled
                        if(shouldBeShown && !isErrorParsed) {
                            try{
                                // Last resort: a top-level "error" string, or a generic toast if
                                // even that is missing.
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            }
                            catch (Exception ex){
                                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // This covers the error paths and a reply without a body. On the success path the
                // dialog was already dismissed, and dismissing it again does nothing.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // No error toast is shown for a failed close. The error panel appears only while
                // the fragment is still attached, because getString would throw otherwise.
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
                if (isAdded())
                    showNetworkErrorMessage(getString(R.string.something_went_wrong), "");
            }
        });
    }

    /**
     * Runs on every real resume and is also called directly by refresh, retry and result dialogs.
     * Each call empties the selection before reloading, so selected rows never outlive a reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
        multipleOrderList.clear();
        phnList.clear();
        handleTopBar();
        // apiAction supplies the last path segment, for example "closed_orders" for the closed
        // list.
        openOrderApi("https://www.orders-api.example/addoapi/addoOrders/" + apiAction);
    }

    /**
     * Returned as "order_type" when the review screen is opened.
     */
    public String getTarget(){
        return target;
    }

    /**
     * Appends the order and its mobile number together, then updates the top bar. A null model is
     * ignored. There is no duplicate check, so adding the same model twice puts its id twice in
     * the joined string.
     */
    public void  addDataToOrderList(OpenOrderModel openOrderModel){
        if(openOrderModel != null){
            phnList.add(openOrderModel.getMobileNo());
            multipleOrderList.add(openOrderModel);
            handleTopBar();
        }
    }

    /**
     * List.remove(Object) drops only the first equal element. The number removed from phnList may
     * therefore have been added with a different order that shares it, but the two lists still
     * keep the same length.
     */
    public void  removeDataFromOrderList(OpenOrderModel openOrderModel){
        if(openOrderModel != null){
            phnList.remove(openOrderModel.getMobileNo());
            multipleOrderList.remove(openOrderModel);
            handleTopBar();
        }
    }

    /**
     * The number of selected orders, which is also the length of phnList.
     */
    public int getDataOrderSize(){
        return multipleOrderList.size();
    }

    /**
     * Compares only with the most recently selected number. For example, after selecting orders
     * for numbers A and then B, the call returns true for B and false for A. It returns false when
     * nothing is selected.
     */
    public boolean isSamePhoneNumber(String phoneNumber){
        if(phnList != null && phnList.size() > 0){
            if(phnList.get(phnList.size() - 1).equals(phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the top action bar exactly when the selection is non-empty. The fab-margin calls only
     * work when the host is TokenViewPagerActivity, and a failed cast is swallowed.
     */
    private void handleTopBar(){
        BLog.e(LOG_TAG, "multipleOrderList - " + multipleOrderList.size());
        if(multipleOrderList.size() > 0) {
            try {
                ((TokenViewPagerActivity) getActivity()).addFabMargin();
            }
            catch (Exception ignored){}
            generate_bill_topbar_ll.setVisibility(View.VISIBLE);
        }
        else {
            try {
                ((TokenViewPagerActivity) getActivity()).removeFabMargin();
            }
            catch (Exception ignored){}
            generate_bill_topbar_ll.setVisibility(View.GONE);
        }

        // The generate-bill button is hidden only for the unpaid list. Its orders are already
        // billed, and only pay and cancel remain.
        if(target.equals("unpaid")){
            generate_bill_ll.setVisibility(View.GONE);
        }
        else{
            generate_bill_ll.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The "from" argument as received, which may be null if the argument was missing.
     */
    public String getFrom() {
        return from;
    }

    /**
     * Shows the no-network panel with the given title and message, and points its retry button at
     * onResume. Every caller here passes an empty message. Setting the listener again replaces the
     * previous one.
     */
    private void showNetworkErrorMessage(String title, String message) {
        try {
            mLytNoNetwork.setVisibility(View.VISIBLE);
            ((TextView) mLytNoNetwork.findViewById(R.id.no_network_title)).setText(title);
            ((TextView) mLytNoNetwork.findViewById(R.id.no_network_message)).setText(message);
            rootView.findViewById(R.id.network_retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TokenListGroupByFragment.this.onResume();
                }
            });
        }
        catch (Exception ignored){}
    }

    /**
     * Cancels the orders whose ids are listed, comma-separated. A "success" object with a "msg"
     * leads to the success dialog, while any other reply leads to toasts. Offline, it returns
     * before showing any dialog.
     */
    public void cancelTokenApi(String url, String orderIds) {

        BLog.e(LOG_TAG, "appointmentsApi API - ");
        if (!AppUtil.check_internet(getActivity(), true, false))
            return;

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading",
                "Please wait while we are processing..", false);
        progressDialog.show();
        UenApiClient.create().addoOrdersCancelTokenV2(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), orderIds).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());

                boolean isShown = false;
                try {
                    // A success reply must be an object holding "msg". A plain string, an absent
                    // key or a null body all throw here.
                    String successMsg =  response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonPrimitive("msg").getAsString();
                    isShown = true;
                    showSuccessDialog(true, "Token(s) successfully cancelled");
                }
                catch (Exception e){
                    e.printStackTrace();
                    // isShown is still false in this catch unless showSuccessDialog itself threw.
                    // An error reply therefore first shows this generic toast and then the server
                    // message below.
                    if(!isShown) {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                try {
                    // Read even after a success. There it throws on the missing "error" object and
                    // is only logged.
                    String errorMsg =  response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("msg").getAsString();
                    if(!isShown) {
                        Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    BLog.e(LOG_TAG,"error - " + errorMsg);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                // Dismissed after both parses on every response. A failed call also dismisses it
                // but shows no message.
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows a dialog that cannot be dismissed by cancelling. Its OK reloads this list and, when
     * the host is ReservationViewPagerActivity, also resumes the CheckInListFragment at page index
     * 1. Any cast or lookup failure there is ignored.
     */
    private void showSuccessDialog(final boolean shouldRestart, String message) {
        final TextView dia_msg = (TextView) new MaterialDialog.Builder(getActivity()).title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reloads before the dialog closes, which also clears the selection.
                        TokenListGroupByFragment.this.onResume();
                        try {
                            CheckInListFragment f = (CheckInListFragment) ((ReservationViewPagerActivity) getActivity()).getMenuViewPagerAdapter().getItem(1);
                            f.onResume();
                        } catch (Exception ex) {
                        }

                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show()
                .getCustomView()
                .findViewById(R.id.dia_msg);
        dia_msg.setText(message);
    }


    /**
     * Shows the payment-mode layout. The caller's callback runs when DONE is pressed, and CANCEL
     * just closes the dialog.
     */
    private void showPaymentModeDialog(MaterialDialog.SingleButtonCallback singleButtonCallback){
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Payment Mode")
                .negativeText("CANCEL")
                .customView(R.layout.payment_mode_layout, true)
                .onPositive(singleButtonCallback)
                .positiveText("DONE").show();

        dialog.getCustomView();
    }


    /**
     * The ids from the last open or unpaid list response, each followed by a comma, for example
     * "4,7,8,". It is empty after a closed list or before any response with a body.
     */
    public String getCollectiveOrderId() {
        return collectiveOrderId;
    }
}
