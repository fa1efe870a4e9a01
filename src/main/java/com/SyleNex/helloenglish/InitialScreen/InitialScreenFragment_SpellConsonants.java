/*
 * Shows a yes/maybe/no question about spelling consonants as one step in the
 * InitialScreenForInternational screen sequence. Each answer button stores its answer in the
 * host's storeEntry under "spellConsonants" and disables all three buttons. It then highlights the
 * chosen one green through setVisibility(true) and logs an analytics event. After 500 ms the
 * buttons are re-enabled and the host advances with showNextScreen. The host is cast to
 * InitialScreenForInternational without a type check, so the fragment needs that host; any other
 * activity throws ClassCastException on the first cast.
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

public class InitialScreenFragment_SpellConsonants extends CAFragment {

    /**
     * Filled from the resources' display metrics when the view is created.
     */
    public float density = 0.0f; // Screen density
    public View rootView;
    public Activity activity;
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_spell_consonant, container, false);
        activity = getActivity();
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        ((InitialScreenForInternational)activity).setChildNameInString((TextView)rootView.findViewById(R.id.subtitle), R.string.initialscreen_international_lets_see_whats_right_for_kid);

        // The back icon stays visible here, unlike in the speak-sentence screen, and it only asks
        // the host to show its previous screen.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational)activity).showPrevScreen();
            }
        });

        rootView.findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed put is only printed; the highlight then reflects whatever answer was
                // stored earlier, or none.
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("spellConsonants","yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Disabling all three buttons blocks a second tap during the 500 ms wait, which
                // would otherwise call showNextScreen twice.
                rootView.findViewById(R.id.yesButton).setEnabled(false);
                rootView.findViewById(R.id.maybeButton).setEnabled(false);
                rootView.findViewById(R.id.noButton).setEnabled(false);
                setVisibility(true);
                // The delay lets the green highlight show before the host moves on. The buttons
                // are re-enabled first, so they are usable if the user comes back to this screen.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.findViewById(R.id.yesButton).setEnabled(true);
                        rootView.findViewById(R.id.maybeButton).setEnabled(true);
                        rootView.findViewById(R.id.noButton).setEnabled(true);
                        ((InitialScreenForInternational)activity).showNextScreen();
                    }
                }, 500);


                // Logged at click time, in parallel with the pending delayed advance.
                Bundle bundle = new Bundle();
                bundle.putString("SpellConsonants","Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSpellConsonantsSelected",bundle,"InitialScreensInternational","InitialSpellConsonantsSelected","SpellConsonants=Yes");
            }
        });

        // Same flow as the yes button, storing "maybe", so only the maybe button turns green.
        rootView.findViewById(R.id.maybeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("spellConsonants","maybe");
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
                }, 500);


                Bundle bundle = new Bundle();
                bundle.putString("SpellConsonants","Maybe");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSpellConsonantsSelected",bundle,"InitialScreensInternational","InitialSpellConsonantsSelected","SpellConsonants=Maybe");
            }
        });

        // Same flow as the yes button, storing "no", so only the no button turns green.
        rootView.findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((InitialScreenForInternational)activity).storeEntry.put("spellConsonants","no");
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
                }, 500);
                Bundle bundle = new Bundle();
                bundle.putString("SpellConsonants","No");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity,"InitialSpellConsonantsSelected",bundle,"InitialScreensInternational","InitialSpellConsonantsSelected","SpellConsonants=No");
            }
        });

        // The blanket Lato call must run first; the bold-italic and bold calls after it override
        // the subtitle1, the title and the buttons.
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
            CAAnalyticsUtility.sendScreenName(activity, "5_EvaluationScreens_SpellConsonants");
            FirebaseAnalytics.getInstance(activity).logEvent("EvaluationScreens_SpellConsonants_5",null);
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
                rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_yellow_4dp);
                // Only the first match is greened; a value other than yes, maybe or no leaves
                // every button yellow.
                if(((InitialScreenForInternational)activity).storeEntry.getString("spellConsonants").equalsIgnoreCase("yes")){
                    rootView.findViewById(R.id.yesButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
                else if(((InitialScreenForInternational)activity).storeEntry.getString("spellConsonants").equalsIgnoreCase("maybe")){
                    rootView.findViewById(R.id.maybeButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
                else if(((InitialScreenForInternational)activity).storeEntry.getString("spellConsonants").equalsIgnoreCase("no")){
                    rootView.findViewById(R.id.noButton).setBackgroundResource(R.drawable.button_green_4dp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
