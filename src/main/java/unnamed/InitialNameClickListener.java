/*
 * Handles the confirm tap on the child-name step of the initial screens. After a tap sound, it
 * checks that a name was typed and fills the phone-number, congratulations and gender titles with
 * that name. It then saves the name, moves on to the gender step and logs the choice to Firebase
 * and CAAnalyticsUtility. When the device locale is not English and the local language is
 * supported, texts appear in both the local language and English; otherwise only the localized
 * string is used.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

public class InitialNameClickListener implements  View.OnClickListener {
    public final InitialScreenActivity activity;

    public InitialNameClickListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InitialScreenActivity.playTapSound(activity);

        String kidName = ((EditText) activity.findViewById(R.id.childNameBox)).getText().toString();
        // A blank or whitespace-only name stops here with a toast and leaves the screen unchanged.
        if (kidName.trim().equalsIgnoreCase("")) {
            // Supported non-English locales get the prompt in the local language, then its English
            // version on a new line.
            if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(activity.getResources().getString(R.string.please_enter_name) + "\n" + activity.getResources().getString(R.string.please_enter_name_english_str));
            } else {
                CAUtility.showToast(activity.getResources().getString(R.string.please_enter_name));
            }
        } else {
            // Stored on the activity first because every formatted title below reads the name from
            // there.
            activity.selectedKidName = kidName;
            if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                // Each title gets a local-language form and an English form, both formatted with
                // the name under Locale.US so formatting does not vary with the device locale.
                CAUtility.combineBothLanguageText((TextView) activity.findViewById(R.id.phoneNumberTitle), String.format(Locale.US, activity.getResources().getString(R.string.english_course_ready_enter_mobile_number), activity.selectedKidName), String.format(Locale.US, activity.getResources().getString(R.string.english_course_ready_enter_mobile_number_english_str), activity.selectedKidName), true);
                TextView tv = ((TextView) activity.findViewById(R.id.congratsTitle));
                StringBuilder string = new StringBuilder();
                string.append(CAUtility.getAppString(R.string.you_have_successfully_logged_in));
                string.append("\n");
                string.append(String.format(Locale.US, activity.getResources().getString(R.string.this_is_a_start_of_memorable_moment), activity.selectedKidName));
                string.append(".");
                CAUtility.combineBothLanguageText(tv, string.toString(), CAUtility.getAppString(R.string.you_have_successfully_logged_in_english_str) + "\n" + String.format(Locale.US, activity.getResources().getString(R.string.this_is_a_start_of_memorable_moment_english_str), activity.selectedKidName) + ".", true);
                CAUtility.combineBothLanguageText((TextView) activity.findViewById(R.id.childGenderTitle), String.format(Locale.US, activity.getResources().getString(R.string.kid_is_a), activity.selectedKidName), String.format(Locale.US, activity.getResources().getString(R.string.kid_is_a_english_str), activity.selectedKidName), true);
            } else {
                ((TextView) activity.findViewById(R.id.phoneNumberTitle)).setText(String.format(Locale.US, activity.getResources().getString(R.string.english_course_ready_enter_mobile_number), activity.selectedKidName));
                ((TextView) activity.findViewById(R.id.congratsTitle)).setText(CAUtility.getAppString(R.string.you_have_successfully_logged_in) + "\n" + String.format(Locale.US, activity.getResources().getString(R.string.this_is_a_start_of_memorable_moment), activity.selectedKidName) + ".");
                ((TextView) activity.findViewById(R.id.childGenderTitle)).setText(String.format(Locale.US, activity.getResources().getString(R.string.kid_is_a), activity.selectedKidName));
            }
            // Saved under KIDS_NAME. This is the untrimmed text, so any surrounding spaces are
            // kept.
            Preferences.put(activity.getApplicationContext(), "KIDS_NAME", kidName);
            // The later screens' titles are already filled in before the switch from the name
            // screen to the gender screen.
            activity.transitionForward(activity.childNameScreen, activity.childGenderScreen);
            String event = "Name";
            String kidName1 = activity.selectedKidName;
            try {
                // Only the last two characters are logged, so abcde becomes de; names of two
                // characters or fewer are sent whole.
                if (kidName1.length() > 2) {
                    kidName1 = kidName1.substring(kidName1.length() - 2, kidName1.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same shortened name feeds both the Firebase bundle and the CAAnalyticsUtility
            // category, for example Name=de.
            String category = "Name=" + kidName1;
            Bundle bundle = CommonHelpers.createStringBundle(event, kidName1);
            FirebaseAnalytics.getInstance(activity).logEvent("InitialNameSelected", bundle);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialNameSelected", category);
        }
    }
}
