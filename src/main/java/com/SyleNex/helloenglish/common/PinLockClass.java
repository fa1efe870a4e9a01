/*
 * Drives a four-box numeric PIN overlay on an Android activity. showPinLock slides the lock card
 * in from the right edge, fades in a backdrop shade, wires the ten digit keys and the cancel and
 * delete buttons, and prepares a random four-digit number spelled out in words. Each key press
 * goes through digitPress, which fills the first empty box. When the fourth box is filled, the
 * entry is checked against a stored code: a match finishes the activity, and a mismatch shows a
 * toast. In both cases closeRightPane then slides the card back out and hides the whole view. The
 * screen size and density fields are shared between these methods to size the slide distance.
 */
package com.SyleNex.helloenglish.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.common.CAAnimationListener;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.helloenglish.kids.R;

import java.util.Random;

import unnamed.PinLockShadowAnimationListener;
import unnamed.CommonHelpers;

public class PinLockClass {

    public Activity activity;
    /**
     * Root of the lock overlay. showPinLock looks up pinlockContentView inside it, and
     * closeRightPane hides it once the slide-out ends.
     */
    public View pinLockView;
    /**
     * Screen size in dp. It is set in the constructor and recomputed in showPinLock, where the two
     * values are swapped so that width is the longer side.
     */
    public float screenHeightDp = 0;
    public float screenWidthDp = 0;
    public float density = 0;
    /**
     * Random four-digit number generated by showPinLock and kept as a string; it holds "-1" until
     * then.
     */
    public String passcodeNumber = "-1";

    public PinLockClass(Activity activity, View fullView){
        this.activity = activity;
        this.pinLockView = fullView;
        CAUtility.setPatricFontToAllTextView(activity,fullView);
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());

        density = activity.getResources().getDisplayMetrics().density;
        // Dividing pixels by density gives dp; for example, 1280 px wide at density 2.0 is 640 dp.
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;

