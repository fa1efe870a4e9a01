/*
 * Shows the invite-friends screen with a square background image, an optional subtitle from stored
 * referral data, and three share buttons. The referral data is a JSON string kept in the
 * REFERRAL_DATA preference; its msg field can replace the subtitle, and its type field is passed
 * with the user id to CAUtility.getReferralLink to build the shared link. The WhatsApp, email and
 * share-sheet buttons each prepend the same intro text to that link. Each button logs an
 * InviteFriends event whether or not sharing succeeded.
 */
package com.SyleNex.helloenglish.Settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.app.CAActivity;
import com.SyleNex.common.CALinkShareUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.UserEarning;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.helloenglish.kids.R;

import org.json.JSONObject;

import unnamed.CommonHelpers;

public class InviteFriendActivity extends CAActivity {

    public float density = 0;
    public float screenWidthDp = 0;
    /**
     * The custom left-in and right-out transition replaces the default exit animation; the back
     * icon calls this method too, so both exits look the same.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // Pixel width comes from the display metrics and density from resources; dividing one by
        // the other gives width in dp.
        DisplayMetrics metrics = CommonHelpers.getDisplayMetrics(getWindowManager().getDefaultDisplay());
        // Get resources for correct density screen
        density = getResources().getDisplayMetrics().density;


        int height = metrics.heightPixels;
        // The image size multiplies density back in, so its side is 0.6 of the screen width in
        // pixels; for example, 0.6 * (360 * 3) = 648 px on a 1080 px wide screen.
        screenWidthDp = metrics.widthPixels / density;

        ((ImageView)findViewById(R.id.bgImage)).getLayoutParams().width = (int)(0.6F * (screenWidthDp * density));
        ((ImageView)findViewById(R.id.bgImage)).getLayoutParams().height = (int)(0.6F * (screenWidthDp * density));

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The default "{}" parses to an empty object, so the layout's own subtitle stays unless
        // both msg and type are present; a parse error also leaves it unchanged.
        try {
            JSONObject referralData = new JSONObject(Preferences.get(getApplicationContext(), "REFERRAL_DATA", "{}"));
            System.out.println("robinn referralData:" + referralData);
            if (referralData.has("msg") && referralData.has("type")) {
                ((TextView) findViewById(R.id.subtitle)).setText(referralData.getString("msg"));
            }
        }catch (Exception e){

        }
        // The preference is read again on every tap, so the link uses the current stored type.
        findViewById(R.id.whatsappButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If type is missing or not an int, getInt throws JSONException, which the
                    // generic catch prints, so nothing is shared.
                    JSONObject referralData = new JSONObject(Preferences.get(getApplicationContext(), "REFERRAL_DATA", "{}"));
                    String msg = getString(R.string.invite_friends_share_intro) + CAUtility.getReferralLink(getApplicationContext(), UserEarning.getUserId(getApplicationContext()), referralData.getInt("type"));
                    CALinkShareUtility.onShareViaWhatsappClicked(InviteFriendActivity.this,msg,
                            findViewById(R.id.whatsappButton),"");

                } catch (ActivityNotFoundException e) {
                    // ActivityNotFoundException is thrown when no app can handle the share; the
                    // user sees a toast instead of a crash.
                    CAUtility.showToast(getString(R.string.no_messenger_client));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The analytics run after the try block, so the event is logged even when sharing
                // failed.
                Bundle bundle = CommonHelpers.createDoubleStringBundle("Type", "whatsapp", "Location", "InviteActivity");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InviteFriends", bundle);
                CAAnalyticsUtility.sendEvent("Referral", "InviteFriends", "Type=whatsapp&Location=InviteActivity");
            }
        });

        // Follows the same steps as the WhatsApp button, but shares through mail with a localized
        // subject line.
        findViewById(R.id.emailButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject referralData = new JSONObject(Preferences.get(getApplicationContext(), "REFERRAL_DATA", "{}"));
                    String emailSubject = getString(R.string.invite_friends_share_email_subject);
                    String msg = getString(R.string.invite_friends_share_intro) + CAUtility.getReferralLink(getApplicationContext(), UserEarning.getUserId(getApplicationContext()), referralData.getInt("type"));
                    CALinkShareUtility.onShareViaMailClicked(InviteFriendActivity.this,msg,emailSubject);

                } catch (ActivityNotFoundException e) {
                    CAUtility.showToast(getString(R.string.no_messenger_client));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                Bundle bundle = CommonHelpers.createDoubleStringBundle("Type", "email", "Location", "InviteActivity");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InviteFriends", bundle);
                CAAnalyticsUtility.sendEvent("Referral", "InviteFriends", "Type=email&Location=InviteActivity");
            }
        });

        // Sends the plain-text message through the system chooser, so the user picks any app that
        // accepts ACTION_SEND.
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject referralData = new JSONObject(Preferences.get(getApplicationContext(), "REFERRAL_DATA", "{}"));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The message is the intro string followed directly by the referral link, with
                    // no separator added here.
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friends_share_intro) + CAUtility.getReferralLink(getApplicationContext(), UserEarning.getUserId(getApplicationContext()), referralData.getInt("type")));
                    startActivity(Intent.createChooser(intent, "Choose"));
                } catch (ActivityNotFoundException e) {
                    CAUtility.showToast(getString(R.string.no_messenger_client));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // Only the Type value separates these events from the WhatsApp and email ones.
                Bundle bundle = CommonHelpers.createDoubleStringBundle("Type", "general", "Location", "InviteActivity");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("InviteFriends", bundle);
                CAAnalyticsUtility.sendEvent("Referral", "InviteFriends", "Type=general&Location=InviteActivity");
            }
        });
        // The QuickSand bold font is applied to every text view inside contentView, which includes
        // the subtitle set earlier.
        CAUtility.setQuickSandBoldFontToAllTextView(InviteFriendActivity.this, findViewById(R.id.contentView));
    }
}
