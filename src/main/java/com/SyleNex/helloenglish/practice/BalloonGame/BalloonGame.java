/*
 * Runs a balloon-popping word quiz: each question shows four coloured balloons labelled with
 * words, and the child taps the one matching the spoken prompt. onCreate reads the question list
 * from the "completeData" extra, then either downloads and unzips the game's media on a background
 * thread or, when the zip is already on disk, posts a BalloonGameUpdater after 200 ms;
 * layoutGameViews sizes the clouds, monster, balloons and threads and loads the first question.
 * Taps go through onBalloonTapped; hideBalloons sends the balloons up and then calls
 * advanceQuestion, which loads and shows the next question or, after the last one, plays the
 * completion glow and the end screen. The state shared along this path is questionIndex,
 * correctanswer (mirrored in the static staticcorrectanswer), the acceptingTaps gate and the
 * stopped flag, which the lifecycle methods set and the audio and end-screen callbacks read. The
 * background and nudge media players are static fields, so all instances share them.
 */
package com.SyleNex.helloenglish.practice.BalloonGame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CASoundPlayer;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.common.EndScreenAnimation;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;
import com.SyleNex.settings.defaults.Defaults;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BalloonGameUpdater;
import unnamed.BalloonPopListener;
import unnamed.BalloonPopRunnable;
import unnamed.BalloonProgressRunnable;
import unnamed.BalloonVideoPreparedListener;
import unnamed.CommonHelpers;
import unnamed.BalloonConfettiRunnable;
import unnamed.DownloadTask;
import unnamed.VideoCompletionListener;

public class BalloonGame extends CAActivity {
    /**
     * Appended to getFilesDir(). The downloaded zip lands at files dir + /BalloonGame/balloon.zip,
     * and the media are unzipped into files dir + /BalloonGame/BalloonGame/.
     */
    public static final String BALLOON_SAVE_PATH = "/BalloonGame/";
    /**
     * Static, so every instance shares these players. onStop and onDestroy release them and set
     * them to null, and playnudges and startBackgroundSound create new ones when they find null.
     */
    public static MediaPlayer mBackgroundMusicPlayer, nudgePlayerforballoon, nudgePlayerforcolour;
    public static MediaPlayer nudgePlayer;
    /**
     * Static copy of correctanswer, set in loadQuestion, so that the static playnudges can look up
     * the raw resource named after the answer.
     */
    public static String staticcorrectanswer;
    public TimerTask questionTimerTask;
    public String unzipPath;
    public RelativeLayout balloon1Container, balloon2Container, balloon3Container, balloon4Container, outerQuestions;
    public ImageView balloon1, balloon2, balloon3, balloon4, threadBalloon1, threadBalloon2, threadBalloon3, threadBalloon4, monster, rhymeBackground;
    public TextView option1, option2, option3, option4;
    /**
     * questionIndex is the zero-based position in questions. advanceQuestion increments it before
     * checking it against questions.length().
     */
    public int screenHeightPx, screenWidthPx, questionIndex = 0;
    public float screenHeightDp = 0f, screenWidthDp = 0f, density = 0f;
    /**
     * acceptingTaps gates the four balloon click listeners: showBalloons sets it and a correct tap
     * clears it. ispause is set by onStop and cleared by onResume.
     */
    public Boolean ispause = false, acceptingTaps = false, tapHandShown;
    /**
     * Both end up pointing at the same array, read from the game_json entry of the intent data.
     * The first element's assets come from gameData.
     */
    public JSONArray questions, gameData;
    public String correctanswer;
    public Timer questionTimer;
    /**
     * Created with the activity on the main thread. The end-screen timer re-posts its runnable on
     * it while the activity is stopped.
     */
    public Handler handler = new Handler();
    /**
     * balloonWidth is computed in layoutGameViews and reused when showBalloons restores the
     * containers. mLevelNumber keeps 1 when the intent has no task_id.
     */
    public int balloonWidth, mLevelNumber = 1;
    public MediaPlayer mMediaPlayer;
    public FirebaseAnalytics firebaseAnalytics;

    public RelativeLayout downloadLayout, retryLayout;
    public ProgressBar downloadProgress;
    /**
     * Removed from each asset word when the end screen builds the quiz word list.
     */
    public String wordPrefix = "";
    public TextView downloadProgressText;
    public Timer endTimer;
    public CASoundPlayer soundPlayer;
    /**
     * Maps short keys such as "bravo" to the sound ids returned by soundPlayer.load. showEndScreen
     * hands both the player and this bundle to EndScreenAnimation.
     */
    public Bundle soundIds;
    /**
     * Word entries of the first question. The end screen builds the quiz word list from them, and
     * they stay empty when game_json is absent.
     */
    public JSONArray assets = new JSONArray();
    public VideoView videoView;
    /**
     * stopped is true between onStop and onResume and after onDestroy. playCompleteArray skips
     * start() and the end-screen timer waits while it is set. Once endScreenShown is true, onStop
     * no longer calls NewMainActivity.stopAllSound.
     */
    public Boolean stopped = false, endScreenShown = false;
    public JSONObject completeData = new JSONObject();

    // Entry points used by the game's callback classes.
    public static void runHideBalloons(BalloonGame balloonGame) {
        balloonGame.hideBalloons();
    }

    public static void runFloatBalloons(BalloonGame balloonGame) {
        balloonGame.floatBalloons();
    }

    public static void runShowEndScreen(BalloonGame balloonGame) {
        balloonGame.showEndScreen();
    }

    public static void runAdvanceQuestion(BalloonGame balloonGame) {
        balloonGame.advanceQuestion();
    }

