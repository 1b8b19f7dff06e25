// Stand-in for the dhaval2404 ImagePicker library, written from the app's callers.
package com.github.dhaval2404.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screenless activity started by ImagePicker.Builder.start(). In camera mode it is the camera
 * itself (a device, so a plain stand-in): once the CAMERA permission is granted it takes a plain
 * picture (a card on a grey ground) and saves it as a JPEG file. Otherwise it opens the platform
 * gallery (ACTION_GET_CONTENT, image/*) and copies the picked image. Either way the file lies in the
 * app's own pictures folder and its file:// Uri is the result data.
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 1;
    private static final int REQUEST_GALLERY = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The gallery or the permission prompt is already open; its result arrives later.
            return;
        }
        if (!getIntent().getBooleanExtra(ImagePicker.EXTRA_CAMERA_ONLY, false)) {
            openGallery();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // An empty result means the request was interrupted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            finishWithError("Permission denied");
        }
    }

    /** What the camera hands over: a 640x480 JPEG, each shot in its own file. */
    private void takePicture() {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        Paint card = new Paint();
        card.setColor(Color.WHITE);
        new Canvas(picture).drawRect(80, 100, 560, 380, card);
        try {
            File file = newImageFile();
            OutputStream out = new FileOutputStream(file);
            try {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            finishWithFile(file);
        } catch (Exception e) {
            finishWithError("Could not save the image: " + e.getMessage());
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
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        Uri source = data != null ? data.getData() : null;
        if (resultCode != RESULT_OK || source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File file = newImageFile();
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
            finishWithFile(file);
        } catch (Exception e) {
            finishWithError("Could not save the image: " + e.getMessage());
        }
    }

    private File newImageFile() throws java.io.IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return File.createTempFile("IMG_", ".jpg", dir);
    }

    private void finishWithFile(File file) {
        // Addressed to this app, so the platform lets the file:// Uri through.
        Intent result = new Intent();
        result.setPackage(getPackageName());
        result.setData(Uri.fromFile(file));
        setResult(RESULT_OK, result);
        finish();
    }

    private void finishWithError(String message) {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_ERROR, message);
        setResult(ImagePicker.RESULT_ERROR, result);
        finish();
    }
}
