/*
 * Performs one CADownload on a worker thread and reports its progress back to the thread that
 * started it. The service creates one task per download, and onPreExecute creates the Handler on
 * the starting thread. doInBackground copies the input stream to the output stream while posting
 * start, progress, cancel and failure callbacks through that Handler, and onPostExecute delivers
 * the finished callback. The failure branch and onPostExecute also update the owning service's
 * maps and queue and start the next pending download.
 */
package com.SyleNex.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.SyleNex.common.CAUtility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.CommonHelpers;
import unnamed.FailedRunnable;
import unnamed.StartRunnable;

public class DownloadTask extends AsyncTask
{

	/**
	 * The service whose downloads, activeDownloads and pendingQueue this task updates when it
	 * ends.
	 */
	private final CADownloadService owner;
	public CADownload download;
	/**
	 * Last progress percentage reported; it starts at 0 and only rises.
	 */
	public float lastProgress;
	public Handler handler;

	public DownloadTask(CADownloadService service)
	{
		super();
		owner = service;
	}

	public void reportProgress(Float... progress)
	{
		Float p = progress[0];
		//calling listener interface callbacks happen on worker thread,
		//so to synchronize them with caller's (main) thread, use a handler...
		handler.post(new ProgressRunnable(this, p));
		super.onProgressUpdate(progress);
	}

	/**
	 * Returns true whether the copy finished, was cancelled or failed, so the real outcome travels
	 * through the posted callbacks. A task that is cancelled, whether from outside or in the
	 * failure branch, gets onCancelled instead of onPostExecute.
	 */
	@Override
	public Object doInBackground(Object[] params)
	{
		InputStream is = null;
		FileOutputStream os = null;

		download = ((CADownload[]) params)[0];

		try
		{
			if (CAUtility.isDebugModeOn)
			{
				Log.i("SyleNex", "download-started: " + download.getDownloadPath());
			}

			//show a notification about this download...
			download.setNotificationId(owner.showNotification(download));

			//this should be called on UI thread...
			handler.post(new StartRunnable(this));

			//Check if download is cancelled
			if (isCancelled())
			{
				// Cancelled before any stream was opened, so there is nothing to close.
				notifyCancelled();
				return null;
			}

			is = download.getInputStream();

			//check if download is cancelled again
			if (isCancelled())
			{
				notifyCancelled();
				try
				{
					if (is != null)
					{
						is.close();
					}
				}
				catch (IOException ignored)
				{

				}
				return null;
			}

			os = download.getOutputStream();

			//check if download is cancelled again
			if (isCancelled())
			{
				notifyCancelled();
				try
				{
					if (is != null)
					{
						is.close();
					}
					if (os != null)
					{
						os.close();
					}
				}
				catch (IOException ignored)
				{

				}
				return null;
			}

			byte[] data = new byte[4096];
			long total = 0;
			int count;

			if (CAUtility.isDebugModeOn)
			{
				Log.i("SyleNex", "downloading: " + download.getDownloadPath());
			}

			// Stops at end of stream, at a read of 0 bytes, or at a cancellation, which is checked
			// after each read.
			while ((count = is.read(data)) > 0 && !isCancelled())
			{
				os.write(data, 0, count);
				total += count;
				download.setDownloadedSize(total);

				//check for progress
				Float currentProgress = (float) (100 * total / download.getDownloadSize());
				// Progress is 100 * total / size in long arithmetic, truncated before the cast, so
				// 2048 of 10000 bytes gives 20.0. A report goes out only after a rise of at least
				// one point. A download size of 0 throws ArithmeticException here, which takes the
				// failure branch.
				if (currentProgress - lastProgress >= 1)
				{
					lastProgress = currentProgress;
					reportProgress(currentProgress);
				}
			}

			os.flush();

			// Reports a cancellation that ended the loop; finally closes the streams again.
			if (isCancelled())
			{
				notifyCancelled();
				try
				{
					is.close();
					os.close();
				}
				catch (IOException ignored)
				{

				}
			}

		}
		catch (Throwable f)
		{
			if (CAUtility.isDebugModeOn)
			{
				CAUtility.printStackTrace(f);
			}
			try
			{
				// Marks the task cancelled so AsyncTask skips onPostExecute, which leaves the
				// cleanup below as the only cleanup for a failed download.
				this.cancel(false);
			}
			catch (Exception ignored)
			{

			}

			if (CAUtility.isDebugModeOn)
			{
				Log.i("SyleNex", "download-failed: " + download.getDownloadPath());
			}
			//this should be called on UI thread...
			handler.post(new FailedRunnable(this, f));

			//Remove the progress notification
			owner.cancelNotification(download.getDownloadPath());

			owner.activeDownloads.remove(download.getDownloadPath());
			owner.downloads.remove(download.getDownloadPath());
			// When nothing is queued the service leaves the foreground and stops; otherwise the
			// oldest queued path takes the freed slot.
			if (owner.pendingQueue.isEmpty())
			{
				owner.stopForeground(true);
				owner.stopSelf();
			}
			else
			{
				owner.activeDownloads.put(owner.pendingQueue.get(0), owner.downloads.get(owner.pendingQueue.get(0)));
				owner.startTask(owner.downloads.get(owner.pendingQueue.get(0)));
				owner.pendingQueue.remove(0);
			}
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (os != null)
				{
					os.close();
				}
			}
			catch (IOException ignored)
			{

			}
		}

