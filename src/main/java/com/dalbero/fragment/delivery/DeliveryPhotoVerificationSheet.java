/*
 * A delivery-confirmation bottom sheet in which the rider takes a camera photo, sees it previewed,
 * and on submit passes the order id, task id, flag and photo file on to
 * DeliveryOtpVerifySheetFragment before dismissing itself. The photo state lives in imageFile and
 * bitmapdata: the picker result sets imageFile, handlePhotoSelection fills the preview and
 * compresses bitmapdata, and the preview's cancel button clears imageFile. The sheet also has
 * request methods that post the delivery with or without the photo, or a rider location update,
 * each using credentials from UenPreferences and the position from GpsTracker. On a status of 1,
 * the two delivery requests play the success animation, whose end notifies the listener and closes
 * the sheet. Arguments are read in onCreate, before onCreateView inflates the views that every
 * later method touches.
 */
package com.dalbero.fragment.delivery;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.airbnb.lottie.LottieAnimationView;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.GpsTracker;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ridermodule.OtpVerification;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog fragment whose fields hold the view references from initViews, the arguments from
 * checkBundle and the photo the rider has taken.
 */
public class DeliveryPhotoVerificationSheet extends BottomSheetDialogFragment {

    private static final String LOG_TAG = "DeliveryPhotoVerificationSheet";
    private Activity activity;
    private View rootView;
    private LinearLayout front_ll;
    private RelativeLayout front_img_rl;
    private ImageView front_img;
    private ImageView front_cancel_img;
    /**
     * Starts as an empty string, but checkBundle can replace it with null, because
     * Bundle.getString returns null for a missing key.
     */
    private String orderId = "";
    private GpsTracker mGPS;
    /**
     * Only the one-argument constructor sets this, so a sheet built by the no-arg constructor or
     * by getInstance has no listener, and onAnimationEnd checks for null.
     */
    private OTPListener otpListener;
    /**
     * Self reference that the anonymous listeners below use to dismiss the sheet.
     */
    private DeliveryPhotoVerificationSheet deliveryPhotoVerificationSheet;
    private TextView error_txt;
    private LinearLayout outer_ll;
    private LottieAnimationView success_view;
    private ProgressBar progressBar;
    private Button submit;
    private String taskId = "";
    private String uenFlag = "";
    private UenPreferences preferences;
    private String otp = "";
    private TextView cancel_txt;
    /**
     * JPEG bytes of the last decoded photo; only their length is passed on, as "bitmapLength".
     */
    private byte[] bitmapdata = null;
    private DeliveryOtpVerifySheetFragment deliveryOtpVerifySheetFragment = null;
    /**
     * File of the captured photo; null means no photo is selected, which the submit check and
     * OtpAlert both test.
     */
    private File imageFile = null;

    public DeliveryPhotoVerificationSheet() {
    }

    public DeliveryPhotoVerificationSheet(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    public static DeliveryPhotoVerificationSheet getInstance() {
        return new DeliveryPhotoVerificationSheet();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        deliveryPhotoVerificationSheet = this;
        preferences = new UenPreferences(getActivity());
        mGPS = new GpsTracker(activity);
        // Runs in onCreate so the ids are in place before any click or request can use them.
        checkBundle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delivery_photo_verification_fragment, container, false);

        initViews();
        return rootView;
    }

