/*
 * Builds and runs a settings screen with a kid profile list (multi-select for merge and delete),
 * an app-language picker, a kid-level picker, a pro-only app lock timer and an account display.
 * onCreateView first finds the views, then fills the country and level lists from static tables,
 * then wires listeners and calls loadKidList last. Many of those listeners are separate classes
 * that receive this fragment and use its public fields. Kid profiles are kept as a JSON array in
 * preferences; loadKidList copies them into kidsList, which the adapters read on every call.
 * Static helpers sync the first kid profile and the learnt words with the server, and the refresh
 * helpers post view work to the main thread so their callers need not be on it.
 */
package com.SyleNex.helloenglish.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.views.NonScrollListView;
import com.SyleNex.common.views.RoundedImageView;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.proMode.CAProFeaturesList;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BornEditTextWatcher;
import unnamed.CancelAddKidClickListener;
import unnamed.CancelEditKidClickListener;
import unnamed.CloseKidEditClickListener;
import unnamed.CommonHelpers;
import unnamed.EditKidClickListener;
import unnamed.HideCountryListClickListener;
import unnamed.SettingFragmentLoadingHideRunnable;
import unnamed.InternetSyncClickListener;
import unnamed.KidLevelHideClickListener;
import unnamed.KidLevelTextClickListener;
import unnamed.KidMergeClickListener;
import unnamed.LoadingScreenClickListener;
import unnamed.MergeKidsClickListener;
import unnamed.NameEditTextWatcher;
import unnamed.RefreshKidsRunnable;
import unnamed.SettingFragmentBackClickListener;
import unnamed.SettingItemSelectedListener;
import unnamed.SettingSaveClickListener;
import unnamed.SwitchKidCheckedListener;
import unnamed.SettingFragmentCountryListShowListener;
import unnamed.TaskListOpenClickListener;
import unnamed.AddKidClickListener2;
import unnamed.AddKidLayoutClickListener;
import unnamed.UpdateEditKidClickListener;

/**
 * Screen state is held in public fields because the listener and runnable classes built in
 * onCreateView are given this fragment and read or change its views and lists directly.
 */
public class SettingFragment extends CAFragment {
    public View rootView;
    public Activity activity;
    public DailyTask dailyTask;
    /**
     * Pixels per dp; stays 0 until onCreateView runs.
     */
    public float screenDensity = 0;
    public float screenWidthDp = 0;
    /**
     * One map per kid with the keys name, kidId, bornYear, gender and avatar, plus "checked" once
     * that row has been toggled. loadKidList replaces this list on each call.
     */
    public ArrayList<HashMap<String, String>> kidsList;
    public NonScrollListView kidsListView;
    public RelativeLayout loadingScreen;
    public Button deleteKidsButton, mergeKidsButton;
    public EditText lockTimeBox;
    public RelativeLayout lockAppScreen, addKidLayout, editKidLayout;
    /**
     * Kid whose row was last tapped; the edit form is filled from it.
     */
    public HashMap<String, String> selectedKid;
    public ListView countryListView;
    /**
     * Rows with language (String), locale (String) and flag, built from
     * CAAvailableCourses.COUNTRIES.
     */
    public ArrayList<HashMap<String, Object>> countryList = new ArrayList<>();
    public ListView kidLevelListView;
    /**
     * Rows with level, title and selected, where selected is the string "true" or "false".
     */
    public ArrayList<HashMap<String, String>> kidLevelList = new ArrayList<>();
    public  TextView kidLevelText;
    public RelativeLayout timerIcon;
    public SeekBar lockTimerSeekBar;
    public SwitchCompat switchKid;


