/*
 * Runs queued background work that uploads the app's log file, applog.txt in internal storage, to
 * a remote endpoint and records the outcome in preferences. enqueueWork schedules the job, and
 * onHandleWork later runs it on a worker thread. onHandleWork passes the file to uploadMediaFile,
 * which builds a multipart POST by hand. The request carries the file, a testId field and the user
 * id, and it reports success by scanning the response text. The IS_LOG_FILE_UPLOAD preference is
 * cleared only when the upload reported success or there was no log file.
 */
package com.SyleNex.common.server;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.database.entity.UserEarning;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LogUploadService extends JobIntentService {
    private static final String TAG = "LogUpload";

    /**
     * JobIntentService needs this same id on every enqueue of work for this service class.
     */
    private static final int JOB_ID = 1014;

    /**
     * Callers use this to queue an intent; onHandleWork then runs once for each queued intent.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, LogUploadService.class, JOB_ID, work);
    }

    /**
     * uploadMediaFile() uploads local file to server as a multipart form.
     *
     * @param fileUrl  local path to file which will be uploaded to server
     * @param type     value sent as the testId form field
     * @param fileName fileName on server
     * @return true if the server response contains "true", false otherwise
     */
    public static boolean uploadMediaFile(final String fileUrl, final String type, final String fileName) {
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Caps each read at 1 MiB, so a 2.5 MiB file is sent in chunks of at most 1 MiB each.
        int maxBufferSize = 1 * 1024 * 1024;
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        BufferedReader inputStream = null;
        FileInputStream fileInputStream = null;

        String urlString = "https://uploads.example/english-app/utility/uploadLogsToS3.php";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // The boundary goes in the Content-Type header, and each part opens with "--" plus this
        // value; the body ends with one extra trailing "--".
        String boundary = "*****";


        try {
            Log.i(TAG, "filepath = " + fileUrl);
            Log.i(TAG, "fileName = " + fileName);
            File file = new File(fileUrl);
            fileInputStream = new FileInputStream(file);

            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setUseCaches(false);

            connection.setReadTimeout(30 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";filename=\"" + fileName + "\"" + lineEnd);


            outputStream.writeBytes(lineEnd);

            // create a buffer of maximum size

            bytesAvailable = fileInputStream.available();

            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            // read file and write it into form...
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i(TAG, "upload-bytesRead: " + bytesRead);
            // Copies chunks until read returns 0 or -1, each time resizing the request to what
            // available() reports, capped at the 1 MiB buffer.
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i(TAG, "upload-bytesRead: " + bytesRead);
            }

            fileInputStream.close();
            outputStream.writeBytes(lineEnd);


            // Plain text fields follow the file part; each has its own boundary line, headers, a
            // blank line, then the value.
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"testId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            Log.i(TAG, "testId = " + type);
            outputStream.writeBytes(type + lineEnd);

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"userId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // The user id is taken from the application-wide context, not the service, so this
            // static method needs no Context argument.
            outputStream.writeBytes(UserEarning.getUserId(CAApplication.getApplication()) + lineEnd);

            // The closing boundary must come last; the server reads the form only up to this
            // marker.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            outputStream.flush();
            outputStream.close();


            // Reading the response completes the request; an HTTP error status makes
            // getInputStream throw IOException, which ends in a false return.
            inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));


            StringBuilder sb = new StringBuilder();
            String line = "";
            Log.i(TAG, "Reading response8");
            boolean success = false;
            Log.i(TAG, "Reading response");
            // Every response line is read and logged, and any line containing "true" marks the
            // upload as successful.
            while ((line = inputStream.readLine()) != null) {
                sb.append(line);
                if (line.contains("true")) {
                    success = true;
                }
                Log.i(TAG, "response-bytesRead: " + line);
            }

            inputStream.close();


            return success;
        } catch (MalformedURLException ex) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(ex);
        } catch (IOException ioe) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(ioe);
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn)
                CAUtility.printStackTrace(e);
        } finally {

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }

            try {
                connection.disconnect();
            } catch (Throwable e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }

            if (outputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn)
                        CAUtility.printStackTrace(e);
                }
            }
        }

        return false;
    }

    @Override
    public void onHandleWork(Intent intent) {
        // Starts as true so that a missing log file still clears the upload flag, since there is
        // nothing to send.
        boolean isDone = true;
        if (intent != null) {
            File file = new File(getFilesDir() + "/applog.txt");
            if (file.exists()) {
                Log.i(TAG, "logfile size = " + file.length());
                isDone = uploadMediaFile(file.getAbsolutePath(), "AppLogs", file.getName());
            }
            // A failed upload leaves IS_LOG_FILE_UPLOAD at its current value.
            if (isDone) {
                Preferences.put(getApplicationContext(), "IS_LOG_FILE_UPLOAD", false);
            }
        }
    }
}
