/*
 * Asks whether the child can read consonants, with yes, maybe and no buttons. A tap writes the
 * answer under "readConsonants" in the host activity's storeEntry and disables all three buttons.
 * It then calls setVisibility(true), which reads the stored answer back and turns the chosen
 * button green. After 500 ms the buttons are re-enabled and the activity moves to the next screen;
 * the choice is also logged to analytics. The back icon returns to the previous screen.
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

public class InitialScreenFragment_ReadConsonants extends CAFragment {

    public View rootView = null;
    public Activity activity;

    public float density = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_read_consonant, container, false);

        activity = getActivity();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(
                activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int deviceHeightPixel = displayMetrics.heightPixels;
        int deviceWidthPixel = displayMetrics.widthPixels;

        ((InitialScreenForInternational) activity).setChildNameInString(((TextView) rootView.findViewById(R.id.subtitle)), R.string.initialscreen_international_lets_see_whats_right_for_kid);


        //back icon handling
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternational)activity).showPrevScreen();
            }
        });

        //answer buttons: yesButton, maybeButton, noButton


        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer has to be stored before setVisibility(true) below, since that method
                // picks the green button from this stored value.
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("readConsonants","yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // All three buttons are disabled so a second tap during the delay cannot store
                // another answer or queue another showNextScreen.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);

                // The 500 ms pause keeps the green highlight on screen before the page changes.
                // The buttons are re-enabled in the same runnable, so they work again if the user
                // comes back to this screen.
                rootView.postDelayed(new Runnable() {
                    @Override public void run() {
                        //re-enable the buttons
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);

                        ((InitialScreenForInternational)activity).showNextScreen();
                    }
                }, 500);

                //for analytics.
                Bundle bundle = new Bundle();
                // Each button logs the same event name and differs only in the ReadConsonants
                // value: Yes, Maybe or No.
                bundle.putString("ReadConsonants", "Yes");
                CommonHelpers.logAnalyticsEvent(activity,"InitialReadConsonantsSelected",bundle,"InitialScreensInternational","InitialReadConsonantsSelected","ReadConsonants=Yes");
            }
        });
        // Same sequence as the yes button, storing "maybe".
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("readConsonants","maybe");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);

                rootView.postDelayed(new Runnable() {
                    @Override public void run() {
                        //re-enable the buttons
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);

                        ((InitialScreenForInternational)activity).showNextScreen();
                    }
                }, 500);

                //for analytics.
                Bundle bundle = new Bundle();
                bundle.putString("ReadConsonants", "Maybe");
                CommonHelpers.logAnalyticsEvent(activity,"InitialReadConsonantsSelected",bundle,"InitialScreensInternational","InitialReadConsonantsSelected","ReadConsonants=Maybe");

            }
        });
        // Same sequence as the yes button, storing "no".
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("readConsonants","no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);

                rootView.postDelayed(new Runnable() {
                    @Override public void run() {
                        //re-enable the buttons
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);

                        ((InitialScreenForInternational)activity).showNextScreen();
                    }
                }, 500);

                //for analytics.
                Bundle bundle = new Bundle();
                bundle.putString("ReadConsonants", "No");
                CommonHelpers.logAnalyticsEvent(activity,"InitialReadConsonantsSelected",bundle,"InitialScreensInternational","InitialReadConsonantsSelected","ReadConsonants=No");
            }
        });

        // The general font is applied to the whole view first, then the subtitle, title and the
        // three buttons get their own font calls.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint (isVisibleToUser);
        // Only analytics are sent on becoming visible; the button colours are refreshed only when
        // an answer is tapped.
        if (isVisibleToUser) {

            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_ReadConsonants");
            //to log firebase analytics
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            firebaseAnalytics.logEvent("EvaluationScreens_ReadConsonants_5", null);
        }
    }

    @Override
    public void setVisibility(boolean visible){
        CommonHelpers.printBooleanValue("devlog visibility:", visible, System.out);
        if(visible) {
            try{
                // All three buttons are reset to yellow before the lookup, so a changed answer
                // never leaves two buttons green. If "readConsonants" has not been stored yet,
                // getString throws a JSONException. That exception is caught, so all three stay
                // yellow.
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);

                // The comparison ignores case, so "YES" would also light the yes button; a value
                // other than yes, maybe or no lights none.
                if(((InitialScreenForInternational)activity).storeEntry.getString("readConsonants").equalsIgnoreCase("yes"))
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                else if(((InitialScreenForInternational)activity).storeEntry.getString("readConsonants").equalsIgnoreCase("maybe"))
                    rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                else if(((InitialScreenForInternational)activity).storeEntry.getString("readConsonants").equalsIgnoreCase("no"))
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
