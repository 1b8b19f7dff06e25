/*
 * Shows a form for creating a vendor with nine text fields covering name, address, GSTIN, state
 * and bank details. Only the name is required. Pressing the add button posts all nine values, plus
 * the stored user id, password and business id, through the Retrofit client. The asynchronous JSON
 * response is handled in two steps: a "success" object opens a confirmation dialog whose OK clears
 * every field and navigates back, and an "error" string is toasted. A progress dialog is shown
 * before the request and dismissed in both the response and failure callbacks.
 */
package com.dalbero.fragment.expenses;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateVendorFragment extends Fragment {
    private View rootView;
    /**
     * The nine input fields, bound in initViews by the ids shown there. Their values are sent in
     * this declared order after the credentials.
     */
    private EditText nameTxt, addressTxt, gstinTxt, stateTxt, accountNameTxt, accountNumberTxt, bankTxt, branchTxt, ifscTxt;
    private TextView add_vendor_txt;
    private UenPreferences preferences;

    private static final String LOG_TAG = CreateVendorFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment manager attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.create_vendor_fragment_layout, container, false);
        // Must exist before initViews, and before any click sends a request, since the request
        // reads the stored credentials from it.
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        nameTxt = rootView.findViewById(R.id.add_exp_amt);
        addressTxt = rootView.findViewById(R.id.add_exp_taxes);
        gstinTxt = rootView.findViewById(R.id.vend_gstin);
        stateTxt = rootView.findViewById(R.id.vend_state);
        accountNameTxt = rootView.findViewById(R.id.vend_acc_name);
        accountNumberTxt = rootView.findViewById(R.id.vend_acc_no);
        bankTxt = rootView.findViewById(R.id.vend_bank);
        branchTxt = rootView.findViewById(R.id.vend_bank_branch);
        ifscTxt = rootView.findViewById(R.id.vend_bank_ifsc);
        add_vendor_txt = rootView.findViewById(R.id.add_vendor_txt);
        add_vendor_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty name blocks the request. Every other field may be left empty and
                // is then sent as an empty string.
                if (nameTxt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Vendor Name is required", Toast.LENGTH_SHORT).show();
                } else {
                    addoExpenseVendorApi("https://api.example/addoapi/addoExpenses/add_vendor");
                }
            }
        });
    }

    /**
     * Reads all nine fields and the stored credentials, posts them to the given endpoint, and
     * handles the outcome in the callback. It returns with no request when the connectivity check
     * fails.
     */
    private void addoExpenseVendorApi(String endPoint) {

        BLog.e(LOG_TAG, "addoExpenseApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        // The dialog is final so both callbacks can dismiss it. It is shown before the request
        // starts so the user sees progress while waiting.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading..",
                "Please wait while we add package to your order...", false);
        progressDialog.show();

        UenApiInterface apiInterface = UenApiClient.create();
        // The argument order must match the interface method: endpoint, user id, password,
        // business id, then name, address, GSTIN, state, account name, account number, bank,
        // branch and IFSC.
        Call<JsonElement> call = apiInterface.addoExpenseVendorApiV2(endPoint,
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                nameTxt.getText().toString(), addressTxt.getText().toString(), gstinTxt.getText().toString(), stateTxt.getText().toString(),
                accountNameTxt.getText().toString(), accountNumberTxt.getText().toString(), bankTxt.getText().toString(), branchTxt.getText().toString(),
                ifscTxt.getText().toString());
        // enqueue is asynchronous. Retrofit on Android calls these callbacks on the main thread,
        // so the views can be touched directly.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // A detached fragment has no activity for toasts or dialogs, so only the progress
                // dialog is closed.
                if (getActivity() == null) {
                    progressDialog.dismiss();
                    return;
                }
                if (response.body() != null) {
                    try {
                        // A missing "success" key gives null and shows no dialog. A non-object
                        // value throws and leads to the generic toast.
                        if (response.body().getAsJsonObject().getAsJsonObject("success") != null)
                            showSuccessDialog(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    // The server reports failures under an "error" key
                    try {
                        // With no "error" key the chained call throws on a null primitive. The
                        // empty catch below makes that the normal path for a successful body.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Retrofit gives a null body for non-2xx responses or an empty body. That case
                    // is only logged.
                    BLog.e(LOG_TAG, "response - " + response);
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Reached on network or conversion failure, when there is no response to read.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Clears all nine inputs. It is used only from the success dialog when isReset is true.
     */
    private void resetView() {
        nameTxt.setText("");
        addressTxt.setText("");
        gstinTxt.setText("");
        stateTxt.setText("");
        accountNameTxt.setText("");
        accountNumberTxt.setText("");
        bankTxt.setText("");
        branchTxt.setText("");
        ifscTxt.setText("");
    }

    /**
     * Builds a non-cancelable confirmation dialog from the shared check layout, which forces the
     * user through OK. OK optionally resets the form, then triggers back navigation.
     */
    private void showSuccessDialog(final boolean isReset) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (isReset) {
                            resetView();
                        }
                        // Navigation goes through the activity's back handling, so the screen
                        // closes after a successful create.
                        getActivity().onBackPressed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
        // The text is set on the dia_msg view of the dialog's custom layout once the dialog has
        // been shown.
        TextView msgTxt = dialog.getCustomView().findViewById(R.id.dia_msg);
        msgTxt.setText("Vendor Created Successfully");
    }

}
