// Stand-in for the dhaval2404 ImagePicker library, written from the app's callers.
package com.github.dhaval2404.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screenless activity started by ImagePicker.Builder.start(). It opens the platform camera
 * (MediaStore.ACTION_IMAGE_CAPTURE) or gallery (ACTION_GET_CONTENT, image/*), copies the photo
 * into the app's own pictures folder and returns that file's file:// Uri as the result data.
 *
 * The camera writes into a MediaStore entry made for it (the app has no FileProvider); the entry
 * is deleted once copied.
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_GALLERY = 3;
    private static final String STATE_CAMERA_URI = "camera_uri";

    private boolean cameraOnly;
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraOnly = getIntent().getBooleanExtra(ImagePicker.EXTRA_CAMERA_ONLY, false);
        if (savedInstanceState != null) {
            // The camera or gallery is already open; its result arrives in onActivityResult.
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        if (!cameraOnly) {
            openGallery();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : cameraPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]),
                    REQUEST_PERMISSIONS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    /**
     * The camera needs CAMERA (declared in the manifest, so the capture intent requires it), and
     * below Android 10 the MediaStore entry needs WRITE_EXTERNAL_STORAGE.
     */
    private String[] cameraPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // An empty result means the request was interrupted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            openCamera();
        } else {
            finishWithError("Permission denied");
        }
    }

    private void openCamera() {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME,
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (cameraUri == null) {
                finishWithError("Could not create the image file");
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            deleteCameraEntry();
            finishWithError("No camera app found");
        } catch (Exception e) {
            deleteCameraEntry();
            finishWithError("Could not open the camera: " + e.getMessage());
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            finishWithError("No gallery app found");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        Uri source = requestCode == REQUEST_CAMERA ? cameraUri
                : (data != null ? data.getData() : null);
        if (resultCode != RESULT_OK || source == null) {
            deleteCameraEntry();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File file = copyToAppStorage(source);
            deleteCameraEntry();
            // Addressed to this app, so the platform lets the file:// Uri through.
            Intent result = new Intent();
            result.setPackage(getPackageName());
            result.setData(Uri.fromFile(file));
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            deleteCameraEntry();
            finishWithError("Could not save the image: " + e.getMessage());
        }
    }

    private File copyToAppStorage(Uri source) throws Exception {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new Exception("no data");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private void deleteCameraEntry() {
        if (cameraUri == null) {
            return;
        }
        try {
            getContentResolver().delete(cameraUri, null, null);
        } catch (Exception e) {
            // Left in the gallery; nothing else depends on it.
        }
        cameraUri = null;
    }

    private void finishWithError(String message) {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_ERROR, message);
        setResult(ImagePicker.RESULT_ERROR, result);
        finish();
    }
}
