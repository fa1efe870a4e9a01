/*
 * Runs the kids home screen and holds the static routing and audio helpers that the game screens
 * share. loadTasks turns the current level's home JSON into static task lists, and TaskAdapter
 * draws mTaskArray as a horizontal row of tiles. A tap passes the tile's mainActivityPosition to
 * openActivity, which calls the static startActivity to apply the daily-limit and lock checks and
 * then start the matching game screen. getTaskId builds the prefixed ids that completion checks,
 * daily counts and deep links compare. The static media players, task lists and currentTaskIndex
 * are shared by every instance and caller: onCreate must set mContext and packageName before any
 * sound plays, and onDestroy releases them only when run by liveInstance.
 */
package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import com.SyleNex.admobs.FetchOfflineAdsFromServer;
import com.SyleNex.admobs.ResetAdFrequencyPreferencess;
import com.SyleNex.admobs.ResetAdFrequencyWeeklyPreferencess;
import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.chat.support.ChooseHelplineType;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAJobDispatcherService;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.course.advanced.list.CheckKidsJSONUpdateService;
import com.SyleNex.course.advanced.list.checkPremiumFeatureService;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.SyleNex.helloenglish.Settings.ParentSectionActivity;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.helloenglish.SyncService.WordLearntSyncService;
import com.SyleNex.helloenglish.Utils.Utils;
import com.SyleNex.helloenglish.WritingGame.WritinhMainActivity;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.parent.AssessmentForKidsAtHomeFragmentActivity;
import com.SyleNex.helloenglish.parent.TaskListForParent;
import com.SyleNex.helloenglish.practice.AdaptiveRevisionGame.AdaptiveRevision;
import com.SyleNex.helloenglish.practice.AeroplaneGame.AeroplaneGame;
import com.SyleNex.helloenglish.practice.AnimalGame.AnimalGameActivity;
import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;
import com.SyleNex.helloenglish.practice.BasketballGame.BasketBallGame;
import com.SyleNex.helloenglish.practice.BubbleGame.BubbleGame;
import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.ChoppingGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.ClothesGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGame;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameFreeStyle;
import com.SyleNex.helloenglish.practice.DragAndDrop.DragNDropGameWithOption;
import com.SyleNex.helloenglish.practice.DragAndDrop.FeedAnimalGame;
import com.SyleNex.helloenglish.practice.Drawing.DrawingGame;
import com.SyleNex.helloenglish.practice.EggCrackingGame.EggCrackingGame;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGame;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameVisual;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameWithSentence;
import com.SyleNex.helloenglish.practice.FrogGame.FrogGame;
import com.SyleNex.helloenglish.practice.HatGame.HatGame;
import com.SyleNex.helloenglish.practice.JewelGame.JewelGame;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.SyleNex.helloenglish.practice.MatchTheFollowing.MatchTheFollowing;
import com.SyleNex.helloenglish.practice.MemoryGame.MemoryGameActivity;
import com.SyleNex.helloenglish.practice.PictureIdentification.MyBodyGame;
import com.SyleNex.helloenglish.practice.PictureIdentification.PictureIdentification;
import com.SyleNex.helloenglish.practice.PounceGame.PounceGame;
import com.SyleNex.helloenglish.practice.Rhyme.RhymeActivity;
import com.SyleNex.helloenglish.practice.RobotGame.RobotGame;
import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;
import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;
import com.SyleNex.helloenglish.practice.SpellingBee.SpellingBee;
import com.SyleNex.helloenglish.practice.SpellingBird.SpellingBirdActivity;
import com.SyleNex.helloenglish.practice.StoryGame.StoryGame;
import com.SyleNex.helloenglish.practice.StoryWithQuiz.StoryWithQuiz;
import com.SyleNex.helloenglish.practice.TapOnWord.TapOnWordGame;
import com.SyleNex.helloenglish.practice.TapOnWord.TwoImageOptionGame;
import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;
import com.SyleNex.helloenglish.practice.TransportGame.TransportGameActivity;
import com.SyleNex.helloenglish.practice.Video.VideoGame;
import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;
import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivityFirestore;
import com.SyleNex.japanese.english.InAppUpdate;
import com.SyleNex.landingpage.Dictionary;
import com.SyleNex.practice.dictionary.CAWordsAdapterNew;
import com.SyleNex.practice.speaknlearn.ConversationWrapper;
import com.SyleNex.referral.tracking.ReferralAcknowledgementService;
import com.SyleNex.settings.course.CAAvailableCourses;
import com.SyleNex.settings.course.KidsOtherCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tagmanager.remoteConfig;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.CloseParentOptionsClickListener;
import unnamed.CommonHelpers;

import static unnamed.CommonHelpers.isTextEqualIgnoreCase;
import unnamed.CountryListLayoutClickListener;
import unnamed.CountryListShowListener;
import unnamed.DecreaseLockTimeClickListener;
import unnamed.DeletePassCodeClickListener;
import unnamed.NewMainDigit1And9Listener;
import unnamed.NewMainDigit3Listener;
import unnamed.NewMainDigit4Listener;
import unnamed.InitialScreenDigit1Listener;
import unnamed.DoneLockAppTimerClickListener;
import unnamed.EntertainmentIconClickListener;
import unnamed.HelplineClickListener;
import unnamed.HideUpdateAppClickListener;
import unnamed.HistoryButtonClickListener;
import unnamed.HomeScreenClickListener;
import unnamed.HomeworkIconClickListener;
import unnamed.KidLevelListLayoutClickListener;
import unnamed.KidsUpdateChecker;
import unnamed.LearningIconClickListener;
import unnamed.LockAppScreenClickListener;
import unnamed.LockIconClickListener;
import unnamed.LockScreenAnimationListener;
import unnamed.MainActivityClickListener;
import unnamed.MainDigitPressListener;
import unnamed.NewMainCancelLockScreenListener;
import unnamed.LockScreenNoOpClickListener;
import unnamed.NewMainDigit0Listener;
import unnamed.NewMainDigit6Listener;
import unnamed.NewMainDigit7Listener;
import unnamed.NewMainDigit8Listener;
import unnamed.NewMainDigit2Listener;
import unnamed.NewMainHideListener;
import unnamed.NewMainHideViewClickListener;
import unnamed.NewMainSeekBarListener;
import unnamed.NoOpClickListener;
import unnamed.OkUpdateAppClickListener;
import unnamed.OpenSubSectionClickListener;
import unnamed.OpenTaskListClickListener;
import unnamed.ParentSectionClickListener;
import unnamed.PaymentSyncRunnable;
import unnamed.ProFeaturesClickListener;
import unnamed.ProUpgradeClickListener;
import unnamed.ProgressIconClickListener;
import unnamed.ReadingStageClickListener;
import unnamed.RightPaneClickListener;
import unnamed.SaveLanguageRunnable;
import unnamed.StoryIconClickListener;
import unnamed.UpdateAppLayoutClickListener;

/**
 * Home screen of the kids app. On first launch it only redirects to the intro screen. After that
 * it locks to reverse landscape, sizes the scrolling background, wires every home, lock-screen and
 * parent-option control, and checks update, referral and remote-JSON state.
 *
 * Home screen. It keeps the task lists in static fields shared by all instances, plays looping
 * background music, and checks every second whether the app lock time has passed.
 *
 * Home screen holding the task list and the country/language picker.
 *
 * Media players, context, task list and task index are static, so every instance and every static
 * helper here shares them. mContext and packageName must be set before any sound is played.
 *
 * Task lists and flags here are static, so they are shared by every call to startActivity and keep
 * their values between calls.
 *
 * Hosts launchDeepLinkingTask, a static router that needs no instance of this activity, only a
 * live Activity to start screens from.
 */
public class NewMainActivity extends CAFragmentActivity implements Dictionary.DictionarySearchListener {

    /**
     * Compared with the action of each broadcast that dataSyncReceiver gets. onCreate registers
     * that receiver with the same text written as a literal, so the two places must change
     * together.
     */
    public static final String ACTION_NEW_KID_DATA_SYNCED = "NEW_KID_DATA_SYNCED";

    /**
     * onActivityResult matches this request code together with RESULT_OK, then clears
     * KIDS_LEVEL_SYNCED and recreates the home. These codes are plain static ints, so a write
     * anywhere changes them for every caller.
     */
    public static int COMPARE_LEVEL = 525;

    /**
     * With RESULT_OK under this code, onActivityResult opens TaskListForParent.
     */
    public static int REQUEST_CODE_PIN_PARENT_INDEX = 110;

    /**
     * Used when opening the parent section, the teacher list and the assessment screens. A
     * RESULT_OK coming back under it makes onActivityResult start a new home and finish this one.
     */
    public static int REQUEST_CODE_SETTING = 100;

    /**
     * Filled lazily by addPackageStatus and null until the first add, which is why
     * getPackageStatusList can return null.
     */
    public static ArrayList<HashMap<String, Integer>> packageStatuses;

    /**
     * Home-screen music. The instance method startBackgroundSound creates and starts it, and
     * onPause and onDestroy release it and set it to null, so each resume builds a new player.
     */
    public static MediaPlayer mBackgroundMusicPlayer;

    /**
     * Looping track of the static startBackgroundSound(int). stopAllSound stops it and
     * stopOtherActivityBackgroundSound only pauses it; neither touches the home music player
     * above.
     */
    public static MediaPlayer mBackgroundMusicPlayer1;

    /**
     * getTaskId reads the current kid level through this context.
     * Assigned to this activity only in the branch that runs after the intro screen has been seen.
     * Until then it keeps whatever value it held before.
     */
    public static Context mContext;

    /**
     * Player for single clips from startMediaPlayer1 and startMediaPlayer1ByName. Each call stops
     * the clip held here, then releases or resets it before replacing it.
     */
    public static MediaPlayer mMediaPlayer1;

    /**
     * One player shared by every startMediaPlayer2 variant and the loop players. The start methods
     * stop or reset the clip held here before loading another, so a new clip also ends a running
     * loop sequence.
     */
    public static MediaPlayer mMediaPlayer2;

    // The home instance that most recently loaded the shared players and task lists
    private static NewMainActivity liveInstance;

    public static String[] developedCountry = {"Canada",
            "Greenland", "United States", "Australia", "Japan", "Austria", "Belgium",
            "Cyprus", "Denmark", "Finland", "France", "Germany", "Hungary", "Iceland",
            "Ireland", "Italy", "Luxembourg", "Monaco", "Montenegro", "Netherlands",
            "Norway", "Poland", "Portugal", "Spain", "Sweden", "Switzerland", "United Kingdom",
            "Vatican City"
    };

    /**
     * These task lists are static, so every instance of this activity shares and changes the same
     * lists. They outlive any one activity and recreate(); onDestroy of the newest home instance
     * clears them and sets them to null. The adapter and all click handlers read mTaskArray directly.
     */
    public static ArrayList<HashMap<String, String>> mTaskArray = new ArrayList<>();

    /**
     * Every item whose type is neither rhyme nor story, in level JSON order. loadTasks puts these
     * same map objects into mTaskArray and mFullListTaskArray, so a change to one entry shows in
     * all three lists.
     */
    public static ArrayList<HashMap<String, String>> mLearningTaskArray = new ArrayList<>();

    /**
     * loadTasks replaces this with a new empty list on each full load. scrollToFirstIncompleteTask
     * walks it and scrolls to position 0 when the list is empty.
     */
    public static ArrayList<HashMap<String, String>> mHomeWorkTaskArray = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mEntertainmentTaskArray = new ArrayList<>();

    /**
     * Copies of the rhyme items, each with name "Rhyme" and a one-based rhymingCounter. When it
     * ends up empty, loadTasks hides the rhyme icon box.
     */
    public static ArrayList<HashMap<String, String>> mRhymeTaskArray = new ArrayList<>();

    /**
     * Copies of the story items, each with name "Story" and a one-based storyCounter. An empty
     * list hides the story icon box.
     */
    public static ArrayList<HashMap<String, String>> mStoryTaskArray = new ArrayList<>();

    /**
     * Fallback list of startActivity when it gets no list. loadTasks sets each entry's
     * mainActivityPosition to its index here, and that index is the number openActivity receives
     * from a tapped tile.
     */
    public static ArrayList<HashMap<String, String>> mFullListTaskArray = new ArrayList<>();

    /**
     * Package that getIdentifier searches when the by-name players look for a raw resource.
     * onCreate sets it from mContext on the main branch.
     */
    public static String packageName = "";

    /**
     * Last game type handed out by startGameRevision, which moves to the next type of its rotation
     * on each call. onDestroy resets it to "", so the rotation starts again at revealLetter.
     */
    public static String previousRevisiongameType = "";

    /**
     * While this is true, startActivity skips every launch path and only finishes the calling
     * activity. onResume clears it, as does every call that finishes the caller or arrives as a
     * referral with a null list.
     */
    public static boolean isGameOneTime = false;

    /**
     * While this is true, startActivity keeps the last non-null list it was given in
     * isFromReferralTaskArray and uses it for later calls that pass null. onResume clears both
     * fields.
     */
    public static boolean isFromReferral = false;

    public static ArrayList<HashMap<String, String>> isFromReferralTaskArray = null;

    // Position in the resource list played by startMediaPlayer2InLoop
    public static int currentTaskIndex = 0;

    public LinearLayout buyProIcon;

    public RelativeLayout closeParentOptions;

    /**
     * onCreate sets its maximum to 60. Its listener raises a progress of 0 to 1, so the lowest
     * value shown is 1.
     */
    public SeekBar lockTimerSeekBar;

    /**
     * Holds the R.id.lockTimeBox view. The seek bar listener writes the current seek value here as
     * text.
     */
    public EditText searchEditText;

    /**
     * Cleared each time the task row's scroll comes to rest.
     */
    public boolean isLoading;

    /**
     * Source of completedTasks. onCreate creates it, and onResume creates it again if it is still
     * null.
     */
    public DailyTask dailyTask;

    public ListView kidLevelListView;

    public ListView countryListView;

    public Bitmap mEntertainmentBitmap;

    public Bitmap firstBitmap;

    public Timer refreshTimer;

    /**
     * setupTaskAdapter creates it once and reuses it after that. onDestroy sets it to null, so the
     * next setupTaskAdapter builds a new one.
     */
    public TaskAdapter taskAdapter;

    public RecyclerView taskRecyclerView;

    /**
     * The bgContainer frame. The scroll listener moves its left margin, and both background images
     * move with it.
     */
    public FrameLayout contentFrame;

    public ImageView bgImage;

    /**
     * Second copy of the background. onCreate places it one screen width to the right of bgImage,
     * so the picture continues while the frame shifts left.
     */
    public ImageView bgImageMirror;

    public View bgGradient;

    /**
     * The R.id.rightPane overlay that holds the passcode panel. It stays VISIBLE while the slide
     * animations run and is set to GONE when they end.
     */
    public RelativeLayout lockScreenLayout;

    /**
     * Holds the R.id.lockAppScreen view.
     */
    public RelativeLayout emptyStateLayout;

    public LinearLayout timerIcon;

    public RelativeLayout levelIcon;

    public TextView homeIconLabel;

    public TextView entertainmentIconLabel;

    public TextView subtitleText;

    public TextView mMinLockText;

    public TextView mMinSecondText;

    /**
     * Shade behind the passcode panel. It fades in with showLockScreen and fades out with
     * hideLockScreen and digitPress.
     */
    public RelativeLayout paneBackgroundShade;

    public LinearLayout languageIcon;

    public LinearLayout settingIcon;

    public LinearLayout helplineIcon;

    /**
     * The passcode panel, which slides in from the right edge and slides back out to it.
     */
    public LinearLayout lockScreen;

    public LinearLayout learnIconLayout;

    public LinearLayout parentIconLayout;

    public float currentX = 0.0F;

    /**
     * After onCreate, screenHeightDp holds the smaller screen side and screenWidthDp the larger one, both in
     * dp. Multiply by density to get pixels.
     */
    public float screenHeightDp = 0.0F;

    public float startY = 0.0F;

    /**
     * Loaded from the IS_BG_SOUND_ON preference in onCreate. onResume starts the home music only
     * while this is true.
     */
    public boolean autoScroll = true;

    /**
     * Tab last passed to selectTab. The GIF, the fade and the gradient change run only when a new
     * position differs from it.
     */
    public int selectedPosition = 0;

    /**
     * Task ids from dailyTask, reread in onCreate, in onResume and on a sync broadcast.
     * checkIfTaskIsCompleted compares ids from getTaskId against this array.
     */
    public JSONArray completedTasks = new JSONArray();

    /**
     * Running sum of horizontal scroll deltas in pixels. The background shift and
     * scrollToFirstIncompleteTask2 both work out positions from it.
     */
    public int mScrollOffset = 0;

    /**
     * One map per row of CAAvailableCourses.COUNTRIES, holding language, locale and flag, shown by
     * CountryListAdapter.
     */
    public ArrayList<HashMap<String, Object>> countryList = new ArrayList<>();

    /**
     * One map per SettingPane level, holding level, title and a "true" or "false" selected flag
     * for the current level.
     */
    public ArrayList<HashMap<String, String>> kidLevelList = new ArrayList<>();

