package com.SyleNex.helloenglish.practice.DragAndDrop;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Free-style drag and drop: a picture counts once dragged up out of the bottom row, anywhere on the board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DragNDropGameFreeStyleTest {

    @Test
    public void aPictureCountsOnceOutOfTheRow() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        // level 1's pictures, as its download would leave them (the steps file downloads level 85)
        new FileUnzipper("stubs/server/content/Kids-App/DragAndDropFreeStyle/nursery/85.zip",
                RuntimeEnvironment.getApplication().getFilesDir() + "/DragAndDropFreeStyle/nursery/1/").unzip();
        DragNDropGameFreeStyle game = GamePlay.launch(DragNDropGameFreeStyle.class, "{\"game\":\"dragAndDropFreeStyle\",\"game_json\":[{\"image_prefix\":\"\",\"background\":\"\",\"Question\":["
                + "{\"image\":\"background_park\",\"width\":\"100\",\"height\":\"100\",\"top\":\"0\",\"left\":\"0\"},"
                + "{\"image\":\"ball\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"20\"},"
                + "{\"image\":\"bus\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"60\"}]}]}");
        GamePlay.run(1500);
        View touch = game.findViewById(R.id.touchView);
        // hardly out of the row: the ball goes back
        GamePlay.drag(touch, 40, 430, 90, 410);
        GamePlay.run(1000);
        assertEquals(0, DragNDropGameFreeStyle.getObjectIndex(game));
        GamePlay.drag(touch, 40, 430, 200, 200);
        GamePlay.run(2500);
        assertEquals(1, DragNDropGameFreeStyle.getObjectIndex(game));
        GamePlay.drag(touch, 135, 430, 450, 200);
        GamePlay.run(4000);
        assertEquals("DDG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
