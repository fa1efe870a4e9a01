package com.SyleNex.helloenglish.kids;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.tasks.DailyTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMainActivity extends CAFragmentActivity {
    public static final String ACTION_NEW_KID_DATA_SYNCED = "NEW_KID_DATA_SYNCED";

    public static int COMPARE_LEVEL = 525;

    public static int REQUEST_CODE_PIN_PARENT_INDEX = 110;

    public static int REQUEST_CODE_SETTING = 100;

    /**
     * Stays null until addPackageStatus creates it.
     */
    public static ArrayList<HashMap<String, Integer>> packageStatuses;

    public static MediaPlayer mBackgroundMusicPlayer;

    public static MediaPlayer mBackgroundMusicPlayer1;

    /**
     * getTaskId reads the current kid level through this context.
     */
    public static Context mContext;

    public static MediaPlayer mMediaPlayer1;

    public static MediaPlayer mMediaPlayer2;

    /**
     * The entries are compared as full country names.
     */
    public static String[] developedCountry = {"Canada",
            "Greenland", "United States", "Australia", "Japan", "Austria", "Belgium",
            "Cyprus", "Denmark", "Finland", "France", "Germany", "Hungary", "Iceland",
            "Ireland", "Italy", "Luxembourg", "Monaco", "Montenegro", "Netherlands",
            "Norway", "Poland", "Portugal", "Spain", "Sweden", "Switzerland", "United Kingdom",
            "Vatican City"
    };

    /**
     * These task lists are static, so every instance of this activity shares and changes the same
     * lists.
     */
    public static ArrayList<HashMap<String, String>> mTaskArray = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mLearningTaskArray = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mHomeWorkTaskArray = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mEntertainmentTaskArray = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mRhymeTaskArray = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mStoryTaskArray = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> mFullListTaskArray = new ArrayList<>();

    public static String packageName = "";

    public static String previousRevisiongameType = "";

    public static boolean isGameOneTime = false;

    public static boolean isFromReferral = false;

    public static ArrayList<HashMap<String, String>> isFromReferralTaskArray = null;

    public static int currentTaskIndex = 0;

    public LinearLayout buyProIcon;

    public RelativeLayout closeParentOptions;

    public SeekBar lockTimerSeekBar;

    public EditText searchEditText;

    public boolean isLoading;

    public DailyTask dailyTask;

    public ListView kidLevelListView;

    public ListView countryListView;

    public Bitmap mEntertainmentBitmap;

    public Bitmap firstBitmap;

    public Timer refreshTimer;

    public TaskAdapter taskAdapter;

    public RecyclerView taskRecyclerView;

    public FrameLayout contentFrame;

    public ImageView avatarImage;

    public ImageView bannerImage;

    public View overlayView;

    public RelativeLayout lockScreenLayout;

    public RelativeLayout emptyStateLayout;

    public LinearLayout greetingLayout;

    public RelativeLayout categoryLayout;

    public TextView titleText;

    public TextView counterText;

    public TextView subtitleText;

    public TextView mMinLockText;

    public TextView mMinSecondText;

    public RelativeLayout bottomRelativeLayout;

    public LinearLayout languageIcon;

    public LinearLayout lastIconBox;

    public LinearLayout controlsLayout;

    public LinearLayout bottomBar;

    public LinearLayout learnIconLayout;

    public LinearLayout parentIconLayout;

    public float currentX = 0.0F;

    public float startX = 0.0F;

    public float startY = 0.0F;

    public boolean autoScroll = true;

    public int selectedPosition = 0;

    public JSONArray completedTasks = new JSONArray();

    public int mScrollOffset = 0;

    public ArrayList<HashMap<String, Object>> countryList = new ArrayList<>();

    public ArrayList<HashMap<String, String>> kidLevelList = new ArrayList<>();

    /**
     * Rebuilds the task list and kid profile when a broadcast with ACTION_NEW_KID_DATA_SYNCED
     * arrives. Other actions are ignored.
     */
    public BroadcastReceiver dataSyncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(ACTION_NEW_KID_DATA_SYNCED)){
                //new kid tasks are synced, so update the tasks
                reloadVisibleTasks(NewMainActivity.this);

                // If any step in this block throws, the remaining steps are skipped. For example,
                // a failure in loadTasks means updateKidProfile does not run.
                try{

                    //get completed tasks list
                    completedTasks = dailyTask.getCompletedTasks();

                    //load new tasks based on update list
                    loadTasks(false);

                    if (taskAdapter != null) {
                        taskAdapter.notifyDataSetChanged();
                    }

                    // This has its own catch so that bad completeData, or a list with fewer than
                    // two tasks (get(1) throws), does not stop updateKidProfile.
                    try {
                        if (mTaskArray != null && mTaskArray.get(1).containsKey("completeData")) {
                            // The parsed object is not used; parsing only surfaces malformed data.
                            new JSONObject(mTaskArray.get(1).get("completeData"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateKidProfile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public String currentTaskId = "-1";

    /**
     * The list is created on the first add. Duplicate maps are not filtered out.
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
     * Static wrappers that forward to instance methods of the given activity.
     */
    public static void callRefreshDailyPlan(NewMainActivity newMainActivity) {
        newMainActivity.refreshDailyPlan();
    }

    public static void callAnimateIntro(NewMainActivity newMainActivity) {
        newMainActivity.animateIntro();
    }

    /**
     * Returns true when the task's id is in completedTasks. Matching ignores case and scans the
     * whole array. An empty id never matches, and entries that cannot be read as strings are
     * skipped.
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
     * Tries the Play Store app scheme first. If no activity handles it, the web page for the same
     * package is opened.
     */
    public static void openPlayStore(NewMainActivity context) {

        String packageName = context.getPackageName();

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

        // The transition is set right after finish, so it is the animation used when this screen
        // closes.
        context.finish();

        //animation
        context.overridePendingTransition(com.helloenglish.kids.R.anim.unlimited_practice_popup_in,
                com.helloenglish.kids.R.anim.unlimited_practice_popup_out);
    }

    public static float getStartY(NewMainActivity newMainActivity) {
        return newMainActivity.startY;
    }

    public static float getStartX(NewMainActivity newMainActivity) {
        return newMainActivity.startX;
    }

    public static void reloadVisibleTasks(NewMainActivity newMainActivity) {
        newMainActivity.syncWordLearnt();
    }

    /**
     * Returns null until addPackageStatus has been called at least once. Callers must handle that.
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
        // A task without "task_id" falls back to "-1".
        String taskId = task.containsKey("task_id") ? task.get("task_id") : "-1";
        if (taskId != "-1") {
            String type = task.get("type");
            String gameType = "";
            String letter = "";
            // If completeData is missing or has no "game" key, the exception is swallowed and
            // gameType stays empty. A "game" task then gets no game prefix and keeps its bare id.
            try {
                gameType = (new JSONObject(task.get("completeData"))).getString("game");
            } catch (JSONException e) {

            }

            try {
                letter = (new JSONObject(task.get("completeData"))).getString("game_letter");
            } catch (JSONException e) {

            }

            // The prefixes are the keys compared against completed-task entries. Changing one
            // makes earlier completions of that kind stop matching.
            if (type.equalsIgnoreCase("video")) {
                taskId = "VG-" + taskId;
            } else if (type.equalsIgnoreCase("story")) {
                taskId = "Story-" + taskId;
            } else if (type.equalsIgnoreCase("game")) {
                if (gameType.equalsIgnoreCase("eggCracking")) {
                    taskId = "EGG-" + taskId;
                } else if (gameType.equalsIgnoreCase("letterTracing")) {
                    // Only the first character of game_letter picks the prefix. A letter gives
                    // "LTG-" and '0' gives "STG-", the same prefix as shapeTracing. Any other
                    // first character adds no prefix.
                    char ch = letter.charAt(0);
                    if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
                        taskId = "LTG-" + taskId;
                    } else if (ch == '0') {
                        taskId = "STG-" + taskId;
                    }
                } else if (gameType.equalsIgnoreCase("shapeTracing")) {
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
                    // dragAndDrop and dragAndDropWithOption share "DDG-", so equal task_ids of the
                    // two kinds map to one completion id.
                    taskId = "MBG-" + taskId;
                } else if (gameType.equalsIgnoreCase("dragAndDrop")) {
                    taskId = "DDG-" + taskId;
                } else if (gameType.equalsIgnoreCase("dragAndDropWithOption")) {
                    taskId = "DDG-" + taskId;
                } else if (gameType.equalsIgnoreCase("hat_game")) {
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

            // This is a separate check from the chain above, so only a "rhyme" type reaches it. It
            // yields "RHYME-" plus the id.
            if (type.equalsIgnoreCase("rhyme")) {
                taskId = "RHYME-" + taskId;
            }
        }

        // Ids of levels other than nursery carry the level name before the dash
        if (!CAUtility.getCurrentKidLevel(mContext).equalsIgnoreCase("nursery")) {
            // Every dash becomes the level tag followed by a dash. For example, at level "kg" the
            // id "VG-12" becomes "VG_KG-12", and an id with two dashes gets the tag twice. Nursery
            // ids keep their plain form, so the same task has a different id at each level.
            taskId = taskId.replace("-", "_" + CAUtility.getCurrentKidLevel(mContext).toUpperCase() + "-");
        }

        return taskId;
    }

}
