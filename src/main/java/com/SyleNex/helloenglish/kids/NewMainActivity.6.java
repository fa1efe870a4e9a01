package com.SyleNex.helloenglish.kids;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.course.advanced.list.CheckKidsJSONUpdateService;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.parent.AssessmentForKidsAtHomeFragmentActivity;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;
import com.SyleNex.referral.tracking.ReferralAcknowledgementService;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.settings.course.KidsOtherCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tagmanager.remoteConfig;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RightPaneClickListener;
import unnamed.DigitPressListener1;
import unnamed.NewMainClickListener;
import unnamed.NewMainClickListener2;
import unnamed.NewMainDigitListener;
import unnamed.DeletePassCodeClickListener;
import unnamed.HistoryButtonClickListener;
import unnamed.NoOpClickListener;
import unnamed.CloseParentOptionsClickListener;
import unnamed.MainActivityClickListener;
import unnamed.DigitPressListener3;
import unnamed.HelplineClickListener;
import unnamed.DigitPressListener4;
import unnamed.ParentSectionClickListener;
import unnamed.MainDigitPressListener;
import unnamed.ProUpgradeClickListener;
import unnamed.NewMainDigitClickListener;
import unnamed.ProFeaturesClickListener;
import unnamed.NewMainDigitListener2;
import unnamed.ReadingStageClickListener;
import unnamed.NewMainDigitListener3;
import unnamed.CountryListShowListener;
import unnamed.DigitPressListener5;
import unnamed.ProgressIconClickListener;
import unnamed.NewMainDigitClickListener2;
import unnamed.NewMainHideViewClickListener;
import unnamed.CountryListLayoutClickListener;
import unnamed.LockAppScreenClickListener;
import unnamed.KidLevelListLayoutClickListener;
import unnamed.DecreaseLockTimeClickListener;
import unnamed.HomeScreenClickListener;
import unnamed.NewMainSeekBarListener;
import unnamed.CommonHelpers;
import unnamed.HomeworkIconClickListener;
import unnamed.NewMainHideListener;
import unnamed.LearningIconClickListener;
import unnamed.DoneLockAppTimerClickListener;
import unnamed.EntertainmentIconClickListener;
import unnamed.UpdateAppLayoutClickListener;
import unnamed.OpenSubSectionClickListener;
import unnamed.HideUpdateAppClickListener;
import unnamed.StoryIconClickListener;
import unnamed.OkUpdateAppClickListener;
import unnamed.LockIconClickListener;
import unnamed.OpenTaskListClickListener;
import unnamed.KidsUpdateChecker;

/**
 * Home screen of the kids app. On first launch it only redirects to the intro screen. After that
 * it locks to reverse landscape, sizes the scrolling background, wires every home, lock-screen and
 * parent-option control, and checks update, referral and remote-JSON state.
 */
public class NewMainActivity extends CAFragmentActivity {
    /**
     * Assigned to this activity only in the branch that runs after the intro screen has been seen.
     * Until then it keeps whatever value it held before.
     */
    public static Context mContext;

    public LinearLayout lastIconBox;
    public LinearLayout buyProIcon;
    public LinearLayout languageIcon;
    public LinearLayout bottomBarLayout;
    public LinearLayout greetingLayout;
    public LinearLayout controlsLayout;
    public LinearLayout categoryLayout;
    public RelativeLayout contentRelativeLayout;
    public RelativeLayout closeParentOptions;
    public RelativeLayout bottomRelativeLayout;

    /**
     * After onCreate, startX holds the smaller screen side and currentY the larger one, both in
     * dp. Multiply by density to get pixels.
     */
    public float startX = 0;
    public float currentY = 0;
    public float density = 0;

    public ListView countryListView;
    public ListView kidLevelListView;
    public SeekBar lockTimerSeekBar;
    public EditText searchEditText;
    public static String packageName = "";
    public RecyclerView taskRecyclerView;
    public DailyTask dailyTask;
    public TextView mRhymeLabel;
    public JSONArray completedTasks = new JSONArray();
    public FrameLayout contentFrame;
    public ImageView avatarImage;
    public ImageView bannerImage;

