/*
 * Asks the same rhyming yes / maybe / no question as the international rhyming screen, but for
 * either of two hosts, InitialScreenForInternationalTest or ReadingStageActivity, chosen by an
 * instanceof test at each use. onCreateView inflates the shared rhyming layout, loads the rhyme
 * picture with Glide, hides the title, subtitle and back icon, and wires the three answer buttons.
 * A tap writes "rhyming" into the matching host's storeEntry and calls setVisibility(true) to
 * paint that choice green from the stored value. After 500 ms it re-enables the buttons and calls
 * the host's showNextScreenEvaluation. With any other host nothing is stored, the buttons stay
 * yellow and no next screen is requested.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONException;

import unnamed.CommonHelpers;

public class InitialScreenFragment_RhymingTest extends CAFragment {
    /**
     * Host activity set in onCreateView; it may be either supported host, so each use tests its
     * type before casting.
     */
    public Activity activity;
    public float density = 0;
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as the international rhyming screen; the views hidden below are what make
        // this page look different.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_rhyming, container, false);
        activity = getActivity();

        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());

        density = getResources().getDisplayMetrics().density;

        int varScreenHeight = displaymetrics.heightPixels;
        int varScreenWidth = displaymetrics.widthPixels;

        TextView textView = (TextView) rootView.findViewById(R.id.subtitle);
        // The child's name is filled in only for the two known hosts; with any other activity the
        // subtitle is left as inflated, and it is hidden below in any case.
        if(activity instanceof InitialScreenForInternationalTest) {
            ((InitialScreenForInternationalTest) activity).setChildNameInString(textView, R.string.initialscreen_international_lets_see_whats_right_for_kid);
        } else if(activity instanceof ReadingStageActivity) {
            ((ReadingStageActivity) activity).setChildNameInString(textView, R.string.initialscreen_international_lets_see_whats_right_for_kid);
        }

        // Glide loads the rhyme picture into rhymeImage, tied to the fragment's activity.
        Glide.with(activity).load(R.drawable.initial_screen_rhymning_words).into((ImageView) rootView.findViewById(R.id.rhymeImage));

        // Title, subtitle and back icon are hidden for both hosts, so none of the three is shown
        // on this page.
        rootView.findViewById(com.razorpay.R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        // The back listener casts straight to InitialScreenForInternationalTest; it can only fire
        // if the icon is made visible again, and it then needs that host.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                ((InitialScreenForInternationalTest) activity).showPrevScreen();
            }
        });

        // Each answer handler keeps this order: store in the host's storeEntry, lock the buttons,
        // repaint from the stored value, advance after 500 ms, log. Storing first is what lets
        // setVisibility(true) see the new answer.
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                try {
                    // Only the two known hosts receive the answer; for any other activity the put
                    // is skipped without error.
                    if(activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("rhyming", "yes");
                    } else if(activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("rhyming", "yes");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Locking all three blocks a second tap during the 500 ms wait, which would
                // otherwise store another answer and request the next screen twice.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Buttons are re-enabled before advancing so they respond if the user
                        // returns here.
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        // The evaluation flow advances through showNextScreenEvaluation on
                        // whichever host is present; with an unknown host the page stays put with
                        // its buttons enabled again.
                        if(activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        } else if(activity instanceof ReadingStageActivity) {
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);
                // The event name and labels are the same strings the international rhyming screen
                // logs, so both screens report under "InitialRhymingSelected"; only the Rhyming
                // value separates the answers.
                Bundle params = new Bundle();
                params.putString("Rhyming", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialRhymingSelected", params, "InitialScreensInternational", "InitialRhymingSelected", "Rhyming=Yes");
            }
        });

        // Same sequence as the yes handler, with "maybe".
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                try {
                    if(activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("rhyming", "maybe");
                    } else if(activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("rhyming", "maybe");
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
                        if(activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        } else if(activity instanceof ReadingStageActivity) {
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);
                Bundle params = new Bundle();
                params.putString("Rhyming", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialRhymingSelected", params, "InitialScreensInternational", "InitialRhymingSelected", "Rhyming=Maybe");
            }
        });

        // Same sequence as the yes handler, with "no".
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if(activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("rhyming", "no");
                    } else if(activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("rhyming", "no");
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
                        if(activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        } else if(activity instanceof ReadingStageActivity) {
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);

                Bundle params = new Bundle();
                params.putString("Rhyming", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialRhymingSelected", params, "InitialScreensInternational", "InitialRhymingSelected", "Rhyming=No");
            }
        });

        // The whole-tree Lato pass comes first, so the bold italic and bold faces applied to
        // single views afterward are the ones left in place; the title still gets its font
        // although it is hidden.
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


    @Override
    public void pageScrollStateChanged() {
        return;
    }

    /**
     * Does nothing but the debug print for false. For true, every button is reset to yellow, then
     * the host's stored "rhyming" value, matched case-insensitively, turns at most one button
     * green; with an unknown host or an unrecognised value all three stay yellow.
     */
    @Override
    public void setVisibility(boolean isVisibleToUser) {
        CommonHelpers.printStringWithBoolean("devuser visibility:",isVisibleToUser,System.out);

        if(isVisibleToUser){
            try {
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                // The same yes / maybe / no lookup runs against whichever host's storeEntry is
                // present.
                if(activity instanceof InitialScreenForInternationalTest) {
                    if (((InitialScreenForInternationalTest) activity).storeEntry.getString("rhyming").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("rhyming").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("rhyming").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                } else if(activity instanceof ReadingStageActivity) {
                    if (((ReadingStageActivity) activity).storeEntry.getString("rhyming").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if (((ReadingStageActivity) activity).storeEntry.getString("rhyming").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if (((ReadingStageActivity) activity).storeEntry.getString("rhyming").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }
            } catch (JSONException e) {
                // A JSONException from the lookup, for example when nothing has been stored yet,
                // is printed and leaves all three buttons yellow.
                e.printStackTrace();
            }
        }
    }

    /**
     * On becoming visible, sends the same screen name and Firebase event as the international
     * rhyming screen, using the activity field set in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_" + "EvaluationScreens" + "_Rhyming");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_Rhyming_5", null);
        }
    }

}
