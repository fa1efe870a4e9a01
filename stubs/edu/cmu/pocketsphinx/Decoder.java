/*
 * Stand-in for the CMU PocketSphinx Android library (edu.cmu.pocketsphinx), which no registry
 * serves. A speech engine is a device: this stand-in hears nothing by itself. Only the members the
 * app calls are here.
 */
package edu.cmu.pocketsphinx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes utterances against a named search. The pronunciation dictionary named by "-dict" is
 * read for real, so lookupWord answers from it. Audio is not decoded: an utterance yields the
 * sentence last given to {@link #hear(String)}, or no hypothesis when none was given.
 */
public class Decoder {
    private static String heard;

    private final Map<String, String> dictionary = new HashMap<>();
    private final Map<String, String> searches = new HashMap<>();
    private String search;
    private Hypothesis hypothesis;
    private SegmentList segments = new SegmentList();

    public Decoder(Config config) {
        String dict = config == null ? null : config.getString("-dict");
        if (dict != null) {
            loadDictionary(new File(dict));
        }
    }

    /** Loads the dictionary named by the new configuration, as a fresh decoder would. */
    public void reinit(Config config) {
        dictionary.clear();
        String dict = config == null ? null : config.getString("-dict");
        if (dict != null) {
            loadDictionary(new File(dict));
        }
    }

    /** Frees the decoder; nothing is held outside the Java heap here. */
    public void delete() {
        dictionary.clear();
        searches.clear();
    }

    public static Config defaultConfig() {
        return new Config();
    }

    /** Says what the next utterance will be heard as, for the app's start and its tests. */
    public static void hear(String sentence) {
        heard = sentence;
    }

    final void loadDictionary(File file) {
        if (!file.isFile()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+", 2);
                if (parts.length == 2 && !dictionary.containsKey(parts[0].toLowerCase())) {
                    dictionary.put(parts[0].toLowerCase(), parts[1].trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The phones of a word, or null when the dictionary does not hold it. */
    public String lookupWord(String word) {
        return word == null ? null : dictionary.get(word.toLowerCase());
    }

    public void setJsgfString(String name, String grammar) {
        searches.put(name, grammar);
    }

    public void setSearch(String name) {
        search = name;
    }

    public void startUtt() {
        hypothesis = null;
        segments = new SegmentList();
    }

    public int processRaw(short[] data, long size, boolean noSearch, boolean fullUtt) {
        return (int) size;
    }

    public void endUtt() {
        if (heard != null) {
            hypothesis = new Hypothesis(heard);
            segments = new SegmentList(heard);
            heard = null;
        }
    }

    public Hypothesis hyp() {
        return hypothesis;
    }

    public SegmentList seg() {
        return segments;
    }
}
