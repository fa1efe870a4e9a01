/*
 * Runs a tap-the-word quiz screen that reads questions from JSON passed in the launching intent.
 * If the task's media folder is missing, empty or holds a leftover zip, it downloads and unzips
 * the media first. Each question's words become tappable options whose tags record whether they
 * are correct. Once correctCount reaches the number of correct positions, feedback audio plays,
 * questionIndex advances, and the next question or the end screen follows. Delayed runnables
 * compare a captured questionIndex so they drop stale work. The celebration helpers chain
 * FadeOutListener and HideOnEndListener to animate bursts of image items.
 */
package com.SyleNex.helloenglish.practice.TapOnWord;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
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
import com.SyleNex.common.views.CAFlowLayout;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.teacher.AssesmentForKidsListActivity;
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
import unnamed.ProgressUpdateRunnable;
import unnamed.ShowQuestionRunnable;
import unnamed.ShowTapHandRunnable;
import unnamed.TapOnWordBackListener;
import unnamed.TapOnWordHideListener;
import unnamed.TapOnWordOptionClickListener;

public class TapOnWordGame extends CAActivity{

    /**
     * Relative media folder. onCreate may add a version segment or replace it with the JSON's
     * download_path, and both the download URL and the local paths are built from it, so it must
     * be settled before downloadPath is computed.
     */
    public String GAME_SAVE_PATH = "/TapOnWordGame/";
    /**
     * The whole intent payload; gameJson is its "game_json" object and questions is that object's
     * "questions" array. All three stay empty if parsing fails, so later lookups throw
     * JSONException and are caught.
     */
    public JSONObject gameData = new JSONObject();
    public JSONObject gameJson = new JSONObject();
    public JSONArray questions = new JSONArray();

    /**
     * Screen size in dp and pixel density, set in onCreate. Later code multiplies back by density
     * to get pixels for margins, padding, the tap-hand position and celebration distances.
     */
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;
    /**
     * Read from the IS_BG_SOUND_ON preference. It gates both the background loop in onResume and
     * the woohoo effect.
     */
    public boolean bgSoundOn = true;

    public CASoundPlayer soundPlayer;
    /**
     * Maps sound names to the ids returned by soundPlayer.load. It is also handed to the end
     * screen animation.
     */
    public Bundle soundIds;

    /**
     * Stays 1 when the intent has no task_id. It names the zip, the media subfolder and the saved
     * responses.
     */
    public int taskId = 1;
    public int questionIndex = 0;
    /**
     * Count of correct taps on the current question; showQuestion resets it to 0.
     */
    public int correctCount = 0;
    /**
     * One-based positions of the correct options for the current question, copied from
     * "correct_option".
     */
    public JSONArray correctOptions = new JSONArray();

    public CAFlowLayout optionsLayout;
    /**
     * Rebuilt by each showQuestion in the same order as the JSON options. handleOptionTap scans it
     * for the next untapped correct option.
     */
    public ArrayList<TextView> optionViews = new ArrayList<>();

    public RelativeLayout downloadLayout;
    public ProgressBar downloadProgress;
    public TextView downloadProgressText;
    public FirebaseAnalytics analytics;

    /**
     * Created only when the end screen appears. The next button and onDestroy cancel it.
     */
    public Timer nextTimer;
    /**
     * Text of each correct option for the current question, rebuilt by showQuestion.
     */
    public JSONArray answers = new JSONArray();

    /**
     * Set in onStop, so the next onStart recreates the activity and playnudges stops replaying
     * prompts.
     */
    public boolean wasStopped = false;
    /**
     * Set just before moving to the next game, so onStop skips stopAllSound, which has already
     * been called.
     */
    public boolean leavingGame = false;

    // Entry point used by the option click listener
    public static void onOptionTapped(TapOnWordGame tapOnWordGame, TextView option, RelativeLayout parent, ImageView tick){
        tapOnWordGame.handleOptionTap(option, parent, tick);
    }

