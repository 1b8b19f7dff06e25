// Stand-in for the AirLocation library, written from the app's callers.
package mumayank.com.airlocationlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Fetches one location shortly after it is constructed and reports it to the callback: the newest
 * last known fix of the platform LocationManager, or else the first fresh fix from an enabled
 * provider. It never asks for the location permission itself (the caller does, after its own
 * disclosure); without the permission it either fails at once or waits until a permission result
 * forwarded to onRequestPermissionsResult shows the permission held.
 */
public class AirLocation {

    private final Activity activity;
    private final Callback callback;
    private final boolean waitForPermission;
    private final long timeoutMillis;
    private final String permissionDeniedMessage;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean waitingForPermission;
    private LocationManager locationManager;
    private LocationListener listener;
    private Runnable timeout;

    /**
     * The fetch starts on the next main-loop turn, so the callback never runs before the caller
     * has finished setting up.
     *
     * @param waitForPermission       without the location permission: true waits for a forwarded
     *                                permission result, false fails at once
     * @param timeoutMillis           how long to wait for a fresh fix before failing
     * @param permissionDeniedMessage toast shown when a forwarded result denies the permission;
     *                                empty for none
     */
    public AirLocation(Activity activity, Callback callback, boolean waitForPermission,
                       long timeoutMillis, String permissionDeniedMessage) {
        this.activity = activity;
        this.callback = callback;
        this.waitForPermission = waitForPermission;
        this.timeoutMillis = timeoutMillis;
        this.permissionDeniedMessage = permissionDeniedMessage;

        handler.post(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    private void start() {
        if (hasPermission()) {
            fetchLocation();
        } else if (waitForPermission) {
            waitingForPermission = true;
        } else {
            callback.onFailure(LocationFailedEnum.PERMISSION_DENIED);
        }
    }

    /**
     * Nothing to do: this helper starts no activity for a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * While waiting for the permission, fetches once a location permission result shows it held,
     * and fails if the result denies it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!waitingForPermission) {
            return;
        }
        if (hasPermission()) {
            waitingForPermission = false;
            fetchLocation();
            return;
        }
        for (String permission : permissions) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                waitingForPermission = false;
                if (!TextUtils.isEmpty(permissionDeniedMessage)) {
                    Toast.makeText(activity, permissionDeniedMessage, Toast.LENGTH_LONG).show();
                }
                callback.onFailure(LocationFailedEnum.PERMISSION_DENIED);
                return;
            }
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    private void fetchLocation() {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            callback.onFailure(LocationFailedEnum.LOCATION_UNAVAILABLE);
            return;
        }
        try {
            Location best = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                report(best);
                return;
            }

            String provider = null;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
            if (provider == null) {
                callback.onFailure(LocationFailedEnum.LOCATION_DISABLED);
                return;
            }

            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    stopUpdates();
                    report(location);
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
            locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            timeout = new Runnable() {
                @Override
                public void run() {
                    stopUpdates();
                    callback.onFailure(LocationFailedEnum.LOCATION_UNAVAILABLE);
                }
            };
            handler.postDelayed(timeout, timeoutMillis);
        } catch (SecurityException e) {
            callback.onFailure(LocationFailedEnum.PERMISSION_DENIED);
        }
    }

    private void stopUpdates() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }

    private void report(Location location) {
        ArrayList<Location> locations = new ArrayList<>();
        locations.add(location);
        callback.onSuccess(locations);
    }

    public interface Callback {
        void onSuccess(ArrayList<Location> locations);

        void onFailure(LocationFailedEnum locationFailedEnum);
    }

    /**
     * Why no location could be reported.
     */
    public enum LocationFailedEnum {
        PERMISSION_DENIED,
        LOCATION_DISABLED,
        LOCATION_UNAVAILABLE
    }
}
