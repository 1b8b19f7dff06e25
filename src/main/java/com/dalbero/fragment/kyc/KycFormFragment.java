/*
 * Collects an identity card number plus front and back photos from the camera, uploading each
 * photo as soon as it is taken and then submitting the number in a separate request. onCreate
 * reads an optional KycDetailsModel from the arguments; onCreateView inflates the layout, wires
 * listeners and, when that model exists, switches to update mode with the existing photos and
 * number filled in. Tapping a capture area sets frontImageSelected or backImageSelected and opens
 * the ImagePicker camera. The picker result arrives in onActivityResult, which stores the file for
 * the flagged side and hands off to handlePhotoSelection for the preview and the upload. Submit
 * checks the number and the front preview, then posts the number and finishes the host activity on
 * success.
 */
package com.dalbero.fragment.kyc;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.ImageViewActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.BaseResponseModel;
import com.dalbero.model.kyc.KycDetailsModel;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each side has two alternate views: a capture area (front_ll, back_ll) and a preview container
 * (front_img_rl, back_img_rl). Exactly one of the pair is visible at a time, and that visibility
 * is the state the submit check reads.
 */
public class KycFormFragment extends Fragment {

    private Activity activity;
    private View rootView;
    private static final String LOG_TAG = "KycFormFragment";
    private LinearLayout front_ll, back_ll;
    private RelativeLayout front_img_rl, back_img_rl;
    private ImageView front_cancel_img, back_cancel_img;
    private ImageView front_img, back_img;
    private EditText adhaar_edt;
    private TextView submit_txt;

    /**
     * Hold the photo last captured for each side. They stay null until a capture and are set back
     * to null by the cancel icons.
     */
    private File frontImageFile = null;
    private File backImageFile = null;
    /**
     * Which side the next picker result belongs to. A tap on a capture area sets one flag and
     * clears the other; onActivityResult and getKycImageUpload both branch on them.
     */
    private boolean frontImageSelected = false;
    private boolean backImageSelected = false;

    /**
     * Non-null puts the fragment in update mode, where it supplies existing photo URLs and the
     * saved number.
     */
    private KycDetailsModel passedKycDetailModel = null;
    private UenPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the listeners and network callbacks, which run later and use it as the Context.
        activity = getActivity();
        preferences = new UenPreferences(activity);