		return true;
	}

	/**
	 * Runs on the starting thread after a run that was not cancelled. The notification is removed
	 * before the maps are cleared because cancelNotification looks the id up in activeDownloads.
	 */
	@Override
	public void onPostExecute(Object o)
	{
		Boolean result = (Boolean) o;
		if (CAUtility.isDebugModeOn)
		{
			Log.i("SyleNex", CommonHelpers.newStringBuilder("downloaded: ").append(download.getDownloadPath()).toString());
		}

		//Remove the progress notification
		owner.cancelNotification(download.getDownloadPath());


		owner.activeDownloads.remove(download.getDownloadPath());
		owner.downloads.remove(download.getDownloadPath());
		if (owner.pendingQueue.isEmpty())
		{
			owner.stopForeground(true);
			owner.stopSelf();
		}
		else
		{
			owner.activeDownloads.put(owner.pendingQueue.get(0), owner.downloads.get(owner.pendingQueue.get(0)));
			owner.startTask(owner.downloads.get(owner.pendingQueue.get(0)));
			owner.pendingQueue.remove(0);
		}
		CADownloadService.DownloadStateListener listener = download.getDownloadListener();
		if (listener != null)
		{
			listener.onDownloadFinished(download);
		}
		// An optional broadcast intent on the download is sent system-wide after the listener has
		// been called.
		if(download.getDownloadedBroadcastIntent() != null)
		{
			owner.sendBroadcast(download.getDownloadedBroadcastIntent());

		}
		super.onPostExecute(result);
	}

	@Override
	public void onPreExecute()
	{
		// The Handler is created here because onPreExecute runs on the thread that called
		// executeOnExecutor, so this Handler posts the callbacks back to that thread.
		handler = new Handler();
		super.onPreExecute();
	}

	@Override
	public void onProgressUpdate(Object[] values)
	{
		Float progress = ((Float[]) values)[0];
		handler.post(new ProgressRunnable(this, progress));
		super.onProgressUpdate(values);
	}

	/**
	 * Logs in debug mode and posts STATE_FAIL_CANCELLED to the listener through CancelledRunnable.
	 */
	public final void notifyCancelled()
	{
		if (CAUtility.isDebugModeOn)
		{
			Log.i("SyleNex", CommonHelpers.newStringBuilder("download-cancelled: ").append(download.getDownloadPath()).toString());
		}
		handler.post(new CancelledRunnable(this));
	}
}
