package unnamed;

import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;

/**
 * The same percent display as DownloadProgressRunnable, for the skateboard game's download.
 */
public class SkateBoardDownloadProgressRunnable extends DownloadProgressRunnable {

    public SkateBoardDownloadProgressRunnable(SkateBoardGame game, int progress) {
        super(game, progress);
    }
}
