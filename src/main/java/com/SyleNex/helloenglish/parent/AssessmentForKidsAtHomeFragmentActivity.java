/*
 * Shows a parent each kid's assessment progress from cached cohort data, and starts a chosen kid's
 * assessment where the kid stopped. onCreate parses the cohort JSON (kidList, levels) and the
 * per-level game JSON from preferences into fields. onDataSynced later rereads them and reloads
 * the screen on the UI thread. loadKidList turns kidList into pager tabs and into per-kid level
 * entries sorted by expiry, which renderLevelWiseProgress turns into score and class-average rows
 * using answer rows from GameAnswerResponseDB. startKidAssessment stores the chosen kid and level
 * in preferences, builds taskList through setupTaskList, adds question counts and offsets, and
 * passes it to NewMainActivity.startActivity; onDestroy removes the registrations held by
 * firestoreSync.
 */
package com.SyleNex.helloenglish.parent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.SlidingTabLayout;
import com.SyleNex.helloenglish.database.entity.GameAnswerResponseDB;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.japanese.english.InAppUpdate;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Fields are public and shared with the pager adapter and the click listeners; kidList, levelsJson
 * and levelData hold the parsed preference JSON that loadKidList, renderLevelWiseProgress and
 * startKidAssessment read.
 */
public class AssessmentForKidsAtHomeFragmentActivity extends CAFragmentActivity {


    /**
     * Display density from the resources, e.g. 3.0 on a 480-dpi screen; views built in code
     * multiply dp values by it to get pixel sizes.
     */
    public float density = 0.0f;
    /**
     * Screen width in dp, widthPixels / density, e.g. 1080 / 3.0 = 360; layouts multiply it back
     * by density to get the full width in pixels.
     */
    public float screenWidthDp = 0.0f;

    public static int COMPARE_LEVEL = 525;
    public DailyTask mDailyTask;
    /**
     * One title per kid in kidList; its length sizes the fragments array and is the pager's page
     * count, so it must be filled before a new AppSectionsPagerAdapter is made.
     */
    public String[] mTabNames = new String[0];
    public AppSectionsPagerAdapter mPagerAdapter;
    /**
     * One page fragment per tab, indexed by page; entries are nulled in destroyItem and replaced
     * with the manager's instance in instantiateItem.
     */
    public CAFragment[] fragments;
    public ViewPager mViewPager;
    public String skillType = "All";
    /**
     * Index of the selected pager page, set in onPageSelected and read by
     * onPageScrollStateChanged.
     */
    public int currentPage = 0;
    public SlidingTabLayout mTabLayout;
    public String selectedDate;
    /**
     * Per-level game JSON keyed by the level number as a string; each value holds a json array of
     * task objects read by setupTaskList and by the question counters.
     */
    public JSONObject levelData = new JSONObject();
    /**
     * Task maps for the level being launched, rebuilt by setupTaskList and extended by
     * startKidAssessment before being handed on.
     */
    public ArrayList<HashMap<String, String>> taskList = new ArrayList<>();

    /**
     * Container for the per-kid headers and horizontal card rows built in loadKidList.
     */
    public CAFlowLayout mKidsLinearLayout;
    public JSONArray tempArray = new JSONArray();
    /**
     * Kid objects from the cached cohort JSON, each with kidId, name and a cohorts array of cohort
     * keys.
     */
    public JSONArray kidList = new JSONArray();
    /**
     * Maps a cohort key to an array of level entries: classId, level and Topic, plus Start_Date
     * and Expiry_Date for numbered levels.
     */
    public JSONObject levelsJson = new JSONObject();

    /**
     * Holds one progress row per kid, cleared and refilled by renderLevelWiseProgress.
     */
    public LinearLayout progressLayout;

