/*
 * Checks Google Play for a newer build of the app and, when one is available, starts the blocking
 * full-screen (immediate) update flow over the given activity. The lookup in checkForAppUpdate is
 * asynchronous, and startUpdateFlow runs only from its success callback. The host activity must
 * pass its own onActivityResult calls to this class's onActivityResult, where request code 1000
 * links the result back to the flow started here.
 */
package com.dalbero.helper;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateManager {

    private static final String TAG = "InAppUpdateManager";
    /**
     * Tags the update flow's result so onActivityResult can tell it apart from the activity's
     * other requests.
     */
    private static final int MY_REQUEST_CODE = 1000;

    private final AppUpdateManager appUpdateManager;
    private final Activity activity;

    public InAppUpdateManager(Activity activity) {
        this.activity = activity;
        this.appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public void checkForAppUpdate() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Any other availability state, such as an update already in progress, only logs
                // and starts nothing.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    startUpdateFlow(appUpdateInfo);
                } else {
                    Log.d(TAG, "No update available.");
                }
            }
        });
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            // The options builder is used only to read back the IMMEDIATE type constant, which is
            // passed to the overload that takes an int update type.
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build().appUpdateType(),
                    activity,
                    MY_REQUEST_CODE
            );
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-OK results for this request code are only logged. Other request codes are ignored, so
     * the host can forward every result here.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Log.e(TAG, "Update flow failed! Result code: " + resultCode);
            }
        }
    }
}
