/*
 * Lets a rider capture a photo of a vehicle RC with the camera, preview it, and upload it as a
 * multipart request that carries the credentials saved in preferences. If the fragment opens with
 * a saved KycDetailsModel, it shows the stored RC image from its URL and labels the button UPDATE.
 * Each capture button sets one of two slot flags before it starts ImagePicker. The result handler
 * reads those flags to decide which file field gets the picked path, then handlePhotoSelection
 * shows the image and calls getKycImageUpload. The upload runs right after capture; the submit
 * button only checks that a front preview is showing and then closes the activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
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

public class VehicleRcFormFragment extends Fragment {

    private Activity activity;
    private View rootView;
    private UenPreferences preferences;

    private ImageView front_cancel_img, back_cancel_img;
    private ImageView front_img, back_img;
    private RelativeLayout front_img_rl, back_img_rl;
    private TextView submit_txt;
    private LinearLayout front_ll, back_ll;

    /**
     * The captured camera files. A null front file makes the front preview fall back to the saved
     * server URL.
     */
    private File frontImageFile = null, backImageFile = null;
    /**
     * Record which slot the camera was last opened for. Only one is true after a capture click,
     * and the result handler and the upload both branch on them.
     */
    private boolean frontImageSelected = false, backImageSelected = false;
    /**
     * Comes from the fragment arguments. Null means a new submission rather than an update.
     */
    private KycDetailsModel passedKycDetailModel = null;

    private static final String LOG_TAG = "KycFormFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        preferences = new UenPreferences(activity);
        // Runs in onCreate, so the model is set before onCreateView calls setView.
        checkBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vehicle_rc_form_fragment_layout, container, false);
        // initViews must run before setView, because setView writes to submit_txt and front_img,
        // which are found here.
        initViews();
        setView();
        return rootView;
    }

    private void checkBundle() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the "kyc_detail_model" key is missing, this yields null and the screen stays in
            // SUBMIT mode.
            passedKycDetailModel = (KycDetailsModel) bundle.getSerializable("kyc_detail_model");
        }
    }

    private void setView() {

        if (passedKycDetailModel != null) {
            submit_txt.setText("UPDATE");
            // Swaps the front capture button for the preview only when the saved RC URL is
            // non-empty, and clears both slot flags.
            handlePassedPhotoSelection();

            if (!TextUtils.isEmpty(passedKycDetailModel.getRider_vehicle_RC())) {
                Picasso.get()
                        .load(passedKycDetailModel.getRider_vehicle_RC())
                        .placeholder(R.drawable.loading_placeholder_ic)
                        .into(front_img);
            }
        } else {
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
        submit_txt = rootView.findViewById(R.id.submit_txt);

        front_ll = rootView.findViewById(R.id.front_ll);
        back_ll = rootView.findViewById(R.id.back_ll);

        front_cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetImageView(1);
            }
        });

        back_cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetImageView(2);
            }
        });

        front_img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A freshly captured file takes precedence over the saved URL. With neither, the
                // viewer is started without an image extra.
                Intent intent = new Intent(activity, ImageViewActivity.class);
                if (frontImageFile != null) {
                    intent.putExtra("img_file", frontImageFile);
                } else if (passedKycDetailModel != null) {
                    intent.putExtra("img_url", passedKycDetailModel.getRider_vehicle_RC());
                }
                startActivity(intent);
            }
        });

        front_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the picker starts so the result handler stores the file in the front
                // slot and the upload sends it.
                frontImageSelected = true;
                backImageSelected = false;

                ImagePicker.with(activity)
                        .cameraOnly()
                        .start();
            }
        });

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the front click, so the picked file lands in backImageFile instead.
                frontImageSelected = false;
                backImageSelected = true;

                ImagePicker.with(activity)
                        .cameraOnly()
                        .start();
            }
        });

        submit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the front preview's visibility is checked. It becomes visible after a front
                // capture or when a saved RC URL exists. No upload happens here, because the image
                // was already sent when it was captured.
                if (front_img_rl.getVisibility() == View.GONE) {

                    AppUtil.showToast(activity, "Please upload photo of your Vehicle RC");
                } else {
                    AppUtil.showToast(activity, "Document Submitted Successfully");
                    activity.finish();
                }
            }
        });
    }

    /**
     * The type string marks the document kind, and fileSize is used only in the progress message.
     * The method returns without showing anything when the internet check fails or the type is
     * empty.
     */
    private void getKycImageUpload(String type, long fileSize) {

        BLog.e(LOG_TAG, "getKycImageUpload API");
        BLog.e(LOG_TAG, "type - " + type);

        if (!AppUtil.check_internet(activity, true, false)) {
            return;

        } else if (TextUtils.isEmpty(type)) {
            return;

        }

        String message = "Uploading " + AppUtil.getFileSize(fileSize);
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, message,
                "Please wait while we upload image..", false);
        progressDialog.show();

        // Each text field becomes its own text/plain part, built from the stored user data.
        RequestBody userId = RequestBody.create(preferences.getUserData().getUserId(), MediaType.parse("text/plain"));
        RequestBody password = RequestBody.create(preferences.getUserData().getPassword(), MediaType.parse("text/plain"));
        RequestBody businessId = RequestBody.create(preferences.getUserData().getBusinessId(), MediaType.parse("text/plain"));
        RequestBody type_value = RequestBody.create(type, MediaType.parse("text/plain"));

        // The front file is chosen first, then the back file, following whichever slot flag is
        // set.
        RequestBody fileToUpload = RequestBody.create(frontImageSelected ? frontImageFile : backImageSelected ? backImageFile : null,
                MediaType.parse("image/jpg"));


        // Stays empty when neither flag is set.
        String fileName = "";
        if (frontImageSelected) {
            fileName = frontImageFile.getName();
        } else if (backImageSelected) {
            fileName = backImageFile.getName();
        }

        // The image goes in the form field named "file", next to the four text parts passed to the
        // API call.
        MultipartBody.Part file = MultipartBody.Part.createFormData("file",
                fileName, fileToUpload);


        Call<ResponseBody> call = UenApiClient.create().
                getUploadRiderDocumentApi("https://www.app.example/rider/upload_rider_document", file, userId, password, businessId, type_value);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                BLog.e(LOG_TAG, "url - " + call.request().url());

                JsonObject obj = null;
                // true once the response was parsed and reached the success dialog
                boolean handled = false;
                try {
                    // For an unsuccessful HTTP status Retrofit's body() is null, so this throws
                    // and the outer catch shows the generic toast.
                    String responseStr = response.body().string();
                    BLog.e(LOG_TAG, responseStr);
                    obj = AppUtil.StringToJsonObject(responseStr);
                    BLog.e(LOG_TAG, "obj - " + obj);

                    if (obj != null) {

                        try {
                            // A missing "forceLogout" key makes getAsJsonPrimitive return null.
                            // The resulting exception is swallowed and processing continues.
                            String forceLogout = obj.getAsJsonPrimitive("forceLogout").getAsString();
                            if (!TextUtils.isEmpty(forceLogout) && forceLogout.equals("1")) {

                                // On a forced logout the stored data is cleared and the progress
                                // dialog is dismissed here. The return then skips the final
                                // dismiss.
                                preferences.clearPreferences();
                                progressDialog.dismiss();
                                AppUtil.goToLogin(activity, true);
                                return;
                            }
                        } catch (Exception e) {

                        }

                        obj.getAsJsonPrimitive("msg");
                        // A response counts as success when "error" is absent or 0. For example,
                        // {"error":0} shows the dialog, while {"error":3} leaves handled false,
                        // and that code is shown later.
                        if (!obj.has("error") || obj.get("error").getAsInt() == 0) {
                        handled = true;
                        try {
                            new MaterialDialog.Builder(activity)
                                    .content("Image Successfully Uploaded")
                                    .title("Uploading Finished")
                                    .cancelable(false)
                                    .positiveText("OK")
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            dialog.dismiss();
                                        }
                                    })
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            dialog.dismiss();
                                        }
                                    })
                                    .show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                        }
                        }
                    }
                } catch (Exception ex) {
                    handled = false;
                    ex.printStackTrace();
                    Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                }

                // Second pass over the parsed JSON, also reached after a failure in the first
                // block. A missing "error" key throws here, and the exception is only printed.
                if (obj != null) {
                    try {

                        String error = "" + obj.getAsJsonPrimitive("error").getAsInt();

                        if (!handled) {
                            // Shows the raw error number when not handled. For example, "error":2
                            // gives a toast reading "2".
                            Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached on every path except the forced-logout return, which has already
                // dismissed the dialog.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());

                progressDialog.dismiss();
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 1 means the front slot and 2 the back slot; any other value does nothing. Resetting the
     * front shows its capture button again, which makes the submit check fail until a new photo is
     * taken.
     */
    private void resetImageView(int which) {

        if (which == 1) {
            front_ll.setVisibility(View.VISIBLE);
            front_img_rl.setVisibility(View.GONE);
            frontImageFile = null;

        } else if (which == 2) {
            back_ll.setVisibility(View.GONE);
            back_img_rl.setVisibility(View.GONE);
            backImageFile = null;

        }
    }

    private void handlePassedPhotoSelection() {
        if (passedKycDetailModel != null) {

            if (!TextUtils.isEmpty(passedKycDetailModel.getRider_vehicle_RC())) {
                front_ll.setVisibility(View.GONE);
                front_img_rl.setVisibility(View.VISIBLE);

            }
            frontImageSelected = false;
            backImageSelected = false;
        }
    }

    /**
     * Branches on which file field is non-null, checking the front first. It does not read the
     * slot flags.
     */
    private void handlePhotoSelection(Uri uri) {

        if (frontImageFile != null) {
            front_img.setImageURI(uri);
            front_ll.setVisibility(View.GONE);
            front_img_rl.setVisibility(View.VISIBLE);


            byte[] bytes = null;
            try {
                // The bitmap is decoded and re-encoded as JPEG at quality 70 in memory only to
                // measure a size for the progress message. The request still sends the original
                // file.
                Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(activity.getContentResolver(), uri);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bao);
                bytes = bao.toByteArray();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Falls back to the file's length on disk if decoding failed. "5" is the document type
            // sent with the upload.
            getKycImageUpload("5", bytes != null ? bytes.length : frontImageFile.length());

        } else if (backImageFile != null) {
            back_img.setImageURI(uri);
            back_ll.setVisibility(View.GONE);
            back_img_rl.setVisibility(View.GONE);

            try {
                Bitmap bitmap = MediaStore.Images.Media
                        .getBitmap(activity.getContentResolver(), uri);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bao);
                bao.toByteArray();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result updates the slot files. ImagePicker errors show the library's
        // message, and every other code shows "Task Cancelled".
        if (resultCode == Activity.RESULT_OK) {
            // The returned Uri's path is used directly as a local file path for the upload.
            Uri uri = data.getData();
            BLog.e(LOG_TAG, "onActivityResult uri - " + uri.getPath());

            if (frontImageSelected) {
                frontImageFile = new File(uri.getPath());
            } else if (backImageSelected) {
                backImageFile = new File(uri.getPath());
            }

            // Called after any OK result, even if neither slot flag was set; in that case neither
            // file field changes in this method.
            handlePhotoSelection(uri);

        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(activity, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }

    }
}
