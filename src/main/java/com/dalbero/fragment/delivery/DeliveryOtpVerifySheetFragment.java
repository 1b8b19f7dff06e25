/*
 * Shows a bottom sheet where a rider types a four-digit delivery code, then sends it with the
 * rider's saved credentials and current GPS position to mark a task as delivered. Arguments read
 * in onCreate choose the path. With the "pof" flag set, the stored image is compressed and
 * uploaded as multipart data along with the code. Otherwise a form call is made. Either path
 * reacts to the response status: 1 hides the form and plays the success animation, whose end
 * notifies the listener and dismisses the sheet, while 0 shows the server's message.
 */
package com.dalbero.fragment.delivery;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.airbnb.lottie.LottieAnimationView;
import com.goodiebag.pinview.Pinview;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.GpsTracker;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ridermodule.OtpVerification;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeliveryOtpVerifySheetFragment extends BottomSheetDialogFragment {
    private static final String LOG_TAG = DeliveryOtpVerifySheetFragment.class.getSimpleName();
    private View rootView;
    private Activity activity;
    private UenPreferences preferences;
    private Pinview pinview;
    private OtpView otp_view;
    private TextView error_txt;
    private ProgressBar progressBar;
    private LottieAnimationView success_view;
    private LinearLayout outer_ll;
    private TextView cancel_txt;
    private Button submit;
    private GpsTracker mGPS;
    private OTPListener otpListener;
    /**
     * These start as empty strings, but checkBundle overwrites them with whatever the arguments
     * hold, which is null when a key is absent.
     */
    private String orderId = "";
    private String taskId = "";
    private String uenFlag = "";
    /**
     * Stays false unless the arguments contain "pof"; the submit handler uses it to pick the
     * upload path over the plain form call.
     */
    private boolean enablePOF = false;
    /**
     * Read from the "image" argument; the upload path compresses this file and uses its name as
     * the multipart file name, so that path needs it set.
     */
    private File imageFile;
    /**
     * Defaults to 0 when the "bitmapLength" argument is absent; it is logged and passed to the
     * upload method.
     */
    private int bitmapLength;
    /**
     * Set by openPhotoVerificationSheet; onActivityResult forwards OK results to it only while it
     * is non-null.
     */
    private DeliveryPhotoVerificationSheet deliveryPhotoVerificationSheet = null;
    private DeliveryOtpVerifySheetFragment deliveryOtpVerifySheetFragment;

    /**
     * Leaves otpListener null, so a successful delivery only dismisses the sheet without notifying
     * anyone; getInstance builds sheets this way.
     */
    public DeliveryOtpVerifySheetFragment() {
    }

    /**
     * Only this constructor sets the listener that is told once the success animation ends.
     */
    public DeliveryOtpVerifySheetFragment(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    public static DeliveryOtpVerifySheetFragment getInstance() {
        return new DeliveryOtpVerifySheetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is captured before preferences and the GPS tracker are built from it, and
        // the arguments are read here so all fields are ready before onCreateView wires the submit
        // button.
        super.onCreate(savedInstanceState);
        activity = getActivity();
        deliveryOtpVerifySheetFragment = this;
        preferences = new UenPreferences(getActivity());
        mGPS = new GpsTracker(activity);
        checkBundle();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews looks everything up through rootView, so it must run after this inflation.
        rootView = inflater.inflate(R.layout.delivery_otp_sheet_fragment, container, false);
        initViews();
        return rootView;
    }

    /**
     * Each optional key keeps its field default when absent. For example, a bundle without "pof"
     * leaves enablePOF false and sends the code through the plain form call.
     */
    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = getArguments().getString("order_id");
            taskId = getArguments().getString("taskId");
            uenFlag = getArguments().getString("uenFlag");
            if (bundle.containsKey("pof")) {
                enablePOF = getArguments().getBoolean("pof");
            }
            if (bundle.containsKey("image")) {
                imageFile = (File) bundle.getSerializable("image");
            }
            if (bundle.containsKey("bitmapLength")) {
                bitmapLength = getArguments().getInt("bitmapLength");
            }
        }
    }

    private void initViews() {
        otp_view = rootView.findViewById(R.id.otp_view);
        error_txt = rootView.findViewById(R.id.error_txt);
        outer_ll = rootView.findViewById(R.id.outer_ll);
        success_view = rootView.findViewById(R.id.success_view);
        pinview = rootView.findViewById(R.id.pinview);
        progressBar = rootView.findViewById(R.id.progressBar);
        cancel_txt = rootView.findViewById(R.id.cancel_txt);
        submit = rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otp_view == null) {
                    return;
                }
                // An empty field and a field whose length is not exactly 4 get the same toast, so
                // "123" and "12345" are both rejected before any network call.
                if (TextUtils.isEmpty(otp_view.getText().toString())) {
                    Toast.makeText(activity, "Please enter Delivery Code", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (otp_view.getText().toString().length() != 4) {
                    Toast.makeText(activity, "Please enter Delivery Code", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The photo path uploads the image with the code. The plain path also sends a
                // separate location update with status "2" once the code has been accepted.
                if (enablePOF) {
                    BLog.e(LOG_TAG, "bitmapLength - " + bitmapLength);
                    BLog.e(LOG_TAG, "otp_view - length " + otp_view.getText().toString().length());
                    BLog.e(LOG_TAG, "taskId - " + taskId);
                    BLog.e(LOG_TAG, "uenFlag - " + uenFlag);
                    getMarkAsDeliveredPofApi(bitmapLength, otp_view.getText().toString(), taskId, uenFlag);
                } else {
                    markAsDeliveredApi(otp_view.getText().toString(), taskId, uenFlag);
                }
            }
        });
        // Dismissing while allowing state loss lets the sheet close even if the activity has
        // already saved its state.
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // The completion callback only logs the code's length; sending the code still needs the
        // submit button.
        otp_view.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                BLog.e("onOtpCompleted=>", "length " + (otp == null ? 0 : otp.length()));
            }
        });
        // Both delivery paths start this animation only on status 1, so its end is the single
        // point where success is reported and the sheet closes.
        success_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The listener is null when the no-argument constructor was used; the sheet is
                // dismissed either way.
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

    /**
     * Returns quietly when there is no connection, as decided by AppUtil.check_internet.
     */
    public void markAsDeliveredApi(final String otp, final String taskId, final String uenFlag) {
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }
        // A visible progress bar means a request is already in flight, so a second tap is ignored
        // until handleProgress(false) runs in a callback.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        BLog.e(LOG_TAG, "markAsDeliveredApi called");
        error_txt.setVisibility(View.GONE);
        handleProgress(true);
        // The user id is sent twice, once as the user and once as the rider, and the coordinates
        // are read from the tracker at the moment of the call.
        UenApiClient.create().
                getOrderDeliveredApi("https://riderapp-api.example/rider/Delivered",
                        preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),
                        preferences.getUserData().getUserId(),
                        mGPS.getLongitude(),
                        mGPS.getLatitude(),
                        taskId,
                        uenFlag,
                        otp
                ).enqueue(new Callback<OtpVerification>() {
            @Override
            public void onResponse(@NonNull Call<OtpVerification> call, @NonNull Response<OtpVerification> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Retrofit gives a null body for unsuccessful HTTP responses, in which case
                // nothing is shown apart from the progress being cleared.
                if (response.body() != null) {
                    try {
                        if (response.body().getStatus() == 1) {
                            outer_ll.setVisibility(View.GONE);
                            success_view.setVisibility(View.VISIBLE);
                            success_view.playAnimation();
                            // Follows up with a location update that carries the same code and
                            // status "2".
                            updateRiderLocationApi(otp, "2");
                        } else if (response.body().getStatus() == 0) {
                            // On status 0 the entered code is cleared so the rider has to type it
                            // again below the server's message; any other status shows nothing.
                            otp_view.setText("");
                            error_txt.setVisibility(View.VISIBLE);
                            error_txt.setText("* " + response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every response, so the code field reappears and submit can be used
                // again.
                handleProgress(false);
            }

            @Override
            public void onFailure(@NonNull Call<OtpVerification> call, @NonNull Throwable t) {
                // Network or parsing failures only show a toast and reset the progress state,
                // leaving the typed code in place.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                handleProgress(false);
            }
        });
    }

    /**
     * Compresses the stored image with the arguments 800, 600, JPEG and 70. It shows a progress
     * dialog whose title includes the compressed size, then sends each form field as its own
     * text/plain part next to the image part.
     */
    private void getMarkAsDeliveredPofApi(long bitmapLength, String otp, String taskId, String uenFlag) {
        BLog.e(LOG_TAG, "getMarkAsDeliveredPofApi API");
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        final File file = AppUtil.compressImage(imageFile, 800, 600, Bitmap.CompressFormat.JPEG, 70);
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Uploading " + AppUtil.getFileSize(file.length()),
                "Please wait while we mark the order as delivered..", false);
        progressDialog.show();
        RequestBody userIdRBody = RequestBody.create(preferences.getUserData().getUserId(), MediaType.parse("text/plain"));
        RequestBody passwordRBody = RequestBody.create(preferences.getUserData().getPassword(), MediaType.parse("text/plain"));
        RequestBody businessIdRBody = RequestBody.create(preferences.getUserData().getBusinessId(), MediaType.parse("text/plain"));
        RequestBody riderIdRBody = RequestBody.create(preferences.getUserData().getUserId(), MediaType.parse("text/plain"));
        RequestBody longitudeRBody = RequestBody.create(String.valueOf(mGPS.getLongitude()), MediaType.parse("text/plain"));
        RequestBody latitudeRBody = RequestBody.create(String.valueOf(mGPS.getLatitude()), MediaType.parse("text/plain"));
        RequestBody taskIdRBody = RequestBody.create(taskId, MediaType.parse("text/plain"));
        // A null or empty flag becomes an empty text part rather than being passed to
        // RequestBody.create as null.
        RequestBody uenPlusFlagRBody = RequestBody.create(!TextUtils.isEmpty(uenFlag) ? uenFlag : "", MediaType.parse("text/plain"));
        RequestBody otpRBody = RequestBody.create(otp, MediaType.parse("text/plain"));
        RequestBody fileRBody = RequestBody.create(file, MediaType.parse("image/jpg"));
        // The part is named "image" and carries the original file's name, but its content is the
        // compressed file.
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", imageFile.getName(), fileRBody);

        UenApiClient.create().
                getOrderDeliveredPOFApi("https://riderapp-api.example/rider/Delivered",
                        part,
                        userIdRBody,
                        passwordRBody,
                        businessIdRBody,
                        riderIdRBody,
                        longitudeRBody,
                        latitudeRBody,
                        taskIdRBody,
                        uenPlusFlagRBody,
                        otpRBody
                ).enqueue(new Callback<OtpVerification>() {
            @Override
            public void onResponse(@NonNull Call<OtpVerification> call, @NonNull Response<OtpVerification> response) {
                BLog.e(LOG_TAG, "url - " + call.request().url());
                BLog.e(LOG_TAG, "body - " + response.body());
                // Handles the status like the plain path, except that on 0 the code field is not
                // cleared and on 1 no location update follows.
                if (response.body() != null) {
                    try {
                        if (response.body().getStatus() == 1) {
                            outer_ll.setVisibility(View.GONE);
                            success_view.setVisibility(View.VISIBLE);
                            success_view.playAnimation();
                        } else if (response.body().getStatus() == 0) {
                            error_txt.setVisibility(View.VISIBLE);
                            error_txt.setText("* " + response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is closed here and in onFailure, so it closes whether or not a
                // response arrives.
                handleProgress(false);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<OtpVerification> call, @NonNull Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the rider's position with the given status, the order id and the code. The response
     * changes nothing on screen; only a failure shows a toast.
     */
    public void updateRiderLocationApi(String otp, final String status) {
        BLog.e(LOG_TAG, "OtpVerify API - " + orderId);
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }
        // Without an order id no location update is sent. That path runs after the delivery
        // call succeeds, so skipping it does not affect the delivery result.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // Hides any earlier error, because this call only runs after the delivery call has
        // reported success.
        error_txt.setVisibility(View.GONE);
        UenApiClient.create().
                otpverify("https://riderapp-api.example/rider/updateRiderLocation",
                        preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),
                        preferences.getUserData().getUserId(),
                        mGPS.getLongitude(),
                        mGPS.getLatitude(),
                        status,
                        orderId,
                        otp
                ).enqueue(new Callback<OtpVerification>() {
            @Override
            public void onResponse(@NonNull Call<OtpVerification> call, @NonNull Response<OtpVerification> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    try {
                        if (response.body().getStatus() != 1) {
                            response.body().getStatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<OtpVerification> call, @NonNull Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * True shows the spinner and hides both inputs; false restores otp_view. pinview stays hidden
     * in both states, so otp_view is the only input the rider ever sees.
     */
    private void handleProgress(boolean showLoader) {
        if (showLoader) {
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
     * Implemented by the caller, it is called once the success animation has ended and just before
     * the sheet dismisses itself.
     */
    public interface OTPListener {
        void optVerified();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            BLog.e("DeliveryOtpVerify", "Exception", e);
        }
    }

    private void openPhotoVerificationSheet(String orderId, String taskId, String otp) {
        // The second sheet's success callback sets result code 679 on the hosting activity and
        // finishes it, closing the whole screen rather than just this sheet.
        deliveryPhotoVerificationSheet = new DeliveryPhotoVerificationSheet(new DeliveryPhotoVerificationSheet.OTPListener() {
            @Override
            public void optVerified() {
                BLog.e(LOG_TAG, "photo verified success");
                activity.setResult(679);
                activity.finish();
            }
        });
        // Passes the order id, task id and code to the photo sheet under the same keys this sheet
        // reads, plus "otp".
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        bundle.putString("taskId", taskId);
        bundle.putString("otp", otp);
        deliveryPhotoVerificationSheet.setArguments(bundle);
        // The cast means the hosting activity has to be a BaseActivity for the photo sheet to
        // open.
        deliveryPhotoVerificationSheet.show(((BaseActivity) activity).getSupportFragmentManager(), "photo_sheet");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (deliveryPhotoVerificationSheet != null) {
                deliveryPhotoVerificationSheet.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
