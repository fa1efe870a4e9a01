/*
 * Click handler for the birth year step of the initial screens. It plays a tap sound, then checks
 * the typed passcode as a year: empty input shows a prompt, a year in range is saved, logged and
 * moves the user on to the child level screen, and anything else shows a range message and wipes
 * the typed digits. Messages are English only when the locale starts with "en" or the local
 * language is unsupported; otherwise localized text comes first with English added.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Locale;

public class InitialBornYearClickListener implements View.OnClickListener
{
    public final InitialScreenActivity activity;

    public InitialBornYearClickListener(InitialScreenActivity activity)
    {
        this.activity = activity;
        return;
    }


    @Override
    public void onClick(View view)
    {
        InitialScreenActivity.playTapSound(activity);
        // The year is taken as the third "-"-separated field of the formatted current date and
        // serves as the inclusive upper bound.
        int maxYear = Integer.parseInt(CAUtility.getFormattedDate(System.currentTimeMillis()).split("-")[2]);
        if(activity.passcode.equalsIgnoreCase(""))
        {
            if(CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported())
            {
                CAUtility.showToast(activity.getResources().getString(R.string.please_enter_year));
            }
            else
            {
                CAUtility.showToast(activity.getResources().getString(R.string.please_enter_year)+"\n"+activity.getResources().getString(R.string.please_enter_year_english_str));
            }
        }
        else
        {
            // Both ends are inclusive, so 1999 fails while 2000 and maxYear itself pass.
            if(Integer.parseInt(activity.passcode) >= 2000 && Integer.parseInt(activity.passcode) <= maxYear)
            {
                // Stored as the typed string, before the screen change and the two analytics
                // events.
                Preferences.put(activity.getApplicationContext(), "KIDS_BORN_YEAR", activity.passcode);
                activity.transitionForward(activity.bornScreen,activity.childLevelScreen);
                Bundle params = new Bundle();
                params.putString("Born", activity.passcode);
                FirebaseAnalytics.getInstance(activity).logEvent("InitialBornSelected", params);
                CommonHelpers.sendAnalyticsEvent(new StringBuilder().append("Born="), activity.passcode, "InitialScreens", "InitialBornSelected");
            }
            else
            {
                if(CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported())
                {
                    // Builds the range message from the format string and maxYear, ending with
                    // ".".
                    CommonHelpers.showFormattedToast(Locale.US,
                            activity.getResources().getString(R.string.the_birth_year_should_be_between),
                            new Object[]{maxYear}, new StringBuilder(), ".");
                }
                else
                {
                    // Localized message first, the English one is appended on a new line
                    StringBuilder message = new StringBuilder()
                            .append(String.format(Locale.US,
                                    activity.getResources().getString(R.string.the_birth_year_should_be_between),
                                    maxYear)).append(".").append("\n");
                    CommonHelpers.showFormattedToast(Locale.US,
                            activity.getResources().getString(R.string.the_birth_year_should_be_between_english_str),
                            new Object[]{maxYear},
                            message, ".");
                }

                // Clearing both the stored passcode and the four digit fields lets the user type a
                // fresh year.
                activity.passcode = "";
                ((TextView)activity.findViewById(R.id.passcode1)).setText("");
                ((TextView)activity.findViewById(R.id.passcode2)).setText("");
                ((TextView)activity.findViewById(R.id.passcode3)).setText("");
                ((TextView)activity.findViewById(R.id.passcode4)).setText("");
            }
        }
    }
}
