/*
 * Shows a yes/maybe/no question inside an evaluation flow whose host is either
 * InitialScreenForInternationalTest or ReadingStageActivity. The answer is stored under the key
 * "simplePhrases" in that host's storeEntry JSON. All three answer buttons follow the same steps:
 * store the answer, lock the buttons, and repaint them through setVisibility so the chosen one
 * turns green. After 500 ms they unlock the buttons and ask the host for the next evaluation
 * screen, and each logs the choice to analytics. setUserVisibleHint also calls setVisibility, so
 * coming back to this page repaints the stored answer and reloads the child's name from
 * preferences.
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
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONException;

import unnamed.CommonHelpers;

public class InitialScreenFragment_SimplePhrasesTest extends CAFragment {
    public float density = 0;
    /**
     * Inflated layout. It stays null until onCreateView runs, and setVisibility checks for that
     * before touching it.
     */
    public View rootView;
    /**
     * Host captured in onCreateView. Every handler branches on whether it is
     * InitialScreenForInternationalTest or ReadingStageActivity. With any other host, taps still
     * log analytics, but no answer is stored and the page does not advance.
     */
    public Activity activity;

    public InitialScreenFragment_SimplePhrasesTest() {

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
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_simple_phrases, container, false);
        activity = getActivity();


        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Title and subtitle are hidden here, yet the subtitle is still filled with the child's
        // name further down and in setVisibility.
        rootView.findViewById(R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);

        // The back icon starts hidden. Its listener acts only for an
        // InitialScreenForInternationalTest host, where it asks for the previous screen without
        // storing an answer.
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity instanceof InitialScreenForInternationalTest)
                ((InitialScreenForInternationalTest)activity).showPrevScreen();

            }
        });

        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores lowercase "yes", which setVisibility compares case-insensitively. put on
                // the host's JSONObject replaces any earlier answer, so answering again after
                // coming back overwrites it rather than adding a second entry.
                try {
                    if(activity instanceof InitialScreenForInternationalTest)
                    ((InitialScreenForInternationalTest)activity).storeEntry.put("simplePhrases", "yes");
                    else if(activity instanceof ReadingStageActivity)
                        ((ReadingStageActivity)activity).storeEntry.put("simplePhrases", "yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three buttons stay disabled for the 500 ms before advancing. A second tap in
                // that window therefore cannot store a different answer or queue a second page
                // change.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Repaints at once. setVisibility reads the value just stored, so this button
                // turns green and the other two go back to yellow before the page moves on.
                setVisibility(true);
                // The delayed runnable re-enables the buttons first, so they work again if the
                // user returns to this page. It then asks whichever host type is present for the
                // next evaluation screen.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest)activity).showNextScreenEvaluation();
                        else if(activity instanceof ReadingStageActivity)
                            ((ReadingStageActivity)activity).showNextScreenEvaluation();
                    }
                }, 500);
                // Logged right away rather than in the delayed step, and for any host. It uses the
                // capitalised "Yes", while the stored value is lowercase.
                Bundle params3 = new Bundle();
                params3.putString("simplePhrases", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialSimplePhrasesSelected", params3, "InitialScreensInternational", "InitialSimplePhrasesSelected", "SimplePhrases=Yes");

            }
        });
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the yes button. It stores "maybe" and logs "Maybe"; nothing
                // else differs.
                try {
                    if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest)activity).storeEntry.put("simplePhrases", "maybe");
                    else if(activity instanceof ReadingStageActivity)
                        ((ReadingStageActivity)activity).storeEntry.put("simplePhrases", "maybe");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Locks all three buttons until the delayed runnable below unlocks them.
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
                        if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest)activity).showNextScreenEvaluation();
                        else if(activity instanceof ReadingStageActivity)
                            ((ReadingStageActivity)activity).showNextScreenEvaluation();
                    }
                }, 500);
                Bundle params3 = new Bundle();
                params3.putString("simplePhrases", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialSimplePhrasesSelected", params3, "InitialScreensInternational", "InitialSimplePhrasesSelected", "SimplePhrases=Maybe");

            }
        });
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence again, storing "no" and logging "No".
                try {
                    if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest)activity).storeEntry.put("simplePhrases", "no");
                    else if(activity instanceof ReadingStageActivity)
                        ((ReadingStageActivity)activity).storeEntry.put("simplePhrases", "no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Locks all three buttons until the delayed runnable below unlocks them.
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
                        if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest)activity).showNextScreenEvaluation();
                        else if(activity instanceof ReadingStageActivity)
                            ((ReadingStageActivity)activity).showNextScreenEvaluation();
                    }
                }, 500);
                Bundle params3 = new Bundle();
                params3.putString("simplePhrases", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialSimplePhrasesSelected", params3, "InitialScreensInternational", "InitialSimplePhrasesSelected", "SimplePhrases=No");

            }
        });

        // Lato regular goes onto every text view first, then the named views are overridden with
        // bold italic or bold. Reversing this order would wipe the overrides.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.hello));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.childName));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.noButton));


        // childName shows the KIDS_NAME preference and falls back to the host's childName field
        // when that preference is unset. The host fills the subtitle string with the name.
        // setVisibility repeats both steps, so a name entered on an earlier screen appears when
        // this page is shown again.
        if(activity instanceof InitialScreenForInternationalTest) {
            ((TextView) rootView.findViewById(R.id.childName)).setText(Preferences.get(activity, "KIDS_NAME", ((InitialScreenForInternationalTest) activity).childName));
            ((InitialScreenForInternationalTest)activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

        }
        else if(activity instanceof ReadingStageActivity) {
            ((TextView) rootView.findViewById(R.id.childName)).setText(Preferences.get(activity, "KIDS_NAME", ((ReadingStageActivity) activity).childName));
            ((ReadingStageActivity)activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

        }
        return rootView;
    }

    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * On becoming visible, logs the screen name and a Firebase event, then repaints through
     * setVisibility. A false flag only reaches the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_SimplePhrases");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_SimplePhrases_5", null);
            // If this runs before onCreateView, rootView is still null and setVisibility does
            // nothing. The stored answer is then painted on the next call.
            setVisibility(true);
        }
    }




    /**
     * Acts only when isVisible is true and rootView exists. A false flag is ignored, so this never
     * hides the root view.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        if(isVisible && rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            if(activity instanceof InitialScreenForInternationalTest) {
                ((TextView) rootView.findViewById(R.id.childName)).setText(Preferences.get(activity, "KIDS_NAME", ((InitialScreenForInternationalTest) activity).childName));
                ((InitialScreenForInternationalTest)activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

            }
            else if(activity instanceof ReadingStageActivity) {
                ((TextView) rootView.findViewById(R.id.childName)).setText(Preferences.get(activity, "KIDS_NAME", ((ReadingStageActivity) activity).childName));
                ((ReadingStageActivity)activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

            }
            // Every button is reset to yellow first, then at most one turns green. If no answer
            // has been stored yet, getString throws JSONException for the missing key, the catch
            // swallows it, and all three stay yellow. A stored value other than yes, maybe or no
            // also leaves them all yellow.
            try {
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                // The host-type check mirrors the one above. Any other host skips the lookup and
                // leaves every button yellow.
                if(activity instanceof InitialScreenForInternationalTest) {
                    if(((InitialScreenForInternationalTest) activity).storeEntry.getString("simplePhrases").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if(((InitialScreenForInternationalTest) activity).storeEntry.getString("simplePhrases").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if(((InitialScreenForInternationalTest) activity).storeEntry.getString("simplePhrases").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }
                else if(activity instanceof ReadingStageActivity) {
                    if(((ReadingStageActivity) activity).storeEntry.getString("simplePhrases").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if(((ReadingStageActivity) activity).storeEntry.getString("simplePhrases").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if(((ReadingStageActivity) activity).storeEntry.getString("simplePhrases").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
