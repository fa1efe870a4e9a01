package unnamed;

import com.SyleNex.download.content.CAContentDownloader;

/**
 * Reports a lesson package whose reported size is too small to be real as a failed download,
 * on the main thread.
 */
public class DownloadTooSmallRunnable implements Runnable {
    public final CAContentDownloader.PackageDownloadTask downloader;

    public DownloadTooSmallRunnable(CAContentDownloader.PackageDownloadTask packageDownloadTask) {
        this.downloader = packageDownloadTask;
    }

    @Override
    public void run() {
        if (downloader.download.getDownloadListener() != null) {
            downloader.download.getDownloadListener().onDownloadFailed(
                    new Exception("Download size too small: " + downloader.download.getDownloadSize()));
        }
    }
}
