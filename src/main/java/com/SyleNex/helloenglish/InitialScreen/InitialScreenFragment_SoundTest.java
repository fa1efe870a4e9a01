/*
 * Shows a yes/maybe/no question about sound and saves the tapped answer under "sound" in the host
 * activity's storeEntry JSON object. The host is handled as one of two activity types, picked by
 * instanceof; with any other host nothing is stored and no next screen is asked for. A tap
 * disables the three buttons, repaints them so the chosen one is green, then after 500 ms
 * re-enables them and asks the host for the next evaluation screen. Each answer is also sent as an
 * analytics event at the moment of the tap. setVisibility(true) repaints the buttons from whatever
 * answer the host holds, so it also restores the highlight when the page is shown again.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONException;

import unnamed.CommonHelpers;

public class InitialScreenFragment_SoundTest extends CAFragment {
    /**
     * Set in onCreateView; the click handlers, the delayed runnables and setVisibility all read
     * it, so setVisibility must not run before the view is created.
     */
    public View rootView;
    /**
     * Display density factor taken from resources in onCreateView; it stays 0 until then.
     */
    public float density = 0;
    /**
     * Host captured once when the view is created; every instanceof check below decides through it
     * which host's storeEntry and navigation are used.
     */
    public Activity activity;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.rootView = CommonHelpers.inflateLayout(viewGroup,R.layout.fragment_initialscreen_sound, viewGroup, false);
        // getActivity() returns null if the fragment is not attached, and the next line
        // dereferences it at once.
        activity = getActivity();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        this.density = getResources().getDisplayMetrics().density;
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        // Fills the subtitle with the child's name through whichever of the two hosts is present;
        // any other host leaves the subtitle text as inflated.
        if (activity instanceof InitialScreenForInternationalTest) {
            ((InitialScreenForInternationalTest) activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);
        } else if (activity instanceof ReadingStageActivity) {
            ((ReadingStageActivity) activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);
        }
        // Title, subtitle and back icon start hidden, so the subtitle text set above and the back
        // listener below show no effect while they stay gone.
        rootView.findViewById(R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternationalTest) activity).showPrevScreen();
            }
        });
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is stored before setVisibility(true) runs, because that method reads
                // it back to choose the green button; swapping the order would highlight the
                // previous answer.
                try {
                    if (activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("sound", "yes");
                    } else if (activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("sound", "yes");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three buttons are disabled, so a second tap during the 500 ms wait cannot
                // overwrite the answer or queue a second navigation.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Trace for "yes": all three buttons are painted yellow, then storeEntry "sound"
                // equals "yes", so yesButton turns green.
                setVisibility(true);
                // The 500 ms delay keeps the green highlight on screen before the host moves on.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The buttons are re-enabled before navigating, so they can be tapped if
                        // the user comes back to this page.
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        if (activity instanceof  InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        } else if (activity instanceof  ReadingStageActivity) {
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);
                // Logged right away at tap time, so the event is sent even if the page is left
                // before the delayed step runs.
                Bundle param = new Bundle();
                param.putString("Sound", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSoundSelected",param,"InitialScreensInternational","InitialSoundSelected","Sound=Yes");
            }
        });

        // Same sequence as the yes handler, storing and logging "maybe"; after the repaint only
        // maybeButton is green.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("sound", "maybe");
                    } else if (activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("sound", "maybe");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        if (activity instanceof  InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        } else if (activity instanceof  ReadingStageActivity) {
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);
                Bundle param = new Bundle();
                param.putString("Sound", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSoundSelected",param,"InitialScreensInternational","InitialSoundSelected","Sound=Maybe");
            }
        });

        // Same sequence as the yes handler, storing and logging "no"; after the repaint only
        // noButton is green.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("sound", "no");
                    } else if (activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("sound", "no");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        if (activity instanceof  InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        } else if (activity instanceof  ReadingStageActivity) {
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);
                Bundle param = new Bundle();
                param.putString("Sound", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSoundSelected",param,"InitialScreensInternational","InitialSoundSelected","Sound=No");
            }
        });

        // The whole tree gets the regular font first, then the listed views get bold or
        // bold-italic; keep this order so the specific styles are applied last.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.noButton));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // The screen name and event are sent only when the page becomes visible; a false hint
            // sends nothing.
            CAAnalyticsUtility.sendScreenName(activity,"5_EvaluationScreens_Sound");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_Sound_5", null);
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
        CommonHelpers.printStringWithBoolean("jdoe visibility InitialScreenFragment_Sound:",isVisible,System.out);
        if(isVisible) {
            // The root view is made visible again in case it had been hidden.
            rootView.setVisibility(View.VISIBLE);
            try {
                // All three buttons are reset to yellow first, so after a changed answer only one
                // button ends up green.
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);

                if (activity instanceof InitialScreenForInternationalTest) {
                    // org.json getString throws JSONException when "sound" is absent, as on a
                    // first showing before any tap; the catch below then leaves all three buttons
                    // yellow. The comparison ignores case, and a value other than yes, maybe or no
                    // leaves every button yellow.
                    if (((InitialScreenForInternationalTest) activity).storeEntry.getString("sound").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("sound").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("sound").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                } else if (activity instanceof ReadingStageActivity) {
                    // Same lookup against the reading-stage host's storeEntry; with any other host
                    // no button is turned green.
                    if (((ReadingStageActivity) activity).storeEntry.getString("sound").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("sound").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("sound").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
