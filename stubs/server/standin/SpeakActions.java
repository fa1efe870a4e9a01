package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's answers to the speak-and-learn calls: the conversation and
 * phonic blending games by id, the videos learners published of a conversation (best score
 * first, a page at a time), reports about a video, word meanings and the current speech model
 * versions. It answers from data/speak-games.json, data/speak-videos.json and
 * data/speak-words.json; reports are stored as calls and counted per video.
 */
final class SpeakActions {
    private SpeakActions() {
    }

    static void install(final StandInServer server) throws Exception {
        final JSONObject games = new JSONObject(server.data("speak-games.json"));
        final JSONObject words = new JSONObject(server.data("speak-words.json"));
        final JSONArray videos = new JSONArray(server.data("speak-videos.json"));
        // A conversation (avatar, custom and read-out games share them) by its id.
        server.on("getKidsConversationGameDataById", params -> byId(games.getJSONObject("conversations"), params.get("id")));
        server.on("getPhonicBlendingGameDataById", params -> byId(games.getJSONObject("phonic_blending"), params.get("id")));
        // A published video by its preview id: its conversation, with the video's own fields on top.
        server.on("getVideoAssetsDataById", params -> {
            JSONObject video = video(videos, params.get("id"));
            if (video == null) return error("no such video");
            JSONObject conversation = games.getJSONObject("conversations").optJSONObject(video.getString("convId"));
            if (conversation == null) return error("no such conversation");
            JSONObject merged = new JSONObject(conversation.toString());
            for (java.util.Iterator<String> keys = video.keys(); keys.hasNext(); ) { String key = keys.next(); merged.put(key, video.get(key)); }
            merged.put("Level", video.getString("convId")).put("preview", true).put("preview_id", video.getString("previewId"));
            return new JSONObject().put("success", merged).toString();
        });
        // The videos of a conversation, best score first, from offset, at most limit of them.
        server.on("getVideoAssetsDataByScores", params -> {
            String conversation = params.containsKey("convId") ? params.get("convId") : params.get("conversationId");
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; i < videos.length(); i++) {
                if (videos.getJSONObject(i).getString("convId").equals(conversation)) found.add(videos.getJSONObject(i));
            }
            Collections.sort(found, (a, b) -> Integer.compare(b.optInt("score"), a.optInt("score")));
            int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(params.getOrDefault("limit", "10"));
            JSONArray page = new JSONArray();
            for (int i = offset; i < found.size() && i < offset + limit; i++) page.put(found.get(i));
            JSONObject statistics = new JSONObject().put("total", String.valueOf(found.size()));
            return new JSONObject().put("success", page).put("statistics", statistics).toString();
        });
        // A report about a video: stored (as the call), and acknowledged with how many it now has.
        server.on("reportAvatarVideoAsset", params -> {
            if (video(videos, params.get("previewId")) == null) return error("no such video");
            int reports = 0;
            for (Map<String, String> call : server.calls("reportAvatarVideoAsset")) {
                if (params.get("previewId").equals(call.get("previewId"))) reports++;
            }
            return new JSONObject().put("success", "Thank you, the video has been reported (" + reports + ").").toString();
        });
        // The meaning of a word of a conversation, in the caller's language.
        server.on("getWordDataNew", params -> {
            JSONObject word = words.optJSONObject(String.valueOf(params.get("word")).toLowerCase());
            if (word == null) return error("no such word");
            String language = String.valueOf(params.get("language")).toLowerCase();
            String meaning = word.optString(language, word.getString("english"));
            return new JSONObject().put("success", new JSONObject().put("meaning", meaning).put("data", JSONObject.NULL)).toString();
        });
        server.on("getCurrentAcousticModelDictionaryVersion", params -> games.getJSONObject("speech_model").toString());
    }

    private static String byId(JSONObject held, String id) throws Exception {
        JSONObject game = held.optJSONObject(String.valueOf(id));
        return game == null ? error("no such game") : new JSONObject().put("success", game).toString();
    }

    private static JSONObject video(JSONArray videos, String previewId) throws Exception {
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getString("previewId").equals(previewId)) return videos.getJSONObject(i);
        }
        return null;
    }

    private static String error(String message) throws Exception {
        return new JSONObject().put("error", message).toString();
    }
}
