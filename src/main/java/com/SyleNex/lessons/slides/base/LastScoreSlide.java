/*
 * Shows how many coins the user last earned in the lesson against the maximum, which is
 * questionCount times perQuesCoins from the fragment arguments. onCreateView binds the two text
 * views and scans the DAILY_HOMEWORK preference JSON for homework or bonus entries that match the
 * current lesson number, recording their bonus coins. Each time the slide becomes visible,
 * slideIsVisible picks a message from the lesson's support status, the key-flow preference and the
 * last earned coins. It fills scoreText, and in some cases bonusText. The host activity must
 * implement CASlideMessageListener and is cast to CALesson for the lesson number and lesson
 * object.
 */
package com.SyleNex.lessons.slides.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyleNex.common.CAKeysUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.Lesson;
import com.SyleNex.lessons.lesson.CALesson;
import com.SyleNex.lessons.slides.slide.CASlide;
import com.SyleNex.lessons.slides.slide.CASlideMessageListener;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonHelpers;

/**
 * Slide that shows the user's last score for the lesson.
 * A LastScoreSlide has a score text and a bonus text.
 */
public class LastScoreSlide extends CASlide {

    /**
     * Argument keys for the question count and the coins per question.
     */
    public final static String ARGS_PER_QUES_COINS = "perQuesCoins";
    public final static String ARGS_QUESTION_COUNT = "questionCount";

    public CASlideMessageListener mSlideMessageListener;
    public TextView scoreText, bonusText;
    /**
     * bonusCoins holds the value from the last matching task entry; it is zero when none matches
     * or the entry's value is negative.
     */
    public int questionCount, perQuesCoins, bonusCoins;
    public boolean hasHomeworkTask, hasBonusTask;

