/*
 * Shows one question screen with yes, maybe and no buttons, stores the chosen answer in the host
 * activity's storeEntry JSON object under the key "upperLetter", and logs it to analytics.
 * onCreateView must run first, since it sets the rootView and activity fields that every click
 * handler and setVisibility read. A tap records the answer, disables the three buttons and
 * repaints them so only the chosen one is green. About 500 ms later it re-enables them and asks
 * the host to show the next screen. The host must be an InitialScreenForInternational, because
 * each access casts activity to that type.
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

public class InitialScreenFragment_UpperLetter extends CAFragment {
    /**
     * Root of the inflated layout; every button lookup goes through it, so it must be set before
     * any handler or setVisibility runs.
     */
    public View rootView;
    /**
     * Host captured in onCreateView; it is cast to InitialScreenForInternational on every use, so
     * a different host type would throw ClassCastException.
     */
    public Activity activity;
    /**
     * Display density read from resources, for example 2.0 when one dp spans two pixels; it stays
     * 0 until onCreateView runs.
     */
    public float density = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflate(container, R.layout.fragment_initialscreen_upper_letter, container, false);
        activity = getActivity();
        int screenHeight = 0;
        int screenWidth = 0;
        DisplayMetrics size = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;
        screenHeight = size.heightPixels;
        screenWidth = size.widthPixels;

        ((InitialScreenForInternational)activity).setChildNameInString(((TextView)rootView.findViewById(R.id.subtitle))
                , R.string.initialscreen_international_lets_see_whats_right_for_kid);

        // The back icon hands navigation to the host instead of moving between pages itself.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational)activity).showPrevScreen();
            }
        });


        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is stored as a lowercase string, which setVisibility later compares
                // case-insensitively; a JSONException is only printed, and the handler still goes
                // on to advance.
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("upperLetter", "yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three buttons are disabled so a second tap during the 500 ms delay cannot
                // overwrite the answer or queue a second showNextScreen call.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Repaints the buttons from the value just stored, so the tapped one turns green
                // while the others return to yellow.
                setVisibility(true);
                // The delay keeps the green highlight on screen for half a second; the buttons are
                // re-enabled before advancing so they work again if the user comes back to this
                // page.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        ((InitialScreenForInternational)activity).showNextScreen();
                    }
                },500);

                // The analytics value is capitalized (Yes, Maybe, No), unlike the lowercase value
                // kept in storeEntry.
                Bundle bundle = new Bundle();
                bundle.putString("UpperLetter", "Yes");
                CommonHelpers.logEvent(activity, "InitialUpperLetterSelected", bundle, "InitialScreensInternational", "InitialUpperLetterSelected", "UpperLetter=Yes");
            }
        });

        // Same sequence as the yes handler, recording maybe.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("upperLetter", "maybe");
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

                Bundle bundle = new Bundle();
                bundle.putString("UpperLetter", "Maybe");
                CommonHelpers.logEvent(activity, "InitialUpperLetterSelected", bundle, "InitialScreensInternational", "InitialUpperLetterSelected", "UpperLetter=Maybe");
            }
        });

        // Same sequence again, recording no.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((InitialScreenForInternational) activity).storeEntry.put("upperLetter", "no");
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

                Bundle bundle = new Bundle();
                bundle.putString("UpperLetter", "No");
                CommonHelpers.logEvent(activity, "InitialUpperLetterSelected", bundle, "InitialScreensInternational", "InitialUpperLetterSelected", "UpperLetter=No");
            }
        });
        // The blanket font call comes first, so the bold and bold italic calls after it are the
        // last ones applied to the subtitle, title and buttons.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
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

    /**
     * Called with true when this page becomes the one the user sees; each such call sends the
     * screen name and a Firebase event, so returning to the page logs it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);

        if (isVisible) {
            // for analytics
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_Upper");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_Upper_5", null);
        }
    }

    /**
     * A false argument does nothing, so the view is never hidden from here.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        System.out.println("jdoe visibility InitialScreenFragment_UpperLetter:" + isVisible);

        if (isVisible) {
            rootView.setVisibility(View.VISIBLE);
            try {
                // All buttons are reset to yellow first so an earlier choice does not stay green
                // after the answer changes.
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);

                // getString throws JSONException when no "upperLetter" entry exists yet; it is
                // caught below and all three buttons stay yellow. A value other than yes, maybe or
                // no also leaves them all yellow.
                if (((InitialScreenForInternational)activity).storeEntry.getString("upperLetter").equalsIgnoreCase("yes")) {
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                } else if (((InitialScreenForInternational)activity).storeEntry.getString("upperLetter").equalsIgnoreCase("maybe")) {
                    rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                } else if (((InitialScreenForInternational)activity).storeEntry.getString("upperLetter").equalsIgnoreCase("no")) {
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No response to page scroll state changes.
     */
    @Override
    public void pageScrollStateChanged() {

    }
}
