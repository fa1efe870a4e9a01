package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

/**
 * The stand-in server's answers to the pro, payment, ads and premium-course calls.
 * Coupons are checked against data/pro-coupons.json (they give a discount, never pro itself); a
 * transaction gets the next id; a user's premium features and a course's payment status come from
 * the payments storePaymentData stored for that user with status "success" (none, as long as the
 * billing stand-in answers unpaid); house ads and the premium course list are the ones the server
 * holds in data/pro-offline-ads.json and data/pro-premium-courses.json.
 */
final class ProActions {
    private ProActions() {
    }

    static void install(final StandInServer server) {
        // CAPaymentActivity: the answer is the discount in percent, or an error.
        server.on("applyCouponCode", params -> {
            JSONObject coupon = coupon(server, params.get("couponCode"));
            if (coupon == null) return new JSONObject().put("error", "Invalid coupon code.").toString();
            return new JSONObject().put("success", String.valueOf(coupon.getInt("discount"))).toString();
        });
        // CAProFeaturesList, RedeemCouponActivity, free-trial page: the discounted package of each
        // plan the app sent (packageList: plan type -> package) that the coupon covers.
        server.on("applyCouponCodeBundle", params -> {
            JSONObject coupon = coupon(server, params.get("couponCode"));
            if (coupon == null) {
                return new JSONObject().put("error", new JSONObject().put("text", "This coupon code is not valid.")).toString();
            }
            JSONObject sent = new JSONObject(params.containsKey("packageList") ? params.get("packageList") : "{}");
            JSONObject data = new JSONObject();
            for (Iterator<String> types = sent.keys(); types.hasNext(); ) {
                String type = types.next();
                String discounted = coupon.getJSONObject("packages").optString(type, null);
                if (discounted != null) {
                    data.put(type, new JSONObject().put("package", discounted).put("original", sent.getString(type))
                            .put("discount", coupon.getInt("discount")));
                }
            }
            return new JSONObject().put("success", new JSONObject().put("discountText", coupon.getString("discountText"))
                    .put("data", data)).toString();
        });
        server.on("initiateTransaction", params ->
                new JSONObject().put("success", String.valueOf(server.calls("initiateTransaction").size())).toString());
        server.on("storePaymentData", params -> new JSONObject().put("success", "stored").toString());
        server.on("getUserPremiumFeature", params -> {
            JSONObject features = new JSONObject()
                    .put("freeTrialPeriod", new JSONObject(server.data("pro-plans.json")).getInt("freeTrialDays"))
                    .put("trialPeriodRemaining", 0);
            Calendar validTill = null;
            for (Map<String, String> payment : paid(server, params.get("email"))) {
                // validity: "29 days", "1 year", "3 month" or a number of months
                String given = payment.get("validity");
                String[] validity = ((given == null || given.trim().isEmpty() ? "1" : given.trim()) + " month").split("\\s+");
                int unit = validity[1].startsWith("day") ? Calendar.DATE : validity[1].startsWith("year") ? Calendar.YEAR : Calendar.MONTH;
                Calendar end = Calendar.getInstance();
                end.add(unit, Integer.parseInt(validity[0]));
                if (validTill == null || end.after(validTill)) validTill = end;
            }
            if (validTill != null) {
                features.put("HelloEnglishKidsPro", true).put("HelloEnglishKidsProValidTill",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(validTill.getTime()));
            }
            return new JSONObject().put("success", features).toString();
        });
        server.on("getOfflineAds", params ->
                new JSONObject().put("success", new JSONArray(server.data("pro-offline-ads.json"))).toString());
        server.on("getInteractiveCoursesList", params -> {
            JSONObject list = new JSONObject(server.data("pro-premium-courses.json"));
            JSONObject data = list.getJSONObject("data");
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                JSONArray courses = data.getJSONArray(keys.next());
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject course = courses.getJSONObject(i);
                    boolean bought = false;
                    for (Map<String, String> payment : paid(server, params.get("email"))) {
                        bought |= course.getString("payment_package").equals(payment.get("packageName"));
                    }
                    course.put("paymentStatus", bought ? 1 : 0);
                }
            }
            return new JSONObject().put("success", list).toString();
        });
    }

    private static JSONObject coupon(StandInServer server, String code) throws Exception {
        JSONObject coupons = new JSONObject(server.data("pro-coupons.json"));
        return code == null ? null : coupons.optJSONObject(code.trim().toUpperCase());
    }

    /** The payments stored for a user whose gateway status was "success". */
    private static java.util.List<Map<String, String>> paid(StandInServer server, String email) {
        java.util.List<Map<String, String>> paid = new java.util.ArrayList<>();
        for (Map<String, String> call : server.calls("storePaymentData")) {
            if (String.valueOf(email).equalsIgnoreCase(call.get("email")) && "success".equalsIgnoreCase(call.get("status"))) {
                paid.add(call);
            }
        }
        return paid;
    }
}
