/*
 * Shows the level recommendation step of the onboarding flow hosted by
 * InitialScreenForInternational and lets the user continue, see more stages or see the pathway
 * from it. The work happens in setVisibility. It either takes the level the user picked, or scores
 * the yes/maybe answers stored in the activity's storeEntry to pick a level. It writes that level
 * back into the activity's fields and into preferences, fills the subtitle, level label and up to
 * five stage lines, and logs analytics. Every method reads and writes fields on the host activity,
 * so the fragment must sit inside InitialScreenForInternational. setVisibility needs activity and
 * rootView, which onCreateView assigns before its own call to setVisibility(true).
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Fragment for the recommended reading level; nearly all state it reads or changes lives on the
 * host activity, not here.
 */
public class InitialScreenFragment_Congratulations extends CAFragment{

    /**
     * Pixel density, set in onCreateView from the fragment's resources; stays 0 until then.
     */
    public float density = 0;
    /**
     * Inflated layout, set in onCreateView; setVisibility looks up its subtitle, levelText and
     * stageContent views.
     */
    public View rootView;
    /**
     * Host activity, cast to InitialScreenForInternational at every use, so any other host type
     * fails with ClassCastException.
     */
    public Activity activity;
    /**
     * Level 1 stage lines, resolved through the application context when the fragment object is
     * built, not when its view is created. Only the first five of the seven are shown (see the
     * loop in setVisibility).
     */
    public String[] nurseryContent = {
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_7)};
    /**
     * Level 2 stage lines; seven entries, of which five are shown.
     */
    public String[] lkgContent = {
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_7)};
    /**
     * Level 3 stage lines; eight entries, of which five are shown. Within setVisibility this array
     * is used only when the user picked level 3, since the scoring never yields 3.
     */
    public String[] ukgContent = {
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_7),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_8)};
    /**
     * Level 4 stage lines; ten entries, of which five are shown.
     */
    public String[] grade1Content = {
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_1),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_2),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_3),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_4),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_5),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_6),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_7),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_8),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_9),
            CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_10)
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to container here; the fragment framework attaches the returned
        // view.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_congratulations, container, false);
        // Must be assigned before the listeners and setVisibility(true) below, since they all
        // dereference activity.
        activity = getActivity();

        Display display = activity.getWindowManager().getDefaultDisplay();

        // Metrics for the default display come from the helper, separate from the density read on
        // the next line.
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(display);
        // Density comes from the fragment's resources rather than from dm.
        density = getResources().getDisplayMetrics().density;
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        ((InitialScreenForInternational) activity).setChildNameInString((TextView) rootView.findViewById(R.id.pathway), R.string.initialscreen_international_congratulations_see_kid_pathway);

        // The back button's target depends on the child's age held by the activity.
        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's childAge field, while setVisibility judges age from the
                // KIDS_AGE preference instead. For a child under four it jumps six positions back,
                // so from position 10 it goes to position 4 rather than stepping back one screen.
                if (((InitialScreenForInternational) activity).childAge >= 4) {
                    ((InitialScreenForInternational) activity).showPrevScreen();
                } else {
                    ((InitialScreenForInternational) activity).showScreenNumber(((InitialScreenForInternational) activity).currentFragmentPosition - 6);
                }
            }
        });

        // Continue jumps three positions ahead of the current one, so from position 10 it goes to
        // position 13.
        rootView.findViewById(R.id.freetrial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational) activity).showScreenNumber(((InitialScreenForInternational) activity).currentFragmentPosition + 3);

                //Analytics
                Bundle bundle = new Bundle();
                // The three buttons share the event name InitialCongratsSelected; the bundle key
                // and the action string passed below tell them apart.
                bundle.putString("Continue", "Yes");
                // Logs the tap through the shared helper, with the same bundle and a separate
                // category, action and label.
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialCongratsSelected", bundle, "InitialScreensInternational", "InitialCongrats_Continue", "Continue=Yes");
            }
        });

        // More stages jumps two positions ahead, so from position 10 it goes to position 12.
        rootView.findViewById(R.id.morestages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational) activity).showScreenNumber(((InitialScreenForInternational) activity).currentFragmentPosition + 2);

                //Analytics
                Bundle bundle = new Bundle();
                bundle.putString("MoreStages", "Yes");
                // Action string InitialCongrats_SeeLevels marks this button's tap.
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialCongratsSelected", bundle, "InitialScreensInternational", "InitialCongrats_SeeLevels", "MoreStages=Yes");
            }
        });

        // The pathway text view doubles as a button that moves to the next screen through the
        // activity.
        rootView.findViewById(R.id.pathway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InitialScreenForInternational) activity).showNextScreen();

                //Analytics
                Bundle bundle = new Bundle();
                bundle.putString("SeePath", "Yes");
                // Action string InitialCongrats_SeePathWay marks this tap.
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialCongratsSelected", bundle, "InitialScreensInternational", "InitialCongrats_SeePathWay", "SeePath=Yes");
            }
        });

        // Runs the level choice and fills the screen as soon as the view exists, so the content is
        // ready before the page is shown.
        setVisibility(true);

        //Fonts
        CAUtility.setLatoFontToAllTextView(activity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(R.id.levelText));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.freetrial));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.pathway));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(R.id.morestages));

        // Returns the same view stored in rootView, which setVisibility keeps using after this
        // point.
        return rootView;
    }

    /**
     * Only delegates to the superclass; no extra work on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called with true from onCreateView; a false value does nothing beyond the log line.
     */
    @Override
    public void setVisibility(boolean visibility) {
        // Debug log of the visibility flag to standard output.
        CommonHelpers.printStringWithBoolean("devlog visibility:", visibility, System.out);
        if(visibility)
        {
            // Records in preferences that this step was reached, each time the screen content is
            // built.
            Preferences.put(activity, "INTERNATIONAL_INITIAL_SCREENSEEN_CONGRATS_SEEN", true);

            // Fallback content: if no branch below matches, nursery lines are shown.
            String[] content = nurseryContent;

            // A level picked by the user (any value above 0) overrides the score, and is copied
            // into childLevelNumber. A value outside 1 to 4, such as 5, keeps the nursery lines,
            // prints level 5 and leaves KIDS_SELECTED_KID_LEVEL unchanged.
            if(((InitialScreenForInternational)activity).childLevelNumberSelectedByUser > 0)
            {
                ((InitialScreenForInternational)activity).childLevelNumber = ((InitialScreenForInternational)activity).childLevelNumberSelectedByUser;

                if(((InitialScreenForInternational)activity).childLevelNumber == 1)
                {
                    content = nurseryContent;
                }
                else if(((InitialScreenForInternational)activity).childLevelNumber == 2)
                {
                    content = lkgContent;
                }
                else if(((InitialScreenForInternational)activity).childLevelNumber == 3)
                {
                    content = ukgContent;
                }
                else if(((InitialScreenForInternational)activity).childLevelNumber == 4)
                {
                    content = grade1Content;
                }
            }
            else
            {
                //Recommend a level based on the user's confidence in certain things.
                JSONObject pkt = ((InitialScreenForInternational) activity).storeEntry;
                // Each answer adds 1 for "yes" and 0.62 for "maybe", compared without regard to
                // case; any other answer or a missing key adds 0. For example yes, maybe, no
                // scores 1.62.
                float confidenceLevel = 0;
                try {
                    // A missing KIDS_AGE preference defaults to 2, so the child then counts as
                    // under four. Under four, five keys are read (maximum 5); otherwise six keys
                    // are read (maximum 6).
                    boolean below4 = Preferences.get(activity, "KIDS_AGE", 2) < 4;

                    if(below4)
                    {
                        // Each key is checked with has() first, so a missing answer adds nothing
                        // instead of throwing.
                        if(pkt.has("letterInName"))
                        {
                            if(pkt.getString("letterInName").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("letterInName").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }

                        if(pkt.has("upperLetter"))
                        {
                            if(pkt.getString("upperLetter").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("upperLetter").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }

                        if(pkt.has("lowerLetter"))
                        {
                            if(pkt.getString("lowerLetter").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("lowerLetter").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }

                        // LowerUpper and sound are scored for both age groups; the other keys
                        // belong to one group only.
                        if(pkt.has("LowerUpper"))
                        {
                            if(pkt.getString("LowerUpper").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("LowerUpper").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }

                        if(pkt.has("sound"))
                        {
                            if(pkt.getString("sound").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("sound").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }
                    }
                    else
                    {
                        // The set for four and over starts with the two keys shared with the
                        // younger set.
                        if(pkt.has("LowerUpper"))
                        {
                            if(pkt.getString("LowerUpper").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("LowerUpper").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }

                        if(pkt.has("sound"))
                        {
                            if(pkt.getString("sound").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("sound").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }

                        // The keys from here down are scored only for four and over.
                        if(pkt.has("rhyming"))
                        {
                            if(pkt.getString("rhyming").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("rhyming").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }

                        if(pkt.has("firstSound"))
                        {
                            if(pkt.getString("firstSound").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("firstSound").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }

                        if(pkt.has("spellConsonants"))
                        {
                            if(pkt.getString("spellConsonants").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("spellConsonants").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }

                        if(pkt.has("readConsonants"))
                        {
                            if(pkt.getString("readConsonants").equalsIgnoreCase("yes"))
                            {
                                confidenceLevel += 1;
                            }
                            else if(pkt.getString("readConsonants").equalsIgnoreCase("maybe"))
                            {
                                confidenceLevel += 0.62f;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // After an exception, the answers added before the failing key stay in the
                    // score, and the level is still chosen below from that partial total.
                    e.printStackTrace();
                }

                // Debug log of the final score.
                System.out.println("devlog score:" + confidenceLevel);

                // Age is read again from the same preference, giving the same result as inside the
                // try block.
                boolean below4 = Preferences.get(activity, "KIDS_AGE", 2) < 4;

                if(below4)
                {
                    // Under four, a score up to 1.24 gives level 1. That is two "maybe" answers
                    // (0.62 + 0.62 = 1.24) or fewer; anything above 1.24 gives level 2. For
                    // example one yes plus one maybe is 1.62, which gives level 2.
                    if(confidenceLevel <= 1.24f)
                    {
                        content = nurseryContent;
                        ((InitialScreenForInternational)activity).childLevelNumber = 1;
                    }
                    else if(confidenceLevel <= 2.62f)
                    {
                        // Scores from just above 1.24 up to 2.62 give level 2.
                        content = lkgContent;
                        ((InitialScreenForInternational)activity).childLevelNumber = 2;
                    }
                    else
                    {
                        // Scores above 2.62 also give level 2, so under four the highest level
                        // reached by score is 2.
                        content = lkgContent;
                        ((InitialScreenForInternational)activity).childLevelNumber = 2;
                    }
                }
                else
                {
                    // At four and over, a score up to 0.62 gives level 2; that is no positive
                    // answers or a single "maybe". A single "yes" (1.0) already gives level 4.
                    if(confidenceLevel <= 0.62f)
                    {
                        content = lkgContent;
                        ((InitialScreenForInternational)activity).childLevelNumber = 2;
                    }
                    else if(confidenceLevel <= 2.62f)
                    {
                        // Scores from just above 0.62 up to 2.62 give level 4.
                        content = grade1Content;
                        ((InitialScreenForInternational)activity).childLevelNumber = 4;
                    }
                    else
                    {
                        // Scores above 2.62 also give level 4, so level 3 is never chosen by
                        // score.
                        content = grade1Content;
                        ((InitialScreenForInternational)activity).childLevelNumber = 4;
                    }
                }

                ((InitialScreenForInternational)activity).childLevelNumberByScore = ((InitialScreenForInternational)activity).childLevelNumber;
            }

            ((TextView) rootView.findViewById(R.id.subtitle)).setText(String.format(Locale.US, getResources().getString(R.string.initialscreen_international_congratulations_subtitle), ((InitialScreenForInternational)activity).childName, ""+ ((InitialScreenForInternational)activity).childLevelNumber));
            ((TextView) rootView.findViewById(R.id.levelText)).setText(String.format(Locale.US, getResources().getString(R.string.initialscreen_international_level_number), ""+ ((InitialScreenForInternational)activity).childLevelNumber));

            ((LinearLayout) rootView.findViewById(R.id.stageContent)).removeAllViews();
            // The container is cleared just before this loop, so repeated calls replace the rows
            // rather than adding more. At most five rows are added, e.g. 5 of grade1Content's 10
            // lines.
            for (int i = 0; i < Math.min(5, content.length); i++) {
                // The inflater comes from the activity so rows take the activity's theme.
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Passing the container gives the row its layout params, while attachToRoot=false
                // leaves adding it to the explicit addView below.
                View stageContent = inflater.inflate(R.layout.item_reading_stage, (LinearLayout) rootView.findViewById(R.id.stageContent), false);
                ((TextView) stageContent.findViewById(R.id.tView)).setText(content[i]);
                ((LinearLayout) rootView.findViewById(R.id.stageContent)).addView(stageContent);
            }

            // Maps levels 1 to 4 to the stored level keys; any other number leaves the earlier
            // stored value in place.
            if(((InitialScreenForInternational)activity).childLevelNumber == 1)
            {
                Preferences.put(activity, "KIDS_SELECTED_KID_LEVEL", "nursery");
            }
            else if(((InitialScreenForInternational)activity).childLevelNumber == 2)
            {
                Preferences.put(activity, "KIDS_SELECTED_KID_LEVEL", "lkg");
            }
            else if(((InitialScreenForInternational)activity).childLevelNumber == 3)
            {
                Preferences.put(activity, "KIDS_SELECTED_KID_LEVEL", "ukg");
            }
            else if(((InitialScreenForInternational)activity).childLevelNumber == 4)
            {
                Preferences.put(activity, "KIDS_SELECTED_KID_LEVEL", "grade1");
            }
            // KIDS_LEVEL mirrors the selected level key, falling back to "nursery" when none has
            // ever been stored.
            Preferences.put(activity, "KIDS_LEVEL", Preferences.get(activity, "KIDS_SELECTED_KID_LEVEL", "nursery"));

            //Analytics
            Bundle bundle = new Bundle();
            // Age and level go out as strings in both the Firebase event and the custom analytics
            // event.
            bundle.putString("Age", ""+((InitialScreenForInternational)activity).childAge);
            bundle.putString("Level", ""+((InitialScreenForInternational)activity).childLevelNumber);
            // Firebase event with Age and Level params, sent each time the content is built.
            FirebaseAnalytics.getInstance(activity).logEvent("InitialLevelSelected", bundle);
            // The same data as a category/action/label event, with label like "Level=4 & Age=5".
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLevelSelected", "Level=" + ((InitialScreenForInternational)activity).childLevelNumber + " & Age="+((InitialScreenForInternational)activity).childAge);
        }
    }

    /**
     * Required by CAFragment; does nothing for this screen.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Logs the screen only when it becomes visible to the user, not on every lifecycle change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Screen name for analytics, sent before the Firebase event.
            CAAnalyticsUtility.sendScreenName(activity, "6_LevelRecommendationScreen");

            //Firebase
            Bundle bundle = null;
            // A null bundle sends the event without parameters.
            FirebaseAnalytics.getInstance(activity).logEvent("LevelRecommendationScreen_6", bundle);
        }
    }
}
