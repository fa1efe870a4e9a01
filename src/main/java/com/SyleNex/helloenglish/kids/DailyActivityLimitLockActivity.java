/*
 * Shows a lock screen once the daily free activities are used up, offering either a Pro panel or
 * an invite-a-friend panel inside a card that slides into place on a reverse-landscape screen.
 * onCreate sizes the card from the screen's shorter side, then reads one JSON config from
 * Preferences (or a built-in default) twice: once to fill the Pro texts from its "unlock" object,
 * and once to fill the invite texts and set referralVisible from its "referral" object.
 * referralVisible and two popup-seen flags then choose the panel, and the choice is logged to
 * Firebase and CAAnalyticsUtility. Both action buttons open PinLockActivity with an "activityName"
 * extra and close this screen, and each back control closes it with a fade. Animanimation runs
 * last because it needs minSideDp and density, which are set earlier in onCreate.
 */
package com.SyleNex.helloenglish.kids;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAFragmentActivity;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.views.TranslateAnim;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONObject;

import unnamed.CommonHelpers;

public class DailyActivityLimitLockActivity extends CAFragmentActivity {

    public static final String ACTION_NEW_KID_DATA_SYNCED = "NEW_KID_DATA_SYNCED";
    /**
     * Shorter screen side in dp, set in onCreate and used both for the card height and for the
     * slide distance in Animanimation.
     */
    public float minSideDp = 0;
    /**
     * Pixels per dp from the resources' display metrics; multiplying a dp value by it gives
     * pixels.
     */
    public float density = 0;
    /**
     * Longer screen side in dp, kept for symmetry with minSideDp after the swap in onCreate.
     */
    public float maxSideDp = 0;
    /**
     * Stays -1 if the referral block fails before it is assigned; the panel choice below tests
     * only for 1, so -1 behaves like 0.
     */
    public int referralVisible = -1; // -1 unset; 0 for Pro and 1 for Invite


    /**
     * Sends the current screen name to analytics.
     */
    @Override
    public void onAttachedToWindow() {
        CAAnalyticsUtility.sendScreenName(this);
        super.onAttachedToWindow();
    }


