/*
 * Runnable that shows one download progress value in the sandwich game: it sets the progress bar
 * and passes the value with a "%" suffix to a helper that fills the progress text view.
 */
package unnamed;

import com.SyleNex.helloenglish.practice.SandWichGame.SandwichGame;

public class SandwichProgressUpdater implements Runnable {
    public final SandwichGame game;
    public final int progress;

    public SandwichProgressUpdater(SandwichGame game, int progress) {
        this.game = game;
        this.progress = progress;
    }

    @Override
    public void run() {
        game.downloadProgress.setProgress(progress);
        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), progress, "%", game.downloadProgressText);
    }
}
