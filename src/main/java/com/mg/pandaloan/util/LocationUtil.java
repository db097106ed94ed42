/*
 * startLocation stores the caller's listener, then checks each enabled provider for a last known
 * fix and answers at once with the first one found. If no provider has a fix, it registers the
 * shared updates listener with every enabled provider on the main looper. Each update is passed on
 * to the stored listener until stopLocation clears it and removes the updates. All of this lives
 * in one singleton, so a new start replaces the previous listener.
 */
package com.mg.pandaloan.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

/**
 * The device's location from LocationManager: the last known fix of an enabled provider, else the
 * first update. No permission or no enabled provider gives onFailed().
 */
public class LocationUtil {

    public interface LocationListener {
        void onSuccess(double longitude, double latitude);

        void onFailed();
    }

    private static LocationUtil self;
    private Context context;
    private LocationManager manager;
    private LocationListener listener;
    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.onSuccess(location.getLongitude(), location.getLatitude());
            }
        }
    };

    public static synchronized LocationUtil getInstance(Context context) {
        if (self == null) {
            self = new LocationUtil();
        }
        // The application context is kept, so the singleton holds no activity. It is replaced on
        // every call.
        self.context = context.getApplicationContext();
        return self;
    }

    public void startLocation(LocationListener locationListener) {
        listener = locationListener;
        try {
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    locationListener.onSuccess(last.getLongitude(), last.getLatitude());
                    return;
                }
            }
            if (providers.isEmpty()) {
                locationListener.onFailed();
                return;
            }
            for (String provider : providers) {
                // With minTime 0 and minDistance 0, every fix is delivered, so onSuccess can be
                // called many times until stopLocation.
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            locationListener.onFailed();
        }
    }

    public void stopLocation() {
        listener = null;
        if (manager != null) {
            manager.removeUpdates(updates);
        }
    }
}
