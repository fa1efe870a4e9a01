/*
 * Runs one picture-and-quiz game task. When the task's assets are missing, it downloads and unzips
 * them, then builds one full-screen page for each entry of game.json's data array and steps
 * through the pages in order. onCreate chooses between downloading on a worker thread and starting
 * at once; both paths end in startGame, which inflates the pages and calls showItem. itemIndex is
 * the shared cursor into both gameItems and itemViews: showItem slides pages and plays each page's
 * audio, and the cursor advances on audio completion for plain pages or in onOptionSelected for
 * question pages. Past the last page, showEndScreen records the task, shows the end animation and
 * leaves after ten seconds or on a button tap.
 */
package com.SyleNex.helloenglish.practice.TransportGame;

import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.settings.defaults.Defaults;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;
import unnamed.ActivityExitClickListener;
import unnamed.ItemSlideListener;
import unnamed.LoadingFadeListener;
import unnamed.OptionClickListener;
import unnamed.ProgressTextUpdateTask;
import unnamed.RetryClickListener;

public class TransportGameActivity extends CAActivity {
    /**
     * Path segment used both under getFilesDir() for the local copy and after the resources base
     * path for the download URL, so the two locations stay in step.
     */
    public String GAME_SAVE_PATH = "/TransportGame/";

    /**
     * Stays 1 when the launching intent has no task_id extra; it selects both the asset folder and
     * the zip name.
     */
    public int taskId = 1;
    public JSONObject gameData = new JSONObject();
    /**
     * The data array of game.json; entry i describes itemViews entry i, and both are indexed by
     * itemIndex.
     */
    public JSONArray gameItems = new JSONArray();
    public RelativeLayout imageContainer;
    public RelativeLayout downloadContainer;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    public FirebaseAnalytics analytics;
    /**
     * Screen size in dp; code elsewhere multiplies by density to get pixels back.
     */
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;
    /**
     * Cursor for the page being shown; it starts at 0 and only grows, and a value equal to
     * itemViews.size() means the game is over.
     */
    public int itemIndex;
    /**
     * Read from preferences in onCreate; it only gates the woohoo sound in playWooHooSound.
     */
    public boolean bgSoundOn = true;
    public CASoundPlayer soundPlayer;
    /**
     * Maps short sound names to the ids returned by soundPlayer.load.
     */
    public Bundle soundIds;
    public ArrayList<FrameLayout> itemViews = new ArrayList<>();
    /**
     * Set on every onStop so that the next onStart rebuilds the activity through recreate().
     */
    public boolean pendingRecreate = false;
    /**
     * Auto-exit timer created by showEndScreen; it is cancelled in onDestroy and by the next
     * button.
     */
    public Timer timer;
    /**
     * Set once the end screen moves on to another screen, so onStop leaves sound alone.
     */
    public boolean leavingGame = false;
    /**
     * Incremented once per answered question, because the options are disabled after the first
     * tap.
     */
    public int attemptCount = 0;
    public RelativeLayout pageflip;
    public ValueAnimator flipRightAnimator;

