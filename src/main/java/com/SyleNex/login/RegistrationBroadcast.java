/*
 * A broadcast receiver that, on each broadcast, records an optional CallFrom extra and starts
 * registrationTask on a new thread. The task calls fetchEmailFromAccounts, which finds an email in
 * preferences or in device accounts and caches it under DEFAULT_EMAIL. If that lookup succeeds,
 * checkAndStartRegistration runs next. It posts a GcmRegistrationTask to the main thread when
 * registration was not saved for the current app version. Otherwise, for a default non-email login
 * with a stored email, it enqueues RegistrationService work. The static registrationInProgress
 * flag, set in onReceive and cleared when the task ends, makes overlapping broadcasts return
 * early.
 */
package com.SyleNex.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;

import java.util.regex.Pattern;

import unnamed.GcmRegistrationTask;

public class RegistrationBroadcast extends BroadcastReceiver {
    public static final String ACCOUNT_TYPE_GOOGLE = "com.google";
    public static boolean registrationInProgress = false; // To avoid multiple instances
    public static String callFrom;
    /**
     * Set from the latest onReceive and read by the worker thread and the static helpers.
     */
    public Context context;

    public RegistrationBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NMCR", "5");

        if(registrationInProgress) {
            return;
        } else  {
            registrationInProgress = true;
        }
        this.context = context;
        Log.d("NMCR", "4");

        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // Stored in a static field so that fetchEmailFromAccounts and
                // checkAndStartRegistration can see it later on the worker thread.
                if (bundle.containsKey("CallFrom")) {
                    callFrom = bundle.getString("CallFrom");
                }
            }
        }

        // Account lookup and preference reads run off the main thread.
        Thread thread = new Thread(registrationTask);
        thread.start();
    }

    public static boolean hasEmailAccount(RegistrationBroadcast registrationBroadcast) {
        return registrationBroadcast.fetchEmailFromAccounts();
    }

    public Runnable registrationTask = new Runnable() {
        @Override
        public void run() {
            // Stays false if the lookup throws, in which case registration is skipped.
            boolean hasEmail = false;
            try {
                Log.d("NMCR", "3");
                hasEmail = hasEmailAccount(RegistrationBroadcast.this);
            } catch (Throwable e) {
            if(CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            }
            // Runs outside the try block: failures here are not caught
            if (hasEmail) {
                checkAndStartRegistration(RegistrationBroadcast.this);
            }
        // Cleared after either outcome so the next broadcast can start a new run.
        registrationInProgress = false;
        }
    };

    /**
     * A registration is due when none has been saved, or when it was saved for another app
     * version. For example, saved for version 12 while the app is now version 13 means 12 != 13,
     * so it starts. A first run reads false and -1, so it also starts.
     */
    public static void checkAndStartRegistration(RegistrationBroadcast registrationBroadcast) {
        boolean isGCMRegistrationCompleted = Preferences.get(registrationBroadcast.context, "GCM_REG_SAVED_ON_CA", false);
        android.util.Log.d("LanugaeUpdateGCM","Inside checkAndStartRegistration");

        int currentVersion = CAUtility.getAppVersionCode(registrationBroadcast.context);
        int gcmRegisterationVersion = Preferences.get(registrationBroadcast.context, "GCM_REG_SAVED_ON_CA_FOR_VERSION", -1);
        android.util.Log.d("LanugaeUpdateGCM", "checkAndStartRegistration gcmRegSaved = " + isGCMRegistrationCompleted + " currentVersion = " + currentVersion + " gcmSavedVersion = " + gcmRegisterationVersion);
        boolean shouldStartRegistration = false;
        boolean isDefaultLogin = Preferences.get(registrationBroadcast.context, "IS_DEFAULT_LOGIN", false);
        boolean isDefaultEmailLogin = Preferences.get(registrationBroadcast.context, "IS_DEFAULT_EMAIL_LOGIN", false);
        String defaultEmail = Preferences.get(registrationBroadcast.context, "DEFAULT_EMAIL", "");
        if ((!isGCMRegistrationCompleted) || currentVersion != gcmRegisterationVersion) {
            shouldStartRegistration = true;
        }

        if(shouldStartRegistration) {
            android.util.Log.d("LanugaeUpdateGCM", "121");
            // This runs on the worker thread, so the GcmRegistrationTask is posted to the main
            // looper.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new GcmRegistrationTask(registrationBroadcast));
        } else {
             //start service if appropriate
            if (isDefaultLogin && !isDefaultEmailLogin && defaultEmail != null && !defaultEmail.isEmpty()) {
                Intent intent = new Intent(registrationBroadcast.context, RegistrationService.class);
                // CallFrom is passed on only when it is a valid string.
                if (CAUtility.isValidString(callFrom)) {
                    intent.putExtra("CallFrom", callFrom);
                }

                RegistrationService.enqueueWork(registrationBroadcast.context, intent);
            }
        }
    }


    /**
     * Returns true at once if an email is already cached. On Android 6.0 or later without the
     * recorded GET_ACCOUNTS flag, it returns true only when callFrom equals SyncService, ignoring
     * case. Otherwise it scans the device accounts and returns true whether or not an email was
     * found.
     */
    public final boolean fetchEmailFromAccounts() {
        android.util.Log.d("LanugaeUpdateGCM","fetchEmailFromAccounts:" + Preferences.get(context, "DEFAULT_EMAIL", ""));
        if(!Preferences.get(context, "DEFAULT_EMAIL", "").isEmpty())  {
            return true;
        }

        boolean hasGetAcc = Preferences.get(context, "GET_ACCOUNTS_PERM_GRANTED", false);
        android.util.Log.d("LanugaeUpdateGCM","hasGetAcc: " + hasGetAcc);
        // Relies on a stored preference flag instead of querying the runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasGetAcc) {
            android.util.Log.d("LanugaeUpdateGCM","MArsh return false");

            return "SyncService".equalsIgnoreCase(callFrom);
        }
        android.util.Log.d("LanugaeUpdateGCM","MArsh return afte");
        final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        String email = Preferences.get(context, "DEFAULT_EMAIL", ""); // get existing email
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                if (account.type.equals(ACCOUNT_TYPE_GOOGLE)) {
                    email = account.name;
                    if (!email.equals("sample.user@mail.example")) {
                        break;
                    }
                } else {
                    email = account.name;
                }
            }
        }
        // Only a non-empty result is cached, so an earlier stored email is kept when nothing
        // matches.
        if (email != null && !email.isEmpty()) {
            Preferences.put(context, "DEFAULT_EMAIL", email);
        }
        android.util.Log.d("LanugaeUpdateGCM"," return true");
        return true;
    }
}
