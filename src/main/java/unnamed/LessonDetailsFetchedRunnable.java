package unnamed;

import com.SyleNex.download.content.CAContentDownloader;

/**
 * Runs on the main thread once the lesson details are fetched: queues the packages that still
 * need downloading and starts the next download.
 */
public class LessonDetailsFetchedRunnable implements Runnable {
    public final CAContentDownloader downloader;

    public LessonDetailsFetchedRunnable(CAContentDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        CAContentDownloader.queueMissingPackages(downloader);
        CAContentDownloader.triggerNextDownload(downloader);
    }
}
