/*
 * On a fresh start the screen launches the external scanner at once. The scanner's result and the
 * typed code both go through returnCode, which sets the result and finishes, so the first valid
 * code ends the screen. A cancelled or empty scan, or no scanner app, leaves the screen open for
 * typing.
 */
package com.dalbero.activity.redeem;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.base.AppConstants;

/**
 * Gives a QR code back to the caller: RESULT_OK with the code under
 * AppConstants.BUNDLE_KEY_QR_CODE ("qr_code"). The app bundles no barcode decoder, so the scan is
 * handed to an installed scanner app through the ZXing "SCAN" intent; the code can also be typed
 * in. Back returns RESULT_CANCELED.
 */
public class QRScannerActivity extends BaseActivity {

    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
    /**
     * Extra key under which the scanner app puts the decoded text.
     */
    private static final String SCAN_RESULT = "SCAN_RESULT";
    /**
     * Request code that onActivityResult matches to pick out this scan's result.
     */
    private static final int SCAN_REQUEST = 1;

    private EditText codeEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);

        Toolbar toolbar = findViewById(R.id.toolbar_events);
        toolbar.setTitle("Scan QR Code");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        codeEdt = findViewById(R.id.qr_code_edt);
        Button scanBtn = findViewById(R.id.qr_scan_btn);
        Button doneBtn = findViewById(R.id.qr_done_btn);

        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a code of only spaces counts as empty and is refused with a toast.
                String code = codeEdt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(QRScannerActivity.this, "Enter the code", Toast.LENGTH_SHORT).show();
                } else {
                    returnCode(code);
                }
            }
        });

        // Guarded so that recreating the activity, for example on rotation, does not launch a
        // second scan.
        if (savedInstanceState == null) {
            startScan();
        }
    }

    private void startScan() {
        Intent intent = new Intent(SCAN_ACTION);
        // Asks the scanner app to decode QR codes only.
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(intent, SCAN_REQUEST);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No QR scanner app found. Enter the code.", Toast.LENGTH_SHORT).show();
        }
    }

    private void returnCode(String code) {
        Intent result = new Intent();
        result.putExtra(AppConstants.BUNDLE_KEY_QR_CODE, code);
        // Set before finish so the caller receives RESULT_OK with the code.
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled scan or a missing intent change nothing.
        if (requestCode == SCAN_REQUEST && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra(SCAN_RESULT);
            // An empty scan result is dropped instead of being returned as a blank code.
            if (!TextUtils.isEmpty(code)) {
                returnCode(code);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
