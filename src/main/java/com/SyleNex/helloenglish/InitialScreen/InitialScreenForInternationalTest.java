/*
 * Runs a multi-step onboarding flow for a kids' app. A seven-page main pager sits under several
 * overlay screens: the evaluation quiz, level choice, kid choice, login and congratulations. The
 * last of these starts NewMainActivity and finishes. Fragments and helper listener classes receive
 * this activity and call back into its public fields and methods, so currentFragmentPosition,
 * childAge, childLevelNumber, storeEntry and the static kid and level lists are shared between the
 * activity, its two pager adapters and those helpers. Evaluation answers collect in storeEntry.
 * They are saved on pause and destroy, reloaded in onCreate, and scored by recreateReadingStage to
 * choose a level. Login, signup, OTP and password-reset calls each run on their own thread and
 * hand the JSON reply to a login fragment or to this activity's UI-thread handlers, while
 * purchase, account-picker and Facebook results arrive through onActivityResult.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.server.Connectivity;
import com.SyleNex.common.views.GestureRestrictedViewPager;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.course.advanced.list.CheckKidsJSONUpdateService;
import com.SyleNex.course.advanced.list.checkPremiumFeatureService;
import com.SyleNex.database.entity.CAUserProperties;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.login.LoginSignupUtility;
import com.SyleNex.login.RegistrationBroadcast;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.purchase.CAGoogleWalletPayment;
import com.SyleNex.referral.tracking.ReferralTrackingService;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.settings.reminder.HomeWorkNudgeService;
import com.SyleNex.tagmanager.remoteConfig;
import com.SyleNex.tasks.CAFragment;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.AccountPicker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.InternationalTestAddNewKidClickListener;
import unnamed.ChildNameEditorActionListener;
import unnamed.ChildNameSubmitListener;
import unnamed.CloseSigninClickListener;
import unnamed.CloseLoginButtonClickListener;
import unnamed.CloseSignupClickListener;
import unnamed.CommonHelpers;
import unnamed.CloseForgotPasswordOtpClickListener;
import unnamed.CloseSignupOtpClickListener;
import unnamed.InternationalTestCongratsContinueClickListener;
import unnamed.ContinueButtonTextWatcher;
import unnamed.ContinueButtonWatcher;
import unnamed.ContinueEmailBoxClickListener;
import unnamed.EmailBoxInputFilter;
import unnamed.EmailBoxTextWatcher;
import unnamed.EmailLoginClickListener;
import unnamed.InitialLoginFacebookClickListener;
import unnamed.ForgotPasswordClickListener;
import unnamed.ForgotPasswordOtpSubmitClickListener;
import unnamed.ForgotPasswordCloseListener;
import unnamed.ForgotPasswordListener;
import unnamed.InternationalTestGenderSelectedListener;
import unnamed.GoogleLoginClickListener;
import unnamed.InternationalTestCancelAddKidClickListener;
import unnamed.InitialKidIdClickListener;
import unnamed.InitialScreenTestClickListener;
import unnamed.InitialScreenTestSecondClickListener;
import unnamed.InternationalTestClickListener;
import unnamed.InternationalTestLoadingClickListener;
import unnamed.ForgotPasswordScreenNoOpClickListener;
import unnamed.SignupScreenNoOpClickListener;
import unnamed.NoOpTestClickListener;
import unnamed.OtpVerifyClickListener;
import unnamed.PhoneNumberEditorActionListener;
import unnamed.PhoneNumberSubmitListener;
import unnamed.SignInClickListener;
import unnamed.SignUpClickListener;
import unnamed.SignupButtonClickListener;
import unnamed.SigninScreenClickListener;

/**
 * Fields are public because each helper listener built in onCreate is given the whole activity and
 * works on its state directly.
 */
public class InitialScreenForInternationalTest extends CAFragmentActivity {

    public FirebaseAnalytics firebaseAnalytics;
    public CallbackManager facebookCallbackManager;
    /**
     * Main onboarding pager adapter; its fragments array is also scanned by type all over this
     * class to find or jump to a page.
     */
    public AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    public GestureRestrictedViewPager screenPager;

    /**
     * Created lazily by updateFragmentEvaluation, so it and evaluationPager stay null until the
     * evaluation flow is first prepared.
     */
    public AppSectionsPagerAdapterEvaluation evaluationPagerAdapter;
    public GestureRestrictedViewPager evaluationPager;
    /**
     * onResume only runs the delayed account follow-up while this is true; fetchEmailFromAccounts
     * clears it when it asks for a permission, and every account-picker result sets it back.
     */
    public boolean shouldCheckAccounts = true;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; RC_SIGN_IN
     * ends on the congratulations screen, while RC_SIGN_IN_EXISTING advances the pager instead.
     * They are static and not final, so any class can reassign them.
     */
    public static int RC_SIGN_IN = 9001;
    public static int RC_SIGN_IN_EXISTING = 9005;
    public static int HAVE_A_COUPON = 9006;
    public static int EMAIL_BUY_PRO = 9004;
    public static int EMAIL_SIGN_IN = 9002;
    public static int EMAIL_SIGN_IN_1 = 9003;
    public boolean isInitialized;
    /**
     * Set by a failed payment result; it lowers the number of back presses needed to leave the
     * free-trial page from four to two.
     */
    public boolean isPaymentFailed;
    public String analyticsSource;
    public HashMap<String, String> analyticsParams;
    public Map<String, Object> userProperties;
    /**
     * Display density, set in onCreate; multiplying screenWidthDp by it gives back the width in
     * pixels, and the evaluation pager uses it to turn dp padding into pixels.
     */
    public float density = 0;
    public float screenWidthDp = 0;
    /**
     * Must match the seven fragments the AppSectionsPagerAdapter constructor puts in slots 0 to 6:
     * the array is sized from this value and getCount returns it, so a smaller value throws in the
     * constructor and a larger one leaves null slots that getItem dereferences.
     */
    public int screenCount = 7;
    /**
     * Kept up to date by hand in every navigation method and by onPageSelected; onBackPressed and
     * the price listeners index the fragments array with it, so it has to stay within 0 to
     * screenCount - 1.
     */
    public int currentFragmentPosition = 0;
    /**
     * Tied to the ten fragments the evaluation adapter constructor creates, in the same way as
     * screenCount.
     */
    public int evaluationScreenCount = 10;
    public int currentFragmentPositionEvaluation = 0;
    /**
     * Makes sure the accounts permission is requested at most once per activity instance, even
     * though onResume may call fetchEmailFromAccounts again.
     */
    public boolean isPermissionRequested;

    public RelativeLayout levelChooseScreen;
    public RelativeLayout congratsScreen;
    public RelativeLayout chooseKidsScreen;
    public RelativeLayout evaluationScreen;
    public RelativeLayout loginScreen;
    public RecyclerView topRecyclerView;
    public TaskAdapter kidsAdapter;
    public RecyclerView levelRecyclerView;
    public LevelAdapter levelAdapter;
    /**
     * Static, so it is shared by every instance and outlives recreation. After loadKidsList it
     * always ends with one "addNew" placeholder map, so size() - 1 is the number of real kids and
     * size() > 1 means at least one kid exists.
     */
    public static ArrayList<HashMap<String, String>> mKidsArray = new ArrayList<HashMap<String, String>>();
    /**
     * Static list of level rows (title, subtitle, level, age) rebuilt in onCreate and read by
     * LevelAdapter by position.
     */
    public static ArrayList<HashMap<String, String>> mLevels = new ArrayList<HashMap<String, String>>();
    public RelativeLayout addKidLayout, loadingScreen;
    /**
     * One map per entry of CAAvailableCourses.COUNTRIES_TRANSLATION, holding the language name,
     * locale and flag columns shown by CountryListAdapter.
     */
    public ArrayList<HashMap<String, Object>> countryList = new ArrayList<HashMap<String, Object>>();
    /**
     * Action of the local broadcast handled by loginCompletedReceiver; the receiver is registered
     * in onCreate and unregistered in onDestroy.
     */
    public static final String ACTION_LOGIN_COMPLETED = "LOGIN_COMPLETED";

    public String childName = "child";
    /**
     * Answers gathered during onboarding (childAge and the evaluation keys read by
     * recreateReadingStage). It is saved under INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY in
     * onPause and onDestroy, and it is passed as a string extra when a language change restarts
     * the activity.
     */
    public JSONObject storeEntry = new JSONObject();
    public CASoundPlayer soundPlayer;
    /**
     * Maps the names "slide_transition" and "tap" to the ids soundPlayer.load returned in
     * onCreate; play calls look them up here.
     */
    public Bundle soundIds;
    public boolean isSoundEnabled = true;
    public MediaPlayer backgroundPlayer;
    /**
     * Birth year as text, set by myAge from the tapped age, or by digitPress once all four digit
     * boxes are filled; digitPress resets it to "" on every press before that.
     */
    public String bornYear = "";
    public ImageView countryFlag;
    public ListView countryListView;
    public int childAge = 0;
    /**
     * Level on a 1-based scale; updateKidLevel maps 1 to 5 onto level names, while myAge can also
     * set 6 or 7.
     */
    public String childLevel = "nursery";
    public int childLevelNumber = 1;
    /**
     * Both start at -1 for "not chosen"; recreateReadingStage fills the score-based one.
     */
    public int childLevelNumberByScore = -1;
    public int childLevelNumberSelectedByUser = -1;
    public Thread thread;
    public Timer timer;
    /**
     * Put into the sign-in email box when loginFailed gets a reply saying the email is already
     * registered.
     */
    public String pendingEmail = "";
    /**
     * Preference key that loginSuccess, verifyOTPResult and isUserExists reset to "" once a step
     * succeeds.
     */
    public String pendingPreferenceKey = "";
    /**
     * Counts back presses made on the free-trial page; onBackPressed compares it with 2 or 4 to
     * decide when to move the user on.
     */
    public int freeTrialBackPressCount = 0;
    /**
     * Product id reported with the purchase analytics in onSuccess.
     */
    public String googleSKUID = "";

