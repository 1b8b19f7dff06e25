/*
 * Ties GPS listening to binding: the first bind registers one listener, and unbinding or
 * destruction removes it and clears the field so that a later bind registers a fresh one. A client
 * reaches the service instance through the LocalBinder that onBind returns. Fixes are requested
 * from the GPS provider only, at most one per 10 seconds and 10 metres of movement.
 */
package com.dalbero.helper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bluthumb.common.logs.BLog;

/**
 * Bound location service. While a screen is bound to it, it listens for GPS fixes and broadcasts
 * each one locally under ACTION_BROADCAST, with the Location in EXTRA_LOCATION; HomeActivity's
 * receiver listens for that action.
 */
public class LocationUpdatesService extends Service {

    private static final String TAG = "LocationUpdatesService";
    private static final String PACKAGE_NAME = "com.google.android.gms.location.sample.locationupdatesforegroundservice";
    /**
     * Receivers must register for this exact action string and read the fix back with the
     * EXTRA_LOCATION key.
     */
    private static final String ACTION_BROADCAST = PACKAGE_NAME + ".broadcast";
    private static final String EXTRA_LOCATION = PACKAGE_NAME + ".location";
    /**
     * Minimum time between fixes in milliseconds; LOCATION_DISTANCE is the minimum movement in
     * metres. Both are passed to requestLocationUpdates.
     */
    private static final int LOCATION_INTERVAL = 10000;
    private static final int LOCATION_DISTANCE = 10;

    /**
     * Every client receives this same binder, so all of them reach the same service instance.
     */
    private final IBinder mBinder = new LocalBinder();
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        requestLocationUpdates();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops GPS updates once clients unbind, so the radio is not kept busy for nobody.
        removeLocationUpdates();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Repeating the removal here has no effect if onUnbind already ran, because the listener
        // is then null and the null check skips removeUpdates.
        removeLocationUpdates();
        super.onDestroy();
    }

    /**
     * Without location permission or a GPS provider nothing is requested, and no fix is
     * broadcast.
     */
    private void requestLocationUpdates() {
        // Allows only one registered listener. The field also stays set when the request below
        // throws, so later calls return here until removeLocationUpdates clears it.
        if (mLocationListener != null) {
            return;
        }
        mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                BLog.e(TAG, "onLocationChanged: " + location);
                Intent intent = new Intent(ACTION_BROADCAST);
                intent.putExtra(EXTRA_LOCATION, location);
                // The broadcast is local, so only receivers inside this app get the fix.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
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
        };
        try {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationListener);
        } catch (SecurityException e) {
            BLog.e(TAG, "no location permission, updates not requested", e);
        } catch (IllegalArgumentException e) {
            BLog.e(TAG, "gps provider does not exist " + e.getMessage());
        }
    }

    private void removeLocationUpdates() {
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        // Clearing the field lets the next requestLocationUpdates build and register a new
        // listener.
        mLocationListener = null;
    }
}