    /**
     * Sends the first kid's profile from preferences to the server once. It returns true with no
     * request when the synced flag is already set or there is no connection, so true does not
     * prove a request ran. It returns false only when a request was tried and either threw or came
     * back without a "success" key. On success the returned id becomes the current kid id, a
     * one-entry kids list is stored and learnt words move to that id.
     */
    public static  boolean syncKidsInfo(SettingFragment self){
        if(!Preferences.get(self.activity, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", false) && CAUtility.isConnectedToInternet(self.activity)) {
            try {
                ArrayList<CAServerParameter> postParams = new ArrayList<CAServerParameter>();
                postParams.add(new CAServerParameter("user_properties", "true"));
                postParams.add(new CAServerParameter("email", UserEarning.getUserId(self.activity)));
                postParams.add(new CAServerParameter("bornYear", Preferences.get(self.activity, "KIDS_BORN_YEAR", "")));
                postParams.add(new CAServerParameter("level", Preferences.get(self.activity, "KIDS_LEVEL", "")));
                postParams.add(new CAServerParameter("gender",  Preferences.get(self.activity, "KIDS_GENDER", "")));
                postParams.add(new CAServerParameter("name", Preferences.get(self.activity, "KIDS_NAME", "")));
                postParams.add(new CAServerParameter("phoneNumber", Preferences.get(self.activity, "KIDS_PHONE_NUMBER", "")));
                postParams.add(new CAServerParameter("learningGoal", Preferences.get(self.activity, "KIDS_LEARNING_GOAL", "")));
                // The reply is used as a string straight away and parsed as JSON; a non-JSON reply
                // throws into the catch and gives false.
                String response = CAServerInterface.callPHPActionSync(self.activity, "updateKidsInformation", postParams);
                System.out.println("devuser response PHP_ACTION_UPDATE_KIDS_INFO:" + response);
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("success")) {
                    // The flag is set before the later steps, so if one of them throws this call
                    // returns false but every later call returns true early.
                    Preferences.put(self.activity, "KIDS_INITIAL_SCREEN_PARAMETER_SYNCED", true);
                    // The value under "success" is taken as the new kid id and reused for the
                    // stored list and the word move.
                    CAUtility.updateCurrentKidId(self.activity, jsonObject.getString("success"));
                    JSONArray kidsJsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("kidId", jsonObject.getString("success"));
                    json.put("bornYear", Preferences.get(self.activity, "KIDS_BORN_YEAR", ""));
                    json.put("level", Preferences.get(self.activity, "KIDS_LEVEL", ""));
                    json.put("gender", Preferences.get(self.activity, "KIDS_GENDER", ""));
                    json.put("name", Preferences.get(self.activity, "KIDS_NAME", ""));
                    json.put("phoneNumber", Preferences.get(self.activity, "KIDS_PHONE_NUMBER", ""));
                    json.put("learningGoal", Preferences.get(self.activity, "KIDS_LEARNING_GOAL", ""));
                    kidsJsonArray.put(json);
                    CAUtility.addKidsInfoList(self.activity, kidsJsonArray);

                    // Words learnt so far were stored under kid1; move them to the new kid id
                    WordsLearnt.updateKidId(jsonObject.getString("success"), "kid1");
                    return true;
                }
            } catch(Exception e){
                e.printStackTrace();
            }

            return false;
        }

        return  true;
    }


    /**
     * Static entry point for code that only holds a fragment reference; it must run on the main
     * thread because loadKidList changes the list view.
     */
    public static void reloadKidList(SettingFragment self){
        self.loadKidList();
    }

