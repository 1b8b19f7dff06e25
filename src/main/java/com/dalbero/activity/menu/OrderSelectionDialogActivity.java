/*
 * Collects a customer phone number and, when the table allocation module is on, a table chosen in
 * NewTableListActivity, then returns both to the caller as a result. Tapping the table field opens
 * the table picker, and the chosen table fills the field and tableId. The "without user" text
 * skips all input and opens FoodOrderActivity directly. onActivityResult also starts
 * FoodOrderActivity when a "phone" result arrives.
 */
package com.dalbero.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.activity.NewTableListActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.table.TableAllocationModel;

public class OrderSelectionDialogActivity extends BaseActivity {


    private static final String LOG_TAG = "OrderSelectionDialogActivity";
    private EditText phnNoEdt;
    private TextView withoutUserTxt;
    private EditText tableEdt;
    private Button submit_btn;
    /**
     * Set only from the table picker's result. It stays empty if the user typed only a phone
     * number.
     */
    private String tableId = "";
    private UenPreferences preferences;
    private LinearLayout select_table_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new UenPreferences(this);

        setContentView(R.layout.order_selection_layout2);

        initViews();
    }

    /*initialize view objects*/
    private void initViews() {

        select_table_ll = (LinearLayout) findViewById(R.id.select_table_ll);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        phnNoEdt = (EditText) findViewById(R.id.phn_number);
        tableEdt = (EditText) findViewById(R.id.select_table_edt);
        withoutUserTxt = (TextView) findViewById(R.id.wihtout_user_txt);

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one field must be non-empty. The table field gets text only from the
                // picker, so a non-empty table field means tableId was set. ORDER_INFO_REQUEST_ID
                // is sent as the result code.
                if(!phnNoEdt.getText().toString().isEmpty() || !tableEdt.getText().toString().isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("user_mobile_no", phnNoEdt.getText().toString());
                    intent.putExtra("user_table_id", tableId);
                    setResult(AppConstants.ORDER_INFO_REQUEST_ID, intent);
                    finish();
                }else{
                    Toast.makeText(OrderSelectionDialogActivity.this, "Atleast one field is required", Toast.LENGTH_SHORT).show();
                }

            }
        });

        withoutUserTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderSelectionDialogActivity.this, FoodOrderActivity.class);
                startActivity(intent);
                // Finishing without setResult leaves the caller with the default canceled result.
                finish();
            }
        });

        tableEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tableListIntent = new Intent(OrderSelectionDialogActivity.this, NewTableListActivity.class);
                // Asks NewTableListActivity for allocated tables. The chosen table returns under
                // ORDER_FROM_TABLE_REQUEST_ID.
                tableListIntent.putExtra("allocated_table", true);
                startActivityForResult(tableListIntent, AppConstants.ORDER_FROM_TABLE_REQUEST_ID);
            }
        });

        // Without the table module the table row is removed, so only the phone number can pass the
        // submit check.
        if(preferences.isTableAlloctionModuleExists()){
            select_table_ll.setVisibility(View.VISIBLE);
        }else{
            select_table_ll.setVisibility(View.GONE);
        }
    }

    /*onActivityResult for select table & phone number*/
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BLog.e(LOG_TAG,"onActivityResult - "+requestCode);
        // resultCode is not checked. Any returned intent with a non-empty "phone" extra starts
        // FoodOrderActivity with source 2, and this activity stays open.
        if(requestCode == AppConstants.ORDER_INFO_REQUEST_ID){
            if(data != null) {
                String phone = data.getStringExtra("phone");
                BLog.e(LOG_TAG,"phone - "+phone);
                if (phone != null && !phone.isEmpty()) {
                    BLog.e(LOG_TAG,"start - 1");
                    Intent intent = new Intent(OrderSelectionDialogActivity.this, FoodOrderActivity.class);
                    intent.putExtra("source", 2);
                    intent.putExtra("sourceValue", phone);
                    startActivity(intent);
                }
            }
        }else if(requestCode == AppConstants.ORDER_FROM_TABLE_REQUEST_ID){
            if(data != null) {
                TableAllocationModel table = data.getParcelableExtra("table_flow");
                if(table != null) {
                    BLog.e(LOG_TAG,"start - 2");

                    // A returned table replaces any earlier choice: tableId takes its id, and the
                    // field shows its name.
                    tableId = table.getTableId();
                    tableEdt.setText(table.getTableName());
                }
            }
        }
    }
}
