/*
 * Runs as queued background work that finds the user's location once, reverse-geocodes it, and
 * stores the country, city, state and coordinates in preferences. onHandleWork attaches a listener
 * to the shared LocationDetector and starts it; the fix arrives asynchronously and is handed to a
 * new thread, because geocoding and the server call block. processLocation fills the address
 * fields and calls saveUserLocation, which sets the LOCATION_UPDATED preference only when the
 * server confirms the save. Every step checks that flag first, so once it is true, later runs do
 * nothing.
 */
package com.SyleNex.location;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends JobIntentService {
    public LocationDetector locationDetector;
    public LocationDetector.Listener locationListener;

    // Unique job ID for this service.
    private static final int JOB_ID = 1028;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, LocationService.class, JOB_ID, intent);
    }

    public LocationService() {
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.i("LocationTesting", "onHandle called");
        // The detector is a singleton, so each run reuses the same instance and replaces its
        // listener.
        locationDetector = LocationDetector.getInstance(getApplicationContext());
        if (locationDetector != null) {
            locationDetector.stop();
        }
        // While the location is unsaved, a listener is registered and a fix requested; otherwise
        // any existing listener is detached.
        if (!Preferences.get(getApplicationContext(), "LOCATION_UPDATED", false)) {
            Log.i("LocationTesting", "2 onHandle called");
            locationListener = new LocationDetector.Listener() {
                @Override
                public void onLocationDetected(final Location location) {
                    Log.i("LocationTesting", "3. onHandle called");
                    // When the flag is already set, the listener is detached, but the thread below
                    // still starts; processLocation then returns at its first check.
                    if (Preferences.get(getApplicationContext(), "LOCATION_UPDATED", false)) {
                        if(locationDetector == null)
                            locationDetector = LocationDetector.getInstance(getApplicationContext());

                        locationDetector.addListener(null);
                        locationDetector.stop();

                    }

                    // The Task completion listener in LocationDetector runs on the main thread, so
                    // blocking geocoding and network work moves to a separate thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LocationTesting", "get location called");
                            deliverLocation(location);
                        }
                    }).start();

                }
            };
            locationDetector.addListener(locationListener);
            locationDetector.start();
        } else {
            Log.i("LocationTesting", "4. onHandle called");
            locationDetector.addListener(null);
            locationDetector.stop();
        }

    }

    private void deliverLocation(Location mlocation) {
        this.processLocation(mlocation);

    }

    /**
     * Instance fields filled by each processLocation call, not local values, so they keep the last
     * address found.
     */
    public String postalCode;
    public String adminArea;
    public String countryName;
    public String locality;
    public String completeAddress;

    public final void processLocation(Location mlocation) {

        Log.i("LocationTesting", "2. get location called mlocation = " + mlocation);

        // Checked again here because fixes can arrive after another run has already saved the
        // location.
        if (Preferences.get(getApplicationContext(), "LOCATION_UPDATED", false)) {
            return;
        }

        if (mlocation == null) {

            if (locationDetector != null) {
                locationDetector.stop();
            }
            stopSelf();
            return;
        }

        double lat = mlocation.getLatitude();
        double lon = mlocation.getLongitude();

        // Coordinates are stored as a JSON string such as {"latitude":12.5,"longitude":77.6},
        // unless either value equals exactly -1.0.
        if (lat != -1.0 && lon != -1.0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("latitude", lat);
                jsonObject.put("longitude", lon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Preferences.put(getApplicationContext(), "LATITUDE_LANGITUDE_INFORMATION", jsonObject.toString());
        }
        Log.i("LocationTesting", "3. get location called mlocation = " + mlocation);

        Geocoder geocoder = new Geocoder(this, Locale.US);
        List<Address> listAddresses = null;
        try {
            // Asks for at most one address, in US English. IOException or IllegalArgumentException
            // (latitude outside ±90 or longitude outside ±180) leaves the list null, and the
            // method then ends without storing anything further.
            listAddresses = geocoder.getFromLocation(
                    mlocation.getLatitude(), mlocation.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
        }

        Log.i("LocationTesting", "4. get location called mlocation = " + mlocation);

        if (null != listAddresses && listAddresses.size() > 0) {
            Address address = listAddresses.get(0);
            // Holds the text of the whole one-element list, not only the first address.
            completeAddress = listAddresses.toString();

            adminArea = address.getAdminArea();
            countryName = address.getCountryName();
            locality = address.getLocality();
            postalCode = address.getPostalCode();

            Log.i("LocationTesting", "address = " + address);
            Log.i("LocationTesting", "completeAddress = " + completeAddress);
            Log.i("LocationTesting", "adminArea = " + adminArea);
            Log.i("LocationTesting", "countryName = " + countryName);
            Log.i("LocationTesting", "locality = " + locality);
            Log.i("LocationTesting", "postalCode = " + postalCode);

            // Stored before the "NA" default below, so a null country name is written as-is.
            Preferences.put(getBaseContext(), "LOCATION_COUNTRY", countryName);

            if (locality != null && !locality.equals("null") && !locality.equals("")) {
                // Only the first city found is kept: the city is written only while the stored
                // value is still the default "NA". Only then do the toast receiver and the local
                // data-sync broadcast fire.
                if (Preferences.get(CAApplication.getApplication(), "LOCATION_CITY", "NA").equals("NA")) {
                    Preferences.put(getBaseContext(), "LOCATION_CITY", locality);
                    Preferences.put(getBaseContext(), "LOCATION_CITY_SERVER", locality);
                    sendBroadcast(new Intent(getApplicationContext(), LocationGlobalReceiver.class));
                    Intent intent2 = new Intent("com.SyleNex.CityFragment.DataSync");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
                }
            }

            // Missing postal code, address and country become "NA" for the server call; locality
            // and adminArea are not defaulted.
            if (postalCode == null)
                postalCode = "NA";

            if (completeAddress == null)
                completeAddress = "NA";

            if (countryName == null)
                countryName = "NA";

            // The state is stored, and the server save attempted, only when both city and state
            // were found.
            if (locality != null && adminArea != null) {

                Preferences.put(getBaseContext(), "LOCATION_STATE", adminArea);

                try {
                    if (Preferences.get(getApplicationContext(), "LOCATION_UPDATED", false)) {
                        return;
                    }
                    saveUserLocation(UserEarning.getUserId(getBaseContext()), adminArea, countryName, locality, postalCode, completeAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Sends the address synchronously. The reply must be JSON whose "success" field equals
     * "dataSaved", otherwise the flag is cleared. phoneNumber and coinsEarned are always sent as
     * "NA" and "0".
     */
    public final void saveUserLocation(String userId, String state, String country, String city, String postalCode, String address) throws Exception {
        ArrayList<CAServerParameter> params = new ArrayList();
        params.add(new CAServerParameter("email", userId));
        params.add(new CAServerParameter("state", state));
        params.add(new CAServerParameter("country", country));
        params.add(new CAServerParameter("city", city));
        params.add(new CAServerParameter("phoneNumber", "NA"));
        params.add(new CAServerParameter("coinsEarned", "0"));
        params.add(new CAServerParameter("postalCode", postalCode));
        params.add(new CAServerParameter("address", address));

        String data = CAServerInterface.callSyleNexActionSync(null, "saveUserLocationData", params);
        JSONObject result = new JSONObject(data);
        String success = result.optString("success", "");
        // An empty or null city also counts as failure, even when the server reports the data as
        // saved.
        if (!success.equals("dataSaved") || city == null || city.equals("")) {
            Log.d("PlayWithLocation", "error location ");
            Preferences.put(getBaseContext(), "LOCATION_UPDATED", false);
        } else {
            Log.d("PlayWithLocation", "Succes Loctaion ");
            Preferences.put(getBaseContext(), "LOCATION_UPDATED", true);
        }
    }
}
