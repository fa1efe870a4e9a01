/*
 * Gates a screen behind a four-digit code. onCreate picks a random code, stores it in
 * generatedPasscode and shows it spelled out as number words. In non-English locales where the
 * local language is supported, an English line is added below. digitPress fills four passcode
 * slots in order from the tags of the pressed digit views. On the fourth digit it compares the
 * entry with the stored code or an optional "password" intent extra. A match sets RESULT_OK and
 * routes by the "activityName" extra; a mismatch shows a toast. The four slots are cleared after
 * every fourth digit, whatever the outcome.
 */
package com.SyleNex.helloenglish.kids;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.SyleNex.helloenglish.Settings.InviteFriendActivity;
import com.SyleNex.proMode.CAProFeaturesList;
import com.helloenglish.kids.R;

import java.util.Locale;
import java.util.Random;

import unnamed.PinLockDigit9Listener;
import unnamed.PinLockDigit0Listener;
import unnamed.PinLockBackListener;
import unnamed.LockScreenClickListener;
import unnamed.BackPressClickListener;
import unnamed.PinDeleteClickListener;
import unnamed.PinLockAnimationListener;
import unnamed.PinDigitPressListener;
import unnamed.PinLockDigit2Listener;
import unnamed.PinLockDigit3Listener;
import unnamed.PinLockDigit4Listener;
import unnamed.PinLockDigit5Listener;
import unnamed.PinLockDigit6Listener;
import unnamed.PinLockDigit7Listener;
import unnamed.PinLockDigit8Listener;
import unnamed.CommonHelpers;

/**
 * PIN lock for kids learn only.
 *
 */
public class PinLockActivity extends CAFragmentActivity {
    public static final String ACTION_NEW_KID_DATA_SYNCED = "NEW_KID_DATA_SYNCED";
    public RelativeLayout rightPane;
    public RelativeLayout paneBackgroundShade;
    public LinearLayout lockScreen;

    /**
     * Screen sizes in dp, filled in onCreate so that longSideDp is never smaller than shortSideDp;
     * longSideDp times density later gives the slide-in offset in pixels.
     */
    public float shortSideDp = 0;
    public float density = 0;
    public float longSideDp = 0;


    /**
     * Holds "-1" until onCreate replaces it with the four-digit decimal string that digitPress
     * compares entries against.
     */
    public String generatedPasscode = "-1";


