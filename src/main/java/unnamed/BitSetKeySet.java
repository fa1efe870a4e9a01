/*
 * Read-only set view of the keys in the index map reached through source.this$0.val$b whose index
 * bit is set. Membership looks up the key's index and tests that bit. Iteration walks the set bits
 * in ascending order and maps each one back to the key at that position in the map's key list. The
 * size comes from a stored count, not from the bit set.
 */
package unnamed;

import com.google.common.collect.AbstractIterator;
import com.google.common.collect.Sets$e$a;

import java.util.AbstractSet;
import java.util.BitSet;
import java.util.Iterator;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

/**
 * Set of the keys whose positions are set in a bit set.
 */
public class BitSetKeySet extends AbstractSet {
    public final Sets$e$a source;

    public BitSetKeySet(Sets$e$a source, BitSet bitSet) {
        this.source = source;
        this.bits = bitSet;
    }

    public final BitSet bits;

    @Override
    public boolean contains(@NullableDecl Object object) {
        // A key missing from the index map gives null and is reported absent, so an unknown object
        // never reaches bits.get.
        Integer index = (Integer) source.this$0.val$b.get(object);
        return index != null && bits.get(index);
    }

    @Override
    public Iterator iterator() {
        return new AbstractIterator() {
            public int i = -1;

            @Override
            public Object computeNext() {
                // Starting at -1 makes the first search begin at bit 0. For bits {1, 4} this
                // yields 1, then 4, then -1, which ends the iteration.
                i = bits.nextSetBit(i + 1);
                if (i == -1) {
                    return endOfData();
                }
                return source.this$0.val$b.keySet().asList().get(i);
            }
        };

    }

    @Override
    public int size() {
        // This count is not derived from bits, so it must equal the number of set bits for size()
        // and iteration to agree.
        return source.this$0.val$a;
    }
}
