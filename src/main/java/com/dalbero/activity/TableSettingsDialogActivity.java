/*
 * Offers three table actions. Add opens AllocateTableActivity with "isTable" set and closes this
 * screen without a result. Edit and delete return "table_mode" set to TABLE_LIST_MODE_UPDATION or
 * TABLE_LIST_MODE_DELETION under result code EDIT_TABLES_REQUEST_ID.
 */
package com.dalbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbero.R;
import com.dalbero.base.AppConstants;

public class TableSettingsDialogActivity extends BaseActivity
{
    LinearLayout addLL, editLL, deleteLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_settings_dialog);
        initViews();
    }

    private void initViews()
    {
        addLL = findViewById(R.id.add_ll);
        editLL = findViewById(R.id.edit_ll);
        deleteLL = findViewById(R.id.delete_ll);

        addLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TableSettingsDialogActivity.this, AllocateTableActivity.class);
                intent.putExtra("isTable", true);
                startActivity(intent);
                // Finishing right after startActivity leaves AllocateTableActivity in this
                // screen's place; with no result set, a caller waiting on a result gets
                // RESULT_CANCELED and no data.
                finish();
            }
        });

        editLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Edit and delete share the same result code and differ only in the "table_mode"
                // value, so callers tell them apart by that extra.
                intent.putExtra("table_mode", AppConstants.TABLE_LIST_MODE_UPDATION);
                setResult(AppConstants.EDIT_TABLES_REQUEST_ID, intent);
                finish();
            }
        });

        deleteLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("table_mode", AppConstants.TABLE_LIST_MODE_DELETION);
                setResult(AppConstants.EDIT_TABLES_REQUEST_ID, intent);
                finish();
            }
        });

    }
}
