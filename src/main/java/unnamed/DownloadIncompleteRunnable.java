package unnamed;

import com.SyleNex.download.CADownloadService;
import com.SyleNex.download.content.CAContentDownloader;

/**
 * Reports a lesson package download that ended with too few bytes as a network failure, on the
 * main thread.
 */
public class DownloadIncompleteRunnable implements Runnable {
    public final CAContentDownloader.PackageDownloadTask downloader;

    public DownloadIncompleteRunnable(CAContentDownloader.PackageDownloadTask packageDownloadTask) {
        this.downloader = packageDownloadTask;
    }

    @Override
    public void run() {
        if (downloader.download.getDownloadListener() != null) {
            downloader.download.getDownloadListener().onDownloadFailed(
                    new Exception(CADownloadService.DownloadStateListener.STATE_FAIL_NETWORK));
        }
    }
}
