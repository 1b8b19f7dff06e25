/*
 * Collects a license number and camera photos of the license front and back, uploading each photo
 * as soon as it is captured and submitting the number separately. Arguments may carry a
 * KycDetailsModel; when present, the form shows the stored images and number and the button reads
 * UPDATE instead of SUBMIT. Tapping a side's placeholder sets the
 * frontImageSelected/backImageSelected flags and opens a camera-only picker. onActivityResult
 * reads those flags to store the file and preview it, and handlePhotoSelection then calls
 * getKycImageUpload, which reads the same flags to choose the file. Submit checks the number and
 * the front preview, then calls getUpdateRiderKycApi, which closes the host activity on success.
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

public class LicenseFormFragment extends Fragment {

    private static final String LOG_TAG = "LicenseFormFragment";
    private View rootView;
    private Activity activity;
    /**
     * Each side has a placeholder row (front_ll/back_ll) that starts the camera and a preview
     * container (front_img_rl/back_img_rl); the code keeps one of the pair visible, and submit
     * reads the front preview's visibility as "front photo present".
     */
    private RelativeLayout front_img_rl,back_img_rl;
    private ImageView front_img,back_img,front_cancel_img,back_cancel_img;
    private EditText license_edt;
    private TextView submit_txt;

    /**
     * Set from the picker result and cleared by resetImageView; preview taps prefer these files
     * over the stored URLs.
     */
    private File frontImageFile = null;
    private File backImageFile = null;

    /**
     * Mark which side the next picker result belongs to; a placeholder tap sets one true and the
     * other false, and handlePassedPhotoSelection clears both.
     */
    private boolean frontImageSelected = false;
    private boolean backImageSelected = false;

    private LinearLayout front_ll,back_ll;

    /**
     * Non-null only when the arguments carried a model; this switches setView into update mode and
     * gives the preview taps a URL fallback.
     */
    private KycDetailsModel passedKycDetailModel = null;
    private UenPreferences preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is captured once here and reused by every listener, network callback and
        // dialog in this fragment.
        activity = getActivity();
        preferences = new UenPreferences(activity);

        // Arguments are read before onCreateView so that setView already sees the passed model.
        checkBundle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.license_form_fragment_layout, container, false);

        // initViews must run before setView, because setView writes into the views that initViews
        // looks up.
        initViews();

        setView();

        return rootView;
    }

    private void checkBundle() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            // A missing key yields null, which leaves the form in submit mode just like a missing
            // bundle.
            passedKycDetailModel = (KycDetailsModel) bundle.getSerializable("kyc_detail_model");
        }
    }

    private void setView() {
        if (passedKycDetailModel != null) {
            submit_txt.setText("UPDATE");

            // Only sides with a non-empty stored URL switch to the preview; a side without one
            // keeps the layout's default visibility.
            handlePassedPhotoSelection();

            if (!TextUtils.isEmpty(passedKycDetailModel.getRider_license_front())) {
                // Picasso loads the stored image asynchronously and shows the placeholder drawable
                // until it arrives.
                Picasso.get().load(passedKycDetailModel.getRider_license_front())
                        .placeholder(R.drawable.loading_placeholder_ic)
                        .into(front_img);
            }

            if (!TextUtils.isEmpty(passedKycDetailModel.getRider_license_back())) {
                Picasso.get().load(passedKycDetailModel.getRider_license_back())
                        .placeholder(R.drawable.loading_placeholder_ic)
                        .into(back_img);
            }

            // An empty stored number leaves the field as the layout defines it.
            if (!TextUtils.isEmpty(passedKycDetailModel.getRider_license_num())) {
                license_edt.setText(passedKycDetailModel.getRider_license_num());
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

        license_edt = rootView.findViewById(R.id.license_edt);
        submit_txt = rootView.findViewById(R.id.submit_txt);

        front_ll = rootView.findViewById(R.id.front_ll);
        back_ll = rootView.findViewById(R.id.back_ll);

        front_cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects the front side in resetImageView and 2 selects the back.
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

                // A freshly captured file wins over the stored URL; with neither, the viewer is
                // started with no image extra.
                Intent intent = new Intent(activity, ImageViewActivity.class);

                if (frontImageFile != null) {
                    intent.putExtra("img_file",frontImageFile);
                } else if (passedKycDetailModel != null) {
                    intent.putExtra("img_url", passedKycDetailModel.getRider_license_front());
                }

                startActivity(intent);
            }
        });

        back_img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ImageViewActivity.class);

                if (backImageFile != null) {
                    intent.putExtra("img_file", backImageFile);
                } else if (passedKycDetailModel != null) {
                    intent.putExtra("img_url", passedKycDetailModel.getRider_license_back());
                }

                startActivity(intent);
            }
        });

        front_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags must be set before the picker starts, because onActivityResult has no
                // other way to tell which side the photo is for.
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
                // Only the number and the front photo are required; a missing back photo does not
                // block submission.
                if (TextUtils.isEmpty(license_edt.getText().toString())) {
                    AppUtil.showToast(activity, "Please enter your License Number to submit");
                    return;
                }

                // This tests visibility rather than frontImageFile, so in update mode a stored
                // front image counts as present even if no new photo was taken.
                if (front_img_rl.getVisibility() == View.GONE) {
                    AppUtil.showToast(activity, "Please upload front photo of your License");
                    return;
                }

                // Photos were already uploaded when captured, so this request carries only the
                // credentials and the typed number.
                getUpdateRiderKycApi();
            }
        });
    }

    public void getUpdateRiderKycApi() {
        BLog.e(LOG_TAG, "getUpdateRiderKycApi API - ");

        // With no connection the method returns before any dialog is shown.
        if (!AppUtil.check_internet(activity, true, false))
            return;

        ProgressDialog prgDialog = AppUtil.createProgressDialog(activity, "Loading",
                "Please wait while we submit details..", false);
        prgDialog.show();

        // User id, password and business id come from the stored user data, followed by the typed
        // license number.
        UenApiClient.create()
                .getUpdateRiderLicenseApi("https://riderapp-api.example/uen_rider/update_rider_kyc",preferences.getUserData().getUserId(),preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),license_edt.getText().toString())
                .enqueue(new Callback<BaseResponseModel>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponseModel> call, @NonNull Response<BaseResponseModel> response) {
                        BLog.e(LOG_TAG,"body - " + response.body());
                        BLog.e(LOG_TAG,"url - " + call.request().url());

                        // The last-sync time is stamped on both the response and the failure path,
                        // whatever the outcome.
                        preferences.setLastSync(DateUtil.getCurrentReadableDate());

                        if (response.body() != null) {
                            try {
                                // A forceLogout of "1" clears the stored preferences and sends the
                                // user to login; the dialog is dismissed here because the return
                                // skips the dismiss at the end.
                                if (!TextUtils.isEmpty(response.body().getForceLogout()) && response.body().getForceLogout().equals("1")) {
                                    prgDialog.dismiss();
                                    preferences.clearPreferences();
                                    AppUtil.goToLogin(activity, true);
                                    return;
                                }

                                // Status 1 shows the server message and finishes the host
                                // activity; any other status shows the message and keeps the form
                                // open.
                                if (response.body().getStatus() == 1) {
                                    AppUtil.showToast(activity, response.body().getMsg());
                                    activity.finish();
                                } else {
                                    AppUtil.showToast(activity, response.body().getMsg());
                                }
                            } catch (Exception e) {
                                // Exceptions here are only logged; control still reaches the
                                // dismiss below.
                                e.printStackTrace();
                            }
                        } else {
                            // Retrofit leaves the body null for non-2xx responses, so HTTP errors
                            // end up here.
                            AppUtil.showToast(activity, "Something went wrong. Try Again");
                        }

                        prgDialog.dismiss();
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponseModel> call, @NonNull Throwable t) {
                        t.printStackTrace();

                        preferences.setLastSync(DateUtil.getCurrentReadableDate());

                        prgDialog.dismiss();
                        BLog.e(LOG_TAG,"failure - " + call.request().url());
                        AppUtil.showToast(activity, "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * type is the document code sent to the server ("3" front, "4" back from
     * handlePhotoSelection); imgFilesize only labels the progress dialog title through
     * AppUtil.getFileSize.
     */
    private void getKycImageUpload(String type,long imgFilesize) {
        BLog.e(LOG_TAG, "getKycImageUpload API");

        BLog.e(LOG_TAG,"type - " + type);

        if (!AppUtil.check_internet(activity, true, false))
            return;

        // An empty type returns before the dialog appears, so no dialog is left showing.
        if (TextUtils.isEmpty(type))
            return;

        ProgressDialog prgDialog = AppUtil.createProgressDialog(activity, "Uploading " + AppUtil.getFileSize(imgFilesize),
                "Please wait while we upload image..", false);
        prgDialog.show();

        //create request body objects
        RequestBody userid = RequestBody.create(preferences.getUserData().getUserId(), MediaType.parse("text/plain"));
        RequestBody password = RequestBody.create(preferences.getUserData().getPassword(), MediaType.parse("text/plain"));
        RequestBody businessId = RequestBody.create(preferences.getUserData().getBusinessId(), MediaType.parse("text/plain"));
        RequestBody typereq = RequestBody.create(type, MediaType.parse("text/plain"));

        // Uses the same flags that onActivityResult used, so the file sent is the one just
        // captured; front takes precedence if both flags were true.
        File imgFile = null;
        if (frontImageSelected)
            imgFile = frontImageFile;
        else if (backImageSelected)
            imgFile = backImageFile;

        RequestBody fileReqBody = RequestBody.create(
                imgFile
                , MediaType.parse("image/jpg"));

        String imgName = "";

        if (frontImageSelected)
            imgName = frontImageFile.getName();
        else if (backImageSelected)
            imgName = backImageFile.getName();

        // The server receives the image under the form field "file", named after the captured file
        // itself.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", imgName, fileReqBody);

        UenApiClient.create()
                .getUploadRiderDocumentApi("https://www.rider-portal.example/rider/upload_rider_document",part, userid, password, businessId, typereq)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        JsonObject obj = null;
                        boolean isParsed = false;

                        try {
                            // A null body (non-2xx) throws here and falls into the outer catch,
                            // which shows the generic error toast.
                            String responseStr = response.body().string();
                            BLog.e(LOG_TAG, responseStr);

                            obj = AppUtil.StringToJsonObject(responseStr);

                            BLog.e(LOG_TAG, "obj - " + obj);

                            if (obj != null) {
                                isParsed = true;

                                try {
                                    // When "forceLogout" is absent, getAsJsonPrimitive returns
                                    // null and the call throws; the inner catch swallows this, so
                                    // an absent field means no logout.
                                    String forceLogout = obj.getAsJsonPrimitive("forceLogout").getAsString();

                                    if (!TextUtils.isEmpty(forceLogout) && forceLogout.equals("1")) {
                                        prgDialog.dismiss();
                                        preferences.clearPreferences();
                                        AppUtil.goToLogin(activity, true);
                                        return;
                                    }
                                } catch (Exception e) {
                                    //no action required
                                }

                                // A non-zero "error" shows the server's "msg" and stops; an error
                                // of 0 or an absent field counts as success.
                                if (obj.has("error") && obj.get("error").getAsInt() != 0) {
                                    Toast.makeText(activity, obj.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                                    prgDialog.dismiss();
                                    return;
                                }
                                obj.getAsJsonPrimitive("msg");

                                try {
                                    // The confirmation is non-cancelable, so the user must press
                                    // OK to close it.
                                    MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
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
                                            });
                                    builder.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isParsed = false;
                            Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                        }

                        // isParsed is true whenever obj was set, unless the outer catch reset it;
                        // the raw error code is therefore toasted only when an exception was
                        // thrown after the JSON was parsed.
                        if (obj != null) {
                            try {
                                int error = obj.getAsJsonPrimitive("error").getAsInt();

                                if (!isParsed) {
                                    Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                                }

                                BLog.e(LOG_TAG, "error - " + error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // This final dismiss covers every path above that did not return early.
                        prgDialog.dismiss();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        prgDialog.dismiss();
                        Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG,"onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);

        // On success the returned URI's path becomes the file for whichever side is pending; with
        // neither flag set, no file is stored and handlePhotoSelection does nothing.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            BLog.e(LOG_TAG,"onActivityResult uri - " + uri.getPath());

            if (frontImageSelected) {
                frontImageFile = new File(uri.getPath());
            } else if (backImageSelected) {
                backImageFile = new File(uri.getPath());
            }

            handlePhotoSelection(uri);

        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(activity, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 1 resets the front and 2 the back; other values do nothing. Clearing the file makes a later
     * preview tap fall back to the stored URL, and hiding the front preview makes submit reject
     * the form until a new front photo is taken.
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
     * Both flags are cleared so that no side is pending until the user taps a placeholder.
     */
    private void handlePassedPhotoSelection() {
        if (passedKycDetailModel != null) {
            if (!TextUtils.isEmpty(passedKycDetailModel.getRider_license_front())) {
                front_ll.setVisibility(View.GONE);
                front_img_rl.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(passedKycDetailModel.getRider_license_back())) {
                back_ll.setVisibility(View.GONE);
                back_img_rl.setVisibility(View.VISIBLE);
            }

            frontImageSelected = false;
            backImageSelected = false;
        }
    }

    /**
     * Previews the captured image, swaps the placeholder for the preview, then starts the upload.
     * The bitmap is decoded and recompressed to JPEG at quality 70 only to measure a size for the
     * dialog title; the upload itself sends the original file. The flag and file checks together
     * mean a result that stored no file starts no upload.
     */
    private void handlePhotoSelection(Uri uri) {
        if (frontImageSelected && frontImageFile != null) {
            front_img.setImageURI(uri);

            front_ll.setVisibility(View.GONE);
            front_img_rl.setVisibility(View.VISIBLE);

            byte[] b = null;

            try {
                // If decoding fails, b stays null and the size falls back to the file length
                // below.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);

                //Convert bitmap to byte array
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                b = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: a 3,000,000-byte capture that recompresses to 450,000 bytes labels the
            // dialog with 450,000, while the full 3,000,000-byte file is what gets sent.
            getKycImageUpload("3", b != null ? b.length : frontImageFile.length());

        } else if (backImageSelected && backImageFile != null) {
            back_img.setImageURI(uri);

            back_ll.setVisibility(View.GONE);
            back_img_rl.setVisibility(View.VISIBLE);

            byte[] b = null;

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);

                //Convert bitmap to byte array
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                b = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same flow as the front, but with document type "4" and the back image's views and
            // file.
            getKycImageUpload("4", b != null ? b.length : backImageFile.length());
        }
    }

}