        // Runs here so passedKycDetailModel is already set when onCreateView calls setView.
        checkBundle();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.kyc_form_fragment_layout, container, false);

        // initViews must run first because setView writes to the view fields that it assigns.
        initViews();
        setView();

        return rootView;
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "kyc_detail_model" key leaves the model null, which means submit mode.
            passedKycDetailModel = (KycDetailsModel) bundle.getSerializable("kyc_detail_model");
        }
    }

    private void setView() {
        if (passedKycDetailModel != null) {
            //set view for update
            submit_txt.setText("UPDATE");
            // Switches to the preview container for each side that already has a URL, so a saved
            // front photo passes the submit check without a new capture.
            handlePassedPhotoSelection();

            if (!TextUtils.isEmpty(passedKycDetailModel.getAdhaar_photo_front())) {
                Picasso.get().load(passedKycDetailModel.getAdhaar_photo_front())
                        .placeholder(R.drawable.loading_placeholder_ic)
                        .into(front_img);
            }

            if (!TextUtils.isEmpty(passedKycDetailModel.getAdhaar_photo_back())) {
                Picasso.get().load(passedKycDetailModel.getAdhaar_photo_back())
                        .placeholder(R.drawable.loading_placeholder_ic)
                        .into(back_img);
            }

            if (!TextUtils.isEmpty(passedKycDetailModel.getAdhaar_number())) {
                adhaar_edt.setText(passedKycDetailModel.getAdhaar_number());
            }

        } else {
            //set view for submission
            submit_txt.setText("SUBMIT");
        }
    }

    private void initViews() {
        front_cancel_img = rootView.findViewById(R.id.front_cancel_img);
        back_cancel_img = rootView.findViewById(R.id.back_cancel_img);
        front_img_rl = rootView.findViewById(R.id.front_img_rl);
        back_img_rl = rootView.findViewById(R.id.back_img_rl);
        front_img = rootView.findViewById(R.id.front_img);
        back_img = rootView.findViewById(R.id.back_img);
        adhaar_edt = rootView.findViewById(R.id.adhaar_edt);
        submit_txt = rootView.findViewById(R.id.submit_txt);

        front_ll = rootView.findViewById(R.id.front_ll);
        back_ll = rootView.findViewById(R.id.back_ll);

        front_cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 means front and 2 means back, the same codes resetImageView checks.
                resetImageView(1);
            }
        });

        back_cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetImageView(2);
            }
        });

        front_img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets the freshly captured file under "img_file" when there is one,
                // otherwise the saved front URL under "img_url". With neither, it starts with no
                // extra.
                Intent intent = new Intent(activity, ImageViewActivity.class);
                if (frontImageFile != null) {
                    intent.putExtra("img_file", frontImageFile);
                } else if (passedKycDetailModel != null) {
                    intent.putExtra("img_url", passedKycDetailModel.getAdhaar_photo_front());
                }
                startActivity(intent);
            }
        });

        back_img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice as the front viewer: the local file first, then the saved back URL.
                Intent intent = new Intent(activity, ImageViewActivity.class);
                if (backImageFile != null) {
                    intent.putExtra("img_file", backImageFile);
                } else if (passedKycDetailModel != null) {
                    intent.putExtra("img_url", passedKycDetailModel.getAdhaar_photo_back());
                }
                startActivity(intent);
            }
        });

        front_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags must be set before the camera opens, since the result that comes back
                // carries no side of its own.
                frontImageSelected = true;
                backImageSelected = false;
                ImagePicker.with(activity)
                        .cameraOnly()
                        .start();
            }
        });

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontImageSelected = false;
                backImageSelected = true;
                ImagePicker.with(activity)
                        .cameraOnly()
                        .start();
            }
        });

        submit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order is number first, then front photo. The back photo is never
                // required here.
                if (TextUtils.isEmpty(adhaar_edt.getText().toString())) {
                    AppUtil.showToast(activity, "Please enter your Aadhaar Card Number to submit");
                    return;
                }

                // front_img_rl is visible only after a front capture or when update mode has a
                // front URL. The front cancel icon hides it again, which blocks submit until a new
                // capture.
                if (front_img_rl.getVisibility() == View.GONE) {
                    AppUtil.showToast(activity, "Please upload front photo of your Aadhaar Card");
                    return;
                }

                getUpdateRiderKycApi();
            }
        });
    }

    /**
     * Sends only the stored user id, password and business id with the typed number. The photos
     * are not part of this request because each one was uploaded when it was captured.
     */
    public void getUpdateRiderKycApi() {
        BLog.e(LOG_TAG, "getActiveOrdersApi API - ");

        // With no connection it returns before any dialog is created, so nothing needs dismissing.
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        // The dialog is local to this call. Each exit path of the callback must dismiss it.
        ProgressDialog mProgressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we submit details..", false);
        mProgressDialog.show();

        String userId = preferences.getUserData().getUserId();
        String password = preferences.getUserData().getPassword();
        String businessId = preferences.getUserData().getBusinessId();
        String adhaarNumber = adhaar_edt.getText().toString();

        UenApiClient.create().getUpdateRiderKycApi("https://riderapp-api.example/rider/update_rider_kyc", userId, password, businessId, adhaarNumber).enqueue(new Callback<BaseResponseModel>() {
            @Override
            public void onResponse(Call<BaseResponseModel> call, Response<BaseResponseModel> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // The last-sync time is recorded on every response and on failure, whatever the
                // outcome.
                preferences.setLastSync(DateUtil.getCurrentReadableDate());

                if (response.body() != null) {
                    try {
                        // forceLogout "1" clears preferences and sends the user to login. It
                        // dismisses the dialog itself because the return skips the dismiss at the
                        // end.
                        if (!TextUtils.isEmpty(response.body().getForceLogout()) && response.body().getForceLogout().equals("1")) {
                            preferences.clearPreferences();
                            mProgressDialog.dismiss();
                            AppUtil.goToLogin(activity, true);
                            return;
                        } else if (response.body().getStatus() == 1) {
                            AppUtil.showToast(activity, response.body().getMsg());
                            activity.finish();
                        } else {
                            AppUtil.showToast(activity, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        // A failure while reading the body is only printed, and the dialog is
                        // still dismissed below.
                        e.printStackTrace();
                    }
                } else {
                    AppUtil.showToast(activity, "Something went wrong. Try Again");
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResponseModel> call, Throwable t) {
                t.printStackTrace();
                preferences.setLastSync(DateUtil.getCurrentReadableDate());
                mProgressDialog.dismiss();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                AppUtil.showToast(activity, "Something went wrong. Try Again");
            }
        });
    }

    /**
     * type is "1" for front or "2" for back, as passed by handlePhotoSelection. len is used only
     * to build the dialog title through AppUtil.getFileSize, not to size the upload.
     */
    private void getKycImageUpload(String type, long len) {
        BLog.e(LOG_TAG, "getKycImageUpload API");
        BLog.e(LOG_TAG, "type - " + type);
        BLog.e(LOG_TAG, "frontImageSelected - " + frontImageSelected);
        BLog.e(LOG_TAG, "backImageSelected - " + backImageSelected);

        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        // An empty type stops after the connection check but before the dialog appears.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        ProgressDialog mProgressDialog = AppUtil.createProgressDialog(activity, "Uploading " + AppUtil.getFileSize(len), "Please wait while we upload image..", false);
        mProgressDialog.show();

        String cUserId = preferences.getUserData().getUserId();
        String cPassword = preferences.getUserData().getPassword();
        String cBusinessId = preferences.getUserData().getBusinessId();

        // Each text field goes as its own text/plain multipart part beside the image part.
        RequestBody userId = RequestBody.create(cUserId, MediaType.parse("text/plain"));
        RequestBody password = RequestBody.create(cPassword, MediaType.parse("text/plain"));
        RequestBody businessId = RequestBody.create(cBusinessId, MediaType.parse("text/plain"));
        RequestBody typee = RequestBody.create(type, MediaType.parse("text/plain"));

        // The same flags that routed the picker result choose the file to send. The picked file
        // travels in the "file" part under its own name.
        File fileObj = null;
        if (frontImageSelected) {
            fileObj = frontImageFile;
        } else if (backImageSelected) {
            fileObj = backImageFile;
        }

        RequestBody reqFile = RequestBody.create(fileObj, MediaType.parse("image/jpg"));
        String imageFileName = "";
        if (frontImageSelected) {
            imageFileName = frontImageFile.getName();
        } else if (backImageSelected) {
            imageFileName = backImageFile.getName();
        }

        MultipartBody.Part image = MultipartBody.Part.createFormData("file", imageFileName, reqFile);

        // The body is read as a raw ResponseBody and parsed by hand as JSON, not mapped to a
        // model.
        UenApiClient.create().getUploadRiderDocumentApi("https://portal.example/rider/upload_rider_document", image, userId, password, businessId, typee).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BLog.e(LOG_TAG, "url - " + call.request().url());

                try {
                    // The body can be read only once, so it is saved as a string. If the body is
                    // null, the exception lands in the outer catch, which shows the generic toast.
                    String response_string = response.body().string();
                    BLog.e(LOG_TAG, response_string);

                    JsonObject obj = AppUtil.StringToJsonObject(response_string);
                    BLog.e(LOG_TAG, "obj - " + obj);
                    if (obj != null) {
                        try {
                            // Has its own try because a missing "forceLogout" key throws. That
                            // exception is ignored, so handling goes on to the error check.
                            String forceLogout = obj.getAsJsonPrimitive("forceLogout").getAsString();
                            if (!TextUtils.isEmpty(forceLogout) && forceLogout.equals("1")) {
                                preferences.clearPreferences();
                                mProgressDialog.dismiss();
                                AppUtil.goToLogin(activity, true);
                                return;
                            }
                        } catch (Exception e) {
                        }

                        // A nonzero "error" shows the server "msg", or a generic message if there
                        // is none. An absent or zero "error" counts as success.
                        if (obj.has("error") && obj.get("error").getAsInt() != 0) {
                            Toast.makeText(activity, obj.has("msg") ? obj.get("msg").getAsString() : "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                            mProgressDialog.dismiss();
                            return;
                        }
                        obj.getAsJsonPrimitive("msg");
                        // The dialog cannot be cancelled, so it only goes away through OK.
                        MaterialDialog mDialog = new MaterialDialog.Builder(activity)
                                .content("Image Successfully Uploaded")
                                .title("Uploading Finished")
                                .cancelable(false)
                                .positiveText("OK")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                }
                // Reached after the success dialog, after a non-JSON body and after a caught
                // exception. The early returns above dismiss on their own.
                mProgressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                mProgressDialog.dismiss();
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reverts one side to its capture area and drops its local file. It makes no network call and
     * leaves both selection flags as they are. Values other than 1 and 2 do nothing.
     */
    private void resetImageView(int type) {
        if (type == 1) {
            front_ll.setVisibility(View.VISIBLE);
            front_img_rl.setVisibility(View.GONE);
            frontImageFile = null;
        } else if (type == 2) {
            back_ll.setVisibility(View.VISIBLE);
            back_img_rl.setVisibility(View.GONE);
            backImageFile = null;
        }
    }

    /**
     * Shows the preview only for sides whose saved URL is non-empty, so a side without a URL keeps
     * its capture area. Clearing both flags means no upload is tied to a side until the user taps
     * one.
     */
    private void handlePassedPhotoSelection() {
        if (passedKycDetailModel != null) {
            if (!TextUtils.isEmpty(passedKycDetailModel.getAdhaar_photo_front())) {
                front_ll.setVisibility(View.GONE);
                front_img_rl.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(passedKycDetailModel.getAdhaar_photo_back())) {
                back_ll.setVisibility(View.GONE);
                back_img_rl.setVisibility(View.VISIBLE);
            }

            frontImageSelected = false;
            backImageSelected = false;
        }
    }

    /**
     * The file for the flagged side was set in onActivityResult just before this call. The bitmap
     * is compressed to JPEG at quality 70 only to measure a size for the dialog title; the
     * original file is what gets uploaded.
     */
    private void handlePhotoSelection(Uri uri) {
        byte[] bytes = null;

        if (frontImageSelected && frontImageFile != null) {
            front_img.setImageURI(uri);
            front_ll.setVisibility(View.GONE);
            front_img_rl.setVisibility(View.VISIBLE);

            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                bytes = stream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If decoding fails, bytes stays null and the raw file length is used. For example, a
            // 350 KB capture that cannot be decoded shows its 350 KB length in the title.
            getKycImageUpload("1", bytes != null ? bytes.length : frontImageFile.length());
        } else if (backImageSelected && backImageFile != null) {
            back_img.setImageURI(uri);
            back_ll.setVisibility(View.GONE);
            back_img_rl.setVisibility(View.VISIBLE);

            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                bytes = stream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            getKycImageUpload("2", bytes != null ? bytes.length : backImageFile.length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so any result delivered here is handled as a picker result.
        if (resultCode == Activity.RESULT_OK) {
            Uri fileUri = data.getData();

            BLog.e(LOG_TAG, "onActivityResult uri - " + fileUri.getPath());
            if (frontImageSelected) {
                // The path of the returned uri is used directly as the file path for whichever
                // side is flagged.
                frontImageFile = new File(fileUri.getPath());
            } else if (backImageSelected) {
                backImageFile = new File(fileUri.getPath());
            }

            handlePhotoSelection(fileUri);
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(activity, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }
}
