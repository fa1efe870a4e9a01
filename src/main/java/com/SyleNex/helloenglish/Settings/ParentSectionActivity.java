/*
 * Hosts the parent area as a swipeable pager of pages (progress, an optional store, helpline and
 * forum) with a bar of tab views that mirror the pager, plus a settings button that opens a
 * separate screen. onCreate decides from a preference whether the store page exists, builds the
 * tab list, then attaches the adapter to the pager after a short delay. The inner adapter both
 * creates the page fragments into the shared fragments array and listens for page changes, keeping
 * currentFragmentPosition, page visibility and tab highlight in step. Back presses walk forum
 * history, store web history and pages before offering an exit box that closes the screen by
 * itself after five seconds.
 */
package com.SyleNex.helloenglish.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.Forum.ForumLog;
import com.SyleNex.Forum.ForumQuestionListFragment;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.ForumLogDB;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class ParentSectionActivity extends CAFragmentActivity implements ForumLog.OnListFragmentInteractionListener, ForumLog.TabTitleChangeListener {

    public float density = 0;
    public AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    public ViewPager viewPager;

    public int pageCount = 5;
    public int currentFragmentPosition = 0;
    public LinearLayout progressTab;
    public LinearLayout helplineTab;
    public LinearLayout storeTab;
    public LinearLayout settingTab;
    public LinearLayout forumTab;

    public CAFragment[] fragments;

    public JSONArray storeListingData = new JSONArray();
    public ArrayList<LinearLayout> tabs = new ArrayList<>();
    public Timer backWarningTimer;
    public boolean hasNativeStore = false;
    public boolean settingOpening = false;

    @Override
    public void setTabTitle(int commentCount) {
    }


    /**
     * Page order is progress at 0, then the store only when hasNativeStore, then helpline and
     * forum; tab click handlers and highlightTab rely on this same order.
     */
    public class AppSectionsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            // pageCount must already equal the tab count set in onCreate: four slots with the
            // store (progress, store, helpline, forum), three without (progress, helpline, forum).
            fragments = new CAFragment[pageCount];
            fragments[0] = new ProgressDashboardFragment();
            int nextTabIndex = 1;
            if(!hasNativeStore) nextTabIndex = 1;
            else{
                fragments[1] = new StoreListingFragment();
                nextTabIndex = 2;
            }
            fragments[nextTabIndex++] = new ChooseHelplineTypeFragment();
            fragments[nextTabIndex++] = new ForumQuestionListFragment();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the slot lets every loop over fragments skip pages the pager has dropped.
            fragments[position] = null;
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting POSITION_NONE makes ViewPager treat every page as changed, so all pages
            // are rebuilt after a data-set change.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the instance the constructor created for this position and tags it with an
            // "index" argument equal to the position.
            Fragment fragment = (Fragment) fragments[position];
            Bundle args = new Bundle();
            args.putInt("index", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds, such as one restored
            // after recreation, instead of calling getItem; storing the returned object keeps the
            // array pointing at the fragment actually shown, while non-CAFragment items are logged
            // and left out.
            Object item =  super.instantiateItem(container, position);
            try{
                fragments[position] = (CAFragment) item;
            }catch (ClassCastException ignored){
                CAUtility.printStackTrace(ignored);
            }

            return item;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Both swipes and setCurrentItem calls arrive here, so visibility, position and tab
            // highlight are updated together.
            setVisibleSlide(position);
            currentFragmentPosition = position;

            highlightTab(currentFragmentPosition);
            System.out.println("devlog currentFragmentPosition:" + currentFragmentPosition);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Scroll-state changes go only to the page at currentFragmentPosition, which
            // onPageSelected keeps current.
            fragments[currentFragmentPosition].pageScrollStateChanged();

        }

        /**
         * Marks every live page as hidden; any error during the loop is swallowed.
         */
        public void onPause() {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {

                        fragments[i].setVisibility(false);
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        /**
         * Hides each live page except the given one, then shows that one; errors, including an
         * empty slot at position, are printed rather than thrown.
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
                if (CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Used by the exit button, the warning timer and the level-compare result, always with the
     * same slide-out animation.
     */
    public void finishActivity(){
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Defaults.initInstance(this);
        setContentView(R.layout.activity_parent_section);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        progressTab = (LinearLayout) (findViewById(R.id.progressTab));
        helplineTab = (LinearLayout) (findViewById(R.id.helplineTab));
        storeTab = (LinearLayout) (findViewById(R.id.storeTab));
        settingTab = (LinearLayout) (findViewById(R.id.settingTab));
        LinearLayout proTab = (LinearLayout) (findViewById(R.id.proTab));
        forumTab = (LinearLayout) (findViewById(R.id.forumTab));

        tabs.add(progressTab);
        // A non-empty SHOW_NATIVE_STORE preference adds the store tab and sets hasNativeStore,
        // which shifts the helpline and forum positions and the adapter's page layout.
        if(!Preferences.get(getApplicationContext(), "SHOW_NATIVE_STORE", "").equalsIgnoreCase("")){
            hasNativeStore = true;
            tabs.add(storeTab);
        }
        tabs.add(helplineTab);
        tabs.add(forumTab);

        // Must run before the adapter is built, since its constructor sizes fragments from
        // pageCount.
        pageCount = tabs.size();

        highlightTab(0);

        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.mViewPager);
        // Without a pager in the layout the activity recreates itself and skips the rest, so no
        // tab listeners are attached on this pass.
        if (viewPager == null) {
            recreate();
            return;
        }
        Bundle startBundle = getIntent().getExtras();
        if (startBundle != null && startBundle.containsKey("currentPosition")) {
        }
        // The adapter is attached 300 ms later and only if the activity is still alive; until then
        // the pager has no adapter.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(ParentSectionActivity.this)) {
                    return;
                }
                // An offscreen limit equal to the page count keeps every page instantiated, so the
                // fragments slots stay filled while swiping.
                viewPager.setOffscreenPageLimit(pageCount);
                viewPager.setAdapter(mAppSectionsPagerAdapter);
                viewPager.addOnPageChangeListener(mAppSectionsPagerAdapter);
            }
        }, 300);

        // Tab clicks highlight, move the pager and set visibility directly instead of relying only
        // on onPageSelected.
        progressTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(0);
                viewPager.setCurrentItem(0);
                mAppSectionsPagerAdapter.setVisibleSlide(0);

            }
        });
        storeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = 1;
                highlightTab(position);
                viewPager.setCurrentItem(position);
                mAppSectionsPagerAdapter.setVisibleSlide(position);
            }
        });

        helplineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page shifts later tabs by one: helpline is at 2 with the store and at
                // 1 without; the forum tab below follows the same rule with 3 or 2.
                int position = (hasNativeStore ? 2:1);
                highlightTab(position);
                viewPager.setCurrentItem(position);
                mAppSectionsPagerAdapter.setVisibleSlide(position);
            }
        });

        forumTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (hasNativeStore ? 3:2);
                highlightTab(position);
                viewPager.setCurrentItem(position);
                mAppSectionsPagerAdapter.setVisibleSlide(position);
            }
        });
        settingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSetting();
            }
        });

        // An empty preference hides the store tab; store data is fetched only for one specific
        // preference value.
        if(Preferences.get(this, "SHOW_NATIVE_STORE", "").equalsIgnoreCase("")){
            storeTab.setVisibility(View.GONE);
        }else if(Preferences.get(this, "SHOW_NATIVE_STORE", "").equalsIgnoreCase("amazon")){
            getKidsStoreDataFromServer();
        }
    }

    @Override
    public void onBackPressed() {
        // Each forum fragment gets the first chance to consume back, for example to leave a nested
        // view.
        for(int i=0;i<fragments.length;i++){
            if(fragments[i] instanceof ForumQuestionListFragment) {
                boolean handled = ((ForumQuestionListFragment) fragments[i]).onBackPressed();
                if (handled) {
                    return;
                }
            }
        }
        // Next, a store page whose web view has history steps back within it instead of leaving
        // the page.
        if(currentFragmentPosition >= 0 && fragments[currentFragmentPosition] instanceof StoreListingFragment && ((StoreListingFragment) fragments[currentFragmentPosition]).myWebView.canGoBack()){
            ((StoreListingFragment) fragments[currentFragmentPosition]).myWebView.goBack();
        }else{
            // Otherwise back moves one page left, and only on the first page shows the exit
            // warning.
            if(currentFragmentPosition > 0){
                showPrevScreen();
            }else
                showBackWarningBox();
        }

    }

    /**
     * Cancelling and clearing the timer stops the pending auto-exit, so the box can be dismissed
     * without closing the screen.
     */
    public void hideBackWarningBox() {
        if(backWarningTimer != null){
            backWarningTimer.cancel();
            backWarningTimer = null;
        }
        findViewById(R.id.backWarningBox).setVisibility(View.GONE);
    }

    public void showBackWarningBox() {
        findViewById(R.id.backWarningBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop Propagation.
            }
        });
        findViewById(R.id.backWarningBox).setVisibility(View.VISIBLE);
        findViewById(R.id.exitParentMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        findViewById(R.id.hideWarningBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBackWarningBox();
            }
        });
        // Only one countdown runs at a time: back pressed at 0 s and again at 3 s still closes at
        // 5 s unless the box is hidden first.
        if(backWarningTimer == null){
            backWarningTimer = new Timer();
            backWarningTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on its own thread, so finishing is posted to the UI thread
                    // and skipped if the activity is already destroyed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (CAUtility.isActivityDestroyed(ParentSectionActivity.this)) {
                                return;
                            }
                            finishActivity();
                        }
                    });
                }
            }, 5000);

        }

    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics each time the window is attached, before the default
        // handling.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    public void showNextScreen() {
        // Stops at the last page: with pageCount 4, calling this at position 3 does nothing.
        if (currentFragmentPosition < pageCount - 1) {
            viewPager.setCurrentItem(currentFragmentPosition + 1);
            currentFragmentPosition++;
            mAppSectionsPagerAdapter.setVisibleSlide(currentFragmentPosition);
        }
    }

    public void showPrevScreen() {
        System.out.println("devlog showPrevScreen currentFragmentPosition:" + currentFragmentPosition);
        if (currentFragmentPosition > 0) {
            viewPager.setCurrentItem(currentFragmentPosition - 1);
            currentFragmentPosition = Math.max(0, currentFragmentPosition - 1);
            // Visibility is updated 50 ms after the page change, reading currentFragmentPosition
            // at that moment.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAppSectionsPagerAdapter.setVisibleSlide(currentFragmentPosition);
                }
            }, 50);
        }
    }

    /**
     * Opens the rate screen as a popup by passing "popup" = "true" with a fade-in.
     */
    public final void showRateUs() {
        Intent intent = new Intent(getApplicationContext(), RateUsActivity.class);
        Bundle extras = new Bundle();
        extras.putString("popup", "true");
        intent.putExtras(extras);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_100, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("devlog requestCode1:" + requestCode+"/"+resultCode);
        // The caller always receives RESULT_OK, whatever request finished.
        setResult(RESULT_OK);
        // A successful level comparison marks the level as not yet synced and closes this screen.
        if (requestCode == NewMainActivity.COMPARE_LEVEL && resultCode == RESULT_OK) {
            Preferences.put(this, "KIDS_LEVEL_SYNCED", false);
            finishActivity();
        }
    }

    @Override
    public void onListFragmentInteraction(ForumLogDB item) {

    }

    /**
     * Dims every tab to 30% opacity, then makes the chosen one fully opaque; position indexes the
     * tabs list, so it follows page order, and each tab needs a child at index 1.
     */
    public final void highlightTab(int position){
        for(int i=0;i<tabs.size();i++){
            tabs.get(i).setAlpha(0.3f);
            tabs.get(i).getChildAt(1).setVisibility(View.VISIBLE);
        }
        tabs.get(position).setAlpha(1f);
        tabs.get(position).getChildAt(1).setVisibility(View.VISIBLE);

    }

    /**
     * Applies a position to the field, pager, page visibility and tab highlight in one call, so
     * outside code keeps them in step.
     */
    public static void setCurrentPosition(ParentSectionActivity parentSectionActivity, int i) {
        parentSectionActivity.currentFragmentPosition = i;
        parentSectionActivity.viewPager.setCurrentItem(i);
        parentSectionActivity.mAppSectionsPagerAdapter.setVisibleSlide(i);
        parentSectionActivity.highlightTab(i);
    }

    public static void showRateUs(ParentSectionActivity parentSectionActivity) {
        parentSectionActivity.showRateUs();
    }

    public void hideKeyboard(){
        try{
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, the resulting exception is swallowed and nothing happens.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception ignored){}
    }

    public void openSetting() {
        // Sets RESULT_OK before launching settings, so the caller sees OK even if this screen is
        // closed from there.
        setResult(RESULT_OK);
          // settingOpening blocks a second launch for one second after the first; the reset runs
          // on a Timer thread.
          if (settingOpening == false) {
              settingOpening = true;
              Intent intent = new Intent(getApplicationContext(), SettingPane.class);
              startActivity(intent);
              overridePendingTransition(R.anim.fade_in_100, 0);
              new Timer().schedule(new TimerTask() {
                  @Override
                  public void run() {
                      settingOpening = false;
                  }
              }, 1000);
          }
    }

    public void hideLoadingText() {
        findViewById(R.id.loadingText).setVisibility(View.GONE);
    }

    public void networkError() {
        // Posts the toast to the UI thread, so this can be called from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(getApplicationContext(), R.string.network_error_1, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Fetches store listing data on a new thread and hands it to any store page on the UI thread.
     */
    public void getKidsStoreDataFromServer() {
        Thread dataFetcherThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<CAServerParameter> arrayList = new ArrayList<>();
                    arrayList.add(new CAServerParameter("kidsapp", "true"));
                    arrayList.add(new CAServerParameter("kidId", CAUtility.getCurrentKidId(getApplicationContext())));
                    arrayList.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
                    arrayList.add(new CAServerParameter("userAvailability", "true"));
                    arrayList.add(new CAServerParameter("level", CAUtility.getCurrentKidLevel(getApplicationContext())));

                    // The call blocks until the server answers, which is why it runs off the UI
                    // thread.
                    String response = CAServerInterface.callPHPActionSync(getApplicationContext(), "getKidsStore", arrayList);
                    System.out.println("devlog response getKidsStore:"+response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A response without a "success" key is ignored and storeListingData keeps its
                    // earlier value.
                    if(jsonObject.has("success")){
                        storeListingData = jsonObject.getJSONArray("success");
                        // The data is kept in storeListingData even when the activity is gone;
                        // only the UI update is skipped.
                        if (CAUtility.isActivityDestroyed(ParentSectionActivity.this)) {
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CAUtility.isActivityDestroyed(ParentSectionActivity.this)) {
                                    return;
                                }
                                // Only store fragments already in the array receive the list here;
                                // one created later must read storeListingData itself.
                                if(fragments != null){
                                    for(int i=0;i<fragments.length;i++){
                                        if(fragments[i] instanceof StoreListingFragment){
                                            ((StoreListingFragment) fragments[i]).setupStoreList(storeListingData);
                                        }
                                    }
                                }

                            }
                        });
                    }
                }catch (Exception e){
                    // Network or JSON failures are only printed; no message reaches the user.
                    e.printStackTrace();
                }

            }
        });
        dataFetcherThread.start();
    }
}
