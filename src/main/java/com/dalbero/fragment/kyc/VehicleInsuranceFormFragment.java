/*
 * Lets a rider photograph a vehicle insurance document with the camera, preview it and upload it
 * straight after capture. A tap on a picker row sets the front or back flag and opens the
 * ImagePicker camera. onActivityResult turns the returned URI into a File chosen by those flags,
 * and handlePhotoSelection shows the preview. For the front file, handlePhotoSelection also starts
 * getKycImageUpload, which posts a multipart request built from the stored user data. When the
 * fragment arrives with a KycDetailsModel argument, it shows the saved image and labels the button
 * UPDATE. The submit button checks only that the front preview is visible, then closes the host
 * activity.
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
import com.google.gson.JsonPrimitive;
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

public class VehicleInsuranceFormFragment extends Fragment {
    private static final String LOG_TAG = "KycFormFragment";
    private Activity activity;
    private UenPreferences preferences;

    private View rootView;

    private LinearLayout front_ll,back_ll;
    private ImageView front_img, front_cancel_img;
    private RelativeLayout front_img_rl;
    private ImageView back_img, back_cancel_img;
    private RelativeLayout back_img_rl;
    private TextView submit_txt;

    /**
     * Set by onActivityResult from the camera result and read by handlePhotoSelection and
     * getKycImageUpload; null means nothing has been captured for that side.
     */
    private File frontImageFile = null, backImageFile = null;
    /**
     * Flags recording which side the camera was opened for; the click handlers set them before
     * starting the picker, so the asynchronous result and the upload can tell front from back.
     */
    private boolean frontImageSelected = false, backImageSelected = false;

    /**
     * Filled in onCreate from the "kyc_detail_model" argument, before any view exists; when
     * non-null the form is in update mode.
     */
    private KycDetailsModel passedKycDetailModel = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        preferences = new UenPreferences(activity);

        // Must run before onCreateView, because setView reads passedKycDetailModel to choose the
        // button text and the preview.
        checkBundle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.vehicle_insurance_fragment_layout, container, false);

        // Views must be bound first, because setView writes to submit_txt, front_img and the
        // layouts.
        initViews();

        setView();

        return rootView;
    }

    private void checkBundle(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // The cast holds only if the caller stored a KycDetailsModel under this key; with no
            // arguments the field stays null and the form stays in submit mode.
            passedKycDetailModel = (KycDetailsModel)bundle.getSerializable("kyc_detail_model");
        }
    }



    private void setView(){
        if(passedKycDetailModel != null){
            submit_txt.setText("UPDATE");

            // Shows the front preview only when the saved model has a non-empty insurance image
            // URL, and it clears both selection flags.
            handlePassedPhotoSelection();

            if(!TextUtils.isEmpty(passedKycDetailModel.getRider_vehicle_insurance())){
                // Loads the saved image from its URL into the preview, with a placeholder while it
                // loads.
                Picasso.get()
                        .load(passedKycDetailModel.getRider_vehicle_insurance())
                        .placeholder(R.drawable.loading_placeholder_ic)
                        .into(front_img);
            }
        } else{
            submit_txt.setText("SUBMIT");
        }
    }

    private void initViews(){
        front_cancel_img = (ImageView)rootView.findViewById(R.id.front_cancel_img);
        back_cancel_img = (ImageView) rootView.findViewById(R.id.back_cancel_img);
        front_img_rl = (RelativeLayout)rootView.findViewById(R.id.front_img_rl);
        back_img_rl = (RelativeLayout)rootView.findViewById(R.id.back_img_rl);
        front_img = (ImageView)rootView.findViewById(R.id.front_img);
        back_img = (ImageView)rootView.findViewById(R.id.back_img);
        submit_txt = (TextView)rootView.findViewById(R.id.submit_txt);
        front_ll = (LinearLayout)rootView.findViewById(R.id.front_ll);
        back_ll = (LinearLayout)rootView.findViewById(R.id.back_ll);

        // Position 1 clears the front capture and position 2 clears the back one; see
        // resetImageView.
        front_cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                Intent intent = new Intent(activity, ImageViewActivity.class);
                // A freshly captured file takes precedence over the saved URL. If neither exists,
                // the viewer starts with no image extra. The File can go into the Intent because
                // File is Serializable.
                if(frontImageFile != null){
                    intent.putExtra("img_file", frontImageFile);
                } else if(passedKycDetailModel != null){
                    intent.putExtra("img_url", passedKycDetailModel.getRider_vehicle_insurance());
                }
                startActivity(intent);
            }
        });

        front_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set together so that exactly one side is marked when the camera
                // result comes back.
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
                // Completion is judged only by whether the front preview is showing. The upload
                // has already happened right after capture, so this path sends nothing to the
                // server.
                if(front_img_rl.getVisibility() == View.GONE){
                    AppUtil.showToast(activity, "Please upload photo of your Vehicle Insurance");

                } else{
                    AppUtil.showToast(activity, "Document Submitted Successfully");
                    activity.finish();
                }
            }
        });
    }


    /**
     * Uploads the currently selected image as multipart form data together with the user id,
     * password, business id and document id. imgSize is used only in the progress dialog title.
     * Example: with frontImageSelected true, the "file" part carries frontImageFile under its own
     * file name.
     */
    private void getKycImageUpload(String document_id_str, long imgSize){
        BLog.e(LOG_TAG, "getKycImageUpload API");
        BLog.e(LOG_TAG, "type - "+document_id_str);

        // Returns before any dialog is shown when there is no connectivity, and likewise when the
        // document id is empty, so nothing is left to dismiss.
        if (!AppUtil.check_internet(activity, true, false)) return;
        if(TextUtils.isEmpty(document_id_str)) return;

        ProgressDialog progressDialog = AppUtil.createProgressDialog(activity,
                "Uploading "+AppUtil.getFileSize(imgSize),
                "Please wait while we upload image..", false);
        progressDialog.show();

        RequestBody rider_id = RequestBody.create(preferences.getUserData().getUserId(), MediaType.parse("text/plain"));
        RequestBody password = RequestBody.create(preferences.getUserData().getPassword(), MediaType.parse("text/plain"));
        RequestBody rider_business_id = RequestBody.create(preferences.getUserData().getBusinessId(), MediaType.parse("text/plain"));
        RequestBody document_id = RequestBody.create(document_id_str, MediaType.parse("text/plain"));
        // The request body is the original file on disk, not the compressed bytes measured in
        // handlePhotoSelection. With neither flag set, a null file is passed and the following
        // line uses an empty name.
        RequestBody requestFile = RequestBody.create(frontImageSelected ? frontImageFile : (backImageSelected ? backImageFile : null), MediaType.parse("image/jpg"));
        String imageFileName = frontImageSelected ? frontImageFile.getName() : (backImageSelected ? backImageFile.getName() : "");
        MultipartBody.Part fileReq = MultipartBody.Part.createFormData("file", imageFileName, requestFile);

        String URL = "https://www.rider-portal.example/rider/upload_rider_document";
        Call<ResponseBody> myCall = UenApiClient.create().getUploadRiderDocumentApi(URL, fileReq, rider_id, password, rider_business_id,
                document_id);
        myCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                BLog.e(LOG_TAG, "url - " + call.request().url());
                boolean isParsed = false;
                JsonObject obj_ans = null;
                try {
                    // For a non-2xx response Retrofit gives a null body, so this throws, and the
                    // outer catch shows the generic error toast.
                    String res = response.body().string();
                    BLog.e(LOG_TAG, res);
                    obj_ans = AppUtil.StringToJsonObject(res);
                    BLog.e(LOG_TAG, "obj - " + obj_ans);
                    if (obj_ans != null) {
                        // isParsed becomes true as soon as the body parses to a JSON object, whatever
                        // the server reported.
                        isParsed = true;
                        JsonPrimitive mJsonPrimitive;
                        try {
                            // When forceLogout is absent the primitive is null and getAsString
                            // throws. The empty catch swallows that, and processing continues to
                            // the error check.
                            mJsonPrimitive = obj_ans.getAsJsonPrimitive("forceLogout");
                            String forceLogoutStr = mJsonPrimitive.getAsString();
                            if (!TextUtils.isEmpty(forceLogoutStr)) {
                                // The server forces logout with "1": stored preferences are wiped
                                // and the user is sent to login. The early return skips the later
                                // dismiss, so the dialog is dismissed here first.
                                if (forceLogoutStr.equals("1")) {
                                    progressDialog.dismiss();
                                    preferences.clearPreferences();
                                    AppUtil.goToLogin(activity, true);
                                    return;
                                }
                            }
                        } catch (Exception e2) {
                        }
                        // A non-zero error field shows the server's msg and stops. A body with no
                        // error field is treated as success.
                        if (obj_ans.has("error") && obj_ans.get("error").getAsInt() != 0) {
                            Toast.makeText(activity, obj_ans.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            return;
                        }
                        obj_ans.getAsJsonPrimitive("msg");
                        try {
                            // The dialog is not cancelable and only has a positive button, so the
                            // user must press OK to close it.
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
                } catch (Exception e) {
                    // Any exception in the parsing or dialog steps ends here. obj_ans may still be
                    // set, so the block below can still log the error code.
                    isParsed = false;
                    e.printStackTrace();
                    Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                }
                if (obj_ans != null) {
                    try {
                        JsonPrimitive mJsonPrimitive = obj_ans.getAsJsonPrimitive("error");
                        int error = mJsonPrimitive.getAsInt();
                        // The server's error code is only toasted while isParsed is still false. In
                        // every case it is only logged.
                        if (!isParsed) {
                            Toast.makeText(activity, error + "", Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This single dismiss covers the success path and the exception path. The branches
                // that return early dismiss the dialog themselves.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // Covers network or conversion failures where no response exists. The dialog is
                // dismissed before the toast.
                progressDialog.dismiss();
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Position 1 shows the front picker row again and hides its preview. Position 2 hides both
     * back views. Either way the stored file is dropped, and any other position does nothing.
     */
    private void resetImageView(int position){
        if(position == 1){
            front_ll.setVisibility(View.VISIBLE);
            front_img_rl.setVisibility(View.GONE);
            frontImageFile = null;
        } else if(position == 2){
            back_ll.setVisibility(View.GONE);
            back_img_rl.setVisibility(View.GONE);
            backImageFile = null;
        }
    }


    /**
     * Only the front side has a saved image to restore. Clearing both flags means a later camera
     * result assigns no file until a picker row is tapped again.
     */
    private void handlePassedPhotoSelection() {
        if(passedKycDetailModel != null){
            if(!TextUtils.isEmpty(passedKycDetailModel.getRider_vehicle_insurance())){
                front_ll.setVisibility(View.GONE);
                front_img_rl.setVisibility(View.VISIBLE);
            }

            frontImageSelected = false;
            backImageSelected = false;
        }
    }


    private void handlePhotoSelection(Uri uri) {
        // The branch is chosen by which file field is non-null, front first, not by the selection
        // flags, while getKycImageUpload chooses its file by the flags.
        if (frontImageFile != null) {
            front_img.setImageURI(uri);
            front_ll.setVisibility(View.GONE);
            front_img_rl.setVisibility(View.VISIBLE);

            byte[] byteArray = null;
            try {
                Bitmap bmp = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compresses to JPEG at quality 70 in memory only to measure a size. For example,
                // a 1.2 MB capture that compresses to 180000 bytes shows that count in the
                // progress title, while the full file is uploaded.
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                byteArray = stream.toByteArray();
            } catch (Exception e){
                e.printStackTrace();
            }
            // Fall back to the file size when the image could not be compressed
            getKycImageUpload("6", byteArray != null ? byteArray.length : frontImageFile.length());

        } else if (backImageFile != null) {
            // In the back branch the bitmap is decoded and compressed, but no upload is started.
            back_img.setImageURI(uri);
            back_ll.setVisibility(View.GONE);
            back_img_rl.setVisibility(View.GONE);

            try {
                Bitmap bmp = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                stream.toByteArray();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            //Image Uri will not be null for RESULT_OK
            Uri fileUri = data.getData();
            // The returned URI's path is used directly as a file path for the side whose flag is
            // set; with neither flag set, no file field changes.
            BLog.e(LOG_TAG, "onActivityResult uri - " + fileUri.getPath());
            if (frontImageSelected) {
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
