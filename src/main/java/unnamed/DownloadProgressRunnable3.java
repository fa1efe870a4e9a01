package unnamed;

import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

/**
 * The same percent display as DownloadProgressRunnable, for the train game's download.
 */
public class DownloadProgressRunnable3 extends DownloadProgressRunnable {

    public DownloadProgressRunnable3(TrainGameActivity game, int progress) {
        super(game, progress);
    }
}
