package com.SyleNex.helloenglish.practice.SkateBoardGame;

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
 * The skateboard game from a home tile, its rounds from game.json in the downloaded zip: the
 * wrong picture keeps the round, the right one sends Ki there and, after the last, the end shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SkateBoardGameTest {
    static final String TILE = "{\"game\":\"SkateBoardGame\",\"skills\":[\"vocabulary\"],\"game_json\":{\"assets\":["
            + "{\"correct\":\"cat\",\"incorrect\":[\"dog\"],\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"\",\"db_type_2\":\"\",\"intro\":[]}]}}";

    @Before
    public void setUp() {
        Preferences.currentPrefs = null;
        QuizPlay.freshDatabase();
    }

    @Test
    public void wrongThenRightPictureEndsTheGame() throws Exception {
        SkateBoardGame game = GamePlay.launch(SkateBoardGame.class, TILE);
        assertTrue(QuizPlay.until(() -> game.assetViews.size() == 2 && game.assetViews.get(1).isShown(), 8000));
        game.assetViews.get(1 - game.correctIndex).findViewById(R.id.assetImage).performClick();
        GamePlay.run(500);
        assertEquals(0, game.currentIndex);
        game.assetViews.get(game.correctIndex).findViewById(R.id.assetImage).performClick();
        assertEquals(1, game.currentIndex);
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 6000));
        assertEquals(1, QuizPlay.done("SkateBoardGame"));
    }

    /** The right picture tapped again while Ki rides to it: the round counts once, and the end shows once. */
    @Test
    public void theRightPictureTappedTwiceCountsOnce() throws Exception {
        SkateBoardGame game = GamePlay.launch(SkateBoardGame.class, TILE);
        assertTrue(QuizPlay.until(() -> game.assetViews.size() == 2 && game.assetViews.get(1).isShown(), 8000));
        View right = game.assetViews.get(game.correctIndex).findViewById(R.id.assetImage);
        right.performClick();
        GamePlay.run(300);
        right.performClick();
        assertEquals(1, game.currentIndex);
        assertTrue(QuizPlay.until(() -> game.findViewById(R.id.gameEndAnimationScreen).getVisibility() == View.VISIBLE, 6000));
        assertEquals(1, QuizPlay.done("SkateBoardGame"));
    }

    /** The server has no zip for the task (not found): the network error shows and no board of blank pictures loads. */
    @Test
    public void aZipNotFoundShowsTheNetworkError() throws Exception {
        GamePlay.notFound("/Kids-App/SkateBoardGame/nursery/1.zip", () -> {
            SkateBoardGame game = GamePlay.launch(SkateBoardGame.class, TILE);
            assertTrue(QuizPlay.until(() -> game.getString(R.string.network_error_1).equals(ShadowToast.getTextOfLatestToast()), 8000));
            assertEquals(View.VISIBLE, game.downloadLayout.getVisibility());
            assertEquals(0, game.assetViews.size());
        });
    }
}
