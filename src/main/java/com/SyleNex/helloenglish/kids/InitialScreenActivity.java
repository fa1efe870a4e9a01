/*
 * Runs the kids app's first-launch setup as a stack of full-screen panels in one layout: birth
 * year, level, name, gender, phone number, info panels, a kid chooser and congratulations.
 * transitionForward and transitionBack slide one panel out and another in, and log a shown event
 * per tracked panel; the congratulations panel leads to NewMainActivity two seconds later. Stored
 * kids sit in the static mKidsArray and are shown by TaskAdapter; choosing one goes to the server
 * through KidSelectRunnable, and saveKidInfo posts a new kid. Worker threads report back through
 * the loading and error helpers, which run on the UI thread.
 */
package com.SyleNex.helloenglish.kids;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.login.RegistrationBroadcast;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddKidLayoutClickListener;
import unnamed.BoyGenderClickListener;
import unnamed.InitialScreenCancelAddKidClickListener;
import unnamed.CommonHelpers;
import unnamed.CongratsContinueClickListener;
import unnamed.DigitClickListener;
import unnamed.DigitFiveClickListener;
import unnamed.InitialScreenDigit9Listener;
import unnamed.InitialScreenDigit8Listener;
import unnamed.InitialScreenDigit1Listener;
import unnamed.DigitSevenClickListener;
import unnamed.DigitSixClickListener;
import unnamed.DigitTwoClickListener;
import unnamed.InitialScreenGenderSelectedListener;
import unnamed.GirlGenderClickListener;
import unnamed.HelpChildContinueOneClickListener;
import unnamed.HelpChildContinueTwoClickListener;
import unnamed.InitialBornYearClickListener;
import unnamed.InitialNameClickListener;
import unnamed.InitialScreenDigit3Listener;
import unnamed.OurMethodContinueClickListener;
import unnamed.InitialScreenWhyHEContinueClickListener;
import unnamed.InitialScreenAddNewKidClickListener;
import unnamed.InitialScreenDigitListener;
import unnamed.InitialScreenLoadingClickListener;
import unnamed.NextInAddKidClickListener;
import unnamed.PasscodeClearListener;
import unnamed.PhoneNumberConfirmListener;

public class InitialScreenActivity extends CAActivity {
    /**
     * Action of the local broadcast that loginReceiver listens for; onCreate registers the
     * receiver for it and onDestroy unregisters it.
     */
    public static final String ACTION_LOGIN_COMPLETED = "LOGIN_COMPLETED";
    /**
     * Onboarding panels shown and hidden by visibility; onBackPressed reads their visibility to
     * pick the panel to return to, so panel visibility is the navigation state.
     */
    public RelativeLayout bornScreen, childLevelScreen, childGenderScreen, childNameScreen, phoneNumberScreen, ourMethodScreen, helpChildScreen, whyHEScreen, congratsScreen, chooseKidsScreen;
    /**
     * topRecycler lists the kids through TaskAdapter and levelRecycler lists the levels through
     * LevelAdapter, both laid out horizontally.
     */
    public RecyclerView topRecycler, levelRecycler;
    /**
     * Both adapters are created the first time their list is filled; null means the recycler has
     * no adapter yet, and later fills only notify.
     */
    public TaskAdapter kidsAdapter;
    public LevelAdapter levelAdapter;
    /**
     * Sizes in dp and the display density, all zero until onCreate computes them; addCircles and
     * the adapters' view holders multiply them back into pixels, so they must run after that.
     */
    public float screenHeightDp = 0, density = 0, screenWidthDp = 0;
    public RelativeLayout addKidLayout;
    /**
     * Static, so it outlives this activity and survives recreate. After a successful
     * refreshKidsList it holds one map per stored kid plus a final map with only "addNew", which
     * is why size() > 1 means at least one real kid.
     */
    public static ArrayList<HashMap<String, String>> mKidsArray = new ArrayList<HashMap<String, String>>();
    /**
     * Static level list parsed from SettingPane.kidLevelString in onCreate, each map holding
     * title, subtitle, level and age.
     */
    public static ArrayList<HashMap<String, String>> mLevels = new ArrayList<HashMap<String, String>>();
    public RelativeLayout loadingScreen;
    public ImageView countryFlag;
    public ListView countryList;
    /**
     * One map per row of CAAvailableCourses.COUNTRIES with language, locale and flag;
     * CountryListAdapter reads this field directly.
     */
    public ArrayList<HashMap<String, Object>> countries = new ArrayList<HashMap<String, Object>>();

    /**
     * Null whenever no player exists: onPause and onDestroy release and null it, and
     * startBackgroundSound creates a new one on demand.
     */
    public MediaPlayer backgroundPlayer;
    public CASoundPlayer soundPlayer;
    /**
     * Holds the sound ids returned by soundPlayer.load under the keys "tap" and
     * "slide_transition".
     */
    public Bundle soundIds;
    public String selectedKidName = "";
    public boolean soundEnabled = true;
    /**
     * Four-digit code built by digitPress; it is reset to an empty string on every key press and
     * only filled when the fourth box receives its digit.
     */
    public String passcode = "";
    /**
     * Set by sendInitialScreenStartedEvent during onCreate and reused by
     * sendInitialScreenCompletedEvent.
     */
    public FirebaseAnalytics analytics;

    // Static entry points used by listeners outside this class
    public static void hideLoadingFor(InitialScreenActivity activity) {
        activity.hideLoading();
    }

    public static void showLoadingFor(InitialScreenActivity activity) {
        activity.showLoading();
    }

    public static void saveKidInfoFor(InitialScreenActivity activity) {
        activity.saveKidInfo();
    }

    public static void showNoInternetErrorFor(InitialScreenActivity activity) {
        activity.showNoInternetError();
    }

    /**
     * Restarts stage one of a circle's loop; ChainAnimListenerStageFour calls this when the last
     * stage ends.
     */
    public static void animateCircleFor(InitialScreenActivity activity, View view, int i) {
        activity.animateCircle(view, i);
    }

    /**
     * Needs onCreate to have filled soundPlayer and soundIds; stays silent when soundEnabled is
     * false.
     */
    public static void playTapSound(InitialScreenActivity activity) {
        if(activity.soundEnabled) {
            activity.soundPlayer.play(activity.soundIds.getInt("tap"));
        }
    }

