/*
 * Plays a one-shot confetti burst over the question image of a CarnivalGame, using a bitmap built
 * from a drawable and a Leonids particle system. Any exception thrown while building or starting
 * it is swallowed, so the burst is simply skipped.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;

import com.SyleNex.helloenglish.practice.CarnivalGame.CarnivalGame;
import com.helloenglish.kids.R;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;

public class ConfettiRunnable implements Runnable
{
	public final CarnivalGame game;
	public ConfettiRunnable(final CarnivalGame game) {
		this.game = game;
	}
    @Override
    public void run() {
        try {
            final Bitmap decodeResource = BitmapFactory.decodeResource(game.getResources(), R.drawable.confetti8_congo_screen);
            // Crops one pixel from the right and bottom edges and scales the result to a 15 dp
            // square; with a density of 2.0 that is 30 by 30 pixels.
            final Bitmap bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(decodeResource, 0, 0, decodeResource.getWidth() - 1, decodeResource.getHeight() - 1), (int)(15.0f * game.density), (int)(15.0f * game.density), false);
            final Paint paint = new Paint();
            new Canvas(bitmap).drawBitmap(bitmap, 0.0f, 0.0f, paint);
            // Up to 50 particles, each living 2000 ms, with random speed and a rotation speed of
            // up to 360.
            final ParticleSystem rotatingSystem = new ParticleSystem(game, 50, bitmap, 2000L).setSpeedRange(0.2f, 0.5f).setRotationSpeedRange(0.0f, 360.0f);
            // Particles fade during their last 1000 ms and shrink from full size to zero between
            // 1500 and 2000 ms.
            ParticleSystem particleSystem = rotatingSystem.setScaleRange(0.7f, 1.0f).setFadeOut(1000L, new AccelerateInterpolator()).addModifier(new ScaleModifier(1.0f, 0.0f, 1500L, 2000L));
            // Emits 50 particles at once from the questionImage view.
            particleSystem.oneShot(game.findViewById(R.id.questionImage), 50);
        }
        catch (Exception ex) {}
    }
}
