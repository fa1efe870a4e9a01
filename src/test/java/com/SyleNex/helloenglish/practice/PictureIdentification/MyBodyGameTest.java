package com.SyleNex.helloenglish.practice.PictureIdentification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** My body: each picture of the game_json is tapped once to learn it; all learnt end the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MyBodyGameTest {

    @Test
    public void everyPartTappedEndsTheGame() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        MyBodyGame game = GamePlay.launch(MyBodyGame.class,
                "{\"game\":\"MyBodyGame\",\"game_json\":{\"image_prefix\":\"\",\"main_object\":\"\",\"assets\":[{\"word\":\"eye\"},{\"word\":\"nose\"}]}}");
        GamePlay.run(1500);
        assertEquals(2, game.gameScreen.getChildCount());
        View eye = game.gameScreen.getChildAt(0);
        eye.findViewById(R.id.image).performClick();
        GamePlay.run(2000);
        // learnt: its name shows and a second tap only says it again
        assertFalse(eye.isEnabled());
        assertEquals("eye", ((android.widget.TextView) eye.findViewById(R.id.title)).getText().toString());
        eye.findViewById(R.id.image).performClick();
        GamePlay.run(2000);
        assertEquals(0, TaskCompletedDB.getAll().size());
        game.gameScreen.getChildAt(1).findViewById(R.id.image).performClick();
        GamePlay.run(3000);
        assertEquals("MBG-1", TaskCompletedDB.getAll().get(0).string_identifier);
        assertEquals(View.VISIBLE, game.findViewById(R.id.nextGame).getVisibility());
    }
}
