/*
 * Shows a reverse-landscape screen listing the user's kid profiles, lets the user pick one or add
 * a new one, and plays looping background music while it is visible. onCreate fills the static
 * mKidsArray from the locally stored kid records through loadKidsList, and TaskAdapter reads that
 * field on every bind. Tapping a row calls selectKid, which runs SetCurrentKidTask on a worker
 * thread; on server success, KidSelectedRunnable calls onKidSelected and moves on to
 * NewMainActivity. Submitting the form calls addKid, which posts the form values to the server on
 * a worker thread, stores the returned record locally and reloads the list. Both network paths end
 * by hiding the loading overlay or by calling showNoInternetError.
 */
package com.SyleNex.helloenglish.kids;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.UserEarning;
import com.bumptech.glide.Glide;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.GenderSelectionListener;
import unnamed.ChooseKidBackClickListener;
import unnamed.AddKidLayoutClickListener;
import unnamed.CancelAddKidClickListener;
import unnamed.ChooseKidSubmitListener;
import unnamed.LoadingScreenClickListener;
import unnamed.VisibilityRunnable;

public class ChooseKidActivity extends CAActivity {

    public RelativeLayout addKidLayout, loadingScreen;
    public RecyclerView kidsRecyclerView;
    public TaskAdapter kidsAdapter;
    /**
     * Static, so all instances share it. loadKidsList replaces it with a new list rather than
     * clearing it, and the adapter always reads this field, so it sees the new list after
     * notifyDataSetChanged.
     */
    public static ArrayList<HashMap<String, String>> mKidsArray = new ArrayList<HashMap<String, String>>();
    public String selectedKidName;
    /**
     * Set in onCreate from the display density. Multiplied by mWidthDp it turns widths back into
     * pixels, e.g. 960 dp times 2 is 1920 px.
     */
    public float density = 0;
    /**
     * Screen width in dp, found by dividing the pixel width by density.
     */
    public float mWidthDp = 0;
    /**
     * Checked in onResume; while it is true, the music is started whenever no player is playing.
     */
    public boolean playBackgroundSound = true;
    /**
     * Created lazily by startBackgroundSound, then released and set to null in onPause, so each
     * resume builds a fresh player.
     */
    public MediaPlayer mMediaPlayerBackground;
    public CASoundPlayer mSoundPlayer;
    /**
     * Holds the ids returned by mSoundPlayer.load under the keys slide_transition and tap.
     */
    public Bundle mSoundIdMap;
    /**
     * Reports this screen's name to analytics once its window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    /**
     * Lets the framework finish this screen, then opens NewMainActivity with a fade, so back leads
     * there instead of only closing this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent nextScreen = new Intent(this, NewMainActivity.class);
        startActivity(nextScreen);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_kid);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Before KitKat only the navigation bar can be hidden. From KitKat on, immersive sticky
        // mode is added, so the bars hide again after the user swipes them in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // Get screen width
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        // Get Screen Density
        density = getResources().getDisplayMetrics().density;

        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // Width in dp, used below to size views as a fraction of the screen; e.g. 1920 px at
        // density 2 gives 960 dp.
        mWidthDp = (float) screenWidth / density;

        RelativeLayout mMainLayout = (RelativeLayout) findViewById(R.id.chooseKidsScreen);
        kidsRecyclerView = (RecyclerView) findViewById(R.id.top_recycler_view);

        addKidLayout = (RelativeLayout) findViewById(R.id.addKidLayout);
        loadingScreen = (RelativeLayout) findViewById(R.id.loadingScreen);
        // Sets the add-kid form to half the screen width in pixels: 960 dp times 2 times 0.5 gives
        // 960 px on a 1920 px screen.
        findViewById(R.id.addKidInnerLayout).getLayoutParams().width = (int) (mWidthDp * density * 0.5f);

        Glide.with(this).load(R.drawable.stars_bg).into((ImageView) findViewById(R.id.stars_bg));

        // Must run after kidsRecyclerView is found, because the first call attaches the layout
        // manager and the adapter to it.
        loadKidsList();

        // add gender selection list
        ArrayList<String> gendersStrings = new ArrayList<String>();
        // These labels go to the server as the gender value and are later compared with boy,
        // ignoring case, to choose the avatar image.
        gendersStrings.add("Boy");
        gendersStrings.add("Girl");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, gendersStrings);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        (( Spinner )findViewById(R.id.genderList)).setAdapter(dataAdapter);
        (( Spinner )findViewById(R.id.genderList)).setSelection(0);
        (( Spinner )findViewById(R.id.genderList)).setOnItemSelectedListener(new GenderSelectionListener(this));

        // The back, form, cancel, submit and overlay handlers are separate classes, and each
        // receives this activity.
        findViewById(R.id.backIcon).setOnClickListener(new ChooseKidBackClickListener(this));
        addKidLayout.setOnClickListener(new AddKidLayoutClickListener(this));
        findViewById(R.id.cancelAddKid).setOnClickListener(new CancelAddKidClickListener(this));
        findViewById(R.id.addNewKid).setOnClickListener(new ChooseKidSubmitListener(this));
        loadingScreen.setOnClickListener(new LoadingScreenClickListener(this));
        // Loads the two short effect sounds once and keeps their ids in mSoundIdMap for later
        // playback.
        mSoundPlayer = new CASoundPlayer(this, 10);
        mSoundIdMap = new Bundle();
        mSoundIdMap.putInt("slide_transition", mSoundPlayer.load(R.raw.slide_transition, 1));
        mSoundIdMap.putInt("tap", mSoundPlayer.load(R.raw.tap_low, 1));

        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.parent));

        // On a non-English device whose language is supported, the title, subtitle and
        // parent-section texts are combined with their English string resources.
        if (!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.chooseKidTitle), R.string.choose_profile_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.chooseKidSubTitle), R.string.whos_using_app_english_str, false);
            CAUtility.combineBothLanguageText((TextView) findViewById(R.id.add_child_parent_section), R.string.add_child_parent_section_english_str, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping and releasing are guarded separately, so an exception in one does not skip the
        // other.
        try {
            if (mMediaPlayerBackground != null && mMediaPlayerBackground.isPlaying()) {
                mMediaPlayerBackground.stop();
            }
        } catch (Exception e) {
        }
        try {
            mMediaPlayerBackground.release();
            mMediaPlayerBackground = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the player and clears the field, so onResume finds null and starts
        // the track from the beginning with a new player.
        if (mMediaPlayerBackground != null && mMediaPlayerBackground.isPlaying()) {
            mMediaPlayerBackground.stop();
        }
        try {
            mMediaPlayerBackground.release();
            mMediaPlayerBackground = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playBackgroundSound) {
            // Starts the music when there is no player or it is not playing. Since onPause leaves
            // the field null, every return to the screen starts the track again.
            if (mMediaPlayerBackground == null
                    || (mMediaPlayerBackground != null && !mMediaPlayerBackground.isPlaying())) {
                startBackgroundSound();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reuses an existing player only when it is not playing. It loads the raw background track
     * through an asset descriptor, prepares it synchronously, starts it and sets it to loop.
     * Errors are swallowed and printed only in debug mode, which leaves the screen silent.
     */
    public void startBackgroundSound() {
        try {
            if (mMediaPlayerBackground == null) {
                mMediaPlayerBackground = new MediaPlayer();
            }
            if (!mMediaPlayerBackground.isPlaying()) {
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.bg_home_screen);
                mMediaPlayerBackground.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mMediaPlayerBackground.prepare();
                mMediaPlayerBackground.start();
                mMediaPlayerBackground.setLooping(true);
                afd.close();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * When offline, shows a toast and does nothing else. Otherwise it runs VisibilityRunnable on
     * the UI thread and starts SetCurrentKidTask on a new thread, because that task makes a
     * blocking server call.
     */
    public final void selectKid(final HashMap<String, String> kidObj) {
        if (!CAUtility.isConnectedToInternet(ChooseKidActivity.this)) {
            CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            return;
        }
        runOnUiThread(new VisibilityRunnable(this));
        Thread thread = new Thread(new SetCurrentKidTask(ChooseKidActivity.this, kidObj));
        thread.start();
    }

    /**
     * Callable from any thread: the hide is posted to the UI thread and skipped if the activity is
     * already destroyed, because the worker may finish after the user has left.
     */
    public final void hideLoadingScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(ChooseKidActivity.this)) {
                    return;
                }
                loadingScreen.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rebuilds mKidsArray from the locally stored kid list. Each record must have name, kidId,
     * bornYear and gender; a missing key throws JSONException and ends the loop, so only the
     * records before the bad one are shown. A missing avatar is stored as the string null.
     */
    public final void loadKidsList() {
        mKidsArray = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray kidsInfo = CAUtility.getKidsList(this);
            for (int i = 0; i < kidsInfo.length(); i++) {
                HashMap<String, String> temp = new HashMap<String, String>();
                temp.put("name", kidsInfo.getJSONObject(i).getString("name"));
                temp.put("kidId", kidsInfo.getJSONObject(i).getString("kidId"));
                temp.put("bornYear", kidsInfo.getJSONObject(i).getString("bornYear"));
                temp.put("gender", kidsInfo.getJSONObject(i).getString("gender"));
                if (kidsInfo.getJSONObject(i).has("avatar"))
                    temp.put("avatar", kidsInfo.getJSONObject(i).getString("avatar"));
                else
                    temp.put("avatar", "null");

                mKidsArray.add(temp);
            }
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }

        // The first call creates the horizontal layout manager and the adapter. Later calls only
        // refresh, since the adapter reads mKidsArray directly.
        if (kidsAdapter != null) {
            kidsAdapter.notifyDataSetChanged();
        } else {
            KidsLayoutManager layoutmanager_ = new KidsLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            layoutmanager_.setSmoothScrollbarEnabled(true);

            kidsRecyclerView.setLayoutManager(layoutmanager_);
            kidsAdapter = new TaskAdapter(this);
            kidsRecyclerView.setAdapter(kidsAdapter);
            kidsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called on the UI thread after the server accepts the change. It stores the new current kid
     * id locally, shows a toast with the kid's name through the localized format string, and
     * refreshes the list so the selected mark moves to this kid.
     */
    public static void onKidSelected(ChooseKidActivity context, HashMap kidObj) {
        CAUtility.updateCurrentKidId(context.getApplicationContext(), (String) kidObj.get("kidId"));
        CAUtility.showToast(String.format(Locale.US, context.getResources().getString(R.string.you_have_selected_this), kidObj.get("name")));
        if (context.kidsAdapter != null)
            context.kidsAdapter.notifyDataSetChanged();
    }

    /**
     * Checks only connectivity, not the form: an empty name or year is sent as it is. The server
     * call runs on a new thread because it blocks.
     */
    public final void addKid() {
        if (!CAUtility.isConnectedToInternet(this)) {
            CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            return;
        }
        runOnUiThread(new VisibilityRunnable(this));

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<CAServerParameter> params = new ArrayList<CAServerParameter>();
                    params.add(new CAServerParameter("user_properties", "true"));
                    params.add(new CAServerParameter("email", UserEarning.getUserId(getApplicationContext())));
                    params.add(new CAServerParameter("name", ((EditText) findViewById(R.id.nameBox)).getText().toString()));
                    params.add(new CAServerParameter("bornYear", ((EditText) findViewById(R.id.bornBox)).getText().toString()));
                    // Gender is the spinner label, either Boy or Girl.
                    params.add(new CAServerParameter("gender", ((Spinner) findViewById(R.id.genderList)).getSelectedItem().toString()));
                    params.add(new CAServerParameter("level", Preferences.get(ChooseKidActivity.this, "KIDS_LEVEL", "")));
                    params.add(new CAServerParameter("phoneNumber", Preferences.get(ChooseKidActivity.this, "KIDS_PHONE_NUMBER", "")));
                    params.add(new CAServerParameter("learningGoal", Preferences.get(ChooseKidActivity.this, "KIDS_LEARNING_GOAL", "")));
                    // A response with a success key carries the new kid's id as its value. Any
                    // other response, or any exception, is shown as the no-internet error, which
                    // also hides the loading overlay.
                    String response = CAServerInterface.callPHPActionSync(ChooseKidActivity.this, "updateKidsInformation", params);
                    System.out.println("devlog response PHP_ACTION_UPDATE_KIDS_INFO:" + response);
                    JSONObject json = new JSONObject(response);
                    if (json.has("success")) {
                        // Stores locally the same values that were sent to the server, as a
                        // one-element array, together with the id the server returned.
                        JSONArray addToKidsList = new JSONArray();
                        JSONObject kidsInfo = new JSONObject();
                        kidsInfo.put("kidId", json.getString("success"));
                        kidsInfo.put("bornYear", ((EditText) findViewById(R.id.bornBox)).getText().toString());
                        kidsInfo.put("level", Preferences.get(ChooseKidActivity.this, "KIDS_LEVEL", ""));
                        kidsInfo.put("gender", ((Spinner) findViewById(R.id.genderList)).getSelectedItem().toString());
                        kidsInfo.put("name", ((EditText) findViewById(R.id.nameBox)).getText().toString());
                        kidsInfo.put("phoneNumber", Preferences.get(ChooseKidActivity.this, "KIDS_PHONE_NUMBER", ""));
                        kidsInfo.put("learningGoal", Preferences.get(ChooseKidActivity.this, "KIDS_LEARNING_GOAL", ""));

                        addToKidsList.put(kidsInfo);
                        CAUtility.addKidsInfoList(ChooseKidActivity.this, addToKidsList);
                        // View changes must run on the UI thread: this hides the form and rebuilds
                        // the list from the updated local records.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    addKidLayout.setVisibility(View.GONE);
                                    loadKidsList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Posted after the reload runnable from the same thread, so on the UI
                        // thread the list is rebuilt before the overlay is hidden.
                        hideLoadingScreenFor(ChooseKidActivity.this);
                    } else {
                        showNoInternetErrorFor(ChooseKidActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoInternetErrorFor(ChooseKidActivity.this);
                }
            }
        });
        thread.start();
    }