    /**
     * Registered through LocalBroadcastManager in onCreate and unregistered in onDestroy. It
     * reloads the tasks once the kid data has been synced.
     */
    public BroadcastReceiver dataSyncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a broadcast with ACTION_NEW_KID_DATA_SYNCED starts the reload. The filter
            // registered in onCreate already limits it to that action.
            if(intent.getAction().equals(ACTION_NEW_KID_DATA_SYNCED)){
                //new kid tasks are synced, so update the tasks
                callSyncWordLearnt(NewMainActivity.this);

                // Any failure during the reload is caught here, so a broken level document stops
                // the refresh without ending the receiver with an exception.
                try{

                    //get completed tasks list
                    completedTasks = dailyTask.getCompletedTasks();

                    //load new tasks based on update list
                    loadTasks(false);

                    // loadTasks notifies the adapter through setupTaskAdapter when it gets that
                    // far. This second notify also covers a reload that failed before reaching
                    // that point.
                    if (taskAdapter != null) {
                        taskAdapter.notifyDataSetChanged();
                    }

                    try {
                        // get(1) needs at least two tasks. With fewer it throws, the inner catch
                        // logs it, and updateKidProfile still runs.
                        if (mTaskArray != null && mTaskArray.get(1).containsKey("completeData")) {
                            // The parsed object is not used; parsing only surfaces malformed data.
                            new JSONObject(mTaskArray.get(1).get("completeData"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Redraws the pro badge and the kid's initial, which a sync may have changed.
                    updateKidProfile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public String currentTaskId = "-1";

    public Timer timer;

    public float offsetX = 0.0F;

    public float offsetY = 0.0F;

    /**
     * Larger screen side in dp after onCreate. Multiplied by density it gives the pixel width used
     * for tiles, slides and the background.
     */
    public float screenWidthDp = 0.0f;

    public RelativeLayout parentOptionsLayout;

    /**
     * Pixels per dp from the resources' display metrics. It stays 0 until the main branch of
     * onCreate sets it.
     */
    public float density = 0.0f;

    /**
     * Holds the four-digit code drawn by showLockScreen. digitPress compares the entered digits
     * with it, so the parent options open only after the shown code is typed back.
     */
    public String lastTaskId = "-1";

    public LinearLayout progressIcon;

    public TextView mRhymeLabel;

    public TextView storyIconLabel;

    public TextView learnIconLabel;

    public Timer scrollTimer;

    /**
     * The one-second app-lock poll started by scheduleAppLockCheck. onDestroy cancels it, so it
     * stops reading preferences once the home is gone.
     */
    public Timer lockTimer;

    public LinearLayout lockIcon;

    /**
     * Creates the list on first use and then appends the given map. Entries keep insertion order,
     * and duplicates are allowed.
     */
    public static void addPackageStatus(HashMap<String, Integer> hashMap) {
        if (packageStatuses == null ){
            packageStatuses = new ArrayList<>();
        }

        if (packageStatuses != null) {
            packageStatuses.add(hashMap);
        }
    }

    /**
     * Static wrapper, so code that holds only a NewMainActivity reference can run hideLockScreen.
     */
    public static void callHideLockScreen(NewMainActivity newMainActivity) {
        newMainActivity.hideLockScreen();
    }

    /**
     * Static wrapper around animateIntro, which slides the parent options away.
     */
    public static void callAnimateIntro(NewMainActivity newMainActivity) {
        newMainActivity.animateIntro();
    }

    /**
     * Builds the task's prefixed id with getTaskId, then scans completedTasks ignoring case. For a
     * bubble game with task_id 4 at nursery level the id is "BGG-4", so the task counts as
     * completed only when that string is in the array. A JSON read error on one entry is logged
     * and the scan goes on.
     */
    public static boolean checkIfTaskIsCompleted(HashMap<String, String> task, JSONArray completedTasks) {
        String taskId = getTaskId(task);
        if (!taskId.equalsIgnoreCase("")) {
            for (int i = 0; i < completedTasks.length(); i++) {
                try {
                    if (taskId.equalsIgnoreCase(completedTasks.getString(i))) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Opens this app's store page. The market scheme is tried first; when no app can handle it,
     * the same package id goes to the web address instead. The home then finishes with the popup
     * exit animation.
     */
    public static void openPlayStore(NewMainActivity context) {

        String packageName = context.getPackageName();

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

        context.finish();

        //animation
        context.overridePendingTransition(com.helloenglish.kids.R.anim.unlimited_practice_popup_in,
                com.helloenglish.kids.R.anim.unlimited_practice_popup_out);
    }

    /**
     * These static accessors return values that onCreate computes on the instance. For an instance
     * that took the first-launch branch they return 0.
     */
    public static float getStartY(NewMainActivity newMainActivity) {
        return newMainActivity.startY;
    }

    public static float getScreenHeightDp(NewMainActivity newMainActivity) {
        return newMainActivity.screenHeightDp;
    }

    public static float getScreenWidthDp(NewMainActivity newMainActivity) {
        return newMainActivity.screenWidthDp;
    }

    public static float getScreenDensity(NewMainActivity newMainActivity) {
        return newMainActivity.density;
    }

    /**
     * Static wrapper for syncWordLearnt, used by dataSyncReceiver.
     */
    public static void callSyncWordLearnt(NewMainActivity newMainActivity) {
        newMainActivity.syncWordLearnt();
    }

    /**
     * Returns the shared list itself, so a caller's changes reach every other reader. It is null
     * before the first addPackageStatus.
     */
    public static ArrayList<HashMap<String, Integer>> getPackageStatusList() {
        if (packageStatuses == null) {
            return null;
        }

        return packageStatuses;
    }

    /**
     * Get the task id from the given task.
     * @param task given task.
     * @return String containing task ID.
     */
    public static String getTaskId(HashMap<String, String> task) {
        // A task without task_id starts from "-1" and gets no prefix; only the level rewrite at
        // the end can change it.
        String taskId = task.containsKey("task_id") ? task.get("task_id") : "-1";
        // This is a reference comparison. Only the "-1" literal taken on the line above skips the
        // prefixing; a task_id string read from the map enters the block even when its text is
        // "-1".
        if (taskId != "-1") {
            String type = task.get("type");
            String gameType = "";
            String letter = "";
            try {
                // The same completeData is parsed twice. A missing "game" or "game_letter" key
                // leaves that value as "", and the JSONException is dropped.
                gameType = (new JSONObject(task.get("completeData"))).getString("game");
            } catch (JSONException e) {

            }

            try {
                letter = (new JSONObject(task.get("completeData"))).getString("game_letter");
            } catch (JSONException e) {

            }

            // Worked example: type "game", game "eggCracking" and task_id "7" give "EGG-7", and
            // type "video" with task_id "7" gives "VG-7". A game name not listed below keeps the
            // bare "7".
            if (type.equalsIgnoreCase("video")) {
                taskId = "VG-" + taskId;
            } else if (type.equalsIgnoreCase("story")) {
                taskId = "Story-" + taskId;
            } else if (type.equalsIgnoreCase("game")) {
                if (gameType.equalsIgnoreCase("eggCracking")) {
                    taskId = "EGG-" + taskId;
                } else if (gameType.equalsIgnoreCase("letterTracing")) {
                    // Only the first character of game_letter decides. A letter gives the LTG
                    // prefix and '0' gives the STG prefix shared with shapeTracing; any other
                    // character leaves the id bare. An empty game_letter makes charAt throw.
                    char ch = letter.charAt(0);
                    if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                        taskId = "LTG-" + taskId;
                    } else if (ch == '0') {
                        taskId = "STG-" + taskId;
                    }
                } else if (gameType.equalsIgnoreCase("shapeTracing")) {
                    // Shares STG with letter tracing on '0', so two such games with the same task
                    // id count as one completed task.
                    taskId = "STG-" + taskId;
                } else if (gameType.equalsIgnoreCase("revealLetter")) {
                    taskId = "LRG-" + taskId;
                } else if (gameType.equalsIgnoreCase("bubbleGame")) {
                    taskId = "BGG-" + taskId;
                } else if (gameType.equalsIgnoreCase("Drawing")) {
                    taskId = "DG-" + taskId;
                } else if (gameType.equalsIgnoreCase("tapAndFind")) {
                    taskId = "PIG-" + taskId;
                } else if (gameType.equalsIgnoreCase("animalGame")) {
                    taskId = "AGG-" + taskId;
                } else if (gameType.equalsIgnoreCase("MyBodyGame")) {
                    taskId = "MBG-" + taskId;
                } else if (gameType.equalsIgnoreCase("dragAndDrop")) {
                    // dragAndDrop and dragAndDropWithOption both map to DDG, so finishing either
                    // one marks the other as done when they share a task id.
                    taskId = "DDG-" + taskId;
                } else if (gameType.equalsIgnoreCase("dragAndDropWithOption")) {
                    taskId = "DDG-" + taskId;
                } else if (gameType.equalsIgnoreCase("hat_game")) {
                    // From here on the games get readable prefixes instead of short codes. The
                    // resulting strings are what completion checks and the daily count compare, so
                    // renaming a prefix detaches records that were stored earlier.
                    taskId = "HatGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("pounceGame")) {
                    taskId = "PounceGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("jewel_game")) {
                    taskId = "JewelGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("frogGame")) {
                    taskId = "FrogGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("read_out")) {
                    taskId = "read_out-" + taskId;
                } else if (gameType.equalsIgnoreCase("balloon_game")) {
                    taskId = "BalloonGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("vowelRevision")) {
                    taskId = "VRG-" + taskId;
                } else if (gameType.equalsIgnoreCase("phonic_blending")) {
                    taskId = "PBG-" + taskId;
                } else if (gameType.equalsIgnoreCase("endlessGame")) {
                    taskId = "ELG-" + taskId;
                } else if (gameType.equalsIgnoreCase("endlessGameWithSentence")) {
                    taskId = "ELSG-" + taskId;
                } else if (gameType.equalsIgnoreCase("endlessGameVisual")) {
                    taskId = "ELVG-" + taskId;
                } else if (gameType.equalsIgnoreCase("conversation")) {
                    taskId = "ConversationGameAvatarNew-" + taskId;
                } else if (gameType.equalsIgnoreCase("writingGame")) {
                    taskId = "WritinhMainActivity-" + taskId;
                } else if (gameType.equalsIgnoreCase("aeroplaneGame")) {
                    taskId = "AeroplaneGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("basketballGame")) {
                    taskId = "BasketballGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("carnivalGame")) {
                    taskId = "carnivalGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("matchTheFollowing")) {
                    taskId = "matchTheFollowing-" + taskId;
                } else if (gameType.equalsIgnoreCase("custom_conversation")) {
                    taskId = "Conv-" + taskId;
                } else if (gameType.equalsIgnoreCase("storyWithQuiz")) {
                    taskId = "StoryWithQuiz-" + taskId;
                } else if (gameType.equalsIgnoreCase("TransportGame")) {
                    taskId = "TransportGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("spellingBird")) {
                    taskId = "SpellingBird-" + taskId;
                } else if (gameType.equalsIgnoreCase("TapOnWord")) {
                    taskId = "TapOnWord-" + taskId;
                } else if (gameType.equalsIgnoreCase("spellingBee")) {
                    taskId = "SpellingBee-" + taskId;
                } else if (gameType.equalsIgnoreCase("choppingGame")) {
                    taskId = "choppingGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("robotGame")) {
                    taskId = "robotGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("MemoryGame")) {
                    taskId = "MemoryGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("TwoImageOption")) {
                    taskId = "TwoImageOption-" + taskId;
                } else if (gameType.equalsIgnoreCase("SkateBoardGame")) {
                    taskId = "SkateBoardGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("TrainGame")) {
                    taskId = "TrainGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("dragAndDropFreeStyle")) {
                    taskId = "dragAndDropFreeStyle-" + taskId;
                } else if (gameType.equalsIgnoreCase("ClothesGame")) {
                    taskId = "ClothesGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("FeedAnimalGame")) {
                    taskId = "FeedAnimalGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("RevisionGame")) {
                    taskId = "RevisionGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("SandwichGame")) {
                    taskId = "SandwichGame-" + taskId;
                } else if (gameType.equalsIgnoreCase("adaptive_revision")) {
                    taskId = "AdaptiveRevision-" + taskId;
                }
            }

            // Rhyme is checked outside the chain above, so a rhyme task gets "RHYME-" before its
            // id.
            if (type.equalsIgnoreCase("rhyme")) {
                taskId = "RHYME-" + taskId;
            }
        }

        // Ids of levels other than nursery carry the level name before the dash
        if (!CAUtility.getCurrentKidLevel(mContext).equalsIgnoreCase("nursery")) {
            // Every dash is replaced, not only the first. At level "ukg", "Story-5" becomes
            // "Story_UKG-5" and a bare "-1" becomes "_UKG-1". The level is read through mContext,
            // so that field must already be set.
            taskId = taskId.replace("-", "_" + CAUtility.getCurrentKidLevel(mContext).toUpperCase() + "-");
        }

        return taskId;
    }

    /**
     * Routes a deep link that arrives split into tokens. The first two tokens are not used for
     * routing; index 2 names the section, index 3 the item or "index", and index 4 a game task id.
     * Any missing token or other exception is caught at the end, so a short or unknown link does
     * nothing.
     */
    public static void launchDeepLinkingTask(final Activity activity, JSONArray tokenArray, ArrayList<HashMap<String, String>> taskArray) {
        try {
            System.out.println("kidsdev launchDeepLinkingTask tokens:"+ tokenArray.toString());
            // Learn and video links share one branch. Inside it, index 3 is checked in this order:
            // game, index, level, then video, then the game aliases.
            if(tokenArray.getString(2).equalsIgnoreCase("learn") || tokenArray.getString(2).equalsIgnoreCase("video")) {
                String token3 = tokenArray.getString(3);
                // A link whose third token is "game" is accepted but starts nothing.
                if(token3.equalsIgnoreCase("game")) {
                    // No action for game links.
                }
                else if(token3.equalsIgnoreCase("index")) {
                    // The learn index opens section 2 of SubSectionActivity at once, unlike the
                    // rhyme and story indexes below, which wait one second.
                    Intent myIntent = new Intent(activity, SubSectionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("section", 2);
                    myIntent.putExtras(bundle);
                    activity.startActivity(myIntent);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else if (token3.indexOf("level") > -1 ){

                    // Show the level from the link: pass on the tokens without the level token
                    JSONArray tokens = new JSONArray();
                    // Passes on every token except the level token, so
                    // ["a","b","learn","level3","x"] is forwarded as ["a","b","learn","x"].
                    for (int i = 0; i < tokenArray.length(); i++){
                        if(i != 3)
                            tokens.put(tokenArray.getString(i));
                    }

                    try {
                        // "level3" parses to 3. If what remains after removing "level" is not a
                        // number, NumberFormatException is thrown and caught just below.
                        int levelID = Integer.parseInt(token3.replace("level",""));
                        Intent myIntent = new Intent(activity, TaskListForParent.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("deeplink", "true");
                        bundle.putString("token", tokens.toString());
                        bundle.putInt("level", levelID);
                        // CLEAR_TOP reuses a TaskListForParent that is already in the back stack
                        // and closes the screens above it.
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.putExtras(bundle);
                        activity.startActivity(myIntent);
                        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                    }catch (Exception e){e.printStackTrace();}
                }else if(tokenArray.getString(2).equalsIgnoreCase("video")) {
                    for (int i = 0; i < taskArray.size(); i++) {
                        if(taskArray.get(i).containsKey("type")){
                            String type = taskArray.get(i).get("type");
                            String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                            if(type.equalsIgnoreCase("video") && task_id.equalsIgnoreCase(tokenArray.getString(3))){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                        }
                    }
                }
                else {
                    // Game links need index 4. Without it getString throws, the outer catch runs
                    // and nothing starts.
                    String token4 = tokenArray.getString(4);
                    System.out.println("kidsdev token5:"+ token4+"/token4="+token3+"/taskArray.size:"+taskArray.size());
                    for (int i = 0; i < taskArray.size(); i++) {
                        if(taskArray.get(i).containsKey("type")){
                            String type = taskArray.get(i).get("type");
                            String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                            JSONObject json = new JSONObject();
                            String gameName = "";
                            // Only game entries have their completeData parsed, so every other
                            // type keeps gameName "" and cannot match a game alias.
                            if(type.equalsIgnoreCase("game")) {
                                try {
                                    json = new JSONObject(taskArray.get(i).get("completeData"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    gameName = json.getString("game");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if(tokenArray.getString(2).equalsIgnoreCase("video") && task_id.equalsIgnoreCase(tokenArray.getString(3))){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("bubble") && gameName.equalsIgnoreCase("bubbleGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("egg") && gameName.equalsIgnoreCase("eggCracking") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray );
                                break;
                            }else if(token3.equalsIgnoreCase("reveal") && gameName.equalsIgnoreCase("revealLetter") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("tapnFind") && gameName.equalsIgnoreCase("tapAndFind") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("tapnLearn") && gameName.equalsIgnoreCase("MyBodyGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("dragndrop") && gameName.equalsIgnoreCase("dragAndDrop") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("drawing") && gameName.equalsIgnoreCase("Drawing") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("letterTracing") && gameName.equalsIgnoreCase("letterTracing") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("shapeTracing") && gameName.equalsIgnoreCase("shapeTracing") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("swipenLearn") && gameName.equalsIgnoreCase("animalGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("wordReader") && gameName.equalsIgnoreCase("endlessGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("wordReaderVisual") && gameName.equalsIgnoreCase("endlessGameVisual") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("wordReaderSentence") && gameName.equalsIgnoreCase("endlessGameWithSentence") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("magicalHatGame") && gameName.equalsIgnoreCase("hat_game") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("learnWithBallons") && gameName.equalsIgnoreCase("balloon_game") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                            else if(token3.equalsIgnoreCase("writingGame") && gameName.equalsIgnoreCase("writingGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                            else if(token3.equalsIgnoreCase("conversation") && gameName.equalsIgnoreCase("conversation") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("phonicBlending") && gameName.equalsIgnoreCase("phonic_blending") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("jewelGame") && gameName.equalsIgnoreCase("jewel_game") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("aeroplaneGame") && gameName.equalsIgnoreCase("aeroplaneGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("endlessGame") && gameName.equalsIgnoreCase("endlessGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("endlessGameWithSentence") && gameName.equalsIgnoreCase("endlessGameWithSentence") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("basketballGame") && gameName.equalsIgnoreCase("basketballGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("carnivalGame") && gameName.equalsIgnoreCase("carnivalGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("endlessGameVisual") && gameName.equalsIgnoreCase("endlessGameVisual") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("frogGame") && gameName.equalsIgnoreCase("frogGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("read_out") && gameName.equalsIgnoreCase("read_out") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("pounceGame") && gameName.equalsIgnoreCase("pounceGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("matchTheFollowing") && gameName.equalsIgnoreCase("matchTheFollowing") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("storyWithQuiz") && gameName.equalsIgnoreCase("storyWithQuiz") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("TransportGame") && gameName.equalsIgnoreCase("TransportGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("spellingBird") && gameName.equalsIgnoreCase("spellingBird") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("TapOnWord") && gameName.equalsIgnoreCase("TapOnWord") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("spellingBee") && gameName.equalsIgnoreCase("spellingBee") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("MemoryGame") && gameName.equalsIgnoreCase("MemoryGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("TwoImageOption") && gameName.equalsIgnoreCase("TwoImageOption") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("choppingGame") && gameName.equalsIgnoreCase("choppingGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("robotGame") && gameName.equalsIgnoreCase("robotGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("SandwichGame") && gameName.equalsIgnoreCase("SandwichGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("adaptive_revision") && gameName.equalsIgnoreCase("adaptive_revision") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("SkateBoardGame") && gameName.equalsIgnoreCase("SkateBoardGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("TrainGame") && gameName.equalsIgnoreCase("TrainGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("dragAndDropFreeStyle") && gameName.equalsIgnoreCase("dragAndDropFreeStyle") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("ClothesGame") && gameName.equalsIgnoreCase("ClothesGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("FeedAnimalGame") && gameName.equalsIgnoreCase("FeedAnimalGame") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("dragAndDropWithOption") && gameName.equalsIgnoreCase("dragAndDropWithOption") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }else if(token3.equalsIgnoreCase("speakinggame") && gameName.equalsIgnoreCase("custom_conversation") && task_id.equalsIgnoreCase(token4)){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                        }
                    }
                }
            }else if(tokenArray.getString(2).equalsIgnoreCase("rhyme")){
                if(tokenArray.length() >= 4){
                    String rhymeId = tokenArray.getString(3);
                    if(rhymeId.equalsIgnoreCase("index")){
                        //Rhyme index
                        new Handler().postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                // The index screen opens one second later, and only if the
                                // activity was not destroyed in the meantime.
                                if(CAUtility.isActivityDestroyed(activity)){
                                    return;
                                }
                                Intent myIntent = new Intent(activity, SubSectionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("section", 4);
                                myIntent.putExtras(bundle);
                                activity.startActivity(myIntent);
                                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        }, 1000);
                    }else{
                        for (int i = 0; i < taskArray.size(); i++) {
                            // An entry whose task_id matches but which has no "type" throws on
                            // this comparison, and the outer catch then starts nothing.
                            String type = taskArray.get(i).get("type");
                            String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                            if(task_id.equalsIgnoreCase(rhymeId) && type.equalsIgnoreCase("rhyme")){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                        }
                    }
                }else{
                    activity.findViewById(R.id.rhymeIcon).callOnClick();
                }
            }else if(tokenArray.getString(2).equalsIgnoreCase("story")){
                if(tokenArray.length()>=4){
                    String storyId = tokenArray.getString(3);
                    if(storyId.equalsIgnoreCase("index")){
                        //story index
                        new Handler().postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                if(CAUtility.isActivityDestroyed(activity)){
                                    return;
                                }
                                Intent myIntent = new Intent(activity, SubSectionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("section", 5);
                                myIntent.putExtras(bundle);
                                activity.startActivity(myIntent);
                                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        }, 1000);

                    }else{
                        for (int i = 0; i < taskArray.size(); i++) {
                            String type = taskArray.get(i).get("type");
                            String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                            if(task_id.equalsIgnoreCase(storyId) && type.equalsIgnoreCase("story")){
                                startActivity(activity, i, taskArray);
                                break;
                            }
                        }
                    }
                }else{
                    activity.findViewById(R.id.storyIcon).callOnClick();
                }
            }else if(tokenArray.getString(2).equalsIgnoreCase("video")){
                if(tokenArray.length() >= 4){
                    String videoId = tokenArray.getString(3);
                    for (int i = 0; i < taskArray.size(); i++) {
                        String type = taskArray.get(i).get("type");
                        String task_id = taskArray.get(i).containsKey("task_id")? taskArray.get(i).get("task_id"):"-1";
                        if(task_id.equalsIgnoreCase(videoId) && type.equalsIgnoreCase("video")){
                            startActivity(activity, i, taskArray);
                            break;
                        }
                    }
                }else{
                    activity.findViewById(R.id.storyIcon).callOnClick();
                }
            }else if(tokenArray.getString(2).equalsIgnoreCase("settings")){
                // The remaining sections each open one fixed screen and ignore any later tokens.
                Intent settingsIntent = new Intent(activity, SettingActivity.class);
                activity.startActivity(settingsIntent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }else if(tokenArray.getString(2).equalsIgnoreCase("progress")){
                Intent intent = new Intent(activity, ParentSectionActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }else if(tokenArray.getString(2).equalsIgnoreCase("helpline")){
                Intent intent = new Intent(activity, ChooseHelplineType.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
            else if(tokenArray.getString(2).equalsIgnoreCase("chooseprofile")){
                Intent intent = new Intent(activity, ChooseKidActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            } else if(tokenArray.getString(2).equalsIgnoreCase("revise")){
                // Revision links start a revision game with totalAttempt 3 and totalScore 1, the
                // same values startActivity uses when it meets a revision entry.
                startGameRevision(activity, 3, 1);
            }
            else if(tokenArray.getString(2).equalsIgnoreCase("taskList")){
                Intent intent = new Intent(activity, TaskListForParent.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Starts the kids task at the given position, or finishes the activity when no task is left
	public static boolean startActivity(Activity activity, int position, ArrayList<HashMap<String, String>> arrayList) {
		// Stops every home and game clip first, so earlier audio does not run into the new screen.
		// Returns true only after a task has passed all checks and its launch code has run; limit
		// screens, locks, revisions and positions past the end of the list all return false.
		stopAllSound();
		// While isFromReferral is set, a non-null list is remembered, and later calls that pass
		// null keep using it.
		if (isFromReferral && null != arrayList)
			isFromReferralTaskArray = arrayList;

		/**Selected task for any category which have tasks in form of arraylist of hashmap**/
		ArrayList<HashMap<String, String>> tempselectedTaskArray;
		// A referral call without a list reuses the remembered one and clears isGameOneTime, so it
		// always gets a chance to launch.
		if (isFromReferral && null == arrayList) {
			isGameOneTime = false;
			tempselectedTaskArray = isFromReferralTaskArray;
		} else {
			tempselectedTaskArray = arrayList;
		}

		// A null list falls back to mFullListTaskArray. openActivity depends on this, because a
		// tile's mainActivityPosition is an index into that list.
		ArrayList<HashMap<String, String>> selectedTaskArray = (null == tempselectedTaskArray ? mFullListTaskArray : tempselectedTaskArray);
		// A launch happens only for a position inside the list and while isGameOneTime is false.
		// Otherwise the code drops to the end, where it may record a finished assessment.
		if (null != selectedTaskArray && position < selectedTaskArray.size() && !isGameOneTime) {
			
			System.out.println("devtester isGameOneTime1:"+position+"/"+isGameOneTime+"/"+selectedTaskArray.get(position).toString());
			// A revision entry adds one to mainActivityPosition in the caller's own intent, so the
			// next read of that extra points past the revision; then it starts a revision game
			// instead of a task. The caller's intent must carry extras here.
			if ((selectedTaskArray.get(position)).containsKey("revision")) {
				Bundle params = activity.getIntent().getExtras();
				params.putInt("mainActivityPosition", activity.getIntent().getExtras().getInt("mainActivityPosition")+1);
				activity.getIntent().putExtras(params);
				activity.setIntent(activity.getIntent());
				startGameRevision(activity, 3, 1);
				return false;
			}
			String taskId = "-1";
			// An empty task_id is read as "1". The id stays "-1" when the key is missing, and both
			// values later parse as integers.
			if ((selectedTaskArray.get(position)).containsKey("task_id")) {
				taskId = selectedTaskArray.get(position).get("task_id");
				if (taskId.equalsIgnoreCase(""))
					taskId = "1";
				// Free users past the daily allowance go to DailyActivityLimitLockActivity. The
				// first time this happens, the current time is stored and a reminder job is
				// scheduled with the stored delay, 86400 by default; later blocked taps keep that
				// first time.
				if (!CAUtility.isProVersion() 
						&& !CAUtility.is3ActivityPerDayLimit(activity, getTaskId(selectedTaskArray.get(position)))) {
					if (Preferences.get(activity, "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME", "").equalsIgnoreCase("")) {
						Preferences.put(activity, "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME", CAUtility.getFormattedDate(Calendar.getInstance().getTime().getTime()));
						try {
							int delay = Preferences.get(activity, "DAILY_3_ACTIVITY_LIMIT_UNLOCKED_REMINDER_DELAY", 86400);
							// delay2 equals delay, so the job gets the same value in both places.
							int delay2 = delay;
							CAJobDispatcherService.scheduleJob(activity,
									"ACTIVITIES_UNLOCKED", true, false, true, delay, delay2);
						} catch (Exception e) {
							if (CAUtility.isDebugModeOn)
								e.printStackTrace();
						}
					}
					Intent intent = new Intent(activity, DailyActivityLimitLockActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.fade_in, 0);
					return false;
				} else {
					// Allowed launches, including those of pro users, reset the stored delay and
					// time and cancel the reminder job.
					Preferences.put(activity, "DAILY_3_ACTIVITY_LIMIT_UNLOCKED_REMINDER_DELAY", 86400);
					Preferences.put(activity, "DAILY_3_ACTIVITY_LIMIT_COMPLETED_TIME", "");
					CAJobDispatcherService.cancelJob(activity, "ACTIVITIES_UNLOCKED");

				}
			}


			// For free users, DailyActivityLimitExtendedActivity opens each time the completed
			// count reaches a multiple of getLockActivityShowCount; with 5 that is at 5, 10 and
			// 15. It does not open if the tapped task was already done today or the screen is
			// already marked shown, and a count of 0 never triggers it.
			if (!CAUtility.isProVersion() && CAUtility.getDailyActivityCompletedCount() != 0 && CAUtility.getDailyActivityCompletedCount()%CAUtility.getLockActivityShowCount() == 0) {
				if (!DailyActivityLimitExtendedActivity.isShown && !CAUtility.isTaskAlreadyCompletedToday(activity, getTaskId(selectedTaskArray.get(position)))) {
					Intent intent = new Intent(activity, DailyActivityLimitExtendedActivity.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.fade_in, 0);

					// Hands the position and the list to that screen before returning.
					DailyActivityLimitExtendedActivity.updateVariable(position,selectedTaskArray);
					return false;
				}
			}
			try {
				// Clearing isShown here lets the extended screen appear again at the next
				// multiple.
				DailyActivityLimitExtendedActivity.isShown=false;
				// Records the launched task ids per day under a "dd-MMM-yyyy" key formatted in the
				// default locale, for example {"<today>": ["BGG-4", "VG-9"]}.
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
				String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
				if (new JSONObject(Preferences.get(activity, "DAILY_ACTIVITY_COMPLETED_COUNT", "{}")).has(currentDateandTime)) {
					JSONObject previousDataObject = new JSONObject(Preferences.get(activity, "DAILY_ACTIVITY_COMPLETED_COUNT", "{}"));
					boolean isPresent = false;
					// Each id is stored once per day, so launching the same task again leaves the
					// list unchanged.
					for (int i = 0; i < previousDataObject.getJSONArray(currentDateandTime).length(); i++) {
						if (previousDataObject.getJSONArray(currentDateandTime).getString(i).equalsIgnoreCase(getTaskId(selectedTaskArray.get(position)))){
							isPresent=true;
							break;
						}
					}
					if(!isPresent)
						previousDataObject.getJSONArray(currentDateandTime).put(getTaskId(selectedTaskArray.get(position)));
					Preferences.put(activity, "DAILY_ACTIVITY_COMPLETED_COUNT", previousDataObject.toString());
				} else {
					// The first launch on a new day writes an object that holds only today, so
					// earlier days are dropped.
					JSONObject previousDataObject = new JSONObject();
					previousDataObject.put(currentDateandTime, new JSONArray().put(getTaskId(selectedTaskArray.get(position))));
					Preferences.put(activity, "DAILY_ACTIVITY_COMPLETED_COUNT", previousDataObject.toString());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			System.out.println("devtester isLocked:"+selectedTaskArray.get(position).get("islocked"));
			// A locked task opens ActivityLockActivity with the caller's extras plus the tile
			// image. This check comes after the daily record above, so the locked task's id is
			// already recorded for today.
			if (selectedTaskArray.get(position).containsKey("islocked") && selectedTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
				Bundle params = activity.getIntent().getExtras();
				if(params == null){
					params = new Bundle();
				}
				params.putString("task_image", selectedTaskArray.get(position).get("image"));
				Intent intent = new Intent(activity, ActivityLockActivity.class);
				intent.putExtras(params);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.fade_in, 0);
				return false;
			}

			try {
				// Adds the task to the recent list. A task without parseable completeData is
				// skipped with a log.
				CAUtility.updateKidsRecentTasks(activity, new JSONObject(selectedTaskArray.get(position).get("completeData")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bundle params = new Bundle();
			JSONObject object = new JSONObject();
			Boolean download = false;
			try {
				// If parsing fails, object stays empty, no completeData extra is set, and the game
				// branches below match nothing.
				object = new JSONObject(selectedTaskArray.get(position).get("completeData"));
				params.putString("completeData", object.toString());
				if (object.has("isMixedAssets")) {
					params.putBoolean("isMixedAssets", object.getBoolean("isMixedAssets"));
				}
				if (object.has("isPhonic")) {
					params.putBoolean("isPhonic", object.getBoolean("isPhonic"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (selectedTaskArray.get(position).containsKey("isLiveSession")) {
				params.putString("isLiveSession", "true");
			}

			if (selectedTaskArray.get(position).containsKey("q_counter")) {
				// These counters are copied as ints. They must hold numeric text, or parseInt
				// throws out of this method.
				params.putInt("q_counter", Integer.parseInt(selectedTaskArray.get(position).get("q_counter")));
			}
			if (selectedTaskArray.get(position).containsKey("totalQuestionsInAssessment")) {
				params.putInt("totalQuestionsInAssessment", Integer.parseInt(selectedTaskArray.get(position).get("totalQuestionsInAssessment")));
			}
			if (selectedTaskArray.get(position).containsKey("totalQuestions")) {
				params.putInt("totalQuestions", Integer.parseInt(selectedTaskArray.get(position).get("totalQuestions")));
			}
			if (selectedTaskArray.get(position).containsKey("questionsCounterOffset")) {
				params.putInt("questionsCounterOffset", Integer.parseInt(selectedTaskArray.get(position).get("questionsCounterOffset")));
			}
			System.out.println("devtester assessment q_counter:" + selectedTaskArray.get(position).get("q_counter"));
			System.out.println("devtester assessment totalQuestions:" + selectedTaskArray.get(position).get("totalQuestions"));
			System.out.println("devtester assessment questionsCounterOffset:" + selectedTaskArray.get(position).get("questionsCounterOffset"));
			// Every game gets the numeric task_id; a missing key passes -1.
			params.putInt("task_id", Integer.parseInt(taskId));
			final String taskType = selectedTaskArray.get(position).get("type");

			System.out.println("devtester taskType :"+taskType+"/"+object.toString());
			Intent intent;
			if(taskType.equalsIgnoreCase("video")){
				// Extras added to params after createIntent still reach the game, because
				// intent.putExtras copies the bundle's entries at the moment it is called, which
				// is after those additions.
				intent = CommonHelpers.createIntent(activity, VideoGame.class, params, "mainActivityPosition", position);
				if (object.has("youtube_id"))
					try {
						params.putString("youtube_id", object.getString("youtube_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				params.putString("completeData", object.toString());
				intent.putExtras(params);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else if(taskType.equalsIgnoreCase("rhyme")){
				intent = CommonHelpers.createIntent(activity, RhymeActivity.class, params, "mainActivityPosition", position);
				if (object.has("audio_file"))
					try {
						params.putString("audio_file", object.getString("audio_file"));
						params.putString("audio_image", object.getString("image"));
						params.putString("completeData", object.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				intent.putExtras(params);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

			} else if(taskType.equalsIgnoreCase("story")){
				String game = "";
				try {
					game = object.getString("game");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Story tasks whose game is read_out go to ConversationWrapper, as conversation
				// games do. Every other story opens StoryGame with its image.
				if(game.equalsIgnoreCase("read_out")){
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					try {
						if(object.has("game_json")) {
							if(object.getJSONObject("game_json").has("download")) {
								// download defaults to false and is read from game_json only when
								// that key exists.
								download = object.getJSONObject("game_json").getBoolean("download");
							}
							if(object.getJSONObject("game_json").has("isConversationGame")) {
								params.putBoolean("isConversationGame", object.getJSONObject("game_json").getBoolean("isConversationGame"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.putBoolean("download", download);
					params.putString("game_name", game);
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				} else {
					intent = CommonHelpers.createIntent(activity, StoryGame.class, params, "mainActivityPosition", position);
					params.putString("completeData", object.toString());
					try {
						params.putString("audio_image", object.getString("image"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			} else if(taskType.equalsIgnoreCase("game")){
				String game = "";
				String letter = "";
				try {
					game = object.getString("game");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					letter = object.getString("game_letter");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The first character of game_letter picks the letter shown, so an empty letter
				// makes charAt throw.
				if(game.equalsIgnoreCase("eggCracking")){
					intent = new Intent(activity, EggCrackingGame.class);
					Character drawableChar = letter.charAt(0);
					params.putInt("mainActivityPosition", position);
					params.putChar("drawable_char", drawableChar);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("letterTracing")){
					char drawableChar = letter.charAt(0);

					// A letter opens LetterTracing and '0' opens ShapeTracing. Any other first
					// character starts nothing, yet the method still plays the transition and
					// returns true.
					if((drawableChar >= 'a' && drawableChar <= 'z') || (drawableChar >= 'A' && drawableChar <= 'Z')) {
						intent = CommonHelpers.createIntent(activity, LetterTracing.class, params, "mainActivityPosition", position);
						params.putChar("drawable_char", drawableChar);
						// "cursive" must appear after index 0: "acursive" sets isCursive, but a
						// value that begins with "cursive" does not.
						if (letter.indexOf("cursive") > 0) {
							params.putBoolean("isCursive", true);
						}
						intent.putExtras(params);
						activity.startActivity(intent);
					} else if (drawableChar == '0') {
						intent = CommonHelpers.createIntent(activity, ShapeTracing.class, params, "mainActivityPosition", position);
						params.putChar("drawable_char", drawableChar);
						intent.putExtras(params);
						activity.startActivity(intent);
					}
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				}else if (game.equalsIgnoreCase("writingGame")){
					intent = new Intent(activity, WritinhMainActivity.class);
					params.putChar( "drawable_char" ,letter.charAt( 0 ) );
					// Writing games get the full task JSON as completejson, together with the
					// first letter.
					params.putString("completejson" , object.toString());
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else if (game.equalsIgnoreCase("shapeTracing")){
					intent = CommonHelpers.createIntent(activity, ShapeTracing.class, params, "mainActivityPosition", position);
					// Shape tracing gets the whole game_letter text as the shape name.
					params.putString("shape", letter);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("jewel_game")){
					intent = CommonHelpers.createIntent(activity, JewelGame.class, params, "mainActivityPosition", position);
					if (object.has("game_letter")) {
						// game_letter is passed on only when the data has that key.
						params.putString("game_letter", letter);
					}
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("revealLetter")){
					intent = new Intent(activity, LetterRevealGame.class);
					Character drawableChar = letter.charAt(0);
					params.putInt("mainActivityPosition", position);
					params.putChar("drawable_char", drawableChar);
					params.putString("completeData", object.toString());
					if(object.has("isMixedAssets"))
						try {
							params.putBoolean("isMixedAssets", object.getBoolean("isMixedAssets"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("bubbleGame")) {
					intent = CommonHelpers.createIntent(activity, BubbleGame.class, params, "mainActivityPosition", position);
					params.putChar("drawable_char", letter.charAt(0));
					params.putString("completeData", object.toString());
					// A game_word_list in the data switches the bubble game to words only.
					if (object.has("game_word_list")) {
						params.putBoolean("isOnlyWord", true);
					}
					if (object.has("isPhonic")) {
						try {
							params.putBoolean("isPhonic", object.getBoolean("isPhonic"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(object.has("isMixedAssets")) {
						try {
							params.putBoolean("isMixedAssets", object.getBoolean("isMixedAssets"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				}else if (game.equalsIgnoreCase("Drawing")) {
					intent = CommonHelpers.createIntent(activity, DrawingGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else  if (game.equalsIgnoreCase("tapAndFind")) {
					intent = CommonHelpers.createIntent(activity, PictureIdentification.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("animalGame")) {
					intent = CommonHelpers.createIntent(activity, AnimalGameActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("balloon_game")) {
					intent = CommonHelpers.createIntent(activity, BalloonGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else if (game.equalsIgnoreCase("MyBodyGame")){
					intent = CommonHelpers.createIntent(activity, MyBodyGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("dragAndDrop")) {
					intent = CommonHelpers.createIntent(activity, DragNDropGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else if(game.equalsIgnoreCase("dragAndDropWithOption")) {
					intent = CommonHelpers.createIntent(activity, DragNDropGameWithOption.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("conversation")){
					// Conversation games get the real task id as "id" and read only the download
					// flag from game_json.
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					try {
						if(object.has("game_json") && object.getJSONObject("game_json").has("download"))
							download = object.getJSONObject("game_json").getBoolean("download");
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.putBoolean("download", download);
					params.putString("game_name", game);
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				} else if(game.equalsIgnoreCase("custom_conversation")){
					// Custom conversations also pass on isConversationGame and showquestionbox
					// when game_json has them.
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					try {
						if(object.has("game_json")) {
							if (object.getJSONObject("game_json").has("download")) {
								download = object.getJSONObject("game_json").getBoolean("download");
							}
							if(object.getJSONObject("game_json").has("isConversationGame")) {
								params.putBoolean("isConversationGame", object.getJSONObject("game_json").getBoolean("isConversationGame"));
							}
							if (object.getJSONObject("game_json").has("showquestionbox")) {
								params.putBoolean("showquestionbox", object.getJSONObject("game_json").getBoolean("showquestionbox"));
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.putBoolean("download", download);
					params.putString("game_name", game);
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				} else if(game.equalsIgnoreCase("read_out")){
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					try {
						if(object.has("game_json")) {
							if(object.getJSONObject("game_json").has("download")) {
								download = object.getJSONObject("game_json").getBoolean("download");
							}
							if(object.getJSONObject("game_json").has("isConversationGame")) {
								params.putBoolean("isConversationGame", object.getJSONObject("game_json").getBoolean("isConversationGame"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.putBoolean("download", download);
					params.putString("game_name", game);
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				} else if( game.equalsIgnoreCase("phonic_blending") ){
					// Phonic blending also goes to ConversationWrapper, with the full completeData
					// and no download flag.
					Integer taskID = Integer.parseInt(taskId);
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					params.putString("completeData", object.toString());
					intent = new Intent(activity, ConversationWrapper.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("hat_game")) {
					// The hat, pounce, frog, sandwich, robot and adaptive revision games all get
					// id 1 instead of the task id. The real task still travels through task_id and
					// the completeData already in params.
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					params.putString("completeData", object.toString());
					intent = new Intent(activity, HatGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else if (game.equalsIgnoreCase("pounceGame")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					params.putString("completeData",object.toString());
					intent = new Intent(activity, PounceGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else if (game.equalsIgnoreCase("frogGame")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					intent = new Intent(activity, FrogGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("SandwichGame")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					intent = new Intent(activity, SandwichGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else if (game.equalsIgnoreCase("robotGame")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					intent = new Intent(activity, RobotGame.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("adaptive_revision")) {
					Integer taskID = 1;
					Integer isPracticeGame = 1;
					params.putInt("id", taskID);
					params.putString("game_name", game);
					intent = new Intent(activity, AdaptiveRevision.class);
					intent.putExtra("isPracticeGame", isPracticeGame);
					params.putInt("mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("vowelRevision")){

					// A random value picks which game runs the vowel revision
					int intRange = (int)CommonHelpers.randomValue(3.0, 1.0);
					// The random draw picks the screen: 1 opens BubbleGame, 2 opens
					// EggCrackingGame, and any other value keeps LetterRevealGame. Each is flagged
					// vowelRevision.
					intent = new Intent(activity, LetterRevealGame.class);
					if(intRange == 1)
						intent = new Intent(activity, BubbleGame.class);
					else if(intRange == 2)
						intent = new Intent(activity, EggCrackingGame.class);

					Character drawableChar = letter.charAt(0);
					params.putInt("mainActivityPosition", position);
					params.putChar("drawable_char", drawableChar);
					params.putBoolean("vowelRevision", true);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("endlessGame")) {
					intent = CommonHelpers.createIntent(activity, EndlessGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("endlessGameWithSentence")){
					intent = CommonHelpers.createIntent(activity, EndlessGameWithSentence.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("endlessGameVisual")){
					intent = CommonHelpers.createIntent(activity, EndlessGameVisual.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("aeroplaneGame")){
					intent = CommonHelpers.createIntent(activity, AeroplaneGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("basketballGame")) {
					intent = CommonHelpers.createIntent(activity, BasketBallGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("carnivalGame")) {
					intent = CommonHelpers.createIntent(activity, CarnivalGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("matchTheFollowing")) {
					intent = CommonHelpers.createIntent(activity, MatchTheFollowing.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("storyWithQuiz")) {
					intent = CommonHelpers.createIntent(activity, StoryWithQuiz.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("TransportGame")) {
					intent = CommonHelpers.createIntent(activity, TransportGameActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("spellingBird")) {
					intent = CommonHelpers.createIntent(activity, SpellingBirdActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("TapOnWord")) {
					intent = CommonHelpers.createIntent(activity, TapOnWordGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("spellingBee")) {
					intent = CommonHelpers.createIntent(activity, SpellingBee.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("MemoryGame")){
					intent = CommonHelpers.createIntent(activity, MemoryGameActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("TwoImageOption")){
					intent = CommonHelpers.createIntent(activity, TwoImageOptionGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("choppingGame")){
					intent = CommonHelpers.createIntent(activity, ChoppingGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("SkateBoardGame")){
					intent = CommonHelpers.createIntent(activity, SkateBoardGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("TrainGame")){
					intent = CommonHelpers.createIntent(activity, TrainGameActivity.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("dragAndDropFreeStyle")) {
					intent = CommonHelpers.createIntent(activity, DragNDropGameFreeStyle.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (game.equalsIgnoreCase("ClothesGame")){
					intent = CommonHelpers.createIntent(activity, ClothesGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(game.equalsIgnoreCase("FeedAnimalGame")){
					intent = CommonHelpers.createIntent(activity, FeedAnimalGame.class, params, "mainActivityPosition", position);
					intent.putExtras(params);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
			// Reached once the checks pass, whether or not a branch matched the type or game name.
			return true;
		} else if (null != selectedTaskArray && position >= selectedTaskArray.size() 
				&& selectedTaskArray != null && selectedTaskArray.size() > 0) {
			try {
				JSONObject object = new JSONObject(Preferences.get(activity, "ASSESMENT_COMPLETED_DATA", "{}"));
				if (selectedTaskArray.get(0).containsKey("isAssessment"))
					object.put(selectedTaskArray.get(0).get("kidId") + "-" + selectedTaskArray.get(0).get("assessmentLevel"), "true");
				Preferences.put(activity, "ASSESMENT_COMPLETED_DATA", object.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Every path that does not launch ends here: the one-time flag is cleared and the calling
		// activity finishes.
		isGameOneTime = false;

		activity.finish();
		return false;
	}

    /**
     * Opens GameEndQuiz with the caller's mainActivityPosition and its isPhonic and isMixedAssets
     * flags, then finishes the caller. totalAttempt and totalScore travel as limit and limitcount,
     * and the caller's intent must carry extras.
     */
    public static void startGameEndQuiz(Activity activity, String gameType, boolean isRevision, int totalAttempt, int totalScore, boolean isOnlyTypeGame, Bundle bundle) {
        Intent intent = new Intent(activity, GameEndQuiz.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("mainActivityPosition", activity.getIntent().getExtras().getInt("mainActivityPosition"));
        bundle.putString("object_name", gameType);
        if (activity.getIntent().getExtras().containsKey("isPhonic")) {
            bundle.putBoolean("isPhonic", activity.getIntent().getExtras().getBoolean("isPhonic"));
        }
        if (activity.getIntent().getExtras().containsKey("isMixedAssets")) {
            bundle.putBoolean("isMixedAssets", activity.getIntent().getExtras().getBoolean("isMixedAssets"));
        }
        bundle.putBoolean("revision", isRevision);
        bundle.putInt("limit", totalAttempt);
        bundle.putInt("limitcount", totalScore);
        bundle.putBoolean("isOnlyObject", isOnlyTypeGame);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.finish();
    }

    /**
     * Starts a revision game for the first word in the kid's learnt-word list. The type rotates
     * through previousRevisiongameType: "" or letterTracing gives revealLetter, then bubbleGame,
     * eggCracking and letterTracing in turn. At LKG level revealLetter is swapped for bubbleGame,
     * so starting from "" the first call gives bubbleGame and the next gives eggCracking.
     */
    public static void startGameRevision(Activity activity, int totalAttempt, int totalScore) {
        ArrayList<HashMap<String, String>> revisionList = WordsLearnt.getAllByKidIdWithProbability(CAUtility.getCurrentKidId(activity));
        Bundle bundle = new Bundle();
        bundle.putInt("task_id", 0);
        bundle.putInt("revision_task_id", 0);
        try {
            // Both extras are optional. Without the caller's extras the position is left out and
            // task_id keeps 0.
            bundle.putInt("mainActivityPosition", activity.getIntent().getExtras().getInt("mainActivityPosition"));
        } catch (Exception e) {

        }

        try {
            // getInt returns 0 for a missing revision_task_id, so task_id is 0 in that case too.
            bundle.putInt("task_id", activity.getIntent().getExtras().getInt("revision_task_id"));
        } catch (Exception e) {

        }

        if (revisionList.size() > 0) {
            bundle.putBoolean("revision", true);
            bundle.putString("revision_type", revisionList.get(0).get("type"));
            bundle.putString("revision_word", revisionList.get(0).get("word"));
            bundle.putInt("limit", totalAttempt);
            bundle.putInt("limitcount", totalScore);
            String type = previousRevisiongameType;
            String word = revisionList.get(0).get("word");
            CommonHelpers.appendAndPrint(CommonHelpers.newBuilder("mirelle game_letter:", word, "/"), revisionList.get(0).get("type"), System.out);
            // A stored type outside the rotation is kept as it is and matches no branch below, so
            // nothing starts.
            if (previousRevisiongameType.equalsIgnoreCase("") || previousRevisiongameType.equalsIgnoreCase("letterTracing")) {
                type = "revealLetter";
                previousRevisiongameType = type;
            } else if (previousRevisiongameType.equalsIgnoreCase("revealLetter")) {
                type = "bubbleGame";
                previousRevisiongameType = type;
            } else if (previousRevisiongameType.equalsIgnoreCase("bubbleGame")) {
                type = "eggCracking";
                previousRevisiongameType = type;
            } else if (previousRevisiongameType.equalsIgnoreCase("eggCracking")) {
                type = "letterTracing";
                previousRevisiongameType = type;
            }

            //For LKG hide revealLetter
            if (CAUtility.getCurrentKidLevel(activity).equalsIgnoreCase("lkg") && previousRevisiongameType.equalsIgnoreCase("revealLetter")) {
                type = "bubbleGame";
                previousRevisiongameType = type;
            }

            if (type.equalsIgnoreCase("eggCracking")) {
                Intent intent = new Intent(activity, EggCrackingGame.class);
                bundle.putChar("drawable_char", word.charAt(0));
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("letterTracing")) {
                // A word starting with a letter opens LetterTracing, and one starting with '0' or
                // '1' opens ShapeTracing. Any other start only plays the transition.
                char alphabet = revisionList.get(0).get("word").charAt(0);
                if ((alphabet >= 'a' && alphabet <= 'z') || (alphabet >= 'A' && alphabet <= 'Z')) {
                    Intent intent = new Intent(activity, LetterTracing.class);
                    bundle.putChar("drawable_char", alphabet);
                    if (revisionList.get(0).get("word").indexOf("cursive") > 0) {
                        bundle.putBoolean("isCursive", true);
                    }
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (alphabet == '0' || alphabet == '1') {
                    Intent intent = new Intent(activity, ShapeTracing.class);
                    bundle.putChar("drawable_char", alphabet);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("revealLetter")) {
                Intent intent = new Intent(activity, LetterRevealGame.class);
                bundle.putChar("drawable_char", word.charAt(0));
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else if (type.equalsIgnoreCase("bubbleGame")) {

                Intent intent = new Intent(activity, BubbleGame.class);
                bundle.putChar("drawable_char", word.charAt(0));
                intent.putExtras(bundle);
                intent.putExtra("levelNumber", 1);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

        } else {
            // With no learnt words only a toast appears, and the caller stays open.
            CAUtility.showToast("No revision task available");
        }
    }

    /**
     * Plays a raw resource on mMediaPlayer1 after stopping and releasing the previous clip.
     * MediaPlayer.create needs mContext and returns null when the resource cannot be opened; the
     * next setter then throws, the inner catch reports it, and the field stays null.
     */
    public static void startMediaPlayer1(int res) {
        try {
            if (mMediaPlayer1 != null && mMediaPlayer1.isPlaying()) {
                mMediaPlayer1.stop();
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
        }

        try {
            // The old instance is stopped and released before the field is replaced. Otherwise it
            // would keep its native resources until garbage collection.
            if (mMediaPlayer1 != null) {
                mMediaPlayer1.release();
            }
            try {

                mMediaPlayer1 = MediaPlayer.create(mContext, res);

                mMediaPlayer1.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (null != mMediaPlayer1) {
                            mMediaPlayer1.start();
                        }
                    }
                });

                // Returning false from onError makes MediaPlayer call the completion listener
                // next, as the platform documents.
                mMediaPlayer1.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != mMediaPlayer1) {
                            mMediaPlayer1.release();
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }

        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
            try {
                mMediaPlayer1.release();
            } catch (Exception e2) {
                e2.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }
        } catch (OutOfMemoryError outOfMemory) {
            // An OutOfMemoryError restarts the whole app instead of leaving a half-built player.
            CAUtility.restartApp(CAApplication.getApplication());
        }
    }

    /**
     * Plays a clip by name on mMediaPlayer1. ".mp3" is stripped, so "apple.mp3" becomes "apple",
     * and a raw resource of that name in packageName is tried before files/common_audio/apple.mp3.
     * When neither exists, the reset old player stays in the field and is returned.
     */
    public static MediaPlayer startMediaPlayer1ByName(String nameWithPath) {
        nameWithPath = nameWithPath.replace(".mp3", "");
        try {
            if (mMediaPlayer1 != null) {
                mMediaPlayer1.isPlaying();
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
        }

        try {
            if (mMediaPlayer1 != null) {
                mMediaPlayer1.reset();
            }
            try {
                String newFilePath = CAApplication.getApplication().getFilesDir() + "/common_audio/" + nameWithPath + ".mp3";
                int rawResourceId = CAApplication.getApplication().getResources().getIdentifier(nameWithPath, "raw", packageName);
                if (rawResourceId > 0) {
                    mMediaPlayer1 = MediaPlayer.create(mContext, rawResourceId);
                } else if (new File(newFilePath).exists()) {
                    mMediaPlayer1 = new MediaPlayer();
                    // Files are prepared synchronously, so the clip is ready when this method
                    // returns.
                    mMediaPlayer1.setDataSource(new File(newFilePath).getAbsolutePath());
                    mMediaPlayer1.prepare();
                }

                mMediaPlayer1.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer1.start();
                    }
                });

                mMediaPlayer1.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != mMediaPlayer1) {
                            mMediaPlayer1.release();
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }

        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
            try {
                mMediaPlayer1.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (OutOfMemoryError outOfMemory) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
        return mMediaPlayer1;
    }

    /**
     * Same steps as startMediaPlayer1, but on mMediaPlayer2, and it returns the new player so
     * callers can attach their own listeners. It returns null when create failed.
     */
    public static MediaPlayer startMediaPlayer2(int res) {
        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.stop();
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
        }
        try {
            if (mMediaPlayer2 != null) {
                mMediaPlayer2.release();
            }
            try {
                mMediaPlayer2 = MediaPlayer.create(mContext, res);

                mMediaPlayer2.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer2.start();
                    }
                });

                mMediaPlayer2.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != mMediaPlayer2) {
                            mMediaPlayer2.release();
                        }
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
            try {
                mMediaPlayer2.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (OutOfMemoryError outOfMemory) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
        return mMediaPlayer2;
    }

    /**
     * Plays a clip by name on mMediaPlayer2 with the same lookup as startMediaPlayer1ByName: raw
     * resource first, then common_audio. Returns the player.
     */
    public static MediaPlayer startMediaPlayer2ByName(String nameWithPath) {
        nameWithPath = nameWithPath.replace(".mp3", "");
        System.out.println("mirelle startMediaPlayer2ByName:" + nameWithPath);
        // The match ignores case: "for", "do", "this", "new" and "float" are renamed through
        // joinStrings with "_", because a raw resource name cannot be a Java keyword.
        if (nameWithPath.equalsIgnoreCase("for") || nameWithPath.equalsIgnoreCase("do") || nameWithPath.equalsIgnoreCase("this") || nameWithPath.equalsIgnoreCase("new") || nameWithPath.equalsIgnoreCase("float")) {
            nameWithPath = CommonHelpers.joinStrings(nameWithPath, "_");
        }
        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.stop();
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
        }

        try {
            if (mMediaPlayer2 != null) {
                mMediaPlayer2.reset();
            }
            try {
                String newFilePath = CAApplication.getApplication().getFilesDir() + "/common_audio/" + nameWithPath + ".mp3";
                int rawResourceId = CAApplication.getApplication().getResources().getIdentifier(nameWithPath, "raw", packageName);
                System.out.println("mirelle startMediaPlayer2ByName:" + nameWithPath + "/" + rawResourceId);
                if (rawResourceId > 0) {
                    mMediaPlayer2 = MediaPlayer.create(mContext, rawResourceId);
                } else if (new File(newFilePath).exists()) {
                    mMediaPlayer2 = new MediaPlayer();
                    mMediaPlayer2.setDataSource(new File(newFilePath).getAbsolutePath());
                    mMediaPlayer2.prepare();
                }

                mMediaPlayer2.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer2.start();
                    }
                });

                mMediaPlayer2.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != mMediaPlayer2) {
                            mMediaPlayer2.release();
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }

        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
            try {
                mMediaPlayer2.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (OutOfMemoryError outOfMemory) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
        return mMediaPlayer2;
    }

    /**
     * Same lookup and keyword rule as startMediaPlayer2ByName, but the clip repeats until it is
     * stopped.
     */
    public static MediaPlayer startMediaPlayer2ByNameLoopingTrue(String nameWithPath) {
        nameWithPath = nameWithPath.replace(".mp3", "");
        System.out.println("mirelle startMediaPlayer2ByName:" + nameWithPath);
        if (nameWithPath.equalsIgnoreCase("for") || nameWithPath.equalsIgnoreCase("do") || nameWithPath.equalsIgnoreCase("this") || nameWithPath.equalsIgnoreCase("new") || nameWithPath.equalsIgnoreCase("float")) {
            nameWithPath = CommonHelpers.joinStrings(nameWithPath, "_");
        }
        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.stop();
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
        }

        try {
            if (mMediaPlayer2 != null) {
                mMediaPlayer2.reset();
            }
            try {
                String newFilePath = CAApplication.getApplication().getFilesDir() + "/common_audio/" + nameWithPath + ".mp3";
                int rawResourceId = CAApplication.getApplication().getResources().getIdentifier(nameWithPath, "raw", packageName);
                System.out.println("mirelle startMediaPlayer2ByName:" + nameWithPath + "/" + rawResourceId);
                if (rawResourceId > 0) {
                    mMediaPlayer2 = MediaPlayer.create(mContext, rawResourceId);
                } else if (new File(newFilePath).exists()) {
                    mMediaPlayer2 = new MediaPlayer();
                    mMediaPlayer2.setDataSource(new File(newFilePath).getAbsolutePath());
                    mMediaPlayer2.prepare();
                }
                // Looping is set on the new player, so the clip repeats until stopMediaPlayer2 or
                // stopAllSound stops it.
                mMediaPlayer2.setLooping(true);

                mMediaPlayer2.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer2.start();
                    }
                });

                mMediaPlayer2.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != mMediaPlayer2) {
                            mMediaPlayer2.release();
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }

        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
            try {
                mMediaPlayer2.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (OutOfMemoryError outOfMemory) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
        return mMediaPlayer2;
    }

    /**
     * Takes a file path with or without ".mp3" and always plays "<path>.mp3", so "/x/cat" and
     * "/x/cat.mp3" both play "/x/cat.mp3". A missing file makes prepare throw, which is reported.
     */
    public static MediaPlayer startMediaPlayer2ByPath(String nameWithPath) {
        nameWithPath = nameWithPath.replace(".mp3", "");
        nameWithPath = nameWithPath + ".mp3";
        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.stop();
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
        }

        try {
            if (mMediaPlayer2 != null) {
                mMediaPlayer2.reset();
            }
            try {
                mMediaPlayer2 = new MediaPlayer();
                mMediaPlayer2.setDataSource(new File(nameWithPath).getAbsolutePath());
                mMediaPlayer2.prepare();

                mMediaPlayer2.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer2.start();
                    }
                });

                mMediaPlayer2.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != mMediaPlayer2) {
                            mMediaPlayer2.release();
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }

        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
            try {
                mMediaPlayer2.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (OutOfMemoryError outOfMemory) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
        return mMediaPlayer2;
    }

    /**
     * Plays res in order on mMediaPlayer2, and each completion starts the next clip. startPlaying
     * true starts from index 0; false continues from currentTaskIndex.
     */
    public static void startMediaPlayer2InLoop(final int[] res, final boolean startPlaying) {

        if (startPlaying) {
            currentTaskIndex = 0;
        }
        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.stop();
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
        }
        try {
            if (mMediaPlayer2 != null) {
                mMediaPlayer2.reset();
            }
            try {
                // Past the last resource this read throws. The inner catch reports it and the
                // chain stops with currentTaskIndex left at the array length: with three clips it
                // plays indexes 0, 1 and 2 and stops when asked for 3.
                mMediaPlayer2 = MediaPlayer.create(mContext, res[currentTaskIndex]);
                currentTaskIndex++;

                mMediaPlayer2.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer2.start();
                    }
                });

                mMediaPlayer2.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (null != mMediaPlayer2) {
                            mMediaPlayer2.release();
                        }
                        return false;
                    }
                });

                mMediaPlayer2.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The chain continues from the shared index. stopAllSound and
                        // stopMediaPlayer2 clear this listener while a clip is playing, which ends
                        // the chain early.
                        startMediaPlayer2InLoop(res, false);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
            }
        } catch (Exception e) {
            CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
            try {
                mMediaPlayer2.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            currentTaskIndex = 0;
        } catch (OutOfMemoryError outOfMemory) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
    }

    /**
     * Fades the view from 10% to full opacity over 300 ms. The view is made visible at once, so it
     * shows during the fade.
     */
    public final void fadeInView(View view) {
		AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
		alpha.setDuration(300);
		view.startAnimation(alpha);
		view.setVisibility(View.VISIBLE);
	}

    /**
     * Fills the four passcode boxes from left to right with the pressed key's tag. The fourth
     * digit ends the attempt: a wrong code shows a toast, the panel slides out either way, and
     * only a matching code opens ParentSectionActivity once the slide has finished.
     */
    public void digitPress(View view) {
		final View selectedView = view;
		// Dims the key for 100 ms as press feedback.
		view.setAlpha(0.75f);

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				selectedView.setAlpha(1.0f);
			}
		}, 100);

		if(isTextEqualIgnoreCase((TextView)findViewById(R.id.passcode1), "")) {
			CommonHelpers.copyTagToText(view, (TextView) findViewById(R.id.passcode1));
		}
		else if(isTextEqualIgnoreCase((TextView)findViewById(R.id.passcode2), "")) {
			CommonHelpers.copyTagToText(view, (TextView) findViewById(R.id.passcode2));
		} else if(isTextEqualIgnoreCase((TextView)findViewById(R.id.passcode3), "")) {
			CommonHelpers.copyTagToText(view, (TextView) findViewById(R.id.passcode3));
		} else if(isTextEqualIgnoreCase((TextView)findViewById(R.id.passcode4), "")) {
			((TextView)findViewById(R.id.passcode4)).setText(view.getTag().toString());
			// Joins the four boxes into one string, so "4", "8", "2" and "1" give "4821", and
			// compares it with lastTaskId from showLockScreen.
			final String enteredPasscode = ((TextView)findViewById(R.id.passcode1)).getText().toString()+((TextView)findViewById(R.id.passcode2)).getText().toString()+((TextView)findViewById(R.id.passcode3)).getText().toString()+((TextView)findViewById(R.id.passcode4)).getText().toString();
			if(!lastTaskId.equalsIgnoreCase(enteredPasscode)) {
				// Outside English locales, the toast adds the English text below the local one
				// when the local language is supported.
				if (!CommonHelpers.isLocaleStartingWith("en")) {
					if (CAUtility.isDefaultLocalLanguageSupported()) {
						CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password)+"\n"+CAUtility.getAppString(R.string.incorrect_password_english_str));
					} else {
						CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password));
					}
				} else {
					CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password));
				}
			}
			// The lock icon is hidden during the slide and shown again when it ends, whichever way
			// the check went.
			findViewById(R.id.lockIcon).setVisibility(View.GONE);

			(( TextView ) findViewById( R.id.passcode1 )).setText( "" );
			(( TextView ) findViewById( R.id.passcode2 )).setText( "" );
			(( TextView ) findViewById( R.id.passcode3 )).setText( "" );
			(( TextView ) findViewById( R.id.passcode4 )).setText( "" );

			// Slides the panel right by the full screen width in pixels, after a 100 ms delay.
			TranslateAnimation animation = new TranslateAnim(
					0.0f,     // fromXDelta
					(int) (screenWidthDp*density),     // toXDelta
					0.0f,    // fromYDelta
					0.0f);   // toYDelta

			animation.setDuration(300);
			animation.setStartOffset(100);
			animation.setAnimationListener(new CAAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					lockScreen.clearAnimation();
					lockScreenLayout.setVisibility(View.GONE);
					if(lastTaskId.equalsIgnoreCase(enteredPasscode)) {
						findViewById(R.id.lockIcon).setVisibility(View.VISIBLE);
						final Intent mIntent = new Intent(NewMainActivity.this, ParentSectionActivity.class);
						// Opened for a result under REQUEST_CODE_SETTING, so a RESULT_OK from it
						// restarts the home.
						startActivityForResult(mIntent, REQUEST_CODE_SETTING);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else {
						findViewById(R.id.lockIcon).setVisibility(View.VISIBLE);
					}
				}

			});

			lockScreen.startAnimation(animation);
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setDuration(300);
			alpha.setStartOffset(100);
			paneBackgroundShade.startAnimation(alpha);
			findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);
			// The pane is kept visible so the slide and the fade can be seen; the end of the
			// animation sets it to GONE.
			lockScreenLayout.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Plays a raw resource on mMediaPlayer2 and loops it. Returns the player, or null if create
     * failed.
     */
    public static MediaPlayer startMediaPlayer2LoopingTrue(int resource) {
		try {
			if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
				mMediaPlayer2.stop();
			}
		} catch (Exception e) {
			CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
		}

		try {
			if (mMediaPlayer2 != null) {
				mMediaPlayer2.reset();
			}

			try {
				mMediaPlayer2 = MediaPlayer.create(mContext, resource);
				mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mMediaPlayer2.start();
					}
				});
				mMediaPlayer2.setLooping(true);
				mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (mMediaPlayer2 != null) {
							mMediaPlayer2.release();
						}
						return false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
			}
		} catch (Exception e) {
			CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
			try {
				mMediaPlayer2.release();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			CAUtility.restartApp(CAApplication.getApplication());
		}

		return mMediaPlayer2;
	}

    /**
     * Opens GameEndQuiz in quiz mode for the first learnt word, with limit and limitcount set to
     * -1, and finishes the caller. It needs the caller's intent extras; with no learnt words only
     * a toast appears.
     */
    public static void startUnlimitedGameEndQuiz(Activity activity) {
		ArrayList<HashMap<String, String>> revisionObjects = WordsLearnt.getAllByKidIdWithProbability(CAUtility.getCurrentKidId(activity));
		if (revisionObjects.size() == 0) {
			CAUtility.showToast("No Quiz available");
		} else {
			JSONArray wordArrayForQuiz = new JSONArray();
			wordArrayForQuiz.put(revisionObjects.get(0).get("word"));

			final Intent mIntent = new Intent(activity, GameEndQuiz.class);
			final Bundle bundle = new Bundle();
			bundle.putInt("mainActivityPosition", activity.getIntent().getExtras().getInt("mainActivityPosition"));
			bundle.putString("object_name", wordArrayForQuiz.toString());
			bundle.putBoolean("revision", true);
			bundle.putBoolean("isQuizMode", true);
			bundle.putInt("limit", -1);
			bundle.putInt("limitcount", -1);
			mIntent.putExtras(bundle);

			activity.startActivity(mIntent);
			activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			activity.finish();
		}
	}

    /**
     * Plays a list of clip names in order on mMediaPlayer2, each completion starting the next. It
     * uses the same raw-then-common_audio lookup as the other by-name players.
     */
    public static void startMediaPlayer2InLoopByName(final String[] name, boolean isStartSong) {
		if (isStartSong) {
			currentTaskIndex = 0;
		}

		// Audio named after a Java keyword is stored with a trailing underscore
		try {
			// Past the end of the array this check throws and is only logged. The lookup that
			// follows throws again, and that ends the chain.
			if (name[currentTaskIndex].equalsIgnoreCase("for") || name[currentTaskIndex].equalsIgnoreCase("do") || name[currentTaskIndex].equalsIgnoreCase("this") || name[currentTaskIndex].equalsIgnoreCase("new") || name[currentTaskIndex].equalsIgnoreCase("float")) {
				// The rename is made in the caller's array, which keeps the renamed entry for
				// later passes.
				name[currentTaskIndex] += "_";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			try {
				if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
					mMediaPlayer2.stop();
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
			}

			try {
				if (mMediaPlayer2 != null) {
					mMediaPlayer2.reset();
				}

				try {
					String filePath = CAApplication.getApplication().getFilesDir() + "/common_audio/" + name[currentTaskIndex] + ".mp3";
					int res1 = CAApplication.getApplication().getResources().getIdentifier(name[currentTaskIndex], "raw", packageName);
					if (res1 > 0) {
						mMediaPlayer2 = MediaPlayer.create(mContext, res1);
					} else {
						if (new File(filePath).exists()) {
							mMediaPlayer2 = new MediaPlayer();
							mMediaPlayer2.setDataSource(new File(filePath).getAbsolutePath());
							mMediaPlayer2.prepare();
						}
					}
					// The index moves on before the clip plays, so the completion listener picks
					// up the next name.
					currentTaskIndex++;
					mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mMediaPlayer2.start();
						}
					});
					mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mMediaPlayer2.release();
							return false;
						}
					});
					mMediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							startMediaPlayer2InLoopByName(name, false);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
				try {
					mMediaPlayer2.release();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				currentTaskIndex = 0;
			} catch (OutOfMemoryError e) {
				CAUtility.restartApp(CAApplication.getApplication());
			}
	}

    /**
     * Works like startMediaPlayer2InLoopByName with a third place to look: the raw resource first,
     * then common_audio, then basePath plus the name.
     */
    public static void startMediaPlayer2InLoopByNameWithBasePath(final Activity activity, final String[] name, String basePath, boolean isStartSong, final String type) {
		if (isStartSong) {
			currentTaskIndex = 0;
		}

		try {
			if (name[currentTaskIndex].equalsIgnoreCase("for") || name[currentTaskIndex].equalsIgnoreCase("do") || name[currentTaskIndex].equalsIgnoreCase("this") || name[currentTaskIndex].equalsIgnoreCase("new") || name[currentTaskIndex].equalsIgnoreCase("float")) {
				name[currentTaskIndex] += "_";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

			try {
				if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
					mMediaPlayer2.stop();
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
			}

			try {
				if (mMediaPlayer2 != null) {
					mMediaPlayer2.reset();
				}

				try {
					// A name may carry ".mp3". It is stripped before each lookup and added back
					// for the file paths.
					String cultureFilePath = CAApplication.getApplication().getFilesDir() + "/common_audio/" + name[currentTaskIndex].replace(".mp3", "") + ".mp3";
					String filePath = basePath + name[currentTaskIndex].replace(".mp3", "") + ".mp3";
					int res1 = CAApplication.getApplication().getResources().getIdentifier(name[currentTaskIndex].replace(".mp3", ""), "raw", packageName);
						System.out.println("devtrace res1:"+res1+"/"+(new File(cultureFilePath).exists())+"/"+(new File(filePath).exists()));
					if (res1 > 0) {
						mMediaPlayer2 = MediaPlayer.create(mContext, res1);
					} else {
						if (new File(cultureFilePath).exists()) {
							mMediaPlayer2 = new MediaPlayer();
							mMediaPlayer2.setDataSource(new File(cultureFilePath).getAbsolutePath());
							mMediaPlayer2.prepare();
						} else if (new File(filePath).exists()) {
							mMediaPlayer2 = new MediaPlayer();
							mMediaPlayer2.setDataSource(new File(filePath).getAbsolutePath());
							mMediaPlayer2.prepare();
						}

					}
					currentTaskIndex++;
					mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mMediaPlayer2.start();
						}
					});
					mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mMediaPlayer2.release();
							return false;
						}
					});
					mMediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							System.out.println("devtrace mMediaPlayer2.setOnCompletionListener");
							startMediaPlayer2InLoopByNameWithBasePath(activity, name, basePath, false, type);
							// Past the end, the next call throws without moving the index, so
							// after the last clip currentTaskIndex equals name.length. With two
							// names the check passes after the second clip, and a PounceGame intro
							// then shows its tap hand.
							if (currentTaskIndex == name.length) {
								if (activity instanceof PounceGame && type.equalsIgnoreCase("intro")) {
									((PounceGame) activity).showtaphand();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
				try {
					mMediaPlayer2.release();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				currentTaskIndex = 0;
			} catch (OutOfMemoryError e) {
				CAUtility.restartApp(CAApplication.getApplication());
			}
	}

    /**
     * Plays absolute file paths in order on mMediaPlayer2. The keyword rule changes only an entry
     * that is a bare keyword.
     */
    public static void startMediaPlayer2InLoopByPath(final String[] path, boolean isStartSong) {
		if (isStartSong) {
			currentTaskIndex = 0;
		}

		try {

			System.out.println("devtrace startMediaPlayer2InLoopByPath res:"+path[currentTaskIndex]);
			if (path[currentTaskIndex].equalsIgnoreCase("for") || path[currentTaskIndex].equalsIgnoreCase("do") || path[currentTaskIndex].equalsIgnoreCase("this") || path[currentTaskIndex].equalsIgnoreCase("new") || path[currentTaskIndex].equalsIgnoreCase("float")) {
				path[currentTaskIndex] += "_";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			try {
				if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
					mMediaPlayer2.stop();
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
			}

			try {
				if (mMediaPlayer2 != null) {
					mMediaPlayer2.reset();
				}

				try {
					mMediaPlayer2 = new MediaPlayer();
					// A missing file throws at prepare, which is reported and ends the chain.
					mMediaPlayer2.setDataSource(new File(path[currentTaskIndex]).getAbsolutePath());
					mMediaPlayer2.prepare();
					currentTaskIndex++;
					mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mMediaPlayer2.start();
						}
					});
					mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							mMediaPlayer2.release();
							return false;
						}
					});
					mMediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							startMediaPlayer2InLoopByPath(path, false);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e.getMessage());
				}
			} catch (Exception e) {
				CommonHelpers.logExceptionEvent(e, "MediaPlayerError", "Error:");
				try {
					mMediaPlayer2.release();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				currentTaskIndex = 0;
			} catch (OutOfMemoryError e) {
				CAUtility.restartApp(CAApplication.getApplication());
			}
	}

    /**
     * Stops both clip players and the looping track, but not the home music player.
     * mMediaPlayer2's completion listener is cleared first so a loop chain does not start its next
     * clip, and the shared index goes back to 0.
     */
    public static void stopAllSound() {
		try {
			if (mMediaPlayer1 != null && mMediaPlayer1.isPlaying()) {
				mMediaPlayer1.stop();
			}
		} catch (Exception e1) {
			// If stopping fails the player is released, and the field still refers to it
			// afterwards.
			mMediaPlayer1.release();
		}
		try {
			if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
				mMediaPlayer2.setOnCompletionListener(null);
				mMediaPlayer2.stop();
			}
		} catch (Exception e1) {
			mMediaPlayer2.release();
		}
		currentTaskIndex = 0;
		try {
			if (mBackgroundMusicPlayer1 != null && mBackgroundMusicPlayer1.isPlaying()) {
				mBackgroundMusicPlayer1.stop();
			}
		} catch (Exception e1) {
			mBackgroundMusicPlayer1.release();
		}
	}

    /**
     * Stops only mMediaPlayer2 and its chain, leaving mMediaPlayer1 and the music alone.
     */
    public static void stopMediaPlayer2() {
		try {
			if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
				mMediaPlayer2.setOnCompletionListener(null);
				mMediaPlayer2.stop();
			}
		} catch (Exception e1) {
			mMediaPlayer2.release();
		}
		currentTaskIndex = 0;
	}

    /**
     * Pauses rather than stops, so the track can resume where it was. Exceptions are ignored.
     */
    public static void stopOtherActivityBackgroundSound() {

		try {
			if (mBackgroundMusicPlayer1 != null && mBackgroundMusicPlayer1.isPlaying()) {
				mBackgroundMusicPlayer1.pause();
			}
		} catch (Exception e1) {
		}
	}

    /**
     * Pauses the home music; onPause releases that player anyway.
     */
    public static void stopBackgroundSound() {

		try {
			if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying()) {
				mBackgroundMusicPlayer.pause();
			}
		} catch (Exception e1) {
		}
	}

    /**
     * Stops mMediaPlayer1 and clears any completion listener a caller set on it.
     */
    public static void stopMediaPlayer1() {
		try {
			if (mMediaPlayer1 != null && mMediaPlayer1.isPlaying()) {
				mMediaPlayer1.setOnCompletionListener(null);
				mMediaPlayer1.stop();
			}
		} catch (Exception e1) {
			mMediaPlayer1.release();
		}
	}

    /**
     * Queues WordLearntSyncService when the device is online. Nothing is queued while offline or
     * when the current kid id is "kid1".
     */
    public final void syncWordLearnt() {
		if (!CAUtility.isConnectedToInternet(NewMainActivity.this) || CAUtility.getCurrentKidId(NewMainActivity.this).equalsIgnoreCase("kid1")) {
			return;
		}
		WordLearntSyncService.enqueueWork(getApplicationContext(), new Intent());
	}

    /**
     * Acts on the request code only together with RESULT_OK; any other result does nothing here.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("devtrace onActivityResult:"+requestCode+"/"+resultCode);
		if (requestCode == REQUEST_CODE_SETTING && resultCode == RESULT_OK) {
			System.out.println("devtrace onActivityResult1");
			// Starts a new home and finishes this one. When the new instance's onCreate runs
			// before this instance's onDestroy, it has already taken liveInstance, so this
			// instance leaves the shared players and lists to it.
			Intent intent = new Intent(NewMainActivity.this, NewMainActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();
		} else if (requestCode == COMPARE_LEVEL && resultCode == RESULT_OK) {
			// KIDS_LEVEL_SYNCED is cleared so the level is synced again, then recreate rebuilds
			// this screen.
			Preferences.put(mContext, "KIDS_LEVEL_SYNCED", false);
			recreate();
		} else if (requestCode == REQUEST_CODE_PIN_PARENT_INDEX && resultCode == RESULT_OK) {
			final Intent mIntent = new Intent(this.getApplicationContext(), TaskListForParent.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

    @Override
	public void onAttachedToWindow() {
		// Reports the screen name to analytics before the window attaches.
		CAAnalyticsUtility.sendScreenName(NewMainActivity.this);
		super.onAttachedToWindow();
	}

    @Override
	public void onBackPressed() {
		// Back closes the topmost overlay first, in this order: level list, country list, passcode
		// pane, parent options. Only when none is open does it leave the screen.
		if(findViewById(R.id.kidLevelListLayout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
		} else if(findViewById(R.id.countryListLayout).getVisibility() == View.VISIBLE) {
			findViewById(R.id.countryListLayout).setVisibility(View.GONE);
		}
		else if(lockScreenLayout.getVisibility() == View.VISIBLE) {
			hideLockScreen();
		} else if (parentOptionsLayout.getVisibility() == View.VISIBLE) {
			// animateIntro hides parentOptionsLayout when its fade ends; setting GONE here hides
			// it at once.
			animateIntro();
			parentOptionsLayout.setVisibility(View.GONE);
		}
		else {
			super.onBackPressed();
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout is set before the first-launch check, so the views exist in both branches.
        setContentView(R.layout.activity_main);

        System.out.println("kidslog Email:" + Preferences.get(NewMainActivity.this, "DEFAULT_EMAIL", ""));

        System.out.println("kidslog locale:" + Locale.getDefault() + "/" + Preferences.get(mContext, "KIDS_PERSONAL_INFO", "[]"));
        System.out.println("kidslog ACTIVITIES_UNLOCKED:" + CAUtility.ACTIVITIES_UNLOCKED);

        // Until the intro screen has been seen, the home only redirects: it sets portrait
        // orientation, opens the intro screen as a new task with no transition, then finishes.
        if (!Preferences.get(NewMainActivity.this, "KIDS_INITIAL_SCREEN_SEEN", false)) {
            if (!Preferences.get(NewMainActivity.this, "KIDS_INITIAL_SCREEN_SEEN", false)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Intent in = new Intent(NewMainActivity.this, InitialScreenForInternationalTest.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                NewMainActivity.this.overridePendingTransition(0, 0);
                // Calling finish inside onCreate makes the system skip onStart and onResume and go
                // straight to onDestroy, so none of the setup below runs for this instance.
                finish();
            }
        } else {
            // The main branch locks the screen to reverse landscape, and onStart sets it again on
            // every start.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            // When CAUtility.getCountry does not give india and no phone number is stored,
            // KIDS_PHONE_NUMBER is set to "0000", so this runs only once.
            if (!CAUtility.getCountry(TimeZone.getDefault()).equalsIgnoreCase("india")
                    && Preferences.get(getApplicationContext(), "KIDS_PHONE_NUMBER", "").equalsIgnoreCase("")) {
                Preferences.put(getApplicationContext(), "KIDS_PHONE_NUMBER", "0000");
            }


            autoScroll = Preferences.get(NewMainActivity.this, "IS_BG_SOUND_ON", true);
            // Must come before anything plays sound or calls getTaskId, since the static players
            // and the level lookups read these fields.
            mContext = this;
            // Claims the shared players and lists for this instance, so an older home that is
            // destroyed later leaves them in place.
            liveInstance = this;
            packageName = mContext.getPackageName();
            // A previous home's onDestroy may have set the list to null.
            if (mTaskArray == null)
                mTaskArray = new ArrayList<>();


            // Metrics come from the window's display and density from the resources; both are
            // needed to turn the dp sizes below into pixels.
            DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
            density = this.getResources().getDisplayMetrics().density;

            // Example: a 1080 x 2340 px screen at density 2.75 gives about 392.7 and 850.9 dp. The
            // swap leaves screenHeightDp = 392.7 and screenWidthDp = 850.9 whichever way the device reports its
            // axes.
            screenHeightDp = (float) metrics.heightPixels / density;
            screenWidthDp = (float) metrics.widthPixels / density;
            // Keep the smaller dimension in screenHeightDp and the larger one in screenWidthDp
            if (screenHeightDp > screenWidthDp) {

                float temp = screenHeightDp;
                screenHeightDp = screenWidthDp;
                screenWidthDp = temp;
            }
            // Completion state must be loaded before loadTasks and the adapter check tiles against
            // it.
            dailyTask = new DailyTask(NewMainActivity.this, Defaults.getInstance(this));
            completedTasks = dailyTask.getCompletedTasks();

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CAUtility.isTablet(NewMainActivity.this);
            } else {
                CAUtility.isTablet(NewMainActivity.this);
            }

            taskRecyclerView = findViewById(R.id.top_recycler_view);


            contentFrame = (FrameLayout)findViewById(R.id.bgContainer);

            bgImage = ((ImageView) findViewById(R.id.bgImage));
            bgImageMirror = ((ImageView) findViewById(R.id.bgImageMirror));
            // Each copy of the background is sized to exactly one screen in pixels.
            if (bgImage != null) {
                bgImage.getLayoutParams().width = (int) (screenWidthDp * density);
                bgImage.getLayoutParams().height = (int) (screenHeightDp * density);
            }

            if (bgImageMirror != null) {
                bgImageMirror.getLayoutParams().width = (int) (screenWidthDp * density);
                bgImageMirror.getLayoutParams().height = (int) (screenHeightDp * density);
            }


            bgGradient =   findViewById(R.id.bgGradient);
            lockScreenLayout = (RelativeLayout) findViewById(R.id.rightPane);
            paneBackgroundShade = (RelativeLayout) findViewById(R.id.paneBackgroundShade);
            lockScreen =  findViewById(R.id.lockScreen);
            emptyStateLayout = (RelativeLayout) findViewById(R.id.lockAppScreen);
            homeIconLabel =  findViewById(R.id.homeIconLabel);
            learnIconLabel =  findViewById(R.id.learnIconLabel);
            entertainmentIconLabel =  findViewById(R.id.entertainmentIconLabel);
            mRhymeLabel =  findViewById(R.id.rhymeIconLabel);
            storyIconLabel =  findViewById(R.id.storyIconLabel);
            countryListView = findViewById(R.id.countryListView);
            kidLevelListView = findViewById(R.id.kidLevelListView);
            parentOptionsLayout = findViewById(R.id.parentOptionsLayout);
            buyProIcon = findViewById(R.id.buyProIcon);
            progressIcon = findViewById(R.id.progressIcon);
            languageIcon =  findViewById(R.id.languageIcon);
            levelIcon =  findViewById(R.id.levelIcon);
            timerIcon =  findViewById(R.id.timerIcon);
            settingIcon = findViewById(R.id.settingIcon);
            helplineIcon =  findViewById(R.id.helplineIcon);
            closeParentOptions = findViewById(R.id.closeParentOptions);
            searchEditText =  findViewById(R.id.lockTimeBox);
            lockTimerSeekBar = findViewById(R.id.lockTimerSeekBar1);

            // The lock timer runs from 1 to 60, and the unit label switches between the singular
            // and the plural string.
            lockTimerSeekBar.setMax(60);
            lockTimerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Calling setProgress inside the listener fires it once more with the clamped
                    // value, so dragging to 0 shows 1 and the singular label.
                    lockTimerSeekBar.setProgress(Math.max(1, lockTimerSeekBar.getProgress()));
                    searchEditText.setText("" + lockTimerSeekBar.getProgress());

                    if(lockTimerSeekBar.getProgress() == 1) {
                        TextView minutesTv = findViewById(R.id.minutesTv);
                        minutesTv.setText(getResources().getString(R.string.minute));
                    } else {
                        TextView minutesTv = findViewById(R.id.minutesTv);
                        minutesTv.setText(getResources().getString(R.string.minutes));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Teachers and users of the home assessment see the teach icon; only someone with both
            // flags also gets the assessment icon.
            if(CAUtility.isTeacher() || CAUtility.isAssessmentAtHome()) {
                findViewById(R.id.teachIcon).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.teachIcon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Teachers open the class list, everyone else the home assessment. Both use
                    // REQUEST_CODE_SETTING, so a RESULT_OK restarts the home.
                    if(CAUtility.isTeacher()) {
                        Intent intent = new Intent(NewMainActivity.this, AssesmentForKidsListActivityFirestore.class);
                        startActivityForResult(intent, REQUEST_CODE_SETTING);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } else {
                        Intent intent = new Intent(NewMainActivity.this, AssessmentForKidsAtHomeFragmentActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SETTING);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                }
            });

            if(CAUtility.isTeacher() && CAUtility.isAssessmentAtHome()) {
                findViewById(R.id.assessmentIcon).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.assessmentIcon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewMainActivity.this, AssessmentForKidsAtHomeFragmentActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SETTING);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });

            // Moves the background together with the task row, so the scene drifts as the child
            // scrolls.
            final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // dx is positive when the row scrolls toward later tiles, so the sum grows as
                    // the child moves right through the tasks.
                    mScrollOffset += dx;

                    // The lists can be null after an older home's onDestroy, so they are rebuilt
                    // here first.
                    if(mTaskArray == null) {
                        loadTasks(true);
                    }

                    // Approximate width of the whole row, taking 2.5 tiles per screen: 10 tasks on
                    // a 2340 px screen give 9360 px.
                    int size = (int) ((screenWidthDp * density) * (mTaskArray.size()) / 2.5f );

                    // Shift the background in proportion to the scrolled distance
                    int offset = -(int) (mScrollOffset * screenWidthDp * density / size);

                    // Example: with size 9360 and a 2340 px screen, offset = -scroll / 4, so 400
                    // px of scrolling shifts the background left by 100 px. The arithmetic is in
                    // float because screenWidthDp is a float, so a size of 0 does not throw here.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentFrame.getLayoutParams();
                    // A negative left margin pulls bgContainer, and both images with it, to the
                    // left.
                    params.leftMargin = offset;
                    contentFrame.setLayoutParams(params);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:

                            int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).
                                    findFirstVisibleItemPosition();
                            int lastCompletelyDisplayableItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).
                                    findLastVisibleItemPosition();

                            // Cleared when the row stops scrolling.
                            isLoading = false;

                            break;
                    }
                }
            };

            taskRecyclerView.addOnScrollListener(onScrollListener);

            ((FrameLayout.LayoutParams) bgImageMirror.getLayoutParams()).leftMargin = (int) (screenWidthDp * density);

            // Home Screen Items
            loadGifInto((ImageView)findViewById(R.id.homeworkIcon), R.drawable.homeworkicon, 1);
            // Each home icon GIF plays through once.
            loadGifInto((ImageView)findViewById(R.id.learningIcon), R.drawable.learningicon, 1);
            loadGifInto((ImageView)findViewById(R.id.entertainmentIcon), R.drawable.rhymeicon, 1);

            // Every digit key gets its own listener object built with this activity; digit1 and
            // digit9 share one listener class.
            findViewById(R.id.digit1).setOnClickListener(new NewMainDigit1And9Listener(this));
            findViewById(R.id.digit2).setOnClickListener(new NewMainDigit2Listener(this));
            findViewById(R.id.digit3).setOnClickListener(new NewMainDigit3Listener(this));
            findViewById(R.id.digit4).setOnClickListener(new NewMainDigit4Listener(this));
            findViewById(R.id.digit5).setOnClickListener(new MainDigitPressListener(this));
            findViewById(R.id.digit6).setOnClickListener(new NewMainDigit6Listener(this));
            findViewById(R.id.digit7).setOnClickListener(new NewMainDigit7Listener(this));
            findViewById(R.id.digit8).setOnClickListener(new NewMainDigit8Listener(this));
            findViewById(R.id.digit9).setOnClickListener(new NewMainDigit1And9Listener(this));
            findViewById(R.id.digit0).setOnClickListener(new NewMainDigit0Listener(this));

            // Taps on the country list's backdrop go to its own listener, and the level list's
            // backdrop works the same way.
            findViewById(R.id.countryListLayout).setOnClickListener(new CountryListLayoutClickListener(this));

            findViewById(R.id.kidLevelListLayout).setOnClickListener(new KidLevelListLayoutClickListener(this));

            findViewById(R.id.kidImageLayout).setOnClickListener(new HomeScreenClickListener(this));

            // The homework icon, learning box, entertainment icon, rhyme box and story box each
            // get their own listener.
            findViewById(R.id.homeworkIcon).setOnClickListener(new HomeworkIconClickListener(this));
            findViewById(R.id.learningIconBox).setOnClickListener(new LearningIconClickListener(this));
            findViewById(R.id.entertainmentIcon).setOnClickListener(new EntertainmentIconClickListener(this));

            findViewById(R.id.rhymeIconBox).setOnClickListener(new OpenSubSectionClickListener(this));
            findViewById(R.id.storyIconBox).setOnClickListener(new StoryIconClickListener(this));

            findViewById(R.id.lockIcon).setOnTouchListener(CAUtility.mTouchListener);
            findViewById(R.id.lockIcon).setOnClickListener(new LockIconClickListener(this));

            // When the kid level number equals the value at index 2 of
            // KidsOtherCourses.COURSE_BELLA_BEANS, the label shows the text at index 0 and the
            // second label is hidden. Any other level shows "Level " and its number; onResume
            // repeats this check.
            if (CAUtility.getCurrentKidLevelNumber(this) == Integer.parseInt(KidsOtherCourses.COURSE_BELLA_BEANS[2].toString())) {
                ((TextView) findViewById(R.id.indexIconLabel)).setText(KidsOtherCourses.COURSE_BELLA_BEANS[0].toString());
                ((TextView) findViewById(R.id.indexIconLabel1)).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.indexIconLabel)).setText("Level " + CAUtility.getCurrentKidLevelNumber(this));
                ((TextView) findViewById(R.id.indexIconLabel1)).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.indexIcon).setOnTouchListener(CAUtility.mTouchListener);
            findViewById(R.id.indexIcon).setOnClickListener(new OpenTaskListClickListener(this));

            lockScreenLayout.setOnClickListener(new RightPaneClickListener(this));
            // Giving the panel its own click listener makes it clickable, so taps on it are
            // handled there and never reach the pane listener behind it.
            lockScreen.setOnClickListener(new LockScreenNoOpClickListener(this));

            findViewById(R.id.cancelLockScreen).setOnClickListener(new NewMainCancelLockScreenListener(this));

            findViewById(R.id.deletePassCode).setOnTouchListener(CAUtility.mTouchListener);
            findViewById(R.id.deletePassCode).setOnClickListener(new DeletePassCodeClickListener(this));
            findViewById(R.id.historyButton).setOnClickListener(new HistoryButtonClickListener(this));
            findViewById(R.id.parentOptionInnerContainer).setOnClickListener(new NoOpClickListener(this));
            closeParentOptions.setOnClickListener(new CloseParentOptionsClickListener(this));
            parentOptionsLayout.setOnClickListener(new MainActivityClickListener(this));
            helplineIcon.setOnClickListener(new HelplineClickListener(this));
            settingIcon.setOnClickListener(new ParentSectionClickListener(this));
            timerIcon.setOnClickListener(new ProUpgradeClickListener(this));
            buyProIcon.setOnClickListener(new ProFeaturesClickListener(this));
            levelIcon.setOnClickListener(new ReadingStageClickListener(this));
            languageIcon.setOnClickListener(new CountryListShowListener(this));
            progressIcon.setOnClickListener(new ProgressIconClickListener(this));
            findViewById(R.id.closeLockTimer).setOnClickListener(new NewMainHideViewClickListener(this));
            emptyStateLayout.setOnClickListener(new LockAppScreenClickListener(this));
            findViewById(R.id.decreaseLockTime).setOnClickListener(new DecreaseLockTimeClickListener(this));
            findViewById(R.id.increaseLockTime).setOnClickListener(new NewMainSeekBarListener(this));
            findViewById(R.id.cancelLockAppTimer).setOnClickListener(new NewMainHideListener(this));
            findViewById(R.id.doneLockAppTimer).setOnClickListener(new DoneLockAppTimerClickListener(this));
            findViewById(R.id.updateAppLayout).setOnClickListener(new UpdateAppLayoutClickListener(this));
            findViewById(R.id.cancelUpdateApp).setOnClickListener(new HideUpdateAppClickListener(this));
            findViewById(R.id.okUpdateApp).setOnClickListener(new OkUpdateAppClickListener(this));

            // When the static list is still filled from an earlier home, loadTasks(true) returns
            // at once without building an adapter; onResume then reloads with loadTasks(false).
            loadTasks(true);

            // Call to set Patric font to all textview on menu activity page
            CAUtility.setPatricFontToAllTextView(NewMainActivity.this, findViewById(R.id.contentView));


            // KIDS_IS_UPDATE_APP holds app_version, update and last_update. The same version with
            // update other than "false" shows the update layout, and "hard" removes its cancel
            // button. A stored version below the installed one is rewritten with update "false";
            // otherwise, with update "false" and last_update not today, KidsUpdateChecker runs on
            // a new thread.
            if (!Preferences.get(NewMainActivity.this, "KIDS_IS_UPDATE_APP", "").equalsIgnoreCase("")) {
                try {
                    JSONObject jsonObject = new JSONObject(Preferences.get(NewMainActivity.this, "KIDS_IS_UPDATE_APP", "{}"));
                    // Versions are compared as floats, so "2.10" counts as equal to "2.1".
                    if (!jsonObject.getString("update").equalsIgnoreCase("false") && Float.parseFloat(jsonObject.getString("app_version")) == Float.parseFloat(CAUtility.getAppVersionName(NewMainActivity.this))) {
                        findViewById(R.id.updateAppLayout).setVisibility(View.VISIBLE);
                        if (jsonObject.getString("update").equalsIgnoreCase("hard")) {
                            findViewById(R.id.cancelUpdateApp).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.cancelUpdateApp).setVisibility(View.VISIBLE);
                        }
                    } else if (!jsonObject.getString("update").equalsIgnoreCase("false") && Float.parseFloat(jsonObject.getString("app_version")) < Float.parseFloat(CAUtility.getAppVersionName(NewMainActivity.this))) {
                        try {
                            jsonObject.put("app_version", CAUtility.getAppVersionName(NewMainActivity.this));
                            jsonObject.put("update", "false");
                            jsonObject.put("last_update", CAUtility.getFormattedDate(System.currentTimeMillis()));
                            Preferences.put(NewMainActivity.this, "KIDS_IS_UPDATE_APP", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (!jsonObject.getString("last_update").equalsIgnoreCase(CAUtility.getFormattedDate(System.currentTimeMillis())) && jsonObject.getString("update").equalsIgnoreCase("false")) {
                        new Thread(new KidsUpdateChecker(NewMainActivity.this)).start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On the first run the installed version is stored with update "false" and today's
                // date.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("app_version", CAUtility.getAppVersionName(NewMainActivity.this));
                    jsonObject.put("update", "false");
                    jsonObject.put("last_update", CAUtility.getFormattedDate(System.currentTimeMillis()));
                    Preferences.put(NewMainActivity.this, "KIDS_IS_UPDATE_APP", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Sends the new-user HomeScreen event once, then sets the flag so later visits skip
            // it.
            if (!Preferences.get(NewMainActivity.this, "KIDS_LANDED_HOME_PAGE_FIRST_TIME", false)) {
                HashMap<String, String> eventValue = new HashMap<>();
                eventValue.put("NewUser", "true");
                CAUtility.event(this, "HomeScreen", eventValue);

                CAAnalyticsUtility.sendEvent("HomeScreen", "NewUser", "HomeScreen: " + eventValue.toString());
                Preferences.put(NewMainActivity.this, "KIDS_LANDED_HOME_PAGE_FIRST_TIME", true);
            }
            // Registered only on the main branch. Unregistering in onDestroy for an instance that
            // redirected does nothing, because LocalBroadcastManager ignores receivers it does not
            // know.
            LocalBroadcastManager.getInstance(NewMainActivity.this).registerReceiver(dataSyncReceiver, new IntentFilter("NEW_KID_DATA_SYNCED"));
            // Built only for what its constructor does; the object is not kept.
            new remoteConfig(NewMainActivity.this);

            kidLevelList = new ArrayList<>();
            // SettingPane.kidLevelArray and kidLevelNumberArray are read as parallel arrays at the
            // same index.
            for (int i = 0; i < SettingPane.kidLevelArray.length; i++) {
                HashMap<String, String> temp = new HashMap<>();
                temp.put("level", SettingPane.kidLevelArray[i]);
                temp.put("title", SettingPane.kidLevelNumberArray[i]);
                if(CAUtility.getCurrentKidLevel(NewMainActivity.this).equalsIgnoreCase(SettingPane.kidLevelArray[i])) {
                    temp.put("selected", "true");
                } else  {
                    temp.put("selected", "false");
                }
                kidLevelList.add(temp);
            }

            if (kidLevelListView.getAdapter() != null) {
                KidLevelListAdapter adapter = (KidLevelListAdapter) kidLevelListView.getAdapter();
                adapter.notifyDataSetChanged();
            } else {
                KidLevelListAdapter adapter = new KidLevelListAdapter();
                kidLevelListView.setAdapter(adapter);
                kidLevelListView.setOnItemClickListener(adapter);
            }


            HashMap<String, Object> temp;
            countryList = new ArrayList<>();
            // Columns 0, 7 and 11 of each row give language, locale and flag. A row shorter than
            // 12 keeps the default English flag, because the index error is caught.
            Object[][] countries = CAAvailableCourses.COUNTRIES;

            for (int i = 0; i < countries.length; i++) {
                temp = new HashMap<>();

                temp.put("language", (String) countries[i][0]);
                temp.put("locale", (String) countries[i][7]);

                temp.put("flag", R.drawable.flag_english);
                try {
                    temp.put("flag", countries[i][11]); // flag
                } catch (Exception e) {

                }
                countryList.add(temp);
            }

            if (countryListView.getAdapter() != null) {
                CountryListAdapter adapter = (CountryListAdapter) countryListView.getAdapter();
                adapter.notifyDataSetChanged();
            } else {
                CountryListAdapter adapter = new CountryListAdapter();
                countryListView.setAdapter(adapter);
                countryListView.setOnItemClickListener(adapter);
            }

            // With a supported default locale that is not English, these labels show both
            // languages.
            if (!CommonHelpers.isDefaultLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                TextView textView = ((TextView) findViewById(R.id.languageTitle));
                CAUtility.combineBothLanguageText(textView, R.string.setting_new_app_language_english_str, false);

                TextView textView1 = ((TextView) findViewById(R.id.progressTitle));
                CAUtility.combineBothLanguageText(textView1, R.string.progress_english_str, false);

                TextView textView2 = ((TextView) findViewById(R.id.expert_adviceTitle));
                CAUtility.combineBothLanguageText(textView2, R.string.expert_advice_english_str, false);

                TextView textView3 = ((TextView) findViewById(R.id.settingsTv));
                CAUtility.combineBothLanguageText(textView3, R.string.settings_english_str, false);

                TextView textView4 = ((TextView) findViewById(R.id.to_access_enter_number));
                CAUtility.combineBothLanguageText(textView4, R.string.to_access_enter_number_english_str, false);
            }


            System.out.println("kidslog CAUtility.checkIsTablet(this):" + CAUtility.checkIsTablet(NewMainActivity.this));

            // On tablets the listed icons grow by half again. Most sizes are dp times density
            // times 1.5, so 50 dp at density 2 becomes 150 px.
            if (CAUtility.checkIsTablet(NewMainActivity.this)) {

                ViewGroup.LayoutParams layoutParams = findViewById(R.id.historyButton).getLayoutParams();
                layoutParams.width = (int) (CAUtility.getDensity(NewMainActivity.this) * findViewById(R.id.historyButton).getLayoutParams().width * 1.5);

                ViewGroup.LayoutParams layoutParams1 = findViewById(R.id.historyButton).getLayoutParams();
                layoutParams1.height = (int) (CAUtility.getDensity(NewMainActivity.this) * findViewById(R.id.historyButton).getLayoutParams().width * 1.5);

                ViewGroup.LayoutParams layoutParams2 = findViewById(R.id.indexIconLayout).getLayoutParams();
                layoutParams2.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams3 = findViewById(R.id.indexIconLayout).getLayoutParams();
                layoutParams3.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams4 = findViewById(R.id.indexIcon).getLayoutParams();
                layoutParams4.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams5 = findViewById(R.id.indexIcon).getLayoutParams();
                layoutParams5.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams6 = ((RelativeLayout)findViewById(R.id.indexIconLayout)).getChildAt(1).getLayoutParams();
                layoutParams6.width = (int) (42 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams7 = ((RelativeLayout)findViewById(R.id.indexIconLayout)).getChildAt(1).getLayoutParams();
                layoutParams7.height = (int) (25 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) ((RelativeLayout)findViewById(R.id.indexIconLayout)).getChildAt(1).getLayoutParams();
                layoutParams8.leftMargin = (int) (4 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) ((RelativeLayout)findViewById(R.id.indexIconLayout)).getChildAt(1).getLayoutParams();
                layoutParams9.topMargin = (int) (8 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                FrameLayout.LayoutParams layoutParams10 = (FrameLayout.LayoutParams) findViewById(R.id.indexIconHalfCircle).getLayoutParams();
                // The negative top margin moves the half circle up by 30 dp at the tablet scale.
                layoutParams10.topMargin = (int) (density * -20 * 1.5);
                layoutParams10.width = (int) (42 * CAUtility.getDensity(NewMainActivity.this) * 1.5);
                layoutParams10.height = (int) (42 * CAUtility.getDensity(NewMainActivity.this) * 1.5);
                findViewById(R.id.indexIconHalfCircle).setLayoutParams(layoutParams10);

                ViewGroup.LayoutParams layoutParams11 = findViewById(R.id.teachIcon).getLayoutParams();
                layoutParams11.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams12 = findViewById(R.id.teachIcon).getLayoutParams();
                layoutParams12.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams13 = ((RelativeLayout)findViewById(R.id.teachIcon)).getChildAt(0).getLayoutParams();
                layoutParams13.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams14 = ((RelativeLayout)findViewById(R.id.teachIcon)).getChildAt(0).getLayoutParams();
                layoutParams14.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams15 = findViewById(R.id.lockIcon).getLayoutParams();
                layoutParams15.width = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams16 = findViewById(R.id.lockIcon).getLayoutParams();
                layoutParams16.height = (int) (50 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams17 = findViewById(R.id.proBadge).getLayoutParams();
                layoutParams17.width = (int) (20 * CAUtility.getDensity(NewMainActivity.this) * 1.5);

                ViewGroup.LayoutParams layoutParams18 = findViewById(R.id.proBadge).getLayoutParams();
                layoutParams18.height = (int) (20 * CAUtility.getDensity(NewMainActivity.this) * 1.5);
            }
            // Deep links run after loadTasks, because they search mFullListTaskArray.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                System.out.println("kidslog bundle.containsKey(\"deeplink\")" + bundle.containsKey("deeplink"));
                // The token extra is a JSON array string; a malformed one is logged and ignored.
                if (bundle.containsKey("deeplink") && bundle.containsKey("token")) {
                    try {
                        JSONArray tokenArr = new JSONArray(bundle.getString("token"));
                        System.out.println("kidslog bundle tokenArr" + tokenArr.toString());
                        launchDeepLinkingTask(this, tokenArr, mFullListTaskArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A showParentSection value of "true" opens the parent options at once.
                if (bundle.containsKey("showParentSection") && bundle.getString("showParentSection").equalsIgnoreCase("true")) {
                    parentOptionsLayout.setVisibility(View.VISIBLE);
                }
            }
            // Plain text shared into the app (the manifest's SEND filter) shows the dictionary over
            // the home, which puts the text in its search box.
            if (savedInstanceState == null && Intent.ACTION_SEND.equals(getIntent().getAction()) && "text/plain".equals(getIntent().getType())) {
                getSupportFragmentManager().beginTransaction().add(R.id.dictionaryContainer, new Dictionary()).commit();
            }

            // When online, asks the update service to refresh the listed preference keys.
            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                Intent jsonUpdate = new Intent();
                jsonUpdate.putExtra("prefKey", "KIDS_PRO_PLAN_118,KIDS_PRO_SCREEN_ORDER,KIDS_PRO_PLAN,KIDS_FREE_TRIAL,IN_APP_UPDATE_DATA_KIDS");
                CheckKidsJSONUpdateService.enqueueWork(getApplicationContext(), jsonUpdate);
            }
            try {
                // A REFERRAL_DATA without an integer "type" throws and is logged, so no referral
                // link is requested.
                JSONObject jsonObject = new JSONObject(Preferences.get(NewMainActivity.this, "REFERRAL_DATA", "{}"));
                CAUtility.getReferralLink(NewMainActivity.this, UserEarning.getUserId(NewMainActivity.this), jsonObject.getInt("type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The acknowledgement is queued only while FRIEND_REFERRAL_CODE is false, the device
            // is online and an install referral id is stored.
            if(Preferences.get(getApplicationContext(), "FRIEND_REFERRAL_CODE", false) == false) {
                if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                    String referralCode = Preferences.get(getApplicationContext(), "INSTALLED_FROM_REFERRAL_ID", "");
                    if (CAUtility.isValidString(referralCode)) {
                        ReferralAcknowledgementService.enqueueWork(getApplicationContext(), new Intent());
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset for every instance, including an older one that a newer home has replaced.
        previousRevisiongameType = "";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataSyncReceiver);
        if(lockTimer != null){
            lockTimer.cancel();
            lockTimer = null;
        }

        // A newer home instance already holds the shared players and task lists, so they stay.
        if (liveInstance != null && liveInstance != this) {
            // When liveInstance is null, as after a first-launch redirect that never set it, the
            // shared state below is released as well.
            return;
        }
        liveInstance = null;

        try {
            if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying()) {
                mBackgroundMusicPlayer.stop();
            }
        } catch (Exception e) {
        }

        try {
            // release on a null player throws; the catch logs it and the next player is still
            // handled.
            mBackgroundMusicPlayer.release();
            mBackgroundMusicPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mBackgroundMusicPlayer1 != null && mBackgroundMusicPlayer1.isPlaying()) {
                mBackgroundMusicPlayer1.stop();
            }
        } catch (Exception e) {
        }

        try {
            mBackgroundMusicPlayer1.release();
            mBackgroundMusicPlayer1 = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mMediaPlayer1 != null && mMediaPlayer1.isPlaying()) {
                mMediaPlayer1.stop();
            }
        } catch (Exception e) {
        }

        try {
            mMediaPlayer1.release();
            mMediaPlayer1 = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.stop();
            }
        } catch (Exception e) {
        }

        try {
            mMediaPlayer2.release();
            mMediaPlayer2 = null;
        } catch (Exception e) {
            e.printStackTrace();
        }



        currentTaskIndex = 0;
        taskAdapter = null;

        // clear() empties the list object itself, so any other holder of the same object also sees
        // it empty; then the field is set to null.
        if (mTaskArray != null) {
            mTaskArray.clear();
            mTaskArray = null;
        }

        if (mLearningTaskArray != null) {
            mLearningTaskArray.clear();
            mLearningTaskArray = null;
        }

        if (mHomeWorkTaskArray != null) {
            mHomeWorkTaskArray.clear();
            mHomeWorkTaskArray = null;
        }

        if (mEntertainmentTaskArray != null) {
            mEntertainmentTaskArray.clear();
            mEntertainmentTaskArray = null;
        }

        if (mRhymeTaskArray != null) {
            mRhymeTaskArray.clear();
            mRhymeTaskArray = null;
        }
        if (mStoryTaskArray != null) {
            mStoryTaskArray.clear();
            mStoryTaskArray = null;
        }

        if (mFullListTaskArray != null) {
            mFullListTaskArray.clear();
            mFullListTaskArray = null;
        }
    }

    /**
     * The home music is stopped and released on every pause, and onResume builds a new player when
     * sound is on.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying()) {
                mBackgroundMusicPlayer.stop();
            }
            mBackgroundMusicPlayer.release();
            mBackgroundMusicPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports pro status as a user property on each resume.
        FirebaseAnalytics.getInstance(mContext).setUserProperty("isPro", CAUtility.isProUser(mContext) + "");
        // Clears the referral and one-time flags, so a tap from the home starts tasks normally.
        isGameOneTime = false;
        isFromReferral = false;
        isFromReferralTaskArray = null;
        System.out.println("zorvan level:" + CAUtility.getCurrentKidLevel(mContext));
        if ( CAUtility.getCurrentKidLevelNumber(this) == Integer.parseInt(KidsOtherCourses.COURSE_BELLA_BEANS[2].toString())) {

            ((TextView)findViewById(R.id.indexIconLabel)).setText(KidsOtherCourses.COURSE_BELLA_BEANS[0].toString());
            ((TextView)findViewById(R.id.indexIconLabel1)).setVisibility(View.GONE);
        } else {

            ((TextView)findViewById(R.id.indexIconLabel)).setText("Level "+CAUtility.getCurrentKidLevelNumber(this));
            ((TextView)findViewById(R.id.indexIconLabel1)).setVisibility(View.VISIBLE);
        }
        ((TextView)findViewById(R.id.kidLevelTv)).setText(CAUtility.getCurrentKidLevel(this));

        if(dailyTask == null){
            dailyTask = new DailyTask(this, Defaults.getInstance(this));
        }
        // Completion may have changed while a game ran, so it is reread before the tiles are
        // rebuilt.
        completedTasks = dailyTask.getCompletedTasks();


        // false forces a full reload, unlike the call in onCreate, so finished tasks and lock
        // states are redrawn.
        loadTasks(false);
        // Always shows the learning tab after a return.
        selectTab(2);
        updateKidProfile();



        try {

            if(CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("nursery")) {
                String contentJSONString = "";
                // Parses the nursery data only to check it; fewer than two tasks or a bad document
                // are caught below.
                if (mTaskArray != null && mTaskArray.get(1).containsKey("completeData")) {
                    contentJSONString = mTaskArray.get(1).get("completeData");
                    // parsed only to check the task data
                    new JSONObject(contentJSONString);
                    CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("nursery");
                }
            }else{
                // Other levels parse the level's home JSON, and a malformed document is caught
                // below.
                String homeJSONDataString = CAUtility.getCurrentLevelDataFromKidHomeJSON(mContext);
                JSONObject homeJSONObject = new JSONObject(homeJSONDataString);
                JSONArray homeJSONArray = homeJSONObject.getJSONArray("success");
                for (int z = 0; z < homeJSONArray.length(); z++) {
                    JSONObject subCatObject = homeJSONArray.getJSONObject(z);
                    String categoryName = subCatObject.getString("name");
                    JSONArray taskJSONArray = subCatObject.getJSONArray("items");
                    if (taskJSONArray.length() > 0) {
                        JSONObject taskJSONObject = taskJSONArray.getJSONObject(0);
                        taskJSONObject.put("name", categoryName);
                        HashMap<String, String> taskMap = new HashMap<String, String>();
                        taskMap.put("name", categoryName);
                        taskMap.put("id", taskJSONObject.getString("id"));
                        taskMap.put("image", taskJSONObject.getString("image"));
                        taskMap.put("title", taskJSONObject.getString("title"));
                        taskMap.put("type", taskJSONObject.getString("type"));
                        taskMap.put("task_id", taskJSONObject.optString("task_id", "-1"));
                        taskMap.put("completeData", taskJSONObject.toString());
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }



        // Game sounds are stopped before the home music starts.
        stopAllSound();
        if(autoScroll) {
            try {
                // Builds the music only when no player exists or the existing one is not playing.
                if (mBackgroundMusicPlayer == null || (mBackgroundMusicPlayer != null && !mBackgroundMusicPlayer.isPlaying())) {
                    startBackgroundSound();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Cancels any tap-hand timer still running and resets its count.
        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();
        }
        CAUtility.tapFingerCount = 0;


        // From Lollipop on, checks for an app update, and resumes the update if it failed.
        if (CAUtility.isLollipop()) {
            //check for app updates
            InAppUpdate.checkForAppUpdate(this, new InAppUpdate.AppListener() {
                @Override
                public void updateStarted() {

                }

                @Override
                public void updateFailed() {
                    InAppUpdate.resumeUpdate(NewMainActivity.this);
                }

                @Override
                public void updateCompleted() {

                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start as well as in onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // Restarts the one-second app-lock poll; the previous timer is cancelled inside.
        scheduleAppLockCheck();
        System.out.println("selected KidId: "+CAUtility.getCurrentKidId(this));
        // Each start queues the new-kid service and a word sync.
        com.SyleNex.helloenglish.SyncService.UpdateNewKidService.enqueueWork(mContext, new Intent());
        syncWordLearnt();


            Log.d("ProFetch", "inside fetchOrResetProPreferences ");

            // For pro users three dates are compared: the last fetch date and today, both as
            // "dd-MM-yyyy", and the pro end date as "yyyy-MM-dd HH:mm:ss". Pro is cleared only
            // when the fetch date is after today and today is after the end date. An empty or
            // malformed date throws ParseException, which leaves everything as it was.
            if (!CAUtility.isProVersion()) {

            } else {
                Log.d("ProFetch", "inside fetchOrResetProPreferences  - if ");
                String fetchDate = Preferences.get(getApplicationContext(), "HOMEWORK_LAST_ONLINE_FETCH_DATE", "");
                Log.d("ProFetch", "inside fetchOrResetProPreferences  - lastOnlineDate " + fetchDate);
                Calendar rightNow = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String currentDate = dateFormat.format(rightNow.getTime());

                String proVaidTillDate = Preferences.get(getApplicationContext(), "PRO_USER_VALID_TILL", "");
                Log.d("ProFetch", "inside fetchOrResetProPreferences  - proVaidTillDate " + proVaidTillDate);
                SimpleDateFormat proVaidTillDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                try {
                    Date startDate = dateFormat.parse(fetchDate);
                    Date endDate = dateFormat.parse(currentDate);
                    Date vaidDate = proVaidTillDateFormat.parse(proVaidTillDate);
                    Log.d("ProFetch", "inside fetchOrResetProPreferences  time " + startDate.getTime() + " ; " + endDate.getTime() + "; " + vaidDate.getTime());
                    if (startDate.getTime() > endDate.getTime() && endDate.getTime() > vaidDate.getTime()) {
                        Preferences.put(getApplicationContext(), "IS_PRO_USER", false);
                        Preferences.put(getApplicationContext(), "HOMEWORK_LAST_ONLINE_FETCH_DATE", "");
                    }
                } catch (ParseException e) {
                }
            }

        // check premium features once a day in the app
        String todayDate = CAUtility.getDate(Calendar.getInstance().getTime().getTime());
        // Runs once per calendar day. The date is saved only after the work is queued, so a day
        // spent offline tries again at the next start.
        if(!Preferences.get(getApplicationContext(),"PRO_FETCH_DATE", "").equalsIgnoreCase(todayDate)) {
            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                checkPremiumFeatureService.enqueueWork(getApplicationContext(), new Intent());
                Preferences.put(getApplicationContext(), "PRO_FETCH_DATE", todayDate);
            }
        }

        //Once a day in the app
        String nowDate = CAUtility.getDate(Calendar.getInstance().getTime().getTime());
        // The same once-a-day rule covers the kids JSON, the offline ads and the two ad-frequency
        // resets.
        if(!Preferences.get(getApplicationContext(),"KIDS_JSON_LAST_ONLINE_FETCH_DATE", "").equalsIgnoreCase(nowDate)) {
            System.out.println("zorvan checkforKidJSONUpdate");
            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                CheckKidsJSONUpdateService.enqueueWork(getApplicationContext(), new Intent());
                FetchOfflineAdsFromServer.enqueueWork(getApplicationContext(), new Intent());
                new ResetAdFrequencyPreferencess(getApplicationContext()).resetAdsFrequency();
                new ResetAdFrequencyWeeklyPreferencess(getApplicationContext()).resetAdsWeeklyFrequency();
                Preferences.put(getApplicationContext(), "KIDS_JSON_LAST_ONLINE_FETCH_DATE", nowDate);
            }
        }





            // save the selected language
            Context context = getApplicationContext();
            // The chosen language is sent on a new thread only while it is marked unsynced and is
            // not empty.
            if (!Preferences.get(this, "KIDS_APP_LANGUAGE_SYNCED", true)
                    && !Preferences.get(context, "KIDS_APP_LANGUAGE", "").equalsIgnoreCase("")) {

                new Thread(new SaveLanguageRunnable(this, context)).start();
            }
        // Payment sync starts on a new thread at every start.
        new Thread(new PaymentSyncRunnable(this)).start();

    }

    /**
     * Builds the home music from R.raw.bg_home_screen and loops it. With IS_HOMESCREEN_BG_MUSIC_ON
     * off, it calls stopAllSound and returns without touching this player. Errors are printed only
     * in debug mode.
     */
    public void startBackgroundSound() {
        try
        {
            if (mBackgroundMusicPlayer == null) {
                mBackgroundMusicPlayer = new MediaPlayer();
            }

            boolean isHomeScreenBgMusicOn = Preferences.get(getApplicationContext(), "IS_HOMESCREEN_BG_MUSIC_ON", true);
            if ( !isHomeScreenBgMusicOn ) {
                stopAllSound();
                return;
            }

            if (!mBackgroundMusicPlayer.isPlaying()) {
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.bg_home_screen);
                // Reads the raw resource through its file descriptor, offset and length, then
                // prepares synchronously.
                mBackgroundMusicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
                mBackgroundMusicPlayer.prepare();

                // On Media play prepared start the audio
                mBackgroundMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mBackgroundMusicPlayer.start();
                    }
                });


                // When playback is done, start again from the beginning
                mBackgroundMusicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // On completion, playback restarts from 0, which loops the track without
                        // setLooping.
                        player.seekTo(0);
                        player.start();
                    }
                });
                mBackgroundMusicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mBackgroundMusicPlayer.release();
                        return false;
                    }
                });

                // The descriptor can be closed once setDataSource has returned, as the platform
                // documents.
                afd.close();
            }

        }
        catch(Exception e)
        {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Reverses showLockScreen: after 100 ms the panel slides right by one screen width while the
     * shade fades out, and the pane is set to GONE when the slide ends.
     */
    public final void hideLockScreen() {

        // Animate the bottom frame so that it is no longer visible.
        TranslateAnimation animation = new TranslateAnim(0, (int) (screenWidthDp * density), 0, 0);
        animation.setDuration(300);
        animation.setStartOffset(100);
        animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                lockScreen.clearAnimation();
                lockScreenLayout.setVisibility(View.GONE);
            }
        });
        lockScreen.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        alphaAnimation.setDuration(300);
        alphaAnimation.setStartOffset(100);
        paneBackgroundShade.startAnimation(alphaAnimation);

        findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);

        // Set VISIBLE so the exit animation can be seen.
        lockScreenLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls the row to the first homework task not yet completed; scrollPos only records that
     * one was found. An empty list, or a list where all are done, scrolls to 0.
     */
    public final void scrollToFirstIncompleteTask(){
        int scrollPos = -1;
        for (int z = 0; z < mHomeWorkTaskArray.size(); z++) {
            if (!checkIfTaskIsCompleted(mHomeWorkTaskArray.get(z), completedTasks)) {
                scrollPos = z + 1;
                try {
                    taskRecyclerView.smoothScrollToPosition(z);
                } catch (Exception uiException) {
                    uiException.printStackTrace();
                }
                break;
            }
        }
        if (scrollPos == -1) {
            taskRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Builds the adapter and the horizontal layout manager once; later calls only notify the
     * adapter.
     */
    public final void setupTaskAdapter(){
        if(taskAdapter != null){
            taskAdapter.notifyDataSetChanged();
        }else{
            SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(
                    this,
                    RecyclerView.HORIZONTAL,
                    false
            );
            layoutManager.setSmoothScrollbarEnabled(true);
            taskRecyclerView.setLayoutManager(layoutManager);


            taskAdapter = new TaskAdapter(this);


            taskRecyclerView.setAdapter(taskAdapter);
            taskAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Only one poll runs, since any previous timer is cancelled first. Every second it reads
     * KIDS_APP_LOCK_TIME as epoch milliseconds; 0, -1 or no value never locks.
     */
    public final void scheduleAppLockCheck(){
        if(lockTimer != null){
            lockTimer.cancel();
            lockTimer = null;
        }
        lockTimer = new Timer();
        lockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long lockTime = Preferences.get(NewMainActivity.this, "KIDS_APP_LOCK_TIME", -1L);
                // When the stored time has passed, the UI thread cancels the timer, opens
                // AppLockActivity as a new cleared task and finishes the home. For example, a lock
                // time set ten minutes ahead is reached after about 600 checks.
                if(lockTime > 0 && System.currentTimeMillis() > (lockTime)){
                    // open the lock screen
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lockTimer.cancel();
                            Intent intent = new Intent(NewMainActivity.this, AppLockActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            finish();
                        }
                    });
                }
            }
        }, 0, 1000);

    }

    public final void updateKidProfile(){
        // The pro badge follows CAUtility.isProVersion on each call.
        if(CAUtility.isProVersion()) {
            findViewById(R.id.proBadge).setVisibility(View.VISIBLE);
        }         else findViewById(R.id.proBadge).setVisibility(View.GONE);



        try{
            // The initial is the uppercased first character of the kid's name. Without kid info
            // KIDS_NAME is used, and an empty name throws into the catch, leaving the old letter
            // in place.
            JSONObject kidInfo = CAUtility.getCurrentKidInfo(getApplicationContext());
            if(kidInfo != null){
                ((TextView)findViewById(R.id.kidLetter)).setText(kidInfo.getString("name").toUpperCase().charAt(0)+"");
                // "boy" in any case picks the boy image; any other gender gets the girl image.
                if(kidInfo.getString("gender").equalsIgnoreCase("boy")){
                    Glide.with(this).load(R.drawable.boy_kid).into((ImageView) findViewById(R.id.kidImage));
                }else{
                    Glide.with(this).load(R.drawable.girl_kid).into((ImageView) findViewById(R.id.kidImage));
                }
            }else{
                ((TextView)findViewById(R.id.kidLetter)).setText(Preferences.get(this, "KIDS_NAME", "").toUpperCase().charAt(0)+"");

            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Tabs 1 to 5 are homework, learning, entertainment, rhyme and story. The chosen icon plays
     * its GIF and fades in only when the tab changes, the other icons turn grey, and the
     * background and label colours follow. An OutOfMemoryError while loading is ignored.
     */
    public final void selectTab(int position) {

        if (position == 1) {
            try {

                if (selectedPosition != position) {
                    loadGifInto((ImageView) findViewById(R.id.homeworkIcon), R.drawable.homeworkicon, 1);
                    fadeInView(findViewById(R.id.homeworkIcon));
                    fadeInView(homeIconLabel);
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.home_bg_gradient);
                }
                ((ImageView) findViewById(R.id.learningIcon)).setImageResource(R.drawable.learningicon_grey);
                ((ImageView) findViewById(R.id.rhymeIcon)).setImageResource(R.drawable.rhyme_grey);
                ((ImageView) findViewById(R.id.storyIcon)).setImageResource(R.drawable.story_grey);
                bgImage.setImageBitmap(firstBitmap);
                bgImageMirror.setImageBitmap(firstBitmap);
                // Homework and entertainment tint the background bitmaps; the other tabs swap the
                // background drawable instead.
                bgImage.setColorFilter(Color.parseColor("#6a0080"));
                bgImageMirror.setColorFilter(Color.parseColor("#6a0080"));
            } catch (OutOfMemoryError e) {
                // ignored
            }
        } else if (position == 2) {
            try {
                if (selectedPosition != position) {
                    loadGifInto((ImageView) findViewById(R.id.learningIcon), R.drawable.learningicon, 1);
                    fadeInView(learnIconLabel);
                    fadeInView(findViewById(R.id.learningIcon));
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.learning_bg_gradient);
                }
                ((ImageView) findViewById(R.id.homeworkIcon)).setImageResource(R.drawable.homeworkicon_grey);
                ((ImageView) findViewById(R.id.rhymeIcon)).setImageResource(R.drawable.rhyme_grey);
                ((ImageView) findViewById(R.id.storyIcon)).setImageResource(R.drawable.story_grey);
                learnIconLabel.setTextColor(Color.parseColor("#F6B740"));
                mRhymeLabel.setTextColor(Color.parseColor("#cccccc"));
                storyIconLabel.setTextColor(Color.parseColor("#cccccc"));
                bgImage.setBackgroundResource(R.drawable.home_bg_xml);
                bgImageMirror.setBackgroundResource(R.drawable.home_bg_xml);
            } catch (OutOfMemoryError e) {
                // ignored
            }
        } else if (position == 3) {
            try {
                if (selectedPosition != position) {
                    fadeInView(entertainmentIconLabel);
                    fadeInView(findViewById(R.id.entertainmentIcon));
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.entertainment_bg_gradient);
                }
                ((ImageView) findViewById(R.id.learningIcon)).setImageResource(R.drawable.learningicon_grey);
                ((ImageView) findViewById(R.id.homeworkIcon)).setImageResource(R.drawable.homeworkicon_grey);
                ((ImageView) findViewById(R.id.rhymeIcon)).setImageResource(R.drawable.rhyme_grey);
                ((ImageView) findViewById(R.id.storyIcon)).setImageResource(R.drawable.story_grey);
                bgImage.setImageBitmap(mEntertainmentBitmap);
                bgImageMirror.setImageBitmap(mEntertainmentBitmap);
                bgImage.setColorFilter(Color.parseColor("#c50e29"));
                bgImageMirror.setColorFilter(Color.parseColor("#c50e29"));
            } catch (OutOfMemoryError e) {
                // ignored
            }
        } else if (position == 4) {
            try {
                if (selectedPosition != position) {
                    loadGifInto((ImageView) findViewById(R.id.rhymeIcon), R.drawable.rhymeicon, 1);
                    fadeInView(mRhymeLabel);
                    fadeInView(findViewById(R.id.rhymeIcon));
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.rhyme_bg_gradient);
                }
                ((ImageView) findViewById(R.id.learningIcon)).setImageResource(R.drawable.learningicon_grey);
                ((ImageView) findViewById(R.id.homeworkIcon)).setImageResource(R.drawable.homeworkicon_grey);
                ((ImageView) findViewById(R.id.storyIcon)).setImageResource(R.drawable.story_grey);
                learnIconLabel.setTextColor(Color.parseColor("#cccccc"));
                mRhymeLabel.setTextColor(Color.parseColor("#49bdec"));
                storyIconLabel.setTextColor(Color.parseColor("#cccccc"));
                bgImage.setBackgroundResource(R.drawable.rhyme_bg_xml);
                bgImageMirror.setBackgroundResource(R.drawable.rhyme_bg_xml);
            } catch (OutOfMemoryError e) {
                // ignored
            }
        } else if (position == 5) {
            try {
                if (selectedPosition != position) {
                    loadGifInto((ImageView) findViewById(R.id.storyIcon), R.drawable.storyicon, 1);
                    fadeInView(storyIconLabel);
                    fadeInView(findViewById(R.id.storyIcon));
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), bgGradient, R.drawable.story_bg_gradient);
                }
                ((ImageView) findViewById(R.id.learningIcon)).setImageResource(R.drawable.learningicon_grey);
                ((ImageView) findViewById(R.id.homeworkIcon)).setImageResource(R.drawable.homeworkicon_grey);
                ((ImageView) findViewById(R.id.rhymeIcon)).setImageResource(R.drawable.rhyme_grey);
                learnIconLabel.setTextColor(Color.parseColor("#cccccc"));
                mRhymeLabel.setTextColor(Color.parseColor("#cccccc"));
                storyIconLabel.setTextColor(Color.parseColor("#E15050"));
                bgImage.setBackgroundResource(R.drawable.story_bg_xml);
                bgImageMirror.setBackgroundResource(R.drawable.story_bg_xml);
            } catch (OutOfMemoryError e) {
                // ignored
            }
        }
        // Recorded after the switch, so the next call can tell whether the tab changed.
        selectedPosition = position;
    }

    public final void scrollToFirstIncompleteTask2() {

        System.out.println("abhinavv scrollToFirstIncompleteTaskLearning()");
        try {
            // Converts the scroll offset into an item index, taking one item as 0.4 of screenWidthDp in
            // pixels. With screenWidthDp 100 and density 2 an item is 80 px, so an offset of 400 gives
            // index 5. If screenWidthDp or density is 0 the float division does not throw: a positive
            // offset casts to Integer.MAX_VALUE, and an offset of 0 gives NaN, which casts to 0.
            int current_pos = (int) ((float) mScrollOffset / (screenWidthDp * density * 0.4f));
            // Revision entries are skipped, and so are completed tasks except load-more tiles. The
            // first entry left is the target.
            if (mTaskArray != null) {
                for (int i = 0; i < mTaskArray.size(); i++) {
                    if (mTaskArray.get(i).containsKey("revision")) {
                        continue;// revision entries are skipped
                    }

                    System.out.println("abhinavv current_pos1:" + current_pos + "/" + i + "/" + mTaskArray.get(i).containsKey("revision"));

                    if (checkIfTaskIsCompleted(mTaskArray.get(i), completedTasks) && !mTaskArray.get(i).containsKey("loadmore"))
                        continue;

                    try {
                        System.out.println("abhinavv current_pos:" + current_pos + "/" + i);
                        // Scrolls only once the row has laid out children. If the row is already
                        // past the target, for example current_pos 5 with target 3, it scrolls
                        // back to 3; otherwise it scrolls to the target plus one, so target 3 from
                        // the start scrolls to 4.
                        if (taskRecyclerView.getChildCount() > 0) {
                            if (current_pos > i)
                                taskRecyclerView.smoothScrollToPosition(i);
                            else
                                taskRecyclerView.smoothScrollToPosition(i + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The position is an index into mFullListTaskArray, because passing null makes startActivity
     * fall back to that list.
     */
    public final void openActivity(int position) {

        startActivity(this, position, null);

    }

    /**
     * Plays a raw resource as looping background on mBackgroundMusicPlayer1 after releasing the
     * previous track. Looping is turned on once playback starts.
     */
    public static void startBackgroundSound(int path) {

        try {
            if (mBackgroundMusicPlayer1 != null && mBackgroundMusicPlayer1.isPlaying()) {
                mBackgroundMusicPlayer1.stop();
            }
        } catch (Exception e6) {
            CommonHelpers.logExceptionEvent(e6, "MediaPlayerError", "Error:");
        }

        try {
            if (mBackgroundMusicPlayer1 != null)
                mBackgroundMusicPlayer1.release();
            try {

                // create builds a new player, so the instance released just above is replaced.
                mBackgroundMusicPlayer1 = MediaPlayer.create(mContext, path);
                mBackgroundMusicPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mBackgroundMusicPlayer1.start();
                        mBackgroundMusicPlayer1.setLooping(true);
                    }
                });

                mBackgroundMusicPlayer1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        if (mBackgroundMusicPlayer1 != null) {
                            mBackgroundMusicPlayer1.release();
                        }
                        return false;
                    }
                });


            } catch (Exception e487) {
                e487.printStackTrace();
            }

        } catch (Exception e4) {
            CommonHelpers.logExceptionEvent(e4, "MediaPlayerError", "Error:");

            try {
                mBackgroundMusicPlayer1.release();
            } catch (Exception e48) {
                e48.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e4.getMessage());
            }
        } catch (OutOfMemoryError e) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
    }

    /**
     * Plays nothing: it prepares each file in turn only to add up their durations in milliseconds,
     * releasing the previous player each time, and leaves the last prepared player in
     * mMediaPlayer2. Two files of 1200 and 800 ms return 2000, and a file that fails to open adds
     * nothing.
     */
    public static int startMediaPlayer2InLoopByPath(String[] fileName) {

        int totalTime = 0;
        for (int i = 0; i < fileName.length; i++) {
            if (i > 0) {
                mMediaPlayer2.release();
            }
            mMediaPlayer2 = new MediaPlayer();
            try {
                mMediaPlayer2.setDataSource(new File(fileName[i]).getAbsolutePath());
                mMediaPlayer2.prepare();
                totalTime += mMediaPlayer2.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return totalTime;

    }

    /**
     * Plays by name on mMediaPlayer2: the raw resource first, then folderPath plus the name plus
     * ".mp3". A null folder counts as "", so "cat" with "/x/" plays "/x/cat.mp3" and with null
     * plays "cat.mp3".
     */
    public static MediaPlayer startMediaPlayer2ByName(String clipName, String folderPath) {

        if (folderPath == null) folderPath = "";
        String fileName = clipName.replace(".mp3", "");
        System.out.println("abhinavv startMediaPlayer2ByName:" + fileName);
        if (fileName.equalsIgnoreCase("for") ||
                fileName.equalsIgnoreCase("do") ||
                fileName.equalsIgnoreCase("this") ||
                fileName.equalsIgnoreCase("new") ||
                fileName.equalsIgnoreCase("float")) {
            // Append "_" in order to avoid Java keywords
            fileName = CommonHelpers.joinStrings(fileName, "_");
        }

        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.stop();
            }
        } catch (Exception e6) {
            CommonHelpers.logExceptionEvent(e6, "MediaPlayerError", "Error:");
        }

        try {
            if (mMediaPlayer2 != null)
                mMediaPlayer2.reset();
            try {

                String fileAddress = folderPath + fileName + ".mp3";
                int path = CAApplication.getApplication().getResources().
                        getIdentifier(fileName
                                , "raw", packageName);
                System.out.println("abhinavv startMediaPlayer2ByName:" + fileName + "/" + path);
                if (path > 0) {
                    mMediaPlayer2 = MediaPlayer.create(mContext, path);
                } else if (new File(fileAddress).exists()) {
                    mMediaPlayer2 = new MediaPlayer();
                    mMediaPlayer2.setDataSource(new File(fileAddress).getAbsolutePath());
                    mMediaPlayer2.prepare();
                }
                mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mMediaPlayer2.start();
                    }
                });

                mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        if (mMediaPlayer2 != null) {
                            mMediaPlayer2.release();
                        }
                        return false;
                    }
                });


            } catch (Exception e487) {
                e487.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e487.getMessage());
            }

        } catch (Exception e4) {
            CommonHelpers.logExceptionEvent(e4, "MediaPlayerError", "Error:");

            try {
                mMediaPlayer2.release();
            } catch (Exception e48) {
                e48.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
        return mMediaPlayer2;
    }

    /**
     * Loop variant for answer audio: each completion starts the next name until the index reaches
     * the end. Then, for an EndlessGameVisual with answerKey "endlessAnswerComplete", it calls
     * AudioLoopCompleted(100).
     */
    public static void startMediaPlayer2InLoopByName(String[] fileName, boolean changeIndex, final Activity activity, final String answerKey) {

        if (changeIndex) {
            currentTaskIndex = 0;
        }

        try {
            if (fileName[currentTaskIndex].equalsIgnoreCase("for") ||
                    fileName[currentTaskIndex].equalsIgnoreCase("do") ||
                    fileName[currentTaskIndex].equalsIgnoreCase("this") ||
                    fileName[currentTaskIndex].equalsIgnoreCase("new") ||
                    fileName[currentTaskIndex].equalsIgnoreCase("float")) {
                // Append "_" in order to avoid Java keywords
                fileName[currentTaskIndex] = fileName[currentTaskIndex]
                        + "_";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mMediaPlayer2 != null && mMediaPlayer2.isPlaying()) {
                mMediaPlayer2.stop();
            }
        } catch (Exception e6) {
            CommonHelpers.logExceptionEvent(e6, "MediaPlayerError", "Error:");
        }

        try {
            if (mMediaPlayer2 != null)
                mMediaPlayer2.reset();
            try {

                String fileAddress = CAApplication.getApplication().getFilesDir() +
                        "/common_audio/" + fileName[currentTaskIndex] + ".mp3";
                int path = CAApplication.getApplication().getResources().
                        getIdentifier(fileName[currentTaskIndex]
                                , "raw", packageName);
                if (path > 0) {
                    mMediaPlayer2 = MediaPlayer.create(mContext, path);
                } else if (new File(fileAddress).exists()) {
                    mMediaPlayer2 = new MediaPlayer();
                    mMediaPlayer2.setDataSource(new File(fileAddress).getAbsolutePath());
                    mMediaPlayer2.prepare();
                }
                currentTaskIndex++;
                mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mMediaPlayer2.start();
                    }
                });

                mMediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mMediaPlayer2.release();
                        return false;
                    }
                });


                mMediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // This loop stops by itself without reading past the end: with three
                        // names, the third completion finds index 3 and calls back instead.
                        if (currentTaskIndex >= fileName.length) {
                            if (activity instanceof EndlessGameVisual && answerKey.equalsIgnoreCase("endlessAnswerComplete")) {
                                ((EndlessGameVisual) activity).AudioLoopCompleted(100);
                            }
                        } else {
                            startMediaPlayer2InLoopByName(fileName, false, activity, answerKey);
                        }
                    }
                });


            } catch (Exception e487) {
                e487.printStackTrace();
                CAAnalyticsUtility.sendEvent("MediaPlayerError", "Error:", e487.getMessage());
            }

        } catch (Exception e4) {
            CommonHelpers.logExceptionEvent(e4, "MediaPlayerError", "Error:");

            try {
                mMediaPlayer2.release();
            } catch (Exception e48) {
                e48.printStackTrace();
            }
            currentTaskIndex = 0;
        } catch (OutOfMemoryError e) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
    }

    /**
     * Clears the boxes and draws a new code from 1000 to 9998, since nextInt(8999) returns 0 to
     * 8998 before 1000 is added. The code goes into lastTaskId and is shown as number words, then
     * the panel slides in from the right while the shade fades in.
     */
    public static void showLockScreen(NewMainActivity activity) {

        ((TextView) activity.findViewById(R.id.passcode1)).setText("");
        ((TextView) activity.findViewById(R.id.passcode2)).setText("");
        ((TextView) activity.findViewById(R.id.passcode3)).setText("");
        ((TextView) activity.findViewById(R.id.passcode4)).setText("");
        activity.findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);

        Random r = new Random();
        int Low = 1000;
        int High = 9999;
        int code = r.nextInt(High - Low) + Low;
        String[] strs = new String[]{activity.getResources().getString(R.string.number_0),
                activity.getResources().getString(R.string.number_1),
                activity.getResources().getString(R.string.number_2),
                activity.getResources().getString(R.string.number_3),
                activity.getResources().getString(R.string.number_4),
                activity.getResources().getString(R.string.number_5),
                activity.getResources().getString(R.string.number_6),
                activity.getResources().getString(R.string.number_7),
                activity.getResources().getString(R.string.number_8),
                activity.getResources().getString(R.string.number_9)};
        String[] arr = new String[]{"Zero",
                "One",
                "Two",
                "Three",
                "Four",
                "Five",
                "Six",
                "Seven",
                "Eight",
                "Nine"};
        activity.lastTaskId = String.valueOf(code);
        StringBuilder text = new StringBuilder();
        // Each digit picks a number-word string, so code 4821 shows the words for four, eight, two
        // and one, separated by commas.
        text.append(strs[Character.getNumericValue(activity.lastTaskId.charAt(0))]).append(", ");
        text.append(strs[Character.getNumericValue(activity.lastTaskId.charAt(1))]).append(", ");
        text.append(strs[Character.getNumericValue(activity.lastTaskId.charAt(2))]).append(", ");
        text.append(strs[Character.getNumericValue(activity.lastTaskId.charAt(3))]);
        // Outside English, when the local language is supported, the English words follow on a
        // second line.
        if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            text.append("\n");
            text.append(arr[Character.getNumericValue(activity.lastTaskId.charAt(0))]).append(", ");
            text.append(arr[Character.getNumericValue(activity.lastTaskId.charAt(1))]).append(", ");
            text.append(arr[Character.getNumericValue(activity.lastTaskId.charAt(2))]).append(", ");
            text.append(arr[Character.getNumericValue(activity.lastTaskId.charAt(3))]);
        }
        ((TextView) activity.findViewById(R.id.lockNumbers)).setText(text.toString());

        TranslateAnim fadeInAnimation1 = new TranslateAnim((int) (activity.screenWidthDp * activity.density), 0, 0, 0);
        fadeInAnimation1.setDuration(300);
        fadeInAnimation1.setAnimationListener(new LockScreenAnimationListener(activity));
        activity.lockScreen.startAnimation(fadeInAnimation1);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(300);

        activity.paneBackgroundShade.startAnimation(fadeInAnimation);
        // The pane is made visible at the start so the slide-in can be seen.
        activity.lockScreenLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Slides the home controls with a 100 ms stagger: settingIcon starts at 0 ms and buyProIcon at
     * 500 ms. Each slide lasts 300 ms, so the sequence ends at 800 ms. Every view moves by the
     * same screenHeightDp*density.
     */
    public final void animateIntro() {

        TranslateAnimation animProPack = new TranslateAnim(0, 0, 0, screenHeightDp*density);
        animProPack.setDuration(300);
        animProPack.setStartOffset(500);
        animProPack.setInterpolator(new LinearInterpolator());
        buyProIcon.startAnimation(animProPack);

        TranslateAnimation animLevelIcon;
        animLevelIcon = new TranslateAnim(0, 0, 0, screenHeightDp*density);
        animLevelIcon.setDuration(300);
        animLevelIcon.setStartOffset(400);
        animLevelIcon.setInterpolator(new LinearInterpolator());
        levelIcon.startAnimation(animLevelIcon);

        TranslateAnimation animLanguage;
        animLanguage = new TranslateAnim(0, 0, 0, screenHeightDp*density);
        animLanguage.setDuration(300);
        animLanguage.setStartOffset(300);
        animLanguage.setInterpolator(new LinearInterpolator());
        languageIcon.startAnimation(animLanguage);

        TranslateAnimation animProgressIcon;
        animProgressIcon = new TranslateAnim(0, 0, 0, screenHeightDp*density);
        animProgressIcon.setDuration(300);
        animProgressIcon.setStartOffset(200);
        animProgressIcon.setInterpolator(new LinearInterpolator());
        progressIcon.startAnimation(animProgressIcon);

        TranslateAnimation animHelplineIcon;
        animHelplineIcon = new TranslateAnim(0, 0, 0, screenHeightDp*density);
        animHelplineIcon.setDuration(300);
        animHelplineIcon.setStartOffset(100);
        animHelplineIcon.setInterpolator(new LinearInterpolator());
        helplineIcon.startAnimation(animHelplineIcon);

        TranslateAnimation animSettingIcon;
        animSettingIcon = new TranslateAnim(0, 0, 0, screenHeightDp*density);
        animSettingIcon.setDuration(300);
        animSettingIcon.setInterpolator(new LinearInterpolator());
        settingIcon.startAnimation(animSettingIcon);


        AlphaAnimation animParentOptionsLayout;
        // The parent options fade out from 400 to 500 ms, after which they are hidden and the lock
        // icon is shown again.
        animParentOptionsLayout = new AlphaAnimation(1, 0);
        animParentOptionsLayout.setDuration(100);
        animParentOptionsLayout.setStartOffset(400);
        animParentOptionsLayout.setAnimationListener(new CAAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                parentOptionsLayout.clearAnimation();
                parentOptionsLayout.setVisibility(View.GONE);
                findViewById(R.id.lockIcon).setVisibility(View.VISIBLE);
            }
        });
        parentOptionsLayout.startAnimation(animParentOptionsLayout);

    }

    /**
     * Rebuilds all static task lists from the current level's home JSON. With
     * isCalledFromSelectTab true and a filled list it returns at once. Otherwise it clears the old
     * tiles, builds new lists and rebinds the adapter; when the flag is true it also scrolls to
     * the first open task one second later.
     */
    public final void loadTasks(boolean isCalledFromSelectTab) {

        if(mTaskArray != null && isCalledFromSelectTab && mTaskArray.size()>0)
        {
            return ;
        }
        // Clear the previous task list before reloading
        if(mTaskArray != null && !mTaskArray.isEmpty())
        {
            // The old list is cleared and the adapter told, so no tile points into entries that
            // are being replaced.
            mTaskArray.clear();
            setupTaskAdapter();
        }



        JSONArray levelArray;
        String selectedLevel;
        try {
            // Expected form: {"success": [{"name", "items": [{"id", "image", "title", "type",
            // optional "task_id", ...}]}]}. A missing key throws JSONException, which is caught at
            // the end and leaves the lists partly built.
            selectedLevel = CAUtility.getCurrentLevelDataFromKidHomeJSON(mContext);
            levelArray = new JSONObject(selectedLevel).getJSONArray("success");

            mHomeWorkTaskArray = new ArrayList<HashMap<String,String>>();
            mTaskArray = new ArrayList<HashMap<String,String>>();
            mLearningTaskArray = new ArrayList<HashMap<String,String>>();
            mEntertainmentTaskArray = new ArrayList<HashMap<String,String>>();
            mFullListTaskArray = new ArrayList<>();
            mRhymeTaskArray = new ArrayList<HashMap<String, String>>();
            mStoryTaskArray = new ArrayList<HashMap<String, String>>();

            int position = 0;
            int rhymePosition = 0;
            int storyPosition = 0;
            int nicePositionCounter = 0;
            for(int i = 0; i<levelArray.length(); i++){
                JSONObject levelObject = levelArray.getJSONObject(i);

                String categoryName = levelObject.getString("name");
                JSONArray itemsArray = levelObject.getJSONArray("items");
                for(int j = 0; j<itemsArray.length(); j++){
                    JSONObject itemObject = itemsArray.getJSONObject(j);
                    // The category name is also written into the item JSON, so completeData
                    // carries it.
                    itemObject.put("name", categoryName);

                    HashMap<String,String> dataHashmap = new HashMap<>();
                    dataHashmap.put("name",categoryName);
                    dataHashmap.put("id", itemObject.getString("id"));
                    dataHashmap.put("image", itemObject.getString("image"));
                    dataHashmap.put("title", itemObject.getString("title"));
                    dataHashmap.put("type", itemObject.getString("type"));
                    dataHashmap.put("task_id", itemObject.optString("task_id","-1"));
                    dataHashmap.put("completeData", itemObject.toString());
                    dataHashmap.put("mainActivityPosition", String.valueOf(position));
                    // The lock rule applies per category: the first ACTIVITIES_UNLOCKED items of
                    // each category are open, and every item is open for pro users or when the
                    // lock is disabled. With 3, items 0 to 2 of every category are open and item 3
                    // onward is locked.
                    if(j < CAUtility.ACTIVITIES_UNLOCKED || CAUtility.isProVersion() || !CAUtility.isLockActivityEnable())
                    {
                        dataHashmap.put("islocked","false");
                    }
                    else
                    {
                        dataHashmap.put("islocked","true");
                    }
                    // Counts items across all categories; the value is overwritten later for
                    // learning entries.
                    position++;

                    if(itemObject.getString("type").equalsIgnoreCase("rhyme"))
                    {

                        // The copy is taken before islocked is rewritten, so rhyme entries keep
                        // the value from the rule above.
                        HashMap<String,String> nicerDataHashmap = new HashMap<String,String>(dataHashmap);
                        if(rhymePosition < CAUtility.RHYMES_UNLOCKED || CAUtility.isProVersion() || !CAUtility.isLockActivityEnable())
                        {
                            dataHashmap.put("islocked","false");
                        }
                        else
                        {
                            dataHashmap.put("islocked","true");
                        }

                        nicerDataHashmap.put("name", "Rhyme");
                        rhymePosition = rhymePosition +1;
                        nicerDataHashmap.put("rhymingCounter", rhymePosition+"");
                        mRhymeTaskArray.add(nicerDataHashmap);

                    }
                    else if(itemObject.getString("type").equalsIgnoreCase("story"))
                    {
                        // Stories work the same way: the copy keeps the value from the first rule.
                        HashMap<String,String> nicerDataHashmap = new HashMap<String,String>(dataHashmap);
                        if(storyPosition < CAUtility.STORY_UNLOCKED || CAUtility.isProVersion() || !CAUtility.isLockActivityEnable())
                        {
                            dataHashmap.put("islocked","false");
                        }
                        else
                        {
                            dataHashmap.put("islocked","true");
                        }

                        storyPosition = storyPosition +1;
                        nicerDataHashmap.put("storyCounter", storyPosition+"");
                        dataHashmap.put("islocked","false");
                        nicerDataHashmap.put("name", "Story");
                        mStoryTaskArray.add(nicerDataHashmap);

                    }
                    else
                    {
                        // Learning tiles are numbered from 1 across all categories, without
                        // counting rhymes and stories.
                        nicePositionCounter = nicePositionCounter + 1;
                        dataHashmap.put("taskCounter", nicePositionCounter+"");

                        // RevisionGame items are marked, so the adapter draws the revision tile
                        // and startActivity starts a revision game for them.
                        if(itemObject.getString("type").equalsIgnoreCase("game") && itemObject.getString("game").equalsIgnoreCase("RevisionGame"))
                        {
                            dataHashmap.put("revision", "true");
                        }
                        mLearningTaskArray.add(dataHashmap);

                        if(itemObject.getString("type").equalsIgnoreCase("game") && itemObject.getString("game").equalsIgnoreCase("letterTracing"))
                        {
                            String params = dataHashmap.get("islocked");
                            HashMap<String,String> nicerDataHashmap = new HashMap<String,String>();
                            nicerDataHashmap.put("title","Revision");
                            nicerDataHashmap.put("revision", "true");
                            nicerDataHashmap.put("islocked", params);
                            nicerDataHashmap.put("completeData", itemObject.toString());
                            nicerDataHashmap.put("game_letter",itemObject.getString("game_letter"));
                        }

                    }
                }
            }

            // A section with no items loses its icon.
            if(mRhymeTaskArray.size() == 0 ) {
                findViewById(R.id.rhymeIconBox).setVisibility(View.GONE);
            }
            if(mStoryTaskArray.size() == 0 ) {
                findViewById(R.id.storyIconBox).setVisibility(View.GONE);
            }

            ArrayList<HashMap<String,String>> mLearningTaskArrayTemp = new ArrayList<HashMap<String,String>>();


            mTaskArray = new ArrayList<HashMap<String,String>>();
            int k = 0;
            ArrayList<HashMap<String,String>> mWordListArray =  WordsLearnt.getAllByKidIdWithProbability(CAUtility.getCurrentKidId(this));
            // The loop copies every learning item in order and names each one "Learning". The
            // first pass adds item 0 and breaks; the second adds items 1 to the end and then the
            // loop stops, so with four items the row shows all four.
            while (k<mLearningTaskArray.size()){

                // A failure while reading one item's game data is caught here, so the item is
                // still added below.
                try {

                    final JSONObject tmpJson = new JSONObject(mLearningTaskArray.get(k).get("completeData"));

                    if(tmpJson.getString("type").equalsIgnoreCase("game") &&
                            (tmpJson.getString("game").equalsIgnoreCase("revealLetter") ||
                                    tmpJson.getString("game").equalsIgnoreCase("bubbleGame") ||
                                    tmpJson.getString("game").equalsIgnoreCase("eggCracking") ||
                                    tmpJson.getString("game").equalsIgnoreCase("letterTracing"))){

                        for(int kk=0 ;kk<mWordListArray.size() ;kk++){
                            if( (Double.parseDouble(mWordListArray.get(kk).get("probability")) >=0.5) && mWordListArray.get(kk).get("word").equalsIgnoreCase(tmpJson.getString("game_letter")) ){
                                System.out.println("marcus mWordListArray probability:"+mWordListArray.get(kk).get("probability")+"/"+mWordListArray.get(kk).get("word") );
                                break;
                            }
                        }

                    }else if (tmpJson.getString("type").equalsIgnoreCase("game") && (tmpJson.getString("game").equalsIgnoreCase("animalGame") || tmpJson.getString("game").equalsIgnoreCase("dragAndDrop") || tmpJson.getString("game").equalsIgnoreCase("MyBodyGame") || tmpJson.getString("game").equalsIgnoreCase("tapAndFind"))) {

                        final String hloenglish = tmpJson.getString("game").equalsIgnoreCase("animalGame") ?
                                Utils.loadJSON("animal_game.json",getApplicationContext()) :
                                tmpJson.getString("game").equalsIgnoreCase("dragAndDrop") ?
                                        Utils.loadJSON("drag_n_drop.json",getApplicationContext()) :
                                        tmpJson.getString("game").equalsIgnoreCase("MyBodyGame") ?
                                                Utils.loadJSON("my_body_json.json",getApplicationContext()) :
                                                tmpJson.getString("game").equalsIgnoreCase("tapAndFind") ?
                                                        Utils.loadJSON("picture_identification.json",getApplicationContext()) :
                                                        "";
                        JSONObject details = new JSONObject(hloenglish).getJSONObject( tmpJson.getString("task_id") );

                        String prefix = "";
                        JSONArray detailsArr = details.getJSONArray("Question");
                        if(details.has("image_prefix"))
                            prefix = details.getString("image_prefix");

                        JSONArray ImageJsonArr = new JSONArray();
                        for (int j=0;j<detailsArr.length();j++){
                            JSONObject quizzObject = detailsArr.getJSONObject(j);
                            String quizzImage = quizzObject.getString("image");
                            if (!quizzImage.contains("background"))
                                ImageJsonArr.put(detailsArr.getJSONObject(j).getString("image").replace(prefix,"").trim());

                            if(ImageJsonArr.length()>= GameEndQuiz.OBJECT_GAME_LIMIT)
                                break;
                        }

                        double totalProb=0.0, pAvg;
                        for( int kk=0;kk<ImageJsonArr.length();kk++){

                            for(int kkk=0 ;kkk<mWordListArray.size() ;kkk++){
                                if( mWordListArray.get(kkk).get("word").equalsIgnoreCase(ImageJsonArr.getString(kk)) ){
                                    totalProb = totalProb+ Double.parseDouble(mWordListArray.get(kkk).get("probability"));
                                    continue;
                                }
                            }
                        }
                        pAvg = totalProb/((double )ImageJsonArr.length());

                        System.out.println("marcus pAvg:"+pAvg );

                    }

                }catch (Exception r){
                    r.printStackTrace();

                }


                checkIfTaskIsCompleted(mLearningTaskArray.get(k), completedTasks);

                if(k>0)
                {
                    mLearningTaskArray.get(k).containsKey("revision");
                }


                for(int j = k; j<mLearningTaskArray.size();j++){
                    HashMap<String,String> dataHashMap = mLearningTaskArray.get(j);
                    dataHashMap.put("name","Learning");
                    mLearningTaskArrayTemp.add(dataHashMap);
                    if(k == 0)
                        break;

                }

                if(k>0)
                {
                    break;
                }
                k++;
            }

            for(int k1 = 0; k1<mLearningTaskArrayTemp.size(); k1++)
            {
                mTaskArray.add(mLearningTaskArrayTemp.get(k1));
            }

            // Each learning entry's mainActivityPosition becomes its index. That equals its index
            // in mTaskArray, since both lists hold the same maps in the same order, so tapping
            // tile 4 opens entry 4 of mFullListTaskArray.
            for(int k1 = 0; k1<mLearningTaskArray.size(); k1++)
            {
                mLearningTaskArray.get(k1).put("mainActivityPosition", String.valueOf(k1));
                mFullListTaskArray.add(mLearningTaskArray.get(k1));
            }

            // setupTaskAdapter either builds the adapter or notifies it of the new list.
            setupTaskAdapter();
            if(isCalledFromSelectTab )
            {
                // Scroll to first incomplete task
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        // Skipped when the activity has gone or the lists were released in the
                        // meantime.
                        if (CAUtility.isActivityDestroyed(NewMainActivity.this)) {
                            return;
                        }

                        if (mTaskArray != null) {
                            selectTab(2);
                            scrollToFirstIncompleteTask2();
                        }
                    }
                }, 1000);
            }

        } catch (JSONException jsonException ) {
            jsonException.printStackTrace();
        }
        catch (OutOfMemoryError outOfMemoryError){
            // Running out of memory while building the lists restarts the app.
            CAUtility.restartApp(getApplicationContext());
            return;
        }
    }

    /**
     * Loads a GIF resource with Glide. Any positive loopCount makes it play once, while 0 or less
     * keeps the GIF's own looping. Both callbacks return false, so Glide still puts the result
     * into the view; nothing happens once the activity is destroyed.
     */
    public final void loadGifInto(ImageView view, int resId, final int loopCount) {
        if (!CAUtility.isActivityDestroyed(this)) {
            Glide.with(this)
                    .asGif()
                    .load(resId)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            if(loopCount > 0) {
                                gifDrawable.setLoopCount(1);
                            }

                            return false;
                        }
                    })
                    .into(view);
        }
    }

    public void setIsUnzipping(boolean x) {
    }

    /**
     * The dictionary's search bar opens the search: the dictionary's own search box takes the
     * focus and the keyboard.
     */
    @Override
    public void searchEnable() {
        if (Dictionary.instance != null) {
            Dictionary.instance.searchInput.requestFocus();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(Dictionary.instance.searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The dictionary shown for a shared text is told it is shown (it loads, or offers its
     * download). It empties its search box when it resumes, so the shared text is put back then.
     * From the first time it is shown its search box is watched: a new text (the shared one too)
     * lists the words that hold it, and the emptied box shows the shown filter's words again, as
     * the filter menu does.
     */
    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        Fragment dictionary = getSupportFragmentManager().findFragmentById(R.id.dictionaryContainer);
        if (dictionary instanceof Dictionary) {
            final Dictionary shown = (Dictionary) dictionary;
            if (shown.firstVisible) {
                shown.searchInput.addTextChangedListener(new CATextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The list has no adapter and no words (mAllWords) until the dictionary has loaded.
                        if (s.length() > 0) {
                            Dictionary.runSearch(shown, s.toString());
                            if (shown.wordListView.getAdapter() instanceof CAWordsAdapterNew)
                                ((CAWordsAdapterNew) shown.wordListView.getAdapter()).refreshList(Dictionary.mWords);
                        } else if (shown.mAllWords != null) {
                            shown.noWordFound.setVisibility(View.GONE);
                            Dictionary.applyFilter(shown, shown.pageCount);
                        }
                    }
                });
            }
            shown.setVisibility(true);
            shown.handleSharedText(getIntent());
        }
    }

    /**
     * Shows the SettingPane levels with a radio button per row. A tap on the row, the radio button
     * or the title stores the level in KIDS_SELECTED_KID_LEVEL, marks it unsynced and recreates
     * the home.
     */
    public class KidLevelListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return kidLevelList.size();
        }

        @Override
        public HashMap<String, String> getItem(int i) {
            return kidLevelList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return kidLevelList.get(i).hashCode();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View currentView = view;
            if (currentView == null) {
                currentView = getLayoutInflater().inflate(R.layout.listview_kid_level_row, viewGroup, false);
            }

            final RadioButton radioButton = (AppCompatRadioButton)currentView.findViewById(R.id.radioButton);
            TextView textViewTitle = (TextView)currentView.findViewById(R.id.word);
            textViewTitle.setText(getItem(position).get("title"));

            // The old listener is removed before setChecked, so setting a recycled row's state
            // does not trigger a level change.
            radioButton.setOnCheckedChangeListener(null);
            if(getItem(position).get("selected").equalsIgnoreCase("true"))
                radioButton.setChecked(true);
            else
                radioButton.setChecked(false);

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                    Preferences.put(outerActivity(), "KIDS_SELECTED_KID_LEVEL", getItem(position).get("level"));
                    Preferences.put(mContext, "KIDS_LEVEL_SYNCED", false);
                    recreate();
                }
            });

            textViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
                    Preferences.put(outerActivity(), "KIDS_SELECTED_KID_LEVEL", getItem(position).get("level"));
                    Preferences.put(mContext, "KIDS_LEVEL_SYNCED", false);
                    recreate();
                }
            });
            return currentView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            findViewById(R.id.kidLevelListLayout).setVisibility(View.GONE);
            Preferences.put(NewMainActivity.this, "KIDS_SELECTED_KID_LEVEL", getItem(i).get("level"));
            Preferences.put(mContext, "KIDS_LEVEL_SYNCED", false);
            recreate();
        }

        final NewMainActivity outerActivity() {
            return NewMainActivity.this;
        }
    }

    /**
     * Lists languages with flags. Choosing one stores "locale-language" in KIDS_APP_LANGUAGE, so
     * locale "es" with language "Spanish" gives "es-Spanish", marks it unsynced and recreates the
     * home.
     */
    public class CountryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return countryList.size();
        }

        @Override
        public long getItemId(int position) {
            return countryList.get(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = NewMainActivity.this.getLayoutInflater().inflate(R.layout.listview_country_flag_row, parent, false);
            }
            RelativeLayout rowLayout = (RelativeLayout) convertView.findViewById(R.id.task_layout);
            ImageView flagImage = (ImageView) convertView.findViewById(R.id.asset);
            TextView languageText = (TextView) convertView.findViewById(R.id.word);
            rowLayout.setVisibility(View.VISIBLE);
            languageText.setText(getItem(position).get("language").toString());
            // The flag is loaded as a bitmap from the stored drawable id.
            Glide.with(NewMainActivity.this).asBitmap().load(getItem(position).get("flag")).into(flagImage);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String language = getItem(position).get("locale") + "-" + getItem(position).get("language");
            CommonHelpers.printConcat("jdoe locale:", language, System.out);
            Preferences.put(NewMainActivity.this, "KIDS_APP_LANGUAGE", language);
            Preferences.put(NewMainActivity.this, "KIDS_APP_LANGUAGE_SYNCED", false);
            NewMainActivity.this.recreate();
        }

        @Override
        public HashMap<String, Object> getItem(int position) {
            return countryList.get(position);
        }
    }

    /**
     * Binds the static mTaskArray, so tiles always show the current list. Click listeners read the
     * entry at their position when tapped, not when bound.
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

        public LayoutInflater inflater;

        public TaskAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            try {

                // Number badge: hidden on revision tiles, otherwise showing the rhyme, story or
                // task counter, whichever the entry has.
                if (mTaskArray.get(position).containsKey("revision")) {
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.GONE);
                } else if (mTaskArray.get(position).containsKey("rhymingCounter")) {

                    TextView taskCountTV = (TextView) ViewHolder.getParentLayout(holder).findViewById(R.id.numberTV);
                    taskCountTV.setText(mTaskArray.get(position).get("rhymingCounter"));
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                } else if (mTaskArray.get(position).containsKey("storyCounter")) {
                    TextView taskCountTV = (TextView) ViewHolder.getParentLayout(holder).findViewById(R.id.numberTV);
                    taskCountTV.setText(mTaskArray.get(position).get("storyCounter"));
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                } else if (mTaskArray.get(position).containsKey("taskCounter")) {
                    TextView taskCountTV = (TextView) ViewHolder.getParentLayout(holder).findViewById(R.id.numberTV);
                    taskCountTV.setText(mTaskArray.get(position).get("taskCounter"));
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                } else {
                    ViewHolder.getParentLayout(holder).findViewById(R.id.numberingOuterLayout).setVisibility(View.VISIBLE);
                }

                // Holders are reused, so every overlay is hidden first and only the one matching
                // this entry is shown again.
                ViewHolder.getLetterLayout(holder).setVisibility(View.GONE);
                ViewHolder.getEndlessWords(holder).setVisibility(View.GONE);
                ViewHolder.getPhonicWords(holder).setVisibility(View.GONE);
                ViewHolder.getSpeakingGameImage(holder).setVisibility(View.GONE);
                ViewHolder.getBasketBallTv(holder).setVisibility(View.GONE);
                ViewHolder.getFrogWords(holder).setVisibility(View.GONE);
                ViewHolder.getTitleInCenter(holder).setVisibility(View.GONE);
                ViewHolder.getHatGame(holder).setVisibility(View.GONE);


                // Load-more tiles show a section image for sections 1 to 4 and open
                // SubSectionActivity for that section.
                if (mTaskArray.get(position).containsKey("loadmore")) {
                    ViewHolder.getCard(holder).setVisibility(View.GONE);
                    ViewHolder.getLoadMoreCard(holder).setVisibility(View.VISIBLE);

                    if (mTaskArray != null && mTaskArray.get(position).containsKey("section")) {

                        int section = Integer.parseInt(mTaskArray.get(position).get("section"));

                        if (section == 1) {
                            Glide.with(NewMainActivity.this).load(R.drawable.home_thumbnail).into(ViewHolder.getTaskImageLoadmore(holder));
                        } else if (section == 2) {
                            Glide.with(NewMainActivity.this).load(R.drawable.load_more_learn).into(ViewHolder.getTaskImageLoadmore(holder));
                        } else if (section == 3) {
                            Glide.with(NewMainActivity.this).load(R.drawable.entertainment_thumbnail).into(ViewHolder.getTaskImageLoadmore(holder));
                        } else if (section == 4) {
                            Glide.with(NewMainActivity.this).load(R.drawable.load_more_rhymes).into(ViewHolder.getTaskImageLoadmore(holder));
                        }
                        ViewHolder.getParentLayout(holder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mTaskArray != null) {
                                    Intent loadMoreActivity = new Intent(NewMainActivity.this, SubSectionActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("section", Integer.parseInt(mTaskArray.get(position).get("section")));
                                    loadMoreActivity.putExtras(bundle);
                                    startActivity(loadMoreActivity);
                                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            }
                        });
                    }

                    return;
                }
                // Revision tile: a locked one opens PinLockActivity and logs the tap. Otherwise
                // the position and revision task id are written into this activity's intent,
                // because startGameRevision reads them from there.
                if (mTaskArray.get(position).containsKey("revision")) {
                    ViewHolder.getCard(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getLoadMoreCard(holder).setVisibility(View.GONE);
                    if (checkIfTaskIsCompleted(mTaskArray.get(position), completedTasks)) {
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.VISIBLE);
                    } else {
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.GONE);
                    }

                    if (mTaskArray.get(position).containsKey("islocked") && mTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
                        ViewHolder.getLockedScreen(holder).setVisibility(View.VISIBLE);
                    } else {
                        ViewHolder.getLockedScreen(holder).setVisibility(View.GONE);
                    }

                    ViewHolder.getParentLayout(holder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mTaskArray != null && mTaskArray.get(position).containsKey("islocked") && mTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
                                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, 0);

                                try {
                                    Bundle lockedClickFirebaseBundle = new Bundle();
                                    lockedClickFirebaseBundle.putString("LockedActivityClicked", "true");
                                    lockedClickFirebaseBundle.putString("task_id", mTaskArray.get(position).get("task_id"));
                                    lockedClickFirebaseBundle.putString("mainActivityPosition", mTaskArray.get(position).get("mainActivityPosition"));
                                    lockedClickFirebaseBundle.putString("completeData", mTaskArray.get(position).get("completeData"));
                                    FirebaseAnalytics.getInstance(NewMainActivity.this).logEvent("MainActivityScreens", lockedClickFirebaseBundle);
                                    String developerPayload = "task_id=" + mTaskArray.get(position).get("task_id") + "&mainActivityPosition=" + mTaskArray.get(position).get("mainActivityPosition") + "&completeData=" + mTaskArray.get(position).get("completeData");
                                    CAAnalyticsUtility.sendEvent("MainActivityScreens", "LockedActivityClicked", developerPayload);
                                } catch (Exception e) {
                                }
                            } else {
                                Activity activity = NewMainActivity.this;
                                Intent revisionActivity = activity.getIntent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("mainActivityPosition", position);
                                if (mTaskArray != null && mTaskArray.get(position).containsKey("task_id")) {
                                    bundle.putInt("revision_task_id", Integer.parseInt(mTaskArray.get(position).get("task_id")));
                                }
                                revisionActivity.putExtras(bundle);
                                NewMainActivity.startGameRevision(activity, 3, 1);
                            }

                        }
                    });

                    Glide.with(NewMainActivity.this).load(R.drawable.revision_tile).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(ViewHolder.getTaskImage(holder));
                    return;
                } else {
                    ViewHolder.getCard(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getLoadMoreCard(holder).setVisibility(View.GONE);
                    String taskTitle = mTaskArray.get(position).get("title");
                    ViewHolder.getTitle(holder).setText(taskTitle);

                    if (checkIfTaskIsCompleted(mTaskArray.get(position), completedTasks)) {
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.VISIBLE);
                    } else {
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.GONE);
                    }

                    if (mTaskArray.get(position).containsKey("islocked") && mTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
                        ViewHolder.getLockedScreen(holder).setVisibility(View.VISIBLE);
                        ViewHolder.getCompletedScreen(holder).setVisibility(View.GONE);
                    } else {
                        ViewHolder.getLockedScreen(holder).setVisibility(View.GONE);
                    }

                    // setting height for the word game texts
                    double tileWidth = NewMainActivity.getScreenWidthDp(NewMainActivity.this) * NewMainActivity.getScreenDensity(NewMainActivity.this);
                    int textSize = (int) (tileWidth / 2.25) * 560 / 800;
                    ViewHolder.getEndlessWords(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    ViewHolder.getPhonicWords(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
                    ViewHolder.getBasketBallTv(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    ViewHolder.getFrogWords(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    ViewHolder.getTitleInCenter(holder).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                    RelativeLayout.LayoutParams textLayoutparams = (RelativeLayout.LayoutParams) ViewHolder.getPhonicWords(holder).getLayoutParams();
                    textLayoutparams.topMargin = (int) (textSize * 0.08);
                    ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));
                    ViewHolder.getTitleInCenter(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.ca_blue));

                    if (mTaskArray.get(position).containsKey("completeData")) {
                        JSONObject completeData = new JSONObject(mTaskArray.get(position).get("completeData"));
                        // The overlay depends on the game: vowel revision shows the large letter,
                        // and the other games put the title or word list on one of the text views
                        // reset above.
                        if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("vowelRevision")) {
                            ViewHolder.getLetterLayout(holder).setVisibility(View.VISIBLE);
                            ViewHolder.getLetterTV(holder).setText(completeData.getString("game_letter").toUpperCase());
                        }
                        try {
                            if (completeData.has("game") && (completeData.getString("game").equalsIgnoreCase("endlessGame"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && (completeData.getString("game").equalsIgnoreCase("phonic_blending"))) {
                                String words = "";
                                if (completeData.has("game_word_list")) {
                                    JSONArray wordList = completeData.getJSONArray("game_word_list");
                                    for (int i = 0; i < wordList.length(); i++) {
                                        words = words + wordList.getString(i) + ", ";
                                    }
                                    // substring drops the final ", ". An empty list makes it
                                    // throw, and the catch leaves the overlays hidden.
                                    ViewHolder.getPhonicWords(holder).setText(words.substring(0, words.length() - 2));
                                } else if (completeData.has("game_json")) {
                                    JSONArray wordList = completeData.getJSONObject("game_json").getJSONArray("assets");
                                    for (int i = 0; i < wordList.length(); i++) {
                                        words = words + wordList.getJSONObject(i).getString("word") + ", ";
                                    }
                                    ViewHolder.getPhonicWords(holder).setText(words.substring(0, words.length() - 2));
                                }
                                ViewHolder.getPhonicWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("conversation")) {
                                if (completeData.has("game_image")) {
                                    CAUtility.setDrawableResFile(completeData.getString("game_image"), ViewHolder.getSpeakingGameImage(holder));
                                }
                                ViewHolder.getSpeakingGameImage(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("basketballGame")) {
                                ViewHolder.getBasketBallTv(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getBasketBallTv(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("aeroplaneGame")) {
                                ViewHolder.getBasketBallTv(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getBasketBallTv(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("carnivalGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("endlessGameWithSentence")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("endlessGame"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("matchTheFollowing"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("hat_game"))) {
                                ViewHolder.getHatGame(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getHatGame(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("endlessGameVisual")) {
                                String words = "";
                                if (completeData.has("game_json")) {
                                    JSONArray wordList = completeData.getJSONObject("game_json").getJSONArray("assets");
                                    for (int i = 0; i < wordList.length(); i++) {
                                        words = words + wordList.getJSONObject(i).getString("word") + ", ";
                                    }
                                    // "##" in the title is replaced by the word list, so "Find ##"
                                    // with cat and dog gives "Find cat, dog".
                                    ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title").replaceAll("##", words.substring(0, words.length() - 2)));
                                } else {
                                    ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                }

                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                                ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("frogGame"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if ((completeData.has("game")) && (completeData.getString("game").equalsIgnoreCase("read_out"))) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("jewel_game")) {
                                ViewHolder.getFrogWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getFrogWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("pounceGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("balloon_game")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("storyWithQuiz")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("TransportGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("spellingBird")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("TapOnWord")) {
                                ViewHolder.getTitleInCenter(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getTitleInCenter(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("MemoryGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            } else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("TwoImageOption")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("spellingBee")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                                ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("choppingGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("robotGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("SandwichGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("adaptive_revision")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("SkateBoardGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("TrainGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("dragAndDropFreeStyle")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("ClothesGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                            }
                            else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("FeedAnimalGame")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                                ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            }
                            else if (completeData.has("game") && completeData.getString("game").equalsIgnoreCase("custom_conversation")) {
                                ViewHolder.getEndlessWords(holder).setText(mTaskArray.get(position).get("title"));
                                ViewHolder.getEndlessWords(holder).setVisibility(View.VISIBLE);
                                ViewHolder.getEndlessWords(holder).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    try{
                        if(CAUtility.isActivityDestroyed(NewMainActivity.this)){
                            return ;
                        }
                        // Rhyme and story tiles and http images load through Glide; any other
                        // image is a local drawable name.
                        if (mTaskArray.get(position).get("name").equalsIgnoreCase("rhyme") || mTaskArray.get(position).get("name").equalsIgnoreCase("story")) {
                            Glide.with(NewMainActivity.this).load(mTaskArray.get(position).get("image")).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(ViewHolder.getTaskImage(holder));
                        } else if (mTaskArray.get(position).get("image").toLowerCase().indexOf("http") > -1) {
                            Glide.with(NewMainActivity.this).load(mTaskArray.get(position).get("image")).apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_green)).into(ViewHolder.getTaskImage(holder));
                        } else {
                            CAUtility.setDrawableResFile(mTaskArray.get(position).get("image"), ViewHolder.getTaskImage(holder), R.drawable.image_placeholder_green);
                        }
                    }catch (Exception e){
                        if(CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                }
                // On tap, a locked tile opens PinLockActivity and any other tile opens its task
                // through openActivity with the entry's mainActivityPosition. If the lists were
                // released, the home is recreated.
                ViewHolder.getParentLayout(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTaskArray != null) {
                            if (mTaskArray.get(position).containsKey("islocked") && mTaskArray.get(position).get("islocked").equalsIgnoreCase("true")) {
                                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, 0);

                            } else {
                                int mainActivityPosition = Integer.parseInt(mTaskArray.get(position).get("mainActivityPosition"));
                                openActivity(mainActivityPosition);
                            }
                        } else {
                            recreate();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            if (mTaskArray != null) {
                return mTaskArray.size();
            }
            return 0;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's layout attributes are dropped and
            // RecyclerView supplies default params.
            View view = inflater.inflate(R.layout.listitem_tasks_main, null);
            return new ViewHolder(view);
        }

        /**
         * Sizes are computed once per holder, so later changes to screenWidthDp or density reach only
         * holders created afterwards.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            public RelativeLayout parentLayout, completedScreen, lockedScreen, letterLayout;
            public CardView card,loadMoreCard;
            public ImageView taskImage, speakingGameImage;
            public TextView title, letterTV, endlessWords, phonicWords, titleInCenter,hatGame, basketBallTv, frogWords;
            public ImageView taskImageLoadmore ;

            // Static getters used by onBindViewHolder.
            public static RelativeLayout getParentLayout(ViewHolder holder) { return holder.parentLayout; }
            public static RelativeLayout getCompletedScreen(ViewHolder holder) { return holder.completedScreen; }
            public static RelativeLayout getLockedScreen(ViewHolder holder) { return holder.lockedScreen; }
            public static RelativeLayout getLetterLayout(ViewHolder holder) { return holder.letterLayout; }
            public static CardView getCard(ViewHolder holder) { return holder.card; }
            public static CardView getLoadMoreCard(ViewHolder holder) { return holder.loadMoreCard; }
            public static ImageView getTaskImage(ViewHolder holder) { return holder.taskImage; }
            public static ImageView getSpeakingGameImage(ViewHolder holder) { return holder.speakingGameImage; }
            public static TextView getTitle(ViewHolder holder) { return holder.title; }
            public static TextView getLetterTV(ViewHolder holder) { return holder.letterTV; }
            public static TextView getEndlessWords(ViewHolder holder) { return holder.endlessWords; }
            public static TextView getPhonicWords(ViewHolder holder) { return holder.phonicWords; }
            public static TextView getTitleInCenter(ViewHolder holder) { return holder.titleInCenter; }
            public static TextView getHatGame(ViewHolder holder) { return holder.hatGame; }
            public static TextView getBasketBallTv(ViewHolder holder) { return holder.basketBallTv; }
            public static TextView getFrogWords(ViewHolder holder) { return holder.frogWords; }
            public static ImageView getTaskImageLoadmore(ViewHolder holder) { return holder.taskImageLoadmore; }


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
                card = (CardView) itemView.findViewById(R.id.card);
                loadMoreCard = (CardView) itemView.findViewById(R.id.loadmore);
                taskImage = (ImageView) itemView.findViewById(R.id.taskImage);
                title = (TextView) itemView.findViewById(R.id.title);
                completedScreen = (RelativeLayout) itemView.findViewById(R.id.completedScreen);
                lockedScreen = (RelativeLayout) itemView.findViewById(R.id.lockedScreen);
                taskImageLoadmore = (ImageView) itemView.findViewById(R.id.taskImageLoadmore);
                letterLayout = itemView.findViewById(R.id.letterLayout);
                letterTV = itemView.findViewById(R.id.letterTV);
                endlessWords = itemView.findViewById(R.id.endlessWords);
                hatGame = itemView.findViewById(R.id.hat_game);
                titleInCenter = itemView.findViewById(R.id.titleInCenter);
                phonicWords = itemView.findViewById(R.id.phonicWords);
                speakingGameImage = itemView.findViewById(R.id.SpeakingGameImage);
                basketBallTv = itemView.findViewById(R.id.basketBallTv);
                frogWords = itemView.findViewById(R.id.frogWords);
                // Corners are not padded inward, and before Lollipop the corner radius is removed.
                card.setPreventCornerOverlap(false);
                loadMoreCard.setPreventCornerOverlap(false);

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    card.setRadius(0f);
                    loadMoreCard.setRadius(0f);
                }
                parentLayout.setOnTouchListener(CAUtility.mTouchListener);
                // Card width follows the screen size; height keeps the 800x560 image ratio
                int width = (int)((((screenWidthDp)*(density))/2.25));
                // Multiplying before dividing truncates only once: screenWidthDp 360 and density 2.0
                // give width 320 and height 224. If screenWidthDp or density is still 0, every card is
                // sized 0 by 0.
                int height =  width*560/800;

                // The conversation image is one third of the tile width.
                speakingGameImage.getLayoutParams().width = width/3;

                taskImage.getLayoutParams().width =  width;
                taskImage.getLayoutParams().height =  height;

                taskImageLoadmore.getLayoutParams().width =  width;
                taskImageLoadmore.getLayoutParams().height =  height;

                card.getLayoutParams().width =  width;
                card.getLayoutParams().height =  height;

                loadMoreCard.getLayoutParams().width =  width;
                loadMoreCard.getLayoutParams().height =  height;

                CAUtility.setPatricFontToAllTextView(NewMainActivity.this, parentLayout);

                // The item's own click does nothing; taps are handled by the parentLayout listener
                // set in onBindViewHolder.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }

    /**
     * Layout manager for the task row: layout errors are caught and logged, predictive item
     * animations are off, and smooth scrolls run faster than the stock scroller.
     */
    public class SafeLinearLayoutManager extends LinearLayoutManager {
        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
        @Override
        public void onItemsChanged(RecyclerView recyclerView) {
            super.onItemsChanged(recyclerView);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // An IndexOutOfBoundsException during layout is logged, and that layout pass is
                // skipped.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("TAG", "meet a IOOBE in RecyclerView");
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: at 440 dpi this is about 0.023, so 1000 px take
                    // about 23 ms, 2.5 times faster than the stock 25 divided by densityDpi.
                    return 10f / displayMetrics.densityDpi;
                }

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The scroll direction comes from the layout manager, as in the stock
                    // scroller.
                    return SafeLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
