package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.annotations.VisibleForTesting;

import java.util.Arrays;

/**
 * CompactHashMap variant that tracks insertion order.
 */
@GwtCompatible(emulated = true, serializable = true)
public class LinkedCompactHashMap<K>
        extends CompactHashMap<K> {

    /**
     * Creates an empty {@code LinkedCompactHashMap} instance.
     */
    public LinkedCompactHashMap(int expectedSize) {
        super(expectedSize, 1.0F);
    }

    public LinkedCompactHashMap(CompactHashMap<K> map) {
        // Sized to the source's entry count so the copy loop below doesn't need to grow the
        // arrays.
        init(map.size, 1.0F);
        // Walks the source in its own iteration order, so the copy keeps that order.
        for (int i = map.firstEntryIndex(); i != -1; i = map.getSuccessor(i)) {
            put(map.getKey(i), map.getValue(i));
        }
    }

    @Override
    public void init(int expectedSize, float loadFactor) {
        super.init(expectedSize, loadFactor);
        firstEntry = -2;
        lastEntry = -2;
        // One link word per entry slot; -1 marks a slot that is not in use.
        links = new long[expectedSize];
        Arrays.fill(links, -1L);
    }

    @Override
    public int firstEntryIndex() {
        // Callers get -1 for "no entry"; -2 is only the internal end marker.
        return (firstEntry == -2) ? -1 : firstEntry;
    }

    @Override
    public int getSuccessor(int entryIndex) {
        int succ = (int) links[entryIndex];
        return (succ == -2) ? -1 : succ;
    }

    /**
     * Returns the raw successor link of {@code entry}.
     */
    public final int successorOf(int entry) {
        return (int) links[entry];
    }

    /**
     * Makes {@code newSucc} follow {@code entry}; -2 on either side stands for the list's end.
     */
    public final void link(int entry, int newSucc) {
        if (entry == -2) {
            firstEntry = newSucc;
        } else {
            // Replaces only the low half, keeping the predecessor; e.g. (5 << 32) | 7 with newSucc
            // 9 becomes (5 << 32) | 9.
            links[entry] =
                    (links[entry] & ~0xffffffffL) | (newSucc & 0xffffffffL);
        }
        if (newSucc == -2) {
            lastEntry = entry;
        } else {
            // Replaces only the high half; an entry of -2 leaves -2 there, marking newSucc as the
            // new first entry.
            links[newSucc] =
                    (links[newSucc] & 0xffffffffL) | ((long) entry << 32);
        }
    }

    @Override
    public void insertEntry(int entryIndex, K key, int hash, int mask) {
        super.insertEntry(entryIndex, key, hash, mask);
        // Appends at the tail: the old last entry points to the new one, which then points to the
        // end.
        link(lastEntry, entryIndex);
        link(entryIndex, -2);
    }

    @Override
    public void resizeEntries(int newCapacity)  {
        super.resizeEntries(newCapacity);
        int oldSize = links.length;
        links = Arrays.copyOf(links, newCapacity);
        // Slots added by growth are marked unused.
        Arrays.fill(links, oldSize, newCapacity, -1L);
    }

    @Override
    public void removeEntry(int entryIndex)  {
        int oldLast = size - 1;
        long oldLinks = links[entryIndex];
        // Unlinks the entry by joining its predecessor straight to its successor.
        link((int) (oldLinks >>> 32), (int) oldLinks);
        // When entryIndex is not the last slot, the last entry's neighbours are relinked to
        // entryIndex, the slot that entry then takes.
        if (entryIndex < oldLast) {
            link((int) (links[oldLast] >>> 32), entryIndex);
            link(entryIndex, successorOf(oldLast));
        }
        super.removeEntry(entryIndex);
    }

    @Override
    public int adjustAfterRemove(int indexBeforeRemove, int indexRemoved) {
        // An iterator sitting at size, the vacated last slot, continues at indexRemoved.
        return (indexBeforeRemove == size) ? indexRemoved : indexBeforeRemove;
    }

    @Override
    public void clear() {
        super.clear();
        firstEntry = -2;
        lastEntry = -2;
    }

    /**
     * Links of each entry: the successor index in the low 32 bits and the predecessor index in the
     * high 32 bits. -2 marks the end of the list and -1 an unused slot.
     */
    @VisibleForTesting
    public transient long[] links;

    /**
     * Index of the first entry in insertion order, or -2 if there are no entries.
     */
    public transient int firstEntry;

    /**
     * Index of the last entry in insertion order, or -2 if there are no entries.
     */
    public transient int lastEntry;

}
