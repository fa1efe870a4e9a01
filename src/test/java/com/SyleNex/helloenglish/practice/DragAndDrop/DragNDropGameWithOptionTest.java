package com.SyleNex.helloenglish.practice.DragAndDrop;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import android.content.Intent;

import com.SyleNex.helloenglish.practice.quiz.GameEndQuiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import unnamed.DragNDropEndTask;

/** Drag and drop with options: the next option in the column counts only when dropped by its place on the board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DragNDropGameWithOptionTest {

    @Test
    public void anOptionCountsOnlyAtItsPlace() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        // level 1's pictures, as its download would leave them (the steps file downloads level 84)
        new FileUnzipper("stubs/server/content/Kids-App/DragAndDrop/nursery/84.zip",
                RuntimeEnvironment.getApplication().getFilesDir() + "/DragAndDrop/nursery/1/").unzip();
        DragNDropGameWithOption game = GamePlay.launch(DragNDropGameWithOption.class, "{\"game\":\"dragAndDropWithOption\",\"game_json\":[{\"image_prefix\":\"\",\"background\":\"\",\"Question\":["
                + "{\"image\":\"background_park\",\"width\":\"100\",\"height\":\"100\",\"top\":\"0\",\"left\":\"0\"},"
                + "{\"image\":\"ball\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"20\"},"
                + "{\"image\":\"bus\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"60\"}]}]}");
        GamePlay.run(1500);
        View touch = game.findViewById(R.id.touchView);
        // the ball (first in the column) dropped at the bus's place goes back to the column
        GamePlay.drag(touch, 700, 60, 444, 240);
        GamePlay.run(1000);
        assertEquals(0, DragNDropGameWithOption.getPieceIndex(game));
        assertEquals(View.VISIBLE, DragNDropGameWithOption.getPieces(game).get(0).getVisibility());
        GamePlay.drag(touch, 700, 60, 188, 240);
        GamePlay.run(2500);
        assertEquals(1, DragNDropGameWithOption.getPieceIndex(game));
        GamePlay.drag(touch, 700, 200, 444, 240);
        GamePlay.run(4000);
        assertEquals("DDG-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }

    @Test
    public void theEndTaskOpensTheQuizWithTheWordsOfEveryScreen() throws Exception {
        DragNDropGameWithOption game = GamePlay.launch(DragNDropGameWithOption.class, "{\"game\":\"dragAndDropWithOption\",\"game_json\":["
                + "{\"image_prefix\":\"\",\"background\":\"\",\"Question\":[{\"image\":\"background_park\"},{\"image\":\"ball\"}]},"
                + "{\"image_prefix\":\"\",\"background\":\"\",\"Question\":[{\"image\":\"bus\"}]}]}");
        game.j = game.OlArray.length(); // as at the end screen: every screen played
        new DragNDropEndTask(game).run();
        GamePlay.run(100);
        Intent quiz = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(GameEndQuiz.class.getName(), quiz.getComponent().getClassName());
        assertEquals("[\"ball\",\"bus\"]", quiz.getStringExtra("object_name"));
    }
}
