package com.dalbero.helper.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalbero.helper.AlarmReceiver;

/**
 * Static notification helpers: app state and the alert sound (both as in NotificationUtils), and
 * call-back reminders.
 */
public class NotificationUtil {

    public static boolean isAppIsInBackground(Context context) {
        return NotificationUtils.isAppIsInBackground(context);
    }

    public static void playNotificationSound(Context context) {
        NotificationUtils.playNotificationSound(context);
    }

    /**
     * Sets an alarm at startDate (epoch milliseconds) that delivers the reminder's title,
     * description and phone to AlarmReceiver. Each start time gets its own alarm.
     */
    public static void scheduleReminderAlarm(Context context, String title, String desc, String phone, long startDate) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("phone", phone);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) (startDate / 1000), intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, startDate, pendingIntent);
        }
    }
}