    @Override
    public void onAttach(Context context) {
        Bundle args = getArguments();
        // Both values default to 1 when missing; getArguments must not return null here.
        questionCount = args.getInt(ARGS_QUESTION_COUNT, 1);
        perQuesCoins = args.getInt(ARGS_PER_QUES_COINS, 1);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the slide View and return it
        View slideView = inflater.inflate(R.layout.slide_type_13, container, false);
        // This is to ensure that the hosting activity has implemented the CASlideMessageListener
        // interface. If not we throw Exception.
        try {
            mSlideMessageListener = (CASlideMessageListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement CASlideMessageListener.");
        }

        scoreText = (TextView) slideView.findViewById(R.id.text_1);
        bonusText = (TextView) slideView.findViewById(R.id.text_2);
        // Theme value 1 switches both texts to the white_alpha_87 colour resource.
        if (CAUtility.getTheme() == 1) {
            CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, scoreText);
            CommonHelpers.setTextColorFromResource(R.color.white_alpha_87, bonusText);
        }

        Typeface rbold = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        scoreText.setTypeface(rbold);
        bonusText.setTypeface(rbold);

        Typeface typeface = Defaults.getSpecialLanguageTypeface(getActivity());
        if (typeface != null) {
            CAUtility.setFontToAllTextView(getActivity(), slideView, typeface);
        }
        // 25 dip scaled by the lesson font factor, e.g. 30 dip at a factor of 1.2.
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25 * Defaults.lessonFontSizeScaleFactor);
        bonusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25 * Defaults.lessonFontSizeScaleFactor);

        try {
            // With the "{}" default, getJSONArray throws because "HW" is absent, and the catch
            // leaves both task flags false.
            String dailyHomework = Preferences.get(getActivity(), "DAILY_HOMEWORK", "{}");
            JSONObject obj = new JSONObject(dailyHomework);
            JSONArray allHomeworkArray = obj.getJSONArray("HW");
            int lessonNumber = ((CALesson) getActivity()).getLessonNumber();
            for (int i = 0; i < allHomeworkArray.length(); ++i) {
                // taskType is read as a string and parsed to an int.
                int taskType = Integer.valueOf(allHomeworkArray.getJSONObject(i).getString("taskType"));
                Log.d("Last", "TASKtYPE: " + taskType);
                Log.d("Last", "organizationId: " + Defaults.getInstance(getActivity()).organizationId + " Defa " + 0);
                // Type 0 entries match on lesson number alone; type 7 entries also need a non-zero
                // organizationId.
                if (taskType == 0) {
                    Log.d("Last", "INSIDE CONDITION");
                    if (lessonNumber == allHomeworkArray.getJSONObject(i).getInt("taskNumber")) {
                        Log.d("Last", "lessonNumber: " + lessonNumber + " taskNumber: " + allHomeworkArray.getJSONObject(i).getInt("taskNumber"));
                        hasHomeworkTask = true;
                        // Negative bonus values become 0; a later matching entry overwrites an
                        // earlier one's coins.
                        if (allHomeworkArray.getJSONObject(i).getInt("bonusCoins") >= 0) {
                            bonusCoins = allHomeworkArray.getJSONObject(i).getInt("bonusCoins");
                        } else bonusCoins = 0;
                    }
                } else if (taskType == 7 && Defaults.getInstance(getActivity()).organizationId != 0 && lessonNumber == allHomeworkArray.getJSONObject(i).getInt("taskNumber")) {
                    hasBonusTask = true;
                    if (allHomeworkArray.getJSONObject(i).getInt("bonusCoins") >= 0) {
                        bonusCoins = allHomeworkArray.getJSONObject(i).getInt("bonusCoins");
                    } else bonusCoins = 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            CAUtility.increaseFontsizeOfLesson(getActivity(), slideView);
        } catch (Exception e) {

        }
        return slideView;
    }

    @Override
    public void setVisibility(boolean visible) {
        super.setVisibility(visible);
        // Recomputed each time the slide is shown, so a changed last score is picked up.
        if (visible) {
            slideIsVisible();
        }
    }

    public void slideIsVisible() {
        try {
            final int maxPossibleScore = (questionCount * perQuesCoins);
            // Capped at the maximum but negative values pass through: with 10 questions at 5 coins
            // the maximum is 50, and a stored 60 shows as 50.
            final int lastScore = Math.min(maxPossibleScore, mSlideMessageListener.getLastHighestEarnedCoins());
            String scoreTextW = "";
            int lessonNumber = ((CALesson) getActivity()).getLessonNumber();
            Lesson lesson = ((CALesson) getActivity()).getLessonObject();
            boolean status = CAUtility.isUnSupportedSlideType(lessonNumber, getActivity(), lesson);
            Log.d("NewBackHandle", "status is " + status);
            Log.d("Last", "lastScore: " + lastScore + " maxScore: " + maxPossibleScore);
            // A true status leads to the score messages and enables Continue; false shows only the
            // update-app text.
            if (status) {
                mSlideMessageListener.enableContinueButton(null);
                if (Preferences.get(getActivity(), "KEY_USER_TAGGED_FOR_KEY_FLOW", false)) {
                    int coinsNeeded;
                    String finalScoreText = getString(R.string.coins_last_score_keys_flow);
                    JSONObject keyDetailsObj = new JSONObject(Preferences.get(getActivity(), "USER_KEYS_DETAILS", "{}"));
                    Log.d("NewFeatureKey", "keyDetailsObj is " + keyDetailsObj);

                    int passingPercentage = CAKeysUtility.getPassingPercentPerTypeAndunit(getActivity(),"lesson", lessonNumber);
                    Log.d("PassingKeys", "LEsson " + passingPercentage + ":" + maxPossibleScore);
                    // Pass threshold rounded up: 70 percent of 50 gives 35, and 65 percent of 50
                    // gives 32.5, shown as 33.
                    coinsNeeded = (int) (Math.ceil(passingPercentage * maxPossibleScore / 100.0));
                    Log.d("PassingKeys", "LEsson coinsNeeded " + coinsNeeded);
                    scoreTextW = String.format(Locale.US, finalScoreText, "lesson", coinsNeeded, maxPossibleScore);
                    // A positive passing score replaces the target text with the already-passed
                    // text; a lower positive score keeps the target and shows the best score in
                    // bonusText.
                    if (lastScore > 0) {
                        if (lastScore >= coinsNeeded) {
                            bonusText.setVisibility(View.GONE);
                            finalScoreText = getString(R.string.coins_last_score_keys_flow_already_passed);
                            scoreTextW = String.format(Locale.US, finalScoreText, lastScore);
                        } else {
                            bonusText.setVisibility(View.VISIBLE);
                            String bestText = getString(R.string.coins_last_best_score);
                            bestText = String.format(Locale.US, bestText, lastScore);
                            bonusText.setText(bestText);
                        }
                    }

                } else {
                    // Outside the key flow the second text is always hidden.
                    bonusText.setVisibility(View.GONE);
                    if (lastScore <= -1) {    // Never Did the lesson
                        // The bonus version adds bonusCoins when either a homework or a bonus task
                        // was found for this lesson.
                        if (!hasHomeworkTask && !hasBonusTask) {
                            String finalScoreText = getString(R.string.coins_last_score_0);
                            scoreTextW = String.format(Locale.US, finalScoreText, maxPossibleScore);
                        } else {
                            String finalScoreText = getString(R.string.coins_last_score_0_bonus);
                            scoreTextW = String.format(Locale.US, finalScoreText, maxPossibleScore, bonusCoins);
                        }
                    } else if (lastScore == maxPossibleScore) { // Earned max score
                        String finalScoreText = getString(R.string.coins_last_score_max);
                        scoreTextW = String.format(Locale.US, finalScoreText, maxPossibleScore);
                    } else {    // Earned lastScore < maxPossibleScore
                        String finalScoreText = getString(R.string.coins_last_score_any);
                        // The format gets the maximum, the score and the remainder, e.g. 50, 35
                        // and 15 for a score of 35 out of 50.
                        scoreTextW = String.format(Locale.US, finalScoreText, maxPossibleScore, lastScore, maxPossibleScore - lastScore);
                    }
                }
            } else {
                scoreTextW = getString(R.string.update_app_to_see_lesson);
            }
            scoreText.setText(scoreTextW);
        }catch (Exception e){
            // Any failure, such as a host that is not a CALesson or malformed keys JSON, closes
            // the activity if the fragment is still attached.
            CAUtility.printStackTrace(e);
            if(isAdded())
            getActivity().finish();
        }
    }
}
