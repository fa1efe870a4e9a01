package unnamed;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.AlignmentPattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a region for alignment patterns. A candidate is returned only once a second horizontal
 * scan finds it again.
 */
public final class AlignmentPatternFinder {

    public final BitMatrix image;
    public final List<AlignmentPattern> possibleCenters;
    public final int startX;
    public final int startY;
    public final int width;
    public final int height;
    public final float moduleSize;
    public final int[] stateCount;
    public final ResultPointCallback resultCallback;

    /**
     * <p>Creates a finder that will search the image for alignment patterns.</p>
     *
     * @param image          image to search
     * @param startX         left column from which to start searching
     * @param startY         top row from which to start searching
     * @param width          width of region to search
     * @param height         height of region to search
     * @param moduleSize     estimated module size so far
     * @param resultCallback callback on point found
     */
    public AlignmentPatternFinder(BitMatrix image,
                                  int startX,
                                  int startY,
                                  int width,
                                  int height,
                                  float moduleSize,
                                  ResultPointCallback resultCallback) {
        this.image = image;
        // Holds candidates seen once. The 5 is only an initial capacity.
        this.possibleCenters = new ArrayList<>(5);
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        // This is scratch space reused by every vertical cross-check, so one finder must not run
        // two checks at once.
        this.stateCount = new int[3];
        this.resultCallback = resultCallback;
    }

    /**
     * The center is the end, minus the trailing white run, minus half the black run. Counts
     * {2,4,3} with end 20 give 20 - 3 - 2 = 15.
     */
    public static float centerFromEnd(int[] stateCount, int end) {
        return end - stateCount[2] - stateCount[1] / 2.0f;
    }

    /**
     * @param stateCount reading state module counts from horizontal scan
     * @return true if proportions are within expected limits
     */
    public boolean isStateRatioValid(int[] stateCount) {
        float moduleSize = this.moduleSize;
        // Each run must lie strictly within half a module of moduleSize. With moduleSize 4, runs
        // must be above 2 and below 6.
        float maxVariance = moduleSize / 2.0f;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(moduleSize - stateCount[i]) >= maxVariance) {
                return false;
            }
        }
        return true;
    }

    /**
     * <p>This is called when a horizontal scan finds a possible alignment pattern. It will
     * cross check with a vertical scan, and if successful, will see if this pattern had been
     * found on a previous horizontal scan. If so, we consider it confirmed and conclude we have
     * found the alignment pattern.</p>
     *
     * @return {@link AlignmentPattern} if pattern found
     */
    public AlignmentPattern handlePossibleCenter(int[] stateCount, int i, int j) {
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
        float centerX = centerFromEnd(stateCount, j);
        int centerColumn = (int) centerX;
        // A run longer than twice the middle horizontal run ends the walk early, which bounds the
        // vertical scan.
        int middleStateCount1Double = stateCount[1] * 2;
        BitMatrix bitMatrix = this.image;
        int maxRow = bitMatrix.getHeight();
        // Reset because the shared array still holds counts from the previous call.
        int[] crossCheckStateCount = this.stateCount;
        crossCheckStateCount[0] = 0;
        crossCheckStateCount[1] = 0;
        crossCheckStateCount[2] = 0;

        // Start counting up from center
        int upRow;
        // Counts black pixels upward, including row i itself.
        for (upRow = i; upRow >= 0 && bitMatrix.get(centerColumn, upRow)
                && crossCheckStateCount[1] <= middleStateCount1Double; upRow--) {
            crossCheckStateCount[1]++;
        }
        float centerY = Float.NaN;
        // Reaching row -1 means the pattern touches the top edge, so it is rejected.
        if (upRow >= 0 && crossCheckStateCount[1] <= middleStateCount1Double) {
            for (; upRow >= 0 && !bitMatrix.get(centerColumn, upRow)
                    && crossCheckStateCount[0] <= middleStateCount1Double; upRow--) {
                crossCheckStateCount[0]++;
            }
            if (crossCheckStateCount[0] <= middleStateCount1Double) {
                // Now count down from center
                int downRow;
                // Starts at i + 1 because row i was already counted.
                for (downRow = i + 1; downRow < maxRow && bitMatrix.get(centerColumn, downRow)
                        && crossCheckStateCount[1] <= middleStateCount1Double; downRow++) {
                    crossCheckStateCount[1]++;
                }
                // Reaching the bottom edge rejects the candidate.
                if (downRow != maxRow && crossCheckStateCount[1] <= middleStateCount1Double) {
                    for (; downRow < maxRow && !bitMatrix.get(centerColumn, downRow)
                            && crossCheckStateCount[2] <= middleStateCount1Double; downRow++) {
                        crossCheckStateCount[2]++;
                    }
                    int crossCheckTotal = crossCheckStateCount[0] + crossCheckStateCount[1] + crossCheckStateCount[2];
                    // The vertical total must be within 40% of the horizontal total. With a total
                    // of 15, the difference must stay below 6.
                    if (crossCheckStateCount[2] <= middleStateCount1Double
                            && 5 * Math.abs(crossCheckTotal - stateCountTotal) < 2 * stateCountTotal
                            && isStateRatioValid(crossCheckStateCount)) {
                        centerY = centerFromEnd(crossCheckStateCount, downRow);
                    }
                }
            }
        }

        if (!Float.isNaN(centerY)) {
            // The module size is the mean of the horizontal runs. Runs {3,4,5} give 4.
            float estimateModuleSize = (float) (stateCount[0] + stateCount[1] + stateCount[2]) / 3.0f;
            for (AlignmentPattern center : possibleCenters) {
                // Look for about the same center and module size:
                if (center.a(estimateModuleSize, centerY, centerX)) {
                    // A match with an earlier candidate confirms the pattern, and no new candidate
                    // is added.
                    return center.b(centerY, centerX, estimateModuleSize);
                }
            }

            // Hadn't found this before; save it
            AlignmentPattern point = new AlignmentPattern(centerX, centerY, estimateModuleSize);
            // A first sighting is stored and reported, and the method still returns null.
            possibleCenters.add(point);
            if (resultCallback != null) {
                resultCallback.foundPossibleResultPoint(point);
            }
        }
        return null;
    }

}