    /**
     * Builds the whole screen in one pass. It measures the display, binds panels, fills the
     * country and level lists, starts the circle animations, wires click listeners and loads
     * sounds. It then registers the login receiver and chooses between a timed loading overlay and
     * the offline fetch button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Defaults.initInstance(this);
        setContentView(R.layout.activity_initial_screen);

        // Fixes the screen to reverse landscape before sizes are measured below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp; for example, 1080 px high at density 3.0 is 360 dp.
        // Later code multiplies by density again to get pixels.
        screenHeightDp = displaymetrics.heightPixels/density;
        screenWidthDp = displaymetrics.widthPixels/density;

        bornScreen = (RelativeLayout) findViewById(R.id.bornScreen);
        childLevelScreen = (RelativeLayout) findViewById(R.id.childLevelScreen);
        childGenderScreen = (RelativeLayout) findViewById(R.id.childGenderScreen);
        childNameScreen = (RelativeLayout) findViewById(R.id.childNameScreen);
        phoneNumberScreen = (RelativeLayout) findViewById(R.id.phoneNumberScreen);
        ourMethodScreen = (RelativeLayout) findViewById(R.id.ourMethodScreen);
        helpChildScreen = (RelativeLayout) findViewById(R.id.helpChildScreen);
        whyHEScreen = (RelativeLayout) findViewById(R.id.whyHEScreen);
        congratsScreen = (RelativeLayout) findViewById(R.id.congratsScreen);
        chooseKidsScreen = (RelativeLayout) findViewById(R.id.chooseKidsScreen);
        topRecycler = (RecyclerView) findViewById(R.id.top_recycler_view);
        levelRecycler = (RecyclerView) findViewById(R.id.level_recycler_view);
        addKidLayout = (RelativeLayout) findViewById(R.id.addKidLayout);
        loadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
        countryFlag = (ImageView) findViewById(R.id.countryFlag);

        countryList = (ListView) findViewById(R.id.countryListView);

        // Tapping the flag opens the country overlay; a tap on the overlay itself closes it again.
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

        // Columns 0, 7 and 11 of each COUNTRIES row are stored as language, locale and flag.
        countries = new ArrayList<HashMap<String, Object>>();
        for(int i=0; i<CAAvailableCourses.COUNTRIES.length; i++) {

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("language", (String) CAAvailableCourses.COUNTRIES[i][0]);
            map.put("locale", (String) CAAvailableCourses.COUNTRIES[i][7]);
            map.put("flag", CAAvailableCourses.COUNTRIES[i][11]);

            // The flag view shows the row whose language equals the current app language, ignoring
            // case, or whose locale begins the device locale string; every matching row starts a
            // load into the same view.
            if(CAUtility.getCurrentAppLanguage(this).equalsIgnoreCase((String) CAAvailableCourses.COUNTRIES[i][0]) ||
                    Locale.getDefault().toString().startsWith(CAAvailableCourses.COUNTRIES[i][7].toString())) {
                Glide.with(this).asBitmap().load(CAAvailableCourses.COUNTRIES[i][11])
                        .into(countryFlag);
            }
            countries.add(map);

        }

        // On a fresh instance the list has no adapter yet, so one is created; row taps are handled
        // by the listener set in getView rather than by onItemClick.
        if(countryList.getAdapter() != null) {
            ((CountryListAdapter)countryList.getAdapter()).notifyDataSetChanged();
        } else {
            CountryListAdapter adapter = new CountryListAdapter();
            countryList.setAdapter(adapter);
            countryList.setOnItemClickListener(adapter);
        }

        // Half the screen width in pixels: 0.5 × density × width in dp, so a 1920 px wide screen
        // gives 960 px.
        findViewById(R.id.addKidInnerLayout).getLayoutParams().width = (int) (0.5f*density*screenWidthDp);

        // Spinner entries; the selected string is what saveKidInfo sends and stores as the gender.
        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Boy");
        spinnerArray.add("Girl");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        ((Spinner)findViewById(R.id.genderList)).setAdapter(spinnerArrayAdapter);
        ((Spinner)findViewById(R.id.genderList)).setSelection(0);
        ((Spinner)findViewById(R.id.genderList)).setOnItemSelectedListener(new InitialScreenGenderSelectedListener(this));

        // Screen height in pixels, passed with 0.6 to CommonHelpers.multiplyTwo to size the boy
        // and girl images as squares.
        double imageBase = screenHeightDp * density;
        findViewById(R.id.boyImage).getLayoutParams().width = (int) CommonHelpers.multiplyTwo(imageBase, imageBase, imageBase, 0.6);
        findViewById(R.id.boyImage).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(imageBase, imageBase, imageBase, 0.6);

        findViewById(R.id.girlImage).getLayoutParams().width = (int) CommonHelpers.multiplyTwo(imageBase, imageBase, imageBase, 0.6);
        findViewById(R.id.girlImage).getLayoutParams().height = (int) CommonHelpers.multiplyTwo(imageBase, imageBase, imageBase, 0.6);

        // Each of these six panels gets nine looping circles.
        addCircles((FrameLayout) findViewById(R.id.circlesContainerChildGender));
        addCircles((FrameLayout) findViewById(R.id.circlesContainerChildName));
        addCircles((FrameLayout) findViewById(R.id.circlesContainerhelpChild));
        addCircles((FrameLayout) findViewById(R.id.circlesContainerourMethod));
        addCircles((FrameLayout) findViewById(R.id.circlesContainerwhyHEScreen));
        addCircles((FrameLayout) findViewById(R.id.circlesContainerPhoneNumberScreen));

        // The birth year panel is the first one shown.
        bornScreen.setVisibility(View.VISIBLE);

        findViewById(R.id.digit1).setOnClickListener(new InitialScreenDigit1Listener(this));
        findViewById(R.id.digit2).setOnClickListener(new DigitTwoClickListener(this));
        findViewById(R.id.digit3).setOnClickListener(new InitialScreenDigit3Listener(this));
        findViewById(R.id.digit4).setOnClickListener(new InitialScreenDigitListener(this));
        findViewById(R.id.digit5).setOnClickListener(new DigitFiveClickListener(this));
        findViewById(R.id.digit6).setOnClickListener(new DigitSixClickListener(this));
        findViewById(R.id.digit7).setOnClickListener(new DigitSevenClickListener(this));
        findViewById(R.id.digit8).setOnClickListener(new InitialScreenDigit8Listener(this));
        findViewById(R.id.digit9).setOnClickListener(new InitialScreenDigit9Listener(this));
        findViewById(R.id.digit0).setOnClickListener(new DigitClickListener(this));

        findViewById(R.id.continueBorn).setOnClickListener(new InitialBornYearClickListener(this));
        findViewById(R.id.deletePassCode).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.deletePassCode).setOnClickListener(new PasscodeClearListener(this));
        findViewById(R.id.childGenderBoy).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.childGenderGirl).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.childGenderBoy).setOnClickListener(new BoyGenderClickListener(this));
        findViewById(R.id.childGenderGirl).setOnClickListener(new GirlGenderClickListener(this));

        findViewById(R.id.saveName).setOnClickListener(new InitialNameClickListener(this));
        findViewById(R.id.savePhoneNumber).setOnClickListener(new PhoneNumberConfirmListener(this));
        findViewById(R.id.nextInAddKid).setOnClickListener(new NextInAddKidClickListener(this));
        findViewById(R.id.ourMethodContinue).setOnClickListener(new OurMethodContinueClickListener(this));
        findViewById(R.id.helpChildContinue1).setOnClickListener(new HelpChildContinueOneClickListener(this));
        findViewById(R.id.helpChildContinue2).setOnClickListener(new HelpChildContinueTwoClickListener(this));
        findViewById(R.id.whyHEContinue).setOnClickListener(new InitialScreenWhyHEContinueClickListener(this));
        findViewById(R.id.CongratsContinue).setOnClickListener(new CongratsContinueClickListener(this));
        addKidLayout.setOnClickListener(new AddKidLayoutClickListener(this));
        findViewById(R.id.cancelAddKid).setOnClickListener(new InitialScreenCancelAddKidClickListener(this));
        findViewById(R.id.addNewKid).setOnClickListener(new InitialScreenAddNewKidClickListener(this));
        loadingScreen.setOnClickListener(new InitialScreenLoadingClickListener(this));

        // Rebuilt on each onCreate; a level object missing any of the four keys throws, leaving
        // only the levels parsed before it.
        mLevels = new ArrayList<HashMap<String, String>>();
        try {

            JSONArray levels = new JSONArray(SettingPane.kidLevelString);
            for(int i=0; i<levels.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("title", levels.getJSONObject(i).getString("title"));
                map.put("subtitle", levels.getJSONObject(i).getString("subtitle"));
                map.put("level", levels.getJSONObject(i).getString("level"));
                map.put("age", levels.getJSONObject(i).getString("age"));
                mLevels.add(map);
            }

        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        // levelAdapter is null on a new instance, so the first pass attaches the layout manager
        // and the adapter.
        if (levelAdapter != null) {
            levelAdapter.notifyDataSetChanged();
        } else {
            LinearLayoutManager layoutManager = new KidsLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            levelRecycler.setLayoutManager(layoutManager);
            levelAdapter = new LevelAdapter(this);
            levelRecycler.setAdapter(levelAdapter);
            levelAdapter.notifyDataSetChanged();
        }

        // load returns ids that are stored in soundIds; these keys are the ones playTapSound,
        // digitPress and transitionForward look up.
        soundPlayer = new CASoundPlayer(this, 10);
        soundIds = new Bundle();
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("tap", soundPlayer.load(R.raw.tap_low, 1));

        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parent));

        // Registered here, before the fetch button below can trigger a login, and unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter(ACTION_LOGIN_COMPLETED));
        sendInitialScreenStartedEvent();

        // Online, the loading overlay is shown for a fixed 5 seconds and then hidden whatever has
        // happened. Offline, the fetch-kids button is shown instead.
        if(CAUtility.isConnectedToInternet(this)) {
            showLoading();

            // Posted on the main looper; hideLoading itself skips the work if the activity is
            // already destroyed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000);

        } else {
            findViewById(R.id.getKidList).setVisibility(View.VISIBLE);

            // On tap it rechecks the connection. If online, it shows loading, sends an explicit
            // broadcast to RegistrationBroadcast tagged with CallFrom, and hides the button and
            // overlay after 5 seconds; loginReceiver may hide both earlier when the login
            // completes.
            findViewById(R.id.getKidList).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CAUtility.isConnectedToInternet(InitialScreenActivity.this)) {

                        showLoading();
                        Intent intent = new Intent(InitialScreenActivity.this, RegistrationBroadcast.class);
                        sendBroadcast(intent.putExtra("CallFrom", "InitialScreenActivity"));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    findViewById(R.id.getKidList).setVisibility(View.GONE);
                                    hideLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 5000);

                    } else {
                        // Outside English locales with a supported local language, the toast shows
                        // the localized message and then the English one on a second line; the
                        // same pattern repeats for each toast below.
                        if (!CommonHelpers.isLocaleStartingWith("en") &&
                                CAUtility.isDefaultLocalLanguageSupported()) {
                            CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n"
                                    + getResources().getString(R.string.news_no_internet_english_str));
                        } else {
                            CAUtility.showToast(getResources().getString(R.string.news_no_internet));
                        }
                    }
                }
            });
        }

        // With stored kids, the list is loaded and logged. If at least one real kid exists (size
        // above 1 because of the addNew entry), the chooser slides in over the phone number panel;
        // bornScreen is not hidden by this call.
        if(CAUtility.getKidsList(this).length() > 0) {
            refreshKidsList();
            Bundle params = new Bundle();
            params.putString("onStart", "true");
            params.putString("mKidsArray", mKidsArray.toString());
            FirebaseAnalytics.getInstance(this).logEvent("InitialScreens", params);
            CAAnalyticsUtility.sendEvent("InitialScreens", "onStart", "mKidsArray="+mKidsArray.toString());
            if (mKidsArray.size() > 1) {
                transitionForward(phoneNumberScreen, chooseKidsScreen);
            }
        }

        // Logged on every onCreate, including when the chooser is shown instead.
        FirebaseAnalytics.getInstance(this).logEvent("InitialBornScreenShown", null);
        CAAnalyticsUtility.sendEvent("InitialScreens", "InitialBornScreenShown", "");

        // Non-English locales with a supported local language get the English text combined into
        // each label.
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

    }

    /**
     * Adds nine faint circles to the container, each with a random size and a fixed position given
     * as fractions of the screen, and starts each circle's animation loop.
     */
    public final void addCircles(FrameLayout container) {
        for(int i=0; i<9; i++) {

            View circle = new View(this);
            circle.setBackgroundResource(R.drawable.circle_white);
            circle.setAlpha(0.2f);
            container.addView(circle);
            // After addView the FrameLayout has given the circle FrameLayout params, which is why
            // the cast holds and margins can be set.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) circle.getLayoutParams();
            // Random side from 25 dp up to just under 65 dp, converted to pixels; for example, a
            // random value of 0.5 at density 2 gives (25 + 20) × 2 = 90 px. Height copies width,
            // so the circles stay round.
            params.width = (int) (25*density + (Math.random() *40) *density);
            params.height = params.width;
            // Positions are fractions of height and width. Circle 0 sits 30% down and 15% across,
            // which is 324 px and 288 px on a 1080 × 1920 px screen.
            if(i == 0) {
                params.topMargin = (int) (screenHeightDp * density * 0.3);
                params.leftMargin = (int) (screenWidthDp * density * 0.15);
            } else if(i == 1) {
                params.topMargin = (int) (screenHeightDp * density * 0.6);
                params.leftMargin = (int) (screenWidthDp * density * 0.12);
            } else if(i == 2) {
                params.topMargin = (int) (screenHeightDp * density * 0.1);
                params.leftMargin = (int) (screenWidthDp * density * 0.4);
            } else if(i == 3) {
                params.topMargin = (int) (screenHeightDp * density * 0.8);
                params.leftMargin = (int) (screenWidthDp * density * 0.3);
            } else if(i == 4) {
                params.topMargin = (int) (screenHeightDp * density * 0.15);
                params.leftMargin = (int) (screenWidthDp * density * 0.7);
            } else if(i == 5) {
                params.topMargin = (int) (screenHeightDp * density * 0.5);
                params.leftMargin = (int) (screenWidthDp * density * 0.6);
            } else if(i == 6) {
                params.topMargin = (int) (screenHeightDp * density * 0.9);
                params.leftMargin = (int) (screenWidthDp * density * 0.75);
            } else if(i == 7) {
                params.topMargin = (int) (screenHeightDp * density * 0.1);
                params.leftMargin = (int) (screenWidthDp * density * 0.9);
            } else if(i == 8) {
                params.topMargin = (int) (screenHeightDp * density * 0.6);
                params.leftMargin = (int) (screenWidthDp * density * 0.9);
            }

            circle.setLayoutParams(params);
            animateCircle(circle, i);
        }
    }

