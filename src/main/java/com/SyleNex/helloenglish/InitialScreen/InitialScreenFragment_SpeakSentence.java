/*
 * Shows a yes/maybe/no question about speaking a sentence and saves the tapped answer under
 * "speakSentence" in the host's storeEntry JSON object. Every call casts the host to
 * InitialScreenForInternational, so this page needs that activity type. A tap disables the
 * buttons, repaints them so the chosen one is green, then after 500 ms re-enables them and asks
 * the host for the next screen. Each answer is also logged as an analytics event, and
 * setVisibility(true) repaints the buttons from the stored answer.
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

public class InitialScreenFragment_SpeakSentence extends CAFragment {
    /**
     * Shared by the click handlers, the delayed runnables and setVisibility; it is set in
     * onCreateView, which must run before any of them.
     */
    public View rootView;
    public float density = 0;
    /**
     * Host captured at view creation and cast to InitialScreenForInternational wherever it is
     * used.
     */
    public Activity activity;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        this.rootView = CommonHelpers.inflateLayout(viewGroup,R.layout.fragment_initialscreen_speak_sentence, viewGroup, false);
        // getActivity() returns null if the fragment is detached, and the next line dereferences
        // it.
        activity = getActivity();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        this.density = getResources().getDisplayMetrics().density;
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        ((InitialScreenForInternational)activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

        // The back button asks the host for the previous screen and stores nothing.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational)activity).showPrevScreen();
            }
        });

        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before setVisibility(true) runs, since that method reads "speakSentence"
                // back to choose the green button.
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("speakSentence","yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabling all three buttons stops a second tap during the 500 ms wait from
                // replacing the answer or queuing another showNextScreen.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Trace for "yes": all three buttons are painted yellow, then the stored value
                // matches "yes", so only yesButton turns green.
                setVisibility(true);
                // The 500 ms delay lets the highlight show before moving on; the buttons are
                // re-enabled first so they work if the user returns.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        ((InitialScreenForInternational)activity).showNextScreen();
                    }
                },500);
                // Sent at tap time, before the delayed navigation.
                Bundle param = new Bundle();
                param.putString("speakSentence","Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSpeakSentenceSelected",param,"InitialScreensInternational","InitialSpeakSentenceSelected","SpeakSentence=Yes");

            }
        });

        // Same sequence as the yes handler, storing and logging "maybe".
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("speakSentence","maybe");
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
                },500);
                Bundle param = new Bundle();
                param.putString("speakSentence","Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSpeakSentenceSelected",param,"InitialScreensInternational","InitialSpeakSentenceSelected","SpeakSentence=Maybe");
            }
        });

        // Same sequence as the yes handler, storing and logging "no".
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("speakSentence","no");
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
                },500);
                Bundle param = new Bundle();
                param.putString("speakSentence","No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSpeakSentenceSelected",param,"InitialScreensInternational","InitialSpeakSentenceSelected","SpeakSentence=No");

            }
        });

        // The regular font is applied to the whole tree first, then the bold and bold-italic
        // styles to the listed views, so those styles are set last.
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
        // The screen name and event are sent only when the page becomes visible to the user.
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity,"5_EvaluationScreens_SpeakSentence");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_SpeakSentence_5", null);
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
        CommonHelpers.printStringWithBoolean("jdoe visibility:",isVisible,System.out);
        // Only the button colours are updated here; the root view's own visibility is left as it
        // is.
        if(isVisible) {
            try {
                // Everything is reset to yellow first, so a changed answer leaves exactly one
                // green button.
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);

                // getString throws JSONException if "speakSentence" has not been stored yet; the
                // catch then leaves all three buttons yellow. Matching ignores case, and any other
                // value leaves every button yellow.
                if (((InitialScreenForInternational)activity).storeEntry.getString("speakSentence").equalsIgnoreCase("yes")){
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                }else if (((InitialScreenForInternational)activity).storeEntry.getString("speakSentence").equalsIgnoreCase("maybe")){
                    rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                }else if (((InitialScreenForInternational)activity).storeEntry.getString("speakSentence").equalsIgnoreCase("no")){
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
