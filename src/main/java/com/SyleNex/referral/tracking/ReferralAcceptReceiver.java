/*
 * Handles a broadcast saying that an invited user accepted a referral. It reads a JSON payload
 * from a bundle extra and credits invite coins at most once per requesting user id. It then posts
 * a chat message with a notification title and text. A static volatile flag makes deliveries wait
 * in turn, so the duplicate-earning check and the credit for one delivery finish before the next
 * begins.
 */
package com.SyleNex.referral.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.SyleNex.chat.general.CAChatGeneral;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.database.entity.UserEarning;
import com.helloenglish.kids.R;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralAcceptReceiver extends BroadcastReceiver {
    public static final int NOTIFICATION_ID = 4324;
    public static final String EXTRA_REPLY_KEY = "EXTRA_REPLY_KEY";
    /**
     * Raised while a delivery is processed and lowered on the duplicate early return and after the
     * try block, including after a JSON failure.
     */
    public static volatile boolean isWorkingOnNotification = false;

    public ReferralAcceptReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Polls every 2 seconds until the current delivery clears the flag; an interrupt is only
        // logged, and waiting continues.
        while (isWorkingOnNotification) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
        }
        isWorkingOnNotification = true;
        Bundle bundle = intent.getBundleExtra(EXTRA_REPLY_KEY);

        try {
            // The "message" string must be JSON holding "uid", which keys the earning, and
            // "uname", which is shown in the text; a missing key jumps to the catch with no coins
            // added.
            JSONObject jsonObject = new JSONObject(bundle.getString("message"));
            String requestId = jsonObject.getString("uid");
            String name = jsonObject.getString("uname");

            String reward = "Invitation";
            String rewardString[] = {reward, "0"};
            // The reward is priced as an "Invitation" entry with "0" as its second field, and the
            // resulting coin count is used both for the credit and in the notification text.
            int rewardAmount = CoinsUtility.getEquivalentCoins(context, rewardString, true);

            String email;
            email = UserEarning.getUserId(context);
            DatabaseInterface dbInterface = new DatabaseInterface(context);
            // An existing INVITE earning for this requester id means this acceptance was already
            // credited, so a repeated broadcast adds nothing and shows nothing.
            UserEarning prevEarning = dbInterface.getUserEarning(email, UserEarning.EarnedVia.INVITE, requestId);
            if (prevEarning != null) {
                isWorkingOnNotification = false;
                return;
            }
            dbInterface.addUserCoins(email, UserEarning.EarnedVia.INVITE, requestId, rewardAmount);
            String titleFormat = context.getString(R.string.notification_referral_accept_title);
            String messageFormat = context.getString(R.string.notification_referral_accept_message);
            // Locale.US keeps the formatted numbers independent of the device locale; the title
            // format takes the amount, and the message format takes the name then the amount.
            String title = String.format(Locale.US, titleFormat, rewardAmount);
            String message = String.format(Locale.US, messageFormat, name, rewardAmount);

            CAChatGeneral.processRegularMessage(context, requestId, message, "", Calendar.getInstance().getTimeInMillis(), true, title, message, null, false, "", null, null);
        } catch (JSONException e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        isWorkingOnNotification = false;
    }
}
