/*
 * Asks a yes/maybe/no question about sound in the InitialScreenForInternational flow and stores
 * the answer under the key "sound" in that activity's storeEntry JSON. Each answer button stores
 * its value, locks the three buttons, and repaints them through setVisibility so the chosen one
 * turns green. About 500 ms later it unlocks them and calls the host's showNextScreen, logging the
 * choice to analytics right away. Every cast assumes the host is InitialScreenForInternational, so
 * the fragment expects to be attached only to that activity.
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
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONException;

import unnamed.CommonHelpers;

public class InitialScreenFragment_Sound extends CAFragment {
    public float density = 0;
    /**
     * Set in onCreateView. setVisibility uses it without a null check, so that method expects the
     * view to exist already.
     */
    public View rootView;
    /**
     * Host captured in onCreateView and cast to InitialScreenForInternational by every handler
     * below.
     */
    public Activity activity;

    public InitialScreenFragment_Sound() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_sound, container, false);
        activity = getActivity();


        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        ((InitialScreenForInternational) activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

        // Going back asks the host for the previous screen and stores no answer.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational) activity).showPrevScreen();

            }
        });

        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores lowercase "yes", which setVisibility matches case-insensitively. put
                // replaces any earlier answer, so returning and choosing again overwrites it.
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("sound", "yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Locking all three buttons for the 500 ms delay stops a second tap from storing
                // another answer or queueing a second showNextScreen.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Repaints immediately from the value just stored, so the tapped button turns
                // green before the page changes.
                setVisibility(true);
                // Re-enables the buttons before advancing, so they work again if the user comes
                // back to this page.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);
                // Logged at once with key "Sound" and capitalised value "Yes", unlike the
                // lowercase key and value stored above.
                Bundle params3 = new Bundle();
                params3.putString("Sound", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialSoundSelected", params3, "InitialScreensInternational", "InitialSoundSelected", "Sound=Yes");
            }
        });

        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the yes button, storing "maybe" and logging "Maybe".
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("sound", "maybe");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Locks all three buttons until the delayed runnable unlocks them.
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
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);
                Bundle params3 = new Bundle();
                params3.putString("Sound", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialSoundSelected", params3, "InitialScreensInternational", "InitialSoundSelected", "Sound=Maybe");
            }
        });
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence again, storing "no" and logging "No".
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("sound", "no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Locks all three buttons until the delayed runnable unlocks them.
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
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);
                Bundle params3 = new Bundle();
                params3.putString("Sound", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialSoundSelected", params3, "InitialScreensInternational", "InitialSoundSelected", "Sound=No");

            }
        });

        // Regular Lato is applied to the whole tree first, so the bold italic and bold overrides
        // that follow must come after it.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.noButton));

        return rootView;
    }

    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * On becoming visible, logs the screen name and a Firebase event. It does not call
     * setVisibility, so the highlight is refreshed only when setVisibility is called, for example
     * after a tap.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_Sound");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_Sound_5", null);
        }
    }




    /**
     * Any flag is printed, but only true does further work: it shows the root view and repaints
     * the buttons.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        // Writes the flag to standard output on every call, including false.
        CommonHelpers.printStringWithBoolean("jdoe visibility InitialScreenFragment_Sound:", isVisible, System.out);

        if(isVisible) {
            rootView.setVisibility(View.VISIBLE);
            // Every button is reset to yellow, then at most one turns green. Before any answer is
            // stored, getString throws JSONException for the missing "sound" key. The catch
            // swallows it and all three buttons stay yellow. An unexpected stored value leaves
            // them yellow as well.
            try {
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                if(((InitialScreenForInternational) activity).storeEntry.getString("sound").equalsIgnoreCase("yes")) {
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
                else if(((InitialScreenForInternational) activity).storeEntry.getString("sound").equalsIgnoreCase("maybe")) {
                    rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
                else if(((InitialScreenForInternational) activity).storeEntry.getString("sound").equalsIgnoreCase("no")) {
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
