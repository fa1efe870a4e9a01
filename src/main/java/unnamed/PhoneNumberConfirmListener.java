/*
 * Checks the phone number typed on the initial screen. A valid number is saved, the initial screen
 * is marked seen, and the kid form is filled from the activity's state. It then moves forward to
 * either the kid chooser or the congratulations screen. The minimum length depends on the country
 * derived from the default time zone, and analytics record the step with at most the last four
 * characters of the number.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.kids.InitialScreenActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.TimeZone;

public class PhoneNumberConfirmListener implements View.OnClickListener{
    public final InitialScreenActivity activity;

    public PhoneNumberConfirmListener(InitialScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InitialScreenActivity.playTapSound(activity);
        EditText phoneNumberBox = (EditText) this.activity.findViewById(R.id.phoneNumberBox);
        String phoneNumber = phoneNumberBox.getText().toString();
        String country = CAUtility.getCountry(TimeZone.getDefault());
        // Requires a trimmed length of at least 10 for india and at least 6 elsewhere. "1234567"
        // passes outside india but fails inside it. Trim removes only the ends, so inner spaces
        // count toward the length.
        if (
                (phoneNumber.trim().length() < 10 && country.equalsIgnoreCase("india")) || (phoneNumber.trim().length() < 6 && !country.equalsIgnoreCase("india"))
                ) {
            // When the device language is not English but is supported, the toast shows the
            // localized message followed by the English one on a second line.
            if (!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(activity.getResources().getString(R.string.please_enter_valid_mobile_number) + "\n" + activity.getResources().getString(R.string.please_enter_valid_mobile_number_english_str));
            } else {
                CAUtility.showToast(activity.getResources().getString(R.string.please_enter_valid_mobile_number));
            }
        } else {
            // Stores the text as typed, untrimmed.
            Preferences.put(activity.getApplicationContext(), "KIDS_PHONE_NUMBER", phoneNumber);
            Preferences.put(activity.getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);

            // Runs before mKidsArray is checked below.
            activity.refreshKidsList();

            EditText nameBox = (EditText) activity.findViewById(R.id.nameBox);
            nameBox.setText(activity.selectedKidName);

            EditText bornBox = (EditText) activity.findViewById(R.id.bornBox);
            // The birth field receives the activity's passcode value.
            bornBox.setText(activity.passcode);

            // With no stored gender this defaults to boy and selects the first entry. Any value
            // other than boy selects the second entry.
            if (Preferences.get(activity.getApplicationContext(), "KIDS_GENDER", "boy").equalsIgnoreCase("boy")) {
                ((Spinner) activity.findViewById(R.id.genderList)).setSelection(0);
            } else {
                ((Spinner) activity.findViewById(R.id.genderList)).setSelection(1);
            }
            // More than one kid leads to the chooser screen; zero or one goes straight to the
            // congratulations screen.
            if (InitialScreenActivity.mKidsArray.size() > 1) {
                Bundle bundle = CommonHelpers.createStringBundle("AfterPhoneNumberSelected", "true");
                bundle.putString("mKidsArray", InitialScreenActivity.mKidsArray.toString());
                FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent("InitialScreens", bundle);
                CAAnalyticsUtility.sendEvent("InitialScreens", "AfterPhoneNumberSelected", "mKidsArray="+InitialScreenActivity.mKidsArray.toString());
                activity.transitionForward(activity.phoneNumberScreen, activity.chooseKidsScreen);
            } else {
                activity.transitionForward(activity.phoneNumberScreen, activity.congratsScreen);
            }

            try {
                // Keeps only the last four characters, so "9876543210" is logged as "3210".
                // Numbers of four or fewer characters are logged whole.
                if(phoneNumber.length() > 4) {
                    phoneNumber = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Bundle bundle = CommonHelpers.createStringBundle("Number", phoneNumber);
            FirebaseAnalytics.getInstance(activity).logEvent("InitialNumberSelected", bundle);
            CAAnalyticsUtility.sendEvent("InitialScreens", "InitialNumberSelected", "Number="+phoneNumber);

        }
    }
}
