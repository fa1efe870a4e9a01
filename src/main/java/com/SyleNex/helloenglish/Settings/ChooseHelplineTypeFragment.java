/*
 * Shows a searchable list of helpline chat categories and opens a chat screen for the one tapped.
 * onCreateView wires the header, search bar and refresh controls, gathers user attributes into
 * remoteConfigParams, and starts LoadHelplinesTask. That task reads categories from the local
 * database on a worker thread, adds an entry named "regular", and hands the list to
 * HelplineAdapter on the UI thread. After each load, loadOtherFriendAndMessageChats fills
 * otherFriendsCategories and chatMessages on another thread. HelplineFilter reads those two fields
 * together with the adapter's allItems to build grouped search results under header rows. A local
 * broadcast on LIST_REFRESH reruns the load, and a category returned by the chat screen replaces
 * its entry in place.
 */
package com.SyleNex.helloenglish.Settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.chat.support.CAChatWithSupport;
import com.SyleNex.chat.support.PullNotificationService;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.DeviceUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.HelplineCategory;
import com.SyleNex.database.entity.HelplineData;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.CAFragment;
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

public class ChooseHelplineTypeFragment extends CAFragment {
    /**
     * Request code that openChat passes to startActivityForResult; onActivityResult only acts on
     * results that carry this code.
     */
    public static final int CHAT_REQUEST = 5252;
    public static final String BASE_PATH = Defaults.RESOURCES_BASE_PATH + "English-App/UserData/profile_image_original/";
    public View rootView;
    public EditText searchBox;
    public ImageView closeSearchBar, refreshIcon;
    public LinearLayout searchBar;
    public Button searchBarCircle;
    public RelativeLayout topHeader, searchIconLayout, addChatButton, progressLayout, imageZoomLayout, backIcon;
    public View backgroundView;
    public View zoomedView;
    /**
     * Latest list delivered by LoadHelplinesTask. It starts empty in onCreateView, so the add-chat
     * button does nothing until the first load finishes. loadOtherFriendAndMessageChats also
     * checks it to skip friends who are already listed.
     */
    public ArrayList<HelplineCategory> categories;
    /**
     * Both are assigned on a background thread by loadOtherFriendAndMessageChats and are read only
     * by HelplineFilter. They stay null until that thread has run, and the filter checks for that.
     */
    public ArrayList<HelplineCategory> otherFriendsCategories, chatMessages;
    /**
     * True while the search box holds any text. getView reads it to decide whether to highlight
     * matches and whether to draw the dividers under the tips and premium rows.
     */
    public boolean searchActive = false;
    public HelplineAdapter adapter;
    public HelplineCategory superfastCategory;
    public ListView helplineList;
    public String selectedCategoryName;
    public boolean tipsHidden = false;
    /**
     * The current background load. It is cancelled before a replacement starts and in onDestroy,
     * so a superseded run stops at its next isCancelled check.
     */
    public LoadHelplinesTask loadTask;
    public ImageView zoomImage;
    public HelplineRefreshReceiver refreshReceiver;
    public static final String LIST_REFRESH = "com.helpline.list.refresh";
    /**
     * imageBounds and savedScale are the position and scale that onBackPressed shrinks the zoomed
     * image back to. currentAnimator holds the running zoom animation so it can be cancelled
     * first.
     */
    public Rect imageBounds = new Rect();
    public Animator currentAnimator;
    public float savedScale;
    /**
     * Screen density from CAUtility, used to turn the 300 and 200 dp sizes into pixels; for
     * example, 300 dp at density 2.0 gives 600 px.
     */
    public float density; // scale
    public Activity activity;
    /**
     * User attributes gathered at the end of onCreateView, keyed by the names used there; a key is
     * added only where a value was found.
     */
    public Map<String, Object> remoteConfigParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the container's own context, so this relies on the fragment being attached
        // to a parent container even though the parameter is marked nullable.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_choose_helpline_type, container, false);
        activity = getActivity();

