/*
 * Collects a customer's phone, name, description, quantity, MRP and taxes, then creates an invoice
 * through two chained requests to one endpoint. A tap on the create text validates the form and
 * calls addoOrdersApi with "add", which opens a blocking progress dialog. The "add" reply is
 * parsed into generatedOpenOrderModel, and its id is sent straight back with "close". The "close"
 * reply dismisses the progress dialog and shows a confirmation whose OK button clears the form and
 * opens ReviewOrderActivity for the new order. The progress-row arrays and the order model are
 * shared state: the "add" step fills them and the "close" step reads them.
 */
package com.dalbero.fragment.invoices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalbero.R;
import com.dalbero.activity.menu.ReviewOrderActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.OpenOrderModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateInvoiceFragment extends Fragment {
    private static final String LOG_TAG = "CreateInvoiceFragment";
    private View rootView;
    private UenPreferences preferences;
    private TextView inv_create_txt;
    /**
     * Built from the "add" reply's order_data; the "close" step sends its id, and the
     * confirmation's OK handler passes the whole model to ReviewOrderActivity.
     */
    private OpenOrderModel generatedOpenOrderModel;
    private EditText name_edt, phn_edt, desc_edt, qty_edt;

    private EditText mrp_edt, sp_edt, taxes_edt;


    private ProgressDialog progressDialog;
    /**
     * The blocking "Please wait.." dialog opened for "add"; it is dismissed on a request failure,
     * on an error reply, or once "close" succeeds.
     */
    private MaterialDialog multiApiMaterialDialog;
    /**
     * Parallel to progressBar, one entry per row in the progress dialog; addProgressViewsToDialog
     * builds exactly one row, so index 0 is the only valid position.
     */
    private TextView[] checkTxt;
    private ProgressBar[] progressBar;
    private CheckBox same_as_chk;
    private boolean mrpSame = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_invoice_fragment_layout, container, false);
        // The stored user id, password and business id from these preferences are sent with every
        // request.
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        qty_edt = rootView.findViewById(R.id.qty_edt);
        inv_create_txt = rootView.findViewById(R.id.inv_create_txt);
        phn_edt = rootView.findViewById(R.id.inv_phn_edt);
        name_edt = rootView.findViewById(R.id.inv_name_edt);
        desc_edt = rootView.findViewById(R.id.inv_desc_edt);

        taxes_edt = rootView.findViewById(R.id.taxes_edt);
        mrp_edt = rootView.findViewById(R.id.mrp_edt);
        sp_edt = rootView.findViewById(R.id.sp_edt);
        same_as_chk = rootView.findViewById(R.id.same_as_chk);

        same_as_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });

        sp_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        inv_create_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone is checked before MRP, so with both empty only the phone message shows;
                // name, description, quantity and taxes may be sent empty.
                if (phn_edt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                } else if (mrp_edt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "MRP is required", Toast.LENGTH_SHORT).show();
                } else {
                    // The invoice id is empty because the order does not exist yet; the "add"
                    // reply supplies the id used for "close".
                    addoOrdersApi("add", "");
                }

            }
        });
    }

    private void showMultiApiDialog() {
        // cancelable(false) keeps the user from dismissing it while the two chained requests run,
        // so only the response handlers close it.
        multiApiMaterialDialog = new MaterialDialog.Builder(getActivity())
                .title("Please wait..").cancelable(false)
                .customView(R.layout.multi_api_dialog_layout, true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .positiveText("").show();
        // The custom view exists only after show(), so the dialog is shown first and the progress
        // rows are added afterwards.
        LinearLayout diaLinearLayout = (LinearLayout) multiApiMaterialDialog.getCustomView().findViewById(R.id.dia_ll);
        addProgressViewsToDialog(diaLinearLayout);

    }

    private void addProgressViewsToDialog(LinearLayout diaLinearLayout) {
        // The arrays are rebuilt on every call, so each new dialog gets fresh references and
        // hideSingleProgress never touches rows from an earlier dialog.
        checkTxt = new TextView[1];
        progressBar = new ProgressBar[1];
        for (int i = 0; i < progressBar.length; i++) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View childView = layoutInflater.inflate(R.layout.multi_dia_item_layout, null);
            TextView titleTxt = (TextView) childView.findViewById(R.id.dia_title_txt);
            checkTxt[i] = (TextView) childView.findViewById(R.id.dia_check_txt);
            progressBar[i] = (ProgressBar) childView.findViewById(R.id.dia_progressBar);

            // Each row shows its spinner until hideSingleProgress hides it and reveals the check
            // text.
            titleTxt.setText("Generating Invoice");

            diaLinearLayout.addView(childView);

        }
    }

    public void addoOrdersApi(final String add_close_action, String inv_id) {
        // With no connection the method returns before any dialog opens, so there is nothing to
        // dismiss.
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }

        // Only the first step opens the dialog; the "close" step reuses the one already on screen,
        // so both steps share the single progress row.
        if (add_close_action.equals("add")) {
            showMultiApiDialog();
        }

        // The action is appended as the last path segment, so one call site serves both steps;
        // inv_id is empty for "add" and carries the returned order id for "close".
        UenApiClient.create().addoOrdersMiscInvoiceV2("https://www.invoices.example/addoapi/addoOrders/" + add_close_action,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                phn_edt.getText().toString(),
                "1",
                "-1",
                name_edt.getText().toString(),
                desc_edt.getText().toString(),

                mrp_edt.getText().toString(),
                taxes_edt.getText().toString(),

                inv_id,
                qty_edt.getText().toString()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // The branch follows the action captured by this callback rather than anything in
                // the reply, because both steps hit the same endpoint.
                if (add_close_action.equals("close")) {
                    BLog.e(LOG_TAG, "close");
                    try {
                        // The "success" value is only logged; getting past this line needs a
                        // non-null JSON object body with a "success" primitive, and otherwise the
                        // catch below reports a generic failure.
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        BLog.e(LOG_TAG, "error - " + success);
                        // This relies on checkTxt and progressBar having been built by the dialog
                        // from the preceding "add" call.
                        hideSingleProgress(0);
                        hideMultiApiDialog();
                        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // The form is cleared before leaving, so returning to this
                                        // fragment shows an empty invoice; the model passed on is
                                        // the one built during "add".
                                        resetView();
                                        Intent reviewOrderIntent = new Intent(getActivity(), ReviewOrderActivity.class);
                                        reviewOrderIntent.putExtra("open_order_model", generatedOpenOrderModel);
                                        reviewOrderIntent.putExtra("order_type", "closed");
                                        startActivity(reviewOrderIntent);
                                    }
                                })
                                .positiveText("OK")
                                .show();
                        // dia_msg lives in check_layout, so its text can only be set after show()
                        // has created the custom view.
                        TextView title = (TextView) materialDialog.getCustomView().findViewById(R.id.dia_msg);
                        title.setText("Invoice generated");

                    } catch (Exception e) {
                        e.printStackTrace();
                        hideMultiApiDialog();
                        Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                    }
                } else if (add_close_action.equals("add")) {
                    BLog.e(LOG_TAG, "add");
                    try {
                        // Throws when the response has no "success" field
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        // order_data must carry orderId, qty, tax and total; a missing key or a
                        // null body throws and lands in the catch below.
                        JsonObject orderData = response.body().getAsJsonObject().getAsJsonObject("order_data");
                        // Only four positions are filled from the reply; the rest are passed as
                        // empty strings.
                        generatedOpenOrderModel = new OpenOrderModel(
                                orderData.getAsJsonPrimitive("orderId").getAsString(),
                                orderData.getAsJsonPrimitive("qty").getAsString(),
                                "",
                                "",
                                orderData.getAsJsonPrimitive("tax").getAsString(),
                                orderData.getAsJsonPrimitive("total").getAsString(),
                                "",
                                "",
                                "",
                                "");

                        // Row 0 is marked done for "add", then the second request starts at once
                        // with the new order id; the dialog stays open until the "close" reply.
                        hideSingleProgress(0);
                        addoOrdersApi("close", generatedOpenOrderModel.getId());

                    } catch (Exception e) {
                        e.printStackTrace();
                        hideMultiApiDialog();
                        // The generic toast is skipped when the body carries an "error" field,
                        // because the block below shows that message instead, so the user sees one
                        // toast rather than two.
                        if (response.body() == null || !response.body().isJsonObject() || !response.body().getAsJsonObject().has("error"))
                            Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                    }

                    // This runs after either outcome of the block above. If the body has an
                    // "error" primitive, its text is shown and the dialogs are dismissed; if not,
                    // the lookup throws and the empty catch ignores it, leaving a successful "add"
                    // untouched.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                        hideMultiApiDialog();
                    } catch (Exception e) {
                    }

                } else {
                    BLog.e(LOG_TAG, "else");
                }


            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Either step ends up here when no response arrives; the dialog is dismissed but
                // the form keeps its values, so the user can tap create again.
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
                hideMultiApiDialog();
            }
        });
    }

    private void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void hideMultiApiDialog() {
        if (multiApiMaterialDialog != null)
            multiApiMaterialDialog.dismiss();
    }

    private void hideSingleProgress(int position) {
        // Null entries are skipped, but the arrays themselves must already exist.
        if (checkTxt[position] != null && progressBar[position] != null) {
            checkTxt[position].setVisibility(View.VISIBLE);
            progressBar[position].setVisibility(View.GONE);
        }
    }

    /**
     * Called from the confirmation's OK handler, just before ReviewOrderActivity starts.
     */
    private void resetView() {
        phn_edt.setText("");
        name_edt.setText("");
        desc_edt.setText("");
        mrp_edt.setText("");
        taxes_edt.setText("");

        hideProgressDialog();
    }

}
