package com.SyleNex.helloenglish.practice.TransportGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.QuizPlay;
import com.helloenglish.kids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The transport game from a home tile, its items from game.json in the downloaded zip: a
 * wrong picture moves the game on to the next question, a right one on the last brings the end.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportGameActivityTest {
    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
    }

    @Test
    public void wrongThenRightReachesTheEnd() throws Exception {
        TransportGameActivity game = GamePlay.launch(TransportGameActivity.class, "{\"game\":\"TransportGame\",\"skills\":[\"vocabulary\"],\"game_json\":{}}");
        assertTrue(QuizPlay.until(() -> game.itemViews.size() == 2 && game.itemViews.get(0).isShown(), 8000));
        QuizPlay.tapTag(game, "incorrect");
        assertTrue(QuizPlay.until(() -> game.itemIndex == 1, 3000));
        GamePlay.run(1000);
        QuizPlay.tapTag(game, "correct");
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 3000));
        assertEquals(2, game.attemptCount);
        assertEquals(1, QuizPlay.done("TransportGame"));
    }

    /** The server has no zip for the task (not found): the network error and the retry button show, and no game of missing items starts. */
    @Test
    public void aZipNotFoundShowsTheNetworkError() throws Exception {
        GamePlay.notFound("/Kids-App/TransportGame/nursery/1.zip", () -> {
            TransportGameActivity game = GamePlay.launch(TransportGameActivity.class, "{\"game\":\"TransportGame\",\"skills\":[\"vocabulary\"],\"game_json\":{}}");
            assertTrue(QuizPlay.until(() -> game.getString(R.string.network_error_1).equals(ShadowToast.getTextOfLatestToast()), 8000));
            assertEquals(View.VISIBLE, game.findViewById(R.id.tryAgain).getVisibility());
            assertEquals(View.VISIBLE, game.downloadContainer.getVisibility());
            assertEquals(0, game.itemViews.size());
        });
    }
}
