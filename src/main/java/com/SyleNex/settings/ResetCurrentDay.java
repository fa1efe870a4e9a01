/*
 * Shows the selectable levels as cards, stores the chosen one as the current day, and toggles
 * whether completed-lesson homework is allowed. onResume rebuilds the cards each time the screen
 * comes back and marks the card that matches selectedLevel. The list comes from the highest lesson
 * number among DailyTask's completed tasks and from the maximum test-out level. Submit writes
 * selectedLevel to USER_CURRENTDAY, cancel unmarks every card and hides the bottom bar, and the
 * checkbox flips ALLOW_COMPLETED_LESSON_HOMEWORK. levelCards is only filled in onResume, and the
 * cancel handler depends on that having run first.
 */
package com.SyleNex.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.DailyTask;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import unnamed.LevelCardClickListener;

/**
 * Lets the user pick the level that the current day is reset to.
 */

public class ResetCurrentDay extends CAActivity {
    public LinearLayout levelContainer;
    public TextView proceedButton;
    /**
     * Kept in the same order as the sorted level list, so index i refers to the same level in
     * both.
     */
    public ArrayList<RelativeLayout> levelCards;
    /**
     * Set in onResume to the smaller of 1 and the highest lesson number found, so it can be 0 when
     * no lessons are recorded.
     */
    public int selectedLevel;
    public ImageView levelCheckbox;
    public LinearLayout bottomBar;
    public TextView cancelButton, submitButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(ResetCurrentDay.this);
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_current_day);
        proceedButton = (TextView) findViewById(R.id.proceedButton);
        proceedButton.setBackgroundResource(R.drawable.arrow_solid_head_right_face_ca_grey);
        levelContainer = (LinearLayout) findViewById(R.id.viewport);
        levelCheckbox = findViewById(R.id.level_checkbox_Image);
        // A missing preference counts as on here, so the box starts ticked until the user changes
        // it.
        levelCheckbox.setImageResource(Preferences.get(getApplicationContext(), "ALLOW_COMPLETED_LESSON_HOMEWORK", true)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        bottomBar = findViewById(R.id.bottombar);
        cancelButton = findViewById(R.id.cancelDialog);
        submitButton = findViewById(R.id.submitDialog);

        proceedButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing or dragging shows the hover image, and any other event, such as lifting
                // the finger, restores plain green. Returning false lets the view's normal touch
                // handling still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN ||
                        event.getAction() == MotionEvent.ACTION_MOVE) {
                    proceedButton.setBackgroundResource(R.drawable.arrow_solid_head_right_face_ca_green_hover);
                }else{
                    proceedButton.setBackgroundResource(R.drawable.arrow_solid_head_right_face_ca_green);
                }
                return false;
            }
        });

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes only the cards' appearance. selectedLevel is not reset, so a later
                // submit still stores the earlier choice.
                for (int i = 0; i < levelCards.size(); i++) {
                    deselectCard(levelCards.get(i));
                }
                bottomBar.setVisibility(View.GONE);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stores the level; the screen stays open and no confirmation is shown.
                int lastDay = selectedLevel;
                Preferences.put(getApplicationContext(), "USER_CURRENTDAY", lastDay);
            }
        });


        levelCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored flag and the icon are flipped together. The toast then fills the
                // string's placeholder with selectedLevel, passed as text.
                if(Preferences.get(getApplicationContext(),"ALLOW_COMPLETED_LESSON_HOMEWORK",true)==false){
                    Preferences.put(getApplicationContext(),"ALLOW_COMPLETED_LESSON_HOMEWORK",true);
                    levelCheckbox.setImageResource(android.R.drawable.checkbox_on_background);
                }
                else{
                    Preferences.put(getApplicationContext(),"ALLOW_COMPLETED_LESSON_HOMEWORK",false);
                    levelCheckbox.setImageResource(android.R.drawable.checkbox_off_background);
                }

                String toastMessage = getResources().getString(R.string.reset_homework_level_toast);
                toastMessage = String.format(Locale.US, toastMessage, selectedLevel + "");
                Toast toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Highlights the background and makes the radio button fully opaque and enabled, but leaves
     * its image as it is. The card must contain text_card_radio_button.
     */
    public final void selectCard(RelativeLayout card){
        card.setBackgroundResource(R.drawable.text_card_selected_2dp);
        ImageView radioButton = (ImageView) card.findViewById(R.id.text_card_radio_button);
        radioButton.setAlpha(1.0f);
        radioButton.setEnabled(true);
    }
    /**
     * Besides undoing selectCard, this also resets the radio image to unchecked, dims it to a
     * quarter opacity and disables it.
     */
    public final void deselectCard(RelativeLayout card){
        card.setBackgroundResource(R.drawable.text_card_text_2dp);
        ImageView radioButton = card.findViewById(R.id.text_card_radio_button);
        radioButton.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        radioButton.setAlpha(0.25f);
        radioButton.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        RelativeLayout levelCard;
        LayoutInflater inflater = getLayoutInflater(); // for inflating level cards
        String levelString = getString(R.string.task_fragment_level);
        levelContainer.removeAllViews(); // prevent duplication
        // onResume runs on every return to the screen, so the card list is restarted alongside the
        // cleared views to keep both in step.
        levelCards = new ArrayList<RelativeLayout>();
        List<Integer> tempList = new ArrayList<>();
        Defaults.getInstance(getApplicationContext());
        new DatabaseInterface(getApplicationContext());
        DailyTask dailyTask = new DailyTask(getApplicationContext());
        JSONArray completedTasks = dailyTask.getCompletedTasks();
        Log.d("ResetHWnew", "dataArray is " + completedTasks);

        int currentDay = 0;
        // Finds the highest number among entries shaped like "L-<n>". For example, "L-3", "L-7"
        // and a non-lesson entry give 7. An entry that cannot be split or parsed is skipped by the
        // catch, and with no lesson entries currentDay stays 0.
        for (int i = 0; i < completedTasks.length(); i++) {
            try {
                String[] task = completedTasks.getString(i).split("-");
                if (task[0].equals("L")) {
                    int day = Integer.parseInt(task[1]);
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
        // The list starts with 1 when later lessons exist, and otherwise with currentDay itself,
        // which may be 0 or 1.
        if(currentDay > 1) {
            tempList.add(1);
            selectedLevel = 1;
        }else {
            tempList.add(currentDay);
            selectedLevel = currentDay;
        }
        Log.d("ResetHWnew", "After 1: "+ tempList);
        int maxTestoutLevel =  CAUtility.getMaxTestoutLevel(getApplicationContext());

        // Adds every 25th level from 1 up to below maxTestoutLevel. With maxTestoutLevel 60, i
        // takes 0, 25 and 50, adding 1, 26 and 51, and 1 is never added twice.
        for (int i = 0; i < maxTestoutLevel - 1; i = i + 25) {
            Log.d("ResetHWnew", "k is " + i);
            if(!tempList.contains(i + 1))
                tempList.add(i + 1);
        }

        Log.d("ResetHWnew", "After 3: is "+tempList);
        // sort the tempList to descending order
        Collections.sort(tempList, Collections.reverseOrder());

        Log.d("ResetHWnew", "selectedLevel idiwq is "+selectedLevel);

        // Cards are built in descending order, so for the example above they read 51, 26, 1. The
        // first card is the only one given a top margin.
        for (int i = 0; i < tempList.size(); i++) {
            int level = tempList.get(i);
            if (level == -1) { // disabled
                continue;
            }
            // Inflating against levelContainer without attaching gives the card LinearLayout
            // layout params, which the cast below depends on.
            levelCard = (RelativeLayout) inflater.inflate(R.layout.text_card_choose_level_expandable, levelContainer, false);
            Typeface typeface = Defaults.getSpecialLanguageTypeface(ResetCurrentDay.this);
            if (typeface != null) {
                CAUtility.setFontToAllTextView(ResetCurrentDay.this, levelCard, typeface);
            }
            levelCards.add(levelCard);
            TextView levelText;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) levelCard.getLayoutParams();
            layoutParams.bottomMargin = CAUtility.dpToPx(10, ResetCurrentDay.this);

            if (levelCards.size() == 1) {
                layoutParams.topMargin = CAUtility.dpToPx(10, ResetCurrentDay.this);
            }

            levelText = (TextView) levelCard.findViewById(R.id.text_card_text_title);
            levelText.setText(levelString + " " + level);

            levelCard.findViewById(R.id.expandIcon).setVisibility(View.GONE);
            levelCard.findViewById(R.id.collapseIcon).setVisibility(View.GONE);
            // Each card and its radio button share one listener, built from this activity and the
            // whole level list.
            View.OnClickListener cardClickListener = new LevelCardClickListener(ResetCurrentDay.this, tempList);
            levelCard.findViewById(R.id.text_card_radio_button).setOnClickListener(cardClickListener);
            levelCard.setOnClickListener(cardClickListener);
            levelContainer.addView(levelCard);
        }

        // The Integer from the list is unboxed, so the comparison is numeric. The loop relies on
        // tempList and levelCards sharing indices.
        for(int i = 0; i < tempList.size(); i++){
            if(tempList.get(i)==selectedLevel){
                selectCard(levelCards.get(i));
            }else{
                deselectCard(levelCards.get(i));
            }
        }

        // Tablet text sizes are applied only after all cards have been added.
        if (CAUtility.isTablet(getApplicationContext())) {
            CAUtility.setFontSizeToAllTextView(getApplicationContext(), levelContainer);
        }
    }
}