    /**
     * Records how far the current kid got in one assessment game, in a JSON map stored under the
     * KID_LEFT_FROM_ASSESMENT_DATA preference. The key joins the current kid id, current kid level
     * and gameId with dashes, e.g. kid k7 at level 2 in game 15 gives k7-2-15. Its value holds
     * q_counter and isCompleted, and every call overwrites both.
     */
    public static void updateKidLeftFromData(Activity activity,int gameId,int questioncounter,boolean isCompleted) {
        System.out.println("kidsdebug updateKidLeftFromData:gameId="+gameId+"/questioncounter="+questioncounter+"/isCompleted="+isCompleted);
        try{

            String  key="";
                key = CAUtility.getCurrentKidId(activity)+"-"+ CAUtility.getCurrentKidLevel(activity)+"-"+gameId;

            // The map is read fresh on every call and written back whole, so entries for other
            // kids and games are kept; a stored value that is not valid JSON raises JSONException
            // and nothing is saved.
            JSONObject object =  new JSONObject(Preferences.get(activity, "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));
            // An existing entry is updated in place, so any extra keys it holds survive; a new key
            // gets a fresh object with just the two fields.
            if(object.has(key)){
                JSONObject data = object.optJSONObject(key);
                data.put("q_counter",questioncounter);
                data.put("isCompleted",isCompleted);
                object.put(key,data);


            }else{
                JSONObject data = new JSONObject();
                data.put("q_counter",questioncounter);
                data.put("isCompleted",isCompleted);
                object.put(key,data);

            }
            System.out.println("kidsdebug data:"+object);


     Preferences.put(activity, "KID_LEFT_FROM_ASSESMENT_DATA", object.toString());

        }catch (JSONException ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics before the normal attach handling.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assesment_for_kids_at_home_new);


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        // Clears the assessment pin-lock flag each time the screen is created.
        Preferences.put(getApplicationContext(), "SHOW_PIN_LOCK_IN_ASSESSMENT",false );


        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();


        // Density comes from the resources while the pixel width comes from the display metrics
        // helper, so screenWidthDp * density gives back the display width in pixels.
        density = metrics.density;

        int heightPixels = outMetrics.heightPixels;
         screenWidthDp = outMetrics.widthPixels/density;

        int currentKidLevel = CAUtility.getCurrentKidLevelNumber(this);
        // Set up front; no other result is set in this class.
        setResult(Activity.RESULT_OK);

                ((TextView) findViewById(R.id.lastSyncTimeTv)).setText("Last sync time : "+Preferences.get(this, "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT", "NA"));
        System.out.println("kidsdebug KEY_ASSESMENT_COMPLETED_DATA:"+Preferences.get(this, "ASSESMENT_COMPLETED_DATA", "{}"));
        try {
            System.out.println("kidsdebug KEY_ASSESMENT_COHORT_DATA_FIRESTORE_PARENT"+Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
            System.out.println("kidsdebug KEY_ASSESMENT_LEVEL_DATA_FIRESTORE" + Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", ""));
            // Cached cohort JSON is parsed only when the preference holds a value. It must carry
            // kidList and levels; a missing key throws, the outer catch logs it, and fields not
            // yet assigned keep their earlier values.
            if(!Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", "").equalsIgnoreCase("")){
                tempArray = new JSONArray();
                JSONObject object = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
                kidList = object.getJSONArray("kidList");
                levelsJson  = object.getJSONObject("levels");

            }

            // Level JSON is replaced only when its preference is non-empty. The loop puts each
            // object value back under its own key; a value that is not an object throws inside the
            // inner try and is left as it is.
            if(!Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", "").equalsIgnoreCase("")) {
                levelData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", ""));
                System.out.println("kidsdebug mLevelData:"+levelData.toString());
                Iterator<String> mLevelDatakeys = levelData.keys();
                while(mLevelDatakeys.hasNext()) {
                    String key = mLevelDatakeys.next();
                    try {
                        JSONObject jsonObject = levelData.getJSONObject(key);
                        levelData.put(key, jsonObject);
                    } catch (Exception e) {}
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mDailyTask = new DailyTask(this, Defaults.getInstance(this));
        mDailyTask.getCompletedTasks();


        mKidsLinearLayout = (CAFlowLayout) findViewById(R.id.kidsFlowLayout);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        TextView levelTv = (TextView) findViewById(R.id.levelName);

        ListView listView = (ListView) findViewById(R.id.dateListView);

        // This first adapter is built while mTabNames is still empty, so the pager has no pages
        // until loadKidList fills the names and installs a new adapter.
        mPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
        mTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // kids does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mPagerAdapter);


       // An empty listener makes the loading overlay clickable, so it absorbs taps meant for the
       // views beneath it until onDataSynced hides it.
       findViewById(R.id.loadingDiv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Opens the date list overlay; tapping anywhere on the overlay closes it again.
        findViewById(R.id.chooseLevel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                findViewById(R.id.dateListLayout).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.dateListLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.dateListLayout).setVisibility(View.GONE);
            }
        });



        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The back icon takes the same path as the system back button.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssessmentForKidsAtHomeFragmentActivity.this.onBackPressed();


            }
        });




        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("deeplink")){
                try {

                    int level = extras.getInt("level");
                    JSONArray array = new JSONArray(extras.getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Created at the end of onCreate; onDestroy reads its registration fields without a null
        // check, so this assignment must happen before the activity can be destroyed.
        firestoreSync = new FirestoreParentSyncClass(this,this);



        }


    /**
     * Counts the questions in one task object by its game name, matched case-insensitively. Most
     * games count game_json.questions, jewel_game counts game_json.assets and
     * endlessGameWithSentence counts game_json.data. Any other game name gives 0, and a missing
     * game, game_json or array is caught and also gives 0, so callers that sum counts treat such
     * tasks as having no questions.
     */
    public int getQuestionCountByGame(JSONObject object){
        int quenstionCount = 0;
        try {
            if (object.getString("game").equalsIgnoreCase("SandwichGame")) {
                quenstionCount = object.getJSONObject("game_json").getJSONArray("questions").length();

            } else if (object.getString("game").equalsIgnoreCase("aeroplaneGame")) {
                quenstionCount = object.getJSONObject("game_json").getJSONArray("questions").length();

            } else if (object.getString("game").equalsIgnoreCase("jewel_game")) {
                quenstionCount = object.getJSONObject("game_json").getJSONArray("assets").length();
            } else if (object.getString("game").equalsIgnoreCase("basketballGame")) {
                quenstionCount = object.getJSONObject("game_json").getJSONArray("questions").length();

            } else if (object.getString("game").equalsIgnoreCase("carnivalGame")) {
                quenstionCount = object.getJSONObject("game_json").getJSONArray("questions").length();

            } else if (object.getString("game").equalsIgnoreCase("pounceGame")) {
                quenstionCount = object.getJSONObject("game_json").getJSONArray("questions").length();

            } else if (object.getString("game").equalsIgnoreCase("endlessGameWithSentence")) {
                quenstionCount = object.getJSONObject("game_json").getJSONArray("data").length();

            } else if (object.getString("game").equalsIgnoreCase("TapOnWord")) {
                quenstionCount = object.getJSONObject("game_json").getJSONArray("questions").length();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return quenstionCount;
    }

    public void loadKidList(boolean isRefresh) {


        // A kid without a name leaves its slot null; the JSONException is logged and the loop goes
        // on with the next kid.
        mTabNames = new String[kidList.length()];
        System.out.println("kidsdebug tabsNames:"+mTabNames.length);
        for (int i = 0; i < kidList.length(); i++) {
            try {
                mTabNames[i] = kidList.getJSONObject(i).getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

       }

        // A new adapter is needed because its constructor sizes the fragments array from the names
        // just filled in; currentPage is reset to match the adapter's first page.
        mPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        currentPage = 0;
        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.ca_green_hover));
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setDistributeEvenly(false);
        // The adapter is also the page listener, so page changes reach setVisibleSlide.
        mTabLayout.setOnPageChangeListener(mPagerAdapter);

        if (mTabLayout != null) {
            return;
        }

        // Old headers and rows are removed before the per-kid views are rebuilt.
        mKidsLinearLayout.removeAllViews();

        // Maps a kidId to that kid's array of level entries; a kid id that appears twice keeps
        // only the later array.
        JSONObject tasks =   new JSONObject();
        try {
            System.out.println("kidsdebug loadKidList kidsListData:"+kidList.toString());
            System.out.println("kidsdebug loadKidList levelListData:"+levelsJson.toString());
            for (int i = 0; i < kidList.length(); i++) {
                // Each of the kid's cohort keys is looked up in levelsJson, and keys with no entry
                // there add nothing; a kid without a cohorts array throws and ends the whole
                // build.
                JSONArray cohortData = kidList.getJSONObject(i).getJSONArray("cohorts");
                System.out.println("kidsdebug loadKidList kidsListData cohorts:"+cohortData.toString());

                 JSONArray kidLevelsArray = new JSONArray();
                for (int j = 0; j < cohortData.length(); j++) {
                    if(levelsJson.has(cohortData.getString(j))){
                        JSONArray levels = levelsJson.getJSONArray(cohortData.getString(j));
                        for (int k = 0; k < levels.length(); k++) {
                            System.out.println("kidsdebug loadKidList level:"+levels.getJSONObject(k));
                            // Flattens one level entry together with the kid's id, the kid's name
                            // (falling back to NA) and the cohort key into a single object.
                            JSONObject object = new JSONObject();

                            object.put("kidId",kidList.getJSONObject(i).getString("kidId"));
                            object.put("name",kidList.getJSONObject(i).optString("name","NA"));
                            object.put("cohort",cohortData.getString(j));
                            object.put("classId",levels.getJSONObject(k).getString("classId"));
                            // A level of na, in any case, marks a non-assessment class: level 0,
                            // hidden, and expiry set to now so it sorts among current entries.
                            if(levels.getJSONObject(k).getString("level").equalsIgnoreCase("na")){
                                object.put("level",0);
                                object.put("isVisible",false);
                                object.put("Expiry_Date_Long",new Date().getTime());
                            }else {
                                // Other level values must be decimal integer text; anything else
                                // throws NumberFormatException, which the JSONException handler
                                // below does not catch.
                                object.put("level",Integer.parseInt(levels.getJSONObject(k).getString("level")));
                                object.put("Start_Date",levels.getJSONObject(k).getString("Start_Date"));
                                object.put("Expiry_Date",levels.getJSONObject(k).getString("Expiry_Date"));
                                // Both formatters use the same pattern in GMT. The expiry text is
                                // parsed with it, and the current time is formatted and parsed
                                // back with it, so both sides go through the same 12-hour hh field
                                // and are cut to whole seconds before they are compared.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
                                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Calendar cal = Calendar.getInstance();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.ENGLISH);
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

                                try {
                                    // Dashes become slashes first, so a date stored with dashes
                                    // parses with the slash pattern.
                                    Date expiry = dateFormat.parse(levels.getJSONObject(k).getString("Expiry_Date").replaceAll("-","/") );
                                    object.put("Expiry_Date_Long",expiry.getTime());
                                    System.out.println("kidsdebug date:"+expiry.getTime()+"/"+new Date().getTime()+"/"+formatter.parse(formatter.format(cal.getTime())).getTime());
                                    // An entry stays visible up to and including the expiry
                                    // instant, and is hidden only once now is strictly after it.
                                    if (formatter.parse(formatter.format(cal.getTime())).after(expiry)) {
                                        System.out.println("kidsdebug expired task:"+expiry);
                                        object.put("isVisible",false);
                                    } else {
                                        object.put("isVisible",true);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }

                            object.put("Topic",levels.getJSONObject(k).getString("Topic"));
                            kidLevelsArray.put(object);

                        }
                    }
                }

                // Orders entries by Expiry_Date_Long ascending, so the soonest expiry comes first;
                // an entry missing that value makes getLong throw, and the pair compares as equal.
                Comparator<JSONObject> DateComparator = new Comparator<JSONObject>() {

                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        int valA = 0;

                        try {
                            double mLongA = Double.valueOf(a.getLong("Expiry_Date_Long"));
                            double mLongB = Double.valueOf(b.getLong("Expiry_Date_Long"));
                            if(mLongA > mLongB) {
                                valA = 1;
                            } else if(mLongA < mLongB) {
                                valA = -1;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return valA;


                    }
                };
                // CAUtility.sort receives the kid's entries and this comparator, and its result is
                // stored under the kid's id.
                tasks.put(kidList.getJSONObject(i).getString("kidId"),CAUtility.sort(kidLevelsArray,DateComparator));
            }
            System.out.println("kidsdebug tasks:"+tasks.toString());


            // Builds one header and one horizontal card row per kid, in the key order of tasks.
            Iterator<String> mTaskkeys = tasks.keys();
            while(mTaskkeys.hasNext()) {
                String key = mTaskkeys.next();
                JSONArray jsonArray = tasks.getJSONArray(key);
                HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
                LinearLayout horizontalScroll = new LinearLayout(this);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String name = jsonArray.getJSONObject(i).getString("name");

                                // The header and the row are added to the flow layout only while
                                // handling a kid's first entry, so both exist only for kids with
                                // at least one entry; their widths are the full screen width in
                                // pixels.
                                if(i==0) {
                                    LinearLayout linearLayout = new LinearLayout(this);
                                    TextView kidNameTv = new TextView(this);
                                    kidNameTv.setText(name + " (" + key.toUpperCase() + ")");
                                    kidNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                                    kidNameTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                                    int paddingSides = (int) (16 * density);
                                    int paddingTopBottom = (int) (10 * density);
                                    kidNameTv.setPadding(paddingSides, paddingTopBottom, 0, paddingTopBottom);
                                    kidNameTv.setTextColor(ContextCompat.getColor(this, R.color.ca_blue));

                                    linearLayout.addView(kidNameTv);

                                    mKidsLinearLayout.addView(linearLayout);
                                    linearLayout.getLayoutParams().width = (int) (screenWidthDp * density);



                                    mKidsLinearLayout.addView(horizontalScrollView);

                                    horizontalScrollView.getLayoutParams().width = (int) (screenWidthDp * density);
                                    horizontalScrollView.addView(horizontalScroll);
                                    horizontalScroll.getLayoutParams().width = (int) (screenWidthDp * density);
                                    // A right padding of 100 dp leaves room after the last card.
                                    horizontalScroll.setPadding(0, 0, (int) (100 * density), 0);
                                    horizontalScroll.canScrollHorizontally(0);
                                }

                                // Inflated with the row as parent but not attached, so its layout
                                // params exist and can be sized below before it is added.
                                final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_kid_for_teacher, horizontalScroll, false);

                                ((TextView) relativeLayout.findViewById(R.id.kidNameTv)).setText(name);


                                // Card colours cycle by entry index: 0 yellow, 1 orange, 2 light
                                // blue, 3 pink, then again. The index also counts hidden and
                                // level-0 entries, so visible cards may skip colours.
                                if ((i) % 4 == 0) {
                                    relativeLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_yellow));
                                } else if ((i) % 4 == 2) {
                                    relativeLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_light_blue));
                                } else if ((i) % 4 == 3) {
                                    relativeLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_pink));
                                } else {
                                    relativeLayout.findViewById(R.id.card).setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_orange_kids));
                                }
                                String kidId = jsonArray.getJSONObject(i).getString("kidId");
                                final int level = jsonArray.getJSONObject(i).getInt("level");
                                System.out.println("kidsdebug kidId:"+kidId+"/level="+level);
                                // Level-0 entries get no card. A numbered level gets a card a
                                // quarter of the screen wide and 150 dp tall, e.g. 270 by 450
                                // pixels at density 3 on a 1080-pixel-wide screen.
                                if(level!=0){
                                    ((TextView) relativeLayout.findViewById(R.id.kidLevelTv)).setText("Level " + level);
                                    relativeLayout.getLayoutParams().width = (int) (screenWidthDp * density / 4);
                                    relativeLayout.getLayoutParams().height = (int) (150 * density);




                                    // The level must exist in levelData; a missing level throws
                                    // JSONException, which ends the whole card build in the outer
                                    // catch.
                                    JSONArray levelArray = levelData.getJSONObject(String.valueOf(level)).getJSONArray("json");
                                    int questionCount = 0;
                                    try {
                                        for (int j=0;j<levelArray.length();j++){
                                            questionCount = questionCount+getQuestionCountByGame(levelArray.getJSONObject(j));
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    final String finalKidId = kidId;

                                    // The answered count comes from GameAnswerResponseDB for this
                                    // level and kid. The done icon shows once it reaches the
                                    // summed question total, and the label caps it at the total,
                                    // e.g. 12 answered of 10 shows 10/10.
                                    int questionCounter = GameAnswerResponseDB.getCompletedCountByLevel(String.valueOf(level), kidId);
                                    if (questionCounter>=questionCount) {
                                        relativeLayout.findViewById(R.id.doneIcon).setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) relativeLayout.findViewById(R.id.completedStatus)).setText(Math.min(questionCounter,questionCount)+"/"+questionCount);
                                    final String finalKidName = name;
                                    // Tapping a card starts this kid's assessment at this level.
                                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                startKidAssessment(finalKidId, level, finalKidName);
                                            }
                                        });