    /**
     * Running total of horizontal scroll in pixels, summed from every dx the task list reports.
     * Scrolling back subtracts from it.
     */
    public int mScrollOffset = 0;

    public LinearLayout bottomBar;
    public TextView counterText;
    public TextView countText;
    public TextView learnIconLabel;
    public TextView titleText;
    public boolean autoScroll = true;
    public View overlayView;
    public RelativeLayout emptyStateLayout;
    public RelativeLayout lockScreenLayout;

    public boolean isLoading;

    public static int REQUEST_CODE_SETTING = 100;

    /**
     * Static, so the task lists outlive this activity and are shared by every instance of it.
     */
    public static ArrayList<HashMap<String, String>> mTaskArray = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mFullListTaskArray = new ArrayList<>();

    public ArrayList<HashMap<String, Object>> countryList = new ArrayList<>();
    public ArrayList<HashMap<String, String>> kidLevelList = new ArrayList<>();

    public Timer scrollTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        System.out.println("kidslog Email:" + Preferences.get(NewMainActivity.this, "DEFAULT_EMAIL", ""));

        System.out.println("kidslog locale:" + Locale.getDefault() + "/" + Preferences.get(mContext, "KIDS_PERSONAL_INFO", "[]"));
        System.out.println("kidslog ACTIVITIES_UNLOCKED:" + CAUtility.ACTIVITIES_UNLOCKED);

