/*
 * Takes a camera photo of a vaccination certificate, uploads it as a multipart request to the
 * rider document endpoint, and lets the user confirm and close the hosting activity. Arguments
 * read in onCreate may carry a KycDetailsModel. Its certificate URL fills the front preview and
 * the button label becomes UPDATE. Tapping a picker row sets the front/back flags and starts a
 * camera-only ImagePicker. onActivityResult then turns the returned Uri into a File for the
 * flagged slot and hands it to handlePhotoSelection, which shows the preview and, for the front
 * slot, starts the upload. The two flags are shared state across these steps and are cleared only
 * after the upload has read them.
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

public class VaccineFormFragment extends Fragment {

    private static final String LOG_TAG = "KycFormFragment";
    private Activity activity;
    private View rootView;
    private UenPreferences preferences;
    private TextView submit_txt;
    private ImageView front_cancel_img, back_cancel_img,front_img,back_img;
    private RelativeLayout front_img_rl,back_img_rl;
    /**
     * Local files of the captured images. They are null until a capture succeeds and are set back
     * to null by resetImageView. When the front file is non-null, the preview viewer prefers it
     * over the server URL.
     */
    private File frontImageFile = null, backImageFile = null;
    /**
     * Record which slot the pending camera capture belongs to. At most one is true: the picker
     * rows set them as a pair and the reset paths clear both. onActivityResult and
     * getKycImageUpload read them.
     */
    private boolean frontImageSelected = false, backImageSelected = false;
    /**
     * Existing KYC record from the arguments; non-null means the form runs in update mode.
     */
    private KycDetailsModel passedKycDetailModel = null;
    private LinearLayout front_ll,back_ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        preferences = new UenPreferences(activity);
        // onCreate runs before onCreateView, so setView can rely on the model already being read.
        checkBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vaccination_form_fragment_layout, container, false);
        initViews();
        // Must follow initViews, because setView writes to submit_txt and to the preview views
        // found there.
        setView();
        return rootView;
    }

    private void checkBundle() {
        Bundle mBundle = getArguments();
        if(mBundle != null){
            // A missing key or missing arguments leave the model null, which keeps the form in
            // submit mode.
            passedKycDetailModel = (KycDetailsModel) mBundle.getSerializable("kyc_detail_model");
        }
    }

    private void setView(){
        if(passedKycDetailModel != null){
            submit_txt.setText("UPDATE");
            // Switches the front row to its preview before the image load below targets front_img.
            handlePassedPhotoSelection();
            if(!TextUtils.isEmpty(passedKycDetailModel.getRider_vaccine_certificate())){
                // Picasso shows the placeholder drawable until the remote certificate image
                // arrives.
                Picasso.get().load(passedKycDetailModel.getRider_vaccine_certificate()).placeholder(R.drawable.loading_placeholder_ic).into(front_img);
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
                // Prefers the freshly captured file and otherwise passes the stored certificate
                // URL. With neither, the viewer starts with no image extra.
                Intent mIntent = new Intent(activity,ImageViewActivity.class);
                if(frontImageFile != null){
                    mIntent.putExtra("img_file",frontImageFile);
                } else {
                    if(passedKycDetailModel != null){
                        mIntent.putExtra("img_url",passedKycDetailModel.getRider_vaccine_certificate());
                    }
                }
                startActivity(mIntent);
            }
        });

        front_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags must be set before the picker starts, because the result arrives later
                // in onActivityResult, which reads them to choose the slot.
                frontImageSelected = true;
                backImageSelected = false;
                ImagePicker.with(activity).cameraOnly().start();
            }
        });

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frontImageSelected = false;
                backImageSelected = true;
                ImagePicker.with(activity).cameraOnly().start();
            }
        });

        submit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The front preview's visibility serves as the "certificate present" marker. It is
                // VISIBLE after a capture or a passed URL and GONE after a reset. This button
                // sends nothing itself, since the upload already ran when the photo was captured.
                if(front_img_rl.getVisibility() == View.GONE){
                    AppUtil.showToast(activity,"Please upload photo of your Vaccination Certificate");
                } else {
                    AppUtil.showToast(activity,"Document Submitted Successfully");
                    activity.finish();
                }
            }
        });
    }

    /**
     * Uploads the flagged image with the stored user id, password and business id plus a document
     * type code. size only feeds the progress dialog's text. The method returns before showing any
     * dialog when AppUtil.check_internet reports false or imageType is empty.
     */
    private void getKycImageUpload(final String imageType,long size){
        BLog.e(LOG_TAG, "getKycImageUpload API");
        BLog.e(LOG_TAG,"type - "+imageType);
        if(!AppUtil.check_internet(activity,true,false))
            return;

        if(TextUtils.isEmpty(imageType)){
            return;
        }

        final ProgressDialog pDialog = AppUtil.createProgressDialog(activity, "Uploading " + AppUtil.getFileSize(size),
                "Please wait while we upload image..", false);
        pDialog.show();

        RequestBody user_id = RequestBody.create(preferences.getUserData().getUserId(), MediaType.parse("text/plain"));
        RequestBody password = RequestBody.create(preferences.getUserData().getPassword(), MediaType.parse("text/plain"));
        RequestBody business_id = RequestBody.create(preferences.getUserData().getBusinessId(), MediaType.parse("text/plain"));
        RequestBody type = RequestBody.create(imageType, MediaType.parse("text/plain"));

        // The file is chosen from the flags, which handlePhotoSelection clears only after this
        // call returns, so they still describe the capture being uploaded.
        File file = null;
        if(frontImageSelected)
            file = frontImageFile;
        else if(backImageSelected)
            file = backImageFile;

        RequestBody requestFile = RequestBody.create(file, MediaType.parse("image/jpg"));
        String filename = "";
        if(frontImageSelected)
            filename = frontImageFile.getName();
        else if(backImageSelected)
            filename = backImageFile.getName();

        // The image goes in a form part named "file" and keeps the captured file's own name.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", filename, requestFile);

        Call<ResponseBody> call = UenApiClient.create().getUploadRiderDocumentApi("https://api.example/rider/upload_rider_document", fileToUpload, user_id, password, business_id, type);
        // enqueue runs the request off the main thread; exactly one of the two callbacks below
        // ends the progress dialog.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BLog.e(LOG_TAG, "url - " + call.request().url());

                JsonObject obj = null;
                boolean success = false;
                try {
                    // body() is null for non-2xx responses. The resulting exception lands in the
                    // outer catch, which marks failure and shows the generic toast.
                    String data = response.body().string();
                    BLog.e(LOG_TAG, data);
                    obj = AppUtil.StringToJsonObject(data);
                    BLog.e(LOG_TAG, "obj - " + obj);
                    if (obj != null) {
                        // Success means the error member is absent or equals 0. For example,
                        // {"error":0} and {"msg":"ok"} both succeed, while {"error":2} fails.
                        success = !obj.has("error") || obj.getAsJsonPrimitive("error").getAsInt() == 0;

                        try {
                            // If forceLogout is missing, getAsJsonPrimitive returns null and this
                            // line throws; the empty catch lets processing continue. A value of
                            // "1" clears stored preferences and sends the user to login. Because
                            // the early return skips the dismiss at the end, the dialog is
                            // dismissed here first.
                            String forceLogout = obj.getAsJsonPrimitive("forceLogout").getAsString();
                            if (!TextUtils.isEmpty(forceLogout) && forceLogout.equals("1")) {
                                preferences.clearPreferences();
                                pDialog.dismiss();
                                AppUtil.goToLogin(activity, true);
                                return;
                            }
                        } catch (Exception e) {
                        }

                        obj.getAsJsonPrimitive("msg");

                        // A failure here keeps the response counted as successful
                        if (success) try {
                            new MaterialDialog.Builder(activity)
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
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                    Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                }

                // On failure, reports the numeric error code as a toast; {"error":3} shows "3".
                // When error is absent the lookup throws and is only printed, so such a success
                // adds nothing here.
                if (obj != null) {
                    try {
                        int error = obj.getAsJsonPrimitive("error").getAsInt();
                        if (!success) {
                            Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached on every onResponse path except the forceLogout return, which has
                // already dismissed the dialog.
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                e.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // Transport-level failures such as no route or a timeout end here with the generic
                // retry message.
                pDialog.dismiss();
                Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Option 1 restores the front picker row, hides its preview and drops the captured file, so
     * submit will ask for a photo again. Option 2 clears the back slot, and any other value does
     * nothing.
     */
    private void resetImageView(int selectedOption){
        if(selectedOption == 1){
            front_ll.setVisibility(View.VISIBLE);
            front_img_rl.setVisibility(View.GONE);
            frontImageFile = null;
        } else if(selectedOption == 2){
            back_ll.setVisibility(View.GONE);
            back_img_rl.setVisibility(View.GONE);
            backImageFile = null;
        }
    }

    /**
     * Shows the front preview only when the passed record has a non-empty certificate URL. It
     * clears both flags so no slot counts as awaiting a capture.
     */
    private void handlePassedPhotoSelection(){
        if(passedKycDetailModel != null){
            if(!TextUtils.isEmpty(passedKycDetailModel.getRider_vaccine_certificate())){
                front_ll.setVisibility(View.GONE);
                front_img_rl.setVisibility(View.VISIBLE);
            }
            frontImageSelected = false;
            backImageSelected = false;
        }
    }

    /**
     * Chooses the slot by which file field is non-null, checking front first, not by the flags.
     * The image at the Uri is decoded and re-encoded as JPEG at quality 70 only to measure a size
     * for the progress text. If decoding fails, the file's length on disk is used instead. Only
     * the front branch starts an upload, with type "7".
     */
    private void handlePhotoSelection(Uri filePath){
        byte[] byteArray = null;
        if(frontImageFile != null){
            front_img.setImageURI(filePath);

            front_ll.setVisibility(View.GONE);
            front_img_rl.setVisibility(View.VISIBLE);

            try{
                Bitmap bmp = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), filePath);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                byteArray = stream.toByteArray();
            } catch (Exception e){
                e.printStackTrace();
            }

            getKycImageUpload("7", byteArray != null ? byteArray.length : frontImageFile.length());
        } else if(backImageFile != null){
            back_img.setImageURI(filePath);

            back_ll.setVisibility(View.GONE);
            back_img_rl.setVisibility(View.GONE);

            try{
                Bitmap bmp = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), filePath);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                byteArray = stream.toByteArray();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Clearing happens after the upload call, because getKycImageUpload reads the flags
        // synchronously to pick its file.
        frontImageSelected = false;
        backImageSelected = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri filePath = data.getData();
            BLog.e(LOG_TAG, "onActivityResult uri - " + filePath.getPath());
            if(frontImageSelected){
                // The Uri's path component becomes the file path, and the flag set when the picker
                // was launched decides which slot receives it.
                frontImageFile = new File(filePath.getPath());
            } else if(backImageSelected){
                backImageFile = new File(filePath.getPath());
            }
            handlePhotoSelection(filePath);
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            // ImagePicker.getError supplies the message text for a picker failure; any other
            // non-OK result is treated as a cancel.
            Toast.makeText(activity, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }
}
