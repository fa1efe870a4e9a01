/*
 * Shows one section's tasks as a horizontal strip of cards, with a large preview of the selected
 * task and looping background music. onCreate either sends a first-time user to an onboarding
 * screen and finishes, or sizes the views from the screen metrics and wires the buttons. onStart
 * then builds the list through loadTasks, copying the task maps that NewMainActivity holds for the
 * section chosen by currentTheme. TaskAdapter binds each card and updateTaskView fills the
 * preview; both switch on the "game" value inside each task's completeData JSON and share
 * taskList, completedTasks and currentPosition. The MediaPlayer fields are static, so other
 * screens can pause or restart them through the static sound helpers, and onPause, onResume and
 * onDestroy stop or restart them.
 */
package com.SyleNex.helloenglish.kids;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.SyleNex.helloenglish.SyncService.WordLearntSyncService;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.PrevTileClickListener;
import unnamed.SubSectionBackListener;
import unnamed.SubSectionClickListener;
import unnamed.SubSectionNextClickListener;

/**
 * Every task row is a HashMap of strings. Keys read here include title, image, name, completeData,
 * islocked, revision, loadmore, task_id, mainActivityPosition and the rhymingCounter, storyCounter
 * and taskCounter numbers, all stored as text and parsed where needed.
 */
public class SubSectionActivity extends CAFragmentActivity {

    /**
     * Screen size in dp and the density factor, all set once in onCreate. Pixel sizes are rebuilt
     * as dp times density; for example, 392 dp at density 2.75 gives 1078 px.
     */
    public float screenHeightDp = 0, density = 0, screenWidthDp = 0;
    public ImageView taskImage;
    public RelativeLayout completedScreen;
    public RelativeLayout lockedScreen;
    /**
     * These static players are shared by every instance and reached by the static helpers below.
     * mBackgroundMusicPlayer plays this screen's own loop from startBackgroundSound(), while
     * mBackgroundMusicPlayer1 is filled by the static startBackgroundSound(AssetFileDescriptor).
     */
    public static MediaPlayer mBackgroundMusicPlayer = null;
    public static MediaPlayer mBackgroundMusicPlayer1 = null;
    /**
     * This class only pauses, stops or releases these two players: stopAllSound pauses them and
     * onDestroy releases them when they are playing.
     */
    public static MediaPlayer mMediaPlayer1 = null;

    public static MediaPlayer mMediaPlayer2 = null;
    public TaskAdapter adapter;
    public RecyclerView taskRecyclerView;
    public ImageView bgImage, bgImageMirror;
    public View bgGradient;
    /**
     * Holds copies of the section's task maps. loadTasks rebuilds it and onDestroy sets it to
     * null, so code that reaches it after destruction has to allow for null.
     */
    public ArrayList<HashMap<String, String>> taskList = new ArrayList<HashMap<String, String>>();
    public boolean isBgSoundOn = true;
    /**
     * Section id from the "section" extra, defaulting to 1. It picks the source array in loadTasks
     * (mHomeWorkTaskArray, mLearningTaskArray, mEntertainmentTaskArray, mRhymeTaskArray or
     * mStoryTaskArray for 1 to 5), the background in applyBackgroundTheme, and whether a card
     * click launches a task.
     */
    public int currentTheme = 1;
    /**
     * Completed-task record from DailyTask, reloaded in onResume so that completion overlays
     * update after returning from a task. Each row is compared against it through
     * NewMainActivity.checkIfTaskIsCompleted.
     */
    public JSONArray completedTasks = new JSONArray();
    public DailyTask dailyTask;
    /**
     * Index into taskList of the task shown in the preview. Card clicks set it, and so does the
     * first-incomplete scan in loadTasks.
     */
    public int currentPosition = 0;