    /**
     * Posts to the UI thread, so any thread may call it; the overlay is left alone if the activity
     * is already destroyed.
     */
    public final void showLoadingScreen() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!CAUtility.isActivityDestroyed(activity)) {
                    loadingScreen.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Uploads every word row that is not yet synced. An empty list returns true with no request.
     * Each word is marked SYNCING and saved before the request. Rows are then set to SYNCED on a
     * "success" reply and to NOT_SYNCED on any other reply or exception.
     */
    public final boolean syncUnsyncedWords(){
        ArrayList<WordsLearnt> wordList = WordsLearnt.getAllUnSync();
        System.out.println("devuser wordList:" + wordList.size());
        if(wordList.size() == 0)
            return true;

        try{
            JSONArray wordArray = new JSONArray();
            for(WordsLearnt word: wordList){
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
                // The status is saved per row inside this loop, one update call per word, before
                // any network traffic.
                word.status = WordsLearnt.SYNCING;
                WordsLearnt.update(word);
                wordArray.put(jsonObject);
            }

            ArrayList<CAServerParameter> postparameters = new ArrayList<CAServerParameter>();
            postparameters.add(new CAServerParameter("games", "true"));
            postparameters.add(new CAServerParameter("email", UserEarning.getUserId(this.activity)));
            // The request-level kidId is the current kid, while each word also carries its own
            // kidId and level inside gameData.
            postparameters.add(new CAServerParameter("kidId", CAUtility.getCurrentKidId(this.activity)));
            // gameData is the JSON array text, one object per word, e.g. [{"word":...,
            // "seenCount":...}, ...].
            postparameters.add(new CAServerParameter("gameData", wordArray.toString()));
            postparameters.add(new CAServerParameter("function", "saveKidsWordData"));
            String response = CAServerInterface.doSyncPost("https://mail.server.example/english-app/home.php", postparameters);
            System.out.println("devuser word sync response:" + response);
            JSONObject jsonObject = new JSONObject(response);
            // Only the presence of a "success" key counts; its value is not checked.
            if (jsonObject.has("success")) {
                setWordsSyncStatus(wordList, WordsLearnt.SYNCED);
                return true;
            } else {
                setWordsSyncStatus(wordList, WordsLearnt.NOT_SYNCED);
                return false;
            }
        } catch (Exception e) {
            // Any failure, including a non-JSON reply or an error midway through the loop, resets
            // every word in the batch to NOT_SYNCED.
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            setWordsSyncStatus(wordList, WordsLearnt.NOT_SYNCED);
            return false;
        }
    }

    /**
     * Rebuilds kidsList from the stored kids JSON and refreshes the list view. New maps are made
     * on each call, so "checked" marks from the previous list are dropped. It must run on the main
     * thread after onCreateView has set kidsListView.
     */
    public final void loadKidList() {
        kidsList = new ArrayList<>();
        try {
            JSONArray kidsArray = CAUtility.getKidsList(activity);
            for(int i = 0; i < kidsArray.length(); i++) {
                HashMap<String ,String> kidsListHashMap = new HashMap<String, String>();
                kidsListHashMap.put("name" ,kidsArray.getJSONObject(i).getString("name"));
                kidsListHashMap.put("kidId" ,kidsArray.getJSONObject(i).getString("kidId"));
                kidsListHashMap.put("bornYear" ,kidsArray.getJSONObject(i).getString("bornYear"));
                kidsListHashMap.put("gender" ,kidsArray.getJSONObject(i).getString("gender"));
                // A kid without an avatar gets the literal string "null", so readers of "avatar"
                // always find a string rather than a missing key.
                if(kidsArray.getJSONObject(i).has("avatar")){
                    kidsListHashMap.put("avatar" ,kidsArray.getJSONObject(i).getString("avatar"));
                }else {
                    kidsListHashMap.put("avatar",  "null");
                }
                kidsList.add(kidsListHashMap);
            }
        } catch (JSONException e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }


        // The adapter reads the kidsList field on every call, so notifying the existing adapter is
        // enough to show the replacement list. The adapter and its click listener are created only
        // on the first call.
        if(kidsListView.getAdapter() != null){
            ((KidsListAdapter) kidsListView.getAdapter()).notifyDataSetChanged();
        }else {
            KidsListAdapter adapter = new KidsListAdapter();
            kidsListView.setAdapter(adapter);
            kidsListView.setOnItemClickListener(adapter);
        }
    }




    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        System.out.println("devuser requestCode:" + requestCode + "/" + responseCode);
        // When the COMPARE_LEVEL request returns RESULT_OK, the level is marked unsynced and the
        // activity closes.
        if(requestCode == NewMainActivity.COMPARE_LEVEL){
            if(responseCode == Activity.RESULT_OK) {
                Preferences.put(this.activity, "KIDS_LEVEL_SYNCED", false);
                onBackPressed();
            }
        }
    }



    /**
     * Closes the host activity with RESULT_OK and a left-in, right-out slide. The language picker,
     * the level picker and onActivityResult all end through this.
     */
    public void onBackPressed() {
        activity.setResult(Activity.RESULT_OK);
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        activity.finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView and activity are set first because the list building, listeners and preference
        // reads below all use them.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_setting, container, false);
        activity = getActivity();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        // The density comes from the fragment's resources, while the pixel width and height come
        // from the default display's metrics.
        screenDensity = this.getResources().getDisplayMetrics().density;
        int screenHeightDp = (int) (displayMetrics.heightPixels / screenDensity);
        // Width in dp is pixels divided by density, e.g. 1080 / 2.625 ≈ 411.4.
        screenWidthDp = displayMetrics.widthPixels / screenDensity;
        dailyTask = new DailyTask(activity, Defaults.getInstance(activity));
        // getCompletedTasks is called right after construction; its return value is not kept here.
        dailyTask.getCompletedTasks();
        kidsListView = rootView.findViewById(R.id.kidsListView);
        loadingScreen = rootView.findViewById(R.id.loadingScreen);
        deleteKidsButton = rootView.findViewById(R.id.deleteKids);
        mergeKidsButton = rootView.findViewById(R.id.mergeKids);
        addKidLayout = rootView.findViewById(R.id.addKidLayout);
        editKidLayout = rootView.findViewById(R.id.editKidLayout);
        switchKid = rootView.findViewById(R.id.switchKid);
        countryListView = rootView.findViewById(R.id.countryListView);
        kidLevelListView = rootView.findViewById(R.id.kidLevelListView);
        kidLevelText = rootView.findViewById(R.id.kidLevel);

        // The title-cased level is shown only if the current kid level matches an entry in
        // SettingPane.kidLevelArray, ignoring case; otherwise the label keeps its layout text.
        for(int index=0;index<SettingPane.kidLevelArray.length;index++){
            if(SettingPane.kidLevelArray[index].equalsIgnoreCase(CAUtility.getCurrentKidLevel(activity))) {
                kidLevelText.setText(CAUtility.toTitleCase(SettingPane.kidLevelArray[index]));
                break;
            }
        }


        countryList = new ArrayList<>();
        Object [][] courseDetail = CAAvailableCourses.COUNTRIES;
        // Columns used: 0 is the language name, 7 the locale prefix and 11 the flag.
        for(int i=0; i<courseDetail.length; i++) {
            HashMap<String ,Object> hashMap = new HashMap<>();
            hashMap.put("language", (String) courseDetail[i][0]);
            hashMap.put("locale", (String) courseDetail[i][7]);
            // A default flag is stored first. For a row with fewer than 12 columns the read below
            // throws, and the empty catch keeps the default.
            hashMap.put("flag", R.drawable.flag_english);
            try{
                hashMap.put("flag", courseDetail[i][11]);
            }catch(Exception e){
            }

            countryList.add(hashMap);
        }

        // On first creation there is no adapter yet, so one is created and also set as the item
        // click handler.
        if(countryListView.getAdapter() != null){
            ((CountryListAdapter)countryListView.getAdapter()).notifyDataSetChanged();
        }else{
            CountryListAdapter languageListAdapter = new CountryListAdapter();
            countryListView.setAdapter(languageListAdapter);
            countryListView.setOnItemClickListener(languageListAdapter);
        }


        kidLevelList = new ArrayList<>();
        // kidLevelArray and kidLevelNameArray are read at the same index, so they must match in
        // length and order.
        for(int i=0; i<SettingPane.kidLevelArray.length; i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("level", SettingPane.kidLevelArray[i]);
            hashMap.put("title", SettingPane.kidLevelNameArray[i]);
            // Rows whose level equals the current kid level, ignoring case, get selected "true";
            // the level adapter shows that as a checked radio button.
            if(CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase(SettingPane.kidLevelArray[i])){
                hashMap.put("selected", "true");
            }else{
                hashMap.put("selected", "false");
            }
            kidLevelList.add(hashMap);
        }

        if(kidLevelListView.getAdapter() != null){
            ((KidLevelListAdapter)kidLevelListView.getAdapter()).notifyDataSetChanged();
        }else{
            KidLevelListAdapter languageListAdapter = new KidLevelListAdapter();
            kidLevelListView.setAdapter(languageListAdapter);
            kidLevelListView.setOnItemClickListener(languageListAdapter);
        }



        // Merge and delete start disabled at half opacity; the row checkbox listener in
        // KidsListAdapter enables them by selection count.
        mergeKidsButton.setEnabled(false);
        mergeKidsButton.setAlpha(0.5f);

        deleteKidsButton.setEnabled(false);
        deleteKidsButton.setAlpha(0.5f);

        timerIcon = rootView.findViewById(R.id.timerIcon);
        lockAppScreen = rootView.findViewById(R.id.lockAppScreen);
        lockTimeBox = rootView.findViewById(R.id.lockTimeBox);
        lockTimerSeekBar = rootView.findViewById(R.id.lockTimerSeekBar);

        // The bar spans 0 to 60, but its listener lifts 0 to 1, so the usable range is 1 to 60
        // minutes.
        lockTimerSeekBar.setMax(60);
        lockTimerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // When progress is 0, setting it to 1 fires this callback once more with 1, where
                // nothing changes, so the recursion stops. The text box and the minute/minutes
                // label are then refreshed from the bar.
                lockTimerSeekBar.setProgress(Math.max(1, lockTimerSeekBar.getProgress()));
                lockTimeBox.setText(lockTimerSeekBar.getProgress()+"");
                if(lockTimerSeekBar.getProgress() == 1){
                    ((TextView)rootView.findViewById(R.id.minutesTv)).setText(getResources().getString(R.string.minute));
                }else {
                    ((TextView)rootView.findViewById(R.id.minutesTv)).setText(getResources().getString(R.string.minutes));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rootView.findViewById(R.id.closeLockTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppScreen.setVisibility(View.GONE);
            }
        });

        // The empty handler makes the overlay clickable, so taps on it are consumed instead of
        // reaching the views underneath.
        lockAppScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Pro users see a subscription management entry; other users see the pro banner, which
        // opens the pro features screen.
        if(CAUtility.isProVersion()){
            rootView.findViewById(R.id.buyPro).setVisibility(View.GONE);
            rootView.findViewById(R.id.manageSubscription).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.manageSubscription).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(activity, CAProFeaturesList.class);
                    startActivity(in);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
        }else {
            rootView.findViewById(R.id.buyPro).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.manageSubscription).setVisibility(View.GONE);
            Glide.with(activity).load(R.drawable.pro_banner).into(((ImageView) rootView.findViewById(R.id.buyPro)));
            /**
             * Scale the banner height to the screen width
             */
            rootView.findViewById(R.id.buyPro).getLayoutParams().height = (int) (1010 * screenWidthDp * screenDensity / 1920);
        }
        // Pro users get the lock panel preset to 30 minutes; other users are sent to the pro
        // features screen.
        timerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CAUtility.isProVersion()){
                    lockTimerSeekBar.setProgress(30);
                    lockTimeBox.setText("30");
                    lockAppScreen.setVisibility(View.VISIBLE);
                } else {
                    Intent in = new Intent(activity, CAProFeaturesList.class);
                    startActivity(in);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });

        ((SwitchCompat)rootView.findViewById(R.id.switchSetTimer)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((SwitchCompat)rootView.findViewById(R.id.switchSetTimer)).setChecked(false);
            }
        });
        rootView.findViewById(R.id.buyPro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, CAProFeaturesList.class);
                startActivity(in);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        // The set-timer switch never stays on, because both its change listener and this click
        // handler uncheck it. A click is forwarded to the timer icon's handler, using callOnClick,
        // only on API level HONEYCOMB or higher.
        rootView.findViewById(R.id.switchSetTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwitchCompat)rootView.findViewById(R.id.switchSetTimer)).setChecked(false);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
                    timerIcon.callOnClick();
                }
            }
        });

        // Stepping past either end is absorbed: the bar caps at 60 and clamps below 0, and its
        // listener lifts 0 back to 1.
        rootView.findViewById(R.id.decreaseLockTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockTimerSeekBar.setProgress(lockTimerSeekBar.getProgress() - 1);
            }
        });

        rootView.findViewById(R.id.increaseLockTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockTimerSeekBar.setProgress(lockTimerSeekBar.getProgress() + 1);
            }
        });
        rootView.findViewById(R.id.cancelLockAppTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppScreen.setVisibility(View.GONE);
            }
        });
        rootView.findViewById(R.id.doneLockAppTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockAppScreen.setVisibility(View.GONE);
                // The lock ends at now plus the chosen minutes in milliseconds. For example, 30
                // minutes adds 30*60*1000 = 1,800,000 ms. The arithmetic is done in long.
                long minutes = CommonHelpers.getLockMinutes(lockTimeBox, lockTimerSeekBar);
                long lockTime = System.currentTimeMillis() + minutes*60L*1000L;
                Preferences.put(activity, "KIDS_APP_LOCK_TIME", lockTime);
                // The singular label is used only for exactly one minute; the toast shows the box
                // text rather than the computed value.
                if(minutes == 1){
                    CAUtility.showToast(CAUtility.getAppString(R.string.time_limit_set) + ": " + lockTimeBox.getText().toString() + " "  + CAUtility.getAppString(R.string.minute));
                }else{
                    CAUtility.showToast(CAUtility.getAppString(R.string.time_limit_set) + ": " + lockTimeBox.getText().toString() + " "  + CAUtility.getAppString(R.string.minutes));
                }
            }
        });
        // The account email comes from preferences and is empty if unset; the account name is
        // always cleared.
        String email = Preferences.get(activity, "DEFAULT_EMAIL", "");

        ((TextView) rootView.findViewById(R.id.accountName)).setText("");
        ((TextView) rootView.findViewById(R.id.accountEmail)).setText(email);




        // Index 0 is Boy and index 1 is Girl. The row click handler in KidsListAdapter selects the
        // edit spinner by these indices, so the order must stay.
        ArrayList<String> genderList = new ArrayList<>();
        genderList.add("Boy");
        genderList.add("Girl");
        // One adapter backs both the add and the edit gender spinners.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, genderList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        ((Spinner) rootView.findViewById(R.id.genderList)).setAdapter(dataAdapter);
        ((Spinner) rootView.findViewById(R.id.genderList)).setSelection(0);

        ((Spinner) rootView.findViewById(R.id.genderListEdit)).setAdapter(dataAdapter);
        ((Spinner) rootView.findViewById(R.id.genderListEdit)).setSelection(0);

        rootView.findViewById(R.id.countryListLayout).setOnClickListener(new HideCountryListClickListener(this));
        rootView.findViewById(R.id.kidLevelListLayout).setOnClickListener(new KidLevelHideClickListener(this));
        kidLevelText.setOnClickListener(new KidLevelTextClickListener(this));
        try {
            Object[][] course = CAAvailableCourses.COUNTRIES;

            // Picks the first course whose name matches the current app language or whose locale
            // column is a prefix of the device locale, e.g. "en" for "en_US". If none matches, the
            // label keeps its layout text.
            for (int i = 0; i < course.length; i++) {
                if (CAUtility.getCurrentAppLanguage(activity).equalsIgnoreCase((String) course[i][0]) || Locale.getDefault().toString().startsWith(course[i][7].toString())) {
                    ((TextView) rootView.findViewById(R.id.appLanguage)).setText(course[i][0].toString());
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        rootView.findViewById(R.id.appLanguage).setOnClickListener(new SettingFragmentCountryListShowListener(this));
        rootView.findViewById(R.id.indexTV).setOnClickListener(new TaskListOpenClickListener(this));

        // The switch is checked before its listener is attached, so restoring the saved state does
        // not fire SwitchKidCheckedListener.
        if(Preferences.get(activity, "KIDS_CAN_SWITCH_KID_FROM_HOMESCREEN", false)){
            switchKid.setChecked(true);
        }

        switchKid.setOnCheckedChangeListener(new SwitchKidCheckedListener(this));

        rootView.findViewById(R.id.backIcon).setOnClickListener(new SettingFragmentBackClickListener(this));


        rootView.findViewById(R.id.addKidRow).setOnTouchListener(CAUtility.mTouchListener);
        rootView.findViewById(R.id.addKidRow).setOnClickListener(new AddKidClickListener2(this));

        addKidLayout.setOnClickListener(new AddKidLayoutClickListener(this));

        rootView.findViewById(R.id.cancelAddKid).setOnClickListener(new CancelAddKidClickListener(this));



        rootView.findViewById(R.id.addNewKid).setOnClickListener(new SettingSaveClickListener(this));

        editKidLayout.setOnClickListener(new EditKidClickListener(this));

        rootView.findViewById(R.id.cancelEditKid).setOnClickListener(new CancelEditKidClickListener(this));

        rootView.findViewById(R.id.closeKidEditIcon).setOnClickListener(new CloseKidEditClickListener(this));

        EditText nameBoxEdit = rootView.findViewById(R.id.nameBoxEdit);
        nameBoxEdit.addTextChangedListener(new NameEditTextWatcher(this));

        EditText bornBoxEdit = rootView.findViewById(R.id.bornBoxEdit);
        bornBoxEdit.addTextChangedListener(new BornEditTextWatcher(this));

        ((Spinner) rootView.findViewById(R.id.genderListEdit)).setOnItemSelectedListener(new SettingItemSelectedListener(this));

        rootView.findViewById(R.id.updateEditKid).setOnClickListener(new UpdateEditKidClickListener(this));

        rootView.findViewById(R.id.setCurrentEditKid).setOnClickListener(new InternetSyncClickListener(this));

        loadingScreen.setOnClickListener(new LoadingScreenClickListener(this));

        mergeKidsButton.setOnClickListener(new MergeKidsClickListener(this));

        deleteKidsButton.setOnClickListener(new KidMergeClickListener(this));


        // On non-English device locales where the local language is supported, these labels get
        // their English text combined in.
        if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) { // For other language who doesn't know English
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.setting_new_app_language), R.string.setting_new_app_language_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.allow_switch_profile), R.string.allow_switch_profile_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.set_timer), R.string.set_timer_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.set_time_limit), R.string.set_time_limit_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.set_time_limit_subtitle), R.string.set_time_limit_subtitle_english_str, false);

            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.add_kids), R.string.add_kids_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.name2), R.string.name_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.name1), R.string.name_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.birth2), R.string.birth_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.birth1), R.string.birth_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.gender2), R.string.gender_english_str, false);
            CAUtility.combineBothLanguageText(rootView.findViewById(R.id.gender1), R.string.gender_english_str, false);
        }

        // Kids are loaded last, after kidsListView and the merge and delete buttons exist, because
        // the adapter's rows and checkbox handlers use them.
        loadKidList();
        CAUtility.setQuickSandFontToAllTextView(activity, rootView);
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(this.activity, "Setting_Fragment");
        }
    }


    /**
     * These static helpers post their work to the UI thread, so callers that are not on the main
     * thread can use them.
     */
    public static void refreshUiAfterSync(SettingFragment self){
        self.activity.runOnUiThread(new SettingFragmentLoadingHideRunnable(self));
    }

    /**
     * Redraws rows from the current kidsList without rebuilding it, e.g. after removeKidLocally.
     */
    public final void refreshKidsAdapter() {
        this.activity.runOnUiThread(new KidsAdapterRefresher(this));
    }

    @Override
    public void setVisibility(boolean isVisible) {

    }

    @Override
    public void pageScrollStateChanged() {

    }


    /**
     * Sets and saves the status on each word in turn; syncUnsyncedWords uses it for both its
     * success and failure outcomes.
     */
    public final void setWordsSyncStatus(ArrayList<WordsLearnt> list, int syncStatus){
        for(WordsLearnt word: list){
            word.status = syncStatus;
            WordsLearnt.update(word);
        }
    }


    /**
     * Adapter over kidsList. It reads the outer field on every call, so it follows the replacement
     * list from loadKidList. Row taps are handled by listeners set in getView rather than by
     * onItemClick.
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
            // The id is the map's content hash, so it changes whenever a row's entries change,
            // such as when "checked" is put.
            return kidsList.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A recycled row arrives with the views and listeners of an earlier position, so each
            // field below is set again for this position.
            if(view == null) {
                view = getLayoutInflater().inflate(R.layout.kids_list_item, viewGroup, false);
            }

            RelativeLayout taskLayout = view.findViewById(R.id.parentV);
            ImageView imageView = view.findViewById(R.id.kidImage);
            RelativeLayout imageLayout = view.findViewById(R.id.imageLayout);
            TextView kidName = view.findViewById(R.id.kidName);
            TextView kidLetter = view.findViewById(R.id.kidLetter);
            TextView editKid = view.findViewById(R.id.editKid);
            final CheckBox checkBox = view.findViewById(R.id.checkBox);
            ImageView selected = view.findViewById(R.id.selected);
            taskLayout.setOnTouchListener(CAUtility.mTouchListener);
            // The label is the name plus the id, e.g. "Ann (42)"; the initial letter is blank for
            // an empty name.
            kidName.setText(getItem(position).get("name") + " (" + getItem(position).get("kidId") + ")");
            if(getItem(position).get("name").length() > 0){
                kidLetter.setText(getItem(position).get("name").toUpperCase().charAt(0) + "");
            }else{
                kidLetter.setText("");
            }


            /**
             * condition for making background color for profile pic
             */
            int returnPosition = position%4;
            // Colours cycle every four rows by position % 4; for example, position 5 gives 1,
            // which is red.
            if(returnPosition == 0){
                imageLayout.setBackgroundResource(R.drawable.circle_light_blue);
            } else if(returnPosition == 1){
                imageLayout.setBackgroundResource(R.drawable.circle_red);
            } else if(returnPosition == 2){
                imageLayout.setBackgroundResource(R.drawable.circle_purple);
            } else if(returnPosition == 3){
                imageLayout.setBackgroundResource(R.drawable.circle_yellow);
            }
            // The tick shows only on the current kid's row, compared by id and ignoring case.
            if(kidsList.get(position).get("kidId").equalsIgnoreCase(CAUtility.getCurrentKidId(activity))){
                selected.setVisibility(View.VISIBLE);
            }else{
                selected.setVisibility(View.GONE);
            }

            // A row that was never toggled has no "checked" key and shows unchecked.
            if(kidsList.get(position).containsKey("checked") && kidsList.get(position).get("checked").equalsIgnoreCase("true")){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }

            // Each change recounts every checked row. Merge needs at least two. Delete needs at
            // least one but fewer than all, so with three kids one or two checked enables delete
            // and three disables it.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    try {
                        if (checked) {
                            kidsList.get(position).put("checked", "true");
                        } else {
                            kidsList.get(position).put("checked", "false");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    JSONArray selectedKids = new JSONArray();
                    for(int i=0; i<kidsList.size(); i++){
                        if(kidsList.get(i).containsKey("checked") && kidsList.get(i).get("checked").equalsIgnoreCase("true")){
                            selectedKids.put(kidsList.get(i).get("kidId"));
                        }
                    }
                    if(selectedKids.length() >= 2){
                        mergeKidsButton.setEnabled(true);
                        mergeKidsButton.setAlpha(1.0f);
                    }else{
                        mergeKidsButton.setEnabled(false);
                        mergeKidsButton.setAlpha(0.5f);
                    }

                    if(selectedKids.length() >= 1 && selectedKids.length() < kidsList.size()){
                        deleteKidsButton.setEnabled(true);
                        deleteKidsButton.setAlpha(1.0f);
                    }else{
                        deleteKidsButton.setEnabled(false);
                        deleteKidsButton.setAlpha(0.5f);
                    }
                }
            });

            editKid.setOnTouchListener(CAUtility.mTouchListener);
            // Tapping a row opens the edit panel filled with that kid. Gender "boy", in any case,
            // selects the boy image and spinner index 0; any other value selects Girl.
            taskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedKid = KidsListAdapter.this.getItem(position);
                    if(selectedKid.get("gender").equalsIgnoreCase("boy")){
                        ((RoundedImageView) rootView.findViewById(R.id.kidImageEdit)).setImageResource(R.drawable.boy_kid);
                        ((Spinner) rootView.findViewById(R.id.genderListEdit)).setSelection(0);
                    }else{
                        ((RoundedImageView) rootView.findViewById(R.id.kidImageEdit)).setImageResource(R.drawable.girl_kid);
                        ((Spinner) rootView.findViewById(R.id.genderListEdit)).setSelection(1);
                    }

                    ((EditText)rootView.findViewById(R.id.bornBoxEdit)).setText(selectedKid.get("bornYear"));
                    ((EditText)rootView.findViewById(R.id.nameBoxEdit)).setText(selectedKid.get("name"));
                    // Setting the name and year texts above runs the text watchers registered in
                    // onCreateView. Disabling the update button 100 ms later leaves it off
                    // whatever those watchers did to it.
                    CommonHelpers.setLayoutVisibility(editKidLayout, View.VISIBLE).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                rootView.findViewById(R.id.updateEditKid).setEnabled(false);
                                rootView.findViewById(R.id.updateEditKid).setAlpha(0.5f);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                }
            });
            // A long press toggles selection. setChecked also fires the checkbox listener, which
            // updates the map and the buttons. Returning true keeps the tap handler from also
            // opening the edit panel.
            taskLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if(checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        kidsList.get(position).put("checked", "false");
                    }
                    else {
                        checkBox.setChecked(true);
                        kidsList.get(position).put("checked", "true");
                    }
                    return true;
                }
            });
            // The avatar image is chosen by gender alone; the stored "avatar" value is not used
            // here.
            if(kidsList.get(position).get("gender").equalsIgnoreCase("boy")){
                Glide.with(activity).load(R.drawable.avatar_boy_1).into(imageView);
            }else{
                Glide.with(activity).load(R.drawable.avatar_girl_1).into(imageView);
            }
            CAUtility.setQuickSandFontToAllTextView(activity, view);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        }
    }

    public static void refreshKidsAfterSync(final SettingFragment self) {
        self.activity.runOnUiThread(new RefreshKidsRunnable(self));
    }

    /**
     * Adapter over countryList for the app language picker; choosing a row saves the language and
     * closes the screen.
     */
    public class CountryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            return countryList.size();
        }

        @Override
        public HashMap<String, Object> getItem(int position) {
            return countryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return countryList.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            if(view == null) {
                view = getLayoutInflater().inflate(R.layout.listview_country_flag_row, viewGroup, false);
            }

            RelativeLayout taskLayout = (RelativeLayout) view.findViewById(R.id.task_layout);
            ImageView imageView = (ImageView) view.findViewById(R.id.asset);
            TextView textView = (TextView) view.findViewById(R.id.word);
            taskLayout.setVisibility(View.VISIBLE);
            textView.setText(getItem(position).get("language").toString());
            // flag holds whatever column 11 contained, or else the default drawable id; Glide
            // loads it as a bitmap.
            Glide.with(activity).asBitmap().load(getItem(position).get("flag")).into(imageView);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ((TextView)rootView.findViewById(R.id.appLanguage)).setText(getItem(i).get("language").toString());
            rootView.findViewById(R.id.countryListLayout).setVisibility(View.GONE);
            // The stored value is the locale, a dash and the language name, e.g. "fr" and "French"
            // give "fr-French". The language is marked unsynced before the screen closes.
            String locale = getItem(i).get("locale") + "-" + getItem(i).get("language");
            CommonHelpers.printTwoStrings("devuser locale:", locale, System.out);
            Preferences.put(activity, "KIDS_APP_LANGUAGE", locale);
            Preferences.put(activity, "KIDS_APP_LANGUAGE_SYNCED", false);
            onBackPressed();
        }
    }

    /**
     * Adapter over kidLevelList. A tap on the title, a radio check or a row click each store the
     * level the same way and close the screen.
     */
    public class KidLevelListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        @Override
        public int getCount() {
            return kidLevelList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return kidLevelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return kidLevelList.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            if(view == null) {
                view = getLayoutInflater().inflate(R.layout.listview_kid_level_row, viewGroup, false);
            }

            RadioButton radioButton = (AppCompatRadioButton) view.findViewById(R.id.radioButton);
            TextView textView = (TextView) view.findViewById(R.id.word);
            textView.setText(getItem(position).get("title"));
            // The old listener from a recycled row is removed before setChecked, so restoring the
            // checked state does not fire the save-and-close handler for a stale position.
            radioButton.setOnCheckedChangeListener(null);
            if(getItem(position).get("selected").equalsIgnoreCase("true")){
                radioButton.setChecked(true);
            }else{
                radioButton.setChecked(false);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label shows the raw level value here, whereas onCreateView shows it
                    // title-cased.
                    kidLevelText.setText(getItem(position).get("level"));
                    rootView.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                    Preferences.put(activity, "KIDS_SELECTED_KID_LEVEL", getItem(position).get("level"));
                    Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);
                    onBackPressed();
                }
            });
            // This fires on both check and uncheck; either way the row's level is stored and the
            // screen closes.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    kidLevelText.setText(getItem(position).get("level"));
                    rootView.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                    Preferences.put(activity, "KIDS_SELECTED_KID_LEVEL", getItem(position).get("level"));
                    Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);
                    onBackPressed();
                }
            });
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            kidLevelText.setText(getItem(i).get("level"));
            rootView.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
            Preferences.put(activity, "KIDS_SELECTED_KID_LEVEL", getItem(i).get("level"));
            Preferences.put(activity, "KIDS_LEVEL_SYNCED", false);
            onBackPressed();
        }
    }

    /**
     * Removes the first kid whose id matches, ignoring case, from the stored JSON and then from
     * kidsList. The list view is not notified, so call refreshKidsAdapter or similar afterwards.
     * An unknown id leaves both unchanged, and a JSON error is printed with kidsList untouched.
     */
    public final void removeKidLocally(String removedKidId){
        try {
            JSONArray kidsArray = new JSONArray(Preferences.get(activity, "KIDS_PERSONAL_INFO", "[]"));
            for (int i = 0; i < kidsArray.length(); i++) {
                if(kidsArray.getJSONObject(i).getString("kidId").equalsIgnoreCase(removedKidId)){
                    // Only the first match is removed; the loop stops right after.
                    kidsArray.remove(i);
                    break;
                }
            }
            Preferences.put(activity, "KIDS_PERSONAL_INFO", kidsArray.toString());
            for (int i = 0; i < kidsList.size(); i++) {
                if(kidsList.get(i).get("kidId").equalsIgnoreCase(removedKidId)){
                    kidsList.remove(i);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




}
