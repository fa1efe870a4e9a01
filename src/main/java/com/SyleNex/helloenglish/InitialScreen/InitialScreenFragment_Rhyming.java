/*
 * Shows a yes / maybe / no question about rhyming inside an InitialScreenForInternational host and
 * records the answer on that host. onCreateView inflates the layout, has the host put the child's
 * name into the subtitle, and wires the back icon and the three answer buttons. Each answer writes
 * "rhyming" into the host's storeEntry, then calls setVisibility(true), which reads that same
 * entry back to paint the chosen button green and the others yellow. After 500 ms the buttons are
 * re-enabled and the host is asked for the next screen; setUserVisibleHint reports a screen view
 * each time the page becomes visible.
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

public class InitialScreenFragment_Rhyming extends CAFragment {
    /**
     * Host activity, cast unchecked to InitialScreenForInternational at every use; every listener
     * and setVisibility rely on onCreateView having set it first.
     */
    public Activity activity;
    public float density = 0;
    /**
     * Inflated layout kept so the click handlers, the delayed runnables and setVisibility can look
     * up the buttons after onCreateView returns.
     */
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_rhyming, container, false);
        // The host must be an InitialScreenForInternational: the casts below are unchecked, so any
        // other activity fails with ClassCastException.
        activity = getActivity();

        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());

        density = getResources().getDisplayMetrics().density;

        int varScreenHeight = displaymetrics.heightPixels;
        int varScreenWidth = displaymetrics.widthPixels;

        // The subtitle text, with the child's name in it, is produced by the host and not by this
        // fragment.
        TextView textView = (TextView) rootView.findViewById(R.id.subtitle);
        ((InitialScreenForInternational)activity).setChildNameInString(textView, R.string.initialscreen_international_lets_see_whats_right_for_kid);

        // Back returns to the host's previous page without touching storeEntry.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                ((InitialScreenForInternational) activity).showPrevScreen();
            }
        });

        // All three answer handlers keep one order: store the answer, lock the buttons, repaint,
        // advance after 500 ms, then log. Storing before setVisibility(true) is what lets the
        // repaint find the new value and turn this button green.
        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // A JSONException here is only printed; the flow still advances even though the
                // answer may not have been stored.
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("rhyming", "yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabling all three buttons stops a second tap during the 500 ms wait from
                // storing another answer or queuing a second advance.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Re-enabled before advancing so the buttons work again if the user comes
                        // back to this page.
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);
                // Every answer logs the same event name; only the "Rhyming" parameter and the last
                // label tell yes, maybe and no apart.
                Bundle params = new Bundle();
                params.putString("Rhyming", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialRhymingSelected", params, "InitialScreensInternational", "InitialRhymingSelected", "Rhyming=Yes");
            }
        });

        // Same sequence as the yes handler, storing "maybe".
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("rhyming", "maybe");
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
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);
                Bundle params = new Bundle();
                params.putString("Rhyming", "Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialRhymingSelected", params, "InitialScreensInternational", "InitialRhymingSelected", "Rhyming=Maybe");
            }
        });

        // Same sequence as the yes handler, storing "no".
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("rhyming", "no");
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
                        ((InitialScreenForInternational) activity).showNextScreen();
                    }
                }, 500);

                Bundle params = new Bundle();
                params.putString("Rhyming", "No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialRhymingSelected", params, "InitialScreensInternational", "InitialRhymingSelected", "Rhyming=No");
            }
        });

        // The Lato pass over the whole tree runs before the calls on single views, so the bold
        // italic headings and bold buttons set afterward are the faces left in place.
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

    @Override
    public void setVisibility(boolean isVisibleToUser) {
        CommonHelpers.printStringWithBoolean("devuser visibility:",isVisibleToUser,System.out);

        if(isVisibleToUser){
            try {
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);

                if(((InitialScreenForInternational)activity).storeEntry.getString("rhyming").equalsIgnoreCase("yes")){
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
                else if(((InitialScreenForInternational)activity).storeEntry.getString("rhyming").equalsIgnoreCase("maybe")){
                     rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
                else if(((InitialScreenForInternational)activity).storeEntry.getString("rhyming").equalsIgnoreCase("no")){
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }
    }

    /**
     * Only a change to visible sends the screen name "5_EvaluationScreens_Rhyming" and the
     * Firebase event; both use the activity field that onCreateView sets.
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
