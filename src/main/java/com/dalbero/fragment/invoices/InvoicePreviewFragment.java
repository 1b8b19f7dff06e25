/*
 * Closes one order on the server when the user taps the confirm text, then shows the server's
 * reply in a dialog. The order id comes from the host activity, and the credentials come from
 * `UenPreferences`. A reply with a `success` string shows that text. Pressing OK may open a web
 * page for the returned invoice code, and then ends the activity. A reply with an `error` object
 * that lists unpaid orders offers CONFIRM, which runs the same close call again for those orders.
 * Any other reply ends in a toast.
 */
package com.dalbero.fragment.invoices;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.dalbero.R;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.activity.invoices.InvoiceTransitionActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.OpenOrderModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvoicePreviewFragment extends Fragment {

    private static final String LOG_TAG = "InvoicePreviewFragment";
    private View rootView;
    /**
     * Read only in `orderCloseApi`, for the user id, password and business id sent with every
     * close call.
     */
    private UenPreferences preferences;
    private TextView confirm_order_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new UenPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.invoice_preview_fragment, container, false);
        preferences = new UenPreferences(getActivity());
        initViews();

        return rootView;
    }

    private void initViews() {
        // Requires `rootView` to be inflated already, so this runs from `onCreateView` after the
        // inflate.
        confirm_order_txt = (TextView) rootView.findViewById(R.id.confirm_order_txt);

        confirm_order_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://www.billing.example/addoapi/addoOrders/close";
                // The cast ties this fragment to `InvoiceTransitionActivity`. Under any other
                // host, the click throws a `ClassCastException`.
                String orderId = ((InvoiceTransitionActivity)getActivity()).getPassedOrderId();
                // An empty status is what lets the success dialog open the invoice page before the
                // activity finishes.
                orderCloseApi(url,orderId,"");
            }
        });
    }

    /**
     * The lock covers only the setup and the enqueue. The reply arrives later in the callbacks, so
     * a second tap can start another call before the first one answers.
     */
    private synchronized void orderCloseApi(String url, final String orderId, final String status) {
        BLog.e(LOG_TAG, "orderCloseApi");
        // Returns before any dialog is created, so there is nothing to dismiss when the
        // connectivity check fails.
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }

        // Every path below must dismiss this dialog: the failure callback, the null-body branch
        // and the end of the body handling.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(),
                "Loading", "Please wait while we generate bill", false);
        progressDialog.show();

        // The arguments are positional and must match the order of the `addoOrdersV2` parameters.
        // The order id and the status sit in fixed slots among the empty strings, and one slot
        // carries "1".
        Call<JsonElement> orderApiCall = UenApiClient.create().addoOrdersV2(
                url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId()
                , "", "", "", "", orderId, "", status, "", "", "", "1", "");
        // Retrofit on Android delivers these callbacks on the main thread, so the dialogs and
        // toasts below can touch views directly.
        orderApiCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Retrofit leaves `body()` null for non-2xx replies or an empty body. That case
                // gets only the generic toast.
                if (response.body() != null) {

                    // These flags record which reply shape was recognised, so the fallback toast
                    // further down fires only when neither shape matched.
                    boolean errorExist = false, successExist = false;

                    try {
                        // If "success" is missing, getAsJsonPrimitive returns null and getAsString
                        // throws. The catch then stays silent, and the error shape below is still
                        // checked.
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        JsonPrimitive invoiceCodeJson = null;
                        BLog.e(LOG_TAG, "error - " + success);
                        progressDialog.dismiss();
                        // Set before the dialog is built. If building or filling the dialog
                        // throws, the catch below shows the generic toast instead of failing
                        // silently.
                        successExist = true;
                        // invoiceCode is optional. If it is absent, invoiceCodeJson stays null, the
                        // page launch fails inside its own try, and the activity still finishes.
                        try {
                            invoiceCodeJson = response.body().getAsJsonObject().getAsJsonPrimitive("invoiceCode");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // A final copy is needed so the anonymous OK handler can capture it.
                        final JsonPrimitive invoiceCode = invoiceCodeJson;
                        // `show()` must run before `getCustomView()`. Only then is the `dia_msg`
                        // `TextView` inside `check_layout` found and filled with the success text.
                        TextView tv = (TextView) (new MaterialDialog.Builder(getActivity())
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        if(status.isEmpty()) {
                                            // Only the order id is filled in. The mobile number
                                            // extra therefore carries whatever `getMobileNo()`
                                            // returns for an empty field.
                                            OpenOrderModel openOrderModel = new OpenOrderModel(orderId, "", "",
                                                    "", "", "", "", "", "", "");
                                            try {
                                                Intent intent = new Intent(getActivity(), CustomWebviewActivity.class);
                                                intent.putExtra("invoiceCode", ""+invoiceCode.getAsString());
                                                intent.putExtra("url","https://billing.example/addo/invoice/"+invoiceCode.getAsString());
                                                intent.putExtra("mobileNo",openOrderModel.getMobileNo());
                                                getActivity().startActivity(intent);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        // Runs whether or not the page launch succeeded, so OK
                                        // always ends the host activity.
                                        getActivity().finish();
                                    }
                                }).positiveText("OK")
                                .show().getCustomView().findViewById(R.id.dia_msg));
                        tv.setText(success);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (successExist) {
                            Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Runs even after a success reply. A body without `error` throws here, and the
                    // flags then keep the fallback toast from showing.
                    try {
                        final String error = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("msg").getAsString();

                        BLog.e(LOG_TAG, "success - " + error);

                        // `unpaid_orders` is read as one string and later sent as the order id of
                        // the retry call.
                        final String finalModOrderId = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("unpaid_orders").getAsString();
                        // Set only after both `msg` and `unpaid_orders` parsed, so a partial error
                        // object still reaches the fallback.
                        errorExist = true;

                        TextView tv = (TextView) (new MaterialDialog.Builder(getActivity())
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .negativeText("CANCEL")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        String url = "https://www.billing.example/addoapi/addoOrders/close";
                                        // Re-enters this method with an empty status. A success on
                                        // that call will then offer the invoice page and finish
                                        // the activity.
                                        orderCloseApi(url,finalModOrderId,"");

                                    }
                                }).positiveText("CONFIRM")
                                .show().getCustomView().findViewById(R.id.dia_msg));
                        tv.setText(error+"\n"+finalModOrderId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reached only when neither shape matched: a top-level `error` string is
                        // shown if present, otherwise a fixed message.
                        if (!errorExist && !successExist) {
                            try {
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());

                progressDialog.dismiss();
                // `getString` throws `IllegalStateException` once the fragment is detached, so the
                // toast is shown only while it is added.
                if (isAdded())
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
