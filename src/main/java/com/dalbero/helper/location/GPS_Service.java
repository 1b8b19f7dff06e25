package com.dalbero.helper.location;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import bluthumb.common.logs.BLog;

import com.dalbero.helper.AppUtil;
import com.dalbero.helper.GpsTracker;

/**
 * Two roles. Built with a context by a screen, it reads the current position through GpsTracker
 * and can ask the user to turn location on. Started as a service, it requests live updates from
 * the enabled providers until the first fix arrives, so the last known position the screens read
 * is fresh, and then stops itself.
 */
public class GPS_Service extends Service implements LocationListener {

    private static final String LOG_TAG = "GPS_Service";
    private Context context;
    private GpsTracker gpsTracker;
    private LocationManager locationManager;

    /**
     * Used by the system when the service is started.
     */
    public GPS_Service() {
    }

    /**
     * type is the caller's label for the request (the delivery screen passes "3"). It is not read:
     * the position comes from the same providers whatever it is.
     */
    public GPS_Service(Context context, String type) {
        this.context = context;
        this.gpsTracker = new GpsTracker(context);
    }

    public boolean canGetLocation() {
        return gpsTracker.canGetLocation();
    }

    public double getLatitude() {
        return gpsTracker.getLatitude();
    }

    public double getLongitude() {
        return gpsTracker.getLongitude();
    }

    /**
     * Offers the device location settings when location is off, otherwise this app's settings page
     * where the location permission is granted.
     */
    public void showSettingsAlert() {
        final boolean locationOff = !AppUtil.isLocationEnabled(context);
        new AlertDialog.Builder(context)
                .setTitle("Location")
                .setMessage(locationOff ? "Location is turned off. Turn it on in settings?"
                        : "Location permission is not granted. Allow it in settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        if (locationOff) {
                            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.getPackageName(), null));
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean requested = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, this);
                    requested = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                BLog.e(LOG_TAG, "cannot request updates from " + provider, e);
            }
        }
        if (!requested) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        BLog.e(LOG_TAG, "onLocationChanged - " + location);
        stopSelf();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
