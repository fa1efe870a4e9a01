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

/** Feed the animal: the food counts only when let go on the animal's (left) half; then the game ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FeedAnimalGameTest {

    @Test
    public void theFoodCountsOnlyOnTheAnimal() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        // level 1's pictures and sounds, as its download would leave them (the steps file downloads level 89)
        new FileUnzipper("stubs/server/content/Kids-App/FeedAnimalGame/nursery/89.zip",
                RuntimeEnvironment.getApplication().getFilesDir() + "/FeedAnimalGame/nursery/1/", false).unzip();
        FeedAnimalGame game = GamePlay.launch(FeedAnimalGame.class, "{\"game\":\"FeedAnimalGame\",\"game_json\":{\"game_background_image\":\"farm\",\"game_intro_audio\":[\"feed_intro\"],"
                + "\"assets\":[{\"animal\":\"rabbit\",\"correct\":\"carrot\",\"incorrect\":[],\"intro\":[\"rabbit_intro\"],\"feedback\":[\"yum\"]}]}}");
        GamePlay.run(4000);
        View touch = game.findViewById(R.id.touchView);
        // let go on the right half: the carrot goes back
        GamePlay.drag(touch, 729, 237, 600, 300);
        GamePlay.run(1500);
        assertEquals(View.VISIBLE, FeedAnimalGame.getOptionLayouts(game).get(0).getVisibility());
        assertEquals(0, TaskCompletedDB.getAll().size());
        GamePlay.drag(touch, 729, 237, 200, 240);
        GamePlay.run(6000);
        assertEquals("FeedAnimalGame-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }
}
