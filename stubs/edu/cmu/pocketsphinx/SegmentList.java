/*
 * Stand-in for the CMU PocketSphinx Android library (edu.cmu.pocketsphinx), which no registry
 * serves. A speech engine is a device: this stand-in hears nothing by itself. Only the members the
 * app calls are here.
 */
package edu.cmu.pocketsphinx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The words of the last utterance, in order. */
public class SegmentList implements Iterable<Segment> {
    private final List<Segment> segments = new ArrayList<>();

    public SegmentList() {
    }

    /** One segment per word of the sentence, 10 frames each, with score 0. */
    public SegmentList(String sentence) {
        if (sentence == null) {
            return;
        }
        int frame = 0;
        for (String word : sentence.trim().split(" +")) {
            if (word.length() > 0) {
                segments.add(new Segment(word, frame, frame + 10, 0, 0));
                frame += 10;
            }
        }
    }

    @Override
    public Iterator<Segment> iterator() {
        return segments.iterator();
    }
}
