/*
 * Opens case identification with no extras, which gives level 1 and the letter a. It taps the
 * wrong case, then the asked one. correctCase decides which layout counts as wrong, so the test
 * passes whichever case the game asks for.
 */
package com.SyleNex.helloenglish.practice.CaseIdentification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Case identification: of a letter's two cases the asked one is tapped (level 1 of assets/caseidentification.json). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CaseIdentificationTest {

    @After
    public void close() throws Exception {
        // Runs after every test, even a failed one, so the game is closed before the next test.
        GamePlay.close();
    }

    @Test
    public void theWrongCaseIsToldOffAndTheAskedOneEndsTheGame() throws Exception {
        CaseIdentification game = GamePlay.shown(Robolectric.buildActivity(CaseIdentification.class).setup().get());
        assertEquals("a", game.lowerCaseText.getText().toString());
        assertEquals("A", game.upperCaseText.getText().toString());
        // correctCase 1 means the capital is asked; any other value makes the small letter the
        // right one.
        boolean upper = game.correctCase == 1;
        (upper ? game.lowerCaseLayout : game.upperCaseLayout).performClick();
        // The wrong tap only shows a toast containing "wrong"; the end screen stays gone.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wrong"));
        assertEquals(View.GONE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        (upper ? game.upperCaseLayout : game.lowerCaseLayout).performClick();
        // After the right tap, 1600 ms is allowed before the end screen must be visible.
        GamePlay.run(1600);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
    }
}
