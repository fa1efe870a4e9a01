package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * The stand-in server's answers to the helpline's calls (part P12): the chat history of a user is
 * the messages sendMessageToSupport stored for that user, each followed by the reply the support
 * holds for its category (data/chat-helpline.json); the paid helpline is available in the
 * languages whose teachers the data lists as online.
 */
final class ChatActions {
    private ChatActions() {
    }

    static void install(final StandInServer server) {
        server.on("sendMessageToSupport", params -> new JSONObject().put("success", true).toString());
        server.on("getChatHistoryOfUser", params -> {
            JSONObject held = new JSONObject(server.data("chat-helpline.json"));
            String support = held.getString("support");
            JSONObject replies = held.getJSONObject("replies");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONArray history = new JSONArray();
            long time = System.currentTimeMillis() - 60000L * server.calls("sendMessageToSupport").size();
            for (Map<String, String> call : server.calls("sendMessageToSupport")) {
                if (!String.valueOf(call.get("sender_mail_id")).equalsIgnoreCase(params.get("email"))) continue;
                String category = call.containsKey("ct") ? call.get("ct") : "regular";
                history.put(message(call.get("message"), call.get("sender_mail_id"), category, format.format(new Date(time))));
                time += 1000;
                if (replies.has(category)) {
                    history.put(message(replies.getString(category), support, category, format.format(new Date(time))));
                }
                time += 59000;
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

    private static JSONObject message(String text, String sender, String category, String time) throws Exception {
        return new JSONObject().put("message_type", "regular").put("message", text).put("sender_email_id", sender)
                .put("message_category", category).put("created_at", time);
    }
}
