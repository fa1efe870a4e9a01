/*
 * Shows a yes/maybe/no question screen inside a host activity that is either
 * InitialScreenForInternationalTest or ReadingStageActivity, and records the tapped answer under
 * the "firstSound" key of the host's storeEntry. Each answer button writes its answer, locks all
 * three buttons, calls setVisibility(true) to paint the chosen button green, and logs an analytics
 * event. After 500 ms it re-enables the buttons and asks the host for the next evaluation screen.
 * setVisibility reads the answer back from storeEntry, so each handler must write it before
 * calling setVisibility. Screen-view analytics fire from setUserVisibleHint when the page is
 * reported visible.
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
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONException;

import unnamed.CommonHelpers;

/**
 * activity and rootView are assigned in onCreateView, and the click handlers, the delayed
 * runnables and setVisibility all read them later, so those paths rely on onCreateView having run
 * first.
 */
public class InitialScreenFragment_FirstSoundTest extends CAFragment {
    public Activity activity;
    public View rootView;
    public float density = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container,R.layout.fragment_initialscreen_first_sound,container, false);
        activity = getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics size = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        int ph = size.heightPixels;
        int pw = size.widthPixels;
        // The subtitle gets the child's name through whichever of the two host types is present;
        // with any other host the layout's own text stays.
        if(activity instanceof InitialScreenForInternationalTest)
            ((InitialScreenForInternationalTest) activity).setChildNameInString((TextView)rootView.findViewById(R.id.subtitle),R.string.initialscreen_international_lets_see_whats_right_for_kid);
        else if(activity instanceof ReadingStageActivity){
            ((ReadingStageActivity) activity).setChildNameInString((TextView)rootView.findViewById(R.id.subtitle),R.string.initialscreen_international_lets_see_whats_right_for_kid);
        }
        // Title, subtitle and back icon are all hidden, so the back listener set below only fires
        // if other code makes the icon visible again.
        rootView.findViewById(com.razorpay.R.id.title).setVisibility(View.GONE);
        rootView.findViewById(R.id.subtitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setVisibility(View.GONE);
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternationalTest)activity).showPrevScreen();
            }
        });
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // put replaces any earlier "firstSound" value, so answering again after coming
                // back to this screen overwrites the old answer; with a host of neither type
                // nothing is stored.
                try {
                    if(activity instanceof InitialScreenForInternationalTest ) ((InitialScreenForInternationalTest)activity).storeEntry.put("firstSound","yes");
                    else if(activity instanceof ReadingStageActivity){
                        ((ReadingStageActivity) activity).storeEntry.put("firstSound","yes");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabling all three buttons stops a second tap during the 500 ms wait from
                // storing another answer and queueing a second advance to the next screen.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                // Called after the put so that setVisibility finds the new value and turns this
                // button green.
                setVisibility(true);
                // The 500 ms delay keeps the green highlight on screen before the host moves on;
                // the buttons are re-enabled first so they respond if the user returns to this
                // page.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        if(activity instanceof InitialScreenForInternationalTest )
                            ((InitialScreenForInternationalTest)activity).showNextScreenEvaluation();
                        else if(activity instanceof ReadingStageActivity){
                            ((ReadingStageActivity)activity).showNextScreenEvaluation();
                        }
                    }
                },500);
                // The event carries the answer twice: as a FirstSound bundle entry and as the
                // "FirstSound=Yes" label passed to the helper.
                Bundle params = new Bundle();
                params.putString("FirstSound","Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialFirstSoundSelected",params,"InitialScreensInternational","InitialFirstSoundSelected","FirstSound=Yes");
            }
        });
        // Same sequence as the yes button, storing and logging "maybe".
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest ) ((InitialScreenForInternationalTest)activity).storeEntry.put("firstSound","maybe");
                    else if(activity instanceof ReadingStageActivity){
                        ((ReadingStageActivity) activity).storeEntry.put("firstSound","maybe");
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
                        if(activity instanceof InitialScreenForInternationalTest )
                            ((InitialScreenForInternationalTest)activity).showNextScreenEvaluation();
                        else if(activity instanceof ReadingStageActivity){
                            ((ReadingStageActivity)activity).showNextScreenEvaluation();
                        }
                    }
                },500);
                Bundle params = new Bundle();
                params.putString("FirstSound","Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialFirstSoundSelected",params,"InitialScreensInternational","InitialFirstSoundSelected","FirstSound=Maybe");
            }
        });
        // Same sequence as the yes button, storing and logging "no".
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(activity instanceof InitialScreenForInternationalTest ) ((InitialScreenForInternationalTest)activity).storeEntry.put("firstSound","no");
                    else if(activity instanceof ReadingStageActivity){
                        ((ReadingStageActivity) activity).storeEntry.put("firstSound","no");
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
                        if(activity instanceof InitialScreenForInternationalTest )
                            ((InitialScreenForInternationalTest)activity).showNextScreenEvaluation();
                        else if(activity instanceof ReadingStageActivity){
                            ((ReadingStageActivity)activity).showNextScreenEvaluation();
                        }
                    }
                },500);
                Bundle params = new Bundle();
                params.putString("FirstSound","No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialFirstSoundSelected",params,"InitialScreensInternational","InitialFirstSoundSelected","FirstSound=No");
            }
        });

        // The whole tree gets Lato first; the later calls give the subtitle, title and three
        // buttons their italic or bold faces because they run after the blanket call.
        CAUtility.setLatoFontToAllTextView(activity,rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity,rootView.findViewById(R.id.subtitle1));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity,rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity,rootView.findViewById(R.id.yesButton));
        CAUtility.setLatoBoldFontToAllTextView(activity,rootView.findViewById(R.id.maybeButton));
        CAUtility.setLatoBoldFontToAllTextView(activity,rootView.findViewById(R.id.noButton));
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
     * Only the visible case does anything: it sends the screen name and a Firebase event each time
     * the page is marked visible; hiding logs nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_FirstSound");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_FirstSound_5", null);
        }
    }

    /**
     * Repaints the three answer buttons from the answer stored in the host, so it shows the right
     * highlight whenever it is called after a store; a false argument only logs.
     */
    @Override
    public void setVisibility(boolean bShow){
        CommonHelpers.printStringWithBoolean("devlog visibility:",bShow,System.out);
        if(bShow){
            try{
                // All three are reset to yellow first so that at most one button is green after
                // the checks below.
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                if(activity instanceof InitialScreenForInternationalTest) {
                    // getString throws JSONException when no answer is stored yet; the catch at
                    // the end then leaves all three yellow. The match ignores case, and a value
                    // other than yes, maybe or no also leaves every button yellow.
                    if(((InitialScreenForInternationalTest)activity).storeEntry.getString("firstSound").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }else if(((InitialScreenForInternationalTest)activity).storeEntry.getString("firstSound").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if(((InitialScreenForInternationalTest)activity).storeEntry.getString("firstSound").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                } else if(activity instanceof ReadingStageActivity){
                    if(((ReadingStageActivity)activity).storeEntry.getString("firstSound").equalsIgnoreCase("yes")) {
                        rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }else if(((ReadingStageActivity)activity).storeEntry.getString("firstSound").equalsIgnoreCase("maybe")) {
                        rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                    } else if(((ReadingStageActivity)activity).storeEntry.getString("firstSound").equalsIgnoreCase("no")) {
                        rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                    }
                }
            }catch (JSONException e){e.printStackTrace();}
        }

    }

    /**
     * No action is needed here when the page scroll state changes.
     */
    @Override
    public void pageScrollStateChanged() {

    }
}
