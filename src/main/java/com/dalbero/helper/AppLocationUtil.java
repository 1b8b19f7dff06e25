package com.dalbero.helper;

import android.location.Location;

public class AppLocationUtil {

    /**
     * A fix as "(latitude, longitude)", or "Unknown location" for null.
     */
    public static String getLocationText(Location location) {
        return location == null ? "Unknown location" :
                "(" + location.getLatitude() + ", " + location.getLongitude() + ")";
    }
}
