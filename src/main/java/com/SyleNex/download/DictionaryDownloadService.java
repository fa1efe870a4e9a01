/*
 * Downloads, unpacks and registers a dictionary for the current language pair as queued background
 * work. onHandleWork builds a name such as hindi_to_english from the Defaults languages. If the
 * unpacked JSON file is missing, it fetches the matching zip with download, unzips it into the
 * same directory and calls finishDownload. finishDownload records the dictionary in the database,
 * broadcasts DICTIONARY_DOWNLOAD_COMPLETED locally and clears a preference flag. Exceptions are
 * caught and printed only in debug mode, so a failed run simply ends without a broadcast.
 */
package com.SyleNex.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.CAJobIntentService;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.SyleNex.common.CAUtility;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.DatabaseInterface;
import com.SyleNex.landingpage.Dictionary;
import com.SyleNex.settings.defaults.Defaults;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class DictionaryDownloadService extends CAJobIntentService {

    public static final String EXT_ZIP = ".zip";
    /**
     * Relative to getFilesDir(); this directory holds both the temporary zip and the unpacked
     * JSON.
     */
    public static final String DICTIONARY_SAVE_PATH = "/Dictionaries/";
    /**
     * Local broadcast action sent once the dictionary is available, whether it was just downloaded
     * or already present.
     */
    public static final String DICTIONARY_DOWNLOAD_COMPLETED = "com.dictionary.download.completed";

    /**
     * Set at the start of each onHandleWork; finishDownload relies on it being set first.
     */
    public DatabaseInterface database ;
    public String dictionaryName;
    public String dictionaryDirectory;

    /**
     * JobIntentService expects one job id per service class, so 1043 has to stay the same for
     * every enqueue. Enqueue failures are swallowed.
     */
    public static void enqueueWork(Context context, Intent work) {
        try {
            JobIntentService.enqueueWork(context, DictionaryDownloadService.class, 1043, work);
        }catch (Exception ex) {
            if(CAUtility.isDebugModeOn) ex.printStackTrace();
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.d("SequencingJobs", "DictionaryDownloadService - start ");
        try {
            // calledFROM is only logged; it does not change the work done.
            if(intent.hasExtra("calledFROM")){
                Log.d("DictoinaryDownload", "IFFF ");
                String calledfrom = intent.getStringExtra("calledFROM");
                Log.d("DictoinaryDownload", "calledFROMVal is " + calledfrom);
            }else{
                Log.d("DictoinaryDownload", "Else");
            }
            database = new DatabaseInterface(getApplicationContext());
            Defaults languageDefault = Defaults.getInstance(this);
            String fromLanguageName = languageDefault.fromLanguage;
            String toLanguageName = languageDefault.toLanguage;


            // The name puts the target language before the source language, lower-cased with the
            // US locale so device locale rules cannot alter it. For toLanguage Hindi and
            // fromLanguage English it is hindi_to_english, fetched from BASE_PATH +
            // hindi_to_english.zip.
            dictionaryName = toLanguageName.toLowerCase(Locale.US) + "_to_" + fromLanguageName.toLowerCase(Locale.US);
            String url = Dictionary.BASE_PATH + dictionaryName + EXT_ZIP;
            this.dictionaryDirectory = getFilesDir()+DICTIONARY_SAVE_PATH;

            File dictionary = new File(dictionaryDirectory + dictionaryName + ".json");
            Log.i("DictoinaryDownload", "1. dictionary = " + dictionary);

            // An existing JSON file means the zip was unpacked on an earlier run, so there is no
            // download here. If the database lacks the dictionary, only finishDownload runs;
            // otherwise only the broadcast is sent.
            if (dictionary.exists()) {
                if (database.checkForDictionary(fromLanguageName)) {
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(DICTIONARY_DOWNLOAD_COMPLETED));
                } else {
                    finishDownload();
                }
            } else {
                Log.i("DictoinaryDownload", "2. dictionary = " + dictionary);
                // The zip goes to a temp_-prefixed name in the same directory; zipPath below
                // rebuilds the same path.
                String savePath = getFilesDir()+DICTIONARY_SAVE_PATH + "temp_" + dictionaryName + EXT_ZIP;
                Log.i("DictoinaryDownload", "savePath = " + savePath);
                // Without a connection nothing is fetched and no broadcast is sent.
                if (CAUtility.isConnectedToInternet(getApplicationContext())) {
                    boolean result = download(url, savePath);
                    Log.i("DictoinaryDownload", "result = " + result);
                    if (result) {
                        String zipPath = dictionaryDirectory + "temp_" + dictionaryName + EXT_ZIP;
                        Log.i("DicationaryDownload", "Download completed - pre 1: " + zipPath);

                        // Extracts into dictionaryDirectory, the directory checked for the JSON
                        // file at the start of each run.
                        FileUnzipper unzipper = new FileUnzipper(zipPath, dictionaryDirectory, false);
                        Log.i("DicationaryDownload", "Download completed pre 2");

                        unzipper.unzip();
                        Log.i("DicationaryDownload", "Download completed pre 4 ");

                        finishDownload();
                    }
                }

            }
        } catch (Exception ex) {
            if (CAUtility.isDebugModeOn) ex.printStackTrace();
        }
        Log.d("SequencingJobs", "DictionaryDownloadService - end ");
    }

    /**
     * Streams the URL to storePath in 4096-byte chunks and returns true only when the whole body
     * was read. On any exception, including an HTTP error status that makes getInputStream throw,
     * the partial file is deleted and false is returned. Any earlier file at storePath is deleted
     * first, so old bytes never mix with new ones.
     */
    public boolean download(final String downloadPath, final String storePath) {

        Log.i("DicationaryDownload", "download  downloadPath = " + downloadPath + " savePath = " + storePath);
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File fileTobeDeleted = new File(storePath);
            fileTobeDeleted.delete(); // delete any existing file before downloading

            int BUFFER_SIZE = 4096;
            URL url = new URL(downloadPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // downlod the file
            inputStream = new BufferedInputStream(urlConnection.getInputStream());

            File outputFile = new File(storePath);
            // Creates the Dictionaries directory on first use.
            outputFile.getParentFile().mkdirs();
            outputFile.createNewFile();

            // Output stream to write file
            outputStream = new FileOutputStream(outputFile);

            byte data[] = new byte[BUFFER_SIZE];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                Log.i("DicationaryDownload", "download length = " + count);

                outputStream.write(data, 0, count);

            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return true;

        } catch (Exception ex) {
            Log.i("DicationaryDownload", "download crashed");
            ex.printStackTrace();
            try {
                File f = new File(storePath);
                f.delete();
            } catch (Exception fe) {
                fe.printStackTrace();
            }
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(ex);
            }

        } finally {
            try { if (outputStream != null) outputStream.close(); } catch (Exception ignored) { }
            try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) { }
            if (urlConnection != null) urlConnection.disconnect();
        }

        return false;
    }


    /**
     * Requires database to have been set by onHandleWork. It registers the dictionary under the
     * source language name, the same value checkForDictionary is queried with, then notifies
     * listeners and sets ALL_LESSONS_UNZIPPED_START_DOWNLOADING_DICTIONARY to false.
     */
    public final void finishDownload() {
        database.SaveCompleteDictionary(Defaults.getInstance(getApplicationContext()).fromLanguage);
        Log.i("DicationaryDownload", "Download completed pre 5 ");

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(DICTIONARY_DOWNLOAD_COMPLETED));
        Log.i("DicationaryDownload", "Download completed");
        Preferences.put(getApplicationContext(), "ALL_LESSONS_UNZIPPED_START_DOWNLOADING_DICTIONARY", false);
    }

}
