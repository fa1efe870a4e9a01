package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.practice.EndlessGame.EndlessGameVisual;
import com.helloenglish.kids.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import unnamed.CommonHelpers;
import unnamed.LockScreenAnimationListener;

/**
 * Media players, context, task list and task index are static, so every instance and every static
 * helper here shares them. mContext and packageName must be set before any sound is played.
 */
public class NewMainActivity extends CAFragmentActivity {
    public static MediaPlayer mBackgroundMusicPlayer1, mMediaPlayer2;
    public static Context mContext;
    public static String packageName = "";
    public static ArrayList<HashMap<String, String>> mTaskArray = new ArrayList<>();
    public static int currentTaskIndex = 0;
    public float startX = 0, density = 0, currentY = 0;
    public int mScrollOffset = 0;
    public Timer timer;
    public ImageView avatarImage;
    public ImageView bannerImage;
    public Bitmap mEntertainmentBitmap;
    public RecyclerView taskRecyclerView;
    public Bitmap firstBitmap;
    public int selectedPosition = 0;
    public LinearLayout bottomBar;
    public RelativeLayout lockScreenLayout;
    public RelativeLayout bottomRelativeLayout;
    public String lastTaskId = "-1";
    public JSONArray completedTasks = new JSONArray();
    public TextView counterText, countText, mRhymeLabel, learnIconLabel;
    public View overlayView;
    public TextView titleText;


