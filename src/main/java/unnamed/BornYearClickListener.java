/*
 * Checks the birth year typed on the initial screen when the button is tapped. An empty entry gets
 * a prompt toast. A year from 2000 through the current year is saved under "KIDS_BORN_YEAR", moves
 * the screen on to the level slide and is sent to analytics. Any other year shows a range message
 * and clears the entry.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

public class BornYearClickListener implements View.OnClickListener {

    public final InitialScreenForInternational screen;

    public BornYearClickListener(InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternational.playTapSound(screen);
        // The current year is the third "-"-separated part of the formatted current time, so this
        // relies on CAUtility.getFormattedDate putting the year there.
        int currentYear = Integer.parseInt(CAUtility.getFormattedDate(System.currentTimeMillis()).split("-")[2]);
        if (screen.bornYear.equalsIgnoreCase("")) {
            // Outside English locales, when the device language is supported, the localized prompt
            // is followed on a new line by its English version.
            if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(screen.getResources().getString(R.string.please_enter_year) + "\n" + screen.getResources().getString(R.string.please_enter_year_english_str));
            } else {
                CAUtility.showToast(screen.getResources().getString(R.string.please_enter_year));
            }
        } else {
            // Both bounds are inclusive, and the upper bound moves with the clock.
            if (Integer.parseInt(screen.bornYear) >= 2000 && Integer.parseInt(screen.bornYear) <= currentYear) {
                Preferences.put(screen.getApplicationContext(), "KIDS_BORN_YEAR", screen.bornYear);
                screen.showNextSlide(screen.bornScreen, screen.levelScreen);
                Bundle bundle = new Bundle();
                bundle.putString("Born", screen.bornYear);
                FirebaseAnalytics.getInstance(screen).logEvent("InitialBornSelected", bundle);
                // The same choice goes to two sinks: a Firebase event here, and the app's own
                // analytics call.
                CommonHelpers.sendAnalyticsEvent(new StringBuilder().append("Born="), screen.bornYear, "InitialScreensInternational", "InitialBornSelected");
            } else {
                String languageString;
                if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                    StringBuilder str = new StringBuilder();
                    // The localized range message is formatted with the current year and ends with
                    // a period and a newline in str. str is then passed with the English wording
                    // to showFormattedToast.
                    languageString = String.format(Locale.US, screen.getResources().getString(R.string.the_birth_year_should_be_between), currentYear);
                    str.append(languageString).append(".").append("\n");
                    CommonHelpers.showFormattedToast(Locale.US, screen.getResources().getString(R.string.the_birth_year_should_be_between_english_str), new Object[]{currentYear}, str, ".");
                } else {
                    StringBuilder str = new StringBuilder();
                    languageString = screen.getResources().getString(R.string.the_birth_year_should_be_between);
                    CommonHelpers.showFormattedToast(Locale.US, languageString, new Object[]{currentYear}, str, ".");
                }

                // Clearing bornYear and the four digit boxes means the next tap sees an empty
                // entry and gets the prompt, unless new digits are typed first.
                screen.bornYear = "";
                ((TextView) screen.findViewById(R.id.passcode1)).setText("");
                ((TextView) screen.findViewById(R.id.passcode2)).setText("");
                ((TextView) screen.findViewById(R.id.passcode3)).setText("");
                ((TextView) screen.findViewById(R.id.passcode4)).setText("");
            }
        }
    }
}
