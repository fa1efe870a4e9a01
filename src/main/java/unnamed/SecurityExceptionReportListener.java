/*
 * On a tap, builds a plain-text report about a caught exception and offers it through the system
 * email chooser. The report joins the user's name and email from Preferences, device maker and
 * model, the exception's class and messages, and its stack trace. If no app can take the send
 * intent, a styled toast is shown instead.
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
import com.SyleNex.practice.speaknlearn.ConversationGameAvatarNew;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

public class SecurityExceptionReportListener implements View.OnClickListener {

    public final ConversationGameAvatarNew game;

    public final Exception exception;

    public SecurityExceptionReportListener(ConversationGameAvatarNew conversationGameAvatarNew, Exception ex) {
        this.game = conversationGameAvatarNew;
        this.exception = ex;
    }

    @Override
    public void onClick(View view) {
        // Both preference lookups pass "User" as their fallback, so an unset name or email still
        // yields a line in the report.
        String body = "Name: " + Preferences.get(game.getApplicationContext(), "USER_FIRSTNAME", "User") + "\nEmail: " + Preferences.get(game.getApplicationContext(), "USER_EMAIL", "User") + "\nPhone Manufacturer: " + Build.MANUFACTURER + "\nPhone Model: " + Build.MODEL;
        StackTraceElement[] stackTrace = this.exception.getStackTrace();
        String traceLines = "";
        // Each frame becomes one line of class, method and line number, for example "Foo: bar:
        // 42"; an empty stack trace leaves traceLines as an empty string.
        for (StackTraceElement stackTraceElement : stackTrace) {
            traceLines += stackTraceElement.getClassName() + ": " + stackTraceElement.getMethodName() + ": " + stackTraceElement.getLineNumber() + "\n";
        }
        String emailText = body + "\n\n\nException: " + this.exception.getClass() + "\nLocalized Message: " + this.exception.getLocalizedMessage() + "\nMessage: " + this.exception.getMessage() + "\nStackTrace: " + traceLines;

        String invite_mail_content = game.getString(R.string.invite_mail_email_chooser);

        Intent emailIntent = new Intent("android.intent.action.SENDTO");
        // SENDTO with a bare mailto: URI offers the report only to apps that handle email
        // addresses, and leaves the recipient for the user to fill in.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra("android.intent.extra.SUBJECT", "Conversation Game SecurityException Error");
        emailIntent.putExtra("android.intent.extra.TEXT", emailText);
        try {
            // If nothing can take the intent, startActivity throws ActivityNotFoundException,
            // which the catch below turns into a toast.
            game.startActivity(Intent.createChooser(emailIntent, invite_mail_content));
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(game.getApplicationContext(), R.string.no_mail_client, Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast, game.getApplicationContext());

            // The special-language typeface is applied to the toast's text only when one is
            // returned; null keeps the toast's default font.
            Typeface typeface = Defaults.getSpecialLanguageTypeface(game.getApplicationContext());
            if (typeface != null) {
                CAUtility.setFontToAllTextView(game, toast.getView(), typeface);
            }
            toast.show();
        }
    }
}
