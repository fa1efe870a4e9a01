package com.SyleNex.practice.speaknlearn;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.server.CAServerInterface;
import com.SyleNex.common.server.CAServerParameter;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.RecognitionListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.SecurityExceptionReportListener;
import unnamed.CommonHelpers;

public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener, CAFragmentAvatar.ActivityListener, android.speech.RecognitionListener {
    public float density;
    public float slideOffset;
    public RelativeLayout micLayout;
    public boolean useSpeechActivity;
    public RelativeLayout recordPromptLayout;
    public ImageView bgImage;
    public String audioDirectory;
    public JSONObject conversationJson;
    public TextView feedbackText;
    public ImageView shareImage;
    public ArrayList<String> wordList;
    public LinearLayout answerOptionsLayout;
    public ConversationUploadTask audioTask;
    public ImageView creatorImage;
    public TextView hintText;
    public LinearLayout controlsLayout;
    public JSONArray conversationArray;
    public CAFragmentAvatar[] avatarFragments;
    public JSONObject sessionJson;
    public RelativeLayout loadingLayout;
    public LinearLayout listeningLayout;
    public RelativeLayout permissionErrorLayout;
    public Button permissionRetryButton;
    public Intent speechIntent;
    public View contentView;
    public int answerIndex;
    public android.speech.SpeechRecognizer androidRecognizer;
    public int recordingState;
    public int lessonNumber;
    public int isPractice;
    public boolean onlineSpeech;
    public boolean audioStarted;
    public String previewId;
    public int actualOrder;
    public JSONArray audioArray;
    public JSONArray historyArray;
    public int completionPercent;
    public String previewUrl;
    public boolean isTimerRunning;
    public TimerTask timerTask;

    /**
     * Blocking: this runs a synchronous upload, so call it off the UI thread. Returns true only
     * when the server answers with "response" set to true; every other outcome returns false.
     */
    public boolean publishConversation() {

        // Raised for the whole upload and lowered again on every path, including failures.
        isTimerRunning = true;
        // The name is appended with no separator, so audioDirectory must already end with one.
        String zipPath = audioDirectory+"myAudio.zip";
        System.out.println("marcusq zipPath:" + zipPath);

        zipAudioDirectory(audioDirectory, zipPath);

        System.out.println("marcusq file zipped");

        // Any screenshot left from an earlier run is deleted first, so a stale image is never sent
        // when a new capture fails.
        String screenShotOutputPath = getFilesDir() + "/Advance Conversation Game/" + lessonNumber + "_screenshot.png";
        if (CommonHelpers.fileExists(screenShotOutputPath)) {
            File file = new File(screenShotOutputPath);
            file.delete();
        }

        // A failed capture leaves this false, and the image part is then left out of the request.
        boolean ssExists = false;
        try {
            ssExists = getScreenShot(screenShotOutputPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;

        String pathToOurFile = zipPath;
        String pathToOurFileSS = screenShotOutputPath;
        String urlServer = "https://mail.lessonhost.example/english-app/utility/SaveAvatarVideoAssetsData.php";
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // Every part starts with "--" plus this boundary; the last one also ends with "--" to
        // close the body.
        String boundary = "*****";

        int bytesRead, bufferSize;
        byte[] buffer;
        // Files are read in chunks of at most 1 MiB, so a 3.5 MB zip goes out as three 1 MiB
        // writes and one 0.5 MiB write.
        int maxBufferSize = 1024 * 1024;
        int success = 0;
        BufferedReader wr = null;
        FileInputStream fileInputStream = null, fileInputStreamSS;
        try {


            File sourceFile = new File(pathToOurFile);

            fileInputStream = new FileInputStream(sourceFile);

            URL url = new URL(urlServer);

            // Open a HTTP connection to the URL
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true); // Allow Outputs
            connection.setUseCaches(false); // Don't use a cached Copy
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            // Create a multipart/form-data stream
            outputStream = new DataOutputStream(connection.getOutputStream());


            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream
                    .writeBytes("Content-Disposition: form-data; name=\"uploadedFile\";filename=\""
                            + sourceFile.getName() + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);


            // Read file
            bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                Log.i("ImageUpload", "upload-bytesRead: " + bytesRead);
            }

            fileInputStream.close();
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            if (ssExists) {
                File sourceFileSS = new File(pathToOurFileSS);
                fileInputStreamSS = new FileInputStream(sourceFileSS);

                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream
                        .writeBytes("Content-Disposition: form-data; name=\"uploadImage\";filename=\""
                                + sourceFileSS.getName() + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);


                // Read file
                bufferSize = Math.min(fileInputStreamSS.available(), maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = fileInputStreamSS.read(buffer, 0, bufferSize);
                Log.i("ImageUpload1", "upload-bytesRead: " + bytesRead);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bufferSize = Math.min(fileInputStreamSS.available(), maxBufferSize);
                    bytesRead = fileInputStreamSS.read(buffer, 0, bufferSize);
                    Log.i("ImageUpload1", "upload-bytesRead: " + bytesRead);
                }

                fileInputStreamSS.close();
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);


            }

            // Text fields follow the files, each written as a header, a blank line, the value,
            // then the next boundary.
            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"conversationId\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(lessonNumber + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            // copy of the history with the third entry of every inner mapping dropped
            JSONArray phoneticMappingArray = new JSONArray();
            try {
                // Round-tripping through a string gives a deep copy, so the cuts below never touch
                // historyArray itself.
                phoneticMappingArray = new JSONArray(historyArray.toString());
                // Each inner mapping loses index 2, e.g. ["a","b","c","d"] becomes ["a","b","d"];
                // mappings with two or fewer entries are unchanged.
                for (int i = 0; i < phoneticMappingArray.length(); i++) {
                    JSONArray sentence = phoneticMappingArray.getJSONArray(i);
                    for (int j = 0; j < sentence.length(); j++) {
                        JSONArray sentenceNew = new JSONArray();
                        JSONArray innerSentence = phoneticMappingArray.getJSONArray(i).getJSONArray(j);
                        for (int k = 0; k < innerSentence.length(); k++) {
                            if (k != 2)
                                sentenceNew.put(innerSentence.get(k));
                        }
                        phoneticMappingArray.getJSONArray(i).put(j, sentenceNew);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"phoneticMappingArray\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(phoneticMappingArray.toString() + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"score\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(completionPercent + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"expressionMapping\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes("" + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"audioArray\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(audioArray.toString() + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"avatarJson\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Needs at least two avatar fragments; the avatar data sent is taken from the one at
            // index 1.
            outputStream.writeBytes(avatarFragments[1].initialCustomAvatarDataObject.toString() + lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);

            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"helloCode\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // Falls back to "CustomAvatar" when no hello code is stored.
            outputStream.writeBytes(Preferences.get(CAApplication.getApplication(), "USER_HELLO_CODE", "CustomAvatar") + lineEnd);
            // The closing boundary ends with "--", which marks the end of the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            outputStream.flush();
            outputStream.close();
            // Nulled so the close in the finally block does nothing further for it.
            outputStream = null;
            fileInputStream.close();

            // Get Response
            wr = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String responseBuffer;

            Log.i("ImageUpload", "Reading response");
            while ((responseBuffer = wr.readLine()) != null) {
                response.append(responseBuffer);
                Log.i("ImageUpload", "response-bytesRead: " + responseBuffer);
            }
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // A missing "response" key throws, is caught below, and leaves success at 0.
                if (jsonObject.getBoolean("response")) {
                    success = 1;
                    try {
                        // The preview id is read from the integer "success" field; if that is
                        // missing, the upload still counts as a success but no preview URL is set.
                        previewUrl = "https://www.lessonsite.example/conversation_preview/" + jsonObject.getInt("success");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The share control only appears for a conversation that has no
                                // preview yet.
                                if (!conversationJson.has("preview_id")) {
                                    findViewById(R.id.sharePreview1).setVisibility(View.VISIBLE);
                                }
                                // onPreviewReady fires only while the loading screen is still
                                // shown, meaning the user is still waiting for the preview.
                                if (loadingLayout.getVisibility() == View.VISIBLE) {
                                    onPreviewReady(ConversationGameAvatarNew.this);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    success = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wr.close();
            wr = null;
            isTimerRunning = false;
        } catch (MalformedURLException e) {
            success = 0;
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } catch (IOException e) {
            success = 0;
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            }
        } finally {
            // Each close sits in its own catch-all because any of these may be null here:
            // connection when the failure came before it was opened, and the streams once closed
            // and nulled above.
            try {
                connection.disconnect();
            } catch (Throwable t) {
            }
            try {
                outputStream.close();
            } catch (Throwable t) {
            }
            try {
                wr.close();
            } catch (Throwable t) {
            }

        }
        // Also reached after an IOException, so the flag never stays raised.
        isTimerRunning = false;
        if (success == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Acts only while idle (state 0) and sets state 1 once listening has started.
     */
    public final void startRecording() {
        Log.d("ONLINE_SPEECH", "" + onlineSpeech);
        if (recordingState == 0) {
            try {
                listeningLayout.setVisibility(View.VISIBLE);
                if (useSpeechActivity) {
                    try {
                        // 19876 is the request code the result for this speech screen comes back
                        // under.
                        startActivityForResult(speechIntent, 19876);
                    } catch (ActivityNotFoundException e) {
                        Log.d("Record", "3");
                        // With no speech activity on the device, conversation recording is
                        // switched off and the screen closes before any UI change below.
                        Preferences.put(this, "RECORD_CONVERSATIONS", false);
                        finish();
                        return;
                    }
                } else if (onlineSpeech) {
                    // When neither mode is set, no recognizer is started here, yet the state still
                    // moves to 1.
                    androidRecognizer.startListening(speechIntent);
                }
                micLayout.setBackgroundResource(R.drawable.circle_green);
                recordPromptLayout.setVisibility(View.GONE);
                recordingState = 1;
            } catch (SecurityException e) {
                // recording not allowed: slide in the error layout and report the failure
                float top = permissionErrorLayout.getTop();
                // slideOffset is in dp, so density turns it into pixels: offset 100, density 2 and
                // top 50 start the slide 250 px down.
                float fromY = slideOffset * density + top;
                TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, fromY, 0.0F);
                animation.setStartOffset(0L);
                CommonHelpers.setupAnimation(animation, 500L, true);
                permissionErrorLayout.startAnimation(animation);
                permissionErrorLayout.setVisibility(View.VISIBLE);
                permissionRetryButton.setOnClickListener(new SecurityExceptionReportListener(this, e));
                try {
                    // Analytics failures are swallowed so they cannot hide the permission error
                    // screen.
                    CAAnalyticsUtility.sendEvent("Error", "Caught Exception",
                            "gcm=" + Preferences.get(getApplicationContext(), "GCM_REG_ID", "") + "email=USER_EMAIL&ex="
                            + String.valueOf(e.getClass()) + "&activity=ConversationGameAvatar&msg=" + e.getMessage()
                            + "&localizedMsg=" + e.getLocalizedMessage() + "&model=" + Build.MODEL + "&manufacturer="
                            + Build.MANUFACTURER + "&mlevel=" + lessonNumber + "&isPractice=" + isPractice);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Runs on a new thread because callPHPActionSync blocks; the toast is posted back to the UI
     * thread.
     */
    public void reportVideo(final String reportType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<CAServerParameter> postParameters = new ArrayList<>();
                    postParameters.add(new CAServerParameter("games", "true"));
                    postParameters.add(new CAServerParameter("helloCode", Preferences.get(ConversationGameAvatarNew.this.getApplicationContext(), "USER_HELLO_CODE", "")));
                    // optString gives an empty id when the conversation has no preview_id.
                    postParameters.add(new CAServerParameter("previewId", conversationJson.optString("preview_id")));
                    postParameters.add(new CAServerParameter("reportType", reportType));

                    String response = CAServerInterface.callPHPActionSync(ConversationGameAvatarNew.this, "reportAvatarVideoAsset", postParameters);
                    final JSONObject object = new JSONObject(response);

                    // A toast appears only when the reply has a "success" message; a reply without
                    // it gives no feedback.
                    if (object.has("success")) {
                        ConversationGameAvatarNew.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Toast.makeText(ConversationGameAvatarNew.this.getApplicationContext(), object.getString("success"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    if (CAUtility.isDebugModeOn)
                        e.printStackTrace();
                }
            }
        }).start();
    }
}
