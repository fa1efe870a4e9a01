/*
 * Runs a first-launch onboarding flow: a pager holds nineteen fixed fragment pages, and layouts
 * stacked over it handle the birth-year keypad, gender, name, level, kid choice, adding a kid and
 * a loading overlay. The navigation methods and the pager adapter keep currentFragmentPosition in
 * step with the pager, and some jumps skip a block of pages depending on the child's age. Answers
 * are gathered in the storeEntry JSON, which is written to preferences on pause and destroy and
 * carried through the restart that a language pick triggers. On start it also looks for the user's
 * email through the account picker or the device account list, and the kids list is filled either
 * by a local login broadcast or by a successful server save. Sliding in the congratulations layout
 * opens NewMainActivity two seconds later, and a successful payment result moves the pager to the
 * after-payment page.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.entity.CAUserProperties;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.kids.NewMainActivity;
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
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.common.AccountPicker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountDialogAcceptListener;
import unnamed.AddKidOverlayClickListener;
import unnamed.AddNewKidClickListener;
import unnamed.AppSettingsClickListener;
import unnamed.BornYearClickListener;
import unnamed.InternationalBoyGenderClickListener;
import unnamed.CancelAddKidClickListener;
import unnamed.ChildNameClickListener;
import unnamed.CommonHelpers;
import unnamed.DeletePassCodeClickListener;
import unnamed.DigitFourClickListener;
import unnamed.DigitKeyClickListener;
import unnamed.InternationalDigit9Listener;
import unnamed.InternationalDigit5Listener;
import unnamed.DigitZeroClickListener;
import unnamed.DismissDialogClickListener;
import unnamed.GenderSelectedListener;
import unnamed.GoToMainClickListener;
import unnamed.InternationalHelpChildContinueTwoClickListener;
import unnamed.InitialGenderGirlClickListener;
import unnamed.InternationalOurMethodContinueClickListener;
import unnamed.InitialScreenDigitClickListener;
import unnamed.InitialScreenDigitPressListener;
import unnamed.InternationalDigitClickListener;
import unnamed.InternationalDigitKeyListener;
import unnamed.KeypadClickListener;
import unnamed.KidsInitialScreenClickListener;
import unnamed.LoadingOverlayClickListener;
import unnamed.InternationalNextInAddKidClickListener;
import unnamed.InternationalSavePhoneNumberListener;
import unnamed.ShowLoadingLayoutRunnable;
import unnamed.WhyHEContinueClickListener;

/**
 * Most navigation methods here set both the pager item and currentFragmentPosition, then call
 * pagerAdapter.setVisibleSlide, so the field, the pager and the fragments' visibility flags agree;
 * code that moves the pager directly must do the same or back navigation and the skip rules will
 * read a stale position.
 */
public class InitialScreenForInternational extends CAFragmentActivity {
    /**
     * Broadcast action sent when the login has completed.
     */
    public static final String ACTION_LOGIN_COMPLETED = "LOGIN_COMPLETED";


    /**
     * Assigned only in sendInitialScreenStartedEvent, which onCreate calls before the email
     * lookup; fetchEmailFromAccounts and onActivityResult call setUserId on it without a null
     * check, so that call order has to be kept.
     */
    public FirebaseAnalytics firebaseAnalytics;
    public String analyticsSource;
    public HashMap<String, String> analyticsParams;
    /**
     * Rebuilt as a fresh map on each onAccountsPermissionGranted call and filled with level,
     * language, version, organization, country, avatar, city and timezone entries.
     */
    public Map<String, Object> userProperties;
    /**
     * Set while a GET_ACCOUNTS permission request is in flight so repeated calls to
     * fetchEmailFromAccounts do not stack requests; cleared at the start of
     * onRequestPermissionsResult.
     */
    public boolean requestingAccountPermission;
    /**
     * When true, onResume runs onAccountsPermissionGranted. It starts true, is cleared when a
     * permission request is issued (so the resume after the system dialog does not run it early),
     * and is set again after an account is picked.
     */
    public boolean pendingAccountCheck = true;

    /**
     * These three hold dp values after onCreate divides the pixel sizes by density; layout code
     * multiplies back by screenDensity to get pixels.
     */
    public float screenHeightDp = 0;
    public float screenDensity = 0;
    public float screenWidthDp = 0;

    public GestureRestrictedViewPager screenPager;
    /**
     * Sets the pager's page count and the size of the adapter's fragments array; the adapter
     * constructor fills exactly indexes 0 through 18, so this must match the number of pages
     * created there.
     */
    public int fragmentCount = 19;
    public AppSectionsPagerAdapter pagerAdapter;

    /**
     * Phone number screen
     */
    public RelativeLayout phoneScreen;
    public RelativeLayout bornScreen;
    public RelativeLayout levelScreen;
    public RelativeLayout genderScreen;
    public RelativeLayout nameScreen;
    public RelativeLayout methodScreen;
    public RelativeLayout helpScreen;
    public RelativeLayout whyScreen;
    public RelativeLayout congratsScreen;
    public RelativeLayout chooseKidsScreen;
    public RelativeLayout addKidLayout;
    public RelativeLayout loadingLayout;
    public RecyclerView topRecyclerView;
    public TaskAdapter taskAdapter;
    public RecyclerView levelRecyclerView;
    /**
     * Static and shared by every instance of this activity. loadKidsList rebuilds it with one
     * entry per kid followed by a single map holding only "addNew", so a size above one means at
     * least one real kid is loaded.
     */
    public static ArrayList<HashMap<String, String>> mKidsArray = new ArrayList<HashMap<String, String>>();
    /**
     * Static list of level rows parsed in onCreate from SettingPane.kidLevelString; each map
     * carries title, subtitle, level and age strings.
     */
    public static ArrayList<HashMap<String, String>> mLevels = new ArrayList<HashMap<String, String>>();
    public LevelAdapter levelAdapter;
    
    public ImageView flagImage;
    public ListView countryListView;
    /**
     * Index of the pager page treated as current; onBackPressed and the age-based skips read it,
     * so every jump must update it.
     */
    public int currentFragmentPosition = 0;
    /**
     * One map per row of CAAvailableCourses.COUNTRIES_TRANSLATION with language, locale and flag
     * keys, read by CountryListAdapter.
     */
    public ArrayList<HashMap<String, Object>> countryItems = new ArrayList<HashMap<String, Object>>();

    public String childName = "";
    /**
     * Answers collected across pages; loaded from preferences in onCreate (falling back to an
     * empty object on bad JSON), saved in onPause and onDestroy, and passed as an extra when the
     * activity restarts for a new language.
     */
    public JSONObject storeEntry = new JSONObject();

    public boolean soundEnabled = true;
    public CASoundPlayer soundPlayer;
    /**
     * Maps the keys "slide_transition" and "tap" to the ids returned by soundPlayer.load; play
     * calls look ids up by these keys.
     */
    public Bundle soundIds;
    public String bornYear = "";
    /**
     * Read by myAge and onBackPressed: an age of 4 or more makes the flow jump five pages forward
     * from the age page and back again on Back.
     */
    public int childAge = 0;
    public String childLevel = "nursery";
	public int childLevelNumber = 1;
    public int childLevelNumberByScore = -1;
    public int childLevelNumberSelectedByUser = -1;
    public MediaPlayer backgroundPlayer;

    /**
     * These static helpers each forward to one instance method of the given activity, so code
     * holding only the activity reference can trigger circle animation, saving, loading, toasts
     * and the account steps.
     */
    public static void animateCircle(InitialScreenForInternational activity, View view, int index) {
        activity.animateCircleFloat(view, index);
    }

    public static void requestKidInfoSave(InitialScreenForInternational activity) {
        activity.saveKidInfo();
    }

    public static void hideLoadingScreen(InitialScreenForInternational activity) {
        activity.hideLoading();
    }

    public static void notifyNoInternet(InitialScreenForInternational activity) {
        activity.showNoInternetToast();
    }

    public static void handleAccountsPermissionGranted(InitialScreenForInternational activity) {
        activity.onAccountsPermissionGranted();
    }

    public static void openAccountPicker(InitialScreenForInternational activity) {
        activity.showAccountPicker();
    }

