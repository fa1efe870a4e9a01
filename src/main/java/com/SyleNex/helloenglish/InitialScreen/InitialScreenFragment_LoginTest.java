/*
 * Drives a login screen with stacked overlay panels for sign-in, sign-up, forgot-password and two
 * OTP-entry steps, plus Google and Facebook buttons. onCreateView wires every button: each handler
 * checks its fields, shows the loading overlay, and hands the request to the hosting activity
 * (cast to InitialScreenForInternationalTest), passing this fragment along. The public result
 * methods then run on the UI thread, hide the loader, and switch panels by response code. The
 * email and password fields carry values between these steps, so a reset or OTP submit uses the
 * email captured by an earlier handler.
 */
package com.SyleNex.helloenglish.InitialScreen;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CATextWatcher;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.tasks.CAFragment;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import java.util.Arrays;

import org.json.JSONObject;

import unnamed.CommonHelpers;

public class InitialScreenFragment_LoginTest extends CAFragment {
    /**
     * Inflated in onCreateView; every handler and result method looks views up through it, so none
     * of them work before the view exists.
     */
    public View rootView;
    public Activity activity;
    /**
     * Full-screen overlay shown while a request is pending. Only the six result methods at the end
     * of this class set it back to GONE, and the back icon is ignored while it is visible.
     */
    public RelativeLayout loadingScreen;
    /**
     * Pixels per dp, read in onCreateView and used only to turn the 70 dp target height of the
     * email container into pixels during the sign-in animation.
     */
    public float density = 0;
    /**
     * Last email taken from whichever form was submitted. Later steps read it: the forgot-password
     * prefill, the reset and OTP submits, and the code-8 branch of loginFailed.
     */
    public String email = "";
    /**
     * Set just before doLogin or resetPassword is called. The success paths of loginSuccess,
     * isUserExists and verifyOTPResult later write it to Preferences.
     */
    public String password = "";

