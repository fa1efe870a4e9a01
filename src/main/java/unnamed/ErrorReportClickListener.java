/*
 * Builds a plain-text error report and opens a mail-app chooser prefilled with it. The report
 * holds stored user details, the device make and model, and the given exception. If no activity
 * can handle the chooser, a styled toast saying there is no mail client is shown instead.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.practice.speaknlearn.ReadOutGame;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

/*
 * Click listener that opens a mail chooser with the details of the given exception
 */
public class ErrorReportClickListener implements View.OnClickListener {
    public final ReadOutGame game;
    public final Exception exception;
    public ErrorReportClickListener(ReadOutGame game, Exception exception) {
        this.game = game;
        this.exception = exception;
    }

    public void onClick(View v) {
        // The stored first name and the email each fall back to the literal "User" when the
        // preference is missing.
        String message = "Name: "  + Preferences.get(game.getApplicationContext(), "USER_FIRSTNAME", "User");
        message += "\nEmail: " + Preferences.get(game.getApplicationContext(), "USER_EMAIL", "User");
        message += "\nPhone Manufacturer: " + Build.MANUFACTURER;
        message += "\nPhone Model: " + Build.MODEL;
        StackTraceElement[] stackTraceElements = exception.getStackTrace();
        String stackTraceString = "";
        // Each frame becomes one "class: method: line" line, so a three-frame trace adds three
        // lines; file names are not included.
        for (StackTraceElement traceElement : stackTraceElements) {
            stackTraceString += traceElement.getClassName() + ": " + traceElement.getMethodName() + ": " + traceElement.getLineNumber() + "\n";
        }
        message += "\n\n\nException: " + exception.getClass();
        message += "\nLocalized Message: " + exception.getLocalizedMessage();
        message += "\nMessage: " + exception.getMessage();
        message += "\nStackTrace: " + stackTraceString;

        String title = game.getString(R.string.invite_mail_email_chooser);

        // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps and leaves the
        // recipient blank for the user to fill in.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Conversation Game SecurityException Error");
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            game.startActivity(Intent.createChooser(emailIntent, title));
        }catch (ActivityNotFoundException ex) {
            Toast toast = Toast.makeText(game.getApplicationContext(), R.string.no_mail_client, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, game.getApplicationContext());
            Typeface tf = Defaults.getSpecialLanguageTypeface(game.getApplicationContext());
            if(tf != null) {
                CAUtility.setFontToAllTextView(game, toast.getView(), tf);
            }
            toast.show();
        }
    }

}