        // Status bar colouring needs API 21 or later. Any failure is swallowed and printed only in
        // debug mode, so the rest of the view setup still runs.
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // clear FLAG_TRANSLUCENT_STATUS flag:
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.ca_blue_10_darker));
            }
        } catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        searchIconLayout = (RelativeLayout) rootView.findViewById(R.id.searchIcon);
        refreshIcon = (ImageView) rootView.findViewById(R.id.refreshIcon);
        searchBox = (EditText) rootView.findViewById(R.id.searchBox);
        closeSearchBar = (ImageView) rootView.findViewById(R.id.closeSearchBar);
        searchBar = (LinearLayout) rootView.findViewById(R.id.searchBar);
        searchBarCircle = (Button) rootView.findViewById(R.id.searchBarCircle);
        topHeader = (RelativeLayout) rootView.findViewById(R.id.topHeader);
        addChatButton = (RelativeLayout) rootView.findViewById(R.id.addChat);
        imageZoomLayout = (RelativeLayout) rootView.findViewById(R.id.imageZoomLayout);
        zoomImage = (ImageView) rootView.findViewById(R.id.zoomImage);
        ImageView chatStartIcon = (ImageView) rootView.findViewById(R.id.chatStart);
        ImageView chatInfoIcon = (ImageView) rootView.findViewById(R.id.chatInfo);
        TextView userNameText =  (TextView) rootView.findViewById(R.id.userName);
        backgroundView = rootView.findViewById(R.id.background);
        backIcon = (RelativeLayout) rootView.findViewById(R.id.backIcon);

        // The back arrow hands control to the hosting activity; the cast means the host has to be
        // a ParentSectionActivity.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ParentSectionActivity)activity).openSetting();
            }
        });

        density = CAUtility.getDensity(activity);
        RelativeLayout imageLayout = (RelativeLayout) rootView.findViewById(R.id.imageLayout);
        Configuration config = getResources().getConfiguration();
        // In portrait, the zoom image height and its container width are set to 300 dp; in
        // landscape they are 200 dp. onConfigurationChanged repeats this on rotation because these
        // params are not recomputed otherwise.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            zoomImage.getLayoutParams().height = (int) (300 * density);
            imageLayout.getLayoutParams().width = (int) (300 * density);
        }
        else{
            zoomImage.getLayoutParams().height = (int) (200 * density);
            imageLayout.getLayoutParams().width = (int) (200 * density);
        }

        // Opens the first listed category at colour position 0. That is the "regular" entry only
        // when it was already in the stored list, because LoadHelplinesTask moves a stored copy to
        // index 0 but appends a new one at the end.
        addChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categories.size() > 0) {
                    openChat(categories.get(0), 0);
                }
            }
        });

        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh needs a connection; without one, only a toast is shown and no work
                // starts.
                if (CAUtility.isConnectedToInternet(activity)) {
                    Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
                    refreshIcon.startAnimation(rotateAnimation);
                    // The three server pulls run one after another, in the order "wod",
                    // "wod_example", "thematic", on a plain thread off the UI thread. The rotation
                    // is detached on the UI thread only after all three have returned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PullNotificationService.getNotificationFromServer(activity, "wod");
                            PullNotificationService.getNotificationFromServer(activity, "wod_example");
                            PullNotificationService.getNotificationFromServer(activity, "thematic");

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(refreshIcon != null) {
                                        refreshIcon.setAnimation(null);
                                    }
                                }
                            });

                        }
                    }).start();
                } else {
                    CAUtility.showToast(getString(R.string.network_error_1));
                }
            }
        });

        searchIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scales the circle from 0 to full size around a pivot 95% across and vertically
                // centred, so it grows leftwards from near the right edge over 200 ms.
                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(200);
                scale.setAnimationListener(new CAAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        searchBarCircle.clearAnimation();
                        searchBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                        searchBarCircle.setVisibility(View.GONE);
                        searchBox.setVisibility(View.VISIBLE);
                        closeSearchBar.setVisibility(View.VISIBLE);
                        topHeader.setVisibility(View.GONE);
                        searchBox.requestFocus();
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchBox, 0);
                    }
                });

                searchBarCircle.startAnimation(scale);
                searchBarCircle.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.VISIBLE);
                // Setting empty text fires the text watcher, which sets searchActive to false and
                // filters with an empty query, so a fresh search always starts from the full list.
                searchBox.setText("");

            }
        });

        closeSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing runs the opening steps in reverse: the keyboard is hidden and the input
                // hidden first, then the circle shrinks, or the views are simply hidden when
                // DeviceUtility.canAnimate returns false.
                searchBox.clearFocus();
                hideSearchKeyboard();
                searchBox.setVisibility(View.GONE);
                closeSearchBar.setVisibility(View.GONE);
                searchBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));

                if (DeviceUtility.canAnimate(activity)) {
                    // Same pivot as the opening animation, but scaling from 1 to 0; the bar and
                    // circle are hidden only when it ends.
                    ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale.setDuration(200);
                    scale.setAnimationListener(new CAAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            searchBarCircle.clearAnimation();
                            searchBarCircle.setVisibility(View.GONE);
                            searchBar.setVisibility(View.GONE);
                        }
                    });

                    searchBarCircle.setVisibility(View.VISIBLE);
                    searchBarCircle.startAnimation(scale);
                    topHeader.setVisibility(View.VISIBLE);
                } else {
                    searchBarCircle.setVisibility(View.GONE);
                    searchBar.setVisibility(View.GONE);
                    topHeader.setVisibility(View.VISIBLE);
                }
                // An empty query makes HelplineFilter return allItems. This click also runs from
                // onBackPressed and after every load, so it is the single path back to the
                // unfiltered list.
                searchActive = false;
                adapter.getFilter().filter("");
            }
        });

        searchBox.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // Any non-empty text turns search mode on. Filtering is asynchronous, so the
                    // list changes when publishResults runs. The catch covers text typed before
                    // the first load has created the adapter.
                    searchActive = s.length() > 0 ? true : false;
                    adapter.getFilter().filter(s.toString());
                } catch (Exception e) {
                    if(CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }
        });

        helplineList = (ListView) rootView.findViewById(R.id.helplines);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressBar);

        // Set Superfast helpline chat
        superfastCategory = new HelplineCategory();
        superfastCategory.categoryTitle = "Superfast helpline";
        superfastCategory.categoryName = "superfast";
        superfastCategory.categoryDescription = "Superfast helpline";
        superfastCategory.readStatus = 0;
        superfastCategory.userId = Preferences.get(activity, "USER_EMAIL", "unknown");

        // A new empty list, so the add-chat check sees size 0 until LoadHelplinesTask replaces it.
        categories = new ArrayList<HelplineCategory>();

        // Cancels any earlier run still in flight before starting a new one, so only one load
        // feeds the list.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new LoadHelplinesTask();
        // Uses the shared thread pool instead of AsyncTask's default serial executor, so this load
        // does not queue behind other AsyncTasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        CAUtility.isADayZeroUser(activity);
        CAUtility.isAWeekZeroUser(activity);

        DailyTask dailyTask = new DailyTask(activity);
        int Day = dailyTask.getCurrentDay();
        String Language = Defaults.getInstance(activity).fromLanguage;

        remoteConfigParams = new HashMap<String, Object>();
        PackageManager manager = activity.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // "False" unless an organization id is set, in which case the company name is sent
        // instead.
        String battleB2b = "False";
        if(Defaults.getInstance(activity).organizationId != 0){
            battleB2b = Defaults.getInstance(activity).companyName;
        }

        // Relies on versionName being a plain whole number; for example, "45" becomes 45.
        int appversionName = Integer.valueOf(info.versionName);
        String avatarsImage = "avataar_profile";

        // The preference may have been stored under another type; a ClassCastException falls back
        // to "avataar_profile".
        try {
            avatarsImage = Preferences.get(CAApplication.getApplication(), "FROM_AVATARS", "avataar_profile");
        }catch (ClassCastException e){
            avatarsImage = "avataar_profile";
        }

        String city_helpline = Preferences.get(CAApplication.getApplication(), "LOCATION_CITY_SERVER", "NA");
        String tmOffSet = Preferences.get(CAApplication.getApplication(), "TIMEZONE_OFFSET","");

        Log.d("TMNewParams", "Helpline Values are : " + avatarsImage + " ; " + city_helpline + " ; " + tmOffSet);

        String userHelloCode = Preferences.get(activity, "USER_HELLO_CODE", "");
        // The hello code is added only when one is stored, so an empty preference leaves the key
        // out of the map.
        if (!TextUtils.isEmpty(userHelloCode)) {
            remoteConfigParams.put("User_HelloCode", userHelloCode);
        }

        remoteConfigParams.put("User_Level", Day);
        remoteConfigParams.put("User_Lang", Language);
        remoteConfigParams.put("User App Version", appversionName);
        remoteConfigParams.put("User_B2B", battleB2b);
        remoteConfigParams.put("User_Country",CAUtility.getCountry(TimeZone.getDefault()));
        remoteConfigParams.put("User_Avatar", avatarsImage);
        remoteConfigParams.put("User_City", city_helpline);
        remoteConfigParams.put("timezone", tmOffSet);
        Log.d("RemoteConfig", "called 1 ");

        return rootView;
    }

    /**
     * Clears focus and asks the input method manager to hide the keyboard for the search box's
     * window. Any error here is ignored, so callers such as the close button never fail at this
     * step.
     */
    public final void hideSearchKeyboard() {
        try {
            searchBox.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        }
        catch (Throwable e) {}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A resultCode of -1 is Activity.RESULT_OK. The returned category replaces the entry equal
        // to it in both allItems and visibleItems, found by indexOf, which uses
        // HelplineCategory.equals. This refreshes the row without a full reload.
        if (requestCode == CHAT_REQUEST && intent != null && resultCode == -1) {
            HelplineCategory category = intent.getParcelableExtra("category");

            if(category != null) {
                ArrayList<HelplineCategory> list = adapter.allItems;
                int index = list.indexOf(category);
                list.set(index, category);

                list = adapter.visibleItems;
                index = list.indexOf(category);
                list.set(index, category);

                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onBackPressed() {

        // Back is handled in layers: a visible zoomed image is shrunk first, then an open search
        // bar is closed, and otherwise only the exit transition is set.
        if (imageZoomLayout.getVisibility() == View.VISIBLE) {
            if (zoomedView != null) {
                // Cancels a running zoom animation so two animators do not drive the same
                // properties at once.
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }
                backgroundView.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
                backgroundView.setVisibility(View.GONE);
                AnimatorSet set = new AnimatorSet();
                // Moves the zoom layout back to imageBounds' top-left corner and scales it to
                // savedScale over 200 ms.
                set.play(ObjectAnimator.ofFloat(imageZoomLayout, View.X, imageBounds.left))
                        .with(ObjectAnimator.ofFloat(imageZoomLayout, View.Y, imageBounds.top))
                        .with(ObjectAnimator.ofFloat(imageZoomLayout, View.SCALE_X, savedScale))
                        .with(ObjectAnimator.ofFloat(imageZoomLayout, View.SCALE_Y, savedScale));

                set.setDuration(200);
                set.setInterpolator(new DecelerateInterpolator());

                // Both end and cancel hide the layout, so a later cancel of this set still leaves
                // the image hidden.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imageZoomLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        imageZoomLayout.setVisibility(View.GONE);
                    }
                });

                set.start();
                currentAnimator = set;
            }

        } else if(searchBar.getVisibility() == View.VISIBLE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                closeSearchBar.callOnClick();
            } else {
                closeSearchBar.callOnClick();
            }
        } else {
            // Sets only the slide transition; this method does not finish the activity itself.
            activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Looks the container up again through rootView, so this relies on onCreateView having
        // run, and applies the same 300/200 dp sizing as there.
        RelativeLayout imageLayout = (RelativeLayout) rootView.findViewById(R.id.imageLayout);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            zoomImage.getLayoutParams().height = (int) (300 * density);
            imageLayout.getLayoutParams().width = (int) (300 * density);
        }
        else{
            zoomImage.getLayoutParams().height = (int) (200 * density);
            imageLayout.getLayoutParams().width = (int) (200 * density);
        }
    }

    /**
     * Loads the category list off the UI thread and publishes it in onPostExecute. isCancelled is
     * checked between steps, so a run replaced by a newer one returns null early.
     */
    public class LoadHelplinesTask extends AsyncTask<Void, Void, ArrayList<HelplineCategory>> {
        @Override
        public ArrayList<HelplineCategory> doInBackground(Void... params) {
            String useremail = Preferences.get(activity, "USER_EMAIL", "unknown");
            if (isCancelled()) {
                return null;
            }

            // Once a real email is known and USER_ID_UPDATE is not yet set, the email is passed to
            // updateUserId on both HelplineData and HelplineCategory. The flag is then stored so
            // later loads skip this step.
            if(!"unknown".equalsIgnoreCase(useremail) && !Preferences.get(activity, "USER_ID_UPDATE", false)) {
                HelplineData.updateUserId(useremail);
                HelplineCategory.updateUserId(useremail);
                Preferences.put(activity, "USER_ID_UPDATE", true);
            }
            ArrayList<HelplineCategory> list = HelplineCategory.getCategoryList(useremail);
            Log.i("HelplineTesting", "list size = "+list.size());
            Log.i("HelplineTesting", "list = "+list);

            if (isCancelled()) {
                return null;
            }

            // Add live english teacher
            HelplineCategory category = new HelplineCategory();
            category.categoryName = "regular";
            category.categoryTitle = getString(R.string.english_teacher);
            category.categoryDescription = getResources().getString(R.string.english_teacher_messages);
            category.userId = useremail;

                if (isCancelled()) {
                    return null;
                }

                // If no equal entry exists, the new one is stored in the database when isExists
                // reports it missing, then appended at the end. If one exists, the stored copy is
                // moved to the front and the new object is dropped, keeping its saved fields. For
                // example, [thematic, regular, wod] becomes [regular, thematic, wod].
                if(!list.contains(category)) {
                    if (!HelplineCategory.isExists(category.categoryName, category.userId)) {
                        HelplineCategory.storeMessageCategory(category);
                    }
                    list.add(category);
                } else {

                    int index = list.indexOf(category);
                    category = list.get(index);
                    list.remove(index);

                    list.add(0, category);

                }

                if (isCancelled()) {
                    return null;
                }

                HelplineCategory category1;
                // Marks each category "photo" when HelplineData reports an image for it, and ""
                // otherwise. getView shows the photo icon only for "photo".
                for(int i = 0; i < list.size(); i++) {
                    category1 = list.get(i);
                    if (HelplineData.isImageExists(category1.categoryName, useremail)) {
                        category1.mediaType = "photo";
                    } else {
                        category1.mediaType = "";
                    }
                }


            return list;
        }

        @Override
        public void onPostExecute(ArrayList<HelplineCategory> list) {
            // The adapter is created once and reused on later loads. replaceItems resets both
            // lists to the new data, so an open search bar is closed to keep the screen consistent
            // with the unfiltered list.
            if(list != null) {
                categories = list;
                adapter = (HelplineAdapter) helplineList.getAdapter();
                if(adapter == null) {
                    adapter = new HelplineAdapter(categories);
                    helplineList.setAdapter(adapter);
                    helplineList.setOnItemClickListener(adapter);
                } else {
                    adapter.replaceItems(categories);
                }

                searchIconLayout.setVisibility(View.VISIBLE);
                refreshIcon.setVisibility(View.VISIBLE);

                if(searchBar.getVisibility() == View.VISIBLE) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        closeSearchBar.callOnClick();
                    } else {
                        closeSearchBar.callOnClick();
                    }
                }
            }

            // These run even when list is null, so the progress view is hidden and the add button
            // shown whenever a result arrives.
            addChatButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);

            // Friend and message data are reloaded after every list load, so the next search sees
            // the current chat state.
            loadOtherFriendAndMessageChats();
        }
    }

    // Load other Friends and messages chat from different different instances.
    public final void loadOtherFriendAndMessageChats() {

        // Runs on its own thread because it reads the message database. Both fields are replaced
        // with new lists on each run rather than added to.
        Thread ourFriendsChat = new Thread(new Runnable() {
            @Override
            public void run() {

                String useremail = Preferences.get(CAApplication.getApplication(), "USER_EMAIL", "unknown");

                // Messages come back as HelplineCategory objects; HelplineFilter searches their
                // categoryDescription.
                chatMessages = HelplineData.getAllMessagesForList(useremail);

                JSONArray list = new JSONArray();
                JSONObject user;

                otherFriendsCategories = new ArrayList<HelplineCategory>();

                // Each JSON entry becomes an "other_friends" category keyed by its helloCode. The
                // description is the city when valid, otherwise the helloCode. Entries equal to
                // one already in categories are skipped, so a friend is never listed twice.
                for(int i = 0; i < list.length(); i++)
                {
                    try {
                        user = list.getJSONObject(i);
                        String sender_name = user.optString("name");
                        String sender_image = user.optString("image");
                        String sender_helloCode = user.optString("helloCode");
                        String city = user.optString("city");

                        HelplineCategory object = new HelplineCategory();
                        object.categoryName = sender_helloCode;
                        object.senderImage = sender_image;
                        object.categoryTitle = sender_name;
                        object.messageType = "other_friends";
                        object.userId = Preferences.get(activity, "USER_EMAIL", "unknown");

                        if(CAUtility.isValidString(city)) {
                            object.categoryDescription = city;
                        } else {
                            object.categoryDescription = sender_helloCode;
                        }


                        if(!categories.contains(object)) {
                            otherFriendsCategories.add(object);
                        }

                    } catch (JSONException e) {
                        if(CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        if(CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

        ourFriendsChat.start();
    }

    public final void openChat(HelplineCategory category, int position) {

        String circleColorDefault = "";
        // Circle colour follows the row position modulo 4, the same rotation getView uses for
        // backgrounds; for example, position 6 gives 2, which is "ca_purple". "regular" is forced
        // to "ca_green" below.
        int pos = position%4;

        if (pos == 0) {
            circleColorDefault = "ca_green";
        } else if (pos == 1) {
            circleColorDefault = "ca_red";
        } else if (pos == 2) {
            circleColorDefault = "ca_purple";
        } else if (pos == 3) {
            circleColorDefault = "ca_light_blue";
        }

        // Kept in a field; after this point it is only read within this method.
        selectedCategoryName = category.categoryName;

        Intent intent = new Intent(activity, CAChatWithSupport.class);
        intent.putExtra("EXTRA_SOURCE", ChooseHelplineTypeFragment.class.getSimpleName());
        intent.putExtra("senderImage",category.senderImage);
        String circleColor = circleColorDefault;
        if("regular".equalsIgnoreCase(selectedCategoryName)) {
            circleColor = "ca_green";
        }

        intent.putExtra("category", category);
        intent.putExtra("circleColor", circleColor);
        // The same "english_teacher" circle image is sent for every category.
        intent.putExtra("circleImage", "english_teacher");
        // EXTRA_FRAGMENT 1 is added only for "regular" and only when CHAT_PREMIUM_UNREAD_COUNT is
        // above 0.
        if("regular".equalsIgnoreCase(selectedCategoryName) && Preferences.get(activity, "CHAT_PREMIUM_UNREAD_COUNT", 0) > 0) {
            intent.putExtra("EXTRA_FRAGMENT", 1);
        }
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // under CHAT_REQUEST.
        startActivityForResult(intent, CHAT_REQUEST);
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Keeps allItems as the filter's source and visibleItems as what the list shows. Both are
     * copies of the given list, but the HelplineCategory objects inside are shared, so changes
     * made in getView and the filter alter the same objects as categories.
     */
    public class HelplineAdapter extends BaseAdapter implements Filterable, AdapterView.OnItemClickListener{

        public ArrayList<HelplineCategory> allItems, visibleItems;
        public HelplineFilter filter;

        public HelplineAdapter(ArrayList<HelplineCategory> items) {
            // Separate copies let the filter replace visibleItems without touching allItems.
            allItems = new ArrayList<HelplineCategory>(items);
            visibleItems = new ArrayList<HelplineCategory>(items);
        }

        public void replaceItems(ArrayList<HelplineCategory> items) {
            allItems = new ArrayList<HelplineCategory>(items);
            visibleItems = new ArrayList<HelplineCategory>(items);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts and positions refer to visibleItems, so after filtering they include header
            // rows.
            return visibleItems.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the item's hashCode, so categories that compare equal share an id.
            return visibleItems.get(position).hashCode();
        }

        @Override
        public Object getItem(int position) {
            return visibleItems.get(position);
        }

        @Override
        public Filter getFilter() {
            // Created once and reused for every query.
            if (filter == null) {
                filter = new HelplineFilter();
            }
            return filter;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows built by the filter cannot be tapped, so onItemClick only receives real
            // categories.
            if("header".equalsIgnoreCase(visibleItems.get(position).messageType)) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: views are looked up once into a HelplineViewHolder kept in the
            // tag, and fonts and margins are applied only when a row is first inflated.
            HelplineViewHolder viewHolder;
            if(convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_helpline, parent, false);
                viewHolder = new HelplineViewHolder(convertView);
                Typeface typeface = Defaults.getSpecialLanguageTypeface(activity);
                if(typeface != null) {
                    CAUtility.setFontToAllTextView(activity, convertView, typeface);
                }

                if(CAUtility.isTablet(activity)) {
                    CAUtility.setFontSizeToAllTextView(activity, convertView);
                }

                // With the 24-hour clock setting, the unread badge's right margin is set to 0;
                // this is done only on inflation, so a recycled row keeps it.
                if(DateFormat.is24HourFormat(activity)) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.unreadText.getLayoutParams();
                    params.rightMargin = 0;
                    viewHolder.unreadText.setLayoutParams(params);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HelplineViewHolder) convertView.getTag();
            }

            final HelplineCategory category = visibleItems.get(position);

            try {
                // Fill in the placeholders of the word revision reminder
                if(category.categoryDescription.toLowerCase().contains("hey") && category.categoryDescription.toLowerCase().contains("here are") && category.categoryDescription.toLowerCase().contains("words that") && category.categoryDescription.toLowerCase().contains("should revise today")){
                    ArrayList<String> sortedWordBankWords = CAUtility.getKidsWordListSortedByProbability(activity);
                    ArrayList<String> top5WordBankWords = new ArrayList<String>();
                    // Takes at most the first five words of the sorted list; a bank of 12 words
                    // gives 5, and a bank of 3 gives 3.
                    for(int i=0; i<Math.min(5, sortedWordBankWords.size()); i++){
                        top5WordBankWords.add(sortedWordBankWords.get(i));
                    }
                    ArrayList<String> shuffledWords = new ArrayList<String>(top5WordBankWords);
                    Collections.shuffle(shuffledWords);
                    String kidtext = Preferences.get(activity, "USER_FIRSTNAME", "user");
                    JSONObject info = CAUtility.getCurrentKidInfo(activity);
                    category.categoryDescription = category.categoryDescription.replaceAll("<name>", kidtext);
                    // <n> becomes the word count picked above; replaceAll takes a regex, and these
                    // placeholders contain no special characters.
                    category.categoryDescription = category.categoryDescription.replaceAll("<n>", ""+shuffledWords.size());
                    try {
                        // The current kid's name is inserted in upper case. A missing "name" key
                        // only prints the error and leaves <kidname> in place.
                        category.categoryDescription = category.categoryDescription.replaceAll("<kidname>", info.getString("name").toUpperCase());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // Header rows show only the header layout and return early, skipping all content
            // setup.
            if("header".equalsIgnoreCase(category.messageType)) {
                viewHolder.headerText.setText(category.categoryTitle);
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.GONE);
                viewHolder.headerLayout.setVisibility(View.VISIBLE);
                return convertView;
            }

            // Every optional part is reset to its default first, because a recycled row may still
            // show the previous item's state.
            viewHolder.headerLayout.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.photoView.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
            viewHolder.senderAvatar.setVisibility(View.GONE);
            if("photo".equalsIgnoreCase(category.mediaType)) {
                viewHolder.photoView.setVisibility(View.VISIBLE);
            }

            viewHolder.senderAvatar.setImageResource(R.color.transparent);

            // "messages" rows have no icon circle; every other type gets a coloured circle plus an
            // icon, initial or avatar.
            if("messages".equalsIgnoreCase(category.messageType)) {
                viewHolder.iconBackground.setVisibility(View.GONE);
            }else{
                try {
                    viewHolder.iconBackground.setVisibility(View.VISIBLE);
                    viewHolder.initialText.setVisibility(View.GONE);
                    viewHolder.iconView.setVisibility(View.GONE);


                    // Background colour cycles by position: 0 green, 1 red, 2 purple, 3 light
                    // blue, so position 5 is red.
                    if(position % 4 == 0) {
                        viewHolder.iconBackground.setBackgroundResource(R.drawable.circle_green);
                        viewHolder.initialText.setBackgroundResource(R.drawable.circle_green);
                    } else if (position % 4 == 1) {
                        viewHolder.iconBackground.setBackgroundResource(R.drawable.circle_red);
                        viewHolder.initialText.setBackgroundResource(R.drawable.circle_red);
                    } else if (position % 4 == 2) {
                        viewHolder.iconBackground.setBackgroundResource(R.drawable.circle_purple);
                        viewHolder.initialText.setBackgroundResource(R.drawable.circle_purple);
                    } else if (position % 4 == 3) {
                        viewHolder.iconBackground.setBackgroundResource(R.drawable.circle_light_blue);
                        viewHolder.initialText.setBackgroundResource(R.drawable.circle_light_blue);
                    }

                    // Fixed categories get a built-in icon. Glide.clear cancels any pending avatar
                    // load from the row's previous item, so it cannot appear here later.
                    if ("question_choose_4".equalsIgnoreCase(category.categoryName)) {
                        viewHolder.iconView.setImageResource(R.drawable.translate_icon);
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        Glide.with(activity).clear(viewHolder.senderAvatar);
                    }
                    else if ("regular".equalsIgnoreCase(category.categoryName)) {
                        viewHolder.initialText.setVisibility(View.VISIBLE);
                        viewHolder.initialText.setText("?");
                        Glide.with(activity).clear(viewHolder.senderAvatar);
                    }
                    else if ("thematic".equalsIgnoreCase(category.categoryName)) {
                        viewHolder.iconView.setImageResource(R.drawable.english_tips);
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        Glide.with(activity).clear(viewHolder.senderAvatar);

                        // The divider under the tips row is drawn only outside search mode and
                        // while tipsHidden is false.
                        if(!searchActive && !tipsHidden) {
                            viewHolder.divider.setVisibility(View.VISIBLE);
                        }
                    }
                    else if ("superfast".equalsIgnoreCase(category.categoryName)) {
                        viewHolder.iconView.setImageResource(R.drawable.word_of_the_day);
                        viewHolder.iconView.setVisibility(View.VISIBLE);
                        Glide.with(activity).clear(viewHolder.senderAvatar);
                    }
                    else {
                        if("premium_course".equalsIgnoreCase(category.categoryName) && !searchActive) {
                            viewHolder.divider.setVisibility(View.VISIBLE);
                        }
                        // Show the first letter of the title
                        viewHolder.senderAvatar.setVisibility(View.VISIBLE);
                        viewHolder.initialText.setVisibility(View.VISIBLE);

                        // Shows the title's first letter in upper case, or "U" when the title is
                        // not a valid string; for example, "tea time" shows "T".
                        String firstCharacter =CAUtility.isValidString(category.categoryTitle)?category.categoryTitle.charAt(0)+"":"U";
                        viewHolder.initialText.setText(firstCharacter.toUpperCase(Locale.US));

                        String imageUrl = category.senderImage;

                        // Loads the avatar with a circle crop. When the image is ready, the
                        // initial is hidden. Both callbacks return false, so Glide still places
                        // the image, or its own failure result, into the view, and on failure the
                        // initial stays visible.
                        if(CAUtility.isValidString(imageUrl)) {
                            // Load the sender image; hide the initial once it is shown
                            Glide.with(activity)
                                    .load(imageUrl).apply(RequestOptions.circleCropTransform())
                                    .listener(new RequestListener<Drawable>() {

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            if (resource != null)
                                                viewHolder.initialText.setVisibility(View.GONE);
                                            return false;
                                        }
                                    }).into(viewHolder.senderAvatar);
                        }
                        else {
                            Glide.with(activity).clear(viewHolder.senderAvatar);

                        }
                    }
                } catch (Exception e) {
                    if(CAUtility.isDebugModeOn) {
                        e.printStackTrace();
                    }
                }
            }

            // Display titles for fixed categories are written into the shared object, so after a
            // row has been shown, the search filter also matches these titles.
            if ("regular".equalsIgnoreCase(category.categoryName)) {
                category.categoryTitle = getString(R.string.english_teacher);
            }
            else if ("thematic".equalsIgnoreCase(category.categoryName)) {
                category.categoryTitle = "Tip of the day";
            } else if("wod".equalsIgnoreCase(category.categoryName) || "wod_example".equalsIgnoreCase(category.categoryName) || "question_choose_4".equalsIgnoreCase(category.categoryName)) {
                category.categoryTitle = "Word of the day";
            }

            // Highlight the searched text
            if(searchActive) {
                viewHolder.titleText.setText(getSpannableText(activity, category.categoryTitle, category.searchText));

                if("messages".equalsIgnoreCase(category.messageType) || "other_friends".equalsIgnoreCase(category.messageType)) {
                    viewHolder.descriptionText.setText(getSpannableText(activity, category.categoryDescription, category.searchText));
                } else {
                    viewHolder.descriptionText.setText(category.categoryDescription);
                }
            } else {
                viewHolder.titleText.setText(category.categoryTitle);
                viewHolder.descriptionText.setText(category.categoryDescription);
            }

            // An unread count above 0 shows the badge and turns the time green at full opacity;
            // otherwise the time is blue at 54% opacity.
            if(category.unreadCount > 0) {
                viewHolder.unreadText.setText(new StringBuilder().append(category.unreadCount).append(""));
                viewHolder.unreadText.setVisibility(View.VISIBLE);

                viewHolder.timeText.setTextColor(ContextCompat.getColor(activity,R.color.ca_green));
                viewHolder.timeText.setAlpha(1.0f);
            } else {
                viewHolder.unreadText.setVisibility(View.GONE);

                viewHolder.timeText.setTextColor(ContextCompat.getColor(activity,R.color.ca_blue));
                viewHolder.timeText.setAlpha(0.54f);
            }
            // category.time holds epoch milliseconds as a string. The default locale is switched
            // to US while formatting and restored afterwards.
            if (CAUtility.isValidString(category.time)) {
                Log.i("HelplineTesting", "time = " + CAUtility.getTimeDataFormat(activity, Long.valueOf(category.time)));
                Locale defaultLocale = Locale.getDefault();
                Locale.setDefault(Locale.US);
                Calendar updateTime = Calendar.getInstance();
                updateTime.setTimeInMillis(Long.valueOf(category.time));
                Log.i("HelplineTesting", "updateTime = " + updateTime);

                // Today's midnight is built by zeroing the hour, minute and second fields of the
                // current time; tomorrow's and yesterday's are made the same way after shifting
                // the day by one.
                Calendar todayMidnight = Calendar.getInstance();
                todayMidnight.set(Calendar.HOUR, 0);
                todayMidnight.set(Calendar.SECOND, 0);
                todayMidnight.set(Calendar.MINUTE, 0);
                todayMidnight.set(Calendar.HOUR_OF_DAY, 0);
                Log.i("HelplineTesting", "todayMidnight = " + todayMidnight);

                Calendar tomorrowMidnight = Calendar.getInstance();
                tomorrowMidnight.add(Calendar.DAY_OF_MONTH, 1);
                tomorrowMidnight.set(Calendar.HOUR, 0);
                tomorrowMidnight.set(Calendar.SECOND, 0);
                tomorrowMidnight.set(Calendar.MINUTE, 0);
                tomorrowMidnight.set(Calendar.HOUR_OF_DAY, 0);

                String formattedDate = "";
                // A time after today's midnight and before tomorrow's shows as clock time, such as
                // "14:05" or "02:05 PM". Between yesterday's midnight and today's it shows
                // "YESTERDAY"; anything else shows as day/month/two-digit year.
                if(updateTime.after(todayMidnight) && updateTime.before(tomorrowMidnight)) {
                    if(DateFormat.is24HourFormat(activity)) {
                        formattedDate = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(updateTime.getTimeInMillis()));
                    } else {
                        formattedDate = new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(updateTime.getTimeInMillis()));
                    }

                } else {
                    Calendar yesterdayMidnight = Calendar.getInstance();
                    yesterdayMidnight.add(Calendar.DAY_OF_MONTH, -1);
                    yesterdayMidnight.set(Calendar.HOUR, 0);
                    yesterdayMidnight.set(Calendar.SECOND, 0);
                    yesterdayMidnight.set(Calendar.MINUTE, 0);
                    yesterdayMidnight.set(Calendar.HOUR_OF_DAY, 0);
                    Log.i("HelplineTesting", "yestMidnight = " + yesterdayMidnight);

                    if(updateTime.after(yesterdayMidnight) && updateTime.before(todayMidnight)) {
                        formattedDate = "YESTERDAY";
                    } else {
                        formattedDate = new SimpleDateFormat("dd/MM/yy").format(new Date(updateTime.getTimeInMillis()));
                    }
                }

                viewHolder.timeText.setText(formattedDate);
                Locale.setDefault(defaultLocale);
                viewHolder.timeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.timeText.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // The position indexes visibleItems, so a filtered list opens the right item, and the
            // chat colour follows the filtered position.
            openChat(visibleItems.get(position), position);
        }

        /**
         * Holds the row's child views, looked up once per inflated row.
         */
        public class HelplineViewHolder {
            public TextView titleText, descriptionText, timeText, unreadText, headerText, initialText;
            public ImageView iconView,senderAvatar, photoView;
            public View iconBackground, divider;
            public RelativeLayout contentLayout, headerLayout;

            public HelplineViewHolder(View itemView) {
                iconBackground = itemView.findViewById(R.id.icon_bg);
                iconView = (ImageView) itemView.findViewById(R.id.icon);
                titleText = (TextView) itemView.findViewById(R.id.title);
                descriptionText = (TextView) itemView.findViewById(R.id.description);
                timeText = (TextView) itemView.findViewById(R.id.time);
                unreadText = (TextView) itemView.findViewById(R.id.unread);
                initialText = (TextView) itemView.findViewById(R.id.nameText);
                senderAvatar = (ImageView) itemView.findViewById(R.id.senderImage);
                photoView = (ImageView) itemView.findViewById(R.id.photoImage);
                divider = itemView.findViewById(R.id.divider);
                contentLayout = (RelativeLayout) itemView.findViewById(R.id.contentLayout);
                headerLayout = (RelativeLayout) itemView.findViewById(R.id.headerLayout);
                headerText = (TextView) itemView.findViewById(R.id.headerText);
            }
        }

        public class HelplineFilter extends Filter {

            @Override
            public FilterResults performFiltering(CharSequence query) {
                FilterResults results = new FilterResults();
                if(query != null && query.length() > 0) {
                    // here we are searching friends chat list and category showed
                    ArrayList<HelplineCategory> filterList = new ArrayList<HelplineCategory>();

                    String categoryTitle;
                    for (HelplineCategory category : allItems) {
                        categoryTitle = category.categoryTitle;
                        if (categoryTitle == null) {
                            continue;
                        }
                        // searchText is stamped on every item scanned, match or not, and getView
                        // later uses it for highlighting.
                        category.searchText = query.toString();
                        if (categoryTitle.toLowerCase().contains(query.toString().toLowerCase())) {
                            filterList.add(category);
                        }
                    }

                    String filterTitle = "Chats";
                    // The "Chats" header is added at the front only when at least one title
                    // matched.
                    if (filterList.size() > 0) {
                        HelplineCategory headerCategory = new HelplineCategory();
                        headerCategory.messageType = "header";
                        headerCategory.categoryTitle = filterTitle;
                        filterList.add(0, headerCategory);
                    }
                    try {
                        if (otherFriendsCategories != null && otherFriendsCategories.size() > 0) {
                            HelplineCategory otherFriendCategory = new HelplineCategory();
                            otherFriendCategory.messageType = "header";
                            otherFriendCategory.categoryTitle = "Other friends";

                            // The header is appended first and then removed again, as the last
                            // element, if no friend matched.
                            filterList.add(otherFriendCategory);

                            ArrayList<HelplineCategory> otherfriends = new ArrayList<HelplineCategory>();
                            String categoryDescription;
                            for (HelplineCategory category : otherFriendsCategories) {
                                categoryTitle = category.categoryTitle;
                                categoryDescription = category.categoryDescription;

                                // A friend is skipped only when both fields are null; one non-null
                                // field is enough to be tested.
                                if (categoryTitle == null && categoryDescription == null) {
                                    continue;
                                }


                                category.searchText = query.toString();

                                if ((categoryTitle != null && categoryTitle.toLowerCase().contains(query.toString().toLowerCase())) || (categoryDescription != null && categoryDescription.toLowerCase().contains(query.toString().toLowerCase()))) {
                                    otherfriends.add(category);
                                }
                            }

                            if (otherfriends.size() == 0) {
                                filterList.remove(filterList.size() - 1);
                            } else {
                                filterList.addAll(otherfriends);
                            }

                        }
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }


                    // we are comparing user input keyword with messages received in past.
                    try {
                        if (chatMessages != null && chatMessages.size() > 0) {
                            HelplineCategory messageCategory = new HelplineCategory();
                            messageCategory.messageType = "header";
                            messageCategory.categoryTitle = "Messages";
                            // Same append-then-remove pattern: the "Messages" header stays only
                            // when at least one description matched.
                            filterList.add(messageCategory);

                            ArrayList<HelplineCategory> messages = new ArrayList<HelplineCategory>();
                            String categoryDescription;
                            for (HelplineCategory category : chatMessages) {
                                categoryDescription = category.categoryDescription;

                                if (categoryDescription == null) {
                                    continue;
                                }


                                category.searchText = query.toString();

                                if ((categoryDescription != null && categoryDescription.toLowerCase().contains(query.toString().toLowerCase()))) {
                                    messages.add(category);
                                }
                            }

                            if (messages.size() == 0) {
                                filterList.remove(filterList.size() - 1);
                            } else {
                                filterList.addAll(messages);
                            }


                        }
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }

                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    // An empty or null query returns allItems itself rather than a copy, so
                    // visibleItems and allItems then refer to the same list.
                    results.count = allItems.size();
                    results.values = allItems;
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread with the list from performFiltering and redraws the rows.
                visibleItems = (ArrayList<HelplineCategory>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports the screen name to analytics each time the fragment becomes visible to the user.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity,"Helpline_Fragment");
        }
    }

    // Colours the first match of searchText inside text
    public static SpannableString getSpannableText(Context context, String text, String searchText) {
        // Null text or a null query gives an empty string. Matching ignores case and colours only
        // the first match. For example, "Tip of the day" with "DAY" finds index 11, so end is 14
        // and characters 11 to 13 are coloured. An empty query gives start 0 and end 0, so nothing
        // is coloured.
        if(text == null || searchText == null) {
            return new SpannableString("");
        }

        String textTemp = text.toLowerCase();
        String searchTextTemp = searchText.toLowerCase();
        int startIndex = textTemp.indexOf(searchTextTemp);
        int endIndex = startIndex + searchText.length();
        SpannableString spannableString = new SpannableString(text);
        Log.i("ListTesting", "text = "+text+" searchText = "+searchText+" startIndex = "+startIndex + " endIndex = "+endIndex);
        if(startIndex >= 0 && endIndex > startIndex) {
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ca_light_blue_10_darker)),startIndex,endIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spannableString;
    }
    /**
     * Works like getSpannableText, but marks the first match with a yellow background instead of a
     * text colour.
     */
    public static SpannableString getSpannableBackground(Context context, String text, String searchText) {
        if(text == null || searchText == null) {
            return new SpannableString("");
        }

        String textTemp = text.toLowerCase();
        String searchTextTemp = searchText.toLowerCase();
        int startIndex = textTemp.indexOf(searchTextTemp);
        int endIndex = startIndex + searchText.length();
        SpannableString spannableString = new SpannableString(text);
        Log.i("ListTesting", "text = "+text+" searchText = "+searchText+" startIndex = "+startIndex + " endIndex = "+endIndex);
        if(startIndex >= 0 && endIndex > startIndex) {
            spannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(context, R.color.ca_yellow)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * On a LIST_REFRESH broadcast, cancels any running load and starts a new LoadHelplinesTask on
     * CAUtility's thread pool, so the list is rebuilt from the database.
     */
    public class HelplineRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(loadTask != null) {
                loadTask.cancel(true);
            }

            loadTask = new LoadHelplinesTask();
            loadTask.executeOnExecutor(CAUtility.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the first resume only and kept across pauses; onDestroy unregisters it and
        // clears the field.
        if(refreshReceiver == null) {
            refreshReceiver = new HelplineRefreshReceiver();
            LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, new IntentFilter(LIST_REFRESH));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here means a load still in flight stops at its next isCancelled check.
        if(loadTask != null) {
            loadTask.cancel(true);
        }
        if(refreshReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }

    }


    /**
     * Empty: page scroll state changes trigger nothing in this fragment.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Empty: visibility changes reported through this hook trigger nothing here.
     */
    @Override
    public void setVisibility(boolean isVisible) {

    }
}
