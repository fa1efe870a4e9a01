package com.SyleNex.helloenglish.practice.EndlessGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamesA;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J6, word reader (P07): each letter fits only its own shadow; a wrong drop bounces back, the whole word ends the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EndlessGameTest {

    @Test
    public void lettersDropOnlyOnTheirOwnShadow() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        EndlessGame game = GamesA.launch(EndlessGame.class,
                "{\"game\":\"endlessGame\",\"game_json\":{\"assets\":[{\"word\":\"at\"}]}}");
        GamesA.run(500);
        // the letters fly up on a timer thread, 1.5 s after the word is built
        for (int i = 0; i < 60 && game.findViewById(R.id.touchScreen).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            GamesA.run(20);
        }
        GamesA.run(1200);
        RelativeLayout a = game.targetLetterViews.get(0), t = game.targetLetterViews.get(1);
        // a dropped on t's shadow: wrong, it bounces up and stays in play
        drop(game, a, 1);
        GamesA.run(1200);
        assertEquals(0, game.tapCount);
        assertTrue(a.isEnabled());
        drop(game, a, 0);
        assertEquals(1, game.tapCount);
        GamesA.run(300);
        drop(game, t, 1);
        assertEquals(2, game.tapCount);
        GamesA.run(6000);
        assertEquals("ELG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }

    /** A finger takes the letter tile where it is and lifts it over the shadow at index slot. */
    private static void drop(EndlessGame game, RelativeLayout tile, int slot) {
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) tile.getLayoutParams();
        View shadow = game.sourceLetterViews.get(slot);
        float toX = game.containerLayout.getLeft() + shadow.getLeft() + 10, toY = game.containerLayout.getTop() + shadow.getTop() + 10;
        GamesA.drag(tile, at.leftMargin + 10, at.topMargin + 10, toX, toY);
    }
}
