package com.SyleNex.helloenglish.practice.PounceGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.SyleNex.common.CAUtility;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.QuizPlay;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import standin.StandInServer;

/**
 * The pounce quiz from a home tile, version-2 questions: a wrong option is refused and the
 * question stays, the right one ends it; then the end screen shows and the task is recorded done.
 * The zip is fetched first with the app's own download (the game recreates itself after its own
 * download, which Robolectric's recreate can't follow).
 */
@RunWith(RobolectricTestRunner.class)
public class PounceGameTest {
    static final String TILE = "{\"game\":\"pounceGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"version\":2,\"questions\":[{\"question\":"
            + "{\"text\":\"A ___ says meow.\",\"pre_text\":\"\",\"post_text\":\"\"},\"options\":[\"dog\",\"cat\"],\"correct_option\":[2],"
            + "\"question_audio\":[\"question1.mp3\"],\"feedback_audio\":[\"feedback1.mp3\"],\"db\":[{\"text\":\"cat\",\"type\":\"word\"}]}]}}";

    /** Two questions; the second's audio is one of the app's own clips (raw/are). */
    static final String TWO = TILE.replace("}]}}", "},{\"question\":"
            + "{\"text\":\"We ___ happy.\",\"pre_text\":\"\",\"post_text\":\"\"},\"options\":[\"is\",\"are\"],\"correct_option\":[2],"
            + "\"question_audio\":[\"are.mp3\"],\"feedback_audio\":[\"feedback1.mp3\"],\"db\":[{\"text\":\"are\",\"type\":\"word\"}]}]}}");

    @Before
    public void setUp() throws Exception {
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
        StandInServer.start();
        String folder = RuntimeEnvironment.getApplication().getFilesDir() + "/PounceGame/2/nursery/1/";
        assertTrue(CAUtility.downloadZipFileFromServer(Defaults.RESOURCES_BASE_PATH + "Kids-App/PounceGame/2/nursery/1.zip", folder, 1));
    }

    @Test
    public void wrongThenRightReachesTheEnd() throws Exception {
        PounceGame game = GamePlay.launch(PounceGame.class, TILE);
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(game, "dog") && !game.isAnswering, 8000));
        QuizPlay.tap(game, "dog");
        GamePlay.run(1000);
        assertEquals(0, game.questionIndex);
        QuizPlay.tap(game, "cat");
        boolean end = QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 12000);
        assertTrue("at question " + game.questionIndex + ", answering " + game.isAnswering, end);
        assertTrue(QuizPlay.done("PounceGame") > 0);
    }

    @Test
    public void leavingTheGameEndsItsBlinkTimers() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        PounceGame game = GamePlay.launch(PounceGame.class, TILE);
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(game, "dog") && !game.isAnswering, 8000));
        // the Timer threads the game started (the light boards' blinks) end once the child leaves
        GamePlay.closeEndsTimers(before, 3, 2000);
    }

    @Test
    public void aLiveSessionHidesTheHomeIcon() throws Exception {
        PounceGame game = GamePlay.launch(PounceGame.class, "game", TILE, "isLiveSession", "true");
        assertTrue(game.isLiveSession);
        assertEquals(View.GONE, game.findViewById(R.id.homeIcon).getVisibility());
    }

    @Test
    public void theTapHandPointsAtTheAnswerOnceTheNextQuestionsAudioEnds() throws Exception {
        PounceGame game = GamePlay.launch(PounceGame.class, TWO);
        assertTrue(QuizPlay.until(() -> QuizPlay.shows(game, "dog") && !game.isAnswering, 8000));
        QuizPlay.tap(game, "cat");
        // the second question comes once the feedback and the overlay are done; its audio (1.5 s)
        // starts 3.5 s after it loads
        assertTrue(QuizPlay.until(() -> game.questionIndex == 1 && QuizPlay.shows(game, "are"), 8000));
        // after the clip the tap hand points at the right option
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.tapHandContainer).getVisibility() == View.VISIBLE, 8000));
    }
}
