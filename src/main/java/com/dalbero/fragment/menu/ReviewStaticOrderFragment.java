/*
 * Shows a review of one or more passed orders and closes them on the server to produce a bill.
 * Arguments are read in onCreate, and onCreateView then joins the order ids, wires the views and
 * fills the card list the adapter shows. The adapter is given this fragment, and the payment mode
 * and discount kept here are filled through the public setters. The generate bill button checks
 * them and calls addoOrdersApi. A successful close shows the server's message, and its OK button
 * opens the invoice page for the customer's mobile number and finishes the activity.
 */
package com.dalbero.fragment.menu;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.dalbero.R;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.adapter.menu.ReviewStaticOrderAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.OpenOrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewStaticOrderFragment extends Fragment {
    private static final String LOG_TAG =ReviewStaticOrderFragment.class.getSimpleName();

    private View rootView;
    private UenPreferences preferences;
    private RecyclerView recyclerView;
    private TextView no_data;
    private Button billPaidBtn,send_inv,generateBillBtn;
    private LinearLayout mLytNoNetwork,bill_ll;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ReviewStaticOrderAdapter reviewOrderAdapter;
    private ReviewStaticOrderFragment reviewStaticOrderFragment;
    /**
     * Cards handed to the adapter: each passed order once, plus two extra footer cards for the
     * last order, rebuilt by addOrderCard.
     */
    private List<OpenOrderModel> openOrderModelList=new ArrayList<>();
    private  HashMap<OpenOrderModel, List<MenuItemModel>> orderItemsMap=new HashMap<>();
    private OpenOrderModel passedOpenOrderModel=null;
    /**
     * Comma-joined ids sent as the order ids of the close request, built by setOrderIds.
     */
    private String passedOrderIds="";
    private String passedMobileNo="";
    private  String from="";
    /**
     * Status label exposed by getOrderType; it starts as open, and a close response switches it to
     * unpaid or closed.
     */
    private String orderType="open";

    private String mobileNo="";
    /**
     * Payment mode, discount type and discount value are filled through the public setters and
     * sent with the close request; an empty discount type means no discount was chosen.
     */
    private String selectedPaymentMode="";
    private String selectedDiscountType="";
    private String selectedDiscountValue="";

    /**
     * Orders from the "order_list" argument; this becomes null when that argument is absent, so
     * every reader checks for null first.
     */
    private ArrayList<OpenOrderModel> openOrderModelArrayList=new ArrayList<>();
    /**
     * Left holding the last order once addOrderCard has run.
     */
    private OpenOrderModel footerOrderModel=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences=new UenPreferences(getActivity());
        // Arguments are read here, before onCreateView, so the ids and cards built there can use
        // them.
        checkBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.review_order_fragment_layout_2,container,false);
        // Set before initViews, which passes it to the adapter.
        reviewStaticOrderFragment=this;

        // Order matters: initViews gives the adapter the openOrderModelList object, and
        // addOrderCard then fills that same object in place rather than replacing it.
        setOrderIds();
        initViews();
        addOrderCard();
        return rootView;
    }

    private void checkBundle() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            openOrderModelArrayList=bundle.getParcelableArrayList("order_list");
            passedMobileNo=bundle.getString("mobileNo");
            passedOpenOrderModel=bundle.getParcelable("open_order_model");
            from=bundle.getString("from");
            orderType=bundle.getString("order_type");
            if(orderType==null||orderType.isEmpty()){
                orderType="open";
            }
        }
    }

    /**
     * Joins the order ids with commas and no trailing comma. For example, ids 12, 15 and 20 give
     * "12,15,20". An empty or null list leaves the string empty. A rebuilt view starts it afresh.
     */
    private void setOrderIds() {
        passedOrderIds="";
        if(openOrderModelArrayList!=null&&openOrderModelArrayList.size()>0){
            for(int i=0;i<openOrderModelArrayList.size();i++){
                if(i==openOrderModelArrayList.size()-1){
                    passedOrderIds=passedOrderIds+openOrderModelArrayList.get(i).getId();
                } else {
                    passedOrderIds=passedOrderIds+openOrderModelArrayList.get(i).getId()+",";
                }

            }
        }
    }

    private void addOrderCard() {
        // Cleared first so that a rebuilt view does not append the cards a second time.
        openOrderModelList.clear();
        if(openOrderModelArrayList!=null&&openOrderModelArrayList.size()>0){
            for(int i=0;i<openOrderModelArrayList.size();i++){
                footerOrderModel=openOrderModelArrayList.get(i);
                OpenOrderModel openOrderModel=openOrderModelArrayList.get(i);
                // The bundled order objects themselves are marked as type 2 cards; no copies are
                // made for these.
                openOrderModel.setOrderViewType(2);
                openOrderModelList.add(openOrderModel);

                // the last order also gets two footer cards (view types 3 and 4)
                if(i==openOrderModelArrayList.size()-1){
                    // The last order's mobile number replaces the one from the "mobileNo"
                    // argument, and it decides whether the invoice page opens after closing.
                    passedMobileNo=openOrderModelArrayList.get(i).getMobileNo();
                    try {
                        // Clones let each footer card carry its own view type without changing the
                        // type 2 card. If cloning fails, that footer card is skipped. For orders A
                        // and B the list becomes A(2), B(2), B(3), B(4).
                        OpenOrderModel openOrderModel2= (OpenOrderModel) openOrderModel.clone();
                        openOrderModel2.setOrderViewType(3);
                        openOrderModelList.add(openOrderModel2);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    try {
                        OpenOrderModel openOrderModel2= (OpenOrderModel) openOrderModel.clone();
                        openOrderModel2.setOrderViewType(4);
                        openOrderModelList.add(openOrderModel2);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initViews() {
        send_inv=rootView.findViewById(R.id.send_inv);
        mLytNoNetwork=rootView.findViewById(R.id.no_network);
        bill_ll=rootView.findViewById(R.id.bill_ll);
        billPaidBtn=rootView.findViewById(R.id.bill_paid);
        generateBillBtn=rootView.findViewById(R.id.generate_bill);
        progressBar=rootView.findViewById(R.id.progressBar);
        swipeRefreshLayout=rootView.findViewById(R.id.swiperefresh);
        recyclerView= rootView.findViewById(R.id.token_recycler);
        no_data=rootView.findViewById(R.id.no_data_open);
        reviewOrderAdapter=new ReviewStaticOrderAdapter(getActivity(),openOrderModelList,reviewStaticOrderFragment);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(reviewOrderAdapter);


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only clears the indicator; nothing is reloaded.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        generateBillBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A discount type needs a value: a type that is set with an empty value stops
                // here. With no discount type, the value is not checked. A payment mode is
                // required in every case.
                if(!TextUtils.isEmpty(selectedDiscountType)&&TextUtils.isEmpty(selectedDiscountValue)){
                    Toast.makeText(getActivity(), "Enter discount value", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(selectedPaymentMode)){
                    Toast.makeText(getActivity(), "Please select payment mode", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The empty status makes the response handler set orderType to closed rather
                    // than unpaid.
                    addoOrdersApi("https://www.shop-host.example/addoapi/addoOrders/close",getPassedOrderIds(),"close","",selectedDiscountType,selectedDiscountValue);
                }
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
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .show();

            }
        });

        send_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder=new MaterialDialog.Builder(getActivity());
                View customView;
                builder.title("Send Invoice").negativeText("CANCEL")
                        .customView(R.layout.send_invoice_layout,true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).positiveText("SEND INVOICE");
                // The custom view exists only after show, so the fields are looked up afterwards.
                // The phone field is prefilled from mobileNo.
                customView=builder.show().getCustomView();
                EditText phn_edt=customView.findViewById(R.id.phn_edt);
                EditText email_edt=customView.findViewById(R.id.email_edt);
                phn_edt.setText(mobileNo);
            }
        });

        bill_ll.setVisibility(View.VISIBLE);
        generateBillBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception while filling the error panel is ignored so that a failed request cannot crash
     * here. Retry sends the close request again through the generate bill button.
     */
    private void showNetworkErrorMessage(String title,  String Message) {
        try {
            mLytNoNetwork.setVisibility(View.VISIBLE);
            ((TextView) mLytNoNetwork.findViewById(R.id.no_network_title)).setText(title);
            ((TextView) mLytNoNetwork.findViewById(R.id.no_network_message)).setText(Message);
            rootView.findViewById(R.id.network_retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going through the button repeats the discount and payment mode checks before
                    // the request is sent again.
                    generateBillBtn.performClick();
                }
            });
        } catch (Exception ignore) {
        }
    }

    public void addoOrdersApi(String url,String orderIds,String action,String status,String selectedDiscountType,String selectedDiscountValue){
        BLog.e(LOG_TAG,"addoOrdersApi");
        // Any earlier error panel is hidden. With no connection the method returns before sending
        // anything, and the progress bar is left untouched.
        mLytNoNetwork.setVisibility(View.GONE);
        if (!AppUtil.check_internet(getActivity(), true,true)) {
            return;
        }
        // During a pull the swipe indicator already shows progress, so the bar is shown only when
        // no pull is in progress.
        if (!swipeRefreshLayout.isRefreshing())
            progressBar.setVisibility(View.VISIBLE);

        // User id, password and business id come from the stored user data and are sent along with
        // the order ids, status, payment mode and discount.
        Call<JsonElement> call = UenApiClient.create().addoOrdersReviewV2(url, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),orderIds,status,selectedPaymentMode
                ,selectedDiscountType,selectedDiscountValue);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());

                BLog.e(LOG_TAG, "url - " + call.request().url());

                // An empty body skips both the success handling and the error handling; only the
                // progress indicators are cleared below.
                if (response.body() != null) {
                    if(action.equals("close")){
                        if(status.equals("unpaid")){
                            orderType="unpaid";
                        } else {
                            orderType="closed";
                        }
                        try {
                            // If success or invoiceCode is missing, getAsJsonPrimitive returns
                            // null and getAsString throws. The exception is caught, so no dialog
                            // is shown.
                            JsonPrimitive successJs = response.body().getAsJsonObject().getAsJsonPrimitive("success");
                            JsonPrimitive invoice_code_js = response.body().getAsJsonObject().getAsJsonPrimitive("invoiceCode");
                            final String invoiceCode=invoice_code_js.getAsString();
                            String title = successJs.getAsString();
                            BLog.e(LOG_TAG, "error - " + title);
                            progressBar.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            MaterialDialog check_dialog = new MaterialDialog.Builder(getActivity()).title("")
                                    .customView(R.layout.check_layout, true).onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // Without a mobile number, OK only closes the dialog
                                            // and the activity stays open.
                                            if(!TextUtils.isEmpty(passedMobileNo)){
                                                openCustomWebview(passedMobileNo,invoiceCode);
                                                getActivity().finish();
                                            }
                                        }
                                    }).positiveText("OK").show();

                            View roov_view = check_dialog.getCustomView();
                            TextView msg = roov_view.findViewById(R.id.dia_msg);
                            msg.setText(title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Read for every non-empty body, even after a close has been handled. A body
                    // without an error object throws here and the exception is swallowed, so no
                    // toast appears.
                    try {
                        JsonObject errorObj = response.body().getAsJsonObject().getAsJsonObject("error");
                        JsonPrimitive msgJs = errorObj.getAsJsonPrimitive("msg");
                        String msg=msgJs.getAsString();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + msg);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Runs for every response, so the indicators are cleared whatever the body held.
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // getString needs the fragment attached to its activity, so the error panel is
                // shown only while the fragment is added.
                if (isAdded())
                    showNetworkErrorMessage(getString(R.string.something_went_wrong),"");
            }
        });
    }

    private void openCustomWebview(String passedMobileNo,String invoiceCode) {
        Intent intent=new Intent(getActivity(), CustomWebviewActivity.class);
        // The invoice page address is built by appending the invoice code, and the mobile number
        // and code also travel as extras.
        intent.putExtra("url","https://shop-host.example/addo/invoice/"+invoiceCode);
        intent.putExtra("mobileNo",passedMobileNo);
        intent.putExtra("invoiceCode",invoiceCode);
        getActivity().startActivity(intent);
    }

    /**
     * Comma-joined ids built by setOrderIds; the string is empty when no orders were passed.
     */
    public String getPassedOrderIds() {
        return passedOrderIds;
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns the argument's type, or open, until a close response changes it to unpaid or closed.
     */
    public String getOrderType() {
        return orderType;
    }

    /**
     * The "open_order_model" argument as passed, or null when it is absent or there were no
     * arguments.
     */
    public OpenOrderModel getPassedOpenOrderModel() {
        return passedOpenOrderModel;
    }

    /**
     * The discount setters feed both the generate bill check and the close request; a type with no
     * value blocks the request.
     */
    public void setSelectedDiscountType(String selectedDiscountType) {
        this.selectedDiscountType = selectedDiscountType;
    }

    public void setSelectedDiscountValue(String selectedDiscountValue) {
        this.selectedDiscountValue = selectedDiscountValue;
    }

    public String getSelectedPaymentMode() {
        return selectedPaymentMode;
    }

    /**
     * Must hold a non-empty mode before the generate bill button will send anything.
     */
    public void setSelectedPaymentMode(String selectedPaymentMode) {
        this.selectedPaymentMode = selectedPaymentMode;
    }
}
