/*
 * Keeps one process-wide client that asks every enabled provider for updates and stores each fix
 * as a string map. getLocation polls the providers' last known fixes and keeps the newest, while
 * onLocationChanged overwrites the stored map when an update arrives. Both paths write
 * lastLocation, so whichever ran last wins. getInstance returns null until init has run.
 */
package com.sellarel.mcloud.lbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;

/**
 * The device's location for measurement records, from the system LocationManager. A location is a map
 * with latitude, longitude, accuracy, provider and time; null while none is known or permission is
 * missing.
 */
public class CloudLocationClient implements LocationListener {

    private static CloudLocationClient instance;

    private final LocationManager locationManager;
    private HashMap<String, String> lastLocation;
    private boolean listening;

    private CloudLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CloudLocationClient(context.getApplicationContext());
        }
        // Runs on every init, so a later call, after permission is granted or a provider is
        // enabled, can start listening. It returns at once when already listening.
        instance.startLocation();
    }

    public static synchronized CloudLocationClient getInstance() {
        return instance;
    }

    /**
     * The newest location known to the system's providers; it also becomes the last location.
     */
    @SuppressLint("MissingPermission")
    public HashMap<String, String> getLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the fix with the latest time. For example, fixes stamped 1000 and 2500 ms
                // yield the 2500 one.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without permission, the previous map is returned unchanged, which may be null.
            return lastLocation;
        }
        // When no provider has a fix, the stored map is kept rather than cleared.
        if (best != null) {
            lastLocation = toMap(best);
        }
        return lastLocation;
    }

    /**
     * The location last read or reported, without asking the providers again.
     */
    public HashMap<String, String> getLastLocation() {
        return lastLocation;
    }

    @SuppressLint("MissingPermission")
    private void startLocation() {
        if (listening) {
            return;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                // Uses a 60-second minimum interval and a 100-metre minimum distance, delivered on
                // the main looper, so onLocationChanged runs on the main thread. listening stays
                // false when no provider is enabled, so a later init tries again.
                locationManager.requestLocationUpdates(provider, 60 * 1000L, 100f, this, Looper.getMainLooper());
                listening = true;
            }
        } catch (SecurityException e) {
            listening = false;
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(this);
        // Cleared so that the next init registers again.
        listening = false;
    }

    private static HashMap<String, String> toMap(Location location) {
        HashMap<String, String> map = new HashMap<>();
        map.put("latitude", String.valueOf(location.getLatitude()));
        map.put("longitude", String.valueOf(location.getLongitude()));
        map.put("accuracy", String.valueOf(location.getAccuracy()));
        map.put("provider", location.getProvider());
        map.put("time", String.valueOf(location.getTime()));
        return map;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = toMap(location);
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
}
