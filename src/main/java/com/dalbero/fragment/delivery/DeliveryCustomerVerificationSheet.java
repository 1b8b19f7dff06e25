/*
 * Bottom sheet that confirms a customer's phone number in two steps: the rider enters a number,
 * the server sends an OTP to it, and the rider then enters the 4-digit code to verify it. One
 * submit button serves both steps and picks the request by whether the phone panel or the OTP
 * panel is visible. The visible progress bar also acts as a guard against repeated submissions.
 * Both requests send the stored user credentials together with the taskId read from the fragment
 * arguments in onCreate. A successful verification is reported through the optional OTPListener,
 * which the success animation's end also notifies before the sheet closes.
 */
package com.dalbero.fragment.delivery;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.airbnb.lottie.LottieAnimationView;
import com.goodiebag.pinview.Pinview;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.GpsTracker;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryCustomerVerificationSheet extends BottomSheetDialogFragment {

    private Pinview pinview;
    private Activity activity;
    private ImageView close_ic;
    private ProgressBar progressBar;
    private View rootView;
    private DeliveryCustomerVerificationSheet customerVerificationSheet;

    private static final String LOG_TAG = DeliveryCustomerVerificationSheet.class.getSimpleName();
    private Button submit;
    private OtpView otp_view;
    private LinearLayout outer_ll,customer_phn_ll;
    private RelativeLayout otp_ll;
    private LottieAnimationView success_view;
    private TextView phn_txt,error_txt;
    private EditText phn_edt;
    private GpsTracker mGPS;
    private UenPreferences preferences;

    /**
     * Filled by checkBundle; a key missing from a non-null bundle sets its field to null. Of the
     * three, only taskId is sent to the server here.
     */
    private String orderId = "",taskId = "",uenFlag = "";

    public static DeliveryOtpVerifySheetFragment getInstance() {
        DeliveryOtpVerifySheetFragment fragment = new DeliveryOtpVerifySheetFragment();

        return fragment;
    }

    /**
     * Set only by the one-argument constructor. A sheet built with the no-argument constructor, as
     * the framework does when it re-creates fragments, has none, and its callbacks are skipped.
     */
    private OTPListener otpListener;

    public DeliveryCustomerVerificationSheet() {
    }

    public DeliveryCustomerVerificationSheet(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        customerVerificationSheet = this;
        preferences = new UenPreferences(getActivity());
        mGPS = new GpsTracker(activity);
        // Arguments are read before the view exists, so taskId is ready for either request.
        checkBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delivery_customer_verification_sheet, container, false);
        initViews();
        return rootView;
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("order_id");
            taskId = bundle.getString("taskId");
            uenFlag = bundle.getString("uenFlag");
        }
    }

    private void initViews() {
        customer_phn_ll = rootView.findViewById(R.id.customer_phn_ll);
        otp_ll = rootView.findViewById(R.id.otp_ll);
        phn_edt = rootView.findViewById(R.id.phn_edt);
        phn_txt = rootView.findViewById(R.id.phn_txt);
        close_ic = rootView.findViewById(R.id.close_ic);
        otp_view = rootView.findViewById(R.id.otp_view);
        error_txt = rootView.findViewById(R.id.error_txt);
        outer_ll = rootView.findViewById(R.id.outer_ll);
        success_view = rootView.findViewById(R.id.success_view);
        pinview = rootView.findViewById(R.id.pinview);
        progressBar = rootView.findViewById(R.id.progressBar);

        submit = rootView.findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar is visible while a request is running, so further taps are
                // ignored until the response or failure hides it again.
                if (progressBar!=null && progressBar.getVisibility() == View.VISIBLE){
                    return;
                }
                // The phone panel starts as the active step. After a successful send, the response
                // hides it and shows the OTP panel, so the same button then verifies the code.
                if(customer_phn_ll.getVisibility() == View.VISIBLE){
                    if (TextUtils.isEmpty(phn_edt.getText().toString())) {
                        Toast.makeText(activity, "Please enter valid Phone number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getCustomerVerificationApi(phn_edt.getText().toString());
                } else if (otp_ll.getVisibility() == View.VISIBLE){
                    if (otp_view == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(otp_view.getText().toString())) {
                        Toast.makeText(activity, "Please enter OTP", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Exactly four characters are accepted; for example "123" or "12345" gets the
                    // same prompt as an empty entry.
                    if (otp_view.getText().toString().length()!=4) {
                        Toast.makeText(activity, "Please enter OTP", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getVerifyCustomerNoApi(otp_view.getText().toString());
                }
            }
        });

        close_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss closes the sheet even after the host's state has been
                // saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        otp_view.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                BLog.e("onOtpCompleted=>", "OTP entered");
            }
        });

        success_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When the success animation finishes, the listener is told and the sheet closes,
                // so closing waits for the animation to play out.
                if (otpListener != null) {
                    otpListener.optVerified();
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    private void getCustomerVerificationApi(String phn) {
        // When offline nothing is sent, and the progress bar is only shown after this check, so
        // the submit guard is not left on by it.
        if (!AppUtil.check_internet(activity,true,false)) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        UenApiClient.create().getCustomerVerificationApi("https://riderapp-api.example/uen_rider/customer_new_no",preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),preferences.getUserData().getBusinessId(),
                taskId,phn).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Hidden first so the submit guard is released whatever the outcome, including a
                // null body.
                progressBar.setVisibility(View.GONE);

                if (response.body() != null) {
                    if (response.body().getStatus() == 1) {
                        customer_phn_ll.setVisibility(View.GONE);
                        otp_ll.setVisibility(View.VISIBLE);
                        // The number is shown behind a fixed +91 prefix, e.g. 9876543210 is shown
                        // as "OTP Sent to +91-9876543210".
                        phn_txt.setText("OTP Sent to +91"+"-"+phn);
                    }else {
                        // On any status other than 1, the phone panel stays up so the rider can
                        // try another number; no message is shown.
                        customer_phn_ll.setVisibility(View.VISIBLE);
                        otp_ll.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, "Unable to send OTP, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getVerifyCustomerNoApi(String otp) {
        if (!AppUtil.check_internet(activity,true,false)) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        UenApiClient.create().getVerifyCustomerNoApi("https://riderapp-api.example/uen_rider/verify_customer_no",preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),preferences.getUserData().getBusinessId(),
                taskId, otp).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                progressBar.setVisibility(View.GONE);

                if (response.body() != null) {
                    // On success only the listener is told and the sheet stays open here. A failed
                    // status shows the server's msg after an asterisk, e.g. msg "expired" becomes
                    // "* expired".
                    if (response.body().getStatus() == 1) {
                        if (otpListener != null) {
                            otpListener.optVerified();
                        }
                    } else {
                        error_txt.setVisibility(View.VISIBLE);
                        error_txt.setText("* " + response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // The sheet stays on the OTP step, so the rider can submit the same code again.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, "Unable to verify OTP, please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleProgress(boolean showProgress) {
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            pinview.setVisibility(View.GONE);
            otp_view.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            otp_view.setVisibility(View.VISIBLE);
            pinview.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the sheet through a plain transaction. An IllegalStateException, such as from
     * committing after the host's state is saved, is logged and the sheet is not shown.
     */
    public void show(FragmentManager fragmentManager, String fragmentTag) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, fragmentTag);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            BLog.e("DeliveryOtpVerify", "Exception", e);
        }
    }

    /**
     * Receives optVerified from the verify response on status 1 and again when the success
     * animation ends.
     */
    public interface OTPListener {
        public void optVerified();
    }
}
