package com.SyleNex.helloenglish.WritingGame;

/**
 * The outcome of one classification: the scores of all classes, and the class that scored best.
 */
public class Result {

    private final int number;
    private final float probability;
    private final long timeCost;

    /**
     * @param probabilities the classifier's score for each class index
     * @param timeCost      how long the classification took, in ms
     */
    public Result(float[] probabilities, long timeCost) {
        int best = 0;
        for (int i = 1; i < probabilities.length; i++) {
            if (probabilities[i] > probabilities[best]) {
                best = i;
            }
        }
        this.number = best;
        this.probability = probabilities.length > 0 ? probabilities[best] : 0f;
        this.timeCost = timeCost;
    }

    /** The index of the best class (see WritinhMainActivity.indexToChar). */
    public int getNumber() {
        return number;
    }

    /** The score of the best class. */
    public float getProbability() {
        return probability;
    }
}
