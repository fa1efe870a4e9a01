/*
 * Reacts to location-provider changes by logging the intent extras and progress markers. On the
 * providers-changed action with coarse location permission, it checks whether the network or GPS
 * provider is enabled, but that result only produces a log line. Nothing is stored or started.
 */
package com.SyleNex.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.common.CAUtility;

public class LocationProviderChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CSKC", "1");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            CAUtility.printBundle(bundle, "PlayWIthLocation");
        }else {
            Log.d("PlayWIthLocation", "NULLL");
        }
        Log.d("CSKC", "2");
        // Any Throwable is caught and printed here, including one from a null action or from a
        // missing location service, so the receiver never crashes the app.
        try {
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                Log.d("CSKC", "3");

                // Checks the permission for the calling process or this app, and compares the
                // result against PERMISSION_GRANTED.
                int permissionCheck = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
                Log.d("CSKC", "4: " + permissionCheck);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    Log.d("CSKC", "5");
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    // True when at least one of the two providers is on.
                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                        Log.d("CSKC", "6");
                    }
                }
            }
        } catch (Throwable ex) {
            CAUtility.printStackTrace(ex);
        }
    }
}
