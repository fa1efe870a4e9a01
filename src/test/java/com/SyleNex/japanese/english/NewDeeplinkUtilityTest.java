/*
 * Starts NewDeeplinkUtility with a url extra and reads, through Robolectric shadows, the intents
 * it fires. A link the app handles goes to NewMainActivity with the url split into a JSON token
 * array, and NewMainActivity.launchDeepLinkingTask maps tokens to a screen. Other links leave as
 * ACTION_VIEW with the url as data, and an empty url starts nothing.
 */
package com.SyleNex.japanese.english;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.SyleNex.chat.support.ChooseHelplineType;
import com.SyleNex.helloenglish.kids.NewMainActivity;
import com.SyleNex.helloenglish.parent.TaskListForParent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Deep links: a link is cut into tokens, handed to the home router and opened on its screen. */
@RunWith(RobolectricTestRunner.class)
public class NewDeeplinkUtilityTest {
    @Test
    public void linkIsRoutedToItsScreen() throws Exception {
        NewDeeplinkUtility router = open("https://learning.example/helpline");
        Intent home = shadowOf(router).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("true", home.getStringExtra("deeplink"));
        JSONArray tokens = new JSONArray(home.getStringExtra("token"));
        // The tokens are the scheme, the host and then each path segment in order.
        assertEquals("[\"https\",\"learning.example\",\"helpline\"]", tokens.toString());
        NewMainActivity.launchDeepLinkingTask(router, tokens, new ArrayList<>());
        assertEquals(ChooseHelplineType.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());

        // Tokens built by hand: the segment "level2" yields a level extra of 2 on
        // TaskListForParent; the trailing "7" is not checked.
        NewMainActivity.launchDeepLinkingTask(router, new JSONArray("[\"http\",\"kids.example\",\"learn\",\"level2\",\"7\"]"), new ArrayList<>());
        Intent taskList = shadowOf(router).getNextStartedActivity();
        assertEquals(TaskListForParent.class.getName(), taskList.getComponent().getClassName());
        assertEquals(2, taskList.getIntExtra("level", 0));
    }

    @Test
    public void otherLinksOpenInTheBrowser() {
        NewDeeplinkUtility router = open("https://www.wikipedia.org/wiki/Apple");
        Intent browser = shadowOf(router).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.wikipedia.org/wiki/Apple", browser.getDataString());
        // An empty url starts no activity, so getNextStartedActivity returns null.
        assertEquals(null, shadowOf(open("")).getNextStartedActivity());
    }

    private static NewDeeplinkUtility open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDeeplinkUtility.class)
                .putExtra("url", url).putExtra("isCalledFromApp", "true");
        // Only create() is run; the tests read the started intents right after it.
        NewDeeplinkUtility router = Robolectric.buildActivity(NewDeeplinkUtility.class, intent).create().get();
        return router;
    }
}
