package unnamed;

import com.SyleNex.helloenglish.practice.SkateBoardGame.SkateBoardGame;

/**
 * The same percent display as DownloadProgressRunnable, for the skateboard game's download.
 */
public class DownloadProgressRunnable2 extends DownloadProgressRunnable {

    public DownloadProgressRunnable2(SkateBoardGame game, int progress) {
        super(game, progress);
    }
}
