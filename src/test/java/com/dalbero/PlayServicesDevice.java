package com.dalbero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.GmsClientEventManager;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a phone's Google Play services give the app, which Robolectric's device lacks: the maps
 * module the Maps library loads its map from (a map that draws nothing and tells each
 * getMapAsync caller it is ready), the fused location provider, which passes on the fixes of
 * the device's LocationManager, and the location settings check (ApiClient, LocationSettings).
 * A test gives fixes as a device does, with fix(lat, lng).
 * Test classes that need fused fixes add
 * {@code @Config(shadows = PlayServicesDevice.FusedLocation.class, instrumentedPackages = "com.google.android.gms.location")}.
 */
public final class PlayServicesDevice {

    private PlayServicesDevice() {
    }

    /** Installs the maps module and grants the location permission the rider screens ask for. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            // The Maps library keeps the module's creator here once it has loaded it.
            Field creator = Class.forName("com.google.android.gms.maps.internal.zzbz").getDeclaredField("zzcl");
            creator.setAccessible(true);
            creator.set(null, module(creator.getType()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fix from the GPS provider, as the device reports it. */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** One of the module's interfaces: views for its views, defaults for the rest. */
    private static Object module(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (Object arg : args == null ? new Object[0] : args) {
                tellMapReady(arg);
            }
            Class<?> returns = method.getReturnType();
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    break;
            }
            if (returns == IObjectWrapper.class) {
                return ObjectWrapper.wrap(new View(RuntimeEnvironment.getApplication()));
            }
            if (returns.isInterface() && returns != IBinder.class) {
                return module(returns);
            }
            if (returns == boolean.class) {
                return false;
            }
            if (returns.isPrimitive() && returns != void.class) {
                return returns == float.class ? 0f : returns == double.class ? 0d : returns == long.class ? (Object) 0L : 0;
            }
            return null;
        });
    }

    /** A getMapAsync callback hears, on the main looper, that its map is ready. */
    private static void tellMapReady(Object callback) throws ReflectiveOperationException {
        if (callback == null) {
            return;
        }
        for (Method method : callback.getClass().getMethods()) {
            if (Arrays.equals(method.getParameterTypes(), new Class<?>[]{IGoogleMapDelegate.class})) {
                Object map = module(IGoogleMapDelegate.class);
                method.setAccessible(true);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        method.invoke(callback, map);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
    }

    /** The fused location provider of the device's Play services, fed by its LocationManager. */
    @Implements(FusedLocationProviderClient.class)
    public static class FusedLocation {

        private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            removeLocationUpdates(callback);
            LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            listeners.put(callback, listener);
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener,
                    looper == null ? Looper.getMainLooper() : looper);
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            LocationListener listener = listeners.remove(callback);
            if (listener != null) {
                locationManager().removeUpdates(listener);
            }
            return Tasks.forResult(null);
        }

        private static LocationManager locationManager() {
            return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * A GoogleApiClient of the device's Play services: it connects at once, telling its connection
     * callbacks on the main looper. Test classes add it, with LocationSettings, to their shadows.
     */
    @Implements(className = "com.google.android.gms.common.api.internal.zaaw")
    public static class ApiClient {

        @RealObject
        private GoogleApiClient client;

        @Implementation
        @SuppressWarnings("unchecked")
        protected void connect() throws ReflectiveOperationException {
            for (Field events : client.getClass().getDeclaredFields()) {
                if (events.getType() == GmsClientEventManager.class) {
                    events.setAccessible(true);
                    // The first list the event manager keeps is its registered connection callbacks.
                    for (Field registered : GmsClientEventManager.class.getDeclaredFields()) {
                        if (registered.getType() == ArrayList.class) {
                            registered.setAccessible(true);
                            for (GoogleApiClient.ConnectionCallbacks callbacks : (List<GoogleApiClient.ConnectionCallbacks>) registered.get(events.get(client))) {
                                new Handler(Looper.getMainLooper()).post(() -> callbacks.onConnected(null));
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Play services' location settings check: met while the device's location is on; otherwise it
     * needs a resolution, the dialog that turns location on (here the system's location settings).
     */
    @Implements(className = "com.google.android.gms.internal.location.zzbk")
    public static class LocationSettings {

        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            Application app = RuntimeEnvironment.getApplication();
            LocationManager locations = FusedLocation.locationManager();
            boolean on = locations.isProviderEnabled(LocationManager.GPS_PROVIDER) || locations.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Status status = on ? new Status(LocationSettingsStatusCodes.SUCCESS)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, PendingIntent.getActivity(app, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE));
            return PendingResults.immediatePendingResult(new LocationSettingsResult(status));
        }
    }
}
