/*
 * Shows the user's current level in a read-only field and opens a popup to reset it. onResume
 * reads the level from preferences each time the screen comes back to the front, adjusts it and
 * writes it into the field. Tapping the level row, its label or the edit icon all go through
 * openResetPopup, which shows a loading overlay and passes currentLevel to ResetLevelPopup. The
 * overlay is hidden again in onResume, so it stays up until the popup closes and this screen
 * resumes.
 */
package com.SyleNex.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.app.CAActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class ResetMyCurrentLevel extends CAActivity {
    /**
     * Starts at 1 but is replaced in every onResume, which runs before any tap can read it.
     */
    public int currentLevel = 1;
    public ImageView editButton;
    public EditText levelValue;
    public TextView editLabel;
    public LinearLayout levelLayout;
    public RelativeLayout backIcon, loadingLayout;

    /**
     * Static so each listener can pass the activity in. It shows loadingLayout before starting the
     * popup, so further taps land on the overlay's empty listener while the popup activity starts.
     */
    public static void openResetPopup(final ResetMyCurrentLevel resetHW) {
        resetHW.loadingLayout.setVisibility(View.VISIBLE);
        Intent openChangeFromLang = new Intent(resetHW, ResetLevelPopup.class);
        openChangeFromLang.putExtra("currentLevel", resetHW.currentLevel);
        resetHW.startActivity(openChangeFromLang);
        resetHW.overridePendingTransition(R.anim.unlimited_practice_popup_in, R.anim
                .unlimited_practice_popup_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_my_current_level);

        backIcon = (RelativeLayout) findViewById(R.id.backIcon);
        editButton = (ImageView) findViewById(R.id.edit_button);
        levelValue = (EditText) findViewById(R.id.levelValtext);
        editLabel = (TextView) findViewById(R.id.editTV);
        levelLayout = (LinearLayout) findViewById(R.id.levelLL);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        // The row, the label and the edit icon share one action, so any of them opens the same
        // popup with the same level.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResetPopup(ResetMyCurrentLevel.this);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Swallows taps while the loading overlay is shown
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        editLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResetPopup(ResetMyCurrentLevel.this);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResetPopup(ResetMyCurrentLevel.this);
            }
        });
    }

    /**
     * Runs on every return to the screen, not only at creation, so the field shows whatever value
     * the preference holds after the popup closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadingLayout.setVisibility(View.GONE);
        currentLevel = Preferences.get(getApplicationContext(), "USER_CURRENTDAY", 1);

        Defaults.getInstance(getApplicationContext());
        if (currentLevel > 1) {
            currentLevel = 1;
        }

        CommonHelpers.appendAndLog(CommonHelpers.newBuilder("currentDay is "), currentLevel, "HWReset");

        if (currentLevel == 0) {
            currentLevel += 1;
        }

        // The field is display only: with focus and input turned off, the value changes only
        // through the popup and the next onResume.
        levelValue.setText(currentLevel + "");
        levelValue.setFocusable(false);
        levelValue.setEnabled(false);
    }
}
