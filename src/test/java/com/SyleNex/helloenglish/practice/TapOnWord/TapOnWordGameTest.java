package com.SyleNex.helloenglish.practice.TapOnWord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.practice.GamePlay;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.helloenglish.kids.R;

/** Tap on word: the words listed in correct_option are ticked, a wrong word stays open; all right words end the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TapOnWordGameTest {

    @Test
    public void onlyTheCorrectOptionsCount() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        TapOnWordGame game = GamePlay.launch(TapOnWordGame.class, "{\"game\":\"TapOnWord\",\"skills\":[\"reading\"],\"game_json\":{\"questions\":["
                + "{\"options\":[\"cat\",\"cup\",\"dog\"],\"correct_option\":[1,3],\"question_audio\":[],\"feedback_audio\":[],\"db\":[{\"type\":\"word\"}]}]}}");
        for (int i = 0; i < 40 && game.optionViews.size() < 3; i++) GamePlay.run(250);
        assertEquals("false#cup", game.optionViews.get(1).getTag());
        game.optionViews.get(1).performClick();
        GamePlay.run(1500);
        assertEquals(0, game.correctCount);
        assertTrue(game.optionViews.get(1).isEnabled());
        game.optionViews.get(0).performClick();
        GamePlay.run(1500);
        assertEquals(1, game.correctCount);
        assertEquals("#completed#", game.optionViews.get(0).getTag());
        game.optionViews.get(2).performClick();
        GamePlay.run(4000);
        assertEquals(1, game.questionIndex);
        assertEquals("TapOnWord-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }

    @Test
    public void twoRightWordsTappedTogetherAdvanceOneQuestion() throws Exception {
        DatabaseInterface.databaseHandler = null;
        TapOnWordGame game = GamePlay.launch(TapOnWordGame.class, "{\"game\":\"TapOnWord\",\"skills\":[\"reading\"],\"game_json\":{\"questions\":["
                + "{\"options\":[\"cat\",\"cup\",\"dog\"],\"correct_option\":[1,3],\"question_audio\":[],\"feedback_audio\":[],\"db\":[{\"type\":\"word\"}]},"
                + "{\"options\":[\"sun\",\"hat\"],\"correct_option\":[1],\"question_audio\":[],\"feedback_audio\":[],\"db\":[{\"type\":\"word\"}]}]}}");
        for (int i = 0; i < 40 && game.optionViews.size() < 3; i++) GamePlay.run(250);
        // both right words within the second the first word's sound is given: the next question, not the one after
        game.optionViews.get(0).performClick();
        game.optionViews.get(2).performClick();
        GamePlay.run(1200);
        assertEquals(1, game.questionIndex);
        GamePlay.close();
    }

    /** The stand-in server answers task 1's Which picture? zip with the steps file's (task 74) while body runs. */
    private static void servingTheTwoImageZip(GamePlay.Body body) throws Exception {
        byte[] zip = Files.readAllBytes(Paths.get(System.getProperty("standin.dir", "stubs/server"), "content/Kids-App/TwoImageOption/nursery/74.zip"));
        GamePlay.serving("/Kids-App/TwoImageOption/nursery/1.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        }, body);
    }

    /** Which picture?, a question without feedback audio answered right: its own words are recorded, not the next question's. */
    @Test
    public void twoImageOptionRecordsTheAnsweredQuestionsWords() throws Exception {
        DatabaseInterface.databaseHandler = null;
        servingTheTwoImageZip(() -> {
            try {
                TwoImageOptionGame game = GamePlay.launch(TwoImageOptionGame.class, "{\"game\":\"TwoImageOption\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":["
                        + "{\"images\":[\"cat\",\"dog\"],\"intro_audio\":\"\",\"feedback_audio\":\"\",\"correct_index\":1,\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\"},"
                        + "{\"images\":[\"apple\",\"car\"],\"intro_audio\":\"\",\"feedback_audio\":\"\",\"correct_index\":1,\"db_1\":\"apple\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\"}]}}");
                for (int i = 0; i < 40 && game.correctIndex != 1; i++) GamePlay.run(250); // the first question shows
                game.firstOptionImage.performClick();
                assertNotNull(WordsLearnt.getByType("cat", "word", "kid1"));
                assertNull(WordsLearnt.getByType("apple", "word", "kid1"));
            } finally {
                GamePlay.close();
            }
        });
    }

    /** Which picture?: the right picture tapped twice before the options slide out moves on one question, not two. */
    @Test
    public void twoImageOptionRightPictureTappedTwiceMovesOnOnce() throws Exception {
        servingTheTwoImageZip(() -> {
            try {
                TwoImageOptionGame game = GamePlay.launch(TwoImageOptionGame.class, "{\"game\":\"TwoImageOption\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":["
                        + "{\"images\":[\"cat\",\"dog\"],\"intro_audio\":\"\",\"feedback_audio\":\"\",\"correct_index\":1},"
                        + "{\"images\":[\"apple\",\"car\"],\"intro_audio\":\"\",\"feedback_audio\":\"\",\"correct_index\":2}]}}");
                for (int i = 0; i < 40 && game.correctIndex != 1; i++) GamePlay.run(250); // the first question shows
                game.firstOptionImage.performClick();
                game.firstOptionImage.performClick();
                GamePlay.run(2000);
                assertEquals(1, game.currentIndex);
                assertEquals(2, game.correctIndex); // the second question shows
            } finally {
                GamePlay.close();
            }
        });
    }

    /** Which picture?: the server has no zip for the task (not found): the network error shows and no question of blank pictures starts. */
    @Test
    public void twoImageOptionZipNotFoundShowsTheNetworkError() throws Exception {
        GamePlay.notFound("/Kids-App/TwoImageOption/nursery/1.zip", () -> {
            try {
                TwoImageOptionGame game = GamePlay.launch(TwoImageOptionGame.class, "{\"game\":\"TwoImageOption\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":["
                        + "{\"images\":[\"cat\",\"dog\"],\"intro_audio\":\"\",\"feedback_audio\":\"\",\"correct_index\":1}]}}");
                for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) GamePlay.run(250);
                GamePlay.run(1500);
                assertEquals(game.getString(R.string.network_error_1), ShadowToast.getTextOfLatestToast());
                assertEquals(View.VISIBLE, game.downloadLayout.getVisibility());
            } finally {
                GamePlay.close();
            }
        });
    }
}
