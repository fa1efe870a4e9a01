/*
 * Asks whether the child can read consonants with yes, maybe and no buttons, inside a host
 * activity that is either InitialScreenForInternationalTest or ReadingStageActivity. A tap writes
 * "readConsonants" into the host's storeEntry JSON, disables all three buttons, and highlights the
 * chosen one through setVisibility(true). That method reads the answer back from storeEntry, so
 * the put must come first. After 500 ms the buttons are enabled again and the host is asked to
 * show the next screen, and the choice is logged as an analytics event. For any other host type,
 * nothing is stored and the screen does not advance.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.content.res.Resources;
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
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONException;

import unnamed.CommonHelpers;

/**
 * One page of the host's evaluation sequence; the host drives it through the CAFragment callbacks
 * setVisibility and setUserVisibleHint.
 */
public class InitialScreenFragment_ReadConsonantsTest extends CAFragment {

    public View rootView;
    /**
     * Captured in onCreateView, and cast to the host type by every click handler and by
     * setVisibility.
     */
    public Activity activity;
    /**
     * Display scale factor from the fragment's resources; it stays 0 until onCreateView runs.
     */
    public float density = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is kept in a field because the click handlers and setVisibility look up
        // the buttons through it later.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_read_consonant, container, false);

        activity = getActivity();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        Resources res = getResources();
        density = res.getDisplayMetrics().density;

        int deviceHeight = outMetrics.heightPixels;
        int deviceWidth = outMetrics.widthPixels;

        // Fills the subtitle with the child's name through whichever host type is present; for any
        // other host the subtitle keeps its layout text.
        if (activity instanceof InitialScreenForInternationalTest) {
            ((InitialScreenForInternationalTest) activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);
        } else if (activity instanceof ReadingStageActivity) {
            ((ReadingStageActivity) activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);
        }

        // Title, subtitle and back icon are all hidden, so the name-filled subtitle set just above
        // is not visible unless something shows it again.
        rootView.findViewById(com.razorpay.R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);

        // Goes back through the host's showPrevScreen; a view set to GONE gets no clicks, so this
        // fires only if the icon is made visible again.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternationalTest) activity).showPrevScreen();
            }
        });

        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes the answer into the host's shared storeEntry under "readConsonants",
                // replacing any earlier answer to this question.
                try {
                    if (activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("readConsonants", "yes");
                    } else if (activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("readConsonants", "yes");
                    }
                } catch (JSONException e) {
                    // If the put fails, no new answer is stored, and setVisibility below
                    // highlights whatever value was there before, if any.
                    e.printStackTrace();
                }

                // All three buttons are disabled so that a second tap within the 500 ms delay
                // cannot overwrite the answer or schedule a second advance.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);

                // Turns the chosen button green by reading back the value just stored.
                setVisibility(true);

                // The 500 ms delay leaves the green highlight on screen before the host moves on.
                // Re-enabling the buttons first keeps them usable if the user comes back to this
                // page.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);

                        if (activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        } else if (activity instanceof ReadingStageActivity) {
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);

                // Logs one event name for all three answers and tells them apart by the
                // ReadConsonants parameter, here "Yes".
                Bundle params = new Bundle();
                params.putString("ReadConsonants", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialReadConsonantsSelected", params, "InitialScreensInternational", "InitialReadConsonantsSelected","ReadConsonants=Yes");

            }
        });

        // Same sequence as the yes handler, but it stores "maybe" and logs "Maybe".
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("readConsonants", "maybe");
                    } else if (activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("readConsonants", "maybe");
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

                        if (activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        } else if (activity instanceof ReadingStageActivity) {
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);

                Bundle params = new Bundle();
                params.putString("ReadConsonants", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialReadConsonantsSelected", params, "InitialScreensInternational", "InitialReadConsonantsSelected","ReadConsonants=Maybe");
            }
        });

        // Same sequence as the yes handler, but it stores "no" and logs "No".
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("readConsonants", "no");
                    } else if (activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("readConsonants", "no");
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

                        if (activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        } else if (activity instanceof ReadingStageActivity) {
                            ((ReadingStageActivity) activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);

                Bundle params = new Bundle();
                params.putString("ReadConsonants", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialReadConsonantsSelected", params, "InitialScreensInternational", "InitialReadConsonantsSelected","ReadConsonants=No");
            }
        });

        // The Lato font is applied to every text view first, and then the title and subtitle1 are
        // set to bold italic and the buttons to bold. Running the general call after these would
        // undo the overrides.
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

    }

    /**
     * Each time the page becomes visible to the user, it reports the screen name and logs a
     * Firebase event.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_ReadConsonants");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.logEvent("EvaluationScreens_ReadConsonants_5", null);
        }
    }

    /**
     * A false flag only prints the debug line. A true flag resets all three buttons to yellow and
     * then turns the stored answer's button green. For example, a stored "Maybe" matches the
     * second branch, because equalsIgnoreCase ignores case, and maybeButton turns green.
     */
    @Override
    public void setVisibility(boolean flag) {
        CommonHelpers.printStringWithBoolean("devuser visibility:", flag, System.out);
        if (flag) {
            try {
                // The reset to yellow comes first so that a button chosen earlier does not stay
                // green after the answer changes.
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);

                // getString throws JSONException when no answer is stored yet. The catch below
                // then leaves all three buttons yellow.
                if (activity instanceof InitialScreenForInternationalTest) {
                    if (((InitialScreenForInternationalTest) activity).storeEntry.getString("readConsonants").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("readConsonants").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("readConsonants").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                } else if (activity instanceof ReadingStageActivity) {
                    if (((ReadingStageActivity) activity).storeEntry.getString("readConsonants").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("readConsonants").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("readConsonants").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
