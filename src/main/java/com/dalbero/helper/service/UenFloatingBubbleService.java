/*
 * Runs as a foreground service from Android O, then checks the stored login and online status.
 * When the rider is logged in and online, it draws a draggable floating bubble over other apps and
 * reports GPS events to the rider location API; otherwise onCreate calls stopSelf. onStartCommand
 * reads a "mode" extra into a shared field and shows or hides the bubble image from it. Tapping
 * the bubble opens HomeActivity and stops the service, and onDestroy removes both the overlay view
 * and the location listener.
 */
package com.dalbero.helper.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.HomeActivity;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.notification.NotificationUtils;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ridermodule.UpdateLocation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UenFloatingBubbleService extends Service {
    private static final String TAG = UenFloatingBubbleService.class.getSimpleName();
    private UenPreferences preferences;
    private View mChatHeadView;
    private int x_init_cord, y_init_cord, x_init_margin, y_init_margin;
    private WindowManager mWindowManager;
    private ImageView chatHeadImage;
    private boolean isLeft = true;
    private Point szWindow = new Point();
    /**
     * "hide" hides the bubble image and any other value shows it. The field keeps the last mode
     * received across start commands.
     */
    private String mode = "show";
    private LocationManager mLocationManager;
    /**
     * This is the inner LocationListener class below, not the platform interface.
     */
    private LocationListener mLocationListener;
    private final int LOCATION_INTERVAL = 10000;
    private final int LOCATION_DISTANCE = 10;


    public UenFloatingBubbleService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O the service goes to the foreground with a notification on its own
        // channel. The channel is created first because the builder refers to it by id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Acme Rider Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle("Rider App")
                    .setContentText("Rider app is running in the background.")
                    .setSmallIcon(R.drawable.ic_noti_rider_ic)
                    .build();

            // startForeground needs a non-zero notification id.
            startForeground(1, notification);
        }
        // Must be set before shouldStopSelf reads the login and online state.
        preferences = new UenPreferences(this);
        // shouldStopSelf runs twice, here and in the if below, and each run that finds the rider
        // offline calls stopSelf again.
        BLog.e(TAG, "shouldStopSelf - " + shouldStopSelf());
        if (!shouldStopSelf()) {
            initFloatingBubbleView();
            startTracking();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BLog.e("VersionSdk", Build.VERSION.SDK_INT + "");
        // The intent is null when the system restarts the service after it was killed, so the last
        // stored mode is kept.
        if (intent != null && intent.hasExtra("mode")) {
            mode = intent.getStringExtra("mode");
        }
        BLog.e(TAG, "intent mode - " + mode);
        BLog.e(TAG, "intent chatHeadImage - " + chatHeadImage);
        // The image is null when the bubble was never built because the rider was offline. In that
        // case the mode is only stored.
        if (chatHeadImage != null) {
            if (mode.equals("hide")) {
                chatHeadImage.setVisibility(View.GONE);
            } else {
                chatHeadImage.setVisibility(View.VISIBLE);
            }
        }
        Log.d(TAG, "VersionSdk - " + Build.VERSION.SDK_INT);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService can never connect to this service.
        return null;
    }

    private void initFloatingBubbleView() {
        mChatHeadView = LayoutInflater.from(this).inflate(R.layout.uen_bubble_layout, null);
        final int LAYOUT_FLAG;
        // Android O and later require TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
        // Earlier versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE keeps key input going to whatever app lies under the bubble.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // x and y are offsets from the top-left corner, so the bubble starts at the left edge, 100
        // pixels down.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        mWindowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        try {
            // addView throws when the overlay cannot be added. The exception is swallowed, and the
            // inflated view is still wired up below.
            mWindowManager.addView(mChatHeadView, params);
        } catch (Exception e) {

        }

        final ImageView close_btn = (ImageView) mChatHeadView.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        chatHeadImage = (ImageView) mChatHeadView.findViewById(R.id.chat_head_profile_iv);
        if (mode.equals("hide")) {
            chatHeadImage.setVisibility(View.GONE);
        } else {
            chatHeadImage.setVisibility(View.VISIBLE);
        }
        // Drag handling: DOWN records the window position and the raw finger position, and MOVE
        // adds the finger's offset to that start. Example: DOWN at raw (300, 500) with params (0,
        // 100), then MOVE to (340, 560), gives params (40, 160).
        chatHeadImage.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            private int lastAction;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BLog.e(TAG, "chatHeadImage onTouch");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //remember the initial position.
                        initialX = params.x;
                        initialY = params.y;

                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        lastAction = event.getAction();
                        // Returning false hands DOWN on to the view's own handling, which keeps
                        // the later events of the gesture coming to this listener.
                        return false;
                    case MotionEvent.ACTION_UP:
                        // a DOWN directly followed by UP counts as a tap
                        if (lastAction == MotionEvent.ACTION_DOWN) {
                            Intent intent = new Intent(UenFloatingBubbleService.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // Stopping the service leads to onDestroy, which removes the bubble
                            // and the GPS listener.
                            stopSelf();
                        }
                        lastAction = event.getAction();
                        // Consuming the UP keeps the view's own click handling from running for
                        // this gesture.
                        return true;
                    case MotionEvent.ACTION_MOVE:


                        //Calculate the X and Y coordinates of the view.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        //Update the layout with new X & Y coordinates
                        mWindowManager.updateViewLayout(mChatHeadView, params);
                        lastAction = event.getAction();
                        return false;

                }
                return false;
            }
        });

        // Unlike the tap handled in onTouch, this listener opens HomeActivity without stopping the
        // service.
        chatHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BLog.e(TAG, "chatHeadImage onclick");
                Intent intent = new Intent(UenFloatingBubbleService.this, HomeActivity.class);
                // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Returns true, and calls stopSelf, when the user is not logged in or the online status is
     * anything but exactly "true". For example, "TRUE" or an empty status counts as offline.
     */
    private boolean shouldStopSelf() {
        boolean shouldStop = false;

        if (!preferences.isLoggedIn() || TextUtils.isEmpty(preferences.getOnlineStatus())
                || !preferences.getOnlineStatus().equals("true")) {
            shouldStop = true;
            stopSelf();
        }
        return shouldStop;
    }

    private class LocationListener implements android.location.LocationListener {
        private final String TAG = "LocationListener";
        private Location lastLocation = null;
        private Location mLastLocation;

        public LocationListener(String provider) {
            // Placeholder carrying only the provider name. It is replaced by the first real fix.
            mLastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            BLog.e(TAG, "LocationChanged: " + location);
            mLastLocation = location;
            // The incoming location is assigned first, so this branch depends only on whether that
            // argument is null.
            if (mLastLocation != null) {
                // Sends the fix with the location-enabled flag set and the fallback flag cleared.
                UpdateLocation("https://rider-api.example/rider/updateRiderLocation", location.getLatitude(), location.getLongitude(), location.getProvider(), true, false);
            } else {
                UpdateLocation("https://rider-api.example/rider/updateRiderLocation", 0.00, 0.00, "", true, true);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            BLog.e(TAG, "onProviderDisabled: " + provider);
            // A disabled provider is reported with zero coordinates and the location-enabled flag
            // cleared.
            UpdateLocation("https://rider-api.example/rider/updateRiderLocation", 0.00, 0.00, provider, false, false);
        }

        @Override
        public void onProviderEnabled(String provider) {
            BLog.e(TAG, "onProviderEnabled: " + provider);
            UpdateLocation("https://rider-api.example/rider/updateRiderLocation", 0.00, 0.00, provider, true, false);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            BLog.e(TAG, "onStatusChanged: " + status);
        }
    }

    /**
     * Registers a new listener for GPS updates. Without permission, or with no GPS provider, the
     * failure is only logged and no updates arrive.
     */
    public void startTracking() {
        initializeLocationManager();
        mLocationListener = new LocationListener(LocationManager.GPS_PROVIDER);
        try {
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationListener);
        } catch (SecurityException ex) {
            BLog.e(TAG, "fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            BLog.e(TAG, "gps provider does not exist " + ex.getMessage());
        }
    }

    private void initializeLocationManager() {
        // Fetched lazily and reused, so onDestroy can tell from a non-null manager that tracking
        // was started.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        }
    }

    private void getWindowManagerDefaultDisplay() {
        // Fills szWindow with the display size in pixels.
        mWindowManager.getDefaultDisplay().getSize(szWindow);
    }

    private int getStatusBarHeight() {
        // Converts 25 dp to pixels and rounds up. At density 2.75 that is 68.75, which becomes 69.
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatHeadView != null) {
            try {
                // removeView throws IllegalArgumentException when the view was never attached, for
                // example after addView failed.
                mWindowManager.removeView(mChatHeadView);
            } catch (IllegalArgumentException ex) {
                BLog.e(TAG, "bubble view not attached, ignore", ex);
            }
        }

        if (mLocationManager != null) {
            try {
                // A non-null manager means startTracking ran, so the listener passed here has been
                // assigned.
                mLocationManager.removeUpdates(mLocationListener);
            } catch (Exception ex) {
                ex.printStackTrace();
                BLog.e(TAG, "fail to remove location listners, ignore", ex);
            }
        }
    }

    /**
     * Posts one location report asynchronously. The credentials and ids come from the stored user
     * data. The app state is "2" while the app is in the background and "1" otherwise. A null or
     * empty provider is sent as "", and each boolean is sent as "1" or "0".
     */
    public void UpdateLocation(String url, Double lat, Double lang, String provider, boolean isLocationEnabled, boolean isFallbackNeeded) {
        BLog.e(TAG, "UpdateLocation API - ");
        // lang comes before lat in this argument list. Keep that order in step with
        // updatelocation's parameters.
        Call<UpdateLocation> call = UenApiClient.create().updatelocation(url, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), preferences.getUserData().getUserId(), lang, lat, "1", "",
                NotificationUtils.isAppIsInBackground(this) ? "2" : "1", TextUtils.isEmpty(provider) ? "" : provider,
                isLocationEnabled ? "1" : "0", isFallbackNeeded ? "1" : "0");
        call.enqueue(new Callback<UpdateLocation>() {
            @Override
            public void onResponse(Call<UpdateLocation> call, Response<UpdateLocation> response) {

                // The body can be null on an unsuccessful response. It is only logged, and nothing
                // else acts on the result.
                UpdateLocation data = response.body();
                BLog.e(TAG, "body - " + data);
                BLog.e(TAG, "url - " + call.request().url());
            }

            @Override
            public void onFailure(Call<UpdateLocation> call, Throwable t) {
                // A failed report is logged and not sent again. The next location event sends a
                // new one.
                t.printStackTrace();
                BLog.e(TAG, "failure - " + call.request().url());
            }
        });

    }
}
