/*
 * Wraps the fused location client in a process-wide singleton that passes location fixes to one
 * registered listener. Callers get it through getInstance, set a Listener with addListener, then
 * call start. start checks location permission and asks asynchronously for the last known
 * location; a non-null result is cached and passed on. requestLocationUpdates instead registers a
 * repeating high-accuracy callback that feeds the same listener, and removeLocationUpdates
 * unregisters it.
 */
package com.SyleNex.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LocationDetector implements LocationListener {

    public final String TAG = LocationDetector.class.getSimpleName();
    /**
     * Created by the first getInstance call and reused afterwards, so its fused client stays bound
     * to the context passed on that first call.
     */
    public static LocationDetector sharedInstance;

    /**
     * Overwritten on every getInstance call, so the permission check in getFusedLocation reads
     * whichever context was passed last.
     */
    public static Context appContext;
    /**
     * Only one listener is held: addListener replaces the previous one, and passing null stops all
     * notifications.
     */
    public Listener listener;

    /**
     * Set only by the one-shot getLastLocation path; fixes from the periodic callback do not
     * update it.
     */
    public Location mLastLocation;

    public LocationRequest locationRequest;
    /**
     * Kept so removeLocationUpdates can unregister the same callback instance; it stays null until
     * requestLocationUpdates runs.
     */
    public LocationCallback locationCallback;
    public FusedLocationProviderClient fusedClient;

    public interface Listener {
        void onLocationDetected(Location location);
    }

    public final void initFusedClient(Context context) {
        Log.i("LocationTesting", "init");
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    public static LocationDetector getInstance(Context context) {
        appContext = context;
        if (sharedInstance == null) {
            sharedInstance = new LocationDetector();
            sharedInstance.initFusedClient(context);
        }
        return sharedInstance;
    }

    public void start() {
        getFusedLocation();
    }

    /**
     * Replaces rather than adds, so two callers cannot both receive fixes.
     */
    public void addListener(Listener l) {
        this.listener = l;
    }

    public void stop() {
        // do nothing
    }

    /**
     * Continues when either fine or coarse permission is granted. If the check itself throws, for
     * example while appContext is still null, the method returns silently and prints the trace
     * only in debug mode.
     */
    public void getFusedLocation() {
        try {
            // Bail out unless at least one location permission is granted
            if (ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(appContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                stop();
                return;
            }
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn)
                e.printStackTrace();
            return;
        }

        // The result comes back later through the Task listener, so this method returns before any
        // fix is delivered. A null result, which occurs when the device has no cached fix, is
        // logged as a failure, and the listener is not called.
        fusedClient.getLastLocation()
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            Log.i("LocationTesting", "mLastLocation = "+ mLastLocation);
                            mLastLocation = task.getResult();
                            notifyListener(mLastLocation);
                        } else {
                            Log.w(TAG, "getLastLocation:exception", task.getException());
                        }
                    }
                });
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationDetected(location);
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    public void removeLocationUpdates() {
        Log.i(TAG, "Removing location updates");
        try {
            if(locationCallback != null)
                fusedClient.removeLocationUpdates(locationCallback);
        } catch (SecurityException e) {
            Log.e(TAG, "Lost location permission. Could not remove updates. " + e);
        }
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    public void requestLocationUpdates() {
        Log.i(TAG, "Requesting location updates");
        // A fresh request and callback are built on each call, and removeLocationUpdates can only
        // reach the callback stored most recently.
        locationRequest = new LocationRequest();

        // Sets the desired interval for active location updates.
        locationRequest.setInterval(10000);

        // Sets the fastest rate for active location updates.
        locationRequest.setFastestInterval(5000);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult != null) {
                    // Only the newest location in each delivered batch reaches the listener.
                    notifyListener(locationResult.getLastLocation());
                }
            }
        };

        try {
            // Updates are delivered on the calling thread's Looper, so the caller must run on a
            // thread that has one.
            fusedClient.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.myLooper());
        } catch (SecurityException e) {
            Log.e(TAG, "Lost location permission. Could not request updates. " + e);
        }
    }

    /**
     * Shared by the one-shot and the periodic paths; when no listener is set, the fix is dropped.
     */
    private void notifyListener(Location location) {
        if (listener != null) {
            listener.onLocationDetected(location);
        }
    }
}
