/*
 * Handles the submit click on the password reset screen. It hides the keyboard, reads the OTP and
 * the two password fields, and stops with a toast at the first failing check. It then shows the
 * loading view, starts the reset for the pending email, and logs the analytics event.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest;
import com.helloenglish.kids.R;

public class ForgotPasswordOtpSubmitClickListener implements View.OnClickListener
{
	public final InitialScreenForInternationalTest screen;

	public ForgotPasswordOtpSubmitClickListener(InitialScreenForInternationalTest context)
	{
		screen = context;
	}

	@Override
	public void onClick(View v)
	{
		String pendingOTP;
		String pendingForgotPassword;
		String pendingForgotRePassword;

		// The keyboard is hidden before any check, so it is also hidden when validation fails.
		screen.hideKeyboard();

		// Read the OTP and the new password fields
		pendingOTP = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.forgotEmailOTPBox));
		pendingForgotPassword = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.forgotEmailPasswordBox));
		pendingForgotRePassword = CommonHelpers.getTrimmedEditText((EditText) screen.loginScreen.findViewById(R.id.forgotEmailRePasswordBox));

		// First perform some validation
		if (pendingOTP.equalsIgnoreCase(""))
		{
			// Checks run in order and each returns early, so only the first problem is reported.
			// An empty OTP wins over empty passwords.
			CAUtility.showToast("OTP is empty");
			return;
		}
		else if (pendingForgotPassword.equalsIgnoreCase("") || pendingForgotRePassword.equalsIgnoreCase(""))
		{
			// The reset is refused if either password field is empty.
			CAUtility.showToast("Password is empty");
			return;
		}
		else if (!pendingForgotPassword.equals(pendingForgotRePassword))
		{
			// The comparison is case-sensitive, so "Abc" and "abc" do not match.
			CAUtility.showToast("Confirm Password does not match");
			return;
		}

		Bundle bundle;

		// The loading view is shown before the reset call, so the user sees progress while the
		// request runs.
		screen.loadingScreen.setVisibility(View.VISIBLE);
		// The new password is kept in pendingPreferenceKey before the reset starts, so it is
		// available after the request.
		screen.pendingPreferenceKey = pendingForgotPassword;
		// The last argument is passed as null.
		screen.resetPassword(screen.pendingEmail, pendingForgotPassword, pendingOTP, null);

		// Analytics go to two channels, a Bundle-based screen event and a string-labelled event.
		// Both are sent only after validation has passed.
		bundle = new Bundle();
		bundle.putString("Button", "Yes");
		bundle.putString("calledFrom", "existing");
		CommonHelpers.logInitialScreenEvent(screen, "InitialLogin_ResetPassword", bundle);
		CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_ResetPassword", "Button=Yes&calledFrom=existing");
	}
}