    /**
     * Sizes every game view from the screen metrics once the media are ready. Clouds and monster
     * get a quarter of the screen width with their bitmap's aspect ratio, and the balloon
     * containers, threads and labels follow. It also hides the download screen, starts the music
     * and loads question 0. It must therefore run after onCreate has set unzipPath, questions and
     * the screen metrics.
     */
    public static void layoutGameViews(BalloonGame balloonGame) {

        balloonGame.rhymeBackground.setVisibility(View.GONE);
        balloonGame.downloadLayout.setVisibility(View.GONE);
        balloonGame.startBackgroundSound();
        balloonGame.loadQuestion();
        ImageView cloudSmall = (ImageView) balloonGame.findViewById(R.id.cloud1);
        ImageView cloudMedium = (ImageView) balloonGame.findViewById(R.id.cloud2);
        ImageView cloudLarge = (ImageView) balloonGame.findViewById(R.id.cloud3);
        RelativeLayout.LayoutParams cloudSmallParams = (RelativeLayout.LayoutParams) cloudSmall.getLayoutParams();
        // All three clouds take their height from the first cloud's bitmap, so they share one
        // aspect ratio. Example: a 1920 px wide screen and a 200x100 bitmap give 480x240 px
        // clouds.
        Bitmap bitmap = ((BitmapDrawable) cloudSmall.getDrawable()).getBitmap();
        cloudSmallParams.width = balloonGame.screenWidthPx / 4;
        cloudSmallParams.height = (cloudSmallParams.width * bitmap.getHeight()) / (bitmap.getWidth());
        cloudSmallParams.topMargin = balloonGame.screenHeightPx / 8;
        cloudSmallParams.leftMargin = balloonGame.screenWidthPx / 8;
        cloudSmall.setLayoutParams(cloudSmallParams);

        RelativeLayout.LayoutParams cloudMediumParams = (RelativeLayout.LayoutParams) cloudMedium.getLayoutParams();
        cloudMediumParams.width = balloonGame.screenWidthPx / 4;
        cloudMediumParams.height = (cloudMediumParams.width * bitmap.getHeight()) / (bitmap.getWidth());
        cloudMediumParams.topMargin = balloonGame.screenHeightPx / 6;
        cloudMediumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cloudMediumParams.rightMargin = balloonGame.screenWidthPx / 8;
        cloudMedium.setLayoutParams(cloudMediumParams);

        RelativeLayout.LayoutParams cloudLargeParams = (RelativeLayout.LayoutParams) cloudLarge.getLayoutParams();
        cloudLargeParams.width = balloonGame.screenWidthPx / 4;
        cloudLargeParams.height = (cloudLargeParams.width * bitmap.getHeight()) / (bitmap.getWidth());
        cloudLargeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cloudLargeParams.bottomMargin = balloonGame.screenHeightPx / 8;
        cloudLargeParams.leftMargin = balloonGame.screenWidthPx / 4;
        cloudLarge.setLayoutParams(cloudLargeParams);

        RelativeLayout.LayoutParams monsterParams = (RelativeLayout.LayoutParams) balloonGame.monster.getLayoutParams();
        Bitmap monsterBitmap = ((BitmapDrawable) balloonGame.monster.getDrawable()).getBitmap();
        // screenWidthDp * density is the screen width in pixels again, so the monster is a quarter
        // of the width wide, and its height keeps its bitmap's aspect ratio.
        monsterParams.width = (int) (balloonGame.screenWidthDp * balloonGame.density / 4);
        monsterParams.height = (int) (monsterBitmap.getHeight() * (balloonGame.screenWidthDp * balloonGame.density / 4) / (monsterBitmap.getWidth()));
        monsterParams.leftMargin = 0;
        monsterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        balloonGame.monster.setLayoutParams(monsterParams);

        // The three steps reduce to about a quarter of the screen width. For 1920 px: 1920/6 =
        // 320, then (1920 - 320)/4 = 400, then 400 - 1920/6 + 400 = 480. Integer division can
        // shave a pixel off on other widths.
        balloonGame.balloonWidth = balloonGame.screenWidthPx / 6;
        balloonGame.balloonWidth = (balloonGame.screenWidthPx - balloonGame.balloonWidth) / 4;
        balloonGame.balloonWidth = (int) (balloonGame.balloonWidth - (balloonGame.density * balloonGame.screenWidthDp) / 6 + balloonGame.balloonWidth);
        // Balloons 1 and 3 sit on the top row with topMargin 0, and balloons 2 and 4 sit a third
        // of the screen height lower, giving a zigzag. The left margins come from
        // CommonHelpers.multiplyDivide with the factors 2, 4, 6 and 8 over 12. showBalloons and
        // showTapHint repeat these formulas, so a change here must be made there too.
        RelativeLayout.LayoutParams balloonContParams = (RelativeLayout.LayoutParams) balloonGame.balloon1Container.getLayoutParams();
        balloonContParams.width = balloonGame.balloonWidth;
        balloonContParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        balloonContParams.leftMargin = (int) (CommonHelpers.multiplyDivide(balloonGame.density, balloonGame.screenWidthDp, 2, 12));
        balloonContParams.topMargin = 0;
        balloonGame.balloon1Container.setLayoutParams(balloonContParams);

        balloonContParams = (RelativeLayout.LayoutParams) balloonGame.balloon2Container.getLayoutParams();
        balloonContParams.width = balloonGame.balloonWidth;
        balloonContParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        balloonContParams.leftMargin = (int) (CommonHelpers.multiplyDivide(balloonGame.screenWidthDp, balloonGame.density, 4, 12));
        balloonContParams.topMargin = (int) (balloonGame.screenHeightDp * balloonGame.density / 3);
        balloonGame.balloon2Container.setLayoutParams(balloonContParams);

        balloonContParams = (RelativeLayout.LayoutParams) balloonGame.balloon3Container.getLayoutParams();
        balloonContParams.width = balloonGame.balloonWidth;
        balloonContParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        balloonContParams.leftMargin = (int) (CommonHelpers.multiplyDivide(balloonGame.density, balloonGame.screenWidthDp, 6, 12));
        balloonContParams.topMargin = 0;
        balloonGame.balloon3Container.setLayoutParams(balloonContParams);

        balloonContParams = (RelativeLayout.LayoutParams) balloonGame.balloon4Container.getLayoutParams();
        balloonContParams.width = balloonGame.balloonWidth;
        balloonContParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        balloonContParams.leftMargin = (int) (CommonHelpers.multiplyDivide(balloonGame.screenWidthDp, balloonGame.density, 8, 12));
        balloonContParams.topMargin = (int) (balloonGame.screenHeightDp * balloonGame.density / 3);
        balloonGame.balloon4Container.setLayoutParams(balloonContParams);

        RelativeLayout.LayoutParams threadParams = (RelativeLayout.LayoutParams) balloonGame.threadBalloon1.getLayoutParams();
        Bitmap balloonBitmap = ((BitmapDrawable) balloonGame.balloon1.getDrawable()).getBitmap();
        Bitmap threadBalloonBitmap = ((BitmapDrawable) balloonGame.threadBalloon1.getDrawable()).getBitmap();
        // Each thread fills the height left below the raw balloon bitmap, less a 10 dp gap, and
        // its width keeps the thread bitmap's aspect ratio. Example: 1080 px high, density 3 and a
        // 300 px balloon bitmap give 1080 - 300 - 30 = 750 px. The same size is applied to all
        // four threads.
        int threadHeight = (int) (balloonGame.density * balloonGame.screenHeightDp - balloonBitmap.getHeight() - (balloonGame.density * 10));
        int threadWidth = (threadHeight * threadBalloonBitmap.getWidth()) / threadBalloonBitmap.getHeight();
        threadParams.height = threadHeight;
        threadParams.width = threadWidth;
        balloonGame.threadBalloon1.setLayoutParams(threadParams);

        threadParams = (RelativeLayout.LayoutParams) balloonGame.threadBalloon2.getLayoutParams();
        threadParams.height = threadHeight;
        threadParams.width = threadWidth;
        balloonGame.threadBalloon2.setLayoutParams(threadParams);

        threadParams = (RelativeLayout.LayoutParams) balloonGame.threadBalloon3.getLayoutParams();
        threadParams.height = threadHeight;
        threadParams.width = threadWidth;
        balloonGame.threadBalloon3.setLayoutParams(threadParams);

        threadParams = (RelativeLayout.LayoutParams) balloonGame.threadBalloon4.getLayoutParams();
        threadParams.height = threadHeight;
        threadParams.width = threadWidth;
        balloonGame.threadBalloon4.setLayoutParams(threadParams);

        // The label's top margin puts its bottom edge at the middle of the scaled balloon. Before
        // the first layout pass getHeight() returns 0, and the label's top then sits at
        // mid-balloon. showBalloons recomputes this after each entry slide.
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) balloonGame.option1.getLayoutParams();
        int textBallonHeight = balloonGame.balloonWidth * balloonBitmap.getHeight() / balloonBitmap.getWidth();
        textParams.topMargin = textBallonHeight / 2 - balloonGame.option1.getHeight();
        balloonGame.option1.setLayoutParams(textParams);

        textParams = (RelativeLayout.LayoutParams) balloonGame.option2.getLayoutParams();
        textBallonHeight = balloonGame.balloonWidth * balloonBitmap.getHeight() / balloonBitmap.getWidth();
        textParams.topMargin = textBallonHeight / 2 - balloonGame.option2.getHeight();
        balloonGame.option2.setLayoutParams(textParams);

        textParams = (RelativeLayout.LayoutParams) balloonGame.option3.getLayoutParams();
        textBallonHeight = balloonGame.balloonWidth * balloonBitmap.getHeight() / balloonBitmap.getWidth();
        textParams.topMargin = textBallonHeight / 2 - balloonGame.option3.getHeight();
        balloonGame.option3.setLayoutParams(textParams);

