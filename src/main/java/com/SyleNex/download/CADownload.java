/*
 * Holds the state of one file download: the source URL, a destination path under the app's private
 * files directory, byte counters, the AsyncTask doing the work, and notification and broadcast
 * hooks that other code reads through the getters. getInputStream opens the URL and records the
 * reported length in downloadSize, and getOutputStream prepares the destination file. downloadSize
 * therefore only means something once the stream has been opened or setDownloadSize has been
 * called.
 */
package com.SyleNex.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CADownload {
    /**
     * The task takes CADownload objects, publishes Float progress values and finishes with a
     * Boolean result.
     */
    public AsyncTask<CADownload, Float, Boolean>   downloader;
    public CADownloadService.DownloadStateListener downloadListener;
    public PendingIntent                           notificationContentIntent;
    public String savePath;
    public String downloadPath;
    public String title;
    public String description;
    /**
     * Bytes written so far, and the total expected; downloadSize is -1 when the server reports no
     * content length.
     */
    public long    downloadedSize;
    public long    downloadSize;
    public int     notificationId;
    public Context                             context;
    public Intent                              downloadedBroadcastIntent;


    public CADownload(Context context, String downloadPath, String savePath) {
        this.context = context;
        this.downloadPath = downloadPath;
        this.savePath = savePath;
    }

    /**
     * Opens a connection to downloadPath and returns its body stream; the URL constructor throws
     * MalformedURLException for a malformed address. As a side effect, downloadSize is overwritten
     * with getContentLength, an int that is -1 when the length is unknown.
     */
    public final InputStream getInputStream() throws Exception {
        URL url = new URL(downloadPath);
        URLConnection connection = url.openConnection();
        if (connection == null) {
            throw new Exception("Unable to connect to server.");
        }
        downloadSize = connection.getContentLength();
        return connection.getInputStream();
    }

    /**
     * savePath is appended to the files directory by plain string concatenation, so it must begin
     * with a separator: "/decks/a.zip" gives <filesDir>/decks/a.zip. Missing parent folders are
     * created, and an existing file is truncated when the FileOutputStream opens it.
     */
    public final FileOutputStream getOutputStream() throws IOException {
        File saveFile = new File(context.getFilesDir() + savePath);
        saveFile.getParentFile().mkdirs();
        if (!saveFile.exists()) {
            saveFile.createNewFile();
        }
        return new FileOutputStream(saveFile);
    }

    public final AsyncTask<CADownload, Float, Boolean> getDownloader() {
        return this.downloader;
    }

    public final void setDownloader(AsyncTask<CADownload, Float, Boolean> downloader) {
        this.downloader = downloader;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getDownloadPath() {
        return downloadPath;
    }

    public final String getSavePath() {
        return savePath;
    }

    public final void setDownloadListener(CADownloadService.DownloadStateListener listener) {
        downloadListener = listener;
    }

    public final CADownloadService.DownloadStateListener getDownloadListener() {
        return downloadListener;
    }

    public final void setNotificationId(int id) {
        this.notificationId = id;
    }

    public final int getNotificationId() {
        return this.notificationId;
    }

    public final void setDownloadedSize(long size) {
        this.downloadedSize = size;
    }

    public final long getDownloadedSize() {
        return this.downloadedSize;
    }

    public final void setDownloadSize(long size) {
        this.downloadSize = size;
    }

    public final long getDownloadSize() {
        return this.downloadSize;
    }

    public final void setNotificationContentIntent(PendingIntent contentIntent) {
        this.notificationContentIntent = contentIntent;
    }

    public final PendingIntent getNotificationContentIntent() {
        return notificationContentIntent;
    }

    public final void setDownloadedBroadcastIntent(Intent downloadBroadcast) {
        this.downloadedBroadcastIntent = downloadBroadcast;
    }

    public final Intent getDownloadedBroadcastIntent() {
        return downloadedBroadcastIntent;
    }


}
