/*
 * Keeps app-wide state in step with the lifecycle of plain activities. onResume stamps resumeTime,
 * sets IS_APP_FOREGROUND to true, makes itself CAApplication's topActivity and notifies
 * SessionTracker. onPause clears the flag, notifies SessionTracker and, if both task_id and
 * task_type are set, sends the span since resumeTime to CAUtility.activitySpendTimeEvent.
 * Subclasses therefore have to set the task fields before the activity pauses for their time to be
 * logged.
 */
package com.SyleNex.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Calendar;

import org.json.JSONException;

/**
 * Base activity that tracks sessions, time spent on a task and adjusts layouts for tablets.
 */
public abstract class CAActivity extends Activity {
    /**
     * Wall-clock milliseconds taken in onResume; onPause subtracts this from the current time, so
     * it only has meaning after a resume.
     */
    public long resumeTime;
    public String task_type;
    public String task_id;
    /**
     * Starts as "0". On each timed pause it is overwritten from SettingPane.courseIds for the
     * current kid level, and if that lookup throws, the previous value is kept.
     */
    public String task_organization = "0";

    @Override
    public void attachBaseContext(Context newBase) {

        // The context is replaced before super.attachBaseContext, so the activity is built on
        // whatever CAUtility.updateResources returns.
        newBase = CAUtility.updateResources(newBase);


        super.attachBaseContext(newBase);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // CAACRAConfig gets this activity before super.onCreate and again in onResume, so it holds
        // whichever activity came to the front last.
        CAACRAConfig.setActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        Log.d("CAActivitySeq", "inside onPause : " + this);
        Preferences.put(getApplicationContext(), "IS_APP_FOREGROUND", false);
        SessionTracker.getSessionTracker(this).onPause(getClass());


        // Time is reported only when both task fields pass isValidString; for example, resuming at
        // 10000 ms and pausing at 25000 ms reports 15000 along with both timestamps.
        if(CAUtility.isValidString(task_id) && CAUtility.isValidString(task_type)) {
            long timeInMilliSecondsResume = Calendar.getInstance().getTime().getTime();
            long timeDiffrence = timeInMilliSecondsResume - resumeTime;
            try {
                task_organization = SettingPane.courseIds.getString(CAUtility.getCurrentKidLevel(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("devlog task_organization:"+task_organization);
            CAUtility.activitySpendTimeEvent(timeDiffrence, resumeTime, timeInMilliSecondsResume, task_type, task_id, task_organization);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        CAACRAConfig.setActivity(this);
        Log.d("CAActivitySeq", "inside onResule : " + this);
        Preferences.put(getApplicationContext(), "IS_APP_FOREGROUND", true);
        CAApplication.getApplication().topActivity = this;
        SessionTracker.getSessionTracker(this).onResume(getClass());
        // This is reset on every resume, so each pause reports only the span since the latest
        // resume, not the activity's whole lifetime.
        resumeTime = Calendar.getInstance().getTime().getTime();
        super.onResume();
        // A non-null special-language typeface is applied after super.onResume to the text views
        // under the content root; null leaves fonts unchanged.
        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this);
        if (specialLanguageTypeface != null) {
            CAUtility.setFontToAllTextView(this, getWindow().getDecorView().findViewById(android.R.id.content), specialLanguageTypeface);
        }

    }

    /**
     * Each call starts a new thread, and the runnable runs off the main thread, so it must not
     * touch views directly.
     */
    public void runInBackground(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public void setContentView(int layoutResID) {

        try {
            super.setContentView(layoutResID);
        }catch (OutOfMemoryError error){
            CAUtility.restartApp(getApplicationContext());
            return;
        }

        if(CAUtility.isTablet(getApplicationContext())){
            CAUtility.setFontSizeToAllTextView(this, getWindow().getDecorView().findViewById(android.R.id.content));
        }


    }


    @Override
    public void onStart() {
        super.onStart();

        // Enlarge the back and home icons on tablets
        if(CAUtility.checkIsTablet(this)){

            if(findViewById(R.id.backIcon) != null) {
                System.out.println("devlog checkIsTablet backIcon");
                // The size is 56 × 1.5 = 84 dp times density, truncated by the int cast; at
                // density 2.0 that gives 168 px for both width and height.
                findViewById(R.id.backIcon).getLayoutParams().width = (int) (CAUtility.getDensity(this) * 56 * 1.5);
                findViewById(R.id.backIcon).getLayoutParams().height = (int) (CAUtility.getDensity(this) * 56 * 1.5);
            }
            if(findViewById(R.id.homeIcon) != null) {
                System.out.println("devlog checkIsTablet homeIcon");
                findViewById(R.id.homeIcon).getLayoutParams().width = (int) (CAUtility.getDensity(this) * 56 * 1.5);
                findViewById(R.id.homeIcon).getLayoutParams().height = (int) (CAUtility.getDensity(this) * 56 * 1.5);
            }

        }

    }


}
