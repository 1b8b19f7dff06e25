/*
 * Application subclass that initializes app-wide libraries once per process and watches every
 * activity's lifecycle to drive a floating bubble service. onCreate stores the singleton,
 * registers itself for lifecycle callbacks, creates the notification channel, and sets up logging,
 * data storage, fonts, preferences and date-time support. Activity creation and resume send the
 * bubble service a "hide" request, while pause shows or stops it depending on login and online
 * status read from preferences. A separate static flag, set only through activityResumed and
 * activityPaused, is exposed by isFoodOrderActivityVisible.
 */
package com.dalbero.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import bluthumb.common.logs.BLog;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.orm.SugarApp;
import com.orm.SugarContext;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.dalbero.R;
import com.dalbero.data.DataManagerSettings;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.service.UenFloatingBubbleService;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class AppController extends SugarApp implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppController";
    public static String notificationChannelId = "rider_channel_1";
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static AppController mInstance;
    private static boolean foodOrderActivityVisible;
    /**
     * Reflects the last start or stop event and is only logged; moving from one activity to
     * another ends with the first one's stop, leaving it true.
     */
    private boolean isAppBackground = false;
    /**
     * Read by the bubble methods, which only run from activity callbacks after onCreate has
     * assigned it.
     */
    private UenPreferences preferences;

    @Override
    public void onCreate(){
        super.onCreate();
        mInstance = this;
        // Registered before preferences is assigned; this works because activity callbacks fire
        // only after onCreate returns.
        registerActivityLifecycleCallbacks(this);
        // Must run before any notification or foreground service uses notificationChannelId on API 26 and above.
        createchannel();
        BLog.setShouldPrint(false);
        DataManagerSettings.setDataInteractionType(DataManagerSettings.LOCAL_FIRST);
        FlowManager.init(new FlowConfig.Builder(this).build());
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/roboto_regular.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        preferences = new UenPreferences(AppController.this);
        SugarContext.init(this.getApplicationContext());

        // Each process start sets this back to false.
        preferences.setMultipleDevices(false);
        AndroidThreeTen.init(this);
        BLog.e(LOG_TAG,"device id - "+ AppUtil.getDeviceId(this));
    }

    private void createchannel() {

        // Notification channels exist only from API 26; on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Create the channel object with the ID notificationChannelId
            NotificationChannel mChannel = new NotificationChannel(notificationChannelId, getString(R.string.channel_name), NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel.
            mChannel.setDescription(getString(R.string.channel_description));
            mChannel.enableLights(true);

            // Sets whether notifications posted to this channel show a badge
            mChannel.setShowBadge(true);

            mNotificationManager.createNotificationChannel(mChannel);

        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files right after the base context is attached and before
        // onCreate, so classes outside the main dex can load.
        MultiDex.install(this);

    }

    public static boolean isFoodOrderActivityVisible() {
        return foodOrderActivityVisible;
    }

    /**
     * Static and process-wide, so whichever caller runs last decides the flag.
     */
    public static void activityResumed() {
        foodOrderActivityVisible = true;
    }

    public static void activityPaused() {
        foodOrderActivityVisible = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BLog.e(LOG_TAG, "onActivityCreated");
        hideUenBubble();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        isAppBackground = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BLog.e(LOG_TAG, "onActivityResumed");
        hideUenBubble();
    }

    /**
     * Moving from activity A to B: A pauses and the bubble is shown or stopped, then B is created
     * and resumed, each sending a hide request, so the bubble stays up only while no activity is
     * in the foreground.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        BLog.e(LOG_TAG, "onActivityPaused");
        showUenBubble();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        isAppBackground = true;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void showUenBubble() {
        Intent floatingService = new Intent(getBaseContext(), UenFloatingBubbleService.class);

        if(preferences.isLoggedIn()) {
            // Any status other than exactly "false", including an empty one, takes the show
            // branch.
            if (preferences.getOnlineStatus().equals("false")) {
                floatingService.putExtra("mode", "hide");
                stopService(floatingService);
            }else{
                floatingService.putExtra("mode", "show");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and above the same intent is delivered twice, first through
                    // startForegroundService and then through startService.
                    startForegroundService(floatingService);
                    startService(floatingService);
                }else{
                    startService(floatingService);
                }
            }
        }else{
            floatingService.putExtra("mode","hide");
            stopService(floatingService);
        }
    }
    private void hideUenBubble() {
        Settings.canDrawOverlays(this);
        // Unlike showUenBubble, this ignores login state and delivers the hide request as a start
        // command rather than through stopService.
        Intent floatingService = new Intent(getBaseContext(), UenFloatingBubbleService.class);
        floatingService.putExtra("mode","hide");
        BLog.e(LOG_TAG, "isAppBackground " + isAppBackground);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(floatingService);
            startService(floatingService);
        }else{
            startService(floatingService);
        }

    }


    /**
     * True when logged out, when the online status is empty, or when it is anything but "true";
     * TextUtils.isEmpty handles a null status before equals is reached.
     */
    private boolean shouldStopSelf() {
        return (!preferences.isLoggedIn() || TextUtils.isEmpty(preferences.getOnlineStatus())|| !preferences.getOnlineStatus().equals("true"));
    }

}
