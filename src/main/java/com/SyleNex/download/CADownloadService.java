/*
 * Runs file downloads inside a bound Android service, with at most five of them running through
 * addDownload at once. Every known download is held in downloads, keyed by its download path; the
 * running ones are also in activeDownloads, and the rest wait in pendingQueue in arrival order.
 * Clients bind, get the service through ServiceBinder and call addDownload, and each started
 * download gets its own DownloadTask on a shared thread pool. When a download finishes, fails or
 * is cancelled, it leaves both maps and the oldest queued path takes its slot. When the queue is
 * empty the service may leave the foreground and stop, though the exact condition differs between
 * the finish, failure and cancel paths.
 */
package com.SyleNex.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.SparseBooleanArray;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.SyleNex.common.CAUtility;
import com.helloenglish.kids.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CommonHelpers;

public class CADownloadService extends Service
{
	/**
	 * Caps the number of concurrently running downloads and sizes the notification slot table;
	 * addDownload compares against the literal 5, which equals this value.
	 */
	public static final int  MAX_DOWNLOADS = 5;
	/**
	 * Base notification id: slot i of notificationIds is shown under NOTIFICATION_ID + i, so slot
	 * 2 becomes 5786.
	 */
	public static final int NOTIFICATION_ID = 5784;
	public final ServiceBinder binder = new ServiceBinder();
	/**
	 * Every download that was added and has not yet finished, failed or been cancelled, keyed by
	 * download path. It stays null until onBind runs, so addDownload needs the service to be bound
	 * first.
	 */
	public HashMap<String, CADownload> downloads;
	/**
	 * The running subset of downloads; addDownload puts an entry here only while fewer than five
	 * are present.
	 */
	public HashMap<String, CADownload> activeDownloads = new HashMap<String, CADownload>(MAX_DOWNLOADS);
	/**
	 * Slot i set to true means notification id NOTIFICATION_ID + i is in use; slots never set read
	 * as false.
	 */
	public SparseBooleanArray notificationIds = new SparseBooleanArray(MAX_DOWNLOADS);
	/**
	 * Download paths waiting for a free slot, oldest first; onBind creates it together with
	 * downloads.
	 */
	public List<String> pendingQueue;


	/**
	 * Without a network connection, this reports STATE_FAIL_NETWORK to the listener at once and
	 * records nothing. A path that is already known only has its listener replaced, so a second
	 * call never starts a duplicate. Otherwise the download starts at once while fewer than five
	 * are running, or joins the end of pendingQueue.
	 */
	public void addDownload(String downloadPath, String savePath, DownloadStateListener downloadListener)
	{
		//if there is no network, bail out...
		if (!CAUtility.isConnectedToInternet(this))
		{
			if (downloadListener != null)
			{
				if (CAUtility.isDebugModeOn)
				{
					CommonHelpers.logInfoTwoStrings("download-failed: ", downloadPath, "SyleNex");
				}
				downloadListener.onDownloadFailed(new Exception(DownloadStateListener.STATE_FAIL_NETWORK));
			}
			return;
		}
		else if (downloads.get(downloadPath) != null)
		{
			this.downloads.get(downloadPath).setDownloadListener(downloadListener);
			return;
		}

		CADownload download = new CADownload(this, downloadPath, savePath);
		download.setDownloadListener(downloadListener);
		downloads.put(downloadPath, download);
		if (activeDownloads.size() < 5)
		{
			activeDownloads.put(downloadPath, download);
			startTask(download);
		}
		else
		{
			pendingQueue.add(downloadPath);
		}
	}