        textParams = (RelativeLayout.LayoutParams) balloonGame.option4.getLayoutParams();
        textBallonHeight = balloonGame.balloonWidth * balloonBitmap.getHeight() / balloonBitmap.getWidth();
        textParams.topMargin = textBallonHeight / 2 - balloonGame.option4.getHeight();
        balloonGame.option4.setLayoutParams(textParams);

    }

    /**
     * Plays video.mp4 from the unzipped media folder in the VideoView. Handling once it is
     * prepared and once it ends is left to BalloonVideoPreparedListener and
     * VideoCompletionListener.
     */
    public static void playIntroVideo(BalloonGame balloonGame) {
        balloonGame.videoView.setVisibility(View.VISIBLE);
        String videoPath = CommonHelpers.appendTwoAndReturn(new StringBuilder(), balloonGame.unzipPath, "video.mp4");
        balloonGame.videoView.setVideoURI(Uri.parse(videoPath));
        balloonGame.videoView.setOnPreparedListener(new BalloonVideoPreparedListener(balloonGame));
        balloonGame.videoView.setOnCompletionListener(new VideoCompletionListener(balloonGame));
    }

    /**
     * Finds the balloon whose label equals correctanswer, ignoring case, and hands a point over it
     * to CAUtility.showTapHand. The offsets use the same row and margin formulas as
     * layoutGameViews, plus half of the balloon bitmap's own pixel size rather than the scaled
     * balloonWidth. The checks run in the order 4, 1, 2, 3, and a later match overwrites an
     * earlier one. With no match both values stay 0.
     */
    public static void showTapHint(BalloonGame balloonGame) {
        int topPosition = 0;
        int leftPosition = 0;
        Bitmap balloonBitmap = ((BitmapDrawable) balloonGame.balloon1.getDrawable()).getBitmap();
        int balloonWidth = balloonBitmap.getWidth();
        int balloonHeight = balloonBitmap.getHeight();
        if (((String) balloonGame.option4.getText()).equalsIgnoreCase(balloonGame.correctanswer)) {
            leftPosition = (int) CommonHelpers.multiplyDivide(balloonGame.screenWidthDp, balloonGame.density, 8, 12) + balloonWidth / 2;
            // Balloons 2 and 4 are on the lower row, so their point is a third of the screen
            // height down plus half a balloon.
            topPosition = (int) (balloonGame.screenHeightDp * balloonGame.density / 3 + balloonHeight / 2);
            Log.i("TapHandLogs", "option 4");
        }

        if (((String) balloonGame.option1.getText()).equalsIgnoreCase(balloonGame.correctanswer)) {
            leftPosition = balloonWidth / 2 + (int) CommonHelpers.multiplyDivide(balloonGame.density, balloonGame.screenWidthDp, 2, 12);
            // Balloons 1 and 3 are on the top row, so half the balloon height is enough.
            topPosition = (balloonHeight / 2);
            Log.i("TapHandLogs", "option 1");

        }

        if (((String) balloonGame.option2.getText()).equalsIgnoreCase(balloonGame.correctanswer)) {
            leftPosition = (int) CommonHelpers.multiplyDivide(balloonGame.screenWidthDp, balloonGame.density, 4, 12) + balloonWidth / 2;
            topPosition = (int) (balloonGame.screenHeightDp * balloonGame.density / 3 + balloonHeight / 2);
            Log.i("TapHandLogs", "option 2");

        }

        if (((String) balloonGame.option3.getText()).equalsIgnoreCase(balloonGame.correctanswer)) {
            leftPosition = balloonWidth / 2 + (int) CommonHelpers.multiplyDivide(balloonGame.density, balloonGame.screenWidthDp, 6, 12);
            topPosition = (balloonHeight / 2);
            Log.i("TapHandLogs", "option 3");

        }

        Log.i("TapHandLogs", "Top :" + String.valueOf(topPosition) + " Left : " + String.valueOf(leftPosition));
        CAUtility.showTapHand(balloonGame, topPosition, leftPosition, balloonGame.findViewById(R.id.tapHandContainer), balloonGame.screenWidthDp, balloonGame.screenHeightDp, balloonGame.density, false);
    }

    /**
     * Plays the spoken prompt from raw resources: the canyouburst clip, then the clip named after
     * staticcorrectanswer, with a third player prepared from the balloon clip. It first stops and
     * releases any earlier nudge players, then prepares all three and starts the first, whose
     * completion listener starts the colour clip. If no raw resource matches the answer,
     * getIdentifier returns 0 and openRawResourceFd throws. The rest is then skipped, and the
     * trace is printed only in debug mode.
     */
    public static void playnudges() {

        try {
            if (nudgePlayer != null) {
                nudgePlayer.stop();
                nudgePlayer.release();
                nudgePlayer = null;
            }

            if (nudgePlayerforcolour != null) {
                nudgePlayerforcolour.stop();
                nudgePlayerforcolour.release();
                nudgePlayerforcolour = null;
            }

            if (nudgePlayerforballoon != null) {
                nudgePlayerforballoon.stop();
                nudgePlayerforballoon.release();
                nudgePlayerforballoon = null;
            }
        } catch (Exception e) {

            nudgePlayerforballoon = CommonHelpers.releasePlayer(nudgePlayerforballoon);
            nudgePlayer = CommonHelpers.releasePlayer(nudgePlayer);
            nudgePlayerforcolour = CommonHelpers.releasePlayer(nudgePlayerforcolour);
        }

        try {


            Log.i("NudgeTsting", "In nudge function");

            if (nudgePlayer == null) {
                nudgePlayer = new MediaPlayer();
            }
            // A freshly created player is not playing, so this branch runs whenever the block
            // above cleared the field.
            if (!nudgePlayer.isPlaying()) {
                AssetFileDescriptor afd;
                afd = CAApplication.getApplication().getResources().openRawResourceFd(R.raw.canyouburst);
                nudgePlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                int resourceColourId = CAApplication.getApplication().getResources().getIdentifier(staticcorrectanswer, "raw",
                        CAApplication.getApplication().getPackageName());
                if (nudgePlayerforcolour == null) {
                    nudgePlayerforcolour = new MediaPlayer();
                }
                AssetFileDescriptor afdforColour;
                afdforColour = CAApplication.getApplication().getResources().openRawResourceFd(resourceColourId);
                nudgePlayerforcolour.setDataSource(afdforColour.getFileDescriptor(), afdforColour.getStartOffset(), afdforColour.getLength());
                if (nudgePlayerforballoon == null) {
                    nudgePlayerforballoon = new MediaPlayer();
                }
                AssetFileDescriptor afdBalloon;
                afdBalloon = CAApplication.getApplication().getResources().openRawResourceFd(R.raw.balloon);
                nudgePlayerforballoon.setDataSource(afdBalloon.getFileDescriptor(), afdBalloon.getStartOffset(), afdBalloon.getLength());

                // prepare() is synchronous, so start() can follow straight away.
                nudgePlayer.prepare();
                nudgePlayer.start();

                nudgePlayerforcolour.prepare();

                nudgePlayerforballoon.prepare();


                // When the first clip ends its player is released and the field cleared, so a
                // later playnudges, onStop or onDestroy sees null and skips it.
                nudgePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        nudgePlayer.stop();
                        nudgePlayer.release();
                        nudgePlayer = null;
                        Log.i("NudgeTsting", "basic nudge completed");

                        try {
                            if (!nudgePlayerforcolour.isPlaying()) {
                                Log.i("NudgeTsting", "colour nudge");
                                nudgePlayerforcolour.start();
                                nudgePlayerforcolour.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        Log.i("NudgeTsting", "colour nudge completed");
                                        nudgePlayerforcolour.stop();
                                        nudgePlayerforcolour.release();
                                        nudgePlayerforcolour = null;
                                    }
                                });
                                double volume = 1 - (Math.log(50) / Math.log(100));
                                double volume2 = 1 - (Math.log(100) / Math.log(100));
                            }
                        } catch (Exception e) {
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        }
                    }
                });

                double volume = 1 - (Math.log(50) / Math.log(100));
                double volume2 = 1 - (Math.log(100) / Math.log(100));

                // The descriptors are closed only after all three data sources have been set and
                // prepared.
                afd.close();
                afdforColour.close();
                afdBalloon.close();
            }

        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    /**
     * Shuffles the array in place and returns the same instance, so the caller's reference is
     * reordered too. Each position i, from the last down, picks j in 0..i and swaps the two. For 4
     * options j ranges over 0..3, then 0..2, 0..1, and finally 0..0, which swaps an entry with
     * itself.
     */
    public static JSONArray shuffleJsonArray(JSONArray array) throws JSONException {
        // Implementing Fisher–Yates shuffle
        Random rnd = new Random();
        for (int i = array.length() - 1; i >= 0; i--) {
            int j = rnd.nextInt(i + 1);
            Object object = array.get(j);
            array.put(j, array.get(i));
            array.put(i, object);
        }
        return array;
    }

    /**
     * Downloads src to destination, reports progress on the UI thread, then unzips the file into
     * unzipPath. Returns true only when both steps finish without an exception. Any old file is
     * deleted first, and a partial file is deleted on failure. The zip therefore stays on disk
     * only after a full download and unzip, which is what onCreate tests to skip the download.
     */
    public boolean downloadFileFromServer(String src, String destination) {
        Log.d("DownloadStoryGame", "Inside downlaodFromSeerver " + src + " ; " + destination);
        File destinationFile = new File(destination);
        HttpURLConnection c = null;
        BufferedInputStream is = null;
        FileOutputStream fos = null;
        try {
            int count;
            destinationFile.delete();
            URL url = new URL(src);
            c = (HttpURLConnection) url.openConnection();
            c.connect();
            is = new BufferedInputStream(c.getInputStream());

            // Creates the BalloonGame folder under the app files dir on first use.
            destinationFile.getParentFile().mkdirs();
            fos = new FileOutputStream(destinationFile);

            byte data[] = new byte[4096];
            // getting file length
            int fileLength = c.getContentLength();
            int total = 0;

            while ((count = is.read(data)) != -1) {
                total += count;
                // writing data to file
                fos.write(data, 0, count);
                // updating progress bar
                int curProgress = fileLength > 0 ? (int) (total * 100L / fileLength) : 0;
                final int progress = curProgress;
                // One runnable is posted per chunk of up to 4096 bytes, carrying the current
                // percentage for BalloonProgressRunnable to show.
                runOnUiThread(new BalloonProgressRunnable(this, progress));
            }
            // flushing output
            fos.flush();
            fos.close();
            is.close();

            FileUnzipper fu = new FileUnzipper(destination, unzipPath, false);
            fu.unzip();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
            if (destinationFile.exists()) {
                destinationFile.delete();
            }
            return false;
        } finally {
            // Runs on success and on failure alike, so the connection and streams go to
            // CommonHelpers.closeDownload even when an exception interrupted the copy.
            CommonHelpers.closeDownload(fos, is, c);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Reports this screen to analytics each time the window is attached.
        CAAnalyticsUtility.sendScreenName(BalloonGame.this);
        super.onAttachedToWindow();
    }

    /**
     * Binds the views, reads the screen metrics and intent data, sets the analytics task fields
     * and preloads six praise sounds. It then either starts the media download or, if the zip
     * exists, schedules the game start after 200 ms. The balloon click listeners are set last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_balloon_game);
        outerQuestions = (RelativeLayout) findViewById(R.id.outerquestions);
        balloon1 = (ImageView) findViewById(R.id.balloon1);
        balloon2 = (ImageView) findViewById(R.id.balloon2);
        balloon3 = (ImageView) findViewById(R.id.balloon3);
        balloon4 = (ImageView) findViewById(R.id.balloon4);
        threadBalloon1 = (ImageView) findViewById(R.id.threadballoon1);
        threadBalloon2 = (ImageView) findViewById(R.id.threadballoon2);
        threadBalloon3 = (ImageView) findViewById(R.id.threadballoon3);
        threadBalloon4 = (ImageView) findViewById(R.id.threadballoon4);
        option1 = (TextView) findViewById(R.id.option1);
        option2 = (TextView) findViewById(R.id.option2);
        option3 = (TextView) findViewById(R.id.option3);
        option4 = (TextView) findViewById(R.id.option4);
        balloon1Container = (RelativeLayout) findViewById(R.id.balloon1container);
        balloon2Container = (RelativeLayout) findViewById(R.id.balloon2container);
        balloon3Container = (RelativeLayout) findViewById(R.id.balloon3container);
        balloon4Container = (RelativeLayout) findViewById(R.id.balloon4container);

        monster = (ImageView) findViewById(R.id.monster);
        monster.setVisibility(View.GONE);
        videoView = (VideoView) findViewById(R.id.videoView);
        downloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgress);
        downloadProgressText = (TextView) findViewById(R.id.downloadProgressText);
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // density converts between dp and px. screenHeightPx and screenWidthPx are the display
        // size rounded back to whole pixels: 1920 px / density 3 = 640 dp, and 640 * 3 = 1920 px.
        density = getResources().getDisplayMetrics().density;
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;
        screenHeightPx = (int) (screenHeightDp * density);
        screenWidthPx = (int) (screenWidthDp * density);
        TextView retryButton = (TextView) findViewById(R.id.retryButton);
        retryLayout = (RelativeLayout) findViewById(R.id.retryLayout);
        rhymeBackground = (ImageView) findViewById(R.id.rhymeBG);
        CAUtility.setPatricFontToAllTextView(BalloonGame.this, findViewById(R.id.parentLayout));

        // With no extras, params is null and containsKey throws. The outer catch swallows this,
        // and questions stays an empty array.
        Bundle params = getIntent().getExtras();
        try {
            questions = new JSONArray();
            if (params.containsKey("completeData")) {
                try {
                    completeData = new JSONObject(params.getString("completeData"));
                    if (completeData.has("game_json")) {
                        questions = completeData.getJSONArray("game_json");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        if (params != null) {
            if (params.containsKey("task_id")) {
                mLevelNumber = params.getInt("task_id");
            }
        }

        // With an empty questions array, getJSONObject(0) throws a JSONException and assets keeps
        // its empty default.
        try {
            gameData = questions;

            assets = gameData.getJSONObject(0).getJSONArray("assets");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // task_id and task_type are inherited from CAActivity. The level number is stored as text,
        // so 3 becomes "3".
        task_id = String.valueOf(mLevelNumber);
        task_type = BalloonGame.class.getSimpleName();

        // The unzip folder lies inside the folder that holds the zip: files dir +
        // /BalloonGame/BalloonGame/.
        unzipPath = getFilesDir() + BALLOON_SAVE_PATH + "BalloonGame/";
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        CAUtility.sendKidsGameStartedEvent(this, mLevelNumber, firebaseAnalytics, "BalloonGame");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // From KitKat on, the navigation bar is hidden and immersive mode keeps it hidden
            // until the user swipes from the screen edge.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        findViewById(R.id.homeIcon).setOnTouchListener(CAUtility.mTouchListener);

        findViewById(R.id.homeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // Loads the six praise clips and keeps their ids in soundIds under short keys for the end
        // screen.
        soundPlayer = new CASoundPlayer(this, 6);
        soundIds = new Bundle();
        soundIds.putInt("woohoo", soundPlayer.load(R.raw.woohoo, 1));
        soundIds.putInt("awesome", soundPlayer.load(R.raw.awesome, 1));
        soundIds.putInt("bravo", soundPlayer.load(R.raw.bravo, 1));
        soundIds.putInt("excellent", soundPlayer.load(R.raw.excellent, 1));
        soundIds.putInt("welldone", soundPlayer.load(R.raw.well_done, 1));
        soundIds.putInt("you_did_it", soundPlayer.load(R.raw.you_did_it, 1));

        // The zip's presence marks that the media were downloaded and unzipped, since
        // downloadFileFromServer deletes it on any failure.
        String localPath = getFilesDir() + BALLOON_SAVE_PATH + "balloon.zip";

        Log.i("DownloadStoryGame", "Insied downlaodFiles");
        String urlString = CommonHelpers.appendTwoAndReturn(new StringBuilder(), Defaults.RESOURCES_BASE_PATH, "Kids-App/BalloonGame/balloon.zip");
        File destinationFile = new File(localPath);

        Log.i("DownloadStoryGame", "Insied downlaodFiles downloadPath " + urlString + " ; " + destinationFile.exists());

        // First run: show the loading GIF over the background image and start DownloadTask on a
        // new thread with the local zip path, keeping the network work off the UI thread.
        if (!destinationFile.exists()) {
            retryLayout.setVisibility(View.GONE);
            Log.d("ExtraLayut", "VISI 2 ");
            ImageView imageView = (ImageView) findViewById(R.id.loadingGif);
            CAUtility.startGifAnimation(this, imageView, R.drawable.loading_gif);
            rhymeBackground.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.VISIBLE);

            Thread t1 = new Thread(new DownloadTask(BalloonGame.this, localPath));
            t1.start();
        } else {
            retryLayout.setVisibility(View.GONE);
            Log.d("ExtraLayut", "VISI 1 ");
            Handler handler = new Handler();
            // Media already present: BalloonGameUpdater runs after 200 ms on this main-thread
            // handler.
            handler.postDelayed(new BalloonGameUpdater(BalloonGame.this), 200);
        }

        // All four listeners do the same for their own container. They act only while
        // acceptingTaps is true: they judge the tap, cancel and hide the tap hand, and show the
        // hint again. acceptingTaps is read before onBalloonTapped runs, so the hint is re-shown
        // even after the correct tap that clears the flag.
        balloon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acceptingTaps) {
                    onBalloonTapped(balloon1Container);
                    if (CAUtility.tapHandTimer != null) {
                        CAUtility.tapHandTimer.cancel();
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            // tapFingerCount is set to 2 before the hand is hidden; every hide in
                            // this class uses this value.
                            CAUtility.tapFingerCount = 2;
                            CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                        }
                        tapHandShown = false;
                    }
                    showTapHint(BalloonGame.this);
                }

            }
        });
        balloon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acceptingTaps) {
                    onBalloonTapped(balloon2Container);
                    if (CAUtility.tapHandTimer != null) {
                        CAUtility.tapHandTimer.cancel();
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                        }
                        tapHandShown = false;
                    }
                    showTapHint(BalloonGame.this);
                }
            }
        });
        balloon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acceptingTaps) {
                    onBalloonTapped(balloon3Container);
                    if (CAUtility.tapHandTimer != null) {
                        CAUtility.tapHandTimer.cancel();
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                        }
                        tapHandShown = false;
                    }
                    showTapHint(BalloonGame.this);
                }
            }
        });
        balloon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (acceptingTaps) {
                    onBalloonTapped(balloon4Container);
                    if (CAUtility.tapHandTimer != null) {
                        CAUtility.tapHandTimer.cancel();
                        if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                            CAUtility.tapFingerCount = 2;
                            CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                        }
                        tapHandShown = false;
                    }
                    showTapHint(BalloonGame.this);
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set first, so a clip that playCompleteArray prepares from now on is not started.
        stopped = true;
        try {
            // When mMediaPlayer is null, reset() throws and the catch only logs it. Otherwise the
            // prompt player is stopped, reset and released.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        } catch (Exception e) {
            Log.i("FrogGameCrashLogs", "crashed at 1132");
            e.printStackTrace();
        }
        // Releases the static music and nudge players and nulls them, so a later instance builds
        // new ones. If any stop() throws, CommonHelpers.releasePlayer handles all four.
        try {
            if (mBackgroundMusicPlayer != null) {
                mBackgroundMusicPlayer.stop();
                mBackgroundMusicPlayer.release();
                mBackgroundMusicPlayer = null;
            }
            if (nudgePlayer != null) {

                nudgePlayer.stop();
                nudgePlayer.release();
                nudgePlayer = null;
            }

            if (nudgePlayerforcolour != null) {

                nudgePlayerforcolour.stop();
                nudgePlayerforcolour.release();
                nudgePlayerforcolour = null;
            }
            if (nudgePlayerforballoon != null) {

                nudgePlayerforballoon.stop();
                nudgePlayerforballoon.release();
                nudgePlayerforballoon = null;
            }
        } catch (Exception e) {

            mBackgroundMusicPlayer = CommonHelpers.releasePlayer(mBackgroundMusicPlayer);
            nudgePlayerforballoon = CommonHelpers.releasePlayer(nudgePlayerforballoon);
            nudgePlayer = CommonHelpers.releasePlayer(nudgePlayer);
            nudgePlayerforcolour = CommonHelpers.releasePlayer(nudgePlayerforcolour);
        }
        CommonHelpers.runGarbageCollection();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears both flags and restarts the looping music. startBackgroundSound creates a new player
     * because onStop set the static field to null.
     */
    @Override
    public void onResume() {
        super.onResume();
        ispause = false;
        stopped = false;
        startBackgroundSound();
    }

    /**
     * Cancels and hides the tap hand and stops and resets the prompt player without releasing it,
     * so later calls can still reset it. It also releases the static music and nudge players.
     * NewMainActivity.stopAllSound is skipped once the end screen is showing.
     */
    @Override
    public void onStop() {
        super.onStop();
        ispause = true;
        stopped = true;
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
            }
        }
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            }
            mMediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (endScreenShown == false) {
            NewMainActivity.stopAllSound();
        }
        try {
            if (mBackgroundMusicPlayer != null) {
                mBackgroundMusicPlayer.stop();
                mBackgroundMusicPlayer.release();
                mBackgroundMusicPlayer = null;
            }
            if (nudgePlayer != null) {

                nudgePlayer.stop();
                nudgePlayer.release();
                nudgePlayer = null;
            }

            if (nudgePlayerforcolour != null) {

                nudgePlayerforcolour.stop();
                nudgePlayerforcolour.release();
                nudgePlayerforcolour = null;
            }
            if (nudgePlayerforballoon != null) {

                nudgePlayerforballoon.stop();
                nudgePlayerforballoon.release();
                nudgePlayerforballoon = null;
            }
        } catch (Exception e) {

            mBackgroundMusicPlayer = CommonHelpers.releasePlayer(mBackgroundMusicPlayer);
            nudgePlayerforballoon = CommonHelpers.releasePlayer(nudgePlayerforballoon);
            nudgePlayer = CommonHelpers.releasePlayer(nudgePlayer);
            nudgePlayerforcolour = CommonHelpers.releasePlayer(nudgePlayerforcolour);
        }
    }

    /**
     * Plays the raw resources named in array one after another, starting at index. Each file name
     * loses its last four characters (red.mp3 becomes red) and is looked up as a raw resource.
     * Each clip's completion listener calls this method again with index + 1 until the last entry.
     * A missing resource (id 0) ends the chain silently. While stopped is set, the clip is
     * prepared but not started, so no completion fires and the chain halts. message is used only
     * for logging.
     */
    public void playCompleteArray(final String message, final JSONArray array, final int index) {
        try {
            Log.i("FrogGamewalkthrough", "message : " + message);
            if (array.length() != 0) {
                String fileNameWithExtension = array.getString(index);
                // Assumes a four-character extension such as .mp3. A name shorter than four
                // characters makes substring throw, and the outer catch ends the chain.
                String fileNameOnly = fileNameWithExtension.substring(0, fileNameWithExtension.length() - 4);

                int resourceId = CAApplication.getApplication().getResources().getIdentifier(fileNameOnly, "raw",
                        CAApplication.getApplication().getPackageName());

                if (resourceId != 0) {
                    AssetFileDescriptor afd;
                    afd = CAApplication.getApplication().getResources().openRawResourceFd(resourceId);
                    try {
                        // On the first call mMediaPlayer is null, so reset() throws, the catch
                        // logs it, and execution goes on to create the new player.
                        if (mMediaPlayer != null) {
                            if (mMediaPlayer.isPlaying()) {
                                mMediaPlayer.stop();
                            }
                        }
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                    } catch (Exception e) {
                        Log.i("FrogGameCrashLogs", "crashed at 1132");
                        e.printStackTrace();
                    }
                    // A new player replaces the old one for every item. The old one was
                    // stopped, reset and released above.
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    mMediaPlayer.prepare();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The last entry ends the chain, so a list of three clips plays
                            // indexes 0, 1 and 2 and stops.
                            if (index != array.length() - 1) {
                                playCompleteArray(message, array, index + 1);
                            }
                        }
                    });
                    if (!stopped) {
                        mMediaPlayer.start();
                    }
                    afd.close();
                }
            }
        } catch (Exception e) {
            Log.i("FrogGameCrashLogs", "crashed at 1226");
            e.printStackTrace();
        }
    }

    /**
     * Prompts for the current question. The question's own question_audio list is used if present;
     * otherwise a three-clip list is built around correctanswer. For a correct answer "red" the
     * fallback list is canyouburst.mp3, red.mp3, balloon.mp3. Errors, such as a questionIndex past
     * the end, are only printed.
     */
    public void playnudge() {
        try {
            if (questions.getJSONObject(questionIndex).has("question_audio")) {
                playCompleteArray("nudge", questions.getJSONObject(questionIndex).getJSONArray("question_audio"), 0);
            } else {

                JSONArray nudgeArray = new JSONArray();
                nudgeArray.put("canyouburst.mp3");
                nudgeArray.put("" + correctanswer + ".mp3");
                nudgeArray.put("balloon.mp3");
                playCompleteArray("nudge", nudgeArray, 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts BalloonBackground.mp3 from the unzipped folder, looping, unless the shared player is
     * already playing. If the file is not there yet, for example when onResume runs before the
     * download finishes, setDataSource throws and the error is printed only in debug mode.
     */
    public void startBackgroundSound() {
        try {
            if (mBackgroundMusicPlayer == null) {
                mBackgroundMusicPlayer = new MediaPlayer();

            }

            if (!mBackgroundMusicPlayer.isPlaying()) {
                String backgroundFilePath = unzipPath + "BalloonBackground.mp3";
                mBackgroundMusicPlayer.setDataSource(backgroundFilePath);
                mBackgroundMusicPlayer.prepare();
                mBackgroundMusicPlayer.start();
                // Maps 70 on a 0 to 100 scale logarithmically: 1 - ln 70 / ln 100 is about 1 -
                // 0.9225, roughly 0.077, applied to both channels.
                double volume = 1 - (Math.log(70) / Math.log(100));
                mBackgroundMusicPlayer.setVolume((float) volume, (float) volume);
                mBackgroundMusicPlayer.setLooping(true);
            }


        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }

    }

    /**
     * Gives each container an endless sway and, one second later, shows the tap hint unless the
     * activity has been destroyed. Each balloon gets its own random start delays of 0 to 499 ms
     * for the horizontal and vertical parts, so the four do not move in step. The sway goes from 5
     * dp to -10 dp over 1200 ms horizontally and from -5 dp to 5 dp over 800 ms vertically. It
     * reverses and repeats until cleared or replaced by another animation.
     */
    public final void floatBalloons() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(BalloonGame.this)) {
                    return;
                }

                showTapHint(BalloonGame.this);
            }
        }, 1000);

        Random random = new Random();

        for (int i = 0; i < 4; ++i) {
            int startOffsetX = random.nextInt(500);
            int startOffsetY = random.nextInt(500);

            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnim translateAnimationX = new TranslateAnim(5f * density, -10f * density, 0f, 0f);
            translateAnimationX.setRepeatMode(Animation.REVERSE);
            translateAnimationX.setDuration(1200);
            translateAnimationX.setInterpolator(new LinearInterpolator());
            translateAnimationX.setRepeatCount(Animation.INFINITE);
            translateAnimationX.setStartOffset(startOffsetX);
            animationSet.addAnimation(translateAnimationX);


            TranslateAnim translateAnimationY = new TranslateAnim(0, 0, -5f * density, 5f * density);
            translateAnimationY.setRepeatMode(Animation.REVERSE);
            translateAnimationY.setDuration(800);
            translateAnimationY.setInterpolator(new LinearInterpolator());
            translateAnimationY.setRepeatCount(Animation.INFINITE);
            translateAnimationY.setStartOffset(startOffsetY);
            animationSet.addAnimation(translateAnimationY);

            switch (i) {
                case 0:
                    balloon1Container.startAnimation(animationSet);
                    break;
                case 1:
                    balloon2Container.startAnimation(animationSet);
                    break;
                case 2:
                    balloon3Container.startAnimation(animationSet);
                    break;
                case 3:
                    balloon4Container.startAnimation(animationSet);
                    break;
            }
        }
    }

    /**
     * Slides each still-visible container up by the screen height with its own delay and duration,
     * and sets it GONE when its slide ends. fillAfter keeps each one off-screen until its listener
     * clears the animation. The latest slide ends at 200 + 980 = 1180 ms, so advanceQuestion,
     * posted for 2000 ms, runs after all four are hidden.
     */
    public final void hideBalloons() {
        TranslateAnim translateAnimation1 = new TranslateAnim(0f, 0f, 0f, -screenHeightPx);
        translateAnimation1.setDuration(950);
        translateAnimation1.setStartOffset(100);
        translateAnimation1.setFillAfter(true);
        translateAnimation1.setInterpolator(new LinearInterpolator());
        TranslateAnim translateAnimation2 = new TranslateAnim(0f, 0f, 0f, -screenHeightPx);
        translateAnimation2.setDuration(900);
        translateAnimation2.setStartOffset(250);
        translateAnimation2.setFillAfter(true);
        TranslateAnim translateAnimation3 = new TranslateAnim(0f, 0f, 0f, -screenHeightPx);
        translateAnimation3.setDuration(800);
        translateAnimation3.setStartOffset(300);
        translateAnimation3.setFillAfter(true);
        translateAnimation3.setInterpolator(new LinearInterpolator());
        TranslateAnim translateAnimation4 = new TranslateAnim(0f, 0f, 0f, -screenHeightPx);
        translateAnimation4.setDuration(980);
        translateAnimation4.setStartOffset(200);
        translateAnimation4.setFillAfter(true);
        translateAnimation4.setInterpolator(new LinearInterpolator());

        translateAnimation1.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                balloon1Container.setVisibility(View.GONE);
                balloon1Container.clearAnimation();
            }
        });

        translateAnimation2.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                balloon2Container.setVisibility(View.GONE);
                balloon2Container.clearAnimation();
            }
        });
        translateAnimation3.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                balloon3Container.setVisibility(View.GONE);
                balloon3Container.clearAnimation();
            }
        });
        translateAnimation4.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                balloon4Container.setVisibility(View.GONE);
                balloon4Container.clearAnimation();
            }
        });

        // Stops the endless sway before the slides are set up.
        balloon1Container.clearAnimation();
        balloon2Container.clearAnimation();
        balloon3Container.clearAnimation();
        balloon4Container.clearAnimation();
        // Containers that are already GONE are not animated, so their listeners never fire and
        // they stay hidden.
        if (balloon1Container.getVisibility() == View.VISIBLE) {
            balloon1Container.startAnimation(translateAnimation1);
        }
        if (balloon2Container.getVisibility() == View.VISIBLE) {
            balloon2Container.startAnimation(translateAnimation2);
        }
        if (balloon3Container.getVisibility() == View.VISIBLE) {
            balloon3Container.startAnimation(translateAnimation3);
        }
        if (balloon4Container.getVisibility() == View.VISIBLE) {
            balloon4Container.startAnimation(translateAnimation4);
        }

        // Skips advancing if the activity was destroyed during the 2 s wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CAUtility.isActivityDestroyed(BalloonGame.this)) {
                    return;
                }

                advanceQuestion();
            }
        }, 2000);
    }

    /**
     * Plays the prompt, opens taps, and slides all four containers up from one screen height below
     * into place with staggered timings. Each end listener resets the container's layout params to
     * the layoutGameViews values, sizes the balloon image to balloon1Container's width with the
     * balloon1 bitmap's ratio, and re-centres the label. The fourth slide ends last, at 200 + 980
     * = 1180 ms against 1150, 1100 and 1050 ms, so its listener is the one that restarts floating.
     */
    public final void showBalloons() {
        playnudge();
        // Taps are accepted from the start of the slide, not only once it ends.
        acceptingTaps = true;
        TranslateAnim translateAnimation1 = new TranslateAnim(0f, 0f, screenHeightPx, 0f);
        translateAnimation1.setDuration(950);
        translateAnimation1.setStartOffset(100);
        translateAnimation1.setInterpolator(new LinearInterpolator());
        TranslateAnim translateAnimation2 = new TranslateAnim(0f, 0f, screenHeightPx, 0f);
        translateAnimation2.setDuration(900);
        translateAnimation2.setStartOffset(250);
        TranslateAnim translateAnimation3 = new TranslateAnim(0f, 0f, screenHeightPx, 0f);
        translateAnimation3.setDuration(800);
        translateAnimation3.setStartOffset(300);
        translateAnimation3.setInterpolator(new LinearInterpolator());
        TranslateAnim translateAnimation4 = new TranslateAnim(0f, 0f, screenHeightPx, 0f);
        translateAnimation4.setDuration(980);
        translateAnimation4.setStartOffset(200);
        translateAnimation4.setInterpolator(new LinearInterpolator());

        translateAnimation1.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                RelativeLayout.LayoutParams balloonContParams = (RelativeLayout.LayoutParams) balloon1Container.getLayoutParams();
                balloonContParams.width = balloonWidth;
                balloonContParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                balloonContParams.leftMargin = (int) (CommonHelpers.multiplyDivide(density, screenWidthDp, 2, 12));
                balloonContParams.topMargin = 0;
                balloon1Container.setLayoutParams(balloonContParams);
                RelativeLayout.LayoutParams balloonLayoutParams = (RelativeLayout.LayoutParams) balloon1.getLayoutParams();
                Bitmap bitmap = ((BitmapDrawable) balloon1.getDrawable()).getBitmap();
                balloonLayoutParams.width = balloon1Container.getWidth();
                // Example: a 480 px wide container and a 300x400 bitmap give a 640 px tall
                // balloon.
                int ballonHeight = balloon1Container.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                balloonLayoutParams.height = ballonHeight;
                balloonLayoutParams.topMargin = 0;
                balloon1.setLayoutParams(balloonLayoutParams);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) option1.getLayoutParams();
                int textBallonHeight = balloonWidth * bitmap.getHeight() / bitmap.getWidth();
                textParams.topMargin = textBallonHeight / 2 - option1.getHeight();
                option1.setLayoutParams(textParams);


            }
        });

        translateAnimation2.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                RelativeLayout.LayoutParams balloonContParams = (RelativeLayout.LayoutParams) balloon2Container.getLayoutParams();
                balloonContParams.width = balloonWidth;
                balloonContParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                balloonContParams.leftMargin = (int) (CommonHelpers.multiplyDivide(screenWidthDp, density, 4, 12));
                balloonContParams.topMargin = (int) (screenHeightDp * density / 3);
                balloon2Container.setLayoutParams(balloonContParams);
                RelativeLayout.LayoutParams balloonLayoutParams = (RelativeLayout.LayoutParams) balloon2.getLayoutParams();
                // Balloons 2 to 4 reuse balloon1's bitmap and container width, so all four end up
                // the same size.
                Bitmap bitmap = ((BitmapDrawable) balloon1.getDrawable()).getBitmap();
                balloonLayoutParams.width = balloon1Container.getWidth();
                int ballonHeight = balloon1Container.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                balloonLayoutParams.height = ballonHeight;
                balloonLayoutParams.topMargin = 0;
                balloon2.setLayoutParams(balloonLayoutParams);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) option2.getLayoutParams();
                int textBallonHeight = balloonWidth * bitmap.getHeight() / bitmap.getWidth();
                textParams.topMargin = textBallonHeight / 2 - option2.getHeight();
                option2.setLayoutParams(textParams);
            }
        });
        translateAnimation3.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                RelativeLayout.LayoutParams balloonContParams = (RelativeLayout.LayoutParams) balloon3Container.getLayoutParams();
                balloonContParams.width = balloonWidth;
                balloonContParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                balloonContParams.leftMargin = (int) (CommonHelpers.multiplyDivide(density, screenWidthDp, 6, 12));
                balloonContParams.topMargin = 0;
                balloon3Container.setLayoutParams(balloonContParams);
                RelativeLayout.LayoutParams balloonLayoutParams = (RelativeLayout.LayoutParams) balloon3.getLayoutParams();
                Bitmap bitmap = ((BitmapDrawable) balloon1.getDrawable()).getBitmap();
                balloonLayoutParams.width = balloon1Container.getWidth();
                int ballonHeight = balloon1Container.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                balloonLayoutParams.height = ballonHeight;
                balloonLayoutParams.topMargin = 0;
                balloon3.setLayoutParams(balloonLayoutParams);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) option3.getLayoutParams();
                int textBallonHeight = balloonWidth * bitmap.getHeight() / bitmap.getWidth();
                // This value is only logged. It is overwritten below before setLayoutParams.
                textParams.topMargin = textBallonHeight / 2 - 87;
                Log.i("BallonLogs", "Value in second function is : " + textParams.topMargin);
                Log.i("BallonLogs", "Value 1 : " + balloon3Container.getWidth());
                Log.i("BallonLogs", "Value 2 : " + bitmap.getHeight());

                Log.i("BallonLogs", "Value 3 : " + bitmap.getWidth() / 2);
                Log.i("BallonLogs", "Value 4 : " + option3.getHeight());
                textParams.topMargin = textBallonHeight / 2 - option3.getHeight();
                option3.setLayoutParams(textParams);
            }
        });
        translateAnimation4.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                RelativeLayout.LayoutParams balloonContParams = (RelativeLayout.LayoutParams) balloon4Container.getLayoutParams();
                balloonContParams.width = balloonWidth;
                balloonContParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                balloonContParams.leftMargin = (int) (CommonHelpers.multiplyDivide(screenWidthDp, density, 8, 12));
                balloonContParams.topMargin = (int) (screenHeightDp * density / 3);
                balloon4Container.setLayoutParams(balloonContParams);
                RelativeLayout.LayoutParams balloonLayoutParams = (RelativeLayout.LayoutParams) balloon4.getLayoutParams();
                Bitmap bitmap = ((BitmapDrawable) balloon1.getDrawable()).getBitmap();
                balloonLayoutParams.width = balloon1Container.getWidth();
                int ballonHeight = balloon1Container.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                balloonLayoutParams.height = ballonHeight;
                balloonLayoutParams.topMargin = 0;
                balloon4.setLayoutParams(balloonLayoutParams);

                RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) option4.getLayoutParams();
                int textBallonHeight = balloonWidth * bitmap.getHeight() / bitmap.getWidth();
                textParams.topMargin = textBallonHeight / 2 - option4.getHeight();
                option4.setLayoutParams(textParams);
                // Reached after the last slide ends, so the sway starts once all four balloons are
                // in place.
                acceptingTaps = true;
                floatBalloons();
            }
        });

        balloon1Container.clearAnimation();
        balloon2Container.clearAnimation();
        balloon3Container.clearAnimation();
        balloon4Container.clearAnimation();
        balloon1Container.startAnimation(translateAnimation1);
        balloon2Container.startAnimation(translateAnimation2);
        balloon3Container.startAnimation(translateAnimation3);
        balloon4Container.startAnimation(translateAnimation4);
    }

    /**
     * Records the level as done through CAUtility.updateTaskList under "BalloonGame-" plus the
     * level, e.g. "BalloonGame-3", sends the completion event and shows the end animation
     * container. A 600 ms fade-in of the white layer and a 600 ms full turn of the radial glow run
     * together. When the fade ends, the glow container is hidden and runShowEndScreen takes over.
     */
    public final void showCompletionGlow() {

        CAUtility.updateTaskList(BalloonGame.this, "BalloonGame-" + mLevelNumber);
        final RelativeLayout endAnimationContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        final RelativeLayout radialGlowContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationRadialGlowContainer);
        final ImageView radialGlow = (ImageView) findViewById(R.id.gameEndAnimationRadialGlow);
        final View whiteBg = findViewById(R.id.gameEndAnimationWhite);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) radialGlow.getLayoutParams();
        // The glow is a square as wide as the screen, so in landscape it is taller than the
        // screen.
        params.width = (int) (screenWidthDp * density);
        params.height = (int) (screenWidthDp * density);

        AlphaAnimation alphaAnimation = CommonHelpers.setLayoutParamsAndCreateFade(radialGlow, params, 0f, 1f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                radialGlowContainer.setVisibility(View.GONE);
                runShowEndScreen(BalloonGame.this);
            }
        });

        CAUtility.sendKidsGameCompletedEvent(this, mLevelNumber, firebaseAnalytics, "BalloonGame");
        whiteBg.startAnimation(alphaAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setFillAfter(true);
        radialGlow.startAnimation(rotateAnimation);
        endAnimationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the end screen on a blue background through EndScreenAnimation. The screen can be left
     * three ways: Close finishes the activity, Next moves on at once, and a 10 s timer moves on by
     * itself. Moving on for a grade1 kid opens the next main position (mainActivityPosition + 1),
     * or finishes when that extra is absent. For other levels it starts the end quiz with words
     * from assets. The tap hand is placed 72 dp in from the bottom-right corner.
     */
    public final void showEndScreen() {
        NewMainActivity.stopAllSound();
        endScreenShown = true;
        RelativeLayout endAnimationContainer = (RelativeLayout) findViewById(R.id.gameEndAnimationScreen);
        endAnimationContainer.setVisibility(View.VISIBLE);
        endAnimationContainer.setBackgroundColor(getResources().getColor(R.color.ca_blue));

        final EndScreenAnimation endScreenAnimation = new EndScreenAnimation(this, endAnimationContainer);
        View endScreenLayout = endScreenAnimation.setupLayout(endAnimationContainer, soundPlayer, soundIds);
        endScreenLayout.findViewById(R.id.closeGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BalloonGame.this.finish();
                BalloonGame.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        // The timer runs on its own thread, so the work is posted to the UI thread.
        endTimer = new Timer();
        endTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no extras there is no next step to take, so nothing happens.
                        if (getIntent().getExtras() == null) {
                            return;
                        }

                        if (CAUtility.isActivityDestroyed(BalloonGame.this)) {
                            return;
                        }

                        // While stopped, the same runnable is re-posted every 10 s on the
                        // activity's handler and acts on the first run after the activity is
                        // resumed.
                        if (stopped) {
                            handler.postDelayed(this, 10000);
                            return;
                        }

                        if (CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("grade1")) {
                            if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                                NewMainActivity.startActivity(BalloonGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                                finish();
                            } else {
                                BalloonGame.this.finish();
                                BalloonGame.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            }
                        } else {
                            try {

                                // Collects words from assets, skipping any that contain
                                // "background" and stripping wordPrefix. The loop stops as soon as
                                // the list reaches GameEndQuiz.OBJECT_GAME_LIMIT.
                                JSONArray objectArray = new JSONArray();
                                for (int i = 0; i < assets.length(); i++) {
                                    if (assets.getJSONObject(i).getString("word").contains("background") == false) {
                                        objectArray.put(assets.getJSONObject(i).getString("word").replace(wordPrefix, "").trim());
                                    }
                                    if (objectArray.length() >= GameEndQuiz.OBJECT_GAME_LIMIT) {
                                        break;
                                    }
                                }
                                NewMainActivity.startGameEndQuiz(BalloonGame.this, objectArray.toString(), false, -1, -1, true, null);
                                // Returns without finishing this activity. On a JSONException
                                // nothing is started and the end screen stays up.
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        }, 10000);

        View nextButton = endScreenLayout.findViewById(R.id.nextGame);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps the timer from moving on a second time after this click.
                endTimer.cancel();
                if (getIntent().getExtras() == null) {
                    return;
                }

                if (CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("grade1")) {
                    if (getIntent().getExtras().containsKey("mainActivityPosition")) {
                        NewMainActivity.startActivity(BalloonGame.this, getIntent().getExtras().getInt("mainActivityPosition") + 1, null);
                        finish();
                    } else {
                        BalloonGame.this.finish();
                        BalloonGame.this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    }
                } else {
                    try {

                        JSONArray objectArray = new JSONArray();
                        for (int i = 0; i < assets.length(); i++) {
                            if (assets.getJSONObject(i).getString("word").contains("background") == false) {
                                objectArray.put(assets.getJSONObject(i).getString("word").replace(wordPrefix, "").trim());
                            }
                            if (objectArray.length() >= GameEndQuiz.OBJECT_GAME_LIMIT) {
                                break;
                            }
                        }
                        NewMainActivity.startGameEndQuiz(BalloonGame.this, objectArray.toString(), false, -1, -1, true, null);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        endScreenAnimation.startNextButtonAnimation(endScreenLayout.findViewById(R.id.nextGame));
        CAUtility.showTapHand(BalloonGame.this,
                (int) ((screenHeightDp - 72) * density),
                (int) ((screenWidthDp - 72) * density),
                findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density, true);
    }

    /**
     * Any tap first stops and resets the prompt player. The container's third child supplies the
     * chosen word, which is compared with correctanswer ignoring case. A correct tap closes taps,
     * hides the tap hand, starts BalloonPopRunnable after 300 ms, posts five confetti bursts at
     * random delays under 1 s, and runs a squeeze-and-fall animation whose end goes to
     * BalloonPopListener. A wrong tap plays one of two error sounds and shakes every child of the
     * container.
     */
    public final void onBalloonTapped(RelativeLayout relativeLayout) {

        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            }
            mMediaPlayer.reset();
        } catch (Exception e) {
            Log.i("FrogGameCrashLogs", "crashed at 1132");
            e.printStackTrace();
        }

        // Relies on each container's child order: index 2 must be the option TextView, or the cast
        // fails.
        TextView tap = (TextView) relativeLayout.getChildAt(2);
        String choice = (String) tap.getText();
        if (choice.equalsIgnoreCase(correctanswer)) {
            if (CAUtility.tapHandTimer != null) {
                CAUtility.tapHandTimer.cancel();
                if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                    CAUtility.tapFingerCount = 2;
                    CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                }
            }


            // Cleared at once, so the click listeners ignore a second tap while the pop plays.
            acceptingTaps = false;
            new Handler().postDelayed(new BalloonPopRunnable(BalloonGame.this), 300);
            AnimationSet animationSet = new AnimationSet(true);
            // Shrinks the balloon to 20% of its width and 80% of its height about its centre over
            // 500 ms, and holds that size.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            scaleAnimation.setFillAfter(true);
            animationSet.addAnimation(scaleAnimation);
            // The fall covers one full screen height downward.
            TranslateAnim translateAnimation1 = new TranslateAnim(0f, 0f, 0f, screenHeightDp * density);
            translateAnimation1.setDuration(500);
            translateAnimation1.setInterpolator(new LinearInterpolator());
            translateAnimation1.setStartOffset(500);
            animationSet.addAnimation(translateAnimation1);
            animationSet.setStartOffset(500);
            relativeLayout.clearAnimation();
            animationSet.setAnimationListener(new BalloonPopListener(BalloonGame.this, relativeLayout));
            relativeLayout.startAnimation(animationSet);
            // i runs from 1 to 5, giving five BalloonConfettiRunnable posts with the same colour
            // string and delays between 0 and 999 ms.
            for (int i = 1; i < 6; ++i) {
                new Handler().postDelayed(new BalloonConfettiRunnable(BalloonGame.this, i, "#ef5f78", relativeLayout), (long) (Math.random() * 1000));
            }
            if (CAUtility.tapHandTimer != null) {
                CAUtility.tapHandTimer.cancel();
                if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                    CAUtility.tapFingerCount = 2;
                    CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
                }
            }
        } else {
            // num == 1 picks one error sound; any other value picks the other.
            int num = CommonHelpers.randomIntWithOffset(2, 1);
            if (num == 1) {
                NewMainActivity.startMediaPlayer1(R.raw.incorrectsound2);
            } else {
                NewMainActivity.startMediaPlayer1(R.raw.quiz_wrong);
            }
            float density1 = density;
            // Moves from 10 dp to -10 dp in 100 ms, repeated 3 times with reversal, for four
            // passes and about 400 ms of shaking. One animation object is shared by all children,
            // so they move together.
            TranslateAnim translateAnimation = new TranslateAnim(10f * density1, -10f * density1, 0f, 0f);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setDuration(100);
            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setRepeatCount(3);
            for (int i = 0; i < relativeLayout.getChildCount(); ++i) {
                relativeLayout.getChildAt(i).startAnimation(translateAnimation);
            }
        }
    }

    /**
     * Moves to the next question. It hides the tap hand and increments questionIndex. While the
     * index is within questions, it loads the new words and colours, slides the balloons in, and
     * makes all four containers and the question area visible. After the last question it clears
     * all running animations and starts showCompletionGlow. Any exception is swallowed, leaving
     * the screen as it was.
     */
    public final void advanceQuestion() {
        if (CAUtility.tapHandTimer != null) {
            CAUtility.tapHandTimer.cancel();
            if (findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE) {
                CAUtility.tapFingerCount = 2;
                CAUtility.hideTapHand(findViewById(R.id.tapHandContainer), screenWidthDp, screenHeightDp, density);
            }
        }
        try {
            ++questionIndex;
            if (questionIndex < questions.length()) {
                loadQuestion();
                showBalloons();
                // hideBalloons' listeners set the containers GONE. They are made visible again
                // right after showBalloons starts their slides.
                balloon1Container.setVisibility(View.VISIBLE);
                balloon2Container.setVisibility(View.VISIBLE);
                balloon3Container.setVisibility(View.VISIBLE);
                balloon4Container.setVisibility(View.VISIBLE);
                outerQuestions.clearAnimation();
                outerQuestions.setVisibility(View.VISIBLE);
                ObjectAnimator.ofFloat(outerQuestions, "alpha", 1f, 0.3f).setDuration(2000);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(outerQuestions, "alpha", 0.1f, 1f).setDuration(2000);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animator2);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        runFloatBalloons(BalloonGame.this);

                        outerQuestions.setVisibility(View.VISIBLE);
                        outerQuestions.setAlpha(1.0f);
                    }
                });
                outerQuestions.setVisibility(View.VISIBLE);
            } else {
                outerQuestions.clearAnimation();
                balloon1Container.clearAnimation();
                balloon2Container.clearAnimation();
                balloon3Container.clearAnimation();
                balloon4Container.clearAnimation();
                showCompletionGlow();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fills the four balloons for the question at questionIndex. "correct" is a 1-based position
     * in that question's assets, so "2" means the second entry. It is read before the shuffle,
     * which reorders the array inside questions in place. Each balloon is tinted with the colour
     * string in its option's type field, parsed by Color.parseColor (e.g. "#ef5f78"), and SRC_IN
     * keeps the balloon's shape. Fewer than four assets, a bad colour or a non-numeric "correct"
     * throws, and the earlier labels and tints stay in place.
     */
    public final void loadQuestion() {
        try {

            int correctOptionNumber = Integer.parseInt(this.questions.getJSONObject(this.questionIndex).getString("correct"));
            JSONArray options = this.questions.getJSONObject(this.questionIndex).getJSONArray("assets");
            correctanswer = options.getJSONObject(correctOptionNumber - 1).getString("word");
            staticcorrectanswer = correctanswer;
            JSONArray currentAsset = shuffleJsonArray(options);
            option1.setText(currentAsset.getJSONObject(0).getString("word"));
            balloon1.setColorFilter(Color.parseColor(currentAsset.getJSONObject(0).getString("type")), PorterDuff.Mode.SRC_IN);
            option2.setText(currentAsset.getJSONObject(1).getString("word"));
            balloon2.setColorFilter(Color.parseColor(currentAsset.getJSONObject(1).getString("type")), PorterDuff.Mode.SRC_IN);
            option3.setText(currentAsset.getJSONObject(2).getString("word"));
            balloon3.setColorFilter(Color.parseColor(currentAsset.getJSONObject(2).getString("type")), PorterDuff.Mode.SRC_IN);
            option4.setText(currentAsset.getJSONObject(3).getString("word"));
            balloon4.setColorFilter(Color.parseColor(currentAsset.getJSONObject(3).getString("type")), PorterDuff.Mode.SRC_IN);

        } catch (Exception ignored) {

        }
    }

}
