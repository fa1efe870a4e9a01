/*
 * Shows a popup with a spinner of levels and saves the chosen one as the user's current day.
 * onCreate builds the level list from DailyTask's completed lessons and the maximum test-out
 * level, sorts it high to low, and preselects the level passed in the currentLevel extra. The
 * spinner keeps selectedLevel current through onItemSelected. Save writes that level and then
 * clears today's homework state, unless today's homework already shows a completed lesson task.
 * Cancel closes without writing the level.
 */
package com.SyleNex.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetLevelPopup extends CAActivity implements AdapterView.OnItemSelectedListener{

    public TextView cancelView, saveView;
    public RelativeLayout checkBoxLayout;
    public Spinner levelsSpinner;
    /**
     * Written by save. It is first read from USER_CURRENTDAY, replaced while the list is built,
     * and replaced again whenever the spinner reports a selection.
     */
    public int selectedLevel;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_level_popup);

        levelsSpinner = findViewById(R.id.levels_spinner);
        cancelView = (TextView) findViewById(R.id.cancelTV);
        saveView = (TextView) findViewById(R.id.saveTV);
        checkBoxLayout = (RelativeLayout) findViewById(R.id.chkBoxRL);
        final ImageView levelCheckboxImage = (ImageView) findViewById(R.id.level_checkbox_Image);
        selectedLevel=Preferences.get(getApplicationContext(), "USER_CURRENTDAY", 1);
        Log.d("HWReset", "1L "+selectedLevel);
        levelsSpinner.setOnItemSelectedListener(this);
        // A missing preference counts as off on this screen, and the click handler below uses the
        // same default.
        levelCheckboxImage.setImageResource(Preferences.get(getApplicationContext(), "ALLOW_COMPLETED_LESSON_HOMEWORK", false)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);

        List<Integer> tempList = new ArrayList<>();
        Defaults.getInstance(getApplicationContext());
        DailyTask dailyTask = new DailyTask(getApplicationContext());
        JSONArray completedTasks = dailyTask.getCompletedTasks();

        // Starts at 1, so currentDay ends as the highest "L-<n>" number found, or 1 when none is
        // higher. Malformed entries are skipped by the catch.
        int currentDay = 1;
        int day ;
        for (int i = 0; i <completedTasks.length(); i++) {
            try {
                String[] task = completedTasks.getString(i).split("-");
                if (task[0].equals("L")) {
                     day = Integer.parseInt(task[1]);
                    if (day > currentDay) {
                        currentDay = day;
                    }
                }
            }catch (Throwable e){
                if(CAUtility.isDebugModeOn)
                    CAUtility.printStackTrace(e);
            }
        }
        Log.d("ResetHWnew", "currentDay " + currentDay + " ; 1");
        if(currentDay > 1) {
            tempList.add(1);
            selectedLevel = 1;
        }else if(currentDay == 0){
            tempList.add(1);
            selectedLevel = 1;
        }else {
            tempList.add(currentDay);
            selectedLevel = currentDay;
        }
        int maxTestoutLevel =  CAUtility.getMaxTestoutLevel(getApplicationContext());

        // Adds every level from 1 to maxTestoutLevel inclusive, skipping any already present; a
        // maximum of 30 gives 1 through 30.
        for (int i = 1; i <= maxTestoutLevel; i++) {
            if(!tempList.contains(i))
                tempList.add(i);
        }

        // A second pass adds missing lesson numbers of 1 or less, such as 0 from "L-0". Entries
        // with more than two dash-separated parts, like "L-2-x", are ignored.
        for (int i = 0; i <completedTasks.length(); i++) {
            try {
                String[] task = completedTasks.getString(i).split("-");
                if(task.length > 2){
                    continue;
                }
                String ty = task[0];
                day = Integer.parseInt(task[1]);
                Log.d("HWReset", "task is "+ ty+" ; "+day);
                if(ty.equals("L")){
                    if(day <= 1) {
                        if (!tempList.contains(day))
                            tempList.add(day);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sorted high to low, so with a maximum of 30 the spinner reads 30, 29, ..., 1 and
        // position 0 holds the highest level.
        Collections.sort(tempList, Collections.reverseOrder());
        Log.d("HWReset", "selectedLevel idiwq is "+selectedLevel);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
                android.R.layout.simple_spinner_item, tempList);
        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        levelsSpinner.setAdapter(adapter);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // -1 means no level was passed, and the spinner keeps its default position.
            int currentLevel = bundle.getInt("currentLevel", -1);
            if (currentLevel != -1) {
                try {
                    // getPosition matches the boxed value by equals. With the list running from 30
                    // down to 1, currentLevel 28 gives position 2.
                    int spinnerPosition = adapter.getPosition(currentLevel);
                    Log.d("HWReset", "spinnerPosition is " + spinnerPosition);
                    levelsSpinner.setSelection(spinnerPosition);
                } catch (Exception e) {
                }
            }
        }

        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored at once, so it stays changed whether the user then saves or
                // cancels.
                if(Preferences.get(getApplicationContext(),"ALLOW_COMPLETED_LESSON_HOMEWORK",false)==false){
                    Preferences.put(getApplicationContext(),"ALLOW_COMPLETED_LESSON_HOMEWORK",true);
                    levelCheckboxImage.setImageResource(android.R.drawable.checkbox_on_background);
                }
                else
                {
                    Preferences.put(getApplicationContext(),"ALLOW_COMPLETED_LESSON_HOMEWORK",false);
                    levelCheckboxImage.setImageResource(android.R.drawable.checkbox_off_background);
                }
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The level is stored and announced first, whatever the homework check below
                // finds.
                Preferences.put(getApplicationContext(), "USER_CURRENTDAY", selectedLevel);
                Log.d("HWReset", "2s "+selectedLevel);
                String toastMessage = getResources().getString(R.string.reset_homework_level_toast);
                toastMessage = String.format(Locale.US, toastMessage, selectedLevel + "");
                Toast toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG);
                toast.show();

                // Missing homework data reads as "{}", which has length 0 and counts as no
                // completed lesson.
                String dailyHomeworkStr=Preferences.get(getApplicationContext(), "DAILY_HOMEWORK", "{}");
                JSONObject dailyHWObj= null;
                try {
                    // If parsing fails, dailyHWObj stays null and the homework is treated as not
                    // completed.
                    dailyHWObj = new JSONObject(dailyHomeworkStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                boolean isLessonComp = false;
                Log.d("HWReset", "obj is "+dailyHWObj);
                if(dailyHWObj != null && dailyHWObj.length() != 0) {
                    // HomeWorkId is compared with today's date in dd-MM-yyyy form. Homework stored
                    // for another day is not inspected and counts as not completed.
                    String todaysDate = (new SimpleDateFormat("dd-MM-yyyy", Locale.US)).format(Calendar.getInstance().getTime());
                    String homeworkDate;
                    try {
                        if (dailyHWObj.has("HomeWorkId")) {
                            homeworkDate = dailyHWObj.getString("HomeWorkId");
                            if (todaysDate.equals(homeworkDate) == false) {
                            } else {
                                try {
                                    JSONArray dailyHWArray = dailyHWObj.getJSONArray("HW");
                                    for (int i = 0; i < dailyHWArray.length(); i++) {
                                        JSONObject taskHistory = dailyHWArray.getJSONObject(i);
                                        // Only entries with taskType 0 count. A missing taskType
                                        // reads as -1 and a missing taskCompleted as false, and
                                        // the first completed type-0 entry ends the loop.
                                        if (taskHistory.optInt("taskType", -1) == 0) {
                                            boolean taskCompleted = taskHistory.optBoolean("taskCompleted");

                                            if (taskCompleted) {
                                                isLessonComp = true;
                                                break;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("HWReset", "isLessonComp is "+isLessonComp);
                // Unless today's lesson task is done, the event data is removed, DAILY_HOMEWORK is
                // reset to an empty object and the bonus is reset to "0".
                if(!isLessonComp){
                    Preferences.remove(getBaseContext(), "HOMEWORK_EVENT_DATA");
                    Preferences.put(getBaseContext(), "DAILY_HOMEWORK", "{}");
                    Preferences.put(getBaseContext(), "DAILY_HOMEWORK_BONUS_EARNED", "0");
                }



                finish();
                overridePendingTransition(R.anim.unlimited_practice_popup_in, R.anim.unlimited_practice_popup_out);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without storing the level; only a checkbox change already made stays
                // saved.
                finish();
                overridePendingTransition(R.anim.unlimited_practice_popup_in, R.anim.unlimited_practice_popup_out);

            }
        });

    }

    /**
     * The adapter holds Integer values, so the cast unboxes the chosen item straight into
     * selectedLevel.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        selectedLevel = (int) parent.getItemAtPosition(pos);
    }

    /**
     * Leaves selectedLevel at its last value.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
