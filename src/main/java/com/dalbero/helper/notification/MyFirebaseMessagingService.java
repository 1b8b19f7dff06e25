/*
 * Handles Firebase Cloud Messaging events for the app: a refreshed token is stored and registered
 * while a user is logged in, a notification payload is broadcast locally while the app is in the
 * foreground, and a data payload is routed by its tg field. Order-related data messages can
 * broadcast on "fcm_broadcast" and, when the user is logged in, the business matches and the
 * stored online status is "true", show a notification that opens HomeActivity and play a sound.
 * getActiveOrdersApi then asks the server for assigned orders and stops that sound unless an order
 * with one of four listed statuses remains. The preferences field is set by handleDataMessage and
 * read by both API methods.
 */
package com.dalbero.helper.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bluthumb.common.logs.BLog;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalbero.activity.HomeActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.order_action.OrderDetailsModel;
import com.dalbero.model.order_action.ViewOrderResponse;
import com.dalbero.model.ridermodule.Detail;
import com.dalbero.model.ridermodule.DetailsCustmer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Set in handleDataMessage; getActiveOrdersApi and getViewOrdersApiCall read it, so it must be
     * set before either of them runs.
     */
    private UenPreferences preferences;

    private LocalBroadcastManager broadcaster;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance and used by sendBroadcastReceiver; receivers must
        // register with the same local manager in this process to hear it.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onNewToken(String token) {
        BLog.e(TAG, "Refreshed token: " + token);
        // A token stored here counts as registered (HomeActivity.getToken skips it), so it is
        // stored only when it is sent now; while logged out, getToken sends it after login.
        if (new UenPreferences(this).isLoggedIn()) {
            storeRegIdInPref(token);
            HomeActivity.registerFcmApiCall(this, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        BLog.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage == null) {
            return;
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            BLog.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            BLog.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map holds string keys and values, so every field read later is a
                // string; any exception thrown here is logged and the message dropped.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json);
            } catch (Exception e) {
                BLog.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleNotification(String message) {
        // In the foreground the message goes to local receivers as action "pushNotification" with
        // extra "message" and a sound plays; in the background this method only logs.
        if (!NotificationUtil.isAppIsInBackground(getApplicationContext())) {
            BLog.e(TAG, "app is in foreground");
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtil.playNotificationSound(this);
        } else {
            BLog.e(TAG, "app is in background");
        }
    }

    private void handleDataMessage(JSONObject json) {
        BLog.e(TAG, "push json: " + json.toString());

        try {
            preferences = new UenPreferences(this);

            // Each field reads as an empty string when its key is absent or JSON null, so later
            // checks only need to test for emptiness.
            String title = json.has("title") && !json.isNull("title") ? json.getString("title") : "";
            String tg = json.has("tg") && !json.isNull("tg") ? json.getString("tg") : "";
            String message = json.has("message") && !json.isNull("message") ? json.getString("message") : "";
            String orderId = "";

            String image = json.has("image") && !json.isNull("image") ? json.getString("image") : "";
            String invoicedAt = json.has("invoicedAt") && !json.isNull("invoicedAt") ? json.getString("invoicedAt") : image;

            // Without a tg nothing is shown or broadcast.
            if (!TextUtils.isEmpty(tg)) {
                Intent resultIntent = new Intent(this, HomeActivity.class);

                Bundle bundle = new Bundle();
                // Every notification bundle carries isNotification; tag-specific keys are added
                // below.
                bundle.putBoolean("isNotification", true);

                String businessId = "";
                // Only "order" reads orderId and businessId from the payload, and its bundle
                // carries an empty invoicedAt.
                if (tg.equals("order")) {
                    orderId = json.has("orderId") && !json.isNull("orderId") ? json.getString("orderId") : "";
                    businessId = json.has("businessId") && !json.isNull("businessId") ? json.getString("businessId") : "";

                    bundle.putString("tg", tg);
                    bundle.putString("orderId", orderId);
                    bundle.putString("businessId", businessId);
                    bundle.putString("invoicedAt", "");
                    BLog.e(TAG, "pref getBusinessId - " + preferences.getUserData().getBusinessId());
                    BLog.e(TAG, "businessId - " + businessId);
                    BLog.e(TAG, "invoicedAt - ");

                } else if (tg.equals("new_order")) {
                    // new_order and cancelled_order are broadcast at once on "fcm_broadcast",
                    // before any login or business check; businessId stays empty for them, so the
                    // later check passes on login alone.
                    bundle.putBoolean("new_order", true);
                    sendBroadcastReceiver(bundle);
                } else if (tg.equals("cancelled_order")) {
                    bundle.putBoolean("cancelled_order", true);
                    sendBroadcastReceiver(bundle);
                }

                if (!TextUtils.isEmpty("")) {
                    Date orderTime = DateUtil.convertStringToDate("");
                    long diff = DateUtil.printDifference(orderTime, DateUtil.getCurrentDate());
                    if (diff > 30) {
                        BLog.e(TAG, "Notification received too late..");
                        return;
                    }
                }

                // An empty businessId matches any stored business: a payload of "12" with "12"
                // stored passes, while "7" stored only logs. Tags other than the three above also
                // reach this point, carrying only isNotification.
                if (preferences.isLoggedIn()
                        && (TextUtils.isEmpty(businessId) || preferences.getUserData().getBusinessId().equals(businessId))) {
                    BLog.e(TAG, "Logged In and business is same");
                    // An empty online status skips silently; any value other than exactly "true"
                    // logs as inactive.
                    if(!TextUtils.isEmpty(preferences.getOnlineStatus())) {
                        if (preferences.getOnlineStatus().equals("true")) {
                            BLog.e(TAG, "Rider status is active");
                            // Extras are attached only now, so the tapped notification opens
                            // HomeActivity with the bundle built above.
                            resultIntent.putExtras(bundle);

                            NotificationUtils notificationUtils = new NotificationUtils(this);
                            // A non-empty image URL selects the overload that includes the image.
                            if (!TextUtils.isEmpty(image)) {
                                notificationUtils.showNotificationMessage(title, message, DateUtil.getCurrentTimeStamp(), resultIntent, image, true);
                            } else {
                                notificationUtils.showNotificationMessage(title, message, DateUtil.getCurrentTimeStamp(), resultIntent, true);
                            }

                            notificationUtils.playNotificationSound(this);

                            // Checks the server's assigned orders right after the sound starts, so
                            // the sound can be stopped when nothing remains to handle.
                            getActiveOrdersApi(this);
                        } else {
                            BLog.e(TAG, "Rider status is inactive");
                        }
                    }
                } else {
                    BLog.e(TAG, "NOTTT  Logged In and business is same");
                    BLog.e(TAG, "NOTTT - Logged In " + preferences.isLoggedIn());
                    BLog.e(TAG, "NOTTT - businessId " + businessId);
                    BLog.e(TAG, "NOTTT - getBusinessId " + preferences.getUserData().getBusinessId());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes through a fresh UenPreferences, so the token is saved without relying on the
     * preferences field.
     */
    private void storeRegIdInPref(String token) {
        UenPreferences pref = new UenPreferences(this);
        pref.setRegId(token);
    }

    private void sendBroadcastReceiver(Bundle bundle) {
        // Local broadcast only; receivers outside this process never see it.
        Intent intent = new Intent("fcm_broadcast");
        intent.putExtras(bundle);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Asks the server for orders assigned to the stored user and decides from the answer whether
     * the notification sound keeps playing. Without internet it returns at once and leaves the
     * sound alone.
     */
    public void getActiveOrdersApi(final Context context) {

        BLog.e(TAG, "getActiveOrdersApi API - ");
        boolean isInternet = AppUtil.check_internet(context, false, false);
        if (!isInternet)
            return;

        UenApiClient.create().CustomerDetail(
                "https://riderapp-api.example/rider/checkAssignOrder",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                preferences.getUserData().getUserId()
        ).enqueue(new Callback<DetailsCustmer>() {
            @Override
            public void onResponse(Call<DetailsCustmer> call, Response<DetailsCustmer> response) {

                BLog.e(TAG, "body - " + response.body());
                BLog.e(TAG, "url - " + call.request().url());
                // Every response, like every failure, records the current time as the last sync.
                preferences.setLastSync(DateUtil.getCurrentReadableDate());

                // An empty body stops the sound.
                if (response.body() == null) {
                    new NotificationUtils(context).stopNotificationSound(context);
                    return;
                }

                DetailsCustmer body = response.body();
                try {
                    // The sound keeps playing only when status is 1, details is non-empty and some
                    // order has status "-2", "-1", "0" or "1": statuses ["3", "0"] end the scan at
                    // "0" and keep it, while ["3", "4"] stop it. Every other branch stops it.
                    if (body.getStatus() == 1) {

                        if (body.getDetails() != null) {

                            if (response.body().getDetails().size() > 0) {

                                boolean isOrderPresent = false;
                                for (int i = 0; i < response.body().getDetails().size(); i++) {

                                    Detail orderDetails = response.body().getDetails().get(i);
                                    String status = orderDetails.getOrderStatus();
                                    if (status.equals("-2") || status.equals("-1") || status.equals("0") || status.equals("1")) {
                                        isOrderPresent = true;
                                        break;
                                    }
                                }

                                if (!isOrderPresent) {
                                    new NotificationUtils(context).stopNotificationSound(context);
                                }
                            } else {
                                new NotificationUtils(context).stopNotificationSound(context);
                            }
                        } else {
                            new NotificationUtils(context).stopNotificationSound(context);
                        }
                    } else {
                        new NotificationUtils(context).stopNotificationSound(context);
                    }
                } catch (Exception e) {

                    // Any exception while reading the body, such as a null order status, also
                    // stops the sound.
                    e.printStackTrace();
                    new NotificationUtils(context).stopNotificationSound(context);
                }
            }

            @Override
            public void onFailure(Call<DetailsCustmer> call, Throwable t) {

                // A network failure leaves the sound playing.
                t.printStackTrace();
                preferences.setLastSync(DateUtil.getCurrentReadableDate());
                BLog.e(TAG, "failure - " + call.request().url());

            }
        });
    }


    /**
     * Fetches one order's details and, when the first order detail has delivery status "0", passes
     * the stored business id and the given bundle to TargetHandler.handleTarget.
     */
    public void getViewOrdersApiCall(String orderId,Context context,Bundle bundle) {



        UenApiClient.create().getViewAddoOnlineOrder(
                "https://www.example/orderapi/onlineOrder/view",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                orderId
        ).enqueue(new Callback<ViewOrderResponse>() {
            @Override
            public void onResponse(Call<ViewOrderResponse> call, Response<ViewOrderResponse> response) {

                BLog.e(TAG, "body - " + response.body());
                BLog.e(TAG, "url - " + call.request().url());

                // A null body ends the call quietly.
                if (response == null || response.body() == null) {
                    return;
                }

                ViewOrderResponse orderResponse = response.body();
                if (orderResponse != null && orderResponse.getRows() != null && orderResponse.getRows().getOrderDetails() != null) {
                    // Only the first entry of the order details list is checked.
                    String deliveryStatus = orderResponse.getRows().getOrderDetails().get(0).getDeliveryStatus();
                    if (!TextUtils.isEmpty(deliveryStatus) && deliveryStatus.equals("0")) {
                        TargetHandler.handleTarget(context, preferences.getUserData().getBusinessId(), bundle);
                    }
                }
            }

            @Override
            public void onFailure(Call<ViewOrderResponse> call, Throwable t) {

                BLog.e(TAG, "failure - " + call.request().url());
                t.printStackTrace();
            }
        });
    }
}
