package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's profile server (graph.facebook.com, pointed at this machine by
 * stubs/server/hosts), which can't be had here. It holds the Facebook users of
 * data/facebook-users.json, each with the access token its sign-in gave, and answers the Graph
 * API's /me with the fields asked for of the user whose token comes with the request.
 */
final class FacebookActions {
    private FacebookActions() {
    }

    static void install(final StandInServer server) {
        server.on("me", p -> {
            if (!"graph.facebook.com".equals(p.get("_host"))) return null;
            JSONArray users = new JSONObject(server.data("facebook-users.json")).getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (!user.getString("access_token").equals(p.get("access_token"))) continue;
                JSONObject answer = new JSONObject();
                for (String field : String.valueOf(p.get("fields")).split(",")) {
                    if (user.has(field.trim()) && !field.trim().equals("access_token")) answer.put(field.trim(), user.get(field.trim()));
                }
                return answer.toString();
            }
            return new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.")
                    .put("type", "OAuthException").put("code", 190)).toString();
        });
    }
}
