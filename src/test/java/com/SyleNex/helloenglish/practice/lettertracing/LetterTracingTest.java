/*
 * Launches the LetterTracing and ShapeTracing activities through GamePlay with a JSON task that
 * names the letter or shape, waits out the opening, then drags on the mtile view along the path
 * coordinates the activity itself exposes. Each stroke or side is dragged from its first point
 * onward and followed by a short scheduler run, so the activity can accept it before the next
 * drag. The tests then read the activity's fields and the stored task and word rows to check
 * stroke order, refused starts and the end screen.
 */
package com.SyleNex.helloenglish.practice.lettertracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.database.entity.WordsLearnt;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Letter tracing: the strokes of raw/a1.svg traced in order reach the end screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LetterTracingTest {

    /**
     * Drags the given stroke from its first to its last recorded point in pathXs and pathYs, so
     * the touch always follows the activity's own path list rather than fixed pixels; stroke must
     * be below pathXs.size().
     */
    private static void trace(LetterTracing game, int stroke) throws Exception {
        int last = game.pathXs.get(stroke).size() - 1;
        GamePlay.drag(game.findViewById(R.id.mtile), game.pathXs.get(stroke).get(0), game.pathYs.get(stroke).get(0),
                game.pathXs.get(stroke).get(last), game.pathYs.get(stroke).get(last));
        // The 400 ms run lets the activity handle the lift and move currentIndex on before the
        // caller drags the next stroke.
        GamePlay.run(400);
    }

    /**
     * JUnit runs this after every test, also when an assertion in it has failed.
     */
    @After
    public void close() throws Exception {
        GamePlay.close();
    }

    @Test
    public void aTileIsTracedStrokeByStrokeToTheEndScreen() throws Exception {
        LetterTracing game = GamePlay.launch(LetterTracing.class, "{\"game\":\"letterTracing\",\"game_letter\":\"a\"}");
        assertEquals(3, game.pathXs.size());
        // Tracing starts only after this 1100 ms run, by which time the touchScreen view is
        // expected to be GONE.
        GamePlay.run(1100);
        assertEquals(View.GONE, game.findViewById(R.id.touchScreen).getVisibility());
        // The three strokes of a are traced in index order 0, 1, 2, the same three that
        // pathXs.size() reported above.
        for (int stroke = 0; stroke < 3; stroke++) {
            trace(game, stroke);
        }
        // The 2500 ms run covers the end animation and the completion writes before the stored
        // rows are read.
        GamePlay.run(2500);
        assertTrue(game.gameCompleted);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        // The first completed task row carries LTG-1, and the full trace of a counts once in
        // rightCount_writing for kid1.
        assertEquals("LTG-1", TaskCompletedDB.getAll().get(0).string_identifier);
        assertEquals(1, WordsLearnt.getByType("a", "letter", "kid1").rightCount_writing);
    }

    @Test
    public void aSquareTileIsTracedSideBySideToTheEndScreen() throws Exception {
        // Grade 2's tile "Trace the square": the router hands the shape on; raw/square.svg, four sides.
        ShapeTracing game = GamePlay.launch(ShapeTracing.class, "{\"game\":\"shapeTracing\",\"game_letter\":\"square\"}");
        // The game_letter value reaches the shape field, and xPointseptents holds one point list
        // per side, four for the square.
        assertEquals("square", game.shape);
        assertEquals(4, game.xPointseptents.size());
        GamePlay.run(1100);
        // A touch-down at the third side's start is refused: no side is done.
        GamePlay.drag(game.findViewById(R.id.mtile), game.xPointseptents.get(2).get(0), game.yPointseptents.get(2).get(0),
                game.xPointseptents.get(2).get(100), game.yPointseptents.get(2).get(100));
        GamePlay.run(400);
        // currentPathIndex still 0 shows that the touch-down at side 2 was refused.
        assertEquals(0, game.currentPathIndex);
        // Sides 0 to 3 are then dragged in order, each from its first point to point 100.
        for (int side = 0; side < 4; side++) {
            GamePlay.drag(game.findViewById(R.id.mtile), game.xPointseptents.get(side).get(0), game.yPointseptents.get(side).get(0),
                    game.xPointseptents.get(side).get(100), game.yPointseptents.get(side).get(100));
            GamePlay.run(400);
        }
        // The 3500 ms wait, longer than the letter test's, runs before the end screen and the
        // STG-1 row are checked.
        GamePlay.run(3500);
        assertTrue(game.gameCompleted);
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameEndAnimationScreen).getVisibility());
        assertEquals("STG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }

    @Test
    public void theRowOfAnotherLevelTracesItsOwnLetter() throws Exception {
        // UKG's index row "Trace the letter C" (game_letter "c"): raw/c1.svg, three strokes.
        LetterTracing game = GamePlay.launch(LetterTracing.class, "{\"game\":\"letterTracing\",\"game_letter\":\"c\"}");
        // letter holds game_letter as a char, so "c" becomes 'c'.
        assertEquals('c', game.letter);
        assertEquals(3, game.pathXs.size());
    }

    @Test
    public void strokesMustStartAtTheActiveStrokeAndBeFollowedToItsEnd() throws Exception {
        LetterTracing game = GamePlay.launch(LetterTracing.class, "{\"game\":\"letterTracing\",\"game_letter\":\"a\"}");
        GamePlay.run(1100);
        // A touch-down 50 px beside the first stroke's start wipes the drawing: no stroke is done.
        GamePlay.drag(game.findViewById(R.id.mtile), game.pathXs.get(0).get(0) + 50, game.pathYs.get(0).get(0));
        GamePlay.run(400);
        // The off-path touch sets wrongStart and leaves currentIndex at 0.
        assertTrue(game.wrongStart);
        assertEquals(0, game.currentIndex);
        // Lifting half way along the first stroke leaves it open.
        GamePlay.drag(game.findViewById(R.id.mtile), game.pathXs.get(0).get(0), game.pathYs.get(0).get(0),
                game.pathXs.get(0).get(30), game.pathYs.get(0).get(30));
        GamePlay.run(400);
        // Lifting at point 30 of 0 leaves currentIndex at 0; only the full trace below moves it to
        // 1, and one stroke of three does not complete the game.
        assertEquals(0, game.currentIndex);
        trace(game, 0);
        assertEquals(1, game.currentIndex);
        assertFalse(game.gameCompleted);
    }

    @Test
    public void theNextStrokesFirstAppleIsStillToCollect() throws Exception {
        LetterTracing game = GamePlay.launch(LetterTracing.class, "{\"game\":\"letterTracing\",\"game_letter\":\"a\"}");
        GamePlay.run(1100);
        trace(game, 0);
        assertEquals(1, game.currentIndex);
        // Once stroke 0 is done, appleIndex is -1: no apple of stroke 1 counts as collected yet.
        assertEquals(-1, game.appleIndex);
    }
}