        CommonHelpers.runGarbageCollection();
    }

    /**
     * Function to close the pin lock
     */
    public final void closeRightPane (final View headerView) {
        // Moves the card right by the full screen width, from its resting place to just off
        // screen. Multiplying dp by density turns the width back into pixels, e.g. 640 dp × 2.0 =
        // 1280 px.
        TranslateAnimation inAnimation = new TranslateAnim(0, (int) (screenWidthDp * density), 0, 0);
        inAnimation.setDuration(300);
        // The shade fade below uses the same 100 ms offset and 300 ms duration, so both animations
        // finish together.
        inAnimation.setStartOffset(100);
        inAnimation.setAnimationListener(new CAAnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Runs only after the slide ends, so the pane stays visible while the card moves;
                // then the pane and the whole overlay are hidden.
                headerView.findViewById(R.id.lockScreen).clearAnimation();
                headerView.findViewById(R.id.rightPane).setVisibility(View.GONE);
                pinLockView.setVisibility(View.GONE);
            }
        });

            headerView.findViewById(R.id.lockScreen).startAnimation(inAnimation);
        AlphaAnimation animation = CommonHelpers.createFadeAnimation(1.0f, 0.0f, 300);
        animation.setStartOffset(100);
        headerView.findViewById(R.id.paneBackgroundShade).startAnimation(animation);
        headerView.findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);
        // The pane is kept visible for the duration of the animation and becomes GONE in
        // onAnimationEnd.
        headerView.findViewById(R.id.rightPane).setVisibility(View.VISIBLE);
    }


    /**
     * Function to take care of pin related functions
     */
    public void digitPress(final View button, final View headerView) {
        // Dims the pressed key to 75% for 100 ms as press feedback. Handler() binds to the calling
        // thread's looper, so this must run on the UI thread, as click callbacks do.
        button.setAlpha(0.75f);
        Handler handler = new Handler();
        final View buttonInner = button;
        handler.postDelayed(new Runnable() {
            public void run() {
                buttonInner.setAlpha(1.0f);
            }
        }, 100);
        // Boxes fill in order from 1 to 4: the first empty box takes the digit held in the key's
        // tag.
        if (CommonHelpers.isTextEqualIgnoreCase(((TextView) headerView.findViewById(R.id.passcode1)), "")) {
            CommonHelpers.copyTagToText(button, (TextView) headerView.findViewById(R.id.passcode1));
        } else if (CommonHelpers.isTextEqualIgnoreCase(((TextView) headerView.findViewById(R.id.passcode2)), "")) {
            CommonHelpers.copyTagToText(button, (TextView) headerView.findViewById(R.id.passcode2));
        } else if (CommonHelpers.isTextEqualIgnoreCase(((TextView) headerView.findViewById(R.id.passcode3)), "")) {
            CommonHelpers.copyTagToText(button, (TextView) headerView.findViewById(R.id.passcode3));
        } else if (CommonHelpers.isTextEqualIgnoreCase(((TextView) headerView.findViewById(R.id.passcode4)), "")) {
            ((TextView) headerView.findViewById(R.id.passcode4)).setText(button.getTag().toString());
            // Joins the four box texts; for example, boxes holding 1, 2, 3 and 4 give "1234".
            String passCodeCompleteInt = ((TextView) headerView.findViewById(R.id.passcode1)).getText().toString() + ((TextView) headerView.findViewById(R.id.passcode2)).getText().toString() + ((TextView) headerView.findViewById(R.id.passcode3)).getText().toString() + ((TextView) headerView.findViewById(R.id.passcode4)).getText().toString();
            // The entry is compared with the code stored under ASSESMENT_TEACHER_CODE; when no
            // code is stored, "0000" is used.
            if (passCodeCompleteInt.equalsIgnoreCase(Preferences.get(CAApplication.getApplication(), "ASSESMENT_TEACHER_CODE", "0000"))) {
                // Finishing is skipped when the activity is null or already destroyed.
                if(null != activity && ! CAUtility.isActivityDestroyed(activity)){
                    activity.finish();
                }

            } else {
                // Non-English locales with a supported local language get the message followed by
                // an English line.
                if(! CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()){
                    CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password)+"\n"+CAUtility.getAppString(R.string.incorrect_password_english_str));
                } else {
                    CAUtility.showToast(CAUtility.getAppString(R.string.incorrect_password));
                }
            }
            ((TextView) headerView.findViewById(R.id.passcode1)).setText("");
            ((TextView) headerView.findViewById(R.id.passcode2)).setText("");
            ((TextView) headerView.findViewById(R.id.passcode3)).setText("");
            ((TextView) headerView.findViewById(R.id.passcode4)).setText("");
            // The boxes are cleared and the pane closed on both outcomes, so one wrong entry ends
            // the attempt and the lock must be shown again.
            closeRightPane(headerView);
        }
    }


    /**
     * Function to show the pin lock screen
     */
    public void showPinLock() {
        final View headerView = pinLockView.findViewById(R.id.pinlockContentView);
        headerView.setVisibility(View.VISIBLE);
        // Forces reverse landscape. The request does not take effect at once, so the metrics read
        // below may still reflect the old orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        int currentapiVersion = Build.VERSION.SDK_INT;
        if(currentapiVersion < Build.VERSION_CODES.KITKAT){
            activity.getWindow().getDecorView().setSystemUiVisibility(8);
        }
        else if (currentapiVersion >= Build.VERSION_CODES.KITKAT){
            // From KitKat on, the navigation bar is hidden in sticky immersive mode: a swipe shows
            // it briefly, and then it hides again.
            final int flags =  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
        DisplayMetrics displayMetrics = CommonHelpers.getDisplayMetrics(activity.getWindowManager().getDefaultDisplay());

        density = activity.getResources().getDisplayMetrics().density;
        screenHeightDp = displayMetrics.heightPixels / density;
        screenWidthDp = displayMetrics.widthPixels / density;

        // The swap makes width the longer side whatever orientation the metrics reflect. For
        // example, 640×360 dp (height × width) becomes height 360 and width 640, so the slide
        // distance covers the landscape width.
        if(screenHeightDp > screenWidthDp){
            float temp = 0;
            temp = screenHeightDp;
            screenHeightDp = screenWidthDp;
            screenWidthDp = temp;
        }

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (CAUtility.isTablet(activity)) {
            } else {
            }
        } else {
            if (CAUtility.isTablet(activity)) {
            } else {
            }
        }
        final RelativeLayout rightPane = (RelativeLayout) headerView.findViewById(R.id.rightPane);
        final RelativeLayout shadePane = (RelativeLayout) headerView.findViewById(R.id.paneBackgroundShade);
        final LinearLayout dateLayout = (LinearLayout) headerView.findViewById(R.id.lockScreen);
        try {
            // The intent extra activityName decides which of the two prompt texts is shown. Any
            // exception here is only logged, so the lock still opens.
            if(activity.getIntent().hasExtra("activityName")){
                headerView.findViewById(R.id.upgrade_to_unlock).setVisibility(View.GONE);
                headerView.findViewById(R.id.to_access_enter_number).setVisibility(View.VISIBLE);
            }
            else {
                headerView.findViewById(R.id.upgrade_to_unlock).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.to_access_enter_number).setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        CAUtility.setPatricFontToAllTextView(activity, headerView);
        // Every digit key routes to digitPress, which reads the digit from the key's tag.
        headerView.findViewById(R.id.digit1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        headerView.findViewById(R.id.digit2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        headerView.findViewById(R.id.digit3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        headerView.findViewById(R.id.digit4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        headerView.findViewById(R.id.digit5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        headerView.findViewById(R.id.digit6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        headerView.findViewById(R.id.digit7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        headerView.findViewById(R.id.digit8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        headerView.findViewById(R.id.digit9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        headerView.findViewById(R.id.digit0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                digitPress(v, headerView);
            }
        });
        ((TextView) headerView.findViewById(R.id.passcode1)).setText("");
        ((TextView) headerView.findViewById(R.id.passcode2)).setText("");
        ((TextView) headerView.findViewById(R.id.passcode3)).setText("");
        ((TextView) headerView.findViewById(R.id.passcode4)).setText("");
        // The boxes are emptied just above so that a partial entry from an earlier showing does
        // not carry over; the shadow starts hidden.
        headerView.findViewById(R.id.lockScreenShadow).setVisibility(View.GONE);


        /*
            Get 4 digit number
         */
        Random rand = new Random();
        // nextInt(8999) returns 0 to 8998, so n runs from 1000 to 9998 and always has four digits
        // with no leading zero.
        int n = rand.nextInt(8999) + 1000;

        // Digit words from the app's resources, indexed by digit value 0 to 9.
        String[] defIntro = {activity.getResources().getString(R.string.number_0),activity.getResources().getString(R.string.number_1), activity.getResources().getString(R.string.number_2),activity.getResources().getString(R.string.number_3),activity.getResources().getString(R.string.number_4),activity.getResources().getString(R.string.number_5),activity.getResources().getString(R.string.number_6),activity.getResources().getString(R.string.number_7),activity.getResources().getString(R.string.number_8),activity.getResources().getString(R.string.number_9)};
        // Fixed English words, used for the second line on non-English locales.
        String[] localIntro = {"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine"};

        passcodeNumber = String.valueOf(n);
        // Spell out each digit, separated by commas; each helper call hands back a fresh builder for the next digit
        StringBuilder sb = new StringBuilder();
        StringBuilder digitBuilder = new StringBuilder();
        // The int returned by appendCharAndParse for positions 0 to 3 of passcodeNumber indexes a
        // ten-entry array, so it must lie between 0 and 9. The separator ", " follows the first
        // three words but not the last.
        StringBuilder nextBuilder = CommonHelpers.appendTwoReturnNew(sb, defIntro[CommonHelpers.appendCharAndParse(passcodeNumber, 0, digitBuilder, "")], ", ");
        nextBuilder = CommonHelpers.appendTwoReturnNew(sb, defIntro[CommonHelpers.appendCharAndParse(passcodeNumber, 1, nextBuilder, "")], ", ");
        nextBuilder = CommonHelpers.appendTwoReturnNew(sb, defIntro[CommonHelpers.appendCharAndParse(passcodeNumber, 2, nextBuilder, "")], ", ");
        String huePasscode = sb.append(defIntro[CommonHelpers.appendCharAndParse(passcodeNumber, 3, nextBuilder, "")]).toString();
        if(!CommonHelpers.isLocaleStartingWith("en") && CAUtility.isDefaultLocalLanguageSupported()) {
            // The second block starts from the resource-word text plus a newline and then appends
            // the English words in the same order.
            StringBuilder localBuilder = CommonHelpers.buildTwoStringBuilder(huePasscode, "\n");
            StringBuilder localDigitBuilder = new StringBuilder();
            nextBuilder = CommonHelpers.appendTwoReturnNew(localBuilder, localIntro[CommonHelpers.appendCharAndParse(passcodeNumber, 0, localDigitBuilder, "")], ", ");
            nextBuilder = CommonHelpers.appendTwoReturnNew(localBuilder, localIntro[CommonHelpers.appendCharAndParse(passcodeNumber, 1, nextBuilder, "")], ", ");
            nextBuilder = CommonHelpers.appendTwoReturnNew(localBuilder, localIntro[CommonHelpers.appendCharAndParse(passcodeNumber, 2, nextBuilder, "")], ", ");
            huePasscode = localBuilder.append(localIntro[CommonHelpers.appendCharAndParse(passcodeNumber, 3, nextBuilder, "")]).toString();
        }
        ((TextView) headerView.findViewById(R.id.lockNumbers)).setText(huePasscode);
        ((TextView) headerView.findViewById(R.id.lockNumbers)).setVisibility(View.INVISIBLE);
        // The lockNumbers text is set above but left INVISIBLE. The card slides from one screen
        // width to the right of its place back to its resting position, the reverse of
        // closeRightPane.
        TranslateAnimation inAnimation = new TranslateAnim((int) (screenWidthDp * density), 0, 0, 0);
        inAnimation.setDuration(300);
        // When the slide-in ends, a PinLockShadowAnimationListener built with this instance and
        // headerView takes over.
        inAnimation.setAnimationListener(new PinLockShadowAnimationListener(this, headerView));
        headerView.findViewById(R.id.lockScreen).startAnimation(inAnimation);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        headerView.findViewById(R.id.paneBackgroundShade).startAnimation(animation);
        headerView.findViewById(R.id.rightPane).setVisibility(View.VISIBLE);

        // A tap on the pane outside the card closes the lock, as does the cancel button.
        rightPane.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                closeRightPane(headerView);
            }
        });

        // An empty listener makes the card clickable, so a tap on it does nothing instead of
        // closing the lock.
        dateLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            }
        });
        headerView.findViewById(R.id.cancelLockScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeRightPane(headerView);
            }
        });
        // Delete clears the last filled box, checking from box 4 down to box 1; when all boxes are
        // empty it does nothing.
        headerView.findViewById(R.id.deletePassCode).setOnTouchListener(CAUtility.mTouchListener);
        headerView.findViewById(R.id.deletePassCode).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (!CommonHelpers.isTextEqualIgnoreCase(((TextView) headerView.findViewById(R.id.passcode4)), "")) {
                    ((TextView) headerView.findViewById(R.id.passcode4)).setText("");
                } else if (!CommonHelpers.isTextEqualIgnoreCase(((TextView) headerView.findViewById(R.id.passcode3)), "")) {
                    ((TextView) headerView.findViewById(R.id.passcode3)).setText("");
                } else if (!CommonHelpers.isTextEqualIgnoreCase(((TextView) headerView.findViewById(R.id.passcode2)), "")) {
                    ((TextView) headerView.findViewById(R.id.passcode2)).setText("");
                } else if (!CommonHelpers.isTextEqualIgnoreCase(((TextView) headerView.findViewById(R.id.passcode1)), "")) {
                    ((TextView) headerView.findViewById(R.id.passcode1)).setText("");
                }
            }
        });
    }
}
