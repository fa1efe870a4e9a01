/*
 * Handles the submit tap on the child-name screen by reading the name box and, if it holds only
 * whitespace, showing a toast asking for a name. Otherwise it records the name on the screen,
 * saves it in preferences, reports completion, opens the main kids activity in a new task and
 * closes this screen with a fade. It then logs a shortened name to analytics.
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

public class ChildNameSubmitListener implements View.OnClickListener {
    public final InitialScreenForInternationalTest screen;

    public ChildNameSubmitListener(InitialScreenForInternationalTest screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        String enteredName = ((EditText) this.screen.findViewById(R.id.childNameBox)).getText().toString();
        // Trimming first means a name of only spaces counts as empty, so nothing is saved or
        // launched.
        if (enteredName.trim().equalsIgnoreCase("")) {
            // English locales, or devices whose default language is unsupported, get the prompt
            // alone; others get the localized prompt followed by the English one on a second line.
            if (CommonHelpers.isLocaleStartingWith("en") || !CAUtility.isDefaultLocalLanguageSupported()) {
                CAUtility.showToast(this.screen.getResources().getString(R.string.please_enter_name));
            } else {
                CAUtility.showToast(this.screen.getResources().getString(R.string.please_enter_name) + "\n" + this.screen.getResources().getString(R.string.please_enter_name_english_str));
            }
        } else {
            this.screen.childName = enteredName;
            InitialScreenForInternationalTest initialScreenForInternationalTest = this.screen;
            // The field is set before updateChildName, so the screen and the call see the same
            // value.
            initialScreenForInternationalTest.updateChildName(initialScreenForInternationalTest.childName);
            this.screen.hideKeyboard();
            // Stored under "KIDS_NAME" so the name outlives this screen.
            Preferences.put(this.screen.getApplicationContext(), "KIDS_NAME", enteredName);
            this.screen.sendInitialScreenCompletedEvent();
            Intent intent = new Intent(this.screen, NewMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.screen.startActivity(intent);
            this.screen.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            // finish only schedules the activity to close, so the analytics steps below still run.
            this.screen.finish();
            // Only the last two characters of the name are sent to analytics
            String childName = this.screen.childName;
            try {
                // For example "Maya" becomes "ya"; names of two or fewer characters are sent
                // whole.
                if (childName.length() > 2) {
                    childName = childName.substring(childName.length() - 2, childName.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = CommonHelpers.createStringBundle("Name", childName);
            FirebaseAnalytics.getInstance(this.screen.getApplicationContext()).logEvent("InitialNameSelected", bundle);
            // The same shortened value goes to both analytics services.
            CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialNameSelected", "Name=" + childName);
        }
    }
}
