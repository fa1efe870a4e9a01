/*
 * Age-picker page for the InitialScreenForInternationalTest host, offering nine circles, age2 to
 * age10, split across two rows of ageContainer. A tap locks all nine for one second and hands the
 * view to the host's myAge. It then repaints from the KIDS_AGE preference through
 * setVisibility(true). The repaint turns the circle whose tag equals the stored age green and the
 * rest white. The back icon and the fragment's own myAge both delegate navigation to the host.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class InitialScreenFragment_AgeTest extends CAFragment {

    /**
     * Host activity kept from onCreateView and cast to InitialScreenForInternationalTest at each
     * call; null until the view is created.
     */
    public Activity activity;
    public View rootView;

    /**
     * Density taken from resources during onCreateView; 0 before that.
     */
    public float density = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_age, container, false);
        activity = getActivity();

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        final int height = displaymetrics.heightPixels;
        final int width = displaymetrics.widthPixels;

        // Back icon asks the host for the previous page.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((InitialScreenForInternationalTest)activity).showPrevScreen();
            }
        });

        // Every age circle shares this sequence. Lock first, so a quick double tap produces one
        // selection. Let the host handle the tap second. Repaint last, so the highlight reads
        // KIDS_AGE after the host's handling.
        rootView.findViewById(R.id.age2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternationalTest)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternationalTest)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternationalTest)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternationalTest)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternationalTest)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternationalTest)activity).myAge(view);
                setVisibility(true);
            }
        });
        // The age8 to age10 circles follow the same steps. Their ids must also appear in
        // disableButton and enableButton, or they would stay clickable during the lock.
        rootView.findViewById(R.id.age8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternationalTest)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternationalTest)activity).myAge(view);
                setVisibility(true);
            }
        });
        rootView.findViewById(R.id.age10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableButton();
                ((InitialScreenForInternationalTest)activity).myAge(view);
                setVisibility(true);
            }
        });

        // Lato on all text first, then bold italic on the title, which overrides the general font
        // for that view.
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.title));

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Only on becoming visible, screen 4_AgeScreen and event AgeScreen_4 are logged, the same
        // names as the six-circle version.
        if (visible) {
            CAAnalyticsUtility.sendScreenName(activity, "4_AgeScreen");
            FirebaseAnalytics.getInstance(activity).logEvent("AgeScreen_4", null);
        }
    }

    @Override
    public void setVisibility(boolean visible) {
        CommonHelpers.printStringWithBoolean("morgan visibility:", visible, System.out);

        // A false call only prints; a true call repaints both rows.
        if(visible){//only if fragment is visible
            // Expects ageContainer's first two children to be LinearLayout rows of
            // RelativeLayouts, each with a tagged first child; other layouts break the casts.
            View row1 = ((LinearLayout) rootView.findViewById(R.id.ageContainer)).getChildAt(0);
            View row2 = ((LinearLayout) rootView.findViewById(R.id.ageContainer)).getChildAt(1);
            // 0 when nothing was stored, matching only a circle tagged "0". With KIDS_AGE 9, "9"
            // is compared, and the circle tagged "9" becomes circle_green.
            int age = Preferences.get(activity, "KIDS_AGE", 0);
            // highlight the circle whose tag matches the saved age
            for (int i = 0; i < ((LinearLayout)row1).getChildCount(); i++) {
                // Case-insensitive string match between the tag and the age text; each first child
                // must carry a tag, since its toString() is called.
                if (((RelativeLayout)((LinearLayout) row1).getChildAt(i)).getChildAt(0).getTag().toString().equalsIgnoreCase(age+"")) {
                    ((RelativeLayout)((LinearLayout) row1).getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.circle_green);
                } else {
                    ((RelativeLayout)((LinearLayout) row1).getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.white_circle_with_shadow);
                }
            }

            // Same rule applied to the second row, so the green circle can sit in either row.
            for (int i = 0; i < ((LinearLayout)row2).getChildCount(); i++) {
                if (((RelativeLayout)((LinearLayout) row2).getChildAt(i)).getChildAt(0).getTag().toString().equalsIgnoreCase(age+"")) {
                    ((RelativeLayout)((LinearLayout) row2).getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.circle_green);
                } else {
                    ((RelativeLayout)((LinearLayout) row2).getChildAt(i)).getChildAt(0).setBackgroundResource(R.drawable.white_circle_with_shadow);
                }
            }
        }

    }

    /**
     * Moves the host to the next screen without looking at the view passed in.
     */
    public void myAge(View view) {
        ((InitialScreenForInternationalTest)activity).showNextScreen();
    }

    /**
     * Disables all nine circles, then schedules enableButton 1000 ms later on the root view's
     * queue, on the UI thread.
     */
    public void disableButton() {
        rootView.findViewById(R.id.age2).setEnabled(false);
        rootView.findViewById(R.id.age3).setEnabled(false);
        rootView.findViewById(R.id.age4).setEnabled(false);
        rootView.findViewById(R.id.age5).setEnabled(false);
        rootView.findViewById(R.id.age6).setEnabled(false);
        rootView.findViewById(R.id.age7).setEnabled(false);
        rootView.findViewById(R.id.age8).setEnabled(false);
        rootView.findViewById(R.id.age9).setEnabled(false);
        rootView.findViewById(R.id.age10).setEnabled(false);

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed re-enable stops early if the activity was destroyed during the wait.
                if(CAUtility.isActivityDestroyed(activity)){
                    return;
                }

                // Exceptions thrown while re-enabling are caught and dropped, so the posted
                // runnable finishes quietly.
                try {
                    enableButton();
                }
                catch(Exception ex){

                }
            }
        }, 1000);
    }

    /**
     * Re-enables exactly the nine ids that disableButton disabled; adding a circle means updating
     * both methods.
     */
    public void enableButton() {
        rootView.findViewById(R.id.age2).setEnabled(true);
        rootView.findViewById(R.id.age3).setEnabled(true);
        rootView.findViewById(R.id.age4).setEnabled(true);
        rootView.findViewById(R.id.age5).setEnabled(true);
        rootView.findViewById(R.id.age6).setEnabled(true);
        rootView.findViewById(R.id.age7).setEnabled(true);
        rootView.findViewById(R.id.age8).setEnabled(true);
        rootView.findViewById(R.id.age9).setEnabled(true);
        rootView.findViewById(R.id.age10).setEnabled(true);
    }

}
