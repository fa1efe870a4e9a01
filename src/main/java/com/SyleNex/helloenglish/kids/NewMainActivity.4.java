package com.SyleNex.helloenglish.kids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.practice.BubbleGame.BubbleGame;
import com.SyleNex.helloenglish.practice.EggCrackingGame.EggCrackingGame;
import com.SyleNex.helloenglish.practice.LetterRevealGame.LetterRevealGame;
import com.SyleNex.helloenglish.practice.lettertracing.LetterTracing;
import com.SyleNex.helloenglish.practice.lettertracing.ShapeTracing;
import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;
import com.helloenglish.kids.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import unnamed.CommonHelpers;

public class NewMainActivity extends CAFragmentActivity {

    public static Context mContext;
    public static MediaPlayer mMediaPlayer1, mMediaPlayer2;
    public static String packageName = "";
    public static String previousRevisiongameType = "";

    // Position in the resource list played by startMediaPlayer2InLoop
    public static int currentTaskIndex = 0;

    public Timer timer;
    public float startX = 0.0f;
    public float currentY = 0.0f;

    /**
     * Forwards the quiz settings to GameEndQuiz and finishes the calling activity. The caller's
     * intent must carry extras, because they are read without a null check. isPhonic and
     * isMixedAssets are copied only when present.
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

    public static void startGameRevision(Activity activity, int totalAttempt, int totalScore) {
        ArrayList<HashMap<String, String>> revisionList = WordsLearnt.getAllByKidIdWithProbability(CAUtility.getCurrentKidId(activity));
        Bundle bundle = new Bundle();
        bundle.putInt("task_id", 0);
        bundle.putInt("revision_task_id", 0);
        // These copies are best effort. If the current intent has no extras, the defaults of 0 set
        // above stay. A present revision_task_id replaces task_id.
        try {
            bundle.putInt("mainActivityPosition", activity.getIntent().getExtras().getInt("mainActivityPosition"));
        } catch (Exception e) {

        }

        try {
            bundle.putInt("task_id", activity.getIntent().getExtras().getInt("revision_task_id"));
        } catch (Exception e) {

        }

        // Only the first entry of the probability-ordered list is used. Its word must be
        // non-empty, because every branch reads charAt(0).
        if (revisionList.size() > 0) {
            bundle.putBoolean("revision", true);
            bundle.putString("revision_type", revisionList.get(0).get("type"));
            bundle.putString("revision_word", revisionList.get(0).get("word"));
            bundle.putInt("limit", totalAttempt);
            bundle.putInt("limitcount", totalScore);
            // type starts as the previous game, and the chain below replaces it with the next game
            // in the cycle.
            String type = previousRevisiongameType;
            String word = revisionList.get(0).get("word");
            CommonHelpers.appendAndPrint(CommonHelpers.newBuilder("mirelle game_letter:", word, "/"), revisionList.get(0).get("type"), System.out);
            // The game type cycles through revealLetter, bubbleGame, eggCracking, letterTracing
            // and back, across calls, through the static previousRevisiongameType. An empty value
            // starts the cycle at revealLetter. Any other value leaves type as that value, so no
            // launch branch below runs unless it matches one.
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
                char alphabet = revisionList.get(0).get("word").charAt(0);
                // Only ASCII letters go to LetterTracing and only '0' or '1' go to ShapeTracing.
                // Any other first character launches nothing, but the transition below is still
                // applied.
                if ((alphabet >= 'a' && alphabet <= 'z') || (alphabet >= 'A' && alphabet <= 'Z')) {
                    Intent intent = new Intent(activity, LetterTracing.class);
                    bundle.putChar("drawable_char", alphabet);
                    // The flag is set only when "cursive" appears after the first character. A
                    // word that begins with "cursive" does not count.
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
            CAUtility.showToast("No revision task available");
        }
    }

    /**
     * mContext must be set before any of these static player methods are called. Each call
     * replaces the shared mMediaPlayer1, so only one clip plays on it at a time.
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
            // The old instance is stopped and reset before the field is replaced. Otherwise it
            // would keep its native resources until garbage collection.
            if (mMediaPlayer1 != null) {
                mMediaPlayer1.reset();
            }
            try {

                // MediaPlayer.create returns null when the resource cannot be opened. The next
                // call then throws, the inner catch reports it, and mMediaPlayer1 stays null.
                mMediaPlayer1 = MediaPlayer.create(mContext, res);

                mMediaPlayer1.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (null != mMediaPlayer1) {
                            mMediaPlayer1.start();
                        }
                    }
                });

                mMediaPlayer1.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false tells MediaPlayer that the error was not handled here,
                        // so any completion listener still runs.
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
            CAUtility.restartApp(CAApplication.getApplication());
        }
    }

    /**
     * Looks up the raw resource in packageName first, then falls back to
     * <filesDir>/common_audio/<name>.mp3. For example, "cat.mp3" becomes "cat". If neither exists,
     * mMediaPlayer1 stays as the instance already reset above (or null), and the listener calls
     * below work on that instance.
     */
    public static MediaPlayer startMediaPlayer1ByName(String nameWithPath) {
        // String.replace removes every ".mp3", not only a trailing one.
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
                // getIdentifier returns 0 when no raw resource has this name, which is why the
                // check below is > 0.
                int resourceImage = CAApplication.getApplication().getResources().getIdentifier(nameWithPath, "raw", packageName);
                // MediaPlayer.create returns a player that is already prepared. The file branch
                // calls prepare() itself, so both branches hand back a prepared player.
                if (resourceImage > 0) {
                    mMediaPlayer1 = MediaPlayer.create(mContext, resourceImage);
                } else if (new File(newFilePath).exists()) {
                    mMediaPlayer1 = new MediaPlayer();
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
        // The player is returned so the caller can add listeners or check its state. It may be
        // null, or a reset instance if no source was found.
        return mMediaPlayer1;
    }

    /**
     * This is the same sequence as startMediaPlayer1, but on the second shared player, so the two
     * can play at the same time.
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
                mMediaPlayer2.reset();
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

    public static MediaPlayer startMediaPlayer2ByName(String nameWithPath) {
        nameWithPath = nameWithPath.replace(".mp3", "");
        System.out.println("mirelle startMediaPlayer2ByName:" + nameWithPath);
        // These five names are Java keywords, which cannot be raw resource names. The name is
        // joined with "_" before the lookup so that it can match a resource.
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
                int resourceImage = CAApplication.getApplication().getResources().getIdentifier(nameWithPath, "raw", packageName);
                System.out.println("mirelle startMediaPlayer2ByName:" + nameWithPath + "/" + resourceImage);
                if (resourceImage > 0) {
                    mMediaPlayer2 = MediaPlayer.create(mContext, resourceImage);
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
     * This is the same lookup as startMediaPlayer2ByName, but the clip repeats until stopped.
     * Because of looping, no completion callback fires.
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
                int resourceImage = CAApplication.getApplication().getResources().getIdentifier(nameWithPath, "raw", packageName);
                System.out.println("mirelle startMediaPlayer2ByName:" + nameWithPath + "/" + resourceImage);
                if (resourceImage > 0) {
                    mMediaPlayer2 = MediaPlayer.create(mContext, resourceImage);
                } else if (new File(newFilePath).exists()) {
                    mMediaPlayer2 = new MediaPlayer();
                    mMediaPlayer2.setDataSource(new File(newFilePath).getAbsolutePath());
                    mMediaPlayer2.prepare();
                }
                // Looping is set before the listeners and before the player is returned, so the
                // first playback already repeats.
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
     * Takes a full file path and skips the raw resource lookup. Any ".mp3" is removed, then one is
     * appended, so "a/b.mp3" and "a/b" both open "a/b.mp3", and "x.mp3.mp3" opens "x.mp3".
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
                // prepare() is synchronous and throws if the file is missing or unreadable. The
                // inner catch then reports it and leaves an unprepared player in mMediaPlayer2.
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
     * Plays the raw resources in res one after another on mMediaPlayer2. Pass startPlaying true to
     * begin at the first entry; false continues from currentTaskIndex, which is static and shared
     * with every other caller.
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
                // The index is read and then advanced here, before any callback is set, so the
                // completion callback always plays the next entry. With three ids, calls play
                // res[0], res[1] and res[2]; the fourth call reads res[3], throws
                // ArrayIndexOutOfBoundsException, and the inner catch reports it, which ends the
                // sequence. An empty array fails the same way on the first call.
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

                // Each finished clip starts the next one. Since onError returns false, MediaPlayer
                // also calls this completion listener after an error, so a failing clip still
                // advances the sequence.
                mMediaPlayer2.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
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
            // The index goes back to 0 only on this outer failure path. Running past the end of
            // res fails in the inner catch instead and leaves the index at res.length, so a later
            // call with startPlaying false fails again.
            currentTaskIndex = 0;
        } catch (OutOfMemoryError outOfMemory) {
            CAUtility.restartApp(CAApplication.getApplication());
        }
    }

}
