package unnamed;

import com.SyleNex.download.content.CAContentDownloader;

/**
 * Tells a lesson package download's listener, on the main thread, that it has started.
 */
public class DownloadStartedNotifier implements Runnable {
    public final CAContentDownloader.PackageDownloadTask downloader;

    public DownloadStartedNotifier(CAContentDownloader.PackageDownloadTask packageDownloadTask) {
        this.downloader = packageDownloadTask;
    }

    @Override
    public void run() {
        if (downloader.download.getDownloadListener() != null) {
            downloader.download.getDownloadListener().onDownloadStarted();
        }
    }
}
