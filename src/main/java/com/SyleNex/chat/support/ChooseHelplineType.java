/*
 * Shows the user's helpline chat categories in a searchable list and opens a chat screen for the
 * entry the user taps. CategoryLoadTask reads the categories for the stored user email off the UI
 * thread, puts the "regular" entry in place and marks entries that have images. It then hands the
 * list to CategoryAdapter on the UI thread and starts loadOtherFriends. The adapter keeps a full
 * list and a visible list, and CategoryFilter rebuilds the visible list from the search text,
 * adding header rows. A LIST_REFRESH local broadcast cancels the running load and starts another,
 * and chat results come back through onActivityResult.
 */
package com.SyleNex.chat.support;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.admobs.AdsSingletonClass;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.HelplineData;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.helloenglish.kids.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HelplineAnimatorListener;

/**
 * Activity behind the helpline list. Most fields are UI references bound in onCreate, plus the
 * state shared between the load task, the adapter, the search bar and the zoom view. Category
 * lists are replaced whole on the UI thread in onPostExecute and publishResults, while
 * messageCategories and otherFriendCategories are written from a background runnable in
 * loadOtherFriends.
 */
public class ChooseHelplineType extends CAFragmentActivity {
    /**
     * Action string of the local broadcast that RefreshReceiver listens for. Sending an intent
     * with this action while the receiver is registered cancels any running load and reloads the
     * whole category list.
     */
    public static final String LIST_REFRESH                 = "com.helpline.list.refresh";
    public static final String BASE_PATH                    = Defaults.RESOURCES_BASE_PATH + "English-App/UserData/profile_image_original/";
    /**
     * Request code that openChat passes to startActivityForResult. onActivityResult ignores any
     * result that does not carry this exact code.
     */
    public static final int CHAT_REQUEST                    = 5252;
    /**
     * Filled by loadOtherFriends on a background thread from HelplineData for the stored user
     * email. CategoryFilter searches it by description under a "Messages" header, and checks for
     * null because it stays null until that first background load finishes.
     */
    public ArrayList<HelplineCategory> messageCategories;
    /**
     * Rebuilt by loadOtherFriends on each call, so a reader can briefly see it empty.
     * CategoryFilter searches it by title or description under an "Other friends" header and drops
     * that header again when nothing matches.
     */
    public ArrayList<HelplineCategory> otherFriendCategories;

    public View backgroundView;
    /**
     * When this is null, onBackPressed returns early while the zoom layout is visible. The back
     * press is then used up and nothing closes.
     */
    public View zoomTarget;
    /**
     * Holds the last zoom animation started, so a second back press during its 200 ms can cancel
     * it before a new shrink-back set begins.
     */
    public Animator zoomAnimator;
    public ImageView zoomImage;
    public RelativeLayout zoomLayout;
    /**
     * The list most recently delivered by CategoryLoadTask. The add-chat button opens its first
     * entry, and loadOtherFriends skips friends already in it. It is set to an empty list in
     * onCreate, so the button does nothing before the first load.
     */
    public ArrayList<HelplineCategory> categories;
    /**
     * Name of the category that openChat opened most recently. It is written before the chat
     * intent is built and is compared with "regular" there.
     */
    public String selectedCategoryName;
    /**
     * Each new load cancels the task held here before replacing it, and onDestroy cancels it, so
     * at most one load reaches onPostExecute at a time.
     */
    public CategoryLoadTask loadTask;
    /**
     * Non-null only while registered. onResume registers a receiver only when this is null, and
     * onDestroy unregisters it and sets it back to null, so repeated resumes never register a
     * second receiver.
     */
    public RefreshReceiver refreshReceiver;
    /**
     * True while the search box holds text. getView then highlights matches and hides the
     * "thematic" and "premium_course" dividers.
     */
    public boolean searching = false;
    /**
     * Read by getView. The "thematic" divider is hidden while this is true, just as it is while
     * searching.
     */
    public boolean zoomed = false;
    /**
     * Left and top position that onBackPressed animates the zoom layout back to when the zoom view
     * is closed.
     */
    public Rect originalBounds = new Rect();
    /**
     * Scale applied to both axes of the zoom layout by the same close animation.
     */
    public float originalScale;
    public RelativeLayout addChatLayout;
    public ListView helplineList;
    public RelativeLayout progressBar;
    /**
     * Null until CategoryLoadTask first delivers a list. After that, later loads reuse the same
     * instance through updateCategories.
     */
    public CategoryAdapter adapter;
    public ImageView closeSearchBar, refreshIcon;
    public EditText searchBox;
    public LinearLayout searchBar;
    public Button searchBarCircle;
    public RelativeLayout topHeader;
    public RelativeLayout searchIconLayout;
    public RelativeLayout backIcon;
    /**
     * Density factor from CAUtility that turns the 300 and 200 layout sizes into pixels. For
     * example, at density 2.0 the portrait size 300 becomes 600 pixels.
     */
    public float density;
    public HelplineCategory superfastCategory;
    public Map<String, Object> userParams;

    /**
     * Entry point used by list clicks and the add-chat button. It forwards to openChat on the
     * given activity, so position still decides the circle colour there.
     */
    public static void openChatWith(ChooseHelplineType activity, HelplineCategory helplineCategory, int position) {
        activity.openChat(helplineCategory, position);
    }

    /**
     * The helpline's ad unit depends on the user's cohort. Day zero is checked first, so a user who
     * is both day-zero and week-zero gets the day-zero unit.
     */
    public static String helplineAdUnit(Context context) {
        // Both cohort checks are evaluated on every call before the branches run, even though only
        // the first one that is true decides the unit.
        boolean isDay0 = CAUtility.isADayZeroUser(context);
        boolean isWeek0 = CAUtility.isAWeekZeroUser(context);
        if (isDay0) {
            return "day0_unit_helpline";
        } else if (isWeek0) {
            return "week0_unit_helpline";
        } else {
            return "interstitial_chat_exit_high";
        }
    }

