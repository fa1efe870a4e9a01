/*
 * Shows bookmark details as swipeable pages, one BookmarkDetailsFragment per entry in
 * bookmarkList. onCreate fills that list either from the folder list cached by
 * BookmarkListActivity or, when not opened from a list, from a single entry built out of the
 * intent extras. With more than one entry, a background thread finds the index whose id and type
 * match the extras and then builds the pager on the UI thread at that index; otherwise the pager
 * is built at once. The adapter copies each entry's fields into the fragment's arguments along
 * with the activity's flags.
 */
package com.SyleNex.bookmark;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CommonHelpers;

public class BookmarkActivity extends CAFragmentActivity {
    public ViewPager viewPager;
    public ArrayList<HashMap<String, Object>> bookmarkList;
    /**
     * True when opened from a bookmark list; decides whether bookmarkList is the shared folder
     * list or a one-entry list built here.
     */
    public boolean calledFromList;
    public boolean isFromLink;
    /**
     * Page to open, set by the search thread before setupPager runs.
     */
    public int currentPosition;
    public BookmarkPagerAdapter pagerAdapter;
    public boolean isLesson;

    /**
     * Static wrapper used from the search thread's UI-thread Runnable to call setupPager.
     */
    public static void initPager(BookmarkActivity activity) {
        activity.setupPager();
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * The exit animation is chosen after the default back handling: a slide down for lessons, a
     * left-right slide otherwise.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (this.isLesson) {
            overridePendingTransition(0, R.anim.bottom_out_200ms);
        } else {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = getResources().getDisplayMetrics().density;
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        Bundle bundle = getIntent().getExtras();
        String title;
        String folder;
        if (bundle != null) {
            if (bundle.containsKey("isCalledFromList")) {
                this.calledFromList = bundle.getBoolean("isCalledFromList");
            }
            if (bundle.containsKey("folder")) {
                folder = bundle.getString("folder");
                if (this.calledFromList) {
                    // Takes the list cached by BookmarkListActivity under this folder key by
                    // reference, so it is the same list object the list screen holds.
                    this.bookmarkList = (ArrayList) BookmarkListActivity.bookmarkOriginalList.get(folder);
                }
            }
            isFromLink = bundle.getBoolean("isFromLink", false);
            // Outside the list flow the extras describe one bookmark; its notes are stored under
            // subTitle, the key getItem reads back as notes.
            if (!this.calledFromList) {
                this.bookmarkList = new ArrayList();
                String heading = bundle.getString("heading", "");
                title = bundle.getString("title", "");
                String id = bundle.getString("id", "");
                int type = bundle.getInt("type", -1);
                String notes = bundle.getString("notes", "");
                folder = bundle.getString("folder");
                HashMap<String, Object> mapBookmark = new HashMap();
                mapBookmark.put("id", id);
                mapBookmark.put("heading", heading);
                mapBookmark.put("title", title);
                mapBookmark.put("subTitle", notes);
                mapBookmark.put("type", Integer.valueOf(type));
                mapBookmark.put("folder", folder);
                mapBookmark.put("itemType", "bookmark");
                this.bookmarkList.add(mapBookmark);
            }
            // Example: with entries of ids a, b, c and extras id b, the thread stops at index 1,
            // sets currentPosition to 1, and posts initPager so the adapter is touched only on the
            // UI thread. Ids compare ignoring case, while types must match exactly.
            if (this.bookmarkList.size() > 1) {
                final String id = bundle.getString("id", "");
                final int type = bundle.getInt("type", -1);
                new Thread(new Runnable() {
                    public void run() {
                        int index = 0;
                        while (index < BookmarkActivity.this.bookmarkList.size()) {
                            HashMap<String, Object> mapBookmark = (HashMap) BookmarkActivity.this.bookmarkList.get(index);
                            if (!id.equalsIgnoreCase((String) mapBookmark.get("id")) || ((Integer) mapBookmark.get("type")).intValue() != type) {
                                index++;
                            } else {
                                BookmarkActivity.this.currentPosition = index;
                                BookmarkActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        initPager(BookmarkActivity.this);
                                    }
                                });
                                return;
                            }
                        }
                    }
                }).start();
            } else {
                setupPager();
            }
            // isLesson is read as the string "true", compared without case; any other value or a
            // missing key leaves it false.
            if (bundle.getString("isLesson") != null && bundle.getString("isLesson").equalsIgnoreCase("true")) {
                this.isLesson = true;
                System.out.println(CommonHelpers.createStringBuilder("devlog isLesson:").append(bundle.getString("isLesson")).toString());
            }
        }
    }

    public final void setupPager() {
        this.pagerAdapter = new BookmarkPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // Position 0 is the pager's default, so only a later page needs setCurrentItem.
        if (this.currentPosition > 0) {
            this.viewPager.setCurrentItem(this.currentPosition);
        }
        // The adapter is also registered as a page change listener, though its callbacks do
        // nothing.
        this.viewPager.addOnPageChangeListener(this.pagerAdapter);
    }

    public class BookmarkPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        public BookmarkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page count follows bookmarkList directly, so the list must be set before the adapter is
         * attached.
         */
        public int getCount() {
            return BookmarkActivity.this.bookmarkList.size();
        }

        /**
         * Builds a new fragment on each call; the type entry must be an Integer or the unboxing
         * cast fails.
         */
        public Fragment getItem(int position) {
            Fragment bookmarkDetailsFragment = new BookmarkDetailsFragment();
            HashMap<String, Object> mapBookmark = (HashMap) BookmarkActivity.this.bookmarkList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", (String) mapBookmark.get("id"));
            bundle.putString("heading", (String) mapBookmark.get("heading"));
            bundle.putInt("type", ((Integer) mapBookmark.get("type")).intValue());
            bundle.putString("notes", (String) mapBookmark.get("subTitle"));
            bundle.putString("folder", (String) mapBookmark.get("folder"));
            bundle.putString("title", (String) mapBookmark.get("title"));
            bundle.putBoolean("isCalledFromList", BookmarkActivity.this.calledFromList);
            bundle.putBoolean("isLesson", BookmarkActivity.this.isLesson);
            bundle.putBoolean("isFromLink", BookmarkActivity.this.isFromLink);
            bookmarkDetailsFragment.setArguments(bundle);
            return bookmarkDetailsFragment;
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
