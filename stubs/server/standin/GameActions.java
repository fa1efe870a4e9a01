package standin;

import org.json.JSONObject;

/**
 * The stand-in server's answers to the game screens' calls. Each kind of game keeps its own marked
 * block below.
 */
final class GameActions {
    private GameActions() {
    }

    static void install(final StandInServer server) {
        // ---- stories: getStoryById answers {"success": story} with the story stored under
        // its id in data/stories.json (the shape StoryGame reads: storyType, mediaFileName
        // and the pages in "data"); an unknown id gets {"error": ...}.
        server.on("getStoryById", params -> {
            JSONObject stories = new JSONObject(server.data("stories.json"));
            JSONObject story = stories.optJSONObject(String.valueOf(params.get("id")));
            if (story == null) return new JSONObject().put("error", "no story " + params.get("id")).toString();
            return new JSONObject().put("success", story).toString();
        });
        // ---- end of stories
    }
}
