package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's answers to the onboarding, login, referral and registration calls.
 * It holds the parents' accounts (those of data/onboarding-accounts.json and the ones signed
 * up here): a sign-up or a forgotten password makes a six-digit code that the server "mails" (keeps
 * in its outbox, read with {@link #mailedCode}); codes come from a random sequence seeded by the
 * data file's otpSeed, so a run's first code is known. It also keeps the referral requests and
 * acceptances and each device's push registration.
 */
public final class OnboardingActions {
    private static final Map<String, JSONObject> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> OUTBOX = new ConcurrentHashMap<>();
    private static final Map<String, String> ACCEPTED = new ConcurrentHashMap<>();
    private static final Map<String, String> REGISTRATIONS = new ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger USER_IDS = new java.util.concurrent.atomic.AtomicInteger(1000);
    private static Random codes;

    private OnboardingActions() {
    }

    static void install(final StandInServer server) throws Exception {
        JSONObject held = new JSONObject(server.data("onboarding-accounts.json"));
        codes = new Random(held.getLong("otpSeed"));
        JSONArray accounts = held.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            ACCOUNTS.put(key(accounts.getJSONObject(i).getString("email")), accounts.getJSONObject(i));
        }
        server.on("getUserProperties", p ->
                new JSONObject().put("success", new JSONObject().put("isUserExist", ACCOUNTS.containsKey(key(p.get("email"))))).toString());
        // Sign in (signup=false) or sign up (signup=true). Codes as the app reads them: 4 done,
        // 5 wrong password, 6 no such e-mail, 7 not verified yet (code mailed), 8 e-mail taken.
        server.on("doKidsLogin", p -> {
            String email = key(p.get("email"));
            JSONObject account = ACCOUNTS.get(email);
            if ("true".equalsIgnoreCase(p.get("signup"))) {
                if (account != null) return code(8);
                account = new JSONObject().put("email", email).put("password", p.get("password")).put("verified", false);
                ACCOUNTS.put(email, account);
                mail(email);
                return loggedIn(email, 4);
            }
            if (account == null) return code(6);
            if (!account.getString("password").equals(p.get("password"))) return code(5);
            if (!account.getBoolean("verified")) {
                mail(email);
                return code(7);
            }
            return loggedIn(email, 4);
        });
        // The code mailed at sign-up: 9 verified, 10 no such e-mail, 11 wrong code.
        server.on("verifyEmail", p -> {
            String email = key(p.get("email"));
            JSONObject account = ACCOUNTS.get(email);
            if (account == null) return code(10);
            if (!matches(email, p.get("verificationCode"))) return code(11);
            account.put("verified", true);
            OUTBOX.remove(email);
            return loggedIn(email, 9);
        });
        // 8 a code was mailed, 7 no such e-mail.
        server.on("forgotPasswordKids", p -> {
            String email = key(p.get("email"));
            if (!ACCOUNTS.containsKey(email)) return code(7);
            mail(email);
            return code(8);
        });
        // The mailed code and a new password: 1 done, 2 wrong code, 7 no such e-mail.
        server.on("resetPassword", p -> {
            String email = key(p.get("email"));
            JSONObject account = ACCOUNTS.get(email);
            if (account == null) return code(7);
            if (!matches(email, p.get("verificationCode"))) return code(2);
            account.put("password", p.get("password")).put("verified", true);
            OUTBOX.remove(email);
            return loggedIn(email, 1);
        });
        // The Facebook sign-in (LoginSignupUtility.loginUserOnCA): a new e-mail signs up ("signup"),
        // a known one logs in ("login"); the answer as the app reads it (strings, userid a number).
        server.on("facebookAndroidLoginSignup", p -> {
            String email = key(p.get("emailId"));
            JSONObject account = ACCOUNTS.get(email);
            boolean signup = account == null;
            if (signup) ACCOUNTS.put(email, account = new JSONObject().put("email", email).put("verified", true));
            if (!account.has("userid")) account.put("userid", String.valueOf(USER_IDS.incrementAndGet())).put("signuptime", String.valueOf(System.currentTimeMillis() / 1000));
            account.put("facebookId", p.get("mainFacebookId")).put("firstName", p.get("firstName")).put("lastName", p.get("lastName"));
            return new JSONObject().put("status", "1").put("userid", account.getString("userid")).put(signup ? "signup" : "login", "1")
                    .put("type", new JSONObject().put("UserType", "0")).put("signuptime", account.getString("signuptime")).toString();
        });
        // InviteFriends: a share of the user's code, kept by the code shared.
        server.on("saveReferralRequest", p -> {
            if (p.get("referralId") == null || p.get("uid") == null) return new JSONObject().put("status", "error").toString();
            return new JSONObject().put("status", "success").toString();
        });
        // A friend installed from a referral (referrerIdentifier, or helloCode typed in InviteFriends):
        // the code is a user's code (the user's e-mail, as getUserCode gives it); each user accepts once.
        server.on("acceptReferralRequest", p -> {
            String referrer = key(p.containsKey("referrerIdentifier") ? p.get("referrerIdentifier") : p.get("helloCode"));
            String email = key(p.get("email"));
            if (!ACCOUNTS.containsKey(referrer) && server.calls("saveReferralRequest").stream().noneMatch(c -> referrer.equals(key(c.get("uid"))))) {
                return new JSONObject().put("error", "This referral code is not valid.").toString();
            }
            if (referrer.equals(email)) return new JSONObject().put("error", "You cannot use your own code.").toString();
            if (ACCEPTED.putIfAbsent(email, referrer) != null) {
                return new JSONObject().put("error", "A referral code was already used.").toString();
            }
            return new JSONObject().put("status", "success").put("success", referrer).toString();
        });
        // RegistrationService: the device's push token for a user; "success" the first time.
        server.on("saveGCMRegistration", p -> {
            String before = REGISTRATIONS.put(key(p.get("emailId")), String.valueOf(p.get("gcmId")));
            return new JSONObject().put("status", before == null ? "success" : "registration updated").toString();
        });
    }

    /** The code last mailed to an address and not used yet, or null. */
    public static String mailedCode(String email) {
        return OUTBOX.get(key(email));
    }

    private static synchronized void mail(String email) {
        OUTBOX.put(email, String.format("%06d", codes.nextInt(1000000)));
    }

    private static boolean matches(String email, String code) {
        return code != null && code.trim().equals(OUTBOX.get(email));
    }

    /** A logged-in answer: the user's kids held by the home part, and no completed tasks yet. */
    private static String loggedIn(String email, int code) throws Exception {
        JSONArray kids = new JSONArray();
        for (JSONObject kid : HomeActions.kidsOf(email).values()) kids.put(kid);
        JSONObject answer = new JSONObject().put("code", code).put("status", 1).put("completed_task", "{}");
        if (kids.length() > 0) answer.put("kidsInfo", kids);
        return answer.toString();
    }

    private static String code(int code) throws Exception {
        return new JSONObject().put("code", code).toString();
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase();
    }
}
