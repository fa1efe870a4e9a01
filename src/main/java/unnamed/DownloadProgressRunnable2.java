package unnamed;

import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;

/**
 * Posted to the UI thread while the skateboard game's content downloads: shows the percent done.
 */
public class DownloadProgressRunnable2 implements Runnable {
    public final SkateBoardGame game;
    public final int progress;

    public DownloadProgressRunnable2(SkateBoardGame game, int progress) {
        this.game = game;
        this.progress = progress;
    }

    @Override
    public void run() {
        game.downloadProgress.setProgress(progress);
        CommonHelpers.setTextFromBuilderInt(new StringBuilder(), progress, "%", game.downloadProgressText);
    }
}
