/*
 * Stores node connections for a network and keeps softly cached multisets of predecessor and
 * successor nodes alongside the edge maps held by its parent class. Each multiset counts how many
 * edges lead to each node, so edgesConnecting can report its size without scanning the map. The
 * caches are built from the map values on first use and may be dropped by the garbage collector at
 * any time. The add and remove overrides update a cache only while it is present.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import com.google.errorprone.annotations.concurrent.LazyInit;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class MultisetCachingConnections<N, E> extends AbstractNetworkConnections<N, E> {
    // Node multisets are cached softly and rebuilt from the edge maps when cleared.
    @LazyInit
    public transient Reference<Multiset<N>> primaryRef;
    @LazyInit
    public transient Reference<Multiset<N>> secondaryRef;

    public MultisetCachingConnections(Map<E, N> inEdgeMap, Map<E, N> outEdgeMap, int selfLoopCount) {
        super(inEdgeMap, outEdgeMap, selfLoopCount);
    }

    @Override
    public Set<N> successors() {
        return Collections.unmodifiableSet(secondaryMultiset().elementSet());
    }

    @Override
    public Set<N> predecessors() {
        // If the reference was never set or was cleared, the multiset is rebuilt from the in-edge
        // map values; for example, in-edges e1->A, e2->A and e3->B give A twice and B once.
        Multiset<N> primary = dereference(this.primaryRef);
        if (primary != null) {
            return Collections.unmodifiableSet(primary.elementSet());
        }
        Multiset<N> secondary = HashMultiset.create(inEdgeMap.values());
        this.primaryRef = new SoftReference<>(secondary);
        return Collections.unmodifiableSet(secondary.elementSet());
    }

    /**
     * Uses the same lazy pattern as predecessors but over the out-edge map. Callers must go
     * through this method rather than read secondaryRef, which may be null or cleared.
     */
    public final Multiset<N> secondaryMultiset() {
        Multiset<N> secondary = dereference(this.secondaryRef);
        if (secondary != null) {
            return secondary;
        }
        Multiset<N> secondary2 = HashMultiset.create(outEdgeMap.values());
        this.secondaryRef = new SoftReference<>(secondary2);
        return secondary2;
    }

    @Override
    public Set<E> edgesConnecting(N node) {
        final N n = node;
        return new MapEntrySetView<E>(outEdgeMap, n) {
            @Override
            public int size() {
                // Size is the node's count among out-edge targets, so two edges to X give 2.
                return MultisetCachingConnections.this.secondaryMultiset().count(n);
            }
        };
    }

    @Override
    public N removeOutEdge(E edge) {
        // The map is updated first. If the multiset is cached, one occurrence of the node is
        // removed, and checkState throws IllegalStateException when the cache held none. Without a
        // cache nothing more is done, because the next rebuild reads the updated map.
        N node = super.removeOutEdge(edge);
        Multiset<N> set = dereference(this.secondaryRef);
        if (set != null) {
            Preconditions.checkState(set.remove(node));
        }
        return node;
    }

    @Override
    public N removeInEdge(E edge, boolean isInEdge) {
        N node = super.removeInEdge(edge, isInEdge);
        Multiset<N> set = dereference(this.primaryRef);
        if (set != null) {
            Preconditions.checkState(set.remove(node));
        }
        return node;
    }

    @Override
    public void addOutEdge(E edge, N node) {
        super.addOutEdge(edge, node);
        Multiset<N> set = dereference(this.secondaryRef);
        if (set != null) {
            Preconditions.checkState(set.add(node));
        }
    }

    @Override
    public void addInEdge(E edge, N node, boolean isInEdge) {
        super.addInEdge(edge, node, isInEdge);
        Multiset<N> set = dereference(this.primaryRef);
        if (set != null) {
            Preconditions.checkState(set.add(node));
        }
    }

    /**
     * Returns null both for a reference that was never set and for one whose referent has been
     * collected.
     */
    @NullableDecl
    public static <T> T dereference(@NullableDecl Reference<T> reference) {
        if (reference == null) {
            return null;
        }
        return reference.get();
    }
}
