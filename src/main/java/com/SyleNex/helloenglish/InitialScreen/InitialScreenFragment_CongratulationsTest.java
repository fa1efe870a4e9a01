/*
 * Shows the level recommendation screen of the onboarding flow and works out which of four reading
 * levels to recommend. When the screen is shown, setVisibility picks the level in this order: a
 * level chosen by the user, then the child's age if evaluation was skipped, then a score built
 * from the host's stored yes/maybe answers. It writes the level back into the host activity's
 * fields and into Preferences, fills the subtitle, level label and a list of up to five stage
 * descriptions, and logs analytics. The buttons move the host's screen sequence by position
 * offsets from its current fragment position, so they depend on the host's screen order.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.parent.ReadingStageActivity;
import com.SyleNex.tasks.CAFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class InitialScreenFragment_CongratulationsTest extends CAFragment {
    public Activity hostActivity;
    public View rootView;
    public float density = 0;
    /**
     * Each content array is filled from application string resources when the fragment object is
     * constructed, so the text follows the app's resources at that moment; the arrays hold 7, 7, 8
     * and 10 entries for levels 1 to 4.
     */
    public String nurseryContent[]={CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_1),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_2),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_3),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_4),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_5),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_6),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_nursery_7)};

    public String lkgContent[]={CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_1),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_2),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_3),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_4),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_5),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_6),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_lkg_7)};

    public  String ukgContent[]={CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_1),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_2),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_3),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_4),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_5),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_6),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_7),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_ukg_8)};

    public  String grade1Content[]={CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_1),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_2),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_3),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_4),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_5),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_6),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_7),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_8),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_9),
    CAApplication.getApplication().getString(R.string.initialscreen_international_readingstage_grade1_10)};

    public InitialScreenFragment_CongratulationsTest() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, which the fragment host
        // does itself after onCreateView returns.
        rootView = CommonHelpers.inflateLayout(container, R.layout.fragment_initialscreen_congratulations, container, false);

        // hostActivity must be set before setVisibility(true) below, because setVisibility reads
        // and writes fields on it.
        hostActivity = getActivity();

        WindowManager windowManager = hostActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displaMetrics =  CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        int height = displaMetrics.heightPixels;
        int width = displaMetrics.widthPixels;
        // The pathway label gets the child's name from whichever of the two supported host
        // activities is running; with any other host the resource text is left as in the layout.
        if(hostActivity instanceof InitialScreenForInternationalTest){
            ((InitialScreenForInternationalTest)hostActivity).setChildNameInString((TextView) rootView.findViewById(R.id.pathway), R.string.initialscreen_international_congratulations_see_kid_pathway);
        }else if(hostActivity instanceof ReadingStageActivity){
            ((ReadingStageActivity)hostActivity).setChildNameInString((TextView) rootView.findViewById(R.id.pathway), R.string.initialscreen_international_congratulations_see_kid_pathway);
        }

        rootView.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Children aged 4 or over step back one screen; younger children jump back six
                // positions from the current one, which assumes the host's screen order has that
                // many screens before this one.
                if(((InitialScreenForInternationalTest)hostActivity).childAge >= 4) {
                    ((InitialScreenForInternationalTest) hostActivity).showPrevScreen();
                }else{
                    ((InitialScreenForInternationalTest) hostActivity).showScreenNumber(((InitialScreenForInternationalTest) hostActivity).currentFragmentPosition-6);
                }
            }
        });

        // Continue jumps three screens ahead of the current position and then logs the choice to
        // analytics.
        rootView.findViewById(R.id.freetrial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternationalTest)hostActivity).showScreenNumber(((InitialScreenForInternationalTest)hostActivity).currentFragmentPosition+3);
                // The Bundle key and value match the label string "Continue=Yes" passed with the
                // same event.
                Bundle bundle = new Bundle();
                bundle.putString("Continue", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(hostActivity, "InitialCongratsSelected", bundle, "InitialScreensInternational", "InitialCongrats_Continue", "Continue=Yes");
            }
        });

        // More stages jumps two screens ahead, the screen before the one the continue button
        // reaches.
        rootView.findViewById(R.id.morestages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternationalTest)hostActivity).showScreenNumber(((InitialScreenForInternationalTest)hostActivity).currentFragmentPosition+2);
                Bundle bundle = new Bundle();
                bundle.putString("MoreStages", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(hostActivity, "InitialCongratsSelected", bundle, "InitialScreensInternational", "InitialCongrats_SeeLevels", "MoreStages=Yes");
            }
        });
        // The pathway label itself is clickable and moves to the very next screen in the host's
        // sequence.
        rootView.findViewById(R.id.pathway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InitialScreenForInternationalTest) hostActivity).showNextScreen();
                Bundle bundle = new Bundle();
                bundle.putString("SeePath", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(hostActivity, "InitialCongratsSelected", bundle, "InitialScreensInternational", "InitialCongrats_SeePathWay", "SeePath=Yes");
            }
        });
        // Runs the level calculation once at view creation, after the click listeners are set, so
        // the subtitle, level label and stage list are filled before the view is returned.
        setVisibility(true);

        // Lato is applied to every text view first; the following calls then override the title,
        // level label and the three action labels with bold or bold italic, so this order must be
        // kept.
        CAUtility.setLatoFontToAllTextView(hostActivity, rootView);
        CAUtility.setLatoBOldItalicFontToAllTextView(hostActivity, rootView.findViewById(R.id.title));
        CAUtility.setLatoBOldItalicFontToAllTextView(hostActivity, rootView.findViewById(R.id.levelText));
        CAUtility.setLatoBoldFontToAllTextView(hostActivity, rootView.findViewById(R.id.freetrial));
        CAUtility.setLatoBoldFontToAllTextView(hostActivity, rootView.findViewById(R.id.pathway));
        CAUtility.setLatoBoldFontToAllTextView(hostActivity, rootView.findViewById(R.id.morestages));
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
     * Overrides the CAFragment hook with no action for this screen.
     */
    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Each time the fragment becomes visible to the user, the screen name and a screen event are
     * both sent, so repeated visits are logged repeatedly.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            CAAnalyticsUtility.sendScreenName(hostActivity, "6_LevelRecommendationScreen");
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(hostActivity);
            firebaseAnalytics.logEvent("LevelRecommendationScreen_6", null);
        }
    }

    @Override
    public void setVisibility(boolean shown) {
        // Does nothing beyond this debug print unless the screen is being shown and the host is
        // the international onboarding activity.
        CommonHelpers.printStringWithBoolean("debugtag visibility:",shown, System.out);
        if(shown && hostActivity instanceof InitialScreenForInternationalTest){
            // Marks the screen as seen before the evaluation skip flag is read.
            Preferences.put(hostActivity, "INTERNATIONAL_INITIAL_SCREENSEEN_CONGRATS_SEEN", true);
            boolean skipEvaluation = Preferences.get(hostActivity, "INTERNATIONAL_INITIAL_SCREENSEEN_EVALUATION_SKIP", false);
            // Nursery content is the fallback list whenever no branch below picks another one.
            String[] dataToBeDisplayed = nurseryContent;

            // A level chosen by the user wins over both the age rule and the score; a chosen value
            // above 4 is still copied into childLevelNumber but keeps the nursery list.
            if(((InitialScreenForInternationalTest)hostActivity).childLevelNumberSelectedByUser>0){
                ((InitialScreenForInternationalTest)hostActivity).childLevelNumber = ((InitialScreenForInternationalTest)hostActivity).childLevelNumberSelectedByUser;
                if(((InitialScreenForInternationalTest)hostActivity).childLevelNumber == 1) {
                    dataToBeDisplayed = nurseryContent;
                }else if(((InitialScreenForInternationalTest)hostActivity).childLevelNumber == 2){
                    dataToBeDisplayed = lkgContent;
                }else if(((InitialScreenForInternationalTest)hostActivity).childLevelNumber == 3){
                    dataToBeDisplayed = ukgContent;
                }else if(((InitialScreenForInternationalTest)hostActivity).childLevelNumber == 4){
                    dataToBeDisplayed = grade1Content;
                }
            }else {
                // When evaluation was skipped, the level follows the host's childAge: 2 gives
                // level 1, 3 gives 2, 4 gives 3 and any age above 4 gives 4; an age below 2 leaves
                // childLevelNumber unchanged.
                if (skipEvaluation) {
                    if (((InitialScreenForInternationalTest) hostActivity).childAge == 2) {
                        ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 1;
                        dataToBeDisplayed = nurseryContent;
                    } else if (((InitialScreenForInternationalTest) hostActivity).childAge == 3) {
                        ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 2;
                        dataToBeDisplayed = lkgContent;
                    } else if (((InitialScreenForInternationalTest) hostActivity).childAge == 4) {
                        ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 3;
                        dataToBeDisplayed = ukgContent;
                    } else if (((InitialScreenForInternationalTest) hostActivity).childAge > 4) {
                        ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 4;
                        dataToBeDisplayed = grade1Content;
                    }
                } else {
                    // Each answer adds 1.0 for "yes" or 0.62 for "maybe", compared without regard
                    // to case; a missing key or any other answer adds nothing.
                    float score = 0.0f;
                    // storeEntry on the host holds the answers collected on earlier screens and is
                    // used here as a JSON object of answer strings.
                    JSONObject jo = ((InitialScreenForInternationalTest) hostActivity).storeEntry;
                    try {
                        // The age used for scoring is read from Preferences under "KIDS_AGE" with
                        // 2 as default, not from the host's childAge field.
                        int childAge = Preferences.get(hostActivity, "KIDS_AGE", 2);
                        // Children aged 4 or over are scored on six answers, for a maximum of 6.0.
                        if (childAge >= 4) {
                            if (jo.has("LowerUpper")) {
                                if (jo.getString("LowerUpper").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("LowerUpper").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                            if (jo.has("sound")) {
                                if (jo.getString("sound").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("sound").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                            if (jo.has("rhyming")) {
                                if (jo.getString("rhyming").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("rhyming").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                            if (jo.has("firstSound")) {
                                if (jo.getString("firstSound").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("firstSound").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                            if (jo.has("spellConsonants")) {
                                if (jo.getString("spellConsonants").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("spellConsonants").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                            if (jo.has("readConsonants")) {
                                if (jo.getString("readConsonants").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("readConsonants").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                        } else {
                            // Younger children are scored on five answers, two of which
                            // ("LowerUpper" and "sound") are also used for the older group, for a
                            // maximum of 5.0.
                            if (jo.has("letterInName")) {
                                if (jo.getString("letterInName").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("letterInName").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                            if (jo.has("upperLetter")) {
                                if (jo.getString("upperLetter").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("upperLetter").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                            if (jo.has("lowerLetter")) {
                                if (jo.getString("lowerLetter").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("lowerLetter").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                            if (jo.has("LowerUpper")) {
                                if (jo.getString("LowerUpper").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("LowerUpper").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }
                            if (jo.has("sound")) {
                                if (jo.getString("sound").equalsIgnoreCase("yes")) {
                                    score = score + 1.0f;
                                } else if (jo.getString("sound").equalsIgnoreCase("maybe")) {
                                    score = score + 0.62f;

                                }
                            }

                        }
                    } catch (JSONException e) {
                        // If reading an answer throws, the score stays at what was added before
                        // the failure and the level is still chosen from it below.
                        e.printStackTrace();
                    }
                    System.out.println("debugtag score:" + score);
                    // The age is read again from Preferences with the same key and default, so the
                    // same group as in scoring is used for the level.
                    if (Preferences.get(hostActivity, "KIDS_AGE", 2) < 4) {
                        // Under age 4 a score up to 1.24 gives level 1 and any higher score gives
                        // level 2; for example "yes" to letterInName and "maybe" to upperLetter
                        // make 1.62, which gives level 2.
                        if (score <= 1.24f) {
                            dataToBeDisplayed = nurseryContent;
                            ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 1;
                        } else if (score <= 2.62f) {
                            dataToBeDisplayed = lkgContent;
                            ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 2;
                        } else {
                            dataToBeDisplayed = lkgContent;
                            ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 2;
                        }
                    } else {
                        // At age 4 or over a score up to 0.62 gives level 2 and any higher score
                        // gives level 4, so level 3 is never picked by score; for example "yes" to
                        // LowerUpper plus "maybe" to sound make 1.62, which gives level 4.
                        if (score <= 0.62f) {
                            dataToBeDisplayed = lkgContent;
                            ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 2;
                        } else if (score <= 2.62f) {
                            dataToBeDisplayed = grade1Content;
                            ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 4;
                        } else {
                            dataToBeDisplayed = grade1Content;
                            ((InitialScreenForInternationalTest) hostActivity).childLevelNumber = 4;
                        }
                    }
                    ((InitialScreenForInternationalTest) hostActivity).childLevelNumberByScore = ((InitialScreenForInternationalTest) hostActivity).childLevelNumber;
                }
            }
            ((TextView) rootView.findViewById(R.id.subtitle)).setText(String.format(Locale.US,getResources().getString(R.string.initialscreen_international_congratulations_subtitle), Preferences.get(hostActivity, "KIDS_NAME", ((InitialScreenForInternationalTest)hostActivity).childName), CommonHelpers.concatToString(new StringBuilder(), ((InitialScreenForInternationalTest)hostActivity).childLevelNumber, "")));
            ((TextView) rootView.findViewById(R.id.levelText)).setText(String.format(Locale.US,getResources().getString(R.string.initialscreen_international_level_number), CommonHelpers.concatToString(new StringBuilder(), ((InitialScreenForInternationalTest)hostActivity).childLevelNumber, "")));
            ((LinearLayout)rootView.findViewById(R.id.stageContent)).removeAllViews();
            // At most the first five entries of the chosen list are shown, even though every list
            // holds seven or more.
            for(int i=0;i<dataToBeDisplayed.length && i<5;i++) {
                // Each row is inflated without being attached and then added, so the inflater uses
                // the LinearLayout only for layout parameters.
                View readingView = LayoutInflater.from(hostActivity).inflate(R.layout.item_reading_stage, (LinearLayout) rootView.findViewById(R.id.stageContent), false);
                ((TextView) readingView.findViewById(R.id.tView)).setText(dataToBeDisplayed[i]);
                ((LinearLayout) rootView.findViewById(R.id.stageContent)).addView(readingView);
            }
            // The numeric level is stored as a text key; a level outside 1 to 4 leaves any earlier
            // stored value in place.
            if(((InitialScreenForInternationalTest)hostActivity).childLevelNumber==1) {
                Preferences.put(hostActivity, "KIDS_SELECTED_KID_LEVEL", "nursery");
            }else if(((InitialScreenForInternationalTest)hostActivity).childLevelNumber==2) {
                Preferences.put(hostActivity, "KIDS_SELECTED_KID_LEVEL", "lkg");
            }else if(((InitialScreenForInternationalTest)hostActivity).childLevelNumber==3) {
                Preferences.put(hostActivity, "KIDS_SELECTED_KID_LEVEL", "ukg");
            }else if(((InitialScreenForInternationalTest)hostActivity).childLevelNumber==4) {
                Preferences.put(hostActivity, "KIDS_SELECTED_KID_LEVEL", "grade1");
            }
            // KIDS_LEVEL copies the stored selected level, falling back to "nursery" when no level
            // was ever stored.
            Preferences.put(hostActivity, "KIDS_LEVEL", Preferences.get(hostActivity, "KIDS_SELECTED_KID_LEVEL", "nursery"));
            // The age and level are sent as strings both to Firebase and, in a combined label, to
            // the app's own analytics.
            Bundle bundle = new Bundle();
            bundle.putString("Age", ""+((InitialScreenForInternationalTest)hostActivity).childAge);
            bundle.putString("Level", ""+((InitialScreenForInternationalTest)hostActivity).childLevelNumber);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(hostActivity);
            firebaseAnalytics.logEvent("InitialLevelSelected", bundle);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLevelSelected", "Level=" + ((InitialScreenForInternationalTest)hostActivity).childLevelNumber +" & Age="+ ((InitialScreenForInternationalTest)hostActivity).childAge);
        }
    }
}
