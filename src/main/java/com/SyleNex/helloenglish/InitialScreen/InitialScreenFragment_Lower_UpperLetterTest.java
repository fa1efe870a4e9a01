/*
 * Asks whether the child knows lower and upper case letters through three answer buttons, records
 * the choice in the host activity's storeEntry under "LowerUpper", and moves the evaluation on
 * after half a second. The host may be an InitialScreenForInternationalTest or a
 * ReadingStageActivity; every step checks which one it is and calls the same-named member on it,
 * and with any other host nothing is stored or navigated. Each button handler runs the same
 * sequence: store the answer, disable all buttons, call setVisibility(true) to repaint the
 * highlight from the stored value, then after 500 ms re-enable the buttons and route by childAge.
 * Analytics events fire on each answer and whenever the page becomes visible to the user.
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

public class InitialScreenFragment_Lower_UpperLetterTest extends CAFragment {

    /**
     * Host activity, captured in onCreateView; every handler and setVisibility read it, so it is
     * null until the view has been created.
     */
    public Activity activity;
    /**
     * Pixels per density-independent pixel, set in onCreateView; 0 until then.
     */
    public float density = 0;

    /**
     * Inflated layout root; the handlers, the delayed runnables and setVisibility all look the
     * buttons up through it, so setVisibility must not run before onCreateView.
     */
    public View rootView;

    public InitialScreenFragment_Lower_UpperLetterTest() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_lower_upper_letter, container, false);

        activity = getActivity();
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int deviceHeight = metrics.heightPixels;
        int deviceWidth = metrics.widthPixels;


        // The subtitle is hidden here but still filled with the child-name text below, so its
        // content is set even while it is not shown.
        rootView.findViewById(R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);

        // Only these two host types fill the subtitle; for any other activity it keeps its layout
        // text.
        if (activity instanceof InitialScreenForInternationalTest) {
            ((InitialScreenForInternationalTest) activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);
        } else if (activity instanceof ReadingStageActivity) {
            ((ReadingStageActivity) activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

        }
        // The back icon is hidden, so this page offers no way back to the previous one.
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        // Yes answer; the maybe and no handlers below follow the same steps and differ only in the
        // stored value and the analytics label.
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The answer is written before setVisibility(true) runs, because that method reads
                // it back to choose which button turns green; if put throws, the exception is
                // printed and the highlight reflects whatever was stored before.
                try {
                    if (activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("LowerUpper", "yes");
                    } else if (activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("LowerUpper", "yes");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three buttons stay disabled until the delayed step, so a second tap within
                // the 500 ms cannot overwrite the answer or queue another navigation.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);

                setVisibility(true);
                // The 500 ms delay keeps this page, with its green highlight, on screen before the
                // host changes page.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);

                        if (activity instanceof InitialScreenForInternationalTest) {
                            // Children aged 4 or more go on to the next evaluation screen; younger
                            // ones end the evaluation here, e.g. childAge 3 fails 3 >= 4, so the
                            // skip preference is stored as false, the evaluation screen is hidden
                            // and the reading stage is recreated.
                            if (((InitialScreenForInternationalTest) activity).childAge >= 4) {
                                ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                            } else {
                                // The skip flag is written before the host hides the evaluation
                                // and rebuilds the reading stage.
                                Preferences.put(activity, "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", false);
                                ((InitialScreenForInternationalTest) activity).hideEvaluationScreen();
                                ((InitialScreenForInternationalTest) activity).recreateReadingStage();
                            }
                        } else if (activity instanceof ReadingStageActivity) {
                            // Same age routing, threshold 4, for the ReadingStageActivity host.
                            if (((ReadingStageActivity) activity).childAge >= 4) {
                                ((ReadingStageActivity) activity).showNextScreenEvaluation();
                            } else {
                                Preferences.put(activity, "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", false);
                                ((ReadingStageActivity) activity).hideEvaluationScreen();
                                ((ReadingStageActivity) activity).recreateReadingStage();
                            }

                        }

                    }
                }, 500);

                // Analytics use capitalised values ("Yes") while storeEntry keeps the lower-case
                // form ("yes"), which is the only form setVisibility reads.
                Bundle bundle = new Bundle();
                bundle.putString("LowerUpper", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerUpperSelected", bundle, "InitialScreensInternational", "InitialLowerUpperSelected", "LowerUpper=Yes");

            }
        });

        // Maybe answer: stores "maybe", then the same disable, highlight, delayed routing and
        // logging as the yes handler.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("LowerUpper", "maybe");
                    } else if (activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("LowerUpper", "maybe");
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
                            if (((InitialScreenForInternationalTest) activity).childAge >= 4) {
                                ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                            } else {
                                Preferences.put(activity, "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", false);
                                ((InitialScreenForInternationalTest) activity).hideEvaluationScreen();
                                ((InitialScreenForInternationalTest) activity).recreateReadingStage();
                            }
                        } else if (activity instanceof ReadingStageActivity) {
                            if (((ReadingStageActivity) activity).childAge >= 4) {
                                ((ReadingStageActivity) activity).showNextScreenEvaluation();
                            } else {
                                Preferences.put(activity, "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", false);
                                ((ReadingStageActivity) activity).hideEvaluationScreen();
                                ((ReadingStageActivity) activity).recreateReadingStage();
                            }

                        }
                    }
                }, 500);


                Bundle bundle = new Bundle();
                bundle.putString("LowerUpper", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerUpperSelected", bundle, "InitialScreensInternational", "InitialLowerUpperSelected", "LowerUpper=Maybe");
            }
        });

        // No answer: stores "no" and otherwise matches the yes handler step for step.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("LowerUpper", "no");
                    } else if (activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("LowerUpper", "no");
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
                            if (((InitialScreenForInternationalTest) activity).childAge >= 4) {
                                ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                            } else {
                                Preferences.put(activity, "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", false);
                                ((InitialScreenForInternationalTest) activity).hideEvaluationScreen();
                                ((InitialScreenForInternationalTest) activity).recreateReadingStage();
                            }
                        } else if (activity instanceof ReadingStageActivity) {
                            if (((ReadingStageActivity) activity).childAge >= 4) {
                                ((ReadingStageActivity) activity).showNextScreenEvaluation();
                            } else {
                                Preferences.put(activity, "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", false);
                                ((ReadingStageActivity) activity).hideEvaluationScreen();
                                ((ReadingStageActivity) activity).recreateReadingStage();
                            }

                        }


                    }
                }, 500);

                Bundle bundle = new Bundle();
                bundle.putString("LowerUpper", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerUpperSelected", bundle, "InitialScreensInternational", "InitialLowerUpperSelected", "LowerUpper=No");
            }
        });


        // Lato is applied to every text view first; the bold italic and bold calls after it then
        // override the title, subtitle1 and the three buttons, so this order must stay.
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

    /**
     * Logs the screen name and a Firebase event each time the page becomes visible to the user; it
     * reads the activity field, which is set only in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_LowerUpper");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_LowerUpper_5", null);
        }
    }

    /**
     * Repaints the answer buttons from storeEntry: all three are reset to yellow first so an
     * earlier choice loses its green, then the one matching the stored "LowerUpper" value,
     * compared ignoring case, turns green. With false nothing changes, including the root view's
     * visibility.
     */
    @Override
    public void setVisibility(boolean b) {
        System.out.println("alexq visibility InitialScreenFragment_Lower_UpperLetter:" + b);
        if (b) {
            rootView.setVisibility(View.VISIBLE);
            try {

                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);

                // With a host of any other type only the yellow reset happens.
                if (activity instanceof InitialScreenForInternationalTest) {
                    // Reading the value can throw JSONException; the catch prints it and the
                    // buttons stay yellow because the reset above has already run. A stored value
                    // other than yes, maybe or no also leaves all three yellow.
                    if (((InitialScreenForInternationalTest) activity).storeEntry.getString("LowerUpper").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("LowerUpper").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((InitialScreenForInternationalTest) activity).storeEntry.getString("LowerUpper").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                } else if (activity instanceof ReadingStageActivity) {
                    if (((ReadingStageActivity) activity).storeEntry.getString("LowerUpper").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("LowerUpper").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("LowerUpper").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void pageScrollStateChanged() {

    }
}
