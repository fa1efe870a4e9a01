/*
 * Runs the parent settings screen for a kids app, covering the list of kid profiles, the app
 * language and kid level pickers, the add and edit kid forms, and a pro-only lock timer. Picker
 * choices go straight into Preferences and mark the value as not yet synced. Adding, editing,
 * switching, merging and deleting kids each check connectivity, show the loading overlay, and call
 * the server synchronously on a new thread. They then write Preferences and the local WordsLearnt
 * store and post list changes back to the UI thread. The shared state is kidsList and selectedKid.
 * A row tap sets selectedKid, which updateKidInfo and switchCurrentKid read later, and the per-row
 * "checked" flags decide whether merge and delete are enabled.
 */
package com.SyleNex.helloenglish.kids;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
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

import unnamed.AddKidClickListener;
import unnamed.AddKidLayoutClickListener;
import unnamed.AddNewKidClickListener;
import unnamed.BornTextWatcher;
import unnamed.CommonHelpers;
import unnamed.CountryListClickListener;
import unnamed.CountryListLayoutClickListener;
import unnamed.EditKidLayoutClickListener;
import unnamed.HideLevelListClickListener;
import unnamed.KidLevelListShowListener;
import unnamed.KidsMergeClickListener;
import unnamed.KidsSwitchCheckListener;
import unnamed.NameTextWatcher;
import unnamed.ParentTaskOpenListener;
import unnamed.SettingActivityBackListener;
import unnamed.SettingActivityDeleteKidsListener;
import unnamed.SwitchCurrentKidClickListener;
import unnamed.SettingBackClickListener;
import unnamed.SettingClickListener;
import unnamed.SettingHideListener;
import unnamed.SettingSpinnerListener;
import unnamed.SettingsHideViewClickListener;
import unnamed.UpdateKidClickListener;

/**
 * Listener classes built in onCreate receive this activity and reach its state through the public
 * fields and the static access methods below, so these members stay public.
 */
public class SettingActivity extends CAActivity {

    /**
     * Filled by refreshKidsList on every resume and changed in place by the merge and delete
     * flows; the list view reads it through KidsListAdapter.
     */
    public NonScrollListView kidsListView;
    /**
     * One map per kid with the keys name, kidId, bornYear, gender and avatar; the key "checked"
     * ("true" or "false") is added once a row's checkbox or long press is used, and is lost when
     * refreshKidsList rebuilds the maps.
     */
    public ArrayList<HashMap<String, String>> kidsList;
    /**
     * Each map holds "language" (display name), "locale" (a locale prefix) and "flag" (an image
     * source passed to Glide), built from CAAvailableCourses.COUNTRIES in onCreate.
     */
    public ArrayList<HashMap<String, Object>> countryItems = new ArrayList<>();
    /**
     * Each map holds "level", "title" and "selected", where "selected" is the string "true" only
     * for the level equal to the current kid level.
     */
    public ArrayList<HashMap<String, String>> kidLevelItems = new ArrayList<>();

    public TextView kidLevelText;
    public ListView countryListView;
    public ListView kidLevelListView;
    public float displayDensity = 0.0F;
    public RelativeLayout loadingScreen;

    public Button deleteKidsButton;
    public Button mergeKidsButton;
    public RelativeLayout addKidLayout;
    public RelativeLayout editKidLayout;
    /**
     * Set when a kid row is tapped, as a reference to the same map stored in kidsList, and read on
     * worker threads by updateKidInfo and switchCurrentKid; it stays null until some row has been
     * tapped.
     */
    public HashMap<String, String> selectedKid;
    public DailyTask dailyTask;
    public SwitchCompat switchKid;

    public RelativeLayout lockAppScreen;
    public RelativeLayout timerIcon;

    public EditText lockTimeBox;
    /**
     * Range is set to 0..60 in onCreate, but its listener raises 0 to 1, so the timer value shown
     * is always between 1 and 60 minutes.
     */
    public SeekBar lockTimerSeekBar;

    /**
     * Static forwarding to the instance method, used like the other access methods so code holding
     * only the activity reference can start the same work.
     */
    public static boolean accessSyncInitialKidsInfo(SettingActivity activity) {
        return activity.syncInitialKidsInfo();
    }

    public static void accessHideLoading(SettingActivity activity) {
        activity.hideLoading();
    }

    public static void accessShowNoInternetError(SettingActivity activity) {
        activity.showNoInternetError();
    }

    public static void accessRefreshKidsList(SettingActivity activity) {
        activity.refreshKidsList();
    }

    public static void accessAddKid(SettingActivity activity) {
        activity.addKid();
    }

    public static void accessUpdateKidInfo(SettingActivity activity) {
        activity.updateKidInfo();
    }

