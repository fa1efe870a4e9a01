package com.SyleNex.helloenglish.practice.AeroplaneGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.SyleNex.helloenglish.practice.GamesA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * J7: the aeroplane quiz from a home tile: its question comes from the tile's game_json and its
 * media zip from the stand-in server; a plane that leaves unanswered reveals the right word.
 */
@RunWith(RobolectricTestRunner.class)
public class AeroplaneGameTest {
    static final String TILE = "{\"game\":\"aeroplaneGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":["
            + "{\"question\":\"A ___ says meow.\",\"correct\":\"cat\",\"incorrect\":\"dog\",\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\"},"
            + "{\"question\":\"The sun is ___.\",\"correct\":\"hot\",\"incorrect\":\"cold\",\"db_1\":\"hot\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\"}]}}";

    @Test
    public void showsTheQuestionFromGameJsonAndRevealsTheAnswerWhenThePlaneLeaves() throws Exception {
        AeroplaneGame game = GamesA.launch(AeroplaneGame.class, TILE);
        for (int i = 0; i < 100 && game.questionText.getText().length() == 0; i++) {
            Thread.sleep(20);
            GamesA.run(50);
            GamesA.frame(game.getWindow().getDecorView());
        }
        assertTrue(new File(game.getFilesDir(), "AeroplaneGame/nursery/1/question1.mp3").isFile());
        assertEquals(0, game.questionIndex);
        assertEquals("A cat says meow.", game.questionText.getText().toString());
        assertEquals("cat", (game.correctOption == 1 ? game.optionOne : game.optionTwo).getText().toString());
        assertEquals("dog", (game.correctOption == 1 ? game.optionTwo : game.optionOne).getText().toString());
        assertFalse(game.optionOne.isEnabled());
    }
}