    /**
     * Handles the local LOGIN_COMPLETED broadcast: it hides the loading overlay and, if the stored
     * kids list is not empty, rebuilds mKidsArray and brings up the kid chooser.
     */
    public BroadcastReceiver loginCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("kidsdebug mEventListener onReceive");
            if (intent.getAction().equals(ACTION_LOGIN_COMPLETED)) {
                try {
                    hideLoading();
                    // getKidsList is read fresh on each call, so the logged length and the checked
                    // length come from separate reads of stored data.
                    System.out.println("kidsdebug mKidsArray.size()1:"+ CAUtility.getKidsList(InitialScreenForInternationalTest.this).length());
                    if (CAUtility.getKidsList(InitialScreenForInternationalTest.this).length() > 0) {
                        loadKidsList();
                        ((EditText) findViewById(R.id.phoneNumberBox)).setText(Preferences.get(getApplicationContext(), "KIDS_PHONE_NUMBER", ""));
                        Bundle bundle=new Bundle();
                        bundle.putString("loginComplete", "true");
                        bundle.putString("mKidsArray", mKidsArray.toString());
                        FirebaseAnalytics.getInstance(context).logEvent("InitialScreensInternational", bundle);
                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "loginComplete", "mKidsArray=" + mKidsArray.toString());
                        System.out.println("kidsdebug mKidsArray.size():"+mKidsArray.size());
                        // More than one entry means at least one real kid besides the trailing
                        // "addNew" placeholder.
                        if (mKidsArray.size() > 1) {
                            Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
                            chooseKidsScreen.startAnimation(slideUpAnimation);
                            chooseKidsScreen.setVisibility(View.VISIBLE);
                            // Index size() - 2 is the last real kid, just before the placeholder:
                            // with kids A and B the list is [A, B, addNew], its size is 3, and
                            // index 1 selects B.
                            CAUtility.updateCurrentKidId(InitialScreenForInternationalTest.this, mKidsArray.get(mKidsArray.size() - 2).get("kidId"));
                            // Both flags are stored only when a kid exists, so a login with no
                            // kids leaves them unset.
                            Preferences.put(getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
                            Preferences.put(InitialScreenForInternationalTest.this, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, such as a missing view or malformed kids JSON, is
                    // printed and dropped so the receiver returns normally.
                    e.printStackTrace();
                }
            }
        }
    };

    public int paymentFailedCount = 0;

    /**
     * Worker threads such as the uploadKidInfo thread call this, so it hops to the UI thread. It
     * does nothing once the activity is destroyed, and it hides the loading overlay before the
     * toast.
     */
    public final void showNoInternetToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CAUtility.isActivityDestroyed(InitialScreenForInternationalTest.this)) {

                    loadingScreen.setVisibility(View.GONE);
                    // For a non-English default locale whose language the app supports, the toast
                    // shows the local text and the English text on two lines; otherwise it shows
                    // only the local text.
                    if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n" + getResources().getString(R.string.news_no_internet_english_str));
                    } else {
                        CAUtility.showToast(getResources().getString(R.string.news_no_internet));
                    }
                }
            }
        });
    }

    /**
     * Builds the whole screen. It restores the saved answers, wires every overlay and listener,
     * loads the level list and sounds, registers the login receiver, restores the kid chooser when
     * kids exist, registers the Facebook callback and, when online, queues config updates and a
     * delayed video download.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Defaults.initInstance(this);
        setContentView(R.layout.activity_initial_screen_for_international_test);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Reads the stored name, with "child" as the default, and writes it straight back so
        // KIDS_NAME always holds a value afterwards.
        childName = Preferences.get(this, "KIDS_NAME", childName);
        Preferences.put(this, "KIDS_NAME", childName);
        childAge = Preferences.get(this, "KIDS_AGE", 0);
        setChildNameInString((TextView) findViewById(R.id.subtitleEvaluation), R.string.initialscreen_international_lets_see_whats_right_for_kid);
        Preferences.put(this, "USER_FIRSTNAME", childName);
        try {
            System.out.println("kidsdebug store entry:" + Preferences.get(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY", "{}"));
            // Restores answers saved by onPause or onDestroy; if the stored text is not valid
            // JSON, the answers start from an empty object.
            storeEntry = new JSONObject(Preferences.get(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY", "{}"));
        } catch (JSONException e) {
            storeEntry = new JSONObject();
            e.printStackTrace();
        }
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;

        // Width in dp = pixels / density; a 1080-pixel-wide display at density 3 gives 360 dp.
        screenWidthDp = dm.widthPixels / density;
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(this.getSupportFragmentManager());
        screenPager = (GestureRestrictedViewPager) findViewById(R.id.mViewPager);
        // If the layout has no pager, the activity is recreated and setup stops here, before any
        // code that needs these views.
        if (screenPager == null) {
            recreate();
            return;
        }

        // A limit of 6 keeps all seven pages attached, so destroyItem does not null their slots
        // while the user moves between them.
        screenPager.setOffscreenPageLimit(6);
        screenPager.setAdapter(mAppSectionsPagerAdapter);
        findViewById(R.id.subtitleEvaluation).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.titleEvaluation)).setText(getString(R.string.initialscreen_international_which_reading_stage));

        // When congratulations was already seen, after 500 ms it searches the fragments for an
        // InitialScreenFragment_CongratulationsTest and jumps to the first one; if none is found
        // the page stays as it is.
        if (Preferences.get(this, "INTERNATIONAL_INITIAL_SCREENSEEN_CONGRATS_SEEN", false)) {
            screenPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mAppSectionsPagerAdapter.fragments.length; i++) {
                        if (mAppSectionsPagerAdapter.fragments[i] instanceof InitialScreenFragment_CongratulationsTest) {
                            currentFragmentPosition = i;
                            screenPager.setCurrentItem(i);
                            mAppSectionsPagerAdapter.setVisibleSlide(i);
                            break;
                        }
                    }
                }
            }, 500);
        }
        // These extras come from the language picker, which restarts this activity; the page index
        // and answers are applied 500 ms later, after onCreate has finished building the pager.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("currentPosition")) {
            screenPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The restored position replaces any jump made by the congratulations check
                    // above, because both run after the same delay and this one was posted later.
                    currentFragmentPosition = extras.getInt("currentPosition");
                    try {
                        storeEntry = new JSONObject(extras.getString("storeEntry"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    screenPager.setCurrentItem(currentFragmentPosition);
                }
            }, 500);
        }

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
        levelChooseScreen = (RelativeLayout) findViewById(R.id.childLevelScreen);
        congratsScreen = (RelativeLayout) findViewById(R.id.congratsScreen);
        chooseKidsScreen = (RelativeLayout) findViewById(R.id.chooseKidsScreen);
        evaluationScreen = (RelativeLayout) findViewById(R.id.evaluationScreen);
        loginScreen = (RelativeLayout) findViewById(R.id.loginScreen);
        topRecyclerView = (RecyclerView) findViewById(R.id.top_recycler_view);
        levelRecyclerView = (RecyclerView) findViewById(R.id.level_recycler_view);
        addKidLayout = (RelativeLayout) findViewById(R.id.addKidLayout);
        loadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
        countryFlag = (ImageView) findViewById(R.id.countryFlag);
        countryListView = (ListView) findViewById(R.id.countryListView);

        // An empty click listener makes the overlay consume taps so they do not reach the views
        // underneath.
        congratsScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping the flag opens the language list and logs the opening to both analytics back
        // ends.
        findViewById(R.id.countryFlagContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.countryListLayout).setVisibility(View.VISIBLE);
                Bundle b = new Bundle();
                b.putString("Button", "Yes");
                CommonHelpers.logInitialScreenEvent(InitialScreenForInternationalTest.this, "InitialFlagListOpen", b);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialFlagListOpen","Button=Yes");
            }
        });
        // Tapping the list's backdrop closes it; the rows handle their own clicks in
        // CountryListAdapter.
        findViewById(R.id.countryListLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.countryListLayout).setVisibility(View.GONE);
            }
        });

        countryList = new ArrayList<HashMap<String, Object>>();
        boolean isAppLanguageAvailableInSystem = false;
        // Reads columns 0 (language name), 7 (locale prefix) and 11 (flag) from each translation
        // row; each row adds one entry to countryList.
        for (int i = 0; i < CAAvailableCourses.COUNTRIES_TRANSLATION.length; i++) {
            HashMap<String, Object> entry = new HashMap<String, Object>();
            entry.put("language", (String) CAAvailableCourses.COUNTRIES_TRANSLATION[i][0]);
            entry.put("locale", (String) CAAvailableCourses.COUNTRIES_TRANSLATION[i][7]);
            entry.put("flag", CAAvailableCourses.COUNTRIES_TRANSLATION[i][11]);
            // A row matches when it is the current app language or the device locale starts with
            // its locale. The flag is loaded for each match, so when several rows match, the last
            // one loaded into countryFlag replaces the earlier ones.
            if (CAUtility.getCurrentAppLanguage(this).equalsIgnoreCase((String) CAAvailableCourses.COUNTRIES_TRANSLATION[i][0])
                    || Locale.getDefault().toString().startsWith(CAAvailableCourses.COUNTRIES_TRANSLATION[i][7].toString())) {
                // A match on a non-English locale is persisted, so the flag picker stays visible
                // on later launches even if the locale no longer matches.
                if (!CAAvailableCourses.COUNTRIES_TRANSLATION[i][7].toString().equalsIgnoreCase("en")) {
                    Preferences.put(getApplicationContext(), "KIDS_APP_LANGUAGE_AVAILABLE_IN_SYSTEM", true);
                    isAppLanguageAvailableInSystem = true;
                }

                Glide.with(InitialScreenForInternationalTest.this)
                        .asBitmap()
                        .load(CAAvailableCourses.COUNTRIES_TRANSLATION[i][11])
                        .into(countryFlag);
            }
            countryList.add(entry);
        }
        System.out.println("kidsdebug Locale.getDefault():" + Locale.getDefault() + "/" + CAUtility.getCurrentAppLanguage(this));
        if (isAppLanguageAvailableInSystem || Preferences.get(getApplicationContext(), "KIDS_APP_LANGUAGE_AVAILABLE_IN_SYSTEM", false)) {
            findViewById(R.id.countryFlagContainer).setVisibility(View.VISIBLE);
        }

        // On a fresh activity the list has no adapter yet, so the else branch creates one that
        // serves as both adapter and item listener.
        if (countryListView.getAdapter() != null) {
            ((CountryListAdapter) countryListView.getAdapter()).notifyDataSetChanged();
        } else {
            CountryListAdapter localeAdapter = new CountryListAdapter();
            countryListView.setAdapter(localeAdapter);
            countryListView.setOnItemClickListener(localeAdapter);
        }

        // Sets the add-kid panel to half the screen width in pixels: 360 dp × 3 × 0.5 = 540 px.
        findViewById(R.id.addKidInnerLayout).getLayoutParams().width = (int) (screenWidthDp * density * 0.5f);

        // The back icon, the skip button and a tap outside the card all close the evaluation the
        // same way and record that it was skipped.
        findViewById(R.id.backIconEvaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.put(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", true);
                hideEvaluationScreen();
            }
        });
        findViewById(R.id.skipEvaluation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.put(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", true);
                hideEvaluationScreen();
            }
        });

        evaluationScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.put(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", true);
                hideEvaluationScreen();
            }
        });

        // Consumes taps on the card so they don't reach evaluationScreen, whose listener would
        // close the evaluation.
        findViewById(R.id.evaluationInnerScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        CAUtility.setLatoBOldItalicFontToAllTextView(this, findViewById(R.id.titleEvaluation));
        CAUtility.setLatoBoldFontToAllTextView(this, findViewById(R.id.skipEvaluation));
        // These labels are sent to the server as is: uploadKidInfo sends the selected item's text
        // as the gender.
        ArrayList<String> genderList = new ArrayList<String>();
        genderList.add("Boy");
        genderList.add("Girl");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, genderList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);

        // attaching data adapter to spinner
        ((Spinner) findViewById(R.id.genderList)).setAdapter(dataAdapter);

        ((Spinner) findViewById(R.id.genderList)).setSelection(0);
        ((Spinner) findViewById(R.id.genderList)).setOnItemSelectedListener(new InternationalTestGenderSelectedListener(this));

        // Each helper listener gets this activity and acts on its views and fields; the name and
        // phone steps each have a button, an editor-action path and a text watcher.
        findViewById(R.id.continueButtonName).setOnClickListener(new ChildNameSubmitListener(this));
        (((EditText) findViewById(R.id.childNameBox))).setOnEditorActionListener(new ChildNameEditorActionListener(this));
        (((EditText) findViewById(R.id.childNameBox))).addTextChangedListener(new ContinueButtonWatcher(this));


        findViewById(R.id.continueButtonPhoneNumber).setOnClickListener(new PhoneNumberSubmitListener(this));
        (((EditText) findViewById(R.id.phoneNumberBox))).setOnEditorActionListener(new PhoneNumberEditorActionListener(this));
        (((EditText) findViewById(R.id.phoneNumberBox))).addTextChangedListener(new ContinueButtonTextWatcher(this));

        // The add-kid panel has its own next and cancel buttons, and the panel background has its
        // own click handler.
        findViewById(R.id.nextInAddKid).setOnClickListener(new InitialKidIdClickListener(this));

        findViewById(R.id.CongratsContinue).setOnClickListener(new InternationalTestCongratsContinueClickListener(this));

        addKidLayout.setOnClickListener(new InitialScreenTestSecondClickListener(this));
        findViewById(R.id.cancelAddKid).setOnClickListener(new InternationalTestCancelAddKidClickListener(this));
        findViewById(R.id.addNewKid).setOnClickListener(new InternationalTestAddNewKidClickListener(this));
        loadingScreen.setOnClickListener(new InternationalTestLoadingClickListener(this));

        // Wires the login overlay: the Google, Facebook and email entry points, the sign-in,
        // sign-up, forgot-password and OTP sub-screens with their close buttons, and the email
        // box's input filter and watcher.
        loginScreen.setOnClickListener(new InternationalTestClickListener(this));
        loginScreen.findViewById(R.id.googleButton).setOnClickListener(new GoogleLoginClickListener(this));
        loginScreen.findViewById(R.id.facebookButton).setOnClickListener(new InitialLoginFacebookClickListener(this));

        loginScreen.findViewById(R.id.signinButton).setOnClickListener(new EmailLoginClickListener(this));
        loginScreen.findViewById(R.id.signupButton).setOnClickListener(new SignupButtonClickListener(this));
        ((TextView) loginScreen.findViewById(R.id.forgotPassword)).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginScreen.findViewById(R.id.forgotPasswordScreen).setOnClickListener(new ForgotPasswordScreenNoOpClickListener(this));
        loginScreen.findViewById(R.id.signupScreen).setOnClickListener(new SignupScreenNoOpClickListener(this));
        loginScreen.findViewById(R.id.signinScreen).setOnClickListener(new SigninScreenClickListener(this));

        loginScreen.findViewById(R.id.forgotPasswordOTPScreen).setOnClickListener(new InitialScreenTestClickListener(this));
        loginScreen.findViewById(R.id.signupOTPScreen).setOnClickListener(new NoOpTestClickListener(this));

        loginScreen.findViewById(R.id.closeSignupOTP).setOnClickListener(new CloseSignupOtpClickListener(this));
        loginScreen.findViewById(R.id.closeForgotPasswordOTP).setOnClickListener(new CloseForgotPasswordOtpClickListener(this));
        loginScreen.findViewById(R.id.closeForgotPassword).setOnClickListener(new ForgotPasswordCloseListener(this));
        loginScreen.findViewById(R.id.closeSignup).setOnClickListener(new CloseSignupClickListener(this));
        loginScreen.findViewById(R.id.closeSignin).setOnClickListener(new CloseSigninClickListener(this));
        loginScreen.findViewById(R.id.closeLoginButtonContainer).setOnClickListener(new CloseLoginButtonClickListener(this));
        (((EditText) loginScreen.findViewById(R.id.emailBox))).setFilters(new InputFilter[]{new EmailBoxInputFilter(this)});
        (((EditText) loginScreen.findViewById(R.id.emailBox))).addTextChangedListener(new EmailBoxTextWatcher(this));
        loginScreen.findViewById(R.id.continueEmailBoxButton).setOnClickListener(new ContinueEmailBoxClickListener(this));
        loginScreen.findViewById(R.id.signIn).setOnClickListener(new SignInClickListener(this));
        loginScreen.findViewById(R.id.signUp).setOnClickListener(new SignUpClickListener(this));
        loginScreen.findViewById(R.id.forgotPassword).setOnClickListener(new ForgotPasswordClickListener(this));
        loginScreen.findViewById(R.id.requestOTP).setOnClickListener(new ForgotPasswordListener(this));
        loginScreen.findViewById(R.id.submitForgotPasswordOTP).setOnClickListener(new ForgotPasswordOtpSubmitClickListener(this));

        loginScreen.findViewById(R.id.submitSignupOTP).setOnClickListener(new OtpVerifyClickListener(this));


        // Rebuilt on each onCreate from the JSON in SettingPane.kidLevelString. Each object needs
        // title, subtitle, level and age; a missing key throws, which ends the loop and keeps only
        // the rows read so far.
        mLevels = new ArrayList<>();
        try {
            JSONArray kidLevel = new JSONArray(SettingPane.kidLevelString);
            for (int i = 0; i < kidLevel.length(); i++) {
                HashMap<String, String> entry = new HashMap<String, String>();
                entry.put("title", kidLevel.getJSONObject(i).getString("title"));
                entry.put("subtitle", kidLevel.getJSONObject(i).getString("subtitle"));
                entry.put("level", kidLevel.getJSONObject(i).getString("level"));
                entry.put("age", kidLevel.getJSONObject(i).getString("age"));
                mLevels.add(entry);
            }

        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }

        // levelAdapter is null on a new activity, so the else branch normally runs and attaches a
        // vertical list that tolerates layout errors.
        if (levelAdapter != null) {
            levelAdapter.notifyDataSetChanged();
        } else {
            SafeLinearLayoutManager mLayoutManager = new
                    SafeLinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            mLayoutManager.setSmoothScrollbarEnabled(true);
            levelRecyclerView.setLayoutManager(mLayoutManager);
            levelAdapter = new LevelAdapter(this);
            levelRecyclerView.setAdapter(levelAdapter);
            levelAdapter.notifyDataSetChanged();
        }

        // The two loaded sound ids are stored in soundIds by name so showNextSlide, digitPress and
        // playTapSound can play them.
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("tap", soundPlayer.load(R.raw.tap_low, 1));

        CAUtility.setLatoBOldItalicFontToAllTextView(this, findViewById(R.id.congrats));
        CAUtility.setLatoFontToAllTextView(this, findViewById(R.id.parent));
        CAUtility.setLatoBOldItalicFontToAllTextView(this, findViewById(R.id.chooseKidTitle));
        CAUtility.setLatoBOldItalicFontToAllTextView(this, findViewById(R.id.chilLevelTitle));
        // Must stay paired with the unregister in onDestroy; LocalBroadcastManager keeps a
        // reference to the receiver until then.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                loginCompletedReceiver, new IntentFilter(ACTION_LOGIN_COMPLETED));
        // Also sets the firebaseAnalytics field, which fetchEmailFromAccounts, onActivityResult
        // and completeEmailLogin later use without a null check.
        sendInitialScreenStartedEvent();
        // The payment helper is only created when online, and the instance is not kept.
        if (CAUtility.isConnectedToInternet(this)) {
            new CAGoogleWalletPayment(this, null);
        }
        Preferences.get(this, "DEFAULT_EMAIL", "").isEmpty();
        // The same kid restore as in loginCompletedReceiver, without its analytics or stored
        // flags: with at least one stored kid, the chooser slides in and the last real kid becomes
        // current.
        if (CAUtility.getKidsList(InitialScreenForInternationalTest.this).length() > 0) {
            loadKidsList();
            if (mKidsArray.size() > 1) {
                Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
                chooseKidsScreen.startAnimation(slideUpAnimation);
                chooseKidsScreen.setVisibility(View.VISIBLE);
                CAUtility.updateCurrentKidId(InitialScreenForInternationalTest.this, mKidsArray.get(mKidsArray.size() - 2).get("kidId"));
            }
        }
        int currentapiVersion = Build.VERSION.SDK_INT;

        // Facebook login callback
        facebookCallbackManager = CallbackManager.Factory.create();
        // Facebook login: on success the login kind is stored, the profile is requested
        // asynchronously and the pager moves on at once, without waiting for the profile. A cancel
        // is ignored and an error is only printed.
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("kidsdebug fb onSuccess");
                Preferences.put(getApplicationContext(), "KIDS_CHOOSE_CLIENT_LOGIN", "facebook");
                requestFacebookProfile(loginResult);

                showNextScreen();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
            }
        });

        // Only when online: two update jobs are queued, each with a comma-separated list of
        // preference keys, and the video check is scheduled for five seconds later.
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            Intent intent = new Intent();
            intent.putExtra("prefKey", "KIDS_PRO_PLAN_118");
            System.out.println("kidsdebug CheckKidsJSONUpdateService1");
            CheckKidsJSONUpdateService.enqueueWork(getApplicationContext(), intent);
            Intent intent1 = new Intent();
            intent1.putExtra("prefKey", "KIDS_PRO_PLAN,KIDS_PRO_SCREEN_ORDER,KIDS_FREE_TRIAL,KIDS_REFERRAL_AWARD_JSON,KIDS_IS_TO_SHOW_NEW_PRO_SCREEN");
            System.out.println("kidsdebug CheckKidsJSONUpdateService1");
            CheckKidsJSONUpdateService.enqueueWork(getApplicationContext(), intent1);
            // Fetch the intro video in the background if it is not stored yet
            chooseKidsScreen.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed task can run after the activity is gone, so it checks first; the
                    // download itself runs on a new thread because it does network I/O.
                    if (CAUtility.isActivityDestroyed(InitialScreenForInternationalTest.this))
                        return;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String videoUrl = Defaults.RESOURCES_BASE_PATH + "Kids-App/videos/ananta.mp4";
                            // The video goes under the app's private files directory;
                            // downloadFileFromServer creates the videos folder if needed.
                            String videoPath = getFilesDir() + "/videos/ananta.mp4";
                            if (!CommonHelpers.fileExists(videoPath)) {
                                downloadFileFromServer(videoUrl, videoPath);
                            }
                        }
                    }).start();
                }
            }, 5000);
        }

    }

    /**
     * Streams the URL into filePath in 4 KB chunks and returns true once the whole body is
     * written. Any existing file is deleted first; on a general failure the partial file is
     * removed and false is returned. It does blocking network I/O, so callers run it off the main
     * thread, as onCreate does.
     */
    public boolean downloadFileFromServer(String fileUrl, String filePath) {
        System.out.println("kidsdebug downloadFileFromServer:" + fileUrl + "/" + filePath);
        File file = new File(filePath);
        HttpURLConnection connection = null;
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try {
            file.delete();
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.connect();
            input = new BufferedInputStream(connection.getInputStream());
            // Creates the missing parent folder before the output stream opens the file; without
            // it FileOutputStream would fail.
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            connection.getContentLength();
            int read;
            // read returns -1 at end of stream; each pass writes only the bytes actually read, so
            // a short final chunk is not padded.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            output.close();
            input.close();
            return true;
        } catch (FileNotFoundException e) {
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
            // Removes the partly written file so a later fileExists check doesn't mistake it for a
            // finished download.
            if (file.exists())
                file.delete();
            return false;
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException ignored) {
            }
            try {
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Only runs when no DEFAULT_EMAIL is stored yet. On Android 6+ it first needs the accounts
     * permission, which it requests once and then returns; once the permission is granted it takes
     * an email-shaped account name, stores it and sets the hashed analytics user id.
     */
    public void fetchEmailFromAccounts() {
        String emailAddress = Preferences.get(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", "");
        if (emailAddress == null || emailAddress.isEmpty()) {
            emailAddress = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    if (isPermissionRequested)
                        return;
                    // The permission reply comes back later, so shouldCheckAccounts is cleared to
                    // stop onResume from starting the account follow-up while the dialog is open.
                    isPermissionRequested = true;
                    shouldCheckAccounts = false;
                    requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.SYSTEM_ALERT_WINDOW}, 19876);
                    return;
                } else {
                    Preferences.put(InitialScreenForInternationalTest.this, "GET_ACCOUNTS_PERM_GRANTED", true);
                }
            }

            // Account names that do not match the email pattern are skipped.
            Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
            Account[] accounts = AccountManager.get(InitialScreenForInternationalTest.this).getAccounts();
            // Google-type accounts take priority: the first one that matches ends the loop, except
            // for one excluded address, after which the search goes on. Other matches overwrite
            // each other, so with only non-Google accounts the last match wins; for example [a@x
            // (other), b@y (Google)] gives b@y.
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    if (account.type.equals("com.google")) {
                        emailAddress = account.name;
                        if (!emailAddress.equals("test.account@mail.example"))
                            break;
                    } else {
                        emailAddress = account.name;
                    }
                }
            }
            // Firebase gets the MD5 of the address as user id rather than the address itself; the
            // plain address is stored locally as DEFAULT_EMAIL.
            if (emailAddress != null && !emailAddress.isEmpty()) {
                String emailAddressMD5 = CAUtility.md5(emailAddress);
                firebaseAnalytics.setUserId(emailAddressMD5);
                Preferences.put(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", emailAddress);
                Preferences.updateDefaultEmailInIndex(getApplicationContext(), emailAddress);
            }
        }
    }

    /**
     * On each resume it reports app activation to Facebook, checks for a deferred app link, and,
     * while shouldCheckAccounts is true, schedules the account follow-up.
     */
    @Override
    public void onResume() {

        super.onResume();

        int currentapiVersion = Build.VERSION.SDK_INT;
        String facebookAppId = getString(R.string.facebook_app_id);
        AppEventsLogger.activateApp(this, facebookAppId);
        AppLinkData.fetchDeferredAppLinkData(this,
                facebookAppId,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // A null link means there is nothing to apply; the handler is a callback,
                        // so work here happens whenever the fetch completes.
                        if (appLinkData == null) {
                            return;
                        }

                        try {

                            Context context = InitialScreenForInternationalTest.this;
                            Uri applink = appLinkData.getTargetUri();
                            if (applink != null) {
                                // The raw query is saved as the install referrer. A non-empty
                                // course parameter becomes AD_LOCALE, and Defaults is rebuilt so
                                // the new locale applies, before the query is queued to the
                                // referral tracking service.
                                Preferences.put(context, "INSTALL_REFERRER", applink.getQuery());
                                String query = applink.getQuery();
                                HashMap<String, String> params = CAUtility.getQueryMap(query);
                                if (params.containsKey("course")) {
                                    if (!params.get("course").isEmpty()) {
                                        Preferences.put(context, "AD_LOCALE", params.get("course"));
                                        Defaults.initInstance(context);
                                    }
                                }
                                Intent intent = new Intent(context, ReferralTrackingService.class);
                                intent.putExtra("referrer", query);
                                ReferralTrackingService.enqueueWork(context, intent);
                            }
                        } catch (Throwable throwable) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(throwable);
                            }
                        }
                    }
                });
        if (isSoundEnabled && backgroundPlayer != null && backgroundPlayer != null) {
            backgroundPlayer.isPlaying();
        }

        // With KEY_IS_APP_PREFS_OVERRIDDEN set, the follow-up runs at once; otherwise it is posted
        // 500 ms later on the main looper. Either way it repeats on every resume while the flag is
        // true.
        if (shouldCheckAccounts) {
            if (Preferences.get(this, "KEY_IS_APP_PREFS_OVERRIDDEN", false)) {
                onAccountsPermissionGranted();
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAccountsPermissionGrantedFor(InitialScreenForInternationalTest.this);
                    }
                }, 500);
            }
        }
    }

    /**
     * Post-login bookkeeping that can run many times. It stores the first reminder time once,
     * records network info, logs retention after the first day, resets the homework nudge, sends
     * the registration broadcast and rebuilds userProperties. completeEmailLogin also calls it,
     * from worker threads.
     */
    public final void onAccountsPermissionGranted() {
        System.out.println("kidsdebug onAccountsPermissionGranted");
        // The reminder time is set only the first time, and reminders start switched off.
        if (!Preferences.get(this, "HAVE_STORED_REMINDER_TIME", false)) {
            Preferences.put(this, "REMINDER_TIME", System.currentTimeMillis());
            Preferences.put(this, "HAVE_STORED_REMINDER_TIME", true);
            Preferences.put(this, "IsReminderOn", false);
        }
        NetworkInfo info = Connectivity.getNetworkInfo(getApplicationContext());
        String networkInfo = "offline";
        if (info != null) {
            networkInfo = info.toString();
        }
        try {
            final String networkInfoText = networkInfo;
            // The network info is stored on a separate thread as an unsynced user property, so the
            // caller doesn't wait for storage.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    CAUserProperties.add(null, UserEarning.getUserId(getApplicationContext()), "user_network_info", networkInfoText, "UNSYNCED");
                }
            });
            thread.start();
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                t.printStackTrace();
            }
        }
        long now = System.currentTimeMillis();
        // A missing install time defaults to now, giving 0 elapsed time, so no retention event is
        // sent.
        long installTime = Preferences.get(this.getApplicationContext(), "APP_INSTALL_TIME", now);

        long timeSpent = now - installTime;
        // Once a day has passed since install, DayOneRetention is logged on every call, for
        // example on each resume 30 hours after install.
        if (timeSpent >= TimeUnit.DAYS.toMillis(1)) {
            try {
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("DayOneRetention", null);
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }

            Thread retentionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (Preferences.get(getApplicationContext(), "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
                        String userId = UserEarning.getUserId(getApplicationContext());
                        long timeSpent = CAAnalyticsUtility.getDayZeroTimeSpent(getApplicationContext(), null);
                        try {

                            // The funnel event only counts in the 24 to 48 hour window: 30 hours
                            // qualifies, 50 hours does not. The time-spent event below is added
                            // whenever the fresh-install flag is set.
                            if ((now - installTime) >= TimeUnit.DAYS.toMillis(1) && (now - installTime) <= TimeUnit.DAYS.toMillis(2)) {
                                String param = "Yes," + System.currentTimeMillis();
                                CAAnalyticsUtility.addFunnelEvents(getApplicationContext(), userId, "DayOneRetention", param);
                            }

                            // Format "Yes;<day-zero time spent>,<current millis>", built on the
                            // worker thread and posted to the UI thread to be stored.
                            String paramTimeSpent = "Yes;" + timeSpent + "," + System.currentTimeMillis();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CAAnalyticsUtility.addFunnelEvents(getApplicationContext(), userId, "DayZeroTimeSpent", paramTimeSpent);
                                    } catch (Exception e) {
                                        if (CAUtility.isDebugModeOn) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The analytics and user-property sync services start from the UI thread after
                    // the funnel events are queued; this runs even without the fresh-install flag.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CAAnalyticsUtility.startServiceForAnalyticsEvents(getApplicationContext());
                            CAAnalyticsUtility.startServiceForSyncingUserProperties(getApplicationContext());
                        }
                    });
                }
            });

            retentionThread.start();
        }
        new HomeWorkNudgeService(getApplicationContext()).resetNudge();
        DailyTask dailyTask = new DailyTask(getApplicationContext());
        Defaults defaultsInstance = Defaults.getInstance(getApplicationContext());
        Preferences.put(this, "HAVE_SELECTED_COURSE_INITIALLY", true);
        String myString = "login start:" + System.currentTimeMillis();
        System.out.println("kidsdebug " + myString);
        System.out.println("kidsdebug checkRegistration");
        // Explicit broadcast to RegistrationBroadcast, tagged with the caller name it expects in
        // CallFrom.
        sendBroadcast(new Intent(this, RegistrationBroadcast.class).putExtra("CallFrom", "LauncherActivity"));

        String language = Defaults.getInstance(this).fromLanguage;
        // The level property is the daily task's current day, not the child's reading level.
        int level = dailyTask.getCurrentDay();

        userProperties = new HashMap<String, Object>();

        PackageManager manager = this.getPackageManager();
        PackageInfo info1 = null;
        try {
            info1 = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        String organizationName = "False";
        // Organisation users report the company name; everyone else reports the literal text
        // "False".
        if (Defaults.getInstance(this.getApplicationContext()).organizationId != 0) {
            organizationName = Defaults.getInstance(this.getApplicationContext()).companyName;
        }
        String helloCode = Preferences.get(this.getApplicationContext(), "USER_HELLO_CODE", "");
        if (!TextUtils.isEmpty(helloCode)) {
            userProperties.put("User_HelloCode", helloCode);
        }

        // The version property is versionName parsed as an integer, not versionCode.
        int versionCode = Integer.valueOf(info1.versionName);
        String fromAvatar = "avataar_profile";
        // The stored value may have another type, so a ClassCastException falls back to the
        // default avatar name.
        try {
            fromAvatar = Preferences.get(CAApplication.getApplication(), "FROM_AVATARS", "avataar_profile");
        } catch (ClassCastException exp) {
            fromAvatar = "avataar_profile";
        }

        String locationData = Preferences.get(CAApplication.getApplication(), "LOCATION_CITY_SERVER", "NA");
        String offset = Preferences.get(CAApplication.getApplication(), "TIMEZONE_OFFSET", "");

        userProperties.put("User_Level", level);
        userProperties.put("User_Lang", language);
        userProperties.put("User App Version", versionCode);
        userProperties.put("User_B2B", organizationName);
        userProperties.put("User_Country", CAUtility.getCountry(TimeZone.getDefault()));
        userProperties.put("User_Avatar", fromAvatar);
        userProperties.put("User_City", locationData);
        userProperties.put("timezone", offset);
        Log.d("RemoteConfig", "called 11");
        // Creating the remote config object is all that happens here; the instance is not kept.
        remoteConfig remote_config = new remoteConfig(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Saves the evaluation answers, unregisters the login receiver and releases the background player.
     */
    @Override
    public void onDestroy() {
        // Saves the answers one last time. onPause has normally released and nulled the player
        // already, so the release below is wrapped to absorb a null player.
        super.onDestroy();
        Preferences.put(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY", storeEntry.toString());
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                loginCompletedReceiver);
        try {
            if (backgroundPlayer != null && backgroundPlayer.isPlaying())
                backgroundPlayer.stop();
        } catch (Exception e) {

        }
        try {
            backgroundPlayer.release();
            backgroundPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Routes results by request code. The payment checks come first as a separate if;
        // everything else falls into one else-if chain, and only the email-picker and buy-pro
        // branches return before the final hideLoginScreen.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("kidsdebug requestCode:" + requestCode + "/" + resultCode);

        // A successful payment reads the id saved as PAYMENT_ID ("NA" if missing) and runs
        // onSuccess, which moves to the after-payment page. Unless PAYMENT_REQUEST equals a later
        // constant, this result then also reaches the Facebook forward and hideLoginScreen at the
        // end.
        if (requestCode == CAProFeaturesList.PAYMENT_REQUEST && resultCode == RESULT_OK) {
            String paymentId = Preferences.get(this, "PAYMENT_ID", "NA");
            onSuccess(paymentId);
        }
        // Each failed or cancelled payment adds one to the count. From the second on, the first
        // after-payment page found is asked to show its invite.
        if (requestCode == CAProFeaturesList.PAYMENT_REQUEST && resultCode != RESULT_OK) {
            isPaymentFailed = true;
            paymentFailedCount++;
            if (paymentFailedCount >= 2) {
                for (int i = 0; i < mAppSectionsPagerAdapter.fragments.length; i++) {
                    CommonHelpers.printStringWithInt("kidsdebug mAppSectionsPagerAdapter.mLevels", i, System.out);
                    if (mAppSectionsPagerAdapter.fragments[i] instanceof InitialScreenFragment_AfterPaymentTest) {
                        ((InitialScreenFragment_FreeTrialTest) mAppSectionsPagerAdapter.fragments[i]).showInvite();
                        break;
                    }
                }
            }
        } else if ((requestCode == 10001 && resultCode == RESULT_OK)
                || (requestCode == RC_SIGN_IN && resultCode == RESULT_OK)) {
            // Google account chosen from the sign-in picker: the name is stored as DEFAULT_EMAIL
            // and the hashed analytics id, and the flow ends on the congratulations screen.
            final String authAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (authAccount != null && !authAccount.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosen", analyticsSource);
                    CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosen", analyticsParams);
                }
                Preferences.put(getApplicationContext(), "KIDS_CHOOSE_CLIENT_LOGIN", "google");
                String email = authAccount;

                String emailAddressMD5 = CAUtility.md5(email);
                firebaseAnalytics.setUserId(emailAddressMD5);
                Preferences.put(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", email);
                Preferences.updateDefaultEmailInIndex(getApplicationContext(), email);

                // DEFAULT_EMAIL was just written, so fetchEmailFromAccounts returns at once
                // without scanning accounts; setting the flag again lets onResume run the
                // follow-up.
                shouldCheckAccounts = true;
                fetchEmailFromAccounts();

                // When online, the loading overlay shows for a fixed five seconds and is then
                // hidden, whatever else happens in that time.
                if (CAUtility.isConnectedToInternet(InitialScreenForInternationalTest.this)) {
                    showLoading();

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                hideLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5000);
                }
                showCongratsScreen();

                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    // getCurrentFocus can be null when nothing has focus; the exception that
                    // causes is ignored, and only hiding the keyboard is skipped.
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
            }
        } else if (((requestCode == 10001 && resultCode == RESULT_OK) || (requestCode == RC_SIGN_IN_EXISTING && resultCode == RESULT_OK))) {
            // Same steps as the RC_SIGN_IN branch, except that the pager moves to its next page
            // instead of showing congratulations.
            final String authAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (authAccount != null && !authAccount.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosen", analyticsSource);
                    CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosen", analyticsParams);
                }
                Preferences.put(getApplicationContext(), "KIDS_CHOOSE_CLIENT_LOGIN", "google");
                String email = authAccount;

                String emailAddressMD5 = CAUtility.md5(email);
                firebaseAnalytics.setUserId(emailAddressMD5);
                Preferences.put(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", email);
                Preferences.updateDefaultEmailInIndex(getApplicationContext(), email);

                shouldCheckAccounts = true;
                fetchEmailFromAccounts();

                if (CAUtility.isConnectedToInternet(InitialScreenForInternationalTest.this)) {
                    showLoading();

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                hideLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5000);
                }
                showNextScreen();

                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
            }
        } else if (requestCode == EMAIL_SIGN_IN) {
            // The email picker result only fills the login email box; the early return keeps the
            // login overlay open.
            if (resultCode == RESULT_OK) {
                final String authAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (authAccount != null && !authAccount.isEmpty()) {
                    ((EditText) loginScreen.findViewById(R.id.emailBox)).setText(authAccount);
                }
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosenByEmail", analyticsSource);
                CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosenByEmail", analyticsParams);
            }
            return;
        } else if (requestCode == EMAIL_SIGN_IN_1) {
            // The picked address goes to the login fragment's email box; the picker analytics are
            // sent even when nothing was picked.
            if (resultCode == RESULT_OK) {
                final String emailAddress = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                System.out.println("kidsdebug emailAddress:" + emailAddress);
                if (emailAddress != null && !emailAddress.isEmpty()) {
                    try {
                        for (int i = 0; i < mAppSectionsPagerAdapter.fragments.length; i++) {
                            if (mAppSectionsPagerAdapter.fragments[i] instanceof InitialScreenFragment_LoginTest) {
                                ((InitialScreenFragment_LoginTest) mAppSectionsPagerAdapter.fragments[i]).updateEmailBox(emailAddress);
                                break;
                            }
                        }
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            }
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosenByEmail", analyticsSource);
            CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosenByEmail", analyticsParams);
            return;
        } else if (requestCode == EMAIL_BUY_PRO || requestCode == HAVE_A_COUPON) {
            // Both codes store the picked account like a Google sign-in, but only EMAIL_BUY_PRO
            // goes on to continueToBuy on the free-trial page; HAVE_A_COUPON stops at that page
            // without buying.
            System.out.println("kidsdebug EMAIL_BUY_PRO");
            if (resultCode == RESULT_OK) {
                final String emailAddress = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                System.out.println("kidsdebug emailAddress:" + emailAddress);
                if (emailAddress != null && !emailAddress.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosen", analyticsSource);
                        CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosen", analyticsParams);
                    }
                    Preferences.put(getApplicationContext(), "KIDS_CHOOSE_CLIENT_LOGIN", "google");
                    String email = emailAddress;

                    String emailAddressMD5 = CAUtility.md5(email);
                    firebaseAnalytics.setUserId(emailAddressMD5);
                    Preferences.put(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", email);
                    Preferences.updateDefaultEmailInIndex(getApplicationContext(), email);

                    shouldCheckAccounts = true;
                    fetchEmailFromAccounts();

                    try {
                        for (int i = 0; i < mAppSectionsPagerAdapter.fragments.length; i++) {
                            if (mAppSectionsPagerAdapter.fragments[i] instanceof InitialScreenFragment_FreeTrialTest) {
                                if (requestCode == HAVE_A_COUPON) {
                                    break;
                                } else {
                                    ((InitialScreenFragment_FreeTrialTest) mAppSectionsPagerAdapter.fragments[i]).continueToBuy();
                                }
                                break;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosenBuyPro", analyticsSource);
            CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosenBuyPro", analyticsParams);
            return;
        } else if (requestCode != 10001) {
            // Other codes with RESULT_OK go to the Facebook callback manager, which is how a
            // Facebook login result reaches the callback registered in onCreate; results that are
            // not OK are not forwarded.
            if (resultCode == RESULT_OK && facebookCallbackManager != null) {
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Reached by every branch that does not return; it only animates if the login overlay is
        // showing.
        hideLoginScreen();
    }

    /**
     * Finishes an email login, signup or reset. It is reached through onLoginCompleted from the
     * worker threads in doLogin, verifyOTP and resetPassword, so everything here, including
     * onAccountsPermissionGranted and its broadcast, runs off the UI thread.
     */
    public final void completeEmailLogin(JSONObject response) {
        Preferences.put(InitialScreenForInternationalTest.this, "GET_ACCOUNTS_PERM_GRANTED", true);

        String emailAddress = Preferences.get(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", "");
        // The login kind and the hashed analytics id are set only when a DEFAULT_EMAIL exists,
        // which the callers store just before they call this.
        if (emailAddress != null && !emailAddress.isEmpty()) {
            Preferences.put(getApplicationContext(), "KIDS_CHOOSE_CLIENT_LOGIN", "email");
            String emailAddressMD5 = CAUtility.md5(emailAddress);
            firebaseAnalytics.setUserId(emailAddressMD5);
            Preferences.put(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", emailAddress);
            Preferences.updateDefaultEmailInIndex(getApplicationContext(), emailAddress);
        }

        onAccountsPermissionGranted();
        // The server reply is passed to LoginSignupUtility together with an empty JSON object and
        // the email.
        LoginSignupUtility.loginCompletedUsingEmail(getApplicationContext(), response, new JSONObject(), emailAddress);
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            checkPremiumFeatureService.enqueueWork(getApplicationContext(), new Intent());
        }
        Bundle bundle = new Bundle();
        bundle.putString("Born", bornYear);
        FirebaseAnalytics.getInstance(this).logEvent("loginCompleted", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "loginCompleted", "loginCompleted", analyticsSource);
        CAUtility.event(getApplicationContext(), "loginCompleted", analyticsParams);
    }

    /**
     * Asks the Graph API for the listed profile fields. FacebookGraphCallback gets this activity
     * and a Handler tied to the calling thread's looper. With no access token nothing is
     * requested.
     */
    public final void requestFacebookProfile(LoginResult loginResult) {
        final Handler handler = new Handler();

        if (loginResult.getAccessToken() != null) {
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new FacebookGraphCallback(InitialScreenForInternationalTest.this, handler));

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id, first_name, last_name, email, gender, timezone, locale");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The screen name is reported before the window attach finishes, once per attach.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the answers here too, so a process killed in the background doesn't lose them. It
        // stops and releases the background loop; release is wrapped because the player may
        // already be null.
        Preferences.put(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY", storeEntry.toString());
        if (backgroundPlayer != null && backgroundPlayer.isPlaying())
            backgroundPlayer.stop();
        try {
            backgroundPlayer.release();
            backgroundPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Back goes to the topmost layer first: the login overlay closes, then the evaluation closes
     * (recorded as skipped), and the congratulations screen ignores back. Only after that does the
     * pager page decide what happens.
     */
    @Override
    public void onBackPressed() {
        if (loginScreen.getVisibility() == View.VISIBLE) {
            hideLoginScreen();
            return;
        } else if (evaluationScreen.getVisibility() == View.VISIBLE) {
            Preferences.put(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", true);
            hideEvaluationScreen();
            return;
        } else if (congratsScreen.getVisibility() == View.VISIBLE) {
            return;
        }

        System.out.println("kidsdebug currentFragmentPosition:" + currentFragmentPosition + "/" + mAppSectionsPagerAdapter.fragments.length);
        // The after-payment page ignores back, so a paid user cannot return to the paywall this
        // way.
        if (currentFragmentPosition < mAppSectionsPagerAdapter.fragments.length && mAppSectionsPagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_AfterPaymentTest) {
            return;
        } else if (currentFragmentPosition < mAppSectionsPagerAdapter.fragments.length && mAppSectionsPagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_FreeTrialTest) {
            // On the free-trial page the user leaves after 2 presses if a payment failed and after
            // 4 otherwise; the counter keeps counting, so every later press also qualifies. Each
            // press is logged.
            freeTrialBackPressCount++;
            System.out.println("kidsdebug freeTrialBackPressCount:" + freeTrialBackPressCount + "/" + isPaymentFailed);
            if ((isPaymentFailed && (freeTrialBackPressCount >= 2))
                    || (freeTrialBackPressCount >= 4)) {
                String emailAddress = Preferences.get(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", "");
                // Without a stored email the pager moves on to the next page. With one, the
                // onboarding is marked as seen and the congratulations screen takes over.
                if (emailAddress == null || emailAddress.isEmpty()) {
                    showNextScreen();
                } else {
                    Preferences.put(getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
                    showCongratsScreen();
                }
                CommonHelpers.logInitialScreenEvent(this, "InitialFreeTrial_BackPressedNext", CommonHelpers.createStringBundle("Continue", "Yes"));
                CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialFreeTrial_BackPressedNext","Continue=Yes");
            }
            CommonHelpers.logInitialScreenEvent(this, "InitialFreeTrial_BackPressed", CommonHelpers.createStringBundle("Back", "true"));
            CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialFreeTrial_BackPressed","Back=true");
        } else if (currentFragmentPosition < mAppSectionsPagerAdapter.fragments.length && mAppSectionsPagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_LoginTest
                && ((InitialScreenFragment_LoginTest) mAppSectionsPagerAdapter.fragments[currentFragmentPosition]).loadingScreen.getVisibility() == View.VISIBLE) {

        } else {
            showPrevScreen();
        }
        // The language list is closed after any pager-level back press, as well as by the branch
        // above.
        if (findViewById(R.id.countryListLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.countryListLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Slides the whole pager out and the congratulations overlay in; showNextSlide then decides
     * whether to ask for a phone number or open the main activity.
     */
    public void showCongratsScreen() {
        showNextSlide(screenPager, congratsScreen);
    }

    /**
     * Cross-slide between two views with a sound. outScreen leaves to the left and is set GONE
     * when its animation ends, while nextScreen enters from the right. Then each target screen
     * runs its own follow-up: analytics, a phone prompt or the timed hand-off.
     */
    public void showNextSlide(final View outScreen, final View nextScreen) {
        if (isSoundEnabled)
            soundPlayer.play(soundIds.getInt("slide_transition"));
        Animation outUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_out);
        outUp.setInterpolator(new LinearInterpolator());
        outUp.setAnimationListener(new CAAnimationListener() {
            public void onAnimationEnd(Animation animation) {
                outScreen.clearAnimation();
                outScreen.setVisibility(View.GONE);
            }
        });
        outScreen.startAnimation(outUp);
        // outScreen is made visible so its exit animation draws even if it was hidden before; its
        // listener hides it again.
        outScreen.setVisibility(View.VISIBLE);

        Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
        slideUpAnimation.setInterpolator(new LinearInterpolator());
        slideUpAnimation.setAnimationListener(new CAAnimationListener() {
            public void onAnimationEnd(Animation animation) {
                nextScreen.clearAnimation();
                nextScreen.setVisibility(View.VISIBLE);
            }
        });
        nextScreen.startAnimation(slideUpAnimation);
        // nextScreen is shown at once so the entry animation is drawn; the end listener only
        // clears the animation.
        nextScreen.setVisibility(View.VISIBLE);

        if (nextScreen == levelChooseScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialLevelScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLevelScreenShown", "");
        } else if (nextScreen == congratsScreen) {
            CAAnalyticsUtility.sendScreenName(InitialScreenForInternationalTest.this, "12_CompletionScreen");
            FirebaseAnalytics.getInstance(this).logEvent("CompletionScreen_12", null);
            findViewById(R.id.childNameBoxContainer).setVisibility(View.GONE);
            // Users whose time-zone country is "india" and who have no stored phone (empty or
            // "0000") get the phone box and stay here. Everyone else is marked as done and, after
            // two seconds, sent to NewMainActivity.
            if (CAUtility.getCountry(TimeZone.getDefault()).equalsIgnoreCase("india") && (Preferences.get(getApplicationContext(), "KIDS_PHONE_NUMBER", "").equalsIgnoreCase("") || Preferences.get(getApplicationContext(), "KIDS_PHONE_NUMBER", "").equalsIgnoreCase("0000"))) {
                Preferences.put(getApplicationContext(), "KIDS_PHONE_NUMBER", "");
                ((EditText) findViewById(R.id.phoneNumberBox)).setText("");
                findViewById(R.id.phoneNumberBoxContainer).setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                FirebaseAnalytics.getInstance(this).logEvent("InitialNumberBoxSeen", bundle);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialNumberBoxSeen", "");
            } else {
                findViewById(R.id.phoneNumberBoxContainer).setVisibility(View.GONE);
                ((EditText) findViewById(R.id.phoneNumberBox)).setText("" + Preferences.get(getApplicationContext(), "KIDS_PHONE_NUMBER", ""));
                Preferences.put(getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
                // The two-second delay lets the congratulations screen show first. The activity
                // check stops a launch after the user has already left, and finish() takes
                // onboarding off the back stack.
                congratsScreen.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (CAUtility.isActivityDestroyed(InitialScreenForInternationalTest.this))
                                return;
                            sendInitialScreenCompletedEvent();
                            Intent intent = new Intent(InitialScreenForInternationalTest.this, NewMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        }

        if (nextScreen == chooseKidsScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialChooseKidScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialChooseKidScreenShown", "");
        }
    }

    /**
     * Moves one page forward, stopping at the last index, 6: from 5 it goes to 6, and at 6 it
     * stays. The premium-feature check is queued on every call made while online, even when the
     * page does not change.
     */
    public void showNextScreen() {

        if (currentFragmentPosition < screenCount - 1) {
            screenPager.setCurrentItem(currentFragmentPosition + 1);
            currentFragmentPosition = currentFragmentPosition + 1;
            mAppSectionsPagerAdapter.setVisibleSlide(currentFragmentPosition);
        }
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            checkPremiumFeatureService.enqueueWork(getApplicationContext(), new Intent());
        }

        System.out.println("kidsdebug showNextScreen:" + currentFragmentPosition + "/" + screenCount);
    }

    /**
     * Stops at index 9, the last of the ten evaluation pages; the counter is raised before the
     * pager is moved to it.
     */
    public void showNextScreenEvaluation() {
        System.out.println("kidsdebug currentFragmentPositionEvaluation:" + currentFragmentPositionEvaluation + "/" + evaluationScreenCount);
        if (currentFragmentPositionEvaluation < evaluationScreenCount - 1) {
            currentFragmentPositionEvaluation = currentFragmentPositionEvaluation + 1;
            evaluationPager.setCurrentItem(currentFragmentPositionEvaluation);
            evaluationPagerAdapter.setVisibleSlide(currentFragmentPositionEvaluation);
        }
    }

    /**
     * Moves one page back; at page 0 it does nothing. The visible-slide update waits 50 ms, after
     * the pager has switched pages.
     */
    public void showPrevScreen() {
        if (currentFragmentPosition > 0) {
            screenPager.setCurrentItem(currentFragmentPosition - 1);
            currentFragmentPosition = currentFragmentPosition - 1;
            screenPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAppSectionsPagerAdapter.setVisibleSlide(currentFragmentPosition);
                }
            }, 50);
        }
        System.out.println("kidsdebug showPrevScreen:" + currentFragmentPosition + "/" + screenCount);
    }

    /**
     * Jumps straight to a page without animation; the caller must pass a valid index, since the
     * fragments array is indexed with it later.
     */
    public void showScreenNumber(int number) {
        System.out.println("kidsdebug showScreenNumber:" + number + "/" + screenCount);
        screenPager.setCurrentItem(number, false);
        currentFragmentPosition = number;
        screenPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAppSectionsPagerAdapter.setVisibleSlide(currentFragmentPosition);
            }
        }, 50);
    }

    public int getcurrentFragmentPosition() {
        return currentFragmentPosition;
    }

    /**
     * Updates USER_FIRSTNAME and the evaluation subtitle; KIDS_NAME, read in onCreate, is not
     * changed here.
     */
    public void updateChildName(String text) {
        childName = text;
        Preferences.put(InitialScreenForInternationalTest.this, "USER_FIRSTNAME", childName);
        setChildNameInString((TextView) findViewById(R.id.subtitleEvaluation), R.string.initialscreen_international_lets_see_whats_right_for_kid);

    }

    /**
     * Formats with Locale.US so digits stay ASCII whatever the device locale; if the resource has
     * no format specifier, the name is simply not shown.
     */
    public void setChildNameInString(TextView textView, int stringResourceId) {
        if (textView != null) {
            textView.setText(String.format(Locale.US, getResources().getString(stringResourceId), childName));
        }
    }

    /**
     * A completed purchase: the user is marked pro, the purchase is logged, and the caller gets
     * RESULT_OK. After a second the first after-payment page is shown and the language flag is
     * hidden; the destroyed check covers an activity closed in the meantime.
     */
    public void onSuccess(String purchaseId) {
        System.out.println("kidsdebug onSuccess:" + purchaseId);
        Preferences.put(getApplicationContext(), "IS_PRO_USER", true);
        Bundle bundle = new Bundle();
        bundle.putString("paymentId", purchaseId);
        bundle.putString("googleSKUID", googleSKUID);
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InitialFreeTrial_Purchased", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialFreeTrial_Purchased","paymentId="+purchaseId+"&googleSKUID="+googleSKUID);
        setResult(RESULT_OK);
        System.out.println("kidsdebug fragmentCount:" + screenCount);
        screenPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(InitialScreenForInternationalTest.this))
                    return;
                for (int i = 0; i < mAppSectionsPagerAdapter.fragments.length; i++) {
                    CommonHelpers.printStringWithInt("kidsdebug mAppSectionsPagerAdapter.mLevels", i, System.out);
                    if (mAppSectionsPagerAdapter.fragments[i] instanceof InitialScreenFragment_AfterPaymentTest) {
                        System.out.println("kidsdebug mAppSectionsPagerAdapter.mLevels true");
                        currentFragmentPosition = i;
                        hideFlag();
                        screenPager.setCurrentItem(i);
                        mAppSectionsPagerAdapter.setVisibleSlide(i);
                        break;
                    }
                }
            }
        }, 1000);

    }

    /**
     * Same hand-off as onSuccess for a coupon that covers the full price, logged with an empty
     * payment id.
     */
    public void on100PercentCouponApplied() {
        Preferences.put(getApplicationContext(), "IS_PRO_USER", true);
        Bundle bundle = new Bundle();
        bundle.putString("paymentId", "");
        bundle.putString("coupon", "100%");
        CommonHelpers.logInitialScreenEvent(this, "InitialFreeTrial_Purchased", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialFreeTrial_Purchased","coupon=100%");
        setResult(RESULT_OK);
        System.out.println("kidsdebug fragmentCount:" + screenCount);
        screenPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(InitialScreenForInternationalTest.this))
                    return;
                for (int i = 0; i < mAppSectionsPagerAdapter.fragments.length; i++) {
                    CommonHelpers.printStringWithInt("kidsdebug mAppSectionsPagerAdapter.mLevels", i, System.out);
                    if (mAppSectionsPagerAdapter.fragments[i] instanceof InitialScreenFragment_AfterPaymentTest) {
                        System.out.println("kidsdebug mAppSectionsPagerAdapter.mLevels true");
                        currentFragmentPosition = i;
                        hideFlag();
                        screenPager.setCurrentItem(i);
                        mAppSectionsPagerAdapter.setVisibleSlide(i);
                        break;
                    }
                }
            }
        }, 1000);

    }

    /**
     * getCurrentFocus is null when no view has focus; the exception that causes is ignored.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Age button handler: the tapped view's tag holds the age. It derives the birth year, stores
     * both values, maps the age to a starting level, refreshes the reading-stage page and moves
     * forward after 500 ms.
     */
    public void myAge(View view) {

        // The third dash-separated field of the formatted date is taken as the current year; with
        // year Y and a tag of 5, bornYear becomes Y - 5.
        int year = Integer.parseInt(CAUtility.getFormattedDate(System.currentTimeMillis()).split("-")[2]);
        childAge = Integer.parseInt(view.getTag().toString());
        bornYear = String.valueOf(year - childAge);
        System.out.println("kidsdebug bornYear:" + bornYear + "/" + year + "/" + childAge);
        Preferences.put(getApplicationContext(), "KIDS_AGE", childAge);
        Preferences.put(getApplicationContext(), "KIDS_BORN_YEAR", bornYear);
        try {
            storeEntry.put("childAge", "" + childAge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Ages 2 and 3 give level 1, 4 gives 2, and so on up to 8, which gives 6; 9 and above give
        // 7. Ages below 2 keep the previous childLevelNumber.
        if (childAge == 2) {
            childLevelNumber = 1;
        } else if (childAge == 3) {
            childLevelNumber = 1;
        } else if (childAge == 4) {
            childLevelNumber = 2;
        } else if (childAge == 5) {
            childLevelNumber = 3;
        } else if (childAge == 6) {
            childLevelNumber = 4;
        } else if (childAge == 7) {
            childLevelNumber = 5;
        } else if (childAge == 8) {
            childLevelNumber = 6;
        } else if (childAge >= 9) {
            childLevelNumber = 7;
        }

        screenPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextScreen();
            }
        }, 500);

        // Slots can be null after destroyItem, so each one is checked before the reading-stage
        // page is told to refresh.
        for (int i = 0; i < mAppSectionsPagerAdapter.fragments.length; i++) {
            if (mAppSectionsPagerAdapter.fragments[i] != null && mAppSectionsPagerAdapter.fragments[i] instanceof InitialScreenFragment_ReadingStageTest) {
                ((InitialScreenFragment_ReadingStageTest) mAppSectionsPagerAdapter.fragments[i]).updateFragments();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("Born", bornYear);
        FirebaseAnalytics.getInstance(this).logEvent("InitialBornSelected", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialBornSelected","Born="+bornYear);
        bundle = new Bundle();
        bundle.putString("Age", "" + childAge);
        FirebaseAnalytics.getInstance(this).logEvent("InitialAgeSelected", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialAgeSelected","Age="+childAge);

    }

    /**
     * The card slides up from the bottom while the evaluationScreenScreemer backdrop fades in over
     * 500 ms; the container itself becomes visible at once.
     */
    public void showEvaluationScreen() {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
        findViewById(R.id.evaluationInnerScreen).startAnimation(slideUpAnimation);
        AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
        anim.setDuration(500);
        findViewById(R.id.evaluationScreenScreemer).startAnimation(anim);
        evaluationScreen.setVisibility(View.VISIBLE);

    }

    /**
     * The card slides down and the backdrop fades out; the container is set GONE only when the
     * slide ends, so it stays visible during the animation.
     */
    public void hideEvaluationScreen() {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_out);
        slideUpAnimation.setAnimationListener(new CAAnimationListener() {
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.evaluationInnerScreen).clearAnimation();
                findViewById(R.id.evaluationScreenScreemer).clearAnimation();
                evaluationScreen.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.evaluationInnerScreen).startAnimation(slideUpAnimation);
        AlphaAnimation anim = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 500l);
        findViewById(R.id.evaluationScreenScreemer).startAnimation(anim);
    }

    public void hideFlag() {
        findViewById(R.id.countryFlagContainer).setVisibility(View.GONE);
    }

    /**
     * Worker threads can call this, since it posts to the UI thread; after the activity is
     * destroyed it does nothing.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CAUtility.isActivityDestroyed(InitialScreenForInternationalTest.this)) {
                    loadingScreen.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CAUtility.isActivityDestroyed(InitialScreenForInternationalTest.this)) {
                    loadingScreen.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Birth-year keypad: the tap sound plays and the key dims for 100 ms. The tapped view's tag
     * fills the first empty of four boxes, and bornYear is built only when the fourth box fills;
     * keys tagged 1, 2, 3, 4 give "1234".
     */
    public void digitPress(final View view) {
        System.out.println("kidsdebug digitPress");
        if (isSoundEnabled)
            soundPlayer.play(soundIds.getInt("tap"));
        view.setAlpha(0.75f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);
            }
        }, 100);
        bornYear = "";
        if (CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode1), "")) {
            CommonHelpers.copyTagToText(view, (TextView) findViewById(R.id.passcode1));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode2), "")) {
            CommonHelpers.copyTagToText(view, (TextView) findViewById(R.id.passcode2));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode3), "")) {
            CommonHelpers.copyTagToText(view, (TextView) findViewById(R.id.passcode3));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode4), "")) {
            ((TextView) findViewById(R.id.passcode4)).setText(view.getTag().toString());
            bornYear = ((TextView) findViewById(R.id.passcode1)).getText().toString() + ((TextView) findViewById(R.id.passcode2)).getText().toString() + ((TextView) findViewById(R.id.passcode3)).getText().toString() + ((TextView) findViewById(R.id.passcode4)).getText().toString();
        }
    }

    /**
     * Prepares the evaluation pager and picks its start page. It is built once: 40 dp padding on
     * each side, a 20 dp page margin and no clipping let the neighbouring cards show at the edges.
     * Children under 4 start at page 0; older ones start at page 4, skipping the first four letter
     * pages.
     */
    public void updateFragmentEvaluation() {
        currentFragmentPositionEvaluation = 0;


        if (evaluationPagerAdapter == null) {
            evaluationPagerAdapter = new AppSectionsPagerAdapterEvaluation(this.getSupportFragmentManager());

            evaluationPager = (GestureRestrictedViewPager) findViewById(R.id.pagerEvaluation);
            evaluationPager.setClipToPadding(false);
            evaluationPager.setPadding((int) (40 * density), 0, (int) (40 * density), 0);
            evaluationPager.setPageMargin((int) (20 * density));
            evaluationPager.setOffscreenPageLimit(2);
            evaluationPager.setAdapter(evaluationPagerAdapter);
            evaluationPager.invalidate();
        }

        if (childAge < 4) {
            evaluationPager.setCurrentItem(0, false);
            currentFragmentPositionEvaluation = 0;
        } else {
            evaluationPager.setCurrentItem(4, false);
            currentFragmentPositionEvaluation = 4;
        }

    }

    /**
     * Scores the stored evaluation answers to choose a level. Each answer counts 1 for "yes", 0.62
     * for "maybe" and 0 for anything else or a missing key. The age is read from KIDS_AGE (default
     * 2) rather than the childAge field.
     */
    public void recreateReadingStage() {
        JSONObject entry = storeEntry;
        int age = Preferences.get(getApplicationContext(), "KIDS_AGE", 2);
        float score = 0;
        try {
            // Under 4: five questions about letters and sounds, so the score runs from 0 to 5.
            if (age < 4) {
                if (entry.has("letterInName")) {
                    if (entry.getString("letterInName").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("letterInName").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
                if (entry.has("upperLetter")) {
                    if (entry.getString("upperLetter").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("upperLetter").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
                if (entry.has("lowerLetter")) {
                    if (entry.getString("lowerLetter").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("lowerLetter").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
                if (entry.has("LowerUpper")) {
                    if (entry.getString("LowerUpper").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("LowerUpper").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
                if (entry.has("sound")) {
                    if (entry.getString("sound").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("sound").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
            } else {
                // From 4 up: six questions, two of them shared with the younger set, so the score
                // runs from 0 to 6.
                if (entry.has("LowerUpper")) {
                    if (entry.getString("LowerUpper").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("LowerUpper").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
                if (entry.has("sound")) {
                    if (entry.getString("sound").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("sound").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
                if (entry.has("rhyming")) {
                    if (entry.getString("rhyming").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("rhyming").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
                if (entry.has("firstSound")) {
                    if (entry.getString("firstSound").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("firstSound").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
                if (entry.has("spellConsonants")) {
                    if (entry.getString("spellConsonants").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("spellConsonants").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
                if (entry.has("readConsonants")) {
                    if (entry.getString("readConsonants").equalsIgnoreCase("yes")) {
                        score = score + 1;
                    } else if (entry.getString("readConsonants").equalsIgnoreCase("maybe")) {
                        score = score + 0.62f;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("kidsdebug score:" + score);
        // Under 4: up to 1.24 gives level 1, up to 2.62 gives 2, above that 3. Two "maybe" answers
        // (2 × 0.62 = 1.24) still give level 1, and "yes" plus "maybe" (1.62) gives level 2.
        if (Preferences.get(getApplicationContext(), "KIDS_AGE", 2) < 4) {
            if (score <= 1.24f) {
                childLevelNumber = 1;
            } else if (score <= 2.62f) {
                childLevelNumber = 2;
            } else {
                childLevelNumber = 3;
            }
        } else {
            // From 4 up: up to 0.62 gives level 2, up to 2.62 gives 3, above that 4. A single
            // "maybe" gives level 2, "yes" plus "maybe" gives 3, and three "yes" answers give 4.
            if (score <= 0.62f) {
                childLevelNumber = 2;
            } else if (score <= 2.62f) {
                childLevelNumber = 3;
            } else {
                childLevelNumber = 4;
            }
        }
        // The score-based level is stored separately before the level name is written and the
        // reading-stage pages are refreshed to show it.
        childLevelNumberByScore = childLevelNumber;
        updateKidLevel();
        for (int i = 0; i < mAppSectionsPagerAdapter.fragments.length; i++) {
            if (mAppSectionsPagerAdapter.fragments[i] != null && mAppSectionsPagerAdapter.fragments[i] instanceof InitialScreenFragment_ReadingStageTest) {
                ((InitialScreenFragment_ReadingStageTest) mAppSectionsPagerAdapter.fragments[i]).updateFragments();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("Level", "" + childLevelNumber);
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InitialEvaluationCompleted", bundle);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialEvaluationCompleted","Level="+childLevelNumber);
    }

    /**
     * Writes the level name for levels 1 to 5 (nursery to grade2). Other values, such as 6 or 7
     * from myAge, leave the earlier name in place. KIDS_LEVEL is then copied from it, with nursery
     * as the default.
     */
    public void updateKidLevel() {
        if (childLevelNumber == 1) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "nursery");
        } else if (childLevelNumber == 2) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "lkg");
        } else if (childLevelNumber == 3) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "ukg");
        } else if (childLevelNumber == 4) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "grade1");
        } else if (childLevelNumber == 5) {
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "grade2");
        }
        Preferences.put(getApplicationContext(), "KIDS_LEVEL", Preferences.get(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", "nursery"));
    }

    /**
     * The login overlay slides up from the bottom and always opens on its button chooser.
     */
    public void showLoginScreen() {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
        findViewById(R.id.loginScreen).startAnimation(slideUpAnimation);
        loginScreen.setVisibility(View.VISIBLE);
        loginScreen.findViewById(R.id.loginButtonContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Slides the overlay down and sets it GONE when the animation ends; if the overlay is not
     * visible nothing happens, so calling this twice is harmless.
     */
    public void hideLoginScreen() {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_out);
        slideUpAnimation.setAnimationListener(new CAAnimationListener() {
            public void onAnimationEnd(Animation animation) {
                loginScreen.clearAnimation();
                loginScreen.setVisibility(View.GONE);
            }
        });
        if (findViewById(R.id.loginScreen).getVisibility() == View.VISIBLE) {
            findViewById(R.id.loginScreen).startAnimation(slideUpAnimation);
        }
    }

    /**
     * Pager adapter over a fixed array of pre-built pages. getItem hands out the array's
     * instances, and instantiateItem puts back whatever instance the FragmentManager actually
     * returns, which can be a restored fragment after recreation. This keeps the array in step
     * with what is on screen.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * The field initializer runs before the constructor body, so the array is sized from the
         * outer screenCount at that moment.
         */
        public CAFragment[] fragments = new CAFragment[getScreenCount(InitialScreenForInternationalTest.this)];

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments[0] = new InitialScreenFragment_WelcomeTest();
            fragments[1] = new InitialScreenFragment_AgeTest();
            fragments[2] = new InitialScreenFragment_ReadingStageTest();
            fragments[3] = new InitialScreenFragment_NameTest();
            fragments[4] = new InitialScreenFragment_LoginTest();
            fragments[5] = new InitialScreenFragment_FreeTrialTest();
            fragments[6] = new InitialScreenFragment_AfterPaymentTest();
        }

        /**
         * Marks every live page as hidden; null slots are skipped and any failure is ignored.
         */
        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        fragments[i].setVisibility(false);
                    }
                }
            } catch (Throwable t) {

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Page changes update both the visible flag and the shared position, so swipes and
         * code-driven moves keep currentFragmentPosition in agreement.
         */
        @Override
        public void onPageSelected(int position) {
            setVisibleSlide(position);
            currentFragmentPosition = position;
        }

        /**
         * Hides every live page except the target, then shows the target; a null or out-of-range
         * target throws, and the error is printed, not rethrown.
         */
        public void setVisibleSlide(int onScreenPosition) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null && i != onScreenPosition) {
                        fragments[i].setVisibility(false);
                    }
                }
                fragments[onScreenPosition].setVisibility(true);
            } catch (Throwable t) {
                t.printStackTrace();
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(t);
            }
        }

        /**
         * Forwards scroll-state changes to the current page, looked up by the shared position.
         */
        @Override
        public void onPageScrollStateChanged(int i) {
            fragments[currentFragmentPosition].pageScrollStateChanged();
        }

        /**
         * Clears the slot of a page the pager drops, so the type scans across the array skip it
         * until it is instantiated again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        /**
         * Each page gets its index in its arguments; the pager calls this only for a position that
         * has no fragment yet.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            fragment = fragments[position];

            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Replaces the pre-built instance with the one the FragmentManager returns; a page that is
         * not a CAFragment leaves the old slot and is only logged.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            try {
                fragments[position] = (CAFragment) object;
            } catch (ClassCastException cce) {
                CAUtility.printStackTrace(cce);
            }

            return object;
        }

        @Override
        public int getCount() {
            return screenCount;
        }
    }

    /**
     * The ten-page evaluation quiz, built the same way as the main adapter but tracking
     * currentFragmentPositionEvaluation.
     */
    public class AppSectionsPagerAdapterEvaluation extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Sized from evaluationScreenCount, which must match the ten pages the constructor assigns
         * (indices 0 to 9).
         */
        public CAFragment[] fragments = new CAFragment[evaluationScreenCount];

        public AppSectionsPagerAdapterEvaluation(FragmentManager fm) {
            super(fm);

            System.out.println("kidsdebug populateLevel:" + evaluationScreenCount);
            fragments[0] = new InitialScreenFragment_SimplePhrasesTest();
            fragments[1] = new InitialScreenFragment_UpperLetterTest();
            fragments[2] = new InitialScreenFragment_LowerLetterTest();
            fragments[3] = new InitialScreenFragment_SoundTest();
            fragments[4] = new InitialScreenFragment_Lower_UpperLetterTest();
            fragments[5] = new InitialScreenFragment_RhymingTest();
            fragments[6] = new InitialScreenFragment_FirstSoundTest();
            fragments[7] = new InitialScreenFragment_ReadConsonantsTest();
            fragments[8] = new InitialScreenFragment_SpellConsonantsTest();
            fragments[9] = new InitialScreenFragment_SpeakSentenceTest();

            System.out.println("kidsdebug mLevels:" + fragments.length + "/" + evaluationScreenCount + "/" + childAge);
        }

        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        fragments[i].setVisibility(false);
                    }
                }
            } catch (Throwable t) {

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setVisibleSlide(position);
            currentFragmentPositionEvaluation = position;
        }

        public void setVisibleSlide(int onScreenPosition) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null && i != onScreenPosition) {
                        fragments[i].setVisibility(false);
                    }
                }
                fragments[onScreenPosition].setVisibility(true);
            } catch (Throwable t) {
                t.printStackTrace();
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(t);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            fragments[currentFragmentPositionEvaluation].pageScrollStateChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        /**
         * POSITION_NONE tells the pager that every page has changed, so each notifyDataSetChanged
         * removes and re-adds the pages instead of keeping them.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            CommonHelpers.printStringWithInt("kidsdebug Fragment getItem:", position, System.out);
            Fragment fragment = null;
            fragment = fragments[position];

            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            try {
                fragments[position] = (CAFragment) object;
            } catch (ClassCastException cce) {
                CAUtility.printStackTrace(cce);
            }
            return object;
        }

        @Override
        public int getCount() {
            return evaluationScreenCount;
        }
    }

    /**
     * Rows for the level chooser, bound from the static mLevels list; a tap stores the chosen
     * level and picks the next screen.
     */
    public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {
        public LayoutInflater inflater;

        public LevelAdapter(Context context) {

            inflater = LayoutInflater.from(context);
        }

        // Provide a reference to the views for each data item
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout parentLayout;
            public CardView cardView;
            public TextView titleText, subtitleText;

            public ViewHolder(View itemview) {
                super(itemview);

                parentLayout = (RelativeLayout) itemview.findViewById(R.id.parent);
                cardView = (CardView) itemview.findViewById(R.id.card);
                titleText = (TextView) itemview.findViewById(R.id.title);
                subtitleText = (TextView) itemview.findViewById(R.id.subtitle);
                TextView ageText = (TextView) itemview.findViewById(R.id.ageTV);

                // Corner overlap prevention is turned off, and before Lollipop the card radius is
                // set to 0.
                cardView.setPreventCornerOverlap(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    cardView.setRadius(0);

                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                CAUtility.setLatoFontToAllTextView(InitialScreenForInternationalTest.this, parentLayout);
                itemview.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }

        }

        // Create new views (invoked by the layout manager)
        @Override
        public LevelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = inflater.inflate(R.layout.listitem_kid_level_initial_screen_international, null);
            // Inflated with a null parent, so the row's root layout params from XML are not
            // applied.
            LevelAdapter.ViewHolder vh = new LevelAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // The subtitle line shows the level's "age" field, not its "subtitle" field.
                holder.titleText.setText(mLevels.get(position).get("title"));
                holder.subtitleText.setText(mLevels.get(position).get("age"));
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chosen level is written under both keys, so KIDS_LEVEL matches
                        // KIDS_SELECTED_KID_LEVEL as updateKidLevel does.
                        Preferences.put(InitialScreenForInternationalTest.this, "KIDS_SELECTED_KID_LEVEL", mLevels.get(position).get("level"));
                        Preferences.put(InitialScreenForInternationalTest.this, "KIDS_LEVEL", mLevels.get(position).get("level"));

                        // Users who are neither pro nor on a free trial go back to the pager at
                        // the free-trial page. Otherwise, if a real kid exists (more than the
                        // placeholder), congratulations follows, else the pager comes back where
                        // it was.
                        if (!CAUtility.isProVersion() && !CAUtility.isFreeTrialTaken()) {
                            showNextSlide(levelChooseScreen, screenPager);
                            for (int i = 0; i < mAppSectionsPagerAdapter.fragments.length; i++) {
                                if (mAppSectionsPagerAdapter.fragments[i] instanceof InitialScreenFragment_FreeTrialTest) {
                                    currentFragmentPosition = i;
                                    screenPager.setCurrentItem(i);
                                    mAppSectionsPagerAdapter.setVisibleSlide(i);
                                    break;
                                }
                            }
                        } else if (mKidsArray.size() > 1) {
                            showNextSlide(levelChooseScreen, congratsScreen);
                        } else {
                            showNextSlide(levelChooseScreen, screenPager);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("Age", mLevels.get(position).get("age"));
                        bundle.putString("Level", mLevels.get(position).get("title"));
                        FirebaseAnalytics.getInstance(InitialScreenForInternationalTest.this).logEvent("InitialLevelSelected", bundle);
                        // Sends the analytics label "Level=<title> & Age=" followed by the age
                        // text.
                        CommonHelpers.sendAnalyticsEvent(new StringBuilder().append("Level=").append(mLevels.get(position).get("title")).append(" & Age="), mLevels.get(position).get("age"), "InitialScreensInternational",
                                "InitialLevelSelected");

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mLevels.size();
        }
    }

    /**
     * Rows for the kid chooser, bound from mKidsArray; the trailing "addNew" map shows as an
     * add-kid tile instead of a kid card.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
        public LayoutInflater inflater;

        public TaskAdapter(Context context) {

            inflater = LayoutInflater.from(context);
        }

        // Provide a reference to the views for each data item
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout parentLayout;
            public CardView cardView;
            public RelativeLayout imageLayout;
            public TextView kidLetterText, kidNameText, kidAgeText, addNewKidText;
            public RelativeLayout addNewLayout;

            public ViewHolder(View itemview) {
                super(itemview);

                parentLayout = (RelativeLayout) itemview.findViewById(R.id.parent);
                cardView = (CardView) itemview.findViewById(R.id.card);
                imageLayout = (RelativeLayout) itemview.findViewById(R.id.imageLayout);
                kidLetterText = (TextView) itemview.findViewById(R.id.kidLetter);
                ImageView kidImageView = (ImageView) itemview.findViewById(R.id.kidImage);
                RoundedImageView selectedImageView = (RoundedImageView) itemview.findViewById(R.id.selected);
                kidNameText = (TextView) itemview.findViewById(R.id.kidName);
                kidAgeText = (TextView) itemview.findViewById(R.id.kidAge);
                addNewLayout = (RelativeLayout) itemview.findViewById(R.id.addNewLayout);
                addNewKidText = (TextView) itemview.findViewById(R.id.addNewKid);
                // For a supported non-English locale, the add-kid label shows both the local and
                // the English text.
                if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                    CAUtility.combineBothLanguageText(addNewKidText, R.string.add_new_kid_english_str, true);
                }
                cardView.setPreventCornerOverlap(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    cardView.setRadius(0);

                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                CAUtility.setLatoFontToAllTextView(InitialScreenForInternationalTest.this, parentLayout);
                itemview.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

            }

        }

        // Create new views (invoked by the layout manager)
        @Override
        public TaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = inflater.inflate(R.layout.listitem_kid_profile_initial_screen_international, null);
            TaskAdapter.ViewHolder vh = new TaskAdapter.ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // The placeholder row hides the kid card and shows the add tile instead.
                if (mKidsArray.get(position).containsKey("addNew")) {
                    holder.cardView.setVisibility(View.GONE);
                    holder.addNewLayout.setVisibility(View.VISIBLE);
                    if (mKidsArray.get(position).containsKey("section")) {
                        int section = Integer.parseInt(mKidsArray.get(position).get("section"));
                    }
                    holder.addNewLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Up to three kids are allowed: with three kids the list holds four
                            // entries, and 4 - 1 >= 3 blocks the add with a toast.
                            if (mKidsArray.size() - 1 >= 3) {
                                if (CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                                    CAUtility.showToast(getResources().getString(R.string.max_3_kid_allowed));
                                } else {
                                    CAUtility.showToast(getResources().getString(R.string.max_3_kid_allowed) + "\n" + getResources().getString(R.string.max_3_kid_allowed_english_str));
                                }
                                return;
                            }
                            // Adding a kid needs a connection: the pager slides out, the chooser
                            // slides in and the add-kid panel opens; offline, only a toast is
                            // shown.
                            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                                FirebaseAnalytics.getInstance(InitialScreenForInternationalTest.this).logEvent("AddNewKidScreenShown", null);
                                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "AddNewKidScreenShown", "");
                                showNextSlide(screenPager, chooseKidsScreen);
                                addKidLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                                    CAUtility.showToast(getResources().getString(R.string.news_no_internet));
                                } else {
                                    CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n" + getResources().getString(R.string.news_no_internet_english_str));
                                }
                            }
                        }
                    });
                } else {
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.addNewLayout.setVisibility(View.GONE);
                    // The avatar colour cycles every four rows: positions 0 and 4 are light blue,
                    // and 5 is red.
                    if (position % 4 == 0) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
                    } else if (position % 4 == 1) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_red);
                    } else if (position % 4 == 2) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_green);
                    } else if (position % 4 == 3) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_yellow);
                    }
                    holder.kidNameText.setText(mKidsArray.get(position).get("name"));
                    // The avatar shows the first character of the kid's name.
                    holder.kidLetterText.setText(mKidsArray.get(position).get("name").charAt(0) + "");
                    if (Locale.getDefault().toString().startsWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                        holder.kidAgeText.setText(String.format(Locale.US, getResources().getString(R.string.born_in), mKidsArray.get(position).get("bornYear")));
                    } else {
                        CAUtility.combineBothLanguageText(holder.kidAgeText, String.format(Locale.US, getResources().getString(R.string.born_in), mKidsArray.get(position).get("bornYear")),
                                String.format(Locale.US, getResources().getString(R.string.born_in_english_str), mKidsArray.get(position).get("bornYear")), true);
                    }
                    // Tapping a kid makes that name the working childName before selectKid starts
                    // the server switch.
                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            childName = mKidsArray.get(position).get("name");
                            selectKid(mKidsArray.get(position));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mKidsArray.size();
        }
    }

    /**
     * Linear layout manager that catches any exception thrown during child layout and prints it
     * instead of letting it escape; both lists in this activity use it.
     */
    public class SafeLinearLayoutManager extends LinearLayoutManager {

        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onItemsChanged(RecyclerView recyclerView) {
            super.onItemsChanged(recyclerView);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by the adapter's array initializer to read the page count from the outer activity.
     */
    public static int getScreenCount(InitialScreenForInternationalTest activity) {
        return activity.screenCount;
    }

    /**
     * Language list adapter. Item ids are the row maps' hash codes; the item-click method is
     * empty, because each row's own click listener does the switch.
     */
    public class CountryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }

        @Override
        public int getCount() {
            return countryList.size();
        }

        @Override
        public long getItemId(int pos) {
            return countryList.get(pos).hashCode();
        }

        @Override
        public HashMap<String, Object> getItem(int pos) {
            return countryList.get(pos);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when given one and only inflates when there is none.
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.listview_country_flag_row, parent, false);
            }
            final RelativeLayout cardView = (RelativeLayout) view.findViewById(R.id.task_layout);
            ImageView imageView = (ImageView) view.findViewById(R.id.asset);
            TextView textView = (TextView) view.findViewById(R.id.word);
            cardView.setVisibility(View.VISIBLE);
            textView.setText(getItem(position).get("language").toString());
            Glide.with(InitialScreenForInternationalTest.this)
                    .asBitmap()
                    .load(getItem(position).get("flag"))
                    .into(imageView);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored as "<locale>-<language>"; a row with locale "fr" and language
                    // "French" gives "fr-French". The synced flag is cleared, and Defaults is
                    // rebuilt with the new language.
                    String selectedLanguage = getItem(position).get("locale") + "-" + getItem(position).get("language");
                    System.out.println("kidsdebug locale:" + selectedLanguage);
                    Preferences.put(InitialScreenForInternationalTest.this, "KIDS_APP_LANGUAGE", selectedLanguage);
                    Preferences.put(InitialScreenForInternationalTest.this, "KIDS_APP_LANGUAGE_SYNCED", false);
                    Defaults.initInstance(InitialScreenForInternationalTest.this);

                    // The activity restarts itself to apply the language, passing the current page
                    // and answers; onCreate restores them after its 500 ms delay. The new instance
                    // starts with no transition, and this one finishes.
                    Intent intent = new Intent(InitialScreenForInternationalTest.this, InitialScreenForInternationalTest.class);

                    final Bundle extras = new Bundle();

                    extras.putInt("currentPosition", currentFragmentPosition);
                    extras.putString("storeEntry", storeEntry.toString());
                    intent.putExtras(extras);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    InitialScreenForInternationalTest.this.finish();

                    Bundle bundle = new Bundle();
                    bundle.putString("Language", selectedLanguage);
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InitialLanguageSelected", bundle);
                    CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialLanguageSelected","Language="+selectedLanguage);
                }
            });
            return view;
        }
    }

    /**
     * Sets the shared firebaseAnalytics field and logs the start event to both analytics back
     * ends. For fresh installs it also adds a funnel event with the hashed user id and starts the
     * analytics upload service.
     */
    public void sendInitialScreenStartedEvent() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        try {
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("InitialScreenStarted", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialScreen started","mail="+CAUtility.md5(UserEarning.getUserId(this)));
        if (Preferences.get(this, "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
            String userId = CAUtility.md5(UserEarning.getUserId(this));
            String param = "Yes," + System.currentTimeMillis();
            try {
                CAAnalyticsUtility.addFunnelEvents(this, userId, "InitialScreenStarted", param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            CAAnalyticsUtility.startServiceForAnalyticsEvents(this);
        }
    }

    /**
     * Logs the finish event to both analytics back ends and the app events logger. For fresh
     * installs it adds the matching funnel event and starts the upload service; showNextSlide
     * calls it just before opening the main activity.
     */
    public void sendInitialScreenCompletedEvent() {
        CAAnalyticsUtility.sendEvent("InitialScreensInternational","InitialScreen completed","mail="+CAUtility.md5(UserEarning.getUserId(this)));
        try {
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("InitialScreenFinished", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Preferences.get(this, "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
            String userId = CAUtility.md5(UserEarning.getUserId(this));
            String param = "Yes," + System.currentTimeMillis();
            try {
                CAAnalyticsUtility.addFunnelEvents(this, userId, "InitialScreenFinished", param);
            } catch (Exception e) {
                e.printStackTrace();
            }

            CAAnalyticsUtility.startServiceForAnalyticsEvents(this);
        }
        CAUtility.appEventsLogger("InitialScreen_finished", new Bundle());
    }

    /**
     * Price details from the payment helper are passed on only if the current page is the
     * free-trial page; on any other page they are dropped.
     */
    public void googleWalletPriceListener(final HashMap<String, HashMap<String, String>> productDetails) {
        if (mAppSectionsPagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_FreeTrialTest) {
            ((InitialScreenFragment_FreeTrialTest) mAppSectionsPagerAdapter.fragments[currentFragmentPosition]).googleWalletPriceListener(productDetails);
        }
    }

    public void googleWalletPriceListener(final JSONObject productDetails) {
        if (mAppSectionsPagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_FreeTrialTest) {
            ((InitialScreenFragment_FreeTrialTest) mAppSectionsPagerAdapter.fragments[currentFragmentPosition]).googleWalletPriceListener(productDetails);
        }
    }

    /**
     * Rebuilds the static kids list from stored JSON and appends the "addNew" placeholder. Each
     * kid needs name, kidId and bornYear; a missing key throws before the placeholder is added,
     * leaving only the kids read so far.
     */
    public final void loadKidsList() {
        mKidsArray = new ArrayList<>();
        try {
            JSONArray kidsList = CAUtility.getKidsList(InitialScreenForInternationalTest.this);
            for (int i = 0; i < kidsList.length(); i++) {
                HashMap<String, String> entry = new HashMap<String, String>();
                entry.put("name", kidsList.getJSONObject(i).getString("name"));
                entry.put("kidId", kidsList.getJSONObject(i).getString("kidId"));
                entry.put("bornYear", kidsList.getJSONObject(i).getString("bornYear"));
                mKidsArray.add(entry);
            }
            HashMap<String, String> newEntry = new HashMap<String, String>();
            newEntry.put("addNew", "true");
            mKidsArray.add(newEntry);

        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }

        // The adapter and layout manager are created on the first call; later calls only refresh
        // the list.
        if (kidsAdapter != null) {
            kidsAdapter.notifyDataSetChanged();
        } else {
            SafeLinearLayoutManager mLayoutManager = new
                    SafeLinearLayoutManager(InitialScreenForInternationalTest.this,
                    LinearLayoutManager.VERTICAL, false);
            mLayoutManager.setSmoothScrollbarEnabled(true);
            topRecyclerView.setLayoutManager(mLayoutManager);
            kidsAdapter = new TaskAdapter(InitialScreenForInternationalTest.this);
            topRecyclerView.setAdapter(kidsAdapter);
            kidsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switching the current kid needs a connection. Offline, it shows a toast and returns; online,
     * it shows the loading overlay and runs UpdateCurrentKidTestTask on a new thread.
     */
    public final void selectKid(final HashMap<String, String> map) {
        if (!CAUtility.isConnectedToInternet(this)) {
            if (CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            } else {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n" + getResources().getString(R.string.news_no_internet_english_str));
            }
            return;
        }

        showLoading();
        Thread performActionThread = new Thread(new UpdateCurrentKidTestTask(this, map));
        performActionThread.start();
    }

    /**
     * Sends the add-kid form to the server on a worker thread. On a reply with "success" it stores
     * the new kid locally under the returned kid id, then rebuilds the list and closes the panel
     * on the UI thread. A reply without it, or any exception, ends in the no-internet toast, which
     * also hides the loading overlay.
     */
    public final void uploadKidInfo() {
        if (!CAUtility.isConnectedToInternet(this)) {
            if (CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            } else {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n" + getResources().getString(R.string.news_no_internet_english_str));
            }
            return;
        }
        showLoading();
        Thread saveKidInfoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();

                    CAServerParameter userinfoParam = new CAServerParameter("user_properties", "true");
                    params.add(userinfoParam);

                    CAServerParameter emailParam = new CAServerParameter("email", UserEarning.getUserId(getApplicationContext()));
                    params.add(emailParam);
                    CAServerParameter nameParam = new CAServerParameter("name", ((EditText) findViewById(R.id.nameBox)).getText().toString());
                    params.add(nameParam);
                    CAServerParameter bornParam = new CAServerParameter("bornYear", ((EditText) findViewById(R.id.bornBox)).getText().toString());
                    params.add(bornParam);
                    CAServerParameter genParam = new CAServerParameter("gender", ((Spinner) findViewById(R.id.genderList)).getSelectedItem().toString());
                    params.add(genParam);

                    CAServerParameter levelParam = new CAServerParameter("level", Preferences.get(InitialScreenForInternationalTest.this, "KIDS_LEVEL", ""));
                    params.add(levelParam);
                    CAServerParameter phoneNumberParam = new CAServerParameter("phoneNumber", Preferences.get(InitialScreenForInternationalTest.this, "KIDS_PHONE_NUMBER", ""));
                    params.add(phoneNumberParam);
                    CAServerParameter learningGoalParam = new CAServerParameter("learningGoal", Preferences.get(InitialScreenForInternationalTest.this, "KIDS_LEARNING_GOAL", ""));
                    params.add(learningGoalParam);
                    // Blocking server call, which is why it runs on this thread; the reply must
                    // parse as a JSON object, or the catch below shows the toast.
                    String response = CAServerInterface.callPHPActionSync(InitialScreenForInternationalTest.this, "updateKidsInformation", params);
                    System.out.println("kidsdebug response PHP_ACTION_UPDATE_KIDS_INFO:" + response);
                    JSONObject responseInfo = new JSONObject(response);

                    if (responseInfo.has("success")) {
                        JSONArray kidsInfo = new JSONArray();
                        JSONObject newKid = new JSONObject();
                        newKid.put("kidId", responseInfo.getString("success"));
                        newKid.put("bornYear", ((EditText) findViewById(R.id.bornBox)).getText().toString());
                        newKid.put("level", Preferences.get(InitialScreenForInternationalTest.this, "KIDS_LEVEL", ""));
                        newKid.put("gender", ((Spinner) findViewById(R.id.genderList)).getSelectedItem().toString());
                        newKid.put("name", ((EditText) findViewById(R.id.nameBox)).getText().toString());
                        newKid.put("phoneNumber", Preferences.get(InitialScreenForInternationalTest.this, "KIDS_PHONE_NUMBER", ""));
                        newKid.put("learningGoal", Preferences.get(InitialScreenForInternationalTest.this, "KIDS_LEARNING_GOAL", ""));
                        kidsInfo.put(newKid);

                        // The new kid is added to the stored list before loadKidsList reads it on
                        // the UI thread.
                        CAUtility.addKidsInfoList(InitialScreenForInternationalTest.this, kidsInfo);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    addKidLayout.setVisibility(View.GONE);
                                    loadKidsList();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("NewKidAdded", "true");
                                    bundle.putString("mKidsArray", mKidsArray.toString());
                                    FirebaseAnalytics.getInstance(InitialScreenForInternationalTest.this).logEvent("InitialScreensInternational", bundle);
                                    CAAnalyticsUtility.sendEvent("InitialScreensInternational","NewKidAdded","mKidsArray="+mKidsArray.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        hideLoading();
                    } else {
                        showNoInternetToastFor(InitialScreenForInternationalTest.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoInternetToastFor(InitialScreenForInternationalTest.this);
                }
            }
        });
        saveKidInfoThread.start();
    }

    /**
     * Private; classes outside this one reach it through updateCurrentKidFor. It stores the kid id
     * as current, shows a toast with the kid's name (in two languages for supported non-English
     * locales) and refreshes the chooser.
     */
    private void updateCurrentKid(final HashMap<String, String> map) {
        CAUtility.updateCurrentKidId(getApplicationContext(), map.get("kidId"));

        if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            StringBuilder builder = new StringBuilder();
            CommonHelpers.appendFormattedWithSuffix(Locale.US, getResources().getString(R.string.you_have_selected_this), new Object[]{map.get("name")}, builder, "\n");
            builder.append(String.format(Locale.US, getResources().getString(R.string.you_have_selected_this_english_str), map.get("name")));
            CAUtility.showToast(builder.toString());
        } else {
            CAUtility.showToast(String.format(Locale.US, getResources().getString(R.string.you_have_selected_this), map.get("name")));
        }

        if (kidsAdapter != null)
            kidsAdapter.notifyDataSetChanged();
    }

    /**
     * Static bridges that let helper classes call these instance methods with the activity as an
     * argument.
     */
    public static void showNoInternetToastFor(InitialScreenForInternationalTest test) {
        test.showNoInternetToast();
    }

    public static void updateCurrentKidFor(InitialScreenForInternationalTest test, HashMap map) {
        test.updateCurrentKid(map);
    }

    public static void saveKidInfo(InitialScreenForInternationalTest test) {
        test.uploadKidInfo();
    }

    public static void onAccountsPermissionGrantedFor(InitialScreenForInternationalTest test) {
        test.onAccountsPermissionGranted();
    }

    /**
     * Plays the tap sound only when sound is on; soundIds must already hold "tap", which onCreate
     * sets up.
     */
    public static void playTapSound(InitialScreenForInternationalTest test) {
        if (test.isSoundEnabled) {
            test.soundPlayer.play(test.soundIds.getInt("tap"));
        }
    }

    public static void requestFacebookProfileFor(InitialScreenForInternationalTest test, LoginResult loginResult) {
        test.requestFacebookProfile(loginResult);
    }

    /**
     * Opens the Google account picker, using actionId as the request code for onActivityResult,
     * but only while no DEFAULT_EMAIL is stored. If no activity can handle the picker intent, it
     * scans the device accounts instead.
     */
    public void signIn(int actionId) {
        String emailAddress = Preferences.get(this, "DEFAULT_EMAIL", "");
        if (emailAddress == null || emailAddress.isEmpty()) {
            Intent i = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            try {
                i.putExtra("overrideTheme", 1);
                i.putExtra("overrideCustomTheme", 0);
                startActivityForResult(i, actionId);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpAppeared", "ChooseAnAccountPopUpAppeared", analyticsSource);
                CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpAppeared", analyticsParams);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                fetchEmailFromAccounts();
            }
        }
    }

    /**
     * Starts the looping background track unless it is already playing. The player is reused if it
     * exists and created otherwise; the raw resource is loaded and prepared synchronously.
     * Failures are only printed in debug mode.
     */
    public void startBackgroundSound() {
        try {
            if (backgroundPlayer == null)
                backgroundPlayer = new MediaPlayer();
            if (!backgroundPlayer.isPlaying()) {
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.bg_home_screen);
                backgroundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                backgroundPlayer.prepare();
                backgroundPlayer.start();
                backgroundPlayer.setLooping(true);
                afd.close();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * Asks the server for a password-reset code on a worker thread. Connectivity is checked again
     * inside the thread; offline at that point, nothing happens. A reply with "code" goes to the
     * given login fragment, or to forgotPasswordOTPResult when no fragment is passed. I/O or JSON
     * errors only reach a login fragment.
     */
    public void forgotPassword(final String email, final CAFragment fragment) {

        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
            networkError();
            return;
        }

        Thread forgotPasswordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();

                    CAServerParameter kidAppParam = new CAServerParameter("kidsapp", "true");
                    params.add(kidAppParam);

                    CAServerParameter emailParam = new CAServerParameter("email", email);
                    params.add(emailParam);

                    if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                        String response = CAServerInterface.callPHPActionSync(getApplicationContext(), "forgotPasswordKids", params);
                        System.out.println("kidsdebug response forgotPassword:" + response);
                        JSONObject responseInfo = new JSONObject(response);

                        if (responseInfo.has("code")) {
                            if (fragment == null) {
                                forgotPasswordOTPResult(responseInfo);
                            } else if (fragment instanceof InitialScreenFragment_LoginTest) {
                                ((InitialScreenFragment_LoginTest) fragment).forgotPasswordOTPResult(responseInfo);
                            }
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        bundle.putString("response", response);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InitialLogin_forgotPassword", bundle);
                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_forgotPassword", "email=" + email + "&response=" + response);
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                    if (fragment instanceof InitialScreenFragment_LoginTest) {
                        ((InitialScreenFragment_LoginTest) fragment).networkError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (fragment instanceof InitialScreenFragment_LoginTest) {
                        ((InitialScreenFragment_LoginTest) fragment).networkError();
                    }
                }
            }
        });
        forgotPasswordThread.start();
    }

    /**
     * Sends the new password and the code. A reply code of 9 or 1 stores the email and finishes
     * the login through completeEmailLogin; every reply with a code then goes to the fragment or
     * to verifyOTPResult.
     */
    public void resetPassword(final String email, final String newPassword, final String otp, final CAFragment fragment) {

        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
            networkError();
            return;
        }

        Thread verifyPasswordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();

                    CAServerParameter kidAppParam = new CAServerParameter("kidsapp", "true");
                    params.add(kidAppParam);

                    CAServerParameter emailParam = new CAServerParameter("email", email);
                    params.add(emailParam);
                    CAServerParameter passParam = new CAServerParameter("password", newPassword);
                    params.add(passParam);
                    CAServerParameter otpParam = new CAServerParameter("verificationCode", otp);
                    params.add(otpParam);

                    if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                        String response = CAServerInterface.callPHPActionSync(getApplicationContext(), "resetPassword", params);
                        System.out.println("kidsdebug response resetPassword:" + response);
                        JSONObject responseInfo = new JSONObject(response);

                        if (responseInfo.has("code")) {
                            if (responseInfo.getInt("code") == 9 || responseInfo.getInt("code") == 1) {
                                Preferences.put(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", email);
                                Preferences.updateDefaultEmailInIndex(getApplicationContext(), email);
                                onLoginCompleted(InitialScreenForInternationalTest.this, responseInfo);
                            }
                            if (fragment == null) {
                                verifyOTPResult(responseInfo);

                            } else if (fragment instanceof InitialScreenFragment_LoginTest) {
                                ((InitialScreenFragment_LoginTest) fragment).verifyOTPResult(responseInfo);
                            }
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        bundle.putString("response", response);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InitialLogin_resetPassword", bundle);
                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_resetPassword", "email=" + email + "&response=" + response);
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                    if (fragment instanceof InitialScreenFragment_LoginTest) {
                        ((InitialScreenFragment_LoginTest) fragment).networkError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (fragment instanceof InitialScreenFragment_LoginTest) {
                        ((InitialScreenFragment_LoginTest) fragment).networkError();
                    }
                }
            }
        });
        verifyPasswordThread.start();
    }

    /**
     * Static bridge used from the worker threads; completeEmailLogin therefore runs on the
     * caller's thread.
     */
    public static void onLoginCompleted(InitialScreenForInternationalTest test, JSONObject response) {
        test.completeEmailLogin(response);
    }

    /**
     * Email login or signup (signup is the text "true" or not) on a worker thread. Reply code 4
     * stores the email, completes the login and reports success. Any other code goes to
     * loginFailed, in the fragment or in this activity, which shows a message for the codes it
     * knows.
     */
    public void doLogin(final String email, final String password, final String signup, final CAFragment fragment) {

        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
            networkError();
            return;
        }

        Thread doLoginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();

                    CAServerParameter kidAppParam = new CAServerParameter("kidsapp", "true");
                    params.add(kidAppParam);

                    CAServerParameter emailParam = new CAServerParameter("email", email);
                    params.add(emailParam);
                    CAServerParameter passParam = new CAServerParameter("password", password);
                    params.add(passParam);
                    CAServerParameter signupParam = new CAServerParameter("signup", signup);
                    params.add(signupParam);
                    CAServerParameter isSourceAuthorizeParam = new CAServerParameter("isSourceAuthorize", "false");
                    params.add(isSourceAuthorizeParam);
                    CAServerParameter deviceIdParam = new CAServerParameter("deviceId", CAUtility.getDeviceId());
                    params.add(deviceIdParam);

                    if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                        String response = CAServerInterface.callPHPActionSync(getApplicationContext(), "doKidsLogin", params);
                        System.out.println("kidsdebug response doLogin:" + response);
                        JSONObject responseInfo = new JSONObject(response);

                        if (responseInfo.has("code")) {
                            if (responseInfo.getInt("code") == 4) {
                                Preferences.put(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", email);
                                Preferences.updateDefaultEmailInIndex(getApplicationContext(), email);
                                onLoginCompleted(InitialScreenForInternationalTest.this, responseInfo);
                                if (fragment == null) {
                                    loginSuccess(responseInfo, signup);

                                } else if (fragment instanceof InitialScreenFragment_LoginTest) {
                                    ((InitialScreenFragment_LoginTest) fragment).loginSuccess(responseInfo, signup);
                                }
                            } else {
                                if (fragment == null) {
                                    loginFailed(responseInfo, signup);

                                } else if (fragment instanceof InitialScreenFragment_LoginTest) {
                                    ((InitialScreenFragment_LoginTest) fragment).loginFailed(responseInfo, signup);
                                }
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        bundle.putString("signup", signup);
                        bundle.putString("response", response);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InitialLogin_doLogin", bundle);
                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_doLogin", "email=" + email + "&signup=" + signup + "&response=" + response);
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                    if (fragment instanceof InitialScreenFragment_LoginTest) {
                        ((InitialScreenFragment_LoginTest) fragment).networkError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (fragment instanceof InitialScreenFragment_LoginTest) {
                        ((InitialScreenFragment_LoginTest) fragment).networkError();
                    }
                }
            }
        });
        doLoginThread.start();
    }

    /**
     * Verifies the email code on a worker thread. Reply code 9 stores the email and completes the
     * login; every reply with a code is then shown through verifyOTPResult, in the fragment or
     * here.
     */
    public void verifyOTP(final String email, final String otp, final CAFragment fragment) {

        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
            networkError();
            return;
        }

        Thread verifyOTPThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();

                    CAServerParameter kidAppParam = new CAServerParameter("kidsapp", "true");
                    params.add(kidAppParam);

                    CAServerParameter emailParam = new CAServerParameter("email", email);
                    params.add(emailParam);
                    CAServerParameter otpParam = new CAServerParameter("verificationCode", otp);
                    params.add(otpParam);

                    if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                        String response = CAServerInterface.callPHPActionSync(getApplicationContext(), "verifyEmail", params);
                        System.out.println("kidsdebug response verifyOTP:" + response);
                        JSONObject responseInfo = new JSONObject(response);

                        if (responseInfo.has("code")) {
                            if (responseInfo.getInt("code") == 9) {
                                Preferences.put(InitialScreenForInternationalTest.this, "DEFAULT_EMAIL", email);
                                Preferences.updateDefaultEmailInIndex(getApplicationContext(), email);
                                onLoginCompleted(InitialScreenForInternationalTest.this, responseInfo);
                            }

                            if (fragment == null) {
                                verifyOTPResult(responseInfo);

                            } else if (fragment instanceof InitialScreenFragment_LoginTest) {
                                ((InitialScreenFragment_LoginTest) fragment).verifyOTPResult(responseInfo);
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("email", email);
                        bundle.putString("response", response);
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InitialLogin_verifyOTP", bundle);
                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_verifyOTP", "email=" + email + "&response=" + response);
                    }
                } catch (IOException e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                    if (fragment instanceof InitialScreenFragment_LoginTest) {
                        ((InitialScreenFragment_LoginTest) fragment).networkError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (fragment instanceof InitialScreenFragment_LoginTest) {
                        ((InitialScreenFragment_LoginTest) fragment).networkError();
                    }
                }
            }
        });
        verifyOTPThread.start();
    }

    /**
     * Shows the result of a code check on the UI thread after hiding the loading overlay. 8 opens
     * the reset-code screen, 9 and 1 confirm and close the login overlay, 7 and 10 report an
     * unknown email, and 11 and 2 report a wrong code. Other codes only hide the overlay, and a
     * reply without "code" fails silently.
     */
    public void verifyOTPResult(final JSONObject response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);

                    if (response.getInt("code") == 8) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_code_sent_to_email));
                        loginScreen.findViewById(R.id.signinScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.forgotPasswordScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.forgotPasswordOTPScreen).setVisibility(View.VISIBLE);
                    } else if (response.getInt("code") == 7) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_email_not_Exists));

                    } else if (response.getInt("code") == 9) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_Verified));
                        Preferences.put(getApplicationContext(), pendingPreferenceKey, "");
                        loginScreen.findViewById(R.id.signupOTPScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.forgotPasswordOTPScreen).setVisibility(View.GONE);
                        hideLoginScreen();

                    } else if (response.getInt("code") == 10) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_email_not_Exists));

                    } else if (response.getInt("code") == 11) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_Incorrect_OTP));

                    } else if (response.getInt("code") == 1) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_Verified));
                        Preferences.put(getApplicationContext(), pendingPreferenceKey, "");
                        loginScreen.findViewById(R.id.signupOTPScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.forgotPasswordOTPScreen).setVisibility(View.GONE);
                        hideLoginScreen();

                    } else if (response.getInt("code") == 2) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_Incorrect_OTP));
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Handles replies to a reset request: 8 moves to the code-entry screen, 7 reports an unknown
     * email, and other codes only hide the loading overlay.
     */
    public void forgotPasswordOTPResult(final JSONObject response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);
                    loadingScreen.setVisibility(View.GONE);
                    if (response.getInt("code") == 8) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_code_sent_to_email));
                        loginScreen.findViewById(R.id.signinScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.forgotPasswordScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.forgotPasswordOTPScreen).setVisibility(View.VISIBLE);
                    } else if (response.getInt("code") == 7) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_email_not_Exists));

                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * After a successful call, a signup moves to the code-entry screen, while a sign-in closes the
     * sign-in form and the login overlay.
     */
    public void loginSuccess(final JSONObject response, final String signup) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);
                    Preferences.put(getApplicationContext(), pendingPreferenceKey, "");
                    if (signup.equalsIgnoreCase("true")) {
                        loginScreen.findViewById(R.id.signupScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.signupOTPScreen).setVisibility(View.VISIBLE);
                    } else {
                        loginScreen.findViewById(R.id.signinScreen).setVisibility(View.GONE);
                        hideLoginScreen();

                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Maps failure codes to messages. 5 and 6 only show a toast; 7 opens the signup code screen; 8
     * switches to sign-in with pendingEmail filled in; 13 opens the reset-code screen.
     */
    public void loginFailed(final JSONObject response, final String signup) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);
                    if (response.getInt("code") == 5) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_Incorrect_password));

                    } else if (response.getInt("code") == 6) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_email_not_exists));

                    } else if (response.getInt("code") == 7) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_code_sent_to_email));
                        loginScreen.findViewById(R.id.signinScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.signupScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.signupOTPScreen).setVisibility(View.VISIBLE);

                    } else if (response.getInt("code") == 8) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_email_already_exists));
                        ((EditText) (loginScreen.findViewById(R.id.signinEmailBox))).setText(pendingEmail);
                        loginScreen.findViewById(R.id.signinScreen).setVisibility(View.VISIBLE);
                        loginScreen.findViewById(R.id.signupScreen).setVisibility(View.GONE);

                    } else if (response.getInt("code") == 13) {
                        CAUtility.showToast(getString(R.string.initialscreen_international_loginscreen_code_sent_to_email));
                        loginScreen.findViewById(R.id.signinScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.signupScreen).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.forgotPasswordOTPScreen).setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Posts to the UI thread, so worker threads can call it; it hides the loading overlay and
     * shows a long network-error toast.
     */
    public void networkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);

                    Toast.makeText(getApplicationContext(), R.string.network_error_1, Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Fetches the user's properties for an email on a new thread through UserPropertiesLoginTask;
     * offline, it only shows the network error.
     */
    public void getUserProperties(final String email, final CAFragment fragment) {

        if (!CAUtility.isConnectedToInternet(getApplicationContext())) {
            networkError();
            return;
        }

        Thread userPropertyThread = new Thread(new UserPropertiesLoginTask(this, email, fragment));
        userPropertyThread.start();
    }

    /**
     * If the reply's success object says the user exists, it switches the login overlay to sign-in
     * with the email filled in; otherwise it only hides the loading overlay. A reply without those
     * fields fails silently.
     */
    public void isUserExists(final JSONObject response, final String email) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);
                    Preferences.put(getApplicationContext(), pendingPreferenceKey, "");
                    if (response.getJSONObject("success").getBoolean("isUserExist")) {
                        ((EditText) (loginScreen.findViewById(R.id.signinEmailBox))).setText(email);
                        loginScreen.findViewById(R.id.loginButtonContainer).setVisibility(View.GONE);
                        loginScreen.findViewById(R.id.signinScreen).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }

            }
        });
    }
}