    /**
     * Replaces the default exit transition with a fade; the override is applied after super has
     * started finishing the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_activity_limit_lock);
        // Fixes the screen to reverse landscape, so the card and its animation are sized against a
        // landscape layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = CommonHelpers.getDisplayMetrics(display);
        density = getResources().getDisplayMetrics().density;
        // Converts each pixel side to dp, e.g. 1080 px / 3.0 = 360 dp; which side is shorter is
        // settled by the swap below.
        float xdpi = (float) outMetrics.heightPixels / density;
        float ydpi = (float) outMetrics.widthPixels / density;
        minSideDp = xdpi;
        maxSideDp = ydpi;
        // Guarantees minSideDp <= maxSideDp whatever the display metrics report, e.g. 360 and 780
        // dp stay as they are, while 780 and 360 are swapped.
        if (minSideDp > maxSideDp){
            maxSideDp = xdpi;
            minSideDp = ydpi;
        }
        try{
            CardView cardView = findViewById(R.id.cardView);
            // Card height is 85% of the shorter side in pixels, e.g. 360 dp × 2.0 × 0.85 = 612 px;
            // any exception here is swallowed and the layout's own height is kept.
            cardView.getLayoutParams().height = (int) (minSideDp * density * 0.85f);
        }catch (Exception e){

        }


        CAUtility.setPatricFontToAllTextView(this, findViewById(R.id.contentView));



        // for unlock values
        try {
            // Reads the stored JSON config, falling back to the built-in default; this pass uses
            // only its "unlock" object for the Pro panel texts.
            String kidTaskCountDataDayWise = Preferences.get(getApplicationContext(), "KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE", "{ \"0\": { \"dailylimit\": { \"gamelimit\": 5, \"rhymelimit\": 3, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"1\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 3, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"2\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"3\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"4\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"5\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"6\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"7\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"n\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"pop_up_shown\": 3, \"complimentary\": { \"title\": [\"Hurray!\", \"Good Job!\", \"Super!!\", \"Awesome!\"], \"subtitle\": [\"You have unlocked 3 more activities\"], \"button_text\": [\"Play!\"] }, \"unlock\": { \"title\": [\"Discover thousands of activities!\"], \"subtitle\": [\"You are enjoying the free version with limited activities each day!\\nCome back tomorrow or subscribe to Pro to access the full Hello English Kids curriculum!\"], \"button_text\": [\"GO PRO\"] }, \"referral\": { \"title\": [\"Don't stop the learning fun!\"], \"subtitle\": [\"Your today's free activities have been completed. To unlock 100s of activities for a month for free, just invite a friend.\"], \"button_text\": [\"START INVITING FRIENDS\"], \"show_referral\": false } }");
            JSONObject unlockData = new JSONObject(kidTaskCountDataDayWise);
            System.out.println("jdoe unlockData:"+unlockData.toString());
            JSONObject unlock = unlockData.getJSONObject("unlock");
            int min = 0;
            // Index bounds over the title array; with min at 0 the formula below reduces to
            // floor(random × length).
            int max = unlock.getJSONArray("title").length() - 1;
            // Picks a uniform index from 0 to length − 1, e.g. 4 titles and random 0.6 give (int)
            // 2.4 = 2; an empty array gives index 0 and getString throws, which the inner catch
            // handles, leaving the layout's text.
            int randomTitle = (int) (Math.random() * (max - min + 1) + min);
            try {
                ((TextView)findViewById(R.id.buyTitle)).setText(unlock.getJSONArray("title").getString(randomTitle));
                // Subtitle and button text are each picked by their own random index over their
                // own array, so with several entries the picks are independent.
                int randomSubtitle = (int) (Math.random() * (unlock.getJSONArray("subtitle").length() - 1 - min + 1) + min);
                ((TextView)findViewById(R.id.buySubTitle)).setText(unlock.getJSONArray("subtitle").getString(randomSubtitle));
                int randomButton = (int) (Math.random() * (unlock.getJSONArray("button_text").length() - 1 - min + 1) + min);
                ((TextView)findViewById(R.id.continueButtonNew)).setText(unlock.getJSONArray("button_text").getString(randomButton));

            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // for referral values
        try {
            // Reads the same config again for the "referral" object; a failure here does not undo
            // the Pro texts already set above.
            String kidTaskCountDataDayWise = Preferences.get(getApplicationContext(), "KIDS_TASK_UNLOCK_COUNT_DATA_DAYWISE", "{ \"0\": { \"dailylimit\": { \"gamelimit\": 5, \"rhymelimit\": 3, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"1\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 3, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"2\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"3\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"4\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"5\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"6\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"7\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"n\": { \"dailylimit\": { \"gamelimit\": 3, \"rhymelimit\": 2, \"storylimit\": 2, \"totallimit\": 3 }, \"gamelimit\": 25, \"rhymelimit\": 6, \"storylimit\": 4 }, \"pop_up_shown\": 3, \"complimentary\": { \"title\": [\"Hurray!\", \"Good Job!\", \"Super!!\", \"Awesome!\"], \"subtitle\": [\"You have unlocked 3 more activities\"], \"button_text\": [\"Play!\"] }, \"unlock\": { \"title\": [\"Discover thousands of activities!\"], \"subtitle\": [\"You are enjoying the free version with limited activities each day!\\nCome back tomorrow or subscribe to Pro to access the full Hello English Kids curriculum!\"], \"button_text\": [\"GO PRO\"] }, \"referral\": { \"title\": [\"Don't stop the learning fun!\"], \"subtitle\": [\"Your today's free activities have been completed. To unlock 100s of activities for a month for free, just invite a friend.\"], \"button_text\": [\"START INVITING FRIENDS\"], \"show_referral\": false } }");
            JSONObject unlockData = new JSONObject(kidTaskCountDataDayWise);
            JSONObject referral = unlockData.getJSONObject("referral");
            int min = 0;
            // Invite is offered only when show_referral is present and true; the built-in default
            // has it false, giving 0.
            if(referral.has("show_referral") && referral.getBoolean("show_referral")){
                referralVisible = 1;
            }else {
                referralVisible = 0;
            }

            int max = referral.getJSONArray("title").length() - 1;
            // Same uniform pick as the Pro texts, so with a one-element array the index is always
            // 0.
            int randomTitle = (int) (Math.random() * (max - min + 1) + min);
            try {
                ((TextView)findViewById(R.id.inviteTitle)).setText(referral.getJSONArray("title").getString(randomTitle));
                int randomSubtitle = (int) (Math.random() * (referral.getJSONArray("subtitle").length() - 1 - min + 1) + min);
                ((TextView)findViewById(R.id.inviteSubTitle)).setText(referral.getJSONArray("subtitle").getString(randomSubtitle));
                int randomButton = (int) (Math.random() * (referral.getJSONArray("button_text").length() - 1 - min + 1) + min);
                ((TextView)findViewById(R.id.continueButtonInvite)).setText(referral.getJSONArray("button_text").getString(randomButton));

            }catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The invite panel can appear only when the Pro popup flag is set and the referral popup
        // flag is not; every other combination shows the Pro panel. Both flags default to false,
        // so the first visit shows Pro.
        if(Preferences.get(getApplicationContext(),"DAILY_LIMIT_BUY_PRO_POPUP_SEEN", false) && !Preferences.get(getApplicationContext(),"DAILY_LIMIT_REFERRAL_POPUP_SEEN", false)){
            // Even in that state, invite needs referralVisible 1; otherwise the Pro panel shows
            // and Pro is logged.
            if(referralVisible == 1){
                findViewById(R.id.buyProLayout1).setVisibility(View.GONE);
                findViewById(R.id.inviteLayout1).setVisibility(View.VISIBLE);

                // Each branch logs the shown panel to Firebase under one event name with a
                // "Screen" parameter, and to CAAnalyticsUtility with a matching "Screen=" label.
                Bundle params = new Bundle();
                params.putString("Screen", "Invite");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                mFirebaseAnalytics.logEvent("DailyActivityLimitLockActivity", params);
                CAAnalyticsUtility.sendEvent("Premium", "DailyActivityLimitLockActivity", "Screen=Invite");

            }else {
                findViewById(R.id.buyProLayout1).setVisibility(View.VISIBLE);
                findViewById(R.id.inviteLayout1).setVisibility(View.GONE);

                Bundle params = new Bundle();
                params.putString("Screen", "Pro");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                mFirebaseAnalytics.logEvent("DailyActivityLimitLockActivity", params);
                CAAnalyticsUtility.sendEvent("Premium", "DailyActivityLimitLockActivity", "Screen=Pro");
            }
        }else {
            findViewById(R.id.buyProLayout1).setVisibility(View.VISIBLE);
            findViewById(R.id.inviteLayout1).setVisibility(View.GONE);

            Bundle params = new Bundle();
            params.putString("Screen", "Pro");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            mFirebaseAnalytics.logEvent("DailyActivityLimitLockActivity", params);
            CAAnalyticsUtility.sendEvent("Premium", "DailyActivityLimitLockActivity", "Screen=Pro");
        }









        // Registering a listener, even an empty one, makes the card clickable, so touches on it
        // are consumed by the card instead of passing to views beneath it.
        findViewById(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Closes the screen with the same fade as the system back button.
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });

        findViewById(R.id.continueButtonNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Routes the Pro choice through PinLockActivity with activityName "PRO" instead of
                // opening purchase directly.
                Intent pinLock = new Intent(getApplicationContext(), PinLockActivity.class);
                pinLock.putExtra("activityName","PRO");
                startActivity(pinLock);
                // Slide transition for the forward move; finish then removes this lock screen from
                // the back stack so back does not return to it.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();

                // The click is logged after finish, which only marks the activity to close, so the
                // analytics calls still run in this handler.
                Bundle params = new Bundle();
                params.putString("Click", "Pro");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                mFirebaseAnalytics.logEvent("DailyActivityLimitLockActivity", params);
                CAAnalyticsUtility.sendEvent("Premium", "DailyActivityLimitLockActivity", "Click=Pro");
            }
        });
        findViewById(R.id.continueButtonInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the Pro button but with activityName "INVITE", letting
                // PinLockActivity tell the two choices apart.
                Intent pinLock = new Intent(getApplicationContext(), PinLockActivity.class);
                pinLock.putExtra("activityName","INVITE");
                startActivity(pinLock);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();

                Bundle params = new Bundle();
                params.putString("Click", "Invite");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                mFirebaseAnalytics.logEvent("DailyActivityLimitLockActivity", params);
                CAAnalyticsUtility.sendEvent("Premium", "DailyActivityLimitLockActivity", "Click=Invite");
            }
        });

        // backIcon and backIcon1 both close with the fade used for back; the two icons are handled
        // the same way.
        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });

        findViewById(R.id.backIcon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });


        // This font pass runs after the earlier setPatricFontToAllTextView call and after the
        // texts are filled in.
        CAUtility.setQuickSandBoldFontToAllTextView(this, findViewById(R.id.contentView));

        // Started last so minSideDp and density are already set when the slide distance is
        // computed.
        Animanimation();
    }

    private void Animanimation() {
        // Slides the card vertically from an offset of the shorter side in pixels back to its
        // laid-out position, e.g. 360 dp × 2.0 = 720 px.
        TranslateAnimation animation = new TranslateAnim(0, 0, (int) (minSideDp * density), 0);
        animation.setDuration(500);
        // The card waits 500 ms before moving, then takes 500 ms to reach its place, so the slide
        // ends about one second after it starts.
        animation.setStartOffset(500);
        findViewById(R.id.cardView).startAnimation(animation);
        // The card is made visible right after the animation is attached, so it appears already
        // under the animation.
        findViewById(R.id.cardView).setVisibility(View.VISIBLE);
    }


    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour of their own.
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
