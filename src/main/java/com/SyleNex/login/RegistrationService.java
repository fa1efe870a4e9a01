/*
 * Runs as a background job that registers the device's Firebase push token with the app server
 * and, when needed, logs the user in first. onHandleWork reads the stored token and login flags
 * from Preferences and picks one of three paths: a default login, a token update for a known
 * email, or a pre-login registration followed by a login. doLogin, saveGcmBeforeLogin and
 * saveGcmRegistration send device, language and user details through CAServerInterface and record
 * success flags in Preferences, which later runs read to decide whether to send again. Many
 * failure paths arm a one-shot alarm through setupNextRegistrationBroadcastAlarm that broadcasts
 * to RegistrationBroadcast after 1, 5 or 15 minutes.
 */
package com.SyleNex.login;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Handles GCM operations etc.
 */
public class RegistrationService extends JobIntentService {

	/**
	 * Set in onHandleWork; the methods that log events check it for null first, so they still work
	 * when called before it is set.
	 */
	public FirebaseAnalytics analytics;
	/**
	 * Filled from the "CallFrom" extra and sent as the callingMethod parameter. It is only
	 * overwritten when an intent carries that key, so a later intent without it keeps the earlier
	 * value for as long as this instance lives.
	 */
	public String callingMethod;

	public static void enqueueWork(Context context, Intent work) {
		// JobIntentService needs the same job id for every enqueue of one service class, so 1033
		// must stay fixed.
		enqueueWork(context, RegistrationService.class, 1033, work);
	}

