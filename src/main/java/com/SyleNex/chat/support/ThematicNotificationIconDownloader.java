/*
 * Downloads the notification icons the database lists for the current language into the "Chat
 * Support" folder under the app's files directory. Each icon that is handled is marked in the
 * database with status 1. An icon already on disk is not fetched again, and a
 * FileNotFoundException counts as done. Any other failure deletes the partial file and leaves the
 * status unset, so the icon is not marked.
 */
package com.SyleNex.chat.support;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.settings.defaults.Defaults;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;

public class ThematicNotificationIconDownloader extends JobIntentService {
    /**
     * Download URLs are this base plus the image name. SAVE_PATH is appended to getFilesDir(), and
     * ThematicNotificationService deletes icons from the same "/Chat Support/" folder.
     */
    public static final String BASE_PATH = Defaults.RESOURCES_BASE_PATH + "English-App/Resources/NotificationIcon/";
    public static final String SAVE_PATH = "/Chat Support/";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ThematicNotificationIconDownloader.class, 1024, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        DatabaseInterface di = new DatabaseInterface(getApplicationContext());
        String fromLanguage = Defaults.getInstance(getApplicationContext()).fromLanguage.toLowerCase(Locale.US);
        // The map goes from id to image name. Its key is the id later passed to
        // setImageDownloadStatus.
        HashMap<String, String> imageList = di.getImagesForDownload(fromLanguage);
        Log.d("OfflineThematic", "imageList = " + imageList);

        if (imageList != null && imageList.size() > 0) {
            for (HashMap.Entry<String, String> entry : imageList.entrySet()) {
                String id = entry.getKey();
                String imageName = entry.getValue();
                Log.d("OfflineThematic", "id = " + id + " imageName = " + imageName);
                // Skips a null name, the literal text "null" and an empty name; such entries are
                // neither downloaded nor marked.
                if (imageName != null && !("null".equals(imageName)) && !(imageName.isEmpty())) {
                    String link = BASE_PATH + imageName;
                    String fileName = getFilesDir() + SAVE_PATH + imageName;

                    boolean result = false;
                    File localFile = new File(fileName);
                    if (localFile.exists()) {
                        Log.d("OfflineThematic", "already downloaded = ");
                        result = true;
                    } else {
                        InputStream inputStream = null;
                        FileOutputStream fileoutput = null;
                        try {
                            URL url = new URL(link);
                            URLConnection urlConnection = url.openConnection();
                            inputStream = urlConnection.getInputStream();

                            // Creates the "Chat Support" folder on first use. The connection is
                            // opened before this point, so a failed request leaves no empty file
                            // behind.
                            localFile.getParentFile().mkdirs();

                            if (!localFile.exists()) {
                                localFile.createNewFile();
                            }

                            fileoutput = new FileOutputStream(localFile);

                            byte[] buffer = new byte[4096];
                            int bufferLength = 0;
                            // Copies in 4096-byte chunks until read signals end of stream.
                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                fileoutput.write(buffer, 0, bufferLength);
                            }
                            fileoutput.flush();
                            fileoutput.close();
                            inputStream.close();

                            result = true;
                        } catch (FileNotFoundException e) {
                            // A missing icon on the server is treated as done
                            result = true;
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        } catch (Exception e) {
                            result = false;
                            // The output is closed before the delete so the partial file can be
                            // removed. The finally block closes it again, which closeQuietly
                            // tolerates.
                            closeQuietly(fileoutput);
                            localFile.delete();
                            if (CAUtility.isDebugModeOn) {
                                CAUtility.printStackTrace(e);
                            }
                        } finally {
                            closeQuietly(fileoutput);
                            closeQuietly(inputStream);
                        }
                    }

                    Log.d("OfflineThematic", "result = " + result);
                    if (result) {
                        // Only successful, already-present or FileNotFoundException cases are
                        // marked with status 1; failed downloads stay unmarked.
                        di.setImageDownloadStatus(id, fromLanguage, 1);
                    }

                }
            }
        }

        stopSelf();
    }

    /**
     * Null-safe close that swallows IOException, so cleanup inside catch and finally blocks cannot
     * throw a second exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
