/*
 * Receives a broadcast and only writes an error-level log line; the context and intent are not
 * otherwise used.
 */
package com.dalbero.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bluthumb.common.logs.BLog;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "AlarmReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        BLog.e(LOG_TAG, "alarm called");
    }
}
