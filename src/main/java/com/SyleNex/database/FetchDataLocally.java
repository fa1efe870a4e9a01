/*
 * Loads JSON text for lessons, games, conversations and dictionaries, either from the APK assets
 * or from files under the app's private files directory (the conversation and dictionary methods).
 * Each method builds a path, reads it in one pass and returns the text unparsed, with two
 * exceptions: the name lookup searches the parsed words array, and the conversation loader merges
 * custom conversations from CustomConversationDB into the file's data array. No method holds
 * state, so they can be called in any order. An IOException gives null, except in the name lookup,
 * which returns the word unchanged.
 */
package com.SyleNex.database;

import android.content.Context;
import android.util.Log;

import com.SyleNex.common.CAUtility;
import com.SyleNex.database.entity.CustomConversationDB;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchDataLocally {

    /**
     * Folder under the app's files directory that holds downloaded dictionaries;
     * getLocalDictionary joins it to getFilesDir(), giving for example
     * <filesDir>/Dictionaries/english_to_hindi.json.
     */
    public static final String DICTIONARY_SAVE_PATH = "/Dictionaries/";

    /**
     * Fetch Lesson Data
     */
    public String getLocalLessonData(Context context, String nativeLanguage, String videoLanguage) {
        try {
            // The language names are used exactly as passed, with the native language first and no
            // lowercasing; nativeLanguage "Hindi" and videoLanguage "English" open
            // CourseDetails/Hindi_to_English_Lesson.json.
            try (InputStream is = context.getAssets().open("CourseDetails/" + nativeLanguage + "_to_" + videoLanguage + "_Lesson.json")) {

                // The buffer is sized from available() and filled by a single read call, then
                // decoded as UTF-8; the asset loaders below all repeat this pattern.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                String json = new String(buffer, "UTF-8");
                return json;
            }
        } catch (IOException e) {
            // An IOException, such as a missing asset, is logged and gives null; any other
            // Throwable is printed only in debug mode and then also reaches the final return null.
            CAUtility.printStackTrace(e);
            return null;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Fetch Local Name Dictionary
     */
    public String getLocalNameTranslation(String word, Context context, String videoLanguage, String nativeLanguage) {
        // The asset for this pair puts the video language first, unlike the lesson path, and holds
        // a words array of objects with word and meaning keys.
        try {
            String jsonString;
            try (InputStream is = context.getAssets().open("NameDictionaries/" + videoLanguage + "_to_" + nativeLanguage + ".json")) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                jsonString = new String(buffer, "UTF-8");
            }

            // If the words key is absent, getJSONArray throws JSONException; the catch below then
            // leaves the word unchanged.
            JSONObject jObj = new JSONObject(jsonString);
            JSONArray jArray = jObj.getJSONArray("words");

            for (int i = 0; i < jArray.length(); i++) {
                // A case-insensitive match lets "delhi" find a stored "Delhi"; break keeps the
                // first match, so later duplicates are ignored, and with no match the input word
                // is returned as is.
                if (jArray.getJSONObject(i).getString("word").equalsIgnoreCase(word)) {
                    word = jArray.getJSONObject(i).getString("meaning");
                    break;
                }
            }

        } catch (JSONException e) {
            CAUtility.printStackTrace(e);
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return word;
    }


    /**
     * Fetch Local Emphasis Game
     */

    public String getLocalEmphasisData(Context context) {
        String json = null;
        try {
            // Fixed asset path with no language arguments. Only IOException is caught here, so any
            // other Throwable reaches the caller.
            InputStream is = context.getAssets().open("CourseDetails/hindi_to_english_emphasis_game.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        }
        return json;
    }

    /**
     * Fetch Local Listen and Repeat Game
     */

    public String getLocalListennRepeatData(Context context) {
        String json = null;
        try {
            // Same fixed-path read as the emphasis loader; only IOException is turned into null.
            InputStream is = context.getAssets().open("CourseDetails/hindi_to_english_listennrepeat_game.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        }
        return json;
    }

    /**
     * Fetch Local Precision Game
     */


    public String getLocalPrecisionGameData(Context context, String videoLanguage, String nativeLanguage) {
        try {
            // Opens one fixed asset for every language pair. IOException gives null, and other
            // Throwables are printed in debug mode before null is returned.
            InputStream is = context.getAssets().open("CourseDetails/hindi_to_english_precision_game.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Fetch Local Flip Card Game
     */

    public String getLocalFlipGameData(Context context, String videoLanguage, String nativeLanguage) {
        try {
            // Fixed asset path, with the same error handling as the precision loader.
            InputStream is = context.getAssets().open("CourseDetails/hindi_to_english_flip_game.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetch Local fast Reading Game
     */
    public String getLocalFastReadingData(Context context, String videoLanguage, String nativeLanguage) {
        try {
            // Fixed asset without a language prefix in its name.
            InputStream is = context.getAssets().open("CourseDetails/fast_reading_game.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetch Local Reading Comprehension Game
     */
    public String getLocalReadingComprehensionData(Context context, String videoLanguage, String nativeLanguage) {
        // Both names are lowercased with Locale.US, so the path does not change with the device
        // locale; "Hindi" and "English" give
        // CourseDetails/hindi_to_english_reading_conprehension.json.
        StringBuilder sb = new StringBuilder();
        sb.append("CourseDetails/");
        sb.append(videoLanguage.toLowerCase(Locale.US));
        sb.append("_to_");
        sb.append(nativeLanguage.toLowerCase(Locale.US));
        sb.append("_reading_conprehension.json");

        String json = null;
        try {
            try (InputStream is = context.getAssets().open(sb.toString())) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                json = new String(buffer, "UTF-8");
                // Returning inside try-with-resources closes the stream before the string reaches
                // the caller.
                return json;
            }
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetch Local Conversation Data
     */
    public String getLocalConversationData(Context context, String videoLanguage, String nativeLanguage) {
        StringBuilder sb = new StringBuilder();
        sb.append(videoLanguage.toLowerCase(Locale.US));
        sb.append("_to_");
        sb.append(nativeLanguage.toLowerCase(Locale.US));
        sb.append("_conversation.json");
        // Reads from internal storage, not assets, so the file must already have been written
        // there; "English" and "Hindi" give <filesDir>/Downloadable
        // Lessons/english_to_hindi_conversation.json.
        String path = context.getFilesDir().getAbsolutePath() + "/Downloadable Lessons/" + sb.toString();
        Log.i("InterConv", "filePath: " + path);
        try {

            // The file must parse as an object with a data array. If reading or parsing throws,
            // the Exception handler below catches it without logging and the method returns null.
            String fileData = CAUtility.readFile(context, path);
            JSONObject conversationDataFile = new JSONObject(fileData);
            JSONArray convDataArray = conversationDataFile.getJSONArray("data");

            boolean isOffline;
            // The offline key is optional and defaults to false; its value is copied into
            // isOfflineConversation on the returned object.
            if (conversationDataFile.has("offline")) {
                isOffline = conversationDataFile.getBoolean("offline");
            } else {
                isOffline = false;
            }

            Log.d("AddToList", "convDataArray length is " + convDataArray.length());
            // Custom conversations are appended after the file's own entries, so the file order is
            // kept: 3 file entries plus 2 custom ones fill indices 3 and 4, giving length 5.
            JSONArray customConvArray = CustomConversationDB.getCustomConversationToBeAddedToList(null);
            Log.d("AddToList", "customConvArray is " + customConvArray);
            // len is read once before the loop, so index len + i places each custom item directly
            // after the previous one.
            int len = convDataArray.length();
            for (int i = 0; i < customConvArray.length(); i++) {
                convDataArray.put(len + i, customConvArray.getJSONObject(i));
            }
            Log.d("AddToList", "updated convDataArray length is " + convDataArray.length());
            // The merged array and the flag are written back into the parsed object and the whole
            // object is serialised again, so callers also get the file's other keys.
            conversationDataFile.put("data", convDataArray);
            conversationDataFile.put("isOfflineConversation", isOffline);
            return conversationDataFile.toString();
        } catch (Exception e) {
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * read and Listen
     */
    public String getLocalReadNListenData(Context context) {
        String json = null;
        try {
            // Fixed asset path; only IOException is caught, so any other Throwable propagates to
            // the caller.
            InputStream is = context.getAssets().open("CourseDetails/hindi_to_english_readnlisten_game.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        }
        return json;
    }

    /**
     * Fetch Local Succinct Game
     */
    public String getLocalSuccinctGameData(Context context, String videoLanguage, String nativeLanguage) {
        try {
            // Fixed asset path, with IOException mapped to null.
            InputStream is = context.getAssets().open("CourseDetails/hindi_to_english_succinct_game.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Fetch Local Retention Listening Data
     */
    public String getLocalRetentionListeningData(Context context, String videoLanguage, String nativeLanguage) {
        try {
            // Fixed asset path, with the same read and error handling as the succinct game loader.
            InputStream is = context.getAssets().open("CourseDetails/hindi_to_english_retention_listening.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetch Local eBook Data
     */
    public String getLocalEBookData(Context context) {
        try {
            // Reads the single eBook asset; there is no language variant.
            InputStream is = context.getAssets().open("Ebooks/ebook.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException e) {
            CAUtility.printStackTrace(e);
            return null;
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetch Answer Alike
     */
    public String getAnserAlike(Context context, String videoLanguage, String nativeLanguage) {
        try {
            // A generic answer_alike.json is tried first; an IOException on it moves to the
            // language-pair fallback in the handler.
            try (InputStream is = context.getAssets().open("CourseDetails/answer_alike.json")) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                String json = new String(buffer, "UTF-8");
                return json;
            }
        } catch (IOException e) {
            CAUtility.printStackTrace(e);

            try {
                StringBuilder builder = new StringBuilder();
                builder.append("CourseDetails/");
                // Lowercasing these literals yields
                // CourseDetails/hindi_to_english_answer_alike.json as the fallback asset.
                builder.append("Hindi".toLowerCase(Locale.US));
                builder.append("_to_");
                builder.append("English".toLowerCase(Locale.US));
                builder.append("_answer_alike.json");
                try (InputStream is = context.getAssets().open(builder.toString())) {
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    String json = new String(buffer, "UTF-8");
                    return json;
                }
            } catch (IOException e1) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e1);
                }
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Fetch Data from Dictionaries
     */
    public String getLocalDictionary(Context context, String videoLanguage, String nativeLanguage) {
        StringBuilder builder = new StringBuilder();
        // The path puts the native language first, the reverse of the name-dictionary asset;
        // native "English" with video "Hindi" gives <filesDir>/Dictionaries/english_to_hindi.json.
        builder.append(context.getFilesDir());
        builder.append(DICTIONARY_SAVE_PATH);
        builder.append(nativeLanguage.toLowerCase(Locale.US));
        builder.append("_to_");
        builder.append(videoLanguage.toLowerCase(Locale.US));
        builder.append(".json");
        String path = builder.toString();
        try {
            // Exceptions from readFile, such as a missing dictionary, are logged only in debug
            // mode and give null.
            String json = CAUtility.readFile(context, path);
            return json;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fetch the default dictionary for a language
     */
    public String getLocalDictionaryDefault(Context context, String videoLanguage, String nativeLanguage) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getFilesDir());
        // The default dictionary is keyed by the video language alone, for example
        // <filesDir>/Dictionaries/hindi.json, in the same folder as DICTIONARY_SAVE_PATH.
        builder.append("/Dictionaries/");
        builder.append(videoLanguage.toLowerCase(Locale.US));
        builder.append(".json");
        String path = builder.toString();
        Log.i("DictionaryDefault", "eradPath is " + path);
        try {
            String json = CAUtility.readFile(context, path);
            return json;
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
