/*
 * Runnable that bursts coloured confetti out of a layout in a BalloonGame. It picks a confetti
 * bitmap by colorIndex, trims it and scales it to a small square, then recolours it with a colour
 * filter. It then fires a one-shot Leonids particle burst. It does nothing once the game activity
 * is destroyed, and it skips the burst without a message if an OutOfMemoryError is thrown while
 * decoding, scaling or emitting.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.SyleNex.common.CAUtility;
import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

public class BalloonConfettiRunnable implements Runnable {
    public final int colorIndex;
    public final String colorHex;
    public final RelativeLayout layout;
    public final BalloonGame game;

    public BalloonConfettiRunnable(BalloonGame game, int colorindex, String colorHex, RelativeLayout layout) {
        this.game = game;
        this.colorIndex = colorindex;
        this.colorHex = colorHex;
        this.layout = layout;
    }

    @Override
    public void run() {
        // Checked first so that no bitmaps are decoded and no particles are attached for an
        // activity that is gone.
        if (CAUtility.isActivityDestroyed(this.game)) {
            return;
        }
        try {
            // This default shape is what colorIndex 0 and any value outside 1 to 5 end up using.
            Bitmap decodeResource = BitmapFactory.decodeResource(this.game.getResources(), R.drawable.confetti1_congo_screen);
            switch (this.colorIndex) {
                case 1:
                    decodeResource = BitmapFactory.decodeResource(this.game.getResources(), R.drawable.confetti1_congo_screen);
                    break;
                case 2:
                    decodeResource = BitmapFactory.decodeResource(this.game.getResources(), R.drawable.confetti2_congo_screen);
                    break;
                case 3:
                    decodeResource = BitmapFactory.decodeResource(this.game.getResources(), R.drawable.confetti3_congo_screen);
                    break;
                case 4:
                    decodeResource = BitmapFactory.decodeResource(this.game.getResources(), R.drawable.confetti4_congo_screen);
                    break;
                case 5:
                    decodeResource = BitmapFactory.decodeResource(this.game.getResources(), R.drawable.confetti5_congo_screen);
                    break;
            }

            String string = this.colorHex;
            Bitmap bitmap = decodeResource;
            // Drops the last pixel column and row, then scales without filtering to a square of 20
            // density units; at density 2.0 that gives 40 by 40 pixels.
            Bitmap final_bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1), (int) (this.game.density * 20.0f), (int) (this.game.density * 20.0f), false);
            Paint paint = new Paint();
            // colorHex is always parsed, but the checks below replace this filter for indexes 0 to
            // 4, so colorHex only tints index 5 and values outside 0 to 5; a malformed string
            // makes Color.parseColor throw IllegalArgumentException, which the OutOfMemoryError
            // catch does not take.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor(string), PorterDuff.Mode.SRC_IN);
            if (this.colorIndex == 0) {
                filter = new PorterDuffColorFilter(Color.parseColor("#fe8783"), PorterDuff.Mode.SRC_IN);
            }
            if (this.colorIndex == 1) {
                filter = new PorterDuffColorFilter(Color.parseColor("#2ad4ff"), PorterDuff.Mode.SRC_IN);
            }
            if (this.colorIndex == 2) {
                filter = new PorterDuffColorFilter(Color.parseColor("#80F8CE46"), PorterDuff.Mode.SRC_IN);
            }
            if (this.colorIndex == 3) {
                filter = new PorterDuffColorFilter(Color.parseColor("#fe8783"), PorterDuff.Mode.SRC_IN);
            }
            if (this.colorIndex == 4) {
                filter = new PorterDuffColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_IN);
            }
            paint.setColorFilter(filter);
            // SRC_IN keeps the bitmap's alpha and replaces its colour, so drawing the bitmap onto
            // itself recolours the confetti shape in place.
            new Canvas(final_bitmap).drawBitmap(final_bitmap, 0.0f, 0.0f, paint);
            // Up to 50 particles, each living 2000 ms, emitted at once from layout. They drift
            // slowly, spin and start at 70 to 100 percent size. They fade out over their last 700
            // ms and shrink to nothing between 1500 and 2000 ms.
            new ParticleSystem(this.game, 50, final_bitmap, 2000L).setSpeedRange(0.1f, 0.2f).setRotationSpeedRange(0.0f, 360.0f).setScaleRange(0.7f, 1.0f).setFadeOut(700, new AccelerateInterpolator()).addModifier(new ScaleModifier(1.0f, 0.0f, 1500, 2000)).oneShot(this.layout, 50);
        } catch (OutOfMemoryError e) {
        }
    }
}
