package com.SyleNex.Forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Settings.ParentSectionActivity;
import com.helloenglish.kids.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import standin.StandInServer;

/** J28: the parent zone's forum tab: ask a question, answer it, vote, find it by search. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    private static final String ME = "parent@mail.example";

    @Before
    public void signedIn() throws Exception {
        Preferences.currentPrefs = null;
        StandInServer.start();
        Preferences.put(RuntimeEnvironment.getApplication(), "DEFAULT_EMAIL", ME);
    }

    @Test
    public void askAnswerVoteAndSearch() throws Exception {
        Activity parent = Robolectric.buildActivity(ParentSectionActivity.class).setup().get();
        parent.findViewById(R.id.forumTab).performClick();
        settle();
        ForumQuestionListFragment forum = null;
        for (androidx.fragment.app.Fragment f : ((ParentSectionActivity) parent).getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumQuestionListFragment) forum = (ForumQuestionListFragment) f;
        }

        // Ask: a question of fewer than three words is refused before it is sent.
        forum.searchBox.setText("Thank you");
        forum.checkSubmitQuestion();
        assertFalse(forum.fragmentView.findViewById(R.id.submitQuestionWarningBox).isShown());
        forum.searchBox.setText("How do kids say thank you politely");
        forum.submitQuestion();
        settle();
        String asked = null;
        for (HashMap<String, String> row : forum.myQuestionList) {
            if ("How do kids say thank you politely".equals(row.get("QuestionBody"))) asked = row.get("QuestionId");
        }
        assertTrue(asked != null);

        // Answer it on the answer screen.
        Intent answerIntent = new Intent(parent, ForumAddAnswer_FullScreen.class).putExtra("QuestionId", asked);
        Activity answer = Robolectric.buildActivity(ForumAddAnswer_FullScreen.class, answerIntent).setup().get();
        ((EditText) answer.findViewById(R.id.questionBox)).setText("Say thank you and smile.");
        ((ForumAddAnswer_FullScreen) answer).submitQuestion();
        settle();
        assertTrue(answer.isFinishing());
        String answerId = new JSONObject(shadowOf(answer).getResultIntent().getStringExtra("result"))
                .getJSONArray("Answer").getJSONObject(0).getString("ansId");

        // Vote it up, as another parent would see it.
        Activity details = Robolectric.buildActivity(ForumQuestionDetailsFragmentActivity.class, new Intent()
                .putExtra("QuestionId", asked).putExtra("QuestionText", "How do kids say thank you politely")
                .putExtra("listJSONObject", new JSONArray().put(new JSONObject().put("QuestionId", asked)
                        .put("QuestionBody", "How do kids say thank you politely").put("creationDate", "").put("userName", "")).toString()))
                .setup().get();
        settle();
        ForumQuestionDetailsFragment page = null;
        for (androidx.fragment.app.Fragment f : ((ForumQuestionDetailsFragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumQuestionDetailsFragment) page = (ForumQuestionDetailsFragment) f;
        }
        assertEquals("true", new JSONObject(page.voteOnAnswer(asked, answerId, "upvote")).getString("success"));
        JSONObject shown = new JSONObject(page.fetchQuestionDetail(asked)).getJSONArray("success").getJSONObject(1)
                .getJSONArray("Answer").getJSONObject(0);
        assertEquals(1, shown.getInt("netVotes"));
        assertEquals(1, shown.getInt("isUpvote"));

        // Search finds it by a word of it.
        forum.searchBox.setText("politely");
        new ForumQuestionListFragment$SearchTask(forum, "0", "politely").run();
        settle();
        assertEquals(1, forum.mSearchQuestionArray.size());
        assertEquals(asked, forum.mSearchQuestionArray.get(0).get("QuestionId"));
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
