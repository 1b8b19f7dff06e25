/*
 * Runs a guest check-in form for one event, whose id comes from the fragment arguments. When the
 * view is created it fetches the aggregator list into the source spinner and shows the merchant's
 * name, locality and logo from stored user data. The add button checks the input and then sends
 * the phone, name, guest count, source, payment mode and stored credentials in a check-in request.
 * A successful response opens a dialog whose OK button clears the form for the next guest. The
 * radio group keeps paymentMode in step with the selected payment button.
 */
package com.dalbero.fragment.events;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.events.EventCheckinAggregatorModel;
import com.dalbero.model.events.EventCheckinModel;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventCheckinFragment extends Fragment {
    private static final String LOG_TAG = EventCheckinFragment.class.getSimpleName();

    private Activity activity;
    private View rootView;
    private UenPreferences preferences;
    /**
     * Stays empty when there are no arguments; Bundle.getString gives null when the key is absent,
     * and the click check handles both through TextUtils.isEmpty.
     */
    private String passedEventId = "";
    private TextView back_txt, merchantNameTxt, merchantLocationTxt;
    private CircleImageView pic;
    private EditText phone_edt_gst, name_edt_gst;
    private Spinner no_guests_spinner, source_spinner;
    private Button add_guest_btn;
    private RadioButton cash_rd;
    private RadioGroup payment_rg;
    /**
     * Starts as "cash" to match the default button and is only changed by the radio group
     * listener.
     */
    private String paymentMode = "cash";

    /**
     * init the bundles
     */
    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            passedEventId = bundle.getString("event_id");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        preferences = new UenPreferences(getActivity());

        // Reading the arguments here means passedEventId is set before the view and its button
        // exist.
        checkBundle();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_checkin_layout, container, false);
        initViews();
        // The aggregator request starts each time the view is created, so the source spinner fills
        // asynchronously after the form is shown.
        eventAggregatorApi();
        return rootView;
    }

    private void initViews() {
        cash_rd = rootView.findViewById(R.id.cash_rd);
        payment_rg = rootView.findViewById(R.id.payment_rg);
        back_txt = rootView.findViewById(R.id.back_txt);
        merchantLocationTxt = rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = rootView.findViewById(R.id.add_cust_mer_nm);
        pic = rootView.findViewById(R.id.add_cust_mer_pic);
        phone_edt_gst = rootView.findViewById(R.id.phone_edt_gst);
        name_edt_gst = rootView.findViewById(R.id.name_edt_gst);
        no_guests_spinner = rootView.findViewById(R.id.no_guests_spinner);
        source_spinner = rootView.findViewById(R.id.source_spinner);
        add_guest_btn = rootView.findViewById(R.id.add_guest_btn);

        payment_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the previous mode unchanged.
                if (checkedId == R.id.cash_rd) {
                    paymentMode = "cash";
                } else if (checkedId == R.id.credit_rd) {
                    paymentMode = "card";
                }
            }
        });

        add_guest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: phone, then aggregators, then event id, and only the first
                // failure is reported. The guest name may be left empty.
                if (phone_edt_gst.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (source_spinner.getCount() == 0) {
                    Toast.makeText(activity, "No aggregators found!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(passedEventId)) {
                    Toast.makeText(activity, "Oops.. Try Again!", Toast.LENGTH_SHORT).show();
                } else {
                    eventCheckinApi();
                }
            }
        });

        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        merchantNameTxt.setText(preferences.getUserData().getName());
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());

        String path = preferences.getUserData().getLogo();
        // The logo is only requested when a file name is stored; otherwise the image view keeps
        // what the layout gives it.
        if (path != null && !path.isEmpty()) {
            Picasso.get().load("http://cdn.example/images/logos/" + path).into(pic);
        }
    }

    /**
     * eventCheckin
     */
    private void eventCheckinApi() {
        BLog.e(LOG_TAG, "eventCheckinApi");

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading"
                , "Please wait while we are processing...", false);
        progressDialog.show();
        // The spinner values are sent as their displayed text; if the aggregator list never
        // loaded, validation stops the click before this point.
        UenApiClient.create().eventsCheckinApi("checkin",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                passedEventId,
                phone_edt_gst.getText().toString(),
                name_edt_gst.getText().toString(),
                no_guests_spinner.getSelectedItem().toString(),
                source_spinner.getSelectedItem().toString(),
                paymentMode).enqueue(new Callback<EventCheckinModel>() {
            @Override
            public void onResponse(Call<EventCheckinModel> call, Response<EventCheckinModel> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                // A check-in counts only when the HTTP status is successful and the body's success
                // field is non-empty; every other outcome shows the same failure toast.
                if (response != null && response.isSuccessful() && !TextUtils.isEmpty(response.body().getSuccess())) {
                    showCheckinSuccessDialog(true);
                } else {
                    Toast.makeText(activity, "Check-in failed. Please try again!", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<EventCheckinModel> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                Toast.makeText(activity, "Check-in failed. Please try again!", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * eventAggregatorApi for spinner
     */
    private void eventAggregatorApi() {
        BLog.e(LOG_TAG, "eventAggregatorApi");

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading"
                , "Please wait while we fetch aggregators...", false);
        progressDialog.show();
        UenApiClient.create().eventsAggregatorApi(
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId()).enqueue(new Callback<EventCheckinAggregatorModel>() {
            @Override
            public void onResponse(Call<EventCheckinAggregatorModel> call, Response<EventCheckinAggregatorModel> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                // A response that arrives after the fragment has left its activity is dropped
                // before getActivity is used to build the adapter.
                if (getActivity() == null) {
                    return;
                }
                // The spinner is only filled when the success list has items; an empty or failed
                // result leaves it empty, which keeps the add button's aggregator check failing.
                if (response != null && response.isSuccessful() && response.body().getSuccess() != null && response.body().getSuccess().size() > 0) {
                    // The raw ArrayAdapter shows each item's toString in spinner_text_guest rows.
                    ArrayAdapter dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_guest, response.body().getSuccess());
                    // Drop down layout style - list view with radio button
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // attaching data adapter to spinner
                    source_spinner.setAdapter(dataAdapter);
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<EventCheckinAggregatorModel> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * show dialog
     */
    private void showCheckinSuccessDialog(final boolean isSuccess) {
        // The dialog cannot be cancelled by back or outside taps, so the OK button is the usual
        // way to close it and reset the form.
        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The only caller passes true, so OK always clears the form here.
                        if (isSuccess) {
                            resetView();
                        }
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).cancelable(false).show();
        // The message is written into the custom layout after show, once getCustomView returns the
        // inflated check_layout.
        TextView textView = materialDialog.getCustomView().findViewById(R.id.dia_msg);
        textView.setText("Check-in Successful");
    }

    /**
     * reset
     */
    private void resetView() {
        // Clearing the fields and returning both spinners to their first entries readies the form
        // for the next guest.
        phone_edt_gst.setText("");
        name_edt_gst.setText("");
        no_guests_spinner.setSelection(0);
        source_spinner.setSelection(0);
        // Checking cash_rd fires the group listener when card was selected, which sets paymentMode
        // back to "cash".
        cash_rd.setChecked(true);
    }
}
