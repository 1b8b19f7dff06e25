/*
 * Shows a live camera preview, lets the user take a photo, review it, then either retake it or
 * accept it; accepting writes the photo as a JPEG into the app's files directory and uploads it as
 * a multipart request. The camera listener stores the decoded photo in currentBitmap, the accept
 * handler turns it into imageFile, and uploadFeedbackImage sends that file along with stored user
 * credentials and the feedback id read from the fragment arguments. checkBundle and preferences
 * are set up in onCreate, before initViews and the upload need them, and the camera's start and
 * stop follow the fragment's resume and pause.
 */
package com.dalbero.fragment.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonObject;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Gesture;
import com.otaliastudios.cameraview.GestureAction;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackCameraFragment extends Fragment {

    private static final String LOG_TAG = "FeedbackCameraFragment";
    private Activity activity;
    private View rootView;
    private CameraView cameraView;
    private ImageView preview_img, cancel_img, accept_img;
    private FloatingActionButton switch_fab, camera_fab;
    private RelativeLayout cap_rl;
    private LinearLayout edit_ll;
    private TextView capture_txt;
    private UenPreferences preferences;

    /**
     * Empty by default; checkBundle replaces it with the "feedbackId" argument, which can be null
     * if the bundle lacks that key. It is sent as the last text part of the upload.
     */
    private String passedFeedbackId = "";

    /**
     * A new dialog is created for each upload and dismissed from the network callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * Stays null until the first accept; persistImage assigns it before writing, and
     * uploadFeedbackImage stops early while it is null.
     */
    private File imageFile = null;
    /**
     * Holds the latest decoded capture. Cancel does not clear it, and the next capture overwrites
     * it.
     */
    private Bitmap currentBitmap = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as a field because persistImage uses it to reach the files
        // directory.
        activity = getActivity();
        preferences = new UenPreferences(activity);

        checkBundle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.feedback_camera_layout, container, false);

        initViews();

        return rootView;
    }

    /**
     * The layout has two states: capture, with cap_rl and cameraView visible, and review, with
     * edit_ll and preview_img visible. The listeners here switch between the two.
     */
    private void initViews() {
        preview_img = rootView.findViewById(R.id.preview_img);
        cap_rl = rootView.findViewById(R.id.cap_rl);
        edit_ll = rootView.findViewById(R.id.edit_ll);
        accept_img = rootView.findViewById(R.id.accept_img);
        cancel_img = rootView.findViewById(R.id.cancel_img);
        switch_fab = rootView.findViewById(R.id.switch_fab);
        camera_fab = rootView.findViewById(R.id.camera_fab);
        capture_txt = rootView.findViewById(R.id.capture_txt);

        cameraView = (CameraView) rootView.findViewById(R.id.camera);
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM); // Pinch to zoom
        cameraView.mapGesture(Gesture.TAP, GestureAction.FOCUS_WITH_MARKER); // Tap to focus!
        // A long tap takes a picture through the same onPictureTaken path as the two capture
        // buttons.
        cameraView.mapGesture(Gesture.LONG_TAP, GestureAction.CAPTURE); // Long tap to shoot!

        // The camera starts facing the user; switch_fab flips it on each press.
        cameraView.setFacing(Facing.FRONT);

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                BLog.e(LOG_TAG, "onPictureTaken");
                // The JPEG bytes are decoded into a Bitmap. Only once the bitmap is ready does the
                // view switch to review, so the preview never shows an empty image.
                CameraUtils.decodeBitmap(jpeg, new CameraUtils.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        BLog.e(LOG_TAG, "onBitmapReady");
                        cap_rl.setVisibility(View.GONE);
                        edit_ll.setVisibility(View.VISIBLE);
                        preview_img.setVisibility(View.VISIBLE);
                        preview_img.setImageBitmap(bitmap);
                        cameraView.setVisibility(View.GONE);
                        currentBitmap = bitmap;
                    }
                });
            }
        });

        // capture_txt and camera_fab do the same thing, so either one starts a capture.
        capture_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.capturePicture();
            }
        });

        camera_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.capturePicture();
            }
        });

        switch_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraView.toggleFacing();
            }
        });

        // Returns to the capture state. The previous bitmap stays in currentBitmap until a new
        // picture replaces it.
        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cap_rl.setVisibility(View.VISIBLE);
                edit_ll.setVisibility(View.GONE);
                preview_img.setVisibility(View.GONE);
                cameraView.setVisibility(View.VISIBLE);
            }
        });

        accept_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when no picture has been taken yet.
                if(currentBitmap != null) {
                    // The name is the current time in milliseconds, an underscore, and the user
                    // id; for example 123456789 and user "42" give "123456789_42", saved as
                    // "123456789_42.jpg".
                    String imageName = System.currentTimeMillis() + "_" + preferences.getUserData().getUserId();
                    persistImage(currentBitmap, imageName);
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // The bitmap is compressed again at JPEG quality 50 into memory. The bytes
                        // then overwrite the file persistImage just wrote, and their count is used
                        // for the upload's size label.
                        currentBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        BLog.e(LOG_TAG, "bitmapdata - " + bitmapdata.length);
                        try {
                            FileOutputStream fos = new FileOutputStream(imageFile);
                            try {
                                fos.write(bitmapdata);
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Runs even if the file write above threw, because those exceptions are
                        // only printed.
                        uploadFeedbackImage(bitmapdata.length);
                    } catch (Exception e){

                    }
                }
            }
        });
    }

    private void checkBundle() {
        // Reads the arguments passed in when the fragment was created; without any,
        // passedFeedbackId stays empty.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            passedFeedbackId = bundle.getString("feedbackId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview runs only while the fragment is resumed; onPause stops it, so the camera is
        // released while the screen is in the background.
        cameraView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the camera's resources when the fragment is gone; start can't be called on it
        // after this.
        cameraView.destroy();
    }

    /**
     * Writes the bitmap at JPEG quality 50 to internal app storage. imageFile is set before the
     * write, so it points at the path even when the write fails; errors are logged and not
     * rethrown.
     */
    private void persistImage(Bitmap bitmap, String name) {
        File filesDir = activity.getFilesDir();
        imageFile = new File(filesDir, name + ".jpg");
        try {
            OutputStream os = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
                os.flush();
            } finally {
                os.close();
            }
        } catch (Exception e) {
            BLog.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
    }

    private void uploadFeedbackImage(int size){
        BLog.e(LOG_TAG, "uploadFeedbackImage API - " + passedFeedbackId);
        // With no connection, returns before showing the dialog or building any request.
        if(AppUtil.check_internet(getActivity(), true, false) == false){
            return;
        }

        if(imageFile == null){
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog's title includes the byte count passed in, formatted by AppUtil.getFileSize;
        // it cannot be cancelled by the user.
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Uploading " + AppUtil.getFileSize(size), "Please wait while we upload id..", false);
        progressDialog.show();

        // The file part reads its content from imageFile when the request is sent, so it carries
        // the bytes written by the accept handler.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), imageFile);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("selfie_image", imageFile.getName(), requestFile);

        String docType = "selfie";
        // User id, password and business id come from stored preferences and go as plain-text form
        // parts.
        RequestBody forPersonUserId = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getUserId());
        RequestBody forPersonPwd = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getPassword());
        RequestBody forPersonBusinessId = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getBusinessId());
        RequestBody documentType = RequestBody.create(MediaType.parse("text/plain"), docType);
        RequestBody imgMessageId = RequestBody.create(MediaType.parse("text/plain"), passedFeedbackId);

        // The call runs in the background; Retrofit on Android delivers onResponse and onFailure
        // on the main thread, so showing dialogs and toasts there is allowed.
        UenApiClient.create().uploadFeedbackImage(body, forPersonUserId, forPersonPwd, forPersonBusinessId, imgMessageId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BLog.e(LOG_TAG, "url - " + call.request().url());
                JsonObject obj = null;
                try {

                    // The response body can be read only once, so it is saved as a string and then
                    // parsed.
                    String json = response.body().string();
                    BLog.e(LOG_TAG, json);

                    obj = AppUtil.StringToJsonObject(json);
                    BLog.e(LOG_TAG, "obj - " + obj);

                    if (obj != null) {
                        // When the "success" field is read, a dialog is shown whose OK button
                        // closes the host activity.
                        String success = obj.getAsJsonPrimitive("success").getAsString();

                        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                                .content("Image Successfully Uploaded")
                                .title("Uploading Finished")
                                .positiveText("OK")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        getActivity().finish();
                                    }
                                })
                                .show();

                        BLog.e(LOG_TAG, "error - " + success);

                    }

                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

                // The "error" field is read in a separate try block, so an exception in the
                // success block does not skip it, and the other way round.
                try {

                    if(obj != null){
                        String error = obj.getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    }

                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

                // dismiss is called on every path, so the progress dialog closes whichever block
                // throws.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });

    }


}