    @Override
    public void onAttachedToWindow() {
        // Sends the screen name before the window attach continues in super.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_on_word);
        // Locks the game to reverse landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        bgSoundOn = Preferences.get(TapOnWordGame.this, "IS_BG_SOUND_ON", true);
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        // Converts pixels to dp, e.g. 1920 px wide at density 3.0 gives 640 dp.
        screenHeightDp = (displayMetrics.heightPixels / density);
        screenWidthDp = (displayMetrics.widthPixels / density);

        downloadLayout = findViewById(R.id.downloadLayout);
        downloadProgress = findViewById(R.id.downloadProgress);
        downloadProgressText = findViewById(R.id.downloadProgressText);
        // An empty click listener makes the download overlay clickable, so it consumes touches and
        // the views underneath cannot be tapped while media downloads.
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        optionsLayout = findViewById(R.id.flowLayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) optionsLayout.getLayoutParams();
        // Side margins of 15% of the screen width in pixels, e.g. 640 dp × 3.0 × 0.15 = 288 px on
        // each side.
        params.leftMargin = (int) (screenWidthDp * density * 0.15f);
        params.rightMargin = params.leftMargin;

        Glide.with(TapOnWordGame.this).load(R.drawable.tap_on_word_bg).into((ImageView) findViewById(R.id.bgView));


        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.containsKey("completeData")){
                // If the payload is missing or invalid, the stack trace is printed and the game
                // continues with empty JSON.
                try {
                    gameData = new JSONObject(extras.getString("completeData"));
                    gameJson = gameData.getJSONObject("game_json");
                    questions = gameJson.getJSONArray("questions");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(extras.containsKey("task_id")){
                taskId = extras.getInt("task_id");
            }
        }
        task_id = String.valueOf(taskId);
        task_type = TapOnWordGame.class.getSimpleName();
        analytics = FirebaseAnalytics.getInstance(getApplicationContext());

        CAUtility.sendKidsGameStartedEvent(this, taskId, analytics, "TapOnWord");

        // Version 2 gives a save path of "/TapOnWordGame/2/"; other versions keep the base path.
        if (gameJson.has("version") && gameJson.optInt("version",1) == 2)
        {
            GAME_SAVE_PATH = GAME_SAVE_PATH + gameJson.optInt("version",1) + "/";
        }

        try {
            // A non-empty download_path replaces the whole save path, including any version
            // segment, e.g. "abc" becomes "/abc/".
            if (gameJson.has("download_path") && !gameJson.getString("download_path").equalsIgnoreCase("")){
                GAME_SAVE_PATH = "/" + gameJson.getString("download_path") + "/";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Absolute media folder, e.g. files dir + "/TapOnWordGame/" + lowercased kid level + "/" +
        // taskId + "/".
        final String downloadPath = getFilesDir()+GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(TapOnWordGame.this).toLowerCase() +"/"+ taskId+"/";

        File mediaFolder = new File(downloadPath);
        File mediaFolders[] = mediaFolder.listFiles();
        // Downloads when the folder is absent or empty, or when a zip from an unfinished earlier
        // run is still there, and only while online. Offline, or with media present, the else
        // branch shows the question straight away.
        if((!mediaFolder.exists() || mediaFolders == null || mediaFolders.length ==0 || new File(mediaFolder, taskId + ".zip").exists()) && CAUtility.isConnectedToInternet(TapOnWordGame.this)){
            CAUtility.startGifAnimation(TapOnWordGame.this,(ImageView) findViewById(R.id.loadingGif), R.drawable.loading_gif);

            downloadLayout.setVisibility(View.VISIBLE);

            // Network and file I/O run on a separate thread because Android forbids network access
            // on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The server URL mirrors the local layout under "Kids-App", ending in the
                    // task's zip.
                    final String url = Defaults.RESOURCES_BASE_PATH+ "Kids-App"+ GAME_SAVE_PATH+ CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() +"/"+taskId +".zip";

                    boolean success = downloadFileFromServer(url, downloadPath);

                    // The activity may have been destroyed during the download, so no views are
                    // touched after that.
                    if(CAUtility.isActivityDestroyed(TapOnWordGame.this)){
                        return;
                    }

                    // On failure only a toast appears; the download overlay stays visible and no
                    // question is shown.
                    if(success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadLayout.setVisibility(View.GONE);
                                // The question appears 1 s after the overlay is hidden.
                                optionsLayout.postDelayed(new ShowQuestionRunnable(TapOnWordGame.this),1000);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CAUtility.showToast(getString(R.string.network_error_1));
                            }
                        });
                    }
                }
            }).start();
        }else{
            // The offline or cached path waits 1 s before hiding the overlay, then another second
            // before showing the first question.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(CAUtility.isActivityDestroyed(TapOnWordGame.this)){
                        return;
                    }

                    downloadLayout.setVisibility(View.GONE);
                    optionsLayout.postDelayed(new ShowQuestionRunnable(TapOnWordGame.this),1000);
                }
            },1000);
        }

        CAUtility.setPatricFontToAllTextView(TapOnWordGame.this,findViewById(R.id.outerbox));

        soundPlayer = new CASoundPlayer(TapOnWordGame.this, 8);
        soundIds = new Bundle();
        // Loads each effect once and stores its id under a short key that playWooHooSound and the
        // end screen look up.
        soundIds.putInt("quiz_right", soundPlayer.load(R.raw.option_right, 1));
        soundIds.putInt("quiz_wrong", soundPlayer.load(R.raw.incorrectsound2, 1));
        soundIds.putInt("slide_transition", soundPlayer.load(R.raw.slide_transition, 1));
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        findViewById(R.id.backIcon).setOnClickListener(new TapOnWordBackListener(TapOnWordGame.this));
    }

    /**
     * Downloads the zip at sourceUrl to path + taskId + ".zip", posts a percentage to the UI while
     * reading, unzips into path and deletes the zip. It returns true on success and also on
     * FileNotFoundException, which HttpURLConnection raises for a missing resource, so the caller
     * then hides the overlay. Any other exception deletes the partial zip and returns false.
     */
    public boolean downloadFileFromServer(String sourceUrl, String path){

        System.out.println("jdoe downloadFileFromServer:" + sourceUrl + "/" + path);
        String zipFilePath = path+taskId+".zip";

        File zipFile = new File(zipFilePath);
        HttpURLConnection urlConnection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            // Removes a zip left by an earlier attempt before connecting.
            zipFile.delete();
            URL url = new URL(sourceUrl);

            //connection stuff
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // this will be useful to save the file
            input = new BufferedInputStream(urlConnection.getInputStream());

            // Output stream to write file
            zipFile.getParentFile().mkdirs();
            output = new FileOutputStream(zipFile);

            int size = 4096;
            byte data[] = new byte[size];
            int total = 0;
            int count;

            // getContentLength gives -1 when the server sends no length; then no progress is
            // posted.
            int fileLength = urlConnection.getContentLength();     // this will get file size i.e 987128 bytes

            while ((count = input.read(data)) != -1) {

                total += count;
                output.write(data, 0, count);

                // now send progress
                if (fileLength > 0) {
                    // The long multiply keeps total × 100 from overflowing int once total passes
                    // about 21 MB, e.g. 493564 of 987128 bytes gives 50.
                    int progress = (int) ((total * 100L) / fileLength);
                    // Progress goes through runOnUiThread because this loop runs on the download
                    // thread.
                    runOnUiThread(new ProgressUpdateRunnable(this,progress));
                }
            }

            // Streams are flushed and closed before unzipping so every byte is on disk.
            // closeDownload in the finally block also runs on this path.
            output.flush();

            //closing streams
            output.close();
            input.close();
            // Now unzip the file.
            FileUnzipper fileUnzipper = new FileUnzipper(zipFilePath, path, false);
            fileUnzipper.unzip();

            // Deleting the zip after unzipping means a zip found later in onCreate marks an
            // unfinished download.
            if(zipFile.exists()){
                zipFile.delete();
            }
        } catch (FileNotFoundException ioe) {
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if(CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
            if(zipFile.exists()){
                zipFile.delete();
            }
            return false;
        } finally {
            CommonHelpers.closeDownload(output, input, urlConnection);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tap-hand timer is a static on CAUtility, so it is cancelled here to stop hints
        // firing after this screen is gone.
        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();
        }

        try{
            // nextTimer exists only once the end screen has been shown.
            if(nextTimer != null) {
                nextTimer.cancel();
            }
        }catch (Exception e){
            // ignore
        }
        try {
            // Release failures are logged and do not stop teardown.
            soundPlayer.release();
        }catch (Exception e){
            e.printStackTrace();
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which restarts the background loop.
        NewMainActivity.stopOtherActivityBackgroundSound();

        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){ //View.SYSTEM_UI_FLAG_IMMERSIVE is only on API 19+
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        }else{
            // Sticky immersive mode hides the navigation bar; the flags are set again on every
            // resume.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        if(bgSoundOn){
            startBackgroundSound();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any stop followed by a start rebuilds the activity, and onCreate restores no saved
        // state, so the game starts again from question one with a fresh media check.
        if(wasStopped){
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(!leavingGame){
            NewMainActivity.stopAllSound();
        }
        // Also makes playnudges return early until the activity is recreated.
        wasStopped = true;
    }

    public void playWooHooSound(){
        if(bgSoundOn) soundPlayer.play(soundIds.getInt("woohoo"));
    }

    /**
     * Builds absolute paths for the current question's question_audio files, with names lowercased
     * under the task folder, and starts them through NewMainActivity. In assessments it calls
     * itself again after 5000 ms plus the value returned by the first start call, e.g. 3000 gives
     * a replay at 8000 ms. This continues while the question is unchanged and the activity is
     * alive. A missing question_audio array is caught and nothing plays.
     */
    public void playnudges(){

        if(wasStopped) return;

        try {
            String paths[] = new String[questions.getJSONObject(questionIndex).getJSONArray("question_audio").length()];
            for(int i=0;i< questions.getJSONObject(questionIndex).getJSONArray("question_audio").length();i++){
                paths[i]=  getFilesDir()+GAME_SAVE_PATH+ CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase() +"/"+ taskId +"/"+ questions.getJSONObject(questionIndex).getJSONArray("question_audio").getString(i).toLowerCase();
            }

            int duration = NewMainActivity.startMediaPlayer2InLoopByPath(paths);
            NewMainActivity.startMediaPlayer2InLoopByPath(paths, true);

            if (gameJson.has("is_assessment")) {
                final int questionIndexAtStart = questionIndex;
                Runnable taskRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Comparing the captured index stops the replay once the child has moved
                        // on to another question.
                        if(questionIndexAtStart == questionIndex && !CAUtility.isActivityDestroyed(TapOnWordGame.this)){
                            playnudges();
                        }
                    }
                };
                optionsLayout.postDelayed(taskRunnable, (5000 + duration));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void startBackgroundSound(){
        try {
            NewMainActivity.startBackgroundSound(R.raw.bg_egg_cracking);
        }catch (Exception e){
            if(CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        }
    }

    /**
     * Spreads _items around the centre in two sweeps of 30 dp steps from -150 dp to 150 dp. The
     * first sweep derives y from x, and the second derives x from y and negates it. index runs on
     * across both sweeps, so _items must hold one image per step of both loops. Items whose index
     * mod 3 is 0 or 2 are tinted yellow, pushed a further 30 dp and given rand 30; index mod 3
     * equal to 1 keeps its colour and offset. For example, index 0 is tinted and index 1 is not.
     */
    public void startEndCelebration(final ArrayList<ImageView> _items, final RelativeLayout layout){
        int index = 0;
        for(float x = -1f * density * 150f; x <= 150 * density; x += 30 * density){
            float y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(150 * density, 2.0));

            int rand = 0;
            if(index % 3 == 0 || index % 3 == 2){
                _items.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                rand = (int) (30 * density);
            }
            animateCelebrationItem(x, y + rand, (index % 3 == 0 || index % 3 == 2) ? 30 : 0, index, _items, layout);
            index++;
        }

        for(float y = -1f * density * 150f; y <= 150 * density; y += 30 * density){
            float x = -1 * (float) CommonHelpers.sqrtOfDifferencePower(y, 2, Math.pow(150 * density, 2.0));

            int rand = 0;
            if(index % 3 == 0 || index % 3 == 2){
                _items.get(index).setColorFilter(getResources().getColor(R.color.ca_yellow));
                rand = (int) (30 * density);
            }
            animateCelebrationItem(y, x - rand, (index % 3 == 0 || index % 3 == 2) ? 30 : 0, index, _items, layout);
            index++;
        }
        // The glow animations start only when the helper returns null.
        if(CommonHelpers.setVisibilityAndGetAnimation(layout, View.VISIBLE, R.id.radialGlow) == null){
            AnimationSet set = new AnimationSet(true);
            // Fades the glow container in and back out over two 250 ms passes while it rotates 90°
            // over 500 ms.
            AlphaAnimation alpha = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.setFillAfter(true);
            set.addAnimation(alpha);
            RotateAnimation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            set.addAnimation(rotate);

            layout.findViewById(R.id.radialGlowContainer).startAnimation(set);

            final AnimationSet set2 = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scale, 250, 1, Animation.REVERSE);
            set2.addAnimation(scale);

            layout.findViewById(R.id.radialGlow).startAnimation(set2);

            // When the glow's scale in and back out ends, the layout is hidden and then removed
            // from its parent in a posted runnable. Posting keeps the removal out of the animation
            // callback, and a destroyed activity skips it.
            set2.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(layout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(TapOnWordGame.this)){
                                return;
                            }

                            ((ViewManager) layout.getParent()).removeView(layout);
                        }
                    });
                }
            });
        }
    }

    /**
     * Uses the same two sweeps and layout as startEndCelebration, but tints items white and moves
     * each with animateRandomItem instead of the out-and-back fade.
     */
    public void startEndCelebrationAfterEggCrack(final ArrayList<ImageView> _items, final RelativeLayout layout){
        int index = 0;
        for(float x = -1f * density * 150f; x <= 150 * density; x += 30 * density){
            float y = (float) CommonHelpers.sqrtOfDifferencePower(x, 2, Math.pow(150 * density, 2.0));

            int rand = 0;
            if(index % 3 == 0 || index % 3 == 2){
                _items.get(index).setColorFilter(getResources().getColor(R.color.white));
                rand = (int) (30 * density);
            }
            animateRandomItem(x, y + rand, index, _items);
            index++;
        }

        for(float y = -1f * density * 150f; y <= 150 * density; y += 30 * density){
            float x = -1 * (float) CommonHelpers.sqrtOfDifferencePower(y, 2, Math.pow(150 * density, 2.0));

            int rand = 0;
            if(index % 3 == 0 || index % 3 == 2){
                _items.get(index).setColorFilter(getResources().getColor(R.color.white));
                rand = (int) (30 * density);
            }
            animateRandomItem(y, x - rand, index, _items);
            index++;
        }
        if(CommonHelpers.setVisibilityAndGetAnimation(layout, View.VISIBLE, R.id.radialGlow) == null){
            AnimationSet set = new AnimationSet(true);
            AlphaAnimation alpha = CommonHelpers.createRepeatingFadeAnimation(0, 1, 250, 1);
            alpha.setRepeatMode(Animation.REVERSE);
            alpha.setFillAfter(true);
            set.addAnimation(alpha);
            RotateAnimation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setFillAfter(true);
            set.addAnimation(rotate);

            layout.findViewById(R.id.radialGlowContainer).startAnimation(set);

            final AnimationSet set2 = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            CommonHelpers.configureScaleAnimation(scale, 250, 1, Animation.REVERSE);
            set2.addAnimation(scale);

            layout.findViewById(R.id.radialGlow).startAnimation(set2);

            set2.setAnimationListener(new CAAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    CommonHelpers.setLayoutVisibility(layout, View.GONE).post(new Runnable() {
                        @Override
                        public void run() {
                            if(CAUtility.isActivityDestroyed(TapOnWordGame.this)){
                                return;
                            }

                            ((ViewManager) layout.getParent()).removeView(layout);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each item moves from a random fraction of its delta to an end point from
     * CommonHelpers.randomScaledOffset over 500 ms. A random start delay of 0 to 99 ms keeps the
     * items from moving in lockstep, and TapOnWordHideListener receives the item when the move
     * ends.
     */
    public final void animateRandomItem(float deltaX, float deltaY, final int index, final ArrayList _items){
        final TranslateAnimation animation = new TranslateAnim((int) (Math.random() * (deltaX)), (int) CommonHelpers.randomScaledOffset((double) deltaX, ((double) deltaX), 2, ((double) deltaX), ((double) deltaX)), (int) (Math.random() * (deltaY)), (int) CommonHelpers.randomScaledOffset((double) deltaY, ((double) deltaY), 2, ((double) deltaY), ((double) deltaY)));
        animation.setDuration(500);
        animation.setStartOffset((int) (Math.random() * 100.0));
        animation.setFillAfter(true);
        animation.setAnimationListener(new TapOnWordHideListener(TapOnWordGame.this,_items,index));
        ((ImageView) _items.get(index)).startAnimation(animation);
    }

    /**
     * Moves the item from its own place to (deltaX, deltaY). Its duration and start offset come
     * from setDurationAndComputeIndex with this index and rand. fillAfter holds it at the offset
     * until FadeOutListener starts the return and fade.
     */
    public final void animateCelebrationItem(float deltaX, float deltaY, final int rand, final int index, final ArrayList<ImageView> _items, final RelativeLayout layout){
        TranslateAnim animation = new TranslateAnim(0, deltaX, 0, deltaY);
        animation.setStartOffset(CommonHelpers.setDurationAndComputeIndex(animation, 250, index, 3, 5, rand));
        animation.setFillAfter(true);
        animation.setAnimationListener(new FadeOutListener(TapOnWordGame.this,deltaX,deltaY,layout, _items,index));
        _items.get(index).startAnimation(animation);
    }

    /**
     * Static builder for the question at questionIndex; the activity is passed in explicitly. In
     * assessments it first shows a counter and updates the kids-left data. It then rebuilds the
     * title, the option views, correctOptions and answers, schedules the tap hint, fades the
     * options in and starts the prompt audio.
     */
    public static void showQuestion(final TapOnWordGame tapOnWordGame){

        if(tapOnWordGame.gameJson.has("is_assessment")){
            try {
                tapOnWordGame.findViewById(R.id.counterTV).setVisibility(View.VISIBLE);
                // The shown number adds the intent's offset, e.g. index 2 with offset 5 shows "Kid
                // : 8/total" when no name is saved.
                int questionNo = tapOnWordGame.questionIndex + 1 + tapOnWordGame.getIntent().getExtras().getInt("questionsCounterOffset");
                ((TextView) tapOnWordGame.findViewById(R.id.counterTV)).setText(Preferences.get(tapOnWordGame.getApplicationContext(),
                        "KIDS_SELECTED_KID_NAME","Kid") + " : "+ questionNo+"/"+tapOnWordGame.getIntent().getExtras().get("totalQuestionsInAssessment"));
            } catch (Exception e) {
                // A missing extra only skips the counter; the question still renders.
                e.printStackTrace();
            }
            // Also update the kidsleft field
            AssesmentForKidsListActivity.updateKidLeftFromData(tapOnWordGame, tapOnWordGame.taskId, tapOnWordGame.questionIndex, false);
        }


        try {
            // Resetting the count and clearing old views stops taps from the previous question
            // carrying over.
            tapOnWordGame.correctCount = 0;
            tapOnWordGame.optionsLayout.removeAllViews();

            // The title is shown only when question.text exists and is not empty.
            if(tapOnWordGame.questions.getJSONObject(tapOnWordGame.questionIndex).has("question") && !tapOnWordGame.questions.getJSONObject(tapOnWordGame.questionIndex).getJSONObject("question").getString("text").equalsIgnoreCase("")){
                ((TextView) tapOnWordGame.findViewById(R.id.titleTV)).setText(tapOnWordGame.questions.getJSONObject(tapOnWordGame.questionIndex).getJSONObject("question").getString("text"));
                ((TextView) tapOnWordGame.findViewById(R.id.titleTV)).setVisibility(View.VISIBLE);
            }else {
                ((TextView) tapOnWordGame.findViewById(R.id.titleTV)).setVisibility(View.GONE);
            }


            JSONArray options = tapOnWordGame.questions.getJSONObject(tapOnWordGame.questionIndex).getJSONArray("options");

            // Positions are 1-based, so [2] marks options[1] as correct.
            tapOnWordGame.correctOptions = tapOnWordGame.questions.getJSONObject(tapOnWordGame.questionIndex).getJSONArray("correct_option");
            tapOnWordGame.optionViews = new ArrayList<>();

            for(int i =0;i<options.length();i++){
                // Inflating against optionsLayout supplies its layout params; the item is added
                // explicitly further down.
                RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(tapOnWordGame.getApplicationContext()).inflate(R.layout.item_tap_on_word, tapOnWordGame.optionsLayout, false);


                final TextView option = itemLayout.findViewById(R.id.textTv);
                final ImageView tick = itemLayout.findViewById(R.id.tick);

                tick.setImageResource(R.drawable.ic_done_black_48dp);
                tick.setColorFilter(Color.parseColor("#ffffff"));
                tick.setVisibility(View.GONE);

                option.setText(options.getString(i));
                option.setIncludeFontPadding(false);
                option.setPadding((int)(10*tapOnWordGame.density), 0, (int)(10*tapOnWordGame.density), (int)(5*tapOnWordGame.density));
                option.setTextColor(ContextCompat.getColor(tapOnWordGame, R.color.ca_blue));
                option.setBackgroundResource(R.drawable.jelly_yellow_button);
                option.setAlpha(0.87f);
                option.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
                // Tags take the form "state#lowercased text". Every option starts as "false#", and
                // handleOptionTap reads the prefix.
                option.setTag("false#"+options.getString(i).toString().toLowerCase());
                
                // Mark the option as correct when its 1-based position is listed in correct_option
                for(int correctIndex=0;correctIndex<tapOnWordGame.correctOptions.length();correctIndex++) {
                    if (i == tapOnWordGame.correctOptions.getInt(correctIndex) - 1) {
                        option.setTag("true#" + options.getString(i).toString().toLowerCase());
                        break;
                    }
                }

                // Each click listener gets this item's layout and tick, so a correct tap can pulse
                // and mark only this option.
                option.setOnClickListener(new TapOnWordOptionClickListener(tapOnWordGame,option,itemLayout,tick));
                CAUtility.setFontSizeToAllTextView(tapOnWordGame,option);
                tapOnWordGame.optionsLayout.addView(itemLayout);
                tapOnWordGame.optionViews.add(option);
            }

            // The tap-hand hint is scheduled 700 ms after the options are built.
            tapOnWordGame.optionsLayout.postDelayed(new ShowTapHandRunnable(tapOnWordGame),700);

            tapOnWordGame.answers = new JSONArray();
            for(int i = 0; i < tapOnWordGame.correctOptions.length(); i++){
                // A position outside the options throws JSONException, which is caught at the end,
                // skipping fonts, the fade-in and the prompt audio.
                tapOnWordGame.answers.put(options.getString(tapOnWordGame.correctOptions.getInt(i) - 1));
            }

            CAUtility.setPatricFontToAllTextView(tapOnWordGame.getApplicationContext(),tapOnWordGame.optionsLayout);
            AlphaAnimation optionsLayoutanimation=new AlphaAnimation(0.0f,1.0f);
            optionsLayoutanimation.setDuration(600);
            tapOnWordGame.optionsLayout.startAnimation(optionsLayoutanimation);

            // Prompt audio starts last, after the options are on screen.
            tapOnWordGame.playnudges();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one tap on an option. A tag containing "true#" counts as correct and a tag
     * containing "done#" is ignored; any other tag, including "false#", takes the wrong-answer
     * branch.
     */
    public final void handleOptionTap(final TextView option, final RelativeLayout parent, final ImageView tick){
        boolean validOption = false;

        if(option.getTag().toString().indexOf("true#") > -1){
            option.setTag(option.getTag().toString().replace("true#","done#"));
            validOption = true;
        }else if(option.getTag().toString().indexOf("done#") > -1){
            return;
        }


        if(validOption){
            option.setBackgroundResource(R.drawable.jelly_green);
            option.setAlpha(0.75f);
            tick.setVisibility(View.VISIBLE);

            // The count drives completion in the delayed check below, and stopAllSound cuts off
            // the looping prompt.
            correctCount++;
            NewMainActivity.stopAllSound();
            // If a hint timer is running it is cancelled, the shared tapFingerCount is set to 2
            // and a visible hand is hidden.
            if(CAUtility.tapHandTimer != null){
                CAUtility.tapHandTimer.cancel();
                CAUtility.tapFingerCount = 2;

                if(findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE){
                    CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                }
            }
            // Disabling the option stops further taps on an answer that is already counted.
            option.setEnabled(false);
            saveResponseToDb(CAUtility.replaceSpecailCharacters(option.getText().toString().toLowerCase().trim()), true);

            option.setTag("#completed#");

            // Looks for a per-word mp3 in the task folder, removing any ".mp3" before adding it,
            // so "cat" and "cat.mp3" both map to ".../cat.mp3". Without that file it plays by
            // name.
            String path = getFilesDir()+GAME_SAVE_PATH + CAUtility.getCurrentKidLevel(getApplicationContext()).toLowerCase()+ "/" + taskId +"/"+CAUtility.replaceSpecailCharacters(option.getText().toString().toLowerCase().trim()).replace(".mp3","") + ".mp3";
            if(CommonHelpers.fileExists(path)){
                NewMainActivity.startMediaPlayer2ByPath(path);
            }else{
                NewMainActivity.startMediaPlayer2ByName(CAUtility.replaceSpecailCharacters(option.getText().toString().toLowerCase().trim()));
            }

            // After 1 s the check advances only if every correct option has been tapped and the
            // question is unchanged. If the last two taps come quickly, the first runnable
            // advances and the second sees a new index and does nothing.
            final int questionIndexAtTap = questionIndex;
            option.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(CAUtility.isActivityDestroyed(TapOnWordGame.this)){
                        return;
                    }

                    if(correctCount >= correctOptions.length() && questionIndexAtTap == questionIndex) {
                        // Fallback delay of 500 ms before moving on; when feedback audio starts,
                        // the delay becomes 500 plus the value its start call returns.
                        int audioPath = 500;
                        try {
                            String audioPaths[] = new String[questions.getJSONObject(questionIndex).getJSONArray("feedback_audio").length()];

                            for (int i = 0; i < questions.getJSONObject(questionIndex).getJSONArray("feedback_audio").length(); i++) {
                                audioPaths[i]= String.valueOf(questions.getJSONObject(questionIndex).getJSONArray("feedback_audio").getString(i)).toLowerCase();
                            }

                            audioPath = (500 + NewMainActivity.startMediaPlayer2InLoopByPath(audioPaths));
                            NewMainActivity.startMediaPlayer2InLoopByName(audioPaths, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Advancing before the delayed step lets pending nudges and tap checks for
                        // the old question see the change and stop.
                        questionIndex ++;

                        optionsLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Passing the last question leads to the end screen instead of
                                // another question.
                                if(questionIndex >= questions.length()){
                                    showEndScreen();
                                }else{
                                    showQuestion(TapOnWordGame.this);
                                }
                            }
                        }, audioPath);
                    }
                }
            },1000);

            // The option pulses to 1.2x and back over
            // about 500 ms.
            ScaleAnimation scale = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(250);
            scale.setRepeatCount(1);
            scale.setInterpolator(new AnticipateOvershootInterpolator());
            scale.setRepeatMode(ScaleAnimation.REVERSE);

            // The pulse runs on the whole item layout, so the tick pulses with the text.
            parent.startAnimation(scale);


            // Moves the tap hand to the first option still tagged "true#", meaning correct but not
            // yet tapped, except in assessments. The tapped option is now "#completed#" and is
            // skipped. If none remain, no hint is shown.
            for(int i=0;i<optionViews.size();i++) {
                if(optionViews.get(i).getTag().toString().startsWith("true#")){
                    if(CAUtility.isActivityDestroyed(TapOnWordGame.this)){
                        return;
                    }

                    int locationIndex[] = new int[2];
                    optionViews.get(i).getLocationOnScreen(locationIndex);
                    int top = locationIndex[1];
                    int left = locationIndex[0];
                    System.out.println("jdoe gameData has is_assessment:" + gameJson.has("is_assessment"));
                    if(!gameJson.has("is_assessment")){
                        CAUtility.showTapHand(TapOnWordGame.this, top, left, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, false);
                    }
                    return;
                }
            }

        } else {
            // The option turns red but stays enabled, so the child can try again. Each wrong tap
            // saves another incorrect response.
            option.setBackgroundResource(R.drawable.jelly_red);

            saveResponseToDb(CAUtility.replaceSpecailCharacters(option.getText().toString().toLowerCase().trim()), false);
            NewMainActivity.startMediaPlayer2(R.raw.thatsnotcorrect);
            Animation wobble = AnimationUtils.loadAnimation(TapOnWordGame.this, R.anim.wobble_1percent);
            option.startAnimation(wobble);
        }
    }

    /**
     * Records "TapOnWord-<taskId>" in the task list first. Assessments jump straight to the next
     * main screen position. Otherwise the end screen shows close and next buttons and a 10 s timer
     * that moves on by itself.
     */
    public final void showEndScreen(){

        CAUtility.updateTaskList(TapOnWordGame.this,"TapOnWord-"+taskId);

        if(gameJson.has("is_assessment")){
            // Opens the position after the one in the intent, e.g. 3 opens 4, then closes this
            // game.
            NewMainActivity.startActivity(TapOnWordGame.this,getIntent().getExtras().getInt("mainActivityPosition")+1,null);
            finish();
        } else {
            final RelativeLayout gameEndScreen = findViewById(R.id.gameEndAnimationScreen);
            gameEndScreen.setVisibility(View.VISIBLE);

            EndScreenAnimation screenAnimation = new EndScreenAnimation(TapOnWordGame.this,gameEndScreen);
            RelativeLayout layout = screenAnimation.setupLayout(gameEndScreen,soundPlayer,soundIds);

            layout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            });

            // The Timer runs on its own thread, so the move to the next game is posted back to the
            // UI thread.
            nextTimer = new Timer();
            nextTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //Go to another game
                            if (getIntent().getExtras() == null) {
                                return;
                            }

                            if(CAUtility.isActivityDestroyed(TapOnWordGame.this)){
                                return;
                            }

                            // Set before finishing so onStop does not stop sounds a second time.
                            leavingGame = true;

                            NewMainActivity.stopAllSound();

                            Bundle bundle = getIntent().getExtras();
                            if (bundle.containsKey("mainActivityPosition")) {
                                NewMainActivity.startActivity(TapOnWordGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                finish();
                            } else {
                                // No main activity position, just close this game
                                finish();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            }
                        }
                    });
                }
            },10000);

            layout.findViewById(R.id.nextGame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling stops the 10 s auto-advance from firing after a manual tap.
                    nextTimer.cancel();
            leavingGame = true;
            NewMainActivity.stopAllSound();
            Bundle bundle = getIntent().getExtras();
            // Sound is already stopped and leavingGame set even when there are no extras and the
            // tap returns here.
            if (bundle == null) {
                return;
            }
            if (bundle.containsKey("mainActivityPosition")) {
                NewMainActivity.startActivity(TapOnWordGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                finish();
            } else {
                // No main activity position, just close this game
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
                }
            });
            screenAnimation.startNextButtonAnimation(layout.findViewById(R.id.nextGame));

            if (!gameJson.has("is_assessment")) {
                // Places the hand 72 dp in from the bottom-right corner, e.g. 640×360 dp at
                // density 3.0 gives left 1704 px and top 864 px.
                int topPos = (int) ((screenHeightDp - 72) * density);
                int leftPos = (int) ((screenWidthDp - 72) * density);
                CAUtility.showTapHand(TapOnWordGame.this, topPos, leftPos, findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
            }
        }
    }

    /**
     * Saves one tap for every entry in the current question's "db" array; if that array is
     * missing, nothing is saved. The word list is updated only when both the answer and the
     * entry's lowercased type are non-empty. The game response is saved for every entry.
     */
    public final void saveResponseToDb(String answer, boolean isCorrect){
        try {
            JSONArray dbArray = questions.getJSONObject(questionIndex).getJSONArray("db");
            for(int i=0;i<dbArray.length();i++){

                final String type = dbArray.getJSONObject(i).getString("type").toLowerCase();
                System.out.println("jdoe db:"+  answer+ "/"+type);
                if(!answer.equalsIgnoreCase("") && !type.equalsIgnoreCase("")) {
                    try {
                        // A missing "skills" array in gameData fails only this update; the game
                        // response below is still saved.
                        CAUtility.updateWordListOnDB(getApplicationContext(), answer, type, gameData.getJSONArray("skills"), isCorrect);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(isCorrect){
                    // Correct taps pass 0 and wrong taps pass 1 as the numeric argument.
                    CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, type, isCorrect, answer, 0, gameJson.has("is_assessment"));
                }else{
                    CAUtility.updateGameResponseOnDB(getApplicationContext(), taskId, questionIndex, type, isCorrect, answer, 1, gameJson.has("is_assessment"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The hardware back key is ignored without calling super; the game is left only through the
     * back icon listener or the end screen.
     */
    @Override
    public void onBackPressed() {
        // Do Nothing
    }
}
