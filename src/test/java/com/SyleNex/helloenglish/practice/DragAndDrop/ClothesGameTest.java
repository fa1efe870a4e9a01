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

/** Dress the doll: a garment counts only when let go on the doll's (left) half; all worn end the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ClothesGameTest {

    @Test
    public void aGarmentCountsOnlyOnTheDoll() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        // level 1's pictures and sounds, as its download would leave them (the steps file downloads level 87)
        new FileUnzipper("stubs/server/content/Kids-App/ClothesGame/nursery/87.zip",
                RuntimeEnvironment.getApplication().getFilesDir() + "/ClothesGame/nursery/1/", false).unzip();
        ClothesGame game = GamePlay.launch(ClothesGame.class, "{\"game\":\"ClothesGame\",\"game_json\":{\"game_background_image\":\"clothes_bg\",\"base_image\":\"doll\","
                + "\"game_intro_audio\":[\"put_on_clothes\"],\"game_feedback_audio\":[\"well_done\"],\"assets\":["
                + "{\"image\":\"shirt\",\"intro\":[\"shirt\"],\"feedback\":[\"shirt\"]},{\"image\":\"hat\",\"intro\":[\"hat\"],\"feedback\":[\"hat\"]}]}}");
        GamePlay.run(4000);
        View touch = game.findViewById(R.id.touchView);
        // let go on the right half: the shirt goes back
        GamePlay.drag(touch, 616, 230, 560, 400);
        GamePlay.run(1500);
        assertEquals(0, ClothesGame.getCurrentIndex(game));
        GamePlay.drag(touch, 616, 230, 200, 240);
        GamePlay.run(3000);
        assertEquals(1, ClothesGame.getCurrentIndex(game));
        GamePlay.drag(touch, 736, 230, 200, 240);
        GamePlay.run(5000);
        assertEquals("ClothesGame-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
