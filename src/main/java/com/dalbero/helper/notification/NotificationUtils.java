/*
 * Turns a push payload into a system notification and drives a single looping alert sound.
 * showNotificationMessage builds a tap intent, a timestamp and either a picture or a text style,
 * then posts under an id it reads from UenPreferences and advances there. The static MediaPlayer
 * is created by playNotificationSound and released and cleared by stopNotificationSound, so a
 * later play builds a fresh player.
 */
package com.dalbero.helper.notification;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import bluthumb.common.logs.BLog;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.base.AppController;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;

import java.util.List;

/**
 * Posts push notifications and plays the looping order alert. The alert player is shared, so any
 * instance can stop the sound another one started.
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    /**
     * Null whenever no alert is loaded, because stopNotificationSound clears it after release.
     */
    private static MediaPlayer mediaPlayer;
    private Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, boolean autoCancel) {
        showNotificationMessage(title, message, timeStamp, intent, null, autoCancel);
    }

    /**
     * Shows the image under the text when imageUrl is a web address that can be loaded; otherwise
     * only the text is shown. Loading the image blocks, so call this off the main thread.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl, boolean autoCancel) {
        // A null or empty message posts nothing and leaves the intent untouched.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // NEW_TASK lets the screen start from a context that is not an activity; CLEAR_TOP clears
        // whatever sits above an existing instance of that screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the current time cut to int, so each post gets its own PendingIntent
        // and FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, flags);

        // convertDateToEpochRaw gives 0 for a null or unreadable timestamp, and the builder then
        // uses now; "2018-01-15 07:57:58" gives that local time in milliseconds.
        long when = DateUtil.convertDateToEpochRaw(timeStamp);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, AppController.notificationChannelId)
                .setSmallIcon(R.drawable.ic_noti_rider_ic)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(when > 0 ? when : System.currentTimeMillis())
                .setAutoCancel(autoCancel)
                .setContentIntent(pendingIntent);

        Bitmap bitmap = null;
        // isNetworkUrl is false for null, so the overload without an image always ends with the
        // big-text style.
        if (URLUtil.isNetworkUrl(imageUrl)) {
            try {
                bitmap = Picasso.get().load(imageUrl).get();
            } catch (Exception e) {
                BLog.e(TAG, "image not loaded - " + e.getMessage());
            }
        }
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        UenPreferences preferences = new UenPreferences(mContext);
        // Reading the id and storing id + 1 gives each post a different id from the one before, so
        // it adds a notification instead of replacing the last.
        int notificationId = preferences.getNotificationId(1);
        preferences.setNotificationId(notificationId + 1);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Loops the order alert until stopNotificationSound. Nothing plays while notifications are
     * muted in the profile, or while the alert is already playing.
     */
    public static void playNotificationSound(Context context) {
        if (new UenPreferences(context).getMuteNotifications()) {
            return;
        }
        try {
            // Returning while the loop plays keeps a single player; replacing it would leave the
            // old one looping with no reference to stop it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return;
            }
            // The application context keeps the player from holding a screen. MediaPlayer.create
            // returns null when the sound cannot be prepared, which leaves the field null.
            mediaPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.bell_alert);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopNotificationSound(Context context) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Release also runs when the player had already stopped.
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared outside the try, so a failed stop or release still lets the next play create a
        // new player.
        mediaPlayer = null;
    }

    /**
     * True when none of the app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // A missing process list counts as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            // Only foreground importance counts; a process that is merely visible still reads as
            // background.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
