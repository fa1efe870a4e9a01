/*
 * Opens an email draft reporting an exception: the body lists the stored user name and email (each
 * defaulting to "User"), the device manufacturer and model, the exception class, its localized and
 * plain messages, and a stack trace. The draft goes out through a system chooser, and when no app
 * can take it a styled toast is shown instead.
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
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNewTemp;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class ErrorReportMailClickListener implements View.OnClickListener{
    public final ConversationGameAvatarNewTemp temp;
    public final Exception exception;

    public ErrorReportMailClickListener(ConversationGameAvatarNewTemp temp, Exception e) {
        this.temp = temp;
        exception = e;
    }

    @Override
    public void onClick(View v) {
        String message = CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildTwoStringBuilder(CommonHelpers.createStringBuilder("Name: ").append(Preferences.get(temp.getApplicationContext(), "USER_FIRSTNAME",
                "User")).toString(), "\nEmail: ").append(Preferences.get(temp.getApplicationContext(), "USER_EMAIL",
                "User")).toString(), "\nPhone Manufacturer: ").append(Build.MANUFACTURER).toString(), "\nPhone Model: ").append(Build.MODEL).toString();

        StackTraceElement[] stackTraceElement = exception.getStackTrace();
        String stackTrace = "";
        // Each frame adds one line of the form "class: method: line", e.g. "Foo: bar: 42"; an
        // empty trace leaves the text empty.
        for(StackTraceElement el : stackTraceElement){
            stackTrace = CommonHelpers.createStringBuilder(stackTrace).append(el.getClassName()).append(": ").append(el.getMethodName()).append(": ").append(el.getLineNumber()).append("\n").toString();
        }
        message = CommonHelpers.joinThreeStrings(CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildTwoStringBuilder(CommonHelpers.buildTwoStringBuilder(
                message, "\n\n\nException: ").append(exception.getClass()).toString(), "\nLocalized Message: ").append(exception.getLocalizedMessage()).toString(),
                "\nMessage: ").append(exception.getMessage()).toString(), "\nStackTrace: ", stackTrace);


        String title = temp.getString(R.string.invite_mail_email_chooser);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI with ACTION_SENDTO limits the chooser to email apps and leaves the
        // recipient for the user to fill in.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Conversation Game SecurityException Error");
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            temp.startActivity(Intent.createChooser(emailIntent, title));
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(temp.getApplicationContext(), R.string.no_mail_client, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, temp.getApplicationContext());
            Typeface specialLanguageTypeface = Defaults.getSpecialLanguageTypeface(temp.getApplicationContext());
            // The special language typeface is applied to the toast's text views only when one is
            // configured.
            if (specialLanguageTypeface != null) {
                CAUtility.setFontToAllTextView(temp, toast.getView(), specialLanguageTypeface);

            }
            toast.show();
        }
    }

}
