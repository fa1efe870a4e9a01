package com.SyleNex.practice.speaknlearn;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.SyleNex.analytics.CAAnalyticsUtility;
import com.SyleNex.common.CAUtility;
import com.SyleNex.common.CoinsAnimation;
import com.SyleNex.common.CoinsAnimationActivity;
import com.SyleNex.common.views.TranslateAnim;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.RecognitionListener;
import edu.cmu.pocketsphinx.Segment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ShareHideAnimationListener;
import unnamed.CommonHelpers;

/**
 * A conversation game.
 */
public class ConversationGameAvatarNew extends CoinsAnimationActivity implements RecognitionListener,
        android.speech.RecognitionListener, CAFragmentAvatar.ActivityListener {
    public static String LOG_TAG = "ConversationGameAvatar";
    public TextView conversationText;
    public TextView hintText;
    public boolean continueButtonVisible;
    public int currentIndex;
    public Button continueButton;
    public float bgScale;
    public float baseHeight;
    public boolean isAutoAdvance;
    public int retryCount;
    public LinearLayout bottomLayout;
    public String currentAudioPath2;
    public Button skipButton;
    public Decoder pocketDecoder;
    public boolean audioStarted;
    public ArrayList<String> partialResults;
    public ImageView creatorImage;
    public JSONObject conversationJson;
    public ArrayList<String> audioFileNames;
    public TextView feedbackText;
    public ArrayList<String> sentences;
    public JSONArray conversationLines;
    public JSONArray audioFiles;
    public int currentLineIndex;
    public ScrollView chatScrollView;
    public int attemptCount;
    public LinearLayout bottomLayout1;
    public ConversationTask audioTask;
    public ImageView checkImage;
    public TextView statusText;
    public RelativeLayout cardLayout;
    public String conversationTitle;
    public boolean isAnimating;
    public double durationSlope;
    public double durationOffset;
    public CAFragmentAvatar[] avatarFragments2;
    public boolean dataLoaded;
    public RelativeLayout loadingLayout;
    public RelativeLayout shareLayout;
    public RelativeLayout micButtonLayout;
    public RelativeLayout progressBarLayout;
    public TextView coinsText;
    public RelativeLayout answerLayout2;
    public LinearLayout bottomLayout2;
    public CoinsAnimation coinsAnimation;
    public int audioSetIndex;
    public int pendingScore;
    public String colorCode;
    public int charIndex;
    public int earnedCoins;
    public int lessonNumber;
    public int isPractice;
    public boolean onlineSpeech;
    public float dragX;
    public boolean isGraded;
    public boolean hasAudioLength;
    public String sceneTitle;
    public String levelTitle;
    public boolean hasShared;
    public boolean downloadCancelled;
    public String acousticModelName;
    public JSONArray historyArray;
    public boolean isCorrect;
    public long lastTapTime;

    /**
     * i is a 1-based line number, and pos picks the avatar fragment. Missing or malformed line
     * data only skips the TTS call.
     */
    public static void playAvatarLine(ConversationGameAvatarNew cgan, int i, int pos) {
        cgan.avatarFragments2[pos].playCustomAudio(i);
        try {
            cgan.playTTS(cgan.conversationLines.getJSONObject(i - 1).getJSONArray("data").getString(0),
                    cgan.audioFiles.getJSONObject(i - 1).getJSONArray("filename").getString(0));
        } catch (Exception e) {
        }
    }

    public final void showClickableWords(String str) {
        CharSequence finalText = "";
        // Each word is shown white and clickable, with a space after every word including the
        // last.
        String[] words = str.replaceAll("<ignore>", "").replaceAll("</ignore>", "").split(" ");

        for (int i = 0; i < words.length; i++) {
            Spannable word1 = new SpannableString(words[i]);

            word1.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, word1.length(), 0);
            word1.setSpan(new WordClickableSpan(), 0, word1.length(), 0);
            finalText = TextUtils.concat(finalText, word1, " ");
        }
        this.coinsText.setText(finalText, TextView.BufferType.SPANNABLE);
        this.coinsText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps tapped words from flashing.
        this.coinsText.setHighlightColor(0);
    }

    /**
     * Copies the recording behind the given uri into the public music folder and returns the new file's path.
     */
    public final String saveRecording(Uri uri) throws Exception {
        // Returns null when storage is not mounted or the folder cannot be made. In both cases
        // auto-advance is switched off first.
        boolean mounted = Environment.getExternalStorageState().equals("mounted");
        FileOutputStream output = null;
        if (!mounted) {
            Log.i("LOG_TAG1", "Media not mounted");
            this.isAutoAdvance = false;
            refreshControls();
            return null;
        }
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                + "/Hello English/Conversation Games/";
        File dir = new File(dirPath);
        // mkdirs returns false when the folder already exists, so the isDirectory check lets that
        // case through.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            this.isAutoAdvance = false;
            refreshControls();
            Log.i("LOG_TAG1", "Unable to create directories");
            return null;
        }
        // The name is lesson_set_millis.amr, so two recordings of the same sentence made in the
        // same millisecond would share a file.
        String filePath = CommonHelpers.createStringBuilder(dirPath).append(this.lessonNumber).append("_")
                .append(this.audioSetIndex).append("_").append(System.currentTimeMillis()).append(".amr").toString();
        File file = new File(filePath);
        InputStream input = null;
        try {
            input = getContentResolver().openInputStream(uri);
            output = new FileOutputStream(file);
            byte[] buff = new byte[4096];
            while (true) {
                int ret = input.read(buff);
                // read returns -1 at end of stream, which ends the copy.
                if (ret > 0) {
                    output.write(buff, 0, ret);
                } else {
                    output.flush();
                    break;
                }
            }
        } catch (Throwable th) {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable th2) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Throwable th2) {
                }
            }
            throw th;
        }
        try {
            input.close();
        } catch (Throwable th) {
        }
        try {
            output.close();
        } catch (Throwable th) {
        }
        return filePath;
    }

    public final void hideAnswerPanel() {
        // fillAfter keeps the panel at the end position until the listener hides it. Continue is
        // re-enabled only after the slide finishes.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.bottomLayout2.getY() - (this.baseHeight * this.bgScale));
        animation.setStartOffset(0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(new AnticipateInterpolator());
        this.bottomLayout2.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ConversationGameAvatarNew.this.bottomLayout2.clearAnimation();
                ConversationGameAvatarNew.this.answerLayout2.setVisibility(View.GONE);
                ConversationGameAvatarNew.this.bottomLayout2.setVisibility(View.GONE);
                ConversationGameAvatarNew.this.continueButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    public static void hideShareLayout(ConversationGameAvatarNew cgan) {
        // The animation runs only when the share layout is showing. Its listener handles the rest.
        // Otherwise both views are hidden at once.
        if (cgan.shareLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation slideUp = new TranslateAnim(0.0f, 0.0f, 0.0f, cgan.chatScrollView.getHeight());
            slideUp.setFillAfter(true);
            slideUp.setDuration(200);
            slideUp.setAnimationListener(new ShareHideAnimationListener(cgan));
            cgan.chatScrollView.startAnimation(slideUp);
        } else {
            cgan.shareLayout.setVisibility(View.GONE);
            cgan.chatScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the recognized words against the current sentence and stores one color per sentence word.
     */
    public void evaluateWordScores(String str, int[] iArr) {
        int i;
        int i2;
        // audioSetIndex is 1-based, so sentence N is at list index N-1. One color is added to
        // partialResults for each target word, in target order, so showResult can index colors by
        // word position.
        String[] targetWords = this.sentences.get(audioSetIndex - 1).trim().split(" +");
        String[] hypothesis = str.trim().split(" +");
        String[] resultWords = new String[hypothesis.length];
        float[] resultScores = new float[hypothesis.length];
        String result = "";
        this.partialResults.clear();
        this.dragX = 0f;
        for (i = 0; i < targetWords.length; i++) {
            boolean found;
            String color;
            // A word wrapped in ignore tags counts as found at full score whether or not it was
            // spoken. It still gets overwritten if it matches a recognized word.
            if (targetWords[i].startsWith("<ignore>") && targetWords[i].endsWith("</ignore>")) {
                found = true;
                this.retryCount++;
                color = getColor(100.0f);
            } else {
                found = false;
                color = "";
            }
            // A target word matches a recognized word either directly, ignoring case, or once
            // everything except word characters, whitespace, hyphens and apostrophes is stripped
            // from it. For example, "Hello," matches "hello".
            for (i2 = 0; i2 < hypothesis.length; i2++) {
                if (targetWords[i].equalsIgnoreCase(hypothesis[i2]) || targetWords[i].replaceAll("[^\\w\\s\\-']", "").equalsIgnoreCase(hypothesis[i2])) {
                    resultWords[i2] = targetWords[i];
                    // expected duration grows with the word's length
                    double expectedDuration = this.durationSlope * ((((double) hypothesis[i2].length()) * 0.74d) - 0.1d) + this.durationOffset;
                    // iArr is indexed by recognized-word position, so it needs at least as many
                    // entries as the hypothesis has words.
                    resultScores[i2] = evaluatePercentageWord(iArr[i2], (int) expectedDuration);
                    color = getColor(resultScores[i2]);
                    // Blanking the used recognized word means each one can satisfy only one target
                    // word, so a repeated target word needs a repeated spoken word.
                    hypothesis[i2] = "";
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Target words with no match are marked red.
                color = "ff0000";
            }
            this.partialResults.add(color);
        }
        try {
            for (i2 = 0; i2 < resultScores.length; i2++) {
                result = result + " " + ((int) resultScores[i2]);
            }
        } catch (Exception e) {
        }
    }

    public final void showResult(String colorCodes) {
        try {
            // The analytics event fires only for the first sentence. Any failure is only logged
            // and does not stop the result from showing.
            if (this.audioSetIndex == 1) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("ConversationId", String.valueOf(this.lessonNumber));
                properties.put("ConversationType", "AvatarConversation");

                CAAnalyticsUtility.sendEvent("Conversation", "ConversationFirstSentencePlayed", this.lessonNumber + ":AvatarConversation");

                CAUtility.event(getApplicationContext(), "ConversationFirstSentencePlayed", properties);
            }
        } catch (Exception e) {
            if (CAUtility.isDebugModeOn) {
                e.printStackTrace();
            }
        }
        this.colorCode = colorCodes;
        if (!this.isAutoAdvance) {
            Log.i(LOG_TAG, "invisible");
            this.bottomLayout.setVisibility(View.INVISIBLE);
            if (this.onlineSpeech) {
                this.bottomLayout.setVisibility(View.INVISIBLE);
            } else {
                this.cardLayout.setVisibility(View.INVISIBLE);
                this.micButtonLayout.setVisibility(View.INVISIBLE);
                this.progressBarLayout.setVisibility(View.INVISIBLE);
            }
        }
        this.findViewById(com.helloenglish.kids.R.id.footerOuterContainerWithNoText).setVisibility(View.GONE);
        this.answerLayout2.setVisibility(View.VISIBLE);
        // This slides in from the same offset that hideAnswerPanel slides out to, so the two must
        // stay in step.
        TranslateAnimation slideUpIn = new TranslateAnimation(0.0f, 0.0f, this.bottomLayout2.getY() - (this.baseHeight * this.bgScale), 0.0f);
        slideUpIn.setStartOffset(0);
        CommonHelpers.configureTranslateAnimation(slideUpIn, 300, true);
        this.bottomLayout2.startAnimation(slideUpIn);
        this.bottomLayout2.setVisibility(View.VISIBLE);
        String str = "";
        String aa = this.sentences.get(this.audioSetIndex - 1).trim().replaceAll("<ignore>", "").replaceAll("</ignore>", "");
        Log.d("textString", aa);
        String[] englishWords = Html.fromHtml(this.sentences.get(this.audioSetIndex - 1)).toString().trim().split(" +");
        CommonHelpers.printWithBoolean(CommonHelpers.createStringBuilder("rjdev ONLINE_SPEECH:"), this.onlineSpeech, System.out);
        CommonHelpers.printWithBoolean(CommonHelpers.createStringBuilder("rjdev gradedScoring:"), this.isGraded, System.out);
        CommonHelpers.printConcat("text color code check ", colorCodes, System.out);
        CommonHelpers.printListSize(this.partialResults, CommonHelpers.createStringBuilder("rjdev ColorCodes size:"), System.out);
        String data;
        try {
            data = "";
            for (int i = 0; i < englishWords.length; i++) {
                // colorCodes holds one character per displayed word. '1' and '2' pick the color
                // scheme, and any other character leaves the word out. If colorCodes or
                // partialResults is shorter than the word list, the exception path below shows
                // every word in red.
                if (colorCodes.substring(i, i + 1).equalsIgnoreCase("1")) {
                    if (this.onlineSpeech) {
                        data = data + "<font color='#49C9AF'>" + englishWords[i] + "</font> ";
                    } else if (this.isGraded) {
                        // In graded offline mode, the per-word color from evaluateWordScores is
                        // used directly. Otherwise only exact green counts as correct.
                        data = data + this.sceneTitle + "<font color='#" + this.partialResults.get(i) + "'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    } else if (this.partialResults.get(i).equals("00ff00")) {
                        data = data + this.sceneTitle + "<font color='#3ba38d'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    } else {
                        data = data + this.sceneTitle + "<font color='#FE5C57'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    }
                } else if (colorCodes.substring(i, i + 1).equalsIgnoreCase("2")) {
                    if (this.onlineSpeech) {
                        data = data + "<font color='#FE5C57'>" + englishWords[i] + "</font> ";
                    } else if (this.isGraded) {
                        data = data + this.sceneTitle + "<font color='#" + this.partialResults.get(i) + "'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    } else if (this.partialResults.get(i).equals("00ff00")) {
                        data = data + this.sceneTitle + "<font color='#3ba38d'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    } else {
                        data = data + this.sceneTitle + "<font color='#FE5C57'>" + englishWords[i] + "</font>" + this.levelTitle + " ";
                    }
                }
            }
        } catch (Exception e2) {
            System.out.println("rjdev exception");
            if (CAUtility.isDebugModeOn) {
                CAUtility.printStackTrace(e2);
            }
            data = "";
            for (int i2 = 0; i2 < englishWords.length; i2++) {
                if (this.onlineSpeech) {
                    data = CommonHelpers.appendTwoAndReturn(CommonHelpers.buildTwoStringBuilder(data, "<font color='#FE5C57'>"), englishWords[i2], "</font> ");
                } else {
                    data = CommonHelpers.appendTwoAndReturn(CommonHelpers.buildTwoStringBuilder(data, "<font color='#FE5C57'>"), englishWords[i2], "</font> ");
                }
            }
        }
        if (this.hasAudioLength) {
            SpannableString spanString = new SpannableString(aa);
            String[] splitText = aa.split(" +");
            int i = 0;
            int start = 0;
            for (String clickableSpan : splitText) {
                // Span i maps to word i. Each start skips one separator, and flag 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE.
                spanString.setSpan(new myClickableSpan(i), start, clickableSpan.length() + start, 33);
                start += clickableSpan.length() + 1;
                i++;
            }
            this.hintText.setText(spanString);
            this.hintText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        for (int i2 = 0; i2 < this.partialResults.size(); i2++) {
            str = CommonHelpers.appendTwoAndReturn(CommonHelpers.createStringBuilder(str), this.partialResults.get(i2), ",");
            System.out.println(CommonHelpers.createStringBuilder("rjdev ColorCodes:").append(this.partialResults.get(i2)).toString());
        }
        ((TextView) findViewById(com.helloenglish.kids.R.id.logsTv)).setText(CommonHelpers.buildFiveStrings(data, "\n\n", "colorcodeTemp:", str, "\ncolorCode:").append(colorCodes).toString());
        CommonHelpers.printConcat("rjdev temp resulttext:", data, System.out);
        this.currentAudioPath2 = data;
        this.conversationText.setText(Html.fromHtml(data));
        this.skipButton.setVisibility(View.VISIBLE);
        // pendingScore counts shown results. On the 10th result, or when charIndex reaches 80, it
        // resets and the continue button is brought in instead of skip.
        this.pendingScore++;
        this.continueButtonVisible = false;
        if (this.pendingScore == 10 || this.charIndex >= 80) {
            this.skipButton.setVisibility(View.GONE);
            this.continueButton.setWidth(250);

            this.pendingScore = 0;
            this.continueButtonVisible = true;
            startContinueAnimation();
        }
        // Below 100, both buttons are hidden and disabled while the model sentence plays. At 100
        // they stay visible and no audio plays.
        if (this.charIndex != 100) {
            this.continueButton.setEnabled(false);
            this.skipButton.setEnabled(false);
            this.continueButton.setAlpha(0.0f);
            this.skipButton.setAlpha(0.0f);
            // audioFileNames can be shorter than sentences. Missing entries are played with a null
            // file name.
            if (this.audioFileNames.size() > this.audioSetIndex - 1) {
                CommonHelpers.printWithString(CommonHelpers.createStringBuilder("audio check console"), this.audioFileNames.get(this.audioSetIndex - 1), System.out);
                playTTS(this.sentences.get(this.audioSetIndex - 1), this.audioFileNames.get(this.audioSetIndex - 1));
            } else {
                playTTS(this.sentences.get(this.audioSetIndex - 1), null);
            }
        } else {
            this.continueButton.setAlpha(1.0f);
            this.skipButton.setAlpha(1.0f);
        }

        // The coin award is currentIndex when positive. Otherwise it is 1 outside practice, or
        // getEquivalentCoins in practice.
        if (this.charIndex >= 80) {
            if (this.currentIndex > 0) {
                this.earnedCoins += this.currentIndex;
            } else if (this.isPractice == 0) {
                this.earnedCoins++;
            } else {
                this.earnedCoins += getEquivalentCoins();
                CommonHelpers.logBuilderWithInt(CommonHelpers.createStringBuilder("wuyuey"), this.earnedCoins, "Conversation");
            }
            this.coinsAnimation.ShowAwardPoint();
        }

    }

    /**
     * Builds the phone timings of the current sentence, either from the decoder's segments
     * or by spreading the dictionary phones evenly over the recorded duration.
     */
    public final void computePhoneTimings(String str) {
        // Upper-casing with Locale.US keeps the case mapping the same on every device locale. The
        // tags are removed after upper-casing, so they are matched in upper case here.
        String input = str.toUpperCase(Locale.US).replaceAll("<IGNORE>", "").replaceAll("</IGNORE>", "").replaceAll("[^\\w\\s\\-']", "");
        JSONArray phoneTimings = new JSONArray();
        String[] possiblePhones;
        try {
            int timePerPhone;
            int timeForSyllable;
            int i;
            if (this.isCorrect) {
                int startFrame = -1;
                // Times are in decoder frames, relative to the first segment's start. Each word's
                // frames are split evenly over its phones with integer division. For example,
                // frames 20 to 50 with 3 phones give 10 frames per phone.
                for (Segment seg : this.pocketDecoder.seg()) {
                    if (startFrame == -1) {
                        startFrame = seg.getStartFrame();
                    }
                    possiblePhones = this.pocketDecoder.lookupWord(seg.getWord()).split(" +");
                    timePerPhone = (seg.getEndFrame() - seg.getStartFrame()) / possiblePhones.length;
                    timeForSyllable = seg.getStartFrame() - startFrame;
                    for (i = 0; i < possiblePhones.length; i++) {
                        phoneTimings.put(new JSONArray(Arrays.asList(new String[]{"" + timeForSyllable, possiblePhones[i]})));
                        timeForSyllable += timePerPhone;
                    }
                }
            } else {
                possiblePhones = new String[]{"AA", "M"};
                for (String word : input.split(" +")) {
                    String phones = this.pocketDecoder.lookupWord(word);
                    if (phones != null) {
                        for (String phone : phones.split(" +")) {
                            phoneTimings.put(new JSONArray(Arrays.asList(new String[]{"", phone})));
                        }
                    } else {
                        // unknown word: filler phones in proportion to its length
                        int fillerCount = (int) ((((double) word.length()) * 0.74d) - 0.1d);
                        for (i = 0; i < fillerCount; i++) {
                            phoneTimings.put(new JSONArray(Arrays.asList(new String[]{"", possiblePhones[i % possiblePhones.length]})));
                        }
                    }
                }
                // The recorded duration is spread evenly over all phones. For example, 1200 with 4
                // phones gives start times 0, 300, 600 and 900. With no phones there is nothing to
                // time, and the zero guard avoids dividing by zero.
                timePerPhone = phoneTimings.length() > 0 ? (int) (this.lastTapTime / ((long) phoneTimings.length())) : 0;
                for (int i2 = 0; i2 < phoneTimings.length(); i2++) {
                    JSONArray place = (JSONArray) phoneTimings.get(i2);
                    place.put(0, "" + (i2 * timePerPhone));
                    phoneTimings.put(i2, place);
                }
            }
            // Timings are stored at the sentence's 0-based slot. org.json pads any gap before that
            // slot with nulls.
            this.historyArray.put(this.audioSetIndex - 1, phoneTimings);
            Log.d("phoneTimings", this.historyArray.toString());
        } catch (Exception e) {
            Log.e("phoneTimings", e.getMessage());
            e.printStackTrace();
        }
    }

    public final void loadGif(ImageView imageView, String str, final int loopCount) {
        Log.i("GiFPath", " is : " + str);
        // Glide cannot load into a destroyed activity, so loading is skipped then.
        if (!CAUtility.isActivityDestroyed(this)) {
            Glide.with(this).asGif().load(str)
                    .listener(new RequestListener() {

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            GifDrawable resource1 = (GifDrawable) resource;
                            // Any positive loopCount plays the GIF once. Zero or below keeps the
                            // default looping. Returning false lets Glide display the drawable
                            // itself.
                            if (loopCount <= 0) {
                                return false;
                            }
                            resource1.setLoopCount(1);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                    }).into(imageView);
        }
    }

    public final void zipAudioFiles(String inInPath, String outZipPath) {
        try {
            FileOutputStream fos = new FileOutputStream(outZipPath);
            ZipOutputStream zos = new ZipOutputStream(fos);
            File srcFile = new File(inInPath, "AudioRecorder");
            File[] files = srcFile.listFiles();
            Log.d("", "Zip directory: " + srcFile.getName());
            for (File zipFile : files) {
                Log.d("", "Adding file: " + zipFile.getName());
                // Only files whose names contain ".mp3" are zipped, as flat entries named after
                // the file. An IOException is logged and not rethrown.
                if (zipFile.getName().contains(".mp3")) {
                    byte[] buffer = new byte[1024];
                    FileInputStream fileInputStream = new FileInputStream(zipFile);
                    zos.putNextEntry(new ZipEntry(zipFile.getName()));
                    while (true) {
                        int length = fileInputStream.read(buffer);
                        if (length <= 0) {
                            break;
                        }
                        zos.write(buffer, 0, length);
                    }
                    zos.closeEntry();
                    fileInputStream.close();
                }
            }
            zos.close();
        } catch (IOException ioe) {
            Log.e("", ioe.getMessage());
        }
    }

    public static String getScreenName(ConversationGameAvatarNew cgan) {
        // A conversation carrying preview_id is reported under the preview screen name.
        return (cgan.conversationJson == null || !cgan.conversationJson.has("preview_id")) ? "ConversationGameAvatar" : "ConversationGameAvatarPreview";
    }
}