    /**
     * Static forwarders that let code holding an activity reference, such as SetCurrentKidTask,
     * reach these instance methods.
     */
    public static void addKidFor(ChooseKidActivity context) {
        context.addKid();
    }

    public static void showNoInternetErrorFor(ChooseKidActivity context) {
        context.showNoInternetError();
    }

    public static void hideLoadingScreenFor(ChooseKidActivity context) {
        context.hideLoadingScreen();
    }

    /**
     * Posts to the UI thread and does nothing if the activity is destroyed. Otherwise it hides the
     * overlay and shows the offline toast, and both server calls use it as their failure path.
     */
    public final void showNoInternetError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(ChooseKidActivity.this)) {
                    return;
                }
                loadingScreen.setVisibility(View.GONE);
                CAUtility.showToast(getResources().getString(R.string.news_no_internet));
            }
        });
    }

    /**
     * Horizontal layout manager for the row of kid profiles.
     */
    public class KidsLayoutManager extends LinearLayoutManager {

        public KidsLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onItemsChanged(RecyclerView recyclerView) {
            super.onItemsChanged(recyclerView);
        }

        // Layout failures are logged instead of crashing the screen
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Task Adapter
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
        public LayoutInflater inflater;

        /**
         * Binds one row for each entry of mKidsArray, using an inflater from the activity context.
         */
        public TaskAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(final TaskAdapter.ViewHolder holder, final int position) {
            try {

                // Cycles through four circle colours by position; e.g. position 5 gives 5 % 4 = 1,
                // which is red.
                if (position % 4 == 0)
                    holder.kidImage.setBackgroundResource(R.drawable.circle_light_blue);
                else if (position % 4 == 1)
                    holder.kidImage.setBackgroundResource(R.drawable.circle_red);
                else if (position % 4 == 2)
                    holder.kidImage.setBackgroundResource(R.drawable.circle_green);
                else if (position % 4 == 3)
                    holder.kidImage.setBackgroundResource(R.drawable.circle_yellow);

                holder.kidName.setText(mKidsArray.get(position).get("name"));
                // The letter is the first character of the name. An empty name throws here, the
                // catch below logs it, and the rest of that row keeps whatever it showed before.
                holder.kidLetter.setText("" + mKidsArray.get(position).get("name").charAt(0));
                holder.kidAgeText.setText("Born in " + mKidsArray.get(position).get("bornYear"));
                // The listener captures the position from this bind. Each list change calls
                // notifyDataSetChanged, which rebinds the rows with fresh positions.
                holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedKidName = mKidsArray.get(position).get("name");
                        selectKid(mKidsArray.get(position));
                    }
                });
                // The row whose kidId matches the stored current kid id, ignoring case, gets a
                // white circle and the selected icon; every other row gets a transparent
                // background.
                if (mKidsArray.get(position).get("kidId").equalsIgnoreCase(CAUtility.getCurrentKidId(getApplicationContext()))) {
                    holder.circleLayout.setBackgroundResource(R.drawable.circle_white);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.circleLayout.setBackgroundColor(Color.parseColor("#00000000"));
                    holder.selectedIcon.setVisibility(View.GONE);
                }
                // Any gender other than boy, in any case, gets the girl image.
                if(mKidsArray.get(position).get("gender").equalsIgnoreCase("boy"))
                    Glide.with(ChooseKidActivity.this).load(R.drawable.boy_kid).into(holder.kidImage);
                else
                    Glide.with(ChooseKidActivity.this).load(R.drawable.girl_kid).into(holder.kidImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public TaskAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout parameters on the XML root are not applied.
            View v = inflater.inflate(R.layout.listitem_choose_kid, null);
            return new TaskAdapter.ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return mKidsArray.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RelativeLayout parentLayout;
            public RelativeLayout circleLayout;
            public TextView kidName;
            public TextView kidAgeText;
            public TextView kidLetter;
            public ImageView kidImage;
            public ImageView selectedIcon;

            /**
             * Finds the row's views once and applies the app font; the tap handler for the row is
             * set on each bind in onBindViewHolder.
             */
            public ViewHolder(View view) {
                super(view);
                parentLayout = (RelativeLayout) view.findViewById(R.id.parent);
                circleLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
                kidLetter = (TextView) view.findViewById(R.id.kidLetter);
                kidImage = (ImageView) view.findViewById(R.id.kidImage);
                selectedIcon = (ImageView) view.findViewById(R.id.selected);
                kidName = (TextView) view.findViewById(R.id.kidName);
                kidAgeText = (TextView) view.findViewById(R.id.kidAge);
                selectedIcon = (ImageView) view.findViewById(R.id.selected);
                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                int circleWidth = (int) (mWidthDp * density / 2.25) * 560 / 800;

                CAUtility.setPatricFontToAllTextView(ChooseKidActivity.this, parentLayout);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }
}
