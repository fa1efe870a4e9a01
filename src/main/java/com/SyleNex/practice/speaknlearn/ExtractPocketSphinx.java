/*
 * Provides two static helpers for speech-model files, and a static call that queues work for this
 * service under job ID 1022. extractPocketSphinx unzips a zip from the app's files directory into
 * a subfolder. savePocketsphinxVersions asks a version endpoint for the acoustic model and
 * dictionary that match the language and avatar gender saved in Preferences, then stores the
 * returned versions, paths and sample rate in Preferences. The two helpers share no state except
 * the files directory and Preferences, and neither calls the other.
 */
package com.SyleNex.practice.speaknlearn;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.unzip.FileUnzipper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ExtractPocketSphinx extends JobIntentService {
    public static String versionUrl = "https://api.example/english-app/home.php?function=getCurrentAcousticModelDictionaryVersion&sphinx=true";
    public static String DEFAULT_DICTIONARY = "dictionary.dic";
    public static String DEFAULT_ACOUSTIC_MODEL = "acoustic_model";

    /**
     * Every enqueue for this class must reuse job ID 1022, because JobIntentService ties an ID to
     * one service class.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ExtractPocketSphinx.class, 1022, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
    }

    public static void extractPocketSphinx(Context mContext) throws Exception {
        // The zip must already exist at this path; if it does not, this constructor throws before
        // anything is logged or extracted.
        FileInputStream fileInputStream = new FileInputStream(mContext.getFilesDir().getAbsolutePath() + "/pocketSphinx.zip");
        Log.d("PocketSphinx", "Extraction started");
        String outPutDir = mContext.getFilesDir() + "/PocketSphinx/unzipped/";
        FileUnzipper fileUnzipper = new FileUnzipper(fileInputStream, outPutDir, false);
        fileUnzipper.unzip();

    }


    /**
     * All JSON values are parsed before the first Preferences.put. A network error, a missing key
     * or a non-numeric version therefore throws and leaves the stored values unchanged.
     */
    public static void savePocketsphinxVersions(Context mContext) throws Exception {
        char gender = 'F';
        try {
            // The default "avatar_f" becomes "AVATAR_F", whose character at index 7 is 'F'. A
            // stored value shorter than eight characters throws, the catch swallows it, and gender
            // stays 'F'.
            gender = Preferences.get(mContext, "FROM_AVATARS", "avatar_f").toUpperCase().charAt(7);
        } catch (Exception e) {
        }
        String language = Preferences.get(mContext, "FROM_LANGUAGE", "Hindi");
        // With both defaults, the query gets "&language=Hindi&gender=F" appended.
        URL url = new URL(versionUrl + "&language=" + language + "&gender=" + gender);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.connect();

        InputStream inputStream = conn.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder responseStrBuilder = new StringBuilder();


        // The finally block closes both streams even if reading fails. Lines are joined without
        // separators, which does not affect JSON parsing.
        try {
            String inputString;
            while ((inputString = reader.readLine()) != null)
                responseStrBuilder.append(inputString);
        } finally {
            reader.close();
            inputStream.close();
        }
        conn.disconnect();
        String responseStr = responseStrBuilder.toString();
        Log.d("ExtractPocketSphinx", "response: " + responseStr);
        JSONObject jsonObject = new JSONObject(responseStr);
        // The version arrives as a string under the key "verison" and is parsed to int, so a
        // non-numeric value throws NumberFormatException.
        int acousticVersion = Integer.parseInt(jsonObject.getJSONObject("acoustic_model").getString("verison"));
        String acousticModelPath = jsonObject.getJSONObject("acoustic_model").getString("filelocation");
        int acousticSampleRate = jsonObject.getJSONObject("acoustic_model").getInt("samplerate");
        int dictVersion = Integer.parseInt(jsonObject.getJSONObject("dictionary").getString("verison"));
        String dictModelPath = jsonObject.getJSONObject("dictionary").getString("filelocation");
        Preferences.put(mContext, "POCKETSPHINX_MODEL_VERSION", acousticVersion);
        Preferences.put(mContext, "POCKETSPHINX_MODEL_PATH", acousticModelPath);
        Preferences.put(mContext, "POCKETSPHINX_MODEL_SAMPLERATE", acousticSampleRate);
        Preferences.put(mContext, "POCKETSPHINX_DICT_VERSION", dictVersion);
        Preferences.put(mContext, "POCKETSPHINX_DICT_PATH", dictModelPath);
        // The flag is stored as the string "false" and written last, so it is cleared only after
        // every other value has been saved.
        Preferences.put(mContext, "CHECK_FOR_POCKETSPHINX_UPDATE", "false");


    }
}
