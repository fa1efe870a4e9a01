/*
 * Builds an in-activity menu for a running lesson. The menu is inflated once into the anchor
 * ViewGroup, kept hidden, and toggled by show and dismiss through its visibility rather than
 * through a separate window. The constructor wires the close, restart and end buttons and a set of
 * buttons that hand off to lesson actions such as report, theme, bookmark, copy link and share.
 * The sound and auto-play checkboxes mirror the lesson's settings and push changes back to it
 * through their checked listeners. Each call to show refreshes the bookmark, sound and theme
 * indicators before making the view visible, so state changed while hidden is picked up.
 */
package com.SyleNex.lessons.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.settings.defaults.Defaults;
import com.SyleNex.tasks.TaskLauncher;
import com.helloenglish.kids.R;

import java.util.HashMap;

public class CAQuitPopup {

    /**
     * Passed on unchanged as the "organization" extra when the restart button relaunches the task.
     */
    public int organization = 0;
    /**
     * Hosting activity, used both as the Context for inflation and resources and as the target of
     * every menu action.
     */
    public CALesson lesson;
    /**
     * Root of the inflated menu; it stays attached to the anchor for the popup's lifetime, and the
     * null checks in show, dismiss and isShowing guard against it being absent.
     */
    public View popupView;

    /**
     * The anchor must be a ViewGroup, because it is cast to one both as the inflation parent and
     * as the container the menu is added to. A taskType of 36 hides five lesson actions and adds
     * an analytics event to both exit paths.
     */
    public CAQuitPopup(CALesson lesson, View anchor, int organization, final int taskType) {
        this.lesson = lesson;
        this.organization = organization;
        LayoutInflater layoutInflater=(LayoutInflater)this.lesson.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so layout params come from the anchor but the view is added only
        // at the end, after listeners are set and it is hidden.
        this.popupView = layoutInflater.inflate(R.layout.popup_quit_lesson, (ViewGroup)anchor, false);
        // When no special-language typeface exists, the layout's own fonts are kept.
        Typeface typeface=Defaults.getSpecialLanguageTypeface(this.lesson);
        if (typeface != null) {
            CAUtility.setFontToAllTextView(this.lesson, this.popupView, typeface);
        }
        // For task type 36, report, share, copy link, bookmark and theme are hidden. Their click
        // listeners are still set below but cannot be reached while the views are gone.
        if(taskType == 36)
        {
            this.popupView.findViewById(R.id.reportAnError).setVisibility(View.GONE);
            this.popupView.findViewById(R.id.share).setVisibility(View.GONE);
            this.popupView.findViewById(R.id.copyLink).setVisibility(View.GONE);
            this.popupView.findViewById(R.id.bookmark).setVisibility(View.GONE);
            this.popupView.findViewById(R.id.themeButton).setVisibility(View.GONE);
        }
        // The close button only hides the menu; the lesson keeps running.
        this.popupView.findViewById(R.id.dismis_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CAQuitPopup.this.dismiss();
            }
        });

        // Restart relaunches TaskLauncher for the same lesson, task type and organization, and
        // then ends this activity.
        this.popupView.findViewById(R.id.gameRestartButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson number serves both as TASK_NUMBER in the intent and as the id in the
                // analytics event.
                int lessonId=CAQuitPopup.this.lesson.getLessonNumber();
                Intent lessonIntent=new Intent(CAQuitPopup.this.lesson, TaskLauncher.class);
                lessonIntent.putExtra("organization", CAQuitPopup.this.organization);
                lessonIntent.putExtra("TASK_TYPE", taskType);
                lessonIntent.putExtra("TASK_NUMBER", lessonId);
                // The replacement activity is started before this one finishes, so the relaunched
                // task takes its place. The transition set just after finish gives the slide
                // animation.
                CAQuitPopup.this.lesson.startActivity(lessonIntent);
                Log.d("NewAds123","19");

                // The activity is already finishing before the analytics block runs, and that
                // block is wrapped in try/catch, so an analytics failure cannot stop the restart.
                CAQuitPopup.this.lesson.finish();
                CAQuitPopup.this.lesson.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                // Task type 36 reports the same event on restart as on end.
                if(taskType == 36){
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", String.valueOf(lessonId));
                        CAAnalyticsUtility.sendEvent("Games", "TriviaGame_ExitinMiddle", "id=" + lessonId);
                        CAUtility.event(CAQuitPopup.this.lesson, "TriviaGame_ExitinMiddle", params);
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        this.popupView.findViewById(R.id.gameEndButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onManualExit runs first, while the activity is still alive, before the analytics
                // and finish steps.
                CAQuitPopup.this.lesson.onManualExit();

                if(taskType == 36){
                    try {
                        int lessonId = CAQuitPopup.this.lesson.getLessonNumber();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("id", String.valueOf(lessonId));
                        CAAnalyticsUtility.sendEvent("Games", "TriviaGame_ExitinMiddle", "id=" + lessonId);
                        CAUtility.event(CAQuitPopup.this.lesson, "TriviaGame_ExitinMiddle", params);
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.d("NewAds123","18");
                CAQuitPopup.this.lesson.finish();
                // The slide runs in the opposite direction to the restart transition.
                CAQuitPopup.this.lesson.overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        this.popupView.findViewById(R.id.reportAnError).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action button hides the menu first and then delegates to the lesson.
                dismiss();
                CAQuitPopup.this.lesson.onReportAnErrorButtonClicked();
            }
        });

        this.popupView.findViewById(R.id.themeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CAQuitPopup.this.lesson.showThemeOptions();
            }
        });

        this.popupView.findViewById(R.id.bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CAQuitPopup.this.lesson.bookmarkLesson();
            }
        });

        this.popupView.findViewById(R.id.copyLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CAQuitPopup.this.lesson.copyLink();
            }
        });

        this.popupView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CAQuitPopup.this.lesson.showShareLayout();
            }
        });
        // A tap on the backdrop outside the content panel closes the menu. The popup_content panel
        // below gets a null click listener, and setting any click listener marks a view clickable,
        // so taps inside the panel are consumed there instead of reaching this handler.
        this.popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // soundIcon and checkBox are the checkbox widgets, while sound and autoPlay are the
        // clickable rows that contain them.
        final AppCompatCheckBox soundBox = (AppCompatCheckBox) this.popupView.findViewById(R.id.soundIcon);
        final AppCompatCheckBox autoPlayBox = (AppCompatCheckBox) this.popupView.findViewById(R.id.checkBox);
        // The rows appear only when the lesson allows sound options, and auto-play is checked only
        // if sound is also on. These setChecked calls run before the checked listeners are
        // attached, so they do not write back to the lesson.
        if (this.lesson.isSoundOptionEnabled()) {
            this.popupView.findViewById(R.id.sound).setVisibility(View.VISIBLE);
            this.popupView.findViewById(R.id.autoPlay).setVisibility(View.VISIBLE);
            if (this.lesson.isSoundEnabled()) {
                soundBox.setChecked(true);
                if (this.lesson.isAutoPlayEnabled()) {
                    autoPlayBox.setChecked(true);
                }
            }
        }
        // Hack prevent clicks from passing through the help layout popup items.
        this.popupView.findViewById(R.id.popup_content).setOnClickListener(null);


        // Turning sound off from the row also clears auto-play. Turning it on leaves auto-play
        // unchecked.
        this.popupView.findViewById(R.id.sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundBox.isChecked()) {
                    soundBox.setChecked(false);
                    autoPlayBox.setChecked(false);
                } else {
                    soundBox.setChecked(true);
                }
            }
        });

        // Every sound change is sent to lesson.soundEnabled. Unchecking sound forces auto-play
        // off, which fires its own listener. For example, with both boxes on, a tap on the sound
        // row leads to soundEnabled(false) and then autoPlayEnabled(false).
        soundBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CAQuitPopup.this.lesson.soundEnabled(isChecked);
                if (!isChecked) {
                    autoPlayBox.setChecked(false);
                }
            }
        });

        // The auto-play row toggles its box whatever the sound state is.
        this.popupView.findViewById(R.id.autoPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoPlayBox.isChecked()) {
                    autoPlayBox.setChecked(false);
                } else {
                    autoPlayBox.setChecked(true);
                }
            }
        });

        ((AppCompatCheckBox) this.popupView.findViewById(R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each auto-play change, whether from the row or from the sound listener, is
                // forwarded to the lesson.
                CAQuitPopup.this.lesson.autoPlayEnabled(isChecked);
            }
        });
        this.popupView.findViewById(R.id.soundIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The menu starts hidden and is appended as the anchor's last child, after all listeners
        // are in place.
        this.popupView.setVisibility(View.GONE);
        ((ViewGroup)anchor).addView(this.popupView);
    }

    /**
     * Hides only the sound and auto-play rows. show makes them visible again whenever
     * lesson.isSoundOptionEnabled() is true, so this lasts until the next show in that case.
     * Exceptions are swallowed and printed only in debug mode.
     */
    public void disableSoundOption(){
        try{
            this.popupView.findViewById(R.id.sound).setVisibility(View.GONE);
            this.popupView.findViewById(R.id.autoPlay).setVisibility(View.GONE);
        } catch (Exception e){
            if(CAUtility.isDebugModeOn){
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismissal only changes visibility; the view stays attached with its listeners, ready for the
     * next show.
     */
    public void dismiss() {
        if (this.popupView != null) {
            this.popupView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the menu exists and is VISIBLE; INVISIBLE counts as not showing.
     */
    public boolean isShowing() {
        if (this.popupView != null && this.popupView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Refreshes the indicators from the current lesson state, then reveals the menu.
     */
    public void show(int gravity) {
        if (this.popupView != null) {
            if (this.lesson != null) {
                // A bookmarked lesson gets a green icon and the text "Bookmarked"; otherwise the
                // icon is grey and the text reads "Bookmark".
                if (this.lesson.getBookmarkStatus()) {
                    ((ImageView) this.popupView.findViewById(R.id.bookmarkStatus)).setColorFilter(ContextCompat.getColor(this.lesson, R.color.ca_green));
                    ((TextView) this.popupView.findViewById(R.id.bookmarkText)).setText("Bookmarked");
                } else {
                    ((ImageView) this.popupView.findViewById(R.id.bookmarkStatus)).setColorFilter(ContextCompat.getColor(this.lesson, R.color.grey_9));
                    ((TextView) this.popupView.findViewById(R.id.bookmarkText)).setText("Bookmark");
                }

                // The checked listeners are attached by now, and CompoundButton fires only on an
                // actual change. So setChecked(true) writes back to the lesson only when a box was
                // unchecked, and this refresh never unchecks a box.
                final CheckBox soundBox = (AppCompatCheckBox) this.popupView.findViewById(R.id.soundIcon);
                final CheckBox autoPlayBox = (AppCompatCheckBox) this.popupView.findViewById(R.id.checkBox);
                if (this.lesson.isSoundOptionEnabled()) {
                    this.popupView.findViewById(R.id.sound).setVisibility(View.VISIBLE);
                    this.popupView.findViewById(R.id.autoPlay).setVisibility(View.VISIBLE);
                    if (this.lesson.isSoundEnabled()) {
                        soundBox.setChecked(true);
                        if (this.lesson.isAutoPlayEnabled()) {
                            autoPlayBox.setChecked(true);
                        }
                    }
                }
            }

            // The theme indicator is blue for theme 1, white for theme 2 and yellow for any other
            // value.
            if(CAUtility.getTheme() == 1){
                this.popupView.findViewById(R.id.themeCircle).setBackgroundResource(R.drawable.circle_blue);
            } else if(CAUtility.getTheme() == 2){
                this.popupView.findViewById(R.id.themeCircle).setBackgroundResource(R.drawable.circle_white);
            } else {
                this.popupView.findViewById(R.id.themeCircle).setBackgroundResource(R.drawable.circle_yellow);
            }


            // The menu is made visible last, so the user never sees stale indicators.
            this.popupView.setVisibility(View.VISIBLE);
        }
    }
}
