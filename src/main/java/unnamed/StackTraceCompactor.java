/*
 * Shortens stack traces by collapsing repeated runs of frames, such as deep recursion, and keeps
 * at most maxRepeats copies of each repeating run. It scans once and remembers the latest index of
 * each frame. When a frame recurs, it checks whether the run since that index repeats immediately.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StackTraceCompactor implements StackTraceFilter {
    public final int maxRepeats;

    public StackTraceCompactor(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTraceElements) {
        // markers maps each frame to its latest index; a hit gives the start of a candidate loop
        // whose length is the distance to the current index.
        int duplicates = maxRepeats;
        Map<StackTraceElement, Integer> markers = new HashMap<>();
        StackTraceElement[] output = new StackTraceElement[stackTraceElements.length];
        int outputPointer = 0;

        int repetitions = 1;
        for (int currentInput = 0; currentInput < stackTraceElements.length; currentInput++) {
            // position of this element before any skipped loop is applied
            int elementIndex = currentInput;
            StackTraceElement currentElement = stackTraceElements[currentInput];
            Integer loopStart = markers.get(currentElement);
            if (loopStart != null && isRepeating(stackTraceElements, loopStart, currentInput)) {
                int loopLength = currentInput - loopStart;
                // With maxRepeats 2 and the input A B A B A B C, the second A B is copied, the
                // third is skipped, and the result is A B A B C. A value of 1 or less keeps only
                // the first run.
                if (repetitions < duplicates) {
                    System.arraycopy(stackTraceElements, currentInput, output, outputPointer,
                            loopLength);
                    outputPointer += loopLength;
                    currentInput += loopLength - 1;
                    repetitions++;
                } else {
                    currentInput += loopLength - 1;
                }
            } else {
                output[outputPointer] = stackTraceElements[currentInput];
                outputPointer++;
                // Any frame that does not start a repeat resets the count, so a later loop starts
                // with a fresh allowance.
                repetitions = 1;
            }
            markers.put(currentElement, elementIndex);
        }
        StackTraceElement[] result = new StackTraceElement[outputPointer];
        System.arraycopy(output, 0, result, 0, result.length);
        // When nothing was removed, including for an empty input, the original array is returned
        // instead of the copy.
        return result.length < stackTraceElements.length ? result : stackTraceElements;
    }

    private static boolean isRepeating(StackTraceElement[] input, int loopStart, int index) {
        int loopLength = index - loopStart;
        // A repeat that would run past the end of the array is not counted as a loop.
        if (index + loopLength > input.length) {
            return false;
        }
        for (int i = 0; i < loopLength; i++) {
            if (!input[loopStart + i].equals(input[index + i])) {
                return false;
            }
        }
        return true;
    }
}