        // On a first launch this opens the intro screen in portrait and finishes, so none of the
        // setup in the else branch runs.
        if (!Preferences.get(NewMainActivity.this, "KIDS_INITIAL_SCREEN_SEEN", false)) {
            if (!Preferences.get(NewMainActivity.this, "KIDS_INITIAL_SCREEN_SEEN", false)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Intent in = new Intent(NewMainActivity.this, InitialScreenForInternationalTest.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                // Passing 0, 0 suppresses the transition animation, so the switch to the intro
                // screen is not animated.
                NewMainActivity.this.overridePendingTransition(0, 0);
                finish();
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            // Outside India, an empty KIDS_PHONE_NUMBER is set to "0000". The key is then
            // non-empty, so this write happens once.
            if (!CAUtility.getCountry(TimeZone.getDefault()).equalsIgnoreCase("india")
                    && Preferences.get(getApplicationContext(), "KIDS_PHONE_NUMBER", "").equalsIgnoreCase("")) {
                Preferences.put(getApplicationContext(), "KIDS_PHONE_NUMBER", "0000");
            }


            // The auto-scroll flag is read from the IS_BG_SOUND_ON preference and defaults to
            // true.
            autoScroll = Preferences.get(NewMainActivity.this, "IS_BG_SOUND_ON", true);
            mContext = this;
            packageName = mContext.getPackageName();
            if (mTaskArray == null)
                mTaskArray = new ArrayList<>();


            DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
            density = this.getResources().getDisplayMetrics().density;

            // Example: a 1080 x 2340 px screen at density 2.75 gives about 392.7 and 850.9 dp. The
            // swap leaves startX = 392.7 and currentY = 850.9 whichever way the device reports its
            // axes.
            startX = (float) metrics.heightPixels / density;
            currentY = (float) metrics.widthPixels / density;
            // Keep the smaller dimension in startX and the larger one in currentY
            if (startX > currentY) {

                float temp = startX;
                startX = currentY;
                currentY = temp;
            }
            dailyTask = new DailyTask(NewMainActivity.this, Defaults.getInstance(this));
            completedTasks = dailyTask.getCompletedTasks();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CAUtility.isTablet(NewMainActivity.this);
            } else {
                CAUtility.isTablet(NewMainActivity.this);
            }

            taskRecyclerView = findViewById(R.id.top_recycler_view);


            contentFrame = (FrameLayout)findViewById(R.id.bgContainer);

            avatarImage = ((ImageView) findViewById(R.id.bgImage));
            bannerImage = ((ImageView) findViewById(R.id.bgImageMirror));
            if (avatarImage != null) {
                // Both background images are sized to the full landscape screen in pixels. Width
                // uses the larger side and height the smaller, e.g. 850.9 * 2.75 = 2340 by 392.7 *
                // 2.75 = 1080.
                avatarImage.getLayoutParams().width = (int) (currentY * density);
                avatarImage.getLayoutParams().height = (int) (startX * density);
            }

            if (bannerImage != null) {
                bannerImage.getLayoutParams().width = (int) (currentY * density);
                bannerImage.getLayoutParams().height = (int) (startX * density);
            }


            overlayView =   findViewById(R.id.bgGradient);
            lockScreenLayout = (RelativeLayout) findViewById(R.id.rightPane);
            bottomRelativeLayout = (RelativeLayout) findViewById(R.id.paneBackgroundShade);
            bottomBar =  findViewById(R.id.lockScreen);
            emptyStateLayout = (RelativeLayout) findViewById(R.id.lockAppScreen);
            titleText =  findViewById(R.id.homeIconLabel);
            learnIconLabel =  findViewById(R.id.learnIconLabel);
            counterText =  findViewById(R.id.entertainmentIconLabel);
            mRhymeLabel =  findViewById(R.id.rhymeIconLabel);
            countText =  findViewById(R.id.storyIconLabel);
            countryListView = findViewById(R.id.countryListView);
            kidLevelListView = findViewById(R.id.kidLevelListView);
            contentRelativeLayout = findViewById(R.id.parentOptionsLayout);
            buyProIcon = findViewById(R.id.buyProIcon);
            bottomBarLayout = findViewById(R.id.progressIcon);
            languageIcon =  findViewById(R.id.languageIcon);
            categoryLayout =  findViewById(R.id.levelIcon);
            greetingLayout =  findViewById(R.id.timerIcon);
            lastIconBox = findViewById(R.id.settingIcon);
            controlsLayout =  findViewById(R.id.helplineIcon);
            closeParentOptions = findViewById(R.id.closeParentOptions);
            searchEditText =  findViewById(R.id.lockTimeBox);
            lockTimerSeekBar = findViewById(R.id.lockTimerSeekBar1);

            // The lock timer runs from 1 to 60 minutes. The bar itself can reach 0, so the
            // listener below lifts 0 to 1.
            lockTimerSeekBar.setMax(60);
            lockTimerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setProgress(1) from 0 re-enters this callback once. The nested call sees 1
                    // and changes nothing further. The text box always mirrors the clamped value.
                    lockTimerSeekBar.setProgress(Math.max(1, lockTimerSeekBar.getProgress()));
                    searchEditText.setText("" + lockTimerSeekBar.getProgress());

                    // Exactly one minute takes the singular label, any other value the plural.
                    if(lockTimerSeekBar.getProgress() == 1) {
                        TextView minutesTv = findViewById(R.id.minutesTv);
                        minutesTv.setText(getResources().getString(R.string.minute));
                    } else {
                        TextView minutesTv = findViewById(R.id.minutesTv);
                        minutesTv.setText(getResources().getString(R.string.minutes));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The teach icon shows for a teacher or for assessment-at-home. Its click listener is
            // attached either way.
            if(CAUtility.isTeacher() || CAUtility.isAssessmentAtHome()) {
                findViewById(R.id.teachIcon).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.teachIcon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Teachers go to the assessment list. Everyone else who can see the icon goes
                    // to the at-home assessment.
                    if(CAUtility.isTeacher()) {
                        Intent intent = new Intent(NewMainActivity.this, AssesmentForKidsListActivityFirestore.class);
                        startActivityForResult(intent, REQUEST_CODE_SETTING);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } else {
                        Intent intent = new Intent(NewMainActivity.this, AssessmentForKidsAtHomeFragmentActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SETTING);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }
            });

            // This icon needs both conditions, unlike the teach icon, which needs either.
            if(CAUtility.isTeacher() && CAUtility.isAssessmentAtHome()) {
                findViewById(R.id.assessmentIcon).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.assessmentIcon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewMainActivity.this, AssessmentForKidsAtHomeFragmentActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SETTING);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });

            final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    mScrollOffset += dx;

                    if(mTaskArray == null) {
                        loadTasks(true);
                    }

