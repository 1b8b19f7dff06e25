package com.dalbero.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import bluthumb.common.logs.BLog;

/**
 * Reads the device's last known position from the GPS and network providers. It registers no
 * listener, so nothing needs stopping; the coordinates stay 0.0 until a provider has a fix.
 */
public class GpsTracker {

    private static final String LOG_TAG = "GpsTracker";
    private final Context context;
    private final LocationManager locationManager;
    private Location location;
    private double latitude = 0.0;
    private double longitude = 0.0;

    public GpsTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    /**
     * True when a location permission is granted and the GPS or network provider is on.
     */
    public boolean canGetLocation() {
        return hasPermission() && AppUtil.isLocationEnabled(context);
    }

    /**
     * Takes the most recent fix of the enabled providers. When none has one, the previous fix (and
     * coordinates) are kept.
     */
    public Location getLocation() {
        if (locationManager == null || !hasPermission()) {
            return location;
        }
        try {
            Location best = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
            }
            if (best != null) {
                location = best;
                latitude = best.getLatitude();
                longitude = best.getLongitude();
            }
        } catch (SecurityException | IllegalArgumentException e) {
            BLog.e(LOG_TAG, "location not readable", e);
        }
        return location;
    }

    /**
     * Latitude of the newest fix at the time of the call.
     */
    public double getLatitude() {
        getLocation();
        return latitude;
    }

    /**
     * Longitude of the newest fix at the time of the call.
     */
    public double getLongitude() {
        getLocation();
        return longitude;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
