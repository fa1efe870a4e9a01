/*
 * Asks one three-choice question and records the answer in the hosting activity under the key
 * "lowerLetter". onCreateView inflates the layout and wires the Yes, Maybe and No buttons. Each
 * tap writes "yes", "maybe" or "no" into the host's storeEntry and recolours the buttons through
 * setVisibility. 500 ms later it re-enables them and asks the host for the next evaluation screen.
 * The host may be an InitialScreenForInternationalTest or a ReadingStageActivity, and every host
 * call branches on which one it is. setVisibility(true) rebuilds the highlight from storeEntry, so
 * coming back to this page shows the earlier choice, and setUserVisibleHint reports the screen
 * view to analytics.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.content.Context;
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

/**
 * Paging fragment whose answer state lives in the host's storeEntry; the fields below only hold
 * the view and host references needed by the listeners.
 */
public class InitialScreenFragment_LowerLetterTest extends CAFragment {
    /**
     * Set in onCreateView and read by every listener and by setVisibility, so those rely on
     * onCreateView having already run.
     */
    public View rootView;
    /**
     * Pixels per dp, filled in onCreateView; it stays 0 until then.
     */
    public float density = 0;
    /**
     * Host captured once in onCreateView; every answer, navigation and analytics call goes through
     * it, and its runtime type picks which cast is used.
     */
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_lower_letter, container, false);
        activity = getActivity();

        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        // Density comes from the fragment's resources, separately from the window metrics read
        // just above.
        density = getResources().getDisplayMetrics().density;
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Puts the child's name into the subtitle text; if the host is neither type, the subtitle
        // keeps its layout text.
        if (activity instanceof InitialScreenForInternationalTest) {
            ((InitialScreenForInternationalTest) activity).setChildNameInString(((TextView) rootView.findViewById(R.id.subtitle)),
                    R.string.initialscreen_international_lets_see_whats_right_for_kid);
        }else if(activity instanceof ReadingStageActivity){
            ((ReadingStageActivity)activity).setChildNameInString(((TextView) rootView.findViewById(R.id.subtitle)),
                    R.string.initialscreen_international_lets_see_whats_right_for_kid);
        }
        // Title and subtitle are hidden straight away, so the name-filled subtitle above is set
        // but not shown on this page.
        rootView.findViewById(com.razorpay.R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);

        // The back icon is hidden, so its listener only runs if something else makes it visible;
        // the listener casts the host to InitialScreenForInternationalTest and calls
        // showPrevScreen.
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternationalTest)activity).showPrevScreen();
            }
        });


        // Yes answer. The Maybe and No listeners below follow the same steps, with only the stored
        // string and the analytics label changed: store, disable all three buttons, repaint, then
        // after 500 ms re-enable and advance.
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer is written before setVisibility(true) is called, because
                // setVisibility reads it back to choose the green button; a JSONException is
                // printed and the tap still goes on.
                try {
                    if(activity instanceof InitialScreenForInternationalTest){
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("lowerLetter", "yes");
                    } else if(activity instanceof ReadingStageActivity){
                        ((ReadingStageActivity)activity).storeEntry.put("lowerLetter", "yes");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three buttons stay disabled for the 500 ms wait, so a second tap cannot
                // store another answer or queue a second advance.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Repaints at once: the tapped button turns green and the others yellow, giving
                // feedback during the delay.
                setVisibility(true);
                // The runnable is posted on rootView; the buttons are re-enabled before moving on,
                // so they work again if the user returns to this page.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        // If the host is of neither type, the buttons are re-enabled but no next
                        // screen is shown.
                        if(activity instanceof InitialScreenForInternationalTest){
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        }else if(activity instanceof ReadingStageActivity){
                            ((ReadingStageActivity)activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);

                // The event InitialLowerLetterSelected carries the answer twice: as
                // LowerLetter=Yes in the Bundle and as the label string.
                Bundle bundle = new Bundle();
                bundle.putString("LowerLetter", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerLetterSelected", bundle, "InitialScreensInternational", "InitialLowerLetterSelected", "LowerLetter=Yes");
            }
        });
        // Maybe answer: the same flow as Yes, storing "maybe" and logging LowerLetter=Maybe.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest){
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("lowerLetter", "maybe");
                    } else if(activity instanceof ReadingStageActivity){
                        ((ReadingStageActivity)activity).storeEntry.put("lowerLetter", "maybe");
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
                        if(activity instanceof InitialScreenForInternationalTest){
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        }else if(activity instanceof ReadingStageActivity){
                            ((ReadingStageActivity)activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);

                Bundle bundle = new Bundle();
                bundle.putString("LowerLetter", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerLetterSelected", bundle, "InitialScreensInternational", "InitialLowerLetterSelected", "LowerLetter=Maybe");
            }
        });
        // No answer: the same flow again, storing "no" and logging LowerLetter=No.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest){
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("lowerLetter", "no");
                    } else if(activity instanceof ReadingStageActivity){
                        ((ReadingStageActivity)activity).storeEntry.put("lowerLetter", "no");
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

                        if(activity instanceof InitialScreenForInternationalTest){
                            ((InitialScreenForInternationalTest) activity).showNextScreenEvaluation();
                        }else if(activity instanceof ReadingStageActivity){
                            ((ReadingStageActivity)activity).showNextScreenEvaluation();
                        }
                    }
                }, 500);

                Bundle bundle = new Bundle();
                bundle.putString("LowerLetter", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLowerLetterSelected", bundle, "InitialScreensInternational", "InitialLowerLetterSelected", "LowerLetter=No");
            }
        });



        // Lato goes to every text view first; the bold italic and bold calls after it then
        // override it for the headings and the three buttons, so this order decides the final
        // fonts.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.noButton));

        return rootView;
    }

    @Override
    public void pageScrollStateChanged() {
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
     * Only the visible case does anything: it sends the screen name and a Firebase event with no
     * parameters.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_Lower");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_Lower_5", null);
        }

    }

    /**
     * Each answer tap here calls this with true; false leaves the view unchanged.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        CommonHelpers.printStringWithBoolean("alexq visibility InitialScreenFragment_LowerLetter:", isVisible, System.out);
        if (isVisible) {
            rootView.setVisibility(View.VISIBLE);
            try {
                // Reset all buttons, then highlight the stored answer
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                // Reads the stored answer again for each comparison. Matching ignores case, so
                // "YES" also greens the Yes button, and any other value leaves all three yellow.
                if(activity instanceof InitialScreenForInternationalTest){
                    if (((InitialScreenForInternationalTest)activity).storeEntry.getString("lowerLetter").equalsIgnoreCase("yes")){
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }else if(((InitialScreenForInternationalTest)activity).storeEntry.getString("lowerLetter").equalsIgnoreCase("maybe")){
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }else if(((InitialScreenForInternationalTest)activity).storeEntry.getString("lowerLetter").equalsIgnoreCase("no")){
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                } else if(activity instanceof ReadingStageActivity){
                    if (((ReadingStageActivity)activity).storeEntry.getString("lowerLetter").equalsIgnoreCase("yes")){
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }else if(((ReadingStageActivity)activity).storeEntry.getString("lowerLetter").equalsIgnoreCase("maybe")){
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }else if(((ReadingStageActivity)activity).storeEntry.getString("lowerLetter").equalsIgnoreCase("no")){
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }
            } catch (JSONException e) {
                // If reading lowerLetter throws, the yellow reset above has already run, so every
                // button shows as unselected.
                e.printStackTrace();
            }
        }
    }
}
