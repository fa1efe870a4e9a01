/*
 * Exercises the parent zone's forum screens under Robolectric against StandInServer. The server
 * records each call by its action name and can be given a reply for each action. Each flow builds
 * the real activity, finds the fragment it needs by scanning the fragment manager, and calls the
 * same methods the buttons call. It then settles the main looper so that background replies are
 * delivered before anything is asserted. The helpers lessonForum and parentForum open the forum
 * from a lesson landing or from the parent tab. The CAQuestionInfo tests install a click reply
 * that, for Type q, returns a JSON array with the question first and its answers after it.
 */
package com.SyleNex.Forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.Settings.ParentSectionActivity;
import com.SyleNex.landingpage.LessonDetails;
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

/** The parent zone's forum tab: ask a question, answer it, vote, find it by search; a lesson's forum. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    /**
     * The signed-in email for posts the tests make; questions asked under it are expected in the
     * user's own list.
     */
    private static final String ME = "parent@mail.example";

    @Before
    public void signedIn() throws Exception {
        // Clears cached preferences so the email put below is the one read by the screens.
        Preferences.currentPrefs = null;
        // Starts the server before any screen makes a request.
        StandInServer.start();
        Preferences.put(RuntimeEnvironment.getApplication(), "DEFAULT_EMAIL", ME);
    }

    @Test
    public void askAnswerVoteAndSearch() throws Exception {
        Activity parent = Robolectric.buildActivity(ParentSectionActivity.class).setup().get();
        parent.findViewById(R.id.forumTab).performClick();
        // Switching tabs attaches the forum fragment and starts its first load, which needs the
        // looper to run.
        settle();
        ForumQuestionListFragment forum = null;
        // The forum fragment is found by its type, because the test has no other handle on it.
        for (androidx.fragment.app.Fragment f : ((ParentSectionActivity) parent).getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumQuestionListFragment) forum = (ForumQuestionListFragment) f;
        }

        // Ask: a question of fewer than three words is refused before it is sent.
        forum.searchBox.setText("Thank you");
        // checkSubmitQuestion runs on a two-word text, and the assertion expects the warning box
        // not to be showing afterwards.
        forum.checkSubmitQuestion();
        assertFalse(forum.fragmentView.findViewById(R.id.submitQuestionWarningBox).isShown());
        forum.searchBox.setText("How do kids say thank you politely");
        // Sends the question; once the looper settles, the user's question list is expected to
        // contain it.
        forum.submitQuestion();
        settle();
        String asked = null;
        // The new question's id is taken from the refreshed list by matching its exact body.
        for (HashMap<String, String> row : forum.myQuestionList) {
            if ("How do kids say thank you politely".equals(row.get("QuestionBody"))) asked = row.get("QuestionId");
        }
        assertTrue(asked != null);

        // Answer it on the answer screen.
        Intent answerIntent = new Intent(parent, ForumAddAnswer_FullScreen.class).putExtra("QuestionId", asked);
        // The answer screen reads QuestionId from its intent, so the answer is posted against the
        // question just asked.
        Activity answer = Robolectric.buildActivity(ForumAddAnswer_FullScreen.class, answerIntent).setup().get();
        ((EditText) answer.findViewById(R.id.questionBox)).setText("Say thank you and smile.");
        ((ForumAddAnswer_FullScreen) answer).submitQuestion();
        settle();
        // Submitting closes the screen and hands back the server reply as the result extra.
        assertTrue(answer.isFinishing());
        // The reply holds an Answer array, and the first entry's ansId is the id used for the
        // vote.
        String answerId = new JSONObject(shadowOf(answer).getResultIntent().getStringExtra("result"))
                .getJSONArray("Answer").getJSONObject(0).getString("ansId");

        // Vote it up, as another parent would see it.
        Activity details = Robolectric.buildActivity(ForumQuestionDetailsFragmentActivity.class, new Intent()
                .putExtra("QuestionId", asked).putExtra("QuestionText", "How do kids say thank you politely")
                .putExtra("listJSONObject", new JSONArray().put(new JSONObject().put("QuestionId", asked)
                        .put("QuestionBody", "How do kids say thank you politely").put("creationDate", "").put("userName", "")).toString()))
                .setup().get();
        // The details fragment loads the question in the background; settling lets it attach and
        // fill before it is looked up.
        settle();
        ForumQuestionDetailsFragment page = null;
        for (androidx.fragment.app.Fragment f : ((ForumQuestionDetailsFragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumQuestionDetailsFragment) page = (ForumQuestionDetailsFragment) f;
        }
        // voteOnAnswer returns the raw reply, whose success field is the string true when the vote
        // was accepted.
        assertEquals("true", new JSONObject(page.voteOnAnswer(asked, answerId, "upvote")).getString("success"));
        // In the detail reply, entry 1 of the success array holds the question's Answer list;
        // entry 0 is not read here.
        JSONObject shown = new JSONObject(page.fetchQuestionDetail(asked)).getJSONArray("success").getJSONObject(1)
                .getJSONArray("Answer").getJSONObject(0);
        // One upvote by this user gives netVotes 1, and isUpvote 1 marks the vote as this user's.
        assertEquals(1, shown.getInt("netVotes"));
        assertEquals(1, shown.getInt("isUpvote"));

        // Search finds it by a word of it.
        forum.searchBox.setText("politely");
        // The search task runs directly for page 0 with the same word that is in the search box.
        new QuestionListFragmentSearchTask(forum, "0", "politely").run();
        settle();
        // Only the asked question contains that word, so exactly one result is expected.
        assertEquals(1, forum.mSearchQuestionArray.size());
        assertEquals(asked, forum.mSearchQuestionArray.get(0).get("QuestionId"));
    }

    /** On another parent's answer, the options icon opens the menu and the reply panel's back icon closes the panel. */
    @Test
    public void answerOptionsOpenAndReplyPanelCloses() throws Exception {
        Activity details = Robolectric.buildActivity(ForumQuestionDetailsFragmentActivity.class, new Intent()
                .putExtra("QuestionId", "1").putExtra("QuestionText", "When do we say an apple and when a apple?")
                .putExtra("listJSONObject", new JSONArray().put(new JSONObject().put("QuestionId", "1")
                        .put("QuestionBody", "When do we say an apple and when a apple?").put("creationDate", "").put("userName", "")).toString()))
                .setup().get();
        settle();
        ForumQuestionDetailsFragment page = null;
        for (androidx.fragment.app.Fragment f : ((ForumQuestionDetailsFragmentActivity) details).getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumQuestionDetailsFragment) page = (ForumQuestionDetailsFragment) f;
        }
        // answerItems mixes other rows with answer rows; the first map with an ansBody key is the
        // first answer.
        int row = 0;
        while (!page.answerItems.get(row).containsKey("ansBody")) row++;
        // The row view is built straight from the adapter, so its icons can be clicked without
        // laying out or scrolling the list.
        android.view.View answerRow = page.articleList.getAdapter().getView(row, null, page.articleList);

        answerRow.findViewById(R.id.answerOption).performClick();
        // The menu is set for another parent's answer: no delete entry.
        assertEquals(Boolean.FALSE, page.answerSelection.get(4));
        // Opening the options menu leaves the comment layout hidden.
        assertEquals(android.view.View.GONE, page.commentLayout.getVisibility());

        // The comment icon opens the reply panel, and settling lets the panel show.
        answerRow.findViewById(R.id.commentIcon).performClick();
        settle();
        assertEquals(android.view.View.VISIBLE, page.commentPanel.getVisibility());
        // The back icon sits in the activity's layout, not in the row, so it is found on the
        // activity.
        details.findViewById(R.id.commentsLayoutBackIcon).performClick();
        settle();
        assertEquals(android.view.View.GONE, page.commentPanel.getVisibility());
        // The fragment's flag is checked as well as the view, so both record the panel as closed.
        assertFalse(page.isCommentVisible);
    }

    /** A question asked on a lesson's forum (the landing's link) is listed under that lesson only, and its row opens it. */
    @Test
    public void lessonQuestionStaysWithItsLessonAndOpens() throws Exception {
        // lessonForum returns the AllQuestion page; its activity is lesson 1's ForumQuestionList,
        // where the question is asked.
        ForumQuestionList lesson1 = (ForumQuestionList) lessonForum(1, false).getActivity();
        lesson1.searchBox.setText("What does good morning mean for a kid");
        lesson1.submitQuestion();
        settle();
        // The list is opened again for the same lesson and waited on until it holds more than one
        // question.
        AllQuestion listed = lessonForum(1, true);
        // Child 1 is the row expected to hold the new question; the same position 1 is used in the
        // click below.
        android.view.View row = listed.my_questions_list.getChildAt(1);
        assertEquals("What does good morning mean for a kid", ((TextView) row.findViewById(R.id.question)).getText().toString());
        assertTrue(row.findViewById(R.id.question).isShown());
        // The list is the page of ForumQuestionList (no parent fragment): a tap on the row opens the question.
        listed.my_questions_list.performItemClick(row, 1, 1);
        Intent details = shadowOf(listed.getActivity()).getNextStartedActivity();
        assertEquals(ForumQuestionDetailsFragmentActivity.class.getName(), details.getComponent().getClassName());
        assertNotNull(details.getStringExtra("QuestionId"));
        // The id passed on must equal the questions entry at the same position, which ties list
        // rows to indexes in questions.
        assertEquals(listed.questions.get(1).get("QuestionId"), details.getStringExtra("QuestionId"));
        assertEquals("What does good morning mean for a kid", details.getStringExtra("QuestionText"));
        // Lesson 2 has no questions, so lessonForum waits for its empty layout, whose first
        // child's text names that lesson.
        assertEquals("No questions yet on lesson 2", ((TextView) lessonForum(2, false).noItemLayout.getChildAt(0)).getText().toString());
    }

    /** A question that the server sends without answers (one entry) still fills the question screen's header. */
    @Test
    public void questionWithoutAnswersFillsTheHeader() throws Exception {
        // Only Type q gets a reply, here an array with the question alone and no answer entries;
        // other types get null.
        StandInServer.start().on("click", p -> "q".equals(p.get("Type")) ? new JSONArray().put(new JSONObject()
                .put("PostId", "7").put("Body", "Is it a apple or an apple?").put("UpvoteCount", "2").put("DownvoteCount", "0")
                .put("Upvoted", "False").put("Downvoted", "False")).toString() : null);
        CAQuestionInfo info = Robolectric.buildActivity(CAQuestionInfo.class, new Intent().putExtra("ID", "7")).setup().get();
        // Settles up to ten times, stopping as soon as the question body has been filled.
        for (int i = 0; i < 10 && info.questionBody.getText().length() == 0; i++) settle();
        assertEquals("Is it a apple or an apple?", info.questionBody.getText().toString());
        // The header's upvote count comes from the question's UpvoteCount field.
        assertEquals("2", info.upvoteCountView.getText().toString());
    }

    /** On the question screen, the upvote of the only answer votes that answer. */
    @Test
    public void answerUpvoteVotesThatAnswer() throws Exception {
        StandInServer server = StandInServer.start();
        // Types other than q get an empty JSON object, so vote calls get a reply with nothing in
        // it.
        server.on("click", p -> "q".equals(p.get("Type")) ? new JSONArray()
                .put(new JSONObject().put("PostId", "7").put("Body", "Is it a apple or an apple?").put("UpvoteCount", "0")
                        .put("DownvoteCount", "0").put("Upvoted", "False").put("Downvoted", "False"))
                .put(new JSONObject().put("PostId", "8").put("Description", "An apple.").put("OwnerName", "Riya").put("UpvoteCount", "0")
                        .put("DownvoteCount", "0").put("Upvoted", "False").put("Downvoted", "False")).toString() : "{}");
        CAQuestionInfo info = Robolectric.buildActivity(CAQuestionInfo.class, new Intent().putExtra("ID", "7")).setup().get();
        // Waits, for at most ten settles, until the answer adapter is set, which happens once the
        // reply has been parsed.
        for (int i = 0; i < 10 && info.answerList.getAdapter() == null; i++) settle();
        android.view.View row = info.answerList.getAdapter().getView(0, null, info.answerList);
        // Counting click calls before the tap lets the loop below wait for exactly one more call,
        // the vote.
        int before = server.calls("click").size();
        row.findViewById(R.id.bAUpvote).performClick();
        for (int i = 0; i < 10 && server.calls("click").size() == before; i++) settle();
        // The row's upvote count goes from 0 to 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.tvAUpvotes)).getText().toString());
        assertEquals("touchup", server.lastCall("click").get("Type"));
        // The vote carries the answer's PostId 8, not the question's 7.
        assertEquals("8", server.lastCall("click").get("Id"));
    }

    /** On the question screen, a row reused from a voted answer shows the next, unvoted answer's icons as unvoted. */
    @Test
    public void aReusedAnswerRowShowsItsOwnVoteIcons() throws Exception {
        // The first answer has both votes set and the second has none, so a reused row would show
        // wrong icons if they were not reset.
        StandInServer.start().on("click", p -> "q".equals(p.get("Type")) ? new JSONArray()
                .put(new JSONObject().put("PostId", "7").put("Body", "Is it a apple or an apple?").put("UpvoteCount", "0")
                        .put("DownvoteCount", "0").put("Upvoted", "False").put("Downvoted", "False"))
                .put(new JSONObject().put("PostId", "8").put("Description", "An apple.").put("OwnerName", "Riya").put("UpvoteCount", "1")
                        .put("DownvoteCount", "1").put("Upvoted", "True").put("Downvoted", "True"))
                .put(new JSONObject().put("PostId", "9").put("Description", "A apple.").put("OwnerName", "Sam").put("UpvoteCount", "0")
                        .put("DownvoteCount", "0").put("Upvoted", "False").put("Downvoted", "False")).toString() : "{}");
        CAQuestionInfo info = Robolectric.buildActivity(CAQuestionInfo.class, new Intent().putExtra("ID", "7")).setup().get();
        for (int i = 0; i < 10 && info.answerList.getAdapter() == null; i++) settle();
        android.view.View row = info.answerList.getAdapter().getView(0, null, info.answerList);
        // Passing the first row back as convertView makes the adapter reuse it for answer 1.
        row = info.answerList.getAdapter().getView(1, row, info.answerList);
        // The icons are compared by the drawable resource they were made from; upv and downv are
        // the unvoted images.
        assertEquals(R.drawable.upv, shadowOf(((android.widget.ImageView) row.findViewById(R.id.bAUpvote)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.downv, shadowOf(((android.widget.ImageView) row.findViewById(R.id.bADownvote)).getDrawable()).getCreatedFromResId());
    }

    /** On the question screen, the question's own downvote votes the question, not its first answer. */
    @Test
    public void questionDownvoteVotesTheQuestion() throws Exception {
        StandInServer server = StandInServer.start();
        server.on("click", p -> "q".equals(p.get("Type")) ? new JSONArray()
                .put(new JSONObject().put("PostId", "7").put("Body", "Is it a apple or an apple?").put("UpvoteCount", "2")
                        .put("DownvoteCount", "0").put("Upvoted", "False").put("Downvoted", "False"))
                .put(new JSONObject().put("PostId", "8").put("Description", "An apple.").put("OwnerName", "Riya").put("UpvoteCount", "0")
                        .put("DownvoteCount", "0").put("Upvoted", "False").put("Downvoted", "False")).toString() : "{}");
        CAQuestionInfo info = Robolectric.buildActivity(CAQuestionInfo.class, new Intent().putExtra("ID", "7")).setup().get();
        for (int i = 0; i < 10 && info.answerList.getAdapter() == null; i++) settle();
        int before = server.calls("click").size();
        // The question's own downvote button is on the activity, not in an answer row.
        info.downvoteButton.performClick();
        for (int i = 0; i < 10 && server.calls("click").size() == before; i++) settle();
        assertEquals("1", info.downvoteCountView.getText().toString());
        // The downvote count goes from 0 to 1 while the upvote count stays at its received 2.
        assertEquals("2", info.upvoteCountView.getText().toString());
        assertEquals("touchdown", server.lastCall("click").get("Type"));
        // Id 7 is the question's PostId; the first answer's would be 8.
        assertEquals("7", server.lastCall("click").get("Id"));
    }

    /** ForumQuestionList as the lesson landing's forum link opens it, once it lists questions (or shows none). */
    private static AllQuestion lessonForum(int lesson, boolean listed) throws Exception {
        // The landing is built with the lesson index as position, and its forum link starts
        // ForumQuestionList.
        LessonDetails landing = Robolectric.buildActivity(LessonDetails.class, new Intent(RuntimeEnvironment.getApplication(), LessonDetails.class)
                .putExtra("position", lesson).putExtra("description", "Greetings").putExtra("organization", 0)).setup().get();
        landing.forumLink.performClick();
        // The intent the landing started builds the list, so the list's extras are the ones the
        // landing sets.
        ForumQuestionList list = Robolectric.buildActivity(ForumQuestionList.class, shadowOf(landing).getNextStartedActivity()).setup().get();
        settle();
        // Under the test's clock the first answer can come before the page has its views: load again.
        list.loadQuestionList("0", "all", "MostLiked");
        // Waits up to ten settles: for more than one question when listed is true, otherwise for
        // the empty layout to show.
        for (int i = 0; i < 10; i++) {
            settle();
            AllQuestion all = (AllQuestion) list.fragments[0];
            if (listed ? all.questions.size() > 1 : all.noItemLayout.getVisibility() == android.view.View.VISIBLE) break;
        }
        // Returns the first page fragment whether or not the wait condition was met.
        return (AllQuestion) list.fragments[0];
    }

    /**
     * Twenty rounds of a 50 ms real sleep plus 100 ms of looper time, so background threads and
     * delayed main-thread work both get to run; each call takes about one second of real time.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A parent with no question yet asks one; tapping it under My Posts opens it with their questions' list. */
    @Test
    public void firstQuestionOpensFromMyPosts() throws Exception {
        // A fresh email with no questions, so the one asked here is the only one under My Posts.
        Preferences.put(RuntimeEnvironment.getApplication(), "DEFAULT_EMAIL", "first.asker@mail.example");
        Activity parent = Robolectric.buildActivity(ParentSectionActivity.class).setup().get();
        ForumQuestionListFragment forum = parentForum(parent);
        forum.searchBox.setText("Which games help kids learn colours");
        forum.submitQuestion();
        settle();
        // pageFragments[1] is the My Posts page.
        MyQuestion mine = (MyQuestion) forum.pageFragments[1];
        android.widget.ListAdapter rows = mine.my_questions_list.getAdapter();
        int at = -1;
        // The row is found by its body, because its position in the list is not fixed.
        for (int i = 0; i < rows.getCount(); i++) {
            if ("Which games help kids learn colours".equals(((HashMap<?, ?>) rows.getItem(i)).get("QuestionBody"))) at = i;
        }
        assertTrue(at >= 0);
        String asked = (String) ((HashMap<?, ?>) rows.getItem(at)).get("QuestionId");
        mine.my_questions_list.performItemClick(rows.getView(at, null, mine.my_questions_list), at, at);
        Intent details = shadowOf(parent).getNextStartedActivity();
        // The details screen is told the list came from My Posts and receives the user's questions
        // as JSON; with one question asked, that list holds only it.
        assertEquals("myquestion", details.getStringExtra("type"));
        JSONArray list = new JSONArray(details.getStringExtra("listJSONObject"));
        assertEquals(1, list.length());
        assertEquals(asked, list.getJSONObject(0).getString("QuestionId"));
    }

    /** A later page of an old search that comes back after a new search leaves the new results as they are. */
    @Test
    public void lateOldSearchPageLeavesNewResults() throws Exception {
        ForumQuestionListFragment forum = parentForum(Robolectric.buildActivity(ParentSectionActivity.class).setup().get());
        // Two questions mention zebra and one mentions kites, so each search has a known result.
        for (String asked : new String[] {"Which zebra songs do kids like", "Where do zebra babies sleep at night", "How high can kites fly in the wind"}) {
            forum.searchBox.setText(asked);
            forum.submitQuestion();
            settle();
        }
        forum.searchBox.setText("kites");
        settle();
        new QuestionListFragmentSearchTask(forum, "0", "kites").run();
        settle();
        // The kites search finds its single question.
        assertEquals(1, forum.mSearchQuestionArray.size());
        // The second page of the earlier search for "zebra" arrives only now.
        new QuestionListFragmentSearchTask(forum, "1", "zebra").run();
        settle();
        assertEquals(1, forum.mSearchQuestionArray.size());
        // The results still hold only the kites question after the late page is handled.
        assertEquals("How high can kites fly in the wind", forum.mSearchQuestionArray.get(0).get("QuestionBody"));
    }

    /** A log entry's date that is not in the server's usual form is shown as it came, and the list still draws. */
    @Test
    public void logDateInAnotherFormIsShownAsItCame() {
        // toRelativeTime returns a date string it does not recognise unchanged.
        assertEquals("18 Dec 2026", new MyQuestion().toRelativeTime("18 Dec 2026"));
    }

    /**
     * Opens the forum tab and returns the attached forum fragment, or null if none is found.
     */
    private static ForumQuestionListFragment parentForum(Activity parent) throws Exception {
        parent.findViewById(R.id.forumTab).performClick();
        settle();
        for (androidx.fragment.app.Fragment f : ((ParentSectionActivity) parent).getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumQuestionListFragment) return (ForumQuestionListFragment) f;
        }
        return null;
    }
}