    /**
     * Writes a value into the main email box. If the view is not yet inflated, rootView is null
     * and the resulting exception is only printed, so the call does nothing.
     */
    public void updateEmailBox(String emailVal)
    {
        System.out.println("quinnz updateEmailBox:" + emailVal);
        try {
            ((EditText) rootView.findViewById(com.helloenglish.kids.R.id.emailBox)).setText(emailVal);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout holds every panel at once, and their visibility is toggled later. The
        // handlers below assume all the looked-up ids exist in it, since none of the findViewById
        // results are null-checked.
        rootView = CommonHelpers.inflateLayout(container,com.helloenglish.kids.R.layout.fragment_initialscreen_login_screen,
                            container,false);
        activity = getActivity();

        DisplayMetrics displaymetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());
        density = getResources().getDisplayMetrics().density;
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int sdk = android.os.Build.VERSION.SDK_INT;


        // An empty click listener makes the overlay consume taps, so buttons underneath cannot
        // start a second request while one is pending.
        loadingScreen = rootView.findViewById(com.helloenglish.kids.R.id.loadingScreen);

        // Disable click
        loadingScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });


        rootView.findViewById(com.helloenglish.kids.R.id.googleButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only when no DEFAULT_EMAIL has been stored does the tap start an account lookup.
                // With a stored value the tap just logs analytics.
                String accountName = Preferences.get(activity, "DEFAULT_EMAIL", "");
                if (accountName.isEmpty())
                {
                    // Below API 23 (M) the activity reads the email from device accounts. From M
                    // on it starts the sign-in flow with request code RC_SIGN_IN instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        ((InitialScreenForInternationalTest) activity).fetchEmailFromAccounts();
                    } else {
                        ((InitialScreenForInternationalTest) activity).signIn(com.SyleNex.helloenglish.InitialScreen.InitialScreenForInternationalTest.RC_SIGN_IN);
                    }
                }

                // The analytics events below are logged on every tap, whether or not a sign-in was
                // actually started.
                Bundle params = CommonHelpers.createStringBundle("Button", "Yes");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                mFirebaseAnalytics.logEvent("InitialLogin_Google", params);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_Google", "Button=Yes");
                Bundle bundle = new Bundle();
                bundle.putString("type", "google");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_Initiate", params, "InitialScreensInternational", "InitialLogin_Initiate", "type=google");
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.facebookButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int sdk = android.os.Build.VERSION.SDK_INT;
                {
                    // Facebook login asks for the public_profile and email read permissions, and
                    // only when a connection is present. Otherwise a network-error toast is shown
                    // and analytics are still logged.
                    if(CAUtility.isConnectedToInternet (activity))
                    {
                        // Any Throwable from the Facebook SDK call is swallowed. Its stack trace
                        // is printed only when CAUtility.isDebugModeOn is set.
                        try {
                            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
                        } catch (Throwable e) {
                            if (CAUtility.isDebugModeOn)
                                e.printStackTrace();
                        }
                    }
                    else
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.network_error_1));
                }
                Bundle params = CommonHelpers.createStringBundle("Button", "Yes");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                mFirebaseAnalytics.logEvent("InitialLogin_Facebook", params);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_Facebook", "Button=Yes");
                Bundle bundle = new Bundle();
                bundle.putString("type", "facebook");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_Initiate", params, "InitialScreensInternational", "InitialLogin_Initiate", "type=facebook");
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.signinButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the email container from 0 to 70 dp over 300 ms. Each frame sets height
                // = value × 70 × density, so with density 2.0 the height goes 0 px, then 70 px at
                // value 0.5, then 140 px at the end.
                ValueAnimator va = ValueAnimator.ofFloat(0,1);
                int mDuration = 300; //in millis
                va.setDuration(mDuration);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float mul = (float)animation.getAnimatedValue();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rootView.findViewById(
                                com.helloenglish.kids.R.id.emailBoxContianer).getLayoutParams();
                        layoutParams.height = (int)(mul * 70 * density);
                        rootView.findViewById(com.helloenglish.kids.R.id.emailBoxContianer).setLayoutParams(layoutParams);
                        // The container is made visible on the first animation frame. That is what
                        // stops later taps from re-running the animation, because the check below
                        // then finds it visible.
                        rootView.findViewById(com.helloenglish.kids.R.id.emailBoxContianer).setVisibility(View.VISIBLE);
                    }
                });
                // The animator is only started when the container is hidden, so a second tap only
                // logs analytics.
                if(!(rootView.findViewById(com.helloenglish.kids.R.id.emailBoxContianer).getVisibility() == View.VISIBLE)) {
                    va.start();
                }

                Bundle params = CommonHelpers.createStringBundle("Button", "Yes");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                mFirebaseAnalytics.logEvent("InitialLogin_SignIn", params);
                CAAnalyticsUtility.sendEvent("InitialScreensInternational", "InitialLogin_SignIn", "Button=Yes");
                Bundle bundle = new Bundle();
                bundle.putString("type", "email");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_Initiate", params, "InitialScreensInternational", "InitialLogin_Initiate", "type=email");
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.signupButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sign-up panel over the main screen. It is closed again by closeSignup,
                // or by the result methods when the server replies.
                rootView.findViewById(com.helloenglish.kids.R.id.signupScreen).setVisibility(View.VISIBLE);

                Bundle params = new Bundle();
                params.putString("Button", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_SignUp", params, "InitialScreensInternational", "InitialLogin_SignUp", "Button=Yes");
            }
        });

        // The forgot-password link gets only an underline paint flag. Its click handler is set
        // further down.
        TextView forgotPassword = rootView.findViewById(com.helloenglish.kids.R.id.forgotPassword);
        forgotPassword.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // These five empty listeners make each overlay panel consume its own taps, so buttons on
        // the main screen below stay unreachable while a panel is open.
        rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing as it will avoid click on lower view.
            }
        });
        rootView.findViewById(com.helloenglish.kids.R.id.signupScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing as it will avoid click on lower view.
            }
        });
        rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing as it will avoid click on lower view.
            }
        });
        rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordOTPScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing as it will avoid click on lower view.
            }
        });
        rootView.findViewById(com.helloenglish.kids.R.id.signupOTPScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing as it will avoid click on lower view.
            }
        });


        // Each close button below hides just its own panel and logs an event. Field contents are
        // left as they are, so reopening a panel shows the earlier input.
        rootView.findViewById(com.helloenglish.kids.R.id.closeSignupOTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(com.helloenglish.kids.R.id.signupOTPScreen).setVisibility(View.GONE);

                Bundle params = new Bundle();
                params.putString("Button", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_closeSignupOTP", params, "InitialScreensInternational", "InitialLogin_closeSignupOTP", "Button=Yes");
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.closeForgotPasswordOTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordOTPScreen).setVisibility(View.GONE);

                Bundle params = new Bundle();
                params.putString("Button", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_closeForgotPassOTP", params, "InitialScreensInternational", "InitialLogin_closeForgotPassOTP", "Button=Yes");
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.closeForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordScreen).setVisibility(View.GONE);

                Bundle params = new Bundle();
                params.putString("Button", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_closeForgotPassword", params, "InitialScreensInternational", "InitialLogin_closeForgotPassword", "Button=Yes");
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.closeSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(com.helloenglish.kids.R.id.signupScreen).setVisibility(View.GONE);

                Bundle params = new Bundle();
                params.putString("Button", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_closeSignup", params, "InitialScreensInternational", "InitialLogin_closeSignup", "Button=Yes");
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.closeSignin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setVisibility(View.GONE);

                Bundle params = new Bundle();
                params.putString("Button", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_closeSignin", params, "InitialScreensInternational", "InitialLogin_closeSignin", "Button=Yes");
            }
        });

        // Set Edittext to lowercase
        ((EditText)rootView.findViewById(com.helloenglish.kids.R.id.emailBox)).setFilters(new InputFilter[] { new InputFilter.AllCaps() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return String.valueOf(source).toLowerCase();
            }
        } });

        ((EditText)rootView.findViewById(com.helloenglish.kids.R.id.emailBox)).addTextChangedListener(new CATextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The continue button is dimmed to 0.54 alpha while the box holds only whitespace:
                // "  " trims to length 0. Any other text sets it back to full opacity. It is only
                // a visual cue, and the click handler checks again on its own.
                if(s.toString().trim().length() > 0)
                {
                    rootView.findViewById(com.helloenglish.kids.R.id.continueEmailBoxButton).setAlpha(1.0f);
                }
                else
                {
                    rootView.findViewById(com.helloenglish.kids.R.id.continueEmailBoxButton).setAlpha(0.54f);
                }
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.continueEmailBoxButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so toasts and the loading overlay are not covered.
                hideKeyboard();

                String emailVal = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.emailBox)));
                // email is stored before validation, so even an invalid entry becomes the value
                // later steps use.
                email = emailVal;

                // Valid addresses go to the activity's getUserProperties with this fragment as the
                // callback target. The loader stays up until a result method hides it.
                if (CAUtility.isEmailValid(emailVal) && !emailVal.equalsIgnoreCase("")) {
                    loadingScreen.setVisibility(View.VISIBLE);
                    ((InitialScreenForInternationalTest)activity).getUserProperties(emailVal, InitialScreenFragment_LoginTest.this);

                    Bundle params = new Bundle();
                    params.putString("Button", "Yes");
                    CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_checkRegistration", params, "InitialScreensInternational", "InitialLogin_checkRegistration", "Button=Yes");
                } else {
                    CAUtility.showToast("Please enter valid Email");
                }
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // Sign-in reads its own email and password boxes rather than the main email box.
                // Validation runs in order: email format, then empty password, and only then the
                // request.
                String emailVal = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.signinEmailBox)));
                String password = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.passwordSigninBox)));
                email = emailVal;

                if (CAUtility.isEmailValid(emailVal) && !emailVal.equalsIgnoreCase("")) {
                    if(password.equalsIgnoreCase("")){
                        CAUtility.showToast("Password is empty");
                    }else {
                        loadingScreen.setVisibility(View.VISIBLE);
                        // The qualified name is needed because the local variable password hides
                        // the field. Without it the field would not be set, and later Preferences
                        // writes would save a stale value.
                        InitialScreenFragment_LoginTest.this.password = password;
                        ((InitialScreenForInternationalTest) activity).doLogin(emailVal, password, "false", InitialScreenFragment_LoginTest.this);

                        Bundle params = new Bundle();
                        params.putString("Button", "Yes");
                        CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_SignInSubmit", params, "InitialScreensInternational", "InitialLogin_SignInSubmit", "Button=Yes");
                    }
                } else {
                    CAUtility.showToast("Please enter valid Email");
                }
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.signUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // Sign-up checks run in order: email format, then either password box empty, then
                // an exact, case-sensitive match. For example "Abc" and "abc" produce the mismatch
                // toast.
                String emailVal = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.signupEmailBox)));
                String password = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.passwordSignupBox)));
                String repassword = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.repasswordSignupBox)));
                email = emailVal;

                if (CAUtility.isEmailValid(emailVal) && !emailVal.equalsIgnoreCase("")) {
                    if(password.equalsIgnoreCase("") || repassword.equalsIgnoreCase("")){
                        CAUtility.showToast("Password is empty");
                    }else if(!password.equals(repassword)){
                        CAUtility.showToast("Confirm Password does not match");
                    }else {
                        loadingScreen.setVisibility(View.VISIBLE);
                        // As in sign-in, the field must be qualified because a local of the same
                        // name hides it.
                        InitialScreenFragment_LoginTest.this.password = password;
                        ((InitialScreenForInternationalTest) activity).doLogin(emailVal, password, "true", InitialScreenFragment_LoginTest.this);

                        Bundle params = new Bundle();
                        params.putString("Button", "Yes");
                        CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_SignUpSubmit", params, "InitialScreensInternational", "InitialLogin_SignUpSubmit", "Button=Yes");
                    }
                } else {
                    CAUtility.showToast("Please enter valid Email");
                }
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.forgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText)rootView.findViewById(com.helloenglish.kids.R.id.forgotEmailBox)).setText(email);
                rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordScreen).setVisibility(View.VISIBLE);
                rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setVisibility(View.GONE);

                Bundle params = new Bundle();
                params.putString("Button", "Yes");
                CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_ForgotPassword", params, "InitialScreensInternational", "InitialLogin_ForgotPassword", "Button=Yes");
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.requestOTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // Only the email format is checked here, and the value is stored in email. The
                // later OTP reset submit uses that stored value rather than reading this box
                // again.
                String emailVal = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.forgotEmailBox)));
                email = emailVal;

                if (CAUtility.isEmailValid(emailVal)) {
                    loadingScreen.setVisibility(View.VISIBLE);
                    ((InitialScreenForInternationalTest)activity).forgotPassword(emailVal, InitialScreenFragment_LoginTest.this);

                    Bundle params = new Bundle();
                    params.putString("Button", "Yes");
                    CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_RequestOtp", params, "InitialScreensInternational", "InitialLogin_RequestOtp", "Button=Yes");
                } else {
                    CAUtility.showToast("Please enter valid Email");
                }
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.submitForgotPasswordOTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // Checks run in order: empty OTP, then either password empty, then mismatch. Only
                // when all pass does resetPassword get the stored email, the new password and the
                // OTP.
                String OTP = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.forgotEmailOTPBox)));
                String password = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.forgotEmailPasswordBox)));
                String repassword = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.forgotEmailRePasswordBox)));

                if(OTP.equalsIgnoreCase("")){
                    CAUtility.showToast("OTP is empty");
                }else if (password.equalsIgnoreCase("") || repassword.equalsIgnoreCase("")) {
                    CAUtility.showToast("Password is empty");
                }else if(!password.equals(repassword)){
                    CAUtility.showToast("Confirm Password does not match");
                }else {
                    loadingScreen.setVisibility(View.VISIBLE);
                    InitialScreenFragment_LoginTest.this.password = password;
                    ((InitialScreenForInternationalTest) activity).resetPassword(email, password, OTP, InitialScreenFragment_LoginTest.this);

                    Bundle params = new Bundle();
                    params.putString("Button", "Yes");
                    CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_ResetPassword", params, "InitialScreensInternational", "InitialLogin_ResetPassword", "Button=Yes");
                }
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.submitSignupOTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // The OTP is sent with the email stored by the last submit, usually the sign-up
                // form's, since this panel is reached after sign-up.
                String OTP = CommonHelpers.getTrimmedEditText(((EditText) rootView.findViewById(com.helloenglish.kids.R.id.signupOTPBox)));

                if(OTP.equalsIgnoreCase("")){
                    CAUtility.showToast("OTP is empty");
                }else {
                    loadingScreen.setVisibility(View.VISIBLE);
                    ((InitialScreenForInternationalTest) activity).verifyOTP(email, OTP, InitialScreenFragment_LoginTest.this);

                    Bundle params = new Bundle();
                    params.putString("Button", "Yes");
                    CommonHelpers.logFirebaseAndAnalyticsEvent(activity, "InitialLogin_VerifyOtp", params, "InitialScreensInternational", "InitialLogin_VerifyOtp", "Button=Yes");
                }
            }
        });

        rootView.findViewById(com.helloenglish.kids.R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is blocked while the loading overlay is visible, so the user
                // cannot leave mid-request.
                if(loadingScreen.getVisibility() != View.VISIBLE) {
                    ((InitialScreenForInternationalTest) activity).showPrevScreen();
                }
            }
        });

        // Set font
        CAUtility.setLatoFontToAllTextView (activity, rootView);
        // Bold-italic Lato goes to the title view, and bold Lato to the four main buttons. This
        // runs after the regular Lato pass over every TextView, which it overrides for these
        // views.
        CAUtility.setLatoBOldItalicFontToAllTextView(activity, rootView.findViewById(com.razorpay.R.id.title));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(com.helloenglish.kids.R.id.signinButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(com.helloenglish.kids.R.id.signupButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(com.helloenglish.kids.R.id.facebookButton));
        CAUtility.setLatoBoldFontToAllTextView(activity, rootView.findViewById(com.helloenglish.kids.R.id.googleButton));

        // Every listener above captures rootView and activity through the fields, so they work
        // only as long as those fields stay set.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Screen-name and Firebase events fire each time the page becomes visible. They use the
     * activity field assigned in onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if( isVisibleToUser) {
            CAAnalyticsUtility.sendScreenName(activity, "6_LoginScreen");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.logEvent("LoginScreen_6", null);
        }
    }

    /**
     * Like the other result methods, this posts its work with runOnUiThread. That runs at once
     * when already on the UI thread and otherwise queues it, so any thread may call it. Any
     * exception inside is swallowed after the loader state change.
     */
    public void loginSuccess(final JSONObject jsonResponse, final String isSignupRequired) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);
                    Preferences.put(activity, "", password);

                    // Compared case-insensitively. "true" moves from the sign-up panel to the
                    // sign-up OTP panel. Any other value closes the sign-in panel and advances the
                    // activity to its next screen.
                    if(isSignupRequired.equalsIgnoreCase("true")) {
                        rootView.findViewById(com.helloenglish.kids.R.id.signupScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.signupOTPScreen).setVisibility(View.VISIBLE);
                    }else{
                        rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setVisibility(View.GONE);
                        ((InitialScreenForInternationalTest)activity).showNextScreen();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The response "code" picks the outcome. 5 and 6 only show a toast. 7 opens the sign-up OTP
     * panel. 8 prefills sign-in with the stored email and switches from sign-up to sign-in. 13
     * opens the forgot-password OTP panel. Any other code only hides the loader.
     */
    public void loginFailed(final JSONObject jsonResponse, final String error)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);

                    // getInt throws when "code" is missing or not numeric. The catch below turns
                    // that, or a null response, into the network-error toast.
                    if (jsonResponse.getInt("code") ==5){
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_Incorrect_password));
                    }else if (jsonResponse.getInt("code") ==6){
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_email_not_exists));
                    }else if (jsonResponse.getInt("code") ==7){
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_code_sent_to_email));
                        rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.signupScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.signupOTPScreen).setVisibility(View.VISIBLE);
                    }else if (jsonResponse.getInt("code") ==8){
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_email_already_exists));
                        ((EditText)rootView.findViewById(com.helloenglish.kids.R.id.signinEmailBox)).setText(email);
                        rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setVisibility(View.VISIBLE);
                        rootView.findViewById(com.helloenglish.kids.R.id.signupScreen).setVisibility(View.GONE);
                    }else if (jsonResponse.getInt("code") ==13){
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_code_sent_to_email));
                        rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.signupScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordOTPScreen).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    CAUtility.showToast(getString(com.helloenglish.kids.R.string.network_error_1));
                }
            }
        });
    }

    /**
     * Reads success.isUserExist from the response. When true, the sign-in panel opens with the
     * checked email prefilled. When false, the loader is hidden and nothing else changes. A
     * missing key throws, and the catch swallows it.
     */
    public void isUserExists(final JSONObject jsonResponse, final String emailVal) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);
                    Preferences.put(activity, "", password);

                    if (jsonResponse.getJSONObject("success").getBoolean("isUserExist")) {
                        ((EditText)rootView.findViewById(com.helloenglish.kids.R.id.signinEmailBox)).setText(emailVal);
                        rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Maps response codes to outcomes. Code 8 opens the forgot-password OTP panel. 7 and 10 show
     * the email-not-exists toast, and 11 and 2 the incorrect-OTP toast. Codes 9 and 1 both count
     * as verified: they save the password, close both OTP panels and advance to the next screen.
     * Other codes only hide the loader.
     */
    public void verifyOTPResult(final JSONObject jsonResponse)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);

                    if (jsonResponse.getInt("code") == 8) {
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_code_sent_to_email));
                        rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordOTPScreen).setVisibility(View.VISIBLE);
                    } else if (jsonResponse.getInt("code") == 7) {
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_email_not_Exists));
                    } else if (jsonResponse.getInt("code") == 9) {
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_Verified));
                        // Saved only on a verified code, before the OTP panels close and the
                        // activity moves on.
                        Preferences.put(activity, "", password);

                        rootView.findViewById(com.helloenglish.kids.R.id.signupOTPScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordOTPScreen).setVisibility(View.GONE);

                        ((InitialScreenForInternationalTest) activity).showNextScreen();

                    } else if (jsonResponse.getInt("code") == 10) {
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_email_not_Exists));
                    } else if (jsonResponse.getInt("code") == 11) {
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_Incorrect_OTP));
                    } else if (jsonResponse.getInt("code") == 1) {
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_Verified));
                        Preferences.put(activity, "", password);

                        rootView.findViewById(com.helloenglish.kids.R.id.signupOTPScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordOTPScreen).setVisibility(View.GONE);

                        ((InitialScreenForInternationalTest) activity).showNextScreen();

                    } else if (jsonResponse.getInt("code") == 2) {
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_Incorrect_OTP));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Handles only two codes. Code 8 replaces the sign-in and forgot-password panels with the OTP
     * panel, and code 7 shows the email-not-exists toast. Any other code, or a response without a
     * numeric code, just hides the loader.
     */
    public void forgotPasswordOTPResult(final JSONObject jsonResponse)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);

                    if (jsonResponse.getInt("code") == 8) {
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_code_sent_to_email));
                        rootView.findViewById(com.helloenglish.kids.R.id.signinScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordScreen).setVisibility(View.GONE);
                        rootView.findViewById(com.helloenglish.kids.R.id.forgotPasswordOTPScreen).setVisibility(View.VISIBLE);
                    } else if (jsonResponse.getInt("code") == 7) {
                        CAUtility.showToast(getString(com.helloenglish.kids.R.string.initialscreen_international_loginscreen_email_not_Exists));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Hides the loader and shows a long network-error toast. It uses getActivity() rather than the
     * activity field, and any exception it throws is swallowed.
     */
    public void networkError(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingScreen.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), com.helloenglish.kids.R.string.network_error_1, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * When no view has focus, getCurrentFocus returns null and the resulting exception is
     * swallowed, so the call then leaves the keyboard as it is.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Overrides CAFragment's visibility hook, but only prints the flag and changes no views.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        System.out.println("quinnz visibility:" + isVisible);
    }
}
