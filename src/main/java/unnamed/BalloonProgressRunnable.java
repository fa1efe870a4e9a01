/*
 * Holds one download percentage and, when run, shows it on the balloon game's progress bar and its
 * text label.
 */
package unnamed;

import android.widget.TextView;

import com.SyleNex.helloenglish.practice.BalloonGame.BalloonGame;

public class BalloonProgressRunnable implements Runnable {
  public final BalloonGame game;
  public final int progress;

  public BalloonProgressRunnable(final BalloonGame game, final int progress) {
    this.game = game;
    this.progress = progress;
  }

  @Override
  public void run() {
    game.downloadProgress.setProgress(progress);
    TextView view = game.downloadProgressText;
    // Hands the percentage, a "%" suffix and a new builder to the helper that fills the label.
    CommonHelpers.appendToText(new StringBuilder(), progress, "%", view);
  }
}
