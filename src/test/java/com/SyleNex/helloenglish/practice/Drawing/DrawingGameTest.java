package com.SyleNex.helloenglish.practice.Drawing;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Colouring: task 1 of assets/drawing_game.json is the fish of drawables coloring_fish_1 (body)
 * and _2 (tail), scaled ten times to 650x480; a page counts once nine tenths of it are coloured.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DrawingGameTest {

    @After
    public void close() throws Exception {
        GamePlay.close();
    }

    @Test
    public void bothPartsOfTheFishAreColouredToTheEndScreen() throws Exception {
        DrawingGame game = GamePlay.launch(DrawingGame.class, "{\"game\":\"Drawing\"}");
        GamePlay.run(3000);
        assertEquals(2, game.pageViews.size());
        View canvas = game.findViewById(R.id.touchView);
        // A stroke over half of the body does not finish it.
        GamePlay.drag(canvas, 150, 160, 390, 160);
        assertEquals(0, game.completedPages.size());
        GamePlay.drag(canvas, 150, 160, 390, 160, 390, 220, 150, 220, 150, 280, 390, 280, 390, 330, 150, 330);
        assertEquals(1, game.completedPages.size());
        GamePlay.drag(canvas, 425, 170, 535, 170, 535, 200, 425, 200, 425, 230, 535, 230, 535, 260, 425, 260, 425, 290, 535, 290, 535, 315, 425, 315);
        assertEquals(2, game.completedPages.size());
        GamePlay.run(6000);
        assertEquals("DG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
