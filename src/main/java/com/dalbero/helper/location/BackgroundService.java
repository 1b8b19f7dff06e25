/*
 * Runs a service that shows a draggable floating bubble over other apps and, once a bound client
 * calls startTracking, posts each GPS and network location reading to the server. onCreate loads
 * the stored user data and adds the bubble, and onDestroy removes the bubble and unregisters
 * location updates. A tap on the bubble opens ControllerActivity and stops the service, while a
 * drag only moves it. Clients reach the instance through LocationServiceBinder, and each reading
 * triggers one asynchronous update call built from the user data held in UenPreferences.
 */
package com.dalbero.helper.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import bluthumb.common.logs.BLog;

import com.allyants.notifyme.NotifyMe;
import com.dalbero.R;
import com.dalbero.activity.ControllerActivity;
import com.dalbero.activity.GuestManagerActivity;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.notification.NotificationUtils;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ridermodule.UpdateLocation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundService extends Service {


    /**
     * Returned from every onBind call, so bound clients in the same process get this instance
     * through getService and can call startTracking directly.
     */
    private final LocationServiceBinder binder = new LocationServiceBinder();

    /**
     * Created once by startTracking and registered for both providers; its being non-null is also
     * how startTracking knows tracking has already been set up.
     */
    private LocationListener mLocationListener;
    /**
     * Null until startTracking runs; onDestroy uses a non-null value to decide whether updates
     * need removing.
     */
    private LocationManager mLocationManager;
    private final String TAG = "BackgroundService";
    /**
     * Minimum time between updates in milliseconds (10 seconds) and minimum distance in metres,
     * both passed to requestLocationUpdates for each provider.
     */
    private final int LOCATION_INTERVAL = 10000;
    private final int LOCATION_DISTANCE = 10;

    private WindowManager mWindowManager;

    private View mChatHeadView;

    private UenPreferences preferences;
    private NotifyMe.Builder notifyMe;

    /**
     * Holds the last mode sent through onStartCommand; it persists between starts, so a start
     * without a mode extra reuses the previous value.
     */
    private String mode = "show";
    private NotificationManager notificationManager;

    public class LocationServiceBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Receives readings from both providers; each reading, whichever provider sent it, triggers
     * one server update.
     */
    private class LocationListener implements android.location.LocationListener {
        private Location mLastLocation;
        private final String TAG = "LocationListener";
        private Location lastLocation = null;

        public LocationListener(String provider) {
            // Seeds an empty location carrying only the provider name until the first real update
            // replaces it.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            BLog.i(TAG, "LocationChanged: " + location);
            mLastLocation = location;
            if (mLastLocation != null) {
                // Latitude and longitude are taken from the new reading; UpdateLocation passes
                // longitude ahead of latitude in the request.
                UpdateLocation("https://riderapp-api.example/rider/updateRiderLocation",location.getLatitude(), location.getLongitude());
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            BLog.e(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            BLog.e(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            BLog.e(TAG, "onStatusChanged: " + status);

        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BLog.e("Bubble", "intent- " + intent);
        // The system may restart the service with a null intent
        if (intent != null && intent.hasExtra("mode"))
            mode = intent.getStringExtra("mode");
        BLog.e("Bubble", "intent mode - " + mode);
        // A "hide" start stops the service; once no client is bound, onDestroy runs and removes
        // the bubble.
        if (mode.equals("hide"))
            stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        BLog.e(TAG, "onCreate");
        // Created before the bubble is added so that location callbacks and UpdateLocation can
        // read the stored user data.
        preferences = new UenPreferences(getApplicationContext());
        notifyMe = new NotifyMe.Builder(getApplicationContext());

        // Adding the overlay here makes the bubble appear as soon as the service is created,
        // whether it was started or bound.
        initFloatingBubbleView();
    }

    private void initFloatingBubbleView() {

        // Inflated with no parent because the window manager, not a view hierarchy, hosts this
        // view.
        mChatHeadView = LayoutInflater.from(this).inflate(R.layout.uen_bubble_layout, null);

        final int LAYOUT_FLAG;

        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows, while
        // older versions use TYPE_PHONE; either way addView fails unless the overlay permission
        // has been granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Sized to its content, not focusable so key input and focus stay with the app underneath,
        // and translucent so transparent parts of the bubble show through.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With top-left gravity, x and y are pixel offsets from the top-left corner of the screen,
        // so the bubble starts at the left edge 100 pixels down.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        //Add the view to the window
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mChatHeadView, params);


        ImageView closeButton = mChatHeadView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //Drag and move chat head using user's touch action.
        final ImageView chatHeadImage = mChatHeadView.findViewById(R.id.chat_head_profile_iv);
        chatHeadImage.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the window position and raw touch point at ACTION_DOWN, plus the
            // previous action, which is what tells a tap from a drag.
            private int lastAction;
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Records where the window and finger were; returning true claims the gesture
                    // so the later MOVE and UP events arrive here.
                    case MotionEvent.ACTION_DOWN:

                        //remember the initial position.
                        initialX = params.x;
                        initialY = params.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        lastAction = event.getAction();
                        return true;
                    case MotionEvent.ACTION_UP:


                        // Only a DOWN followed directly by UP counts as a tap; any MOVE in between
                        // sets lastAction to MOVE, so releasing after a drag just leaves the
                        // bubble where it is.
                        if (lastAction == MotionEvent.ACTION_DOWN) {
                            Intent intent = new Intent(BackgroundService.this,
                                    ControllerActivity.class);
                            // NEW_TASK is required to start an activity from a service context,
                            // which has no task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            // Stopping after opening the activity lets onDestroy remove the bubble
                            // once no client is bound.
                            stopSelf();
                        }

                        lastAction = event.getAction();
                        return true;
                    // The window moves by the finger's raw offset since ACTION_DOWN: a DOWN at
                    // (200, 300) with the window at (0, 100), then a MOVE to (250, 420), gives x =
                    // 50 and y = 220. Raw coordinates are screen-relative, so moving the window
                    // does not disturb the offset.
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);


                        //Update the layout with new X & Y coordinate
                        mWindowManager.updateViewLayout(mChatHeadView, params);
                        lastAction = event.getAction();
                        return true;
                }
                // Other actions, such as ACTION_CANCEL, are not consumed and leave lastAction
                // unchanged.
                return false;
            }
        });

        // Opens ControllerActivity, clearing any activities above an existing instance, without
        // stopping the service.
        chatHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BackgroundService.this,
                        ControllerActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay so it does not stay on screen after the service is gone.
        if (mChatHeadView != null && mWindowManager != null) mWindowManager.removeView(mChatHeadView);

        BLog.e(TAG, "BackgroundService onDestroy - " + mLocationListener);
        // mLocationManager is set only inside startTracking, just before mLocationListener, so a
        // non-null manager means there is a listener to remove; any failure here is logged and
        // ignored.
        if (mLocationManager != null) {
            try {
                mLocationManager.removeUpdates(mLocationListener);
                stopTracking();
            } catch (Exception ex) {
                ex.printStackTrace();
                BLog.e(TAG, "fail to remove location listners, ignore", ex);
            }
        }
    }


    /**
     * Builds an ongoing service notification on a silent IMPORTANCE_NONE channel whose tap opens
     * ControllerActivity with the parent stack of GuestManagerActivity behind it, then moves the
     * service to the foreground with that notification.
     */
    private void startMyOwnForeground() {
        String NOTIFICATION_CHANNEL_ID = "com.dalbero.rider";
        String channelName = "My Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Intent intent = new Intent(this,
                ControllerActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(GuestManagerActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_noti_rider_ic)
                .setContentTitle("Rider App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent)
                .build();
        // Both foreground helpers use id 2, so calling either one again replaces the same
        // notification.
        startForeground(2, notification);
    }


    /**
     * On Android 8.0 and later a default-importance channel is created first and its importance
     * governs the notification; below that the channel id stays empty, which NotificationCompat
     * ignores there, and PRIORITY_MAX ranks the notification instead.
     */
    private void startForeground() {
        String NOTIFICATION_CHANNEL_ID = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = createNotificationChannel("my_service", "My Background Service");
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this, NOTIFICATION_CHANNEL_ID);

        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_noti_rider_ic)
                .setContentTitle("Rider App is running in background")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        startForeground(2, notification);
    }

    /**
     * Creating a channel whose id already exists does not add a duplicate, so this can run on
     * every start; the id is returned for the builder.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelNm) {

        NotificationChannel chan = new NotificationChannel(channelId,
                channelNm, NotificationManager.IMPORTANCE_DEFAULT);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(chan);

        return channelId;
    }


    private void initializeLocationManager() {
        // Fetched lazily and only once; later calls keep the first instance.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public void startTracking() {
        // Each binding asks again; one listener is enough.
        if (mLocationListener != null) {
            return;
        }
        initializeLocationManager();
        // Constructed before the updates are requested, so even a failed request leaves it set and
        // later calls return early.
        mLocationListener = new LocationListener(LocationManager.GPS_PROVIDER);
        try {
            // Both providers feed the same listener at most every 10 seconds and 10 metres.
            // Callbacks are delivered on the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread. If the GPS request throws, the network
            // request in the same try block is skipped.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationListener);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationListener);
        } catch (java.lang.SecurityException ex) {
            BLog.e(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            BLog.e(TAG, "gps provider does not exist " + ex.getMessage());
        }
    }

    public void stopTracking() {

    }


    /**
     * Sends one asynchronous location update with the stored user id (twice), password and
     * business id, putting longitude ahead of latitude. The background flag is "2" when
     * NotificationUtils reports the app in the background and "1" otherwise; the remaining
     * arguments are constants. Relies on preferences having been set in onCreate.
     */
    public void UpdateLocation(String url, Double latitude, Double langitude) {

        BLog.e(TAG, "UpdateLocation API - ");

        UenApiClient.create().updatelocation(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), preferences.getUserData().getUserId(),
                langitude,
                latitude,
                "1", "",
                NotificationUtils.isAppIsInBackground(BackgroundService.this) ? "2" : "1",
                "n/a",
                "1",
                "0").enqueue(new Callback<UpdateLocation>() {
            @Override
            public void onResponse(Call<UpdateLocation> call, Response<UpdateLocation> response) {

                // The response is only logged; neither success nor failure changes service state
                // or triggers a retry.
                BLog.e(TAG, "body - " + response.body());
                BLog.e(TAG, "url - " + call.request().url());

                UpdateLocation body = response.body();


            }

            @Override
            public void onFailure(Call<UpdateLocation> call, Throwable t) {

                t.printStackTrace();

                BLog.e(TAG, "failure - " + call.request().url());

            }
        });
    }
}
