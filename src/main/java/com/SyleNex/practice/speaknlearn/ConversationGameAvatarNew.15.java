package com.SyleNex.practice.speaknlearn;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.SyleNex.common.unzip.FileUnzipper;
import com.SyleNex.database.entity.UserEarning;
import com.SyleNex.settings.defaults.Defaults;
import com.helloenglish.kids.R;

import edu.cmu.pocketsphinx.Assets;
import edu.cmu.pocketsphinx.RecognitionListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ConversationCancelListener;
import unnamed.CommonHelpers;

/**
 * Implements both the PocketSphinx and the platform recognition listener interfaces, plus the
 * avatar fragment's callback.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener, android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {

    public TextView conversationText;
    public String currentAudioPath;
    public MediaPlayer mediaPlayer;
    public String currentAudioPath2;
    public ImageView resultImage;
    public String baseDataPath;
    public String audioDirectory;
    public TextView continueText;
    public ProgressDialog progressDialog;
    public ImageView dictionaryIcon;
    public Button playButton;
    public String currentSentence;
    public ImageView cameraImage;
    public TextView meaningText;
    /**
     * Reset when a download starts and checked after each chunk read.
     */
    public boolean downloadCancelled;
    public ImageView checkImage;
    public ArrayList<String> audioFileNames;
    public TextView hintText3;
    public ArrayList<String> audioPaths;
    public ImageView avatarImage3;
    public String currentWord;
    public ArrayList<String> wordList;
    public JSONObject myAudioLengths;
    public TextView meaningText1;
    public String currentMeaning;
    public JSONArray conversationLines;
    public int remoteModelVersion;
    public String sceneName;
    public ArrayList<String> answerList;
    public int currentModelVersion;
    public LinearLayout controlsLayout;
    public ConversationUploadTask audioTask;
    public JSONArray conversationLines2;
    public ArrayList<JSONObject> dataItems;
    public ImageView creatorImage;
    public TextView feedbackText;
    public String conversationName;
    public boolean quit;
    public MediaPlayer errorNotePlayer;
    public boolean audioStarted;
    public Defaults defaults;
    public boolean dataLoaded;
    public JSONObject sessionJson;
    public RelativeLayout loadingLayout;
    public View contentView;
    /**
     * 1-based index into audioPaths and audioFileNames, and the key into myAudioLengths.
     */
    public int audioSetIndex;
    public int currentIndex2;
    public String callToActionUrl;
    public boolean onlineSpeech;
    public String acousticModelName;
    public boolean isListening2;
    public String acousticModelName2;
    public TimerTask timerTask;

    /**
     * Fetches the acoustic model zip with resume support, then unpacks it on the main thread in
     * onUpdateFinished.
     */
    public class ModelDownloadTask extends AsyncTask<String, String, String> {

        public boolean updateSucceeded;

        @Override
        public void onPreExecute() {
            downloadCancelled = false;
            progressDialog = new ProgressDialog(ConversationGameAvatarNew.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back can cancel the download, but a touch outside the dialog cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new ConversationCancelListener(this));
            progressDialog.setMessage(getString(R.string.complete_dictionary_downloading_text));
            // Showing a dialog for a destroyed activity throws, so the dialog is shown only while
            // the activity is alive.
            if (!CAUtility.isActivityDestroyed(ConversationGameAvatarNew.this)) {
                progressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                ExtractPocketSphinx.savePocketsphinxVersions(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            remoteModelVersion = Preferences.get(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_VERSION", -1);
            currentModelVersion = Preferences.get(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_CURRENT_VERSION", -2);
            // "NULL" means no model path is stored. No download is attempted, updateSucceeded
            // keeps its default false, and onUpdateFinished reports failure.
            String remoteModelPath = Preferences.get(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_PATH", "NULL");

            if (!remoteModelPath.equals("NULL")) {
                boolean downloadSuccess = true;
                updateSucceeded = true;
                File f = new File(baseDataPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                if (updateSucceeded) {
                    String modelLocalPath = baseDataPath + acousticModelName + ".zip";
                    boolean downloaded;
                    try {
                        URL url = new URL(remoteModelPath);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                        File localFile = new File(modelLocalPath);
                        int existingFileSize;
                        if (localFile.exists()) {
                            existingFileSize = (int) localFile.length();
                            // Resumes a partial archive left by an earlier failed or cancelled
                            // run. The server then sends only the missing bytes, so the content
                            // length below is the remainder, not the whole file.
                            urlConnection.setRequestProperty("Range", "bytes=" + localFile.length() + "-");
                            System.out.println("File exists begin from " + localFile.length());
                        } else {
                            urlConnection.setRequestProperty("Range", "bytes=" + 0 + "-");
                            System.out.println("" + 0);
                            existingFileSize = 0;
                        }
                        urlConnection.connect();
                        if (urlConnection.getResponseCode() < 300 || urlConnection.getResponseCode() >= 200) {
                            int fileLength = urlConnection.getContentLength();

                            // A non-positive length (unknown, or zero bytes left) skips reading,
                            // yet still counts as downloaded, so the existing zip is unpacked.
                            if (fileLength > 0) {
                                System.out.println(fileLength + " " + localFile.length());
                                // Rebuilds the full size from the remainder plus what is on disk.
                                // With 400 bytes on disk and 600 reported, the total is 1000 and
                                // the first progress value is 40.
                                fileLength = fileLength + existingFileSize;
                                // Multiplies as long because an int would overflow once more than
                                // 21,474,836 bytes are on disk. For example, 30,000,000 * 100 is
                                // larger than 2^31 - 1.
                                publishProgress("" + (existingFileSize * 100L / fileLength + (0)));

                                // download the file, appending to a partial one if present
                                InputStream input = new BufferedInputStream(urlConnection.getInputStream());
                                FileOutputStream fileOutput;
                                // Truncates only when nothing is on disk; otherwise the new bytes
                                // are appended after the partial file.
                                if (existingFileSize == 0) {
                                    fileOutput = new FileOutputStream(modelLocalPath);
                                } else {
                                    fileOutput = new FileOutputStream(modelLocalPath, true);
                                }
                                OutputStream output = new BufferedOutputStream(fileOutput, 1024);

                                byte data[] = new byte[1024];
                                long total = fileLength;
                                int count;
                                while ((count = input.read(data, 0, 1024)) >= 0) {
                                    // Checked once per 1 KB chunk. The exception lands in the
                                    // catch below, which marks the download failed but leaves the
                                    // partial zip on disk for the next ranged request.
                                    if (downloadCancelled) {
                                        throw new Exception("Cancelled");
                                    }
                                    output.write(data, 0, count);
                                    existingFileSize += count;
                                    publishProgress("" + ((int) (existingFileSize * 100L / total) + (0)));
                                    System.out.println("File downloading :" + localFile.length());
                                }
                                output.flush();

                                output.close();
                                input.close();
                            } else {
                                System.out.println("File Already downloaded");
                            }
                            downloaded = true;
                        } else {
                            downloaded = false;
                        }
                    } catch (Exception e) {
                        CAUtility.printStackTrace(e);
                        downloaded = false;
                    }
                    if (!downloaded) {
                        downloadSuccess = false;
                    }
                } else {
                    downloadSuccess = false;
                }
                updateSucceeded = downloadSuccess;
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // Progress arrives as strings holding 0 to 100.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPostExecute(String forecast) {
            onUpdateFinished();
        }

        /**
         * Cancellation goes through the same finish path, so the dialog is dismissed and the
         * controls are restored either way.
         */
        @Override
        public void onCancelled() {
            onUpdateFinished();
        }

        public void onUpdateFinished() {
            String destPath;
            if (!updateSucceeded) {
                CAUtility.showToast("Update failed.");
                ConversationGameAvatarNew.this.findViewById(R.id.tips).setEnabled(true);
                continueText.setEnabled(true);
                continueText.setAlpha(1f);
                showResults(ConversationGameAvatarNew.this);
            } else {
                // The play button stays disabled while the model is unpacked.
                // PocketSphinxAssetTask.onPostExecute turns it back on.
                playButton.setClickable(false);
                playButton.setEnabled(false);
                playButton.setText(getString(R.string.loading));
                playButton.setAlpha(0.5f);
                String localPath = baseDataPath + acousticModelName + ".zip";
                destPath = baseDataPath + "unzipped/";
                File dest = new File(destPath);
                if (!dest.exists()) {
                    dest.mkdirs();
                }
                try {
                    File local = new File(localPath);
                    if (local.exists()) {
                        // Empties the old model folder before deleting it, because File.delete()
                        // fails on a non-empty directory. Only its direct files are removed.
                        File existingModelFolder = new File(baseDataPath + "unzipped/" + acousticModelName);
                        if (existingModelFolder.exists()) {
                            for (File f : existingModelFolder.listFiles()) {
                                f.delete();
                            }
                            existingModelFolder.delete();
                        }

                        FileUnzipper fu = new FileUnzipper(localPath, destPath, false);
                        fu.unzip();
                        local = new File(localPath);
                        // Removes the zip once it is unpacked, so the next update asks for bytes
                        // 0- instead of appending to a finished archive.
                        local.delete();
                        // Written only after a successful unzip. If extraction throws, the stored
                        // current version stays old and the force-update flag stays set.
                        Preferences.put(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_CURRENT_VERSION", remoteModelVersion);
                        Preferences.put(ConversationGameAvatarNew.this.getApplicationContext(), "IS_FORCE_POCKETSPHINX_MODEL_UPDATE", false);

                        try {

                            String dataBaseName = acousticModelName2;
                            String propertiesJson = CAUtility.readFile(ConversationGameAvatarNew.this, destPath + "/" + dataBaseName + "/properties.json");
                            Preferences.put(ConversationGameAvatarNew.this, "POCKETSPHINX_MODEL_PROPERTIES_BASE", propertiesJson);
                            // Runs only if properties.json was read and stored, since it shares
                            // this try block.
                            restartListening();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Stores the properties again with the application context, independently
                        // of whether restartListening() threw.
                        try {

                            String dataBaseName = acousticModelName2;
                            String propertiesJson = CAUtility.readFile(ConversationGameAvatarNew.this.getApplicationContext(), destPath + "/" + dataBaseName + "/properties.json");
                            Preferences.put(ConversationGameAvatarNew.this.getApplicationContext(), "POCKETSPHINX_MODEL_PROPERTIES_BASE", propertiesJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CAAnalyticsUtility.sendEvent("Error", "PocketsphinxErrorExtraction", "" + e.getMessage());
                    CAAnalyticsUtility.saveAppAnalytics(ConversationGameAvatarNew.this.getApplicationContext(), "Conversation", "pocketsphinx_error_extraction", e.getMessage(), UserEarning.getUserId(ConversationGameAvatarNew.this.getApplicationContext()), System.currentTimeMillis());

                }
                showResults(ConversationGameAvatarNew.this);
            }
            // Dismissing is likewise limited to a live activity with a visible dialog.
            if (progressDialog != null && progressDialog.isShowing() && !CAUtility.isActivityDestroyed(ConversationGameAvatarNew.this)) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Span for one word of the displayed sentence. A click highlights that word and plays only its
     * slice of the line's audio.
     */
    public class myClickableSpan extends ClickableSpan {

        public int positionIndex;

        /**
         * i is the word's index in the space-split sentence.
         */
        public myClickableSpan(int i) {
            this.positionIndex = i;
        }

        @Override
        public void onClick(View v) {
            if (!onlineSpeech) {
                Log.d("pos", positionIndex + "");
                // audioSetIndex is 1-based. The split collapses runs of spaces, so positionIndex
                // counts words the same way.
                String[] tempstring = audioPaths.get(audioSetIndex - 1).trim().split(" +");
                // Words wrapped in <ignore> tags neither highlight nor play.
                if (tempstring[positionIndex].startsWith("<ignore>") && tempstring[positionIndex].endsWith("</ignore>")) {
                } else {
                    Log.d("splitString", tempstring[positionIndex]);
                    // Only text framed by '>' and '<' is matched, and String.replace changes every
                    // match. A word that appears twice is highlighted in both places.
                    String substringclickable = currentAudioPath2.replace(CommonHelpers.appendTwoAndReturn(CommonHelpers.createStringBuilder(">"), tempstring[positionIndex], "<"), CommonHelpers.createStringBuilder("><b><i>").append(tempstring[positionIndex]).append("</i></b><").toString());
                    conversationText.setText(Html.fromHtml(substringclickable));
                    String AUDIONAME = audioFileNames.get(audioSetIndex - 1);
                    Log.d("AUDIONAME", AUDIONAME);
                    String filePath = null;
                    try {
                        filePath = getFilesDir() + "/Downloadable Lessons/" + defaults.organizationId + "/Conversation/" + AUDIONAME;
                        Log.d("ConveratioMP3", "filePath: " + filePath);
                        File dataFile = new File(filePath);
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            }
                        }
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(dataFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        currentAudioPath = dataFile.getAbsolutePath();
                        mediaPlayer.start();
                        // myAudioLengths maps audioSetIndex, as a string key, to a flat array of
                        // start/end pairs. Word i uses entries 2i and 2i+1, in 10 ms units. Values
                        // 45 and 80 play from 450 ms to 800 ms.
                        mediaPlayer.seekTo(myAudioLengths.getJSONArray(audioSetIndex + "").getInt(positionIndex * 2) * 10);
                        System.out.print(mediaPlayer.getCurrentPosition());
                        // Busy-wait until playback passes the end of the clicked word
                        while (mediaPlayer.isPlaying()) {
                            // Stopping clears isPlaying and ends the loop. The loop also ends if
                            // the clip finishes on its own.
                            if (mediaPlayer.getCurrentPosition() > myAudioLengths.getJSONArray(audioSetIndex + "").getInt(positionIndex * 2 + 1) * 10) {
                                mediaPlayer.stop();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Clickable words keep their normal look, without an underline.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Looks up a word's meaning on the server and fills both meaning panels.
     */
    public class ConversationUploadTask extends AsyncTask<String, Object, String> {

        @Override
        public String doInBackground(String... params) {
            if (isCancelled()) {
                return null;
            }
            // Cleared first so a scene from the previous word never survives a lookup that returns
            // none.
            sceneName = null;
            String word = params[0];
            try {
                ArrayList<CAServerParameter> postParameters = new ArrayList<CAServerParameter>();
                postParameters.add(new CAServerParameter("word", word));
                postParameters.add(new CAServerParameter("dictionary", "true"));
                postParameters.add(new CAServerParameter("search_category", "VIDEO"));
                postParameters.add(new CAServerParameter("language", Defaults.getInstance(getApplicationContext()).fromLanguage));

                String response = CAServerInterface.callPHPActionSync(ConversationGameAvatarNew.this, "getWordDataNew",
                        postParameters);
                JSONObject json = new JSONObject(response);

                String meaning = null;
                // Any response whose success field is not an object yields no meaning.
                if (json.has("success") && json.get("success") instanceof JSONObject) {
                    meaning = json.getJSONObject("success").getString("meaning");
                    try {
                        word = URLDecoder.decode(word, "UTF-8");
                        meaning = URLDecoder.decode(meaning, "UTF-8");
                        // org.json returns the text "null" for a JSON null, so that value is
                        // excluded before reading data as an object.
                        if (json.getJSONObject("success").has("data") && !"null".equals(json.getJSONObject("success").getString("data")) &&
                                json.getJSONObject("success").getJSONObject("data") instanceof JSONObject) {
                            sceneName = json.getJSONObject("success").getJSONObject("data").toString();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        if (CAUtility.isDebugModeOn) {
                            e.printStackTrace();
                        }
                    }
                    currentWord = word;
                    currentMeaning = meaning;

                    if (isCancelled()) {
                        return null;
                    }

                    // Returning null makes onPostExecute show the "no meaning found" state.
                    if (currentWord != null && currentWord.equalsIgnoreCase(currentMeaning)) {
                        // The meaning is not shown when it is the same as the word itself.
                        return null;
                    }
                    return meaning;
                }
            } catch (JSONException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }

            } catch (IOException e) {
                if (CAUtility.isDebugModeOn) {
                    CAUtility.printStackTrace(e);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String nativeMeaning) {
            // Null or empty means no meaning. The bubble panel and the answer panel are updated in
            // parallel in both branches.
            if (nativeMeaning != null && nativeMeaning.length() > 0) {

                findViewById(R.id.meaning_instruction).setVisibility(View.GONE);
                getBubbleLayout(ConversationGameAvatarNew.this).setVisibility(View.VISIBLE);
                getSubtitleText(ConversationGameAvatarNew.this).setText(currentWord);
                ((TextView) findViewById(R.id.equals_to_sign)).setText(getString(R.string.equalsto_sign));
                meaningText.setText(currentMeaning);

                findViewById(R.id.meaning_instruction1).setVisibility(View.GONE);
                getAnswerLayout(ConversationGameAvatarNew.this).setVisibility(View.VISIBLE);
                getFeedbackText(ConversationGameAvatarNew.this).setText(currentWord);
                ((TextView) findViewById(R.id.equals_to_sign1)).setText(getString(R.string.equalsto_sign));
                meaningText1.setText(currentMeaning);

            } else {
                getSubtitleText(ConversationGameAvatarNew.this).setText("");
                findViewById(R.id.meaning_instruction).setVisibility(View.VISIBLE);
                getBubbleLayout(ConversationGameAvatarNew.this).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.meaning_instruction)).setText(getResources().getString(R.string.article_meaning_no_meaning_found_text));
                dictionaryIcon.setVisibility(View.GONE);
                cameraImage.setVisibility(View.GONE);

                getFeedbackText(ConversationGameAvatarNew.this).setText("");
                findViewById(R.id.meaning_instruction1).setVisibility(View.VISIBLE);
                getAnswerLayout(ConversationGameAvatarNew.this).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.meaning_instruction1)).setText(getResources().getString(R.string.article_meaning_no_meaning_found_text));
                checkImage.setVisibility(View.GONE);
                avatarImage3.setVisibility(View.GONE);

            }

            // Recognition restarts whatever the lookup result was, and its failures are ignored.
            try {
                startRecognition(ConversationGameAvatarNew.this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Prepares the offline recognizer from audioDirectory off the main thread.
     */
    public class PocketSphinxAssetTask extends AsyncTask<Void, Void, Exception> {
        /**
         * Held weakly so the background work does not keep the activity alive.
         */
        public WeakReference<ConversationGameAvatarNew> referenceActivity;

        public PocketSphinxAssetTask(ConversationGameAvatarNew activity) {
            referenceActivity = new WeakReference<>(activity);
        }

        @Override
        public Exception doInBackground(Void... voids) {
            try {
                // If the activity has been collected this is null. The resulting exception is
                // returned, and onPostExecute then does nothing.
                ConversationGameAvatarNew activity = referenceActivity.get();
                Assets assets = new Assets(activity);
                System.out.println("jdoe " + "pocketSphinxDataPath:" + audioDirectory);
                File assetDir = new File(audioDirectory);
                activity.setupRecognizer(assetDir);
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        public void onPostExecute(Exception result) {
            // On failure the play button stays disabled with its loading label.
            if (result == null) {
                playButton.setClickable(true);
                playButton.setEnabled(true);
                playButton.setText(getString(R.string.play));
                playButton.setAlpha((float) 1);
                onRecognizerReady();
                requestPermissions2(ConversationGameAvatarNew.this);
                // Starts playback automatically once the recognizer is ready.
                playButton.callOnClick();
            }
        }
    }


}
