/*
 * Screen for creating a customer token: the user enters a phone number, an optional name and
 * profession, a guest count and a token type. Submitting sends these, with the signed-in
 * business's stored credentials, to the order service. onCreate reads optional arguments, then
 * onCreateView creates the preferences, wires the views in initViews and prefills them in
 * setViews, in that order. Choosing the corporate type runs a two-step email check (send OTP, then
 * verify OTP) through getCorporateListApi, and only a verified corporate id is kept in corpId and
 * sent with the token. A successful create shows a dialog that either finishes the activity or
 * opens FoodOrderActivity with the new order.
 */
package com.dalbero.fragment.token;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.NewBaseResponse;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.model.token.TokenModel2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold view references filled by initViews, plus the form state that openOrderApi
 * reads: selectedTokenType, guestCount and corpId.
 */
public class CreateTokenFragment extends Fragment {
    private static final String LOG_TAG = CreateTokenFragment.class.getSimpleName();
    final String screenName = "Create Token Screen";
    private TextView back_txt;
    private CircleImageView add_cust_mer_pic;
    private TextView add_cust_mer_nm;
    /**
     * Single-slot arrays that addProgressViewsToDialog recreates for each wait dialog;
     * hideSingleProgress and setDialogCount index them directly, so they are null until the first
     * submit.
     */
    private ProgressBar[] progressBar;
    private TextView[] checkTxt;
    private ProgressDialog progressDialog;
    private EditText phnEdt, nameEdt;
    private Spinner guestSpinner;
    private Button submitBtn;
    private EditText profession_edt_gst;
    private LinearLayout save_ll;
    private TextView saved_email;
    private TextView add_cust_mer_loc;
    private View rootView;
    /**
     * Guest count sent with the token; it stays 1 until the spinner reports a selection, then
     * holds the parsed item, e.g. item "3" gives 3.
     */
    private int guestCount = 1;
    /**
     * Denominator shown by setDialogCount and the value that picks the success button label; this
     * class only ever assigns it 1.
     */
    private int total = 1;
    private TextView remove_email;
    /**
     * Token to prefill from, taken from the arguments; it stays null when none were passed, and
     * setViews then leaves the form empty.
     */
    private TokenModel2 passedTokenModel2 = null;
    int cc = 1;
    private RadioGroup token_type_rg;
    private RadioButton reg_token;
    private RadioButton light_token;
    private RadioButton corporate_token;
    /**
     * Token type code sent to the server: "0" for regular, "1" for the light button, "4" for
     * corporate; the radio group listener keeps it in step with the checked button.
     */
    private String selectedTokenType = "0";
    private TextInputEditText email_edt;
    private TextInputEditText otp_edt;
    private MaterialDialog multiApiMaterialDialog;
    private UenPreferences preferences;
    /**
     * Verified corporate id, or "" when there is none; set only after OTP verification succeeds,
     * and cleared by remove_email and resetView.
     */
    private String corpId = "";
    /**
     * Email returned when the OTP was sent, held until verification so the saved row can show it.
     */
    private String corpEmail = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController)
                getActivity().getApplication();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The model is only stored here; setViews reads it later, once the views exist.
            passedTokenModel2 = bundle.getParcelable("token_model_2");
            corpId = bundle.getString("corpId");

            // TextUtils.isEmpty is also true for null, so a missing key becomes "" and corpId is
            // never null when sent with a token.
            if (TextUtils.isEmpty(corpId)) {
                corpId = "";
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_token_dialog_layout,
                container, false);
        // Preferences must exist before initViews runs, because initViews reads the stored user
        // data for the header.
        preferences = new UenPreferences(getActivity());
        initViews();
        // setViews runs after initViews so the radio group listener is already attached when it
        // checks a button.
        setViews();
        return rootView;
    }

    private void setViews() {
        // The phone is set before the radio is checked because checking corporate fires the group
        // listener, which needs a non-empty phone and, with no corpId, opens the email dialog.
        if (passedTokenModel2 != null) {
            phnEdt.setText(passedTokenModel2.getMobileNo());

            if ((passedTokenModel2.getCustomerName()) != null) {
                nameEdt.setText(passedTokenModel2.getCustomerName());
            }

            // Any passed model must have a non-null top open order, or this line throws.
            String tokenType = passedTokenModel2.getTopOpenOrderModel().getTokenType();

            // An empty type leaves the layout's default check in place; an unhandled code such as
            // "2" falls back to regular.
            if (!TextUtils.isEmpty(tokenType)) {
                if (tokenType.equals("0")) {
                    reg_token.setChecked(true);

                } else if (tokenType.equals("1")) {
                    light_token.setChecked(true);
                } else if (tokenType.equals("4")) {
                    corporate_token.setChecked(true);
                } else {
                    reg_token.setChecked(true);
                }
            }
        }
    }

    private void initViews() {
        profession_edt_gst = (EditText) rootView.findViewById(R.id.profession_edt_gst);
        save_ll = (LinearLayout) rootView.findViewById(R.id.save_ll);
        saved_email = (TextView) rootView.findViewById(R.id.saved_email);
        remove_email = (TextView) rootView.findViewById(R.id.remove_email);
        reg_token = (RadioButton) rootView.findViewById(R.id.reg_token);
        light_token = (RadioButton) rootView.findViewById(R.id.light_token);
        corporate_token = (RadioButton) rootView.findViewById(R.id.corporate_token);
        token_type_rg = (RadioGroup) rootView.findViewById(R.id.token_type_rg);
        guestSpinner = (Spinner) rootView.findViewById(R.id.no_guests_spinner);
        back_txt = (TextView) rootView.findViewById(R.id.back_txt);
        add_cust_mer_pic = (CircleImageView) rootView.findViewById(R.id.add_cust_mer_pic);
        add_cust_mer_nm = (TextView) rootView.findViewById(R.id.add_cust_mer_nm);
        add_cust_mer_loc = (TextView) rootView.findViewById(R.id.add_cust_mer_loc);
        phnEdt = (EditText) rootView.findViewById(R.id.phone_edt_gst);
        nameEdt = (EditText) rootView.findViewById(R.id.name_edt_gst);
        submitBtn = (Button) rootView.findViewById(R.id.create_token_btn);

        // Clicking regular fires the group listener, which sets selectedTokenType back to "0", so
        // a type of "4" is not sent once the corporate id is cleared.
        remove_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_ll.setVisibility(View.GONE);
                corpId = "";
                reg_token.performClick();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone stops here with a toast and sends no request; name and profession
                // may be empty.
                if (phnEdt.getText().toString().isEmpty()) {
                    //show toast here
                    Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                } else {
                    // The wait dialog is built first because openOrderApi's callbacks dismiss it
                    // and hideSingleProgress reads the row views it creates.
                    showMultiApiDialog();
                    openOrderApi("https://www.orders.example/addoapi/addoOrders/add", 1);
                }
            }
        });

        phnEdt.addTextChangedListener(new TextWatcher() {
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

        List<String> guestCounts = Arrays.asList(getResources().getStringArray(R.array.guest_count));
        ArrayAdapter<String> guestAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_guest, guestCounts);
        guestAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        guestSpinner.setAdapter(guestAdapter);
        guestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Items are parsed as whole numbers, so each guest_count entry must be numeric or
                // this throws NumberFormatException.
                guestCount = Integer.parseInt(adapterView.getItemAtPosition(i).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The header shows the signed-in business; the location joins locality and city, e.g.
        // "Midtown" and "Springfield" give "Midtown, Springfield".
        add_cust_mer_nm.setText(preferences.getUserData().getName());
        add_cust_mer_loc.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());

        String logoName = preferences.getUserData().getLogo();
        // With no logo name the image keeps its layout default; otherwise the name is appended to
        // a fixed image path and loaded by Picasso.
        if (logoName != null && !logoName.isEmpty()) {
            String logoURL = "http://www.orders.example/images/addo/logos/" + logoName;
            Picasso.get().load(logoURL).into(add_cust_mer_pic);
        }

        token_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.reg_token) {
                    selectedTokenType = "0";
                } else if (checkedId == R.id.light_token) {
                    selectedTokenType = "1";
                } else if (checkedId == R.id.corporate_token) {
                    // Corporate needs the phone because the OTP request sends it; without one the
                    // group is forced back to regular, which re-enters this listener and sets "0".
                    if (phnEdt.getText().toString().isEmpty()) {
                        Toast.makeText(getContext(), "Please enter mobile number first", Toast.LENGTH_SHORT).show();
                        token_type_rg.check(R.id.reg_token);
                    } else {
                        // When a corporate id is already verified, the email dialog is skipped and
                        // the saved id is reused.
                        if (TextUtils.isEmpty(corpId)) {
                            showCorporateEmailDialog();
                        }
                        // The type becomes "4" before verification finishes; a later cancel, error
                        // reply or failure checks regular and so puts it back to "0".
                        selectedTokenType = "4";
                    }
                }
            }
        });
    }

    /**
     * First corporate step: the positive button sends the entered email and the phone with an
     * empty corporate id and OTP, which getCorporateListApi handles as a send-OTP request.
     */
    private void showCorporateEmailDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.corporate_email_layout, true)
                .positiveText("SEND OTP")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // email_edt is read at click time, after the assignment below has run.
                        getCorporateListApi("https://www.orders.example/addoapi/addoCorporates/sendemailotp", "", phnEdt.getText().toString(), "", email_edt.getText().toString());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Cancel reverts the radio to regular, since no corporate id was verified.
                        reg_token.performClick();
                    }
                })
                .cancelable(false)
                .show();

        View dialogView = dialog.getCustomView();

        // The custom view's field can only be looked up once the dialog is built; the reference is
        // kept in a field so the click handler can read it.
        email_edt = dialogView.findViewById(R.id.email_edt);


    }

    /**
     * Cancel dismisses and reverts to regular; corpId is only saved once the OTP is verified.
     */
    private void showCorporateOTPDialog(final String corporateId, final String email) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.corporate_otp_layout, true)
                .positiveText("Verify OTP")
                .negativeText("Cancel")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // A non-empty corporateId makes getCorporateListApi treat the reply as a
                        // verification and store the id.
                        getCorporateListApi("https://www.orders.example/addoapi/addoCorporates/verifyemailotp", corporateId, phnEdt.getText().toString(), otp_edt.getText().toString(), email);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        reg_token.performClick();
                    }
                })
                .cancelable(false)
                .show();

        View dialogView = dialog.getCustomView();

        // otp_edt is replaced each time this dialog opens, so the handler reads the field of the
        // dialog currently shown.
        otp_edt = dialogView.findViewById(R.id.otp_edt);
    }

    /**
     * Shows the created-token message; with total at 1 the positive label is DONE, otherwise OK.
     */
    private void showCheckinSuccessDialog(final boolean clearView, final OpenOrderModel openOrderModel) {
        String btnTxt = "OK";
        if (total == 1) {
            btnTxt = "DONE";
        }
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText(btnTxt)
                .negativeText("")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Positive clears the form when clearView is true, then finishes the
                        // hosting activity.
                        if (clearView) {
                            resetView();
                        }
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (clearView) {
                            resetView();
                        }

                        dialog.dismiss();
                        // Negative opens the order screen for the new order, passing the model
                        // built from the create reply, under a request code the activity result
                        // can be matched on.
                        Intent orderIntent = new Intent(getActivity(), FoodOrderActivity.class);
                        orderIntent.putExtra("open_order_model", openOrderModel);
                        startActivityForResult(orderIntent, AppConstants.KILL_REQUEST_ID);

                    }
                })
                .cancelable(false)
                .show();

        TextView txt = (TextView) dialog.getCustomView().findViewById(R.id.dia_msg);
        txt.setText("Token Successfully Created");

    }

    /**
     * guestCount is reset directly as well as through the spinner selection. corpId is cleared so the
     * next token does not reuse the corporate id.
     */
    private void resetView() {
        phnEdt.setText("");
        nameEdt.setText("");
        guestSpinner.setSelection(0);
        guestCount = 1;
        total = 1;
        corpId = "";
        profession_edt_gst.setText("");
    }

    /**
     * Sends the form with the stored user id, password and business id to the given url. The call
     * is enqueued, so the lock only covers building the request; the reply is handled later in the
     * callback.
     */
    private synchronized void openOrderApi(String url, int itt) {
        BLog.e(LOG_TAG, "openOrderApi API - ");

        // With no connection it returns before any request is made, so neither callback runs.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        String userId = preferences.getUserData().getUserId();
        String pwd = preferences.getUserData().getPassword();
        String businessId = preferences.getUserData().getBusinessId();
        // Values are read from the views at call time, so the request reflects the form as it
        // stands when submitted.
        String custMob = phnEdt.getText().toString();
        String profession = profession_edt_gst.getText().toString();
        String customerName = nameEdt.getText().toString();

        UenApiClient.create().createTokenV2(
                url,
                userId,
                pwd,
                businessId,
                custMob,
                customerName,
                selectedTokenType,
                String.valueOf(guestCount),
                corpId,
                profession
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // Retrofit gives a null body for a non-2xx reply; that case only dismisses the
                // wait dialog and logs the response.
                if (response.body() != null) {
                    JsonObject responseObj = null;
                    try {
                        responseObj = response.body().getAsJsonObject();
                        // Throws when there is no "success" field, skipping the success dialog
                        String successToken = responseObj.getAsJsonPrimitive("success").getAsString();
                        // order_data must hold orderId, qty, tax and total as primitives; if one
                        // is missing, the exception lands in the empty catch and no success dialog
                        // appears.
                        JsonObject order_data = responseObj.getAsJsonObject("order_data");

                        // Only the order id, quantity, tax and total come from the reply; the
                        // other constructor arguments are passed as empty strings.
                        OpenOrderModel openOrderModel = new OpenOrderModel(
                                order_data.getAsJsonPrimitive("orderId").getAsString(),
                                order_data.getAsJsonPrimitive("qty").getAsString(),
                                "",
                                "",
                                order_data.getAsJsonPrimitive("tax").getAsString(),
                                order_data.getAsJsonPrimitive("total").getAsString(),
                                "",
                                "",
                                "",
                                ""
                        );

                        hideSingleProgress();
                        hideMultiApiDialog();
                        showCheckinSuccessDialog(true, openOrderModel);
                    } catch (Exception e) {
                    }

                    // This block also runs after the success block. On a reply without an "error"
                    // field, getAsJsonPrimitive returns null and getAsString throws, which is
                    // caught and printed, so a success reply shows no toast.
                    try {
                        responseObj = response.body().getAsJsonObject();
                        String error = responseObj.getAsJsonPrimitive("error").getAsString();
                        hideMultiApiDialog();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    hideMultiApiDialog();
                    BLog.e(LOG_TAG, "response - " + response);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failures only log and close the wait dialog; the form
                // keeps its values for another try.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                hideMultiApiDialog();
            }
        });
    }

    /**
     * Builds the non-cancelable wait dialog and keeps it in multiApiMaterialDialog so
     * hideMultiApiDialog can close it; each call replaces the earlier reference.
     */
    private void showMultiApiDialog() {
        multiApiMaterialDialog = new MaterialDialog.Builder(getActivity())
                .title("Please wait..")
                .cancelable(false)
                .customView(R.layout.multi_api_dialog_layout, true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .positiveText("")
                .show();

        // dia_ll must exist in multi_api_dialog_layout; exactly one progress row is added to it.
        addProgressViewsToDialog((LinearLayout) multiApiMaterialDialog.getCustomView().findViewById(R.id.dia_ll));
    }

    private void addProgressViewsToDialog(LinearLayout linearLayout) {
        // Fresh single-slot arrays for each dialog, so later lookups point at this dialog's row.
        checkTxt = new TextView[1];
        progressBar = new ProgressBar[1];

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the row is added with the LinearLayout's default layout
        // params rather than the ones on its XML root.
        View view = vi.inflate(R.layout.multi_dia_token_layout, null);
        TextView title = (TextView) view.findViewById(R.id.dia_title_txt);
        checkTxt[0] = (TextView) view.findViewById(R.id.dia_check_txt);
        progressBar[0] = (ProgressBar) view.findViewById(R.id.dia_progressBar);

        title.setText("Creating Tokens");

        linearLayout.addView(view);
    }

    private void hideMultiApiDialog() {
        // The null check covers a call made before any wait dialog was built.
        if (multiApiMaterialDialog != null) {
            multiApiMaterialDialog.dismiss();
        }
    }

    /**
     * Hides the spinner of the single row; checkTxt must already exist, so this is only valid
     * after addProgressViewsToDialog has run.
     */
    private void hideSingleProgress() {
        if (checkTxt[0] != null) {
            if (progressBar[0] != null) {
                progressBar[0].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes progress as count over total, e.g. i of 1 with total 1 shows "1 / 1"; nothing is
     * written if either row view was not found.
     */
    private void setDialogCount(int i) {
        if (checkTxt[0] != null) {
            if (progressBar[0] != null) {
                BLog.e(LOG_TAG, "setting count");
                checkTxt[0].setText(i + " / " + total);
            }
        }
    }

    /**
     * Serves both corporate steps: the send step passes an empty corporateId and otp, the verify
     * step passes both. The progressDialog field is replaced on each call, and both callbacks
     * dismiss it first.
     */
    private void getCorporateListApi(String url, final String corporateId, String phone, String otp, final String email) {
        BLog.e(LOG_TAG, "getCorporateListApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        progressDialog = AppUtil.createProgressDialog(getActivity(), "Processing", "Please wait while we fetch data...", false);
        progressDialog.show();

        String userId = preferences.getUserData().getUserId();
        String pwd = preferences.getUserData().getPassword();
        String businessId = preferences.getUserData().getBusinessId();

        UenApiClient.create().getCorporateSendOtpApi(
                url,
                userId,
                pwd,
                businessId,
                email,
                phone,
                corporateId,
                otp
        ).enqueue(new Callback<NewBaseResponse>() {
            @Override
            public void onResponse(Call<NewBaseResponse> call, Response<NewBaseResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                progressDialog.dismiss();

                if (response != null && response.body() != null) {
                    if (response.body().getSuccess() != null) {
                        Toast.makeText(getActivity(), response.body().getSuccess().getMsg(), Toast.LENGTH_SHORT).show();
                        // A corporate id means the OTP was just verified; otherwise the OTP was sent
                        if (!TextUtils.isEmpty(corporateId)) {
                            // Only this branch sets corpId; it also shows the saved row with the
                            // email kept from the send step.
                            corpId = corporateId;
                            save_ll.setVisibility(View.VISIBLE);
                            saved_email.setText(corpEmail);
                        } else {
                            // corpId is stored only after the OTP is verified, in the branch above.
                            corpEmail = response.body().getSuccess().getEmail();
                            // The corporate id and email from the reply go to the OTP dialog,
                            // which sends them back with the code on verification.
                            showCorporateOTPDialog(response.body().getSuccess().getCorpId(), response.body().getSuccess().getEmail());
                        }

                    } else if (response.body().getError() != null) {
                        // An error reply checks regular, which resets selectedTokenType to "0"
                        // through the group listener.
                        token_type_rg.check(R.id.reg_token);
                        Toast.makeText(getActivity(), response.body().getError().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null body is handled like an error: the type reverts to regular, but no
                    // message is shown.
                    token_type_rg.check(R.id.reg_token);
                }
            }

            @Override
            public void onFailure(Call<NewBaseResponse> call, Throwable t) {
                progressDialog.dismiss();
                // A failure also reverts to regular, undoing the "4" set when corporate was
                // picked.
                token_type_rg.check(R.id.reg_token);

            }
        });
    }

    /**
     * Maps a token type code to its label: "0" Regular, "1" Lean, "2" Subscriber, "3" Lean
     * subscriber, "4" Corporate. An unknown non-empty code such as "7" gives "", while null or
     * empty gives "Regular".
     */
    private String getTokenValue(String tokenType) {
        if (!TextUtils.isEmpty(tokenType)) {
            if (tokenType.equals("0")) {
                return "Regular";
            } else if (tokenType.equals("1")) {
                return "Lean";
            } else if (tokenType.equals("2")) {
                return "Subscriber";
            } else if (tokenType.equals("3")) {
                return "Lean subscriber";
            } else if (tokenType.equals("4")) {
                return "Corporate";
            }
            return "";
        }
        return "Regular";
    }

}
