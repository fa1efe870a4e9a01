package unnamed;

import javax.annotation.Nullable;

public final class SegmentPool {

    @Nullable
    public static Segment head;

    /** Total bytes in this pool. */
    public static long poolSize;

    /**
     * Returns a new segment, taking one from the pool if it is non-empty.
     */
    public static Segment take() {
        // Every pooled segment counts as 8192 bytes.
        synchronized (SegmentPool.class) {
            if (head != null) {
                Segment result = head;
                head = result.next;
                result.next = null;
                poolSize -= 8192L;
                return result;
            }
        }

        return new Segment(); // Pool is empty.
    }

    /**
     * Recycles {@code segment} and adds it to the pool unless it is shared or the pool is full.
     */
    public static void recycle(Segment segment) {
        // Only detached segments may be recycled; a linked segment throws.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        if (segment.shared) return; // This segment cannot be recycled.

        synchronized (SegmentPool.class) {
            // Caps the pool at 65536 bytes, i.e. eight segments; further segments are simply
            // dropped.
            if (poolSize + 8192L > (64 * 1024)) return; // Pool is full.
            poolSize += 8192L;
            segment.next = head;
            // Resets pos and limit so a reused segment starts empty.
            segment.limit = 0;
            segment.pos = 0;
            head = segment;
        }
    }
}
