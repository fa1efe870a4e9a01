/*
 * Handles the save tap on the phone-number step of the international initial screen. After a tap
 * sound it checks the entered number's length. On success it stores the number, marks the initial
 * screen as seen, reloads the kids list, prefills the profile fields, moves to the next slide and
 * logs analytics. On failure it only shows a toast and stays on the screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternational;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.TimeZone;

public class InternationalSavePhoneNumberListener implements View.OnClickListener {

    public final InitialScreenForInternational screen;
    public InternationalSavePhoneNumberListener(final InitialScreenForInternational screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        InitialScreenForInternational.playTapSound(this.screen);

        EditText numberEditText = this.screen.findViewById(R.id.phoneNumberBox);
        String phone = numberEditText.getText().toString();
        // The minimum length depends on the country derived from the default time zone: 10 trimmed
        // characters for India and 6 elsewhere. For example, a 7-character entry passes outside
        // India but fails in India. Only length is checked.
        if((phone.trim().length() < 10 && CAUtility.getCountry(TimeZone.getDefault()).equalsIgnoreCase("india"))
                || ((phone.trim().length() < 6) && !CAUtility.getCountry(TimeZone.getDefault()).equalsIgnoreCase("india"))) {
            // English locales, or devices whose language is unsupported, get the single message;
            // otherwise the english_str resource is appended on a new line.
            if (CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(this.screen.getResources().getString(R.string.please_enter_valid_mobile_number));
            } else {
                CAUtility.showToast(this.screen.getResources().getString(R.string.please_enter_valid_mobile_number) + "\n" + this.screen.getResources().getString(R.string.please_enter_valid_mobile_number_english_str));
            }
        } else {
            Preferences.put(this.screen.getApplicationContext(), "KIDS_PHONE_NUMBER", phone);
            Preferences.put(this.screen.getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
            // Called before mKidsArray is read below; the name and birth-year boxes are then
            // filled from the screen's childName and bornYear.
            this.screen.loadKidsList();

            EditText nameEditText = this.screen.findViewById(R.id.nameBox);
            nameEditText.setText(this.screen.childName);
            EditText bornEditText = this.screen.findViewById(R.id.bornBox);
            bornEditText.setText(this.screen.bornYear);
            // Gender defaults to boy when none is stored; boy selects spinner position 0, anything
            // else position 1.
            if (Preferences.get(this.screen.getApplicationContext(), "KIDS_GENDER", "boy").equalsIgnoreCase("boy")) {
                Spinner genderSpinner = this.screen.findViewById(R.id.genderList);
                genderSpinner.setSelection(0);
            } else {
                Spinner genderSpinner = this.screen.findViewById(R.id.genderList);
                genderSpinner.setSelection(1);
            }

            // More than one entry leads to the kid chooser, with an event listing the array; zero
            // or one goes straight to the congratulations slide.
            if (InitialScreenForInternational.mKidsArray.size() > 1) {
                Bundle params = CommonHelpers.createStringBundle("AfterPhoneNumberSelected", "true");
                params.putString("mKidsArray", InitialScreenForInternational.mKidsArray.toString());
                FirebaseAnalytics.getInstance(this.screen.getApplicationContext()).logEvent("InitialScreensInternational", params);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "AfterPhoneNumberSelected", "mKidsArray=" + InitialScreenForInternational.mKidsArray.toString());
                this.screen.showNextSlide(this.screen.phoneScreen, this.screen.chooseKidsScreen);
            } else {
                this.screen.showNextSlide(this.screen.phoneScreen, this.screen.congratsScreen);
            }

            try {
                // Only the last four characters go to analytics, e.g. 9876543210 becomes 3210.
                // Entries of four characters or fewer are sent whole, and the preference saved
                // above keeps the full number.
                if (phone.length() > 4) {
                    phone = phone.substring(phone.length() - 4, phone.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Bundle params = CommonHelpers.createStringBundle("Number", phone);
            FirebaseAnalytics.getInstance(this.screen).logEvent("InitialNumberSelected", params);
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialNumberSelected", "Number=" + phone);
        }
    }
}
