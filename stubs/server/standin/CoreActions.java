package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The stand-in server's answers to the core's calls: settings, app version, completed tasks. */
final class CoreActions {
    private CoreActions() {
    }

    static void install(final StandInServer server) {
        // The settings the server holds (data/course-settings.json), each key asked for in prefKey.
        server.on("getCourseVersionList", params -> {
            JSONObject held = new JSONObject(server.data("course-settings.json"));
            JSONObject success = new JSONObject();
            String keys = params.get("prefKey");
            for (String key : (keys == null ? "" : keys).split(",")) {
                if (held.has(key)) success.put(key, held.get(key));
            }
            return new JSONObject().put("success", success).toString();
        });
        server.on("getLatestAppVersionForNewAppVersion", params -> server.data("app-version.json"));
        // The kids app's check: "false" when the caller has the latest version held, otherwise
        // "hard" when its version must update and "soft" when it may.
        server.on("getKidsAppUpdate", params -> {
            JSONObject latest = new JSONObject(server.data("app-version.json"));
            String mine = String.valueOf(params.get("User_App_Version"));
            String update = "false";
            if (Integer.parseInt(latest.getString("version")) > Integer.parseInt(mine)) {
                update = latest.getJSONArray("compulsory_for").toString().contains("\"" + mine + "\"") ? "hard" : "soft";
            }
            return new JSONObject().put("success", update).toString();
        });
        // Completed tasks: what updateCompletedTask stored for the user, by course.
        server.on("updateCompletedTask", params -> new JSONObject().put("success", "true").toString());
        server.on("getCompletedTask", params -> {
            JSONObject byCourse = new JSONObject();
            for (Map<String, String> call : server.calls("updateCompletedTask")) {
                if (!call.get("userId").equals(params.get("userId"))) continue;
                String course = call.get("nativeLanguageId") + "_to_" + call.get("learningLanguageId");
                JSONArray tasks = byCourse.optJSONArray(course);
                Set<String> names = new TreeSet<>();
                if (tasks != null) for (int i = 0; i < tasks.length(); i++) names.add(tasks.getString(i));
                String sent = call.get("completedTask");
                if (sent.startsWith("[")) {
                    JSONArray list = new JSONArray(sent);
                    for (int i = 0; i < list.length(); i++) names.add(list.getString(i));
                } else {
                    names.add(sent);
                }
                byCourse.put(course, new JSONArray(names));
            }
            return new JSONObject().put("completed_task", byCourse.toString()).toString();
        });
        // No purchase is ever made through the billing stand-in, so nobody is ad-free here.
        server.on("isAdFreeSubscribed", params -> new JSONObject().put("success", 0).toString());
    }
}
