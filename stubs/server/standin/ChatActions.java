package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in server's answers to the helpline's calls: the chat history of a user is
 * the messages sendMessageToSupport stored for that user, each followed by the reply the support
 * holds for its category (data/chat-helpline.json); the paid helpline is available in the
 * languages whose teachers the data lists as online.
 */
final class ChatActions {
    private ChatActions() {
    }

    static void install(final StandInServer server) {
        // Each message is kept with the time it arrived; the support's held reply follows it.
        final List<JSONObject> stored = Collections.synchronizedList(new ArrayList<JSONObject>());
        server.on("sendMessageToSupport", params -> {
            String text = params.get("message");
            if (text == null || text.trim().isEmpty()) return new JSONObject().put("error", "empty message").toString();
            stored.add(new JSONObject().put("email", params.get("sender_mail_id")).put("message", text)
                    .put("category", params.containsKey("ct") ? params.get("ct") : "regular").put("time", System.currentTimeMillis()));
            return new JSONObject().put("success", true).toString();
        });
        server.on("getChatHistoryOfUser", params -> {
            JSONObject held = new JSONObject(server.data("chat-helpline.json"));
            JSONObject replies = held.getJSONObject("replies");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONArray history = new JSONArray();
            synchronized (stored) {
                for (JSONObject message : stored) {
                    if (!message.getString("email").equalsIgnoreCase(params.get("email"))) continue;
                    String category = message.getString("category");
                    long time = message.getLong("time");
                    history.put(record(message.getString("message"), message.getString("email"), category, format.format(new Date(time))));
                    if (replies.has(category)) {
                        history.put(record(replies.getString(category), held.getString("support"), category, format.format(new Date(time + 1000))));
                    }
                }
            }
            return history.toString();
        });
        // No student chat session is ever opened on this server.
        server.on("getActiveSessionIfAny", params ->
                new JSONObject().put("success", new JSONObject().put("session_active", false)).toString());
        server.on("isChatSupportAvailable", params -> {
            JSONArray online = new JSONObject(server.data("chat-helpline.json")).getJSONArray("premiumTeachersOnline");
            boolean available = false;
            for (int i = 0; i < online.length(); i++) {
                available |= online.getString(i).equalsIgnoreCase(params.get("language"));
            }
            return new JSONObject().put("availability", available).toString();
        });
        server.on("updateUserFeedback", params -> new JSONObject().put("success", true).toString());
    }

    private static JSONObject record(String text, String sender, String category, String time) throws Exception {
        return new JSONObject().put("message_type", "regular").put("message", text).put("sender_email_id", sender)
                .put("message_category", category).put("created_at", time);
    }
}
