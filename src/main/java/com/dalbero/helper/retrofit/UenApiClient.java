package com.dalbero.helper.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.dalbero.base.AppConstants;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for UenApiInterface. Relative paths resolve against BASE_URL_V2;
 * methods that take an @Url keep their own full address.
 */
public class UenApiClient {

    /**
     * When this system property holds a URL (e.g. http://127.0.0.1:8080), every request goes to its
     * scheme, host and port instead, with path and query kept.
     */
    public static final String API_URL_PROPERTY = "api.url";

    private static UenApiInterface apiInterface;

    /** The address this URL is reached at: under api.url, its scheme, host and port, path and query kept. */
    public static String redirect(String url) {
        HttpUrl override = HttpUrl.parse(System.getProperty(API_URL_PROPERTY, ""));
        HttpUrl address = url == null ? null : HttpUrl.parse(url);
        if (override == null || address == null) {
            return url;
        }
        return address.newBuilder().scheme(override.scheme()).host(override.host()).port(override.port()).build().toString();
    }

    public static synchronized UenApiInterface create() {
        if (apiInterface == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        return chain.proceed(request.newBuilder().header("User-Agent", AppConstants.UA)
                                .url(redirect(request.url().toString())).build());
                    })
                    .build();
            // Callbacks run on the main thread, as Retrofit does on a device.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            apiInterface = new Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL_V2)
                    .client(client)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(UenApiInterface.class);
        }
        return apiInterface;
    }
}
