package com.SyleNex.helloenglish.kids;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.course.advanced.list.CheckKidsJSONUpdateService;
import com.SyleNex.course.advanced.list.checkPremiumFeatureService;
import com.SyleNex.japanese.english.InAppUpdate;
import com.SyleNex.settings.course.KidsOtherCourses;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.PaymentSyncRunnable;
import unnamed.SaveLanguageRunnable;

/**
 * Home screen. It keeps the task lists in static fields shared by all instances, plays looping
 * background music, and checks every second whether the app lock time has passed.
 */
public class NewMainActivity extends CAFragmentActivity {

    public static Context mContext;

    public TaskAdapter taskAdapter;

    public FrameLayout contentFrame;
    public ImageView avatarImage;

    public RecyclerView taskRecyclerView;

    public static MediaPlayer mBackgroundMusicPlayer;
    public static MediaPlayer mMediaPlayer1;
    public static MediaPlayer mMediaPlayer2;
    public static MediaPlayer mBackgroundMusicPlayer1;



    public float startX = 0;
    public float density = 0;
    public float currentY = 0;
    public boolean autoScroll = true;

    /**
     * These lists are static, so they outlive any one activity; onDestroy clears them and sets
     * them to null.
     */
    public static ArrayList<HashMap<String, String>> mTaskArray = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mLearningTaskArray = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mHomeWorkTaskArray = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mEntertainmentTaskArray = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mRhymeTaskArray = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mStoryTaskArray = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mFullListTaskArray = new ArrayList<>();
    public static String previousRevisiongameType = "";



    public static boolean isGameOneTime = false;
    public static boolean isFromReferral = false;
    public static ArrayList<HashMap<String, String>> isFromReferralTaskArray = null;
    public static int currentTaskIndex = 0;

    public RelativeLayout bottomRelativeLayout;
    public LinearLayout bottomBar;
    public RelativeLayout lockScreenLayout;

    public JSONArray completedTasks = new JSONArray();

    public Timer lockTimer;

    public DailyTask dailyTask;


    @Override
    public void onDestroy() {
        super.onDestroy();
        previousRevisiongameType = "";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataSyncReceiver);
        if(lockTimer != null){
            lockTimer.cancel();
            lockTimer = null;
        }

