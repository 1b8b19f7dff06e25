/*
 * Shows a dialog-style screen for one table and lets the user allocate it to a phone number or
 * release it. onCreate reads the DummyFlow parcel from the intent and marks the table allocated
 * when its allocation model has a non-empty allocatedTo. It then switches the layout between
 * showing the holder's number and showing a phone input; an add_guest launch prefills that input.
 * The button validates the number unless the table is already allocated, handleTableAllocation
 * picks allocate or deallocate, and allocateTablesApi sends the request and reads the per-table
 * object keyed by the table id from the reply. On success the activity returns
 * TABLE_ALLOCATION_REQUEST_ID as its result code and finishes.
 */
package com.dalbero.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.dalbero.R;
import com.dalbero.base.AppConstants;
import com.dalbero.db.flow.DummyFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllocateTableDialogActivity extends AppCompatActivity {
    private static final String LOG_TAG = "AllocateTableDialogActivity";
    private Button allocateBtn;
    private TextView allocatedToTxt;
    private LinearLayout phnLL;
    private EditText phoneNumberEdt;
    private UenPreferences preferences;
    private TextView tableNumberTxt;
    private ProgressDialog progressDialog;
    /**
     * Drives both the screen layout and which action the button sends; it is set only in onCreate.
     */
    private boolean isTableAllocated = false;
    private String passed_guest_number = "";
    private boolean isAddGuest = false;
    private DummyFlow dummyFlow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allocate_table_dialog);
        this.preferences = new UenPreferences(this);
        initViews();
        Intent i = getIntent();
        if (i != null) {
            if (i.getBooleanExtra("add_guest", false)) {
                this.passed_guest_number = i.getStringExtra("guest_phn_number");
                this.isAddGuest = true;
                this.phoneNumberEdt.setText(this.passed_guest_number);
                BLog.e(LOG_TAG, "passed_guest_number - " + this.passed_guest_number);
            }
            this.dummyFlow = i.getParcelableExtra("dummy_flow");
            // A null parcel or an empty allocatedTo leaves the table treated as free.
            if (this.dummyFlow != null && !this.dummyFlow.getTableAllocationModel().getAllocatedTo().isEmpty()) {
                this.isTableAllocated = true;
            }
            this.tableNumberTxt.setText("Table: " + this.dummyFlow.getTableAllocationModel().getTableName());
            if (this.isTableAllocated) {
                this.allocatedToTxt.setText("Allocated to: " + this.dummyFlow.getTableAllocationModel().getMobileNo() + "\n\n");
                // The allocated state shows the holder and hides the phone input.
                this.allocatedToTxt.setVisibility(View.VISIBLE);
                this.phnLL.setVisibility(View.GONE);
                this.allocateBtn.setText("De-allocate table");
                return;
            }
            // Free-table state: the phone input is shown and the holder text hidden.
            this.phnLL.setVisibility(View.VISIBLE);
            this.allocatedToTxt.setVisibility(View.GONE);
            this.allocateBtn.setText("Allocate table");
        }
    }

    private void initViews() {
        this.phnLL = findViewById(R.id.phn_ll);
        this.phoneNumberEdt = findViewById(R.id.phn_number);
        this.allocatedToTxt = findViewById(R.id.allocated_to);
        this.tableNumberTxt = findViewById(R.id.table_number);
        this.allocateBtn = findViewById(R.id.allocate_btn);
        this.allocateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deallocation skips phone validation because it reuses the number stored in the
                // allocation model.
                if (isTableAllocated) {
                    BLog.e(LOG_TAG, "de-allocation initiated");
                    handleTableAllocation();
                } else if (phoneNumberEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter phone number", Toast.LENGTH_SHORT).show();
                } else if (!phoneNumberEdt.getText().toString().matches("^[789]\\d{9}$")) {
                    Toast.makeText(getApplicationContext(), "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                } else {
                    BLog.e(LOG_TAG, "allocation initiated");
                    handleTableAllocation();
                }
            }
        });
    }

    private void handleTableAllocation() {
        if (this.isTableAllocated) {
            // Both actions send the table id from the parcel; only the source of the phone number
            // differs.
            allocateTablesApi("deallocate", this.dummyFlow.getTableAllocationModel().getMobileNo(), this.dummyFlow.getTableAllocationModel().getTableId());
        } else {
            allocateTablesApi("allocate", this.phoneNumberEdt.getText().toString(), this.dummyFlow.getTableAllocationModel().getTableId());
        }
    }

    private void allocateTablesApi(final String action, String mobile, final String real_table_ids) {
        BLog.e(LOG_TAG, "allocateTablesApi");
        BLog.e(LOG_TAG, "action - " + action);
        BLog.e(LOG_TAG, "mobileNo - " + mobile);
        BLog.e(LOG_TAG, "realTableIds - " + real_table_ids);
        this.progressDialog = AppUtil.createProgressDialog(this, "Allocating table", "Please wait while we allocate table", false);
        // When check_internet reports no connection the method returns here, before any request is
        // queued.
        if (!AppUtil.check_internet(this, false, true)) {
            return;
        }
        UenApiClient.create().allocateTableApi(action, this.preferences.getUserData().getUserId(), this.preferences.getUserData().getPassword(), this.preferences.getUserData().getBusinessId(), mobile, real_table_ids).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    try {
                        BLog.e(LOG_TAG, "OBJ - " + response.body().getAsJsonObject());
                        try {
                            // The reply is read as an object keyed by the same table id string
                            // that was sent, holding success or error. A missing key makes
                            // successObj null, the next call throws, and the catch skips setResult
                            // and finish, so the screen stays open.
                            JsonObject successObj = response.body().getAsJsonObject().getAsJsonObject(real_table_ids);
                            BLog.e(LOG_TAG, "real OBJ - " + successObj);
                            String success = successObj.getAsJsonPrimitive("success").getAsString();
                            // A toast appears only when the multiple-devices preference is set:
                            // deallocation shows the server's success text, allocation a fixed
                            // message.
                            if (preferences.isMultipleDevices()) {
                                if (!action.equals("allocate")) {
                                    Toast.makeText(AllocateTableDialogActivity.this, "" + success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(AllocateTableDialogActivity.this, "Table Allocated Successfully", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The constant is passed as the result code, with no data intent
                            // attached.
                            setResult(AppConstants.TABLE_ALLOCATION_REQUEST_ID);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The two lookups below run even after a success and finish. The first
                        // checks a top-level error field, the second an error inside the per-table
                        // object, and a missing field ends that lookup in its catch.
                        try {
                            JsonPrimitive errorObj = response.body().getAsJsonObject().getAsJsonPrimitive("error");
                            BLog.e(LOG_TAG, "errorObj - " + errorObj);
                            Toast.makeText(AllocateTableDialogActivity.this, "" + errorObj.getAsString(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        try {
                            JsonObject newSuccessObj = response.body().getAsJsonObject().getAsJsonObject(real_table_ids);
                            JsonPrimitive errorObj2 = newSuccessObj.getAsJsonPrimitive("error");
                            BLog.e(LOG_TAG, "errorObj - " + errorObj2.getAsString());
                            Toast.makeText(AllocateTableDialogActivity.this, "" + errorObj2.getAsString(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                }
                // Dismissed on every response path, with or without a body; onFailure does the
                // same.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }
}
