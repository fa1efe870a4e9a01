/*
 * Orders Firestore AsyncQueue delayed tasks by the long value returned by their static accessor a,
 * in ascending order, with equal values comparing as 0. One shared INSTANCE serves all callers.
 */
package unnamed;

import com.google.firebase.firestore.util.AsyncQueue;

import java.util.Comparator;

public final class DelayedTaskComparator implements Comparator {
    public static final DelayedTaskComparator INSTANCE = new DelayedTaskComparator();

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        AsyncQueue.DelayedTask delayedTask = (AsyncQueue.DelayedTask) obj;
        AsyncQueue.DelayedTask delayedTask2 = (AsyncQueue.DelayedTask) obj2;
        int i;
        long j = AsyncQueue.DelayedTask.a(delayedTask);
        long j2 = AsyncQueue.DelayedTask.a(delayedTask2);
        // Explicit comparisons instead of subtracting the longs keep the sign right even for
        // values far apart.
        if (j < j2) {
            i = -1;
        } else {
            return j == j2 ? 0 : 1;
        }
        return i;
    }
}
