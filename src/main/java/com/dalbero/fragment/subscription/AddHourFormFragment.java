/*
 * Collects phone, hours and price and, for corporate customers, company name, email domain, GST
 * and admin email, then sends them to the server to add hours. When the fragment is opened with
 * action "update" and a model, the same form updates an existing record. Arguments are read in
 * onCreate, views are bound and listeners set in initViews, and setViews then prefills the form in
 * update mode. The radio group keeps corpType in step with the selection and hides the company
 * rows for individuals. The submit button checks the required fields for the chosen type and calls
 * addCorporateHours, whose success dialog opens the invoice page and closes the activity, while an
 * error reply shows its message in a toast.
 */
package com.dalbero.fragment.subscription;

import android.app.Activity;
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.subscription.SubscriptionCorporateModel;
import com.dalbero.model.subscription.SubscriptionHourResponse;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddHourFormFragment extends Fragment {

    private static final String LOG_TAG = "AddHourFormFragment";
    private View rootView;
    private TextView add_cust_mer_nm, add_cust_mer_loc;
    private CircleImageView add_cust_mer_pic;
    private TextView back_txt;
    private ProgressDialog progressDialog;
    /**
     * Form inputs; every one of them is sent with the request, whether its row is visible or
     * hidden.
     */
    private EditText email_edt, hours_edt, price_edt, phone_edt, gst_edt, company_name_edt, company_domain_edt;
    private Button create_pkg_btn;
    private UenPreferences preferences;
    private Activity activity;
    private RadioGroup hour_rg;
    private LinearLayout company_name_ll, company_domain_ll, gst_ll,company_ll;
    /**
     * Either the "action" argument or "add"; it picks the server endpoint, and when it is "update"
     * it makes setViews prefill from passedModel.
     */
    private String action="add";
    /**
     * Empty for a new entry; set from passedModel's id in update mode and sent as the record id
     * with the request.
     */
    private String corporateId="";
    /**
     * Record to edit, taken from the "sub_model" argument; stays null when no arguments are given.
     */
    private SubscriptionCorporateModel passedModel=null;
    // "0" = corporate, "1" = individual
    private String corpType = "0";
    private String mode="add";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached host activity, used by the internet check and by the error toast in the response
        // callback.
        activity = getActivity();
        preferences = new UenPreferences(getActivity());
        // Arguments are read before onCreateView, so setViews can already see action and
        // passedModel.
        checkBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_corporate_package_layout, container, false);
        initViews();
        // Runs after initViews, so the radio listener is already registered when setViews checks a
        // button.
        setViews();
        return rootView;
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {

            // getString returns null when the key is missing; the empty check below turns both
            // null and "" into "add".
            action = bundle.getString("action");
            // Expects a SubscriptionCorporateModel stored as a Serializable; a missing key gives
            // null.
            passedModel= (SubscriptionCorporateModel) bundle.getSerializable("sub_model");

            if (TextUtils.isEmpty(action)){
                action="add";
            }
        }

    }

    private void setViews() {
        // Only "update" (in any case) with a passed model prefills the form; every other case
        // labels the button "Add Hour(s)" and leaves the fields empty.
        if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("update")){
            if (passedModel!=null){
                phone_edt.setText(passedModel.getMobileNo());
                company_name_edt.setText(passedModel.getCompany());
                company_domain_edt.setText(passedModel.getEmail_domain());
                email_edt.setText(passedModel.getAdmin_email());
                gst_edt.setText(passedModel.getGst());
                create_pkg_btn.setText("Update Hour(s)");
                corporateId=passedModel.getId();
                hours_edt.setText(passedModel.getHours_bought());
                // A corpType of "1" selects the individual button, and anything else, including
                // null, selects the corporate one; when this changes the checked button, the
                // listener updates corpType and the company rows.
                hour_rg.check("1".equals(passedModel.getCorpType()) ? R.id.indi_rd : R.id.corp_rd);


            }else{
                create_pkg_btn.setText("Add Hour(s)");

            }

        }else {
            create_pkg_btn.setText("Add Hour(s)");
        }
    }


    private void initViews() {
        gst_ll = rootView.findViewById(R.id.gst_ll);
        company_ll = rootView.findViewById(R.id.company_ll);
        company_domain_ll = rootView.findViewById(R.id.company_domain_ll);
        company_name_ll = rootView.findViewById(R.id.company_name_ll);
        hour_rg = rootView.findViewById(R.id.hour_rg);
        gst_edt = rootView.findViewById(R.id.gst_edt);
        company_name_edt = rootView.findViewById(R.id.company_name_edt);
        company_domain_edt = rootView.findViewById(R.id.company_domain_edt);
        add_cust_mer_pic = (CircleImageView) rootView.findViewById(R.id.add_cust_mer_pic);
        add_cust_mer_nm = rootView.findViewById(R.id.add_cust_mer_nm);
        add_cust_mer_loc = rootView.findViewById(R.id.add_cust_mer_loc);
        price_edt = rootView.findViewById(R.id.price_edt);
        hours_edt = rootView.findViewById(R.id.hours_edt);
        phone_edt = rootView.findViewById(R.id.phone_edt);
        email_edt = rootView.findViewById(R.id.email_edt);
        create_pkg_btn = rootView.findViewById(R.id.create_pkg_btn);

        back_txt = rootView.findViewById(R.id.back_txt);
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // Header shows the merchant's name and "locality, city" from the stored user data.
        add_cust_mer_nm.setText(preferences.getUserData().getName());
        add_cust_mer_loc.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        String logo = preferences.getUserData().getLogo();
        // The logo is loaded only when the stored file name is non-empty; otherwise the image view
        // keeps its layout image.
        if (logo != null && !logo.isEmpty())
            Picasso.get().load("http://www.merchant-portal.example/images/addo/logos/" + logo).into(add_cust_mer_pic);


        hour_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                // Corporate shows the company name, domain and GST rows; individual hides them,
                // but their text is kept and still sent.
                if (checkedId == R.id.corp_rd) {
                    corpType = "0";
                    company_name_ll.setVisibility(View.VISIBLE);
                    company_domain_ll.setVisibility(View.VISIBLE);
                    gst_ll.setVisibility(View.VISIBLE);
                }else if(checkedId == R.id.indi_rd) {
                    corpType = "1";
                    company_name_ll.setVisibility(View.GONE);
                    company_domain_ll.setVisibility(View.GONE);
                    gst_ll.setVisibility(View.GONE);
                }
            }
        });


        create_pkg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in order, and only the first empty one is reported; corporate
                // entries also need an email, individual ones do not.
                if (corpType.equals("0")) {
                    if (phone_edt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                    } else if (hours_edt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Hours field is required", Toast.LENGTH_SHORT).show();
                    } else if (price_edt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Price is required", Toast.LENGTH_SHORT).show();
                    } else if (email_edt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Email is required", Toast.LENGTH_SHORT).show();
                    } else {
                        // action becomes the last path segment, so "add" and "update" reach
                        // different endpoints.
                        addCorporateHours("https://www.merchant-portal.example/addoapi/addoCorporates/" + action);
                    }
                } else if (corpType.equals("1")) {
                    if (phone_edt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                    } else if (hours_edt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Hours field is required", Toast.LENGTH_SHORT).show();
                    } else if (price_edt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Price is required", Toast.LENGTH_SHORT).show();
                    } else {
                        addCorporateHours("https://www.merchant-portal.example/addoapi/addoCorporates/" + action);
                    }
                }
            }

        });


    }

    private void addCorporateHours(String actionUrl) {

        // With no connection, the method returns before showing any dialog or sending a request.
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        // The dialog is dismissed in both onResponse and onFailure.
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Creating table", "Please wait while we create your table", false);
        progressDialog.show();
        // Sends the stored user id, password and business id together with the form text,
        // corporateId and corpType. Retrofit runs the request asynchronously and, on Android,
        // delivers the callbacks on the main thread, so views can be touched inside them.
        UenApiClient.create().getAddAddoCorporateApi(actionUrl, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), phone_edt.getText().toString(), company_name_edt.getText().toString(), gst_edt.getText().toString(), company_domain_edt.getText().toString(), email_edt.getText().toString(), hours_edt.getText().toString(), price_edt.getText().toString(),corporateId,corpType).enqueue(new Callback<SubscriptionHourResponse>() {
            @Override
            public void onResponse(Call<SubscriptionHourResponse> call, Response<SubscriptionHourResponse> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                progressDialog.dismiss();
                // A reply with no body, as Retrofit gives for a non-2xx status, only closes the
                // progress dialog and shows nothing else.
                if (response != null && response.body() != null) {
                    SubscriptionHourResponse baseResponse = response.body();
                    if (baseResponse.getSuccess() != null) {
                        // The fragment may be detached by the time the reply arrives, and without
                        // a host there is no context for the dialog.
                        if (getActivity() == null) {
                            return;
                        }
                        TextView messageTxt = new MaterialDialog.Builder(getActivity())
                                .title("")
                                .customView(R.layout.check_layout, true)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // OK opens the invoice and finishes the activity only when
                                        // a phone number is present; if the phone field is empty,
                                        // the dialog just closes.
                                        if (!TextUtils.isEmpty(phone_edt.getText().toString())){
                                            openCustomWebview(phone_edt.getText().toString(),baseResponse.getSuccess().getInvoiceCode());
                                            getActivity().finish();
                                        }
                                    }
                                }).positiveText("OK").show().getCustomView().findViewById(R.id.dia_msg);
                        // The message comes from the success object and is written into the
                        // dia_msg view of the shown dialog.
                        messageTxt.setText(baseResponse.getSuccess().getMsg());

                    } else if (baseResponse.getError() != null) {
                        // Error replies leave the form filled, so the user can correct it and send
                        // again.
                        Toast.makeText(activity, baseResponse.getError().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SubscriptionHourResponse> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // A network failure logs the URL, closes the progress dialog and tells the user
                // the hours were not added.
                progressDialog.dismiss();
                AppUtil.showToast(getActivity(), "Hour(s) could not be added. Please try again.");
            }
        });
    }

    /**
     * Shows a fixed "Added Successfully" message in a dialog that cannot be cancelled; OK clears
     * the form through resetView only when isComeBack is true, and the negative action only
     * dismisses.
     */
    private void showCheckinSuccessDialog(final boolean isComeBack) {
        TextView messageTxt = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (isComeBack) {
                            resetView();
                        }
                    }
                })

                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show().getCustomView().findViewById(R.id.dia_msg);
        messageTxt.setText("Added Successfully");

    }

    /**
     * Empties all seven text fields but leaves the radio selection, corpType, corporateId and
     * action unchanged, so a following submit keeps the same type and mode.
     */
    private void resetView() {

        company_domain_edt.setText("");
        company_name_edt.setText("");
        email_edt.setText("");
        gst_edt.setText("");
        hours_edt.setText("");
        phone_edt.setText("");
        price_edt.setText("");

    }


    // Opens the invoice page for the given invoice code
    private void openCustomWebview(String mobileNo,String code) {
        // The invoice code is appended to the invoice page address and also passed as its own
        // extra with the phone number; CustomWebviewActivity reads them under "url", "mobileNo"
        // and "invoiceCode".
        Intent webviewIntent = new Intent(getActivity(), CustomWebviewActivity.class);
        webviewIntent.putExtra("url", "https://merchant-portal.example/addo/invoice/" + code);
        webviewIntent.putExtra("mobileNo", mobileNo);
        webviewIntent.putExtra("invoiceCode", code);
        // Uses getActivity, so this must run while the fragment is attached; the caller finishes
        // the activity right after.
        getActivity().startActivity(webviewIntent);
    }


}
