/*
 * Scores a learner's speech against an expected sentence with a PocketSphinx decoder. The
 * constructor loads the model in the background and reports through OnModelInitializedListener;
 * only after a callback with a null exception is decoder ready for generateGrammar and recognize.
 * generateGrammar turns the text into a JSGF grammar over dictionary words. recognize decodes a
 * raw audio file against that grammar through recognizeRaw and converts each segment's acoustic
 * score into a 0 to 1 score using refSlope and refIntercept, which initDecoder reads from the
 * model properties.
 */
package com.SyleNex.common;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.SyleNex.common.preferences.Preferences;
import com.SyleNex.practice.speaknlearn.ExtractPocketSphinx;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Segment;
import edu.cmu.pocketsphinx.SegmentList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.CommonHelpers;

public class PSSpeechRecognizer {
    public Context context = null;
    public OnModelInitializedListener modelInitializedListener = null;
    public Config config = null;
    public Decoder decoder = null;
    public String modelDirectory = null;
    public boolean firstUtterance = true;
    /**
     * Defaults for the expected-score line; initDecoder replaces them with ref_slope and
     * ref_intercept from the model properties when present.
     */
    public double refSlope = -82;
    public double refIntercept = -98;
    public int downloadLessonId;
    public File customDictionaryFile;