    /**
     * Static entry point that forwards a tapped option and its row to onOptionSelected.
     */
    public static void handleOptionSelected(TransportGameActivity activity, RelativeLayout option, LinearLayout optionContainer) {
        activity.onOptionSelected(option, optionContainer);
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        bgSoundOn = Preferences.get(TransportGameActivity.this, "IS_BG_SOUND_ON", true);
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        float logicalDensity = getResources().getDisplayMetrics().density;
        density = logicalDensity;
        // Converts the pixel size to dp, e.g. 1920 px / 2.0 = 960 dp; startGame and showItem
        // multiply by density again to get 1920 px.
        this.screenHeightDp = ((float) displayMetrics.heightPixels) / logicalDensity;
        this.screenWidthDp = ((float) displayMetrics.widthPixels) / logicalDensity;
        this.downloadContainer = (RelativeLayout) findViewById(R.id.downloadLayout);
        this.downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        this.downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        // The empty listener makes the download overlay clickable, so taps on it are consumed
        // instead of reaching the game views underneath.
        this.downloadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.imageContainer = (RelativeLayout) findViewById(R.id.imageContainer);
        pageflip = (RelativeLayout) findViewById(R.id.page_flip);
        LinearLayout optionContainer = (LinearLayout) findViewById(R.id.optionContainer);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("completeData")) {
                try {
                    new JSONObject(extras.getString("completeData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (extras.containsKey("task_id")) {
                this.taskId = extras.getInt("task_id");
            }
        }
        // task_id and task_type are inherited fields, set here to the task id as text and to this
        // class's simple name.
        task_id = String.valueOf(this.taskId);
        task_type = TransportGameActivity.class.getSimpleName();
        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(TransportGameActivity.this, this.taskId, analytics, "TransportGame");
        // Local folder for this task, e.g. <files>/TransportGame/<level>/3/ for task 3; the level
        // comes lowercased from CAUtility.getCurrentKidLevel.
        final String gameDir = getFilesDir() + this.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(TransportGameActivity.this).toLowerCase() + "/" + taskId + "/";
        File gameSaveDir = new File(gameDir);
        File[] filesInDir = gameSaveDir.listFiles();
        // Downloads only while online, and only when the folder is missing or empty or when a
        // leftover <taskId>.zip shows an unfinished earlier run (a finished download deletes its
        // zip). In every other case, offline included, the game starts from the local files.
        if ((!gameSaveDir.exists() || filesInDir == null || filesInDir.length <= 0 || new File(gameSaveDir, taskId + ".zip").exists()) && CAUtility.isConnectedToInternet(TransportGameActivity.this)) {
            CAUtility.startGifAnimation(TransportGameActivity.this, (ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);
            this.downloadContainer.setVisibility(View.VISIBLE);
            if (!CAUtility.isConnectedToInternet(TransportGameActivity.this)) {
                findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
            } else {
                // The network work and the unzip run on a worker thread; each UI change is posted
                // back with runOnUiThread and skipped once the activity is destroyed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = Defaults.RESOURCES_BASE_PATH + "Kids-App" + TransportGameActivity.this.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(TransportGameActivity.this.getApplicationContext()).toLowerCase() + "/" + TransportGameActivity.this.taskId + ".zip";
                        boolean completed = TransportGameActivity.this.downloadFileFromServer(url, gameDir);
                        if (!CAUtility.isActivityDestroyed(TransportGameActivity.this)) {
                            if (completed) {
                                TransportGameActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TransportGameActivity.startGame(TransportGameActivity.this);
                                    }
                                });
                                // Returning here keeps the failure branch below from also being
                                // posted.
                                return;
                            }
                            // On failure the retry button is shown and a network error toast
                            // appears; RetryClickListener is attached to that button at the end of
                            // onCreate.
                            TransportGameActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TransportGameActivity.this.findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
                                    CAUtility.showToast(TransportGameActivity.this.getString(R.string.network_error_1));
                                }
                            });
                        }
                    }
                }).start();
            }
        } else {
            // Starts after a one-second delay and checks that the activity is still alive when the
            // delay ends.
            this.downloadContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CAUtility.isActivityDestroyed(TransportGameActivity.this)) {
                        TransportGameActivity.startGame(TransportGameActivity.this);
                    }
                }
            }, 1000);
        }
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.outerbox));
        // Each load returns an id that is stored in soundIds under a short key; later play calls
        // look the id up by that key.
        this.soundPlayer = new CASoundPlayer(TransportGameActivity.this, 8);
        this.soundIds = new Bundle();
        this.soundIds.putInt("quiz_right", this.soundPlayer.load(R.raw.option_right, 1));
        this.soundIds.putInt("quiz_wrong", this.soundPlayer.load(R.raw.incorrectsound2, 1));
        this.soundIds.putInt("slide_transition", this.soundPlayer.load(R.raw.slide_transition, 1));
        this.soundIds.putInt("woohoo", this.soundPlayer.load(R.raw.woohoo, 1));
        this.soundIds.putInt("awesome", this.soundPlayer.load(R.raw.awesome, 1));
        this.soundIds.putInt("bravo", this.soundPlayer.load(R.raw.bravo, 1));
        this.soundIds.putInt("excellent", this.soundPlayer.load(R.raw.excellent, 1));
        this.soundIds.putInt("welldone", this.soundPlayer.load(R.raw.well_done, 1));
        this.soundIds.putInt("you_did_it", this.soundPlayer.load(R.raw.you_did_it, 1));
        findViewById(R.id.backIcon).setOnClickListener(new ActivityExitClickListener(TransportGameActivity.this));
        findViewById(R.id.tryAgain).setOnClickListener(new RetryClickListener(TransportGameActivity.this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // tapHandTimer is a static timer in CAUtility, so it is cancelled both here and in
        // onPause.
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
        if (this.timer != null) {
            try {
                this.timer.cancel();
            } catch (Exception e) {
            }
        }
        // A failed release is only logged, so the garbage-collection call below still runs.
        try {
            this.soundPlayer.release();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        NewMainActivity.stopOtherActivityBackgroundSound();
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies system UI visibility flags on every resume, with a different flag value on
        // KitKat and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView2 = getWindow().getDecorView();
            decorView2.setSystemUiVisibility(4098);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // pendingRecreate is set in onStop, so returning to this screen after it was hidden
        // rebuilds it through onCreate, which repeats the download check and restarts the game at
        // its first page.
        if (this.pendingRecreate) {
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sound is stopped here unless the end screen already moved to another screen, which calls
        // stopAllSound itself before leaving.
        if (!this.leavingGame) {
            NewMainActivity.stopAllSound();
        }
        this.pendingRecreate = true;
    }

    /**
     * Downloads inputUrl to saveTo/<taskId>.zip, unzips it into saveTo and deletes the zip,
     * returning true only when every step finishes. It runs on the calling worker thread and posts
     * progress to the UI thread.
     */
    public boolean downloadFileFromServer(String inputUrl, String saveTo) {
        File outputFile1 = null;
        String name = saveTo + this.taskId + ".zip";
        try {
            File outputFile = new File(name);
            System.out.println("zendrik downloadFileFromServer:" + inputUrl + "/" + saveTo);
            outputFile1 = outputFile;
            // Removes any earlier partial zip first, so the new download starts from an empty
            // file.
            outputFile1.delete();
            URL url = new URL(inputUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            InputStream input = new BufferedInputStream(connection.getInputStream());
            File parentDirs = outputFile1.getParentFile();
            // Creates the task folder, which may not exist yet on the first download.
            parentDirs.mkdirs();
            OutputStream output = new FileOutputStream(outputFile1);
            byte[] data = new byte[4096];
            int total = 0;
            // Can be -1 when the server sends no length; progress then stays at 0.
            int totalSize = connection.getContentLength();
            while (true) {
                int count = input.read(data);
                if (count == -1) {
                    break;
                }
                total += count;
                output.write(data, 0, count);
                // Percent done, e.g. 2048 of 8192 bytes gives 25; the long multiply keeps
                // total*100 from overflowing int once total passes about 21 million bytes. One UI
                // update is posted per chunk of up to 4096 bytes.
                runOnUiThread(new ProgressTextUpdateTask(this, totalSize > 0 ? (int) ((total * 100L) / totalSize) : 0));
            }
            output.flush();
            output.close();
            input.close();
            // Extracts into the same folder that holds the zip, with false as the third argument.
            FileUnzipper fileUnzip = new FileUnzipper(name, saveTo, false);
            fileUnzip.unzip();
            // Deleting the zip marks success, because onCreate treats a remaining zip as a
            // download that must be repeated.
            outputFile1.delete();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (Exception e1) {
            e1.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e1);
            }
            // Other failures remove the partial zip; outputFile1 is null only when the failure
            // came before the File was assigned.
            if (outputFile1 != null && outputFile1.exists()) {
                outputFile1.delete();
            }
            return false;
        }
    }

    /**
     * Builds every page from game.json on the main thread, stacks the pages in imageContainer,
     * shows the first one and fades the loading screen away. Any exception, such as a missing or
     * malformed file or a missing key, is printed and stops the build at that point.
     */
    public static void startGame(final TransportGameActivity activity) {
        activity.downloadContainer.setVisibility(View.GONE);
        System.out.println("zendrik startGame");
        String gameConfigPath = activity.getFilesDir() + activity.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(activity.getApplicationContext()).toLowerCase() + "/" + activity.taskId + "/game.json";
        try {
            activity.gameData = new JSONObject(CAUtility.readFile(activity, gameConfigPath));
            System.out.println("zendrik gameData:" + activity.gameData.toString());
            activity.gameItems = activity.gameData.getJSONArray("data");
            for (int i = 0; i < activity.gameItems.length(); i++) {
                // Inflated with the container as parent but not attached, so the root gets
                // RelativeLayout params; the pages are attached in reverse order further down.
                FrameLayout itemView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.item_transport_game, activity.imageContainer, false);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iView);
                String[] stripColors = {"#9769bb", "#fd8d5e", "#739b49", "#ffb2f4", "#2e6eb6", "#96669b", "#ef9688"};
                View bg = itemView.findViewById(R.id.stripBg);
                // The strip background gets one of the seven colours, with the index computed by
                // CommonHelpers.multiplyTwo from Math.random().
                bg.setBackgroundColor(Color.parseColor(stripColors[(int) (CommonHelpers.multiplyTwo(stripColors.length - 1, stripColors.length - 1, Math.random(), stripColors.length - 1))]));
                // The whitestrip drawable is then loaded as the image of that same view, on top of
                // the colour set as its background.
                Glide.with(activity.getApplicationContext()).load(R.drawable.whitestrip).into((ImageView) itemView.findViewById(R.id.stripBg));
                // Entries with question false are picture pages; entries with question true show a
                // row of image options instead.
                if (!activity.gameItems.getJSONObject(i).getBoolean("question")) {
                    // The image name is normalised, so "bus" and "bus.png" both resolve to bus.png
                    // in the task folder.
                    String imagePath = activity.getFilesDir() + activity.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(activity.getApplicationContext()).toLowerCase() + "/" + activity.taskId + "/" + activity.gameItems.getJSONObject(i).getString("image").replace(".png", "") + ".png";
                    // Decoded with bounds of 1.5 times the screen size in pixels, e.g. 2880 x 1620
                    // for a 1920 x 1080 screen.
                    imageView.setImageBitmap(CAUtility.getBitmap(imagePath, (int) ((activity.screenWidthDp * activity.density) * 1.5f), (int) ((activity.screenHeightDp * activity.density) * 1.5f)));
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                    itemView.findViewById(R.id.questionContainer).setVisibility(View.VISIBLE);
                    LinearLayout optionContainer = (LinearLayout) itemView.findViewById(R.id.optionContainer);
                    JSONArray assets = activity.gameItems.getJSONObject(i).getJSONArray("assets");
                    // The correct field is 1-based: correct = 2 marks the option built at j = 1.
                    int correct = activity.gameItems.getJSONObject(i).getInt("correct");
                    for (int j = 0; j < assets.length(); j++) {
                        RelativeLayout option = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.item_transport_game_option, optionContainer, false);
                        // Each option image is assets[j] + ".png" from the task folder.
                        Glide.with(activity.getApplicationContext()).load(activity.getFilesDir() + activity.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(activity.getApplicationContext()).toLowerCase() + "/" + activity.taskId + "/" + assets.getString(j) + ".png").into((ImageView) option.findViewById(R.id.optionImage));
                        optionContainer.addView(option);
                        itemView.findViewById(R.id.questionContainer).getLayoutParams().width = (int) (activity.screenWidthDp * activity.density);
                        itemView.findViewById(R.id.questionContainer).getLayoutParams().height = (int) (activity.screenHeightDp * activity.density);
                        // Option width shrinks as the option count n grows: screen width x (0.5 -
                        // 0.1 x (n - 1)); e.g. 3 options on a 1920 px screen give 1920 x 0.3 = 576
                        // px each.
                        option.findViewById(R.id.optionLayout).getLayoutParams().width = (int) ((activity.screenWidthDp * activity.density) * (0.5d - (((double) (assets.length() - 1)) * 0.1d)));
                        // The tag carries the answer; onOptionSelected compares it with "correct"
                        // without regard to case.
                        if (correct == j + 1) {
                            option.setTag("correct");
                        } else {
                            option.setTag("incorrect");
                        }
                        option.setOnClickListener(new OptionClickListener(activity, option, optionContainer));
                    }
                }
                ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).width = (int) (activity.screenWidthDp * activity.density);
                ((RelativeLayout.LayoutParams) imageView.getLayoutParams()).height = (int) (activity.screenHeightDp * activity.density);
                // Reapplies the edited params so the full-screen width and height take effect;
                // this also runs for question pages, where the image is hidden.
                imageView.setLayoutParams((RelativeLayout.LayoutParams) imageView.getLayoutParams());
                // itemViews keeps JSON order, so its indexes match gameItems.
                activity.itemViews.add(itemView);
            }
            // Pages are added last to first; later children draw above earlier ones, so page 0
            // ends up on top.
            for (int i2 = activity.itemViews.size() - 1; i2 >= 0; i2--) {
                activity.imageContainer.addView(activity.itemViews.get(i2));
            }
            // Shows page 0 before the loading screen fades out.
            activity.showItem();
            // Despite its name, this animation runs alpha from 1 to 0, fading the loading screen
            // out over 300 ms; LoadingFadeListener handles its end.
            Animation fadeIn = new AlphaAnimation(1.0f, 0.0f);
            fadeIn.setDuration(300);
            fadeIn.setAnimationListener(new LoadingFadeListener(activity));
            activity.findViewById(R.id.loadingScreen).startAnimation(fadeIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the display to the page at itemIndex and plays its audio. At itemIndex 0 nothing
     * slides; for later pages the previous page slides out to the left and the current one slides
     * in from the right, each by one screen width in pixels over 500 ms. When itemIndex reaches
     * itemViews.size(), the end screen is shown instead.
     */
    public final void showItem() {
        // Stops the previous page's audio before anything else starts.
        NewMainActivity.stopAllSound();
        if (this.itemIndex != 0) {
            if (this.itemIndex >= this.itemViews.size()) {
                showEndScreen();
                return;
            }
            TranslateAnimation slideout = new TranslateAnim(0, -((int) (this.screenWidthDp * this.density)), 0, 0);
            slideout.setDuration(500);
            slideout.setInterpolator(new LinearInterpolator());
            slideout.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reads itemIndex - 1 only when the animation ends, so this relies on
                    // itemIndex not having moved on in the meantime.
                    TransportGameActivity.this.itemViews.get(TransportGameActivity.this.itemIndex - 1).clearAnimation();
                    TransportGameActivity.this.itemViews.get(TransportGameActivity.this.itemIndex - 1).setVisibility(View.GONE);
                }
            });
            this.itemViews.get(this.itemIndex - 1).startAnimation(slideout);
            TranslateAnimation slidein = new TranslateAnim((int) (this.screenWidthDp * this.density), 0, 0, 0);
            slidein.setDuration(500);
            slidein.setInterpolator(new LinearInterpolator());
            this.itemViews.get(this.itemIndex).startAnimation(slidein);
            this.itemViews.get(this.itemIndex).setVisibility(View.VISIBLE);
        }
        try {
            System.out.println("zendrik data:" + this.gameItems.getJSONObject(this.itemIndex));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs in a later main-thread message: it hides every page, shows only the current one,
        // then handles that page's audio.
        this.imageContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < TransportGameActivity.this.itemViews.size(); i++) {
                    TransportGameActivity.this.itemViews.get(i).setVisibility(View.GONE);
                }
                CommonHelpers.printBuilderWithInt(CommonHelpers.createStringBuilder("zendrik imageCounter:"), TransportGameActivity.this.itemIndex, System.out);
                TransportGameActivity.this.itemViews.get(TransportGameActivity.this.itemIndex).setVisibility(View.VISIBLE);
                try {
                    // The audio name is normalised like the image names, so "bus" and "bus.mp3"
                    // both give bus.mp3.
                    String audio = TransportGameActivity.this.getFilesDir() + TransportGameActivity.this.GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(TransportGameActivity.this.getApplicationContext()).toLowerCase() + "/" + TransportGameActivity.this.taskId + "/" + TransportGameActivity.this.gameItems.getJSONObject(TransportGameActivity.this.itemIndex).getString("audio").replace(".mp3", "") + ".mp3";
                    if (new File(audio).exists()) {
                        // Nothing more happens once the activity is destroyed; the cursor stays
                        // where it is.
                        if (!CAUtility.isActivityDestroyed(TransportGameActivity.this)) {
                            MediaPlayer mediaPlayer = NewMainActivity.startMediaPlayer2ByPath(audio);
                            // Picture pages advance when their audio completes; question pages
                            // wait for onOptionSelected.
                            if (!TransportGameActivity.this.gameItems.getJSONObject(TransportGameActivity.this.itemIndex).getBoolean("question")) {
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        // Advances to the next page or, after the last page, shows
                                        // the end screen.
                                        TransportGameActivity.incrementItemIndex(TransportGameActivity.this);
                                        if (TransportGameActivity.this.itemIndex >= TransportGameActivity.this.itemViews.size()) {
                                            TransportGameActivity.this.showEndScreen();
                                        } else {
                                            TransportGameActivity.this.showItem();
                                        }
                                    }
                                });
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // When the audio file is missing, the page is passed over at once, question or
                    // not, and showItem runs again for the next index.
                    TransportGameActivity.this.itemIndex++;
                    TransportGameActivity.this.showItem();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Handles a tap on an answer option: it disables the row, gives feedback, and moves on after
     * 1.5 s whether the answer was right or wrong.
     */
    public final void onOptionSelected(RelativeLayout option, LinearLayout optionContainer) {
        // Disabling every option first keeps a second tap from triggering more feedback or a
        // second advance.
        for (int i = 0; i < optionContainer.getChildCount(); i++) {
            optionContainer.getChildAt(i).setEnabled(false);
        }
        NewMainActivity.stopAllSound();
        if (option.getTag().toString().equalsIgnoreCase("correct")) {
            ((ImageView) option.findViewById(R.id.bubble)).setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.ca_green));
            // Math.random() * 3 + 1 lies in [1, 4), so the cast gives 1, 2 or 3, one value for
            // each praise clip below.
            int audioToPlay = (int) ((Math.random() * 3.0d) + 1.0d);
            if (audioToPlay == 1) {
                this.soundPlayer.play(this.soundIds.getInt("welldone"));
            } else if (audioToPlay == 2) {
                this.soundPlayer.play(this.soundIds.getInt("awesome"));
            } else {
                this.soundPlayer.play(this.soundIds.getInt("excellent"));
            }
            // Grows to 120% around the centre and then, through one REVERSE repeat, shrinks back,
            // for two passes of 250 ms.
            ScaleAnimation anim1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim1.setDuration(250);
            anim1.setRepeatCount(1);
            anim1.setInterpolator(new AnticipateOvershootInterpolator());
            anim1.setRepeatMode(Animation.REVERSE);
            option.startAnimation(anim1);
        } else {
            // Wrong answers wobble and play a spoken clip through NewMainActivity instead of the
            // sound pool.
            option.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble_2percent));
            NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
        }
        for (int i2 = 0; i2 < optionContainer.getChildCount(); i2++) {
            optionContainer.getChildAt(i2).setEnabled(false);
        }
        this.attemptCount++;
        // The 1.5 s delay lets the feedback play before the page changes; the advance itself works
        // the same way as audio completion in showItem.
        optionContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                TransportGameActivity.incrementItemIndex(TransportGameActivity.this);
                if (TransportGameActivity.this.itemIndex >= TransportGameActivity.this.itemViews.size()) {
                    TransportGameActivity.this.showEndScreen();
                } else {
                    TransportGameActivity.this.showItem();
                }
            }
        }, 1500);
    }

    /**
     * Post-increment helper: it returns the old index, e.g. 2, and leaves itemIndex at 3; the
     * callers here ignore the returned value.
     */
    public static int incrementItemIndex(TransportGameActivity activity) {
        int i = activity.itemIndex;
        activity.itemIndex = i + 1;
        return i;
    }

    /**
     * Records the task as done under the key TransportGame-<taskId>, e.g. TransportGame-3, shows
     * the end animation, and sets up the close button, the next button and a ten-second
     * auto-advance.
     */
    public final void showEndScreen() {
        CAUtility.updateTaskList(this, CommonHelpers.createStringBuilder("TransportGame-").append(this.taskId).toString());
        RelativeLayout gameEndAnimationScreen = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        gameEndAnimationScreen.setVisibility(View.VISIBLE);
        EndScreenAnimation endAnimation = new EndScreenAnimation(this, gameEndAnimationScreen);
        RelativeLayout container = endAnimation.setupLayout(gameEndAnimationScreen, this.soundPlayer, this.soundIds);
        // Close only finishes this screen with the left-in/right-out transition, without opening
        // another screen.
        container.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransportGameActivity.this.finish();
                TransportGameActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        // Timer runs its task on a background thread, so the work is posted back to the main
        // thread.
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TransportGameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Does nothing when the intent had no extras or the activity is already
                        // destroyed.
                        if (TransportGameActivity.this.getIntent().getExtras() != null && !CAUtility.isActivityDestroyed(TransportGameActivity.this)) {
                            TransportGameActivity.this.leavingGame = true;
                            NewMainActivity.stopAllSound();
                            // With a mainActivityPosition extra, opens NewMainActivity at the next
                            // position (e.g. 4 becomes 5) before finishing.
                            if (TransportGameActivity.this.getIntent().getExtras().containsKey("mainActivityPosition")) {
                                NewMainActivity.startActivity(TransportGameActivity.this, TransportGameActivity.this.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                TransportGameActivity.this.finish();
                                return;
                            }
                            TransportGameActivity.this.finish();
                            TransportGameActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }
                });
            }
        }, 10000);
        container.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps the ten-second task from also navigating after this tap.
                TransportGameActivity.this.timer.cancel();
                TransportGameActivity.this.leavingGame = true;
                NewMainActivity.stopAllSound();
                // Without extras, the tap stops the timer and the sound but stays on this screen.
                if (TransportGameActivity.this.getIntent().getExtras() == null) {
                    return;
                }
                if (TransportGameActivity.this.getIntent().getExtras().containsKey("mainActivityPosition")) {
                    NewMainActivity.startActivity(TransportGameActivity.this, TransportGameActivity.this.getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                    TransportGameActivity.this.finish();
                    return;
                }
                TransportGameActivity.this.finish();
                TransportGameActivity.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        endAnimation.startNextButtonAnimation(container.findViewById(R.id.nextGame));
        // Passes pixel values 72 dp in from the screen height and the screen width, e.g. (540 -
        // 72) x 2.0 = 936 px for a 540 dp height at density 2.
        CAUtility.showTapHand(this, (int) ((this.screenHeightDp - 72.0f) * this.density), (int) ((this.screenWidthDp - 72.0f) * this.density), findViewById(R.id.tapHandContainer), this.screenWidthDp, this.screenHeightDp, this.density, true);
    }

    /**
     * Empty and without a call to super, so the system back button never closes this screen;
     * leaving goes through the on-screen controls.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Plays only when the background-sound preference read in onCreate is on.
     */
    public void playWooHooSound() {
        if (this.bgSoundOn) {
            this.soundPlayer.play(this.soundIds.getInt("woohoo"));
        }
    }

    /**
     * Failures are swallowed and printed only in debug mode.
     */
    public void startBackgroundSound() {
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Spreads the celebration tiles around a circle of radius 150 dp: x steps by 30 dp from -150
     * to 150 dp and y = sqrt(r² - x²), first with positive y and then with negative y, while the
     * list index keeps counting across both passes. With density 2, x runs from -300 to 300 px in
     * steps of 60, so each pass uses eleven tiles and the list must hold at least that many.
     */
    public void startEndCelebration(ArrayList<ImageView> gameItemsViews, final RelativeLayout container) {
        float radiusX = this.density * 150.0f;
        float radiusY = this.density * 150.0f;
        int i = 0;
        // Items are spread over the upper and then the lower half of a circle
        for (float xCord = -radiusX; xCord <= radiusX; xCord += this.density * 30.0f) {
            float yCord = (float) Math.sqrt(Math.pow((double) radiusY, 2.0d) - Math.pow((double) xCord, 2.0d));
            float addDelayY = 0.0f;
            boolean goingUpwards = false;
            // Two tiles in every three (i % 3 equal to 0 or 2) are tinted yellow, pushed 30 dp
            // further out and given a delay of 30; the rest keep a delay of 0.
            if (i % 3 == 0 || i % 3 == 2) {
                addDelayY = (int) (30.0f * this.density);
                gameItemsViews.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
            }
            if (i % 3 == 0 || i % 3 == 2) {
                goingUpwards = true;
            }
            slideOutItem(xCord, yCord + addDelayY, goingUpwards ? 30 : 0, i, gameItemsViews, container);
            i++;
        }
        float xCord2 = -radiusX;
        while (xCord2 <= radiusX) {
            // Second pass with negative y; the extra offset is subtracted here, so it still pushes
            // those tiles further from the centre.
            float yCord2 = -((float) Math.sqrt(Math.pow((double) radiusY, 2.0d) - Math.pow((double) xCord2, 2.0d)));
            float addDelayY2 = 0.0f;
            boolean goingUp = false;
            if (i % 3 == 0 || i % 3 == 2) {
                addDelayY2 = (int) (30.0f * this.density);
                gameItemsViews.get(i).setColorFilter(getResources().getColor(R.color.ca_yellow));
            }
            if (i % 3 == 0 || i % 3 == 2) {
                goingUp = true;
            }
            slideOutItem(xCord2, yCord2 - addDelayY2, goingUp ? 30 : 0, i, gameItemsViews, container);
            i++;
            xCord2 += this.density * 30.0f;
        }
        // The glow animations start only when CommonHelpers.setVisibilityAndGetAnimation returns
        // null for the radialGlow view.
        if (CommonHelpers.setVisibilityAndGetAnimation(container, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet radialGlowContainerAnim = new AnimationSet(true);
            // The glow container fades in over 250 ms and back out through one REVERSE repeat,
            // while it rotates 90 degrees over 500 ms.
            AlphaAnimation alphaAnim = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, 250, 1);
            alphaAnim.setRepeatMode(Animation.REVERSE);
            alphaAnim.setFillAfter(true);
            radialGlowContainerAnim.addAnimation(alphaAnim);
            RotateAnimation rotationAnim = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotationAnim.setDuration(500);
            rotationAnim.setFillAfter(true);
            radialGlowContainerAnim.addAnimation(rotationAnim);
            container.findViewById(R.id.radialGlowContainer).startAnimation(radialGlowContainerAnim);
            AnimationSet radialGlow = new AnimationSet(true);
            ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The inner glow scales from nothing to full size and back, through one REVERSE
            // repeat.
            CommonHelpers.configureScaleAnimation(scaleAnim, 250, 1, Animation.REVERSE);
            radialGlow.addAnimation(scaleAnim);
            container.findViewById(R.id.radialGlow).startAnimation(radialGlow);
            radialGlow.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the glow ends, the container is hidden and then removed from its
                    // parent in a posted runnable, outside the animation callback, only while the
                    // activity is alive.
                    CommonHelpers.setLayoutVisibility(container, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!CAUtility.isActivityDestroyed(TransportGameActivity.this)) {
                                ((ViewManager) container.getParent()).removeView(container);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses the same circle layout as startEndCelebration, but tints tiles white and shakes them
     * through shakeItem instead of sliding them out, and passes no delay.
     */
    public void startEndCelebrationAfterEggCrack(ArrayList<ImageView> gameItemsViews, final RelativeLayout container) {
        float radiusX = this.density * 150.0f;
        float radiusY = this.density * 150.0f;
        int i = 0;
        for (float xCord = -radiusX; xCord <= radiusX; xCord += this.density * 30.0f) {
            float yCord = (float) Math.sqrt(Math.pow((double) radiusY, 2.0d) - Math.pow((double) xCord, 2.0d));
            float addDelayY = 0.0f;
            if (i % 3 == 0 || i % 3 == 2) {
                addDelayY = (int) (30.0f * this.density);
                gameItemsViews.get(i).setColorFilter(getResources().getColor(R.color.white));
            }
            shakeItem(xCord, yCord + addDelayY, i, gameItemsViews);
            i++;
        }
        float xCord2 = -radiusX;
        while (xCord2 <= radiusX) {
            float yCord2 = -((float) Math.sqrt(Math.pow((double) radiusY, 2.0d) - Math.pow((double) xCord2, 2.0d)));
            float addDelayY2 = 0.0f;
            if (i % 3 == 0 || i % 3 == 2) {
                addDelayY2 = (int) (30.0f * this.density);
                gameItemsViews.get(i).setColorFilter(getResources().getColor(R.color.white));
            }
            shakeItem(xCord2, yCord2 - addDelayY2, i, gameItemsViews);
            i++;
            xCord2 += this.density * 30.0f;
        }
        // The glow sequence matches startEndCelebration, including removal of the container when
        // it ends.
        if (CommonHelpers.setVisibilityAndGetAnimation(container, View.VISIBLE, R.id.radialGlow) == null) {
            AnimationSet radialGlowContainerAnim = new AnimationSet(true);
            AlphaAnimation alphaAnim = CommonHelpers.createRepeatingFadeAnimation(0.0f, 1.0f, 250, 1);
            alphaAnim.setRepeatMode(Animation.REVERSE);
            alphaAnim.setFillAfter(true);
            radialGlowContainerAnim.addAnimation(alphaAnim);
            RotateAnimation rotationAnim = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotationAnim.setDuration(500);
            rotationAnim.setFillAfter(true);
            radialGlowContainerAnim.addAnimation(rotationAnim);
            container.findViewById(R.id.radialGlowContainer).startAnimation(radialGlowContainerAnim);
            AnimationSet radialGlow = new AnimationSet(true);
            ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scaleAnim, 250, 1, Animation.REVERSE);
            radialGlow.addAnimation(scaleAnim);
            container.findViewById(R.id.radialGlow).startAnimation(radialGlow);
            radialGlow.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(container, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!CAUtility.isActivityDestroyed(TransportGameActivity.this)) {
                                ((ViewManager) container.getParent()).removeView(container);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Slides one tile from its place to (slideX, slideY) with a 250 ms duration; the start offset
     * comes from CommonHelpers.setDurationAndComputeIndex, given the index and the delay. On end,
     * TileSlideListener slides the tile back while fading it and then hides itemLayout.
     */
    public final void slideOutItem(float slideX, float slideY, int delay, int index, ArrayList<ImageView> list, RelativeLayout itemLayout) {
        TranslateAnim slideOut = new TranslateAnim(0.0f, slideX, 0.0f, slideY);
        slideOut.setStartOffset(CommonHelpers.setDurationAndComputeIndex(slideOut, 250, index, 3, 5, delay));
        // Fill-after holds the tile at its offset until the second stage starts from that same
        // point.
        slideOut.setFillAfter(true);
        slideOut.setAnimationListener(new TileSlideListener(this, slideX, slideY, itemLayout, list, index));
        list.get(index).startAnimation(slideOut);
    }

    /**
     * Moves one tile from a random point between its origin and the given shift toward a target
     * from CommonHelpers.randomScaledOffset, over 500 ms; ItemSlideListener handles the end.
     */
    public final void shakeItem(float maxXShift, float maxYShift, int index, ArrayList list) {
        double randomX = Math.random();
        double xShift = maxXShift;
        float toX = (int) CommonHelpers.randomScaledOffset(xShift, xShift, 2.0d, xShift, xShift);
        double randomY = Math.random();
        double yShift = maxYShift;
        float toY = (int) CommonHelpers.randomScaledOffset(yShift, yShift, 2.0d, yShift, yShift);
        // The start point is the shift times Math.random(), truncated to int, e.g. a shift of 120
        // and a random value of 0.25 give 30.
        TranslateAnim shakeAnimation = new TranslateAnim((int) (randomX * xShift), toX, (int) (randomY * yShift), toY);
        shakeAnimation.setDuration(500);
        // Math.random() * 100 cast to int gives a stagger of 0 to 99 ms.
        shakeAnimation.setStartOffset((long) ((int) (Math.random() * 100.0d)));
        shakeAnimation.setFillAfter(true);
        shakeAnimation.setAnimationListener(new ItemSlideListener(this, list, index));
        ((ImageView) list.get(index)).startAnimation(shakeAnimation);
    }
}
