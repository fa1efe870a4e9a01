package com.SyleNex.helloenglish.practice.TransportGame;

import static org.junit.Assert.assertEquals;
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
 * The transport game from a home tile, its items from game.json in the downloaded zip: a
 * wrong picture moves the game on to the next question, a right one on the last brings the end.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportGameActivityTest {
    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        GamesC.freshDatabase();
    }

    @Test
    public void wrongThenRightReachesTheEnd() throws Exception {
        TransportGameActivity game = GamesA.launch(TransportGameActivity.class, "{\"game\":\"TransportGame\",\"skills\":[\"vocabulary\"],\"game_json\":{}}");
        assertTrue(GamesC.until(() -> game.itemViews.size() == 2 && game.itemViews.get(0).isShown(), 8000));
        GamesC.tapTag(game, "incorrect");
        assertTrue(GamesC.until(() -> game.itemIndex == 1, 3000));
        GamesA.run(1000);
        GamesC.tapTag(game, "correct");
        assertTrue(GamesC.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 3000));
        assertEquals(2, game.attemptCount);
        assertEquals(1, GamesC.done("TransportGame"));
    }
}
