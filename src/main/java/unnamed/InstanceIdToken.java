/*
 * Stores an instance ID token together with an app version and a timestamp, and converts it to and
 * from a JSON string. parse accepts both the JSON form and a bare token string, while encode
 * writes only the JSON form. MAX_AGE_MILLIS gives a seven-day limit that callers can compare with
 * the timestamp.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstanceIdToken
{
    public static final long MAX_AGE_MILLIS;

    static
    {
            MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7L);
    }

    @Nullable
    public final String token;

    @Nullable
    public final String appVersion;

    public final long timestamp;

    @Nullable
    public static InstanceIdToken parse(@Nullable String s)
    {
        // Null or empty input returns null instead of a token.
        if (TextUtils.isEmpty(s))
                return null;

        // A leading '{' selects the JSON form; any other string is a bare token with no app
        // version and timestamp 0. Malformed JSON or a missing key logs a warning and returns
        // null.
        if (s.startsWith("{"))
        {
            try
            {
                JSONObject jsonobject = new JSONObject(s);
                return new InstanceIdToken(jsonobject.getString("token"), jsonobject.getString("appVersion"), jsonobject.getLong("timestamp"));
            }
            catch (JSONException jsonexception)
            {
                String s1 = String.valueOf(jsonexception);
                // The capacity 23 is the length of the fixed prefix, so the exception text is the
                // only variable part.
                Log.w("FirebaseInstanceId", (new StringBuilder(s1.length() + 23)).append("Failed to parse token: ").append(s1).toString());
            }
            return null;
        } else
        {
            return new InstanceIdToken(s, null, 0L);
        }
    }

    @Nullable
    public static String encode(String s, String s1, long l)
    {
        try
        {
            // With non-null token and version, the string produced here parses back to the same
            // three values; if JSONObject rejects a value, a warning is logged and null is
            // returned.
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("token", s);
            jsonobject.put("appVersion", s1);
            jsonobject.put("timestamp", l);
            return jsonobject.toString();
        }
        catch (JSONException jsonexception)
        {
            String s2 = String.valueOf(jsonexception);
            Log.w("FirebaseInstanceId", (new StringBuilder(s2.length() + 24)).append("Failed to encode token: ").append(s2).toString());
        }
        return null;
    }

    @Nullable
    public static String getToken(@Nullable InstanceIdToken instanceidtoken)
    {
        // A null token object returns null instead of throwing.
        return instanceidtoken == null ? null : instanceidtoken.token;
    }

    public InstanceIdToken(@Nullable String s, @Nullable String s1, long l)
    {
        token = s;
        appVersion = s1;
        timestamp = l;
    }
}
