package unnamed;

import com.SyleNex.helloenglish.practice.TrainGame.TrainGameActivity;

/**
 * The same percent display as DownloadProgressRunnable, for the train game's download.
 */
public class TrainGameDownloadProgressRunnable extends DownloadProgressRunnable {

    public TrainGameDownloadProgressRunnable(TrainGameActivity game, int progress) {
        super(game, progress);
    }
}
