/*
 * FragmentActivity counterpart of CAActivity with the same lifecycle bookkeeping. onResume stamps
 * resumeTime, sets the foreground preference, registers as CAApplication's topActivity and
 * notifies SessionTracker. onPause clears the flag, notifies SessionTracker and reports the time
 * spent when the task fields are set. Its setContentView differs: an inflation Exception is
 * printed in debug mode and rethrown instead of restarting the app, and an OutOfMemoryError is not
 * caught at all.
 */
package com.SyleNex.app;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Calendar;

import org.json.JSONException;

/**
 * Base fragment activity that tracks sessions, time spent on a task and adjusts layouts for tablets.
 */

public abstract class CAFragmentActivity extends FragmentActivity {
    /**
     * Set in onResume and read in onPause, so the reported span covers exactly one stretch in the
     * foreground.
     */
    public long resumeTime;
    public String task_type;
    public String task_id;
    /**
     * Reported as "0" until a pause reads SettingPane.courseIds for the current kid level; a
     * failed lookup keeps the last value.
     */
    public String task_organization = "0";

    @Override
    public void attachBaseContext(Context newBase) {
        // updateResources is applied inside the super call, so the base context is the adjusted
        // one from the start.
        super.attachBaseContext(CAUtility.updateResources(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // CAACRAConfig is pointed at this activity before super.onCreate, which is where
        // FragmentActivity restores its fragments.
        CAACRAConfig.setActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        Log.d("CAActivitySeq", "inside onPause fragmnet Activity : " + this);
        Preferences.put(getApplicationContext(), "IS_APP_FOREGROUND", false);

        SessionTracker.getSessionTracker(this).onPause(getClass());

        // For example, resumeTime 5000 and a pause at 65000 report 60000 ms; an invalid or empty
        // task_id or task_type skips the report entirely.
        if(CAUtility.isValidString(task_id) && CAUtility.isValidString(task_type)) {
            long timeInMilliSecondsResume = Calendar.getInstance().getTime().getTime();
            long timeDiffrence = timeInMilliSecondsResume - resumeTime;
            try {
                task_organization = SettingPane.courseIds.getString(CAUtility.getCurrentKidLevel(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CAUtility.activitySpendTimeEvent(timeDiffrence, resumeTime, timeInMilliSecondsResume, task_type, task_id, task_organization);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        CAACRAConfig.setActivity(this);
        CAApplication.getApplication().topActivity = this;
        Log.d("CAActivitySeq", "inside onResume fragmnet Activity : " + this);
        Preferences.put(getApplicationContext(), "IS_APP_FOREGROUND", true);
        SessionTracker.getSessionTracker(this).onResume(getClass());
        resumeTime = Calendar.getInstance().getTime().getTime();
        super.onResume();
        // A null typeface from Defaults means no special-language font, and text views keep the
        // fonts they have.
        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this);
        if(specialLanguageTypeface!=null)
        {
            CAUtility.setFontToAllTextView(this, getWindow().getDecorView().findViewById(android.R.id.content),specialLanguageTypeface);
        }
    }

    /**
     * Each call starts a fresh thread, so any UI work inside the runnable has to be posted back to
     * the main thread.
     */
    public void runInBackground(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public void setContentView(int layoutResID) {

        try{
            super.setContentView(layoutResID);
        }catch (Exception e){
            if(CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
            throw e;
        }

        // Tablet text sizing runs only after a successful inflate and covers every text view under
        // the content root.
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
                // The back icon becomes 56 scaled by 1.5, so 84 dp, times density and truncated;
                // at density 3.0 that is 252 px.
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
