/*
 * Delivers one progress percentage to the task's download listener, if any, on the thread whose
 * Handler runs it; DownloadTask posts one per progress step.
 */
package com.SyleNex.download;

public class ProgressRunnable implements Runnable
{
	private final DownloadTask task;
	private final Float progress;

	public ProgressRunnable(DownloadTask task, Float progress)
	{
		this.task = task;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		CADownloadService.DownloadStateListener listener = task.download.getDownloadListener();
		if (listener != null)
		{
			listener.onDownloadProgressUpdate(progress);
		}
	}
}
