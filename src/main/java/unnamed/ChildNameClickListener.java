/*
 * Handles the submit tap on the name step of the international onboarding screen. A blank name
 * gets a toast. Otherwise it stores the name on the screen and in preferences, writes it into the
 * titles of the later phone, congratulation and gender steps, advances to the gender step and logs
 * the choice to two analytics services. Titles are English-only when the locale starts with "en"
 * or the local language is unsupported; otherwise they pair local and English strings.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

public class ChildNameClickListener implements View.OnClickListener {
    public final InitialScreenForInternational screen;

    public ChildNameClickListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternational.playTapSound(this.screen);
        EditText childName = (EditText) this.screen.findViewById(R.id.childNameBox);
        String childNameText = childName.getText().toString();
        // Only empty or whitespace input counts as blank; the stored name later keeps any
        // surrounding spaces.
        if (childNameText.trim().equalsIgnoreCase("")) {
            // Uses the same locale test as below: an English-only message, or else the local
            // message followed by the English one on a new line.
            if (CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(this.screen.getResources().getString(R.string.please_enter_name));
            } else {
                CAUtility.showToast(this.screen.getResources().getString(R.string.please_enter_name) + "\n" + this.screen.getResources().getString(R.string.please_enter_name_english_str));
            }
        } else {
            // Set before the titles are built, since each String.format below reads
            // screen.childName.
            this.screen.childName = childNameText;
            if (CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                ((TextView) this.screen.findViewById(R.id.phoneNumberTitle)).setText(String.format(Locale.US, this.screen.getResources().getString(R.string.english_course_ready_enter_mobile_number), new Object[]{this.screen.childName}));
                ((TextView) this.screen.findViewById(R.id.congratsTitle)).setText(CAUtility.getAppString(R.string.you_have_successfully_logged_in) + "\n" + String.format(Locale.US, this.screen.getResources().getString(R.string.this_is_a_start_of_memorable_moment), new Object[]{this.screen.childName}) + ".");
                ((TextView) this.screen.findViewById(R.id.childGenderTitle)).setText(String.format(Locale.US, this.screen.getResources().getString(R.string.kid_is_a), new Object[]{this.screen.childName}));
            } else {
                // Each combineBothLanguageText call gets the local and the English formatted text,
                // both with the name filled in.
                CAUtility.combineBothLanguageText((TextView) this.screen.findViewById(R.id.phoneNumberTitle), String.format(Locale.US, this.screen.getResources().getString(R.string.english_course_ready_enter_mobile_number), new Object[]{this.screen.childName}), String.format(Locale.US, this.screen.getResources().getString(R.string.english_course_ready_enter_mobile_number_english_str), new Object[]{this.screen.childName}), true);
                TextView congratsTitle = (TextView) this.screen.findViewById(R.id.congratsTitle);
                StringBuilder sb = new StringBuilder();
                sb.append(CAUtility.getAppString(R.string.you_have_successfully_logged_in));
                sb.append("\n");
                // sb already holds the logged-in line and a newline; it is passed along with the
                // formatted memorable-moment text and a trailing period.
                CAUtility.combineBothLanguageText(congratsTitle, CommonHelpers.appendFormattedAndReturn(Locale.US, this.screen.getResources().getString(R.string.this_is_a_start_of_memorable_moment), new Object[]{this.screen.childName}, sb, "."), CAUtility.getAppString(R.string.you_have_successfully_logged_in_english_str) + "\n" + String.format(Locale.US, this.screen.getResources().getString(R.string.this_is_a_start_of_memorable_moment_english_str), new Object[]{this.screen.childName}) + ".", true);
                CAUtility.combineBothLanguageText((TextView) this.screen.findViewById(R.id.childGenderTitle), String.format(Locale.US, this.screen.getResources().getString(R.string.kid_is_a), new Object[]{this.screen.childName}), String.format(Locale.US, this.screen.getResources().getString(R.string.kid_is_a_english_str), new Object[]{this.screen.childName}), true);
            }
            Preferences.put(this.screen.getApplicationContext(), "KIDS_NAME", childNameText);
            // Moves from the name slide to the gender slide only after the titles and the
            // preference are written.
            this.screen.showNextSlide(this.screen.nameScreen, this.screen.genderScreen);
            String childNameLast = this.screen.childName;
            try {
                // Analytics gets only the last two characters, e.g. "Tomas" gives "as"; names of
                // one or two characters are sent whole.
                if (childNameLast.length() > 2) {
                    childNameLast = childNameLast.substring(childNameLast.length() - 2, childNameLast.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same shortened value goes to Firebase as a Name parameter and to
            // CAAnalyticsUtility as a Name= label.
            Bundle bundle = CommonHelpers.bundleWithString("Name", childNameLast);
            FirebaseAnalytics.getInstance(this.screen).logEvent("InitialNameSelected", bundle);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialNameSelected", "Name=" + childNameLast);
        }
    }
}
