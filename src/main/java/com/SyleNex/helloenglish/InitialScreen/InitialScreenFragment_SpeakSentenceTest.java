/*
 * Shows a yes/maybe/no question about speaking sentences. It works inside an evaluation screen
 * whose host activity is either InitialScreenForInternationalTest or ReadingStageActivity. Each
 * answer button writes its answer into the host's storeEntry JSON under "speakSentence" and
 * disables all three buttons. It then calls setVisibility(true), which reads that answer back and
 * turns the chosen button green, and logs an analytics event. After 500 ms the buttons are
 * re-enabled, a preference flag is set to false, and the host hides the evaluation screen and
 * recreates its reading stage. Every host call is guarded by instanceof, so a host of any other
 * type gets no stored answer and no hand-off.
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

public class InitialScreenFragment_SpeakSentenceTest extends CAFragment {

    /**
     * Filled from the resources' display metrics on every onCreateView, so it holds nothing useful
     * before the view is created.
     */
    public float density = 0.0f; // Screen density
    public View rootView;
    public Activity activity;
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView because the click handlers, the delayed runnables
        // and setVisibility all look up the buttons through it.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_speak_sentence, container, false);
        activity = getActivity();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;


        // The host fills the subtitle with its child-name version of the string; only the two
        // known host types do this, and any other host leaves the subtitle as laid out.
        if(activity instanceof InitialScreenForInternationalTest)
            ((InitialScreenForInternationalTest)activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);
        else if(activity instanceof ReadingStageActivity)
            ((ReadingStageActivity)activity).setChildNameInString((TextView) rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

        // Title, subtitle and back icon are all hidden, so the question and the three buttons are
        // the only visible header-free content; the back listener below only fires if the icon is
        // shown again.
        rootView.findViewById(com.razorpay.R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        // The two hosts go back differently: the international test host hides the evaluation
        // screen and also returns to its previous screen, while the reading stage host only hides
        // the evaluation screen.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity instanceof InitialScreenForInternationalTest) {
                    ((InitialScreenForInternationalTest) activity).hideEvaluationScreen();
                    ((InitialScreenForInternationalTest) activity).showPrevScreen();
                }
                else if(activity instanceof ReadingStageActivity)
                    ((ReadingStageActivity) activity).hideEvaluationScreen();
            }
        });

        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the put throws, the exception is only printed; setVisibility then finds
                // whatever answer was stored before, or none, and highlights accordingly.
                try {
                    if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("speakSentence","yes");
                    else if(activity instanceof ReadingStageActivity)
                        ((ReadingStageActivity) activity).storeEntry.put("speakSentence","yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The buttons are disabled for the 500 ms wait so a second tap cannot overwrite
                // the answer or queue a second hide-and-recreate on the host.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // The answer has to be stored before this call, because setVisibility(true) reads
                // it back to pick the green button.
                setVisibility(true);
                // The 500 ms delay keeps the green highlight on screen briefly before the host
                // removes the evaluation screen.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The buttons are re-enabled before the hand-off, so they work again if
                        // this fragment's view is shown later.
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        // The skip flag is written as false before the host hides the screen and
                        // recreates the reading stage, so the hand-off happens with the flag
                        // already cleared.
                        Preferences.put(activity,"INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP",false);
                        if(activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).hideEvaluationScreen();
                            ((InitialScreenForInternationalTest) activity).recreateReadingStage();
                        }
                        else if(activity instanceof ReadingStageActivity){
                            ((ReadingStageActivity) activity).hideEvaluationScreen();
                            ((ReadingStageActivity) activity).recreateReadingStage();
                        }
                    }
                }, 500);


                // Analytics is logged immediately on the click, not in the delayed runnable, so
                // the event is sent even if the host goes away before 500 ms pass.
                Bundle bundle = new Bundle();
                bundle.putString("speakSentence","Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSpeakSentenceSelected",bundle,"InitialScreensInternational","InitialSpeakSentenceSelected","SpeakSentence=Yes");
            }
        });

        // Same flow as the yes button, storing "maybe"; setVisibility then greens only the maybe
        // button.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("speakSentence", "maybe");
                    else if(activity instanceof ReadingStageActivity)
                        ((ReadingStageActivity) activity).storeEntry.put("speakSentence", "maybe");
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
                        Preferences.put(activity,"INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP",false);
                        if(activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).hideEvaluationScreen();
                            ((InitialScreenForInternationalTest) activity).recreateReadingStage();
                        }
                        else if(activity instanceof ReadingStageActivity) {
                            ((ReadingStageActivity) activity).hideEvaluationScreen();
                            ((ReadingStageActivity) activity).recreateReadingStage();
                        }
                    }
                }, 500);


                Bundle bundle = new Bundle();
                bundle.putString("speakSentence","Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSpeakSentenceSelected",bundle,"InitialScreensInternational","InitialSpeakSentenceSelected","SpeakSentence=Maybe");
            }
        });

        // Same flow as the yes button, storing "no"; setVisibility then greens only the no button.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest)
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("speakSentence", "no");
                    else if(activity instanceof ReadingStageActivity)
                        ((ReadingStageActivity) activity).storeEntry.put("speakSentence", "no");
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
                        Preferences.put(activity,"INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP",false);
                        if(activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).hideEvaluationScreen();
                            ((InitialScreenForInternationalTest) activity).recreateReadingStage();
                        }
                        else if(activity instanceof ReadingStageActivity) {
                            ((ReadingStageActivity) activity).hideEvaluationScreen();
                            ((ReadingStageActivity) activity).recreateReadingStage();
                        }
                    }
                }, 500);
                Bundle bundle = new Bundle();
                bundle.putString("speakSentence","No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSpeakSentenceSelected",bundle,"InitialScreensInternational","InitialSpeakSentenceSelected","SpeakSentence=No");
            }
        });

        // Lato is applied to every text view first, and the bold-italic and bold calls after it
        // override that for the subtitle1, the title and the three buttons; reversing the order
        // would undo those overrides.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_SpeakSentence");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_SpeakSentence_5",null);
        }

    }

    @Override
    public void pageScrollStateChanged() {
        // do nothing
    }

    @Override
    public void setVisibility(boolean visibility) {
        CommonHelpers.printStringWithBoolean("jdoe visibility:",visibility,System.out);
        if (visibility) {
            try {
                // The reset comes first so a button greened by an earlier answer goes back to
                // yellow when the answer changes.
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                if(activity instanceof InitialScreenForInternationalTest) {
                    // equalsIgnoreCase also matches "Yes" or "YES"; a value that is none of the
                    // three leaves every button yellow.
                    if(((InitialScreenForInternationalTest) activity).storeEntry.getString("speakSentence").equalsIgnoreCase("yes")){
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if(((InitialScreenForInternationalTest) activity).storeEntry.getString("speakSentence").equalsIgnoreCase("maybe")){
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                    else if(((InitialScreenForInternationalTest) activity).storeEntry.getString("speakSentence").equalsIgnoreCase("no")){
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }
                else if(activity instanceof ReadingStageActivity) {
                    if (((ReadingStageActivity) activity).storeEntry.getString("speakSentence").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("speakSentence").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if (((ReadingStageActivity) activity).storeEntry.getString("speakSentence").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
