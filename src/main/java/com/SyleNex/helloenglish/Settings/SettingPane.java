/*
 * Runs a settings panel that slides in over the screen and offers the kid profiles list, an app
 * language picker, a kid level picker, a timed app lock, account and pro links, and a few sync
 * helpers. onCreate measures the screen and binds the views. It builds the country and level rows
 * from static tables, attaches listeners and loads the kids. It then slides the panel in after 100
 * ms; onBackPressed slides it out and finishes with RESULT_OK. The inner adapters and the listener
 * objects that receive this pane share state through its public fields, chiefly kidsList,
 * selectedKid, the merge and delete buttons and the layouts. The adapters read their lists live,
 * so after a change, notifying the adapter is enough. The view helpers post to the UI thread, and
 * the two sync methods send data to a server and report success as a boolean.
 */
package com.SyleNex.helloenglish.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.database.DatabaseHandler;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddKidRowClickListener;
import unnamed.SettingPaneClickListener;
import unnamed.SettingPaneCancelAddKidClickListener;
import unnamed.SettingPaneAddKidSaveClickListener;
import unnamed.EditKidLayoutClickListener;
import unnamed.SettingPaneCloseListener;
import unnamed.CloseKidEditClickListener;
import unnamed.EditKidTextWatcher;
import unnamed.BornBoxTextWatcher;
import unnamed.PaneItemSelectedListener;
import unnamed.KidFormClickListener;
import unnamed.SettingPaneCurrentKidClickListener;
import unnamed.SettingPaneBackListener;
import unnamed.SettingPaneMergeKidsClickListener;
import unnamed.DeleteKidsClickListener;
import unnamed.CountryListHideListener;
import unnamed.CommonHelpers;
import unnamed.KidLevelListToggleListener;
import unnamed.KidLevelClickListener;
import unnamed.KidsUiUpdateRunnable;
import unnamed.SettingPaneCountryListShowListener;
import unnamed.KidsRefreshRunnable;
import unnamed.OpenParentTasksClickListener;
import unnamed.KidsSwitchCheckedListener;
import unnamed.BgMusicCheckedListener;
import unnamed.SettingPaneBackListener2;

public class SettingPane extends CAActivity {
    public Activity activity;
    public View parentView;
    /**
     * Pixels per dp, taken from the resources in onCreate. It is 0 until then, so any size
     * computed earlier comes out as 0.
     */
    public float density = 0;
    /**
     * Screen width in dp. It is multiplied back by density wherever a pixel width is needed, as
     * for the panel width and the slide distance.
     */
    public float screenWidthDp = 0;
    public NonScrollListView kidsListView;
    public RelativeLayout loadingScreen;
    /**
     * Stays null until loadKidsList runs. Each row holds name, kidId, bornYear, gender and avatar,
     * and, once its checkbox has been touched, "checked" set to "true" or "false".
     */
    public ArrayList<HashMap<String, String>> kidsList = null;
    public Button deleteKidsButton, mergeKidsButton;
    public RelativeLayout addKidLayout, editKidLayout;
    /**
     * The row the user last tapped in the kids list; the edit form is filled from it.
     */
    public HashMap<String, String> selectedKid;
    public SwitchCompat kidSwitch, bgMusicSwitch;
    public ListView countryListView, kidLevelListView;
    public TextView kidLevelText;
    /**
     * Rows rebuilt in onCreate from CAAvailableCourses.COUNTRIES, each with language, locale and
     * flag keys. CountryListAdapter reads this field on every call.
     */
    public ArrayList<HashMap<String, Object>> countries = new ArrayList<HashMap<String, Object>>();
    /**
     * Rows rebuilt in onCreate, each with level (code), title (age range) and selected
     * ("true"/"false"). KidLevelListAdapter reads this field on every call.
     */
    public ArrayList<HashMap<String, String>> kidLevels = new ArrayList<HashMap<String, String>>();
    public static String kidLevelString = "[{ \"title\": \"Level 1\", \"subtitle\": \"Nursery\", \"level\": \"Nursery\", \"age\": \"1.5-2.5 years\" }, { \"title\": \"Level 2\", \"subtitle\": \"Lower KG\", \"level\": \"LKG\", \"age\": \"2.5-4.5 years\" }, { \"title\": \"Level 3\", \"subtitle\": \"Upper KG\", \"level\": \"UKG\", \"age\": \"4.5-5.5 years\" }, { \"title\": \"Level 4\", \"subtitle\": \"Grade 1\", \"level\": \"GRADE1\", \"age\": \"5.5-6.5 years\" }, { \"title\": \"Level 5\", \"subtitle\": \"Grade 2\", \"level\": \"GRADE2\", \"age\": \"6.5-7.5 years\" }, { \"title\": \"Level 6\", \"subtitle\": \"Grade 3\", \"level\": \"GRADE3\", \"age\": \"7.5-8.5 years\" }, { \"title\": \"Level 7\", \"subtitle\": \"Grade 4\", \"level\": \"GRADE4\", \"age\": \"8.5-9.5 years\" }]";
    /**
     * Runs in parallel with kidLevelNameArray and kidLevelNumberArray. Index i gives a level code,
     * its age range and its "Level i+1" label, and the onCreate loops index all three with the
     * same i. All three must therefore keep the same length and order.
     */
    public static String[] kidLevelArray = {"Nursery", "LKG", "UKG", "Grade1", "Grade2", "Grade3", "Grade4"};
    public static String[] kidLevelNameArray = {"1.5-2.5 years", "2.5-4.5 years", "4.5-5.5 years", "5.5-6.5 years", "6.5-7.5 years", "7.5-8.5 years", "8.5-9.5 years"};
    public static String[] kidLevelNumberArray = {"Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7"};
    public static String[] skillsArray = {"Reading", "Writing", "Listening", "Speaking", "Vocabulary", "Grammar"};
    public static String[] otherProducts = {"Bella & Beans"};
    public static String[] otherProductsLevelNumberArray = {"Bella & Beans"};
    /**
     * Maps each level code to a course id. It is filled by the static block below and stays null
     * if parsing throws.
     */
    public static JSONObject courseIds;
    public RelativeLayout lockAppScreen;
    public EditText lockTimeBox;
    public RelativeLayout timerIcon;
    public SeekBar lockTimerSeekBar;
    public DailyTask dailyTask;

