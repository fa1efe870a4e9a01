/*
 * Turns a caught exception into an email report. The body holds the stored user name and email,
 * the device maker and model, the exception class, its messages and a per-frame stack trace. It
 * opens an email app chooser with a fixed subject, or shows a styled toast when no app can take
 * it.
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
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarKids;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class SendErrorReportClickListener implements View.OnClickListener {
    public final ConversationGameAvatarKids activity;
    public final Exception exception;

    public SendErrorReportClickListener(ConversationGameAvatarKids activity, Exception exception) {
        this.activity = activity;
        this.exception = exception;
    }

    @Override
    public void onClick(View v) {
        // Both name and email fall back to "User" when nothing is stored.
        String extraText = "Name: " + Preferences.get(this.activity.getApplicationContext(), "USER_FIRSTNAME", "User");
        extraText = CommonHelpers.buildTwoStringBuilder(extraText, "\nEmail: ").append(Preferences.get(this.activity.getApplicationContext(), "USER_EMAIL", "User")).toString();
        extraText = CommonHelpers.buildTwoStringBuilder(extraText, "\nPhone Manufacturer: ").append(Build.MANUFACTURER).toString();
        extraText = CommonHelpers.buildTwoStringBuilder(extraText, "\nPhone Model: ").append(Build.MODEL).toString();
        StackTraceElement[] stackTrace = this.exception.getStackTrace();
        String trace = "";
        StackTraceElement[] elements = stackTrace;
        int i = 0;

        // Each frame adds a "class: method: line" row; a frame without line information shows a
        // negative number.
        for(int count = stackTrace.length; i < count; ++i) {
            StackTraceElement stackTraceElement = elements[i];
            String previous = trace;
            StringBuilder builder = CommonHelpers.createStringBuilder(previous);
            builder.append(stackTraceElement.getClassName());
            builder.append(": ");
            String part = stackTraceElement.getMethodName();
            builder.append(part);
            builder.append(": ");
            int lineNumber = stackTraceElement.getLineNumber();
            builder.append(lineNumber);
            part = "\n";
            builder.append(part);
            trace = builder.toString();
        }

        // Appending a Class writes "class " plus its name, for example "class
        // java.lang.SecurityException".
        String extra = CommonHelpers.buildTwoStringBuilder(extraText, "\n\n\nException: ").append(this.exception.getClass()).toString();
        // A null message is appended as the text "null".
        extra = CommonHelpers.buildTwoStringBuilder(extra, "\nLocalized Message: ").append(this.exception.getLocalizedMessage()).toString();
        extra = CommonHelpers.buildTwoStringBuilder(extra, "\nMessage: ").append(this.exception.getMessage()).toString();
        extra = CommonHelpers.joinThreeStrings(extra, "\nStackTrace: ", trace);
        String chooserTitle = this.activity.getString(R.string.invite_mail_email_chooser);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps and sets no
        // recipient.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Conversation Game SecurityException Error");
        intent.putExtra(Intent.EXTRA_TEXT, extra);

        try {
            this.activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException anfe) {
            Toast noMail = Toast.makeText(this.activity.getApplicationContext(), R.string.no_mail_client, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(noMail, this.activity.getApplicationContext());
            Typeface typeface = Defaults.getSpecialLanguageTypeface(this.activity.getApplicationContext());
            if (typeface != null) {
                CAUtility.setFontToAllTextView(this.activity, noMail.getView(), typeface);
            }

            noMail.show();
        }

    }
}
