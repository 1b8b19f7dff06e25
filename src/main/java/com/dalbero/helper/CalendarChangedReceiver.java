/*
 * On a broadcast, counts calendar instances from a saved start time to about a year ahead and
 * compares that with a saved count. The start time and previous count come from the "CAL" shared
 * preferences, defaulting to 0 when absent. A difference only produces a log line; nothing is
 * written back to the preferences here. This means that, in the code shown, the stored values
 * never change, and the comparison is always against whatever was saved elsewhere.
 */
package com.dalbero.helper;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import bluthumb.common.logs.BLog;

import java.util.Calendar;

public class CalendarChangedReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "CalendarChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        BLog.e(LOG_TAG,"onReceive");
        // Mode 0 is private mode, so only this app reads these preferences.
        SharedPreferences pref = context.getSharedPreferences("CAL", 0);
        // With no saved time this is 0, so the count starts at the epoch and covers every past
        // instance.
        long lastTimeMili = pref.getLong("LAST_TIME", 0);
        int numberOfItemsLastTime = pref.getInt("ROWS_LAST_TIME",0);
        int numberOfInstances = getNumberOfInstances(lastTimeMili,context);
            // The result is only logged; no state is updated, so the same difference is reported
            // on every broadcast.
            if (numberOfInstances != numberOfItemsLastTime){
                BLog.e(LOG_TAG,"something changed");
            }
    }

    // Counts calendar instances from startTime up to one year and one day from now.
    private int getNumberOfInstances(long startTime, Context context){

        Calendar beginTime = Calendar.getInstance();
        beginTime.setTimeInMillis(startTime);

        // The end is anchored to the current time, not to startTime, so the window widens as time
        // passes.
        Calendar endTime = Calendar.getInstance();
        endTime.add(Calendar.YEAR, 1);
        endTime.add(Calendar.DATE, 1);

        long startMillis = beginTime.getTimeInMillis();
        long endMillis = endTime.getTimeInMillis();

        ContentResolver cr = context.getContentResolver();
        Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI expects the begin and then the end time as path segments in
        // milliseconds; swapping these two lines would pass the range backwards.
        ContentUris.appendId(eventsUriBuilder, startMillis);
        ContentUris.appendId(eventsUriBuilder, endMillis);
        Uri eventsUri = eventsUriBuilder.build();

        // Querying the Instances table requires the calendar read permission.
        Cursor cursor = cr.query(eventsUri, null, null, null, null);
        int numberOfEvents = cursor.getCount();
        cursor.close();
        return numberOfEvents;
    }
}