	/**
	 * Works like the three-argument form, but also stores the notification title, description and
	 * content intent. A duplicate path gets only the new listener and any non-null content intent,
	 * and keeps its old title and description. showNotification shows nothing unless a content
	 * intent was set.
	 */
	public void addDownload(String downloadPath, String savePath, DownloadStateListener downloadListener, String notificationTitle, String notificationDescription, PendingIntent notificationContentIntent)
	{
		//if there is no network, bail out...
		if (!CAUtility.isConnectedToInternet(this))
		{
			if (downloadListener != null)
			{
				if (CAUtility.isDebugModeOn)
				{
					CommonHelpers.logInfoTwoStrings("download-failed: ", downloadPath, "SyleNex");
				}
				downloadListener.onDownloadFailed(new Exception(DownloadStateListener.STATE_FAIL_NETWORK));
			}
			return;
		}
		else if (downloads.get(downloadPath) != null)
		{
			CADownload download = this.downloads.get(downloadPath);
			download.setDownloadListener(downloadListener);
			if(notificationContentIntent != null) download.setNotificationContentIntent(notificationContentIntent);
			return;
		}

		CADownload download = new CADownload(this, downloadPath, savePath);
		download.setDownloadListener(downloadListener);
		if(notificationContentIntent != null) download.setNotificationContentIntent(notificationContentIntent);
		download.setTitle(notificationTitle);
		download.setDescription(notificationDescription);
		downloads.put(downloadPath, download);
		if (activeDownloads.size() < 5)
		{
			activeDownloads.put(downloadPath, download);
			startTask(download);
		}
		else
		{
			pendingQueue.add(downloadPath);
		}
	}

	/**
	 * Cancels the task for a path, drops the download and its notification, and fills the freed
	 * slot from the queue. If getting or cancelling the downloader throws (an unknown path makes
	 * download null, for example), the catch block does the same cleanup and also removes the path
	 * from pendingQueue.
	 */
	public void cancelDownload(String downloadPath)
	{
		CADownload download = downloads.get(downloadPath);
		try
		{
			// cancel(false) lets the worker finish its current read; DownloadTask polls
			// isCancelled() and reports STATE_FAIL_CANCELLED itself.
			download.getDownloader().cancel(false);
		}
		catch (Throwable e)
		{
			try
			{
				if(CAUtility.isDebugModeOn)
				{
					CAUtility.printStackTrace(e);
				}
			}
			finally
			{
				//Remove the progress notification
				cancelNotification(downloadPath);

				activeDownloads.remove(downloadPath);
				downloads.remove(downloadPath);
				pendingQueue.remove(downloadPath);
				// When nothing is waiting or running, the service leaves the foreground and stops itself.
				// Otherwise, if a slot is free, the head of the queue is started.
				if (pendingQueue.isEmpty() || activeDownloads.size() >= MAX_DOWNLOADS)
				{
					if (activeDownloads.isEmpty())
					{
						stopForeground(true);
						stopSelf();
					}
				}
				else
				{
					// Promotes the oldest waiting path: it enters activeDownloads before its task
					// starts, and leaves the queue only after both lookups of index 0 are done.
					activeDownloads.put(pendingQueue.get(0), downloads.get(pendingQueue.get(0)));
					startTask(downloads.get(pendingQueue.get(0)));
					pendingQueue.remove(0);
				}
			}
			return;
		}

		//Remove the progress notification
		cancelNotification(downloadPath);

		// The notification is removed before this line because cancelNotification reads the
		// notification id from activeDownloads.
		activeDownloads.remove(downloadPath);
		downloads.remove(downloadPath);
		if (!pendingQueue.isEmpty())
		{
			activeDownloads.put(pendingQueue.get(0), downloads.get(pendingQueue.get(0)));
			startTask(downloads.get(pendingQueue.get(0)));
			pendingQueue.remove(0);
		}
		else if (activeDownloads.isEmpty())
		{
			stopForeground(true);
			stopSelf();
		}
	}

	/**
	 * Returns the registered download for the path, or null when the path is unknown or the
	 * service has never been bound.
	 */
	public CADownload getDownload(String downloadPath)
	{
		if (this.downloads != null)
		{
			if (downloads.containsKey(downloadPath))
			{
				return downloads.get(downloadPath);
			}
		}
		return null;
	}