    public static void fetchEmail(InitialScreenForInternational activity) {
        activity.fetchEmailFromAccounts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters in the setup below: screen size is needed before the circles and image
        // sizes are computed, and the analytics instance must exist before the email lookup at the
        // end.
        super.onCreate(savedInstanceState);
        Defaults.initInstance(this);

        setContentView(R.layout.activity_initial_screen_for_international);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Restores the name and age saved by earlier runs; the name is later substituted into
        // texts through setChildNameInString.
        childName = Preferences.get(this, "KIDS_NAME", "");
        childAge = Preferences.get(this, "KIDS_AGE", 0);
        try {
            System.out.println("devlog store entry:"+Preferences.get(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY", "{}"));
            storeEntry = new JSONObject(Preferences.get(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY", "{}"));
        } catch (JSONException e) {
            storeEntry = new JSONObject();
            e.printStackTrace();
        }
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Converts pixels to dp by dividing by density; for example 1920 px tall at density 3
        // gives 640 dp.
        screenHeightDp = metrics.heightPixels;
        screenDensity = getResources().getDisplayMetrics().density;
        screenHeightDp = screenHeightDp/screenDensity;

        screenWidthDp = metrics.widthPixels;
        screenWidthDp = screenWidthDp/screenDensity;

        // Hidden first; it is shown again further down only when a non-English language matching
        // the app or device locale is found now or was found on an earlier run.
        hideFlag();

        // Create the adapter that will return a fragment for each of the
        // primary sections
        // of the app.
        pagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());

        screenPager = (GestureRestrictedViewPager) findViewById(R.id.mViewPager);
        // Keeps two pages on each side alive; pages farther away can be destroyed, which sets
        // their slot in pagerAdapter.fragments to null.
        screenPager.setOffscreenPageLimit(2);
        screenPager.setAdapter(pagerAdapter);

        // After 500 ms, searches the adapter's slots for the congratulations fragment (index 14
        // with the current constructor) and jumps there, so a user who already reached it resumes
        // on that page.
        if(Preferences.get(this, "INTERNATIONAL_INITIAL_SCREENSEEN_CONGRATS_SEEN", false)) {
            screenPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for(int index = 0 ; index <pagerAdapter.fragments.length; index++) {
                        if(pagerAdapter.fragments[index] instanceof InitialScreenFragment_Congratulations) {
                            currentFragmentPosition = index;
                            screenPager.setCurrentItem(currentFragmentPosition);
                            pagerAdapter.setVisibleSlide(currentFragmentPosition);
                            break;
                        }
                    }
                }
            }, 500);
        }


        final Bundle extras = getIntent().getExtras();
        // Present only when CountryListAdapter restarted the activity. It is posted after the
        // congratulations jump with the same delay, so when both apply it runs second and its
        // position is the one left showing; storeEntry is replaced by the passed copy unless its
        // JSON fails to parse.
        if (extras != null && extras.containsKey("currentPosition")) {
            screenPager.postDelayed(new Runnable() {
                @Override
                public void run() {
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

        bornScreen = (RelativeLayout) findViewById(R.id.bornScreen);
        levelScreen = (RelativeLayout) findViewById(R.id.childLevelScreen);
        genderScreen = (RelativeLayout) findViewById(R.id.childGenderScreen);
        nameScreen = (RelativeLayout) findViewById(R.id.childNameScreen);
        phoneScreen = (RelativeLayout) findViewById(R.id.phoneNumberScreen);
        methodScreen = (RelativeLayout) findViewById(R.id.ourMethodScreen);
        helpScreen = (RelativeLayout) findViewById(R.id.helpChildScreen);
        whyScreen = (RelativeLayout) findViewById(R.id.whyHEScreen);
        congratsScreen = (RelativeLayout) findViewById(R.id.congratsScreen);
        chooseKidsScreen = (RelativeLayout) findViewById(R.id.chooseKidsScreen);
        topRecyclerView = (RecyclerView) findViewById(R.id.top_recycler_view);
        levelRecyclerView = (RecyclerView) findViewById(R.id.level_recycler_view);
        addKidLayout = (RelativeLayout) findViewById(R.id.addKidLayout);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingScreen);
        flagImage = (ImageView) findViewById(R.id.countryFlag);
        countryListView = (ListView) findViewById(R.id.countryListView);
        // Tapping the flag opens the country list layout; tapping anywhere on that layout closes
        // it again.
        findViewById(R.id.countryFlagContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.countryListLayout).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.countryListLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.countryListLayout).setVisibility(View.GONE);
            }
        });


        /**
         * Country flag loading
         */

        countryItems = new ArrayList<HashMap<String, Object>>();

        // Columns 0, 7 and 11 of each COUNTRIES_TRANSLATION row are used as the language name, the
        // locale prefix and the flag image source.
        boolean appLangFound = false;
        for (int i = 0; i < CAAvailableCourses.COUNTRIES_TRANSLATION.length; i++) {
            HashMap<String, Object> country = new HashMap<String, Object>();
            country.put("language", (String) CAAvailableCourses.COUNTRIES_TRANSLATION[i][0]);
            country.put("locale", (String) CAAvailableCourses.COUNTRIES_TRANSLATION[i][7]);
            country.put("flag", CAAvailableCourses.COUNTRIES_TRANSLATION[i][11]);
            // A row matches when the app language equals its language name ignoring case, or when
            // the device locale string starts with its locale prefix; several rows may match, and
            // each match loads its flag into the same image view.
            if(CAUtility.getCurrentAppLanguage(this).equalsIgnoreCase((String)CAAvailableCourses.COUNTRIES_TRANSLATION[i][0]) || Locale.getDefault().toString().startsWith(CAAvailableCourses.COUNTRIES_TRANSLATION[i][7].toString())) {
                // Only a non-"en" match marks the language as available, and the preference stays
                // set on later runs even if no row matches then.
                if(!CAAvailableCourses.COUNTRIES_TRANSLATION[i][7].toString().equalsIgnoreCase("en")) {
                    Preferences.put(getApplicationContext(), "KIDS_APP_LANGUAGE_AVAILABLE_IN_SYSTEM", true);
                    appLangFound = true;
                }
                Glide.with(this).asBitmap().load(CAAvailableCourses.COUNTRIES_TRANSLATION[i][11]).into(flagImage);
            }
            countryItems.add(country);
        }

        System.out.println("devlog Locale.getDefault():"+Locale.getDefault()+"/"+CAUtility.getCurrentAppLanguage(this));
        // Shows the flag only if a non-English match was found now or on an earlier run.
        if(!appLangFound && Preferences.get(getApplicationContext(), "KIDS_APP_LANGUAGE_AVAILABLE_IN_SYSTEM", false) == false) {
            hideFlag();
        } else {
            findViewById(R.id.countryFlagContainer).setVisibility(View.VISIBLE);
        }

        // The adapter also serves as the list's item click listener, though row clicks are handled
        // by each row's own listener in getView.
        if (countryListView.getAdapter() != null) {
            ((CountryListAdapter) countryListView.getAdapter()).notifyDataSetChanged();
        } else {
            CountryListAdapter adapter = new CountryListAdapter();
            countryListView.setAdapter(adapter);
            countryListView.setOnItemClickListener(adapter);
        }


        // Half the screen width in pixels, for example 360 dp at density 3 gives 540 px.
        findViewById(R.id.addKidInnerLayout).getLayoutParams().width = (int) (screenWidthDp * screenDensity * 0.5f);