    static {
        try {
            courseIds = new JSONObject("{ \"Nursery\": \"50000007\", \"LKG\": \"50000008\", \"UKG\": \"50000009\", \"Grade1\": \"50000010\", \"Grade2\": \"50000011\", \"Grade3\": \"50000012\", \"Grade4\": \"50000044\", \"BellaBean\": \"50000051\" }");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Hide with animation
        TranslateAnimation animation = new TranslateAnim(0,
                -(int) (screenWidthDp * density), 0, 0);
        animation.setDuration(500);
        animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Completely hide the view after animation.
                findViewById(com.razorpay.R.id.scrollView).clearAnimation();
                findViewById(com.razorpay.R.id.scrollView).setVisibility(View.GONE);
                activity.setResult(RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
        findViewById(com.razorpay.R.id.scrollView).startAnimation(animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setting);


        // Defaults must be initialised before Defaults.getInstance is handed to DailyTask a few
        // lines below.
        Defaults.initInstance(this);
        activity = this;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        // Converts the width to dp; for example, 1080 px at density 3 gives 360 dp.
        screenWidthDp = outMetrics.widthPixels / density;
        float dpHeight = outMetrics.heightPixels / density;
        this.dailyTask = new DailyTask(this.activity, Defaults.getInstance(this.activity));
        this.dailyTask.getCompletedTasks();

        parentView = findViewById(R.id.parent);
        // A tap on the backdrop around the panel closes the pane with the same slide-out as the
        // Back key.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Sets the panel to 80% of the screen width in pixels: 360 dp × 3 × 0.8 = 864 px.
        findViewById(com.razorpay.R.id.scrollView).getLayoutParams().width = (int) (screenWidthDp * density * 0.8);
        // This do-nothing listener makes the panel clickable. Taps inside it are consumed here and
        // never reach the backdrop listener that closes the pane.
        findViewById(com.razorpay.R.id.scrollView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        kidsListView = (NonScrollListView) findViewById(R.id.kidsListView);
        loadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
        deleteKidsButton = (Button) findViewById(R.id.deleteKids);
        mergeKidsButton = (Button) findViewById(R.id.mergeKids);
        addKidLayout = (RelativeLayout) findViewById(R.id.addKidLayout);
        editKidLayout = (RelativeLayout) findViewById(R.id.editKidLayout);
        kidSwitch = (SwitchCompat) findViewById(R.id.switchKid);
        countryListView = (ListView) findViewById(R.id.countryListView);
        kidLevelListView = (ListView) findViewById(R.id.kidLevelListView);
        kidLevelText = (TextView) findViewById(R.id.kidLevel);
        bgMusicSwitch = (SwitchCompat) findViewById(R.id.switchBgMusic);
        // Shows the "Level N" label for the stored kid level by matching codes without regard to
        // case. If no code matches, the label keeps the text from the layout.
        for (int i = 0; i < kidLevelArray.length; i++) {
            if (kidLevelArray[i].equalsIgnoreCase(CAUtility.getCurrentKidLevel(activity))) {
                kidLevelText.setText(CAUtility.toTitleCase(kidLevelNumberArray[i]));
                break;
            }
        }

        /** Load the country info */
        this.countries = new ArrayList<HashMap<String, Object>>();
        // Column 0 of each country row is read as the language name, column 7 as the locale and
        // column 11 as the flag.
        Object flags[][] = CAAvailableCourses.COUNTRIES;
        for (int i = 0; i < flags.length; i++) {
            HashMap<String, Object> countryData = new HashMap<String, Object>();
            countryData.put("language", (String) flags[i][0]);
            countryData.put("locale", (String) flags[i][7]);

            // The bundled flag is put first. A row that is too short for column 11 throws inside
            // the try, the exception is swallowed, and the default flag stays.
            countryData.put("flag", R.drawable.flag_english);
            try {
                countryData.put("flag", flags[i][11]);
            } catch (Exception e) {

            }

            this.countries.add(countryData);
        }
        // On a fresh view no adapter is attached, so a new one is created. It serves both as the
        // data source and as the item click handler.
        if (countryListView.getAdapter() != null) {
            ((CountryListAdapter) countryListView.getAdapter()).notifyDataSetChanged();
        } else {
            CountryListAdapter adapter = new CountryListAdapter();
            countryListView.setAdapter(adapter);
            countryListView.setOnItemClickListener(adapter);
        }


        /** Load the kid levels info */
        this.kidLevels = new ArrayList<HashMap<String, String>>();
        // Builds one row per level, pairing the code with its age range and marking as selected
        // the one equal to the stored level, ignoring case.
        for (int i = 0; i < kidLevelArray.length; i++) {
            HashMap<String, String> level = new HashMap<String, String>();
            level.put("level", kidLevelArray[i]);
            level.put("title", kidLevelNameArray[i]);

            if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase(kidLevelArray[i])) {
                level.put("selected", "true");
            } else {
                level.put("selected", "false");
            }
            this.kidLevels.add(level);
        }
        if (kidLevelListView.getAdapter() != null) {
            ((KidLevelListAdapter) kidLevelListView.getAdapter()).notifyDataSetChanged();
        } else {
            KidLevelListAdapter adapter = new KidLevelListAdapter();
            kidLevelListView.setAdapter(adapter);
            kidLevelListView.setOnItemClickListener(adapter);
        }

        // Merge and delete start disabled. Only the checkbox listener in KidsListAdapter enables
        // them, once enough kids are checked.
        mergeKidsButton.setEnabled(false);
        mergeKidsButton.setAlpha(0.5f);
        deleteKidsButton.setEnabled(false);
        deleteKidsButton.setAlpha(0.5f);

        timerIcon = (RelativeLayout) findViewById(R.id.timerIcon);
        lockAppScreen = (RelativeLayout) findViewById(R.id.lockAppScreen);
        lockTimeBox = (EditText) findViewById(R.id.lockTimeBox);
        lockTimerSeekBar = (SeekBar) findViewById(R.id.lockTimerSeekBar);
        // Together with the clamp in onProgressChanged, the usable range is 1 to 60 minutes.
        lockTimerSeekBar.setMax(60);
        lockTimerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps the minimum to 1. Dragging to 0 runs this callback, which sets progress
                // 1; that calls back once more with 1, where nothing changes. The box then shows 1
                // and the label uses the singular form, which is chosen only for exactly 1.
                lockTimerSeekBar.setProgress(Math.max(1, lockTimerSeekBar.getProgress()));
                lockTimeBox.setText("" + lockTimerSeekBar.getProgress());
                if (lockTimerSeekBar.getProgress() == 1) {
                    ((TextView) findViewById(R.id.minutesTv)).setText(getResources().getString(R.string.minute));
                } else {
                    ((TextView) findViewById(R.id.minutesTv)).setText(getResources().getString(R.string.minutes));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        findViewById(R.id.logOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logOut wipes local data and restarts the app, so nothing of this pane survives
                // the tap.
                logOut(SettingPane.this);
            }
        });

        findViewById(R.id.rateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RateUsActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        findViewById(R.id.redeemCoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RedeemCouponActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        findViewById(R.id.closeLockTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppScreen.setVisibility(View.GONE);
            }
        });
        // This empty listener consumes taps on the lock overlay, so they never reach the views
        // beneath it.
        lockAppScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Pro users get the subscription link and no buy banner; other users get the banner and no
        // link.
        if (CAUtility.isProVersion()) {
            findViewById(R.id.buyPro).setVisibility(View.GONE);
            findViewById(R.id.manageSubscription).setVisibility(View.VISIBLE);
            findViewById(R.id.manageSubscription).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent compare = new Intent(activity, CAProFeaturesList.class);
                    startActivity(compare);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
        } else {
            findViewById(R.id.buyPro).setVisibility(View.VISIBLE);
            findViewById(R.id.manageSubscription).setVisibility(View.GONE);
            Glide.with(activity).load(R.drawable.pro_banner).into((ImageView) findViewById(R.id.buyPro));
            // Loads the remote banner into the same view. The bundled banner is shown as a
            // placeholder while it loads.
            Glide.with(activity).load(Defaults.RESOURCES_BASE_PATH + "Kids-App/proscreen/images/procardsettings.png")
                    .placeholder(R.drawable.pro_banner)
                    .into((ImageView) findViewById(R.id.buyPro));
            // Keeps the banner at a 1920:1010 ratio to the screen width. For a 1080 px screen the
            // height is 1010 × 1080 / 1920 = 568 px after int truncation.
            findViewById(R.id.buyPro).getLayoutParams().height = (int) (1010 * screenWidthDp * density / 1920);
        }

        timerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pro users get the lock overlay preset to 30 minutes in both the seek bar and the
                // box. Other users are sent to the pro features screen instead.
                if (CAUtility.isProVersion()) {
                    lockTimerSeekBar.setProgress(30);
                    lockTimeBox.setText("30");
                    lockAppScreen.setVisibility(View.VISIBLE);
                } else {
                    Intent compare = new Intent(activity, CAProFeaturesList.class);
                    startActivity(compare);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });

        ((SwitchCompat) findViewById(R.id.switchSetTimer)).setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            // Every check change is undone at once, so the switch never stays on. It acts only as
            // a button through its click handler below.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((SwitchCompat) findViewById(R.id.switchSetTimer)).setChecked(false);
            }
        });

        findViewById(R.id.buyPro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent compare = new Intent(activity, CAProFeaturesList.class);
                startActivity(compare);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        findViewById(R.id.inviteFriends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent compare = new Intent(activity, InviteFriendActivity.class);
                startActivity(compare);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // The click unchecks the switch and forwards to the timer icon, so the switch and the icon
        // share the same pro check.
        findViewById(R.id.switchSetTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwitchCompat) findViewById(R.id.switchSetTimer)).setChecked(false);
                timerIcon.callOnClick();
            }
        });
        findViewById(R.id.decreaseLockTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value below 1 is pulled back to 1 by the seek bar listener, and a value above
                // 60 is capped by the bar's maximum.
                lockTimerSeekBar.setProgress(lockTimerSeekBar.getProgress() - 1);
            }
        });

        findViewById(R.id.increaseLockTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockTimerSeekBar.setProgress(lockTimerSeekBar.getProgress() + 1);
            }
        });

        findViewById(R.id.cancelLockAppTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppScreen.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.doneLockAppTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppScreen.setVisibility(View.GONE);
                // Stores an absolute wall-clock deadline in ms, not a duration. Example: 30
                // minutes gives now + 30 * 60 * 1000 = now + 1,800,000. The arithmetic is done
                // in long.
                long minutes = CommonHelpers.getLockMinutes(lockTimeBox, lockTimerSeekBar);
                long timeToLock = System.currentTimeMillis() + minutes * 60L * 1000L;
                Preferences.put(activity, "KIDS_APP_LOCK_TIME", timeToLock);
                // The singular unit is chosen only for exactly 1 minute, while the number in the
                // message is taken from the text box.
                if (minutes == 1) {
                    CAUtility.showToast(CAUtility.getAppString(R.string.time_limit_set) + ": " + lockTimeBox.getText().toString() + " " + CAUtility.getAppString(R.string.minute));
                } else {
                    CAUtility.showToast(CAUtility.getAppString(R.string.time_limit_set) + ": " + lockTimeBox.getText().toString() + " " + CAUtility.getAppString(R.string.minutes));
                }
            }
        });

        // The account name is cleared and the email comes from DEFAULT_EMAIL; when none is stored,
        // the field shows an empty string.
        String email = Preferences.get(activity, "DEFAULT_EMAIL", "");
        ((TextView) findViewById(R.id.accountName)).setText("");
        ((TextView) findViewById(R.id.accountEmail)).setText(email);

        // The order is relied on: index 0 is Boy and index 1 is Girl. The row click in
        // KidsListAdapter selects the gender by these indexes. Both spinners share this one
        // adapter.
        ArrayList<String> items2 = new ArrayList<String>();
        items2.add("Boy");
        items2.add("Girl");
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, items2);
        adapter2.setDropDownViewResource(R.layout.spinner_drop_down_item);
        ((Spinner) findViewById(R.id.genderList)).setAdapter(adapter2);
        ((Spinner) findViewById(R.id.genderList)).setSelection(0);
        ((Spinner) findViewById(R.id.genderListEdit)).setAdapter(adapter2);
        ((Spinner) findViewById(R.id.genderListEdit)).setSelection(0);

        parentView.findViewById(R.id.countryListLayout).setOnClickListener(new CountryListHideListener(this));
        parentView.findViewById(R.id.kidLevelListLayout).setOnClickListener(new KidLevelListToggleListener(this));

        kidLevelText.setOnClickListener(new KidLevelClickListener(this));


        // App language
        try {
            Object[][] countries = CAAvailableCourses.COUNTRIES;
            for (int i = 0; i < countries.length; i++) {
                // The first row whose name matches the stored app language, or whose locale
                // prefixes the device locale, wins. The order of COUNTRIES therefore decides when
                // several rows match; for example, device locale "en_US" matches a row with locale
                // "en". Any exception leaves the label unchanged.
                if (CAUtility.getCurrentAppLanguage(activity).equalsIgnoreCase((String) countries[i][0])
                        || Locale.getDefault().toString().startsWith(countries[i][7].toString())) {
                    //Selected language
                    ((TextView) parentView.findViewById(R.id.appLanguage)).setText(countries[i][0].toString());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        parentView.findViewById(R.id.appLanguage).setOnClickListener(new SettingPaneCountryListShowListener(this));


        parentView.findViewById(R.id.indexTV).setOnClickListener(new OpenParentTasksClickListener(this));
        // The stored state is restored before the listener is attached, so the restore does not
        // run KidsSwitchCheckedListener. Switching from the home screen defaults to off.
        kidSwitch.setChecked(Preferences.get(activity,
                "KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN",
                false));
        kidSwitch.setOnCheckedChangeListener(new KidsSwitchCheckedListener(this));
        System.out.println("kidsdebug KEY_KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN:" + Preferences.get(activity,
                "KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN",
                true));

        // Restored the same way, before its listener is attached; background music defaults to on.
        bgMusicSwitch.setChecked(Preferences.get(activity,
                "IS_HOMESCREEN_BG_MUSIC_ON",
                true));
        bgMusicSwitch.setOnCheckedChangeListener(new BgMusicCheckedListener(this));

        parentView.findViewById(R.id.backIcon).setOnClickListener(new SettingPaneBackListener2(this));
        parentView.findViewById(R.id.addKidRow).setOnTouchListener(CAUtility.mTouchListener);
        parentView.findViewById(R.id.addKidRow).setOnClickListener(new AddKidRowClickListener(this));

        addKidLayout.setOnClickListener(new SettingPaneClickListener(this));
        parentView.findViewById(R.id.cancelAddKid).setOnClickListener(new SettingPaneCancelAddKidClickListener(this));
        parentView.findViewById(R.id.addNewKid).setOnClickListener(new SettingPaneAddKidSaveClickListener(this));
        editKidLayout.setOnClickListener(new EditKidLayoutClickListener(this));
        parentView.findViewById(R.id.cancelEditKid).setOnClickListener(new SettingPaneCloseListener(this));
        parentView.findViewById(R.id.closeKidEditIcon).setOnClickListener(new CloseKidEditClickListener(this));
        ((EditText) parentView.findViewById(R.id.nameBoxEdit)).addTextChangedListener(new EditKidTextWatcher(this));
        ((EditText) parentView.findViewById(R.id.bornBoxEdit)).addTextChangedListener(new BornBoxTextWatcher(this));
        ((Spinner) parentView.findViewById(R.id.genderListEdit)).setOnItemSelectedListener(new PaneItemSelectedListener(this));
        parentView.findViewById(R.id.updateEditKid).setOnClickListener(new KidFormClickListener(this));
        parentView.findViewById(R.id.setCurrentEditKid).setOnClickListener(new SettingPaneCurrentKidClickListener(this));
        loadingScreen.setOnClickListener(new SettingPaneBackListener(this));
        mergeKidsButton.setOnClickListener(new SettingPaneMergeKidsClickListener(this));
        deleteKidsButton.setOnClickListener(new DeleteKidsClickListener(this));

        // For a device locale that is not English and that the app supports, these labels are
        // passed to CAUtility.combineBothLanguageText together with their English string
        // resources.
        if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.setting_new_app_language), R.string.setting_new_app_language_english_str, false);

            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.allow_switch_profile), R.string.allow_switch_profile_english_str, false);

            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.set_timer), R.string.set_timer_english_str, false);

            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.set_time_limit), R.string.set_time_limit_english_str, false);

            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.set_time_limit_subtitle), R.string.set_time_limit_subtitle_english_str, false);

            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.add_kids), R.string.add_kids_english_str, false);

            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.name2), R.string.name_english_str, false);
            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.name1), R.string.name_english_str, false);
            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.birth2), R.string.birth_english_str, false);
            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.birth1), R.string.birth_english_str, false);
            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.gender2), R.string.gender_english_str, false);
            CAUtility.combineBothLanguageText((TextView) parentView.findViewById(R.id.gender1), R.string.gender_english_str, false);
        }

        // The kids list is loaded last, once the merge and delete buttons and the edit views it
        // drives are bound.
        loadKidsList();

        // The slide-in is posted 100 ms after onCreate. The panel becomes visible as it moves from
        // one screen width to the left back to 0 over 500 ms.
        parentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = new TranslateAnim(-(int) (screenWidthDp * density),
                        0, 0, 0);
                animation.setDuration(500);
                findViewById(com.razorpay.R.id.scrollView).startAnimation(animation);
                findViewById(com.razorpay.R.id.scrollView).setVisibility(View.VISIBLE);
            }
        }, 100);
    }

    /**
     * Removes all preferences and deletes the app database before restarting, so the app starts
     * again with no account or kid data.
     */
    public static void logOut(SettingPane activity) {
        Preferences.removeAll(activity.getApplicationContext());
        activity.deleteDatabase(DatabaseHandler.DATABASE_NAME);
        CAUtility.restartApp(activity);
    }

    /**
     * Posts KidsRefreshRunnable to the UI thread, so it can be called from any thread.
     */
    public static void postKidsListRefresh(SettingPane activity) {
        activity.activity.runOnUiThread(new KidsRefreshRunnable(activity));
    }

    /**
     * Posts KidsListRefresher to the UI thread. That runnable only notifies the attached adapter
     * and does not reload kidsList from storage.
     */
    public final void refreshKidsList() {
        activity.runOnUiThread(new KidsListRefresher(this));
    }

    /**
     * Runs on the UI thread and does nothing if the activity is already destroyed. A background
     * task may call this after the pane has closed.
     */
    public final void showLoadingScreen() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CAUtility.isActivityDestroyed(activity))
                    loadingScreen.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces kidsList with fresh maps from CAUtility.getKidsList, so earlier "checked" marks are
     * dropped. KidsListAdapter reads the field on every call, so notifying an existing adapter
     * shows the new list.
     */
    public final void loadKidsList() {
        kidsList = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray kidsArray = CAUtility.getKidsList(activity);
            for (int i = 0; i < kidsArray.length(); i++) {
                HashMap<String, String> kid = new HashMap<String, String>();
                kid.put("name", kidsArray.getJSONObject(i).getString("name"));
                kid.put("kidId", kidsArray.getJSONObject(i).getString("kidId"));
                kid.put("bornYear", kidsArray.getJSONObject(i).getString("bornYear"));
                kid.put("gender", kidsArray.getJSONObject(i).getString("gender"));
                // A kid with no avatar gets the string "null", not a null value.
                if (kidsArray.getJSONObject(i).has("avatar")) {
                    kid.put("avatar", kidsArray.getJSONObject(i).getString("avatar"));
                } else {
                    kid.put("avatar", "null");
                }
                kidsList.add(kid);
            }
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        if (kidsListView.getAdapter() != null) {
            ((KidsListAdapter) kidsListView.getAdapter()).notifyDataSetChanged();
        } else {
            KidsListAdapter adapter = new KidsListAdapter();
            kidsListView.setAdapter(adapter);
            kidsListView.setOnItemClickListener(adapter);
        }
    }

    /**
     * Binds each kid row with a letter badge, a cycling colour and a tick for the current kid. The
     * checkbox selection drives the merge and delete buttons, a tap opens the edit form and a long
     * press toggles the selection.
     */
    public class KidsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return kidsList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return kidsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the hash of the row map, so it changes whenever the map's contents change,
            // for example when "checked" is added.
            return kidsList.get(position).hashCode();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.kids_list_item, parent, false);
            }

            RelativeLayout parentV = (RelativeLayout) convertView.findViewById(R.id.parentV);
            ImageView kidImage = (ImageView) convertView.findViewById(R.id.kidImage);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
            TextView kidName = (TextView) convertView.findViewById(R.id.kidName);
            TextView kidLetter = (TextView) convertView.findViewById(R.id.kidLetter);
            TextView editKid = (TextView) convertView.findViewById(R.id.editKid);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            ImageView selected = (ImageView) convertView.findViewById(R.id.selected);

            parentV.setOnTouchListener(CAUtility.mTouchListener);
            kidName.setText(getItem(position).get("name") + " (" + getItem(position).get("kidId") + ")");

            // An empty name leaves the badge blank instead of calling charAt(0) on an empty
            // string.
            if (getItem(position).get("name").length() > 0) {
                kidLetter.setText("" + getItem(position).get("name").toUpperCase().charAt(0));
            } else {
                kidLetter.setText("");
            }
            // The colours cycle every four rows; for example, position 5 gives 5 % 4 = 1, which is
            // red.
            if (position % 4 == 0) {
                layout.setBackgroundResource(R.drawable.circle_light_blue);
            } else if (position % 4 == 1) {
                layout.setBackgroundResource(R.drawable.circle_red);
            } else if (position % 4 == 2) {
                layout.setBackgroundResource(R.drawable.circle_purple);
            } else if (position % 4 == 3) {
                layout.setBackgroundResource(R.drawable.circle_yellow);
            }

            // The tick is shown only on the row whose kidId equals the current kid id, ignoring
            // case.
            if (kidsList.get(position).get("kidId").equalsIgnoreCase(CAUtility.getCurrentKidId(activity))) {
                selected.setVisibility(View.VISIBLE);
            } else {
                selected.setVisibility(View.GONE);
            }
            // The listener is detached before setChecked. Otherwise, binding a recycled row would
            // fire the previous row's listener and write "checked" into that row's position.
            checkBox.setOnCheckedChangeListener(null);
            if (kidsList.get(position).containsKey("checked") && kidsList.get(position).get("checked").equalsIgnoreCase("true")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        if (b) {
                            kidsList.get(position).put("checked", "true");
                        } else {
                            kidsList.get(position).put("checked", "false");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Collects the id of every kid that is checked after this change, from the
                    // whole list and not only this row.
                    JSONArray selectedChildren = new JSONArray();
                    for (int i = 0; i < kidsList.size(); i++) {
                        if (kidsList.get(i).containsKey("checked") && kidsList.get(i).get("checked").equalsIgnoreCase("true")) {
                            selectedChildren.put(kidsList.get(i).get("kidId"));
                        }
                    }
                    // Merge needs at least two checked kids.
                    if (selectedChildren.length() >= 2) {
                        mergeKidsButton.setEnabled(true);
                        mergeKidsButton.setAlpha(1f);
                    } else {
                        mergeKidsButton.setEnabled(false);
                        mergeKidsButton.setAlpha(0.5f);
                    }

                    // Delete needs at least one kid checked and at least one left unchecked. With
                    // 3 kids, 2 checked enables it, while 0 or 3 checked disables it.
                    if (selectedChildren.length() < 1 || selectedChildren.length() >= kidsList.size()) {
                        deleteKidsButton.setEnabled(false);
                        deleteKidsButton.setAlpha(0.5f);
                    } else {
                        deleteKidsButton.setEnabled(true);
                        deleteKidsButton.setAlpha(1f);
                    }
                }
            });
            editKid.setOnTouchListener(CAUtility.mTouchListener);
            parentV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedKid = getItem(position);
                    // A gender of "boy" in any case gives the boy image and spinner index 0.
                    // Anything else gives the girl image and index 1, matching the Boy/Girl order
                    // of the spinner.
                    if (selectedKid.get("gender").equalsIgnoreCase("boy")) {
                        ((RoundedImageView) parentView.findViewById(R.id.kidImageEdit)).setImageResource(R.drawable.boy_kid);
                        ((Spinner) parentView.findViewById(R.id.genderListEdit)).setSelection(0);
                    } else {
                        ((RoundedImageView) parentView.findViewById(R.id.kidImageEdit)).setImageResource(R.drawable.girl_kid);
                        ((Spinner) parentView.findViewById(R.id.genderListEdit)).setSelection(1);
                    }
                    ((EditText) parentView.findViewById(R.id.bornBoxEdit)).setText(selectedKid.get("bornYear"));
                    ((EditText) parentView.findViewById(R.id.nameBoxEdit)).setText(selectedKid.get("name"));

                    // Once the form is filled and shown, the update button is disabled 100 ms
                    // later, so the form opens with nothing to save. Errors are printed and
                    // otherwise ignored.
                    CommonHelpers.setLayoutVisibility(editKidLayout, View.VISIBLE).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                parentView.findViewById(R.id.updateEditKid).setEnabled(false);
                                parentView.findViewById(R.id.updateEditKid).setAlpha(0.5f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                }
            });

            // The long press flips the checkbox, and its setChecked runs the checkbox listener,
            // which stores "checked" and updates both buttons. The map is then written again with
            // the same value. Returning true consumes the long press, so the row's click handler
            // does not also open the edit form.
            parentV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        kidsList.get(position).put("checked", "false");
                    } else {
                        checkBox.setChecked(true);
                        kidsList.get(position).put("checked", "true");
                    }
                    return true;
                }
            });
            // The avatar image is picked from the gender alone; the stored "avatar" value is not
            // read here.
            if (kidsList.get(position).get("gender").equalsIgnoreCase("boy")) {
                Glide.with(activity).load(R.drawable.avatar_boy_1).into(kidImage);
            } else {
                Glide.with(activity).load(R.drawable.avatar_girl_1).into(kidImage);
            }

            // The font is applied again on every bind, recycled rows included.
            CAUtility.setQuickSandFontToAllTextView(activity, convertView);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    /**
     * Sends every unsynced word in one JSON batch. It returns true when there is nothing to send
     * or when the reply has a "success" key, and false otherwise.
     */
    public final boolean syncUnsyncedWords() {
        ArrayList<WordsLearnt> wordList = WordsLearnt.getAllUnSync();
        System.out.println("kidsdebug wordList:" + wordList.size());
        if (wordList.size() == 0) {
            return true;
        }
        try {
            JSONArray gameArray = new JSONArray();
            for (WordsLearnt word : wordList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("word", word.word);
                jsonObject.put("seenCount", word.seenCount);
                jsonObject.put("halfLife", word.halfLife);
                jsonObject.put("rightCount", word.rightCount);
                jsonObject.put("wrongCount", word.wrongCount);
                jsonObject.put("lastSeen", word.lastSeen);
                jsonObject.put("type", word.type);
                jsonObject.put("kidId", word.kidId);
                jsonObject.put("level", word.kidLevel);
                // Each word is saved as SYNCING before the request goes out; the outcome below
                // then overwrites the status of every word in the batch.
                word.status = WordsLearnt.SYNCING;
                WordsLearnt.update(word); // Until sync is done
                gameArray.put(jsonObject);
            }
            ArrayList<CAServerParameter> cpoststr = new ArrayList<CAServerParameter>();
            cpoststr.add(new CAServerParameter("games", "true"));
            cpoststr.add(new CAServerParameter("email", UserEarning.getUserId(activity)));
            // The request carries the current kid id, while each word entry also carries its own
            // kidId and level.
            cpoststr.add(new CAServerParameter("kidId", CAUtility.getCurrentKidId(activity)));
            cpoststr.add(new CAServerParameter("gameData", gameArray.toString()));
            cpoststr.add(new CAServerParameter("function", "saveKidsWordData"));
            String response = CAServerInterface.doSyncPost("https://mail.learnapp.example/english-app/home.php", cpoststr);
            System.out.println("kidsdebug word sync response:" + response);
            JSONObject result = new JSONObject(response);
            // Only the presence of a "success" key counts as success; any other JSON reply marks
            // the batch NOT_SYNCED.
            if (result.has("success")) {
                setWordsSyncStatus(wordList, WordsLearnt.SYNCED);
                return true;
            } else {
                setWordsSyncStatus(wordList, WordsLearnt.NOT_SYNCED);
                return false;
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            setWordsSyncStatus(wordList, WordsLearnt.NOT_SYNCED);
            return false;
        }
    }

    /**
     * Writes the given status into each word object and stores each word through
     * WordsLearnt.update, one at a time.
     */
    public final void setWordsSyncStatus(ArrayList<WordsLearnt> syncedWords, int status) {
        for (WordsLearnt word : syncedWords) {
            word.status = status;
            WordsLearnt.update(word);
        }
    }

    /**
     * Removes the first entry whose kidId matches, ignoring case, from the stored
     * KIDS_PERSONAL_INFO array and then from kidsList. The adapter is not notified, so callers
     * refresh the list afterwards. An unknown id rewrites the stored array unchanged. Malformed
     * stored JSON throws before anything is saved, and the exception is caught and printed.
     */
    public final void removeKid(String kidId) {
        try {
            int i = 0;
            JSONArray kidsPersonalInfoArray = new JSONArray(Preferences.get(activity, "KIDS_PERSONAL_INFO", "[]"));
            for (i = 0; i < kidsPersonalInfoArray.length(); i++) {
                if (kidsPersonalInfoArray.getJSONObject(i).getString("kidId").equalsIgnoreCase(kidId)) {
                    kidsPersonalInfoArray.remove(i);
                    break;
                }
            }
            // The stored array is written back before the in-memory list is changed.
            Preferences.put(activity, "KIDS_PERSONAL_INFO", kidsPersonalInfoArray.toString());
            for (i = 0; i < kidsList.size(); i++) {
                if (kidsList.get(i).get("kidId").equalsIgnoreCase(kidId)) {
                    kidsList.remove(i);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the country rows with their language name and flag. A tap saves the chosen language
     * and closes the pane.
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
            return countries.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater mInflater = getLayoutInflater();
                convertView = mInflater.inflate(R.layout.listview_country_flag_row, parent, false);
            }

            final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            ImageView asset = (ImageView) convertView.findViewById(R.id.asset);
            TextView word = (TextView) convertView.findViewById(R.id.word);

            layout.setVisibility(View.VISIBLE);

            word.setText(getItem(position).get("language").toString());

            // Set the country flag.
            Glide.with(activity).asBitmap().load(getItem(position).get("flag")).into(asset);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Selected language
            ((TextView) parentView.findViewById(R.id.appLanguage)).setText(getItem(position).get("language").toString());
            parentView.findViewById(R.id.countryListLayout).setVisibility(View.GONE);
            // The stored value joins locale and name with a hyphen; for example, locale "fr" and
            // language "French" give "fr-French".
            String locale = getItem(position).get("locale") + "-" + getItem(position).get("language");
            CommonHelpers.printTwoStrings("kidsdebug locale:", locale, System.out);
            Preferences.put(activity, "KIDS_APP_LANGUAGE", locale);
            // The new language is marked as not yet synced before the pane closes.
            Preferences.put(activity, "KIDS_APP_LANGUAGE_SYNCED", false);
            onBackPressed();
        }
    }

    /**
     * Binds the level rows. A tap on the text, a radio check or a row click each do the same
     * thing: show the level code, hide the list, store KIDS_SELECTED_KID_LEVEL, set
     * KIDS_LEVEL_SYNCED to false and close the pane.
     */
    public class KidLevelListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return kidLevels.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return kidLevels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return kidLevels.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater mInflater = getLayoutInflater();
                convertView = mInflater.inflate(R.layout.listview_kid_level_row, parent, false);
            }

            AppCompatRadioButton radioButton = (AppCompatRadioButton) convertView.findViewById(R.id.radioButton);
            TextView word = (TextView) convertView.findViewById(R.id.word);

            word.setText(getItem(position).get("title"));
            // The radio listener is cleared before the stored state is restored. Otherwise,
            // binding the selected row would run the listener and close the pane.
            radioButton.setOnCheckedChangeListener(null);
            if (getItem(position).get("selected").equalsIgnoreCase("true")) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    outerPane().kidLevelText.setText(getItem(position).get("level"));
                    parentView.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                    Preferences.put(outerPane().activity, "KIDS_SELECTED_KID_LEVEL", getItem(position).get("level"));
                    Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);

                    onBackPressed();
                }
            });
            radioButton.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            outerPane().kidLevelText.setText(getItem(position).get("level"));
                            parentView.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                            Preferences.put(outerPane().activity, "KIDS_SELECTED_KID_LEVEL", getItem(position).get("level"));
                            Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);

                            onBackPressed();
                        }
                    }
            );

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Selected kid level
            kidLevelText.setText(getItem(position).get("level"));
            parentView.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
            Preferences.put(activity, "KIDS_SELECTED_KID_LEVEL", getItem(position).get("level"));
            Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);

            onBackPressed();
        }

        /**
         * Returns the enclosing pane for use by the anonymous listeners in getView.
         */
        final SettingPane outerPane() {
            return SettingPane.this;
        }
    }

    /**
     * Uploads the onboarding profile fields from preferences. It returns true without a request
     * when they are already synced or when there is no connection, true after a successful upload,
     * and false on any failure.
     */
    public static boolean syncInitialScreenParameters(SettingPane settingPane) {
        if (Preferences.get(settingPane.activity, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", false) || !CAUtility.isConnectedToInternet(settingPane.activity)) {
            return true;
        }
        try {
            ArrayList<CAServerParameter> cpoststr = new ArrayList<CAServerParameter>();
            cpoststr.add(new CAServerParameter("user_properties", "true"));
            cpoststr.add(new CAServerParameter("email", UserEarning.getUserId(settingPane.activity)));
            cpoststr.add(new CAServerParameter("bornYear", Preferences.get(settingPane.activity, "KIDS_BORN_YEAR", "")));
            cpoststr.add(new CAServerParameter("level", Preferences.get(settingPane.activity, "KIDS_LEVEL", "")));
            cpoststr.add(new CAServerParameter("gender", Preferences.get(settingPane.activity, "KIDS_GENDER", "")));
            cpoststr.add(new CAServerParameter("name", Preferences.get(settingPane.activity, "KIDS_NAME", "")));
            cpoststr.add(new CAServerParameter("phoneNumber", Preferences.get(settingPane.activity, "KIDS_PHONE_NUMBER", "")));
            cpoststr.add(new CAServerParameter("learningGoal", Preferences.get(settingPane.activity, "KIDS_LEARNING_GOAL", "")));

            String response = CAServerInterface.callPHPActionSync(settingPane.activity, "updateKidsInformation", cpoststr);
            System.out.println("kidsdebug response PHP_ACTION_UPDATE_KIDS_INFO:" + response);
            JSONObject result = new JSONObject(response);
            // The value under "success" is taken as the new kid's id and is used for the current
            // kid id, the stored info and the word rows.
            if (result.has("success")) {
                // The synced flag is written first, so if a later step throws, the method returns
                // false but no second upload happens on later calls.
                Preferences.put(settingPane.activity, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);

                // Store kid id
                CAUtility.updateCurrentKidId(settingPane.activity, result.getString("success"));

                // Store kid personal info.
                JSONArray kidsInfo = new JSONArray();
                // The stored info entry is built from the same preferences that were sent, plus
                // the new id.
                JSONObject kidInfo = new JSONObject();
                kidInfo.put("kidId", result.getString("success"));
                kidInfo.put("bornYear", Preferences.get(settingPane.activity, "KIDS_BORN_YEAR", ""));
                kidInfo.put("level", Preferences.get(settingPane.activity, "KIDS_LEVEL", ""));
                kidInfo.put("gender", Preferences.get(settingPane.activity, "KIDS_GENDER", ""));
                kidInfo.put("name", Preferences.get(settingPane.activity, "KIDS_NAME", ""));
                kidInfo.put("phoneNumber", Preferences.get(settingPane.activity, "KIDS_PHONE_NUMBER", ""));
                kidInfo.put("learningGoal", Preferences.get(settingPane.activity, "KIDS_LEARNING_GOAL", ""));

                kidsInfo.put(kidInfo);
                CAUtility.addKidsInfoList(settingPane.activity, kidsInfo);

                // Passes the new kid id together with "kid1" to WordsLearnt.updateKidId.
                WordsLearnt.updateKidId(result.getString("success"), "kid1");

                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Static wrapper so code that holds only a SettingPane reference can reload the list.
     */
    public static void loadKidsListStatic(SettingPane settingPane) {
        settingPane.loadKidsList();
    }

    /**
     * Posts KidsUiUpdateRunnable to the UI thread, so it can be called from any thread.
     */
    public static void updateKidsUi(SettingPane pane) {
        pane.activity.runOnUiThread(new KidsUiUpdateRunnable(pane));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("kidsdebug requestCode:" + requestCode + "/" + resultCode);
        // For the COMPARE_LEVEL request, only a RESULT_OK reply marks the level for resync and
        // closes the pane; other results are ignored.
        if (requestCode == NewMainActivity.COMPARE_LEVEL) {
            if (resultCode == RESULT_OK) {
                Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);
                onBackPressed();
            }
        }
    }
}
