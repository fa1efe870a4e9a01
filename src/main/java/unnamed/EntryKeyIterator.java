package unnamed;

import com.google.common.collect.UnmodifiableIterator;

import java.util.Iterator;
import java.util.Map;

/**
 * An iterator over the keys of an entry iterator that records the last returned entry.
 */
public class EntryKeyIterator extends UnmodifiableIterator {
    public final KeyIterable keys;

    public EntryKeyIterator(KeyIterable keys, Iterator in) {
        this.keys = keys;
        this.delegate = in;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = (Map.Entry) delegate.next();
        // The entry is recorded before its key is returned, so the owner can reach the entry of
        // the key just returned.
        keys.owner.currentEntry = entry;
        return entry.getKey();
    }

    public final Iterator delegate;
}
