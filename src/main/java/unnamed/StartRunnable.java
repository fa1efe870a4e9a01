package unnamed;

import com.SyleNex.download.CADownloadService;
import com.SyleNex.download.DownloadTask;

/**
 * Tells the download's listener, on the handler's thread, that the download has started.
 */
public class StartRunnable implements Runnable {
    public final DownloadTask task;

    public StartRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CADownloadService.DownloadStateListener listener = task.download.getDownloadListener();
        if (listener != null) {
            listener.onDownloadStarted();
        }
    }
}
