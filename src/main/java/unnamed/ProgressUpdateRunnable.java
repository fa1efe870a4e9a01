package unnamed;

import com.SyleNex.helloenglish.practice.TapOnWord.TapOnWordGame;

/**
 * Shows the tap-on-word download progress. It touches views, so it is run on the UI thread.
 */
public class ProgressUpdateRunnable implements Runnable {
    public final TapOnWordGame game;
    public final int progress;

    public ProgressUpdateRunnable(TapOnWordGame game, int progress) {
        this.game = game;
        this.progress = progress;
    }

    @Override
    public void run() {
        game.downloadProgress.setProgress(progress);
        game.downloadProgressText.setText(new StringBuilder().append(progress).append("%"));
    }
}
