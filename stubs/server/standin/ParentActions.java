package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's answers to the parent zone's calls: the store tab's list
 * (getKidsStore) is the items of data/parent-store.json meant for the kid's level. The coupon the
 * settings redeem (applyCouponCodeBundle) is checked by ProActions, which the pro screens share.
 */
final class ParentActions {
    private ParentActions() {
    }

    static void install(final StandInServer server) throws Exception {
        server.on("getKidsStore", params -> {
            JSONArray items = new JSONArray(server.data("parent-store.json"));
            JSONArray forLevel = new JSONArray();
            String level = String.valueOf(params.get("level")).toLowerCase();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.getJSONArray("levels").toString().toLowerCase().contains("\"" + level + "\"")) {
                    forLevel.put(new JSONObject().put("title", item.getString("title")).put("url", item.getString("url")));
                }
            }
            return new JSONObject().put("success", forLevel).toString();
        });
    }
}
