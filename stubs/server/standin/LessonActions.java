package standin;

import org.json.JSONObject;

/**
 * The stand-in server's answers to the lesson player's calls: a lesson error reported from a slide
 * (CAReportErrorPopup) is kept (the server records every call) and acknowledged once it names the
 * lesson, the slide and the error; a report lacking one of them is refused.
 */
final class LessonActions {
    private LessonActions() {
    }

    static void install(final StandInServer server) {
        server.on("reportLessonError", params -> {
            for (String key : new String[] {"lesson", "slide", "error"}) {
                String value = params.get(key);
                if (value == null || value.trim().isEmpty()) {
                    return new JSONObject().put("status", "error").put("message", "missing " + key).toString();
                }
            }
            return new JSONObject().put("status", "success").toString();
        });
    }
}
