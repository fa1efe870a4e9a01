/*
 * Delivers a download failure: when run, it fetches the listener set on the task's download and
 * passes it the stored error, or does nothing when no listener is set.
 */
package unnamed;

import com.SyleNex.download.CADownloadService;
import com.SyleNex.download.DownloadTask;

/**
 * Hands the download's failure to its listener, on the handler's thread.
 */
public class FailedRunnable implements Runnable {
    public final DownloadTask task;
    /**
     * Failure captured when the download failed, held until this runnable runs.
     */
    public final Throwable error;

    public FailedRunnable(DownloadTask task, Throwable error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        CADownloadService.DownloadStateListener listener = task.download.getDownloadListener();
        if (listener != null) {
            listener.onDownloadFailed(error);
        }
    }
}
