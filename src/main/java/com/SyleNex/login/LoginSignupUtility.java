/*
 * Carries a user from a finished Google, Facebook or email sign-in to a locally stored session.
 * Each completion method first checks the provider's data and reports the social link through
 * updateSocialData. It then splits on DEFAULT_EMAIL: when none is stored it performs a server
 * login (loginUserOnCA, or loginUsingEmailV2 feeding loginCompletedUsingEmail); otherwise it
 * records the profile in Preferences directly. Sessions are persisted by saveLoginSession and
 * announced with sendLoginBroadcast. The social paths post their toasts through the supplied
 * Handler, and signoutUser reverses a login by clearing preferences except a retained set.
 */
package com.SyleNex.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.analytics.CAMixPanel;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.server.SyncService;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.gcm.GCMServerUtilities;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.facebook.AccessToken;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that holds the reusable code for login/signup.
 *
 */
public final class LoginSignupUtility {

    /**
     * Action of the in-process broadcast sent after a successful sign-in. Receivers must register
     * through LocalBroadcastManager, because sendLoginBroadcast never uses the global broadcast.
     */
    public static final String ACTION_USER_SINGED_IN = "ACTION_USER_SINGED_IN";
    /**
     * The extra keys' string values differ from the constant names (this one is
     * "EXTRA_LOGIN_METHOD"), so receivers must read extras through these constants rather than
     * retyping the names. The value is a LoginMethod enum, read back as a Serializable.
     */
    public static final String EXTRA_SINGIN_METHOD = "EXTRA_LOGIN_METHOD";
    /**
     * Carries a LoginOrSignup: SIGNUP after an email response with status 1, SIGNIN after status
     * 2, and UNKNOWN from loginUserOnCA.
     */
    public static final String EXTRA_SINGIN_OR_SIGNUP = "EXTRA_LOGIN_OR_SIGNUP";
    /**
     * The email when one is known, otherwise the numeric server user id as a string.
     */
    public static final String EXTRA_USERID = "EXTRA_USERID";
    public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    /**
     * Filled from Defaults.fromLanguage at send time, so it reflects the language selected when
     * the login finished.
     */
    public static final String EXTRA_USER_LANGUAGE = "EXTRA_USER_LANGUAGE";

    /**
     * Packs the login outcome into an intent, with the enums travelling as Serializable extras.
     * Only receivers registered with LocalBroadcastManager in this process get it.
     */
    public static void sendLoginBroadcast(Context context, String userId, String name, LoginMethod loginMethod, LoginOrSignup loginOrSignup) {
        Intent intent = new Intent(ACTION_USER_SINGED_IN);
        intent.putExtra(EXTRA_SINGIN_METHOD, loginMethod);
        intent.putExtra(EXTRA_SINGIN_OR_SIGNUP, loginOrSignup);
        intent.putExtra(EXTRA_USERID, userId);
        intent.putExtra(EXTRA_USER_NAME, name);
        intent.putExtra(EXTRA_USER_LANGUAGE, Defaults.getInstance(context).fromLanguage);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Finishes a Google sign-in and returns true when a session was set up. A null account returns
     * false; a missing email posts a toast and returns false. After reporting the social link, an
     * empty DEFAULT_EMAIL sends the Google id to loginUserOnCA and pulls user data from the
     * server. A stored DEFAULT_EMAIL instead writes the profile straight into Preferences and
     * credits coins to that email. pictureSize sets the requested avatar size.
     */
    public static boolean googlePlusLoginCompleted(Context context, GoogleSignInAccount googleSignInAccount, Handler handler, GoogleApiClient googleApiClient, int pictureSize, boolean showErrorMessage) {
        // The application context is used for the queued toast Runnables and for Preferences, so
        // no Activity is held by them.
        final Context appContext =context.getApplicationContext();

        if (googleSignInAccount != null) {
            String defaultEmail = Preferences.get(appContext, "DEFAULT_EMAIL", "");
            final String name = googleSignInAccount.getDisplayName() == null? "User" : googleSignInAccount.getDisplayName();
            final String google_id = googleSignInAccount.getId();

            // The string form of the default time zone becomes the fbtz parameter in
            // loginUserOnCA.
            String timezone = Calendar.getInstance().getTimeZone().toString();
            Log.i("MayaGP","TimeZone is " + timezone);
            String emailId = null;
            // getEmail is guarded for SecurityException, and a throw is treated the same as an
            // account without an email.
            try {
                emailId = googleSignInAccount.getEmail();
            } catch (SecurityException exception) {
                emailId = null;
            }

            // Without an email there is no key for coins, earnings or the server login, so the
            // method stops here. The toast is posted through the handler so that it runs on the
            // handler's thread.
            if(emailId == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(appContext, R.string.email_not_provided, Toast.LENGTH_LONG);
                        CAUtility.setToastStyling(toast, appContext);
                        Typeface typeFace = Defaults.getSpecialLanguageTypeface(appContext);
                        if (typeFace != null) {
                            CAUtility.setFontToAllTextView(appContext, toast.getView(), typeFace);
                        }

                        toast.show();
                    }
                });
                return false;
            }

            DatabaseInterface db = new DatabaseInterface(appContext);

            // Coin amount configured for the Login/GooglePlus category. It is credited in both
            // branches and quoted in the welcome text.
            int coins = CoinsUtility.getEquivalentCoins(appContext, new String[]{"Login", "GooglePlus"}, true);

            String serverAuthCode = googleSignInAccount.getServerAuthCode();
            Log.i("GoogleTesting", "authCode received = " + (serverAuthCode != null));
            // Reported before the branch, so the link is sent even if the later server login
            // fails, and updateSocialData queues it for retry when its own call fails. The
            // trailing space mirrors the first + " " + last form the Facebook path sends, with an
            // empty last name.
            updateSocialData(context, defaultEmail, "google", emailId, name+" ", googleSignInAccount.getId(), serverAuthCode);

