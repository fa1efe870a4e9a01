/*
 * Lets the user enter an email that replaces the app's default account email, then restarts the
 * app. A button tap or the keyboard Done action calls submitEmail, which forwards to saveEmail.
 * saveEmail rejects blank input; otherwise it hides the keyboard, stores the trimmed email with
 * the login choice set to "google", updates the email index through Preferences and restarts. The
 * input field enables the button only while it holds text.
 */
package com.SyleNex.helloenglish.Settings;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.helloenglish.kids.R;

import unnamed.CommonHelpers;

public class SetEmailForAdminActivity extends CAActivity {
    public float density = 0f;
    /**
     * Holds the trimmed email from the last successful save.
     */
    public String email = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_email_for_admin);

        //calculating device size in dp.
        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        this.density  = getResources().getDisplayMetrics().density;

        float height = displaymetrics.heightPixels /density;
        float width = displaymetrics.widthPixels /density;

        Bundle extras = getIntent().getExtras();

        findViewById(R.id.continueCouponButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input field reuses the couponBox and continueCouponButton ids from the
                // layout.
                submitEmail(SetEmailForAdminActivity.this, (EditText) findViewById(R.id.couponBox));
            }
        });

        EditText couponBox = (EditText) findViewById(R.id.couponBox);
        couponBox.addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Any non-empty text, even spaces alone, enables the button; saveEmail trims the
                // text and rejects blank input.
                if (s.length() > 0) {
                    findViewById(R.id.continueCouponButton).setEnabled(true);
                    findViewById(R.id.continueCouponButton).setAlpha(1.0f);
                } else {
                    findViewById(R.id.continueCouponButton).setEnabled(false);
                    findViewById(R.id.continueCouponButton).setAlpha(0.3f);
                }
            }
        });

        couponBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done saves the same way as the button; other actions return false and fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitEmail(SetEmailForAdminActivity.this, (EditText) findViewById(R.id.couponBox));
                    return true;
                }

                return false;
            }
        });

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        CAAnalyticsUtility.sendScreenName(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * Handler for the submit email button.
     */
    public static void submitEmail(SetEmailForAdminActivity pricePlanS3Activity, EditText couponBox) {
        // Static entry point for both triggers; it only forwards to saveEmail.
        pricePlanS3Activity.saveEmail(couponBox);
    }

    /**
     * Saves the entered email as the default email and restarts the app.
     */
    public final void saveEmail(EditText couponBox) {
        // Only non-blank trimmed text is accepted; blank input shows a toast and nothing is saved.
        if (CAUtility.isValidString(couponBox.getText().toString().trim())) {
            hideKeyboard();
            email = couponBox.getText().toString().trim();
            // All preferences are written before restartApp, so the restarted app reads the new
            // login choice and email.
            Preferences.put(getApplicationContext(), "KIDS_CHOOSE_CLIENT_LOGIN", "google");
            Preferences.put(this, "DEFAULT_EMAIL", email);
            Preferences.updateDefaultEmailInIndex(getApplicationContext(),email);
            CAUtility.restartApp(getApplicationContext());
        } else {
            CAUtility.showToast("Invalid coupon");
        }
    }

    /**
     * Function to hide keyboard
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // When nothing has focus, getCurrentFocus returns null and the exception is swallowed,
            // so the keyboard call becomes a no-op.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

}
