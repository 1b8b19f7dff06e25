/*
 * Collects a rider's full name, father's name, address and driving license number, plus consent to
 * terms, and submits them to a server. A watcher on each text field and a listener on the consent
 * checkbox re-run the same check: all four fields must be non-empty and consent must be ticked.
 * The result recolors the submit button but never disables it. On submit the four fields are
 * checked again. A Retrofit request is then queued with the stored user credentials and the typed
 * values. Its callback either forces a logout, shows a success dialog that closes the host
 * activity, or shows a toast.
 */
package com.dalbero.fragment.kyc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.BaseResponseModel;
import com.dalbero.model.kyc.KycDetailsModel;
import com.dalbero.views.TNCBottomSheet;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RiderSelfDeclarationFormFragment extends Fragment {

    /**
     * Tag passed to every BLog call so these log lines can be filtered.
     */
    private final static String LOG_TAG = RiderSelfDeclarationFormFragment.class.getSimpleName();
    private View rootView;
    /**
     * Captured in onCreate and reused for toasts, dialogs and preferences. It is also cast to
     * BaseActivity when the terms sheet opens, so the host must be a BaseActivity.
     */
    private Activity activity;
    /**
     * Supplies the user data used to prefill the contact field and build the request, stores the
     * last sync time, and is wiped on a forced logout.
     */
    private UenPreferences preferences;
    private TextView tnc_txt, consent_txt, submit_txt;
    private EditText contact_edt, full_name_edt, father_name_edt, address_edt, license_edt;


    private File frontImageFile = null, backImageFile = null;
    private boolean frontImageSelected = false, backImageSelected = false;

    private KycDetailsModel passedKycDetailModel = null;

    private CheckBox consent_chk;
    private LinearLayout consent_ll;

    /**
     * The framework re-creates fragments through this no-argument constructor after configuration
     * changes, so any input has to travel in the arguments bundle.
     */
    public RiderSelfDeclarationFormFragment() {
        // Required empty public constructor
    }

    /**
     * Runs before onCreateView, so activity and preferences are already set when initViews reads
     * user data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        preferences = new UenPreferences(activity);

        checkBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.self_declaration_form_fragment_layout, container, false);
        // Needs rootView to be assigned first, since every findViewById goes through it.
        initViews();

        return rootView;
    }

    private void checkBundle() {
        getArguments();
    }

    private void initViews() {
        tnc_txt = rootView.findViewById(R.id.tnc_txt);
        consent_txt = rootView.findViewById(R.id.consent_txt);
        contact_edt = rootView.findViewById(R.id.contact_edt);
        full_name_edt = rootView.findViewById(R.id.full_name_edt);
        father_name_edt = rootView.findViewById(R.id.father_name_edt);
        address_edt = rootView.findViewById(R.id.address_edt);
        license_edt = rootView.findViewById(R.id.license_edt);
        consent_chk = rootView.findViewById(R.id.consent_chk);
        consent_ll = rootView.findViewById(R.id.consent_ll);
        submit_txt = rootView.findViewById(R.id.submit_txt);

        // Bold and underlined markup makes the label look like a link; the single-argument
        // fromHtml form is used.
        tnc_txt.setText(Html.fromHtml("<b><u>View Terms and Conditions</u></b>"));

        // Prefilled before any watcher is attached below, so this setText does not trigger a
        // recolor and the button keeps its layout default until the first edit.
        contact_edt.setText(preferences.getUserData().getUserName());

        // Agreeing in the bottom sheet ticks the checkbox. That fires the listener on consent_chk,
        // so the button color updates without any further code here.
        tnc_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TNCBottomSheet tncBottomSheet = new TNCBottomSheet(new TNCBottomSheet.AgreeListener() {
                    @Override
                    public void onAgreePress() {
                        consent_chk.setChecked(true);
                    }
                });
                // The sheet is hosted by the activity's fragment manager under the tag
                // "tnc_sheet".
                tncBottomSheet.show(((BaseActivity) activity).getSupportFragmentManager(), "tnc_sheet");
            }
        });

        // The contact number is not part of validateInputFields, so editing it only re-runs the
        // same four-field-plus-consent check.
        contact_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with all four fields filled and the box ticked, the button turns to the
                // success drawable. Clearing the license field makes validateInputFields false and
                // turns it grey again.
                if (validateInputFields() && consent_chk.isChecked()) {
                    checkForCtaView(true);
                } else {
                    checkForCtaView(false);
                }
            }
        });
        full_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (validateInputFields() && consent_chk.isChecked()) {
                    checkForCtaView(true);
                } else {
                    checkForCtaView(false);
                }
            }
        });
        father_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (validateInputFields() && consent_chk.isChecked()) {
                    checkForCtaView(true);
                } else {
                    checkForCtaView(false);
                }
            }
        });
        address_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (validateInputFields() && consent_chk.isChecked()) {
                    checkForCtaView(true);
                } else {
                    checkForCtaView(false);
                }
            }
        });
        license_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (validateInputFields() && consent_chk.isChecked()) {
                    checkForCtaView(true);
                } else {
                    checkForCtaView(false);
                }
            }
        });
        // Uses the new isChecked value from the event rather than reading the checkbox again.
        consent_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (validateInputFields() && isChecked) {
                    checkForCtaView(true);
                } else {
                    checkForCtaView(false);
                }
            }
        });
        // Lets a tap anywhere on the consent row flip the box. Because the state actually changes,
        // the listener above recolors the button.
        consent_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consent_chk.setChecked(!consent_chk.isChecked());
            }
        });
        // Checks fields in on-screen order and toasts only the first empty one. Consent is not
        // part of this check, so filled fields are enough to send the request even while the
        // button is grey.
        submit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(full_name_edt.getText().toString())) {
                    AppUtil.showToast(activity, "Please enter your full name");
                    return;
                }
                if (TextUtils.isEmpty(father_name_edt.getText().toString())) {
                    AppUtil.showToast(activity, "Please enter your father's name");
                    return;
                }
                if (TextUtils.isEmpty(address_edt.getText().toString())) {
                    AppUtil.showToast(activity, "Please enter your address");
                    return;
                }
                if (TextUtils.isEmpty(license_edt.getText().toString())) {
                    AppUtil.showToast(activity, "Please enter your driving license number");
                    return;
                }

                getUpdateRiderSelfDeclarationApi();
            }
        });
    }

    /**
     * Returns true only when all four fields have text. TextUtils.isEmpty checks length alone, so
     * whitespace-only input counts as filled. The contact field is not checked.
     */
    private boolean validateInputFields() {
        if (TextUtils.isEmpty(father_name_edt.getText().toString())
                || TextUtils.isEmpty(full_name_edt.getText().toString())
                ||TextUtils.isEmpty(address_edt.getText().toString())
                || TextUtils.isEmpty(license_edt.getText().toString())
        ) {
            return false;
        }
        return true;
    }

    /**
     * Only swaps the background drawable. The click listener on submit_txt stays active in both
     * states.
     */
    private void checkForCtaView(boolean checkCondition) {
        if (checkCondition) {
            AppUtil.setCustomBackgroundDrawable(activity, submit_txt, R.drawable.rounded_success_drawable);
        } else {
            AppUtil.setCustomBackgroundDrawable(activity, submit_txt, R.drawable.rounded_grey_reectangle);
        }
    }

    public void getUpdateRiderSelfDeclarationApi() {
        BLog.e(LOG_TAG, "getUpdateRiderSelfDeclarationApi API - ");
        // Leaves before any dialog is shown when check_internet reports no connection, so nothing
        // needs dismissing on this path.
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        // Shown for the whole request. Every path through both callbacks dismisses it.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we submit details..", false);
        progressDialog.show();

        // Arguments go in this order: user id, password, business id, the literal "1", license,
        // full name, father's name and address. The field texts are read at the moment of the
        // call.
        UenApiClient.create().getUpdateRiderSelfDeclarationApi("https://rider-api.example/uen_rider/update_rider_declaration",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                "1",
                license_edt.getText().toString(),
                full_name_edt.getText().toString(),
                father_name_edt.getText().toString(),
                address_edt.getText().toString()
        ).enqueue(new Callback<BaseResponseModel>() {
            @Override
            public void onResponse(Call<BaseResponseModel> call, Response<BaseResponseModel> response) {

                BLog.e(LOG_TAG, "body - " + response.body());

                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Recorded on every HTTP response, including error codes, and again in onFailure.
                // It marks the last attempt, not the last success.
                preferences.setLastSync(DateUtil.getCurrentReadableDate());
                // Retrofit gives a null body for unsuccessful HTTP codes. In that case the dialog
                // is just dismissed below with no message to the user.
                if (response.body() != null) {
                    BaseResponseModel baseResponseModel = response.body();

                    try {

                        // Checked before status, so a forced logout wins even on a successful
                        // status. The early return skips the final dismiss, which has already run
                        // here.
                        if (!TextUtils.isEmpty(baseResponseModel.getForceLogout())) {
                            if (baseResponseModel.getForceLogout().equals("1")) {
                                progressDialog.dismiss();
                                preferences.clearPreferences();
                                AppUtil.goToLogin(activity, true);
                                return;
                            }
                        }

                        // A status of 1 means success. The server message is preferred, with a
                        // fixed fallback text when it is empty.
                        if (baseResponseModel.getStatus() == 1) {

                            if(!TextUtils.isEmpty(baseResponseModel.getMsg())) {
                                showSuccessDialog(baseResponseModel.getMsg());
                            } else {
                                showSuccessDialog("Form Submitted Successfully");
                            }
                        } else {
                            // Any other status shows the server's message as a toast.
                            AppUtil.showToast(activity, baseResponseModel.getMsg());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                progressDialog.dismiss();

            }

            // Called for network errors or when the body cannot be converted. The user sees a
            // generic retry toast.
            @Override
            public void onFailure(Call<BaseResponseModel> call, Throwable t) {
                t.printStackTrace();
                preferences.setLastSync(DateUtil.getCurrentReadableDate());
                progressDialog.dismiss();

                BLog.e(LOG_TAG, "failure - " + call.request().url());

                AppUtil.showToast(activity, "Something went wrong. Try Again");
            }
        });
    }

    /**
     * Built as not cancelable, so back presses and outside taps are ignored. OK dismisses the
     * dialog and finishes the host activity, ending the form flow.
     */
    private void showSuccessDialog(String successMessage) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
        // The message is set after show(). It relies on check_layout containing a TextView with id
        // dia_msg, because getCustomView returns that inflated layout.
        TextView message = (TextView) dialog.getCustomView().findViewById(R.id.dia_msg);
        message.setText(successMessage);
    }
}
