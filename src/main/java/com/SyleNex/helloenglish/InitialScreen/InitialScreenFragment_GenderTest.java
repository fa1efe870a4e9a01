/*
 * Presents the same gender question as the non-test fragment, adapted to two possible hosts:
 * InitialScreenForInternationalTest and ReadingStageActivity. A card tap disables both cards,
 * saves KIDS_GENDER, moves the green border, writes "gender" into the matching host's storeEntry
 * and logs the same analytics event. Only an InitialScreenForInternationalTest host is moved
 * forward after the delay, or back by the back icon. Under ReadingStageActivity the answer is
 * stored but the page stays where it is. The cards stay disabled until setVisibility(true) runs,
 * which re-enables them and restores the border from the preference.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class InitialScreenFragment_GenderTest extends CAFragment {
    /**
     * Root of the inflated layout; the handlers and setVisibility all look up views through it.
     */
    public View rootView;
    /**
     * Host activity taken in onCreateView and tested with instanceof in each handler to pick which
     * host API to call.
     */
    public Activity activity;
    /**
     * Display density read in onCreateView; stays 0 before that.
     */
    public float screenDensity = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as InitialScreenFragment_Gender, so the view ids below are the same
        // ones.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_gender, container, false);
        activity = getActivity();

        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        DisplayMetrics wd = getResources().getDisplayMetrics();
        screenDensity = wd.density;

        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        rootView.findViewById(R.id.childGenderBoy).setOnTouchListener(CAUtility.mTouchListener);
        rootView.findViewById(R.id.childGenderGirl).setOnTouchListener(CAUtility.mTouchListener);

        rootView.findViewById(R.id.childGenderBoy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both cards are disabled first, so a second tap during the posted delay cannot
                // overwrite the answer or queue a second showNextScreen. They are re-enabled only
                // by setVisibility(true).
                rootView.findViewById(R.id.childGenderGirl).setEnabled(false);
                rootView.findViewById(R.id.childGenderBoy).setEnabled(false);
                Preferences.put(activity,
                        "KIDS_GENDER",
                        "boy");
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderBoy)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1_green_border);
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderGirl)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1);
                try {
                    // storeEntry is reached through whichever host class matches. For any other
                    // host the answer is kept only in Preferences and in the analytics event.
                    if(activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("gender", "boy");
                    } else if(activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("gender", "boy");
                    }
                } catch (JSONException e) {
                    // A put failure is only printed; the handler still posts navigation and logs
                    // the event.
                    e.printStackTrace();
                }
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The type check is repeated inside the Runnable, which runs 200 ms later
                        // on the UI thread. A ReadingStageActivity host is not navigated, so there
                        // the cards remain disabled until something calls setVisibility(true).
                        if(activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreen();
                        }
                    }
                }, 200);

                Bundle bundle = new Bundle();
                bundle.putString("Gender", "boy");
                // The event names and labels are the same as in the non-test fragment.
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialGenderSelected", bundle, "InitialScreensInternational", "InitialGenderSelected", "Gender=boy");

            }
        });

        // Girl handler: the same steps with values and borders swapped, and a 500 ms delay before
        // navigation.
        rootView.findViewById(R.id.childGenderGirl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.childGenderGirl).setEnabled(false);
                rootView.findViewById(R.id.childGenderBoy).setEnabled(false);
                Preferences.put(activity,
                        "KIDS_GENDER",
                        "girl");
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderBoy)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1);
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderGirl)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1_green_border);
                try {
                    if(activity instanceof InitialScreenForInternationalTest) {
                        ((InitialScreenForInternationalTest) activity).storeEntry.put("gender", "girl");
                    } else if(activity instanceof ReadingStageActivity) {
                        ((ReadingStageActivity) activity).storeEntry.put("gender", "girl");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(activity instanceof InitialScreenForInternationalTest) {
                            ((InitialScreenForInternationalTest) activity).showNextScreen();
                        }
                    }
                }, 500);

                Bundle bundle = new Bundle();
                bundle.putString("Gender", "girl");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialGenderSelected", bundle, "InitialScreensInternational", "InitialGenderSelected", "Gender=girl");

            }
        });

        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only acts in the test onboarding host; in any other host a tap does
                // nothing.
                if(activity instanceof InitialScreenForInternationalTest) {
                    ((InitialScreenForInternationalTest) activity).showPrevScreen();
                }
            }
        });


        // Lato is applied to the whole tree before the title gets its bold italic face, so the
        // title keeps the last font set.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));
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
     * Called with true when the page is shown again. It re-enables both cards that an earlier tap
     * disabled, then re-applies the border for the stored KIDS_GENDER. An empty or unknown
     * preference leaves both card backgrounds unchanged, but the cards are still re-enabled.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        CommonHelpers.printStringWithBoolean("jdoe visibility:", isVisible, System.out);
        if(isVisible) {
            rootView.findViewById(R.id.childGenderGirl).setEnabled(true);
            rootView.findViewById(R.id.childGenderBoy).setEnabled(true);

            // Highlight the previously chosen gender card
            if(Preferences.get(activity, "KIDS_GENDER", "").equalsIgnoreCase("boy")) {
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderBoy)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1_green_border);
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderGirl)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1);
            } else if(Preferences.get(activity, "KIDS_GENDER", "").equalsIgnoreCase("girl")){
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderGirl)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1_green_border);
                ((LinearLayout) ((LinearLayout) rootView.findViewById(R.id.childGenderBoy)).getChildAt(0)).setBackgroundResource(R.drawable.card_white_shadow1);
            }

        }
    }

    /**
     * Reports the same screen name and Firebase event as the non-test gender fragment, once each
     * time the page becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "3_GenderScreen");

            FirebaseAnalytics mfirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mfirebaseAnalytics.logEvent("GenderScreen_3", null);
        }
    }
}