    public PSSpeechRecognizer(Context context, int downloadLessonId, File customDictionaryFile, OnModelInitializedListener modelInitializedListener) {
        this.context = context;
        this.downloadLessonId = downloadLessonId;
        this.customDictionaryFile = customDictionaryFile;
        this.modelInitializedListener = modelInitializedListener;

        this.context = context;

        // Load the model in the background
        new AsyncTask<Void, Void, Exception>() {
            @Override
            public Exception doInBackground(Void... params) {
                // With a null context nothing is loaded and the listener still receives null,
                // leaving decoder null.
                if (context != null) {
                    try {
                        initDecoder();
                    } catch (Exception e) {
                        return e;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Exception e) {
                // onPostExecute runs on the main thread, so the listener is called there with the
                // initialization error or null.
                if (PSSpeechRecognizer.this.modelInitializedListener != null) {
                    PSSpeechRecognizer.this.modelInitializedListener.onModelInitialized(e);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void destroy() {
        if (decoder != null) {
            decoder.delete();
        }
        decoder = null;
    }

    /**
     * Upper-cases the sentence, removes underscores and splits on runs of spaces; words outside
     * the dictionary are collected and replaced with <NULL>. With storesStates the words form one
     * required sequence; otherwise each is optional, e.g. "hi there" becomes "[HI] [THERE]" when
     * both are in the dictionary.
     */
    public Grammar generateGrammar(String sentence, boolean storesStates) {
        String words[] = sentence.trim().toUpperCase(Locale.US).replaceAll("_", "").split(" +");

        String[] filteredWords = new String[words.length];
        HashSet<String> wordsNotFound = new HashSet<>();

        for (int i = 0; i < words.length; i++) {
            // Tags are matched after upper-casing, and only when the tagged text has no spaces,
            // since splitting would break it into several tokens.
            if (words[i].startsWith("<IGNORE>") && words[i].endsWith("</IGNORE>")) {
                filteredWords[i] = "<NULL>";
            } else {
                filteredWords[i] = words[i].replaceAll("[^\\w\\s\\-']", "");

                // decoder must already be initialized; the lookup returns null for words absent
                // from the loaded dictionary.
                if (decoder.lookupWord(filteredWords[i]) == null) {
                    wordsNotFound.add(filteredWords[i]);
                    filteredWords[i] = "<NULL>";
                }
            }
        }

        String sentenceGrammar = "";

        if (storesStates) {
            sentenceGrammar += TextUtils.join(" ", filteredWords);
        } else {
            sentenceGrammar += "[";
            sentenceGrammar += TextUtils.join("] [", filteredWords);
            sentenceGrammar += "]";
        }

        sentenceGrammar = "#JSGF V1.0;grammar menu;public <item> = " + sentenceGrammar + " ;";

        return new Grammar(sentenceGrammar, wordsNotFound);
    }

    public Decoder getDecoder() {
        return decoder;
    }

    /**
     * Returns null when the decoder finds no hypothesis. Silence and garbage segments can be
     * skipped; each remaining segment contributes a clamped score, and the sentence score is their
     * mean.
     */
    public Sentence recognize(String sentenceGrammar, File audioFile, boolean ignoreSilence, boolean ignoreGarbageWords) {
        SegmentList segmentList = recognizeRaw(sentenceGrammar, audioFile);

        if (segmentList == null) {
            return null;
        }

        double totalScore = 0;
        int countWords = 0;
        ArrayList<Word> words = new ArrayList<>();

        for (Segment segment : segmentList) {
            if ((ignoreGarbageWords && "(NULL)".equals(segment.getWord())) || (ignoreSilence && "<sil>".equals(segment.getWord()))) {
                continue;
            }

            String phonemes = decoder.lookupWord(segment.getWord());
            // Segments without a dictionary pronunciation, such as garbage matches, score 0.
            int countPhonemes = phonemes == null ? 0 : phonemes.split(" ").length;

            // The expected score is linear in the phoneme count: with 3 phonemes and the default
            // slope -82 and intercept -98 it is (int)(-246 - 98) = -344.
            int expectedDuration = (int) (countPhonemes * refSlope + refIntercept);

            int duration = segment.getAscore();

            // This simplifies to (duration - expectedDuration + 1500) / 1500, so scores at or
            // above expectedDuration map to 1 and scores 1500 or more below it map to 0; an
            // acoustic score of -1000 against -344 gives 844 / 1500, about 0.56.
            double score = (duration - (expectedDuration + -1500.0)) / (expectedDuration - (expectedDuration + -1500.0));

            if (phonemes == null || score < 0) {
                score = 0;
            } else if (score > 1) {
                score = 1;
            }
            totalScore += score;
            countWords++;

            String word = segment.getWord();
            // Strips a trailing alternate-pronunciation marker, so a segment word such as
            // "READ(2)" is stored as "READ".
            if (word.charAt(word.length() - 1) == ')') {
                int bracketStart = word.lastIndexOf('(');
                if (bracketStart > -1) {
                    word = word.substring(0, bracketStart).trim();
                }
            }

            // The stored duration is the segment's length in frames, not the acoustic score held
            // in the local named duration.
            words.add(new Word(segment.getEndFrame() - segment.getStartFrame(), word, score));
        }

        totalScore /= countWords;

        return new Sentence(totalScore, words);
    }

    public SegmentList recognizeRaw(String sentenceGrammar, File audioFile) {
        int loop = 1;
        // Only the first call on this instance runs the audio through the decoder twice; later
        // calls decode once, and the returned segments come from the last pass.
        if (firstUtterance) {
            firstUtterance = !firstUtterance;
            loop = 2;
        }

        // Registering under the fixed search name replaces the previous sentence's grammar on each
        // call.
        decoder.setJsgfString("current", sentenceGrammar);

        decoder.setSearch("current");
        while (loop-- > 0) {
            decoder.startUtt();

            // Stream audio from a file
            byte b[] = new byte[4096];
            int nbytes;

            try {
                FileInputStream fileInputStream = new FileInputStream(audioFile);
                // Reads up to 4096 bytes at a time and reinterprets them as little-endian 16-bit
                // samples, so a full chunk yields 2048 samples for the 16000 Hz rate set in the
                // config.
                while ((nbytes = fileInputStream.read(b)) >= 0) {
                    System.out.print(".");
                    ByteBuffer bb = ByteBuffer.wrap(b, 0, nbytes);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    // An odd byte count drops the final byte of that chunk.
                    short[] s = new short[nbytes / 2];
                    bb.asShortBuffer().get(s);
                    decoder.processRaw(s, nbytes / 2, false, false);
                }

                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            decoder.endUtt();
        }

        if (decoder.hyp() == null) {
            return null;
        }

        return decoder.seg();
    }

    /**
     * Deletes children first because a directory must be empty before delete succeeds; listFiles
     * returns null for plain files, which ends the recursion.
     */
    public final void deleteRecursively(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }

        f.delete();
    }

    public final void initDecoder() throws Exception {
        System.loadLibrary("pocketsphinx_jni");

        // Lesson 0 uses the app's shared model; any other id uses that lesson's downloaded copy,
        // and modelDirectory is set only when that copy exists.
        if (this.downloadLessonId == 0) {
            modelDirectory = context.getFilesDir() + "/PocketSphinx/unzipped";
        } else {
            String downloadPath = context.getFilesDir() + "/Downloadable Lessons/" + this.downloadLessonId + "/PocketSphinx/unzipped";

            if (CommonHelpers.fileExists(downloadPath)) {
                modelDirectory = downloadPath;
            }
        }

        String defaultAcousticModel = modelDirectory + "/" + ExtractPocketSphinx.DEFAULT_ACOUSTIC_MODEL;
        String defaultAcousticDict = modelDirectory + "/" + ExtractPocketSphinx.DEFAULT_DICTIONARY;

        if (customDictionaryFile != null) {
            defaultAcousticDict = customDictionaryFile.getAbsolutePath();
        }

        // Extract ZIP if necessary
        if ((this.downloadLessonId == 0) && (!(new File(defaultAcousticModel + "/mdef")).exists() || !CommonHelpers.fileExists(defaultAcousticDict) || !Preferences.get(context, "HAS_UNZIPPED_POCKETSPHINX", false))) {
            if (new File(modelDirectory).exists()) {
                deleteRecursively(new File(modelDirectory));
            }

            ExtractPocketSphinx.extractPocketSphinx(context);
        }

        // Built-in properties used when no properties file can be read; their slope and intercept
        // match the field defaults.
        String jsonProperties = "{\"name\":\"Hindi_M_1\",\"encrypted\":true,\"ref_slope\":-82,\"ref_intercept\":-98}";

        try {
            jsonProperties = CAUtility.readFile(context, modelDirectory + "/" + ExtractPocketSphinx.DEFAULT_ACOUSTIC_MODEL + "/properties.json");
        } catch (Exception ignored) {
        }

        try {
            // Use the online properties only if they name the same model
            String jsonPropertiesOnline = Preferences.get(context, "POCKETSPHINX_MODEL_PROPERTIES_ONLINE", jsonProperties).trim();
            JSONObject onlineJson = new JSONObject(jsonPropertiesOnline);
            JSONObject localJson = new JSONObject(jsonProperties);
            // Online properties replace the local ones only for the same model name; when no
            // online value is stored, the preference default makes both sides identical.
            if (onlineJson.getString("name").equals(localJson.getString("name"))) {
                jsonProperties = jsonPropertiesOnline;
            }
        } catch (Exception e) {
            // Keep the local properties
        }

        // Read properties
        JSONObject jsonObject = new JSONObject(jsonProperties);
        // The model is treated as encrypted unless the properties say otherwise.
        boolean encrypted = true;

        if ((jsonObject.has("encrypted"))) {
            encrypted = jsonObject.getBoolean("encrypted");
        }

        if ((jsonObject.has("ref_slope"))) {
            refSlope = jsonObject.getDouble("ref_slope");
        }

        if ((jsonObject.has("ref_intercept"))) {
            refIntercept = jsonObject.getDouble("ref_intercept");
        }

        config = Decoder.defaultConfig();

        config.setString("-hmm", defaultAcousticModel);
        config.setString("-dict", defaultAcousticDict);
        config.setFloat("-kws_threshold", 0);
        config.setBoolean("-allphone_ci", true);
        config.setFloat("-samprate", 16000.0);
        config.setBoolean("-encrypted", encrypted);

        // A second initialization reuses the native decoder through reinit instead of creating
        // another one.
        if (decoder != null) {
            decoder.reinit(config);
        } else {
            decoder = new Decoder(config);
        }
    }

    public class Sentence {
        public double score;
        public ArrayList<Word> words;

        public Sentence(double score, ArrayList<Word> words) {
            this.score = score;
            this.words = words;
        }

        public double getScore() {
            return score;
        }

        /**
         * Joins the words scoring at least minScore with single spaces and cuts the trailing
         * space.
         */
        public String getSentence(double minScore) {
            String sentence = "";
            for (Word word : words) {
                if (word.getScore() >= minScore) {
                    sentence += word.getWord() + " ";
                }
            }

            // A result of two characters or fewer, such as one single-letter word and its space,
            // comes back empty.
            return sentence.length() > 2 ? sentence.substring(0, sentence.length() - 1) : "";
        }

        public ArrayList<Word> getWords() {
            return words;
        }
    }

    public class Word {
        public int duration;
        public String word;
        public double score;

        public Word(int duration, String word, double score) {
            this.duration = duration;
            this.word = word;
            this.score = score;
        }

        public int getDuration() {
            return duration;
        }

        public double getScore() {
            return score;
        }

        public String getWord() {
            return word;
        }
    }

    public class Grammar {
        public String grammar;
        public String[] wordsNotFound;

        public Grammar(String grammar, HashSet<String> wordsNotFound) {
            this.grammar = grammar;
            this.wordsNotFound = wordsNotFound.toArray(new String[wordsNotFound.size()]);
        }

        public String getGrammarString() {
            return grammar;
        }

        public String[] getWordsNotFound() {
            return wordsNotFound;
        }
    }

    public interface OnModelInitializedListener {
        void onModelInitialized(Exception e);
    }
}
