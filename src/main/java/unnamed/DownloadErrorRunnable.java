/*
 * Runnable that reports a package download failure by passing the stored Throwable to the
 * download's listener; when no listener is registered it does nothing.
 */
package unnamed;

import com.SyleNex.download.content.CAContentDownloader;

public class DownloadErrorRunnable implements Runnable  {
	public final CAContentDownloader.PackageDownloadTask downloader;
	public final Throwable error;

	public DownloadErrorRunnable(CAContentDownloader.PackageDownloadTask packageDownloadTask, Throwable th) {
		this.downloader = packageDownloadTask;
		this.error = th;
	}

	@Override
	public void run() {
		if(downloader.download.getDownloadListener() != null){
			downloader.download.getDownloadListener().onDownloadFailed(error);
		}
	}
}