    /**
     * Stage one of the loop; the start offset staggers circles by 100 ms per index. Because stage
     * four calls this again, the offset repeats each round: circle 8 takes 800 + 2000 + 2800 +
     * 1920 + 2400 = 9920 ms per round, and circle 0 takes 8000 ms.
     */
    public final void animateCircle(final View view, final int i) {
        TranslateAnimation animation = new TranslateAnim(0, 40, 0, -40);

        animation.setDuration(2000);
        animation.setFillAfter(true);
        animation.setStartOffset(i*100);
        animation.setAnimationListener(new ChainAnimListener(this, i, view));
        view.startAnimation(animation);
    }

    /**
     * Slides viewGone out to the left and viewVisible in from the right, plays the slide sound,
     * and logs a shown event for the new panel.
     */
    public final void transitionForward(final View viewGone, final View viewVisible) {

        if(soundEnabled) {
            soundPlayer.play(soundIds.getInt("slide_transition"));
        }
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.left_out);
        anim.setInterpolator(new LinearInterpolator());   // change interpolator here
        anim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                viewGone.clearAnimation();
                // Hidden only after its animation ends, so the slide-out stays visible;
                // clearAnimation detaches the finished animation first.
                viewGone.setVisibility(View.GONE);
            }
        });
        viewGone.startAnimation(anim);
        // Made visible so that a panel which was hidden still draws while it slides out.
        viewGone.setVisibility(View.VISIBLE);

        anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.right_in);
        anim.setInterpolator(new LinearInterpolator());   // change interpolator here
        anim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                viewVisible.clearAnimation();
                viewVisible.setVisibility(View.VISIBLE);
            }
        });

        viewVisible.startAnimation(anim);
        // viewVisible is visible from the start of its slide-in; its end handler only clears the
        // animation.
        viewVisible.setVisibility(View.VISIBLE);

        // Reaching congratulations ends the flow. After 2 seconds, if the activity still exists,
        // the completed event is sent, NewMainActivity starts with FLAG_ACTIVITY_NEW_TASK, and
        // this activity finishes.
        if(viewVisible == congratsScreen) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        if(CAUtility.isActivityDestroyed(InitialScreenActivity.this)) {
                            return;
                        }

                        sendInitialScreenCompletedEvent();
                        Intent main = new Intent(InitialScreenActivity.this, NewMainActivity.class);
                        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(main);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }

        // One shown event per tracked panel; the method, help and why panels log nothing here.
        if(viewVisible == bornScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialBornScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialBornScreenShown", "");

        } else if(viewVisible == childLevelScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialLevelScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialLevelScreenShown", "");

        } else if(viewVisible == childGenderScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialGenderScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialGenderScreenShown", "");

        } else if(viewVisible == childNameScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialNameScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialNameScreenShown", "");

        } else if(viewVisible == phoneNumberScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialNumberScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialNumberScreenShown", "");

        } else if(viewVisible == chooseKidsScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialChooseKidScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialChooseKidScreenShown", "");

        } else if(viewVisible == congratsScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialCongratsScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialCongratsScreenShown", "");

        }
    }

    /**
     * Replaces mKidsArray with the stored kids plus a trailing addNew entry, then notifies or
     * creates the adapter; two stored kids give three entries.
     */
    public final void refreshKidsList() {

        mKidsArray = new ArrayList<HashMap<String, String>>();
        try {

            JSONArray kids = CAUtility.getKidsList(this);
            for(int i=0; i<kids.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", kids.getJSONObject(i).getString("name"));
                map.put("kidId", kids.getJSONObject(i).getString("kidId"));
                map.put("bornYear", kids.getJSONObject(i).getString("bornYear"));
                mKidsArray.add(map);
            }

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("addNew", "true");
            mKidsArray.add(map);

        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

        // TaskAdapter reads the static field on every call, so swapping in a new list and
        // notifying is enough.
        if (kidsAdapter != null) {
            kidsAdapter.notifyDataSetChanged();
        } else {
            LinearLayoutManager layoutManager = new KidsLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setSmoothScrollbarEnabled(true);
            topRecycler.setLayoutManager(layoutManager);
            kidsAdapter = new TaskAdapter(this);
            topRecycler.setAdapter(kidsAdapter);
            kidsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Offline it only shows a toast. Online it shows the loading overlay and hands the server call
     * to KidSelectRunnable on a new thread, which hides the overlay when the reply arrives.
     */
    public final void selectKid(final HashMap<String, String> map) {
        if (!CAUtility.isConnectedToInternet(this)) {
            if (!CommonHelpers.isLocaleStartingWith("en") &&
                    CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n"
                        + getResources().getString(R.string.news_no_internet_english_str));
            } else {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            }
            return;
        }

        showLoading();

        new Thread(new KidSelectRunnable(this, map)).start();
    }

    /**
     * showLoading, hideLoading and showNoInternetError post to the UI thread so worker threads can
     * call them, and they skip the work if the activity is destroyed by the time the post runs.
     */
    public final void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(InitialScreenActivity.this)) {
                    return;
                }
                loadingScreen.setVisibility(View.VISIBLE);
            }
        });
    }
    public final void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(InitialScreenActivity.this)) {
                    return;
                }

                loadingScreen.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Hides the overlay and shows the no-internet toast; saveKidInfo and KidSelectRunnable use it
     * for every failed or unexpected reply, not only for lost connections.
     */
    public final void showNoInternetError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(CAUtility.isActivityDestroyed(InitialScreenActivity.this)) {
                    return;
                }

                loadingScreen.setVisibility(View.GONE);
                if (!Locale.getDefault().toString().startsWith("en") &&
                        CAUtility.isDefaultLocalLanguageSupported()) {
                    CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n"
                            + getResources().getString(R.string.news_no_internet_english_str));
                } else {
                    CAUtility.showToast(getResources().getString(R.string.news_no_internet));
                }
            }
        });
    }

    /**
     * Sends the new kid's details to the server; offline it shows a toast and returns before the
     * overlay appears.
     */
    public final void saveKidInfo() {
        if(CAUtility.isConnectedToInternet(this)) {
            showLoading();
        } else {
            if (!CommonHelpers.isLocaleStartingWith("en") &&
                    CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n"
                        + getResources().getString(R.string.news_no_internet_english_str));
            } else {
                CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            }
            return;
        }

        // The server call runs on a worker thread; UI updates go back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Name, birth year and gender come from the form fields; level, phone number
                    // and learning goal come from Preferences, with an empty string when unset.
                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                    params.add(new CAServerParameter("user_properties", "true"));
                    params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));

                    params.add(new CAServerParameter("name", ((EditText)findViewById(R.id.nameBox)).getText().toString()));
                    params.add(new CAServerParameter("bornYear", ((EditText)findViewById(R.id.bornBox)).getText().toString()));
                    params.add(new CAServerParameter("gender", ((Spinner)findViewById(R.id.genderList)).getSelectedItem().toString()));
                    params.add(new CAServerParameter("level", Preferences.get(InitialScreenActivity.this, "KIDS_LEVEL", "")));
                    params.add(new CAServerParameter("phoneNumber", Preferences.get(InitialScreenActivity.this, "KIDS_PHONE_NUMBER", "")));
                    params.add(new CAServerParameter("learningGoal", Preferences.get(InitialScreenActivity.this, "KIDS_LEARNING_GOAL", "")));

                    // Returns the reply directly; it must parse as a JSON object, or the catch
                    // below shows the error.
                    String response = CAServerInterface.callPHPActionSync(InitialScreenActivity.this, "updateKidsInformation", params);

                    System.out.println("kidsdebug response PHP_ACTION_UPDATE_KIDS_INFO:"+response);
                    JSONObject responseObj = new JSONObject(response);

                    // The value under success becomes the new kid's kidId, and the kid is stored
                    // locally as a one-element array through addKidsInfoList.
                    if(responseObj.has("success")) {

                        JSONArray success = new JSONArray();

                        JSONObject newKid = new JSONObject();
                        newKid.put("kidId", responseObj.getString("success"));
                        newKid.put("bornYear", ((EditText) findViewById(R.id.bornBox)).getText().toString());
                        newKid.put("level", Preferences.get(InitialScreenActivity.this, "KIDS_LEVEL", ""));
                        newKid.put("gender", ((Spinner)findViewById(R.id.genderList)).getSelectedItem().toString());
                        newKid.put("name", ((EditText)findViewById(R.id.nameBox)).getText().toString());
                        newKid.put("phoneNumber", Preferences.get(InitialScreenActivity.this, "KIDS_PHONE_NUMBER", ""));
                        newKid.put("learningGoal", Preferences.get(InitialScreenActivity.this, "KIDS_LEARNING_GOAL", ""));

                        success.put(newKid);
                        CAUtility.addKidsInfoList(InitialScreenActivity.this, success);

                        // Posted before hideLoading posts its own runnable from this same thread,
                        // so the add-kid panel closes and the list refreshes before the overlay
                        // goes away.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    addKidLayout.setVisibility(View.GONE);
                                    refreshKidsList();

                                    Bundle params = new Bundle();
                                    params.putString("NewKidAdded", "true");
                                    params.putString("mKidsArray", mKidsArray.toString());
                                    FirebaseAnalytics.getInstance(InitialScreenActivity.this).logEvent("InitialScreens", params);
                                    CAAnalyticsUtility.sendEvent("InitialScreens", "NewKidAdded", "mKidsArray="+mKidsArray.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        hideLoading();

                    } else {
                        // A reply without success is treated as a failure.
                        showNoInternetError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showNoInternetError();
                }
            }
        }).start();
    }

    /**
     * Mirror of transitionForward for Back: slides viewGone out to the right and viewVisible in
     * from the left, without the slide sound, and logs the same shown events.
     */
    public final void transitionBack(final View viewGone, final View viewVisible) {
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.right_out);
        anim.setInterpolator(new LinearInterpolator());   // change interpolator here
        anim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                viewGone.clearAnimation();
                viewGone.setVisibility(View.GONE);
            }
        });
        viewGone.startAnimation(anim);
        viewGone.setVisibility(View.VISIBLE);

        anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.left_in);
        anim.setInterpolator(new LinearInterpolator());   // change interpolator here
        anim.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                viewVisible.clearAnimation();
                viewVisible.setVisibility(View.VISIBLE);
            }
        });
        viewVisible.startAnimation(anim);
        viewVisible.setVisibility(View.VISIBLE);

        // Congratulations reached by Back also launches NewMainActivity after 2 seconds and
        // finishes this activity.
        if(viewVisible == congratsScreen) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent main = new Intent(InitialScreenActivity.this, NewMainActivity.class);
                        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(main);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        }

        if(viewVisible == bornScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialBornScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialBornScreenShown", "");

        } else if(viewVisible == childLevelScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialLevelScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialLevelScreenShown", "");

        } else if(viewVisible == childGenderScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialGenderScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialGenderScreenShown", "");

        } else if(viewVisible == childNameScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialNameScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialNameScreenShown", "");

        } else if(viewVisible == phoneNumberScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialNumberScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialNumberScreenShown", "");

        } else if(viewVisible == chooseKidsScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialChooseKidScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialChooseKidScreenShown", "");

        } else if(viewVisible == congratsScreen) {
            FirebaseAnalytics.getInstance(this).logEvent("InitialCongratsScreenShown", null);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialCongratsScreenShown", "");

        }

    }

    /**
     * Unregisters the login receiver and releases the music player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);

        try {
            if(backgroundPlayer != null && backgroundPlayer.isPlaying()) {
                backgroundPlayer.stop();
            }
        } catch (Exception e) {

        }

        // If onPause already released and nulled the player, release throws a NullPointerException
        // that this catch prints.
        try {
            backgroundPlayer.release();
            backgroundPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops and releases the music on every pause, so onResume builds a fresh player when sound is
     * enabled.
     */
    @Override
    public void onPause() {
        super.onPause();
        
        if(backgroundPlayer != null && backgroundPlayer.isPlaying()) {
            backgroundPlayer.stop();
        }

        // A player that is already null throws here on release, and the catch prints it.
        try {
            backgroundPlayer.release();
            backgroundPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Handles the login-completed broadcast: it hides the fetch button and overlay and reloads
     * stored kids. When at least one kid exists, it shows the chooser, makes the last stored kid
     * current, and marks the initial screens as seen and synced.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_LOGIN_COMPLETED)) {
                try {
                    findViewById(R.id.getKidList).setVisibility(View.GONE);
                    hideLoading();

                    if(CAUtility.getKidsList(InitialScreenActivity.this).length() > 0) {

                        refreshKidsList();
                        Bundle params = new Bundle();
                        params.putString("loginComplete", "true");
                        params.putString("mKidsArray", mKidsArray.toString());
                        FirebaseAnalytics.getInstance(context).logEvent("InitialScreens", params);
                        CAAnalyticsUtility.sendEvent("InitialScreens", "loginComplete", "mKidsArray="+mKidsArray.toString());
                        if (mKidsArray.size() > 1) {
                            transitionForward(phoneNumberScreen, chooseKidsScreen);

                            // size() - 2 skips the trailing addNew entry: with two kids plus
                            // addNew the list has three entries, and index 1 is the second kid.
                            CAUtility.updateCurrentKidId(InitialScreenActivity.this, mKidsArray.get(mKidsArray.size()-2).get("kidId"));
                            Preferences.put(getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
                            Preferences.put(InitialScreenActivity.this, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Starts the looping music when sound is enabled and no player is playing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(soundEnabled) {
            if(backgroundPlayer == null || (backgroundPlayer != null && !backgroundPlayer.isPlaying())) {
                startBackgroundSound();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates a player if needed, loads the raw track into it, prepares it synchronously, starts
     * it and sets it to loop. Any failure is only printed, and only in debug mode.
     */
    public void startBackgroundSound() {
        try {

            if(backgroundPlayer == null) {
                backgroundPlayer = new MediaPlayer();
            }

            if(!backgroundPlayer.isPlaying()) {
                final AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.bg_home_screen);
                backgroundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                backgroundPlayer.prepare();
                backgroundPlayer.start();
                backgroundPlayer.setLooping(true);
                // The descriptor is closed after the player has been prepared from it.
                afd.close();
            }

        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Logs the start event to Firebase, and to CAAnalyticsUtility with an MD5 of the user id. When
     * the preference FRESH_INSTALLS_NEW_LANG_NEW is true, it also adds a funnel event and starts
     * the analytics service.
     */
    public void sendInitialScreenStartedEvent() {
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        try {
            if(analytics != null) {
                analytics.logEvent("InitialScreenStarted",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String initialScreenProperty = "mail=" + CAUtility.md5(UserEarning.getUserId(this));
        CAAnalyticsUtility.sendEvent("InitialScreens", "InitialScreen started", initialScreenProperty);
        if(Preferences.get(this, "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
            String userId = CAUtility.md5(UserEarning.getUserId(this));
            // The funnel property is "Yes," with the current time in milliseconds appended by
            // CommonHelpers.
            String property = "Yes,";

            property = CommonHelpers.appendCurrentTimeMillis(new StringBuilder(property));
            try {
                CAAnalyticsUtility.addFunnelEvents(this, userId, "InitialScreenStarted", property);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CAAnalyticsUtility.startServiceForAnalyticsEvents(this);
        }

    }

    /**
     * Counterpart of the started event, called from transitionForward just before NewMainActivity
     * starts; analytics was set by the started event in onCreate.
     */
    public void sendInitialScreenCompletedEvent() {
        String initialScreenProperty = "mail=" + CAUtility.md5(UserEarning.getUserId(this));
        CAAnalyticsUtility.sendEvent("InitialScreens", "InitialScreen completed", initialScreenProperty);

        try {
            if(analytics != null) {
                analytics.logEvent("InitialScreenFinished",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(Preferences.get(this, "FRESH_INSTALLS_NEW_LANG_NEW", false)) {
            String userId = CAUtility.md5(UserEarning.getUserId(this));
            String property = "Yes,";

            property = CommonHelpers.appendCurrentTimeMillis(new StringBuilder(property));
            try {
                CAAnalyticsUtility.addFunnelEvents(this, userId, "InitialScreenFinished", property);
            } catch (Exception e) {
                e.printStackTrace();
            }
            CAAnalyticsUtility.startServiceForAnalyticsEvents(this);
        }

        CAUtility.appEventsLogger("InitialScreen_finished", new Bundle());
    }

    /**
     * Handles a keypad press: plays the tap sound, dims the key for 100 ms, and writes the key's
     * tag into the first empty box of the four passcode boxes.
     */
    public void digitPress(final View view) {
        System.out.println("kidsdebug digitPress");
        if(soundEnabled) {
            soundPlayer.play(soundIds.getInt("tap"));
        }
        view.setAlpha(0.75f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1.0f);
            }
        }, 100);
        // Cleared on each press, so passcode holds a full code only right after the fourth box is
        // filled; with boxes 1, 9, 8 and empty, pressing the key tagged 5 gives "1985".
        passcode = "";
        // Fill the first empty passcode box with the pressed digit
        if(CommonHelpers.isTextEqual((TextView) findViewById(R.id.passcode1), "")) {
            CommonHelpers.setTextFromTag(view, (TextView) findViewById(R.id.passcode1));
        } else if(CommonHelpers.isTextEqual((TextView) findViewById(R.id.passcode2), "")) {
            CommonHelpers.setTextFromTag(view, (TextView) findViewById(R.id.passcode2));
        } else if(CommonHelpers.isTextEqual((TextView) findViewById(R.id.passcode3), "")) {
            CommonHelpers.setTextFromTag(view, (TextView) findViewById(R.id.passcode3));
        } else if(CommonHelpers.isTextEqual((TextView) findViewById(R.id.passcode4), "")) {
            ((TextView) findViewById(R.id.passcode4)).setText(view.getTag().toString());
            passcode = ((TextView) findViewById(R.id.passcode1)).getText().toString()
                    + ((TextView) findViewById(R.id.passcode2)).getText().toString()
                    + ((TextView) findViewById(R.id.passcode3)).getText().toString()
                    + ((TextView) findViewById(R.id.passcode4)).getText().toString();
        }
    }

    /**
     * Closes the country overlay and still goes on to the panel checks, so one Back press can do
     * both. Panels step back from phone number to gender, gender to name, name to level, and level
     * to birth year only while mKidsArray is empty. When none of these applies, Back does nothing
     * and the activity stays open.
     */
    @Override
    public void onBackPressed() {

        if(findViewById(R.id.countryListLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.countryListLayout).setVisibility(View.GONE);
        }

        if(phoneNumberScreen.getVisibility() == View.VISIBLE) {
            transitionBack(phoneNumberScreen, childGenderScreen);
        } else if(childGenderScreen.getVisibility() == View.VISIBLE) {
            transitionBack(childGenderScreen, childNameScreen);
        } else if(childNameScreen.getVisibility() == View.VISIBLE) {
            transitionBack(childNameScreen, childLevelScreen);
        } else if(childLevelScreen.getVisibility() == View.VISIBLE && mKidsArray.size() == 0) {
            transitionBack(childLevelScreen, bornScreen);
        }
    }

    /**
     * Shows one card per level from mLevels; tapping a card stores the level and moves the flow
     * on.
     */
    public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

        public LayoutInflater inflater;

        public LevelAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public LevelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.listitem_kid_level, null);
            LevelAdapter.ViewHolder holder = new LevelAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(LevelAdapter.ViewHolder holder, final int position) {

            try {

                holder.titleText.setText(mLevels.get(position).get("title"));
                // The subtitle view shows the age string.
                holder.subtitleText.setText(mLevels.get(position).get("age"));

                holder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Stored under two keys; saveKidInfo reads KIDS_LEVEL.
                        Preferences.put(InitialScreenActivity.this, "KIDS_SELECTED_KID_LEVEL", mLevels.get(position).get("level"));
                        Preferences.put(InitialScreenActivity.this, "KIDS_LEVEL", mLevels.get(position).get("level"));

                        // With at least one real kid the flow jumps straight to congratulations;
                        // otherwise it goes on to the name panel.
                        if(mKidsArray.size() > 1) {
                            transitionForward(childLevelScreen, congratsScreen);
                        } else {
                            transitionForward(childLevelScreen, childNameScreen);
                        }

                        Bundle params = new Bundle();
                        params.putString("Age", mLevels.get(position).get("age"));
                        params.putString("Level", mLevels.get(position).get("title"));
                        FirebaseAnalytics.getInstance(InitialScreenActivity.this).logEvent("InitialLevelSelected", params);
                        CommonHelpers.sendAnalyticsEvent(new StringBuilder().append("Level=").append(mLevels.get(position).get("title")).append(" & Age="), mLevels.get(position).get("age"), "InitialScreens", "InitialLevelSelected");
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

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RelativeLayout parentLayout;
            public CardView card;
            public TextView titleText;
            public TextView subtitleText;

            public ViewHolder(View v) {

                super(v);

                parentLayout = (RelativeLayout) v.findViewById(R.id.parent);
                card = (CardView) v.findViewById(R.id.card);
                titleText = (TextView) v.findViewById(R.id.title);
                subtitleText = (TextView) v.findViewById(R.id.subtitle);
                TextView ageText = (TextView) v.findViewById(R.id.ageTV);

                card.setPreventCornerOverlap(false);
                // Corners are square before Lollipop.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    card.setRadius(0);

                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                // Card width is the screen width in pixels divided by 2.25, and height keeps a
                // 560:800 ratio; a 1920 px wide screen gives 853 × 597 px.
                int width = (int) (screenWidthDp * density / 2.25);
                int height = width * 560 / 800;

                card.getLayoutParams().width = width;
                card.getLayoutParams().height = height;

                CAUtility.setPatricFontToAllTextView(InitialScreenActivity.this, parentLayout);

                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }
        }

    }

    /**
     * Shows one card per kid plus a final add-new tile, driven by the entries of mKidsArray.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

        public LayoutInflater inflater;

        public TaskAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public TaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.listitem_kid_profile, null);
            TaskAdapter.ViewHolder holder = new TaskAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(TaskAdapter.ViewHolder holder, final int position) {

            try {
                // The addNew entry hides the kid card and shows the add tile instead.
                if (mKidsArray.get(position).containsKey("addNew")) {

                    holder.card.setVisibility(View.GONE);
                    holder.addNewLayout.setVisibility(View.VISIBLE);
                    int section = 0;
                    if (mKidsArray.get(position).containsKey("section")) {
                        section = Integer.parseInt(mKidsArray.get(position).get("section"));
                    }

                    holder.addNewLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // size() - 1 counts real kids; with three already stored, adding is
                            // refused with a toast.
                            if(mKidsArray.size() - 1 >= 3) {
                                if (!CommonHelpers.isLocaleStartingWith("en") &&
                                        CAUtility.isDefaultLocalLanguageSupported()) {
                                    CAUtility.showToast(getResources().getString(R.string.max_3_kid_allowed) + "\n"
                                            + getResources().getString(R.string.max_3_kid_allowed_english_str));
                                } else {
                                    CAUtility.showToast(getResources().getString(R.string.max_3_kid_allowed));
                                }
                                return;
                            }

                            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                                FirebaseAnalytics.getInstance(InitialScreenActivity.this).logEvent("AddNewKidScreenShown", null);
                                CAAnalyticsUtility.sendEvent("InitialScreens", "AddNewKidScreenShown", "");
                                // Online, this slides the chooser in over the phone number panel
                                // and opens the add-kid overlay.
                                transitionForward(phoneNumberScreen, chooseKidsScreen);
                                addKidLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (!CommonHelpers.isLocaleStartingWith("en") &&
                                        CAUtility.isDefaultLocalLanguageSupported()) {
                                    CAUtility.showToast(getResources().getString(R.string.news_no_internet) + "\n"
                                            + getResources().getString(R.string.news_no_internet_english_str));
                                } else {
                                    CAUtility.showToast(getResources().getString(R.string.news_no_internet));
                                }
                            }
                        }
                    });

                } else {

                    holder.card.setVisibility(View.VISIBLE);
                    holder.addNewLayout.setVisibility(View.GONE);

                    // The avatar colour cycles through four drawables: positions 0 and 4 blue, 1
                    // red, 2 green, 3 yellow.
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
                    // First letter of the name; an empty name throws here, and the outer catch
                    // leaves the holder partly bound.
                    holder.kidLetterText.setText("" + mKidsArray.get(position).get("name").charAt(0));
                    if(!Locale.getDefault().toString().startsWith("en") &&
                            CAUtility.isDefaultLocalLanguageSupported()) {
                        CAUtility.combineBothLanguageText(holder.kidAgeText,
                                String.format(Locale.US, getResources().getString(R.string.born_in), mKidsArray.get(position).get("bornYear")),
                                String.format(Locale.US, getResources().getString(R.string.born_in_english_str), mKidsArray.get(position).get("bornYear")),
                                true);
                    } else {
                        holder.kidAgeText.setText(String.format(Locale.US, getResources().getString(R.string.born_in), mKidsArray.get(position).get("bornYear")));
                    }

                    // Remembers the name and starts the server update for this kid.
                    holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedKidName = mKidsArray.get(position).get("name");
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

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RelativeLayout parentLayout;
            public CardView card;
            public RelativeLayout imageLayout;
            public TextView kidLetterText;
            public TextView kidNameText;
            public TextView kidAgeText;
            public RelativeLayout addNewLayout;
            public TextView addNewText;

            public ViewHolder(View v) {

                super(v);

                parentLayout = (RelativeLayout) v.findViewById(R.id.parent);
                card = (CardView) v.findViewById(R.id.card);
                imageLayout = (RelativeLayout) v.findViewById(R.id.imageLayout);
                kidLetterText = (TextView) v.findViewById(R.id.kidLetter);
                ImageView kidImage = (ImageView) v.findViewById(R.id.kidImage);
                RoundedImageView selectedImage = (RoundedImageView) v.findViewById(R.id.selected);
                kidNameText = (TextView) v.findViewById(R.id.kidName);
                kidAgeText = (TextView) v.findViewById(R.id.kidAge);
                addNewLayout = (RelativeLayout) v.findViewById(R.id.addNewLayout);
                addNewText = (TextView) v.findViewById(R.id.addNewKid);

                if(!CommonHelpers.isLocaleStartingWith("en") &&
                        CAUtility.isDefaultLocalLanguageSupported()) {
                    CAUtility.combineBothLanguageText(addNewText, R.string.add_new_kid_english_str, true);
                }
                card.setPreventCornerOverlap(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    card.setRadius(0);

                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                double widthBase = screenWidthDp * density;
                // Width comes from the screen width in pixels and 2.25 through
                // CommonHelpers.divideTwo, and height is 560/800 of it; the add tile gets the same
                // size so both item kinds line up.
                int width = (int) CommonHelpers.divideTwo(widthBase, widthBase, widthBase, 2.25);
                int height = width * 560 / 800;

                card.getLayoutParams().width = width;
                card.getLayoutParams().height = height;
                addNewLayout.getLayoutParams().width = width;
                addNewLayout.getLayoutParams().height = height;

                CAUtility.setPatricFontToAllTextView(InitialScreenActivity.this, parentLayout);

                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }

    /**
     * KidSelectedUiRunnable calls this on the UI thread once the server has accepted the choice.
     * It sets the current kid id, shows a toast naming the kid, and refreshes the kids list.
     */
    public static void announceSelectedKid(InitialScreenActivity activity, HashMap map) {
        CAUtility.updateCurrentKidId(activity.getApplicationContext(), (String) map.get("kidId"));
        if(!Locale.getDefault().toString().startsWith("en") &&
                CAUtility.isDefaultLocalLanguageSupported()) {
            StringBuilder message = new StringBuilder();
            CommonHelpers.appendFormattedWithSuffix(Locale.US, activity.getResources().getString(R.string.you_have_selected_this), new Object[] {map.get("name")}, message, "\n");
            // The English sentence follows the localized one and its newline suffix.
            message.append(String.format(Locale.US, activity.getResources().getString(R.string.you_have_selected_this_english_str), map.get("name")));
            CAUtility.showToast(message.toString());
        } else {
            CAUtility.showToast(String.format(Locale.US, activity.getResources().getString(R.string.you_have_selected_this), map.get("name")));
        }

        if (activity.kidsAdapter != null) {
            activity.kidsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Horizontal layout manager for both lists; its onLayoutChildren prints exceptions instead of
     * letting them escape.
     */
    public class KidsLayoutManager extends LinearLayoutManager {

        public KidsLayoutManager(Context context, int orientation, boolean reverseLayout) {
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
     * Backs the country overlay from the countries field.
     */
    public class CountryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public HashMap<String, Object> getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the map's hash code, so two rows with equal contents share an id.
            return countries.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given, and inflates only when convertView is null.
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_country_flag_row, parent, false);
            }

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.task_layout);

            ImageView countryFlag = (ImageView) convertView.findViewById(R.id.asset);
            TextView language = (TextView) convertView.findViewById(R.id.word);

            layout.setVisibility(View.VISIBLE);
            language.setText(getItem(position).get("language").toString());

            Glide.with(InitialScreenActivity.this).asBitmap().load(getItem(position).get("flag")).into(countryFlag);

            // Tapping a row stores locale and language joined by a hyphen as the app language,
            // marks it as unsynced, reloads Defaults and recreates the activity, which rebuilds
            // every panel from onCreate.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String languageCode = getItem(position).get("locale")+"-"+getItem(position).get("language");
                    System.out.println("kidsdebug locale:"+languageCode);
                    Preferences.put(InitialScreenActivity.this, "KIDS_APP_LANGUAGE", languageCode);
                    Preferences.put(InitialScreenActivity.this, "KIDS_APP_LANGUAGE_SYNCED", false);
                    Defaults.initInstance(InitialScreenActivity.this);
                    recreate();
                    findViewById(R.id.countryListLayout).setVisibility(View.GONE);
                }
            });

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
}
