package com.dalbero.helper.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bluthumb.common.logs.BLog;

import com.dalbero.activity.NotificationOrderActivity;

/**
 * Opens the screen a tapped push notification points to. The bundle carries the push extras
 * ("isNotification", "tg", "orderId", "businessId"); "tg" = "order" opens the incoming-order
 * screen with those extras. Other targets, a missing bundle, or an order for another business
 * than businessId open nothing.
 */
public class TargetHandler {

    private static final String LOG_TAG = "TargetHandler";

    public static void handleTarget(Context context, String businessId, Bundle bundle) {
        if (context == null || bundle == null || !bundle.getBoolean("isNotification", false)) {
            return;
        }
        String tg = bundle.getString("tg");
        String orderBusinessId = bundle.getString("businessId");
        BLog.e(LOG_TAG, "tg - " + tg);
        if (!TextUtils.isEmpty(orderBusinessId) && !orderBusinessId.equals(businessId)) {
            return;
        }
        if ("order".equalsIgnoreCase(tg)) {
            Intent intent = new Intent(context, NotificationOrderActivity.class);
            intent.putExtras(bundle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