    /**
     * The ad is requested after super.finish(), so it appears as this screen closes, whatever path
     * led to finish, including back presses that reach super.onBackPressed. The unit is chosen
     * again at that moment, so it matches the one preloaded in onCreate unless the cohort changed
     * in between.
     */
    @Override
    public void finish() {
        super.finish();
        AdsSingletonClass.showAD(getApplicationContext(), helplineAdUnit(getApplicationContext()));
    }

    /**
     * Clears focus first, then hides the keyboard through the search box's window token. Any
     * Throwable, for example from a missing service, is swallowed, so closing the search never
     * fails at this step.
     */
    public final void hideKeyboard() {
        try {
            searchBox.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        } catch (Throwable t) {
            // Do nothing
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying data is used. The returned category replaces the entry
        // equal to it, by HelplineCategory.equals, in both the full and the visible list, so the
        // row redraws with the fields the chat screen returned.
        if (requestCode == CHAT_REQUEST && RESULT_OK == resultCode && data != null) {
            HelplineCategory category = data.getParcelableExtra("category");
            if (category != null) {
                int whichIndex = adapter.allCategories.indexOf(category);
                adapter.allCategories.set(whichIndex, category);
                whichIndex = adapter.visibleCategories.indexOf(category);
                adapter.visibleCategories.set(whichIndex, category);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // The screen name is sent to analytics each time the window is attached, before the
        // superclass call.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Back press order: an open zoom view is closed first, then an open search bar; only when
        // neither is open does the activity go back with a slide transition.
        if (zoomLayout.getVisibility() == View.VISIBLE) {
            // Cancel any running zoom animation and animate the
            // image back to its original bounds.
            if (zoomTarget == null) {
                return;
            }
            if (zoomAnimator != null) {
                zoomAnimator.cancel();
            }
            // The dim background is removed at once, before the shrink-back animation starts, so
            // the list is visible during the 200 ms.
            backgroundView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
            backgroundView.setVisibility(View.GONE);
            // Animate the four positioning/sizing properties in parallel,
            // back to their original values.
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(zoomLayout, View.X, originalBounds.left))
                    .with(ObjectAnimator.ofFloat(zoomLayout, View.Y, originalBounds.top)).with(ObjectAnimator.ofFloat(zoomLayout, View.SCALE_X, originalScale)).with(ObjectAnimator.ofFloat(zoomLayout, View.SCALE_Y, originalScale));
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(new HelplineAnimatorListener(this));
            set.start();
            // Stored so that a further back press during this animation cancels it first.
            zoomAnimator = set;
        } else if (searchBar.getVisibility() == View.VISIBLE) {
            // Below Jelly Bean this branch does nothing, so the back press is used up and the
            // search bar stays open.
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                closeSearchBar.callOnClick();
            }
        } else {
            // left_in and right_out play the reverse of the right_in and left_out transition used
            // when openChat starts a chat.
            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }


    /**
     * Runs only for configuration changes the activity handles itself. It applies the same sizing
     * rule as onCreate: 300 density-scaled units for the image height and container width in
     * portrait, 200 in any other orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout imageRelative = (RelativeLayout) findViewById(R.id.imageLayout);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            zoomImage.getLayoutParams().height = (int) (300 * density);
            imageRelative.getLayoutParams().width = (int) (300 * density);
        } else {
            zoomImage.getLayoutParams().height = (int) (200 * density);
            imageRelative.getLayoutParams().width = (int) (200 * density);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The status bar colour can only be set from Lollipop on. The translucent flag is
            // cleared and the system-bar flag added so that setStatusBarColor takes effect. Any
            // failure is only printed in debug mode, and setup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue_10_darker));
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                e.printStackTrace();
        }
        // The layout has to be set before any of the findViewById lookups below, or they would
        // return null.
        setContentView(R.layout.activity_choose_helpline_type);
        // Loads the ad that finish() shows.
        AdsSingletonClass.initializeAd(getApplicationContext(), helplineAdUnit(getApplicationContext()), "Helpline", "");

        searchIconLayout = (RelativeLayout) findViewById(R.id.searchIcon);
        refreshIcon = (ImageView) findViewById(R.id.refreshIcon);
        searchBox = (EditText) findViewById(R.id.searchBox);
        closeSearchBar = (ImageView) findViewById(R.id.closeSearchBar);
        searchBar = (LinearLayout) findViewById(R.id.searchBar);
        searchBarCircle = (Button) findViewById(R.id.searchBarCircle);
        topHeader = (RelativeLayout) findViewById(R.id.topHeader);
        addChatLayout = (RelativeLayout) findViewById(R.id.addChat);
        zoomLayout = (RelativeLayout) findViewById(R.id.imageZoomLayout);
        zoomImage = (ImageView) findViewById(R.id.zoomImage);
        ImageView facebookIcon = (ImageView) findViewById(R.id.chatStart);
        ImageView chatInfo = (ImageView) findViewById(R.id.chatInfo);
        TextView userName = (TextView) findViewById(R.id.userName);
        backgroundView = findViewById(R.id.background);
        backIcon = (RelativeLayout) findViewById(R.id.backIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Density is read before the orientation sizing below, which multiplies by it.
        density = CAUtility.getDensity(getApplicationContext());
        RelativeLayout imageRelative = (RelativeLayout) findViewById(R.id.imageLayout);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            zoomImage.getLayoutParams().height = (int) (300 * density);
            imageRelative.getLayoutParams().width = (int) (300 * density);
        } else {
            zoomImage.getLayoutParams().height = (int) (200 * density);
            imageRelative.getLayoutParams().width = (int) (200 * density);
        }
        // Opens the first loaded entry at position 0, which openChat colours green. Before the
        // first load categories is empty, so the click does nothing.
        addChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categories.size() > 0) {
                    openChatWith(ChooseHelplineType.this, categories.get(0), 0);
                }
            }
        });

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, only a toast is shown and nothing starts. Online, the icon rotates
                // while three server pulls run one after another on a background thread. The
                // icon's animation is set to null on the UI thread only after all three calls
                // return.
                if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                    Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
                    refreshIcon.startAnimation(rotation);
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            PullNotificationService.getNotificationFromServer(getApplicationContext(), "wod");
                            PullNotificationService.getNotificationFromServer(getApplicationContext(), "wod_example");
                            PullNotificationService.getNotificationFromServer(getApplicationContext(), "thematic");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (refreshIcon != null)
                                        refreshIcon.setAnimation(null);
                                }
                            });
                        }
                    });
                } else {
                    CAUtility.showToast(getString(R.string.network_error_1));
                }
            }
        });

        searchIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grows the circle from scale 0 to 1 over 200 ms around a pivot at 95% of its
                // width and 50% of its height, so it expands from near its right edge. The bar
                // contents are swapped only in onAnimationEnd.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.95f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the circle has fully grown, the bar turns white, the circle is
                        // hidden, the box and close icon appear and the header is hidden. Focus
                        // moves to the box and the keyboard opens.
                        searchBarCircle.clearAnimation();
                        searchBar.setBackgroundColor(ContextCompat.getColor(ChooseHelplineType.this, R.color.white));
                        searchBarCircle.setVisibility(View.GONE);
                        searchBox.setVisibility(View.VISIBLE);
                        closeSearchBar.setVisibility(View.VISIBLE);
                        topHeader.setVisibility(View.GONE);
                        searchBox.requestFocus();
                        // show keyboard automatically when search icon is clicked
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchBox, 0);
                    }
                });
                searchBarCircle.startAnimation(scaleAnimation);
                searchBarCircle.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.VISIBLE);
                // Clearing the box goes through the text watcher, so any query left from an
                // earlier search is reapplied as an empty filter.
                searchBox.setText("");
            }
        });

        closeSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing runs in reverse: the box and keyboard go away first. Then the circle
                // either shrinks over 200 ms before the bar is hidden, when the API level and
                // device allow animation, or the bar is hidden at once. The header returns right
                // away in both cases.
                searchBox.clearFocus();
                hideKeyboard();
                searchBox.setVisibility(View.GONE);
                closeSearchBar.setVisibility(View.GONE);
                searchBar.setBackgroundColor(ContextCompat.getColor(ChooseHelplineType.this, R.color.transparent));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && DeviceUtility.canAnimate(getApplicationContext())) {
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.95f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            searchBarCircle.clearAnimation();
                            searchBarCircle.setVisibility(View.GONE);
                            searchBar.setVisibility(View.GONE);
                        }
                    });
                    searchBarCircle.setVisibility(View.VISIBLE);
                    searchBarCircle.startAnimation(scaleAnimation);
                    topHeader.setVisibility(View.VISIBLE);
                } else {
                    searchBarCircle.setVisibility(View.GONE);
                    searchBar.setVisibility(View.GONE);
                    topHeader.setVisibility(View.VISIBLE);
                }
                // Resetting searching and filtering with "" makes CategoryFilter return
                // allCategories, so the full list and plain, unhighlighted titles come back.
                searching = false;
                adapter.getFilter().filter("");
            }
        });

        searchBox.addTextChangedListener(new CATextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts as searching. Each change starts the asynchronous
                // filter, and publishResults later swaps the visible list. Exceptions here are
                // only printed in debug mode.
                try {
                    if (s.length() > 0) {
                        searching = true;
                    } else {
                        searching = false;
                    }
                    adapter.getFilter().filter(s.toString());
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        });

        helplineList = (ListView) findViewById(R.id.helplines);
        progressBar = (RelativeLayout) findViewById(R.id.progressBar);
        superfastCategory = new HelplineCategory();
        superfastCategory.categoryTitle = "Superfast helpline";
        superfastCategory.categoryName = "superfast";
        superfastCategory.categoryDescription = "Superfast helpline";
        superfastCategory.readStatus = 0;
        superfastCategory.userId = Preferences.get(getApplicationContext(), "USER_EMAIL", "unknown");

        // Starts empty so that the add-chat click sees size 0 until the first load delivers.
        categories = new ArrayList<HelplineCategory>();

        // Any earlier task is cancelled before the new one starts. THREAD_POOL_EXECUTOR runs it in
        // parallel with other AsyncTasks instead of queueing it on the default serial executor.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CategoryLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        CAUtility.isADayZeroUser(getApplicationContext());
        CAUtility.isAWeekZeroUser(getApplicationContext());

        PackageInfo pInfo = null;
        int versionCode;
        PackageManager manager = getPackageManager();
        try {
            // If the package is not found, pInfo stays null and only the stack trace is printed.
            pInfo = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int day = new DailyTask(this).getCurrentDay();
        String language = Defaults.getInstance(this).fromLanguage;
        String userB2BStatus;

        userParams = new HashMap<>();

        // B2B status is the company name when a non-zero organisation id is set, and "False"
        // otherwise.
        if(Defaults.getInstance(getApplicationContext()).organizationId!=0)
        {
            userB2BStatus = Defaults.getInstance(getApplicationContext()).companyName;
        }
        else
        {
            userB2BStatus = "False";
        }

        // The version name must parse as a whole number. For example "120" gives 120, while a
        // dotted name throws NumberFormatException.
        versionCode = Integer.valueOf(pInfo.versionName);
        String userAvatarType = "avataar_profile";
        // If the stored preference has another type, the ClassCastException is ignored and the
        // default "avataar_profile" is kept.
        try {
            userAvatarType = Preferences.get(CAApplication.getApplication(),
                    "FROM_AVATARS", "avataar_profile");
        } catch (ClassCastException e) {
        }

        String userLocation = Preferences.get(CAApplication.getApplication(), "LOCATION_CITY_SERVER", "NA");
        String timeZone = Preferences.get(CAApplication.getApplication(), "TIMEZONE_OFFSET", "");
        Log.d("TMNewParams", "Helpline Values are : " + userAvatarType + " ; " + userLocation + " ; " + timeZone);

        // The hello code key is added only when a non-empty code is stored, so the map lacks that
        // key otherwise.
        String userHelloCode = Preferences.get(getApplicationContext(), "USER_HELLO_CODE", "");
        if (!TextUtils.isEmpty(userHelloCode)) {
            userParams.put("User_HelloCode", userHelloCode);
        }
        userParams.put("User_Level", day);
        userParams.put("User_Lang", language);
        userParams.put("User App Version", versionCode);
        userParams.put("User_B2B", userB2BStatus);
        // Country is derived by CAUtility from the device's default time zone, not from a stored
        // preference.
        userParams.put("User_Country", CAUtility.getCountry(TimeZone.getDefault()));
        userParams.put("User_Avatar", userAvatarType);
        userParams.put("User_City", userLocation);
        userParams.put("timezone", timeZone);
        Log.d("RemoteConfig", "called 1 ");
    }

    @Override
    public void onDestroy() {
        // Cancelling the load means AsyncTask calls onCancelled instead of onPostExecute, so a
        // late result never touches this activity's views. The receiver is unregistered here
        // rather than in onPause, so refresh broadcasts sent while a chat screen covers this one
        // still reload the list.
        super.onDestroy();
        if (loadTask != null)
            loadTask.cancel(true);
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration happens only on the first resume. Later resumes find refreshReceiver
        // non-null and skip it.
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter(LIST_REFRESH));
        }
    }

    /**
     * The circle colour follows position mod 4 in the same order getView uses for row circles: 0
     * green, 1 red, 2 purple, 3 light blue. For example, position 6 gives 6 % 4 = 2, so
     * "ca_purple".
     */
    public final void openChat(HelplineCategory category, int position) {
        String color = "";
        switch (position % 4) {
            case 0:
                color = "ca_green";
                break;
            case 1:
                color = "ca_red";
                break;
            case 2:
                color = "ca_purple";
                break;
            case 3:
                color = "ca_light_blue";
                break;
        }

        selectedCategoryName = category.categoryName;
        Intent chatWithSupport = new Intent(this, CAChatWithSupport.class);
        chatWithSupport.putExtra("EXTRA_SOURCE", ChooseHelplineType.class.getSimpleName());
        chatWithSupport.putExtra("senderImage", category.senderImage);

        // The "regular" category always gets green, whatever its position, overriding the colour
        // chosen above.
        if ("regular".equalsIgnoreCase(selectedCategoryName)) {
            color = "ca_green";
        }
        chatWithSupport.putExtra("category", category);
        chatWithSupport.putExtra("circleColor", color);
        chatWithSupport.putExtra("circleImage", "english_teacher");
        // Only for "regular": when the stored premium unread count is above 0, EXTRA_FRAGMENT is
        // set to 1. With a count of 0 the extra is left out.
        if ("regular".equalsIgnoreCase(selectedCategoryName)) {
            int unreadCount = Preferences.get(this, "CHAT_PREMIUM_UNREAD_COUNT", 0);
            if (unreadCount > 0) {
                chatWithSupport.putExtra("EXTRA_FRAGMENT", 1);
            }
        }
        // The chat screen's result returns to onActivityResult under CHAT_REQUEST, where the
        // returned category replaces the listed one.
        startActivityForResult(chatWithSupport, CHAT_REQUEST);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Cancels the current load and starts a fresh one on CAUtility.THREAD_POOL_EXECUTOR. Its
     * onPostExecute then updates the existing adapter through updateCategories instead of creating
     * a new one.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (loadTask != null)
                loadTask.cancel(true);
            loadTask = new CategoryLoadTask();
            loadTask.executeOnExecutor(CAUtility.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Highlights the first case-insensitive match with a yellow background. For "Word of the day"
     * and "day", startIndex is 12 and endIndex 15, covering "day". With no match, startIndex is -1
     * and no span is set. An empty search gives 0 and 0, which fails endIndex > startIndex, so
     * nothing is highlighted. A null text or search returns an empty string.
     */
    public static SpannableString getSpannableBackground(Context context, String text, String searchText) {
        if (text != null && searchText != null) {
            int startIndex = text.toLowerCase().indexOf(searchText.toLowerCase());
            int endIndex = searchText.length() + startIndex;
            SpannableString string = new SpannableString(text);
            Log.i("ListTesting", "text = " + text + " searchText = " + searchText + " startIndex = " + startIndex + " endIndex = " + endIndex);
            if (startIndex >= 0 && endIndex > startIndex) {
                string.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.ca_yellow)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return string;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * Same matching rule as getSpannableBackground, but it colours the matched characters with a
     * light-blue foreground instead of a background. getView uses it for titles and for some
     * descriptions while searching.
     */
    public static SpannableString getSpannableText(Context context, String text, String searchText) {
        if (text != null && searchText != null) {
            int startIndex = text.toLowerCase().indexOf(searchText.toLowerCase());
            int endIndex = searchText.length() + startIndex;
            SpannableString string = new SpannableString(text);
            Log.i("ListTesting", "text = " + text + " searchText = " + searchText + " startIndex = " + startIndex + " endIndex = " + endIndex);
            if (startIndex >= 0 && endIndex > startIndex) {
                string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ca_light_blue_10_darker)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return string;
        } else {
            return new SpannableString("");
        }
    }

    /**
     * On a background thread, reloads messageCategories for the stored user and rebuilds
     * otherFriendCategories. Each JSON entry becomes an "other_friends" category. helloCode
     * becomes its name, image the sender image and name the title. The description is the city, or
     * helloCode when the city is not valid. Entries already in categories are skipped, and a
     * failing entry is only printed in debug mode.
     */
    public final void loadOtherFriends() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                String userEmail = Preferences.get(CAApplication.getApplication(), "USER_EMAIL", "unknown");
                messageCategories = HelplineData.getAllMessagesForList(userEmail);
                JSONArray jsonArray = new JSONArray();
                otherFriendCategories = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.optString("name");
                        String image = jsonObject.optString("image");
                        String helloId = jsonObject.optString("helloCode");
                        String city = jsonObject.optString("city");
                        HelplineCategory category = new HelplineCategory();
                        category.categoryName = helloId;
                        category.senderImage = image;
                        category.categoryTitle = name;
                        category.messageType = "other_friends";
                        category.userId = Preferences.get(getApplicationContext(), "USER_EMAIL", "unknown");
                        if (CAUtility.isValidString(city))
                            category.categoryDescription = city;
                        else
                            category.categoryDescription = helloId;
                        if (!categories.contains(category)) {
                            otherFriendCategories.add(category);
                        }
                    } catch (JSONException e) {
                        if (CAUtility.isDebugModeOn)
                            e.printStackTrace();
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn)
                            e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Backs the list with two lists. allCategories is everything loaded, and visibleCategories is
     * what is drawn: a copy of it after loading, or the filter's output. Every position passed to
     * getView, isEnabled and onItemClick indexes visibleCategories.
     */
    public class CategoryAdapter extends BaseAdapter implements android.widget.Filterable, AdapterView.OnItemClickListener {
        public CategoryFilter filter;
        public ArrayList<HelplineCategory> allCategories;
        public ArrayList<HelplineCategory> visibleCategories;

        /**
         * Both lists are separate ArrayList copies of the given one, holding the same category
         * objects. Reordering the caller's list later does not change the adapter, but edits to a
         * category object show up in both.
         */
        public CategoryAdapter(ArrayList<HelplineCategory> categories) {
            this.allCategories = new ArrayList<>(categories);
            this.visibleCategories = new ArrayList<>(categories);
        }

        /**
         * Resets both lists from the new data and drops any filtered result, so the full list
         * shows until the next filter call.
         */
        public void updateCategories(ArrayList<HelplineCategory> categories) {
            this.allCategories = new ArrayList<>(categories);
            this.visibleCategories = new ArrayList<>(categories);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return visibleCategories.size();
        }

        /**
         * One filter is created lazily and reused, so successive queries go through the same
         * Filter. It runs performFiltering off the UI thread and publishResults on it.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new CategoryFilter();
            }
            return filter;
        }

        @Override
        public Object getItem(int position) {
            return visibleCategories.get(position);
        }

        /**
         * The id is the category's hashCode, so two categories with equal hashes share an id.
         */
        @Override
        public long getItemId(int position) {
            return visibleCategories.get(position).hashCode();
        }

        /**
         * Reuses rows through ViewHolder. Typeface, tablet font size and the 24-hour badge margin
         * are applied only when a row is inflated, because they do not depend on the category
         * shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseHelplineType.this).inflate(R.layout.listitem_helpline, parent, false);
                holder = new ViewHolder(convertView);
                final Typeface typeface = Defaults.getSpecialLanguageTypeface(ChooseHelplineType.this);
                if (null != typeface) {
                    CAUtility.setFontToAllTextView(ChooseHelplineType.this, convertView, typeface);
                }

                if (CAUtility.isTablet(ChooseHelplineType.this)) {
                    CAUtility.setFontSizeToAllTextView(ChooseHelplineType.this, convertView);
                }

                if (DateFormat.is24HourFormat(getApplicationContext())) {
                    RelativeLayout.LayoutParams unreadParams = (RelativeLayout.LayoutParams) holder.unread.getLayoutParams();
                    unreadParams.rightMargin = 0;
                    holder.unread.setLayoutParams(unreadParams);
                }

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HelplineCategory category = visibleCategories.get(position);
            try {
                // When the description contains all four phrases, in any case, its placeholders
                // are filled. <name> becomes the stored first name, <n> the count of up to 5 words
                // from the sorted list and <kidname> the upper-cased kid name. For example, 8
                // words gives min(5, 8) = 5, and 3 words gives "3". The text is written back into
                // the category, so later passes find no placeholders. A null description throws
                // here and is only printed.
                if (category.categoryDescription.toLowerCase().contains("hey") && category.categoryDescription.toLowerCase().contains("here are") && category.categoryDescription.toLowerCase().contains("words that") && category.categoryDescription.toLowerCase().contains("should revise today")) {
                    ArrayList wordList = CAUtility.getKidsWordListSortedByProbability(getApplicationContext());
                    ArrayList finalList = new ArrayList<>();
                    for (int i = 0; i < Math.min(5, wordList.size()); i++) {
                        finalList.add(wordList.get(i));
                    }
                    ArrayList shuffledList = new ArrayList<>(finalList);
                    Collections.shuffle(shuffledList);
                    String userName = Preferences.get(getApplicationContext(), "USER_FIRSTNAME", "user");
                    JSONObject kidInfo = CAUtility.getCurrentKidInfo(getApplicationContext());
                    category.categoryDescription = category.categoryDescription.replaceAll("<name>", userName);
                    category.categoryDescription = category.categoryDescription.replaceAll("<n>", "" + shuffledList.size());
                    try {
                        category.categoryDescription = category.categoryDescription.replaceAll("<kidname>", kidInfo.getString("name").toUpperCase());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Header rows, which only CategoryFilter inserts, show just the header text and return
            // early, skipping icon, unread and time handling. isEnabled also keeps them from being
            // clicked.
            if ("header".equalsIgnoreCase(category.messageType)) {
                holder.headerText.setText(category.categoryTitle);
                holder.contentLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.headerLayout.setVisibility(View.VISIBLE);
                return convertView;
            } else {
                holder.headerLayout.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
            }
            // Photo, divider and sender image are hidden and the image cleared on every bind, so a
            // recycled view never keeps the previous row's state.
            holder.photoImage.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.senderImage.setVisibility(View.GONE);
            if ("photo".equalsIgnoreCase(category.mediaType)) {
                holder.photoImage.setVisibility(View.VISIBLE);
            }
            holder.senderImage.setImageResource(R.color.transparent);
            // "messages" rows get no icon circle. Every other row gets a circle coloured by
            // position mod 4 in the same order as openChat, so position 5 gives red.
            if ("messages".equalsIgnoreCase(category.messageType)) {
                holder.iconBackground.setVisibility(View.GONE);
            } else {
                try {
                    holder.iconBackground.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    if (position % 4 == 0) {
                        holder.iconBackground.setBackgroundResource(R.drawable.circle_green);
                        holder.nameText.setBackgroundResource(R.drawable.circle_green);
                    } else if (position % 4 == 1) {
                        holder.iconBackground.setBackgroundResource(R.drawable.circle_red);
                        holder.nameText.setBackgroundResource(R.drawable.circle_red);
                    } else if (position % 4 == 2) {
                        holder.iconBackground.setBackgroundResource(R.drawable.circle_purple);
                        holder.nameText.setBackgroundResource(R.drawable.circle_purple);
                    } else if (position % 4 == 3) {
                        holder.iconBackground.setBackgroundResource(R.drawable.circle_light_blue);
                        holder.nameText.setBackgroundResource(R.drawable.circle_light_blue);
                    }
                    // The four built-in names get a fixed icon or "?" and clear any pending Glide
                    // load from the recycled image view. Any other name shows its initial, with an
                    // avatar loaded over it when an image is set.
                    if ("question_choose_4".equalsIgnoreCase(category.categoryName)) {
                        holder.icon.setImageResource(R.drawable.translate_icon);
                        holder.icon.setVisibility(View.VISIBLE);
                        Glide.with(ChooseHelplineType.this).clear(holder.senderImage);
                    } else if ("regular".equalsIgnoreCase(category.categoryName)) {
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.nameText.setText("?");
                        Glide.with(ChooseHelplineType.this).clear(holder.senderImage);
                    } else if ("thematic".equalsIgnoreCase(category.categoryName)) {
                        holder.icon.setImageResource(R.drawable.english_tips);
                        holder.icon.setVisibility(View.VISIBLE);
                        Glide.with(ChooseHelplineType.this).clear(holder.senderImage);
                        // The "thematic" divider shows only when neither searching nor zoomed. The
                        // "premium_course" divider below shows only when not searching.
                        if (!searching && !zoomed) {
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                    } else if ("superfast".equalsIgnoreCase(category.categoryName)) {
                        holder.icon.setImageResource(R.drawable.word_of_the_day);
                        holder.icon.setVisibility(View.VISIBLE);
                        Glide.with(ChooseHelplineType.this).clear(holder.senderImage);
                    } else {
                        if ("premium_course".equalsIgnoreCase(category.categoryName) && !searching) {
                            holder.divider.setVisibility(View.VISIBLE);
                        }
                        holder.senderImage.setVisibility(View.VISIBLE);
                        holder.nameText.setVisibility(View.VISIBLE);
                        // The initial is the title's first character upper-cased in the US locale,
                        // or "U" when the title is not a valid string. For example, "tutor" gives
                        // "T".
                        String initial = "U";
                        if (CAUtility.isValidString(category.categoryTitle)) {
                            initial = "" + category.categoryTitle.charAt(0);
                        }
                        holder.nameText.setText(initial.toUpperCase(Locale.US));
                        String categoryImage = category.senderImage;
                        if (CAUtility.isValidString(categoryImage)) {
                            // Loads the avatar cropped to a circle. When the image is ready, the
                            // initial letter is hidden. Both callbacks return false, so Glide
                            // still sets the image or failure drawable on the view itself.
                            Glide.with(ChooseHelplineType.this).load(categoryImage).apply(RequestOptions.circleCropTransform()).listener(new RequestListener() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    if (resource != null) {
                                        holder.nameText.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            }).into(holder.senderImage);
                        } else
                            Glide.with(ChooseHelplineType.this).clear(holder.senderImage);
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn)
                        e.printStackTrace();
                }
            }
            // Display titles are written into the category object itself. Because CategoryFilter
            // matches on categoryTitle, a search matches these titles once the row has been drawn.
            // For example, "wod", "wod_example" and "question_choose_4" all show and match "Word
            // of the day".
            if ("regular".equalsIgnoreCase(category.categoryName)) {
                category.categoryTitle = ChooseHelplineType.this.getString(R.string.english_teacher);
            } else if ("thematic".equalsIgnoreCase(category.categoryName)) {
                category.categoryTitle = "Tip of the day";
            } else if ("wod".equalsIgnoreCase(category.categoryName) || "wod_example".equalsIgnoreCase(category.categoryName) || "question_choose_4".equalsIgnoreCase(category.categoryName)) {
                category.categoryTitle = "Word of the day";
            }
            // While searching, titles are always highlighted. Descriptions are highlighted only
            // for "messages" and "other_friends" rows, the only ones the filter also matched by
            // description.
            if (searching) {
                holder.title.setText(getSpannableText(getApplicationContext(), category.categoryTitle, category.searchText));
                if ("messages".equalsIgnoreCase(category.messageType) || "other_friends".equalsIgnoreCase(category.messageType)) {
                    holder.description.setText(getSpannableText(getApplicationContext(), category.categoryDescription, category.searchText));
                } else {
                    holder.description.setText(category.categoryDescription);
                }
            } else {
                holder.title.setText(category.categoryTitle);
                holder.description.setText(category.categoryDescription);
            }
            // With unread messages, the badge shows the count and the time turns green at full
            // opacity. Otherwise the badge hides and the time is blue at 54% alpha.
            if (category.unreadCount > 0) {
                holder.unread.setText(category.unreadCount + "");
                holder.unread.setVisibility(View.VISIBLE);
                holder.time.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
                holder.time.setAlpha(1f);
            } else {
                holder.unread.setVisibility(View.GONE);
                holder.time.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                holder.time.setAlpha(0.54f);
            }
            // category.time holds epoch milliseconds as a string. The default locale is switched
            // to US while calendars are built and formatted, including the dd/MM/yy format that
            // has no explicit locale, and then restored. Today's times use "HH:mm" or "hh:mm a",
            // so 14:05 shows as "14:05" or "02:05 PM". Times after yesterday's midnight and before
            // today's show "YESTERDAY", and all others show the date.
            if (CAUtility.isValidString(category.time)) {
                Log.i("HelplineTesting", "time = " + CAUtility.getTimeDataFormat(getApplicationContext(), Long.valueOf(category.time)));
                Locale locale = Locale.getDefault();
                Locale.setDefault(Locale.US);
                Calendar updateTime = Calendar.getInstance();
                long time = Long.valueOf(category.time);
                updateTime.setTimeInMillis(time);
                Log.i("HelplineTesting", "updateTime = " + updateTime);
                Calendar todayMidNight = Calendar.getInstance();
                // Setting both HOUR and HOUR_OF_DAY to 0, with minutes and seconds, moves the
                // calendar to this midnight.
                todayMidNight.set(Calendar.HOUR, 0);
                todayMidNight.set(Calendar.SECOND, 0);
                todayMidNight.set(Calendar.MINUTE, 0);
                todayMidNight.set(Calendar.HOUR_OF_DAY, 0);
                Log.i("HelplineTesting", "todayMidnight = " + todayMidNight);
                Calendar tomorrowMidNight = Calendar.getInstance();
                tomorrowMidNight.add(Calendar.DAY_OF_MONTH, 1);
                tomorrowMidNight.set(Calendar.HOUR, 0);
                tomorrowMidNight.set(Calendar.SECOND, 0);
                tomorrowMidNight.set(Calendar.MINUTE, 0);
                tomorrowMidNight.set(Calendar.HOUR_OF_DAY, 0);

                String dateTime;
                if (updateTime.after(todayMidNight) && updateTime.before(tomorrowMidNight)) {
                    SimpleDateFormat simpleDateFormat = DateFormat.is24HourFormat(getApplicationContext()) ? new SimpleDateFormat("HH:mm", Locale.US) : new SimpleDateFormat("hh:mm a", Locale.US);
                    dateTime = simpleDateFormat.format(new Date(updateTime.getTimeInMillis()));
                } else {
                    Calendar yestMidNight = Calendar.getInstance();
                    yestMidNight.add(Calendar.DAY_OF_MONTH, -1);
                    yestMidNight.set(Calendar.HOUR, 0);
                    yestMidNight.set(Calendar.SECOND, 0);
                    yestMidNight.set(Calendar.MINUTE, 0);
                    yestMidNight.set(Calendar.HOUR_OF_DAY, 0);
                    Log.i("HelplineTesting", "yestMidnight = " + yestMidNight);
                    if (updateTime.after(yestMidNight) && updateTime.before(todayMidNight)) {
                        dateTime = "YESTERDAY";
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
                        dateTime = simpleDateFormat.format(new Date(updateTime.getTimeInMillis()));
                    }
                }
                holder.time.setText(dateTime);
                Locale.setDefault(locale);
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the row's views, looked up once when the row is inflated. getView reads it back
         * from the view tag whenever the row is recycled.
         */
        public class ViewHolder {
            public View iconBackground;
            public ImageView icon;
            public TextView title;
            public TextView description;
            public ImageView senderImage;
            public ImageView photoImage;
            public TextView unread;
            public TextView nameText;
            public TextView time;
            public View divider;
            public RelativeLayout contentLayout;
            public RelativeLayout headerLayout;
            public TextView headerText;

            public ViewHolder(View view) {
                iconBackground = view.findViewById(R.id.icon_bg);
                icon = (ImageView) view.findViewById(R.id.icon);
                title = (TextView) view.findViewById(R.id.title);
                description = (TextView) view.findViewById(R.id.description);
                time = (TextView) view.findViewById(R.id.time);
                unread = (TextView) view.findViewById(R.id.unread);
                nameText = (TextView) view.findViewById(R.id.nameText);
                senderImage = (ImageView) view.findViewById(R.id.senderImage);
                photoImage = (ImageView) view.findViewById(R.id.photoImage);
                divider = view.findViewById(R.id.divider);
                contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
                headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
                headerText = (TextView) view.findViewById(R.id.headerText);
            }
        }

        /**
         * Header rows return false, so ListView treats them as disabled and does not pass their
         * clicks to onItemClick.
         */
        @Override
        public boolean isEnabled(int position) {
            if ("header".equalsIgnoreCase(visibleCategories.get(position).messageType)) {
                return false;
            }
            return true;
        }

        /**
         * Position indexes the visible list, so while filtering openChat gets the filtered
         * position. Its colour then matches the circle getView drew for that row.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            openChatWith(ChooseHelplineType.this, visibleCategories.get(position), position);
        }

        public class CategoryFilter extends Filter {

            /**
             * With non-empty text, titles in allCategories are matched case-insensitively, and a
             * "Chats" header goes first if any match. An "Other friends" header and its
             * title-or-description matches follow, then a "Messages" header and its description
             * matches. Either header is removed again when nothing under it matches. For example,
             * a query matching one chat and two messages gives Chats, chat, Messages, m1, m2.
             * searchText is set on every category checked, matching or not. Null or empty text
             * returns allCategories itself, so both adapter lists then refer to one list.
             */
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new Filter.FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<HelplineCategory> filterList = new ArrayList<>();
                    for (HelplineCategory category : allCategories) {
                        String categoryTitle = category.categoryTitle;
                        if (categoryTitle == null) {
                            continue;
                        }
                        category.searchText = constraint.toString();
                        if (categoryTitle.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(category);
                        }
                    }
                    if (filterList.size() > 0) {
                        HelplineCategory chatCategory = new HelplineCategory();
                        chatCategory.messageType = "header";
                        chatCategory.categoryTitle = "Chats";
                        filterList.add(0, chatCategory);
                    }
                    try {
                        if (otherFriendCategories != null && otherFriendCategories.size() > 0) {
                            HelplineCategory chatCategory = new HelplineCategory();
                            chatCategory.messageType = "header";
                            chatCategory.categoryTitle = "Other friends";
                            filterList.add(chatCategory);
                            ArrayList<HelplineCategory> otherFriendsChatResults = new ArrayList<>();
                            for (HelplineCategory category : otherFriendCategories) {
                                String categoryName = category.categoryTitle;
                                String categoryDescription = category.categoryDescription;
                                if (categoryName == null && categoryDescription == null) {
                                    continue;
                                }
                                category.searchText = constraint.toString();
                                if ((categoryName != null && categoryName.toLowerCase().contains(constraint.toString().toLowerCase())
                                        || (categoryDescription != null && categoryDescription.toLowerCase().contains(constraint.toString().toLowerCase())))) {
                                    otherFriendsChatResults.add(category);
                                }
                            }
                            if (otherFriendsChatResults.size() == 0) {
                                filterList.remove(filterList.size() - 1);
                            } else {
                                filterList.addAll(otherFriendsChatResults);
                            }
                        }
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn)
                            e.printStackTrace();
                    }
                    try {
                        if (messageCategories != null && messageCategories.size() > 0) {
                            HelplineCategory chatCategory = new HelplineCategory();
                            chatCategory.messageType = "header";
                            chatCategory.categoryTitle = "Messages";
                            filterList.add(chatCategory);
                            ArrayList<HelplineCategory> messagesChatResults = new ArrayList<>();
                            for (HelplineCategory category : messageCategories) {
                                String categoryDescription = category.categoryDescription;
                                if (categoryDescription == null) {
                                    continue;
                                }
                                category.searchText = constraint.toString();
                                if (categoryDescription.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                    messagesChatResults.add(category);
                                }
                            }
                            if (messagesChatResults.size() == 0) {
                                filterList.remove(filterList.size() - 1);
                            } else {
                                filterList.addAll(messagesChatResults);
                            }
                        }
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn)
                            e.printStackTrace();
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = allCategories.size();
                    results.values = allCategories;
                }
                return results;
            }


            /**
             * Runs on the UI thread after performFiltering. It swaps the visible list and redraws,
             * leaving allCategories untouched.
             */
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                visibleCategories = (ArrayList<HelplineCategory>) results.values;
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Loads the category list in the background and binds it to the list view on the UI thread.
     */
    public class CategoryLoadTask extends AsyncTask<Void, Void, ArrayList<HelplineCategory>> {

        @Override
        public ArrayList<HelplineCategory> doInBackground(Void... voids) {
            String userId = Preferences.get(getApplicationContext(), "USER_EMAIL", "unknown");

            // A cancelled task returns null early. AsyncTask then calls onCancelled instead of
            // onPostExecute, so a superseded load never replaces the list.
            if (isCancelled()) {
                return null;
            }

            // One-time update: when the email is known and the flag is not yet stored, existing
            // rows are moved to this user id. The flag is then saved so later loads skip this
            // step.
            if (!"unknown".equalsIgnoreCase(userId) && !Preferences.get(getApplicationContext(), "USER_ID_UPDATE", false)) {
                HelplineData.updateUserId(userId);
                HelplineCategory.updateUserId(userId);
                Preferences.put(getApplicationContext(), "USER_ID_UPDATE", true);
            }

            ArrayList<HelplineCategory> list = HelplineCategory.getCategoryList(userId);
            Log.i("HelplineTesting", "list size = " + list.size());
            Log.i("HelplineTesting", "list = " + list);

            if (isCancelled()) {
                return null;
            }

            // contains and indexOf below compare this entry with the loaded ones through
            // HelplineCategory.equals.
            HelplineCategory regularMessageCategory = new HelplineCategory();
            regularMessageCategory.categoryName = "regular";
            regularMessageCategory.categoryTitle = getString(R.string.english_teacher);
            regularMessageCategory.categoryDescription = getResources().getString(R.string.english_teacher_messages);
            regularMessageCategory.userId = userId;

            if (isCancelled()) {
                return null;
            }

            // When found, the "regular" entry moves to the front: [a, regular, b] becomes
            // [regular, a, b]. When not found, it is stored unless it already exists for this name
            // and user, and it is appended at the end instead.
            if (list.contains(regularMessageCategory)) {
                int index = list.indexOf(regularMessageCategory);
                HelplineCategory regularMessage = list.get(index);
                list.remove(index);
                list.add(0, regularMessage);
            } else {
                if (!HelplineCategory.isExists(regularMessageCategory.categoryName, regularMessageCategory.userId)) {
                    HelplineCategory.storeMessageCategory(regularMessageCategory);
                }
                list.add(regularMessageCategory);
            }

            if (isCancelled()) {
                return null;
            }

            // Sets mediaType to "photo" for each category whose name has a stored image for this
            // user, and to "" for the rest. getView shows the photo icon only for "photo".
            for (HelplineCategory category : list) {
                if (HelplineData.isImageExists(category.categoryName, userId)) {
                    category.mediaType = "photo";
                } else {
                    category.mediaType = "";
                }
            }

            return list;
        }

        /**
         * Runs on the UI thread. It reuses the list view's adapter when there is one, then shows
         * the search and refresh icons. An open search bar is closed because updateCategories has
         * just dropped the filtered list. Showing the add-chat layout, hiding the progress bar and
         * loadOtherFriends run regardless of the null check. loadOtherFriends comes after
         * categories is set because it checks each friend against that list.
         */
        @Override
        public void onPostExecute(ArrayList<HelplineCategory> categoryArrayList) {
            if (categoryArrayList != null) {
                categories = categoryArrayList;
                adapter = (CategoryAdapter) helplineList.getAdapter();
                if (adapter == null) {
                    adapter = new CategoryAdapter(categories);
                    helplineList.setAdapter(adapter);
                    helplineList.setOnItemClickListener(adapter);
                } else {
                    adapter.updateCategories(categories);
                }
                searchIconLayout.setVisibility(View.VISIBLE);
                refreshIcon.setVisibility(View.VISIBLE);
                if (searchBar.getVisibility() == View.VISIBLE) {
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                        closeSearchBar.callOnClick();
                    }
                }
            }
            addChatLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadOtherFriends();
        }
    }
}