    /**
     * Highlights tab 1 to 5 and greys the other icons. Tabs 1 and 3 tint the avatar and banner
     * images, while 2, 4 and 5 swap their background drawable instead. An OutOfMemoryError while
     * loading images is swallowed, leaving the tab partly restyled.
     */
    public final void selectTab(int position) {

        if (position == 1) {
            try {

                // Animations and background changes run only when the tab actually changes.
                // Tapping the selected tab again just reapplies the grey icons and tint.
                if (selectedPosition != position) {
                    loadGifInto((ImageView) findViewById(R.id.homeworkIcon), R.drawable.homeworkicon, 1);
                    fadeInView(findViewById(R.id.homeworkIcon));
                    fadeInView(titleText);
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), overlayView, R.drawable.home_bg_gradient);
                }
                ((ImageView) findViewById(R.id.learningIcon)).setImageResource(R.drawable.learningicon_grey);
                ((ImageView) findViewById(R.id.rhymeIcon)).setImageResource(R.drawable.rhyme_grey);
                ((ImageView) findViewById(R.id.storyIcon)).setImageResource(R.drawable.story_grey);
                avatarImage.setImageBitmap(firstBitmap);
                bannerImage.setImageBitmap(firstBitmap);
                avatarImage.setColorFilter(Color.parseColor("#6a0080"));
                bannerImage.setColorFilter(Color.parseColor("#6a0080"));
            } catch (OutOfMemoryError e) {
                // ignored
            }
        } else if (position == 2) {
            try {
                if (selectedPosition != position) {
                    loadGifInto((ImageView) findViewById(R.id.learningIcon), R.drawable.learningicon, 1);
                    fadeInView(learnIconLabel);
                    fadeInView(findViewById(R.id.learningIcon));
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), overlayView, R.drawable.learning_bg_gradient);
                }
                ((ImageView) findViewById(R.id.homeworkIcon)).setImageResource(R.drawable.homeworkicon_grey);
                ((ImageView) findViewById(R.id.rhymeIcon)).setImageResource(R.drawable.rhyme_grey);
                ((ImageView) findViewById(R.id.storyIcon)).setImageResource(R.drawable.story_grey);
                learnIconLabel.setTextColor(Color.parseColor("#F6B740"));
                mRhymeLabel.setTextColor(Color.parseColor("#cccccc"));
                countText.setTextColor(Color.parseColor("#cccccc"));
                avatarImage.setBackgroundResource(R.drawable.home_bg_xml);
                bannerImage.setBackgroundResource(R.drawable.home_bg_xml);
            } catch (OutOfMemoryError e) {
                // ignored
            }
        } else if (position == 3) {
            try {
                if (selectedPosition != position) {
                    fadeInView(counterText);
                    fadeInView(findViewById(R.id.entertainmentIcon));
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), overlayView, R.drawable.entertainment_bg_gradient);
                }
                ((ImageView) findViewById(R.id.learningIcon)).setImageResource(R.drawable.learningicon_grey);
                ((ImageView) findViewById(R.id.homeworkIcon)).setImageResource(R.drawable.homeworkicon_grey);
                ((ImageView) findViewById(R.id.rhymeIcon)).setImageResource(R.drawable.rhyme_grey);
                ((ImageView) findViewById(R.id.storyIcon)).setImageResource(R.drawable.story_grey);
                avatarImage.setImageBitmap(mEntertainmentBitmap);
                bannerImage.setImageBitmap(mEntertainmentBitmap);
                avatarImage.setColorFilter(Color.parseColor("#c50e29"));
                bannerImage.setColorFilter(Color.parseColor("#c50e29"));
            } catch (OutOfMemoryError e) {
                // ignored
            }
        } else if (position == 4) {
            try {
                if (selectedPosition != position) {
                    loadGifInto((ImageView) findViewById(R.id.rhymeIcon), R.drawable.rhymeicon, 1);
                    fadeInView(mRhymeLabel);
                    fadeInView(findViewById(R.id.rhymeIcon));
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), overlayView, R.drawable.rhyme_bg_gradient);
                }
                ((ImageView) findViewById(R.id.learningIcon)).setImageResource(R.drawable.learningicon_grey);
                ((ImageView) findViewById(R.id.homeworkIcon)).setImageResource(R.drawable.homeworkicon_grey);
                ((ImageView) findViewById(R.id.storyIcon)).setImageResource(R.drawable.story_grey);
                learnIconLabel.setTextColor(Color.parseColor("#cccccc"));
                mRhymeLabel.setTextColor(Color.parseColor("#49bdec"));
                countText.setTextColor(Color.parseColor("#cccccc"));
                avatarImage.setBackgroundResource(R.drawable.rhyme_bg_xml);
                bannerImage.setBackgroundResource(R.drawable.rhyme_bg_xml);
            } catch (OutOfMemoryError e) {
                // ignored
            }
        } else if (position == 5) {
            try {
                if (selectedPosition != position) {
                    loadGifInto((ImageView) findViewById(R.id.storyIcon), R.drawable.storyicon, 1);
                    fadeInView(countText);
                    fadeInView(findViewById(R.id.storyIcon));
                    CAUtility.ViewBackgroundAnimatedChange(getApplication(), overlayView, R.drawable.story_bg_gradient);
                }
                ((ImageView) findViewById(R.id.learningIcon)).setImageResource(R.drawable.learningicon_grey);
                ((ImageView) findViewById(R.id.homeworkIcon)).setImageResource(R.drawable.homeworkicon_grey);
                ((ImageView) findViewById(R.id.rhymeIcon)).setImageResource(R.drawable.rhyme_grey);
                learnIconLabel.setTextColor(Color.parseColor("#cccccc"));
                mRhymeLabel.setTextColor(Color.parseColor("#cccccc"));
                countText.setTextColor(Color.parseColor("#E15050"));
                avatarImage.setBackgroundResource(R.drawable.story_bg_xml);
                bannerImage.setBackgroundResource(R.drawable.story_bg_xml);
            } catch (OutOfMemoryError e) {
                // ignored
            }
        }
        // Recorded even after an OutOfMemoryError or an unknown position, so the next call treats
        // this position as already shown.
        selectedPosition = position;
    }

    /**
     * Scrolls the task list to the first task that still needs doing, judged against
     * completedTasks. Any failure is printed and the scroll is dropped.
     */
    public final void scrollToFirstIncompleteTask2() {

        System.out.println("abhinavv scrollToFirstIncompleteTaskLearning()");
        try {
            // Converts the scroll offset into an item index, taking one item as 0.4 of currentY in
            // pixels. With currentY 100 and density 2 an item is 80 px, so an offset of 400 gives
            // index 5. If currentY or density is 0 the float division does not throw: a positive
            // offset casts to Integer.MAX_VALUE, and an offset of 0 gives NaN, which casts to 0.
            int current_pos = (int) ((float) mScrollOffset / (currentY * density * 0.4f));
            if (mTaskArray != null) {
                for (int i = 0; i < mTaskArray.size(); i++) {
                    if (mTaskArray.get(i).containsKey("revision")) {
                        continue;// revision entries are skipped
                    }

                    System.out.println("abhinavv current_pos1:" + current_pos + "/" + i + "/" + mTaskArray.get(i).containsKey("revision"));

                    // Completed tasks are passed over, except "loadmore" entries, which count as a
                    // target even when completed.
                    if (checkIfTaskIsCompleted(mTaskArray.get(i), completedTasks) && !mTaskArray.get(i).containsKey("loadmore"))
                        continue;

                    try {
                        System.out.println("abhinavv current_pos:" + current_pos + "/" + i);
                        if (taskRecyclerView.getChildCount() > 0) {
                            // Targets above the current index are scrolled to directly. Otherwise
                            // the scroll goes one past the target, so the target row comes fully
                            // into view.
                            if (current_pos > i)
                                taskRecyclerView.smoothScrollToPosition(i);
                            else
                                taskRecyclerView.smoothScrollToPosition(i + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the first entry that is neither revision nor completed is used. The
                    // break also runs when the list has no children yet, in which case nothing
                    // scrolls.
                    break;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public final void openActivity(int position) {

        startActivity(this, position, null);

    }

    /**
     * Replaces the single shared background player with one for the given raw resource, looping.
     * Running out of memory here restarts the whole app rather than continuing silently.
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
                mBackgroundMusicPlayer1.reset();
            else mBackgroundMusicPlayer1 = new MediaPlayer();
            try {

                // create builds a new player, so the instance reset just above is replaced.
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
                        // Returning false makes MediaPlayer also call its completion listener
                        // after the error.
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
     * Despite the name, this plays nothing. It only sums the clip durations in milliseconds, e.g.
     * clips of 1200 and 800 ms give 2000. Files that fail to load add nothing, and each pass
     * replaces mMediaPlayer2, so only the last prepared player stays referenced.
     */
    public static int startMediaPlayer2InLoopByPath(String[] fileName) {

        int totalTime = 0;
        for (int i = 0; i < fileName.length; i++) {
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
     * Plays one clip, looking first among raw resources and then at folderPath. Returns whatever
     * player mMediaPlayer2 holds afterwards, which callers may keep.
     */
    public static MediaPlayer startMediaPlayer2ByName(String f, String folderPath) {

        // A null folder makes the fallback path just the file name.
        if (folderPath == null) folderPath = "";
        // replace strips every ".mp3" in the name, not only a trailing one.
        String fileName = f.replace(".mp3", "");
        System.out.println("abhinavv startMediaPlayer2ByName:" + fileName);
        // Raw resource names become fields in R, so clips named after Java keywords are stored
        // with a trailing "_". The same mapping must be applied before looking them up.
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
     * Plays the named clips one after another through the shared static currentTaskIndex. Passing
     * changeIndex restarts from the first clip; recursive calls pass false to continue. Two loops
     * started at once share the same index and player.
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
                // getIdentifier returns 0 when no such raw resource exists. A bundled raw clip
                // therefore wins over a downloaded file in common_audio.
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
                        // currentTaskIndex was already advanced past the clip that just finished,
                        // so reaching the length means the whole list has played.
                        if (currentTaskIndex >= fileName.length) {
                            // Only an EndlessGameVisual host passing "endlessAnswerComplete" is
                            // told the loop ended. Any other caller gets no end signal.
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
            // After a failure the next loop starts again from the first clip.
            currentTaskIndex = 0;
        } catch (OutOfMemoryError e) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
    }

    public static void showLockScreen(NewMainActivity activity) {

        ((TextView) activity.findViewById(R.id.passcode1)).setText("");
        ((TextView) activity.findViewById(R.id.passcode2)).setText("");
        ((TextView) activity.findViewById(R.id.passcode3)).setText("");
        ((TextView) activity.findViewById(R.id.passcode4)).setText("");
        activity.findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);

        Random r = new Random();
        int Low = 1000;
        int High = 9999;
        // nextInt(9999 - 1000) gives 0..8998, so the code falls in 1000..9998 and always has four
        // digits. That is why charAt(0) to charAt(3) below can index it without a length check.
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
        // The lock code is kept in lastTaskId as a string, which the digit lookups below read
        // back.
        activity.lastTaskId = String.valueOf(code);
        StringBuilder text = new StringBuilder();
        // Each digit character maps through getNumericValue to 0..9, a valid index into the
        // ten-entry arrays. For code 4721 this reads strs[4], strs[7], strs[2], strs[1], joined by
        // ", ".
        text.append(strs[Character.getNumericValue(activity.lastTaskId.charAt(0))]).append(", ");
        text.append(strs[Character.getNumericValue(activity.lastTaskId.charAt(1))]).append(", ");
        text.append(strs[Character.getNumericValue(activity.lastTaskId.charAt(2))]).append(", ");
        text.append(strs[Character.getNumericValue(activity.lastTaskId.charAt(3))]);
        // A second line spells the same digits with the fixed English names, only when the device
        // locale is not English and the local language is supported.
        if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            text.append("\n");
            text.append(arr[Character.getNumericValue(activity.lastTaskId.charAt(0))]).append(", ");
            text.append(arr[Character.getNumericValue(activity.lastTaskId.charAt(1))]).append(", ");
            text.append(arr[Character.getNumericValue(activity.lastTaskId.charAt(2))]).append(", ");
            text.append(arr[Character.getNumericValue(activity.lastTaskId.charAt(3))]);
        }
        ((TextView) activity.findViewById(R.id.lockNumbers)).setText(text.toString());

        // Slides the bottom bar in over 300 ms, matching the 300 ms fade of the bottom layout
        // below. The listener receives the activity so it can act when the slide ends.
        TranslateAnim fadeInAnimation1 = new TranslateAnim((int) (activity.currentY * activity.density), 0, 0, 0);
        fadeInAnimation1.setDuration(300);
        fadeInAnimation1.setAnimationListener(new LockScreenAnimationListener(activity));
        activity.bottomBar.startAnimation(fadeInAnimation1);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(300);

        activity.bottomRelativeLayout.startAnimation(fadeInAnimation);
        activity.lockScreenLayout.setVisibility(View.VISIBLE);

    }

}
