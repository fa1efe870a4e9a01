package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's answers to the kids' home and profile calls: it holds the kids
 * of each user (by e-mail) and the current one, adds, edits, switches, merges and deletes them,
 * and keeps each user's interface language.
 */
final class HomeActions {
    private static final Map<String, Map<String, JSONObject>> KIDS = new ConcurrentHashMap<>();
    private static final Map<String, String> CURRENT = new ConcurrentHashMap<>();
    private static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();
    private static int lastKidId;

    private HomeActions() {
    }

    static void install(final StandInServer server) throws Exception {
        // The accounts the server already holds (data/home-kids.json): kids by user and the current one.
        JSONObject held = new JSONObject(server.data("home-kids.json"));
        for (java.util.Iterator<String> users = held.keys(); users.hasNext(); ) {
            String email = users.next();
            JSONArray kids = held.getJSONObject(email).getJSONArray("kids");
            for (int i = 0; i < kids.length(); i++) {
                kidsOf(email).put(kids.getJSONObject(i).getString("kidId"), kids.getJSONObject(i));
                lastKidId++;
            }
            CURRENT.put(email, held.getJSONObject(email).getString("current"));
        }
        // Adds a kid (no kidId: the new id is the answer) or edits a kid of the user.
        server.on("updateKidsInformation", params -> {
            Map<String, JSONObject> kids = kidsOf(params.get("email"));
            String kidId = params.get("kidId");
            synchronized (kids) {
                if (kidId == null || kidId.isEmpty()) {
                    kidId = "kid" + nextKidId();
                    CURRENT.putIfAbsent(params.get("email"), kidId);
                } else if (!kids.containsKey(kidId)) {
                    return error("no such kid");
                }
                JSONObject kid = new JSONObject().put("kidId", kidId);
                for (String key : new String[] {"name", "bornYear", "gender", "level", "phoneNumber", "learningGoal"}) {
                    if (params.containsKey(key)) kid.put(key, params.get(key));
                }
                kids.put(kidId, kid);
            }
            return new JSONObject().put("success", kidId).toString();
        });
        server.on("updateCurrentKid", params -> {
            if (!kidsOf(params.get("email")).containsKey(params.get("kidId"))) return error("no such kid");
            CURRENT.put(params.get("email"), params.get("kidId"));
            return new JSONObject().put("success", "true").toString();
        });
        // kidId is a JSON array of the kids to delete.
        server.on("deleteKidsAccount", params -> {
            Map<String, JSONObject> kids = kidsOf(params.get("email"));
            JSONArray gone = new JSONArray(params.get("kidId"));
            for (int i = 0; i < gone.length(); i++) {
                if (!kids.containsKey(gone.getString(i))) return error("no such kid");
            }
            for (int i = 0; i < gone.length(); i++) kids.remove(gone.getString(i));
            if (!kids.containsKey(CURRENT.get(params.get("email"))) && !kids.isEmpty()) {
                CURRENT.put(params.get("email"), kids.keySet().iterator().next());
            }
            return kidsData(server, params.get("email"));
        });
        // kids is a JSON array: the first kid stays and becomes the current one, the others go.
        server.on("mergeKidsAccount", params -> {
            Map<String, JSONObject> kids = kidsOf(params.get("email"));
            JSONArray merged = new JSONArray(params.get("kids"));
            for (int i = 0; i < merged.length(); i++) {
                if (!kids.containsKey(merged.getString(i))) return error("no such kid");
            }
            for (int i = 1; i < merged.length(); i++) kids.remove(merged.getString(i));
            CURRENT.put(params.get("email"), merged.getString(0));
            return kidsData(server, params.get("email"));
        });
        server.on("saveInterfaceLanguage", params -> {
            LANGUAGE.put(params.get("email"), params.get("language"));
            return new JSONObject().put("success", "true").toString();
        });
    }

    /** The kids held for a user, in the order they were added. */
    static Map<String, JSONObject> kidsOf(String email) {
        return KIDS.computeIfAbsent(String.valueOf(email), k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** The current kid of a user, or null. */
    static String currentKid(String email) {
        return CURRENT.get(email);
    }

    /** The language a user's app was last set to, or null. */
    static String language(String email) {
        return LANGUAGE.get(email);
    }

    private static synchronized int nextKidId() {
        return ++lastKidId;
    }

    private static String error(String message) throws Exception {
        return new JSONObject().put("error", message).toString();
    }

    /** What the app reloads after a merge or delete: the user's completed tasks by course. */
    private static String kidsData(StandInServer server, String email) throws Exception {
        JSONObject byCourse = new JSONObject();
        for (Map<String, String> call : server.calls("updateCompletedTask")) {
            if (!String.valueOf(call.get("userId")).equals(email)) continue;
            String course = call.get("nativeLanguageId") + "_to_" + call.get("learningLanguageId");
            JSONArray tasks = byCourse.optJSONArray(course);
            byCourse.put(course, (tasks == null ? new JSONArray() : tasks).put(call.get("completedTask")));
        }
        return new JSONObject().put("success", new JSONObject().put("completedTaskList", byCourse)
                .put("kids", new JSONArray(kidsOf(email).values()))).toString();
    }
}