	public boolean isDowloading(String downloadPath)
	{
		return this.downloads != null && this.downloads.containsKey(downloadPath);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// The collections are created on the first bind only, so a later bind keeps the downloads
		// already in progress.
		if (this.downloads == null)
		{
			this.pendingQueue = new ArrayList<>();
			this.downloads = new HashMap<>();
		}
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks the system to recreate the service after it is killed; a new instance
		// rebuilds empty collections on its next bind.
		return START_STICKY;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// From Oreo on, the service enters the foreground as soon as it is created, under
		// notification id 1, which lies outside the 5784–5788 range used for per-download
		// notifications.
		if (CAUtility.isOreo())
		{
			startForeground(1, CAUtility.getForegroundNotification(getApplicationContext()));
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (this.downloads != null)
		{
			// Iterates over a copy because cancelDownload removes entries from pendingQueue; only
			// queued downloads are cancelled here.
			for (String downloadPath : new ArrayList<>(pendingQueue))
			{
				cancelDownload(downloadPath);
			}
		}
	}

	/**
	 * Callbacks for a single download. Failures carry either an Exception whose message is one of
	 * the STATE_ constants, or the Throwable that stopped the transfer.
	 */
	public interface DownloadStateListener
	{
		String STATE_FAIL_NETWORK = "STATE_FAIL_NETWORK";
		String STATE_FAIL_CANCELLED = "STATE_FAIL_CANCELLED";

		void onDownloadStarted();

		void onDownloadFinished(CADownload result);

		void onDownloadProgressUpdate(Float result);

		void onDownloadFailed(Throwable result);
	}

	public class ServiceBinder extends Binder
	{
		public CADownloadService getService()
		{
			return CADownloadService.this;
		}
	}

	/**
	 * Creates a fresh DownloadTask for every start, because an AsyncTask runs only once. It links
	 * the task to the download so cancelDownload can reach it, and runs it on the shared pool so
	 * several downloads proceed in parallel. A null download is skipped.
	 */
	public final void startTask(CADownload download)
	{
		DownloadTask task = new DownloadTask(this);
		if (download != null)
		{
			download.setDownloader(task);
			task.executeOnExecutor(CAUtility.THREAD_POOL_EXECUTOR, new CADownload[]{download});
		}
	}

	/**
	 * Frees the notification slot and removes the notification for an active path, returning its
	 * id. It returns -1 when no id was assigned, or when the path is not active and the lookup
	 * throws. For id 5786 the slot cleared is 5786 - 5784 = 2.
	 */
	public final int cancelNotification(String downloadPath)
	{
		try
		{
			int id = activeDownloads.get(downloadPath).getNotificationId();
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			if(id > 0)
			{
				notificationIds.put(id - NOTIFICATION_ID, false);
				notificationManager.cancel(id);
				return id;
			}
			return -1;
		}
		catch (Exception e)
		{
			if(CAUtility.isDebugModeOn)
			{
				e.printStackTrace();
			}
			return -1;
		}
	}

	/**
	 * Claims the lowest free slot and posts a notification, returning its id or -1. When all five
	 * slots are taken, id stays 0, the table is unchanged and -1 is returned.
	 */
	public final int showNotification(CADownload download)
	{
		if(download == null || download.getNotificationContentIntent() == null)
		{
			return -1;
		}

		int id = 0;
		for(int i = 0; i < MAX_DOWNLOADS; i++)
		{
			if(!notificationIds.get(i))
			{
				id = i + NOTIFICATION_ID;
				notificationIds.put(i, true);
				break;
			}
		}

		PendingIntent notificationContentIntent = download.getNotificationContentIntent();

		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		String title = download.getTitle();
		// An empty title falls back to the app name, and an empty description falls back to the
		// download path; null values pass through unchanged.
		title = "".equals(title) ? getString(R.string.app_name_final) : title;
		String description = download.getDescription();
		description = "".equals(description) ? download.getDownloadPath() : description;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Other")
				.setContentTitle(title)
				.setContentText(description)
				.setColor(ContextCompat.getColor(this, R.color.ca_red_darker_10))
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(icon)
				.setContentIntent(notificationContentIntent)
				.setLights(Color.GREEN, 1000, 1000);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		if(id > 0)
		{
			// On Android O and later a notification needs a channel that matches the builder's
			// "Other" id, so the channel is registered before posting.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				NotificationChannel notificationChannel = CAUtility.notificationChannel("Other", "Other", "Hello english helpline");
				notificationManager.createNotificationChannel(notificationChannel);
			}

			notificationManager.notify(id, builder.build());
			return id;
		}

		return -1;
	}

}
