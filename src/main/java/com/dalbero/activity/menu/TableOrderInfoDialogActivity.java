/*
 * Dialog-style screen that collects a phone number. Submit shows a toast when the field is empty;
 * otherwise it returns the text under the "phone" extra and finishes.
 */
package com.dalbero.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.base.AppConstants;

public class TableOrderInfoDialogActivity extends BaseActivity {

    private EditText phoneEdt;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_table_order_info);
        initViews();
    }

    private void initViews() {
        phoneEdt = (EditText) findViewById(R.id.phn_number);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected, so whitespace such as " " is accepted and
                // returned.
                if (phoneEdt.getText().toString().isEmpty()) {
                    Toast.makeText(TableOrderInfoDialogActivity.this, "Please enter phone number", Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    data.putExtra("phone", phoneEdt.getText().toString());
                    // The result code sent back is AppConstants.ORDER_INFO_REQUEST_ID, not
                    // RESULT_OK, so a caller checking resultCode must compare against that
                    // constant.
                    setResult(AppConstants.ORDER_INFO_REQUEST_ID, data);
                    finish();
                }
            }
        });
    }
}
