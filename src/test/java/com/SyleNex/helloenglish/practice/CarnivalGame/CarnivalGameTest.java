package com.SyleNex.helloenglish.practice.CarnivalGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamesA;
import com.SyleNex.helloenglish.practice.GamesC;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The carnival quiz from a home tile: a wrong option is dropped, the right one shown and the
 * next picture comes; a right answer on the last one brings the end screen and the task is done.
 */
@RunWith(RobolectricTestRunner.class)
public class CarnivalGameTest {
    static final String TILE = "{\"game\":\"carnivalGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":["
            + "{\"question\":\"cat\",\"correct\":\"cat\",\"incorrect\":\"dog\",\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\"},"
            + "{\"question\":\"hot\",\"correct\":\"hot\",\"incorrect\":\"cold\",\"db_1\":\"hot\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\"}]}}";

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        GamesC.freshDatabase();
    }

    @Test
    public void wrongThenRightReachesTheEnd() throws Exception {
        CarnivalGame game = GamesA.launch(CarnivalGame.class, TILE);
        assertTrue(GamesC.until(() -> GamesC.shows(game, "dog"), 8000));
        GamesC.tap(game, "dog");
        GamesA.run(500);
        assertFalse(GamesC.shows(game, "dog"));
        assertTrue(GamesC.shows(game, "cat"));
        assertTrue(GamesC.until(() -> GamesC.shows(game, "hot"), 8000));
        assertEquals(1, game.questionIndex);
        GamesC.tap(game, "hot");
        assertTrue(GamesC.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 8000));
        assertEquals(1, GamesC.done("carnivalGame"));
    }
}
