package com.SyleNex.chat.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.database.entity.ChatPremium;
import com.SyleNex.database.entity.UserEarning;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Background work of the premium helpline, chosen by the "ACTION" extra:
 * SERVER_RESPONSE stores a reply pushed by the team (FCM type chat_premium) and tells an open
 * chat; SEND_FEEDBACK posts the rating of one reply (extra CHAT_PREMIUM) or, without that extra,
 * every rating not yet sent; SEND_NOTIFY_ME posts whether the user wants to hear when the team
 * is available.
 */
public class CAChatPremiumMessageHandler extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    public static final int JOB_ID = 1028;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, CAChatPremiumMessageHandler.class, JOB_ID, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        String action = intent.getStringExtra("ACTION");
        try {
            if ("SERVER_RESPONSE".equals(action)) {
                storeReply(intent.getExtras());
            } else if ("SEND_FEEDBACK".equals(action)) {
                ChatPremium chat = intent.getParcelableExtra("CHAT_PREMIUM");
                if (chat != null) {
                    sendFeedback(chat);
                } else {
                    ArrayList<ChatPremium> chats = ChatPremium.get(null);
                    for (int i = 0; chats != null && i < chats.size(); i++) {
                        ChatPremium c = chats.get(i);
                        if (c.data != null && c.data.has("feedback") && !c.data.optBoolean("feedbackSent", false)) {
                            sendFeedback(c);
                        }
                    }
                }
            } else if ("SEND_NOTIFY_ME".equals(action)) {
                ArrayList<CAServerParameter> params = new ArrayList<>();
                params.add(new CAServerParameter("email", UserEarning.getUserId(this)));
                params.add(new CAServerParameter("notify", String.valueOf(Preferences.get(this, "CHAT_PREMIUM_NOTIFY_AVAIL", false))));
                CAServerInterface.callPremiumActionSync(this, CAServerInterface.PREMIUM_ACTION_NOTIFY_ME, params);
            }
        } catch (Throwable t) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(t);
            }
        }
    }

    /**
     * A push with "availability" says the team is online again; any other push carries a reply
     * ("id", "data" as JSON, "time") that is stored as a team message.
     */
    public final void storeReply(Bundle bundle) throws Exception {
        if (bundle == null) {
            return;
        }
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        if (bundle.containsKey("availability")) {
            lbm.sendBroadcast(new Intent(CAChatPremium.ACTION_CHAT_AVAILABLE));
            return;
        }
        String data = bundle.getString("data");
        if (!CAUtility.isValidString(data)) {
            return;
        }
        long time = System.currentTimeMillis();
        long id = time;
        try {
            id = Long.parseLong(bundle.getString("id"));
        } catch (Exception e) {
            // A reply without a numeric id is keyed by its arrival time.
        }
        try {
            time = Long.parseLong(bundle.getString("time"));
        } catch (Exception e) {
            // Arrival time is used when the push carries none.
        }
        ChatPremium.add(null, new ChatPremium(id, ChatPremium.SENDER_TEAM, new JSONObject(data), time));
        Preferences.put(this, "CHAT_PREMIUM_UNREAD_COUNT", Preferences.get(this, "CHAT_PREMIUM_UNREAD_COUNT", 0) + 1);
        lbm.sendBroadcast(new Intent(CAChatPremium.ACTION_REPLY_AVAILABLE));
    }

    /**
     * Posts one rating; the chat is marked sent only when the server answers "success", so a
     * failed post is retried on the next connectivity change.
     */
    public final void sendFeedback(ChatPremium chat) throws Exception {
        ArrayList<CAServerParameter> params = new ArrayList<>();
        params.add(new CAServerParameter("email", UserEarning.getUserId(this)));
        params.add(new CAServerParameter("chatId", String.valueOf(chat.id)));
        params.add(new CAServerParameter("feedback", String.valueOf(chat.data.optBoolean("feedback"))));
        String response = CAServerInterface.callPremiumActionSync(this, CAServerInterface.PREMIUM_ACTION_SEND_FEEDBACK, params);
        if (new JSONObject(response).has("success")) {
            chat.data.put("feedbackSent", true);
            ChatPremium.update(null, chat);
        }
    }
}
