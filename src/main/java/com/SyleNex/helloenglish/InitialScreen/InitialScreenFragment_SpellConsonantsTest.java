/*
 * Shows a yes/maybe/no question about whether the child can spell consonants and records the
 * answer in the host activity. Each button stores its answer as "spellConsonants" in the host's
 * storeEntry JSON, disables all three buttons, repaints them through setVisibility(true), and logs
 * an analytics event. After 500 ms it re-enables the buttons and asks the host to move on. Two
 * hosts are handled, InitialScreenForInternationalTest and ReadingStageActivity, each chosen by an
 * instanceof check; with any other host no answer is stored and no advance happens. setVisibility
 * reads the answer back from storeEntry, so each handler must store the answer before calling it.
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

public class InitialScreenFragment_SpellConsonantsTest extends CAFragment {
    /**
     * Kept in a field because the click handlers and the delayed runnables look up the buttons
     * through it after onCreateView returns.
     */
    public View rootView;
    /**
     * Captured once in onCreateView; every handler, setVisibility and setUserVisibleHint use this
     * reference to reach the host.
     */
    public Activity activity;
    public float density = 0;

    @Override
    public void pageScrollStateChanged() {

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflate(container, R.layout.fragment_initialscreen_spell_consonant, container, false);
        activity = getActivity();
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int mScreenHeight = metrics.heightPixels;
        int mScreenWidth = metrics.widthPixels;
        // The subtitle is filled with the child's name here and then hidden a few lines below, so
        // making it visible again would show this text.
        if(activity instanceof InitialScreenForInternationalTest) {
            ((InitialScreenForInternationalTest) activity).setChildNameInString(((TextView)rootView.findViewById(R.id.subtitle)),R.string.initialscreen_international_lets_see_whats_right_for_kid);
        } else if(activity instanceof ReadingStageActivity) {
            ((ReadingStageActivity)activity).setChildNameInString(((TextView)rootView.findViewById(R.id.subtitle)),R.string.initialscreen_international_lets_see_whats_right_for_kid);
        }
        // Hides the title, subtitle and back icon, leaving the question and the three answer
        // buttons on screen.
        rootView.findViewById(com.razorpay.R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        // The back icon is hidden just above, so this handler only runs if the icon is shown
        // again; it returns the host to its previous screen.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((InitialScreenForInternationalTest) activity).showPrevScreen();
            }
        });
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch only prints the stack trace, so the buttons are still disabled and the
                // advance is still scheduled even if the put fails.
                try {
                    if(activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("spellConsonants", "yes");
                    } else if(activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("spellConsonants", "yes");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabling all three buttons blocks a second tap during the 500 ms wait. A second
                // tap would overwrite the stored answer and queue a second
                // showNextScreenEvaluation.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // This runs after the put above, so setVisibility finds "yes" and paints the yes
                // button green. If it ran first, it would read an older answer or find no key at
                // all.
                setVisibility(true);
                // The 500 ms delay keeps the green highlight on screen before the host advances.
                // The buttons are re-enabled first, so if the user comes back to this page they
                // can answer again.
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

                // The event name and category are the same for all three buttons. Only the
                // "SpellConsonants" bundle value and the last label string change: Yes, Maybe or
                // No.
                Bundle params = new Bundle();
                params.putString("SpellConsonants", "Yes");
                CommonHelpers.logAnalyticsEvent(activity, "InitialSpellConsonantsSelected", params, "InitialScreensInternational", "InitialSpellConsonantsSelected", "SpellConsonants=Yes");
            }
        });

        // Same sequence as the yes handler, but it stores "maybe" and logs Maybe; setVisibility
        // then paints maybeButton green.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("spellConsonants", "maybe");
                    } else if(activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("spellConsonants", "maybe");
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
                params.putString("SpellConsonants", "Maybe");
                CommonHelpers.logAnalyticsEvent(activity, "InitialSpellConsonantsSelected", params, "InitialScreensInternational", "InitialSpellConsonantsSelected", "SpellConsonants=Maybe");
            }
        });

        // Same sequence again, but it stores "no" and logs No; setVisibility then paints noButton
        // green.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("spellConsonants", "no");
                    } else if(activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("spellConsonants", "no");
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
                params.putString("SpellConsonants", "No");
                CommonHelpers.logAnalyticsEvent(activity, "InitialSpellConsonantsSelected", params, "InitialScreensInternational", "InitialSpellConsonantsSelected", "SpellConsonants=No");
            }
        });
        // Lato is applied to every text view first, and the calls after it override chosen views
        // with bold-italic or bold. Reversing the order would let the general call undo those
        // overrides.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.noButton));
        return rootView;
    }

    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Sends the screen name and a Firebase event each time the page becomes visible to the user,
     * so returning to the page logs it again. It relies on the activity field set in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_SpellConsonants");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_SpellConsonants_5", null);
        }
    }

    /**
     * Passing false does nothing beyond printing. Passing true first resets all three buttons to
     * yellow and then turns at most one green, the one that matches the stored answer ignoring
     * case.
     */
    @Override
    public void setVisibility(boolean visibility) {
        System.out.println("devuser visibility:" + visibility);

        try {
            if (visibility) {
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);

                if(activity instanceof InitialScreenForInternationalTest) {
                    // JSONObject.getString throws when the key is absent. Calling this before any
                    // answer is stored therefore leaves all three buttons yellow and just prints
                    // the exception. Example: a stored "Maybe" fails the yes check, matches
                    // "maybe", and only maybeButton turns green.
                    if (((InitialScreenForInternationalTest) activity).storeEntry.getString("spellConsonants").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("spellConsonants").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("spellConsonants").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                } else if(activity instanceof ReadingStageActivity) {
                    if (((ReadingStageActivity) activity).storeEntry.getString("spellConsonants").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("spellConsonants").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("spellConsonants").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
