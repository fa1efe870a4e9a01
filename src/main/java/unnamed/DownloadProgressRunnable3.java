package unnamed;

import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

/**
 * Posted to the UI thread while the train game's content downloads: shows the percent done.
 */
public class DownloadProgressRunnable3 implements Runnable {
    public final TrainGameActivity game;
    public final int progress;

    public DownloadProgressRunnable3(TrainGameActivity game, int progress) {
        this.game = game;
        this.progress = progress;
    }

    @Override
    public void run() {
        game.downloadProgress.setProgress(progress);
        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), progress, "%", game.downloadProgressText);
    }
}
