/*
 * Registers this device's Firebase messaging token with the app's server and sends support
 * messages tagged with the user's details. registerInBackground reads the token on a pool thread,
 * saves it, and enqueues RegistrationService through sendRegistrationIdToServer. When no token is
 * available yet or an Exception occurs, it sets an alarm that fires RegistrationBroadcast to try
 * again. sendMessageToSupport can also start registration when the saved-on-server flag is not
 * set. To pass a caller tag to the registration service, call setCallingMethod before
 * sendRegistrationIdToServer.
 */
package com.SyleNex.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.SyleNex.analytics.CAMixPanel;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.login.RegistrationBroadcast;
import com.SyleNex.login.RegistrationService;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public class GCMServerUtilities {
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Sender Id
     */
    public static final String SENDER_ID = "1006908106368";

    /**
     * Notification Play services resolution request
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Used for Preferences, services and alarms. Any Context works, since the application context
     * is taken where needed.
     */
    public Context context;
    /**
     * Optional tag forwarded to RegistrationService as the CallFrom extra. It stays null until
     * setCallingMethod is called.
     */
    public String callingMethod;
    public FirebaseAnalytics firebaseAnalytics;


    /**
     * Constructor of the class
     */
    public GCMServerUtilities(Context _context) {
        this.context = _context;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void registerInBackground() {
        // Runs on the shared thread pool rather than the serial executor, so it can proceed in
        // parallel with other AsyncTasks.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Nothing happens, and no retry is scheduled, when CAUtility.isSaveGcm returns
                    // false.
                    if(CAUtility.isSaveGcm(context)) {

                        try {
                            long installTime = System.currentTimeMillis();
                            Log.d("DayOAds","installTime is "+installTime);
                            // APP_INSTALL_TIME is written only the first time, when it still reads
                            // 0. Later calls keep that first timestamp, and it is read back so
                            // both paths use the stored value.
                            if (Preferences.get(context.getApplicationContext(),
                                    "APP_INSTALL_TIME", 0l) == 0l) {
                                Preferences.put(context.getApplicationContext(),
                                        "APP_INSTALL_TIME", installTime);
                            }
                            installTime = Preferences.get(context.getApplicationContext(),
                                    "APP_INSTALL_TIME", 0l);


                            if(firebaseAnalytics != null) {

                                // Formats the install time as a yyyyMMdd day in GMT, so users are
                                // grouped into the same cohort day whatever their local time zone.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                                Timestamp timestampInstalltime = new Timestamp(installTime);
                                String installTimeDate = sdf.format(timestampInstalltime);
                                Log.d("SpecialFirebase","installTime is "+installTime+" installTimeDate "+installTimeDate);

                                // The Cohort user property is set only while
                                // GCM_REG_SAVED_ON_CA_FOR_VERSION still has its default of -1.
                                int previousVersionForRegistration = Preferences.get(context, "GCM_REG_SAVED_ON_CA_FOR_VERSION", -1);
                                if(previousVersionForRegistration == -1) {
                                    firebaseAnalytics.setUserProperty("Cohort", installTimeDate);
                                }
                                firebaseAnalytics.logEvent("GCMRegistrationStarted", null);
                            }
                        }catch (Exception e){
                            if(CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }

                        String fcmRegNew = FirebaseInstanceId.getInstance().getToken();

                        Log.d("GCMTest_FCM", "checkAndStartRegistration fcmRegNew = " + fcmRegNew);
                        // With no token yet, registration is retried through the alarm 10 minutes
                        // later, and the saved token is left untouched.
                        if(!CAUtility.isValidString(fcmRegNew)) {
                            scheduleNextRegistrationAlarm(10);
                            return null;
                        }

                        String fcmRegSaved = Preferences.get(context, "GCM_REG_ID", "");
                        Log.d("GCMTest_FCM", "checkAndStartRegistration fcmRegSaved = " + fcmRegSaved);
                        if (CAUtility.isValidString(fcmRegSaved)) {
                            // Keeps the previous token as OLD_GCM_REG_ID before GCM_REG_ID is
                            // overwritten below, so the old and new tokens are both available
                            // afterwards.
                            Preferences.put(context.getApplicationContext(), "OLD_GCM_REG_ID", fcmRegSaved);
                        }

                        try {
                            if(CAUtility.isValidString(fcmRegNew) && firebaseAnalytics != null) {
                                firebaseAnalytics.logEvent("GCMRegistrationReceived", null);
                            }
                        }catch (Exception e){
                            if(CAUtility.isDebugModeOn) {
                                e.printStackTrace();
                            }
                        }

                        Preferences.put(context.getApplicationContext(), "GCM_REG_ID", fcmRegNew);
                        CAMixPanel.initGCM(fcmRegNew);
                        Log.d("GCMTest_FCM", "checkAndStartRegistration gcmRegSaved = " + fcmRegNew);
                        // The token is saved locally before the server call is queued, so
                        // RegistrationService reads the current value from GCM_REG_ID.
                        sendRegistrationIdToServer();
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        Log.i("SyleNex", "GCM registration failed. Cause: " + e.getLocalizedMessage());
                    }
                    // Only an Exception schedules a retry. A Throwable that is not an Exception,
                    // such as an Error, is logged in debug mode and no alarm is set.
                    scheduleNextRegistrationAlarm(10);
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);
    }

    /**
     * Method to add user's details to the given server parameters.
     *
     * @param serverParams
     */
    public void sendMessageToSupport(ArrayList<CAServerParameter> serverParams) {
        // Appends sender, app and device fields to the caller's list and then posts it to the
        // sendMessageToSupport action. The list is modified in place.
        Defaults defaults = Defaults.getInstance(context);
        boolean gcmRegSaved = Preferences.get(context, "GCM_REG_SAVED_ON_CA", false);
        // If the token is not yet known to be saved on the server, registration is queued first.
        // The message is still sent in the same call, without waiting for that registration.
        if (!gcmRegSaved) {
            sendRegistrationIdToServer();
        }

        Context appContext = context.getApplicationContext();
        String fbId = Preferences.get(appContext, "FACEBOOK_USER_ID", "UNKNOWN");
        String name = Preferences.get(appContext, "USER_FIRSTNAME", "NO NAME");
        String emailId = Preferences.get(appContext, "USER_EMAIL", "");
        String gcmId = Preferences.get(appContext, "GCM_REG_ID", "UNKNOWN");
        String versionName = CommonHelpers.createStringBuilder("code: ").append(CAUtility.getAppVersionCode(context)).append("; name: ").append(CAUtility.getAppVersionName(context)).toString();
        boolean isFaceBookConnected = !fbId.equals("UNKNOWN");
        boolean isEmailIDpresent = emailId.length() > 0;
        // The message is sent only if the user is linked to Facebook (the id is not the "UNKNOWN"
        // default) or has a non-empty email. Otherwise the call returns with nothing added or
        // sent.
        if (isFaceBookConnected || isEmailIDpresent) {
            serverParams.add(new CAServerParameter("sender_gcm_id", gcmId));
            serverParams.add(new CAServerParameter("sender_facebook_id", fbId));
            serverParams.add(new CAServerParameter("sender_name", name));
            serverParams.add(new CAServerParameter("sender_mail_id", emailId));
            serverParams.add(new CAServerParameter("receiver", "support"));
            serverParams.add(new CAServerParameter("support", "true"));
            serverParams.add(new CAServerParameter("os", "android"));
            serverParams.add(new CAServerParameter("userlang", defaults.fromLanguage));
            serverParams.add(new CAServerParameter("version", versionName));
            int organizationId = Defaults.getInstance(appContext).organizationId;
            // Any non-zero organizationId marks the user as premium ("1"); 0 gives "0".
            if (organizationId != 0) {
                CommonHelpers.addServerParameter("is_premium", "1", serverParams);
            } else {
                CommonHelpers.addServerParameter("is_premium", "0", serverParams);
            }
            try {
                // Device details go as one JSON string parameter. If building it fails, the
                // message is still sent without the "device" field.
                JSONObject json = new JSONObject();
                json.put("manufacturer", Build.MANUFACTURER);
                json.put("brand", Build.BRAND);
                json.put("model", Build.MODEL);
                json.put("android", Build.VERSION.SDK_INT);
                serverParams.add(new CAServerParameter("device", json.toString()));
            } catch (Throwable t) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
            CAServerInterface.callPHPAction(context, "sendMessageToSupport", serverParams);
        }
    }

    /**
     * Register this account/device pair within the server.
     */
    public void sendRegistrationIdToServer() {
        Log.d("GCMEMAILMARSHMALLOW", "22");
        Intent intent = new Intent(context, RegistrationService.class);
        if (CAUtility.isValidString(callingMethod)) {
            intent.putExtra("CallFrom", callingMethod);
        }
        // Queues the server registration instead of doing it here, so this method returns at once
        // and can be called from any thread.
        RegistrationService.enqueueWork(context,intent);

    }

    public void setCallingMethod(String callingMethod) {
        this.callingMethod = callingMethod;
    }

    public final void scheduleNextRegistrationAlarm(int minutes) {
        Log.d("GCMTest", "setupNextRegistrationBroadcastAlarm alram set for 10 min");
        Log.d("GCMEMAILMARSHMALLOW", "9");

        Intent myAlarm = new Intent(context, RegistrationBroadcast.class);
        // Uses a fixed request code and FLAG_UPDATE_CURRENT, so every call refers to the same
        // PendingIntent and AlarmManager.set replaces any earlier pending retry rather than adding
        // another.
        PendingIntent recurringAlarm = PendingIntent.getBroadcast(context, 1000, myAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        long currentTimeMillis = System.currentTimeMillis();
        // minutes is multiplied in int before being widened to long: 10 gives 600,000 ms. Values
        // above 35,791 overflow int.
        long next4thHour = currentTimeMillis + minutes * 60 * 1000;

        if (CAUtility.isDebugModeOn) {
            Timestamp time = new Timestamp(next4thHour);
            Log.i("SyleNex", "Next Login is scheduled at: " + time);
        }
        // RTC_WAKEUP fires at a wall-clock time and wakes the device. On newer Android versions
        // set() may be delivered later than the exact time.
        alarms.set(AlarmManager.RTC_WAKEUP, next4thHour, recurringAlarm);
    }

}