    /**
     * Appends the pressed view's tag to the first empty slot, checking passcode1 through passcode4
     * in that order. Only when the fourth slot is filled does it build the entry and check it.
     * Because all four slots are emptied right after that check, a fifth press always lands in
     * passcode1 again.
     */
    public void digitPress(final View view) {
        // Dims the pressed view to 0.75 alpha and restores it after 100 ms as tap feedback.
        view.setAlpha(0.75f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setAlpha(1f);
            }
        }, 100);
        if(CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode1), "")) {
            CommonHelpers.copyTagToText(view, (TextView) findViewById(R.id.passcode1));
        }else if(CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode2), "")) {
            CommonHelpers.copyTagToText(view, (TextView) findViewById(R.id.passcode2));

        }else if(CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode3), "")) {
            CommonHelpers.copyTagToText(view, (TextView) findViewById(R.id.passcode3));

        }else if(CommonHelpers.isTextEqualIgnoreCase((TextView) findViewById(R.id.passcode4), "")) {
            ((TextView)findViewById(R.id.passcode4)).setText(view.getTag().toString());
            // Slots are concatenated in order, so tags 4, 7, 0, 2 give "4702".
            String enteredPassCode = ((TextView) findViewById(R.id.passcode1)).getText().toString() +
                    ((TextView) findViewById(R.id.passcode2)).getText().toString() +
                    ((TextView) findViewById(R.id.passcode3)).getText().toString() +
                    ((TextView) findViewById(R.id.passcode4)).getText().toString();
            // Accepts either the randomly generated code or a caller-supplied "password" extra,
            // both compared without case.
            if(generatedPasscode.equalsIgnoreCase(enteredPassCode) ||
                    (getIntent().hasExtra("password") && getIntent().getStringExtra("password").equalsIgnoreCase(enteredPassCode))) {
                // The result is set before every finish below, so the caller sees RESULT_OK on
                // each success path.
                setResult(RESULT_OK);
                // The assessment caller only needs the result, so the screen simply closes with a
                // slide-out.
                if(getIntent().hasExtra("activityName") && getIntent().getStringExtra("activityName").equalsIgnoreCase("AssesmentForKidsListActivity")) {
                    overridePendingTransition(0, R.anim.right_out);
                    finish();
                } else if(getIntent().hasExtra("activityName") && getIntent().getStringExtra("activityName").equalsIgnoreCase("PRO")) {
                    // Records the pro popup as seen before opening the pro features list and
                    // closing this screen.
                    Preferences.put(getApplicationContext(), "DAILY_LIMIT_BUY_PRO_POPUP_SEEN", true);
                    Intent resultIntent = new Intent(getApplicationContext(), CAProFeaturesList.class);
                    startActivity(resultIntent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                } else if(getIntent().hasExtra("activityName") && getIntent().getStringExtra("activityName").equalsIgnoreCase("INVITE")) {
                    // Records the referral popup as seen, then opens the invite screen in place of
                    // this one.
                    Preferences.put(getApplicationContext(), "DAILY_LIMIT_REFERRAL_POPUP_SEEN", true);
                    Intent resultIntent = new Intent(getApplicationContext(), InviteFriendActivity.class);
                    startActivity(resultIntent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                } else if(getIntent().hasExtra("activityName") && getIntent().getStringExtra("activityName").equalsIgnoreCase("tasklistforparent")) {

                    // This caller also just gets the result; only the transition differs from the
                    // assessment case.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
                else {
                    // With no recognised "activityName", including no extra at all, success opens
                    // the pro features list without setting any preference flag.
                    Intent resultIntent = new Intent(getApplicationContext(), CAProFeaturesList.class);
                    startActivity(resultIntent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
            }else {
                    // In a supported non-English locale, the toast shows the localized message
                    // with the English message on a second line.
                    if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()){
                        CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password)+"\n"+
                                (CAUtility.getAppString(R.string.incorrect_password_english_str)));
                    }
                    else
                        CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password));
                }
            ((TextView) findViewById(R.id.passcode1)).setText("");
            ((TextView) findViewById(R.id.passcode2)).setText("");
            ((TextView) findViewById(R.id.passcode3)).setText("");
            ((TextView) findViewById(R.id.passcode4)).setText("");
        }

    }

    @Override
    public void onAttachedToWindow() {
        // The screen name is reported before the superclass handles window attachment.
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with a fade-out once the back press has been
        // handled.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);
        findViewById(R.id.pinlockContentView).setVisibility(View.VISIBLE);
        // The screen is locked to reverse landscape whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Below API 19 a raw visibility flag value is applied; from 19 up the navigation bar is
        // hidden in sticky immersive mode.
        if(currentapiVersion < 19){
            getWindow().getDecorView().setSystemUiVisibility(8);
        }else if(currentapiVersion >= 19){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

 /*Calculating the actual height of device*/

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = CommonHelpers.getDisplayMetrics(display);

        // Converts pixels to dp and swaps if needed. For example, 1080×1920 px at density 3 gives
        // height 640 dp and width 360 dp; height is larger, so longSideDp becomes 640 and
        // shortSideDp becomes 360.
        density = getResources().getDisplayMetrics().density;
        shortSideDp = dm.heightPixels / density;
        longSideDp = dm.widthPixels / density;
        if (shortSideDp > longSideDp) {
            longSideDp = shortSideDp;
            shortSideDp = dm.widthPixels / density;
        }


        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int width =  (int) ((CAUtility.isTablet(this) ? 0.4 : 0.65) * longSideDp);

        }else{
            int width =  (int) ((CAUtility.isTablet(this) ? 0.4 : 0.8) * shortSideDp);

        }

        rightPane = (RelativeLayout) findViewById(R.id.rightPane);
        paneBackgroundShade = (RelativeLayout) findViewById(R.id.paneBackgroundShade);
        lockScreen = (LinearLayout) findViewById(R.id.lockScreen);

        try {
            // Whether "activityName" is present decides which instruction is shown: the
            // enter-number prompt or the upgrade text. Any exception here is printed and skipped,
            // so the screen still opens.
            if(getIntent().hasExtra("activityName")) {
                findViewById(R.id.upgrade_to_unlock).setVisibility(View.GONE);
                findViewById(R.id.to_access_enter_number).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.upgrade_to_unlock).setVisibility(View.VISIBLE);
                findViewById(R.id.to_access_enter_number).setVisibility(View.GONE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }


        //set on click listener
        findViewById(R.id.digit1).setOnClickListener(new PinDigitPressListener(this));
        // Each digit button gets its own listener object bound to this activity.
        findViewById(R.id.digit2).setOnClickListener(new PinLockDigit2Listener(this));
        findViewById(R.id.digit3).setOnClickListener(new PinLockDigit3Listener(this));
        findViewById(R.id.digit4).setOnClickListener(new PinLockDigit4Listener(this));
        findViewById(R.id.digit5).setOnClickListener(new PinLockDigit5Listener(this));
        findViewById(R.id.digit6).setOnClickListener(new PinLockDigit6Listener(this));
        findViewById(R.id.digit7).setOnClickListener(new PinLockDigit7Listener(this));
        findViewById(R.id.digit8).setOnClickListener(new PinLockDigit8Listener(this));
        findViewById(R.id.digit9).setOnClickListener(new PinLockDigit9Listener(this));
        findViewById(R.id.digit0).setOnClickListener(new PinLockDigit0Listener(this));

        ((TextView) findViewById(R.id.passcode1)).setText("");
        ((TextView) findViewById(R.id.passcode2)).setText("");
        ((TextView) findViewById(R.id.passcode3)).setText("");
        ((TextView) findViewById(R.id.passcode4)).setText("");

        // The shadow behind the lock screen starts hidden.
        findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);

        Random r = new Random();
        // nextInt(8999) returns 0 to 8998, so the code ranges from 1000 to 9998. It always has
        // four digits and never a leading zero; a result of 0 gives "1000".
        int generatedCode = r.nextInt(8999) + 1000;

        // mStrings holds the localized words for 0 to 9 and aStrings the English words. Both are
        // indexed by digit value.
        String mStrings[] = { getResources().getString(R.string.number_0), getResources().getString(R.string.number_1),
                        getResources().getString(R.string.number_2), getResources().getString(R.string.number_3),
                        getResources().getString(R.string.number_4),
                        getResources().getString(R.string.number_5), getResources().getString(R.string.number_6),
                        getResources().getString(R.string.number_7), getResources().getString(R.string.number_8),
                        getResources().getString(R.string.number_9) };
        String aStrings[] = {"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine"};

        String temp = String.valueOf(generatedCode);
        generatedPasscode = temp;
        StringBuilder builder = new StringBuilder();
        StringBuilder digitBuilder = new StringBuilder();
        // For positions 0 to 3 of generatedPasscode, the int returned by appendCharAndParse
        // selects a word in mStrings, which goes into builder. The first three are passed with ",
        // " as the separator and the fourth is appended directly, so temp ends up as the full word
        // list for the code.
        digitBuilder = CommonHelpers.appendWithSeparator(builder, mStrings[CommonHelpers.appendCharAndParse(generatedPasscode, 0, digitBuilder, "")], ", ");
        digitBuilder = CommonHelpers.appendWithSeparator(builder, mStrings[CommonHelpers.appendCharAndParse(generatedPasscode, 1, digitBuilder, "")], ", ");
        digitBuilder = CommonHelpers.appendWithSeparator(builder, mStrings[CommonHelpers.appendCharAndParse(generatedPasscode, 2, digitBuilder, "")], ", ");
        temp = builder.append(mStrings[CommonHelpers.appendCharAndParse(generatedPasscode, 3, digitBuilder, "")]).toString();
        // In a supported non-English locale, a new builder starts from the localized list plus a
        // newline, and the same four lookups add the English words as a second line.
        if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()){
            builder = CommonHelpers.buildTwoStringBuilder(temp, "\n");

            // A fresh digitBuilder keeps characters gathered for the localized line out of the
            // English lookups.
            digitBuilder = new StringBuilder();
            digitBuilder = CommonHelpers.appendWithSeparator(builder, aStrings[CommonHelpers.appendCharAndParse(generatedPasscode, 0, digitBuilder, "")], ", ");
            digitBuilder = CommonHelpers.appendWithSeparator(builder, aStrings[CommonHelpers.appendCharAndParse(generatedPasscode, 1, digitBuilder, "")], ", ");
            digitBuilder = CommonHelpers.appendWithSeparator(builder, aStrings[CommonHelpers.appendCharAndParse(generatedPasscode, 2, digitBuilder, "")], ", ");
            temp = builder.append(aStrings[CommonHelpers.appendCharAndParse(generatedPasscode, 3, digitBuilder, "")]).toString();
        }
        ((TextView) findViewById(R.id.lockNumbers)).setText(temp);
        // When a non-empty "password" extra is given, the spelled-out code is hidden, so the user
        // must know that password. The generated code is still accepted in digitPress.
        if(getIntent().hasExtra("password") && !getIntent().getStringExtra("password").equalsIgnoreCase("")) {
            ((TextView)findViewById(R.id.lockNumbers)).setVisibility(View.INVISIBLE);
        }

        //Initializing the translate Animation
        TranslateAnimation animation;
        // Slides the lock screen in from one full long side away (longSideDp × density px) over
        // 300 ms while the background shade fades in over the same 300 ms.
        animation = new TranslateAnim((int)(longSideDp * density), 0, 0, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new PinLockAnimationListener(this));
        lockScreen.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        paneBackgroundShade.startAnimation(alphaAnimation);
        rightPane.setVisibility(View.VISIBLE);

        // Wires the panes, the cancel button and the delete button to their listeners; the delete
        // button also gets the shared touch listener.
        rightPane.setOnClickListener(new PinLockBackListener(this));

        lockScreen.setOnClickListener(new LockScreenClickListener(this));
        findViewById(R.id.cancelLockScreen).setOnClickListener(new BackPressClickListener(this));
        findViewById(R.id.deletePassCode).setOnTouchListener(CAUtility.mTouchListener);
        findViewById(R.id.deletePassCode).setOnClickListener(new PinDeleteClickListener(this));
        // Applies the app font to every TextView under the content view.
        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.pinlockContentView));


        // In supported non-English locales, an English line is appended below each instruction
        // text.
        if(!Locale.getDefault().toString().startsWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            TextView upgradeText = (TextView) findViewById(R.id.upgrade_to_unlock);
            CommonHelpers.appendLineToText((TextView) findViewById(R.id.upgrade_to_unlock), new StringBuilder(), "\n",
                    R.string.upgrade_to_unlock_english_str, upgradeText);
            TextView accessText = (TextView) findViewById(R.id.to_access_enter_number);
            CommonHelpers.appendLineToText((TextView) findViewById(R.id.to_access_enter_number), new StringBuilder(), "\n",
                    R.string.to_access_enter_number_english_str, accessText);
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