            Preferences.put(appContext, "USER_GOOGLE_EMAIL", emailId);
            // An empty DEFAULT_EMAIL selects the server-login branch; otherwise the Google profile
            // is only recorded locally against the stored email.
            if(defaultEmail == null || defaultEmail.isEmpty()) {

                Defaults defaults = Defaults.getInstance(context);
                // The Google id is passed in the facebook_id slot, so the server receives it as
                // mainFacebookId. lastName is empty because Google supplies a single display name.
                boolean isSuccess = loginUserOnCA(defaults.courseId, emailId, google_id, name, "", timezone, appContext, handler, showErrorMessage);
                if(isSuccess) {
                    // Coins are credited only after a successful server login. On failure the
                    // method returns false, leaving only USER_GOOGLE_EMAIL changed.
                    db.updateUserCoins(emailId, UserEarning.EarnedVia.LOGIN_GOOGLEPLUS, 0, coins);

                    // IS_DEFAULT_LOGIN defaults to true here, so the first successful server login
                    // on the device runs this block. It moves earnings recorded under the fixed
                    // literal id and under the GCM registration id onto the email, then fetches
                    // that email's earnings. The flag is cleared first, so later logins skip the
                    // migration.
                    if(Preferences.get(appContext, "IS_DEFAULT_LOGIN", true)) {
                        Preferences.put(appContext, "IS_DEFAULT_LOGIN", false);

                        String gcmEmailId = Preferences.get(appContext, "GCM_REG_ID", "");
                        db.updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", emailId);
                        db.updateUserEarningUserId(gcmEmailId, emailId);

                        db.fetchUserEarningsFromMainDatabase(emailId);
                    }

                    // These refreshes of words, completed tasks and GCM registration run only
                    // after loginUserOnCA has saved the new session.
                    db.addUserWordsToDatabase(null);

                    RegistrationService.updateUserWordsFromMainDatabase(appContext);

                    DailyTask dailyTask = new DailyTask(appContext, defaults);
                    dailyTask.updateCompletedTasksFromCA();

                    GCMServerUtilities gcmTask = new GCMServerUtilities(appContext);
                    gcmTask.registerInBackground();
                } else {
                    return false;
                }
            } else {
                if(googleSignInAccount.getPhotoUrl() != null) {
                    String pictureLink = googleSignInAccount.getPhotoUrl().toString();
                    // Replaces the last two characters of the photo URL with the requested size.
                    // For example, a link ending "ab96" with pictureSize 200 ends "ab200".
                    pictureLink = pictureLink.substring(0, pictureLink.length() - 2) + pictureSize;
                    Preferences.put(appContext, "GOOGLEPLUS_PICTURE_LINK", pictureLink);
                }
                // Session keys are written directly rather than through saveLoginSession, so
                // USER_ID, USER_EMAIL and COMPLETED_TASK keep their existing values.
                Preferences.put(appContext, "USER_LOGGED_IN", true);
                Preferences.put(appContext, "USER_METHOD", LoginMethod.GOOGLEPLUS.toString());
                Preferences.put(appContext, "GOOGLEPLUS_USER_ID", google_id);
                Preferences.put(appContext, "USER_FIRSTNAME", name);
                Preferences.put(appContext, "USER_LASTNAME", "");

                // Any coins already recorded for this email and method select the "not got coin"
                // wording; none selects the "got coin" wording. The coin count is formatted into
                // either text.
                int actualCoinsCredited = db.getUserEarningCoins(defaultEmail, UserEarning.EarnedVia.LOGIN_GOOGLEPLUS, 0);
                CAMixPanel.track("Avatar: Changed",
                        "Avatar Name", Preferences.get(appContext, "PROFILE_IMAGE", ""));
                CAMixPanel.registerSuperProperties(new String[]{"Avatar Name"},
                        new String[]{Preferences.get(appContext, "PROFILE_IMAGE", "")});

                // The Facebook welcome string is reused, with [name] replaced by the display name.
                String message = context.getString(R.string.main_login_facebook_message).replace("[name]", name);
                String message2;
                if(actualCoinsCredited > 0) {
                    message2 = context.getString(R.string.main_login_googleplus_message_not_got_coin);
                } else {
                    message2 = context.getString(R.string.main_login_googleplus_message_got_coin);
                }
                final String custommessage = message +"\n"+ String.format(Locale.US, message2, coins);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(appContext, custommessage, Toast.LENGTH_LONG);
                        CAUtility.setToastStyling(toast, appContext);
                        // toast.getView() can return null on recent Android versions, in which
                        // case centering is skipped.
                        TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                        if(textView != null) {
                            textView.setGravity(Gravity.CENTER);
                        }
                        Typeface typeFace = Defaults.getSpecialLanguageTypeface(appContext);
                        if (typeFace != null) {
                            CAUtility.setFontToAllTextView(appContext, toast.getView(), typeFace);
                        }

                        toast.show();

                    }
                });

                // Credited to the stored default email, matching the lookup above rather than the
                // Google email.
                db.updateUserCoins(defaultEmail, UserEarning.EarnedVia.LOGIN_GOOGLEPLUS, 0, coins);
                // Set to the same "Email" value that loginUsingEmailV2 writes for a well-formed
                // address.
                Preferences.put(appContext, "LOGIN_TYPE_NEW", "Email");
            }
            return true;
        }

        return false;
    }

    /**
     * Applies a doKidsLogin response to local state and copies caller-facing fields into result.
     * Status is copied first. The completed_task key must be present, because its absence throws a
     * JSONException that is caught at the end, leaving result with only status. Status 1 is
     * handled as a signup and status 2 as a sign-in; both save an EMAIL session, broadcast it and
     * fill result. Any other status only updates preferences and analytics.
     */
    public static void loginCompletedUsingEmail(Context context, JSONObject jsonObject, JSONObject result, String emailId) {

        Defaults defaults = Defaults.getInstance(context);

        try {

            int status = jsonObject.getInt("status");
            // status goes into result before anything else that can throw, so callers see it even
            // when later parsing fails.
            result.put("status", status);
            String completedTasksKey = jsonObject.getString("completed_task");

            // The course key is built from the current Defaults languages; for example, "English"
            // and "Hindi" give "english_to_hindi". Only that course's list inside completed_task
            // is examined.
            String courseKey = defaults.fromLanguage.toLowerCase(Locale.US) + "_to_"
                    + defaults.toLanguage.toLowerCase(Locale.US);
            JSONObject completedTaskObj = new JSONObject(completedTasksKey);
            JSONArray languageTasks = new JSONArray();

            Log.d("TestPrefSet", "key is " + courseKey);
            Log.d("TestPrefSet", "completeObj is " + completedTaskObj);

            System.out.println("alexx login complete:" + System.currentTimeMillis());
            // A missing course key leaves languageTasks empty, so the test-out scan below does
            // nothing.
            if (completedTaskObj.has(courseKey)) {
                languageTasks = completedTaskObj.getJSONArray(courseKey);
            }
            {
                Bundle bundle = new Bundle();
                bundle.putString("jsonResponse", jsonObject.toString());
                FirebaseAnalytics.getInstance(context).logEvent("LoginSuccess", bundle);
                CAAnalyticsUtility.sendEvent("LoginSuccess", "Success", "jsonResponse=" + jsonObject.toString());

            }
            // Each analytics and preference block has its own try, so a failure in one does not
            // stop the session from being saved below.
            try {
                Bundle bundle = new Bundle();
                bundle.putString("LoginSuccess", "true");
                bundle.putString("jsonResponse", jsonObject.toString());
                bundle.putString("LoginFrom", Preferences.get(context, "KIDS_CHOOSE_CLIENT_LOGIN", ""));
                FirebaseAnalytics.getInstance(context).logEvent("InitialScreensInternational", bundle);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "LoginSuccess", "jsonResponse=" + jsonObject.toString());

            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                //kidId
                if (jsonObject.has("kidId")) {
                    // The server-generated kid id is stored before the kids list is processed.
                    Preferences.put(context,"KIDS_SERVER_GENERATED_INITIAL_KID_ID",jsonObject.getString("kidId"));

                    Bundle bundle = new Bundle();
                    bundle.putString("kidId", jsonObject.getString("kidId"));
                    FirebaseAnalytics.getInstance(context).logEvent("LoginSuccess", bundle);
                    CAAnalyticsUtility.sendEvent("LoginSuccess", "Success", "kidId=" + jsonObject.getString("kidId"));

                }
                // The kids list is applied only while KIDS_LIST_INFO_SYNCED is false. The flag is
                // set true after this block even when no kidsInfo arrived, so later lists are
                // ignored until preferences are cleared; signoutUser does not retain this flag.
                if (jsonObject.has("kidsInfo") && !Preferences.get(context,"KIDS_LIST_INFO_SYNCED",false)) {
                    CAUtility.addKidsInfoList(context, jsonObject.getJSONArray("kidsInfo"));

                    // Stores the first non-empty phoneNumber among the kids. For example, with
                    // three kids whose numbers are empty, empty and set, the third one is stored.
                    for(int i = 0;i<jsonObject.getJSONArray("kidsInfo").length();i++) {
                        try {
                            JSONObject kidData = jsonObject.getJSONArray("kidsInfo").getJSONObject(i);
                            String phoneNumber = kidData.getString("phoneNumber");
                            if(phoneNumber.equalsIgnoreCase("")) {
                                continue;
                            }
                            Preferences.put(context,"KIDS_PHONE_NUMBER",phoneNumber);
                            break;
                        } catch (Exception e) {
                            // Stop looking for a phone number once a kid entry cannot be read
                            break;
                        }
                    }

                    // LOGIN_COMPLETED is broadcast only when the kids list was applied in this
                    // call.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LOGIN_COMPLETED"));

                    Bundle bundle = new Bundle();
                    bundle.putString("kidsInfo", jsonObject.getJSONArray("kidsInfo").toString());
                    FirebaseAnalytics.getInstance(context).logEvent("LoginSuccess", bundle);
                    CAAnalyticsUtility.sendEvent("LoginSuccess", "Success", "kidsInfo=" + jsonObject.getJSONArray("kidsInfo").toString());
                }
                Preferences.put(context,"KIDS_LIST_INFO_SYNCED",true);
            }catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A top-level phoneNumber overwrites any kid number stored above, because it is
                // written later.
                if (jsonObject.has("phoneNumber")) {
                    Preferences.put(context,"KIDS_PHONE_NUMBER",jsonObject.getString("phoneNumber"));
                }
            } catch (Exception e) {
            }
            Log.d("TestPrefSet", "languageTasks is " + languageTasks);
            // Entries have the form type-id. For example, "L-3" gives type "L" and id 3, which
            // sets the initial test-out status to 2 and ends the scan; "L-0" and other types are
            // passed over.
            for(int i = 0; i<languageTasks.length(); i++) {
                String taskType = languageTasks.getString(i).split("-")[0];
                int taskId = Integer.parseInt(languageTasks.getString(i).split("-")[1]);
                if (taskType.equals("L") && taskId > 0) {
                    Preferences.put(context, "NORMAL_USER_INITIAL_TESTOUT_STATUS", 2);
                    break;
                }
            }
            Log.d("TestPrefSet", "preference is set");

            // Status 1 is broadcast as SIGNUP and status 2 as SIGNIN; the two branches are
            // otherwise identical.
            if (status == 1) {
                String name = "";
                // userId is required here; a missing one throws and skips the session save.
                int userId = jsonObject.getInt("userId");
                // A blank name or the literal "USER" in any case counts as no name, so an empty
                // first name is saved.
                if (jsonObject.has("name") && jsonObject.getString("name") != null
                        && !jsonObject.getString("name").equals("") && !jsonObject.getString("name").equalsIgnoreCase("USER")) {
                    name = jsonObject.getString("name");
                }

                // Email sessions store no Facebook id, picture, user type or validity, and pass
                // "{}" as completed tasks. COMPLETED_TASK therefore ends up holding only the
                // current course's previously stored array, if there was one.
                LoginSignupUtility.saveLoginSession(context, LoginMethod.EMAIL, userId, "", "", emailId, name, "", 0, "", "", "{}", 0);

                // The broadcast id falls back to the numeric user id when no email was given.
                if (emailId != null) {
                    sendLoginBroadcast(context, emailId, name, LoginMethod.EMAIL, LoginOrSignup.SIGNUP);
                } else {
                    sendLoginBroadcast(context, String.valueOf(userId), name, LoginMethod.EMAIL, LoginOrSignup.SIGNUP);
                }
                if (jsonObject.has("auth_key")) {
                    result.put("auth_key", jsonObject.getString("auth_key"));
                }
                if (jsonObject.has("helloCode")) {
                    result.put("helloCode", jsonObject.getString("helloCode"));
                }
                // total_coin is required in this branch; auth_key, helloCode and coins_won are
                // copied only when present.
                result.put("coins", jsonObject.getInt("total_coin"));
                if (jsonObject.has("coins_won")) {
                    result.put("coins_won", jsonObject.getInt("coins_won"));
                }
                // progress is the raw completed_task string from the response, not the merged
                // value saved in preferences.
                result.put("progress", jsonObject.getString("completed_task"));
                return;

            } else if (status == 2) {
                String name = "";
                int userId = jsonObject.getInt("userId");
                if (jsonObject.has("name") && jsonObject.getString("name") != null
                        && !jsonObject.getString("name").equals("") && !jsonObject.getString("name").equalsIgnoreCase("USER")) {
                    name = jsonObject.getString("name");
                }

                LoginSignupUtility.saveLoginSession(context, LoginMethod.EMAIL, userId, "", "", emailId, name, "", 0, "", "", "{}", 0);

                if (emailId != null) {
                    sendLoginBroadcast(context, emailId, name, LoginMethod.EMAIL, LoginOrSignup.SIGNIN);
                } else {
                    sendLoginBroadcast(context, String.valueOf(userId), name, LoginMethod.EMAIL, LoginOrSignup.SIGNIN);
                }
                if (jsonObject.has("auth_key")) {
                    result.put("auth_key", jsonObject.getString("auth_key"));
                }
                if (jsonObject.has("helloCode")) {
                    result.put("helloCode", jsonObject.getString("helloCode"));
                }
                result.put("coins", jsonObject.getInt("total_coin"));
                if (jsonObject.has("coins_won")) {
                    result.put("coins_won", jsonObject.getInt("coins_won"));
                }
                result.put("progress", jsonObject.getString("completed_task"));
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the social login/signup call and, when the server accepts it, saves a FACEBOOK
     * session, broadcasts it and returns true. Acceptance needs status to equal the string "1" and
     * userid to differ from "0". JSONObject.get returns numbers as Number objects, so a numeric
     * status never matches. Every failure returns false, including network and parse errors caught
     * as Throwable, and posts the network-error toast only when showErrorMessage is set.
     */
    public static boolean loginUserOnCA(Integer courseId, String emailId, String facebook_id, String firstName, String lastName, String timezone, final Context appContext, Handler handler, final boolean showErrorMessage) {
        try {
            ArrayList<CAServerParameter> httpParams = new ArrayList<CAServerParameter>();
            httpParams.add(new CAServerParameter("emailId", emailId));
            httpParams.add(new CAServerParameter("mainFacebookId", facebook_id));
            httpParams.add(new CAServerParameter("firstName", firstName));
            httpParams.add(new CAServerParameter("lastName", lastName));
            httpParams.add(new CAServerParameter("fbtz", timezone));
            httpParams.add(new CAServerParameter("courseId", String.valueOf(courseId)));
            // Appends preLoginId and preLoginPassword only while the device is still on its
            // default login; see addPreLoginParameters.
            addPreLoginParameters(appContext, httpParams);
            String response = CAServerInterface.callSyleNexActionSync(appContext, "facebookAndroidLoginSignup", httpParams);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status") && jsonObject.get("status").equals("1") && !jsonObject.get("userid").equals("0")) {
                // The Login/Facebook coin amount is only quoted in the message here; the callers
                // do the crediting.
                int coins = CoinsUtility.getEquivalentCoins(appContext, new String[]{"Login", "Facebook"}, true);
                // login "1" selects the "not got coin" text and signup "1" the "got coin" text. A
                // response with neither shows no toast but still saves the session.
                if (jsonObject.has("login") && jsonObject.get("login").equals("1")) {
                    final String custommessage = appContext.getString(R.string.main_login_facebook_message).replace("[name]", firstName) + "\n"
                            + String.format(appContext.getString(R.string.main_login_facebook_message_not_got_coin), coins);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(appContext, custommessage, Toast.LENGTH_LONG);
                            CAUtility.setToastStyling(toast, appContext);
                            TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                            if(textView != null) {
                                textView.setGravity(Gravity.CENTER);
                            }
                            Typeface typeFace = Defaults.getSpecialLanguageTypeface(appContext);
                            if (typeFace != null) {
                                CAUtility.setFontToAllTextView(appContext, toast.getView(), typeFace);
                            }

                            toast.show();
                        }
                    });
                } else if (jsonObject.has("signup") && jsonObject.get("signup").equals("1")) {
                    final String custommessage = appContext.getString(R.string.main_login_facebook_message).replace("[name]", firstName) + "\n"
                            + String.format(appContext.getString(R.string.main_login_facebook_message_got_coin), coins);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(appContext, custommessage, Toast.LENGTH_LONG);
                            CAUtility.setToastStyling(toast, appContext);
                            TextView textView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                            if(textView != null) {
                                textView.setGravity(Gravity.CENTER);
                            }
                            Typeface typeFace = Defaults.getSpecialLanguageTypeface(appContext);
                            if (typeFace != null) {
                                CAUtility.setFontToAllTextView(appContext, toast.getView(), typeFace);
                            }

                            toast.show();
                        }
                    });
                }

                // userid was already checked to differ from "0". Non-numeric text makes parseInt
                // throw, which lands in the catch and returns false.
                int userId = Integer.parseInt(jsonObject.get("userid").toString());
                String pictureLink = "https://graph.facebook.com/" + facebook_id + "/picture";
                JSONObject userType = jsonObject.getJSONObject("type");
                // A non-zero UserType requires ValidUpto, which becomes the stored validity; type
                // 0 stores an empty validity.
                int userTypeId = Integer.parseInt(userType.get("UserType").toString());
                String statusValidity;
                if (userTypeId != 0) {
                    statusValidity = userType.get("ValidUpto").toString();
                } else {
                    statusValidity = "";
                }
                String signuptime = jsonObject.get("signuptime").toString();
                if (jsonObject.has("CurrentDay")) {
                    jsonObject.getInt("CurrentDay");
                }

                // The stored picture link is built from whatever id the caller passed as
                // facebook_id.
                saveLoginSession(appContext, LoginMethod.FACEBOOK, userId, facebook_id, pictureLink, emailId, firstName, lastName, userTypeId, statusValidity, signuptime, "{}", 0);

                if (emailId != null) {
                    // Sent as UNKNOWN for both login and signup responses.
                    sendLoginBroadcast(appContext, emailId, firstName, LoginMethod.FACEBOOK, LoginOrSignup.UNKNOWN);
                } else {
                    sendLoginBroadcast(appContext, jsonObject.get("userid").toString(), firstName, LoginMethod.FACEBOOK, LoginOrSignup.UNKNOWN);
                }
                return true;
            }

            // Reached when the response parsed but was not accepted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (showErrorMessage) {
                        Toast toast = Toast.makeText(appContext, R.string.network_error_1, Toast.LENGTH_SHORT);
                        CAUtility.setToastStyling(toast, appContext);
                        Typeface typeFace = Defaults.getSpecialLanguageTypeface(appContext);
                        if (typeFace != null) {
                            CAUtility.setFontToAllTextView(appContext, toast.getView(), typeFace);
                        }

                        toast.show();
                    }
                }
            });
            return false;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (showErrorMessage) {
                        Toast toast = Toast.makeText(appContext, R.string.network_error_1, Toast.LENGTH_SHORT);
                        CAUtility.setToastStyling(toast, appContext);
                        Typeface typeFace = Defaults.getSpecialLanguageTypeface(appContext);
                        if (typeFace != null) {
                            CAUtility.setFontToAllTextView(appContext, toast.getView(), typeFace);
                        }

                        toast.show();
                    }
                }
            });
            return false;
        }
    }

    /**
     * Runs the kids email login and returns the fields loginCompletedUsingEmail copied out of the
     * response. It returns an empty object when nothing was sent or the call failed early. An
     * input that is not a well-formed address marks LOGIN_TYPE_NEW as "GCM", and is skipped
     * entirely when a valid DEFAULT_EMAIL already exists. Failures show the network-error toast
     * directly on the calling thread when showErrorMessage is set.
     */
    public static JSONObject loginUsingEmailV2(String emailId, String password, Context context, boolean showErrorMessage) {
        final JSONObject result = new JSONObject();

        try {

            JSONObject jsonObject;
            if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                Preferences.put(context, "LOGIN_TYPE_NEW", "GCM");

                String defaultEmail = Preferences.get(context, "DEFAULT_EMAIL", "");
                if (Patterns.EMAIL_ADDRESS.matcher(defaultEmail).matches()) {
                    // Returning the empty result means the caller sees no status key.
                    return result;
                }
            } else {
                Preferences.put(context, "LOGIN_TYPE_NEW", "Email");
            }

            // The stored first name, or "NO NAME" when there is none, is sent with every login.
            String name = Preferences.get(context, "USER_FIRSTNAME", "NO NAME");

            ArrayList<CAServerParameter> httpParams = new ArrayList<CAServerParameter>();
            httpParams.add(new CAServerParameter("email", emailId));
            httpParams.add(new CAServerParameter("password", password));
            httpParams.add(new CAServerParameter("kidsapp", "true"));
            httpParams.add(new CAServerParameter("name", name));
            httpParams.add(new CAServerParameter("gcmId", Preferences.get(context, "GCM_REG_ID", "")));
            httpParams.add(new CAServerParameter("deviceId", CAUtility.getDeviceId()));
            httpParams.add(new CAServerParameter("isSourceAuthorize", "true"));
            // Pre-login parameters are added after the fixed ones and are present only while
            // IS_DEFAULT_LOGIN is set.
            addPreLoginParameters(context, httpParams);
            String fromLang = Preferences.get(context, "SELECTED_TTS_LANGUAGE", "NA");
            String toLang = Preferences.get(context, "SELECTED_TTS_LANGUAGE", "NA");
            // ttsAccent is sent only when SELECTED_TTS_LANGUAGE is set; its value joins the two
            // reads with an underscore.
            if(!fromLang.equals("NA") && !toLang.equals("NA")) {
                String ttsLanguage = fromLang + "_" + toLang;
                httpParams.add(new CAServerParameter("ttsAccent", ttsLanguage));
            }
            String response = CAServerInterface.callPHPActionSync(context, "doKidsLogin", httpParams);
            jsonObject = new JSONObject(response);
            // Response handling, the session save and the broadcast all happen in
            // loginCompletedUsingEmail, which fills result in place.
            loginCompletedUsingEmail(context, jsonObject, result, emailId);

        } catch (Throwable e1) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e1);
            }

            if (showErrorMessage) {
                Toast toast = Toast.makeText(context, R.string.network_error_1, Toast.LENGTH_SHORT);
                CAUtility.setToastStyling(toast, context);
                Typeface typeFace = Defaults.getSpecialLanguageTypeface(context);
                if (typeFace != null) {
                    CAUtility.setFontToAllTextView(context, toast.getView(), typeFace);
                }

                toast.show();
            }
        }

        return result;
    }

    /**
     * Finishes a Facebook login from the graph user JSON. It returns false for a null user or a
     * failed server login, and true otherwise. Like the Google path, it reports the social link
     * first, then either logs in on the server when DEFAULT_EMAIL was empty or records the profile
     * locally. DEFAULT_EMAIL is overwritten with the Facebook email before the server call and
     * restored if loginUserOnCA fails.
     */
    public static boolean onFacebookLoginCompleted(Context context, JSONObject graphUser, GraphResponse responseObj, Handler handler, boolean showErrorMessage) {
        final Context appContext = context.getApplicationContext();
        if (graphUser != null) {

            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "facebookLoginCompleted", "loginCompleted", "");
            CAUtility.event(context, "facebookLoginCompleted", new HashMap<String, String>());
            Log.i("SyleNex", "graphUser: " + graphUser);
            // This stores Facebook User ID
            final String facebook_id = graphUser.optString("id");
            String defaultEmail = Preferences.get(appContext, "DEFAULT_EMAIL", "");
            String firstName = graphUser.optString("first_name") == null ? "User" : graphUser.optString(
                    "first_name");
            String lastName = graphUser.optString("last_name") == null ? "" : graphUser.optString(
                    "last_name");
            String timezone = graphUser.optString("timezone") == null ? "" : graphUser.optString(
                    "timezone");
            String emailId = graphUser.optString("email") == null ? null : graphUser.optString("email")
                    .toString();
            // An absent or empty email is replaced by an address whose local part is the Facebook
            // id, so later steps have a key to store against.
            if (emailId == null || emailId.isEmpty()){
                try {
                    // Fall back to an address built from the Facebook id
                    emailId = facebook_id + "@facebook.com";
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    }
                }

            }
            if(emailId == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(appContext, R.string.email_not_provided, Toast.LENGTH_LONG);
                        CAUtility.setToastStyling(toast, appContext);
                        Typeface typeFace = Defaults.getSpecialLanguageTypeface(appContext);
                        if (typeFace != null) {
                            CAUtility.setFontToAllTextView(appContext, toast.getView(), typeFace);
                        }

                        toast.show();
                    }
                });
                return false;
            }
            // Set before the server call, so it stays set even when that call fails.
            Preferences.put(context, "USER_SLIDE_98_FB_LOGIN", true);
            DatabaseInterface db = new DatabaseInterface(appContext);

            String[] categories = new String[]{"Login", "Facebook"};
            System.out.println("alexx on facebook login:" + defaultEmail + "/" + emailId + "/" + firstName + "/" + lastName);
            // The local defaultEmail was read before this write, so the branch below still tests
            // the previous value.
            Preferences.put(context, "DEFAULT_EMAIL", emailId);
            LoginSignupUtility.updateSocialData(context, defaultEmail, "facebook", emailId, firstName + " " + lastName, facebook_id, graphUser.toString());

            Preferences.put(appContext, "USER_FACEBOOK_EMAIL", emailId);

            if (defaultEmail == null || defaultEmail.isEmpty()) {
                Defaults defaults = Defaults.getInstance(context);
                boolean isSuccess = loginUserOnCA(defaults.courseId, emailId, facebook_id, firstName, lastName, timezone,appContext, handler, showErrorMessage);
                if (isSuccess) {
                    // The Facebook path passes zero coins here and in the local-only branch.
                    db.updateUserCoins(emailId, UserEarning.EarnedVia.LOGIN_FACEBOOK, 0, 0);
                } else {
                    // Restores the previous DEFAULT_EMAIL after a failed server login;
                    // USER_FACEBOOK_EMAIL and USER_SLIDE_98_FB_LOGIN stay set.
                    Preferences.put(context, "DEFAULT_EMAIL", defaultEmail);
                    return false;
                }

                // The same one-time earnings migration as the Google path, keyed on
                // IS_DEFAULT_LOGIN.
                if(Preferences.get(appContext, "IS_DEFAULT_LOGIN", true)) {
                    Preferences.put(appContext, "IS_DEFAULT_LOGIN", false);

                    String gcmEmailId = Preferences.get(appContext, "GCM_REG_ID", "");
                    db.updateUserEarningUserId("VABNDKJVFADJKNVFADNKJCADNSKL-3289DNQL-321CDNSKACADSB", emailId);
                    db.updateUserEarningUserId(gcmEmailId, emailId);

                    db.fetchUserEarningsFromMainDatabase(emailId);
                }

                db.addUserWordsToDatabase(null);

                RegistrationService.updateUserWordsFromMainDatabase(appContext);

                DailyTask dailyTask = new DailyTask(appContext, defaults);
                dailyTask.updateCompletedTasksFromCA();

                GCMServerUtilities gcmTask = new GCMServerUtilities(appContext);
                gcmTask.registerInBackground();
            } else {
                // The local-only branch writes the profile and picture link directly, leaving
                // USER_ID and COMPLETED_TASK untouched, then registers for GCM in the background.
                String pictureLink = "https://graph.facebook.com/" + facebook_id + "/picture";

                Preferences.put(appContext, "USER_LOGGED_IN", true);
                Preferences.put(appContext, "USER_METHOD", LoginMethod.FACEBOOK.toString());
                Preferences.put(appContext, "FACEBOOK_USER_ID", facebook_id);
                Preferences.put(appContext, "FACEBOOK_PICTURE_LINK", pictureLink);
                Preferences.put(appContext, "USER_FIRSTNAME", firstName);
                Preferences.put(appContext, "USER_LASTNAME", lastName);
                CAMixPanel.track("Avatar: Changed",
                        "Avatar Name", Preferences.get(appContext, "PROFILE_IMAGE", ""));
                CAMixPanel.registerSuperProperties(new String[]{"Avatar Name"},
                        new String[]{Preferences.get(appContext, "PROFILE_IMAGE", "")});

                // As on the Google path, the recorded coin count selects the message wording.
                int actualCoinsCredited = db.getUserEarningCoins(defaultEmail, UserEarning.EarnedVia.LOGIN_FACEBOOK, 0);

                String message = context.getString(R.string.main_login_facebook_message).replace("[name]", firstName);
                String message2;
                Log.d("CoinsFB", "The coins are " + actualCoinsCredited);

                if (actualCoinsCredited > 0) {
                    message2 = context.getString(R.string.main_login_facebook_message_not_got_coin);
                } else {
                    message2 = context.getString(R.string.main_login_facebook_message_got_coin);
                }
                String message3 = message + "\n" + String.format(Locale.US, message2, 0);

                db.updateUserCoins(defaultEmail, UserEarning.EarnedVia.LOGIN_FACEBOOK, 0, 0);

                GCMServerUtilities gcmTask = new GCMServerUtilities(appContext);
                gcmTask.registerInBackground();

                Preferences.put(appContext, "LOGIN_TYPE_NEW", "Email");
            }

            return true;
        }
        return false;
    }

    /**
     * Writes only the Facebook id, the picture link built from it and the names, a subset of what
     * saveLoginSession stores. Login flags are left unchanged.
     */
    public static void saveStudentInformation(String facebook_id, String firstName, String lastName, Context appContext) {
        String pictureLink = "https://graph.facebook.com/" + facebook_id + "/picture";
        Preferences.put(appContext, "FACEBOOK_USER_ID", facebook_id);
        Preferences.put(appContext, "FACEBOOK_PICTURE_LINK", pictureLink);
        Preferences.put(appContext, "USER_FIRSTNAME", firstName);
        Preferences.put(appContext, "USER_LASTNAME", lastName);

    }

    /**
     * Asks the server to send a password-reset mail and returns its status, or 0 when the response
     * has no status or the call fails. The failure toast is shown directly on the calling thread.
     */
    public static Integer sendResetPasswordMail(String emailId, Integer courseId, Context context) {
        Integer status = 0;
        try {
            ArrayList<CAServerParameter> httpParams = new ArrayList<CAServerParameter>();
            httpParams.add(new CAServerParameter("emailId", emailId));
            httpParams.add(new CAServerParameter("courseId", String.valueOf(courseId)));
            String response = CAServerInterface.callSyleNexActionSync(context, "changePasswordAndroid",
                    httpParams);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("status")) {
                status = jsonObject.getInt("status");
            }

        } catch (Throwable e) {
            CAUtility.printStackTrace(new Exception(e));

            Toast toast = Toast.makeText(context, R.string.network_error_1, Toast.LENGTH_LONG);
            CAUtility.setToastStyling(toast, context);
            Typeface typeFace = Defaults.getSpecialLanguageTypeface(context);
            if (typeFace != null) {
                CAUtility.setFontToAllTextView(context, toast.getView(), typeFace);
            }

            toast.show();
        }
        return status;

    }

    /**
     * Clears the Facebook access token, wipes all preferences except a fixed set of onboarding,
     * course, reminder and rating values, clears stored user words and notifies
     * RegistrationBroadcast. Returns true when every step ran; if anything throws it returns
     * false, and the remaining steps are not run.
     */
    public static boolean signoutUser(Context context) {

        try {
            Context appContext = context.getApplicationContext();
            AccessToken.setCurrentAccessToken(null);


            //Things to retain
            boolean isFirstTimeLessonVisit = Preferences.get(appContext, "FIRST_TIME_LESSON_VISIT", true);
            boolean isStartupScreenShownActivity = Preferences.get(appContext, "STARTUP_SCREEN_SHOW_ACTIVITY", true);
            boolean hasSelectedCourse = Preferences.get(appContext, "HAVE_SELECTED_COURSE_INITIALLY", false);
            boolean areAppPrefOverridden = Preferences.get(appContext, "KEY_IS_APP_PREFS_OVERRIDDEN", false);
            String fromLang = Preferences.get(appContext, "FROM_LANGUAGE", "");
            int fromLangId = Preferences.get(appContext, "FROM_LANGUAGE_ID", -1);
            String toLang = Preferences.get(appContext, "TO_LANGUAGE", "");
            int toLangId = Preferences.get(appContext, "TO_LANGUAGE_ID", -1);
            int courseId = Preferences.get(appContext, "COURSE_ID", -1);
            int isIntroVideoWatched = Preferences.get(appContext, "UNLOCK_LESSON_COUNT", -1);
            boolean hasStoredReminderTime = Preferences.get(appContext, "HAVE_STORED_REMINDER_TIME", false);
            boolean isReminderOn = Preferences.get(appContext, "IsReminderOn", true);
            // When no reminder time was stored, the current time is read as the default and then
            // stored, so REMINDER_TIME is present after sign-out even if it was absent before.
            long reminderTime = Preferences.get(appContext, "REMINDER_TIME", System.currentTimeMillis());
            boolean hasRatedApp = Preferences.get(appContext, "USER_RATED_APP", false);

            // Values are read into locals first because clear removes every key, so the puts below
            // must come after it. Any preference not listed is gone after sign-out, such as
            // USER_ID, DEFAULT_EMAIL or KIDS_LIST_INFO_SYNCED.
            Preferences.clear(appContext);
            Preferences.put(appContext, "FIRST_TIME_LESSON_VISIT", isFirstTimeLessonVisit);
            Log.d("NHMT","101");
            Preferences.put(appContext, "STARTUP_SCREEN_SHOW_ACTIVITY", isStartupScreenShownActivity);
            Preferences.put(appContext, "HAVE_SELECTED_COURSE_INITIALLY", hasSelectedCourse);
            Preferences.put(appContext, "KEY_IS_APP_PREFS_OVERRIDDEN", areAppPrefOverridden);
            Preferences.put(appContext, "FROM_LANGUAGE", fromLang);
            Preferences.put(appContext, "FROM_LANGUAGE_ID", fromLangId);
            Preferences.put(appContext, "TO_LANGUAGE", toLang);
            Preferences.put(appContext, "TO_LANGUAGE_ID", toLangId);
            Preferences.put(appContext, "COURSE_ID", courseId);
            Preferences.put(appContext, "UNLOCK_LESSON_COUNT", isIntroVideoWatched);
            Preferences.put(appContext, "HAVE_STORED_REMINDER_TIME", hasStoredReminderTime);
            Preferences.put(appContext, "IsReminderOn", isReminderOn);
            Preferences.put(appContext, "REMINDER_TIME", reminderTime);
            Preferences.put(appContext, "USER_RATED_APP", hasRatedApp);

            DatabaseInterface db = new DatabaseInterface(appContext);
            // Only the user words are cleared from the database here; other tables, such as
            // earnings, are not touched by this method.
            db.clearUserWords();

            Log.d("GCMEMAILMARSHMALLOW","8");

            // Explicit broadcast to RegistrationBroadcast, carrying a CallFrom extra that names
            // this class.
            context.getApplicationContext().sendBroadcast(new Intent(context.getApplicationContext(), RegistrationBroadcast.class).putExtra("CallFrom","LoginSignupUtility"));

            return true;
        } catch (Throwable e) {
        }
        return false;
    }


    /**
     * Sends a name change to the server for the stored USER_ID. It does nothing when no id is
     * stored (-1) or when both names are null or empty. The server call's result is not read, so
     * failures are not reported to the caller.
     */
    public static void updateUserName(Context context, String firstName, String lastName,
            String actionPage) {
        int userId = Preferences.get(context, "USER_ID", -1);

        if (userId > -1) {
            if ((firstName != null && !firstName.isEmpty()) || (lastName != null && !lastName.isEmpty())) {

                ArrayList<CAServerParameter> httpParams = new ArrayList<>();
                httpParams.add(new CAServerParameter("userId", String.valueOf(userId)));
                httpParams.add(new CAServerParameter("firstName", firstName));
                httpParams.add(new CAServerParameter("lastName", lastName));
                httpParams.add(new CAServerParameter("action_page", actionPage));

                CAServerInterface.callSyleNexAction(context, "updateUserNameForAndroid", httpParams);
            }
        }
    }

    /**
     * Persists a logged-in session in Preferences: login flag, method name, ids, profile, user
     * type and validity, signup time, completed tasks and word count. USER_ID is written only when
     * userId is positive, so passing 0 keeps any earlier id. The incoming completedTask JSON is
     * merged with the stored COMPLETED_TASK so that the current course's array is kept.
     */
    public static void saveLoginSession(Context context,
            LoginMethod loginMethod, int userId,
            String facebook_id, String pictureLink, String emailId, String firstName,
            String lastName, int status, String statusValidity, String signuptime,
            String completedTask, int CurrentDayTask) {

        Context appContext = context.getApplicationContext();

        Preferences.put(appContext, "USER_LOGGED_IN", true);
        Preferences.put(appContext, "USER_METHOD", loginMethod.name());

        System.out.println("alexx userId:" +userId);
        if (userId > 0) {
            Preferences.put(appContext, "USER_ID", userId);
        }
        Preferences.put(appContext, "FACEBOOK_USER_ID", facebook_id);
        Preferences.put(appContext, "FACEBOOK_PICTURE_LINK", pictureLink);
        Preferences.put(appContext, "USER_EMAIL", emailId);
        Preferences.put(appContext, "USER_FIRSTNAME", firstName);
        Preferences.put(appContext, "USER_LASTNAME", lastName);
        Preferences.put(appContext, "USER_TYPE_ID", status);
        Preferences.put(appContext, "USER_TYPE_VALIDITY", statusValidity);
        Preferences.put(appContext, "USER_SIGNUP_TIME", signuptime);
        Log.d("RevampCOmpleted","1: " + completedTask );
        System.out.println("alexx completedTask1:" +completedTask);
        try {
            // The stored COMPLETED_TASK is read as an object wrapping a completed_task string, and
            // the default supplies an empty one. A stored value without that wrapper throws here,
            // and the catch leaves the incoming completedTask unchanged.
            JSONObject completedTaskObject = new JSONObject(Preferences.get(appContext, "COMPLETED_TASK",
                    "{\"completed_task\":{}}"));
            System.out.println("alexx completedTask2:" +completedTaskObject.toString());
            completedTaskObject = new JSONObject(completedTaskObject.getString("completed_task"));

            Defaults defaults = Defaults.getInstance(appContext);
            // Stored data uses a "kid1." prefix, for example "kid1.english_to_hindi", unlike the
            // bare key that loginCompletedUsingEmail reads from the server response.
            String courseKey = "kid1." + defaults.fromLanguage.toLowerCase(Locale.US) + "_to_"
                    + defaults.toLanguage.toLowerCase(Locale.US);

            // An array already stored for this course is copied into the incoming JSON under the
            // same key, replacing any array the caller supplied. For example, an incoming "{}"
            // becomes an object holding only the stored kid1 course array.
            if(completedTaskObject.has(courseKey)) {
                JSONArray existingArray = completedTaskObject.getJSONArray(courseKey);
                JSONObject taskJsonObject = new JSONObject(completedTask);
                System.out.println("alexx completedTask3:" +existingArray.toString());
                taskJsonObject.put(courseKey, existingArray);
                completedTask = taskJsonObject.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Written whether or not the merge succeeded.
        Preferences.put(appContext, "COMPLETED_TASK", completedTask);

        DailyTask dailyTask = new DailyTask(appContext, Defaults.getInstance(appContext));
        dailyTask.getCurrentDay();
        // CurrentDayTask is stored under NUMBER_OF_WORDS; every caller shown passes 0.
        Preferences.put(appContext, "NUMBER_OF_WORDS", CurrentDayTask);
    }

    /**
     * Appends pre-login identification to httpParams and returns the same list. Nothing is added
     * unless IS_DEFAULT_LOGIN is true, which defaults to false here. The id is USER_EMAIL when
     * set, otherwise GCM_REG_ID. For example, an empty USER_EMAIL with GCM_REG_ID "abc" sends
     * preLoginId "abc"; if both are empty, no parameters are added.
     */
    public static ArrayList<CAServerParameter> addPreLoginParameters(Context context,
            ArrayList<CAServerParameter> httpParams) {
        Context appContext = context.getApplicationContext();
        if (Preferences.get(appContext, "IS_DEFAULT_LOGIN", false)) {

            String preLoginId = Preferences.get(appContext, "GCM_REG_ID", "");
            String preLoginPassword = Preferences.get(appContext, "", "");

            String userEmail = Preferences.get(appContext, "USER_EMAIL", "");
            if (!userEmail.equals("")) {
                preLoginId = userEmail;
            } else if (preLoginId != null && preLoginId.equals("")) {
                preLoginId = null;
            }

            if (preLoginId != null) {
                httpParams.add(new CAServerParameter("preLoginId", preLoginId));
                httpParams.add(new CAServerParameter("preLoginPassword", preLoginPassword));
            }
        }
        return httpParams;
    }


    /**
     * Tells receivers of the sign-in broadcast which outcome occurred. SIGNUP and SIGNIN come from
     * the email status codes, and UNKNOWN from loginUserOnCA for both its login and signup
     * responses.
     */
    public enum LoginOrSignup {
        SIGNIN,
        SIGNUP,
        UNKNOWN
    }

    /**
     * Stored by name in USER_METHOD and sent as an extra on the sign-in broadcast. The Google
     * local branch stores GOOGLEPLUS, and loginUserOnCA stores FACEBOOK.
     */
    public enum LoginMethod {
        FACEBOOK,
        EMAIL,
        GOOGLEPLUS
    }


    /**
     * Reports a linked social account for the user named by defaultEmail, which is empty when none
     * is stored. Success means only that the response JSON has a success key. A missing key, a
     * network failure or unparseable text queues the same parameters with SyncService for a later
     * attempt. A JSONException while queuing is only logged in debug mode.
     */
    public static void updateSocialData(Context context, String defaultEmail, String source, String emailId, String fullName, String socialId, String data) {
        ArrayList<CAServerParameter> httpParams = new ArrayList<CAServerParameter>();

        httpParams.add(new CAServerParameter("userId", defaultEmail));
        httpParams.add(new CAServerParameter("linkType", source));
        httpParams.add(new CAServerParameter("social_email", emailId));
        httpParams.add(new CAServerParameter("name", fullName));
        httpParams.add(new CAServerParameter("id", socialId));
        httpParams.add(new CAServerParameter("data", data));
        httpParams.add(new CAServerParameter("socialData", "true"));
        boolean hasError = true;
        try {
            String response = CAServerInterface.callPHPActionSync(context, "updateUserSocialData", httpParams);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject != null && jsonObject.has("success")) {
                hasError = false;
            }
        } catch (Throwable e) {
            hasError = true;
        }
        if (hasError) {
            //Saved locally and trying to sync again
            try {
                SyncService.updateUnsyncedUrls(context, "https://mail.learning.example/english-app/home.php",
                        "updateUserSocialData", httpParams, false);
            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }

        }
    }

}