                    // This is the scroll distance over which the background moves one full screen
                    // width. It is 0.4 of the wide side per task, e.g. 2340 px * 10 tasks / 2.5 =
                    // 9360 px.
                    int size = (int) ((currentY * density) * (mTaskArray.size()) / 2.5f );

                    // Shift the background in proportion to the scrolled distance
                    int offset = -(int) (mScrollOffset * currentY * density / size);

                    // Example: with size 9360 and a 2340 px screen, offset = -scroll / 4, so 400
                    // px of scrolling shifts the background left by 100 px. The arithmetic is in
                    // float because currentY is a float, so a size of 0 does not throw here.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentFrame.getLayoutParams();
                    params.leftMargin = offset;
                    contentFrame.setLayoutParams(params);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:

                            int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).
                                    findFirstVisibleItemPosition();
                            int lastCompletelyDisplayableItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).
                                    findLastVisibleItemPosition();

                            // isLoading is cleared only when the list comes to rest, not while it
                            // is still scrolling.
                            isLoading = false;

                            break;
                    }
                }
            };

            taskRecyclerView.addOnScrollListener(onScrollListener);

            ((FrameLayout.LayoutParams) bannerImage.getLayoutParams()).leftMargin = (int) (currentY * density);

            // Home Screen Items
            loadGifInto((ImageView)findViewById(R.id.homeworkIcon), R.drawable.homeworkicon, 1);
            loadGifInto((ImageView)findViewById(R.id.learningIcon), R.drawable.learningicon, 1);
            loadGifInto((ImageView)findViewById(R.id.entertainmentIcon), R.drawable.rhymeicon, 1);

            // Each digit key of the passcode pad has its own listener.
            findViewById(R.id.digit1).setOnClickListener(new DigitPressListener1(this));
            findViewById(R.id.digit2).setOnClickListener(new NewMainDigitListener(this));
            findViewById(R.id.digit3).setOnClickListener(new DigitPressListener3(this));
            findViewById(R.id.digit4).setOnClickListener(new DigitPressListener4(this));
            findViewById(R.id.digit5).setOnClickListener(new MainDigitPressListener(this));
            findViewById(R.id.digit6).setOnClickListener(new NewMainDigitClickListener(this));
            findViewById(R.id.digit7).setOnClickListener(new NewMainDigitListener2(this));
            findViewById(R.id.digit8).setOnClickListener(new NewMainDigitListener3(this));
            findViewById(R.id.digit9).setOnClickListener(new DigitPressListener5(this));
            findViewById(R.id.digit0).setOnClickListener(new NewMainDigitClickListener2(this));

            findViewById(R.id.countryListLayout).setOnClickListener(new CountryListLayoutClickListener(this));

            findViewById(R.id.kidLevelListLayout).setOnClickListener(new KidLevelListLayoutClickListener(this));

            findViewById(R.id.kidImageLayout).setOnClickListener(new HomeScreenClickListener(this));

            findViewById(R.id.homeworkIcon).setOnClickListener(new HomeworkIconClickListener(this));
            findViewById(R.id.learningIconBox).setOnClickListener(new LearningIconClickListener(this));
            findViewById(R.id.entertainmentIcon).setOnClickListener(new EntertainmentIconClickListener(this));

            findViewById(R.id.rhymeIconBox).setOnClickListener(new OpenSubSectionClickListener(this));
            findViewById(R.id.storyIconBox).setOnClickListener(new StoryIconClickListener(this));

            // The lock icon gets the shared touch listener for press feedback as well as its click
            // action.
            findViewById(R.id.lockIcon).setOnTouchListener(CAUtility.mTouchListener);
            findViewById(R.id.lockIcon).setOnClickListener(new LockIconClickListener(this));

            // Element 2 of COURSE_BELLA_BEANS must parse as an int, or parseInt throws. When the
            // current kid level equals it, the label shows that course's name from element 0 and
            // the secondary label is hidden. Otherwise it shows "Level N".
            if (CAUtility.getCurrentKidLevelNumber(this) == Integer.parseInt(KidsOtherCourses.COURSE_BELLA_BEANS[2].toString())) {
                ((TextView) findViewById(R.id.indexIconLabel)).setText(KidsOtherCourses.COURSE_BELLA_BEANS[0].toString());
                ((TextView) findViewById(R.id.indexIconLabel1)).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.indexIconLabel)).setText("Level " + CAUtility.getCurrentKidLevelNumber(this));
                ((TextView) findViewById(R.id.indexIconLabel1)).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.indexIcon).setOnTouchListener(CAUtility.mTouchListener);
            findViewById(R.id.indexIcon).setOnClickListener(new OpenTaskListClickListener(this));

            lockScreenLayout.setOnClickListener(new RightPaneClickListener(this));
            bottomBar.setOnClickListener(new NewMainClickListener(this));

            findViewById(R.id.cancelLockScreen).setOnClickListener(new NewMainClickListener2(this));

            findViewById(R.id.deletePassCode).setOnTouchListener(CAUtility.mTouchListener);
            findViewById(R.id.deletePassCode).setOnClickListener(new DeletePassCodeClickListener(this));
            findViewById(R.id.historyButton).setOnClickListener(new HistoryButtonClickListener(this));
            // A click listener on the inner container consumes taps inside the panel, so they do
            // not reach parentOptionsLayout's own listener.
            findViewById(R.id.parentOptionInnerContainer).setOnClickListener(new NoOpClickListener(this));
            closeParentOptions.setOnClickListener(new CloseParentOptionsClickListener(this));
            contentRelativeLayout.setOnClickListener(new MainActivityClickListener(this));
            controlsLayout.setOnClickListener(new HelplineClickListener(this));
            lastIconBox.setOnClickListener(new ParentSectionClickListener(this));
            greetingLayout.setOnClickListener(new ProUpgradeClickListener(this));
            buyProIcon.setOnClickListener(new ProFeaturesClickListener(this));
            categoryLayout.setOnClickListener(new ReadingStageClickListener(this));
            languageIcon.setOnClickListener(new CountryListShowListener(this));
            bottomBarLayout.setOnClickListener(new ProgressIconClickListener(this));
            findViewById(R.id.closeLockTimer).setOnClickListener(new NewMainHideViewClickListener(this));
            emptyStateLayout.setOnClickListener(new LockAppScreenClickListener(this));
            findViewById(R.id.decreaseLockTime).setOnClickListener(new DecreaseLockTimeClickListener(this));
            findViewById(R.id.increaseLockTime).setOnClickListener(new NewMainSeekBarListener(this));
            findViewById(R.id.cancelLockAppTimer).setOnClickListener(new NewMainHideListener(this));
            findViewById(R.id.doneLockAppTimer).setOnClickListener(new DoneLockAppTimerClickListener(this));
            findViewById(R.id.updateAppLayout).setOnClickListener(new UpdateAppLayoutClickListener(this));
            findViewById(R.id.cancelUpdateApp).setOnClickListener(new HideUpdateAppClickListener(this));
            findViewById(R.id.okUpdateApp).setOnClickListener(new OkUpdateAppClickListener(this));

            loadTasks(true);

            // Call to set Patric font to all textview on menu activity page
            CAUtility.setPatricFontToAllTextView(NewMainActivity.this, findViewById(R.id.contentView));


            // KIDS_IS_UPDATE_APP holds update, app_version and last_update. If update is not
            // "false" and app_version equals the installed version, the update prompt shows, and
            // "hard" removes its cancel button. If the stored version is lower, the installed app
            // is newer, so the record is reset to false with today's date. If update is "false"
            // and last_update is not today, the checker runs on a background thread. A missing key
            // throws JSONException, which is caught, so none of these branches then take effect.
            if (!Preferences.get(NewMainActivity.this, "KIDS_IS_UPDATE_APP", "").equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(Preferences.get(NewMainActivity.this, "KIDS_IS_UPDATE_APP", "{}"));
                    // Versions compare as floats: "1.25" is below "1.3", and "1.10" equals "1.1".
                    if (!jsonObject.getString("update").equalsIgnoreCase("false") && Float.parseFloat(jsonObject.getString("app_version")) == Float.parseFloat(CAUtility.getAppVersionName(NewMainActivity.this))) {
                        findViewById(R.id.updateAppLayout).setVisibility(View.VISIBLE);
                        if (jsonObject.getString("update").equalsIgnoreCase("hard")) {
                            findViewById(R.id.cancelUpdateApp).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.cancelUpdateApp).setVisibility(View.VISIBLE);
                        }
                    } else if (!jsonObject.getString("update").equalsIgnoreCase("false") && Float.parseFloat(jsonObject.getString("app_version")) < Float.parseFloat(CAUtility.getAppVersionName(NewMainActivity.this))) {
                        try {
                            jsonObject.put("app_version", CAUtility.getAppVersionName(NewMainActivity.this));
                            jsonObject.put("update", "false");
                            jsonObject.put("last_update", CAUtility.getFormattedDate(System.currentTimeMillis()));
                            Preferences.put(NewMainActivity.this, "KIDS_IS_UPDATE_APP", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (!jsonObject.getString("last_update").equalsIgnoreCase(CAUtility.getFormattedDate(System.currentTimeMillis())) && jsonObject.getString("update").equalsIgnoreCase("false")) {
                        new Thread(new KidsUpdateChecker(NewMainActivity.this)).start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The first record stores the installed version, update "false" and today's date.
                // A second launch on the same day therefore skips the background check.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("app_version", CAUtility.getAppVersionName(NewMainActivity.this));
                    jsonObject.put("update", "false");
                    jsonObject.put("last_update", CAUtility.getFormattedDate(System.currentTimeMillis()));
                    Preferences.put(NewMainActivity.this, "KIDS_IS_UPDATE_APP", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The NewUser event goes out once. The flag is set after both analytics calls.
            if (!Preferences.get(NewMainActivity.this, "KIDS_LANDED_HOME_PAGE_FIRST_TIME", false)) {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("NewUser", "true");
                CAUtility.event(this, "HomeScreen", eventValue);

                CAAnalyticsUtility.sendEvent("HomeScreen", "NewUser", "HomeScreen: " + eventValue.toString());
                Preferences.put(NewMainActivity.this, "KIDS_LANDED_HOME_PAGE_FIRST_TIME", true);
            }
            LocalBroadcastManager.getInstance(NewMainActivity.this).registerReceiver(dataSyncReceiver, new IntentFilter("NEW_KID_DATA_SYNCED"));
            new remoteConfig(NewMainActivity.this);

            // kidLevelArray and kidLevelNumberArray are read by the same index, so
            // kidLevelNumberArray must be at least as long as kidLevelArray. The current level,
            // matched case-insensitively, is marked selected.
            kidLevelList = new ArrayList<>();
            for (int i = 0; i < SettingPane.kidLevelArray.length; i++) {
                HashMap<String, String> temp = new HashMap<>();
                temp.put("level", SettingPane.kidLevelArray[i]);
                temp.put("title", SettingPane.kidLevelNumberArray[i]);
                if(CAUtility.getCurrentKidLevel(NewMainActivity.this).equalsIgnoreCase(SettingPane.kidLevelArray[i])) {
                    temp.put("selected", "true");
                } else  {
                    temp.put("selected", "false");
                }
                kidLevelList.add(temp);
            }

            // An adapter already attached only gets notifyDataSetChanged. Otherwise a new adapter
            // also becomes the item click listener.
            if (kidLevelListView.getAdapter() != null) {
                KidLevelListAdapter adapter = (KidLevelListAdapter) kidLevelListView.getAdapter();
                adapter.notifyDataSetChanged();
            } else {
                KidLevelListAdapter adapter = new KidLevelListAdapter();
                kidLevelListView.setAdapter(adapter);
                kidLevelListView.setOnItemClickListener(adapter);
            }


            HashMap<String, Object> temp;
            countryList = new ArrayList<>();
            Object[][] countries = CAAvailableCourses.COUNTRIES;

            // Each COUNTRIES row supplies the language at index 0, the locale at index 7 and the
            // flag at index 11.
            for (int i = 0; i < countries.length; i++) {
                temp = new HashMap<>();

                temp.put("language", (String) countries[i][0]);
                temp.put("locale", (String) countries[i][7]);

                // The default flag is set first. A row too short to have index 11 throws, the
                // catch swallows it, and the row keeps this default.
                temp.put("flag", R.drawable.flag_english);
                try {
                    temp.put("flag", countries[i][11]); // flag
                } catch (Exception e) {

                }
                countryList.add(temp);
            }

            if (countryListView.getAdapter() != null) {
                CountryListAdapter adapter = (CountryListAdapter) countryListView.getAdapter();
                adapter.notifyDataSetChanged();
            } else {
                CountryListAdapter adapter = new CountryListAdapter();
                countryListView.setAdapter(adapter);
                countryListView.setOnItemClickListener(adapter);
            }

            // When the app language is not English and the device's local language is supported,
            // these labels combine the English and local text.
            if (!CommonHelpers.isLearningInEnglish("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                TextView textView = ((TextView) findViewById(R.id.languageTitle));
                CAUtility.combineBothLanguageText(textView, R.string.setting_new_app_language_english_str, false);

                TextView textView1 = ((TextView) findViewById(R.id.progressTitle));
                CAUtility.combineBothLanguageText(textView1, R.string.progress_english_str, false);

                TextView textView2 = ((TextView) findViewById(R.id.expert_adviceTitle));
                CAUtility.combineBothLanguageText(textView2, R.string.expert_advice_english_str, false);

                TextView textView3 = ((TextView) findViewById(R.id.settingsTv));
                CAUtility.combineBothLanguageText(textView3, R.string.settings_english_str, false);

                TextView textView4 = ((TextView) findViewById(R.id.to_access_enter_number));
                CAUtility.combineBothLanguageText(textView4, R.string.to_access_enter_number_english_str, false);
            }


            System.out.println("kidslog CAUtility.checkIsTablet(this):" + CAUtility.checkIsTablet(NewMainActivity.this));

            // On tablets these controls are scaled by 1.5 from dp sizes, e.g. 50 dp at density 2
            // becomes 150 px. Most params are changed in place without setLayoutParams, which
            // still takes effect because the first layout pass happens after onCreate.
            if (CAUtility.checkIsTablet(NewMainActivity.this)) {

                ViewGroup.LayoutParams layoutParams = findViewById(R.id.historyButton).getLayoutParams();
                layoutParams.width = (int) (CAUtility.getDensity(NewMainActivity.this) * findViewById(R.id.historyButton).getLayoutParams().width * 1.5);

                ViewGroup.LayoutParams layoutParams1 = findViewById(R.id.historyButton).getLayoutParams();
                layoutParams1.height = (int) (CAUtility.getDensity(NewMainActivity.this) * findViewById(R.id.historyButton).getLayoutParams().width * 1.5);

                ViewGroup.LayoutParams layoutParams2 = findViewById(R.id.indexIconLayout).getLayoutParams();
                layoutParams2.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams3 = findViewById(R.id.indexIconLayout).getLayoutParams();
                layoutParams3.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams4 = findViewById(R.id.indexIcon).getLayoutParams();
                layoutParams4.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams5 = findViewById(R.id.indexIcon).getLayoutParams();
                layoutParams5.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                // Child 1 of indexIconLayout is resized, so this depends on the child order in the
                // layout file.
                ViewGroup.LayoutParams layoutParams6 = ((RelativeLayout)findViewById(R.id.indexIconLayout)).getChildAt(1).getLayoutParams();
                layoutParams6.width = (int) (42 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams7 = ((RelativeLayout)findViewById(R.id.indexIconLayout)).getChildAt(1).getLayoutParams();
                layoutParams7.height = (int) (25 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) ((RelativeLayout)findViewById(R.id.indexIconLayout)).getChildAt(1).getLayoutParams();
                layoutParams8.leftMargin = (int) (4 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) ((RelativeLayout)findViewById(R.id.indexIconLayout)).getChildAt(1).getLayoutParams();
                layoutParams9.topMargin = (int) (8 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                FrameLayout.LayoutParams layoutParams10 = (FrameLayout.LayoutParams) findViewById(R.id.indexIconHalfCircle).getLayoutParams();
                // The negative top margin pulls the half circle up by 30 dp at tablet scale.
                layoutParams10.topMargin = (int) (density * -20 * 1.5);
                layoutParams10.width = (int) (42 * CAUtility.getDensity(NewMainActivity.this) * 1.5);
                layoutParams10.height = (int) (42 * CAUtility.getDensity(NewMainActivity.this) * 1.5);
                findViewById(R.id.indexIconHalfCircle).setLayoutParams(layoutParams10);

                ViewGroup.LayoutParams layoutParams11 = findViewById(R.id.teachIcon).getLayoutParams();
                layoutParams11.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams12 = findViewById(R.id.teachIcon).getLayoutParams();
                layoutParams12.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                // Child 0 of teachIcon is resized, which also depends on the layout's child order.
                ViewGroup.LayoutParams layoutParams13 = ((RelativeLayout)findViewById(R.id.teachIcon)).getChildAt(0).getLayoutParams();
                layoutParams13.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams14 = ((RelativeLayout)findViewById(R.id.teachIcon)).getChildAt(0).getLayoutParams();
                layoutParams14.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams15 = findViewById(R.id.lockIcon).getLayoutParams();
                layoutParams15.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams16 = findViewById(R.id.lockIcon).getLayoutParams();
                layoutParams16.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams17 = findViewById(R.id.proBadge).getLayoutParams();
                layoutParams17.width = (int) (20 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams18 = findViewById(R.id.proBadge).getLayoutParams();
                layoutParams18.height = (int) (20 * CAUtility.getDensity(NewMainActivity.this) * 1.5);
            }
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                System.out.println("kidslog bundle.containsKey(\"deeplink\")" + bundle.containsKey("deeplink"));
                // A deep link needs both "deeplink" and "token". The token must be a JSON array
                // string, or the JSONException is caught and no task is launched.
                if (bundle.containsKey("deeplink") && bundle.containsKey("token")) {
                    try {
                        JSONArray tokenArr = new JSONArray(bundle.getString("token"));
                        System.out.println("kidslog bundle tokenArr" + tokenArr.toString());
                        launchDeepLinkingTask(this, tokenArr, mFullListTaskArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The extra must be the string "true", in any case, to open the parent options on
                // arrival.
                if (bundle.containsKey("showParentSection") && bundle.getString("showParentSection").equalsIgnoreCase("true")) {
                    contentRelativeLayout.setVisibility(View.VISIBLE);
                }
            }

            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                Intent jsonUpdate = new Intent();
                // The comma-separated preference keys tell the update service which stored JSON
                // entries to refresh. This is only requested while online.
                jsonUpdate.putExtra("prefKey", "KIDS_PRO_PLAN_118,KIDS_PRO_SCREEN_ORDER,KIDS_PRO_PLAN,KIDS_FREE_TRIAL,IN_APP_UPDATE_DATA_KIDS");
                CheckKidsJSONUpdateService.enqueueWork(getApplicationContext(), jsonUpdate);
            }
            try {
                // Without REFERRAL_DATA the default "{}" has no "type". getInt then throws, the
                // catch handles it, and no referral link is requested.
                JSONObject jsonObject = new JSONObject(Preferences.get(NewMainActivity.this, "REFERRAL_DATA", "{}"));
                CAUtility.getReferralLink(NewMainActivity.this, UserEarning.getUserId(NewMainActivity.this), jsonObject.getInt("type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The referral acknowledgement is queued only while FRIEND_REFERRAL_CODE is false, the
            // device is online and a valid INSTALLED_FROM_REFERRAL_ID is stored.
            if(Preferences.get(getApplicationContext(), "FRIEND_REFERRAL_CODE", false) == false) {
                if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                    String referralCode = Preferences.get(getApplicationContext(), "INSTALLED_FROM_REFERRAL_ID", "");
                    if (CAUtility.isValidString(referralCode)) {
                        ReferralAcknowledgementService.enqueueWork(getApplicationContext(), new Intent());
                    }
                }
            }

        }
    }
}
