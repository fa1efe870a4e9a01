/*
 * An activity offering Facebook login, plus an email login link that is hidden but still
 * underlined and wired up. onCreate creates a CallbackManager and registers a Facebook callback
 * with it. onActivityResult forwards results into that manager, so a successful login flows
 * through handleLoginResult to onLoginSucceeded. A single click listener serves both views: when
 * online, a Facebook button click sends an analytics event; when offline, it shows a styled toast
 * instead. While loggingIn is true, the back key shows a wait toast and the activity stays open.
 */
package com.SyleNex.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.settings.defaults.Defaults;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.helloenglish.kids.R;

/**
 * Login home page where the users can log in with Facebook or email.
 *
 */
public class LoginHome extends CAActivity {

    public static final String EXTRA_GO_TO_HOME = "GO_TO_HOME";

    public LoginButton   loginFacebookButton;
    /**
     * Created in onCreate, and it must exist before onActivityResult runs, because that method
     * forwards every result into it.
     */
    public CallbackManager callbackManager;

    public TextView loginEmailView;

    public TextView progressText;

    /**
     * When true, onBackPressed shows a wait toast and does not leave the screen.
     */
    public boolean loggingIn;

    /**
     * Shared by both login views, and it tells them apart by reference identity against the stored
     * fields.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(view == loginFacebookButton){
                // The connection check only chooses between sending an analytics event and showing
                // an offline toast.
                if(CAUtility.isConnectedToInternet(getApplicationContext()) ) {
                    CAAnalyticsUtility.sendEvent("Signup Or Signin" ,"FB signup button clicked","");
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.internet_not_connected, Toast.LENGTH_SHORT);
                    CAUtility.setToastStyling(toast,getApplicationContext());
                    // The special-language typeface may be null, in which case the toast keeps its
                    // default font.
                    Typeface typeface = Defaults.getSpecialLanguageTypeface(getApplicationContext()) ;
                    if (typeface != null) {
                        CAUtility.setFontToAllTextView(LoginHome.this, toast.getView(), typeface);

                    }
                    toast.show();
                }
            } else if(view == loginEmailView){

            }
        }
    };

    /**
     * Static bridge from the Facebook success callback to the given activity instance.
     */
    public static void handleLoginResult(LoginHome home, LoginResult result) {
        home.onLoginSucceeded();
    }

    @Override
    public void onAttachedToWindow() {
        // Reports the screen name before the window attachment continues in the superclass.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }


    @Override
    public void onBackPressed() {
        // Back presses are swallowed while a login is in progress.
        if(loggingIn) {
            Toast toast = Toast.makeText(this, "Please wait, we are logging you in Hello English App ...", Toast.LENGTH_SHORT);
            CAUtility.setToastStyling(toast,getApplicationContext());
            Typeface typeface = Defaults.getSpecialLanguageTypeface(this) ;
            if (typeface != null) {
                CAUtility.setFontToAllTextView(this, toast.getView(), typeface);

            }
            toast.show();
        } else {
            super.onBackPressed();
            // Applied after super.onBackPressed so the closing activity slides out with these
            // animations.
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered on the LoginManager singleton through this activity's own
        // manager, so only results forwarded in onActivityResult reach it.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        handleLoginResult(LoginHome.this,result);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });

        loginFacebookButton = (LoginButton)findViewById(R.id.login_facebook);
        // Asks Facebook for the email and friends-list read permissions when the button logs in.
        loginFacebookButton.setReadPermissions("email", "user_friends");
        loginFacebookButton.setOnClickListener(clickListener);
        loginEmailView = (TextView) findViewById(R.id.login_email);

        // Hidden, yet it still gets the click listener and underline below, so making it visible
        // again needs no further setup.
        loginEmailView.setVisibility(View.GONE);

        loginEmailView.setOnClickListener(clickListener);
        progressText = (TextView) findViewById(R.id.progress_text);
        Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        TextView welcomeDesc = (TextView)findViewById(R.id.app_description);
        welcomeDesc.setTypeface(typeface);
        progressText.setTypeface(typeface);

        UnderlineSpan underlineSpan = new UnderlineSpan();
        SpannableString spanString = new SpannableString(loginEmailView.getText());
        // Underlines the full text, from 0 to its length, so the link looks clickable.
        spanString.setSpan(underlineSpan, 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        loginEmailView.setText(spanString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook onSuccess callback registered in onCreate would
        // never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public final void onLoginSucceeded() {


    }
}
