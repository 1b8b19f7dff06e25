/*
 * Starts three DataManager requests when the screen is created and writes each outcome only to the
 * log: all tables, a login call and the stored user data. Each request has its own DataCallback
 * that overrides only the callbacks it uses. Only the login request shows a progress dialog while
 * it runs.
 */
package com.dalbero.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.data.DataManager;
import com.dalbero.data.callbacks.DataCallback;
import com.dalbero.helper.AppUtil;
import com.dalbero.model.UserModel;

import java.util.List;

import retrofit2.Response;

public class TestActivity extends AppCompatActivity
{
    private static final String LOG_TAG = "TestActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // The requests are started one after another without waiting, and nothing here orders
        // their callbacks.
        DataManager.getAllTables(new DataCallback() {
            @Override
            public <T> void onDataResponse(List<T> list) {
                BLog.e(LOG_TAG, "getAllTables - onDataResponse");
                // Logs only the number of tables returned, not their contents.
                BLog.e(LOG_TAG, "list - " + list.size());
            }

            @Override
            public <T> void onRemoteResponse(Response<T> response) {

            }

            @Override
            public void onDataError() {
                BLog.e(LOG_TAG, "TestActivity - onDataError");
            }
        });

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(this, "Loading", "Please wait...", true);
        progressDialog.show();
        DataManager.getLogin(new DataCallback() {
            @Override
            public <T> void onRemoteResponse(Response<T> response) {
                BLog.e(LOG_TAG, "getLogin - onRemoteResponse - " + response.message());
                // The dialog is dismissed in both the remote-response and the error path of the
                // login callback, so either outcome removes it.
                progressDialog.dismiss();
            }

            @Override
            public void onDataError() {
                BLog.e(LOG_TAG, "getLogin - onDataError");
                progressDialog.dismiss();
            }

        });

        DataManager.getUserData(this, new DataCallback() {

            @Override
            public void onLocalResponseObject(Object data) {
                // Casts the local object to UserModel, so any other type would throw
                // ClassCastException here.
                BLog.e(LOG_TAG, "getUserData - onLocalResponseObject:  " + ((UserModel)data).getName());
            }

            @Override
            public void onDataError() {
                BLog.e(LOG_TAG, "getUserData - onDataError");
            }
        });
    }


}
