package com.SyleNex.helloenglish.practice.DragAndDrop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Chopping: a piece counts only when let go by the board's drop point; then the videos play and the game ends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChoppingGameTest {

    private static final String WITH_FEEDBACK_AUDIO = "\"game_feedback_audio\":\"well_done.mp3\",";

    /** Level 1 with one carrot piece; feedbackAudio is its game_feedback_audio entry, or "" for none. */
    private static ChoppingGame openLevel(String feedbackAudio) throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        // level 1's pictures and sounds, as its download would leave them (the steps file downloads level 88)
        new FileUnzipper("stubs/server/content/Kids-App/ChoppingGame/nursery/88.zip",
                RuntimeEnvironment.getApplication().getFilesDir() + "/ChoppingGame/nursery/1/", false).unzip();
        return GamePlay.launch(ChoppingGame.class, "{\"game\":\"choppingGame\",\"game_json\":{\"game_background_image\":\"kitchen.png\","
                + "\"game_intro_audio\":\"chop_intro.mp3\"," + feedbackAudio + "\"game_feedback_gif\":\"chop_end.mp4\",\"object_drop_top\":\"40\",\"object_drop_left\":\"40\","
                + "\"assets\":[{\"image\":\"carrot\",\"width\":\"15\",\"height\":\"20\",\"top\":\"70\",\"left\":\"5\",\"intro\":\"carrot\",\"feedback\":\"yum.mp3\",\"gif1\":\"chop1\",\"gif2\":\"chop2\"}]}}");
    }

    @Test
    public void aPieceCountsOnlyAtTheDropPoint() throws Exception {
        ChoppingGame game = openLevel(WITH_FEEDBACK_AUDIO);
        GamePlay.run(4000);
        View piece = game.imageContainer.getChildAt(3);
        // let go far from the drop point (320,192): the piece goes back
        GamePlay.drag(piece, 280, 380, 700, 100);
        GamePlay.run(1000);
        assertEquals(View.VISIBLE, piece.getVisibility());
        assertEquals(336, piece.getTop());
        GamePlay.drag(piece, 280, 380, 380, 236);
        GamePlay.run(1000);
        assertEquals(View.GONE, piece.getVisibility());
        // the chopping videos play to their end
        shadowOf(game.videoView).getOnCompletionListener().onCompletion(null);
        GamePlay.run(500);
        shadowOf(game.videoView).getOnCompletionListener().onCompletion(null);
        GamePlay.run(5000);
        assertEquals("choppingGame-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }

    /** A level without a feedback audio still ends once the last piece's videos have played. */
    @Test
    public void aLevelWithoutFeedbackAudioEnds() throws Exception {
        ChoppingGame game = openLevel("");
        GamePlay.run(4000);
        GamePlay.drag(game.imageContainer.getChildAt(3), 280, 380, 380, 236);
        GamePlay.run(1000);
        shadowOf(game.videoView).getOnCompletionListener().onCompletion(null);
        GamePlay.run(500);
        shadowOf(game.videoView).getOnCompletionListener().onCompletion(null);
        GamePlay.run(5000);
        assertEquals("choppingGame-1", TaskCompletedDB.getAll().get(0).string_identifier);
        GamePlay.close();
    }

    /** Start again (end popup) opens the same level anew, with its pieces. */
    @Test
    public void startAgainOpensTheSameLevel() throws Exception {
        ChoppingGame game = openLevel(WITH_FEEDBACK_AUDIO);
        GamePlay.run(4000);
        game.findViewById(R.id.startAgainInQuitPopup).performClick();
        Intent again = shadowOf(game).getNextStartedActivity();
        ChoppingGame second = GamePlay.shown(Robolectric.buildActivity(ChoppingGame.class, again).setup().get());
        GamePlay.run(4000);
        assertEquals(game.imageContainer.getChildCount(), second.imageContainer.getChildCount());
        GamePlay.close();
    }
}