        /*
         * Gender list
         */
        ArrayList<String> source = new ArrayList<String>();
        source.add("Boy");
        source.add("Girl");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, source);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        ((Spinner) findViewById(R.id.genderList)).setAdapter(dataAdapter);
        ((Spinner) findViewById(R.id.genderList)).setSelection(0);
        ((Spinner) findViewById(R.id.genderList)).setOnItemSelectedListener(new GenderSelectedListener(this));
        double screenHeightPx = screenHeightDp * screenDensity;
        // Width and height of both avatar images get the same call with the same arguments, so the
        // boy and girl images are given equal square sizes.
        findViewById(R.id.boyImage).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeightPx, screenHeightPx, screenHeightPx, 0.6);
        findViewById(R.id.boyImage).getLayoutParams().width = (int) CommonHelpers.multiplyTwo(screenHeightPx, screenHeightPx, screenHeightPx, 0.6);
        findViewById(R.id.girlImage).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(screenHeightPx, screenHeightPx, screenHeightPx, 0.6);
        findViewById(R.id.girlImage).getLayoutParams().width = (int) CommonHelpers.multiplyTwo(screenHeightPx, screenHeightPx, screenHeightPx, 0.6);


        /**
         * Adding floating bubble effect on all the screens
         */
        addBackgroundCircles((FrameLayout) findViewById(R.id.circlesContainerChildGender));
        addBackgroundCircles((FrameLayout) findViewById(R.id.circlesContainerChildName));
        addBackgroundCircles((FrameLayout) findViewById(R.id.circlesContainerhelpChild));
        addBackgroundCircles((FrameLayout) findViewById(R.id.circlesContainerourMethod));
        addBackgroundCircles((FrameLayout) findViewById(R.id.circlesContainerwhyHEScreen));
        addBackgroundCircles((FrameLayout) findViewById(R.id.circlesContainerPhoneNumberScreen));


        /**
         * Click listeners for keypad
         */

        findViewById(R.id.digit1).setOnClickListener(new KeypadClickListener(this));

        findViewById(R.id.digit2).setOnClickListener(new InternationalDigitKeyListener(this));

        findViewById(R.id.digit3).setOnClickListener(new InitialScreenDigitPressListener(this));

        findViewById(R.id.digit4).setOnClickListener(new DigitFourClickListener(this));

        findViewById(R.id.digit5).setOnClickListener(new InternationalDigit5Listener(this));

        findViewById(R.id.digit6).setOnClickListener(new DigitKeyClickListener(this));

        findViewById(R.id.digit7).setOnClickListener(new InternationalDigitClickListener(this));

        findViewById(R.id.digit8).setOnClickListener(new InitialScreenDigitClickListener(this));

        findViewById(R.id.digit9).setOnClickListener(new InternationalDigit9Listener(this));

        findViewById(R.id.digit0).setOnClickListener(new DigitZeroClickListener(this));
        findViewById(R.id.continueBorn).setOnClickListener(new BornYearClickListener(this));

        findViewById(R.id.deletePassCode).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.deletePassCode).setOnClickListener(new DeletePassCodeClickListener(this));

        /**
         * Gender screen handling
         */

        findViewById(R.id.childGenderBoy).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.childGenderGirl).setOnTouchListener(CAUtility.mTouchListener);


        findViewById(R.id.childGenderBoy).setOnClickListener(new InternationalBoyGenderClickListener(this));

        findViewById(R.id.childGenderGirl).setOnClickListener(new InitialGenderGirlClickListener(this));
        /**
         * Name screen handling
         */
        findViewById(R.id.saveName).setOnClickListener(new ChildNameClickListener(this));

        /**
         * Phone number screen handling
         */

        findViewById(R.id.savePhoneNumber).setOnClickListener(new InternationalSavePhoneNumberListener(this));

        /*
         * Add new kid screen
         */
        findViewById(R.id.nextInAddKid).setOnClickListener(new InternationalNextInAddKidClickListener(this));


        /**
         * Method screen continue flow handling
         */
        findViewById(R.id.ourMethodContinue).setOnClickListener(new InternationalOurMethodContinueClickListener(this));

        /**
         * Help screen handling
         */


        findViewById(R.id.helpChildContinue1).setOnClickListener(new KidsInitialScreenClickListener(this));

        findViewById(R.id.helpChildContinue2).setOnClickListener(new InternationalHelpChildContinueTwoClickListener(this));


        /**
         * Why screen
         */

        findViewById(R.id.whyHEContinue).setOnClickListener(new WhyHEContinueClickListener(this));

        /**
         * Congratulations screen handling
         */

        findViewById(R.id.CongratsContinue).setOnClickListener(new GoToMainClickListener(this));

        addKidLayout.setOnClickListener(new AddKidOverlayClickListener(this));

        findViewById(R.id.cancelAddKid).setOnClickListener(new CancelAddKidClickListener(this));

        findViewById(R.id.addNewKid).setOnClickListener(new AddNewKidClickListener(this));

        loadingLayout.setOnClickListener(new LoadingOverlayClickListener(this));

        /**
         * levels
         */

        mLevels = new ArrayList<HashMap<String, String>>();
        // A JSON error stops parsing at the failing entry, leaving mLevels with only the entries
        // read before it.
        try {
            JSONArray levels = new JSONArray(SettingPane.kidLevelString);
            for(int i = 0; i < levels.length(); i++) {
                HashMap<String, String> entry = new HashMap<>();
                entry.put("title", levels.getJSONObject(i).getString("title"));
                entry.put("subtitle", levels.getJSONObject(i).getString("subtitle"));
                entry.put("level", levels.getJSONObject(i).getString("level"));
                entry.put("age", levels.getJSONObject(i).getString("age"));
                mLevels.add(entry);
            }
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        // Reuses the adapter if one exists; otherwise sets up the level list with the
        // exception-tolerant layout manager.
        if(levelAdapter != null) {
            levelAdapter.notifyDataSetChanged();
        } else {
            LinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            levelRecyclerView.setLayoutManager(linearLayoutManager);
            levelAdapter = new LevelAdapter(this);
            levelRecyclerView.setAdapter(levelAdapter);
            levelAdapter.notifyDataSetChanged();
        }


        // The two effects are loaded once here; showNextSlide, digitPress and playTapSound play
        // them by the ids stored in soundIds.
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("tap", soundPlayer.load(R.raw.tap_low, 1));

        // Set Fonts
        CAUtility.setLatoBOldItalicFontToAllTextView(this, findViewById(R.id.congrats));
        CAUtility.setLatoFontToAllTextView(this, findViewById(R.id.parent));
        CAUtility.setLatoBOldItalicFontToAllTextView(this, findViewById(R.id.chooseKidTitle));
        CAUtility.setLatoBOldItalicFontToAllTextView(this, findViewById(R.id.chilLevelTitle));

        // Paired with unregisterReceiver in onDestroy; the receiver reacts only to
        // ACTION_LOGIN_COMPLETED.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter(ACTION_LOGIN_COMPLETED));

        // Also assigns firebaseAnalytics, which the account lookup below needs for setUserId.
        sendInitialScreenStartedEvent();

        // For a non-English device locale whose language is supported, these labels get the
        // English text combined with the local one.
        if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.boyTv), R.string.boy_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.girlTv), R.string.girl_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.bornTitle), R.string.enter_year_child_born_english_str, true);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.getKidList), R.string.existing_user_fetch_kids_english_str, true);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.childNameTitle), R.string.your_child_name_english_str, true);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.add_kids), R.string.add_kids_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.congrats), R.string.congrats_english_str, true);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.chooseKidTitle), R.string.app_ready_to_go_who_is_using_english_str, true);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.chilLevelTitle), R.string.select_your_child_level_english_str, true);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.nameTitle), R.string.name_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.birthTitle), R.string.birth_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.genderTitle), R.string.gender_english_str, false);
        }
        if(CAUtility.isConnectedToInternet(this)){
            // Constructed only when a network connection is present; no reference to it is kept in
            // the activity.
            new CAGoogleWalletPayment(this, null);
        }

        // With no stored email, API 23 and above open the account picker, while older versions
        // read the device account list directly.
        if(Preferences.get(this, "DEFAULT_EMAIL", "").isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showAccountPicker();
            } else {
                fetchEmailFromAccounts();
            }
        }
    }

    /**
     * Plays the tap effect only when soundEnabled is true.
     */
    public static void playTapSound(InitialScreenForInternational initialScreenForInternational) {
        if(initialScreenForInternational.soundEnabled) {
            initialScreenForInternational.soundPlayer.play(initialScreenForInternational.soundIds.getInt("tap"));
        }
    }

    public void setChildNameInString(TextView textView, int resource) {
        // The resource is a format string whose argument is childName, formatted with US locale
        // rules.
        textView.setText(String.format(Locale.US, getResources().getString(resource), childName));
    }

    /**
     * The view's tag holds the age; the born year is the year field of the formatted current date
     * minus that age, so a tag of 6 yields a year six below the current one.
     */
    public void myAge(View view) {
        String[] date = CAUtility.getFormattedDate(System.currentTimeMillis()).split("-");
        // Takes the third dash-separated part of CAUtility.getFormattedDate as the year, so it
        // depends on that format putting the year last.
        int year = Integer.parseInt(date[2]);
        childAge = Integer.parseInt(view.getTag().toString());
        bornYear = String.valueOf((year - childAge));
        System.out.println("devlog bornYear:"+bornYear+"/"+year+"/"+childAge);
        // Age and born year go to preferences right away, and the age also goes into storeEntry,
        // so they survive a restart.
        Preferences.put(getApplicationContext(), "KIDS_AGE", childAge);
        Preferences.put(getApplicationContext(), "KIDS_BORN_YEAR", bornYear);
        try {
                storeEntry.put("childAge", "" + childAge);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // The 500 ms delay lets the tap show before the pager moves.
        screenPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ages of 4 and above jump five pages without animation; from index 3, the age
                // page, this lands on index 8. Younger children go to the next page, index 4.
                if(childAge >= 4) {
                    if(currentFragmentPosition < fragmentCount-1) {
                        currentFragmentPosition += 5;
                        screenPager.setCurrentItem(currentFragmentPosition, false);
                        pagerAdapter.setVisibleSlide(currentFragmentPosition);
                    }
                } else {
                    showNextScreen();
                }
            }
        }, 500);
        Bundle params = new Bundle();
        params.putString("Born", bornYear);
        FirebaseAnalytics.getInstance(this).logEvent("InitialBornSelected", params);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialBornSelected", "Born="+bornYear);
        Bundle params2 = new Bundle();
        params2.putString("Age", childAge+"");
        FirebaseAnalytics.getInstance(this).logEvent("InitialAgeSelected", params2);
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialAgeSelected", "Age="+childAge);
    }

    /**
     * Stores the name and rewrites the congratulations title, formatting the name into the second
     * line; with a supported non-English locale both the local and English texts are combined.
     */
    public void updateChildName(String childName2) {
        childName = childName2;

        if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.congratsTitle),CAUtility.getAppString(R.string.you_have_successfully_logged_in) + "\n" + String.format(Locale.US, getResources().getString(R.string.this_is_a_start_of_memorable_moment), childName) + ".", CAUtility.getAppString(R.string.you_have_successfully_logged_in_english_str) + "\n" + String.format(Locale.US, getResources().getString(R.string.this_is_a_start_of_memorable_moment_english_str), childName) + ".", true);
        } else {
            ((TextView) findViewById(R.id.congratsTitle)).setText(CAUtility.getAppString(R.string.you_have_successfully_logged_in) + "\n" + String.format(Locale.US, getResources().getString(R.string.this_is_a_start_of_memorable_moment), childName) + ".");
        }
    }

    /**
     * Handles the local login broadcast: hides the fetch-kids button and the loading overlay, then
     * loads the kids list if any kids are stored.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_LOGIN_COMPLETED)) {
                try {
                    findViewById(R.id.getKidList).setVisibility(View.GONE);

                    hideLoading();

                    // getKidsList returns a JSONArray; only a non-empty list continues, so a login
                    // with no kids leaves the screens as they are.
                    if(CAUtility.getKidsList(InitialScreenForInternational.this).length() > 0) {
                        loadKidsList();
                        Bundle params = new Bundle();
                        params.putString("loginComplete", "true");
                        params.putString("mKidsArray", mKidsArray.toString());
                        FirebaseAnalytics.getInstance(context).logEvent("InitialScreensInternational", params);
                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "loginComplete", "mKidsArray="+mKidsArray.toString());

                        // A size above one means at least one real kid, since loadKidsList always
                        // appends the add-new entry last on success.
                        if(mKidsArray.size() > 1) {
                            Animation pushUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_in);
                            chooseKidsScreen.startAnimation(pushUp);
                            chooseKidsScreen.setVisibility(View.VISIBLE);

                            // size()-2 is the last real kid, just before the add-new entry; with
                            // two kids the size is 3 and index 1, the second kid, becomes current.
                            CAUtility.updateCurrentKidId(InitialScreenForInternational.this, mKidsArray.get(mKidsArray.size()-2).get("kidId"));
                            Preferences.put(getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
                            Preferences.put(InitialScreenForInternational.this, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Moves one page forward unless already on the last page (index 18), updating the field and
     * the fragments' visibility.
     */
    public void showNextScreen() {
        if(currentFragmentPosition < fragmentCount-1){
            screenPager.setCurrentItem(currentFragmentPosition + 1);
            currentFragmentPosition++;
            pagerAdapter.setVisibleSlide(currentFragmentPosition);
        }
        System.out.println("devlog showNextScreen:"+currentFragmentPosition+"/"+fragmentCount);
    }

    /**
     * Moves one page back unless on page 0; visibility is applied after 50 ms rather than
     * immediately.
     */
    public void showPrevScreen() {
        if(currentFragmentPosition > 0){
            screenPager.setCurrentItem(currentFragmentPosition - 1);
            currentFragmentPosition--;
            screenPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.setVisibleSlide(currentFragmentPosition);
                }
            }, 50);
        }
        System.out.println("devlog showPrevScreen:"+currentFragmentPosition+"/"+fragmentCount);
    }


    public void showCongratsScreen() {
        showNextSlide(screenPager, congratsScreen);
    }

    /**
     * Slides viewGone out to the left and viewVisible in from the right. Both are set visible
     * while animating; the outgoing view is set GONE only when its animation ends.
     */
    public void showNextSlide(final View viewGone, final View viewVisible) {
        if(soundEnabled) {
            soundPlayer.play(soundIds.getInt("slide_transition"));
        }
        Animation inRight, outLeft;

        outLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_out);
        outLeft.setInterpolator(new LinearInterpolator());
        outLeft.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                viewGone.clearAnimation();
                viewGone.setVisibility(View.GONE);
            }
        });
        viewGone.startAnimation(outLeft);
        viewGone.setVisibility(View.VISIBLE);

        inRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
        inRight.setInterpolator(new LinearInterpolator());
        inRight.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                viewVisible.clearAnimation();
                viewVisible.setVisibility(View.VISIBLE);
            }
        });
        viewVisible.startAnimation(inRight);
        viewVisible.setVisibility(View.VISIBLE);

        // Reaching the congratulations layout sends the completion events and, two seconds later,
        // opens NewMainActivity and finishes this activity unless it was already destroyed.
        if(viewVisible == congratsScreen) {
            CAAnalyticsUtility.sendScreenName(this, "12_CompletionScreen");
            FirebaseAnalytics.getInstance(this).logEvent("CompletionScreen_12", null);
            congratsScreen.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(CAUtility.isActivityDestroyed(InitialScreenForInternational.this)) {
                            return;
                        }
                        sendInitialScreenCompletedEvent();
                        Intent intent = new Intent(InitialScreenForInternational.this, NewMainActivity.class);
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

        // Sends a screen-shown event for the known layouts; other views pass without an event.
        if(viewVisible == bornScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialBornScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialBornScreenShown", "");
        } else if(viewVisible == levelScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialLevelScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLevelScreenShown", "");
        } else if(viewVisible == genderScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialGenderScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialGenderScreenShown", "");
        } else if(viewVisible == nameScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialNameScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialNameScreenShown", "");
        } else if(viewVisible == phoneScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialNumberScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialNumberScreenShown", "");
        } else if(viewVisible == chooseKidsScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialChooseKidScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialChooseKidScreenShown", "");
        }

    }

    /**
     * Gives feedback by playing the tap sound and dimming the key to 75% alpha for 100 ms, then
     * writes the key's tag into the first empty of the four year boxes.
     */
    public void digitPress(final View v) {
        System.out.println("devlog digitPress");
        if(soundEnabled) {
            soundPlayer.play(soundIds.getInt("tap"));
        }
        v.setAlpha(0.75f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setAlpha(1.0f);
            }
        }, 100);

        // Cleared on every press, so bornYear holds a value only right after the fourth box is
        // filled; presses after that leave the boxes unchanged and bornYear empty.
        bornYear = "";
        if (CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode1), "")) {
            CommonHelpers.copyTagToText(v, (TextView) findViewById(R.id.passcode1));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode2), "")) {
            CommonHelpers.copyTagToText(v, (TextView) findViewById(R.id.passcode2));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode3), "")) {
            CommonHelpers.copyTagToText(v, (TextView) findViewById(R.id.passcode3));
        } else if (CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode4), "")) {
            ((TextView) findViewById(R.id.passcode4)).setText(v.getTag().toString());
            // The four box texts are joined in order, so keys tagged 1, 2, 3 and 4 give "1234".
            bornYear = ((TextView) findViewById(R.id.passcode1)).getText().toString() +
                    ((TextView) findViewById(R.id.passcode2)).getText().toString() +
                    ((TextView) findViewById(R.id.passcode3)).getText().toString() +
                    ((TextView) findViewById(R.id.passcode4)).getText().toString();
        }
    }

    /**
     * Stops at once if an email is already stored. On API 23 and above without GET_ACCOUNTS, it
     * requests the permission and returns; onRequestPermissionsResult calls this method again once
     * the permission is granted.
     */
    public final void fetchEmailFromAccounts() {
        String accountName = "";
        if (!Preferences.get(this, "DEFAULT_EMAIL", "").isEmpty()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED) {
                if (requestingAccountPermission) {
                    return;
                }
                requestingAccountPermission = true;
                // Cleared so the onResume that follows the permission dialog does not run
                // onAccountsPermissionGranted while the request is pending.
                pendingAccountCheck = false;
                requestPermissions(new String[]{"android.permission.GET_ACCOUNTS",
                        "android.permission.SYSTEM_ALERT_WINDOW"}, 19876);
                return;
            }
            Preferences.put(this, "GET_ACCOUNTS_PERM_GRANTED", true);
        }
        // Only account names matching the email pattern count. A Google account ends the search
        // unless it is the one excluded address; other email-shaped accounts are recorded but the
        // search goes on, so a later Google account replaces them.
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                if (account.type.equals("com.google")) {
                    accountName = account.name;
                    // Any Google account other than the excluded one ends the search.
                    if (!accountName.equals("test.account@mail.example")) {
                        break;
                    }
                } else {
                    accountName = account.name;
                }
            }
        }
        // When an account is found it becomes the stored default email, and its MD5 hash becomes
        // the Firebase user id.
        if (accountName != null && !accountName.isEmpty()) {
            firebaseAnalytics.setUserId(CAUtility.md5(accountName));
            Preferences.put(this, "DEFAULT_EMAIL", accountName);
            Preferences.updateDefaultEmailInIndex(getApplicationContext(), accountName);
        }
        // These events are sent whether or not an account was found.
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosen", analyticsSource);
        CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosen", analyticsParams);
    }

    /**
     * Runs only while no email is stored; it launches the system account picker limited to Google
     * accounts and falls back to fetchEmailFromAccounts when no activity can handle the picker
     * intent.
     */
    public final void showAccountPicker() {
        if (TextUtils.isEmpty(Preferences.get(this, "DEFAULT_EMAIL", ""))) {
            try {
                Log.d("NewUIGoogle", "email empty step 3");
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpAppeared", "ChooseAnAccountPopUpAppeared", analyticsSource);
                CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpAppeared", analyticsParams);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                fetchEmailFromAccounts();
            }
            Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            try {
                intent.putExtra("overrideTheme", 1);
                intent.putExtra("overrideCustomTheme", 0);
                // Request code 10001 ties the result to the account branches of onActivityResult.
                startActivityForResult(intent, 10001);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpAppeared", "ChooseAnAccountPopUpAppeared", analyticsSource);
                CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpAppeared", analyticsParams);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                fetchEmailFromAccounts();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("devlog requestCode:"+requestCode+"/"+resultCode);

        // A successful payment result hands the stored PAYMENT_ID, or "NA" if none is stored, to
        // onSuccess.
        if (requestCode == CAProFeaturesList.PAYMENT_REQUEST && resultCode == RESULT_OK) {
            String paymentId = Preferences.get(this, "PAYMENT_ID", "NA");
            onSuccess(paymentId);
        } else if (requestCode == 10001 && resultCode == -1) {
            // The picker returns the chosen name in the "authAccount" extra; an empty or missing
            // name leaves everything unchanged.
            String accontName = data.getStringExtra("authAccount");
            if(accontName != null && !accontName.isEmpty()) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CAAnalyticsUtility.sendEvent("InitialScreensInternational", "ChooseAnAccountPopUpChosen", "ChooseAnAccountPopUpChosen", analyticsSource);
                    CAUtility.event(getApplicationContext(), "ChooseAnAccountPopUpChosen", analyticsParams);
                }
                firebaseAnalytics.setUserId(CAUtility.md5(accontName));
                Preferences.put(InitialScreenForInternational.this, "DEFAULT_EMAIL", accontName);
                Preferences.updateDefaultEmailInIndex(getApplicationContext(), accontName);
                // onActivityResult runs before onResume, so setting this flag makes the coming
                // onResume run onAccountsPermissionGranted.
                pendingAccountCheck = true;
                fetchEmailFromAccounts();
            }
        } else if (requestCode == 10001) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
            builder.setCancelable(false);
            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                builder.setMessage(getString(R.string.select_email_why_we_need_message) + "\n" + getString(R.string.select_email_why_we_need_message_hindi));
            } else {
                builder.setMessage(R.string.select_email_why_we_need_message);
            }
            builder.setPositiveButton(R.string.unlock_confirm_accept, new AccountDialogAcceptListener(this));
            AlertDialog alertDialog = builder.create();
            if(!CAUtility.isActivityDestroyed(this))
                alertDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Context context = InitialScreenForInternational.this;
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Activates Facebook app events with the app id and asks for deferred app link data for
        // this install.
        final String applicationId = getString(R.string.facebook_app_id);
        AppEventsLogger.activateApp(this, applicationId);
        AppLinkData.fetchDeferredAppLinkData(context,
                applicationId,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // A missing link or a link without a target URI leaves preferences
                        // untouched; any error inside is caught so it cannot crash the resume.
                        if(appLinkData==null){
                            return;
                        }
                        try{
                            //process applink data
                            Uri uri = appLinkData.getTargetUri();
                            if(uri != null){
                                // The raw query string is saved as INSTALL_REFERRER and also
                                // handed to ReferralTrackingService as the "referrer" extra.
                                Preferences.put(context, "INSTALL_REFERRER", uri.getQuery());
                                String query = uri.getQuery();

                                HashMap<String,String> params = CAUtility.getQueryMap(query);
                                // A non-empty course parameter is stored as AD_LOCALE, and
                                // Defaults is rebuilt so its data reflects it.
                                if(params.containsKey("course")&&!params.get("course").isEmpty()){
                                    Preferences.put(context,"AD_LOCALE",params.get("course"));
                                    //set table data to locale
                                    Defaults.initInstance(context);
                                }

                                Intent intent = new Intent(context, ReferralTrackingService.class);
                                intent.putExtra("referrer", query);
                                ReferralTrackingService.enqueueWork(context,intent);
                            }

                        }catch (Throwable e){
                            if(CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        }

                    }

                }
        );

        if (soundEnabled && backgroundPlayer != null) {
            backgroundPlayer.isPlaying();
        }

        // Runs the post-account setup when pending; with KEY_IS_APP_PREFS_OVERRIDDEN set it runs
        // at once, otherwise after 500 ms on the main thread.
        if(pendingAccountCheck) {
            if(Preferences.get(this, "KEY_IS_APP_PREFS_OVERRIDDEN", false)) {
                onAccountsPermissionGranted();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAccountsPermissionGranted();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        // Cleared before the code check so a later fetchEmailFromAccounts may ask again.
        requestingAccountPermission = false;
        if(requestCode == 19876) {
            // Only the first result, GET_ACCOUNTS, is checked; 0 is
            // PackageManager.PERMISSION_GRANTED, and on grant the email lookup runs and then the
            // post-account setup.
            if(iArr[0] == 0) {
                fetchEmailFromAccounts();
                onAccountsPermissionGranted();
            } else {
                // On denial, if Android says a rationale should be shown, an explanation dialog
                // appears; otherwise a second dialog with a different accept listener and message
                // appears.
                if (shouldShowRequestPermissionRationale("android.permission.GET_ACCOUNTS")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.perm_contacts_why_we_need_message);
                    builder.setPositiveButton(R.string.unlock_confirm_accept, new DismissDialogClickListener(this));
                    AlertDialog alertDialog = builder.create();
                    if (!CAUtility.isActivityDestroyed(this))
                        alertDialog.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.perm_contacts_go_to_settings_message);
                    builder.setPositiveButton(R.string.unlock_confirm_accept, new AppSettingsClickListener(this));
                    AlertDialog alertDialog = builder.create();
                    if (!CAUtility.isActivityDestroyed(this))
                        alertDialog.show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, strArr, iArr);
        }
    }

    /**
     * Post-account setup: records first-run reminder settings, network info and retention events,
     * then resets nudges, sends the registration broadcast and gathers user properties.
     */
    public final void onAccountsPermissionGranted() {
        System.out.println("devlog onAccountsPermissionGranted");
        // Runs only the first time: stores the current time as the reminder time with reminders
        // off, then marks it stored.
        if(!Preferences.get(this, "HAVE_STORED_REMINDER_TIME", false)) {
            Preferences.put(this, "REMINDER_TIME", System.currentTimeMillis());
            Preferences.put(this, "HAVE_STORED_REMINDER_TIME", true);
            Preferences.put(this, "IsReminderOn", false);
        }

        // "offline" is recorded when no network info is available; the write to user properties
        // happens on a background thread.
        String network = "offline";
        NetworkInfo networkInfo = Connectivity.getNetworkInfo(getApplicationContext());
        if (networkInfo != null) {
            network = networkInfo.toString();
        }
        try {
            final String networkText = network;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CAUserProperties.add(null, UserEarning.getUserId(getApplicationContext()), "user_network_info", networkText, "UNSYNCED");
                }
            }).start();
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        final long now = System.currentTimeMillis();
        // A missing install time defaults to now, giving a difference of zero, so the retention
        // block is skipped.
        final long installTime = Preferences.get(getApplicationContext(), "APP_INSTALL_TIME", now);

        // The Firebase event fires for any install at least a day old; the funnel event also needs
        // at most two days. For example 30 hours passes both checks, while 50 hours logs only the
        // Firebase event.
        if(now - installTime >= TimeUnit.DAYS.toMillis(1)) {
            try {
                if(firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("DayOneRetention", null);
                }
            } catch (Exception e) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(Preferences.get(getApplicationContext(), "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
                        final String userId = UserEarning.getUserId(getApplicationContext());
                        final long dayZeroTimeSpent = CAAnalyticsUtility.getDayZeroTimeSpent(getApplicationContext(), null);
                        try {
                            if (now - installTime >= TimeUnit.DAYS.toMillis(1) && now - installTime <= TimeUnit.DAYS.toMillis(2)) {
                                CAAnalyticsUtility.addFunnelEvents(getApplicationContext(), userId, "DayOneRetention", "Yes," + System.currentTimeMillis());
                            }

                            // Formats the value as "Yes;" plus the day-zero time spent, then a
                            // comma and the current time in milliseconds.
                            final String dayZeroValue = "Yes;" + dayZeroTimeSpent + "," + System.currentTimeMillis();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CAAnalyticsUtility.addFunnelEvents(getApplicationContext(), userId, "DayZeroTimeSpent", dayZeroValue);
                                    } catch (Exception e) {
                                        if (CAUtility.isDebugModeOn) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The analytics and user property sync services are started on the UI thread
                    // after the funnel writes, whether or not the fresh-install preference is set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CAAnalyticsUtility.startServiceForAnalyticsEvents(getApplicationContext());
                            CAAnalyticsUtility.startServiceForSyncingUserProperties(getApplicationContext());
                        }
                    });
                }
            }).start();
        }

        HomeWorkNudgeService alarm = new HomeWorkNudgeService(getApplicationContext());
        alarm.resetNudge();

        // Created for its getCurrentDay value, which becomes User_Level below.
        DailyTask dailyTask = new DailyTask(getApplicationContext());
        Defaults.getInstance(getApplicationContext());

        Preferences.put(this, "HAVE_SELECTED_COURSE_INITIALLY", true);

        System.out.println("devlog login start:"+System.currentTimeMillis());
        // Sends the registration broadcast with CallFrom set to LauncherActivity.
        sendBroadcast(new Intent(this, RegistrationBroadcast.class).putExtra("CallFrom", "LauncherActivity"));

        Defaults defaults1 = Defaults.getInstance(this);
        String userLanguage = defaults1.fromLanguage;
        int userLevel = dailyTask.getCurrentDay();

        userProperties = new HashMap<String, Object>();

        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        // "False" unless Defaults has a non-zero organizationId, in which case the company name is
        // used.
        String userOrganization = "False";
        if(Defaults.getInstance(getApplicationContext()).organizationId != 0) {
            userOrganization = Defaults.getInstance(getApplicationContext()).companyName;
        }

        String userHelloCode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");

        if(!TextUtils.isEmpty(userHelloCode)) {
            userProperties.put("User_HelloCode", userHelloCode);
        }

        // versionName is parsed as an integer, so a version name of 12 gives 12.
        int appVersion = Integer.valueOf(info.versionName);
        String city = "NA";
        String avatar = "avataar_profile";
        // A stored value of another type raises ClassCastException; the catch keeps the default
        // avatar name.
        try {
            avatar = Preferences.get(CAApplication.getApplication(), "FROM_AVATARS", "avataar_profile");
        } catch (ClassCastException e) {

        }

        city = Preferences.get(CAApplication.getApplication(), "LOCATION_CITY_SERVER", "NA");
        String timezone = Preferences.get(CAApplication.getApplication(), "TIMEZONE_OFFSET", "");

        userProperties.put("User_Level", userLevel);
        userProperties.put("User_Lang", userLanguage);
        userProperties.put("User App Version", appVersion);
        userProperties.put("User_B2B", userOrganization);
        userProperties.put("User_Country", CAUtility.getCountry(TimeZone.getDefault()));
        userProperties.put("User_Avatar", avatar);
        userProperties.put("User_City", city);
        userProperties.put("timezone", timezone);
        Log.d("RemoteConfig", "called 11");
        new remoteConfig(this);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Saving here lets onCreate restore the answers if the process is killed while paused.
        Preferences.put(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY", storeEntry.toString());
        // The player is stopped and released, then nulled, so startBackgroundSound creates a new
        // one on the next call.
        if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            backgroundPlayer.stop();
        }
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saved again and the login receiver unregistered, matching its registration in onCreate.
        Preferences.put(getApplicationContext(), "INTERNATIONAL_INITIAL_SCREENSEEN_STORED_ENTRY", storeEntry.toString());
        LocalBroadcastManager.getInstance(InitialScreenForInternational.this).unregisterReceiver(loginReceiver);
        try {
            if (backgroundPlayer != null && backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }

        } catch (Exception e) {

        }

        try {
            backgroundPlayer.release();
            backgroundPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serves the nineteen onboarding fragments and keeps the fragments array matching the live
     * instances, so instanceof checks elsewhere see what the pager actually shows.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * A slot is null while its page is destroyed; code that reads a slot must allow for that.
         */
        public CAFragment fragments[] = new CAFragment[fragmentCount];

        /**
         * Index order defines the flow and the skip arithmetic: age at 3, lower-upper letters at
         * 8, congratulations at 14, reading stage at 16, free trial at 17 and after-payment at 18.
         */
        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments[0] = new InitialScreenFragment_Welcome();
            fragments[1] = new InitialScreenFragment_Name();
            fragments[2] = new InitialScreenFragment_Gender();
            fragments[3] = new InitialScreenFragment_Age();
            fragments[4] = new InitialScreenFragment_SimplePhrases();
            fragments[5] = new InitialScreenFragment_UpperLetter();
            fragments[6] = new InitialScreenFragment_LowerLetter();
            fragments[7] = new InitialScreenFragment_Sound();
            fragments[8] = new InitialScreenFragment_Lower_UpperLetter();
            fragments[9] = new InitialScreenFragment_Rhyming();
            fragments[10] = new InitialScreenFragment_FirstSound();
            fragments[11] = new InitialScreenFragment_ReadConsonants();
            fragments[12] = new InitialScreenFragment_SpellConsonants();
            fragments[13] = new InitialScreenFragment_SpeakSentence();
            fragments[14] = new InitialScreenFragment_Congratulations();
            fragments[15] = new InitialScreenFragment_Pathway();
            fragments[16] = new InitialScreenFragment_ReadingStage();
            fragments[17] = new InitialScreenFragment_FreeTrial();
            fragments[18] = new InitialScreenFragment_AfterPayment();
        }

        /**
         * Clears the slot so visibility loops skip a destroyed page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        /**
         * Stores the instance the fragment manager returns, which can differ from the one built in
         * the constructor after a restore; a non-CAFragment result is logged and the slot is left
         * unchanged.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object ret = super.instantiateItem(container, position);

            try {
                fragments[position] = (CAFragment) ret;
            } catch (ClassCastException e) {
                CAUtility.printStackTrace(e);
            }

            return ret;
        }

        /**
         * Marks every live fragment as not visible; any error is ignored.
         */
        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        fragments[i].setVisibility(false);
                    }
                }
            } catch (Throwable e) {

            }
        }

        /**
         * Returns the prebuilt fragment for the slot with an "index" argument equal to its
         * position.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = fragments[i];
            Bundle args = new Bundle();
            args.putInt("index", i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentCount;
        }

        /**
         * Forwards scroll-state changes to the fragment at currentFragmentPosition, not to the
         * page being scrolled to.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            fragments[currentFragmentPosition].pageScrollStateChanged();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Updates visibility first, then records the selected page as current.
         */
        @Override
        public void onPageSelected(int index) {
            setVisibleSlide(index);

            currentFragmentPosition = index;
        }

        /**
         * Marks every other live fragment not visible and the chosen one visible; a null slot at
         * the index throws, and the catch only logs it.
         */
        public void setVisibleSlide(int index) {
            try {

                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null && i != index) {
                        fragments[i].setVisibility(false);
                    }
                }

                fragments[index].setVisibility(true);
            } catch (Throwable e) {
                e.printStackTrace();
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Adds nine faint white circles to the container, each with a random size and a fixed position
     * given as a fraction of the screen, and starts its float animation.
     */
    public final void addBackgroundCircles(FrameLayout view) {
        for (int i = 0; i < 9; i++) {
            final View circle = new View(this);
            circle.setBackgroundResource(R.drawable.circle_white);
            circle.setAlpha(0.2f);
            view.addView(circle);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) circle.getLayoutParams();
            // Between 25 and 65 dp in pixels; at density 2 the width falls from 50 up to just
            // under 130 px.
            params.width = (int) (25 * screenDensity + Math.random() * 40 * screenDensity);
            params.height = params.width;
            // Positions are fractions of screen height and width, for example circle 0 sits 30%
            // down and 15% across.
            if (i == 0) {
                params.topMargin = (int) (screenHeightDp * screenDensity * 0.3);
                params.leftMargin = (int) (screenWidthDp * screenDensity * 0.15);
            } else if (i == 1) {
                params.topMargin = (int) (screenHeightDp * screenDensity * 0.6);
                params.leftMargin = (int) (screenWidthDp * screenDensity * 0.12);
            } else if (i == 2) {
                params.topMargin = (int) (screenHeightDp * screenDensity * 0.1);
                params.leftMargin = (int) (screenWidthDp * screenDensity * 0.4);
            } else if (i == 3) {
                params.topMargin = (int) (screenHeightDp * screenDensity * 0.8);
                params.leftMargin = (int) (screenWidthDp * screenDensity * 0.3);
            } else if (i == 4) {
                params.topMargin = (int) (screenHeightDp * screenDensity * 0.15);
                params.leftMargin = (int) (screenWidthDp * screenDensity * 0.7);
            } else if (i == 5) {
                params.topMargin = (int) (screenHeightDp * screenDensity * 0.5);
                params.leftMargin = (int) (screenWidthDp * screenDensity * 0.6);
            } else if (i == 6) {
                params.topMargin = (int) (screenHeightDp * screenDensity * 0.9);
                params.leftMargin = (int) (screenWidthDp * screenDensity * 0.75);
            } else if (i == 7) {
                params.topMargin = (int) (screenHeightDp * screenDensity * 0.1);
                params.leftMargin = (int) (screenWidthDp * screenDensity * 0.9);
            } else if (i == 8) {
                params.topMargin = (int) (screenHeightDp * screenDensity * 0.6);
                params.leftMargin = (int) (screenWidthDp * screenDensity * 0.9);
            }
            circle.setLayoutParams(params);
            animateCircleFloat(circle, i);
        }
    }

    /**
     * Starts a 2000 ms translation that stays at its end position, staggered by 100 ms per index,
     * so circle 8 starts 800 ms after circle 0.
     */
    public final void animateCircleFloat(View circle, int i) {
        TranslateAnimation translateAnimation = new TranslateAnim(0, 40, 0, -40);
        translateAnimation.setDuration(2000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setStartOffset(i * 100);
        translateAnimation.setAnimationListener(new SlideInAnimationListener(this, i, circle));
        circle.startAnimation(translateAnimation);
    }

    /**
     * Creates the player on first use and, if it is not playing, loads the looping background
     * track from raw resources and starts it; errors are logged only in debug mode.
     */
    public void startBackgroundSound() {
        try {
            if(backgroundPlayer == null) {
                backgroundPlayer = new MediaPlayer();
            }

            if(backgroundPlayer.isPlaying() == false) {
                AssetFileDescriptor afd = this.getResources().openRawResourceFd(R.raw.bg_home_screen);
                backgroundPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getLength());
                backgroundPlayer.prepare();
                backgroundPlayer.start();
                backgroundPlayer.setLooping(true);
                afd.close();
            }
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Sends the completion event with the MD5 of the user id, logs InitialScreenFinished, and adds
     * a funnel event only for installs marked FRESH_INSTALLS_NEW_LANG_NEW.
     */
    public void sendInitialScreenCompletedEvent() {
        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialScreen completed", "mail="+CAUtility.md5(UserEarning.getUserId(this)));

        try {
            if(firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("InitialScreenFinished", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(Preferences.get(this, "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
            final String userId = CAUtility.md5(UserEarning.getUserId(this));
            String eventValue = "Yes,"+System.currentTimeMillis();
            try {
                CAAnalyticsUtility.addFunnelEvents(this, userId, "InitialScreenFinished", eventValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CAAnalyticsUtility.startServiceForAnalyticsEvents(this);
        }
        CAUtility.appEventsLogger("InitialScreen_finished", new Bundle());
    }

    /**
     * Assigns the activity's firebaseAnalytics, then logs the start event; the funnel entry is
     * added only when FRESH_INSTALLS_NEW_LANG_NEW is set.
     */
    public void sendInitialScreenStartedEvent() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        try {
            if(firebaseAnalytics != null) {
                firebaseAnalytics.logEvent("InitialScreenStarted", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialScreen started", "mail="+CAUtility.md5(UserEarning.getUserId(this)));

        if(Preferences.get(this, "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
            final String userId = CAUtility.md5(UserEarning.getUserId(this));
            String eventValue = "Yes,"+System.currentTimeMillis();
            try {
                CAAnalyticsUtility.addFunnelEvents(this, userId, "InitialScreenStarted", eventValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CAAnalyticsUtility.startServiceForAnalyticsEvents(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The screen name is sent before the superclass handles the window attachment.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Back is blocked on the after-payment page, and some pages jump back over the pages the
     * forward flow skipped; every other page goes back one.
     */
    @Override
    public void onBackPressed() {
        if(currentFragmentPosition < pagerAdapter.fragments.length && pagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_AfterPayment) {
            return;
        } else if(currentFragmentPosition < pagerAdapter.fragments.length && pagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_Lower_UpperLetter && childAge >= 4 ) {
            showScreenNumber(currentFragmentPosition-5);
        } else if(currentFragmentPosition < pagerAdapter.fragments.length && pagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_ReadingStage) {
            showScreenNumber(currentFragmentPosition-2);
        } else if(currentFragmentPosition < pagerAdapter.fragments.length && pagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_FreeTrial) {
            showScreenNumber(currentFragmentPosition-3);
        } else if(currentFragmentPosition < pagerAdapter.fragments.length && pagerAdapter.fragments[currentFragmentPosition] instanceof InitialScreenFragment_Congratulations && childAge < 4) {
            showScreenNumber(currentFragmentPosition-6);
        } else {
            showPrevScreen();
        }
        // Hide the country list if it is open.
        if (findViewById(R.id.countryListLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.countryListLayout).setVisibility(View.GONE);
        }
    }

    /**
     * The parameter shadows the field; it moves the pager, stores the value in the field and
     * applies visibility after 50 ms.
     */
    public void showScreenNumber(int currentFragmentPosition) {
        screenPager.setCurrentItem(currentFragmentPosition);
        this.currentFragmentPosition = currentFragmentPosition;
        screenPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.setVisibleSlide(InitialScreenForInternational.this.currentFragmentPosition);
            }
        }, 50);
        System.out.println("devlog showScreenNumber:"+this.currentFragmentPosition+"/"+fragmentCount);
    }

    public int getcurrentFragmentPosition() {
        return currentFragmentPosition;
    }

    /**
     * Lists the languages from countryItems with their flags; picking a row saves the language and
     * restarts the activity on the same page.
     */
    public class CountryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Left empty; row taps are handled by the listener set on each row in getView.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        }

        @Override
        public int getCount() {
            return countryItems.size();
        }

        @Override
        public HashMap<String, Object> getItem(int i) {
            return countryItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the map's hash code, so two rows with equal content get the same id.
            return countryItems.get(i).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.listview_country_flag_row, parent, false);
            }

            RelativeLayout rowLayout = (RelativeLayout) view.findViewById(R.id.task_layout);
            ImageView imageView = (ImageView) view.findViewById(R.id.asset);
            TextView titleText = (TextView) view.findViewById(R.id.word);

            rowLayout.setVisibility(View.VISIBLE);

            // The row shows the language name, and its flag is loaded asynchronously with Glide.
            titleText.setText(getItem(position).get("language").toString());
            Glide.with(InitialScreenForInternational.this).asBitmap().load(getItem(position).get("flag")).into(imageView);

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /**
                     * Save the new language
                     */
                    String langLocale = getItem(position).get("locale")+"-"+getItem(position).get("language");
                    System.out.println("devlog locale:"+langLocale);
                    // The saved value is the locale prefix, a dash and the language name, for
                    // example a prefix xx with the name Name gives "xx-Name"; the synced flag is
                    // cleared.
                    Preferences.put(InitialScreenForInternational.this, "KIDS_APP_LANGUAGE", langLocale);
                    Preferences.put(InitialScreenForInternational.this, "KIDS_APP_LANGUAGE_SYNCED", false);

                    /**
                     * Refresh the data for the locale
                     */
                    Defaults.initInstance(InitialScreenForInternational.this);

                    /**
                     * Restart the screen to show this as the new current locale.
                     */
                    Intent intent = new Intent(InitialScreenForInternational.this, InitialScreenForInternational.class);

                    // The current page and the answers travel as extras, which onCreate reads 500
                    // ms after start to restore the page and storeEntry.
                    Bundle extras = new Bundle();
                    extras.putInt("currentPosition", currentFragmentPosition);
                    extras.putString("storeEntry", storeEntry.toString());

                    intent.putExtras(extras);

                    // A new task is started and this instance finished with no transition, so only
                    // the restarted screen remains.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                    Bundle params = new Bundle();
                    params.putString("Language", langLocale);
                    FirebaseAnalytics.getInstance(InitialScreenForInternational.this.getApplicationContext()).logEvent("InitialLanguageSelected", params);
                    CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLanguageSelected", "Language="+langLocale);
                }
            });

            return view;
        }
    }

    /**
     * Posts to the UI thread, so worker threads may call it; it does nothing once the activity is
     * destroyed.
     */
    public final void hideLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(InitialScreenForInternational.this) == false) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides the loading overlay and shows the no-internet toast, in both languages when the locale
     * is a supported non-English one.
     */
    public final void showNoInternetToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!CAUtility.isActivityDestroyed(InitialScreenForInternational.this)) {
                    loadingLayout.setVisibility(View.GONE);
                    if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n" + getResources().getString(R.string.news_no_internet_english_str));
                    } else {
                        CAUtility.showToast(getResources().getString(R.string.news_no_internet));
                    }
                }
            }
        });
    }

    /**
     * Replaces the shared static list from stored JSON, adding name, kidId and bornYear for each
     * kid, then appends the add-new entry.
     */
    public final void loadKidsList() {
        mKidsArray = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray array = CAUtility.getKidsList(this);

            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> entry = new HashMap<>();

                entry.put("name", array.getJSONObject(i).getString("name"));
                entry.put("kidId", array.getJSONObject(i).getString("kidId"));
                entry.put("bornYear", array.getJSONObject(i).getString("bornYear"));

                mKidsArray.add(entry);
            }
            // Reached only if every kid parsed; a JSON error leaves the list without this entry,
            // holding only the kids read so far.
            HashMap<String, String> option = new HashMap<>();
            option.put("addNew", "true");
            mKidsArray.add(option);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        // The adapter is created once; later calls only notify it.
        if(taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        } else {
            LinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            linearLayoutManager.setSmoothScrollbarEnabled(true);
            topRecyclerView.setLayoutManager(linearLayoutManager);
            taskAdapter = new TaskAdapter(this);
            topRecyclerView.setAdapter(taskAdapter);
            taskAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Binds mKidsArray: real kids become cards with a colored initial, and the add-new entry
     * becomes a button for opening the add-kid overlay.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
        public LayoutInflater inflater;

        public TaskAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mKidsArray.size();
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                // Check for the type of the card to be shown at this position.
                if (mKidsArray.get(position).containsKey("addNew")) {
                    // The add-new entry hides the card and shows the add button.
                    holder.cardView.setVisibility(View.GONE);
                    holder.addNewLayout.setVisibility(View.VISIBLE);

                    if (mKidsArray.get(position).containsKey("section")) {
                        Integer.parseInt(mKidsArray.get(position).get("section"));
                    }


                    // Set click listeners.

                    holder.addNewLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mKidsArray.size()-1 is the number of real kids, so with three kids
                            // the size is 4 and the limit toast appears instead.
                            if (mKidsArray.size() - 1 >= 3) {
                                if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                                    CAUtility.showToast(getResources().getString(R.string.max_3_kid_allowed) + "\n" + getResources().getString(R.string.max_3_kid_allowed_english_str));
                                } else {
                                    CAUtility.showToast(getResources().getString(R.string.max_3_kid_allowed));
                                }
                            } else {
                                if(CAUtility.isConnectedToInternet(getApplicationContext())) {
                                    FirebaseAnalytics.getInstance(InitialScreenForInternational.this).logEvent("AddNewKidScreenShown", null);
                                    CAAnalyticsUtility.sendEvent("InitialScreensInternational", "AddNewKidScreenShown", "");
                                    // Slides phoneScreen out and chooseKidsScreen in, then shows
                                    // the add-kid overlay on top.
                                    showNextSlide(phoneScreen, chooseKidsScreen);

                                    addKidLayout.setVisibility(View.VISIBLE);
                                } else {
                                    if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                                        CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n" + getResources().getString(R.string.news_no_internet_english_str));
                                    } else {
                                        CAUtility.showToast(getResources().getString(R.string.news_no_internet));
                                    }
                                }
                            }
                        }
                    });
                } else {
                    holder.cardView.setVisibility(View.VISIBLE);
                    holder.addNewLayout.setVisibility(View.GONE);
                    // Colors cycle every four rows: position 5 gives 5 % 4 = 1, the red circle.
                    if(position % 4 == 0) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
                    } else if(position % 4 == 1) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_red);
                    } else if(position % 4 == 2) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_green);
                    } else if(position % 4 == 3) {
                        holder.imageLayout.setBackgroundResource(R.drawable.circle_yellow);
                    }
                    holder.kidNameText.setText(mKidsArray.get(position).get("name"));
                    // The first character of the name is the avatar letter; an empty name throws
                    // here and the surrounding catch logs it.
                    holder.kidLetterText.setText(mKidsArray.get(position).get("name").charAt(0)+"");


                    if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                        CAUtility.combineBothLanguageText(holder.kidAgeText, String.format(Locale.US, getResources().getString(R.string.born_in), mKidsArray.get(position).get("bornYear")), String.format(Locale.US, getResources().getString(R.string.born_in_english_str), mKidsArray.get(position).get("bornYear")), true);
                    } else {
                        holder.kidAgeText.setText(String.format(Locale.US, getResources().getString(R.string.born_in), mKidsArray.get(position).get("bornYear")));
                    }
                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // childName is set before selectKid so later texts use the chosen
                            // kid's name.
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
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout params from the XML are not
            // applied.
            View view = inflater.inflate(R.layout.listitem_kid_profile_initial_screen_international, null);

            // create ViewHolder

            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Looks up the row views once; kidImage and selected are read but not stored.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView kidLetterText;
            public RelativeLayout addNewLayout;
            public RelativeLayout parentLayout;
            public RelativeLayout imageLayout;
            public CardView cardView;
            public TextView kidNameText;
            public TextView kidAgeText;
            public TextView addNewKidText;

            public ViewHolder(View itemView) {
                super(itemView);
                parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                cardView = (CardView) itemView.findViewById(R.id.card);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.imageLayout);
                kidLetterText = (TextView) itemView.findViewById(R.id.kidLetter);
                ImageView kidImage = (ImageView) itemView.findViewById(R.id.kidImage);
                RoundedImageView selected = (RoundedImageView) itemView.findViewById(R.id.selected);

                kidNameText = (TextView) itemView.findViewById(R.id.kidName);
                kidAgeText = (TextView) itemView.findViewById(R.id.kidAge);
                addNewLayout = (RelativeLayout) itemView.findViewById(R.id.addNewLayout);
                addNewKidText = (TextView) itemView.findViewById(R.id.addNewKid);

                if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                    CAUtility.combineBothLanguageText(addNewKidText, R.string.add_new_kid_english_str, true);
                }

                // Set the card corner overlap for the lower APIs.
                cardView.setPreventCornerOverlap(false);
                // On versions before Lollipop the card radius is set to zero.
                if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)) {
                    cardView.setRadius(0);
                }
                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                CAUtility.setLatoFontToAllTextView(InitialScreenForInternational.this, parentLayout);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
            }
        }
    }

    /**
     * When online, shows the loading overlay and updates the current kid on a background thread;
     * offline it only shows the no-internet toast.
     */
    public final void selectKid(final HashMap<String, String> childInfo) {
        if(CAUtility.isConnectedToInternet(this)) {
            runOnUiThread(new ShowLoadingLayoutRunnable(this));
            new Thread(new UpdateCurrentKidTask(this, childInfo)).start();
        } else {
            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n" + getResources().getString(R.string.news_no_internet_english_str));
            } else {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            }
        }
    }

    /**
     * Makes the given kid current, shows a confirmation toast with its name, in both languages
     * when the locale calls for it, and refreshes the kids list if it exists.
     */
    public static void showSelectedKidToast(final InitialScreenForInternational initialScreenForInternational, HashMap info) {
        CAUtility.updateCurrentKidId(initialScreenForInternational.getApplicationContext(), (String) info.get("kidId"));

        if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            StringBuilder appLang = new StringBuilder();
            appLang.append(String.format(Locale.US, initialScreenForInternational.getResources().getString(R.string.you_have_selected_this), info.get("name"))).append("\n");
            appLang.append(String.format(Locale.US, initialScreenForInternational.getResources().getString(R.string.you_have_selected_this_english_str), info.get("name")));
            CAUtility.showToast(appLang.toString());
        } else {
            CAUtility.showToast(String.format(Locale.US, initialScreenForInternational.getResources().getString(R.string.you_have_selected_this), info.get("name")));
        }

        if(initialScreenForInternational.taskAdapter != null) {
            initialScreenForInternational.taskAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Catches and logs exceptions thrown while laying out children, so a list change during layout
     * does not crash the activity.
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
     * Binds mLevels; tapping a level stores it and moves on to the next overlay.
     */
    public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {
        public LayoutInflater inflater;

        public LevelAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mLevels.size();
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                holder.titleText.setText(mLevels.get(position).get("title"));
                // The subtitle view shows the age field, not the subtitle field.
                holder.subtitleText.setText(mLevels.get(position).get("age"));

                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The level is written under two preference keys; saveKidInfo later reads
                        // KIDS_LEVEL.
                        Preferences.put(InitialScreenForInternational.this, "KIDS_SELECTED_KID_LEVEL", mLevels.get(position).get("level"));
                        Preferences.put(InitialScreenForInternational.this, "KIDS_LEVEL", mLevels.get(position).get("level"));

                        // With kids already loaded the flow goes straight to congratulations;
                        // otherwise it asks for the child's name next.
                        if(mKidsArray.size() > 1) {
                            showNextSlide(levelScreen, congratsScreen);
                        } else {
                            showNextSlide(levelScreen, nameScreen);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("Age", mLevels.get(position).get("age"));
                        bundle.putString("Level", mLevels.get(position).get("title"));
                        FirebaseAnalytics.getInstance(InitialScreenForInternational.this).logEvent("InitialLevelSelected", bundle);
                        CommonHelpers.sendAnalyticsEvent(new StringBuilder().append("Level=").append(mLevels.get(position).get("title")).append(" & Age="), mLevels.get(position).get("age"), "InitialScreensInternational", "InitialLevelSelected");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.listitem_kid_level_initial_screen_international, null);
            // create ViewHolder
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout parentLayout;
            public CardView cardView;
            public TextView titleText;
            public TextView subtitleText;

            public ViewHolder(View itemView) {
                super(itemView);
                parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                cardView = (CardView) itemView.findViewById(R.id.card);
                titleText = (TextView) itemView.findViewById(R.id.title);
                subtitleText = (TextView) itemView.findViewById(R.id.subtitle);
                TextView ageTV = (TextView) itemView.findViewById(R.id.ageTV);

                // Set the card corner overlap for the lower APIs.
                cardView.setPreventCornerOverlap(false);
                if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)) {
                    cardView.setRadius(0);
                }
                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                CAUtility.setLatoFontToAllTextView(InitialScreenForInternational.this, parentLayout);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
            }
        }
    }


    /**
     * Saves the new kid's information on the server and refreshes the kids list.
     */
    public final void saveKidInfo() {
        // Online only. The request runs on a background thread with the loading overlay shown;
        // both a missing "success" key and any exception end in the no-internet toast, which also
        // hides the loading overlay.
        if(CAUtility.isConnectedToInternet(this)) {
            runOnUiThread(new ShowLoadingLayoutRunnable(this));
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                        params.add(new CAServerParameter("user_properties", "true"));
                        params.add(new CAServerParameter("email",  UserEarning.getUserId(getApplicationContext())));
                        // Name, born year and gender are read from the add-kid form fields; level,
                        // phone number and learning goal come from preferences, empty if unset.
                        params.add(new CAServerParameter("name", ((EditText) findViewById(R.id.nameBox)).getText().toString()));
                        params.add(new CAServerParameter("bornYear", ((EditText) findViewById(R.id.bornBox)).getText().toString()));
                        params.add(new CAServerParameter("gender", ((Spinner) findViewById(R.id.genderList)).getSelectedItem().toString()));
                        params.add(new CAServerParameter("level", Preferences.get(InitialScreenForInternational.this, "KIDS_LEVEL", "")));
                        params.add(new CAServerParameter("phoneNumber", Preferences.get(InitialScreenForInternational.this, "KIDS_PHONE_NUMBER", "")));
                        params.add(new CAServerParameter("learningGoal", Preferences.get(InitialScreenForInternational.this, "KIDS_LEARNING_GOAL", "")));
                        String result = CAServerInterface.callPHPActionSync(InitialScreenForInternational.this, "updateKidsInformation", params);
                        System.out.println("devlog response PHP_ACTION_UPDATE_KIDS_INFO:"+result);
                        JSONObject jsonObject = new JSONObject(result);
                        // The value under "success" is taken as the new kid's id.
                        if (jsonObject.has("success")) {

                            JSONArray jsonArray = new JSONArray();
                            JSONObject currentKid = new JSONObject();
                            currentKid.put("kidId", jsonObject.getString("success"));
                            currentKid.put("bornYear", ((EditText) findViewById(R.id.bornBox)).getText().toString());
                            currentKid.put("level", Preferences.get(InitialScreenForInternational.this, "KIDS_LEVEL", ""));
                            currentKid.put("gender", ((Spinner) findViewById(R.id.genderList)).getSelectedItem().toString());
                            currentKid.put("name", ((EditText) findViewById(R.id.nameBox)).getText().toString());
                            currentKid.put("phoneNumber", Preferences.get(InitialScreenForInternational.this, "KIDS_PHONE_NUMBER", ""));
                            currentKid.put("learningGoal", Preferences.get(InitialScreenForInternational.this, "KIDS_LEARNING_GOAL", ""));
                            jsonArray.put(currentKid);

                            // Stores the new kid locally under the server's id so loadKidsList can
                            // show it.
                            CAUtility.addKidsInfoList(InitialScreenForInternational.this, jsonArray);

                            // The overlay is hidden and the list reloaded on the UI thread, since
                            // the views and adapter belong to it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        addKidLayout.setVisibility(View.GONE);


                                        loadKidsList();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("NewKidAdded", "true");
                                        bundle.putString("mKidsArray", mKidsArray.toString());
                                        FirebaseAnalytics.getInstance(InitialScreenForInternational.this).logEvent("InitialScreensInternational", bundle);
                                        CAAnalyticsUtility.sendEvent("InitialScreensInternational", "NewKidAdded", "mKidsArray="+mKidsArray.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Queued after the refresh runnable, so the loading overlay goes away
                            // after the list is rebuilt.
                            hideLoading();
                        } else {
                            showNoInternetToast();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showNoInternetToast();
                    }


                }
            }).start();
        } else {
            if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n" + getResources().getString(R.string.news_no_internet_english_str));
            } else {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            }
        }
    }

    /**
     * Hides the country flag button.
     */
    public void hideFlag() {
        findViewById(R.id.countryFlagContainer).setVisibility(View.GONE);
    }

    /**
     * Marks the user as pro, sets RESULT_OK, and after one second moves to the after-payment page
     * with the flag hidden, unless the activity was destroyed.
     */
    public void onSuccess(String paymentId) {
        System.out.println("devlog onSuccess:"+paymentId);
        Preferences.put(getApplicationContext(), "IS_PRO_USER", true);
        setResult(RESULT_OK);
        System.out.println("devlog fragmentCount:"+fragmentCount);
        screenPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(InitialScreenForInternational.this)) {
                    return;
                }
                // Finds the after-payment fragment by type rather than by index, so it still works
                // if the page order changes.
                for(int index = 0 ; index <pagerAdapter.fragments.length; index++) {
                    System.out.println("devlog mAppSectionsPagerAdapter.mLevels"+index);
                    if(pagerAdapter.fragments[index] instanceof InitialScreenFragment_AfterPayment) {
                        System.out.println("devlog mAppSectionsPagerAdapter.mLevels true");
                        currentFragmentPosition = index;
                        hideFlag();
                        screenPager.setCurrentItem(currentFragmentPosition);
                        pagerAdapter.setVisibleSlide(currentFragmentPosition);
                        break;
                    }
                }
            }
        }, 1000);
    }

}
