/*
 * Static helpers for primitive arrays: shared empty arrays, a null-tolerant equality check,
 * capacity rounding, and binary search over the first size elements of ascending int or long
 * arrays.
 */
package unnamed;

public class ArrayUtils {
    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    
    public static boolean objectsEqual(Object s1, Object s2) {
        return s1 == s2 || (s1 != null && s1.equals(s2));
    }
    
    public static int idealByteArraySize(int need) {
        // Picks the smallest 2^i - 12 (i from 4) that holds need, e.g. need 10 gives 20; if no
        // candidate is large enough, need comes back unchanged.
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }
    
    public static int idealIntArraySize(int need) {
        // Rounds the byte count and converts back to elements, e.g. need 3 is 12 bytes, rounded to
        // 20, giving 5.
        return idealByteArraySize(need * 4) / 4;
    }
    
    public static int idealLongArraySize(int need) {
        return idealByteArraySize(need * 8) / 8;
    }
    
    public static int binarySearchInts(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Not found returns the bitwise-complemented insertion point, e.g. searching 4 in {1, 3,
        // 5} ends with lo 2 and returns -3.
        return ~lo;
    }
    
    public static int binarySearchLongs(long[] array, int size, long value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                lo = mid + 1;
            } else if (midValue > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}