    /**
     * Adds the sheet with commit() rather than calling the superclass. Committing after the
     * activity state is saved throws IllegalStateException; catching it means the sheet is just
     * not shown, and the caller gets no error.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            BLog.e("DeliveryOtpVerify", "Exception", e);
        }
    }

    private void checkBundle() {

        Bundle bundle = getArguments();

        if (bundle != null) {
            // All three keys are read unconditionally, so a key that is absent leaves the field
            // null, not empty.
            orderId = bundle.getString("order_id");
            taskId = bundle.getString("taskId");
            uenFlag = bundle.getString("uenFlag");

            // Only "otp" is guarded, so it keeps its empty default when the key is missing.
            if (bundle.containsKey("otp"))
                otp = bundle.getString("otp");
        }
    }

    private void initViews() {

        front_ll = rootView.findViewById(R.id.front_ll);
        front_img_rl = rootView.findViewById(R.id.front_img_rl);
        front_img = rootView.findViewById(R.id.front_img);
        front_cancel_img = rootView.findViewById(R.id.front_cancel_img);
        error_txt = rootView.findViewById(R.id.error_txt);
        outer_ll = rootView.findViewById(R.id.outer_ll);
        success_view = rootView.findViewById(R.id.success_view);
        progressBar = rootView.findViewById(R.id.progressBar);
        cancel_txt = rootView.findViewById(R.id.cancel_txt);
        submit = rootView.findViewById(R.id.submit);
        submit.setText("Next: Verify Delivery Code");

        // Returns to the capture prompt and greys out submit. It clears imageFile but leaves
        // bitmapdata as it is.
        front_cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                front_ll.setVisibility(View.VISIBLE);
                front_img_rl.setVisibility(View.GONE);
                submit.setBackgroundColor(activity.getResources().getColor(R.color.text_color_grey));
                imageFile = null;
            }
        });

        front_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera-only capture; the result is expected back through onActivityResult below.
                ImagePicker.with(activity)
                        .cameraOnly()
                        .start();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when there is no file and the preview is hidden. For
                // example, after the cancel button both hold, so submit is refused until a new
                // photo is taken.
                if (imageFile == null && front_img_rl.getVisibility() == View.GONE) {
                    Toast.makeText(activity, "Please Select Photo ", Toast.LENGTH_SHORT).show();
                } else {
                    // The photo is sent along with the delivery code in the OTP sheet
                    OtpAlert(orderId, taskId, uenFlag, true);
                }
            }
        });

        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // dismissAllowingStateLoss does not throw if the host's state has already been
                // saved.
                deliveryPhotoVerificationSheet.dismissAllowingStateLoss();
            }
        });

        // The success animation is started only by the two delivery requests when status is 1, so
        // reaching its end means the delivery was accepted.
        success_view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (otpListener != null) {
                    // The listener is notified before the dismiss, while the sheet is still
                    // attached.
                    otpListener.optVerified();
                }

                deliveryPhotoVerificationSheet.dismissAllowingStateLoss();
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
     * Posts the delivery code with no photo. The user id is sent twice, once as the user and once
     * as the rider. Status 1 swaps the form for the animation, status 0 shows the server message,
     * and any other status changes nothing but the progress bar.
     */
    public void markAsDeliveredApi(String otp, String taskId, String uenFlag) {

        // When check_internet returns false, the method returns before the progress bar or error
        // text are touched.
        if (AppUtil.check_internet(activity, true, false) == false) {
            return;
        }

        error_txt.setVisibility(View.GONE);
        handleProgress(true);

        UenApiClient.create().getOrderDeliveredApi("https://rider-api.example/uen_rider/Delivered",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(),
                mGPS.getLongitude(),
                mGPS.getLatitude(),
                taskId,
                uenFlag,
                otp).enqueue(new Callback<OtpVerification>() {
            @Override
            public void onResponse(@NotNull Call<OtpVerification> call, @NotNull Response<OtpVerification> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // A null body, as Retrofit gives for a non-2xx response, skips status handling,
                // but the progress bar is still hidden below.
                if (response.body() != null) {

                    // An exception from the model getters or the views is printed and not
                    // rethrown, so handleProgress(false) still runs.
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

                handleProgress(false);
            }

            @Override
            public void onFailure(@NotNull Call<OtpVerification> call, @NotNull Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                handleProgress(false);
            }
        });
    }

    /**
     * Multipart version of markAsDeliveredApi that also uploads the photo. imageFile must be
     * non-null here, since both the image body and its name are taken from it. The size argument
     * is used only for the dialog title.
     */
    private void getMarkAsDeliveredPofApi(long size, String otp, String taskId, String uenFlag) {

        BLog.e(LOG_TAG, "getMarkAsDeliveredPofApi API");
        if (AppUtil.check_internet(activity, true, false) == false) {
            return;
        }

        // A blocking ProgressDialog is used instead of progressBar; each callback dismisses it.
        ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Uploading " + AppUtil.getFileSize(size), "Please wait while we upload image..", false);
        progressDialog.show();

        // Each plain field goes out as its own text/plain part; the coordinates are turned into
        // strings first.
        RequestBody uenUserId = RequestBody.create(preferences.getUserData().getUserId(), MediaType.parse("text/plain"));
        RequestBody uenPassword = RequestBody.create(preferences.getUserData().getPassword(), MediaType.parse("text/plain"));
        RequestBody uenBusinessId = RequestBody.create(preferences.getUserData().getBusinessId(), MediaType.parse("text/plain"));
        RequestBody riderId = RequestBody.create(preferences.getUserData().getUserId(), MediaType.parse("text/plain"));
        RequestBody longitude = RequestBody.create(String.valueOf(mGPS.getLongitude()), MediaType.parse("text/plain"));
        RequestBody latitude = RequestBody.create(String.valueOf(mGPS.getLatitude()), MediaType.parse("text/plain"));
        RequestBody taskIdBody = RequestBody.create(taskId, MediaType.parse("text/plain"));
        RequestBody uenFlagObj = RequestBody.create(uenFlag, MediaType.parse("text/plain"));
        RequestBody otpStr = RequestBody.create(otp, MediaType.parse("text/plain"));

        RequestBody attachmentImage = RequestBody.create(imageFile, MediaType.parse("image/jpg"));
        // The photo is sent in the form field "image", under the file's own name.
        MultipartBody.Part upload_image = MultipartBody.Part.createFormData("image", imageFile.getName(), attachmentImage);

        UenApiClient.create().getOrderDeliveredPOFApi("https://rider-api.example/uen_rider/Delivered",
                upload_image,
                uenUserId,
                uenPassword,
                uenBusinessId,
                riderId,
                longitude,
                latitude,
                taskIdBody,
                uenFlagObj,
                otpStr).enqueue(new Callback<OtpVerification>() {
            @Override
            public void onResponse(@NotNull Call<OtpVerification> call, @NotNull Response<OtpVerification> response) {

                BLog.e(LOG_TAG, "url - " + call.request().url());
                BLog.e(LOG_TAG, "body - " + response.body());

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

                handleProgress(false);
                // Dismissed after the status is handled, so the success animation or error text is
                // already visible when the dialog closes.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NotNull Call<OtpVerification> call, @NotNull Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // Unlike the other failure handlers, this one has no progressBar to hide, only the
                // dialog.
                progressDialog.dismiss();
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the status and OTP for orderId to the location-update endpoint. It returns early when
     * offline or when orderId is null or empty. The response status is read, but both branches are
     * empty, so the only visible effect is the progress bar.
     */
    public void updateRiderLocationApi(String otp, String status) {

        BLog.e(LOG_TAG, "OtpVerify API - " + orderId);

        if (AppUtil.check_internet(activity, true, false) == false) {
            return;
        }

        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        error_txt.setVisibility(View.GONE);
        handleProgress(true);

        UenApiClient.create().otpverify("https://rider-api.example/uen_rider/updateRiderLocation",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId(),
                mGPS.getLongitude(),
                mGPS.getLatitude(),
                status,
                orderId,
                otp).enqueue(new Callback<OtpVerification>() {
            @Override
            public void onResponse(@NotNull Call<OtpVerification> call, @NotNull Response<OtpVerification> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                if (response.body() != null) {

                    try {

                        if (response.body().getStatus() == 1) {

                        } else if (response.body().getStatus() == 0) {

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                handleProgress(false);
            }

            @Override
            public void onFailure(@NotNull Call<OtpVerification> call, @NotNull Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                handleProgress(false);
            }
        });
    }

    /**
     * Toggles only the inline progress bar, which the plain requests use and the photo upload does
     * not.
     */
    private void handleProgress(boolean show) {

        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the photo, turns submit to the app colour, then decodes the image and recompresses it
     * as JPEG at quality 70. If decoding fails, the exception is printed and bitmapdata keeps its
     * previous value, while the preview still shows the new photo.
     */
    private void handlePhotoSelection(Uri uri) {

        front_img.setImageURI(uri);
        front_ll.setVisibility(View.GONE);
        front_img_rl.setVisibility(View.VISIBLE);
        submit.setBackgroundColor(activity.getResources().getColor(R.color.app_color));

        try {

            Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            bitmapdata = stream.toByteArray();
            BLog.e(LOG_TAG, "bitmapdata length - " + bitmapdata.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Other result codes, such as a cancelled capture, leave the current photo unchanged. On
        // RESULT_OK the intent and its URI are used without a null check.
        if (resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();
            BLog.e(LOG_TAG, "onActivityResult uri - " + fileUri.getPath());
            // The File is built from the URI's path, so it names a real file only when the URI has
            // the file scheme.
            imageFile = new File(fileUri.getPath());
            handlePhotoSelection(fileUri);
        }
    }

    /**
     * Callback fired once the success animation ends.
     */
    public interface OTPListener {
        void optVerified();
    }

    /**
     * Hands the flow to the OTP sheet. Its listener sets result code 678 on the host activity and
     * finishes it, so a confirmed code ends the whole activity, not just the sheet. The host must
     * be a BaseActivity, because of the cast used to get its fragment manager.
     */
    private void OtpAlert(String orderId, String taskId, String uenFlag, boolean pof) {
        deliveryOtpVerifySheetFragment = new DeliveryOtpVerifySheetFragment(new DeliveryOtpVerifySheetFragment.OTPListener() {
            @Override
            public void optVerified() {
                BLog.e(LOG_TAG, "optVerified success");
                activity.setResult(678);
                activity.finish();
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        bundle.putString("taskId", taskId);
        bundle.putString("uenFlag", uenFlag);
        bundle.putBoolean("pof", pof);
        // Optional keys are added only when set, so the OTP sheet must handle "bitmapLength" and
        // "image" being absent.
        if (bitmapdata != null) {
            bundle.putInt("bitmapLength", bitmapdata.length);
        }
        if (imageFile != null) {
            // File is Serializable, so it can be put in the arguments as is; the otp field is not
            // forwarded.
            bundle.putSerializable("image", imageFile);
        }
        deliveryOtpVerifySheetFragment.setArguments(bundle);
        deliveryOtpVerifySheetFragment.show(((BaseActivity) activity).getSupportFragmentManager(), "otp_sheet");
        // This sheet dismisses itself once the OTP sheet is shown, so the OTP sheet takes over the
        // flow from here.
        dismiss();
    }
}