                                    // The card is built for hidden entries too, but it is added to
                                    // the row only when isVisible is true; a missing isVisible
                                    // throws JSONException.
                                    if(jsonArray.getJSONObject(i).getBoolean("isVisible")){
                                        horizontalScroll.addView(relativeLayout);
                                    }
                                }
                        }

                // A row that ended up with no cards gets a placeholder text instead.
                if (horizontalScroll.getChildCount() == 0) {
                    TextView emptyTv = new TextView(this);
                    emptyTv.setText("No assessment available");
                    emptyTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                    emptyTv.setAlpha(0.54f);
                    emptyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    emptyTv.setPadding((int) (16 * density), (int) (0 * density), 0, (int) (10 * density));
                    emptyTv.setTextColor(ContextCompat.getColor(this, R.color.ca_blue));
                    horizontalScroll.addView(emptyTv);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the card build, including when the catch ended it early, with whatever
        // entries tasks holds by then.
        renderLevelWiseProgress(tasks);


    }

    /**
     * Builds one progress row per kid from the per-kid entries made by loadKidList. It first sums
     * the isCorrect values of all stored answers per kid for every level in the cached cohort
     * data. For each kid entry it then pairs the kid's sum with the highest sum and the total over
     * all kids at that level, and turns these into a percentage score for the kid and for the
     * class.
     */
    public final void renderLevelWiseProgress(JSONObject data){
        JSONObject kidsFeedbackData = new JSONObject();
        try {
            // The feedback JSON maps a kid id to an object of classId to feedback text; invalid
            // JSON leaves it empty.
            kidsFeedbackData =  new JSONObject(Preferences.get(getApplicationContext(), "ASSESMENT_KIDS_FEEDBACK_FIRESTORE_PARENT", "{}"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        System.out.println("kidsdebug kidsFeedbackData:"+kidsFeedbackData.toString());
        JSONObject levelWiseProgress = new JSONObject();
        try {
            // Rereads the cohort JSON from preferences rather than using levelsJson; an empty or
            // invalid value throws and leaves levelWiseProgress empty, so no rows are drawn.
            JSONObject kidDataObject = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
            JSONObject levelsData = kidDataObject.getJSONObject("levels");
            Iterator<String> keys = levelsData.keys();
            JSONObject levelObjects = new JSONObject();
            List<String> keysArray = new ArrayList<>();
            while(keys.hasNext()) {
                String key = keys.next();
                JSONArray jsonArray = levelsData.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Level values are used as strings, so na is queried too, and a level listed
                    // in several cohorts is recomputed and overwritten with the same sums.
                    String level = jsonArray.getJSONObject(i).getString("level");
                    keysArray.add(level);
                    JSONObject list = new JSONObject();
                    ArrayList<GameAnswerResponseDB> gameData = GameAnswerResponseDB.getAllByLevel(level);
                    System.out.println("kidsdebug list:"+gameData.size());
                    // Sums isCorrect per kidId, e.g. rows 1, 0 and 1 for one kid give 2.
                    for(GameAnswerResponseDB dbObject:gameData){
                        System.out.println("kidsdebug dbObject:"+dbObject.kidLevel+"/"+dbObject.isCorrect+"/"+dbObject.kidId);
                        if(list.has(dbObject.kidId)){
                            list.put(dbObject.kidId,list.getInt(dbObject.kidId)+dbObject.isCorrect);
                        }else{
                            list.put(dbObject.kidId,dbObject.isCorrect);
                        }
                    }

                    levelObjects.put(jsonArray.getJSONObject(i).getString("level"), list);
                }
            }
            System.out.println("kidsdebug levels:"+levelObjects.toString());

            Iterator<String> mTaskkeys = data.keys();
            while(mTaskkeys.hasNext()) {
                String key = mTaskkeys.next();
                JSONArray arr = new JSONArray();
                JSONArray jsonArray = data.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Level-0 entries are classes, not assessments. They are kept with the classId
                    // in place of the level and isAssessment false, plus feedback when the
                    // feedback JSON has one for this kid and classId.
                    if(jsonArray.getJSONObject(i).get("level").toString().equalsIgnoreCase("0")){
                        JSONObject newObject = new JSONObject();
                        newObject.put("level",jsonArray.getJSONObject(i).getString("classId"));
                        newObject.put("Topic",jsonArray.getJSONObject(i).getString("Topic"));
                        newObject.put("classId",jsonArray.getJSONObject(i).getString("classId"));
                        newObject.put("name",jsonArray.getJSONObject(i).getString("name"));
                        newObject.put("isAssessment",false);
                        if(kidsFeedbackData.has(key)&&kidsFeedbackData.getJSONObject(key).has(jsonArray.getJSONObject(i).getString("classId"))){
                            newObject.put("feedback",kidsFeedbackData.getJSONObject(key).getString(jsonArray.getJSONObject(i).getString("classId")));
                        }
                        arr.put(newObject);

                    }else{
                        // A numbered level is kept only when it appears in the cohort levels read
                        // above; otherwise the entry is dropped from the report.
                        int level = jsonArray.getJSONObject(i).getInt("level");
                        if(levelObjects.has(""+level)){
                            // myCount is this kid's sum, 0 without answers. maxValue is the
                            // highest sum of any kid, totalCount is the sum over kids and
                            // kidsCount is the number of kids with answers, e.g. sums 6, 8 and 4
                            // give maxValue 8, totalCount 18 and kidsCount 3.
                            int myaverage = 0;
                            if(levelObjects.getJSONObject(""+level).has(key)){
                                myaverage = levelObjects.getJSONObject(""+level).getInt(key);
                            }
                            int max = 0;
                            int totalIncorrect = 0;
                            int kidscount = 0;
                            Iterator<String> keysNew = levelObjects.getJSONObject(""+level).keys();
                            while(keysNew.hasNext()) {
                                String nkey = keysNew.next();
                                kidscount = kidscount+1;
                                totalIncorrect = totalIncorrect+(levelObjects.getJSONObject(""+level).getInt(nkey));
                                if(max<levelObjects.getJSONObject(""+level).getInt(nkey)){
                                    max = levelObjects.getJSONObject(""+level).getInt(nkey);
                                }                            }

                            JSONObject object = new JSONObject();
                            object.put("level",level);
                            object.put("myCount",myaverage);
                            object.put("maxValue",max);
                            object.put("totalCount",totalIncorrect);
                            object.put("kidsCount",kidscount);
                            object.put("Topic",jsonArray.getJSONObject(i).getString("Topic"));
                            object.put("classId",jsonArray.getJSONObject(i).getString("classId"));
                            object.put("isAssessment",true);
                            object.put("name",jsonArray.getJSONObject(i).getString("name"));
                            if(kidsFeedbackData.has(key)&&kidsFeedbackData.getJSONObject(key).has(jsonArray.getJSONObject(i).getString("classId"))){
                                object.put("feedback",kidsFeedbackData.getJSONObject(key).getString(jsonArray.getJSONObject(i).getString("classId")));
                            }
                            arr.put(object);
                        }
                    }

                }
                levelWiseProgress.put(key,arr);

            }
            System.out.println("kidsdebug levelWiseProgress:"+levelWiseProgress.toString());

        }catch (JSONException e){
            e.printStackTrace();
        }

        try{
            progressLayout.removeAllViews();
            // Two iterators walk the same keys: one counts kids, the other builds rows.
            Iterator<String> mTaskkeys =  levelWiseProgress.keys();

            // totalKids counts the kids in the report; with exactly one kid, the score label names
            // that kid.
            int totalKids = 0;
            Iterator<String> mKidsKeys =  levelWiseProgress.keys();
            while(mKidsKeys.hasNext()){
                totalKids++;
                String kidId =  mKidsKeys.next();
            }

            while(mTaskkeys.hasNext()) {
                String key = mTaskkeys.next();
                System.out.println("kidsdebug levelWiseProgress kidId1:" + key + "/" + levelWiseProgress.getJSONArray(key).toString());
                JSONArray arr = levelWiseProgress.getJSONArray(key);
                System.out.println("kidsdebug levelWiseProgress kidId1:" + key + "/" + arr.length());
                float myaverage = 0;
                float classaverage = 0;
                // Counts the non-assessment entries and subtracts them from the length, which
                // leaves the number of assessment entries, e.g. 5 entries with 2 classes give 3.
                int assessmentCount = 0;
                for (int i = 0; i < arr.length(); i++) {
                    if (!arr.getJSONObject(i).getBoolean("isAssessment")) {
                        assessmentCount++;
                    }
                }
                assessmentCount = arr.length() - assessmentCount;
                if (arr.length() > 0) {
                    try {
                        String feedback = "";
                        // The row takes the kid's name from the first entry; when several entries
                        // carry feedback, the last one wins.
                        String kidName = arr.getJSONObject(0).getString("name");
                        for (int i = 0; i < arr.length(); i++) {
                            if(arr.getJSONObject(i).has("myCount")) {
                                // Each assessment adds myCount / maxValue to the kid's sum and
                                // totalCount / (maxValue * kidsCount) to the class sum, so the top
                                // kid at a level adds 1.0. For example, 6 of max 8 adds 0.75, and
                                // 18 / (8 * 3) adds 0.75 for the class.
                                myaverage = ((arr.getJSONObject(i).getInt("myCount")) * 1.0f / arr.getJSONObject(i).getInt("maxValue")) + myaverage;
                                classaverage = ((arr.getJSONObject(i).getInt("totalCount")) * 1.0f / (arr.getJSONObject(i).getInt("maxValue") * arr.getJSONObject(i).getInt("kidsCount"))) + classaverage;
                            }else{
                                myaverage = 0f+myaverage;
                                classaverage = 0f+classaverage;
                            }
                            if (arr.getJSONObject(i).has("feedback")) {
                                feedback = arr.getJSONObject(i).getString("feedback");
                            }
                        }
                        System.out.println("kidsdebug myaverage:" + myaverage + "/classaverage=" + classaverage+"/arr.length()="+arr.length());

                        // Each shown percentage is 100 times its sum divided by assessmentCount,
                        // cut to an int, e.g. per-level values 0.75 and 1.0 over 2 assessments
                        // give 87%; the same numbers drive the two progress bars.
                        LinearLayout convertView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_parent_assessment_progress_report, progressLayout, false);
                        ((TextView)convertView.findViewById(R.id.kidName)).setText(kidName);

                        if(totalKids==1){
                            ((TextView)convertView.findViewById(R.id.yourscore)).setText(kidName+"'s score");
                        }

                        ((TextView)convertView.findViewById(R.id.yourProgressText)).setText((int)(100 * myaverage/assessmentCount) + "%");
                        ((ProgressBar)convertView.findViewById(R.id.yourProgress)).setProgress((int)(100 * myaverage/assessmentCount));

                        ((TextView)convertView.findViewById(R.id.classProgressText)).setText((int)(100 * classaverage/assessmentCount) + "%");
                        ((ProgressBar)convertView.findViewById(R.id.classProgress1)).setProgress((int)(100 * classaverage/assessmentCount));
                        final String kidId = key;
                        // The arrow opens the detail report, passing this kid's full entry array,
                        // id and name as extras.
                        convertView.findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent myIntent = new Intent(AssessmentForKidsAtHomeFragmentActivity.this, AssesmentReportForKidsActivity.class);
                                            Bundle extras = new Bundle();
                                            extras.putString("data",arr.toString());
                                            extras.putString("kidId",kidId);
                                            extras.putString("kidName",kidName);
                                            myIntent.putExtras(extras);
                                            startActivity(myIntent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                        }
                                    });
                        progressLayout.addView(convertView);

                        // The feedback text is set after the row is added; an empty string shows
                        // No feedback.
                        if(!feedback.equalsIgnoreCase("")){
                            ((TextView)convertView.findViewById(R.id.feedback)).setText("Feedback : "+feedback);
                        }else {
                            ((TextView)convertView.findViewById(R.id.feedback)).setText("No feedback");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Sync helper whose registration fields onDestroy removes.
     */
    public FirestoreParentSyncClass firestoreSync;
    /**
     * Refreshes the screen after new data is cached. It stamps the last fetch time, reparses the
     * cohort and level JSON the same way onCreate does, then reloads the kid list on the UI
     * thread. The UI part returns early once the activity is destroyed, and any exception from
     * loadKidList is swallowed, so the sync label and loading overlay are still updated.
     */
    public void onDataSynced() {

        // Stored first, so the label set below shows this sync's time.
        Preferences.put(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT", CAUtility.getFormattedDate_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
        try {
            if(!Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", "").equalsIgnoreCase("")){
                tempArray = new JSONArray();
                JSONObject object = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_COHORT_DATA_FIRESTORE", ""));
                kidList = object.getJSONArray("kidList");
                levelsJson  = object.getJSONObject("levels");

            }
            System.out.println("kidsdebug ondatasynced kidsListData fragmentActivity:"+kidList.toString());
            System.out.println("kidsdebug ondatasynced levelListData fragmentActivity:"+levelsJson.toString());
            if(!Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", "").equalsIgnoreCase("")) {
                levelData = new JSONObject(Preferences.get(CAApplication.getApplication(), "ASSESMENT_LEVEL_DATA_FIRESTORE", ""));
                System.out.println("kidsdebug mLevelData::"+levelData.toString());
                Iterator<String> mLevelDatakeys = levelData.keys();
                while(mLevelDatakeys.hasNext()) {
                    String key = mLevelDatakeys.next();
                    try {
                        JSONObject jsonObject = levelData.getJSONObject(key);
                        levelData.put(key, jsonObject);
                    } catch (Exception e) {}
                }
            }
            if (tempArray.length() > 0) {
                for(int i = 0; i< tempArray.length(); i++) {
                    tempArray.getJSONObject(i).getString("date").equalsIgnoreCase(selectedDate);
                }
            }



        // UI work is posted to the main thread, so this method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(AssessmentForKidsAtHomeFragmentActivity.this)) {
                    return;
                }



                try {
                    loadKidList(true);
                } catch (Exception e) {
                }

                ((TextView) findViewById(R.id.lastSyncTimeTv)).setText("Last sync time : "+Preferences.get(getApplicationContext(), "ASSESMENT_LEVEL_DATA_LAST_FETCH_TIME_PARENT", "NA"));

                // Hiding the overlay also stops it from absorbing taps.
                findViewById(R.id.loadingDiv).setVisibility(View.GONE);


            }
        });
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    /**
     * Resets the selected level preference to Nursery and removes every non-null registration held
     * by firestoreSync, both the single fields and the entries of the three lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL","Nursery");
        if(firestoreSync.fetchGameAnswerResponseData1Registration != null) {
            firestoreSync.fetchGameAnswerResponseData1Registration.remove();
        }
        if(firestoreSync.fetchLevelDataregistration != null) {
            firestoreSync.fetchLevelDataregistration.remove();
        }
        if(firestoreSync.fetchParentDataregistration != null) {
            firestoreSync.fetchParentDataregistration.remove();
        }
        if(firestoreSync.fetchCohortDataregistration != null) {
            firestoreSync.fetchCohortDataregistration.remove();
        }
        for (int i = 0; i < firestoreSync.fetchKidsDataregistrationArr.size(); i++) {
            if(firestoreSync.fetchKidsDataregistrationArr.get(i) != null) {
                firestoreSync.fetchKidsDataregistrationArr.get(i).remove();
            }
        }

        for (int i = 0; i < firestoreSync.fetchCohortLevelsregistrationArr.size(); i++) {
            if(firestoreSync.fetchCohortLevelsregistrationArr.get(i) != null) {
                firestoreSync.fetchCohortLevelsregistrationArr.get(i).remove();
            }
        }
        for (int i = 0; i < firestoreSync.fetchKidsFeedbackArr.size(); i++) {
            if(firestoreSync.fetchKidsFeedbackArr.get(i) != null) {
                firestoreSync.fetchKidsFeedbackArr.get(i).remove();
            }
        }


    }
    /**
     * Rebuilds the kid list each time the screen returns, so the cards reread answered counts from
     * the database. It also clears static NewMainActivity state, including isFromReferral, which
     * startKidAssessment sets to true before launching.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("kidsdebug loadKidList1 onresume");
        loadKidList(false);
        // The selected level is reset here and in onDestroy, after startKidAssessment stored the
        // chosen level.
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL","Nursery");
        NewMainActivity.stopAllSound();
        NewMainActivity.isGameOneTime = false;


        NewMainActivity.isFromReferral = false;
                NewMainActivity.isFromReferralTaskArray = null;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pager adapter with one AssessmentForKidAtHomeFragment per kid; it also listens for page
     * changes so only the selected page's fragment is shown.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        /**
         * Replaces the outer fragments array with fresh fragments, one per entry in mTabNames.
         */
        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new CAFragment[mTabNames.length];
            for (int i = 0; i < fragments.length; i++) {
                fragments[i] = new AssessmentForKidAtHomeFragment();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Nulls the slot so setVisibleSlide and onPause skip pages the pager has dropped.
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the prebuilt fragment for the page, with arguments index and kidData (the
            // kid's object wrapped in a one-element JSON array); an index past kidList leaves that
            // array empty.
            Fragment fragment = null;
            fragment = fragments[i];
            Bundle args = new Bundle();
            args.putInt("index", i);
            JSONArray jsonArray = new JSONArray();
            try {
                jsonArray.put(kidList.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            args.putString("kidData", jsonArray.toString());

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabNames[position];
        }

        /**
         * Hides every live fragment except the one at position, then shows that one; errors are
         * logged and ignored.
         */
        public void setVisibleSlide(int position) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null && i != position) {
                        fragments[i].setVisibility(false);
                    }
                }
                fragments[position].setVisibility(true);
            } catch (Throwable e) {
                e.printStackTrace();
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }

        /**
         * Hides all live fragments and ignores any failure.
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
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may return an existing fragment without calling getItem, so the slot is
            // updated to the instance actually shown.
            Object object = super.instantiateItem(container, position);
            try {
                fragments[position] = (CAFragment) object;
            } catch (ClassCastException e) {
                CAUtility.printStackTrace(e);
            }
            return object;
        }

        @Override
        public void onPageSelected(int position) {
            setVisibleSlide(position);
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Forwards scroll state changes to the fragment of the current page.
            fragments[currentPage].pageScrollStateChanged();
        }
    }


    /**
     * Builds taskList from the json array of the given level in levelData: one string map per
     * task, tagged as an assessment for this kid and level. A missing level or required field (id,
     * image, title, type, and game for game tasks) throws; the catch logs it, and taskList keeps
     * the tasks built so far.
     */
    public void setupTaskList(String level,String kidId) {

        try {
            taskList = new ArrayList<>();
            JSONArray array = levelData.getJSONObject(level).getJSONArray("json");
            int taskCounter = 0;
            int mainActivityTaskPosition =0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject task = array.getJSONObject(i);
                HashMap<String,String> taskData = new HashMap<>();
                taskData.put("name", "Learning");
                taskData.put("isAssessment", "true");
                taskData.put("assessmentLevel", level);
                taskData.put("kidId", kidId);
                taskData.put("id", task.getString("id"));
                taskData.put("image", task.getString("image"));
                taskData.put("title", task.getString("title"));
                taskData.put("type", task.getString("type"));
                taskData.put("skills", task.optString("skills", "all"));
                // Tasks without common_core_mapping get an empty JSON array string, so readers
                // always find the key.
                if(task.has("common_core_mapping"))
                    taskData.put("common_core_mapping", task.optJSONArray("common_core_mapping").toString());
                else
                    taskData.put("common_core_mapping", new JSONArray().toString());
                taskData.put("task_id", task.optString("task_id", "-1"));
                // Marks revision games; other tasks get no revision key.
                if(task.getString("type").equalsIgnoreCase("game") && task.getString("game").equalsIgnoreCase("RevisionGame")) {
                    taskData.put("revision", "true");
                }
                    // Tasks from index ACTIVITIES_UNLOCKED onward are locked unless the pro
                    // version is active or locking is off, e.g. with a limit of 3 the fourth task
                    // is the first one locked.
                    if (taskCounter >= CAUtility.ACTIVITIES_UNLOCKED && !CAUtility.isProVersion() && CAUtility.isLockActivityEnable()) {
                        taskData.put("islocked", "true");
                    } else {
                        taskData.put("islocked", "false");
                    }
                    // taskCounter is 1-based once stored, while mainActivityPosition is the task's
                    // 0-based index in taskList.
                    taskCounter++;
                    taskData.put("taskCounter", ""+taskCounter);
                    taskData.put("mainActivityPosition", String.valueOf(mainActivityTaskPosition));
                // The full task JSON is kept as a string so startKidAssessment can count its
                // questions later.
                taskData.put("completeData",task.toString());

                    mainActivityTaskPosition++;
                taskList.add(taskData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the assessment for one kid and level, unless the app is too old or the kid has
     * already answered every question. It builds taskList, adds per-task question counts and
     * offsets, finds where to resume, and passes the list and that position to
     * NewMainActivity.startActivity.
     */
    public void startKidAssessment(String kidId,int level,String kidName){
        try {
            // A level whose min_supported_version is above the app version stops here with an
            // update prompt, or with a toast when offline or when CAUtility.isLollipop is false;
            // if the check itself throws, the launch goes ahead.
            if (levelData.getJSONObject(String.valueOf(level)).has("min_supported_version") && Integer.parseInt(CAUtility.getAppVersion()) < levelData.getJSONObject(String.valueOf(level)).getInt("min_supported_version")){
                if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                    if (CAUtility.isLollipop()) {
                        InAppUpdate.checkForUpdate(this);
                    } else {
                        CAUtility.showToast(getString(R.string.setting_update_app));
                    }
                } else {
                    CAUtility.showToast(getString(R.string.network_error_1));
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The kid id, level and name are saved before the task list is built, and they stay saved
        // even when a check below returns early.
        CAUtility.updateCurrentKidId(getApplicationContext(), kidId);
         Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL",String.valueOf(level));
         Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_NAME",kidName);
        System.out.println("kidsdebug KEY_KID_LEFT_FROM_ASSESMENT_DATA"+ Preferences.get(getApplicationContext(), "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));
        setupTaskList(""+level,kidId);
        System.out.println("kidsdebug level:"+level);


        System.out.println("kidsdebug mTaskArray.size():"+taskList.size());

        // An empty task list, from a missing level or a failure on the first task, ends the launch
        // with a toast.
        if(taskList.size()==0){
            CAUtility.showToast("Blank array");
            return;
        }
        // Set before launching, and reset to false below when startActivity reports that it did
        // not start.
        NewMainActivity.isFromReferral  = true;

        int taskPosition = 0;
            try {
                JSONObject allData = new JSONObject(Preferences.get(getApplicationContext(), "KID_LEFT_FROM_ASSESMENT_DATA", "{}"));
                System.out.println("kidsdebug data onclick:"+allData);

                int totalQuestions = 0;
                /* Check if assessment quiz is completed */
                int questionCount = 0;
                // The total is summed per game with getQuestionCountByGame, as in loadKidList, so
                // the card label and this check use the same number.
                JSONArray levelArray = levelData.getJSONObject(String.valueOf(level)).getJSONArray("json");
                try{

                    for (int j=0;j<levelArray.length();j++){
                        questionCount = questionCount+getQuestionCountByGame(levelArray.getJSONObject(j));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                totalQuestions = questionCount;
                int questionAlreadyAnswered = GameAnswerResponseDB.getCompletedCountByLevel(String.valueOf(level), kidId);
                // When the stored answers reach the total, the launch stops with a toast.
                if(questionAlreadyAnswered >= questionCount) {
                    CAUtility.showToast( "Assessment already Completed");
                    return;
                } else {
                    // Each task gets the assessment total, its own question count, and the count
                    // of all earlier tasks as its offset, e.g. tasks with 5, 8 and 4 questions get
                    // offsets 0, 5 and 13 and total 17.
                    int questionsCounterOffset = 0;
                    for (int i = 0; i < taskList.size(); i++) {
                        JSONObject completeOBject = new JSONObject(taskList.get(i).get("completeData"));
                        int taskQusetionCount = getQuestionCountByGame(completeOBject);
                        taskList.get(i).put("totalQuestionsInAssessment", String.valueOf(totalQuestions));
                        taskList.get(i).put("totalQuestions", String.valueOf(taskQusetionCount));
                        taskList.get(i).put("questionsCounterOffset", String.valueOf(questionsCounterOffset));
                        questionsCounterOffset+=taskQusetionCount;
                    }


                }


                // Finds where to resume. A task whose highest answered index is its last question
                // counts as finished and moves the start one task on; a partly answered task gets
                // q_counter set to its highest answered index and ends the search; a task with no
                // answers (-1) is passed over without moving the start. For example, 5 questions
                // with index 4 answered, then 8 questions with index 2 answered, starts at
                // position 1 with q_counter 2.
                for (int i = 0; i < taskList.size(); i++) {
                    int questionCountInGame = Integer.parseInt(taskList.get(i).get("totalQuestions"));
                    String gamelevelId = taskList.get(i).get("assessmentLevel");
                    String gameId = taskList.get(i).get("task_id");
                    int questionNumber = GameAnswerResponseDB.getMaxQuestionIndexByGameId(gamelevelId, gameId, kidId);
                    if (questionNumber!=-1){
                        if(questionNumber+1<questionCountInGame){
                            taskList.get(i).put("q_counter",String.valueOf(questionNumber));
                            System.out.println("kidsdebug q_counter:"+questionNumber+"/totalQuestions="+taskList.get(i).get("totalQuestions"));
                            break;
                        }
                        taskPosition++;
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        if (!NewMainActivity.startActivity(this, taskPosition, taskList)) {
            NewMainActivity.isFromReferral = false;
        }

    }
}
