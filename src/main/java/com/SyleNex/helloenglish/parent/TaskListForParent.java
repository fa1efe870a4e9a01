/*
 * Shows parents a three-tab pager of task lists (activities, rhymes, stories) for one kid level,
 * with skill filter chips, a search bar, a level picker overlay and a confirmation box on leaving
 * after a level change. The shared state is selectedLevel. applySelectedLevel stores it as a
 * preference, updates the title and tab strip, reloads every fragment in the fragments array and
 * rebuilds the picker rows. The pager adapter fills that array and keeps it pointing at the live
 * fragments. When opened with deeplink extras, the activity switches to the requested level and,
 * after a delay, launches the task named by the token array from the matching tab's task list.
 */
package com.SyleNex.helloenglish.parent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.SlidingTabLayout;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.course.KidsOtherCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.SkillFilterClickListener;
import unnamed.SkillTypeClickListener;
import unnamed.CommonHelpers;

public class TaskListForParent extends CAFragmentActivity {
    public ViewPager pager;
    public AppSectionsPagerAdapter pagerAdapter;
    public SlidingTabLayout tabLayout;
    public LinearLayout skillContainer;
    /**
     * Indexed by tab position (0 activities, 1 rhymes, 2 stories). It is filled by the adapter
     * constructor, replaced in instantiateItem and set to null in destroyItem, which is why the
     * visibility loops check for null.
     */
    public CAFragment[] fragments;
    public String[] tabTitles = new String[]{"Activities", "Rhymes", "Stories"};
    /**
     * Written by onPageSelected and read by onPageScrollStateChanged to find the fragment that
     * should receive scroll-state changes.
     */
    public int currentPage;
    public EditText searchBox;
    public ImageView closeSearchBar;
    public LinearLayout searchBar;
    public Button searchBarCircle;
    /**
     * Passed with selectedLevel to each fragment's setupTaskList, so a reload keeps the current
     * skill filter.
     */
    public String skillType = "All";
    /**
     * One map per picker row, with string keys level, title, index and selected.
     * refreshKidLevelList replaces the whole list on each call.
     */
    public ArrayList<HashMap<String, String>> kidLevelItems = new ArrayList<>();
    public ListView kidLevelListView;
    public DailyTask dailyTask;
    public TextView levelNameView;
    /**
     * Changed by the picker, deeplinks and onActivityResult. initialLevel keeps the level from
     * creation time, and onBackPressed compares the two to decide whether to ask before leaving.
     */
    public String selectedLevel;
    public String initialLevel;
    /**
     * Holds the "All" chip at position 0, then one chip per SettingPane.skillsArray entry, so
     * skill index i sits at position i + 1.
     */
    public ArrayList<TextView> skillViews = new ArrayList<>();
    JSONArray taskArr = new JSONArray();
    /**
     * Request code for ReadingStageActivity. onActivityResult only reacts to results carrying this
     * code.
     */
    public static int COMPARE_LEVEL = 525;
    /**
     * Pixels per dp, used to turn the 50 dp skill bar height into pixels in onPageSelected.
     */
    public float screenDensity = 0;

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name to analytics before the window attach continues.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list_for_parent);
        // The list is portrait only. The deeplink path and onResume switch the orientation away
        // from and back to this value.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(display);
        screenDensity = getResources().getDisplayMetrics().density;


        final int height = dm.heightPixels;
        final int width = dm.widthPixels;


        // Both fields start from the same stored level, so a back press exits directly until some
        // level is chosen.
        selectedLevel = CAUtility.getCurrentKidLevel(this);
        initialLevel = CAUtility.getCurrentKidLevel(this);
        dailyTask = new DailyTask(this, Defaults.getInstance(this));
        dailyTask.getCompletedTasks();
        skillContainer = findViewById(R.id.skillContainer);
        searchBox = findViewById(R.id.searchBox);
        closeSearchBar = findViewById(R.id.closeSearchBar);
        searchBar = findViewById(R.id.searchBar);
        searchBarCircle = findViewById(R.id.searchBarCircle);
        kidLevelListView = findViewById(R.id.kidLevelListView);
        // Must run after kidLevelListView is found and selectedLevel is set, because it marks the
        // selected row and attaches the adapter to that view.
        refreshKidLevelList();
        // The adapter constructor creates all three fragments, so the fragments array is non-null
        // from here on.
        pagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
        tabLayout = findViewById(R.id.sliding_tab_layout);
        pager = (ViewPager) findViewById(R.id.pager);
        // With only three tabs, a limit of 3 lets the pager keep every page instantiated instead
        // of destroying off-screen ones.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);
        tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.ca_green_hover));
        tabLayout.setViewPager(pager);
        tabLayout.setDistributeEvenly(true);
        // The adapter also serves as the page change listener, so tab switches reach
        // onPageSelected and onPageScrollStateChanged.
        tabLayout.setOnPageChangeListener(pagerAdapter);
        levelNameView = findViewById(R.id.levelName);
        levelNameView.setText(KidsOtherCourses.getTitleByLevelNumber(((CAUtility.getCurrentKidLevelNumber(this)))));
        // Compares the stored level number with element 2 of COURSE_BELLA_BEANS, which
        // refreshKidLevelList also uses as that course's index. On a match the tab strip is
        // hidden. applySelectedLevel makes the same decision by comparing the level name with
        // element 0.
        if (CAUtility.getCurrentKidLevelNumber(this) == Integer.parseInt(KidsOtherCourses.COURSE_BELLA_BEANS[2].toString())) {
            findViewById(R.id.sliding_tab_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sliding_tab_layout).setVisibility(View.VISIBLE);
        }

        // The "All" chip starts green as the active filter and gets its own listener type. The
        // chips added in the loop get a listener that also carries their skill index.
        TextView view1 = ((TextView) LayoutInflater.from(this).inflate(R.layout.item_skill_type, skillContainer, false));
        view1.setText("All");
        view1.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
        view1.setOnClickListener(new SkillFilterClickListener(this, view1));
        skillContainer.addView(view1);
        skillViews.add(view1);
        for (int i = 0; i < SettingPane.skillsArray.length; i++) {
            TextView view = ((TextView) LayoutInflater.from(this).inflate(R.layout.item_skill_type, skillContainer, false));
            view.setText(SettingPane.skillsArray[i]);
            view.setOnClickListener(new SkillTypeClickListener(this, view, i));
            skillContainer.addView(view);
            skillViews.add(view);
        }

        // The level picker is a full-screen overlay. Tapping its background, set up below, hides
        // it again.
        findViewById(R.id.chooseLevel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.kidLevelListLayout).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.kidLevelListLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
            }
        });

        // Opens the level comparison screen for a result and hides the picker. onActivityResult
        // applies any level stored there.
        findViewById(R.id.compareLevels).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskListForParent.this, ReadingStageActivity.class);
                startActivityForResult(intent, COMPARE_LEVEL);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.searchIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grows the circle from zero to full size around a pivot at 95% of its width and
                // half its height. The edit text is only shown once this finishes.
                ScaleAnimation search_circle_animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,  // circle animation
                        Animation.RELATIVE_TO_SELF, 0.95f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                search_circle_animation.setDuration(200);
                search_circle_animation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        searchBarCircle.clearAnimation();
                        searchBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        searchBarCircle.setVisibility(View.GONE);
                        searchBox.setVisibility(View.VISIBLE);           // Edit text started
                        closeSearchBar.setVisibility(View.VISIBLE);
                        searchBox.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchBox, 0);
                    }
                });

                searchBarCircle.startAnimation(search_circle_animation);
                searchBarCircle.setVisibility(View.VISIBLE);               // Search circle opened
                searchBar.setVisibility(View.VISIBLE);                     // Search bar started
                // Clearing the text fires the text watcher, which resets every fragment's search
                // filter to an empty string.
                searchBox.setText("");
            }
        });

        closeSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the filters before hiding anything, so the lists go back to unfiltered
                // content whichever branch below runs.
                filterFragmentsBySearch(TaskListForParent.this, "");
                searchBox.clearFocus();
                hideKeyboard();
                searchBox.setVisibility(View.GONE);                        // Edit text close
                closeSearchBar.setVisibility(View.GONE);
                searchBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
                // When animation is not allowed, the circle and bar are hidden at once. The
                // opening animation above does not make this check.
                if (DeviceUtility.canAnimate(getApplicationContext())) {
                    ScaleAnimation search_circle_animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,  // circle animation
                            Animation.RELATIVE_TO_SELF, 0.95f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    search_circle_animation.setDuration(200);
                    search_circle_animation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            searchBarCircle.clearAnimation();
                            searchBarCircle.setVisibility(View.GONE);
                            searchBar.setVisibility(View.GONE);
                        }
                    });


                    // The circle must be visible for the reverse scale animation to show. Its end
                    // callback then hides both the circle and the bar.
                    searchBarCircle.setVisibility(View.VISIBLE);               // Search circle shown for the closing animation
                    searchBarCircle.startAnimation(search_circle_animation);
                } else {
                    searchBarCircle.setVisibility(View.GONE);
                    searchBar.setVisibility(View.GONE);
                }
            }
        });

        searchBox.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Refilters all three tabs on every keystroke. Failures are swallowed and
                    // printed only in debug mode.
                    filterFragmentsBySearch(TaskListForParent.this, s.toString());
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        });

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so that the search-close and level-warning rules also
                // apply to the toolbar icon.
                TaskListForParent.this.onBackPressed();
            }
        });


        Bundle extras = getIntent().getExtras();
        // A deeplink intent carries an int "level", a "token" string holding a JSON array, and the
        // "deeplink" key.
        if (extras != null) {
            // if opened using deeplink

            if (extras.containsKey("deeplink")) {
                try {
                    // Switches to the linked level and reloads the fragments before the delayed
                    // launch below reads their task lists.
                    selectedLevel = KidsOtherCourses.getLevelByNumber(extras.getInt("level"));
                    System.out.println("quillon selectedLevel:" + selectedLevel);
                    applySelectedLevel();
                    final JSONArray tokens = new JSONArray(extras.getString("token"));
                    System.out.println("quillon tasklist tokens:" + tokens.toString());
                    System.out.println("quillon mTaskArr:" + ((TaskListForParentFragment) fragments[0]).taskList.size());
                    // Switches to reverse landscape for the task that is about to launch. The
                    // fallback branch below and onResume restore portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    // Waits 1500 ms before launching the task. The activity may already be
                    // destroyed by then, which the first check handles.
                    pager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(TaskListForParent.this)) {
                                return;
                            }
                            boolean isLaunched = false;
                            try {
                                NewMainActivity.isFromReferral = true;
                                // Token at index 2 picks the tab whose task list is searched:
                                // "learn" or "video" use tab 0, "rhyme" tab 1 and "story" tab 2.
                                // For example, a token array whose third entry is "Rhyme" uses
                                // fragments[1].
                                if (tokens.getString(2).equalsIgnoreCase("learn") || tokens.getString(2).equalsIgnoreCase("video")) {
                                    NewMainActivity.launchDeepLinkingTask(TaskListForParent.this, tokens, ((TaskListForParentFragment) fragments[0]).taskList);
                                    isLaunched = true;
                                } else if (tokens.getString(2).equalsIgnoreCase("rhyme")) {
                                    NewMainActivity.launchDeepLinkingTask(TaskListForParent.this, tokens, ((TaskListForParentFragment) fragments[1]).taskList);
                                    isLaunched = true;
                                } else if (tokens.getString(2).equalsIgnoreCase("story")) {
                                    NewMainActivity.launchDeepLinkingTask(TaskListForParent.this, tokens, ((TaskListForParentFragment) fragments[2]).taskList);
                                    isLaunched = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Reached when the type matched none of the tabs or a token could not
                            // be read. The referral flag and portrait orientation are then undone.
                            if (!isLaunched) {
                                NewMainActivity.isFromReferral = false;
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }

                        }
                    }, 1500);

                    // Sets the flag 200 ms after the launch attempt. onResume clears it again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NewMainActivity.isGameOneTime = true;
                        }
                    }, 1700);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Supplies the three fragments to the pager and also handles page changes, keeping the outer
     * fragments array in step with what the pager holds.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            // Sized from tabTitles, so the array length and getCount always agree.
            fragments = new CAFragment[tabTitles.length];
            fragments[0] = new TaskListForParentFragment();
            fragments[1] = new TaskListForParentFragment();
            fragments[2] = new TaskListForParentFragment();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the pre-made fragment for the tab and gives it its tab index and the level
            // selected at that moment.
            Fragment fragment = fragments[i];
            Bundle args = new Bundle();
            args.putInt("index", i);
            args.putString("level", selectedLevel);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager restores fragments, for example after the activity is
            // recreated, super returns those instances rather than the ones made in the
            // constructor. Storing the result keeps the array pointing at the fragments actually
            // shown.
            final Object obj = super.instantiateItem(container, position);
            try {
                fragments[position] = (CAFragment) obj;
            } catch (ClassCastException exception) {
                CAUtility.printStackTrace(exception);
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Cleared before super so that loops guarded by null checks skip a fragment the pager
            // no longer holds.
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Visibility is updated before currentPage changes, so setVisibleSlide works from the
            // position passed in.
            setVisibleSlide(position);
            currentPage = position;
            if (position == 0) {
                // Only the activities tab shows the skill chips. With a density of 2.0 the bar
                // becomes 100 px high, and on other tabs it collapses to 0.
                findViewById(R.id.skillOuterContainer).getLayoutParams().height = ((int) (50 * screenDensity));
                findViewById(R.id.horizontalShadow).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.skillOuterContainer).getLayoutParams().height = 0;
                findViewById(R.id.horizontalShadow).setVisibility(View.GONE);
            }

        }

        /**
         * Hides every other live fragment and then shows the chosen one. A missing fragment at
         * value throws, and the catch-all absorbs it.
         */
        public void setVisibleSlide(int value) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null && i != value) {
                        fragments[i].setVisibility(false);
                    }
                }
                fragments[value].setVisibility(true);
            } catch (Throwable t) {
                t.printStackTrace();
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
        }

        /**
         * Hides every live fragment. This method is not a FragmentPagerAdapter callback, so it
         * runs only when called directly.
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
        public void onPageScrollStateChanged(int i) {
            // Passes the scroll state only to the fragment of the last selected page.
            fragments[currentPage].pageScrollStateChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("quillon onresume TaskListForParent");
        // Clears the static flags that the deeplink path sets, so a later return to this screen
        // starts from a neutral state.
        NewMainActivity.stopAllSound();
        NewMainActivity.isGameOneTime = false;
        NewMainActivity.isFromReferral = false;
        NewMainActivity.isFromReferralTaskArray = null;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            for (int i = 0; i < fragments.length; i++) {
                // Only fragments whose list already has an adapter are refreshed with the latest
                // completed tasks, so finished tasks show as done on return. A fragment whose view
                // is not yet built throws into the catch below.
                if (((TaskListForParentFragment) fragments[i]).mListview.getAdapter() != null) {
                    ((TaskListForParentFragment) fragments[i]).mCompletedTaskArray = dailyTask.getCompletedTasks();
                    ((TaskListForParentFragment.TaskListAdapter) ((TaskListForParentFragment) fragments[i]).mListview.getAdapter()).notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sends the same text and the current level to every tab, so all three lists filter together.
     * An empty string clears the filter.
     */
    public static void filterFragmentsBySearch(TaskListForParent act, String searchText) {
        for (int i = 0; i < act.fragments.length; i++) {
            ((TaskListForParentFragment) act.fragments[i]).updateSearchStr(searchText, act.selectedLevel);
        }
    }

    /**
     * Clears focus and hides the keyboard for the search box. Any failure, such as the service
     * being unavailable, is ignored.
     */
    public final void hideKeyboard() {
        try {
            searchBox.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The level is read back from CAUtility, not from the result intent. It is applied only
        // when it differs from selectedLevel, so an unchanged level causes no reload.
        if (requestCode == COMPARE_LEVEL) {
            if (resultCode == RESULT_OK) {
                if (!selectedLevel.equalsIgnoreCase(CAUtility.getCurrentKidLevel(getApplicationContext()))) {
                    selectedLevel = CAUtility.getCurrentKidLevel(getApplicationContext());
                    applySelectedLevel();
                    refreshKidLevelList();
                }
            }
        }
    }

    public void hideBackWarningBox() {
        findViewById(R.id.backWarningBox).setVisibility(View.GONE);
    }

    /**
     * Shows the newly chosen and the starting level side by side at 50 dp and asks whether to keep
     * the new one.
     */
    public void showBackWarningBox() {
        System.out.println("quillon selectedLevel:" + selectedLevel + "/initialLevel:" + initialLevel);
        ((TextView) findViewById(R.id.currentKidLevel)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        ((TextView) findViewById(R.id.initialKidLevel)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);

        ((TextView) findViewById(R.id.currentKidLevel)).setText(KidsOtherCourses.getWarningBoxNameByLevelNumber(selectedLevel));
        ((TextView) findViewById(R.id.initialKidLevel)).setText(KidsOtherCourses.getWarningBoxNameByLevelNumber(initialLevel));

        // The Bella Beans name is shown at 20 dp instead of 50. Each text is checked separately.
        if (selectedLevel.equalsIgnoreCase("BellaBean")) {
            ((TextView) findViewById(R.id.currentKidLevel)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        if (initialLevel.equalsIgnoreCase("BellaBean")) {
            ((TextView) findViewById(R.id.initialKidLevel)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }

        // Swallow clicks so they do not reach the views behind the box
        findViewById(R.id.backWarningBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.backWarningBox).setVisibility(View.VISIBLE);

        // Keeps the new level, which applySelectedLevel has already stored, and leaves the screen.
        findViewById(R.id.switchLevelYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Writes the starting level back into the preference before leaving, which undoes the
        // change made through applySelectedLevel.
        findViewById(R.id.switchLevelNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", initialLevel);
                finishActivity();
            }
        });
        // Closes only the box, so the parent stays on the list with the new level still selected.
        findViewById(R.id.hideWarningBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBackWarningBox();
            }
        });
    }

    /**
     * Binds kidLevelItems to picker rows. A tap on the row, its text or its radio button all set
     * selectedLevel and apply it.
     */
    public class KidLevelListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return kidLevelItems.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return kidLevelItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row map's hash as its id.
            return kidLevelItems.get(position).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_kid_level_row, parent, false);
            }
            AppCompatRadioButton radioButton = (AppCompatRadioButton) convertView.findViewById(R.id.radioButton);
            TextView wordView = (TextView) convertView.findViewById(R.id.word);
            wordView.setText(getItem(position).get("title"));
            // Removes the recycled row's old listener before setChecked, so binding a row does not
            // count as a user selection and call applySelectedLevel.
            radioButton.setOnCheckedChangeListener(null);
            // The flag is stored as a string, so "true" checks the button and anything else
            // unchecks it.
            if (getItem(position).get("selected").equalsIgnoreCase("true")) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            // Row positions are captured when the row is bound. This is sound because
            // refreshKidLevelList notifies the adapter after every rebuild.
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOuterActivity().selectedLevel = getItem(position).get("level");
                    applySelectedLevel();
                }
            });
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getOuterActivity().selectedLevel = getItem(position).get("level");
                    applySelectedLevel();
                }
            });
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedLevel = getItem(position).get("level");
            applySelectedLevel();
        }

        /**
         * Returns the enclosing activity so the listeners created in getView can write its
         * selectedLevel.
         */
        final TaskListForParent getOuterActivity() {
            return TaskListForParent.this;
        }
    }

    public final void applySelectedLevel() {
        // Stores the choice before the title lookup, because the title comes from CAUtility's
        // current level number rather than from selectedLevel.
        Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", selectedLevel);
        levelNameView.setText(KidsOtherCourses.getTitleByLevelNumber((CAUtility.getCurrentKidLevelNumber(this))));
        // The Bella Beans course has no tabs, so its level name (element 0) hides the tab strip.
        if (selectedLevel.equalsIgnoreCase(KidsOtherCourses.COURSE_BELLA_BEANS[0].toString())) {
            findViewById(R.id.sliding_tab_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sliding_tab_layout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
        System.out.println("quillon selectedLevel:" + selectedLevel);
        // Reloads every tab for the new level with the current skill filter. A failure in one
        // fragment is printed and skips the rest.
        try {
            for (int i = 0; i < fragments.length; i++) {
                ((TaskListForParentFragment) fragments[i]).setupTaskList(selectedLevel, skillType, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilds the rows so that only the new level's radio button is checked.
        refreshKidLevelList();
    }

    /**
     * Reloads all tabs with the activity's current level and skillType. Unlike applySelectedLevel,
     * it does not store the level or change the title and tab strip.
     */
    public static void resetTaskLists(TaskListForParent act) {
        act.findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
        System.out.println("quillon selectedLevel:" + act.selectedLevel);
        try {
            for (int i = 0; i < act.fragments.length; i++) {
                ((TaskListForParentFragment) act.fragments[i]).setupTaskList(act.selectedLevel, act.skillType, act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        act.refreshKidLevelList();
    }

    /**
     * Builds one row per SettingPane.kidLevelArray entry plus a final Bella Beans row. A row is
     * marked selected when its level equals selectedLevel, ignoring case.
     */
    public final void refreshKidLevelList() {
        kidLevelItems = new ArrayList<>();
        for (int i = 0; i < SettingPane.kidLevelArray.length; i++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("level", SettingPane.kidLevelArray[i]);
            item.put("title", SettingPane.kidLevelNumberArray[i]);
            // A 1-based index kept as a string, so the first level gets "1". The Bella Beans row
            // uses element 2 of its course array instead.
            item.put("index", "" + (i + 1));
            if (selectedLevel.equalsIgnoreCase(SettingPane.kidLevelArray[i])) {
                item.put("selected", "true");
            } else {
                item.put("selected", "false");
            }
            kidLevelItems.add(item);
        }

        // The Bella Beans row takes its level, title and index from elements 0, 1 and 2 of
        // COURSE_BELLA_BEANS.
        HashMap<String, String> item = new HashMap<>();
        item.put("level", String.valueOf(KidsOtherCourses.COURSE_BELLA_BEANS[0]));
        item.put("title", String.valueOf(KidsOtherCourses.COURSE_BELLA_BEANS[1]));
        item.put("index", String.valueOf(KidsOtherCourses.COURSE_BELLA_BEANS[2]));
        if (selectedLevel.equalsIgnoreCase(String.valueOf(KidsOtherCourses.COURSE_BELLA_BEANS[0]))) {
            item.put("selected", "true");
        } else {
            item.put("selected", "false");
        }
        kidLevelItems.add(item);

        // The adapter reads kidLevelItems on each call, so notifying is enough after the field is
        // replaced. The first call creates the adapter and also registers it for item clicks.
        if (kidLevelListView.getAdapter() != null) {
            ((KidLevelListAdapter) kidLevelListView.getAdapter()).notifyDataSetChanged();
        } else {
            KidLevelListAdapter adapter = new KidLevelListAdapter();
            kidLevelListView.setAdapter(adapter);
            kidLevelListView.setOnItemClickListener(adapter);
        }
    }

    /**
     * Closes the screen with a slide transition instead of the default one.
     */
    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onBackPressed() {
        // An open search bar is closed first. Otherwise leaving depends on whether the level
        // differs from the one at creation.
        if (searchBar.getVisibility() == View.VISIBLE) {
            closeSearchBar.callOnClick();
        } else if (initialLevel.equalsIgnoreCase(selectedLevel)) {
            super.onBackPressed();
            // Writes the starting level back on exit. Because the levels are equal here, the
            // stored preference ends up the same as when the screen opened.
            Preferences.put(getApplicationContext(), "KIDS_SELECTED_KID_LEVEL", initialLevel);
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else {
            showBackWarningBox();
        }
    }
}
