package com.SyleNex.Forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Settings.ParentSectionActivity;
import com.SyleNex.helloenglish.kids.HomeTestData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    @Before
    public void server() throws Exception {
        Preferences.currentPrefs = null;
        StandInServer.start();
        HomeTestData.signIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void explore() throws Exception {
        Activity parent = Robolectric.buildActivity(ParentSectionActivity.class).setup().get();
        settle();
        parent.findViewById(com.helloenglish.kids.R.id.forumTab).performClick();
        settle();
        print(parent.getWindow().getDecorView(), "");
    }

    static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void print(View v, String in) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        System.out.println(in + v.getClass().getSimpleName() + " #" + id + " '" + text + "'" + (v.isClickable() ? " [c]" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), in + " ");
    }
}
