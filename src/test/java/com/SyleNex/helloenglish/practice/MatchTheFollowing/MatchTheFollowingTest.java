/*
 * Launches a two-pair match game and waits until both rows are in tableContainer. It finds each
 * card's row by its text, so the test does not rely on row order, then drags lines across
 * drawingView. A wrong join leaves the left box tagged "text", a right join tags it "completed",
 * and matching the last pair records the completion. row and join both read game.tableContainer;
 * join turns card positions into the points the finger moves between.
 */
package com.SyleNex.helloenglish.practice.MatchTheFollowing;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Match the following: a line from a left card joins only the right card of the same pair. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MatchTheFollowingTest {

    @Test
    public void aLineJoinsOnlyItsPair() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        MatchTheFollowing game = GamePlay.launch(MatchTheFollowing.class, "{\"game\":\"matchTheFollowing\",\"skills\":[\"reading\"],\"game_json\":{\"assets\":["
                + "{\"question\":\"cat\",\"correct\":\"kitten\",\"question_type\":\"text\",\"answer_type\":\"text\",\"db_1\":\"cat\",\"db_type_1\":\"word\",\"db_2\":\"kitten\",\"db_type_2\":\"word\"},"
                + "{\"question\":\"dog\",\"correct\":\"puppy\",\"question_type\":\"text\",\"answer_type\":\"text\",\"db_1\":\"dog\",\"db_type_1\":\"word\",\"db_2\":\"puppy\",\"db_type_2\":\"word\"}]}}");
        // Waits up to 40 × 250 ms = 10 s for both rows to be added, then 3 s more before any card
        // position is read.
        for (int i = 0; i < 40 && game.tableContainer.getChildCount() < 2; i++) GamePlay.run(250);
        GamePlay.run(3000);
        // Left and right texts are looked up separately, so "cat" and "kitten" may sit in
        // different rows.
        int cat = row(game, R.id.image_card_text1, "cat"), kitten = row(game, R.id.image_card_text2, "kitten");
        int puppy = row(game, R.id.image_card_text2, "puppy"), dog = row(game, R.id.image_card_text1, "dog");
        join(game, cat, puppy);
        assertEquals("text", game.tableContainer.getChildAt(cat).findViewById(R.id.inner_box1).getTag());
        join(game, cat, kitten);
        assertEquals("completed", game.tableContainer.getChildAt(cat).findViewById(R.id.inner_box1).getTag());
        join(game, dog, puppy);
        // 6 s lets the last match finish and store its completion; the database reset above makes
        // get(0) this game's row.
        GamePlay.run(6000);
        assertEquals("matchTheFollowing-1", TaskCompletedDB.getAll().get(0).string_identifier);
    }

    /**
     * Returns the first row whose view with the given id shows exactly this text; contentEquals
     * compares it with the TextView's CharSequence, and a missing text fails with an
     * AssertionError naming it.
     */
    private static int row(MatchTheFollowing game, int id, String text) {
        for (int i = 0; i < game.tableContainer.getChildCount(); i++) {
            if (text.contentEquals(((android.widget.TextView) game.tableContainer.getChildAt(i).findViewById(id)).getText())) return i;
        }
        throw new AssertionError(text);
    }

    /** A finger goes from the right edge of the left card in row "from" to the right card in row "to". */
    private static void join(MatchTheFollowing game, int from, int to) throws Exception {
        View left = game.tableContainer.getChildAt(from).findViewById(R.id.image_card_text1);
        // x1 lies 21 px past the left card's right edge; y1 is 35 px below the card's top, made
        // absolute by adding the row's y and the card parent's y.
        float x1 = left.getX() + left.getWidth() + 21, y1 = left.getY() + 35 + game.tableContainer.getChildAt(from).getY() + ((ViewGroup) left.getParent()).getY();
        View right = game.tableContainer.getChildAt(to).findViewById(R.id.image_card_image2);
        // x2 is 80 px into the right image, counted from its parent's left edge; y2 is 30 px below
        // its top, summed over the same offsets as y1.
        float x2 = ((ViewGroup) right.getParent()).getX() + right.getX() + 80, y2 = right.getY() + 30 + game.tableContainer.getChildAt(to).getY() + ((ViewGroup) right.getParent()).getY();
        GamePlay.drag(game.drawingView, x1, y1, x2, y2);
        // 2.5 s lets the join's result be applied before the caller reads the box's tag.
        GamePlay.run(2500);
    }
}
