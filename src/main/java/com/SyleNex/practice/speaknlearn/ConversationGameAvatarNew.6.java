package com.SyleNex.practice.speaknlearn;
import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimation;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.common.tts.CATTSUtility;
import com.SyleNex.database.entity.ConversationRecording;
import com.helloenglish.kids.R;
import edu.cmu.pocketsphinx.Hypothesis;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.SpeechRecognizer;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ConversationGameDialogListener;
import unnamed.SettingsRedirectListener;
import unnamed.CommonHelpers;

/**
 *
 * Avatar View for Conversation
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener,
        android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {
    public SpeechRecognizer speechRecognizer;
    public TextView hintText3;
    public TextView hintText2;
    public TextView dialogText;
    public String acousticModelName2;
    public ArrayList<String> answerList;
    public ImageView resultImage;
    public Timer idleTimer2;
    public Timer hintTimer;
    public Timer hintTimer2;
    public Timer timeoutTimer;
    public Timer idleTimer;
    public Timer delayTimer;
    public Timer resetTimer;
    public TimerTask timerTask;
    public boolean isMicActive;
    public android.speech.SpeechRecognizer androidRecognizer;
    public float dragY;
    public int charIndex;
    public int currentIndex2;
    public String targetText;
    public int currentPosition;
    public int audioSetIndex;
    public ImageView avatarImage;
    public ImageView creatorImage;
    public String lastHypothesis;
    public ModelDownloadTask recognitionTask;
    public ProgressDialog progressDialog;
    public boolean downloadCancelled;
    public boolean audioStarted;
    public TextView hintText;
    public LinearLayout listeningLayout;
    public Timer countdownTimer;
    public Timer animationTimer;
    public int lineCount;
    public CoinsAnimation coinsAnimation;
    public ArrayList<String> audioPaths;
    public ArrayList<String> partialResults;
    public JSONArray lessonArray;
    public int filenameIndex;
    public Boolean isDestroyed;
    public LinearLayout contentLayout;
    public RelativeLayout loadingLayout;
    public boolean onlineSpeech;
    public JSONObject conversationJson;
    public ConversationUploadTask audioTask;
    public boolean isBlocked;
    public ArrayList<JSONObject> dataItems;
    public JSONObject sessionJson;
    public Boolean isPaused;
    public ConversationRecording recording;
    public long speechDuration;
    public boolean isAutoAdvance;
    public int attempts;
    public RelativeLayout cardLayout;
    public String colorCode;
    public ImageView avatarImage2;
    public LinearLayout controlsLayout;
    public RelativeLayout avatarLayout;
    public LinearLayout answerOptionsLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();

        isDestroyed = true;

        if (speechRecognizer != null)
            speechRecognizer.stop();

        // Swallowed so a failure here does not stop the remaining teardown.
        try {
            releaseHandler();
        } catch (Exception e) {}

        if(progressDialog!=null && progressDialog.isShowing()) {
            Log.d("clearTest", "102");
            if (!CAUtility.isActivityDestroyed(this))
                progressDialog.dismiss();
        }

        try {
            // The flag is set before cancel, so it stays set even when recognitionTask is null and
            // cancel throws.
            downloadCancelled = true;
            recognitionTask.cancel(true);
        } catch (Exception e) {}

        // Not guarded: a null coinsAnimation throws here, and the rest of the teardown does not
        // run.
        coinsAnimation.onDestroy();

        try {
            animationTimer.cancel();
        } catch (Exception e) {}

        try {
            if(countdownTimer!=null)
                countdownTimer.cancel();
        } catch (Exception e) {}

        try {
            if(hintTimer!=null)
                hintTimer.cancel();
        } catch (Exception e) {}

        // One try guards all six timers, so a null or failing one skips every cancel after it.
        try {
            hintTimer2.cancel();
            idleTimer.cancel();
            delayTimer.cancel();
            timeoutTimer.cancel();
            resetTimer.cancel();
            idleTimer2.cancel();
        } catch (Exception e) {
        }


        try {
            // Stop, cancel, then destroy. The reference is cleared so later null checks skip it.
            if (androidRecognizer != null) {
                androidRecognizer.stopListening();
                androidRecognizer.cancel();
                androidRecognizer.destroy();
                androidRecognizer = null;
            }
        } catch (Throwable e) {
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e);
            } else {
                CAAnalyticsUtility.sendEvent("Error", "Caught Exception", "gcm=" + Preferences.get(this, "GCM_REG_ID", "") + "&ex=" + e.getClass() + "&msg=" + e.getMessage() + "&localizedMsg=" + e.getLocalizedMessage());
            }
        }

        CATTSUtility.removeOnUtteranceProgressListener();
        CATTSUtility.stopSpeakingLearningLanguageWords();
        CATTSUtility.resetSpeechRate();

        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public void onEndOfSpeech() {
        speechRecognizer.stop();
        // Listening restarts on the "digits" search with a 5000 ms timeout right after speech
        // ends.
        speechRecognizer.startListening("digits", 5000);

        if(onlineSpeech) {
            avatarLayout.setBackgroundResource(com.SyleNex.japanese.english.R.drawable.circle_grey);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            avatarImage2.startAnimation(hyperspaceJumpAnimation);

            avatarImage2.setVisibility(View.VISIBLE);
        } else {
            avatarLayout.setBackgroundResource(com.SyleNex.japanese.english.R.drawable.circle_grey);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
            avatarImage2.startAnimation(hyperspaceJumpAnimation);

            avatarImage2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Exception e) {
        Context context = getApplicationContext();
        Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Ends the whole process, so the teardown in onDestroy does not run.
        System.exit(0);
    }

    @Override
    public void onPartialResult(Hypothesis hypothesis) {
        System.out.println("jdoe onPartialResult");
        if (hypothesis != null) {
            findViewById(R.id.incorrectgif).setVisibility(View.GONE);
            String text = hypothesis.getHypstr();
            System.out.println("jdoe text:"+text);
            ((TextView) findViewById(R.id.textFound)).setText(text);
            lastHypothesis = text;
            // targetText must not be null. Any partial hypothesis containing it as a
            // case-sensitive substring is accepted at once, without waiting for the final result.
            if (text.contains(targetText)){
                filenameIndex = 0;
                showAnswerFeedback(text);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        stopTimers();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 19877:
                // An empty grant array means the request was interrupted, so nothing is shown.
                if (grantResults.length == 0 ) {
                    // do nothing
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isAutoAdvance) {
                        // Check for write permission.
                        int hasWriteExternalPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    setUpViews();
                } else {
                    // The rationale check is false once the user has denied with "don't ask
                    // again", which is why the two branches use different messages and listeners.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.perm_microphone_why_we_need_message);
                        builder.setPositiveButton(R.string.unlock_confirm_accept, new ConversationGameDialogListener(this));
                        builder.create();
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.perm_microphone_go_to_settings_message);
                        builder.setPositiveButton(R.string.unlock_confirm_accept, new SettingsRedirectListener(this));
                        builder.create();
                        builder.show();
                    }
                }
                break;

            case 19878:
                if (grantResults.length == 0) {
                    // do nothing
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    boolean isAllowRecordingPermission = Preferences.get(this, "RECORD_CONVERSATIONS", false);
                    if (isAllowRecordingPermission) {
                        boolean isEnoughSpace = true;
                        try {
                            File extstore = Environment.getExternalStorageDirectory();
                            StatFs stat = new StatFs(extstore.getPath());
                            long blockSize = stat.getBlockSize();
                            long availableBlocks = stat.getAvailableBlocks();
                            // Both factors are longs before multiplying, so large storage does not
                            // overflow. For example, 2,560 blocks of 4,096 bytes give 10,485,760
                            // bytes, or 10 MB.
                            long available = availableBlocks * blockSize;
                            long availableMb = available / (1024 * 1024);

                            Log.i("GameMemory", "Format : " + Formatter.formatFileSize(this, available));
                            Log.i("GameMemory", "Available MB : " + availableMb);

                            // 5 MB or less turns recording off. A failed StatFs check leaves
                            // isEnoughSpace true.
                            if (availableMb <= 5) {
                                isEnoughSpace = false;
                            }
                        } catch (Throwable e) {
                            if (CAUtility.isDebugModeOn)
                                e.printStackTrace();
                        }
                        if (!isEnoughSpace) {
                            // Written to preferences, so recording stays off in later sessions
                            // until the preference is set again.
                            Preferences.put(this, "RECORD_CONVERSATIONS", false);
                        }
                    }
                    // Without onlineSpeech, isAutoAdvance keeps whatever value it already had.
                    if(onlineSpeech) {
                        isAutoAdvance = Preferences.get(this, "RECORD_CONVERSATIONS", false);
                    }
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Log.i("LOG_TAG2", "Media not mounted");
                        isAutoAdvance = false;
                    }

                    ///Create directories to save recordings.
                    String rootPath = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_MUSIC) + "/Hello English/Conversation Games/";
                    File directory = new File(rootPath);
                    // mkdirs also returns false when the directory already exists, so isDirectory
                    // tells that case apart from a real failure.
                    if (!directory.mkdirs()) {
                        if (!directory.isDirectory()) {
                            Log.i("LOG_TAG2", "Unable to create directories");
                            isAutoAdvance = false;
                        }
                    }

                    // Recording is prepared only if the preference, mounted storage and the
                    // directory check all allowed it.
                    if (isAutoAdvance) {
                        prepareRecording();
                    }
                } else {
                    // A storage denial turns auto-advance off.
                    isAutoAdvance = false;
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResult(Hypothesis results) {
        if (results != null){
            CommonHelpers.printTwoStrings("jdoe onresult:", results.getHypstr(), System.out);
        }
        if (isMicActive) {
            if (results != null) {
                String text = results.getHypstr();
                // This path skips the duration check and leaves dragY and partialResults
                // untouched.
                if (shouldUseResultDirectly()) {
                    String txt[] = {text};
                    onResultsCommon(new ArrayList<String>(Arrays.asList(txt)));
                } else if (speechDuration < 500 && !isBlocked) {
                    cardLayout.setVisibility(View.VISIBLE);
                } else {
                    dragY = 0;
                    partialResults.clear();
                    String txt[] = {text};
                    onResultsCommon(new ArrayList<String>(Arrays.asList(txt)));
                }
                // audioSetIndex must be between 1 and audioPaths.size() here. This get runs on the
                // calling thread before the worker clamps the index, and throws otherwise.
                onSpeechResultHandled(audioPaths.get(audioSetIndex - 1).trim());
            } else {
                if (speechDuration < 500 && !isBlocked) {
                    cardLayout.setVisibility(View.VISIBLE);
                } else {
                    dragY = 0;
                    partialResults.clear();
                    // A null hypothesis is scored as an empty answer, so every word ends up
                    // unmatched.
                    String txt[] = {""};
                    onResultsCommon(new ArrayList<String>(Arrays.asList(txt)));
                    onSpeechResultHandled("");
                }
            }
        }
        // Cleared on every result, even when the mic is inactive and the result is ignored.
        onlineSpeech = false;
    }

    @Override
    public void onResults(Bundle results) {
        stopTimers();
        listeningLayout.setAnimation(null);
        listeningLayout.setVisibility(View.GONE);
        lineCount = 0;
        contentLayout.setVisibility(View.GONE);
        ArrayList<String> matches = new ArrayList<String>();
        // A null list is replaced by an empty one, so every word is scored as unmatched.
        if(results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION)!=null) {
            matches = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
        }
        onResultsCommon(matches);
    }

    /**
     * Scores the recognised text against the current sentence. Each call starts its own background
     * thread and posts the display back to the UI thread.
     */
    public void onResultsCommon(final ArrayList<String> results) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // audioSetIndex is one-based. An index past the end is clamped to the last
                // sentence, so 5 with three sentences becomes 3. Zero or below leaves
                // correctSentence empty.
                if (audioSetIndex - 1 >= audioPaths.size()) {
                    audioSetIndex = audioPaths.size();
                }
                String correctSentence = "";
                if (audioSetIndex - 1 >= 0) {
                    try {
                        correctSentence = audioPaths.get(audioSetIndex - 1).trim();
                    } catch (Throwable e) {
                        JSONObject variables = new JSONObject();
                        try {
                            variables.put("MyEnglishMessages", new JSONArray(audioPaths.toArray()));
                            variables.put("myPosition", audioSetIndex);
                        } catch (Throwable jsonError) {
                            try {
                                variables.put("VariableJSONError", CAUtility.exceptionMessage(jsonError));
                            } catch (JSONException ignored) {}
                        }
                        // A failed lookup is rethrown and ends this worker thread, so no score is
                        // shown for the attempt.
                        throw new RuntimeException(e);

                    }
                }

                String sentenceArray[] = correctSentence.split(" +");
                // Set colors.
                String colorCode = "";
                String textFound = "";
                String ignoreWords = "";
                int charIndex = 0;
                boolean isIgnore = false;
                boolean isIgnored = false;
                boolean isWordFoundFull = false;
                try {
                    for (int textLoopIndex = 0; textLoopIndex < sentenceArray.length; textLoopIndex++) {
                        boolean wordFound = false;
                        // Text between <ignore> and </ignore> is credited without matching. A
                        // token holding both tags adds one to charIndex, and its inner text is
                        // appended below. A token holding only the opening tag starts a run in
                        // which every later token is marked "1" and skipped without adding to
                        // charIndex, because only a token containing "<ignore>" can clear
                        // isIgnore.
                        if (sentenceArray[textLoopIndex].contains("<ignore>")) {
                            // 8 is the length of "<ignore>", so start points just past the tag.
                            int start = sentenceArray[textLoopIndex].indexOf("<ignore>") + 8;
                            if (sentenceArray[textLoopIndex].contains("</ignore>")) {
                                int end = sentenceArray[textLoopIndex].indexOf("</ignore>");
                                ignoreWords = sentenceArray[textLoopIndex].substring(start, end);
                                isIgnore = false;
                                isIgnored = true;
                                charIndex++;
                            } else {
                                ignoreWords = sentenceArray[textLoopIndex].substring(start);
                                isIgnore = true;
                                isIgnored = false;
                                colorCode += "1";
                                continue;
                            }
                        }

                        if (isIgnore) {
                            ignoreWords += " " + sentenceArray[textLoopIndex].trim();
                            colorCode += "1";
                            continue;
                        } else if (isIgnored) {
                            textFound += " " + ignoreWords;
                            ignoreWords = "";
                            isIgnored = false;
                            wordFound = true;
                        }
                        if (!wordFound) {
                            // Check for synonyms.
                            for (int foundTextLoopIndex = 0; foundTextLoopIndex < results.size() && !wordFound; foundTextLoopIndex++) {
                                String foundText[] = results.get(foundTextLoopIndex).trim().split(" +");

                                for (int k = 0; k < foundText.length; k++) {
                                    // Both sides are lower-cased with Locale.US and stripped of
                                    // everything but word characters, whitespace, hyphens and
                                    // apostrophes. So "Hello," matches "hello", and "don't" keeps
                                    // its apostrophe.
                                    String worf = foundText[k].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']","");
                                    String word= sentenceArray[textLoopIndex].trim();
                                    if (worf.equalsIgnoreCase(word.toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']",""))) {
                                        charIndex++;
                                        textFound += " " + sentenceArray[textLoopIndex];
                                        wordFound = true;
                                        isWordFoundFull = true;
                                        break;
                                    }
                                    try {
                                        // Synonyms from lessonArray are tried only for sentences
                                        // of fewer than six words; longer sentences need exact
                                        // word matches.
                                        if (sentenceArray.length >= 6) {
                                            continue;
                                        }
                                        // Each lessonArray entry needs "Word" and an
                                        // "OtherOptions" array. A missing key or a null
                                        // lessonArray throws, and the catch below swallows it,
                                        // ending the synonym search for this recognised word only.
                                        // "Word" is compared without stripping punctuation, unlike
                                        // the sentence word.
                                        for (int lessonLoopIndex = 0; lessonLoopIndex < lessonArray.length(); lessonLoopIndex++) {
                                            String word2 = lessonArray.getJSONObject(lessonLoopIndex).getString("Word");
                                            word= sentenceArray[textLoopIndex].trim();
                                            if (word2.equalsIgnoreCase(word.toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']",""))) {
                                                for (int otherOptionLoopIndex = 0; otherOptionLoopIndex < lessonArray.getJSONObject(lessonLoopIndex).getJSONArray("OtherOptions").length(); otherOptionLoopIndex++) {
                                                    String otherOption = lessonArray.getJSONObject(lessonLoopIndex).getJSONArray("OtherOptions").getString(otherOptionLoopIndex).trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']","");
                                                    String foundChar = foundText[k].trim().toLowerCase(Locale.US).replaceAll("[^\\w\\s\\-']","");
                                                    if (foundChar.equalsIgnoreCase(otherOption)) {
                                                        charIndex++;
                                                        textFound += " " + sentenceArray[textLoopIndex];
                                                        wordFound = true;
                                                        isWordFoundFull = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (wordFound) {
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Do nothing.
                                    }
                                    if (wordFound) {
                                        break;
                                    }
                                }
                            }
                            if (wordFound) {
                                colorCode += "1";
                            } else {
                                colorCode += "2";
                            }
                        } else{
                            colorCode += "1";
                        }
                    }

                    // No word was recognised: mark every word as wrong.
                    if (!isWordFoundFull) {
                        // Tokens credited by an ignore tag turn into "2" as well, because only a
                        // direct or synonym match sets isWordFoundFull.
                        colorCode = colorCode.replaceAll("1", "2");
                    }
                } catch (Throwable e) {
                    if (CAUtility.isDebugModeOn) {
                        CAUtility.printStackTrace(e);
                    } else {
                        CAAnalyticsUtility.sendEvent("Error", "Caught Exception", "gcm=" + Preferences.get(ConversationGameAvatarNew.this, "GCM_REG_ID", "") + "&ex=" + e.getClass() + "&msg=" + e.getMessage() + "&localizedMsg=" + e.getLocalizedMessage());
                    }
                }

                // colorCode is empty only if the loop threw before appending anything. Every word
                // is then marked wrong, one "2" per token.
                if(colorCode.equalsIgnoreCase("")){
                    for(int i = 0; i < sentenceArray.length; i++){
                        colorCode = CommonHelpers.joinStrings(colorCode, "2");
                    }

                }

                System.out.println(CommonHelpers.buildStringIntStringBuilder("text color code check", charIndex, "  ").append(sentenceArray.length).append(" ").append(textFound).toString());

                // Whole-word percentage with integer division: 2 of 3 words gives 66 and 3 of 4
                // gives 75. sentenceArray always has at least one entry, since splitting an empty
                // sentence yields one empty token, so the divisor is never zero.
                final int finalcharIndex = (charIndex * 100) / sentenceArray.length;
                String finalColorCode = colorCode;
                // The stored recording always gets the word percentage, even when the displayed
                // score comes from dragY.
                if(recording != null && isAutoAdvance){
                    recording.percentScore = finalcharIndex;
                    recording.update(null);
                }

                // The shown score is the word percentage only when onlineSpeech is true. Otherwise
                // it is dragY capped at 100 and truncated, so 57.8 shows as 57. onlineSpeech is
                // read here on the worker thread, while onResult clears it right after starting
                // this thread.
                final int percentScore = onlineSpeech ? finalcharIndex : dragY >= 100 ? 100 : (int)dragY;
                // Views are touched only inside this UI-thread block; everything above runs on the
                // worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hintText2.setText(String.valueOf(percentScore));

                        if (percentScore == 0) {
                            dialogText.setText(getResources().getString(R.string.conversation_incorrect_text));
                        } else {
                            String percentageCorrect = getResources().getString(R.string.conversation_percent_correct);
                            String percentageCorrectDisplay = String.format(Locale.US, percentageCorrect, CommonHelpers.appendIntAndReturn(new StringBuilder(), percentScore, "%"));
                            dialogText.setText(percentageCorrectDisplay);
                        }

                        // Qualified because the local colorCode shadows the field.
                        ConversationGameAvatarNew.this.colorCode = finalColorCode;
                        // From here charIndex holds the shown percentage, not a word count.
                        // attempts adds up those percentages across answers.
                        ConversationGameAvatarNew.this.charIndex = percentScore;
                        attempts += ConversationGameAvatarNew.this.charIndex;
                        avatarImage2.setAnimation(null);
                        avatarImage2.setVisibility(View.GONE);
                        avatarLayout.setBackgroundResource(R.drawable.circle_white);

                        try {
                            avatarImage.clearAnimation();
                            avatarImage.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        showColoredAnswer(finalColorCode);
                    }
                });
            }
        });

        thread.start();
    }
}
