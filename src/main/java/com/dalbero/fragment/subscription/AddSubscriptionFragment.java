/*
 * Collects a customer's phone and profile details for a subscription package passed in the
 * fragment arguments, then either creates an order on the server or opens a subscriber search.
 * onCreateView reads the "target" mode and the "subs_model" package, initViews binds widgets,
 * wires listeners and hides fields by mode, and handleSingleDaySubscription then hides more fields
 * when the package lasts one day. In add mode the submit button validates input, asks for
 * confirmation and calls addoOrdersApi, which shows a two-step progress dialog and, on success,
 * opens the order review screen. The date pickers write server-format dates into fields that the
 * request reads, and resetView clears them once a result arrives.
 */
package com.dalbero.fragment.subscription;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.google.gson.JsonPrimitive;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.CustomWebviewActivity;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.activity.menu.ReviewFullOrderActivity;
import com.dalbero.activity.subscription.SearchSubscribersActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.OpenOrderModel;
import com.dalbero.model.subscription.SubscriptionModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSubscriptionFragment extends Fragment {
    private static final String LOG_TAG = AddSubscriptionFragment.class.getSimpleName();

    private UenPreferences preferences;
    private View rootView;
    final String screenName = "Subscription Home Screen";
    private ProgressDialog progressDialog;
    private LinearLayout name_ll, start_date_ll, occu_ll, dob_ll, company_ll, gst_ll, discount_ll, mrp_ll;
    private EditText start_date_edt, dobEdt, companyNameEdt, occupationEdt, gstEdt, nameEdt, mrpEdt, phnEdt, discEdt;
    private TextView back_txt, add_cust_mer_nm, add_cust_mer_loc;
    private CircleImageView add_cust_mer_pic;
    private Button submitBtn;
    /**
     * target falls back to "add", and the submit handler treats any other value as search mode.
     * dobString and startDate hold year-month-day strings from the pickers and stay empty until a
     * date is picked; in multi-day add mode an empty dobString blocks submission.
     */
    private String target = "add", dobString = "", startDate = "";
    /**
     * Set only from a successful "add" response; the OK handler of the "close" branch reads its
     * mobile number, so that handler depends on an earlier add in the same fragment.
     */
    private OpenOrderModel generatedOpenOrderModel;
    private SubscriptionModel passedSubscriptionModel;
    /**
     * True only when the passed package's validity days equal the string "1"; it reduces add-mode
     * validation to the phone number alone.
     */
    private boolean isSingleDaySubscription = false;
    /**
     * The dialog and the two arrays below are created together by showMultiApiDialog. Index 0 is
     * the subscribing step and index 1 is the invoicing step. The arrays stay null until that
     * method has run.
     */
    private MaterialDialog multiApiMaterialDialog;
    private ProgressBar progressBar[];
    private TextView checkTxt[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_subscription_fargment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        Bundle bundle = getArguments();
        // Without arguments, target keeps "add" and passedSubscriptionModel stays null. A missing
        // or empty target string also falls back to "add".
        if (bundle != null) {
            target = bundle.getString("target");
            passedSubscriptionModel = bundle.getParcelable("subs_model");
            if (target == null || target.isEmpty()) {
                target = "add";
            }
        }
        BLog.e(LOG_TAG, "passedSubscriptionModel - "+passedSubscriptionModel);
        // initViews must run before handleSingleDaySubscription, because the latter sets
        // visibility on layouts that initViews looks up.
        initViews();
        handleSingleDaySubscription();
        return rootView;
    }

    /**
     * The discount row is hidden in every mode. For any target other than "add", every profile row
     * is hidden and the name row is shown, so only name and phone remain as search inputs.
     */
    private void handleNonAddView() {
        discount_ll.setVisibility(View.GONE);
        if (target != null && !target.equals("add")) {
            discount_ll.setVisibility(View.GONE);
            mrp_ll.setVisibility(View.GONE);
            start_date_ll.setVisibility(View.GONE);
            dob_ll.setVisibility(View.GONE);
            company_ll.setVisibility(View.GONE);
            gst_ll.setVisibility(View.GONE);
            occu_ll.setVisibility(View.GONE);

            name_ll.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Compares validity days as a string. For example, "1" sets the flag and hides the same rows
     * as search mode but leaves the name row untouched, while "30" clears the flag. With no
     * package passed it does nothing, so the flag keeps its false default.
     */
    private void handleSingleDaySubscription() {
        if (passedSubscriptionModel != null) {
            BLog.e(LOG_TAG, "passedSubscriptionModel days - "+passedSubscriptionModel.getPackageValidityDays());
            if (!TextUtils.isEmpty(passedSubscriptionModel.getPackageValidityDays())
                    && passedSubscriptionModel.getPackageValidityDays().equals("1")) {
                isSingleDaySubscription = true;

                discount_ll.setVisibility(View.GONE);
                mrp_ll.setVisibility(View.GONE);
                start_date_ll.setVisibility(View.GONE);
                dob_ll.setVisibility(View.GONE);
                company_ll.setVisibility(View.GONE);
                gst_ll.setVisibility(View.GONE);
                occu_ll.setVisibility(View.GONE);
            } else {
                isSingleDaySubscription = false;
            }
        }
    }

    /**
     * Binds every view, then wires the two date pickers, submit and back. It fills the header from
     * stored user data and overrides it with package data when a package was passed. Mode-based
     * visibility is applied last.
     */
    private void initViews() {
        name_ll = (LinearLayout) rootView.findViewById(R.id.name_ll);
        start_date_ll = (LinearLayout) rootView.findViewById(R.id.start_date_ll);
        occu_ll = (LinearLayout) rootView.findViewById(R.id.occu_ll);
        dob_ll = (LinearLayout) rootView.findViewById(R.id.dob_ll);
        company_ll = (LinearLayout) rootView.findViewById(R.id.company_ll);
        gst_ll = (LinearLayout) rootView.findViewById(R.id.gst_ll);
        start_date_edt = (EditText) rootView.findViewById(R.id.start_date_edt);
        dobEdt = (EditText) rootView.findViewById(R.id.dob_edt_gst);
        companyNameEdt = (EditText) rootView.findViewById(R.id.company_edt);
        occupationEdt = (EditText) rootView.findViewById(R.id.occup_edt);
        gstEdt = (EditText) rootView.findViewById(R.id.gst_edt);
        discount_ll = (LinearLayout) rootView.findViewById(R.id.discount_ll);
        mrp_ll = (LinearLayout) rootView.findViewById(R.id.mrp_ll);
        mrpEdt = (EditText) rootView.findViewById(R.id.mrp_edt_gst);
        discEdt = (EditText) rootView.findViewById(R.id.discount_edt_gst);
        back_txt = (TextView) rootView.findViewById(R.id.back_txt);
        add_cust_mer_pic = (CircleImageView) rootView.findViewById(R.id.add_cust_mer_pic);
        add_cust_mer_nm = (TextView) rootView.findViewById(R.id.add_cust_mer_nm);
        add_cust_mer_loc = (TextView) rootView.findViewById(R.id.add_cust_mer_loc);
        phnEdt = (EditText) rootView.findViewById(R.id.phone_edt_gst);
        nameEdt = (EditText) rootView.findViewById(R.id.name_edt_gst);
        submitBtn = (Button) rootView.findViewById(R.id.create_token_btn);

        start_date_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start-date picker opens on today's date and passes false to
                // setEnablePreviousDays.
                DatePickerFragment dialog = new DatePickerFragment();
                dialog.setEnablePreviousDays(false);
                Calendar cal = Calendar.getInstance();
                Bundle bun = new Bundle();
                bun.putInt("year", cal.get(Calendar.YEAR));
                bun.putInt("month", cal.get(Calendar.MONTH));
                bun.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
                dialog.setArguments(bun);

                dialog.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Calendar months are zero-based, hence the +1. The stored form is
                        // year-month-day and goes to the server, while the displayed form is
                        // day-month-year, with no zero padding. For example, day 5 with month
                        // index 2 in year Y gives "Y-3-5" stored and "5-3-Y" shown.
                        startDate = year + "-" + (month + 1) + "-" + day;
                        start_date_edt.setText(day + "-" + (month + 1) + "-" + year);
                    }
                });
                dialog.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });

        dobEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment dialog = new DatePickerFragment();
                dialog.setEnablePreviousDays(true);
                Calendar cal = Calendar.getInstance();
                // The DOB picker starts at 1 January 1950 with earlier days allowed. The Calendar
                // is only used to read those fields back into the bundle.
                cal.set(1950, Calendar.JANUARY, 1);
                Bundle bun = new Bundle();
                bun.putInt("year", cal.get(Calendar.YEAR));
                bun.putInt("month", cal.get(Calendar.MONTH));
                bun.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
                dialog.setArguments(bun);

                dialog.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        dobString = year + "-" + (month + 1) + "-" + day;
                        dobEdt.setText(day + "-" + (month + 1) + "-" + year);
                    }
                });
                dialog.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases. Multi-day add requires phone, DOB, occupation and company, checked
                // in that order so only the first missing one is toasted; name and GST are
                // optional. Single-day add requires only the phone. Every other target runs a
                // search.
                if (target.equals("add") && !isSingleDaySubscription) {
                    if (phnEdt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                    } else if (dobString.isEmpty()) {
                        Toast.makeText(getActivity(), "DOB is required", Toast.LENGTH_SHORT).show();
                    } else if (occupationEdt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Occupation is required", Toast.LENGTH_SHORT).show();
                    } else if (companyNameEdt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Company Name is required", Toast.LENGTH_SHORT).show();
                    } else {
                        // The request is sent only when the user picks Yes; No just closes the
                        // dialog.
                        new MaterialDialog.Builder(getActivity())
                                .title("Warning")
                                .content("Are you sure you want to add subscriber?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // "add" is both the URL path segment and the mode that
                                        // shows the two-step progress dialog; the action is left
                                        // empty.
                                        addoOrdersApi("add","");
                                    }
                                })
                                .show();
                    }
                } else if(target.equals("add") && isSingleDaySubscription) {
                    if (phnEdt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                    } else {
                        new MaterialDialog.Builder(getActivity())
                                .title("Warning")
                                .content("Are you sure you want to add subscriber?")
                                .positiveText("Yes")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        addoOrdersApi("add","");
                                    }
                                })
                                .show();
                    }
                } else {
                    // A search needs at least one of phone or name. Both extras are always passed,
                    // even when one of them is empty.
                    if (phnEdt.getText().toString().isEmpty() && nameEdt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Please enter details to search", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), SearchSubscribersActivity.class);
                        intent.putExtra("mobileNo", phnEdt.getText().toString());
                        intent.putExtra("customerName", nameEdt.getText().toString());
                        startActivity(intent);
                    }
                }
            }
        });

        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is delegated to the host activity's back handling.
                getActivity().onBackPressed();
            }
        });
        // The header comes from the logged-in user's stored data. The logo URL is the stored file
        // name appended to a fixed base path, and the load is skipped when that name is null or
        // empty.
        add_cust_mer_nm.setText(preferences.getUserData().getName());
        add_cust_mer_loc.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        String url = preferences.getUserData().getLogo();
        if (url != null && !url.isEmpty()) {
            Picasso
                    .get()
                    .load(("http://www.app.example/images/addo/logos/" + url))
                    .into(add_cust_mer_pic);
        }

        // A target other than "add" or "search" keeps the layout's button label, yet still behaves
        // as a search on click.
        if (target.equals("add")) {
            submitBtn.setText("Review Invoice");
        } else if (target.equals("search")) {
            submitBtn.setText("Search Customer");
        }
        // When a package is passed, the header shows its name and description instead of user
        // data, MRP is prefilled from it, and the logo is hidden.
        if(passedSubscriptionModel != null) {
            add_cust_mer_nm.setText(passedSubscriptionModel.getItemName());
            add_cust_mer_loc.setText(passedSubscriptionModel.getDescription());
            mrpEdt.setText(passedSubscriptionModel.getMrp());
            add_cust_mer_pic.setVisibility(View.GONE);
        }
        // Called last so the mode-based hiding applies after every view has been bound.
        handleNonAddView();
    }

    /**
     * The dialog is not cancelable, so one of the two buttons must be chosen. Skip finishes the
     * host activity, while Select Subscription opens FoodOrderActivity. Both buttons clear the
     * form first when shouldReset is true.
     */
    private void showCheckinSuccessDialog(final boolean shouldReset, final OpenOrderModel order) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("SKIP FOR NOW")
                .negativeText("SELECT SUBSCRIPTION")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (shouldReset) {
                            resetView();
                        }
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (shouldReset) {
                            resetView();
                        }
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), FoodOrderActivity.class);
                        startActivity(intent);
                    }
                }).cancelable(false)
                .show();
        // getCustomView is non-null here because customView was set on the builder; the message is
        // written after show().
        View view = dialog.getCustomView();
        TextView txt = (TextView) view.findViewById(R.id.dia_msg);
        txt.setText("Token Successfully Created");
    }

    /**
     * Clears every input and both stored dates, so the next submission cannot reuse an earlier DOB
     * or start date. The passed package and the mode are kept.
     */
    private void resetView() {
        phnEdt.setText("");
        nameEdt.setText("");
        mrpEdt.setText("");
        discEdt.setText("");
        dobEdt.setText("");
        dobString = "";
        startDate = "";
        start_date_edt.setText("");
        companyNameEdt.setText("");
        occupationEdt.setText("");
        gstEdt.setText("");

        // hideProgressDialog tolerates a null progressDialog.
        hideProgressDialog();

    }

    /**
     * type picks both the endpoint path segment and how the response is handled: "close" and "add"
     * have their own branches, and any other type is only logged. When check_internet reports no
     * connection, no request is made and no dialog is shown.
     */
    public void addoOrdersApi(final String type, String action) {
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        // The step dialog is shown only for "add", so the arrays that hideSingleProgress indexes
        // exist only after an add has started.
        if(type.equals("add"))
            showMultiApiDialog();
        // Arguments are positional and must keep the order of the addSubsV2 declaration. They are
        // user id, password and business id from stored user data, then the phone, the item id of
        // the passed package, action, name, MRP, discount, DOB, occupation, company, GST and start
        // date, with fixed "1" or empty values in the other slots. passedSubscriptionModel must be
        // non-null because its item id is read here.
        UenApiClient.create()
                .addSubsV2(
                        "https://www.app.example/addoapi/addoOrders/" + type,
                        preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),
                        "", phnEdt.getText().toString(),
                        "1", passedSubscriptionModel.getItemId(),
                        action,
                        nameEdt.getText().toString(),
                        "",
                        "1",
                        mrpEdt.getText().toString(),
                        discEdt.getText().toString(),
                        "",
                dobString,
                occupationEdt.getText().toString(),
                companyNameEdt.getText().toString(),
                gstEdt.getText().toString(),
                        startDate)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        // Reading "success" throws when the field is missing, which jumps to the
                        // outer catch and skips the whole dialog. invoiceCode is read in its own
                        // try, so its absence alone still lets the dialog show.
                        if (type.equals("close")) {
                            BLog.e(LOG_TAG, "close");
                            try {
                                String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                BLog.e(LOG_TAG, "error - " + success);
                                hideSingleProgress(1);
                                hideMultiApiDialog();
                                JsonPrimitive invObj = null;
                                try {
                                    invObj = response.body().getAsJsonObject().getAsJsonPrimitive("invoiceCode");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final JsonPrimitive finalInvObj = invObj;
                                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                        .title("")
                                        .customView(R.layout.check_layout, true)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // The form is cleared before the invoice page opens.
                                                // The page URL and extras come from the invoice code
                                                // and from the order of an earlier add.
                                                resetView();
                                                Intent intent = new Intent(getActivity(), CustomWebviewActivity.class);
                                                intent.putExtra("url", "https://app.example/addo/invoice/" + finalInvObj.getAsString());
                                                intent.putExtra("mobileNo", generatedOpenOrderModel.getMobileNo());
                                                intent.putExtra("invoiceCode", finalInvObj.getAsString());
                                                startActivity(intent);
                                            }
                                        })
                                        .positiveText("OK")
                                        .show();
                                View view = dialog.getCustomView();
                                TextView txt = (TextView) view.findViewById(R.id.dia_msg);
                                txt.setText("Customer subscribed and Invoice generated");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type.equals("add")) {
                            BLog.e(LOG_TAG, "add");
                            try {
                                // Its value is unused; the read acts as a check. A missing
                                // "success" makes getAsJsonPrimitive return null, so getAsString
                                // throws and navigation is skipped.
                                response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                JsonObject data = response.body().getAsJsonObject().getAsJsonObject("order_data");
                                // Builds the order from the order_data fields orderId, qty, tax
                                // and total, plus the typed phone; the other slots are empty
                                // strings.
                                generatedOpenOrderModel = new OpenOrderModel(
                                        data.getAsJsonPrimitive("orderId").getAsString(),
                                        data.getAsJsonPrimitive("qty").getAsString(),
                                        "", "",
                                        data.getAsJsonPrimitive("tax").getAsString(),
                                        data.getAsJsonPrimitive("total").getAsString(),
                                        phnEdt.getText().toString(),
                                        "", "", ""
                                );
                                // Marks the subscribing step done. The intent reads the phone
                                // before resetView clears it, so that order must stay.
                                hideSingleProgress(0);
                                ArrayList<OpenOrderModel> orderList = new ArrayList<>();
                                orderList.add(generatedOpenOrderModel);
                                Intent intent = new Intent(getActivity(), ReviewFullOrderActivity.class);
                                intent.putExtra("open_order_model", generatedOpenOrderModel);
                                intent.putExtra("order_ids", generatedOpenOrderModel.getId());
                                intent.putExtra("mobileNo", phnEdt.getText().toString());
                                intent.putParcelableArrayListExtra("order_list", orderList);
                                resetView();
                                hideMultiApiDialog();
                                hideProgressDialog();
                                // Started from the host activity with KILL_REQUEST_ID, so the
                                // result is delivered to the activity rather than to this
                                // fragment.
                                getActivity().startActivityForResult(intent, AppConstants.KILL_REQUEST_ID);
                            } catch (Exception e) {
                            }

                            // Runs after the success attempt in every case. If the body has
                            // "error", its text is toasted. Otherwise the catch dismisses the
                            // dialog, and the generic toast appears only when the body is null. A
                            // successful body without "error" therefore lands in the catch and
                            // just dismisses the dialog again.
                            try {
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                hideProgressDialog();
                                hideMultiApiDialog();
                            } catch (Exception e) {
                                hideMultiApiDialog();
                                if (response.body() == null) {
                                    Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            BLog.e(LOG_TAG, "else");
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
                        hideMultiApiDialog();
                    }
                });
    }

    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Not cancelable, with an empty positive label. Each call replaces the stored dialog reference
     * and rebuilds both rows inside it.
     */
    private void showMultiApiDialog() {
        multiApiMaterialDialog = new MaterialDialog.Builder(getActivity())
                .title("Please wait..")
                .cancelable(false)
                .customView(R.layout.multi_api_dialog_layout, true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .positiveText("").show();
        LinearLayout layout = (LinearLayout) multiApiMaterialDialog.getCustomView().findViewById(R.id.dia_ll);
        addProgressViewsToDialog(layout);
    }

    /**
     * The arrays are recreated on each call, so the indexes always refer to the rows of the
     * current dialog: row 0 is "Subscribing customer" and row 1 is "Generating invoice".
     */
    private void addProgressViewsToDialog(LinearLayout parent) {
        checkTxt = new TextView[2];
        progressBar = new ProgressBar[2];
        for (int j = 0; j < 2; j++) {
            LayoutInflater li = (LayoutInflater) (getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE));
            // Inflated with a null parent, so the row root's layout attributes are dropped, and
            // addView gives it the LinearLayout default parameters.
            View v = li.inflate(R.layout.multi_dia_item_layout, null);
            TextView txt = (TextView) v.findViewById(R.id.dia_title_txt);
            checkTxt[j] = (TextView) v.findViewById(R.id.dia_check_txt);
            progressBar[j] = (ProgressBar) v.findViewById(R.id.dia_progressBar);
            if (j == 0) {
                txt.setText("Subscribing customer");
            } else if (j == 1) {
                txt.setText("Generating invoice");
            }
            parent.addView(v);
        }
    }

    private void hideMultiApiDialog() {
        if (multiApiMaterialDialog != null) {
            multiApiMaterialDialog.dismiss();
        }
    }

    /**
     * Swaps a step's spinner for its check mark. index must be 0 or 1, and showMultiApiDialog must
     * already have created the arrays.
     */
    private void hideSingleProgress(int index) {
        if (checkTxt[index] != null && progressBar[index] != null) {
            checkTxt[index].setVisibility(View.VISIBLE);
            progressBar[index].setVisibility(View.GONE);
        }
    }
}