    public static void accessSwitchCurrentKid(SettingActivity activity) {
        activity.switchCurrentKid();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before any findViewById below, and every view lookup and listener in
        // this method depends on that order. Portrait orientation is fixed here for this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        DisplayMetrics display = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        System.out.println("jdoe selected KidId: " + CAUtility.getCurrentKidId(this));
        System.out.println("jdoe getKidsList : " + CAUtility.getKidsList(this).toString());

        // Screen density in pixels per dp, taken from the resources rather than from the display
        // metrics fetched above.
        displayDensity = getResources().getDisplayMetrics().density;

        final int height = display.heightPixels;
        final int width = display.widthPixels;

        dailyTask = new DailyTask(this, Defaults.getInstance(this));
        dailyTask.getCompletedTasks();

        kidsListView = (NonScrollListView) findViewById(R.id.kidsListView);
        loadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
        deleteKidsButton = (Button) findViewById(R.id.deleteKids);
        mergeKidsButton = (Button) findViewById(R.id.mergeKids);
        addKidLayout = (RelativeLayout) findViewById(R.id.addKidLayout);
        editKidLayout = (RelativeLayout) findViewById(R.id.editKidLayout);
        switchKid = (SwitchCompat) findViewById(R.id.switchKid);
        countryListView = (ListView) findViewById(R.id.countryListView);
        kidLevelListView = (ListView) findViewById(R.id.kidLevelListView);


        kidLevelText = (TextView) findViewById(R.id.kidLevel);

        // kidLevelArray and kidLevelNameArray are parallel arrays that share indexes, so the code
        // at index i is shown by the name at index i. The match ignores case, and if no code
        // matches the current level, the label keeps its layout text.
        for (int i = 0; i < SettingPane.kidLevelArray.length; i++) {
            if (SettingPane.kidLevelArray[i].equalsIgnoreCase(CAUtility.getCurrentKidLevel(this))) {
                kidLevelText.setText(CAUtility.toTitleCase(SettingPane.kidLevelNameArray[i]));
                break;
            }
        }

        countryItems = new ArrayList<>();
        // Column 0 of each country row is the language name and column 7 the locale prefix; column
        // 11 holds the flag.
        Object[][] countries = CAAvailableCourses.COUNTRIES;
        for (int i = 0; i < countries.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("language", (String) countries[i][0]);
            item.put("locale", (String) countries[i][7]);
            // The English flag is stored first as a fallback; if a row has no column 11, the index
            // exception is caught and the fallback stays, otherwise it is overwritten.
            item.put("flag", R.drawable.flag_english);
            try {
                item.put("flag", countries[i][11]);
            } catch (Exception e) {
                //No action
            }
            countryItems.add(item);
        }

        // On a fresh create the adapter is null and a new one is set, which is also the item click
        // listener; the adapter reads countryItems through the field, so after it is replaced a
        // notify is enough.
        if (countryListView.getAdapter() != null) {
            ((CountryListAdapter) countryListView.getAdapter()).notifyDataSetChanged();
        } else {
            CountryListAdapter adapter = new CountryListAdapter();
            countryListView.setAdapter(adapter);
            countryListView.setOnItemClickListener(adapter);
        }

        kidLevelItems = new ArrayList<>();
        for (int i = 0; i < SettingPane.kidLevelArray.length; i++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("level", SettingPane.kidLevelArray[i]);
            item.put("title", SettingPane.kidLevelNameArray[i]);
            // Marks the single current level so KidLevelListAdapter can check its radio button;
            // comparison ignores case like the label lookup above.
            if (CAUtility.getCurrentKidLevel(this).equalsIgnoreCase(SettingPane.kidLevelArray[i]))
                item.put("selected", "true");
            else
                item.put("selected", "false");

            kidLevelItems.add(item);
        }

        if (kidLevelListView.getAdapter() != null) {
            ((KidLevelListAdapter) kidLevelListView.getAdapter()).notifyDataSetChanged();
        } else {
            KidLevelListAdapter adapter = new KidLevelListAdapter();
            kidLevelListView.setAdapter(adapter);
            kidLevelListView.setOnItemClickListener(adapter);
        }

        // Both bulk actions start disabled at half alpha; the row checkbox listener enables them
        // once enough kids are checked.
        mergeKidsButton.setEnabled(false);
        mergeKidsButton.setAlpha(0.5f);
        deleteKidsButton.setEnabled(false);
        deleteKidsButton.setAlpha(0.5f);


        timerIcon = (RelativeLayout) findViewById(R.id.timerIcon);
        lockAppScreen = (RelativeLayout) findViewById(R.id.lockAppScreen);

        lockTimeBox = (EditText) findViewById(R.id.lockTimeBox);
        lockTimerSeekBar = (SeekBar) findViewById(R.id.lockTimerSeekBar);
        // With max 60, the bar moves in one-minute steps from 0 to 60, and the listener lifts 0 to
        // 1.
        lockTimerSeekBar.setMax(60);
        lockTimerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Clamps progress to at least 1, then mirrors it into the text box and picks the
                // singular or plural unit. For example, pressing decrease at 1 sets 0, this line
                // raises it back to 1, and the label reads minute; at 2 it reads minutes.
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

        // Closing the overlay hides it without writing a lock time.
        findViewById(R.id.closeLockTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppScreen.setVisibility(View.GONE);
            }
        });

        // The empty click handler makes the overlay consume taps so they do not reach the settings
        // views underneath it.
        lockAppScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Do nothing
            }
        });
        timerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pro users get the overlay reset to 30 minutes each time it opens; others are
                // sent to the pro features screen with a slide transition instead.
                if (CAUtility.isProVersion()) {
                    lockTimerSeekBar.setProgress(30);
                    lockTimeBox.setText("30");
                    lockAppScreen.setVisibility(View.VISIBLE);
                } else {
                    Intent proFeaturesList = new Intent(getApplicationContext(), CAProFeaturesList.class);
                    startActivity(proFeaturesList);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });
        ((SwitchCompat) findViewById(R.id.switchSetTimer)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((SwitchCompat) findViewById(R.id.switchSetTimer)).setChecked(false);
            }
        });
        findViewById(R.id.switchSetTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwitchCompat) findViewById(R.id.switchSetTimer)).setChecked(false);
                // Reuses the timer icon handler so the same pro check and 30-minute preset apply.
                timerIcon.callOnClick();
            }
        });

        findViewById(R.id.decreaseLockTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps down by one minute; the progress listener keeps the value at 1 or more.
                lockTimerSeekBar.setProgress(lockTimerSeekBar.getProgress() - 1);
            }
        });

        findViewById(R.id.increaseLockTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up by one minute; the SeekBar itself stops at its max of 60.
                lockTimerSeekBar.setProgress(lockTimerSeekBar.getProgress() + 1);
            }
        });

        findViewById(R.id.cancelLockAppTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling hides the overlay without storing a lock time, same as the close
                // icon.
                lockAppScreen.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.doneLockAppTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppScreen.setVisibility(View.GONE);
                //set the time limit
                long minutes = CommonHelpers.getLockMinutes(lockTimeBox, lockTimerSeekBar);
                long timeLimit = System.currentTimeMillis() + minutes * 60L * 1000L;
                // The stored value is an absolute deadline in epoch milliseconds, not a duration.
                // For example, 30 minutes gives now + 30 × 60 × 1000 = now + 1,800,000 ms. The
                // arithmetic is done in long.
                Preferences.put(SettingActivity.this, "KIDS_APP_LOCK_TIME", timeLimit);
                // The unit word is chosen from the computed minutes, while the number in the toast
                // is the raw text of the box.
                if (minutes == 1) {
                    CAUtility.showToast(CAUtility.getAppString(R.string.time_limit_set)+": "+lockTimeBox.getText().toString()+" "+CAUtility.getAppString(R.string.minute));
                }else{
                    CAUtility.showToast(CAUtility.getAppString(R.string.time_limit_set)+": "+lockTimeBox.getText().toString()+" "+CAUtility.getAppString(R.string.minutes));
                }
            }
        });

        // The parent email is read from Preferences, with an empty string when none is stored; the
        // account name line is cleared.
        String parentEmail = Preferences.get(this, "DEFAULT_EMAIL", "");

        ((TextView) findViewById(R.id.accountName)).setText("");
        ((TextView) findViewById(R.id.accountEmail)).setText(parentEmail);

        // Index 0 is "Boy" and index 1 is "Girl". Row taps map a stored gender of "boy" (any case)
        // to 0 and anything else to 1, and the selected string itself is sent to the server as the
        // gender.
        ArrayList<String> genderOptions = new ArrayList<>();
        genderOptions.add("Boy");
        genderOptions.add("Girl");
        // One adapter backs both the add form spinner and the edit form spinner, so they always
        // offer the same two options.
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, genderOptions);
        genderAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        ((Spinner) findViewById(R.id.genderList)).setAdapter(genderAdapter);
        ((Spinner) findViewById(R.id.genderList)).setSelection(0);
        ((Spinner) findViewById(R.id.genderListEdit)).setAdapter(genderAdapter);
        ((Spinner) findViewById(R.id.genderListEdit)).setSelection(0);

        findViewById(R.id.countryListLayout).setOnClickListener(new CountryListLayoutClickListener(this));
        findViewById(R.id.kidLevelListLayout).setOnClickListener(new HideLevelListClickListener(this));
        kidLevelText.setOnClickListener(new KidLevelListShowListener(this));

        try {
            Object[][] countries1 = CAAvailableCourses.COUNTRIES;
            for (int i = 0; i < countries1.length; i++) {
                // Picks the first country row whose name equals the stored app language, ignoring
                // case, or whose locale column is a prefix of the device locale. For example, a
                // device locale of fr_FR matches a row whose locale is "fr". Row order in
                // COUNTRIES decides ties because the loop breaks at the first hit.
                if ((CAUtility.getCurrentAppLanguage(SettingActivity.this).equalsIgnoreCase((String) countries1[i][0])) || (Locale.getDefault().toString().startsWith(countries1[i][7].toString()))) {
                    ((TextView) findViewById(R.id.appLanguage)).setText(countries1[i][0].toString());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.appLanguage).setOnClickListener(new CountryListClickListener(this));

        findViewById(R.id.indexTV).setOnClickListener(new ParentTaskOpenListener(this));

        // The stored flag is applied before the change listener is attached, so restoring the
        // state does not trigger that listener.
        if (Preferences.get(getApplicationContext(), "KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN", false)) {
            switchKid.setChecked(true);
        }

        switchKid.setOnCheckedChangeListener(new KidsSwitchCheckListener(this));

        findViewById(R.id.backIcon).setOnClickListener(new SettingActivityBackListener(this));

        findViewById(R.id.addKidRow).setOnTouchListener(CAUtility.mTouchListener);

        findViewById(R.id.addKidRow).setOnClickListener(new AddKidClickListener(this));

        addKidLayout.setOnClickListener(new AddKidLayoutClickListener(this));

        findViewById(R.id.cancelAddKid).setOnClickListener(new SettingsHideViewClickListener(this));

        findViewById(R.id.addNewKid).setOnClickListener(new AddNewKidClickListener(this));



        //logic related to edit kid layout

        editKidLayout.setOnClickListener(new EditKidLayoutClickListener(this));

        findViewById(R.id.cancelEditKid).setOnClickListener(new SettingClickListener(this));

        findViewById(R.id.closeKidEditIcon).setOnClickListener(new SettingHideListener(this));

        ((EditText) findViewById(R.id.nameBoxEdit)).addTextChangedListener(new NameTextWatcher(this));

        ((EditText) findViewById(R.id.bornBoxEdit)).addTextChangedListener(new BornTextWatcher(this));

        ((Spinner) findViewById(R.id.genderListEdit)).setOnItemSelectedListener(new SettingSpinnerListener(this));

        findViewById(R.id.updateEditKid).setOnClickListener(new UpdateKidClickListener(this));

        findViewById(R.id.setCurrentEditKid).setOnClickListener(new SwitchCurrentKidClickListener(this));

        loadingScreen.setOnClickListener(new SettingBackClickListener(this));

        mergeKidsButton.setOnClickListener(new KidsMergeClickListener(this));

        deleteKidsButton.setOnClickListener(new SettingActivityDeleteKidsListener(this));

        // On a non-English device locale that the app supports, each label below is given its
        // English string resource as well, one call per label.
        if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.setting_new_app_language), R.string.setting_new_app_language_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.allow_switch_profile), R.string.allow_switch_profile_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.set_timer), R.string.set_timer_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.set_time_limit), R.string.set_time_limit_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.set_time_limit_subtitle), R.string.set_time_limit_subtitle_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.add_kids), R.string.add_kids_english_str, false);


            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.name2), R.string.name_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.name1), R.string.name_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.birth2), R.string.birth_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.birth1), R.string.birth_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.gender2), R.string.gender_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.gender1), R.string.gender_english_str, false);
        }
    }

    /**
     * Backs the language picker list and also handles its taps; it reads countryItems through the
     * outer field each time, so it follows list replacement after a notify.
     */
    public class CountryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return countryItems.size();
        }

        @Override
        public HashMap<String, Object> getItem(int index) {
            return countryItems.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The id is the hash of the row map's contents, so it changes if the map changes.
            return countryItems.get(index).hashCode();
        }

        @Override
        public View getView(int index, View convertView, ViewGroup container) {

            // A new row is inflated only when there is no recycled view; every shown field is set
            // below, so a recycled row never keeps an older row's text or flag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_country_flag_row, container, false);
            }

            RelativeLayout taskLayout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            ImageView assetView = (ImageView) convertView.findViewById(R.id.asset);
            TextView wordView = (TextView) convertView.findViewById(R.id.word);

            taskLayout.setVisibility(View.VISIBLE);
            wordView.setText(getItem(index).get("language").toString());

            // Glide loads whatever the "flag" entry holds, which is either the fallback drawable
            // id or the value from column 11.
            Glide.with(SettingActivity.this).asBitmap().load(getItem(index).get("flag")).into(assetView);

            return convertView;
        }

        /**
         * Saves the chosen language and closes the list, then lets onBackPressed decide whether
         * the whole screen also closes.
         */
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            ((TextView) findViewById(R.id.appLanguage)).setText(getItem(index).get("language").toString());
            findViewById(R.id.countryListLayout).setVisibility(View.GONE);

            // Builds locale + "-" + language name; for example, a row with locale "fr" and
            // language "French" gives "fr-French".
            String homeLanguageCode = getItem(index).get("locale") + "-" + getItem(index).get("language");
            CommonHelpers.printTwoStrings("jdoe locale:", homeLanguageCode, System.out);

            Preferences.put(SettingActivity.this, "KIDS_APP_LANGUAGE", homeLanguageCode);
            // The synced flag is cleared so that code elsewhere can tell the new language still
            // has to be sent.
            Preferences.put(SettingActivity.this, "KIDS_APP_LANGUAGE_SYNCED", false);

            // The country list is already hidden at this point, so onBackPressed moves to its next
            // check. It closes the level list or the edit form if either is visible, and otherwise
            // finishes this screen with RESULT_OK.
            onBackPressed();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics before the default attach handling runs.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Draws one row per kid from kidsList, with a selection checkbox, a colored initial, an avatar
     * and a tick for the current kid; taps open the edit form and long presses toggle the
     * checkbox.
     */
    public class KidsListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return kidsList.size();
        }

        @Override
        public HashMap<String, String> getItem(int index) {
            return kidsList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return kidsList.get(index).hashCode();
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup container) {

            // Rows are recycled, so every view state below is set on every call rather than only
            // when the row is inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.kids_list_item, container, false);
            }

            RelativeLayout parentLayout = (RelativeLayout) convertView.findViewById(R.id.parentV);
            ImageView avatarImage = (ImageView) convertView.findViewById(R.id.kidImage);
            RelativeLayout imageLayout = (RelativeLayout) convertView.findViewById(R.id.imageLayout);
            TextView kidNameView = (TextView) convertView.findViewById(R.id.kidName);
            TextView kidLetterView = (TextView)convertView.findViewById(R.id.kidLetter);
            TextView editKid = (TextView) convertView.findViewById(R.id.editKid);
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            ImageView isSelected = (ImageView) convertView.findViewById(R.id.selected);

            parentLayout.setOnTouchListener(CAUtility.mTouchListener);
            // Shows the name followed by the id in parentheses, for example "Ann (7)".
            kidNameView.setText(getItem(index).get("name") + " (" + getItem(index).get("kidId") + ")");
            // The initial is the first character of the upper-cased name; an empty name leaves the
            // letter blank.
            if (getItem(index).get("name").length() > 0)
                kidLetterView.setText("" + getItem(index).get("name").toUpperCase().charAt(0));
            else
                kidLetterView.setText("");

            // Circle colors cycle by position modulo 4, so index 5 gives 1 and a red circle, and
            // index 8 gives 0 and light blue.
            int val = index%4;
            if(val==0){
                imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
            }else if(val==1){
                imageLayout.setBackgroundResource(R.drawable.circle_red);
            }else if(val==2){
                imageLayout.setBackgroundResource(R.drawable.circle_purple);
            }else if(val==3){
                imageLayout.setBackgroundResource(R.drawable.circle_yellow);
            }

            //show current selected kid info

            if (getItem(index).get("kidId").equalsIgnoreCase(CAUtility.getCurrentKidId(getApplicationContext()))) {
                isSelected.setVisibility(View.VISIBLE);
            } else {
                isSelected.setVisibility(View.GONE);
            }

            // A missing "checked" key counts as unchecked, which is the state of every row right
            // after refreshKidsList.
            if (kidsList.get(index).containsKey("checked") && kidsList.get(index).get("checked").equalsIgnoreCase("true")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // Writes the new state into the row map, then recounts all checked rows to set both
            // bulk buttons.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (isChecked) {
                            kidsList.get(index).put("checked", "true");
                        } else {
                            kidsList.get(index).put("checked", "false");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The ids are gathered in list order, though only the count is used here.
                    JSONArray kidsId = new JSONArray();
                    for (int i = 0; i < kidsList.size(); i++) {
                        if (kidsList.get(i).containsKey("checked") && kidsList.get(i).get("checked").equalsIgnoreCase("true")) {
                            kidsId.put(kidsList.get(i).get("kidId"));
                        }
                    }

                    // Merging needs at least two checked kids. For example, with 3 kids, 2 checked
                    // enables merge and 1 checked disables it.
                    if (kidsId.length() >= 2) {
                        mergeKidsButton.setEnabled(true);
                        mergeKidsButton.setAlpha(1f);
                    } else {
                        mergeKidsButton.setEnabled(false);
                        mergeKidsButton.setAlpha(0.5f);
                    }

                    // Deleting needs at least one checked kid but not all of them, so one kid
                    // always remains. With 3 kids, 1 or 2 checked enables delete, while 0 or 3
                    // disables it.
                    if (kidsId.length() >= 1 && kidsId.length() < kidsList.size()) {
                        deleteKidsButton.setEnabled(true);
                        deleteKidsButton.setAlpha(1f);
                    } else {
                        deleteKidsButton.setEnabled(false);
                        deleteKidsButton.setAlpha(0.5f);
                    }
                }
            });

            editKid.setOnTouchListener(CAUtility.mTouchListener);

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the edit form from this kid and opens it; a stored gender of "boy"
                    // (any case) selects index 0 with the boy picture, and anything else selects
                    // index 1.
                    selectedKid = getItem(index);

                    if(selectedKid.get("gender").equalsIgnoreCase("boy")){
                        ((RoundedImageView)findViewById(R.id.kidImageEdit)).setImageResource(R.drawable.boy_kid);
                        ((Spinner) findViewById(R.id.genderListEdit)).setSelection(0);
                    }else{
                        ((RoundedImageView)findViewById(R.id.kidImageEdit)).setImageResource(R.drawable.girl_kid);
                        ((Spinner) findViewById(R.id.genderListEdit)).setSelection(1);
                    }

                    ((EditText) findViewById(R.id.bornBoxEdit)).setText(selectedKid.get("bornYear"));
                    ((EditText) findViewById(R.id.nameBoxEdit)).setText(selectedKid.get("name"));

                    // setLayoutVisibility returns the layout, which is used to post the delayed
                    // step. The update button is disabled 100 ms later, after the form has been
                    // filled by the setText calls above, which also reach the text watchers
                    // attached in onCreate.
                    CommonHelpers.setLayoutVisibility(editKidLayout, View.VISIBLE).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                findViewById(R.id.updateEditKid).setEnabled(false);
                                findViewById(R.id.updateEditKid).setAlpha(0.5f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);

                }
            });

            // Toggles selection without opening the edit form. setChecked also runs the checkbox
            // listener, which recounts the buttons, and returning true consumes the press so no
            // click follows.
            parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        kidsList.get(index).put("checked", "false");
                    } else {
                        checkBox.setChecked(true);
                        kidsList.get(index).put("checked", "true");
                    }
                    return true;
                }
            });

            // The avatar picture depends only on gender; the stored "avatar" value is not read
            // here.
            if (kidsList.get(index).get("gender").equalsIgnoreCase("boy")) {
                Glide.with(SettingActivity.this).load(R.drawable.avatar_boy_1).into(avatarImage);
            } else {
                Glide.with(SettingActivity.this).load(R.drawable.avatar_girl_1).into(avatarImage);
            }
            return convertView;
        }

        /**
         * Row taps are handled by the click listener on each row's parent layout, so this
         * list-level callback has nothing to do.
         */
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

        }
    }

    /**
     * Backs the level picker; a tap on the row, its text or its radio button all store the chosen
     * level the same way.
     */
    public class KidLevelListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return kidLevelItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int index) {
            return kidLevelItems.get(index);
        }

        @Override
        public long getItemId(int index) {
            return kidLevelItems.get(index).hashCode();
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup container) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_kid_level_row, container, false);
            }

            RadioButton radioButton = (AppCompatRadioButton) convertView.findViewById(R.id.radioButton);
            TextView wordView = (TextView) convertView.findViewById(R.id.word);

            wordView.setText(getItem(index).get("title"));

            // The previous listener is removed before the radio button is restored, so setting the
            // checked state on a recycled row does not run a listener bound to another index and
            // save a level.
            radioButton.setOnCheckedChangeListener(null);
            if (getItem(index).get("selected").equalsIgnoreCase("true")) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }

            // Updates the label, hides the list, saves the level code under
            // KIDS_SELECTED_KID_LEVEL and marks the level as not synced, then goes back as in the
            // country picker.
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    kidLevelText.setText(CAUtility.toTitleCase(getItem(index).get("title")));
                    findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                    Preferences.put(SettingActivity.this, "KIDS_SELECTED_KID_LEVEL", getItem(index).get("level"));
                    Preferences.put(getApplicationContext(),"KIDS_LEVEL_SYNCED", false);
                    onBackPressed();
                }
            });

            // Attached after the checked state is restored, so it runs only on user changes; it
            // fires on both check and uncheck and performs the same save.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    kidLevelText.setText(CAUtility.toTitleCase(getItem(index).get("title")));
                    findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                    Preferences.put(SettingActivity.this, "KIDS_SELECTED_KID_LEVEL", getItem(index).get("level"));
                    Preferences.put(getApplicationContext(),"KIDS_LEVEL_SYNCED", false);
                    onBackPressed();
                }
            });

            return convertView;
        }

        /**
         * Same steps as the text and radio handlers, for taps on the list row itself.
         */
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            kidLevelText.setText(CAUtility.toTitleCase(getItem(index).get("title")));
            findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
            Preferences.put(SettingActivity.this, "KIDS_SELECTED_KID_LEVEL", getItem(index).get("level"));
            Preferences.put(getApplicationContext(),"KIDS_LEVEL_SYNCED", false);
            onBackPressed();
        }
    }

    /**
     * Back closes the topmost overlay first, in the order country list, level list, edit form.
     * Only when none of these is visible does it finish with RESULT_OK and the reverse slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.countryListLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.countryListLayout).setVisibility(View.GONE);
        } else if (findViewById(R.id.kidLevelListLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
        } else if (editKidLayout.getVisibility() == View.VISIBLE) {
            editKidLayout.setVisibility(View.GONE);
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume so that changes to stored kids made on other screens
        // are shown.
        refreshKidsList();
    }

    /**
     * Rebuilds kidsList from CAUtility.getKidsList, taking name, kidId, bornYear and gender from
     * each entry. If an entry lacks one of these, getString throws and the loop stops, so kids
     * before that entry are kept and later ones are dropped. A missing avatar is stored as the
     * string "null".
     */
    public final void refreshKidsList() {
        kidsList = new ArrayList<>();
        try {
            JSONArray kidsIdList = CAUtility.getKidsList(this);
            for (int i = 0; i < kidsIdList.length(); i++) {
                HashMap<String, String> kid = new HashMap<>();
                kid.put("name", kidsIdList.getJSONObject(i).getString("name"));
                kid.put("kidId", kidsIdList.getJSONObject(i).getString("kidId"));
                kid.put("bornYear", kidsIdList.getJSONObject(i).getString("bornYear"));
                kid.put("gender", kidsIdList.getJSONObject(i).getString("gender"));

                if (kidsIdList.getJSONObject(i).has("avatar")) {
                    kid.put("avatar", kidsIdList.getJSONObject(i).getString("avatar"));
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

        // The adapter reads kidsList through the field, so notifying is enough even though a new
        // list object was just assigned.
        if (kidsListView.getAdapter() != null) {
            ((KidsListAdapter) kidsListView.getAdapter()).notifyDataSetChanged();
        } else {
            KidsListAdapter adapter = new KidsListAdapter();
            kidsListView.setAdapter(adapter);
            kidsListView.setOnItemClickListener(adapter);
        }
    }

    /**
     * Offline, it only shows a toast. Otherwise it shows the loading overlay and sends the add
     * form to the server on a new thread. The request carries no kidId, and the value returned
     * under "success" is stored as the new kid's id.
     */
    public final void addKid() {
        if (!CAUtility.isConnectedToInternet(this)) {
            CAUtility.showToast(getResources().getString(R.string.news_no_internet));
        } else {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //PHP_ACTION_UPDATE_KIDS_INFO
                        ArrayList<CAServerParameter> params = new ArrayList<>();
                        params.add(new CAServerParameter("user_properties", "true"));
                        params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
                        params.add(new CAServerParameter("name", ((EditText) findViewById(R.id.nameBox)).getText().toString()));
                        params.add(new CAServerParameter("bornYear", ((EditText) findViewById(R.id.bornBox)).getText().toString()));
                        params.add(new CAServerParameter("gender", ((Spinner) findViewById(R.id.genderList)).getSelectedItem().toString()));
                        // Level, phone number and learning goal come from Preferences rather than
                        // the form, so every kid added here gets the values stored there.
                        params.add(new CAServerParameter("level", Preferences.get(SettingActivity.this, "KIDS_LEVEL", "")));
                        params.add(new CAServerParameter("phoneNumber", Preferences.get(SettingActivity.this, "KIDS_PHONE_NUMBER", "")));
                        params.add(new CAServerParameter("learningGoal", Preferences.get(SettingActivity.this, "KIDS_LEARNING_GOAL", "")));

                        String response = CAServerInterface.callPHPActionSync(SettingActivity.this, "updateKidsInformation", params);
                        System.out.println("jdoe response PHP_ACTION_UPDATE_KIDS_INFO:" + response);

                        JSONObject kidObject = new JSONObject(response);
                        // Any reply without "success", and any exception, including a reply that
                        // is not JSON, ends in the no-internet toast, which also hides the
                        // overlay.
                        if (kidObject.has("success")) {
                            //adding kid info to preferences
                            JSONArray kidInfo = new JSONArray();
                            JSONObject kidObject1 = new JSONObject();

                            kidObject1.put("kidId", kidObject.getString("success"));
                            kidObject1.put("bornYear", ((EditText) findViewById(R.id.bornBox)).getText().toString());
                            kidObject1.put("level", Preferences.get(SettingActivity.this, "KIDS_LEVEL", ""));
                            kidObject1.put("gender", ((Spinner) findViewById(R.id.genderList)).getSelectedItem().toString());
                            kidObject1.put("avatar", "");
                            kidObject1.put("name", ((EditText) findViewById(R.id.nameBox)).getText().toString());
                            kidObject1.put("phoneNumber", Preferences.get(SettingActivity.this, "KIDS_PHONE_NUMBER", ""));
                            kidObject1.put("learningGoal", Preferences.get(SettingActivity.this, "KIDS_LEARNING_GOAL", ""));

                            kidInfo.put(kidObject1);
                            // The new kid is passed as a one-element array to be added to the
                            // stored kid list before the list view is rebuilt.
                            CAUtility.addKidsInfoList(SettingActivity.this, kidInfo);

                            // The list rebuild and form hiding are posted to the UI thread because
                            // this code runs on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        refreshKidsList();
                                        addKidLayout.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            hideLoading();
                        } else {
                            showNoInternetError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNoInternetError();
                    }
                }
            }).start();
        }
    }

    /**
     * Sends the edit form for selectedKid to the same server action as addKid, this time with its
     * kidId. On success it stores an entry whose id is the value returned under "success",
     * rebuilds the list and closes the edit form.
     */
    public final void updateKidInfo() {
        if (!CAUtility.isConnectedToInternet(this)) {
            CAUtility.showToast(getResources().getString(R.string.news_no_internet));
        } else {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //PHP_ACTION_UPDATE_KIDS_INFO
                        ArrayList<CAServerParameter> params = new ArrayList<>();
                        params.add(new CAServerParameter("user_properties", "true"));
                        params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
                        // selectedKid must have been set by a row tap before this runs; otherwise
                        // a null map here throws and the catch shows the error toast.
                        params.add(new CAServerParameter("kidId", selectedKid.get("kidId")));
                        params.add(new CAServerParameter("name", ((EditText) findViewById(R.id.nameBoxEdit)).getText().toString()));
                        params.add(new CAServerParameter("bornYear", ((EditText) findViewById(R.id.bornBoxEdit)).getText().toString()));
                        params.add(new CAServerParameter("gender", ((Spinner) findViewById(R.id.genderListEdit)).getSelectedItem().toString()));
                        params.add(new CAServerParameter("level", Preferences.get(SettingActivity.this, "KIDS_LEVEL", "")));
                        params.add(new CAServerParameter("phoneNumber", Preferences.get(SettingActivity.this, "KIDS_PHONE_NUMBER", "")));
                        params.add(new CAServerParameter("learningGoal", Preferences.get(SettingActivity.this, "KIDS_LEARNING_GOAL", "")));

                        String response = CAServerInterface.callPHPActionSync(SettingActivity.this, "updateKidsInformation", params);
                        System.out.println("jdoe response PHP_ACTION_UPDATE_KIDS_INFO:" + response);

                        JSONObject kidObject = new JSONObject(response);
                        if (kidObject.has("success")) {
                            //adding kid info to preferences
                            JSONArray kidInfo = new JSONArray();
                            JSONObject kidObject1 = new JSONObject();

                            kidObject1.put("kidId", kidObject.getString("success"));
                            kidObject1.put("bornYear", ((EditText) findViewById(R.id.bornBoxEdit)).getText().toString());
                            kidObject1.put("level", Preferences.get(SettingActivity.this, "KIDS_LEVEL", ""));
                            kidObject1.put("gender", ((Spinner) findViewById(R.id.genderListEdit)).getSelectedItem().toString());
                            kidObject1.put("avatar", "");
                            kidObject1.put("name", ((EditText) findViewById(R.id.nameBoxEdit)).getText().toString());
                            kidObject1.put("phoneNumber", Preferences.get(SettingActivity.this, "KIDS_PHONE_NUMBER", ""));
                            kidObject1.put("learningGoal", Preferences.get(SettingActivity.this, "KIDS_LEARNING_GOAL", ""));

                            kidInfo.put(kidObject1);
                            CAUtility.addKidsInfoList(SettingActivity.this, kidInfo);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        refreshKidsList();
                                        editKidLayout.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            hideLoading();
                        } else {
                            showNoInternetError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNoInternetError();
                    }
                }
            }).start();
        }
    }

    /**
     * Asks the server to make selectedKid the current kid. The overlay and the edit form are
     * hidden as soon as the reply arrives, before it is parsed, so they close whether or not the
     * switch succeeds.
     */
    public final void switchCurrentKid() {
        if (!CAUtility.isConnectedToInternet(this)) {
            CAUtility.showToast(getResources().getString(R.string.news_no_internet));
        } else {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //PHP_ACTION_UPDATE_CURRENT_KID
                        ArrayList<CAServerParameter> params = new ArrayList<>();
                        params.add(new CAServerParameter("kidsapp", "true"));
                        params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
                        params.add(new CAServerParameter("kidId", selectedKid.get("kidId")));

                        String response = CAServerInterface.callPHPActionSync(SettingActivity.this, "updateCurrentKid", params);
                        System.out.println("jdoe response PHP_ACTION_UPDATE_CURRENT_KID:" + response);

                        hideLoading();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    editKidLayout.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Only a reply with "success" changes the stored current kid id; a failure
                        // leaves the previous kid current and shows the error toast.
                        JSONObject kidObject = new JSONObject(response);
                        if (kidObject.has("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The activity may have been closed while the request was
                                    // running, so no preference or view work is done in that case.
                                    if (CAUtility.isActivityDestroyed(SettingActivity.this))
                                        return;

                                    CAUtility.updateCurrentKidId(getApplicationContext(), selectedKid.get("kidId"));
                                    if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                                        StringBuilder string = new StringBuilder();
                                        // On a supported non-English locale the toast holds the
                                        // localized sentence with the kid's name and a "\n"
                                        // suffix, followed by the English sentence; otherwise only
                                        // the localized sentence is shown.
                                        CommonHelpers.appendFormattedWithSuffix(Locale.US, getResources().getString(R.string.current_kid_change_to), new Object[]{selectedKid.get("name")}, string, "\n");
                                        string.append(String.format(Locale.US, getResources().getString(R.string.current_kid_change_to_english_str), selectedKid.get("name")));
                                        CAUtility.showToast(string.toString());
                                    } else {
                                        CAUtility.showToast(String.format(Locale.US, getResources().getString(R.string.current_kid_change_to), selectedKid.get("name")));
                                    }

                                    // Redrawing the rows moves the current-kid tick to the new
                                    // kid.
                                    notifyKidsListChanged();
                                }
                            });
                        } else {
                            showNoInternetError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNoInternetError();
                    }
                }
            }).start();
        }
    }

    /**
     * Merges the kids in kidsId into the first id in it. Before the merge request it registers the
     * initial kid, then uploads unsynced words. The words step runs only if registration
     * succeeded, because registration relabels local words from the placeholder id to the server
     * id. Either failure shows the error toast and no merge is sent.
     */
    public final void mergeKids(final JSONArray kidsId) {
        if (!CAUtility.isConnectedToInternet(this)) {
            CAUtility.showToast(getResources().getString(R.string.news_no_internet));
        } else {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean taskStatus = true;

                        if (!syncInitialKidsInfo()) {
                            taskStatus = false;
                        }

                        if (taskStatus && !syncUnsyncedWords()) {
                            taskStatus = false;
                        }

                        if (taskStatus) {
                            //PHP_ACTION_MERGE_KIDS_ACCOUNT
                            ArrayList<CAServerParameter> params = new ArrayList<>();
                            params.add(new CAServerParameter("kidsapp", "true"));
                            params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
                            params.add(new CAServerParameter("kids", kidsId.toString()));

                            String response = CAServerInterface.callPHPActionSync(SettingActivity.this, "mergeKidsAccount", params);
                            System.out.println("jdoe response PHP_ACTION_MERGE_KIDS_ACCOUNT:" + response);
                            // The overlay is hidden as soon as the merge reply arrives; later
                            // failures call showNoInternetError, which hides it again and shows
                            // the toast.
                            hideLoading();

                            JSONObject kidObject = new JSONObject(response);
                            if (kidObject.has("success")) {
                                JSONObject kidResponse = kidObject.getJSONObject("success");
                                // The stored object defaults to {"completed_task":{}} when absent;
                                // only its "completed_task" entry is replaced by the server's
                                // completedTaskList, and any other keys are kept.
                                JSONObject completedTaskPref = new JSONObject(Preferences.get(SettingActivity.this, "COMPLETED_TASK", "{\"completed_task\":{}}"));
                                completedTaskPref.put("completed_task", kidResponse.getJSONObject("completedTaskList"));
                                Preferences.put(SettingActivity.this, "COMPLETED_TASK", completedTaskPref.toString());

                                // Local words are copied first so they can be put back if reading
                                // the server list fails after the table was cleared.
                                ArrayList<WordsLearnt> currentWords = WordsLearnt.getAll();

                                try {
                                    JSONArray wordList = kidResponse.getJSONArray("wordList");

                                    // An empty server list leaves local words untouched; a
                                    // non-empty one replaces the whole table, for every kid, with
                                    // the merged data.
                                    if (wordList.length() > 0) {
                                        WordsLearnt.deleteAll();
                                    }

                                    for (int i = 0; i < wordList.length(); i++) {
                                        WordsLearnt wordsLearnt = new WordsLearnt();
                                        wordsLearnt.word = wordList.getJSONObject(i).getString("word");
                                        wordsLearnt.kidId = wordList.getJSONObject(i).getString("kidId");
                                        wordsLearnt.kidLevel = wordList.getJSONObject(i).getString("level");
                                        wordsLearnt.rightCount = wordList.getJSONObject(i).getInt("rightCount");
                                        wordsLearnt.wrongCount = wordList.getJSONObject(i).getInt("wrongCount");
                                        wordsLearnt.halfLife = wordList.getJSONObject(i).getDouble("halfLife");
                                        wordsLearnt.type = wordList.getJSONObject(i).getString("type");
                                        wordsLearnt.seenCount = wordList.getJSONObject(i).getInt("seenCount");
                                        // Words built from the server reply are marked SYNCED so
                                        // they are not uploaded again.
                                        wordsLearnt.status = WordsLearnt.SYNCED;
                                        wordsLearnt.lastSeen = wordList.getJSONObject(i).getLong("lastSeen");

                                        WordsLearnt.addWord(wordsLearnt);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    // The backup is restored only if the table ended up empty. For
                                    // example, if the third of five server words is malformed, two
                                    // are already saved, so no restore happens and only those two
                                    // remain.
                                    if (WordsLearnt.getAll().size() == 0) {
                                        for (int i = 0; i < currentWords.size(); i++) {
                                            WordsLearnt.addWord(currentWords.get(i));
                                        }
                                    }
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (CAUtility.isActivityDestroyed(SettingActivity.this))
                                            return;

                                        // Selections are cleared in the data so redrawn rows show
                                        // unchecked boxes.
                                        for (int index1 = 0; index1 < kidsList.size(); index1++) {
                                            kidsList.get(index1).put("checked", "false");
                                        }

                                        try {
                                            //update current selected kidId with first selected kid
                                            CAUtility.updateCurrentKidId(getApplicationContext(), kidsId.getString(0));
                                            notifyKidsListChanged();

                                            //delete all kids info locally except first selected kid
                                            if (kidsId.length() > 1) {
                                                for (int index1 = 1; index1 < kidsId.length(); index1++) {
                                                    removeKidLocally(kidsId.getString(index1));
                                                }
                                                notifyKidsListChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                showNoInternetError();
                            }
                        } else {
                            showNoInternetError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNoInternetError();
                    }
                }
            }).start();
        }
    }

    /**
     * Deletes the kids in kidsId on the server. On success it removes their local words, stores
     * the server's completed tasks and word list the same way mergeKids does, and updates kidsList
     * on the UI thread. The list update and the word replacement run at the same time on different
     * threads.
     */
    public final void deleteKids(final JSONArray kidsId) {
        if (!CAUtility.isConnectedToInternet(this)) {
            CAUtility.showToast(getResources().getString(R.string.news_no_internet));
        } else {
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //PHP_ACTION_DELETE_KID_ACCOUNT
                        ArrayList<CAServerParameter> params = new ArrayList<>();
                        params.add(new CAServerParameter("kidsapp", "true"));
                        params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
                        // The whole array is sent as JSON text under the singular key "kidId".
                        params.add(new CAServerParameter("kidId", kidsId.toString()));

                        String response = CAServerInterface.callPHPActionSync(SettingActivity.this, "deleteKidsAccount", params);
                        System.out.println("jdoe response PHP_ACTION_DELETE_KID_ACCOUNT:" + response);

                        hideLoading();

                        final JSONObject kidObject = new JSONObject(response);
                        if (kidObject.has("success")) {
                            JSONObject kidResponse = kidObject.getJSONObject("success");

                            for (int index = 0; index < kidsId.length(); index++) {
                                //delete all deleted kid's cards
                                WordsLearnt.deleteForKidId(kidsId.getString(index));
                            }

                            // kidsList is read by the list view, so it is changed on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        for (int index = 0; index < kidsId.length(); index++) {
                                            removeKidLocally(kidsId.getString(index));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // After removal, if the current kid was among those deleted,
                                    // the first remaining kid becomes current. For example, with
                                    // kids 4, 9 and 12 current at 9, deleting 9 makes 4 current.
                                    boolean kidIdExist = false;

                                    for (int index = 0; index < kidsList.size(); index++) {
                                        if (kidsList.get(index).get("kidId").equalsIgnoreCase(CAUtility.getCurrentKidId(SettingActivity.this))) {
                                            kidIdExist = true;
                                            break;
                                        }
                                    }

                                    if (!kidIdExist) {
                                        CAUtility.updateCurrentKidId(getApplicationContext(), kidsList.get(0).get("kidId"));
                                    }

                                    notifyKidsListChanged();
                                }
                            });

                            // Same completed-task replacement as in mergeKids, keeping other keys
                            // of the stored object.
                            JSONObject completedTaskPref = new JSONObject(Preferences.get(SettingActivity.this, "COMPLETED_TASK", "{\"completed_task\":{}}"));
                            completedTaskPref.put("completed_task", kidResponse.getJSONObject("completedTaskList"));
                            Preferences.put(SettingActivity.this, "COMPLETED_TASK", completedTaskPref.toString());

                            // Same backup-and-replace of the word table as in mergeKids; a
                            // non-empty server list replaces all local words, including those of
                            // kids not deleted.
                            ArrayList<WordsLearnt> currentWords = WordsLearnt.getAll();

                            try {
                                JSONArray wordList = kidResponse.getJSONArray("wordList");

                                if (wordList.length() > 0) {
                                    WordsLearnt.deleteAll();
                                }

                                for (int i = 0; i < wordList.length(); i++) {
                                    WordsLearnt wordsLearnt = new WordsLearnt();
                                    wordsLearnt.word = wordList.getJSONObject(i).getString("word");
                                    wordsLearnt.kidId = wordList.getJSONObject(i).getString("kidId");
                                    wordsLearnt.kidLevel = wordList.getJSONObject(i).getString("level");
                                    wordsLearnt.rightCount = wordList.getJSONObject(i).getInt("rightCount");
                                    wordsLearnt.wrongCount = wordList.getJSONObject(i).getInt("wrongCount");
                                    wordsLearnt.halfLife = wordList.getJSONObject(i).getDouble("halfLife");
                                    wordsLearnt.type = wordList.getJSONObject(i).getString("type");
                                    wordsLearnt.seenCount = wordList.getJSONObject(i).getInt("seenCount");
                                    wordsLearnt.status = WordsLearnt.SYNCED;
                                    wordsLearnt.lastSeen = wordList.getJSONObject(i).getLong("lastSeen");

                                    WordsLearnt.addWord(wordsLearnt);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                if (WordsLearnt.getAll().size() == 0) {
                                    for (int i = 0; i < currentWords.size(); i++) {
                                        WordsLearnt.addWord(currentWords.get(i));
                                    }
                                }
                            }
                        } else {
                            showNoInternetError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showNoInternetError();
                    }
                }
            }).start();
        }
    }

    /**
     * Removes the first entry with this id, ignoring case, from the stored KIDS_PERSONAL_INFO
     * array and from kidsList. The loops stop at the first match, so a duplicate id would leave
     * later copies. Callers here run it on the UI thread because kidsList backs the list view.
     */
    public final void removeKidLocally(String kidId) {
        try {
            JSONArray kidInfo = new JSONArray(Preferences.get(this, "KIDS_PERSONAL_INFO", "[]"));

            for (int i = 0; i < kidInfo.length(); i++) {
                if (kidInfo.getJSONObject(i).getString("kidId").equalsIgnoreCase(kidId)) {
                    kidInfo.remove(i);
                    break;
                }
            }

            // The array is written back even when no entry matched, which leaves the stored value
            // unchanged in content.
            Preferences.put(SettingActivity.this, "KIDS_PERSONAL_INFO", kidInfo.toString());

            for (int i = 0; i < kidsList.size(); i++) {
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
     * Posts the redraw to the UI thread, so worker threads can call it; a null adapter is skipped.
     */
    public final void notifyKidsListChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (kidsListView.getAdapter() != null)
                        ((KidsListAdapter) kidsListView.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted to the UI thread so worker threads can call it; nothing is done once the activity is
     * destroyed, since its views are no longer shown.
     */
    public final void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (CAUtility.isActivityDestroyed(SettingActivity.this))
                    return;

                loadingScreen.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (CAUtility.isActivityDestroyed(SettingActivity.this))
                    return;

                loadingScreen.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Used as the general failure path by every server flow here: it hides the overlay and shows
     * the no-internet message, whatever the failure was.
     */
    public final void showNoInternetError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (CAUtility.isActivityDestroyed(SettingActivity.this))
                    return;

                loadingScreen.setVisibility(View.GONE);
                CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            }
        });
    }

    /**
     * Sets the status on each card and writes each one back separately.
     */
    public final void setWordsStatus(ArrayList<WordsLearnt> words, int newStatus) {
        for (WordsLearnt card : words) {
            card.status = newStatus;
            WordsLearnt.update(card);
        }
    }

    /**
     * Uploads every word not yet synced and returns whether the upload succeeded; with nothing to
     * send it returns true without a request. Each card is marked SYNCING and saved before the
     * post. After the post all cards become SYNCED on a "success" reply, or NOT_SYNCED on any
     * other reply or exception.
     */
    public final boolean syncUnsyncedWords() {
        ArrayList<WordsLearnt> wordList = WordsLearnt.getAllUnSync();
        System.out.println("jdoe wordList:" + wordList.size());
        if (wordList.size() == 0) {
            return true;
        }

        try {
            JSONArray wordData = new JSONArray();
            for (WordsLearnt card : wordList) {
                JSONObject card1 = new JSONObject();
                card1.put("word", card.word);
                card1.put("seenCount", card.seenCount);
                card1.put("halfLife", card.halfLife);
                card1.put("rightCount", card.rightCount);
                card1.put("wrongCount", card.wrongCount);
                card1.put("lastSeen", card.lastSeen);
                card1.put("type", card.type);
                card1.put("kidId", card.kidId);
                card1.put("level", card.kidLevel);

                card.status = WordsLearnt.SYNCING;
                WordsLearnt.update(card);
                wordData.put(card1);
            }

            ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
            params.add(new CAServerParameter("games", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
            // The request names the current kid, while each card also carries its own kidId and
            // level in gameData.
            params.add(new CAServerParameter("kidId", CAUtility.getCurrentKidId(this)));
            params.add(new CAServerParameter("gameData", wordData.toString()));
            params.add(new CAServerParameter("function", "saveKidsWordData"));
            String response = CAServerInterface.doSyncPost("https://api.example/english-app/home.php", params);

            System.out.println("jdoe word sync response:" + response);
            JSONObject output = new JSONObject(response);
            if (output.has("success")) {
                setWordsStatus(wordList, WordsLearnt.SYNCED);
                return true;
            } else {
                setWordsStatus(wordList, WordsLearnt.NOT_SYNCED);
                return false;
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            // On an exception every card in the batch is reset to NOT_SYNCED, including cards not
            // yet reached by the loop, so all of them are retried on the next call.
            setWordsStatus(wordList, WordsLearnt.NOT_SYNCED);
            return false;
        }
    }

    /**
     * Registers the kid entered on first launch with the server, once. It returns true without a
     * request if that was already done or there is no connection. On success it stores the flag,
     * makes the returned id current, adds a kid entry built from the stored onboarding values, and
     * relabels words saved under "kid1" to the new id.
     */
    public final boolean syncInitialKidsInfo() {
        boolean initialKidsInfoSynced = Preferences.get(this, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", false);
        if (initialKidsInfoSynced || !CAUtility.isConnectedToInternet(this)) {
            return true;
        }

        try {
            //PHP_ACTION_UPDATE_KIDS_INFO
            ArrayList<CAServerParameter> params = new ArrayList<>();
            params.add(new CAServerParameter("user_properties", "true"));
            params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
            params.add(new CAServerParameter("bornYear", Preferences.get(this, "KIDS_BORN_YEAR", "")));
            params.add(new CAServerParameter("level", Preferences.get(this, "KIDS_LEVEL", "")));
            params.add(new CAServerParameter("gender", Preferences.get(this, "KIDS_GENDER", "")));
            params.add(new CAServerParameter("name", Preferences.get(this, "KIDS_NAME", "")));
            params.add(new CAServerParameter("phoneNumber", Preferences.get(this, "KIDS_PHONE_NUMBER", "")));
            params.add(new CAServerParameter("learningGoal", Preferences.get(this, "KIDS_LEARNING_GOAL", "")));

            String response = CAServerInterface.callPHPActionSync(this, "updateKidsInformation", params);
            System.out.println("jdoe response PHP_ACTION_UPDATE_KIDS_INFO:" + response);

            JSONObject kidObject = new JSONObject(response);
            if (kidObject.has("success")) {
                // The flag is written before the later steps; if one of them throws, this call
                // returns false, but the next call returns true at once.
                Preferences.put(this, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);

                //save the current kid data to prefs
                CAUtility.updateCurrentKidId(getApplicationContext(), kidObject.getString("success"));

                //adding kid info to preferences
                JSONArray kidInfo = new JSONArray();
                JSONObject kidObject1 = new JSONObject();

                kidObject1.put("kidId", kidObject.getString("success"));
                kidObject1.put("bornYear", Preferences.get(this, "KIDS_BORN_YEAR", ""));
                kidObject1.put("level", Preferences.get(this, "KIDS_LEVEL", ""));
                kidObject1.put("gender", Preferences.get(this, "KIDS_GENDER", ""));
                kidObject1.put("name", Preferences.get(this, "KIDS_NAME", ""));
                kidObject1.put("phoneNumber", Preferences.get(this, "KIDS_PHONE_NUMBER", ""));
                kidObject1.put("learningGoal", Preferences.get(this, "KIDS_LEARNING_GOAL", ""));

                kidInfo.put(kidObject1);
                CAUtility.addKidsInfoList(this, kidInfo);

                //set the kidId against the learnt words
                WordsLearnt.updateKidId(kidObject.getString("success"), "kid1");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
