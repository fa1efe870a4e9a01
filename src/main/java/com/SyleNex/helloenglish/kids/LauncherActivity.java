package com.SyleNex.helloenglish.kids;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.app.CAInstallReferrerReceiver;
import com.SyleNex.chat.support.NotificationAlarmManager;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAJobDispatcherService;
import com.SyleNex.common.server.Connectivity;
import com.SyleNex.common.views.CAVideoView;
import com.SyleNex.database.entity.CAUserProperties;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.SyleNex.helloenglish.SyncService.DoBeforeLoginService;
import com.SyleNex.lessons.lesson.CALessonUnzipper;
import com.SyleNex.login.RegistrationBroadcast;
import com.SyleNex.purchase.CAGoogleWalletPayment;
import com.SyleNex.referral.tracking.ReferralTrackingService;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.settings.reminder.HomeWorkNudgeService;
import com.SyleNex.tasks.DailyTask;
import com.SyleNex.update.AppUpdateActivity;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.helloenglish.kids.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.GoToSettingsClickListener;
import unnamed.LauncherDialogClickListener;
import unnamed.PermissionRationaleClickListener;
import unnamed.VideoTouchListener;

/**
 * The activity registers itself with the splash video view as the prepared, error and completion
 * listener, so playback start, sizing and the exit route after the video all run through the
 * overrides below.
 */