	/**
	 * Schedules a single RTC_WAKEUP alarm intervalInMin minutes from now. Request code 1000 with
	 * FLAG_UPDATE_CURRENT gives back the same PendingIntent each time, so a new call replaces the
	 * pending alarm rather than adding another.
	 */
	public final void setupNextRegistrationBroadcastAlarm(int intervalInMin) {
		Log.d("GCMTest", "setupNextRegistrationBroadcastAlarm alram set for 1 min");
		Log.d("GCMEMAILMARSHMALLOW", "9");
		Intent gcmIntent = new Intent(this, RegistrationBroadcast.class);
		PendingIntent gcmPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 1000, gcmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager =  (AlarmManager) getSystemService(ALARM_SERVICE);
		// For 5 minutes this adds 5 * 60 * 1000 = 300000 ms. The product is int arithmetic, so it
		// stays exact for intervals up to 35791 minutes; the calls here use 1, 5 and 15.
		long alarmTime = System.currentTimeMillis() + intervalInMin * 60 * 1000;
		if(CAUtility.isDebugModeOn)
			Log.i("SyleNex", "Next Login is scheduled at: " + new Timestamp(alarmTime));
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, gcmPendingIntent);
	}

	/**
	 * Returns true only when the stored homework object is stamped with today's date and at least
	 * one of its HW entries has taskCompleted true. A missing preference, a different date or
	 * malformed JSON gives false.
	 */
	public final boolean isHomeworkCompleted() {
		boolean isCompleted = false;
		try {
			Calendar calendar = Calendar.getInstance();
			// Locale.US keeps the digits and separators fixed, so the string matches the stored
			// HomeWorkId whatever the device locale.
			SimpleDateFormat format1 = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
			String formatted = format1.format(calendar.getTime());
			// The "{}" default makes a missing preference parse to an empty object, so has() fails
			// and the result is false.
			JSONObject jobj = new JSONObject(Preferences.get(getApplicationContext(),"DAILY_HOMEWORK", "{}"));
			Log.d("IsCompleted","The obj is "+jobj);
			if (jobj.has("HomeWorkId") && formatted.equals(jobj.getString("HomeWorkId"))) {
				int len = jobj.getJSONArray("HW").length();
				// The loop does not stop at the first completed entry. If a later entry lacks
				// taskCompleted, getBoolean throws and the catch returns whatever was found so
				// far.
				for(int i = 0; i < len; i++)
				{
					if(jobj.getJSONArray("HW").getJSONObject(i).getBoolean("taskCompleted"))
					{
						isCompleted = true;
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		CommonHelpers.logDebugWithBoolean("The isCompleted is ",isCompleted,"IsCompleted");
		return isCompleted;
	}
	@Override
	public void onHandleWork(Intent intent) {
		// The isSaveGcm check is the gate for the whole job; when it fails nothing is sent and no
		// retry is scheduled.
		if (!CAUtility.isSaveGcm(getApplicationContext())) {
			stopSelf();
			return;
		}
		Log.d("LanguageDBIssue", "RefistrationService onHAndleIntent");

		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("CallFrom")) {
					callingMethod = bundle.getString("CallFrom");
				}
			}
		}

		analytics = FirebaseAnalytics.getInstance(getApplicationContext());
		Context context = getApplicationContext();

		// An empty token means no push token has been stored yet, so the job waits 5 minutes and
		// tries again.
		String gcmRegID = Preferences.get(context, "GCM_REG_ID", "");
		Log.d("GCMTest", "registerOnSyleNex regId = " + gcmRegID);
		if(!CAUtility.isValidString(gcmRegID)) {
			setupNextRegistrationBroadcastAlarm(5);
			stopSelf();
		} else {
			boolean isDefaultLogin = Preferences.get(context, "IS_DEFAULT_LOGIN", false);
			boolean isDefaultEmailLogin = Preferences.get(context, "IS_DEFAULT_EMAIL_LOGIN", false);
			String defaultEmail = Preferences.get(context, "DEFAULT_EMAIL", "");
			String emailId = Preferences.get(context, "USER_EMAIL", "");
			Log.d("GCMTest", "registerOnSyleNex isDefaultLogin = " + isDefaultLogin);
			Log.d("GCMTest", "registerOnSyleNex isDefaultEmailLogin = " + isDefaultEmailLogin);
			Log.d("GCMTest", "registerOnSyleNex defaultEmail = " + defaultEmail);
			Log.d("GCMTest", "registerOnSyleNex emailId = " + emailId);

			// A default login that has not yet been turned into an email login. doLogin sets
			// IS_DEFAULT_EMAIL_LOGIN on success, so this branch stops matching after the first
			// successful login.
			if (isDefaultLogin && !isDefaultEmailLogin && CAUtility.isValidString(defaultEmail)) {
				// Do default login or signup
				Log.d("GCMTest", "registerOnSyleNex doLoginOrSignup");
				try {
					doLogin(context,gcmRegID,defaultEmail);
				} catch(Throwable e) {
					if(CAUtility.isDebugModeOn) CAUtility.printStackTrace("LoginTest", e);

					setupNextRegistrationBroadcastAlarm(15);
					stopSelf();
				}
			} else if (CAUtility.isValidString(emailId)) {
				// Register GCM registration ID on SyleNex server
				Log.d("GCMTest", "registerOnSyleNex saveGCMRegistration 1");
				// Removed on every run that reaches this branch, whether or not a request is sent.
				Preferences.remove(getApplicationContext(), "LESSONS_UNZIPPED_INITIALLY");
				// Resends only if the course changed, the token was never confirmed, or the app
				// version differs from the one saved on success. For example, if it was saved for
				// version code 40 and the app is now 41, it sends again.
				if(Preferences.get(getApplicationContext(), "COURSE_CHANGE", false) || !Preferences.get(this, "GCM_REG_SAVED_ON_CA", false) || (CAUtility.getAppVersionCode(this) != Preferences.get(this, "GCM_REG_SAVED_ON_CA_FOR_VERSION", 0))) {
					saveGcmRegistration(emailId, gcmRegID, "update");
				}
			} else {
				// Register before login, then do default login or signup

				try {
					// With no default email, the token itself is passed as both the email id and
					// the token.
					if (CAUtility.isValidString(defaultEmail)) {
						Log.d("GCMTest", "registerOnSyleNex saveGCMRegistrationBeforeLogin 1");
						// saveGcmBeforeLogin catches its own errors, so doLogin runs next even if
						// that request failed.
						saveGcmBeforeLogin(defaultEmail, gcmRegID);
						doLogin(context,gcmRegID,defaultEmail);
					} else {
						Log.d("GCMTest", "registerOnSyleNex saveGCMRegistrationBeforeLogin 2");
						saveGcmBeforeLogin(gcmRegID, gcmRegID);
						doLogin(context,gcmRegID,gcmRegID);
					}
				} catch(Throwable e) {
					if(CAUtility.isDebugModeOn) CAUtility.printStackTrace("LoginTest", e);

					setupNextRegistrationBroadcastAlarm(15);
					stopSelf();
				}
			}
		}
	}

	/**
	 * Register GCM Registration ID on SyleNex server
	 */
	public final void saveGcmRegistration(String emailId, String gcmId, String installStatus) {
		// The same gate as onHandleWork, checked again because doLogin also calls this method.
		if (!CAUtility.isSaveGcm(getApplicationContext())) {
			stopSelf();
			return;
		}

		Context context = getApplicationContext();
		// The "UNKNOWN" and "NO NAME" defaults are sent as they are when the user has not set
		// these values.
		String userFbID = Preferences.get(context, "FACEBOOK_USER_ID", "UNKNOWN");
		String userName = Preferences.get(context, "USER_FIRSTNAME", "NO NAME");
		String userLanguage = Locale.getDefault().getDisplayName();
		String userExerciseLanguage = Defaults.getInstance(this).fromLanguage;
		// For version code 41 and name 2.3 this builds "code: 41; name: 2.3".
		String version = "code: " + CAUtility.getAppVersionCode(context) + "; name: " + CAUtility.getAppVersionName(context);
		String oldGcmID;


		// Construct server request parameters
		ArrayList<CAServerParameter> requestParams1 = new ArrayList<>();

		// Check to see if GCM ID needs to be updated
		oldGcmID = Preferences.get(context, "OLD_GCM_REG_ID", "");
		// oldGcmId is sent only when a previous token exists and differs from the current one, so
		// the server can replace it.
		if (oldGcmID != null && !oldGcmID.isEmpty() && !oldGcmID.equals(gcmId)) {
			CommonHelpers.addServerParameter("oldGcmId", oldGcmID, requestParams1);
		}


		requestParams1.add(new CAServerParameter("gcmId", gcmId));
		requestParams1.add(new CAServerParameter("deviceLanguage", userLanguage));
		requestParams1.add(new CAServerParameter("userLanguage", userExerciseLanguage));
		requestParams1.add(new CAServerParameter("version", version));
		requestParams1.add(new CAServerParameter("deviceId", CAUtility.getDeviceId()));
		requestParams1.add(new CAServerParameter("emailId", emailId));
		requestParams1.add(new CAServerParameter("notification","true"));
		requestParams1.add(new CAServerParameter("fbId", userFbID));
		requestParams1.add(new CAServerParameter("name", userName));
		Defaults def = Defaults.getInstance(getApplicationContext());
		requestParams1.add(new CAServerParameter("nativeLanguageId", def.fromLanguageId + ""));
		requestParams1.add(new CAServerParameter("learningLanguageId", def.toLanguageId + ""));
		// onHandleWork passes "update" and doLogin passes "install".
		requestParams1.add(new CAServerParameter("installStatus", installStatus));
		if (CAUtility.isValidString(callingMethod))
			requestParams1.add(new CAServerParameter("callingMethod", callingMethod));

		int userSet = CAUtility.getUserSet(getApplicationContext());
		requestParams1.add(new CAServerParameter("User_Group", "" + userSet));

		try {
			// If building this JSON fails, only the device parameter is left out; the request
			// still goes out.
			JSONObject deviceSpecJSON = new JSONObject();
			deviceSpecJSON.put("manufacturer", Build.MANUFACTURER);
			deviceSpecJSON.put("brand", Build.BRAND);
			deviceSpecJSON.put("model", Build.MODEL);
			deviceSpecJSON.put("android", Build.VERSION.SDK_INT);
			requestParams1.add(new CAServerParameter("device", deviceSpecJSON.toString()));
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
		}
		String referrer = Preferences.get(this, "INSTALL_REFERRER", "");
		// The referrer is sent only when the stored value is non-empty.
		if(referrer != null && !referrer.equals("")) {
			CommonHelpers.addServerParameter("referrer", referrer, requestParams1);
		}

		// Make the request

		Log.d("GCMTest", "registerOnSyleNex request for save gcm");
		try {
			// A null response or an IOException retries in 1 minute. Any other exception skips
			// both the retry alarm and stopSelf.
			String response = CAServerInterface.callPHPActionSync(context, "saveGCMRegistration", requestParams1);
			if (response != null) {
				handleSaveGcmResponse(context, response);
			}
			else {
				setupNextRegistrationBroadcastAlarm(1);
			}
			// Runs after success as well. handleSaveGcmResponse may already have armed a retry
			// alarm before this point.
			stopSelf();
		} catch (IOException e) {
			e.printStackTrace();
			setupNextRegistrationBroadcastAlarm(1);
			stopSelf();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the server reply and compares the status case-insensitively. "success" or
	 * "registration updated" records the confirmation, "invalid registration" resets the Firebase
	 * instance and retries soon, and any other status or JSON error retries in 5 minutes.
	 */
	public final void handleSaveGcmResponse(Context context, String response) {
		CommonHelpers.logDebugWithString("onSaveGCMRegistrationResponseAvailable response = ", response, "GCMTest");
		try {
			JSONObject json = new JSONObject(response);
			String status = json.getString("status");
			Log.i("GCMTest", "json = " + json);
			// A reply without a status key throws JSONException here and falls to the 5-minute
			// retry at the end.
			if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("registration updated")) {
				if (CAUtility.isDebugModeOn)
					Log.i("SyleNex", "Gcm Registration updated: " + Preferences.get(context, "GCM_REG_ID", ""));

				// Mark that GCM registration ID has been stored on SyleNex server
				Preferences.put(context, "GCM_REG_SAVED_ON_CA", true);
				// Stores the version the token was confirmed for; onHandleWork compares against
				// it, so an app upgrade triggers a resend.
				Preferences.put(context, "GCM_REG_SAVED_ON_CA_FOR_VERSION", CAUtility.getAppVersionCode(context));
				// Clearing COURSE_CHANGE stops onHandleWork from resending until the course
				// changes again.
				Preferences.put(getApplicationContext(), "COURSE_CHANGE", false);

				try {
					if (analytics != null)
						analytics.logEvent("GCMRegistrationSuccess", null);
				} catch (Exception e) {
					if (CAUtility.isDebugModeOn) e.printStackTrace();
				}
			} else if (status.equalsIgnoreCase("invalid registration")) {
				try {
					if (analytics != null)
						analytics.logEvent("GCMRegistrationFailed", null);
				} catch (Exception e) {
					if (CAUtility.isDebugModeOn) e.printStackTrace();
				}
				// Invalid GCM ID. Cancel the old registration and reset the GCM service
				try {
					// deleteInstanceId blocks and must not run on the main thread; onHandleWork
					// runs on the job's worker thread. Deleting the instance makes Firebase issue
					// a new token, which the 1-minute retry will pick up.
					FirebaseInstanceId.getInstance().deleteInstanceId();
					setupNextRegistrationBroadcastAlarm(1);
				} catch (IOException e) {
					if (CAUtility.isDebugModeOn) e.printStackTrace();
					setupNextRegistrationBroadcastAlarm(5);
				} catch (Exception e) {
					if (CAUtility.isDebugModeOn) e.printStackTrace();
					setupNextRegistrationBroadcastAlarm(5);
				}
			} else {
				try {
					if (analytics != null)
						analytics.logEvent("GCMRegistrationFailed", null);
				} catch (Exception e) {
					if (CAUtility.isDebugModeOn) e.printStackTrace();
				}
				setupNextRegistrationBroadcastAlarm(5);
			}
		} catch (JSONException e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			setupNextRegistrationBroadcastAlarm(5);
		}
	}

	/**
	 * Register GCM Registration ID before login
	 */
	public final void saveGcmBeforeLogin(String defaultEmail,String gcmId) {
		// A one-time guard: once a pre-login registration has succeeded, later calls return at
		// once.
		if(Preferences.get(getApplicationContext(), "GCM_BEFORE_LOGIN_COMPLETED", false)) {
			return;
		}
		Context context = getApplicationContext();
		String userFbID = Preferences.get(context, "FACEBOOK_USER_ID", "UNKNOWN");
		String userName = Preferences.get(context, "USER_FIRSTNAME", "BEFORE LOGIN");
		String userLanguage = Locale.getDefault().getDisplayName();
		String userExerciseLanguage = Defaults.getInstance(this).fromLanguage;
		String version = "code: " + CAUtility.getAppVersionCode(context) + "; name: " + CAUtility.getAppVersionName(context);
		String oldGcmID;


		// Construct server request parameters
		ArrayList<CAServerParameter> requestParams1 = new ArrayList<>();

		// Check to see if GCM ID needs to be updated
		oldGcmID = Preferences.get(context, "OLD_GCM_REG_ID", "");
		if (oldGcmID != null && !oldGcmID.isEmpty() && !oldGcmID.equals(gcmId)) {
			CommonHelpers.addServerParameter("oldGcmId",oldGcmID,requestParams1);
		}


		requestParams1.add(new CAServerParameter("gcmId", gcmId));
		requestParams1.add(new CAServerParameter("deviceLanguage", userLanguage));
		requestParams1.add(new CAServerParameter("userLanguage", userExerciseLanguage));
		requestParams1.add(new CAServerParameter("version", version));
		requestParams1.add(new CAServerParameter("deviceId", CAUtility.getDeviceId()));
		requestParams1.add(new CAServerParameter("emailId", defaultEmail));
		requestParams1.add(new CAServerParameter("notification","true"));
		requestParams1.add(new CAServerParameter("fbId", userFbID));
		requestParams1.add(new CAServerParameter("name", userName));
		Defaults def = Defaults.getInstance(getApplicationContext());
		requestParams1.add(new CAServerParameter("nativeLanguageId", def.fromLanguageId + ""));
		requestParams1.add(new CAServerParameter("learningLanguageId",def.toLanguageId + ""));
		// installStatus is always "install" here, and unlike saveGcmRegistration no User_Group
		// parameter is sent.
		requestParams1.add(new CAServerParameter("installStatus", "install"));
		if (CAUtility.isValidString(callingMethod))
			requestParams1.add(new CAServerParameter("callingMethod", callingMethod));

		try {
			JSONObject deviceSpecJSON = new JSONObject();
			deviceSpecJSON.put("manufacturer", Build.MANUFACTURER);
			deviceSpecJSON.put("brand", Build.BRAND);
			deviceSpecJSON.put("model", Build.MODEL);
			deviceSpecJSON.put("android", Build.VERSION.SDK_INT);
			requestParams1.add(new CAServerParameter("device", deviceSpecJSON.toString()));
		} catch (Throwable e) {
			if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
		}
		String referrer = Preferences.get(this, "INSTALL_REFERRER", "");
		// The value is trimmed, so a referrer made only of whitespace is skipped, unlike in
		// saveGcmRegistration.
		if(referrer != null && !referrer.trim().isEmpty()) {
			CommonHelpers.addServerParameter("referrer", referrer, requestParams1);
		}

		// Make the request

		try {
			// Every exception is only logged here: no retry alarm is set and
			// GCM_BEFORE_LOGIN_COMPLETED stays false, so the next run tries again.
			String response = CAServerInterface.callPHPActionSync(context, "saveGCMRegistration", requestParams1);
			JSONObject json = new JSONObject(response);
			String status = json.getString("status");
			if (status.equalsIgnoreCase("success") || status.equalsIgnoreCase("registration updated")) {
				if (analytics != null)
					analytics.logEvent("GCMBeforeLoginSuccess", null);
				Preferences.put(getApplicationContext(), "GCM_BEFORE_LOGIN_COMPLETED", true);
			} else {
				try {
					if (analytics != null)
						analytics.logEvent("GCMBeforeLoginFailed", null);
				} catch (Exception e) {
					if (CAUtility.isDebugModeOn) e.printStackTrace();
				}
			}

		} catch (IOException e) {
			if (CAUtility.isDebugModeOn) e.printStackTrace();
		} catch (JSONException e) {
			if (CAUtility.isDebugModeOn) e.printStackTrace();
		} catch (Exception e) {
			if (CAUtility.isDebugModeOn) e.printStackTrace();
		}
	}

	/**
	 * Logs in with the given email. Status 1 or 2 counts as success, and 2 also carries coins and
	 * rank. On success it stores the auth data, registers the token with "install", rebuilds
	 * completed daily tasks and marks the default email login as done; otherwise it schedules a
	 * 15-minute retry. JSONException and runtime errors reach the caller's catch.
	 */
	public final void doLogin(Context context, String gcmRegID, String defaultEmail) throws JSONException {
        Log.d("InitialBonus", "inside 0");
		boolean loggedInOrSignedIn = false;
		Log.d("LoginTest", "Inside doLogin");
		boolean formall = true;
        Log.d("LanguageDBIssue", "before: " + formall);

		// When the stored user id equals this fixed string, the method returns without logging in
		// and without scheduling a retry.
		if( UserEarning.getUserId(context).equalsIgnoreCase("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB"))
			return;

        Log.d("LanguageDBIssue", "1");

		JSONObject  response;

		// Perform login
		response = LoginSignupUtility.loginUsingEmailV2(defaultEmail, Preferences.get(context, "", ""), context, false);
        Log.d("InitialBonus", "inside 1");

		Log.i("LoginCoins", "response received");
		// Starts at 0, so a reply without a status field counts as a failed login.
		int status = 0;


		// A null response throws here and reaches the caller's catch, which schedules the
		// 15-minute retry.
		if(response.has("status")){
			status = response.getInt("status");
			if (status == 1 || status == 2){
				if(response.has("auth_key")){
					Preferences.put(context,"LOGIN_AUTH_KEY",response.getString("auth_key"));
				}
				if(response.has("helloCode")){
					Preferences.put(context,"USER_HELLO_CODE",response.getString("helloCode"));
				}
				if(status == 2) {
					// signed in
					Preferences.put(this, "TOTAL_COINS", response.optInt("coins"));
					if (response.has("language_coins")) {
						// When both language_coins and coins_won are present, the coins_won value
						// written below replaces this one.
						Preferences.put(this, "LOGIN_COINS_WON", response.optInt("language_coins", -1));
					}

                    Log.i("LoginCoins", "coins won fetch started");
                    if (response.has("coins_won")) {
                        int coinsWon = response.optInt("coins_won", -1);
                        Log.i("LoginCoins", "coins won = " + coinsWon);
                        Preferences.put(this, "LOGIN_COINS_WON", coinsWon);
                    }

                    Log.i("LoginCoins", "coins won fetch completed");
                    if (response.has("rank")) {
                        Preferences.put(this, "LOGIN_RANK", response.optInt("rank", -1));
                    }
                    // Sends a local broadcast so in-process listeners can resync homework data
                    // after sign-in.
                    Intent intentLogin = new Intent("com.SyleNex.HomeWork.DataSync");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLogin);
				}
				loggedInOrSignedIn = true;
				// Prefers the stored USER_EMAIL and falls back to the email used for this login.
				String emailID = CAUtility.isValidString(Preferences.get(context, "USER_EMAIL", ""))?Preferences.get(context, "USER_EMAIL", ""):defaultEmail;
				saveGcmRegistration(emailID, gcmRegID, "install");
			}
		}

		CommonHelpers.logDebugWithBoolean("loggedInOrSignedIn: ", loggedInOrSignedIn, "LoginTest");

		if (loggedInOrSignedIn) {
			try {
				// A failed sync is only logged, so repopulating completed tasks still runs.
				new DailyTask(this).syncCompletedTasks();
			} catch (Throwable e) {
				if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
			}
			JSONObject progressJSON = new JSONObject();
			// A missing "progress" field throws JSONException out of doLogin. The caller then
			// schedules a retry even though the login and the token registration already
			// succeeded.
			progressJSON.put("completed_task", response.getString("progress"));
			DailyTask dailyTask = new DailyTask(this);
			dailyTask.repopulateCompletedTasks(context, progressJSON.toString());
			Log.d("LoginTest", "loggedInOrSignedIn: after");
			DatabaseInterface databaseInterface = new DatabaseInterface(context);

			Log.d("InitialBonus", "inside status ; "+status);
			Log.d("LoginTest", "status: " + status);

			// For status 2 the coin and rank values are written again and the data-sync broadcast
			// is sent a second time.
			if (status == 2) {
				Preferences.put(this, "TOTAL_COINS", response.optInt("coins"));
				if (response.has("language_coins")) {
					Preferences.put(this, "LOGIN_COINS_WON", response.optInt("language_coins", -1));
				}

				Log.i("LoginCoins", "coins won fetch started");
				if (response.has("coins_won")) {
					int coinsWon = response.optInt("coins_won", -1);
					Log.i("LoginCoins", "coins won = " + coinsWon);
					Preferences.put(this, "LOGIN_COINS_WON", coinsWon);
				}

				Log.i("LoginCoins", "coins won fetch completed");
				if (response.has("rank")) {
					Preferences.put(this, "LOGIN_RANK", response.optInt("rank", -1));
				}
				Intent intentLogin = new Intent("com.SyleNex.HomeWork.DataSync");
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentLogin);
				Log.d("LoginTest","refreshActivity.before");
				Log.d("LoginTest","refreshActivity.after");

				try {
					Log.d("LoginTest","updateUserEarningUserId: VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB");
					Preferences.get(context, "GCM_REG_ID", "");
					Log.d("LoginTest","updateUserEarningUserId: " + gcmRegID);
					Log.i("LoginTest", "before fetchUserEarningsFromMainDatabase");
					Log.i("LoginTest", "after fetchUserEarningsFromMainDatabase");
					// Setting both flags makes later runs of onHandleWork skip the default-login
					// branch.
					Preferences.put(context, "IS_DEFAULT_LOGIN", true);
					Preferences.put(context, "IS_DEFAULT_EMAIL_LOGIN", true);

					isHomeworkCompleted();
					Preferences.get(context,"IS_HOMEWORK_DATAFETCHED_FROM_TAGMANAGER",false);

				} catch (Throwable e) {
					if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
				} finally {
					// TOTAL_COINS and LOGIN_COINS_WON are removed when this block ends, whether or
					// not it threw, so they exist only while the login is being processed.
					Preferences.remove(this, "TOTAL_COINS");
					Preferences.remove(this, "LOGIN_COINS_WON");
				}
			} else {
                Log.d("InitialBonus", "inside award 2 ");
                // A status 1 login marks the same two flags but stores no coins and sends no
                // data-sync broadcast.
                Preferences.put(context, "IS_DEFAULT_LOGIN", true);
				Preferences.put(context, "IS_DEFAULT_EMAIL_LOGIN", true);
				LocalBroadcastManager.getInstance(getApplicationContext());
				isHomeworkCompleted();
			}
			databaseInterface.addUserWordsToDatabase(null);
			updateUserWordsFromMainDatabase(RegistrationService.this);
			Log.d("RefreshExp", "Inside dosignuporLogin");
		}
		else {
			// A status other than 1 or 2 retries the login in 15 minutes.
			setupNextRegistrationBroadcastAlarm(15);
			stopSelf();
		}
	}

	public static void updateUserWordsFromMainDatabase(Context context) {
	}


}
