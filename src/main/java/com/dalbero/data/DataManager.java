/*
 * Routes app data requests to local storage or the remote API and reports the results through a
 * DataCallback. Each method passes an anonymous LocalCallback or RemoteCallback to DatabaseHelper,
 * PrefHelper or ApiManager. That adapter forwards success to the matching DataCallback method and
 * errors to onDataError, and it accepts a null dataCallback.
 */
package com.dalbero.data;

import android.content.Context;

import bluthumb.common.logs.BLog;

import com.dalbero.data.callbacks.DataCallback;
import com.dalbero.data.callbacks.LocalCallback;
import com.dalbero.data.callbacks.RemoteCallback;
import com.dalbero.data.local.DatabaseHelper;
import com.dalbero.data.local.PrefHelper;
import com.dalbero.data.remote.ApiManager;
import com.dalbero.model.UserModel;

import java.util.List;

import retrofit2.Response;

public class DataManager {

    private static final String LOG_TAG = DataManager.class.getSimpleName();

    public static void getAllTables(final DataCallback dataCallback) {


        int dataInteractionType = DataManagerSettings.getDataInteractionType();
        // Only LOCAL_FIRST is handled; any other mode, including the unset value 0, returns
        // without calling dataCallback.
        if (dataInteractionType == DataManagerSettings.LOCAL_FIRST) {

            BLog.e(LOG_TAG, "getAllTables");
            DatabaseHelper.getAllTables(new LocalCallback() {

                @Override
                public <T> void onLocalResponse(List<T> dataList) {

                    // Logs the row count; an empty table gives 0 and still goes to onDataResponse.
                    BLog.e(LOG_TAG, "onLocalResponse - " + dataList.size());
                    if (dataCallback != null) {
                        dataCallback.onDataResponse(dataList);
                    }
                }

                @Override
                public void onLocalError() {

                    BLog.e(LOG_TAG, "onLocalError");
                    if (dataCallback != null) {
                        dataCallback.onDataError();
                    }
                }
            });
        }

    }

    public static void getLogin(final DataCallback dataCallback) {

        ApiManager.getLogin(new RemoteCallback() {

            @Override
            public void onRemoteResponse(Response response) {

                // Retrofit delivers every HTTP reply here, including error statuses, so
                // dataCallback gets the raw Response and must check it; only transport failures
                // reach onRemoteError.
                BLog.e(LOG_TAG, "onRemoteResponse - " + response.message());
                if (dataCallback != null) {
                    dataCallback.onRemoteResponse(response);
                }
            }

            @Override
            public void onRemoteError() {

                BLog.e(LOG_TAG, "onRemoteError");
                if (dataCallback != null) {
                    dataCallback.onDataError();
                }
            }
        });


    }

    public static void getUserData(Context context, final DataCallback dataCallback) {

        PrefHelper.getUserData(context, new LocalCallback() {

            @Override
            public void onLocalResponseObject(Object object) {

                // If the object is not a UserModel, this cast throws inside PrefHelper's try
                // block, so the caller gets onDataError instead.
                UserModel userModel = (UserModel) object;
                if (dataCallback != null) {
                    dataCallback.onLocalResponseObject(object);
                }
            }

            @Override
            public void onLocalError() {

                if (dataCallback != null) {
                    dataCallback.onDataError();
                }
            }
        });
    }


}
