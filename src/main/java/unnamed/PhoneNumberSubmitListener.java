/*
 * Handles submission of the phone number on the international initial screen. It checks the length
 * against a country-dependent minimum and shows a toast if the number is too short. A valid number
 * is saved along with the initial-screen-seen flag, then the main activity is opened and this
 * screen is finished. Finally the last four digits are logged to Firebase and to
 * CAAnalyticsUtility.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.TimeZone;

public class PhoneNumberSubmitListener implements View.OnClickListener {
  public final InitialScreenForInternationalTest screen;

  public PhoneNumberSubmitListener(InitialScreenForInternationalTest screen) {
    this.screen = screen;
  }

  @Override
  public void onClick(View v) {
    InitialScreenForInternationalTest.playTapSound(screen);
    String phoneNumber = ((EditText) screen.findViewById(R.id.phoneNumberBox)).getText().toString();
    // The country comes from the default time zone. In India at least 10 trimmed characters are
    // needed, elsewhere at least 6; "12345678" fails in India but passes elsewhere.
    if (phoneNumber.trim().length() < 10 && CAUtility.getCountry(TimeZone.getDefault()).equalsIgnoreCase("india") ||
        phoneNumber.trim().length() < 6 && !CAUtility.getCountry(TimeZone.getDefault()).equalsIgnoreCase("india") ) {
      // Please enter a valid mobile number.
      if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported())  {
        CAUtility.showToast(screen.getResources().getString(R.string.please_enter_valid_mobile_number) +  "\n" + screen. getResources().getString(R.string.please_enter_valid_mobile_number_english_str));
      }
      else  {
        CAUtility.showToast(screen.getResources().getString(R.string.please_enter_valid_mobile_number));
      }
    } else {
      // The full number is stored, while analytics below receive only its tail.
      Preferences.put(screen.getApplicationContext(), "KIDS_PHONE_NUMBER", phoneNumber);
      Preferences.put(screen.getApplicationContext(), "KIDS_INITIAL_SCREEN_SEEN", true);
      screen.sendInitialScreenCompletedEvent();
      Intent intent = new Intent(screen, NewMainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      screen.startActivity(intent);
      screen.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
      // The rest of this handler still runs after finish, so the events below are always logged.
      screen.finish();
      try {
        // Only the last four characters are logged; "9876543210" becomes "3210". Numbers of four
        // characters or fewer are logged whole.
        if (phoneNumber.length() > 4) {
          phoneNumber = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      Bundle bundle = CommonHelpers.createStringBundle("Number", phoneNumber);
      FirebaseAnalytics.getInstance(screen).logEvent("InitialNumberSelected", bundle);
      CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialNumberSelected",
          "Number" + "=" + phoneNumber);
    }
  }
}
