/*
 * Splash screen: starts Clarity session capture, then after a fixed delay sends the user to the
 * home screen when the stored logged-in flag is set, and to login otherwise. onCreate posts that
 * routing step to a Handler and onDestroy empties the Handler's queue, so the step only runs if
 * the activity is still alive when the delay ends. Extras from the launch intent are passed on to
 * the home screen.
 */
package com.dalbero.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import bluthumb.common.logs.BLog;

import com.microsoft.clarity.Clarity;
import com.microsoft.clarity.ClarityConfig;
import com.microsoft.clarity.models.ApplicationFramework;
import com.microsoft.clarity.models.LogLevel;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;

import java.util.Collections;

public class ControllerActivity extends AppCompatActivity {
    private String tag = "";
    private UenPreferences preferences;
    /**
     * Delay in milliseconds before routing; 1200 gives a 1.2 second splash.
     */
    private static int SPLASH_TIME_OUT = 1200;
    private ClarityConfig clarityConfig = null;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controller_activity_layout);
        clarityConfig = new ClarityConfig("YOUR_CLARITY_PROJECT_ID",null, LogLevel.None, false,
                true, Collections.singletonList("*"), ApplicationFramework.Native, Collections.emptyList(),
                Collections.emptyList(), false, null
        );
        Clarity.initialize(getApplicationContext(), clarityConfig);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        preferences = new UenPreferences(this);
        BLog.e("ControllerActivity", "" + preferences.isFirstTime());

        // The no-argument Handler uses the calling thread's looper, here the main thread, so the
        // routing Runnable runs on the UI thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (preferences.isLoggedIn()) {

                    Bundle extras = getIntent().getExtras();

                    AppUtil.goToHome(ControllerActivity.this, extras);
                } else {
                    AppUtil.goToLogin(ControllerActivity.this, false);
                }
            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // A null token removes every pending callback and message, including the routing
            // Runnable, so leaving during the splash does not open the next screen.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void checkBundle() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String order = extras.getString("order");
            String orderId = extras.getString("orderId");
            String deliveryStatus = extras.getString("deliveryStatus");
            String businessId = extras.getString("businessId");
        }
    }

}
