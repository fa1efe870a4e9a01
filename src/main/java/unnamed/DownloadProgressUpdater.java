package unnamed;

import android.app.Activity;

/**
 * The same percent display as DownloadProgressRunnable, under the name the aeroplane game, the
 * rhyme and the story with quiz use.
 */
public class DownloadProgressUpdater extends DownloadProgressRunnable {

    public DownloadProgressUpdater(Activity activity, int progress) {
        super(activity, progress);
    }
}