    public static Context mContext;

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name when the window attaches, before the superclass handles the
        // attach.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the back navigation this plays a left_in/right_out slide, the reverse of the
        // right_in/left_out used when the screen redirects forward.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_section);
        // Fixed to reverse landscape, and the view sizes computed below are taken from the screen
        // height and width measured in this orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // Hides the system bars. Below KitKat it passes View.GONE as the visibility flags. From
        // KitKat on it uses sticky immersive mode with the navigation bar hidden, so an edge swipe
        // shows the bar only briefly before it hides again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        // On first run the kids onboarding flag is unset, so this screen hands off to an
        // onboarding screen chosen by country and finishes. The return keeps the rest of onCreate
        // from running. On the platform, finishing from onCreate also skips onStart and onResume,
        // which depend on dailyTask and the views set below.
        if (!Preferences.get(this, "KIDS_INITIAL_SCREEN_SEEN", false)) {

            // The country comes from CAUtility.getCountry, whose only argument is the default time
            // zone. A zone that maps to "india", in any letter case, takes the
            // InitialScreenActivity branch.
            String country = CAUtility.getCountry(TimeZone.getDefault());
            if (country.equalsIgnoreCase("india")) {
                Intent intent = new Intent(this, InitialScreenActivity.class);
                // The finish() below removes this screen, so backing out of onboarding does not
                // return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();

            } else {
                // Outside that country, a placeholder phone number is stored before the
                // international onboarding screen opens, and that screen opens with no transition
                // animation.
                Preferences.put(getApplicationContext(), "KIDS_PHONE_NUMBER", "0000");

                if (!Preferences.get(this, "KIDS_INITIAL_SCREEN_SEEN", false)) {
                    Intent intent = new Intent(this, InitialScreenForInternational.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
            return;
        }

        // Background music preference, defaulting to on. It is read once here, and onResume uses
        // it to decide whether to start the loop.
        isBgSoundOn = Preferences.get(this, "IS_BG_SOUND_ON", true);

        // A static handle to the latest instance; onDestroy clears it.
        mContext = this;
        // Pixel size comes from CommonHelpers' display metrics and density comes from the
        // resources; dividing pixels by density gives dp. For example, 2340 px wide at density 3
        // is 780 dp.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());

        density = getResources().getDisplayMetrics().density;

        screenHeightDp = metrics.heightPixels / density;
        screenWidthDp = metrics.widthPixels / density;


        // Without a "section" extra the screen keeps theme 1.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("section")) {
            currentTheme = extras.getInt("section");
        }

        taskImage = (ImageView) findViewById(R.id.taskImage);
        completedScreen = (RelativeLayout) findViewById(R.id.completedScreen);
        lockedScreen = (RelativeLayout) findViewById(R.id.lockedScreen);

        // The preview card height is the screen height less 164 dp, and the width keeps an 800:550
        // ratio using integer math. At 411 dp tall and density 2.625, the height is (411 − 164) ×
        // 2.625 = 648 px and the width is 648 × 800 / 550 = 942 px, with the remainder dropped.
        int taskHeight = (int) ((screenHeightDp - 164) * density);
        int taskWidth = 550;
        taskWidth = ((taskHeight * 800) / taskWidth);

        taskImage.getLayoutParams().width = taskWidth;
        taskImage.getLayoutParams().height = taskHeight;
        ((CardView) findViewById(R.id.card)).getLayoutParams().width = taskWidth;
        ((CardView) findViewById(R.id.card)).getLayoutParams().height = taskHeight;
        ((CardView) findViewById(R.id.card)).setPreventCornerOverlap(false);
        // Before Lollipop the card radius is set to zero, with corner overlap prevention off, so
        // corners are square on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            ((CardView) findViewById(R.id.card)).setRadius(0);

        // dailyTask is created here, before the lifecycle callbacks that read it; onResume calls
        // getCompletedTasks on it again each time.
        dailyTask = new DailyTask(this, Defaults.getInstance(this));
        completedTasks = dailyTask.getCompletedTasks();
        int screenOrientation =
                this.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            CAUtility.isTablet(this);
        } else {
            CAUtility.isTablet(this);
        }

        taskRecyclerView = (RecyclerView) findViewById(R.id.top_recycler_view);
        FrameLayout bgContainer = (FrameLayout) findViewById(R.id.bgContainer);
        bgImage = (ImageView) findViewById(R.id.bgImage);
        bgImageMirror = (ImageView) findViewById(R.id.bgImageMirror);
        // Both background images are one screen in size. The mirror copy's left margin pushes it
        // one screen width to the right, so the pair forms a strip two screens wide inside
        // bgContainer.
        bgImage.getLayoutParams().width = (int) (screenWidthDp * density);
        bgImage.getLayoutParams().height = (int) (screenHeightDp * density);
        bgImageMirror.getLayoutParams().width = (int) (screenWidthDp * density);
        bgImageMirror.getLayoutParams().height = (int) (screenHeightDp * density);
        bgGradient = findViewById(R.id.bgGradient);
        ((FrameLayout.LayoutParams) bgImageMirror.getLayoutParams()).leftMargin = (int) (screenWidthDp * density);

        // Button behaviour lives in separate listener classes that receive this activity. Besides
        // their click listeners, the previous and next tiles also get CAUtility's shared touch
        // listener.
        findViewById(R.id.backIcon).setOnClickListener(new SubSectionBackListener(this));
        findViewById(R.id.mainTileContainer).setOnClickListener(new SubSectionClickListener(this));
        findViewById(R.id.prevTile).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.nextTile).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.prevTile).setOnClickListener(new PrevTileClickListener(this));
        findViewById(R.id.nextTile).setOnClickListener(new SubSectionNextClickListener(this));

        // Word-learnt sync is queued only when CAUtility reports a connection; otherwise nothing
        // is queued on this start.
        if (CAUtility.isConnectedToInternet(getApplicationContext())) {
            WordLearntSyncService.enqueueWork(this, new Intent());
        }

        // Applies the custom font to every TextView under contentView. List rows are inflated
        // later, so ViewHolder applies the font to them separately.
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.contentView));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        taskList = null;
        // The reference is compared by identity, so destroying an older instance does not clear
        // the one held for a newer instance.
        if (mContext == this)
            mContext = null;

        // Each player is handled in its own try, so a failure on one still lets the next be
        // checked. A released player's field is set to null, so the next start creates a fresh
        // player.
        try {
            if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying()) {
                mBackgroundMusicPlayer.stop();
                mBackgroundMusicPlayer.release();
                mBackgroundMusicPlayer = null;
            }
        } catch (Exception e) {
        }

        try {
            if (mBackgroundMusicPlayer1 != null && mBackgroundMusicPlayer1.isPlaying()) {
                mBackgroundMusicPlayer1.stop();
                mBackgroundMusicPlayer1.release();
                mBackgroundMusicPlayer1 = null;
            }
        } catch (Exception e) {
        }


        try {
            if (mMediaPlayer1 != null && mMediaPlayer1.isPlaying()) {
                mMediaPlayer1.stop();
                mMediaPlayer1.release();
                mMediaPlayer1 = null;
            }
        } catch (Exception e) {
        }

        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.stop();
                mMediaPlayer2.release();
                mMediaPlayer2 = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen releases its own loop rather than pausing it; onResume then creates a
        // new player that starts the track from the beginning.
        if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying()) {
            mBackgroundMusicPlayer.stop();
            mBackgroundMusicPlayer.release();
            mBackgroundMusicPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The immersive flags are applied again on each resume, so the bars stay hidden after
        // returning from another screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Reloads completion state and redraws the cards so that tasks finished on another screen
        // show their completed overlay. adapter stays null until loadTasks has run.
        completedTasks = dailyTask.getCompletedTasks();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // NewMainActivity's sounds are stopped before this screen's loop starts, so the two tracks
        // do not overlap. The loop restarts only when the preference is on and the player is
        // missing or not playing.
        NewMainActivity.stopAllSound();
        if (isBgSoundOn && (mBackgroundMusicPlayer == null || (mBackgroundMusicPlayer != null && !mBackgroundMusicPlayer.isPlaying())))
            startBackgroundSound();

        // Clears CAUtility's shared tap-hint state: any pending hand timer is cancelled and the
        // finger count goes back to zero.
        if (CAUtility.tapHandTimer != null)
            CAUtility.tapHandTimer.cancel();
        CAUtility.tapFingerCount = 0;
    }

    @Override
    public void onStart() {
        super.onStart();

        // For pro users, every row that carries an islocked key is set to "false". Rows without
        // the key stay without it, and every lock check treats a missing key as unlocked. This
        // runs before the redraw below, so the cards drop their lock overlays.
        if (CAUtility.isProVersion()) {
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i).containsKey("islocked")) {
                    taskList.get(i).put("islocked", "false");
                }

            }
        }

        // The first start has no adapter yet and builds the list. Later starts only redraw, and
        // fall back to a full rebuild if the redraw throws.
        if (adapter != null) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                loadTasks();
            }
        } else loadTasks();

    }

    /**
     * TaskAdapter uses these static accessors to reach the outer instance's density and task list.
     */
    public static float getDensity(SubSectionActivity mContx) {
        return mContx.density;
    }

    public static ArrayList<HashMap<String, String>> getTaskList(SubSectionActivity subSectionActivity) {
        return subSectionActivity.taskList;
    }

    /**
     * A player is reused only while it is playing; a stopped or idle one is released and replaced,
     * because a MediaPlayer takes a new data source only from its idle state. The raw track
     * bg_home_screen is prepared synchronously, started and set to loop, and the descriptor is
     * closed once the player has its file descriptor. Errors are printed only in debug mode.
     */
    public void startBackgroundSound() {
        try {
            if (mBackgroundMusicPlayer != null && !mBackgroundMusicPlayer.isPlaying()) {
                mBackgroundMusicPlayer.release();
                mBackgroundMusicPlayer = null;
            }
            if (mBackgroundMusicPlayer == null)
                mBackgroundMusicPlayer = new MediaPlayer();
            // This check is true for a freshly created player, so the block runs after every
            // replacement above.
            if (!mBackgroundMusicPlayer.isPlaying()) {
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.bg_home_screen);
                mBackgroundMusicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mBackgroundMusicPlayer.prepare();
                mBackgroundMusicPlayer.start();
                mBackgroundMusicPlayer.setLooping(true);
                afd.close();
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * Theme ids 2, 4 and 5 swap the tiled background images as well as the gradient; 1 and 3 change
     * only the gradient. Theme ids outside 1–5 change no background.
     */
    public final void applyBackgroundTheme(int themeID) {
        try {
            if (themeID == 1) {
                CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.home_bg_gradient);
            } else if (themeID == 2) {
                bgImage.setBackgroundResource(R.drawable.home_bg_xml);
                bgImageMirror.setBackgroundResource(R.drawable.home_bg_xml);
                CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.learning_bg_gradient);
            } else if (themeID == 3) {
                CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.entertainment_bg_gradient);
            } else if (themeID == 4) {
                bgImage.setBackgroundResource(R.drawable.rhyme_bg_xml);
                bgImageMirror.setBackgroundResource(R.drawable.rhyme_bg_xml);
                CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.rhyme_bg_gradient);
            } else if (themeID == 5) {
                bgImage.setBackgroundResource(R.drawable.rhyme_bg_xml);
                bgImageMirror.setBackgroundResource(R.drawable.rhyme_bg_xml);
                CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.story_bg_gradient);
            }

        } catch (OutOfMemoryError e) {
        }

        currentTheme = themeID;

    }

    /**
     * Fills the large preview for taskList[pos] using the activity's own views. Earlier calls may
     * have shown a different label, so all labels are first hidden and their sizes and colours
     * reset. Then the locked state, the label for the game type, the play icon, the image and the
     * number are applied, in that order. pos must be a valid index, or taskList.get throws out of
     * this method.
     */
    public final void updateTaskView(int pos) {

        // A locked task shows the locked overlay and hides both the completed overlay and the play
        // icon. An unlocked task only hides the locked overlay and leaves the completed overlay as
        // it was.
        if (taskList.get(pos).containsKey("islocked") && taskList.get(pos).get("islocked").equalsIgnoreCase("true")) {
            lockedScreen.setVisibility(View.VISIBLE);
            completedScreen.setVisibility(View.GONE);
            findViewById(R.id.playIcon).setVisibility(View.GONE);
        } else lockedScreen.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.basketBallTv)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.basketBallTv)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);

        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.endlessWords)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
        ((TextView) findViewById(R.id.titleInCenter)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.titleInCenter)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
        ((ImageView) findViewById(R.id.SpeakingGameImage)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.phonicWords)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.phonicWords)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f);

        ((TextView) findViewById(R.id.basketBallTv)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
        ((TextView) findViewById(R.id.basketBallTv)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.frogWords)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f);
        ((TextView) findViewById(R.id.frogWords)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.endlessWords)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
        ((TextView) findViewById(R.id.titleInCenter)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));


        // Uses the same size rule as onCreate. The speaking image gets a third of the card width,
        // and the phonic words sit 8% of the card height from the top; for example, 648 px tall
        // gives a 51 px margin.
        int taskHeight = (int) ((screenHeightDp - 164) * density);
        int taskWidth = 550;
        taskWidth = ((taskHeight * 800) / taskWidth);
        ((ImageView) findViewById(R.id.SpeakingGameImage)).getLayoutParams().width = taskWidth / 3;
        ((RelativeLayout.LayoutParams) findViewById(R.id.phonicWords).getLayoutParams()).topMargin = (int) (taskHeight * 0.08);

        try {

            // A task without completeData shows no label. If completeData is not valid JSON, the
            // outer catch skips the label.
            if (taskList.get(pos).containsKey("completeData")) {
                JSONObject jsonObject = new JSONObject(taskList.get(pos).get("completeData"));

                try {
                    // The game value is matched without regard to case, and the first matching
                    // branch wins; an unknown game shows no label.
                    if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("endlessGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("phonic_blending")) {//game_word_list
                        // Words are joined with ", " and the trailing separator is cut off, so
                        // ["cat", "hat"] becomes "cat, hat". They come from game_word_list when
                        // present, otherwise from the word field of each game_json asset. An empty
                        // array makes substring throw; the inner catch prints it and phonicWords
                        // stays hidden.
                        String game_word_list = "";
                        if (jsonObject.has("game_word_list")) {
                            JSONArray gamearray = jsonObject.getJSONArray("game_word_list");
                            for (int j = 0; j < gamearray.length(); j++) {
                                game_word_list += gamearray.getString(j) + ", ";
                            }
                            ((TextView) findViewById(R.id.phonicWords)).setText(game_word_list.substring(0, game_word_list.length() - 2));
                        } else if (jsonObject.has("game_json")) {
                            JSONObject gameJsonObject = jsonObject.getJSONObject("game_json");
                            JSONArray gamearray = gameJsonObject.getJSONArray("assets");
                            for (int j = 0; j < gamearray.length(); j++) {
                                game_word_list += gamearray.getJSONObject(j).getString("word") + ", ";
                            }
                            ((TextView) findViewById(R.id.phonicWords)).setText(game_word_list.substring(0, game_word_list.length() - 2));
                        }

                        ((TextView) findViewById(R.id.phonicWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("conversation")) {
                        // The conversation image is set through CAUtility.setDrawableResFile from
                        // the game_image name. The image view is shown even when there is no
                        // game_image.
                        if (jsonObject.has("game_image")) {
                            CAUtility.setDrawableResFile(jsonObject.getString("game_image"), ((ImageView) findViewById(R.id.SpeakingGameImage)));
                        }
                        ((ImageView) findViewById(R.id.SpeakingGameImage)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("basketballGame")) {
                        ((TextView) findViewById(R.id.basketBallTv)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.basketBallTv)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("aeroplaneGame")) {
                        ((TextView) findViewById(R.id.basketBallTv)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.basketBallTv)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("carnivalGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("endlessGameWithSentence")) {

                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("endlessGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("endlessGameVisual")) {
                        // Visual endless tasks put the asset words into the title by replacing
                        // every "##" with the joined list. A title "Find ##" with the words sun
                        // and moon reads "Find sun, moon", in white text.
                        if (jsonObject.has("game_json")) {
                            String phonicText = "";
                            JSONObject gameJsonObject = jsonObject.getJSONObject("game_json");
                            JSONArray gamearray = gameJsonObject.getJSONArray("assets");
                            for (int j = 0; j < gamearray.length(); j++) {
                                phonicText += gamearray.getJSONObject(j).getString("word") + ", ";
                            }
                            phonicText = taskList.get(pos).get("title").replaceAll("##", phonicText.substring(0, phonicText.length() - 2));
                            ((TextView) findViewById(R.id.endlessWords)).setText(phonicText);
                        } else
                            ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));

                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.endlessWords)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("matchTheFollowing")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("frogGame")) {
                        ((TextView) findViewById(R.id.frogWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.frogWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("read_out")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("robotGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("adaptive_revision")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("SandwichGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("jewel_game")) {
                        ((TextView) findViewById(R.id.frogWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.frogWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("pounceGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("balloon_game")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("storyWithQuiz")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("spellingBird")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("spellingBee")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.endlessWords)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("MemoryGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("TwoImageOption")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("TapOnWord")) {
                        ((TextView) findViewById(R.id.titleInCenter)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.titleInCenter)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("TransportGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("SkateBoardGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("TrainGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("dragAndDropFreeStyle")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("ClothesGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("FeedAnimalGame")) {
                        ((TextView) findViewById(R.id.endlessWords)).setText(taskList.get(pos).get("title"));
                        ((TextView) findViewById(R.id.endlessWords)).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any other failure in the branch chain, such as a missing key, is printed and
                    // leaves the labels hidden.
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
        }

        // Runs after the locked check above; the play icon is shown only for tasks that are not
        // locked.
        if (lockedScreen.getVisibility() != View.VISIBLE)
            findViewById(R.id.playIcon).setVisibility(View.VISIBLE);

        // Revision rows show the bundled revision tile and skip the number. Other rows choose an
        // image source and then show the number as pos + 1, so index 0 shows "1".
        if (taskList.get(pos).containsKey("revision")) {
            Glide.with(this).load(R.drawable.revision_tile).apply(RequestOptions
                    .placeholderOf(R.drawable.image_placeholder_green)).into(taskImage);
        } else {
            try {
                // Glide is not started for a destroyed activity, and returning here also skips the
                // number update below.
                if (CAUtility.isActivityDestroyed(this))
                    return;
                // Rhyme and story rows load a bundled drawable by name for read_out tasks and hand
                // the image string to Glide otherwise. Other rows use Glide only when the string
                // contains "http" anywhere, ignoring case, and a drawable by name otherwise. These
                // reads need name, completeData and image to be present; a missing one throws into
                // the catch below.
                if (taskList.get(pos).get("name").equalsIgnoreCase("rhyme") || taskList.get(pos).get("name").equalsIgnoreCase("story")) {

                    JSONObject jsonObject = new JSONObject(taskList.get(pos).get("completeData"));

                    if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("read_out")) {
                        CAUtility.setDrawableResFile(taskList.get(pos).get("image"), taskImage, R.drawable.image_placeholder_green);
                    } else {
                        Glide.with(this).load(taskList.get(pos).get("image")).apply(RequestOptions
                                .placeholderOf(R.drawable.image_placeholder_green)).into(taskImage);
                    }
                } else {
                    if (taskList.get(pos).get("image").toLowerCase().indexOf("http") > -1)
                        Glide.with(this).load(taskList.get(pos).get("image")).apply(RequestOptions
                                .placeholderOf(R.drawable.image_placeholder_green)).into(taskImage);
                    else
                        CAUtility.setDrawableResFile(taskList.get(pos).get("image"), taskImage, R.drawable.image_placeholder_green);
                }
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn)
                    e.printStackTrace();
            }

            ((TextView) findViewById(R.id.numberTV)).setText((pos + 1) + "");
        }

    }

    /**
     * Adapter over the outer activity's taskList. Each bind resets a recycled card, then applies
     * its number badge, lock and completion overlays, game label, image and click handler. It
     * reads taskList live, so replacing the list needs a notifyDataSetChanged call, which
     * loadTasks makes.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {
        public LayoutInflater inflater;

        public TaskAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // With a null parent the row root takes no layout params from its XML; the
            // RecyclerView gives it default ones, and ViewHolder sizes the children explicitly.
            View itemView = inflater.inflate(R.layout.listitem_tasks_main, null);
            return new ViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            try {
                // Revision rows hide the number badge. Other rows take the badge text from
                // rhymingCounter, then storyCounter, then taskCounter, whichever is found first.
                // If none is present, the text from an earlier bind stays.
                if (getTaskList(SubSectionActivity.this).get(position).containsKey("revision")) {
                    viewHolder.getParentLayout().findViewById(R.id.numberingOuterLayout).setVisibility(View.GONE);
                } else {
                    if (getTaskList(SubSectionActivity.this).get(position).containsKey("rhymingCounter"))
                        ((TextView) viewHolder.getParentLayout().findViewById(R.id.numberTV)).setText(getTaskList(SubSectionActivity.this).get(position).get("rhymingCounter"));
                    else if (getTaskList(SubSectionActivity.this).get(position).containsKey("storyCounter"))
                        ((TextView) viewHolder.getParentLayout().findViewById(R.id.numberTV)).setText(getTaskList(SubSectionActivity.this).get(position).get("storyCounter"));
                    else if (getTaskList(SubSectionActivity.this).get(position).containsKey("taskCounter"))
                        ((TextView) viewHolder.getParentLayout().findViewById(R.id.numberTV)).setText(getTaskList(SubSectionActivity.this).get(position).get("taskCounter"));
                    viewHolder.getParentLayout().findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                }

                try {
                    // The badge is built from three nested views. At density 2 the outer box is 50
                    // px square, and the inner layout is 100 px square, offset by −50 px up and
                    // left. The number is 50 px wide and offset by 50 px, so it lands exactly over
                    // the outer box. Any layout failure here is ignored and the bind continues.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.getParentLayout().findViewById(R.id.numberingOuterLayout).getLayoutParams();
                    params.width = (int) (getDensity(SubSectionActivity.this) * 25);
                    params.height = params.width;
                    viewHolder.getParentLayout().findViewById(R.id.numberingOuterLayout).setLayoutParams(params);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.getParentLayout().findViewById(R.id.numberingLayout).getLayoutParams();
                    layoutParams.width = (int) (getDensity(SubSectionActivity.this) * 50);
                    layoutParams.height = layoutParams.width;
                    layoutParams.topMargin = (int) (getDensity(SubSectionActivity.this) * -25);
                    layoutParams.leftMargin = (int) (getDensity(SubSectionActivity.this) * -25);
                    viewHolder.getParentLayout().findViewById(R.id.numberingLayout).setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewHolder.getParentLayout().findViewById(R.id.numberTV).getLayoutParams();
                    layoutParams1.width = (int) (getDensity(SubSectionActivity.this) * 25);
                    layoutParams1.topMargin = (int) (getDensity(SubSectionActivity.this) * 25);
                    layoutParams1.leftMargin = (int) (getDensity(SubSectionActivity.this) * 25);
                    viewHolder.getParentLayout().findViewById(R.id.numberTV).setLayoutParams(layoutParams1);

                } catch (Exception e) {
                }
                ((TextView) viewHolder.getParentLayout().findViewById(R.id.numberTV)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                // A recycled row may still show another task's labels, so every optional label is
                // hidden and the sizes and blue colour are restored before this row's type is
                // applied.
                viewHolder.getLetterLayout().setVisibility(View.GONE);
                viewHolder.getEndlessWordsTv().setVisibility(View.GONE);
                viewHolder.getPhonicWordsTv().setVisibility(View.GONE);
                viewHolder.getSpeakingGameImage().setVisibility(View.GONE);
                viewHolder.getBasketBallTv().setVisibility(View.GONE);
                viewHolder.getFrogWordsTv().setVisibility(View.GONE);
                viewHolder.getTitleInCenterTv().setVisibility(View.GONE);
                viewHolder.getEndlessWordsTv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                viewHolder.getEndlessWordsTv().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                viewHolder.getTitleInCenterTv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                viewHolder.getTitleInCenterTv().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                // A loadmore row keeps only the reset state above and gets no image, title or
                // click handler.
                if (getTaskList(SubSectionActivity.this).get(position).containsKey("loadmore")) {
                    return;
                }

                // Revision rows never show the completed overlay, only the locked one when
                // islocked is "true". They get their own click handler and the bundled revision
                // tile, then return before the title, completion and game-label code.
                if (getTaskList(SubSectionActivity.this).get(position).containsKey("revision")) {
                    viewHolder.getCompletedScreen().setVisibility(View.GONE);
                    if (getTaskList(SubSectionActivity.this).get(position).containsKey("islocked") && getTaskList(SubSectionActivity.this).get(position).get("islocked").equalsIgnoreCase("true")) {
                        viewHolder.getLockedScreen().setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getLockedScreen().setVisibility(View.GONE);
                    }

                    // position is the index captured when this row was bound, and the handler
                    // reads taskList at that index when clicked.
                    viewHolder.getParentLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A locked revision opens PinLockActivity, then logs the click to
                            // Firebase and to CAAnalyticsUtility with the task id, position and
                            // completeData. A logging failure is ignored, since the lock screen
                            // has already been started.
                            if (taskList.get(position).containsKey("islocked") && taskList.get(position).get("islocked").equalsIgnoreCase("true")) {
                                Intent i = new Intent(getApplicationContext(), PinLockActivity.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.fade_in, 0);
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("LockedActivityClicked", "true");
                                    bundle.putString("task_id", taskList.get(position).get("task_id"));
                                    bundle.putString("mainActivityPosition", taskList.get(position).get("mainActivityPosition"));
                                    bundle.putString("completeData", taskList.get(position).get("completeData"));
                                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(SubSectionActivity.this);
                                    mFirebaseAnalytics.logEvent("SubSectionScreens", bundle);
                                    CAAnalyticsUtility.sendEvent("SubSectionScreens", "LockedActivityClicked", "task_id=" + taskList.get(position).get("task_id") + "&mainActivityPosition=" + taskList.get(position).get("mainActivityPosition") + "&completeData=" + taskList.get(position).get("completeData"));
                                } catch (Exception e) {
                                }
                            } else {
                                // An unlocked revision first refreshes the preview for
                                // currentPosition. It then writes the clicked index into this
                                // activity's own intent under mainActivityPosition and passes this
                                // activity to NewMainActivity.startGameRevision.
                                updateTaskView(currentPosition);
                                SubSectionActivity mContxt = SubSectionActivity.this;
                                Bundle ddd = new Bundle();
                                ddd.putInt("mainActivityPosition", position);
                                mContxt.getIntent().putExtras(ddd);
                                NewMainActivity.startGameRevision(mContxt, 3, 1);
                            }
                        }
                    });

                    Glide.with(SubSectionActivity.this).load(R.drawable.revision_tile).apply(RequestOptions
                            .placeholderOf(R.drawable.image_placeholder_green)).into(viewHolder.getTaskImage());
                    return;
                }

                // Completion is decided first, but a locked row then hides the completed overlay,
                // so the locked state takes priority.
                viewHolder.getTitleTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                if (NewMainActivity.checkIfTaskIsCompleted(getTaskList(SubSectionActivity.this).get(position), completedTasks)) {
                    viewHolder.getCompletedScreen().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getCompletedScreen().setVisibility(View.GONE);
                }

                if (getTaskList(SubSectionActivity.this).get(position).containsKey("islocked") && getTaskList(SubSectionActivity.this).get(position).get("islocked").equalsIgnoreCase("true")) {
                    viewHolder.getLockedScreen().setVisibility(View.VISIBLE);
                    viewHolder.getCompletedScreen().setVisibility(View.GONE);
                } else {
                    viewHolder.getLockedScreen().setVisibility(View.GONE);
                }

                if (getTaskList(SubSectionActivity.this).get(position).containsKey("completeData")) {
                    JSONObject jsonObject = new JSONObject(getTaskList(SubSectionActivity.this).get(position).get("completeData"));

                    // A vowelRevision row also shows a letter badge with game_letter in upper
                    // case, so "a" shows "A". This code sits outside the inner try: a missing
                    // game_letter throws to the outer catch, and the rest of the bind, image and
                    // click handler included, is skipped.
                    if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("vowelRevision")) {
                        viewHolder.getLetterLayout().setVisibility(View.VISIBLE);
                        viewHolder.getLetterTv().setText(jsonObject.getString("game_letter").toUpperCase());
                    }

                    try {
                        // Follows the same game-type chain as updateTaskView, but on the card
                        // views at the card's 16 dp size. In the list, carnivalGame uses the
                        // basketball label and FeedAnimalGame text is white. In the preview,
                        // carnivalGame uses the endless-words label and FeedAnimalGame stays blue.
                        if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("endlessGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("phonic_blending")) {//game_word_list
                            // Words are joined as in updateTaskView. An empty array throws at
                            // substring, and the inner catch leaves the phonic label hidden.
                            String game_word_list = "";
                            if (jsonObject.has("game_word_list")) {
                                JSONArray gamearray = jsonObject.getJSONArray("game_word_list");
                                for (int j = 0; j < gamearray.length(); j++) {
                                    game_word_list += gamearray.getString(j) + ", ";
                                }
                                viewHolder.getPhonicWordsTv().setText(game_word_list.substring(0, game_word_list.length() - 2));
                            } else if (jsonObject.has("game_json")) {
                                JSONObject gameJsonObject = jsonObject.getJSONObject("game_json");
                                JSONArray gamearray = gameJsonObject.getJSONArray("assets");
                                for (int j = 0; j < gamearray.length(); j++) {
                                    game_word_list += gamearray.getJSONObject(j).getString("word") + ", ";
                                }
                                viewHolder.getPhonicWordsTv().setText(game_word_list.substring(0, game_word_list.length() - 2));
                            }

                            viewHolder.getPhonicWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("conversation")) {
                            if (jsonObject.has("game_image")) {
                                // The image is looked up by name among this package's drawables
                                // through getIdentifier, whereas the preview uses
                                // CAUtility.setDrawableResFile.
                                int imageResource = getResources().getIdentifier(jsonObject.getString("game_image"), "drawable", getPackageName());
                                viewHolder.getSpeakingGameImage().setImageResource(imageResource);
                            }
                            viewHolder.getSpeakingGameImage().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("basketballGame")) {
                            viewHolder.getBasketBallTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getBasketBallTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("aeroplaneGame")) {
                            viewHolder.getBasketBallTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getBasketBallTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("carnivalGame")) {
                            viewHolder.getBasketBallTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getBasketBallTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("frogGame")) {
                            viewHolder.getFrogWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getFrogWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("read_out")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("robotGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("adaptive_revision")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("SandwichGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("jewel_game")) {
                            viewHolder.getFrogWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getFrogWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("endlessGameWithSentence")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("endlessGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("endlessGameVisual")) {
                            if (jsonObject.has("game_json")) {
                                String phonicText = "";
                                JSONObject gameJsonObject = jsonObject.getJSONObject("game_json");
                                JSONArray gamearray = gameJsonObject.getJSONArray("assets");
                                for (int j = 0; j < gamearray.length(); j++) {
                                    phonicText += gamearray.getJSONObject(j).getString("word") + ", ";
                                }
                                // Every "##" in the title is replaced with the joined asset words,
                                // as in the preview.
                                phonicText = getTaskList(SubSectionActivity.this).get(position).get("title").replaceAll("##", phonicText.substring(0, phonicText.length() - 2));
                                viewHolder.getEndlessWordsTv().setText(phonicText);
                            } else
                                viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));

                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                            viewHolder.getEndlessWordsTv().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("matchTheFollowing")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("pounceGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("balloon_game")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("storyWithQuiz")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("spellingBird")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("spellingBee")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                            viewHolder.getEndlessWordsTv().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("MemoryGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("TwoImageOption")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("TapOnWord")) {
                            viewHolder.getTitleInCenterTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getTitleInCenterTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("TransportGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("SkateBoardGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("TrainGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("dragAndDropFreeStyle")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("ClothesGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                        } else if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("FeedAnimalGame")) {
                            viewHolder.getEndlessWordsTv().setText(getTaskList(SubSectionActivity.this).get(position).get("title"));
                            viewHolder.getEndlessWordsTv().setVisibility(View.VISIBLE);
                            viewHolder.getEndlessWordsTv().setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The image source rule matches updateTaskView. Read_out rhymes and stories use a
                // drawable by name, other rhymes and stories go to Glide, and the remaining rows
                // use Glide only for strings containing "http". A destroyed activity returns
                // before Glide is called, which also skips the click handler below.
                try {
                    if (CAUtility.isActivityDestroyed(SubSectionActivity.this))
                        return;
                    if (getTaskList(SubSectionActivity.this).get(position).get("name").equalsIgnoreCase("rhyme") || getTaskList(SubSectionActivity.this).get(position).get("name").equalsIgnoreCase("story")) {

                        JSONObject jsonObject = new JSONObject(getTaskList(SubSectionActivity.this).get(position).get("completeData"));

                        if (jsonObject.has("game") && jsonObject.getString("game").equalsIgnoreCase("read_out")) {
                            CAUtility.setDrawableResFile(getTaskList(SubSectionActivity.this).get(position).get("image"), viewHolder.getTaskImage(), R.drawable.image_placeholder_green);
                        } else {
                            Glide.with(SubSectionActivity.this).load(getTaskList(SubSectionActivity.this).get(position).get("image")).apply(RequestOptions
                                    .placeholderOf(R.drawable.image_placeholder_green)).into(viewHolder.getTaskImage());
                        }
                    } else {
                        if (getTaskList(SubSectionActivity.this).get(position).get("image").toLowerCase().indexOf("http") > -1)
                            Glide.with(SubSectionActivity.this).load(getTaskList(SubSectionActivity.this).get(position).get("image")).apply(RequestOptions
                                    .placeholderOf(R.drawable.image_placeholder_green)).into(viewHolder.getTaskImage());
                        else
                            CAUtility.setDrawableResFile(getTaskList(SubSectionActivity.this).get(position).get("image"), viewHolder.getTaskImage(), R.drawable.image_placeholder_green);
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn)
                        e.printStackTrace();
                }

                // The click handler is replaced on every bind, so a recycled row never keeps a
                // previous task's handler.
                viewHolder.getParentLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Locked rows open PinLockActivity with a fade-in and leave the selection
                        // unchanged.
                        if (taskList.get(position).containsKey("islocked") && taskList.get(position).get("islocked").equalsIgnoreCase("true")) {
                            Intent i = new Intent(getApplicationContext(), PinLockActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.fade_in, 0);
                        } else {
                            // The row's mainActivityPosition is parsed as an integer for a debug
                            // print before the theme check, so an unlocked click goes through only
                            // when that key holds a number.
                            currentPosition = position;
                            CommonHelpers.printStringWithInt("jordan pos1:", Integer.parseInt(taskList.get(currentPosition).get("mainActivityPosition")), System.out);
                            // Only the rhyme (4) and story (5) sections launch a task from a
                            // click. The 1-based counter becomes a 0-based index, so storyCounter
                            // "5" opens index 4 of the passed taskList. In other sections a click
                            // only moves the preview.
                            if (currentTheme == 4) {
                                int mainActivityPosition = Integer.parseInt(taskList.get(currentPosition).get("rhymingCounter"));
                                CommonHelpers.printListSize(taskList, CommonHelpers.buildStringIntStringBuilder("jordan pos1:", mainActivityPosition, "/"), System.out);
                                NewMainActivity.startActivity(SubSectionActivity.this, mainActivityPosition - 1, taskList);

                            } else if (currentTheme == 5) {
                                int mainActivityPosition = Integer.parseInt(taskList.get(currentPosition).get("storyCounter"));
                                CommonHelpers.printListSize(taskList, CommonHelpers.buildStringIntStringBuilder("jordan pos1:", mainActivityPosition, "/"), System.out);
                                NewMainActivity.startActivity(SubSectionActivity.this, mainActivityPosition - 1, taskList);
                            }
                            // In every section the preview is refreshed to the clicked task, after
                            // any launch call.
                            updateTaskView(currentPosition);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count includes loadmore and revision rows, since each has its own bind path.
            return getTaskList(SubSectionActivity.this).size();
        }

        /**
         * Holds one card's views and sizes them from density in the constructor. Its own onClick
         * has an empty body; during bind, click handlers are set on parentLayout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RelativeLayout parentLayout;
            public RelativeLayout completedScreen;
            public RelativeLayout lockedScreen;
            public ImageView taskImage;
            public TextView titleTv;
            public CardView cardView;
            public ImageView lockRibbon;
            public RelativeLayout letterLayout;
            public TextView letterTv;
            public TextView endlessWordsTv;
            public TextView phonicWordsTv;
            public TextView basketBallTv;
            public TextView frogWordsTv;
            public TextView titleInCenterTv;

            public ImageView speakingGameImage;

            public ViewHolder(View itemView) {
                super(itemView);
                parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                cardView = (CardView) itemView.findViewById(R.id.card);
                taskImage = (ImageView) itemView.findViewById(R.id.taskImage);
                titleTv = (TextView) itemView.findViewById(R.id.title);
                completedScreen = (RelativeLayout) itemView.findViewById(R.id.completedScreen);
                lockedScreen = (RelativeLayout) itemView.findViewById(R.id.lockedScreen);
                lockRibbon = (ImageView) itemView.findViewById(R.id.lockRibbon);
                letterLayout = (RelativeLayout) itemView.findViewById(R.id.letterLayout);
                letterTv = (TextView) itemView.findViewById(R.id.letterTV);
                endlessWordsTv = (TextView) itemView.findViewById(R.id.endlessWords);
                phonicWordsTv = (TextView) itemView.findViewById(R.id.phonicWords);
                speakingGameImage = (ImageView) itemView.findViewById(R.id.SpeakingGameImage);
                basketBallTv = (TextView) itemView.findViewById(R.id.basketBallTv);
                frogWordsTv = (TextView) itemView.findViewById(R.id.frogWords);
                titleInCenterTv = (TextView) itemView.findViewById(R.id.titleInCenter);
                cardView.setPreventCornerOverlap(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    cardView.setRadius(0);

                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                // Cards are 100 dp tall with the same 800:550 ratio as the preview. At density 2
                // that is 200 px by 200 × 800 / 550 = 290 px, and the speaking image gets a third
                // of the width, 96 px.
                int taskHeight = (int) (100 * density);
                int taskWidth = 550;
                taskWidth = ((taskHeight * 800) / taskWidth);
                speakingGameImage.getLayoutParams().width = taskWidth / 3;
                taskImage.getLayoutParams().width = taskWidth;
                taskImage.getLayoutParams().height = taskHeight;
                cardView.getLayoutParams().width = taskWidth;
                cardView.getLayoutParams().height = taskHeight;
                // Fixed dp sizes: the lock ribbon is 20 by 40 dp, and the letter badge uses the
                // same nested layout as the number badge, a 50 dp square inside a 25 dp parent.
                lockRibbon.getLayoutParams().height = (int) (40 * density);
                lockRibbon.getLayoutParams().width = (int) (20 * density);
                letterLayout.getLayoutParams().height = (int) (50 * density);
                letterLayout.getLayoutParams().width = (int) (50 * density);
                ((View) letterLayout.getParent()).getLayoutParams().height = (int) (25 * density);
                ((View) letterLayout.getParent()).getLayoutParams().width = (int) (25 * density);
                letterTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                ((RelativeLayout.LayoutParams) letterTv.getLayoutParams()).leftMargin = (int) (10 * density);
                ((RelativeLayout.LayoutParams) letterTv.getLayoutParams()).topMargin = (int) (3 * density);

                itemView.setOnClickListener(this);

                // The font is applied per row here because rows are inflated after onCreate
                // applied it to contentView.
                CAUtility.setPatricFontToAllTextView(SubSectionActivity.this, parentLayout);
            }

            @Override
            public void onClick(final View view) {
            }

            public RelativeLayout getParentLayout() {
                return parentLayout;
            }

            public RelativeLayout getCompletedScreen() {
                return completedScreen;
            }

            public RelativeLayout getLockedScreen() {
                return lockedScreen;
            }

            public ImageView getTaskImage() {
                return taskImage;
            }

            public TextView getTitleTv() {
                return titleTv;
            }

            public TextView getLetterTv() {
                return letterTv;
            }

            public RelativeLayout getLetterLayout() {
                return letterLayout;
            }

            public TextView getEndlessWordsTv() {
                return endlessWordsTv;
            }

            public TextView getPhonicWordsTv() {
                return phonicWordsTv;
            }

            public ImageView getSpeakingGameImage() {
                return speakingGameImage;
            }

            public TextView getBasketBallTv() {
                return basketBallTv;
            }

            public TextView getTitleInCenterTv() {
                return titleInCenterTv;
            }

            public TextView getFrogWordsTv() {
                return frogWordsTv;
            }
        }


    }

    /**
     * Plays a looping track from a descriptor supplied by the caller, on mBackgroundMusicPlayer1.
     * Any existing player is stopped, released and replaced, so only one such track plays at a
     * time. The descriptor is closed on both success and failure, so callers cannot reuse it
     * afterwards.
     */
    public static void startBackgroundSound(AssetFileDescriptor afd) {
        try {
            if (mBackgroundMusicPlayer1 == null)
                mBackgroundMusicPlayer1 = new MediaPlayer();
            else {
                mBackgroundMusicPlayer1.stop();
                mBackgroundMusicPlayer1.release();
                mBackgroundMusicPlayer1 = new MediaPlayer();
            }
            mBackgroundMusicPlayer1.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mBackgroundMusicPlayer1.prepare();
            mBackgroundMusicPlayer1.start();
            mBackgroundMusicPlayer1.setLooping(true);
            afd.close();
        } catch (Exception e) {
            try {
                afd.close();
            } catch (Exception ignored) {
            }
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        }
    }

    /**
     * Pauses the three auxiliary players but not mBackgroundMusicPlayer, which stopBackgroundSound
     * handles. Pausing keeps each player prepared, so start() can resume it.
     */
    public static void stopAllSound() {
        try {
            if (mMediaPlayer1 != null && mMediaPlayer1.isPlaying()) {
                mMediaPlayer1.pause();
            }
        } catch (Exception e) {
        }

        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.pause();
            }
        } catch (Exception e) {
        }

        try {
            if (mBackgroundMusicPlayer1 != null && mBackgroundMusicPlayer1.isPlaying()) {
                mBackgroundMusicPlayer1.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pauses this screen's own loop without releasing it. On the next resume, startBackgroundSound
     * replaces the paused player with a new one that starts from the beginning.
     */
    public static void stopBackgroundSound() {
        try {
            if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying()) {
                mBackgroundMusicPlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Performs the same pause as the last block of stopAllSound, for callers that want only
     * mBackgroundMusicPlayer1 paused.
     */
    public static void stopOtherActivityBackgroundSound() {
        try {
            if (mBackgroundMusicPlayer1 != null && mBackgroundMusicPlayer1.isPlaying()) {
                mBackgroundMusicPlayer1.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds taskList for currentTheme, creates a fresh adapter and horizontal layout manager,
     * and shows the first task in the preview. Half a second later it applies the theme background
     * and moves to the first incomplete task. The level record from CAUtility must parse as JSON
     * with a "success" array; otherwise the JSONException is printed and no list is built.
     */
    public final void loadTasks() {
        try {
            JSONObject jobj = new JSONObject(CAUtility.getCurrentLevelDataFromKidHomeJSON(this));
            JSONArray tasks = jobj.getJSONArray("success");
            taskList = new ArrayList<>();
            System.out.println("jordan currentBGTheme:" + currentTheme);

            try {
                if (currentTheme == 1) {
                    // Rows are copied with HashMap's copy constructor, so removing loadmore below
                    // leaves NewMainActivity's arrays untouched.
                    for (int i = 0; i < NewMainActivity.mHomeWorkTaskArray.size(); i++) {
                        HashMap<String, String> taskDetails = NewMainActivity.mHomeWorkTaskArray.get(i);
                        taskList.add(new HashMap(taskDetails));
                    }
                } else if (currentTheme == 2) {
                    for (int i = 0; i < NewMainActivity.mLearningTaskArray.size(); i++) {
                        HashMap<String, String> taskDetails = NewMainActivity.mLearningTaskArray.get(i);
                        taskList.add(new HashMap(taskDetails));
                    }
                } else if (currentTheme == 3) {
                    for (int i = 0; i < NewMainActivity.mEntertainmentTaskArray.size(); i++) {
                        HashMap<String, String> taskDetails = NewMainActivity.mEntertainmentTaskArray.get(i);
                        taskList.add(new HashMap(taskDetails));
                    }
                } else if (currentTheme == 4) {
                    // In the rhyme and story sections, islocked is written into NewMainActivity's
                    // own map before it is copied. A row is unlocked when the user is pro, when
                    // its index is below CAUtility.RHYMES_UNLOCKED (STORY_UNLOCKED for stories),
                    // or when lock activity is off; otherwise it is locked.
                    for (int i = 0; i < NewMainActivity.mRhymeTaskArray.size(); i++) {
                        HashMap<String, String> taskDetails = NewMainActivity.mRhymeTaskArray.get(i);
                        if (CAUtility.isProVersion() || i < CAUtility.RHYMES_UNLOCKED || !CAUtility.isLockActivityEnable())
                            taskDetails.put("islocked", "false");
                        else
                            taskDetails.put("islocked", "true");
                        taskList.add(new HashMap(taskDetails));
                    }
                } else if (currentTheme == 5) {
                    for (int i = 0; i < NewMainActivity.mStoryTaskArray.size(); i++) {
                        HashMap<String, String> taskDetails = NewMainActivity.mStoryTaskArray.get(i);
                        if (CAUtility.isProVersion() || i < CAUtility.STORY_UNLOCKED || !CAUtility.isLockActivityEnable())
                            taskDetails.put("islocked", "false");
                        else
                            taskDetails.put("islocked", "true");
                        taskList.add(new HashMap(taskDetails));
                    }
                }

                // Clears the loadmore marker from every copied row, so the adapter's loadmore
                // early return never applies to lists built here.
                for (int l = 0; l < taskList.size(); l++) {
                    if (taskList.get(l).containsKey("loadmore")) {
                        taskList.get(l).remove("loadmore");
                    }
                }

            } catch (Exception e) {
                // A failure while copying rows is printed, and the rows copied up to that point
                // are kept.
                e.printStackTrace();
            }

            // An empty section closes the screen instead of showing an empty strip.
            if (taskList.size() == 0) {
                finish();
                return;
            }

            // A new layout manager and adapter are created on every call, so the rebuild that
            // onStart runs after a failed redraw keeps nothing from the earlier adapter.
            SafeLayoutManager llm = new SafeLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            llm.setSmoothScrollbarEnabled(true);
            taskRecyclerView.setLayoutManager(llm);
            adapter = new TaskAdapter(this);
            taskRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The preview shows index 0 at once; the delayed block may then move it to the first
            // incomplete task.
            updateTaskView(0);
            // The block is posted with a 500 ms delay on a Handler created on the calling thread.
            // The destroyed check covers the screen closing within that delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CAUtility.isActivityDestroyed(SubSectionActivity.this))
                        return;
                    // Applies the section's background through applyBackgroundTheme once the delay
                    // has passed.
                    if (taskList != null)
                        applyBackgroundTheme(currentTheme);
                    // Show and scroll to the first task that is not completed yet
                    for (int i = 0; i < taskList.size(); i++) {
                        if (NewMainActivity.checkIfTaskIsCompleted(taskList.get(i), completedTasks)) {
                            continue;
                        }
                        try {
                            updateTaskView(i);
                            currentPosition = i;
                            // When possible the scroll target is two past the task, so that the
                            // next cards come into view. With 10 tasks and the first incomplete at
                            // 3, the strip scrolls to 5; at 8 it scrolls to 8 itself, because 10
                            // is not below 10. If every task is complete, nothing moves and the
                            // preview stays on index 0.
                            if ((currentPosition + 2) < taskList.size())
                                taskRecyclerView.smoothScrollToPosition(currentPosition + 2);
                            else {
                                currentPosition = i;
                                taskRecyclerView.smoothScrollToPosition(currentPosition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }, 500);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A LinearLayoutManager whose layout pass prints exceptions instead of throwing them, and
     * whose smooth scroll uses its own speed.
     */
    public class SafeLayoutManager extends LinearLayoutManager {

        public SafeLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onItemsChanged(RecyclerView recyclerView) {
            super.onItemsChanged(recyclerView);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An exception during layout is printed and the pass ends early instead of propagating
            // out of the RecyclerView.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Built on the list's own context, which stays valid after another instance is destroyed.
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: 5 ms per inch divided by the screen's dpi. At 420
                    // dpi each pixel takes about 0.012 ms, so a 1000-pixel scroll takes about 12
                    // ms.
                    return 5f / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The direction comes from the layout manager's own
                    // computeScrollVectorForPosition, which follows its horizontal orientation.
                    return SafeLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
