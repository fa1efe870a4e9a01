package com.SyleNex.helloenglish.practice.DragAndDrop;

import static org.junit.Assert.assertEquals;

import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamesA;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J6, drag and drop (P07): a picture dragged from the corner counts only when dropped by its place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DragNDropGameTest {

    @Test
    public void aDropCountsOnlyAtItsPlace() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        DragNDropGame game = GamesA.launch(DragNDropGame.class, "{\"game\":\"dragAndDrop\",\"game_json\":{\"image_prefix\":\"\",\"background\":\"\",\"Question\":["
                + "{\"image\":\"ball\",\"sound\":\"ball\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"20\"},"
                + "{\"image\":\"bus\",\"sound\":\"bus\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"60\"}]}}");
        GamesA.run(1500);
        android.view.View touch = game.findViewById(R.id.touchView);
        // ball's place starts at x 160 (20 % of 800): a drop far to the right sends it back
        GamesA.drag(touch, 740, 60, 700, 400);
        GamesA.run(1000);
        assertEquals(0, DragNDropGame.getCurrentIndex(game));
        // a touch that does not start in the corner drags nothing
        GamesA.drag(touch, 400, 300, 220, 240);
        GamesA.run(1000);
        assertEquals(0, DragNDropGame.getCurrentIndex(game));
        GamesA.drag(touch, 740, 60, 220, 240);
        GamesA.run(2500);
        assertEquals(1, DragNDropGame.getCurrentIndex(game));
        GamesA.drag(touch, 740, 60, 540, 240);
        GamesA.run(4000);
        assertEquals("DDG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
