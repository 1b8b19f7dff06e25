/*
 * Loads the details of one subscriber, identified by a mobile number or customer name from the
 * fragment arguments, and shows them with a list of invoice rows. onCreateView binds the views
 * and, unless both values are empty, issues one asynchronous request. Its callback turns each
 * entry of the response into a SubscriberDetailModel and passes it to setData. setData fills the
 * header text views and splits the comma-separated order and invoice ids into
 * innerInvoiceModelList, which addInvoiceViews turns into clickable rows. Tapping a row opens
 * ReviewOrderActivity for that order, marked as closed.
 */
package com.dalbero.fragment.subscription;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.menu.ReviewOrderActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.model.subscription.SubscriberDetailModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriberDetailFragment extends Fragment {
    private static final String LOG_TAG = "SubscriberDetailFragment";
    private static final String SUBSCRIBER_DETAIL_URL = "https://www.company.example/addoapi/addoSubscriptions/subscriber_details";
    private View rootView;
    private LinearLayout invoice_ll;
    private TextView subs_valid_title_txt, nameTxt, phnTxt, firstIntTxt, recentIntTxt, valid_till_txt;
    private UenPreferences preferences;
    private String passedMobileNo = "", passedCustomerName = "";
    /**
     * Pairs of invoice id and order id gathered from all entries of a response and redrawn
     * together.
     */
    private List<InnerInvoiceModel> innerInvoiceModelList = new ArrayList<>();

    public SubscriberDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscriber_detail_layout, container, false);
        // The fragment instance and this list can outlive the view, so rows from an earlier view
        // are dropped before a new one is filled.
        innerInvoiceModelList.clear();
        preferences = new UenPreferences(getActivity());
        // A missing key leaves the value null, which the checks below treat like an empty string.
        if (getArguments() != null) {
            passedMobileNo = getArguments().getString("mobileNo");
            passedCustomerName = getArguments().getString("customerName");
        }
        initViews();
        // With neither value set, no request is made and only a toast is shown, so the detail
        // views keep their layout defaults.
        if (passedMobileNo == null || passedMobileNo.isEmpty()) {
            if (passedCustomerName == null || passedCustomerName.isEmpty()) {
                Toast.makeText(getActivity(), "Invalid data", Toast.LENGTH_SHORT).show();
            } else {
                subscribedUsersApi(SUBSCRIBER_DETAIL_URL);
            }
        } else {
            subscribedUsersApi(SUBSCRIBER_DETAIL_URL);
        }
        return rootView;
    }

    private void initViews() {
        subs_valid_title_txt = (TextView) rootView.findViewById(R.id.subs_valid_title_txt);
        invoice_ll = (LinearLayout) rootView.findViewById(R.id.invoice_ll);
        nameTxt = (TextView) rootView.findViewById(R.id.customer_name_txt);
        phnTxt = (TextView) rootView.findViewById(R.id.mobile_txt);
        firstIntTxt = (TextView) rootView.findViewById(R.id.first_int_txt);
        recentIntTxt = (TextView) rootView.findViewById(R.id.recent_int_txt);
        valid_till_txt = (TextView) rootView.findViewById(R.id.subs_valid_txt);
    }

    /**
     * Each optional field is shown only when it is non-empty and hidden otherwise. The parser
     * turns a null customerName or firstInteraction into "0", which is non-empty, so those views
     * stay visible; firstInteraction's "0" is passed to DateUtil.convertToReadableDate like any
     * other value.
     */
    private void setData(SubscriberDetailModel subscriberDetailModel) {
        if (subscriberDetailModel != null) {
            if (subscriberDetailModel.getCustomerName() != null && !subscriberDetailModel.getCustomerName().isEmpty()) {
                nameTxt.setText(subscriberDetailModel.getCustomerName());
                nameTxt.setVisibility(View.VISIBLE);
            } else {
                nameTxt.setVisibility(View.GONE);
            }
            // Set without an emptiness check, so an empty mobile number leaves the view visible
            // but blank.
            phnTxt.setText(subscriberDetailModel.getMobileNo());
            if (subscriberDetailModel.getFirstInteraction() != null && !subscriberDetailModel.getFirstInteraction().isEmpty()) {
                firstIntTxt.setVisibility(View.VISIBLE);
                firstIntTxt.setText(DateUtil.convertToReadableDate(subscriberDetailModel.getFirstInteraction()));
            } else {
                firstIntTxt.setVisibility(View.GONE);
            }
            if (subscriberDetailModel.getRecentInteraction() != null && !subscriberDetailModel.getRecentInteraction().isEmpty()) {
                recentIntTxt.setVisibility(View.VISIBLE);
                recentIntTxt.setText(DateUtil.convertToReadableDate(subscriberDetailModel.getRecentInteraction()));
            } else {
                recentIntTxt.setVisibility(View.GONE);
            }
            if (subscriberDetailModel.getSubscriptionValidTill() != null && !subscriberDetailModel.getSubscriptionValidTill().isEmpty()) {
                // The title and the date are shown or hidden together so the label only appears
                // with its value.
                subs_valid_title_txt.setVisibility(View.VISIBLE);
                valid_till_txt.setVisibility(View.VISIBLE);
                valid_till_txt.setText(DateUtil.convertToReadableDate(subscriberDetailModel.getSubscriptionValidTill()));
            } else {
                valid_till_txt.setVisibility(View.GONE);
                subs_valid_title_txt.setVisibility(View.GONE);
            }
            if (subscriberDetailModel.getOrderIds() != null && !subscriberDetailModel.getOrderIds().isEmpty()) {
                // The list is cleared only when the view is built, so each entry of a response
                // appends to earlier entries and addInvoiceViews redraws the whole list.
                String[] splOrder = subscriberDetailModel.getOrderIds().split(",");
                // Ids are paired by position: orderIds "101,102" with invoices "A1,A2" gives (A1,
                // 101) and (A2, 102). The loop counts the order ids, so invoices must hold at
                // least as many entries; if it holds fewer, indexing splInvoice throws, and the
                // response callback catches that and shows its generic toast.
                String[] splInvoice = subscriberDetailModel.getInvoices().split(",");
                BLog.e(LOG_TAG, "splInvoice - " + splInvoice.length);
                BLog.e(LOG_TAG, "splOrder - " + splOrder.length);
                for (int i = 0; i < splOrder.length; i++) {
                    InnerInvoiceModel innerInvoiceModel = new InnerInvoiceModel(splInvoice[i], splOrder[i]);
                    innerInvoiceModelList.add(innerInvoiceModel);
                }
                addInvoiceViews();
            }
        }
    }

    private void subscribedUsersApi(String api_url) {
        BLog.e(LOG_TAG, "subscribedUsersApi API - ");
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        // Created just before the request and dismissed on every callback path, including the
        // early return for a detached fragment.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading",
                "Please wait while we get subscriber details", false);
        progressDialog.show();
        // Both search values are sent exactly as read from the arguments; apart from the stored
        // user id, password and business id, the other positional arguments are empty strings.
        UenApiClient.create().addoOrdersV2(api_url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), "", passedMobileNo, "",
                "", "", passedCustomerName, "", "", "",
                "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // A callback that arrives after the fragment has left its activity has no context
                // for toasts or the row inflater, so it only dismisses the dialog and stops.
                if (getActivity() == null) {
                    progressDialog.dismiss();
                    return;
                }
                if (response.body() != null) {
                    SubscriberDetailModel subscriberDetailModel;
                    try {
                        // A missing "details" array yields null and leaves the views untouched,
                        // while a missing "success" object throws and shows the generic toast.
                        JsonArray data = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonArray("details");
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                // Null JSON fields get placeholders: customerName and
                                // firstInteraction become "0", every other field an empty string.
                                subscriberDetailModel = new SubscriberDetailModel(data.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ?
                                        "" : data.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                        data.get(i).getAsJsonObject().get("customerName").isJsonNull() ?
                                                "0" : data.get(i).getAsJsonObject().getAsJsonPrimitive("customerName").getAsString(),
                                        data.get(i).getAsJsonObject().get("firstInteraction").isJsonNull() ?
                                                "0" : data.get(i).getAsJsonObject().getAsJsonPrimitive("firstInteraction").getAsString(),
                                        data.get(i).getAsJsonObject().get("recentInteraction").isJsonNull() ?
                                                "" : data.get(i).getAsJsonObject().getAsJsonPrimitive("recentInteraction").getAsString(),
                                        data.get(i).getAsJsonObject().get("invoices").isJsonNull() ?
                                                "" : data.get(i).getAsJsonObject().getAsJsonPrimitive("invoices").getAsString(),
                                        data.get(i).getAsJsonObject().get("orderIds").isJsonNull() ?
                                                "" : data.get(i).getAsJsonObject().getAsJsonPrimitive("orderIds").getAsString(),
                                        data.get(i).getAsJsonObject().get("subscriptionValidTill").isJsonNull() ?
                                                "" : data.get(i).getAsJsonObject().getAsJsonPrimitive("subscriptionValidTill").getAsString());
                                BLog.e(LOG_TAG, "real ordersIds - " + subscriberDetailModel.getOrderIds());
                                // Entries are applied in turn, so with several entries the header
                                // views show the last one, while the invoice rows collect the
                                // orders of all of them.
                                setData(subscriberDetailModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    try {
                        // Separate from the parse above: a toast appears only when "error" is a
                        // JSON primitive; otherwise the exception is printed and ignored.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                }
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
     * Rebuilds every row from the full list, which is why the old rows are removed first; without
     * that step the rows from earlier entries would appear twice.
     */
    private void addInvoiceViews() {
        invoice_ll.removeAllViews();
        BLog.e(LOG_TAG, "innerInvoiceModelList - " + innerInvoiceModelList.size());
        for (int i = 0; i < innerInvoiceModelList.size(); i++) {
            final InnerInvoiceModel innerInvoiceModel = innerInvoiceModelList.get(i);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.invoice_item_layout, null);
            TextView invoiceValueTxt = (TextView) rowView.findViewById(R.id.invoice_value_txt);
            TextView viewInvoiceTxt = (TextView) rowView.findViewById(R.id.view_invoice_txt);
            // Rows get the ids 0 to n-1 in list order; the click handler does not read them and
            // uses the captured model instead.
            viewInvoiceTxt.setId(i);
            viewInvoiceTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the order id is filled; every other OpenOrderModel field is a blank
                    // string when the model reaches ReviewOrderActivity.
                    OpenOrderModel orderModel = new OpenOrderModel(innerInvoiceModel.getOrderId(), "", "",
                            "", "", "", "", "",
                            "", "");
                    Intent intent = new Intent(getActivity(), ReviewOrderActivity.class);
                    intent.putExtra("open_order_model", orderModel);
                    intent.putExtra("order_type", "closed");
                    startActivity(intent);
                }
            });
            invoiceValueTxt.setText("Invoice " + innerInvoiceModel.getInvoiceId());
            invoice_ll.addView(rowView);
        }
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing fragment; it
     * only pairs one invoice id with the order id at the same position.
     */
    class InnerInvoiceModel {
        private String invoiceId, orderId;

        public InnerInvoiceModel(String invoiceId, String orderId) {
            this.invoiceId = invoiceId;
            this.orderId = orderId;
        }

        public String getInvoiceId() {
            return invoiceId;
        }

        public void setInvoiceId(String invoiceId) {
            this.invoiceId = invoiceId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
