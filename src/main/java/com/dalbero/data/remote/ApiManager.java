/*
 * Sends the login request through the Retrofit service from UenApiClient and adapts Retrofit's
 * Callback to RemoteCallback. The call is enqueued, so getLogin returns before either hook runs.
 */
package com.dalbero.data.remote;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonElement;
import com.dalbero.data.callbacks.RemoteCallback;
import com.dalbero.helper.retrofit.UenApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiManager {

    private static final String LOG_TAG = ApiManager.class.getSimpleName();

    public static void getLogin(final RemoteCallback remoteCallback) {

        Call<JsonElement> call = UenApiClient.create().getLogin("", "", "", "", "");
        call.enqueue(new Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // The Response is forwarded as is, without checking its status code.
                BLog.e(LOG_TAG, "onResponse - " + response.message());
                if(remoteCallback != null){
                    remoteCallback.onRemoteResponse(response);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network and conversion failures arrive here; only the stack trace is printed,
                // and the remote callback gets no details.
                t.printStackTrace();

                if (remoteCallback != null) {
                    remoteCallback.onRemoteError();
                }
            }
        });

    }
}