        try {
            if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying()) {
                mBackgroundMusicPlayer.stop();
            }
        } catch (Exception e) {
        }

        // Release has its own try so that a failed stop cannot skip it. A null player makes
        // release throw, which is caught, and the field stays null.
        try {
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

        // After this the shared static lists are null rather than empty, so any code that reads
        // them later must check for null.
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

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mBackgroundMusicPlayer != null && mBackgroundMusicPlayer.isPlaying()) {
                mBackgroundMusicPlayer.stop();
            }
            // The player is released on every pause, so the next resume builds a fresh one in
            // startBackgroundSound.
            mBackgroundMusicPlayer.release();
            mBackgroundMusicPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The pro flag is sent as the string "true" or "false".
        FirebaseAnalytics.getInstance(mContext).setUserProperty("isPro", CAUtility.isProUser(mContext) + "");
        // Referral and one-time-game state is reset every time this screen resumes.
        isGameOneTime = false;
        isFromReferral = false;
        isFromReferralTaskArray = null;
        System.out.println("zorvan level:" + CAUtility.getCurrentKidLevel(mContext));
        // The level number is compared with the third course entry parsed as an integer. On a
        // match, the course's first entry replaces "Level N" and the second label is hidden.
        if ( CAUtility.getCurrentKidLevelNumber(this) == Integer.parseInt(KidsOtherCourses.COURSE_BELLA_BEANS[2].toString())) {

            ((TextView)findViewById(R.id.indexIconLabel)).setText(KidsOtherCourses.COURSE_BELLA_BEANS[0].toString());
            ((TextView)findViewById(R.id.indexIconLabel1)).setVisibility(View.GONE);
        } else {

            ((TextView)findViewById(R.id.indexIconLabel)).setText("Level "+CAUtility.getCurrentKidLevelNumber(this));
            ((TextView)findViewById(R.id.indexIconLabel1)).setVisibility(View.VISIBLE);
        }
        ((TextView)findViewById(R.id.kidLevelTv)).setText(CAUtility.getCurrentKidLevel(this));

        // Created once per instance, while the completed tasks are read again on every resume.
        if(dailyTask == null){
            dailyTask = new DailyTask(this, Defaults.getInstance(this));
        }
        completedTasks = dailyTask.getCompletedTasks();


        loadTasks(false);
        selectTab(2);
        updateKidProfile();



        try {

            if(CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("nursery")) {
                String contentJSONString = "";
                // This needs at least two entries. A shorter list throws IndexOutOfBoundsException
                // and a bad JSON string throws JSONException; the catch below absorbs both.
                if (mTaskArray != null && mTaskArray.get(1).containsKey("completeData")) {
                    contentJSONString = mTaskArray.get(1).get("completeData");
                    // parsed only to check the task data
                    new JSONObject(contentJSONString);
                    CAUtility.getCurrentKidLevel(getApplicationContext()).equalsIgnoreCase("nursery");
                }
            }else{
                String homeJSONDataString = CAUtility.getCurrentLevelDataFromKidHomeJSON(mContext);
                JSONObject homeJSONObject = new JSONObject(homeJSONDataString);
                // A missing "success" array, or an item without id, image, title or type, throws
                // and ends the whole loop through the catch below.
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



        stopAllSound();
        // All other sounds are stopped first; music restarts only while autoScroll is set.
        if(autoScroll) {
            try {
                if (mBackgroundMusicPlayer == null || (mBackgroundMusicPlayer != null && !mBackgroundMusicPlayer.isPlaying())) {
                    startBackgroundSound();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if(CAUtility.tapHandTimer != null){
            CAUtility.tapHandTimer.cancel();
        }
        CAUtility.tapFingerCount = 0;


        if (CAUtility.isLollipop()) {
            //check for app updates
            InAppUpdate.checkForAppUpdate(this, new InAppUpdate.AppListener() {
                @Override
                public void updateStarted() {

                }

                @Override
                public void updateFailed() {
                    // A failed update is passed to resumeUpdate rather than dropped.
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
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        scheduleAppLockCheck();
        System.out.println("selected KidId: "+CAUtility.getCurrentKidId(this));
        com.SyleNex.helloenglish.SyncService.UpdateNewKidService.enqueueWork(mContext, new Intent());
        syncWordLearnt();


            Log.d("ProFetch", "inside fetchOrResetProPreferences ");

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
                    // An empty or malformed date throws ParseException, which is swallowed. So
                    // when no fetch date is stored, the pro flags are never reset here.
                    Date startDate = dateFormat.parse(fetchDate);
                    Date endDate = dateFormat.parse(currentDate);
                    Date vaidDate = proVaidTillDateFormat.parse(proVaidTillDate);
                    Log.d("ProFetch", "inside fetchOrResetProPreferences  time " + startDate.getTime() + " ; " + endDate.getTime() + "; " + vaidDate.getTime());
                    // Pro status is reset only when the stored fetch date is later than today and
                    // today is past the pro expiry. Both day values are midnight because
                    // dd-MM-yyyy drops the time, while the expiry keeps its time of day.
                    if (startDate.getTime() > endDate.getTime() && endDate.getTime() > vaidDate.getTime()) {
                        Preferences.put(getApplicationContext(), "IS_PRO_USER", false);
                        Preferences.put(getApplicationContext(), "HOMEWORK_LAST_ONLINE_FETCH_DATE", "");
                    }
                } catch (ParseException e) {
                }
            }

        // check premium features once a day in the app
        String todayDate = CAUtility.getDate(Calendar.getInstance().getTime().getTime());
        if(!Preferences.get(getApplicationContext(),"PRO_FETCH_DATE", "").equalsIgnoreCase(todayDate)) {
            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                checkPremiumFeatureService.enqueueWork(getApplicationContext(), new Intent());
                // The date is stored only after a connected enqueue, so a start while offline
                // tries again on the next start the same day.
                Preferences.put(getApplicationContext(), "PRO_FETCH_DATE", todayDate);
            }
        }

        //Once a day in the app
        String nowDate = CAUtility.getDate(Calendar.getInstance().getTime().getTime());
        if(!Preferences.get(getApplicationContext(),"KIDS_JSON_LAST_ONLINE_FETCH_DATE", "").equalsIgnoreCase(nowDate)) {
            System.out.println("zorvan checkforKidJSONUpdate");
            if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                CheckKidsJSONUpdateService.enqueueWork(getApplicationContext(), new Intent());
                // Same once-a-day rule as the premium check: the date is stored only when online.
                Preferences.put(getApplicationContext(), "KIDS_JSON_LAST_ONLINE_FETCH_DATE", nowDate);
            }
        }





            // save the selected language
            Context context = getApplicationContext();
            // Runs only when the synced flag has been set to false and a language is stored; the
            // flag defaults to true.
            if (!Preferences.get(this, "KIDS_APP_LANGUAGE_SYNCED", true)
                    && !Preferences.get(context, "KIDS_APP_LANGUAGE", "").equalsIgnoreCase("")) {

                new Thread(new SaveLanguageRunnable(this, context)).start();
            }
        // Payment sync starts a new thread on every start, with no daily limit.
        new Thread(new PaymentSyncRunnable(this)).start();

    }

    public void startBackgroundSound() {
        try
        {
            if (mBackgroundMusicPlayer == null) {
                mBackgroundMusicPlayer = new MediaPlayer();
            }

            // With home music switched off, every sound is stopped and the player, already
            // created, is left without a data source.
            boolean isHomeScreenBgMusicOn = Preferences.get(getApplicationContext(), "IS_HOMESCREEN_BG_MUSIC_ON", true);
            if ( !isHomeScreenBgMusicOn ) {
                stopAllSound();
                return;
            }

            if (!mBackgroundMusicPlayer.isPlaying()) {
                AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.bg_home_screen);
                // A raw resource lives inside the package file, so this descriptor spans that
                // whole file; the offset and length pick out just this track.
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
                        // Loops the track by rewinding and playing again on each completion.
                        player.seekTo(0);
                        player.start();
                    }
                });
                mBackgroundMusicPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mBackgroundMusicPlayer.release();
                        // Returning false reports the error as not handled.
                        return false;
                    }
                });

                // Closing here is allowed because the player no longer needs the descriptor once
                // setDataSource has returned.
                afd.close();
            }

        }
        catch(Exception e)
        {
            // Failures here stay silent unless debug mode is on.
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
    }

    public final void hideLockScreen() {

        // Animate the bottom frame so that it is no longer visible.
        TranslateAnimation animation = new TranslateAnim(0, (int) (currentY * density), 0, 0);
        animation.setDuration(300);
        // Both animations wait 100 ms and then run for 300 ms, so they finish together.
        animation.setStartOffset(100);
        animation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                bottomBar.clearAnimation();
                lockScreenLayout.setVisibility(View.GONE);
            }
        });
        bottomBar.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        alphaAnimation.setDuration(300);
        alphaAnimation.setStartOffset(100);
        bottomRelativeLayout.startAnimation(alphaAnimation);

        findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);

        // The lock layout is shown while the slide runs and hidden once it ends.
        lockScreenLayout.setVisibility(View.VISIBLE);
    }

    public final void scrollToFirstIncompleteTask(){
        int scrollPos = -1;
        for (int z = 0; z < mHomeWorkTaskArray.size(); z++) {
            // Scrolls to the first homework task that is not yet completed; scrollPos only records
            // that one was found. With no incomplete task, or an empty list, it scrolls back to
            // position 0.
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


    public final void setupTaskAdapter(){
        // An existing adapter is only refreshed. The horizontal layout manager and the adapter are
        // built once per activity instance.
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

    public final void scheduleAppLockCheck(){
        // Any earlier timer is cancelled first, because onStart calls this on every start and two
        // timers would each poll.
        if(lockTimer != null){
            lockTimer.cancel();
            lockTimer = null;
        }
        lockTimer = new Timer();
        // Polls every second with no initial delay, on the timer's own thread. The preference is
        // read there, and only the switch to the lock screen goes through the UI thread. A stored
        // time of zero or less, including the -1 default, never locks.
        lockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long lockTime = Preferences.get(NewMainActivity.this, "KIDS_APP_LOCK_TIME", -1L);
                if(lockTime > 0 && System.currentTimeMillis() > (lockTime)){
                    // open the lock screen
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the polling before leaving so later ticks do not open the lock
                            // screen again.
                            lockTimer.cancel();
                            Intent intent = new Intent(NewMainActivity.this, AppLockActivity.class);
                            // Clearing the task leaves the lock screen as the only activity, so
                            // back cannot return to this screen.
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
        if(CAUtility.isProVersion()) {
            findViewById(R.id.proBadge).setVisibility(View.VISIBLE);
        }         else findViewById(R.id.proBadge).setVisibility(View.GONE);



        try{
            JSONObject kidInfo = CAUtility.getCurrentKidInfo(getApplicationContext());
            if(kidInfo != null){
                ((TextView)findViewById(R.id.kidLetter)).setText(kidInfo.getString("name").toUpperCase().charAt(0)+"");
                // Any gender other than "boy", in any letter case, gets the girl image.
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

}
