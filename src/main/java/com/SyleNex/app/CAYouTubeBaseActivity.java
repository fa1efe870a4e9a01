/*
 * Base for YouTube player activities that repeats CAActivity's session and task-time bookkeeping
 * on top of YouTubeBaseActivity. onResume stamps resumeTime, records itself as CAApplication's
 * topActivity and informs SessionTracker. onPause reports the elapsed time when both task fields
 * are valid. Unlike the other two bases, it leaves out the CAACRAConfig registration, the
 * IS_APP_FOREGROUND preference and the resource update in attachBaseContext. It also overrides
 * onSaveInstanceState with an empty body and applies the same tablet text and icon sizing.
 */
package com.SyleNex.app;

import android.graphics.Typeface;
import android.os.Bundle;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.Settings.SettingPane;
import com.SyleNex.settings.defaults.Defaults;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.helloenglish.kids.R;

import java.util.Calendar;

import org.json.JSONException;

public abstract class CAYouTubeBaseActivity extends YouTubeBaseActivity {
    /**
     * Milliseconds at the latest onResume; the span that onPause reports is measured from this
     * value.
     */
    public long resumeTime;
    public String task_type;
    public String task_id;
    /**
     * Starts as "0" and is replaced on a timed pause from SettingPane.courseIds for the current
     * kid level; a lookup that throws keeps the old value.
     */
    public String task_organization = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    // Instance state is deliberately not saved
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
    @Override
    public void onPause() {
        SessionTracker.getSessionTracker(this).onPause(getClass());

        // For example, resumed at 2000 ms and paused at 32000 ms, the call reports 30000 with both
        // timestamps and the course id.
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

        CAApplication.getApplication().topActivity = this;
        SessionTracker.getSessionTracker(this).onResume(getClass());
        // This is set before super.onResume and reset on every resume, so each pause reports only
        // its latest stretch.
        resumeTime = Calendar.getInstance().getTime().getTime();
        super.onResume();
        Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(this);
        if(specialLanguageTypeface!=null)
        {
            CAUtility.setFontToAllTextView(this, getWindow().getDecorView().findViewById(android.R.id.content),specialLanguageTypeface);
        }
    }



    @Override
    public void setContentView(int layoutResID) {

        // The inflate has no exception handling around it, and the tablet font sizing runs only
        // after it returns normally.
        super.setContentView(layoutResID);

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
                // 56 × 1.5 gives 84 dp, which is multiplied by density and truncated by the int
                // cast; density 1.5 yields 126 px.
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
