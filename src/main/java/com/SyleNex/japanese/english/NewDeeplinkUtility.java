package com.SyleNex.japanese.english;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.SyleNex.common.CAUtility;
import com.SyleNex.course.advanced.CAPremiumCourseActivity;
import com.SyleNex.database.entity.AllCourses;
import com.SyleNex.database.entity.PremiumCourse;
import com.SyleNex.helloenglish.kids.NewMainActivity;

import org.json.JSONArray;

import java.util.List;

/**
 * The in-app deep-link router. Opened with the link in the "url" extra (notifications, house
 * ads, web pages, conversation screens) or as the data of a VIEW intent. The link is cut into
 * tokens: scheme, host, then each path segment, so https://kids.example/learn/game/bubble/12
 * gives ["https", "kids.example", "learn", "game", "bubble", "12"]. Links of the app's own hosts
 * (and the android:// scheme) go to the home screen as extras deeplink="true" and token (the
 * tokens as a JSON array), where NewMainActivity.launchDeepLinkingTask opens the screen that
 * token 2 names; any other link opens in the browser. A course's share link
 * (https://courses.example/premium/courses/<name>) of a stored course opens its screen,
 * CAPremiumCourseActivity. This screen shows nothing and closes.
 */
public class NewDeeplinkUtility extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            route(getIntent());
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        finish();
    }

    public final void route(Intent received) {
        Bundle extras = received.getExtras();
        String url = extras != null ? extras.getString("url") : null;
        if (!CAUtility.isValidString(url) && received.getData() != null) {
            url = received.getData().toString();
        }
        if (!CAUtility.isValidString(url)) {
            return;
        }
        Uri uri = Uri.parse(url.trim());
        if (!isAppLink(uri)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
            return;
        }
        List<String> path = uri.getPathSegments();
        AllCourses stored = "courses.example".equalsIgnoreCase(uri.getHost()) && path.size() == 3
                && "premium".equals(path.get(0)) && "courses".equals(path.get(1)) ? AllCourses.get(path.get(2)) : null;
        if (stored != null) {
            // AllCourses writes PremiumCourse's parcel fields first, in the same order. The course
            // is saved where its download (CACourseDownloadService) looks it up by name.
            Parcel parcel = Parcel.obtain();
            stored.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            PremiumCourse course = PremiumCourse.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            PremiumCourse.update(course);
            startActivity(new Intent(this, CAPremiumCourseActivity.class).putExtra("courseObject", course));
            return;
        }
        Intent intent = new Intent(this, NewMainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("deeplink", "true");
        intent.putExtra("token", getTokens(uri).toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The app's own links: the android:// scheme and the hosts under .example that the app's
     * notifications, ads and pages use.
     */
    public static boolean isAppLink(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if ("android".equalsIgnoreCase(scheme)) {
            return true;
        }
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.toLowerCase().endsWith(".example");
    }

    public static JSONArray getTokens(Uri uri) {
        JSONArray tokens = new JSONArray();
        tokens.put(uri.getScheme());
        tokens.put(uri.getHost());
        List<String> segments = uri.getPathSegments();
        for (int i = 0; i < segments.size(); i++) {
            tokens.put(segments.get(i));
        }
        return tokens;
    }
}
