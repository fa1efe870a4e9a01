/*
 * Shows one evaluation question with yes, maybe and no answers inside an
 * InitialScreenForInternational activity, whose storeEntry JSON object holds the answer under
 * "firstSound". Each answer button writes its value, locks all three buttons, highlights the
 * choice through setVisibility and logs it to analytics. After 500 ms it unlocks the buttons and
 * asks the activity for the next screen. setVisibility(true) redraws the highlight from the answer
 * storeEntry already holds, so a stored choice shows in green whenever it is called.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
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

public class InitialScreenFragment_FirstSound extends CAFragment {
    public View rootView;
    public Activity activity;
    public float density = 0f;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_first_sound, container, false);
        View view = rootView;
        // Cached for the click handlers and setVisibility, which cast it to
        // InitialScreenForInternational to reach storeEntry and navigation.
        activity = getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;

        ((InitialScreenForInternational)activity).setChildNameInString((TextView) view.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);
        // Back returns to the activity's previous screen without changing the stored answer.
        view.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternational)activity).showPrevScreen();
            }
        });

        view.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A JSONException from put is only printed; the lock, highlight and navigation
                // below still run.
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("firstSound", "yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabling all three buttons for the 500 ms delay stops a second tap from
                // overwriting the answer or queuing a second showNextScreen call.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Turns the yes button green at once, since storeEntry now holds yes.
                setVisibility(true);
                // The delay lets the green highlight show before moving on; the buttons are
                // re-enabled before navigating so they respond when this screen is shown again.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        ((InitialScreenForInternational)activity).showNextScreen();
                    }
                }, 500);
                // The answer is logged as the event InitialFirstSoundSelected, with its value in
                // the FirstSound bundle entry.
                Bundle bundle = new Bundle();
                bundle.putString("FirstSound", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialFirstSoundSelected", bundle, "InitialScreensInternational", "InitialFirstSoundSelected",  "FirstSound=Yes");
            }
        });

        view.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the yes handler with the value maybe: store, lock, highlight,
                // then re-enable and advance after 500 ms.
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("firstSound", "maybe");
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
                        ((InitialScreenForInternational)activity).showNextScreen();
                    }
                }, 500);
                Bundle bundle = new Bundle();
                bundle.putString("FirstSound", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialFirstSoundSelected", bundle, "InitialScreensInternational", "InitialFirstSoundSelected",  "FirstSound=Maybe");
            }
        });

        view.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence with the value no; storeEntry keeps only the latest answer because
                // each put replaces the firstSound key.
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("firstSound", "no");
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
                        ((InitialScreenForInternational)activity).showNextScreen();
                    }
                }, 500);
                Bundle bundle = new Bundle();
                bundle.putString("FirstSound", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialFirstSoundSelected", bundle, "InitialScreensInternational", "InitialFirstSoundSelected",  "FirstSound=No");
            }
        });
        // Lato is applied to every text view first, and only then are the title, subtitle and
        // buttons switched to their specific weights; in the reverse order the blanket call would
        // override them.
        CAUtility.setLatoFontToAllTextView(activity, view);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, view.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, view.findViewById(R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, view.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, view.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, view.findViewById(R.id.noButton));
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // When the page becomes visible, only the screen name and a Firebase event are logged; the
        // button highlight is left untouched here.
        super.setUserVisibleHint(visible);
        if (visible ) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_FirstSound");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.logEvent("EvaluationScreens_FirstSound_5", null);
        }
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setVisibility(boolean visible) {
        System.out.println("jordan visibility:" +visible);
        if (visible) {
            try {
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                // If no answer is stored yet, getString throws JSONException, which is caught
                // after the reset, so all three buttons stay yellow.
                if(((InitialScreenForInternational)activity).storeEntry.getString("firstSound").equalsIgnoreCase("yes")) {
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                } else if(((InitialScreenForInternational)activity).storeEntry.getString("firstSound").equalsIgnoreCase("maybe")) {
                    rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                } else if(((InitialScreenForInternational)activity).storeEntry.getString("firstSound").equalsIgnoreCase("no")) {
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
