/*
 * Reports STATE_FAIL_CANCELLED to the task's download listener, if one is set; DownloadTask posts
 * it through its handler when it notices a cancellation.
 */
package com.SyleNex.download;

public class CancelledRunnable implements Runnable
{
	private final DownloadTask task;

	public CancelledRunnable(DownloadTask task)
	{
		this.task = task;
	}

	@Override
	public void run()
	{
		if (task.download.getDownloadListener() != null)
		{
			task.download.getDownloadListener().onDownloadFailed(new Exception(CADownloadService.DownloadStateListener.STATE_FAIL_CANCELLED));
		}
	}
}
