/*
 * Uploads the slide performance log to a logging endpoint. onHandleWork first exports the log with
 * SlidePerformanceLog.export, then, if AppLogs/SlideLogs.csv exists under the app files directory,
 * passes it to uploadMediaFile. uploadMediaFile sends one multipart/form-data POST made of three
 * parts: the file as "uploadedFile", then the "testId" and "userId" text fields. It reports
 * success only when a line of the response text contains "true"; the result is logged and not
 * retried.
 */
package com.SyleNex.common.server;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.SlidePerformanceLog;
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

import unnamed.CommonHelpers;

public class UploadSlideLogToServer extends JobIntentService {

    public static void enqueueWork(Context context,Intent intent) {
        enqueueWork(context, UploadSlideLogToServer.class, 1013, intent);
    }

    /**
     * Returns true only when the request completes and some response line contains "true"; any
     * exception is caught and yields false. The finally block runs on every path, including the
     * early return after reading the response.
     */
    public static boolean uploadMediaFile(String filePath, String testId, String filename){

        Log.i("SLideUpload", "filepath = "+filePath);
        Log.i("SLideUpload", "fileName = "+filename);

        String uploadUrl = "https://logs.example/english-app/utility/uploadLogsToS3.php";

        DataOutputStream outputStream = null;
        BufferedReader in = null;

        String twoHyphens = "--";
        // The same boundary text must appear in the Content-Type header and in each part delimiter
        // written below, or the server cannot split the parts.
        String boundary = "*****";
        String lineEnd = "\r\n";

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Caps each chunk read from the file at 1 MiB (1 * 1024 * 1024 = 1048576 bytes).
        int maxBufferSize = 1 * 1024 * 1024;

        HttpURLConnection urlConnection = null;
        FileInputStream fileInputStream = null;
        boolean isUploaded = false;
        String response = "";

        try{

            File logFile = new File(filePath);
            if(logFile.exists()){
                Log.d("SLideUpload", "file existss");
            }else{
                Log.d("SLideUpload", "file  Not existss");
            }
            // If the file is missing this throws FileNotFoundException, an IOException, so the
            // existence check above only logs and the method returns false.
            fileInputStream = new FileInputStream(logFile);

            URL url = new URL(uploadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(30*1000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            outputStream = new DataOutputStream(urlConnection.getOutputStream());

            //for file
            //file name and mime type
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";filename=\""+filename+"\""+lineEnd);
            outputStream.writeBytes(lineEnd);

            // available() estimates the bytes readable without blocking. For a 2.5 MiB file the
            // chunks are 1 MiB, 1 MiB and 0.5 MiB, after which available() is 0, read returns 0
            // and the loop ends. An empty file sends an empty part.
            bytesAvailable = fileInputStream.available();

            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            // The buffer is sized once from the first chunk; later sizes come from a shrinking
            // available() count and stay within that size.
            buffer = new byte[bufferSize];

            // read file and write it into form...
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("SLideUpload", "upload-bytesRead: "+bytesRead);

            while (bytesRead > 0) {

                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("SLideUpload", "upload-bytesRead: "+bytesRead);
            }

            fileInputStream.close();

            // Ends the file content with CRLF so the next delimiter starts on its own line, as the
            // multipart format requires.
            outputStream.writeBytes(lineEnd);

            //for  testId
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"testId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            Log.i("SLideUpload", "testId = "+ testId);
            outputStream.writeBytes(testId + lineEnd);

            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"userId\"" + lineEnd);

            outputStream.writeBytes(lineEnd);
            // The user id is looked up through the application object, so the static method needs
            // no Context parameter.
            outputStream.writeBytes(UserEarning.getUserId(CAApplication.getApplication()) + lineEnd);

            // The delimiter followed by a trailing "--" marks the end of the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // Flushing and closing the output before getInputStream completes the request body, so
            // the server's reply can be read afterwards.
            outputStream.flush();
            outputStream.close();

            // for reading the response
            in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            Log.i("SLideUpload", "Reading response8");
            StringBuilder result = new StringBuilder();

            Log.i("SLideUpload", "Reading response");
            while ((response = in.readLine()) != null) {
                result.append(response);
                // A plain substring test: any line containing "true" anywhere sets the flag, and
                // it stays set for later lines.
                if(response.contains("true")){
                    isUploaded = true;
                }
                Log.i("SLideUpload", "response-bytesRead: "+ response);
            }

            in.close();
            return isUploaded;
        }
        catch(MalformedURLException ex){
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }
        }
        catch(IOException ioe){
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ioe);
            }
        }
        catch (Exception e) {
            if(CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        }
        finally{
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable t) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
            try {
                urlConnection.disconnect();
            } catch (Throwable t) {
                if(CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(t);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
            if (outputStream != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                    if(CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(t);
                    }
                }
            }
        }
        return  false;
    }

    @Override
    public void onHandleWork(Intent intent) {
        // A null intent does nothing, so no log is exported or uploaded.
        if(intent != null) {

            // Exporting first writes the current slide log to the CSV file, so the upload below
            // sends up-to-date data.
            SlidePerformanceLog.export(getApplicationContext());


            File logFileName = new File(getFilesDir()+"/AppLogs/SlideLogs.csv");


            Log.d("SLideUpload", "logFileName is "+logFileName);
            boolean isUploaded = false;


            if(logFileName.exists()){

                Log.i("SLideUpload", "logfile size = "+logFileName.length());
                // The fixed value "AppLogs" is sent as the testId form field, together with the
                // file's name without its directory.
                isUploaded = uploadMediaFile(logFileName.getAbsolutePath(), "AppLogs", logFileName.getName());
            }else{
                Log.d("SLideUpload", "Not logFileName Exsts");
                // Nothing to upload counts as done.
                isUploaded = true;
            }
            CommonHelpers.logDebugWithBoolean("isUploaded is ", isUploaded , "SLideUpload");
        }
    }

}
