package com.SyleNex.helloenglish.practice.DragAndDrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.helloenglish.database.entity.TaskCompletedDB;
import com.SyleNex.helloenglish.practice.GamePlay;
import com.SyleNex.helloenglish.practice.JewelGame.JewelGame;
import com.helloenglish.kids.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Drag and drop and the jewel game: a picture dragged from the corner counts only when dropped by its place; a jewel only if it is the right one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DragNDropGameTest {

    @Test
    public void aDropCountsOnlyAtItsPlace() throws Exception {
        DatabaseInterface.databaseHandler = null; // a fresh database: completions of earlier tests are not seen
        DragNDropGame game = GamePlay.launch(DragNDropGame.class, "{\"game\":\"dragAndDrop\",\"game_json\":{\"image_prefix\":\"\",\"background\":\"\",\"Question\":["
                + "{\"image\":\"ball\",\"sound\":\"ball\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"20\"},"
                + "{\"image\":\"bus\",\"sound\":\"bus\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"60\"}]}}");
        GamePlay.run(1500);
        View touch = game.findViewById(R.id.touchView);
        // ball's place starts at x 160 (20 % of 800): a drop far to the right sends it back
        GamePlay.drag(touch, 740, 60, 700, 400);
        GamePlay.run(1000);
        assertEquals(0, DragNDropGame.getCurrentIndex(game));
        // a touch that does not start in the corner drags nothing
        GamePlay.drag(touch, 400, 300, 220, 240);
        GamePlay.run(1000);
        assertEquals(0, DragNDropGame.getCurrentIndex(game));
        GamePlay.drag(touch, 740, 60, 220, 240);
        GamePlay.run(2500);
        assertEquals(1, DragNDropGame.getCurrentIndex(game));
        GamePlay.drag(touch, 740, 60, 540, 240);
        GamePlay.run(4000);
        assertEquals("DDG-1", TaskCompletedDB.getAll().get(0).string_identifier);
        GamePlay.close();
    }

    /** The first picture is no bundled drawable but a common image (a png under common_images): the game opens and shows it. */
    @Test
    public void aFirstPictureFromTheCommonImagesShows() throws Exception {
        DatabaseInterface.databaseHandler = null;
        File png = new File(CAUtility.COMMON_IMAGES_BASE_PATH + "kettle.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DragNDropGame game = GamePlay.launch(DragNDropGame.class, "{\"game\":\"dragAndDrop\",\"game_json\":{\"image_prefix\":\"\",\"background\":\"\",\"Question\":["
                + "{\"image\":\"kettle\",\"sound\":\"kettle\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"20\"},"
                + "{\"image\":\"bus\",\"sound\":\"bus\",\"width\":\"15\",\"height\":\"20\",\"top\":\"50\",\"left\":\"60\"}]}}");
        GamePlay.run(500);
        assertEquals(0, DragNDropGame.getCurrentIndex(game));
        assertNotNull(((ImageView) game.findViewById(R.id.imageInsideDrag)).getDrawable());
        GamePlay.close();
    }

    /** JewelGame, word mode: only a jewel marked correct falls into the chest (bottom right); a wrong one shakes and goes back. */
    @Test
    public void onlyTheRightJewelFallsInTheChest() throws Exception {
        DatabaseInterface.databaseHandler = null;
        JewelGame game = GamePlay.launch(JewelGame.class, "{\"game\":\"jewel_game\",\"game_json\":{\"assets\":[["
                + jewel("cat", true) + "," + jewel("dog", false) + "," + jewel("sun", false) + "," + jewel("pen", false) + "]]}}");
        GamePlay.run(500);
        View touch = game.findViewById(R.id.touch_view);
        // the jewels lie in a row from x 27, 186 px apart, y 160 to 320; "dog" is the second
        lift(touch, 300, 240, 700, 400);
        assertEquals(0, game.correctCount);
        GamePlay.run(1200);
        assertEquals(View.VISIBLE, game.invisibleJewelsContainer.getChildAt(1).getVisibility());
        lift(touch, 120, 240, 700, 400);
        assertEquals(1, game.correctCount);
        GamePlay.run(1000);
        assertEquals("JewelGame-1", TaskCompletedDB.getAll().get(0).string_identifier);
        GamePlay.close();
    }

    private static String jewel(String word, boolean correct) {
        return "{\"word\":\"" + word + "\",\"correct\":" + correct + ",\"database\":{\"db_1\":\"\",\"db_type_1\":\"\"}}";
    }

    /** A finger drags from one point to another; the screen is laid out before it lifts (the game reads where the jewel was laid out). */
    private static void lift(View view, float x0, float y0, float x1, float y1) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int k = 1; k <= 20; k++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 8, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 20, y0 + (y1 - y0) * k / 20, 0));
        }
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 8, MotionEvent.ACTION_UP, x1, y1, 0));
        GamePlay.run(20);
    }
}