public class LauncherActivity extends CAActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    public RelativeLayout backgroundLayout;
    public float density;
    /**
     * Created only on screens with density above 1.5, and shared by both cloud image views; it
     * stays null otherwise, which is why onDestroy checks it before recycling.
     */
    public Bitmap cloudBitmap;
    public CAVideoView splashVideoView;
    /**
     * Set only when the splash video completes; onAccountsPermissionGranted navigates to the main
     * screen only when this is true, so the user is never sent on before the video has finished.
     */
    public boolean videoCompleted;
    /**
     * Blocks a second GET_ACCOUNTS request while one is open; it is saved and restored across
     * recreation under the key "mIsAlreadyRequestingPermission" and cleared as soon as a
     * permission result arrives.
     */
    public boolean isRequestingPermission;
    public String utmSource;
    /**
     * Rebuilt from scratch on every onAccountsPermissionGranted call with user level, language,
     * version, B2B name, country, avatar, city and time zone.
     */
    public Map<String, Object> analyticsParams;
    /**
     * Gates the startup call to onAccountsPermissionGranted in onResume; fetchDefaultEmail clears
     * it while the permission prompt is open, and a successful account choice sets it again.
     */
    public boolean startupChecksEnabled = true;
    /**
     * Event parameters that carry the stored initial UTM source into every account-chooser event;
     * they are filled in onCreate before any picker event can fire.
     */
    public HashMap<String, String> eventParams;

    /**
     * One-shot receiver for the "getCrashUpdates" server reply: it stores the reply, and if the
     * running version name appears in the reply's "compulsory_for" list, it posts a notification
     * once and opens AppUpdateActivity with the reply's message.
     */
    private BroadcastReceiver updateReceicer = new BroadcastReceiver() {
        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action name is compared before the try block, and every failure inside the
            // block, such as a missing "compulsory_for" array or malformed JSON, is swallowed, so
            // a bad reply simply leaves the screen as it is.
            if(intent.getStringExtra("EXTRA_SERVER_ACTION_NAME").equals("getCrashUpdates")) {
                try {
                    // Unregistering first means only the first matching reply is handled, even if
                    // the parse below fails.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    String response = intent.getStringExtra("EXTRA_SERVER_RESPONSE");
                    if (response == null) {
                        return;
                    }
                    // The raw reply is stored before parsing, so it is kept even when it is not
                    // valid JSON.
                    Preferences.put(context, "CRASH_UPDATE_RESPONSE", response);
                    String currentVersionName = CAUtility.getAppVersionName(context);
                    JSONObject attachedJSONObject = new JSONObject(response);
                    // Each entry is compared case-insensitively with the version name; the loop
                    // stops at the first match.
                    JSONArray spamStringsArray = attachedJSONObject.getJSONArray("compulsory_for");
                    for (int i = 0; i < spamStringsArray.length(); i++) {
                        if (currentVersionName.equalsIgnoreCase(spamStringsArray.getString(i))) {
                            String appName = context.getString(R.string.app_name_final);
                            String message = attachedJSONObject.getString("message");
                            // The seen flag limits the notification to one per match, while the
                            // update screen below opens on every match. A non-matching entry
                            // earlier in the array clears the flag, so for the list of two
                            // versions with the second matching, the first pass clears the flag
                            // and the second pass notifies.
                            if (!Preferences.get(context, "COMPULSORY_APP_VERSION_POPUP_SEEN", false)) {
                                Preferences.put(context, "COMPULSORY_APP_VERSION_POPUP_SEEN", true);
                                NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                                Intent intentCompulsoryAppVersionsNotifIntent = new Intent(context, AppUpdateActivity.class);
                                intentCompulsoryAppVersionsNotifIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                // Request code 0 and no flags: tapping the notification opens
                                // AppUpdateActivity and reuses an existing instance through
                                // CLEAR_TOP and SINGLE_TOP.
                                PendingIntent pi = PendingIntent.getActivity(context, 0, intentCompulsoryAppVersionsNotifIntent, 0);
                                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                                //Notify user
                                NotificationCompat.Builder b = new NotificationCompat.Builder(context, "Helpline");
                                b.setContentTitle(appName)
                                        .setContentText(message)
                                        .setColor(ContextCompat.getColor(LauncherActivity.this, R.color.ca_red_darker_10))
                                        .setSmallIcon(R.drawable.ic_notification)
                                        .setLargeIcon(largeIcon)
                                        .setContentIntent(pi)
                                        .setLights(Color.GREEN, 1000, 1000);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    b.setPriority(Notification.PRIORITY_HIGH);
                                }
                                b.setAutoCancel(true);
                                b.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alert_blip));
                                // On Android O and later, a notification is shown only on an
                                // existing channel, so the "Helpline" channel named in the builder
                                // is created before notify.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationChannel versionNotificationChannel = CAUtility.notificationChannel("Helpline", "Helpline", "Helpline");
                                    manager.createNotificationChannel(versionNotificationChannel);
                                }

                                // A fixed id of 4000 means a later post replaces this notification
                                // instead of adding another.
                                manager.notify(4000, b.build());
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("message", message);
                            // NEW_TASK is needed because this is started from the receiver's
                            // context path; the message from the reply travels to the update
                            // screen in the extras bundle.
                            Intent intentCompulsoryAppVersions = new Intent(LauncherActivity.this, AppUpdateActivity.class);
                            intentCompulsoryAppVersions.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentCompulsoryAppVersions.putExtras(bundle);
                            LauncherActivity.this.startActivity(intentCompulsoryAppVersions);
                            LauncherActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            break;
                        } else {
                            // Any non-matching entry resets the seen flag, so if the version later
                            // drops out of the list and then returns, the notification can show
                            // again.
                            Preferences.put(context, "COMPULSORY_APP_VERSION_POPUP_SEEN", false);
                        }
                    }
                } catch (Throwable e1) {
                }
            }
        }
    };
    public FirebaseAnalytics firebaseAnalytics;

    // Static entry points for callers outside this class
    public static void runCacheLocalAdUnits(LauncherActivity activity) {
        activity.cacheLocalAdUnits();
    }

    public static void runOnAccountsPermissionGranted(LauncherActivity activity) {
        activity.onAccountsPermissionGranted();
    }

    public static void runFetchDefaultEmail(LauncherActivity activity) {
        activity.fetchDefaultEmail();
    }

    public static void runShowAccountPicker(LauncherActivity activity) {
        activity.showAccountPicker();
    }

    /**
     * Opens Google's account chooser only while no email is stored. Its result comes back to
     * onActivityResult under request code 9001, which must match the check there.
     */
    public final void showAccountPicker() {
        if (TextUtils.isEmpty(Preferences.get(this, "DEFAULT_EMAIL", ""))) {
            // The account-type filter limits the chooser to "com.google" accounts, and the false
            // argument lets the chooser appear even with a single account.
            Intent mIntent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            try {
                mIntent.putExtra("overrideTheme", 1);
                mIntent.putExtra("overrideCustomTheme", 0);
                startActivityForResult(mIntent, 9001);

                CAAnalyticsUtility.sendEvent("InitialScreens", "ChooseAnAccountPopUpAppeared", "ChooseAnAccountPopUpAppeared", utmSource);
                CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpAppeared", eventParams);
            } catch (ActivityNotFoundException e) {
                // Devices without the chooser activity fall back to scanning the device accounts
                // directly, which may ask for the GET_ACCOUNTS permission.
                e.printStackTrace();
                fetchDefaultEmail();
            }
        }
    }

    /**
     * Handles the account chooser's reply. A chosen name is hashed with MD5 for the Firebase user
     * id, while the plain name is kept in preferences and in the index. Every other outcome,
     * including a cancelled chooser or any other request code, shows a dialog that cannot be
     * dismissed and explains why an account is needed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result with an empty or null account name does nothing at all: no dialog and no
        // stored email.
        if (requestCode == 9001 && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra("authAccount");
            if (accountName != null && !accountName.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CAAnalyticsUtility.sendEvent("InitialScreens", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosen", utmSource);
                    CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosen", eventParams);
                }
                String hashedEmail = CAUtility.md5(accountName);
                FirebaseAnalytics firebaseAnalytics = this.firebaseAnalytics;
                firebaseAnalytics.setUserId(hashedEmail);
                Preferences.put(this, "DEFAULT_EMAIL", accountName);
                // storing it in Index file as well
                Preferences.updateDefaultEmailInIndex(getApplicationContext(), accountName);
                // Re-enables the startup checks that fetchDefaultEmail disabled while asking for
                // permission, so the next onResume runs onAccountsPermissionGranted again.
                startupChecksEnabled = true;
                // Because DEFAULT_EMAIL was just stored, fetchDefaultEmail returns at its first
                // check without requesting permission or scanning accounts.
                fetchDefaultEmail();
            }
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LauncherActivity.this, android.R.style.Theme_Material_Light_Dialog);
            alertDialogBuilder.setCancelable(false);
            // English locales, and locales whose language the app doesn't support, get the single
            // explanation string; other languages get two strings joined by a newline.
            if (CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                alertDialogBuilder.setMessage(R.string.select_email_why_we_need_message);

            } else {
                alertDialogBuilder.setMessage(getString(R.string.need_account_message_1) + "\n" + getString(R.string.need_account_message_2));
            }
            // The dialog has no cancel option, so LauncherDialogClickListener decides what happens
            // after the user accepts.
            alertDialogBuilder.setPositiveButton(R.string.unlock_confirm_accept, new LauncherDialogClickListener(this));

            AlertDialog dialog = alertDialogBuilder.create();
            if (!CAUtility.isActivityDestroyed(this)) {
                alertDialogBuilder.show();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The screen name is sent before the superclass runs, once the window is attached.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Decides where to go once the splash video ends, or after an unhandled playback error, since
     * onError returns false.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Recorded first so that onAccountsPermissionGranted, which may run later, can also
        // perform the navigation if the email arrives after the video.
        videoCompleted = true;
        String email = Preferences.get(LauncherActivity.this, "DEFAULT_EMAIL", "");
        // With a stored email the user goes straight to NewMainActivity and this activity
        // finishes.
        if(!email.isEmpty()) {
            Intent appIntent = new Intent(LauncherActivity.this, NewMainActivity.class);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appIntent);
            LauncherActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showAccountPicker();
        }else {
            fetchDefaultEmail();
        }
    }

    /**
     * Startup order matters here: background work, analytics setup and time-zone storage run
     * before the initial-screen check, so they still happen when that check redirects and finishes
     * early. The layout, the video and the listeners are set up only after that check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lesson unzipping starts only when it has neither finished nor is already running, so
        // repeated launches don't start a second unzip.
        if (!CALessonUnzipper.hasUnzipped(this) && !CALessonUnzipper.isUnzipping()) {
            CALessonUnzipper.startUnzipping(true, true);
        }

        // Passing the activity ties the success listener to the activity's lifecycle, so it isn't
        // called after the activity stops.
        FirebaseDynamicLinks
                .getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        Log.i("ReferralTesting", "onSuccess called pendingDynamicLinkData = "+pendingDynamicLinkData);
                        // A missing dynamic link gives null data, which leaves deepLink null and
                        // skips the forwarding below.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        Log.i("ReferralTesting", "onSuccess called deepLink = "+deepLink);
                        // Forward a referrer from the deep link to the install referrer receiver
                        if(deepLink != null && deepLink.getBooleanQueryParameter("referrer", false)) {
                            // getBooleanQueryParameter counts a "referrer" value of "false" or "0"
                            // as false, so only other values are forwarded.
                            String referrerUrl = deepLink.getQueryParameter("referrer");
                            Log.i("ReferralTesting", "onSuccess called referrer = "+referrerUrl);
                            Intent intentReferrer = new Intent(getApplicationContext(), CAInstallReferrerReceiver.class);
                            intentReferrer.putExtra("referrer", referrerUrl);
                            // The explicit broadcast to CAInstallReferrerReceiver carries the Play
                            // Store's install-referrer action, so the receiver handles a
                            // dynamic-link referrer in the same way as an install referrer.
                            intentReferrer.setAction("com.android.vending.INSTALL_REFERRER");
                            sendBroadcast(intentReferrer);
                        }
                    }
                });

        System.out.println("devlog deviceId:" + CAUtility.getDeviceId());

        // The pre-login sync job is queued on every launch until some sync path sets
        // DO_BEFORE_LOGIN_SYNCED.
        if (!Preferences.get(LauncherActivity.this, "DO_BEFORE_LOGIN_SYNCED", false)) {
            DoBeforeLoginService.enqueueWork(LauncherActivity.this, new Intent());
        }

        // If getting the Firebase instance fails, the exception is swallowed and firebaseAnalytics
        // stays null.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            TimeZone tz = TimeZone.getDefault();
            firebaseAnalytics.setUserProperty("timezone_country", tz.getDisplayName(Locale.US));
            firebaseAnalytics.setUserProperty("group_number", "" + CAUtility.getUserSet(LauncherActivity.this));
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        try {
            TimeZone mTimeZone = TimeZone.getDefault();
            // Takes the raw offset from UTC and adds the DST savings only while daylight time is
            // in effect now, giving the offset that currently applies.
            long offset = mTimeZone.getRawOffset();
            if (mTimeZone.inDaylightTime(new Date()))
                offset = offset + mTimeZone.getDSTSavings();

            // A negative offset is made positive for the arithmetic, and the sign is added back as
            // text. For UTC−3:30, −12,600,000 ms becomes 3 hours and (12,600,000/60,000)%60 = 30
            // minutes, giving "-03:30".
            if (offset < 0) {
                offset = offset * -1;
                int diffHrMl = (int) ((offset / (1000 * 60 * 60)));
                int diffMin = (int) ((offset / (1000 * 60)) % 60);
                String offsetHr = String.valueOf(diffHrMl);
                if (diffHrMl < 10)
                    offsetHr = "0" + offsetHr;
                String offsetMin = String.valueOf(diffMin);
                if (diffMin < 10)
                    offsetMin = "0" + offsetMin;
                String value = "-" + offsetHr + ":" + offsetMin;
                Preferences.put(getApplicationContext(), "TIMEZONE_OFFSET", value);
            } else {
                // A zero or positive offset takes the same route with a "+" sign: 19,800,000 ms
                // gives 5 hours and 330%60 = 30 minutes, padded to "+05:30"; UTC itself gives
                // "+00:00".
                int diffHrMl = (int) ((offset / (1000 * 60 * 60)));
                int diffMin = (int) ((offset / (1000 * 60)) % 60);
                String offsetHr = String.valueOf(diffHrMl);
                if (diffHrMl < 10)
                    offsetHr = "0" + offsetHr;
                String offsetMin = String.valueOf(diffMin);
                if (diffMin < 10)
                    offsetMin = "0" + offsetMin;
                String value = "+" + offsetHr + ":" + offsetMin;
                Preferences.put(getApplicationContext(), "TIMEZONE_OFFSET", value);
            }
        } catch (Exception e) {

        }

        // Overwritten with the same fixed value on every launch, including launches that redirect
        // to the initial screen.
        Preferences.put(getApplicationContext(), "KIDS_PHONE_NUMBER", "0000");

        // First-run users are sent to the initial screen in portrait. finish and return skip the
        // layout, the splash video and all remaining setup, so none of the views below exist on
        // that path.
        if (!Preferences.get(LauncherActivity.this, "KIDS_INITIAL_SCREEN_SEEN", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Intent initialScreenIntent = new Intent(LauncherActivity.this, InitialScreenForInternationalTest.class);
            initialScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(initialScreenIntent);
            overridePendingTransition(0, 0);
            finish();
            return;
        }

        // Defaults are initialised before the layout and are reused below for the course and
        // organisation checks.
        Defaults defaults = Defaults.initInstance(this);
        setContentView(R.layout.activity_launcher_new);

        System.out.println("devlog locale:"+Locale.getDefault());
        // Matching this one stored user id turns on the global debug flag, which makes the catch
        // blocks across the app print their stack traces.
        if (UserEarning.getUserId(this).equalsIgnoreCase("debug.user@mail.example")) {
            CAUtility.isDebugModeOn = true;
        }
        // The splash layout is shown in reverse landscape, unlike the portrait orientation used
        // for the initial-screen redirect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        Preferences.put(LauncherActivity.this, "HAVE_SELECTED_COURSE_INITIALLY", true);
        backgroundLayout = (RelativeLayout) findViewById(R.id.background);
        density = LauncherActivity.this.getResources().getDisplayMetrics().density;
        RelativeLayout brandLayout = (RelativeLayout) findViewById(R.id.brandLayout);
        ImageView brandImage = (ImageView) findViewById(R.id.brandImage);
        LinearLayout bottomAdsBarLayout = (LinearLayout) findViewById(R.id.bottomAdsBarLayout);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView descriptionView = (TextView) findViewById(R.id.description);
        splashVideoView = (CAVideoView) findViewById(R.id.videoView);

        // Restoring here, before any permission logic runs, brings back isRequestingPermission
        // early so a recreated activity doesn't request a second time.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }

        // Falls back to "NO_UTM" when no initial source was recorded; eventParams below carries
        // this value into the account-chooser events.
        utmSource = Preferences.get(getApplicationContext(), "INITIAL_UTM_SOURCE", "NO_UTM");
        eventParams = new HashMap<>();
        eventParams.put("InitialSourceUTM", utmSource);

        DeviceUtility.canAnimate(this);
        // The startup-dialog flag is set on launches while the stored count is below 2; this code
        // never clears or increments it.
        if (Preferences.get(getApplicationContext(), "IS_STARTUP_DIALOG_COUNT", 0) < 2) {
            Preferences.put(getApplicationContext(), "IS_STARTUP_DIALOG", true);
        }
        // Both tasks only read and write preferences and JSON, so they run on a plain thread to
        // keep the splash screen responsive.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                cacheLocalAdUnits();
                checkNotificationDates();
            }
        });
        thread.start();

        // Enable or disable news based on the course
        if(defaults.courseId == 40 || defaults.courseId == 23 || defaults.courseId == 22
                || defaults.courseId == 19 ||defaults.courseId == 36
                || defaults.courseId == 32 || defaults.courseId == 20
                || defaults.courseId == 34 || defaults.courseId == 26
                || defaults.courseId == 25 || defaults.courseId == 27) {
            // News is turned on for the course ids listed above and turned off for all others, and
            // the flag is rewritten on every launch, so a course change takes effect at the next
            // start.
            Preferences.put(getApplicationContext(), "IS_NEWS_ENABLED", true);
        } else {
            Preferences.put(getApplicationContext(), "IS_NEWS_ENABLED", false);
        }

        // A non-zero organisation id shows the B2B line with organizationName; any failure in
        // formatting or view lookup is caught so the splash continues.
        if(Defaults.getInstance(getApplicationContext()).organizationId != 0) {
            // This is a B2B application
            try {
                String companyName = Defaults.getInstance(getApplicationContext()).organizationName;
                TextView forB2B = (TextView) findViewById(R.id.for_b2b);
                forB2B.setText(String.format(Locale.US, getResources().getString(R.string.launcher_screen_b2b_name), companyName));
                findViewById(R.id.for_b2b).setVisibility(View.VISIBLE);
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        // Cancel the pull notification alarms when pull notifications are disabled
        String isPullNotificationEanble = Preferences.get(getApplicationContext(), "IS_PULL_NOTIFICATION_ENABLE", "true");
        // The setting is stored as a string, so any value other than exactly "true" cancels the
        // three pull-notification alarms; the default when unset is "true".
        if (!isPullNotificationEanble.equals("true")) {
            NotificationAlarmManager.cancelAlarm("wod", getApplicationContext());
            NotificationAlarmManager.cancelAlarm("wod_example", getApplicationContext());
            NotificationAlarmManager.cancelAlarm("thematic", getApplicationContext());
        }

        // Initialize animator view
        if (density > 1.5) {
            // Clouds are drawn only on screens with density above 1.5. The bitmap is scaled to
            // (density + 0.5) × 150, for example 375 px at density 2.0 and 525 px at density 3.0.
            int bgHeight = 150;
            ImageView cloudView1 = (ImageView) backgroundLayout.getChildAt(0);
            // The first two children of the background layout must be ImageViews, because both are
            // cast and given the same bitmap.
            cloudBitmap = CAUtility.getScaleBitmap(getResources(), R.drawable.cloud, (int) ((density + 0.5) * bgHeight), 0);
            cloudView1.setImageBitmap(cloudBitmap);
            ImageView cloudView2 = (ImageView) backgroundLayout.getChildAt(1);
            cloudView2.setImageBitmap(cloudBitmap);
        }

        // The log file is checked on a background thread, and saveLog is then queued on the UI
        // thread, so the save always follows the check.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                CAUtility.checkLogFile(getApplicationContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CAUtility.saveLog(getApplicationContext());
                    }
                });
            }
        });

        try {
            CAUtility.appEventsLogger("fb_mobile_complete_registration", null);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        try {
            // The job is scheduled with the two window values 16*60 and 20*60 (960 and 1200); a
            // scheduling failure is swallowed so startup continues.
            CAJobDispatcherService.scheduleJob(getApplicationContext(), "jobScheduler", true, true, false, 16 * 60, 20 * 60);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        if(CAUtility.isConnectedToInternet(LauncherActivity.this)) {
            CAGoogleWalletPayment caGoogleWalletPayment = new CAGoogleWalletPayment(LauncherActivity.this, null);
        }

        // The splash video is read from the app's bundled assets through the asset file URI
        // scheme.
        String videoUri = "file:///android_asset/" + "splashVideo.mp4";

        splashVideoView.setVideoURI(Uri.parse(videoUri));
        splashVideoView.requestFocus();
        splashVideoView.setOnTouchListener(new VideoTouchListener(this));
        // With the activity registered for all three callbacks, onPrepared starts playback and
        // onCompletion decides the next screen.
        splashVideoView.setOnPreparedListener(this);
        splashVideoView.setOnErrorListener(this);
        splashVideoView.setOnCompletionListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the shared cloud bitmap; the null and recycled checks cover low-density screens,
        // where it was never created, and a second destroy call.
        if (cloudBitmap != null && !cloudBitmap.isRecycled()) {
            cloudBitmap.recycle();
            cloudBitmap = null;
        }
    }

    /**
     * Left empty so the back button does nothing on the splash screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as not handled, which under the MediaPlayer contract
        // leads to the completion callback, so onCompletion still routes the user on.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        try {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) splashVideoView.getLayoutParams();
            // Keeps the video's aspect ratio at the layout's height: with a height of 720 and a
            // 1920×1080 video, the width becomes 720×1920/1080 = 1280.
            params.width = params.height * videoWidth / videoHeight;
            splashVideoView.setLayoutParams(params);
        } catch (Exception e) {

        }
        // Playback starts even when resizing fails, for example with a zero video height or layout
        // params of another type, so the splash still runs and can complete.
        splashVideoView.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared first, whatever the outcome, so a later fetchDefaultEmail call may ask again.
        isRequestingPermission = false;
        switch (requestCode) {
            case 19876: {
                // Only the first result is checked; it belongs to GET_ACCOUNTS, the first
                // permission requested in fetchDefaultEmail. Once granted, the accounts are
                // scanned and the startup work runs directly, because startupChecksEnabled was
                // turned off while the request was open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchDefaultEmail();
                    onAccountsPermissionGranted();
                } else {
                    // When the rationale may still be shown, the user is asked again through
                    // PermissionRationaleClickListener.
                    if(shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LauncherActivity.this, android.R.style.Theme_Material_Light_Dialog);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage(R.string.perm_contacts_why_we_need_message);

                        alertDialogBuilder.setPositiveButton(R.string.unlock_confirm_accept, new PermissionRationaleClickListener(this));

                        AlertDialog dialog = alertDialogBuilder.create();
                        if (!CAUtility.isActivityDestroyed(this)) {
                            alertDialogBuilder.show();
                        }
                    } else {
                        // When no rationale may be shown, the denial is treated as final, and the
                        // dialog hands off to GoToSettingsClickListener.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LauncherActivity.this, android.R.style.Theme_Material_Light_Dialog);
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setMessage(R.string.perm_contacts_go_to_settings_message);

                        alertDialogBuilder.setPositiveButton(R.string.unlock_confirm_accept, new GoToSettingsClickListener(this));

                        AlertDialog dialog = alertDialogBuilder.create();
                        if (!CAUtility.isActivityDestroyed(this)) {
                            alertDialogBuilder.show();
                        }
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the flag written by onSaveInstanceState under the same key; it defaults to false
        // when the key is missing.
        isRequestingPermission = savedInstanceState.getBoolean("mIsAlreadyRequestingPermission");
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume the system bars are hidden again; from KitKat on, sticky immersive mode
        // also hides the navigation bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hide the navigation bar in sticky immersive mode.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        String fbApplicationId = getString(R.string.facebook_app_id);
        AppEventsLogger.activateApp(LauncherActivity.this, fbApplicationId);
        // Facebook's deferred app link is fetched on every resume; with no link, the handler
        // returns at once.
        AppLinkData.fetchDeferredAppLinkData(this, fbApplicationId, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData == null) {
                    return;
                }

                try {
                    Uri params = appLinkData.getTargetUri();
                    if (params != null) {
                        Context context = LauncherActivity.this;
                        // The link's query string is stored as the install referrer, then split
                        // into a key-value map.
                        Preferences.put(context, "INSTALL_REFERRER", params.getQuery());

                        String referralUrl = params.getQuery();
                        HashMap<String, String> referralMap = CAUtility.getQueryMap(referralUrl);
                        // A non-empty "course" value is saved as AD_LOCALE, and Defaults is
                        // initialised again after it is stored.
                        if (referralMap.containsKey("course") && !referralMap.get("course").isEmpty()) {
                            String locale = referralMap.get("course");
                            Preferences.put(context, "AD_LOCALE", locale);
                            Defaults defaults = Defaults.initInstance(context);
                        }

                        // The full query string goes to ReferralTrackingService as "referrer",
                        // whether or not a course was found.
                        Intent intent = new Intent(context, ReferralTrackingService.class);
                        intent.putExtra("referrer", referralUrl);
                        ReferralTrackingService.enqueueWork(context, intent);
                    }
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }
        });

        // Startup work runs on each resume while checks are enabled: at once when app preferences
        // are overridden, otherwise 500 ms later on the main looper.
        if (startupChecksEnabled) {
            if (Preferences.get(this, "KEY_IS_APP_PREFS_OVERRIDDEN", false)) {
                onAccountsPermissionGranted();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAccountsPermissionGranted();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the in-flight permission flag so recreation during the permission dialog, such as
        // a rotation, doesn't start a second request.
        outState.putBoolean("mIsAlreadyRequestingPermission", isRequestingPermission);
    }

    /**
     * Finds a device email and stores it as DEFAULT_EMAIL. It returns early when an email is
     * already stored, or on M and later when GET_ACCOUNTS has not been granted yet; in that second
     * case onRequestPermissionsResult calls it again.
     */
    public final void fetchDefaultEmail() {
        String inputEmail = "";
        if (!Preferences.get(this, "DEFAULT_EMAIL", "").isEmpty()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                // An open request stops repeated calls, for example from onCompletion and a failed
                // chooser, from stacking permission dialogs.
                if (isRequestingPermission) {
                    return;
                }
                isRequestingPermission = true;
                // Startup checks are turned off while the dialog is open, so onResume, which runs
                // again after the dialog closes, doesn't race the permission result; request code
                // 19876 must match the case in onRequestPermissionsResult.
                startupChecksEnabled = false;
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.SYSTEM_ALERT_WINDOW}, 19876);
                return;
            }
            // Reaching this line on M and later means the permission is held, and the grant is
            // recorded.
            Preferences.put(this, "GET_ACCOUNTS_PERM_GRANTED", true);
        }

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        // Every account name shaped like an email overwrites inputEmail. The loop stops at the
        // first Google-type account, except the one excluded address, so the result is that Google
        // account, or else the last email-shaped name seen.
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                inputEmail = account.name;
                if (account.type.equals("com.google")) {
                    // Stop at the first Google account, skipping the excluded one
                    inputEmail = account.name;
                    if (inputEmail.equals("other.user@mail.example")) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }
        // When no account matches, nothing is stored and DEFAULT_EMAIL stays empty, so the main
        // screen isn't opened yet.
        if (inputEmail != null && !inputEmail.isEmpty()) {
            String hashedEmail = CAUtility.md5(inputEmail);

            FirebaseAnalytics firebaseAnalytics = this.firebaseAnalytics;
            firebaseAnalytics.setUserId(hashedEmail);
            Preferences.put(this, "DEFAULT_EMAIL", inputEmail);

            // storing it in Index file as well
            Preferences.updateDefaultEmailInIndex(getApplicationContext(), inputEmail);
        }

        // The "chosen" event is sent whenever the scan runs, whether or not an email was found.
        CAAnalyticsUtility.sendEvent("InitialScreens", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosen", utmSource);
        CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosen", eventParams);
    }

    public final void cacheLocalAdUnits() {
    /*
    *  Caching local ad units
    * */
        JSONObject localAdUnitJsonInLocalWorld = null;
        try {
            // Reads the stored ad units, or the Defaults object's JSON when nothing is stored, and
            // writes the parsed value back, so the defaults are persisted on the first run.
            // Invalid JSON is logged and nothing is written.
            localAdUnitJsonInLocalWorld = new JSONObject(Preferences.get(getApplicationContext(), "LOCAL_ADVERTISEMENT_UNITS", Defaults.getInstance(getApplicationContext()).localAdUnitsObj.toString()));
            Preferences.put(getApplicationContext(), "LOCAL_ADVERTISEMENT_UNITS", localAdUnitJsonInLocalWorld.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the per-launch startup work: reminder setup, network logging, retention analytics,
     * nudge reset and the registration broadcast. It finishes by opening the main screen when the
     * video has completed and an email is stored. It can run several times, once on each resume
     * while checks are enabled and once after the permission is granted.
     */
    public final void onAccountsPermissionGranted() {
        System.out.println("devlog onAccountsPermissionGranted");
        // The reminder time is fixed to the first run's current time and set to off; the
        // HAVE_STORED_REMINDER_TIME flag keeps later runs from changing it.
        if (!Preferences.get(this, "HAVE_STORED_REMINDER_TIME", false)) {
            long currentTime = System.currentTimeMillis();
            Preferences.put(this, "REMINDER_TIME", currentTime);
            Preferences.put(this, "HAVE_STORED_REMINDER_TIME", true);
            Preferences.put(this, "IsReminderOn", false);
        }

        // A missing network info is recorded as "offline"; otherwise the info's text form is
        // stored.
        final NetworkInfo info = Connectivity.getNetworkInfo(getApplicationContext());
        final String networkInfo;
        if (info != null) {
            networkInfo = info.toString();
        } else {
            networkInfo = "offline";
        }

        // log user network info to analytics
        try {
            // The user property is written on a separate thread and marked "UNSYNCED" for a later
            // sync.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CAUserProperties.add(
                            null,
                            UserEarning.getUserId(getApplicationContext()),
                            "user_network_info",
                            networkInfo,
                            "UNSYNCED"
                    );
                }
            }).start();
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }

        long currentTime = System.currentTimeMillis();
        // With no stored install time, the current time is the default, so the difference is 0 and
        // the retention block below is skipped.
        long appInstallTime = Preferences.get(getApplicationContext(), "APP_INSTALL_TIME", currentTime);
        long oneDay = TimeUnit.DAYS.toMillis(1);
        final long finalCurrentTime = currentTime;
        final long finalAppInstallTime = appInstallTime;
        // Once a day or more has passed since install, DayOneRetention is logged to Firebase on
        // every call, not only on the first one.
        if (currentTime - appInstallTime >= oneDay) {
            try {
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("DayOneRetention", null);
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Funnel events are added only for installs marked
                    // FRESH_INSTALLS_NEW_LANG_NEW; the analytics services below start in either
                    // case.
                    if (Preferences.get(getApplicationContext(), "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
                        long dayZeroTimeSpent = 0;
                        String userId = UserEarning.getUserId(getApplicationContext());
                        dayZeroTimeSpent = CAAnalyticsUtility.getDayZeroTimeSpent(getApplicationContext(), null);
                        try {
                            // The funnel's DayOneRetention entry is added only between one and two
                            // days after install: at 30 hours it is added, at 50 hours it is not.
                            if (finalCurrentTime - finalAppInstallTime >= TimeUnit.DAYS.toMillis(1) &&
                                    finalCurrentTime - finalAppInstallTime <= TimeUnit.DAYS.toMillis(2)) {
                                String funnelValue = "Yes," + System.currentTimeMillis();
                                CAAnalyticsUtility.addFunnelEvents(getApplicationContext(), userId, "DayOneRetention", funnelValue);
                            }

                            // The value has the form "Yes;<day-zero time spent>,<now in ms>" and
                            // is added on the UI thread.
                            final String funnelValue = "Yes;" + dayZeroTimeSpent + "," + System.currentTimeMillis();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CAAnalyticsUtility.addFunnelEvents(getApplicationContext(), userId, "DayZeroTimeSpent", funnelValue);
                                    } catch (Exception e) {
                                        if (CAUtility.isDebugModeOn)
                                            e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Both analytics services are started on the UI thread after the funnel work
                    // has been queued.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CAAnalyticsUtility.startServiceForAnalyticsEvents(getApplicationContext());
                            CAAnalyticsUtility.startServiceForSyncingUserProperties(getApplicationContext());
                        }
                    });
                }
            });
            thread.start();
        }

        // The homework nudge is reset on every run of the startup work.
        HomeWorkNudgeService homeWorkNudgeService = new HomeWorkNudgeService(getApplicationContext());
        homeWorkNudgeService.resetNudge();

        DailyTask dailyTask = new DailyTask(getApplicationContext());
        // Initialize defaults
        Defaults defaults = Defaults.getInstance(getApplicationContext());

        Preferences.put(LauncherActivity.this, "HAVE_SELECTED_COURSE_INITIALLY", true);
        System.out.println("devlog login start:" + System.currentTimeMillis());
        // An explicit broadcast to RegistrationBroadcast, tagged with its caller, starts the login
        // or registration flow.
        sendBroadcast(new Intent(this, RegistrationBroadcast.class).putExtra("CallFrom", "LauncherActivity"));

        String fromLanguage = Defaults.getInstance(LauncherActivity.this).fromLanguage;
        int studyDays = dailyTask.getCurrentDay();
        analyticsParams = new HashMap<>();
        PackageManager packageManager = this.getPackageManager();
        int verCode;
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
        // The B2B value is "False" for non-organisation users and companyName otherwise; this is a
        // different field from the organizationName shown on the splash.
        String b2b = "False";
        if (Defaults.getInstance(getApplicationContext()).organizationId != 0) {
            b2b = Defaults.getInstance(getApplicationContext()).companyName;
        }
        String userHelloCode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");

        if (!TextUtils.isEmpty(userHelloCode)) {
            analyticsParams.put("User_HelloCode", userHelloCode);
        }
        // The version name must be a plain integer string such as "45" for Integer.valueOf to
        // accept it.
        verCode = Integer.valueOf(packageInfo.versionName);
        String fromAvatars = "avataar_profile";
        try {
            // A FROM_AVATARS value stored under another type raises ClassCastException, which
            // keeps the "avataar_profile" default.
            fromAvatars = Preferences.get(CAApplication.getApplication(), "FROM_AVATARS", "avataar_profile");
        } catch (ClassCastException x) {
        }
        String location = Preferences.get(CAApplication.getApplication(), "LOCATION_CITY_SERVER", "NA");
        String timeZone = Preferences.get(CAApplication.getApplication(), "TIMEZONE_OFFSET", "");
        String country = CAUtility.getCountry(TimeZone.getDefault());
        analyticsParams.put("User_Level", studyDays);
        analyticsParams.put("User_Lang", fromLanguage);
        analyticsParams.put("User App Version", verCode);
        analyticsParams.put("User_B2B", b2b);
        analyticsParams.put("User_Country", country);
        analyticsParams.put("User_Avatar", fromAvatars);
        analyticsParams.put("User_City", location);
        analyticsParams.put("timezone", timeZone);
        Log.d("RemoteConfig", "called 11");

        // One of two exits to the main screen, the other being onCompletion. This one handles an
        // email that arrives after the video has already ended.
        if(videoCompleted && !Preferences.get(LauncherActivity.this, "DEFAULT_EMAIL", "").isEmpty()) {
            Intent appIntent = new Intent(LauncherActivity.this, NewMainActivity.class);
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appIntent);
            LauncherActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            finish();
        }
    }

    /**
     * Works with whole-day numbers, each timestamp divided by 86,400,000 ms. When all three stored
     * click dates are more than 7 days old, it rewrites them relative to now and stores the
     * result.
     */
    public final void checkNotificationDates() {
        JSONObject json = null;
        try {
            // With nothing stored, "{}" parses to an empty object, so every getLong below fails
            // and all three dates stay 0.
            json = new JSONObject(Preferences.get(getApplicationContext(), "NOTIFICATIONS_LAST_CLICKED_DATES", "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        // The current epoch day is taken from the current time.
        long currentTime = (long) Math.floor(calendar.getTimeInMillis() / (24 * 60 * 60 * 1000));
        long lastWod = 0;
        long lastWodExample = 0;
        long lastThematic = 0;

        try {
            // The reads run in order, so a missing "wod" key throws before the other two are read,
            // leaving them 0 as well.
            lastWod = json.getLong("wod");
            lastWodExample = json.getLong("wodExample");
            lastThematic = json.getLong("thematic");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A date of 0 becomes day 0, which is always more than 7 days before the current day, so a
        // missing date counts as stale.
        lastWod = (long) Math.floor(lastWod / (24 * 60 * 60 * 1000));
        lastWodExample = (long) Math.floor(lastWodExample / (24 * 60 * 60 * 1000));
        lastThematic = (long) Math.floor(lastThematic / (24 * 60 * 60 * 1000));

        // Cleanup unused records
        if((int) (currentTime - lastThematic) > 7 && (int) (currentTime - lastWod) > 7
                && (int) (currentTime - lastWodExample) > 7) {
            // Each product in these expressions fits in an int, for example 10 days is 864,000,000
            // ms, and they are added to the long time.
            try {
                // After the reset, wod reads 5 days ago, wodExample 11 days ago and thematic 3
                // days ago (−10+5, −10−1 and −10+7 days).
                json.put("wod", calendar.getTimeInMillis()-10*24*60*60*1000+5*24*60*60*1000);
                json.put("wodExample", calendar.getTimeInMillis()-10*24*60*60*1000-1*24*60*60*1000);
                json.put("thematic", calendar.getTimeInMillis()-10*24*60*60*1000+7*24*60*60*1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Preferences.put(getApplicationContext(), "NOTIFICATIONS_LAST_CLICKED_DATES", json.toString());
        }
    }
}
