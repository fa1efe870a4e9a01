/*
 * Stores one node's adjacency in a single map where each neighbour is key-only, valued, or both,
 * with "both" marked by wrapping the value in ValueWrapper. Two counters track how many neighbours
 * are in the key-only and valued sets, so the set views report size without scanning. Every
 * mutator keeps those counters in step with the three entry states and checks them for overflow or
 * going negative.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.graph.Graphs;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class GraphNodeConnections<N, V> implements NodeConnections<N, V> {
    /**
     * Shared marker for key-only neighbours; compared by identity, so it can't be confused with a
     * real value.
     */
    public static final Object PLACEHOLDER = new Object();
    /**
     * Adjacent nodes mapped to {@code PLACEHOLDER} if the node is key-only, to its value if it only
     * has a value, or to a {@link ValueWrapper} holding the value if it is both.
     */
    public final Map<N, Object> nodeValues;
    /**
     * Count of entries that are PLACEHOLDER or ValueWrapper; returned as the key-only view's size.
     */
    public int keyOnlyCount;
    /**
     * Count of entries that are a raw value or ValueWrapper; returned as the value view's size.
     */
    public int valueCount;


    public GraphNodeConnections(Map<N, Object> nodeValues, int keyOnlyCount, int valueCount) {
        this.nodeValues = Preconditions.checkNotNull(nodeValues);
        Graphs.checkNonNegative(keyOnlyCount);
        this.keyOnlyCount = keyOnlyCount;
        Graphs.checkNonNegative(valueCount);
        this.valueCount = valueCount;
        Preconditions.checkState(keyOnlyCount <= nodeValues.size() && valueCount <= nodeValues.size());
    }


    /**
     * Values go in first and key-only nodes then overlay PLACEHOLDER, wrapping any value they
     * displace; e.g. endNodes {A,B} with values {B:7} give {A:PLACEHOLDER, B:ValueWrapper(7)},
     * keyOnlyCount 2, valueCount 1.
     */
    public static <N, V> GraphNodeConnections<N, V> create(Set<N> endNodes, Map<N, V> endNodeToValue) {
        Map<N, Object> nodeValues = new HashMap<>();
        nodeValues.putAll(endNodeToValue);
        for (N node : endNodes) {
            Object existingValue = nodeValues.put(node, PLACEHOLDER);
            if (existingValue != null) {
                // The node also has a value, so it needs to be wrapped.
                nodeValues.put(node, new ValueWrapper(existingValue));
            }
        }
        return new GraphNodeConnections<>(
                ImmutableMap.copyOf(nodeValues), endNodes.size(), endNodeToValue.size());
    }

    @Override
    public Set<N> adjacentNodes() {
        return Collections.unmodifiableSet(nodeValues.keySet());
    }

    @Override
    public Set<N> valueNodes() {
        return new AbstractSet<N>() {
            @Override
            public boolean contains(@NullableDecl Object obj) {
                Object value = nodeValues.get(obj);
                // Wrapped entries count as valued, since a ValueWrapper is neither PLACEHOLDER nor
                // null.
                return value != PLACEHOLDER && value != null;
            }

            @Override
            public Iterator iterator() {
                final Iterator<Map.Entry<N, Object>> entryIterator = nodeValues.entrySet().iterator();
                return new ValueNodeIterator(this, entryIterator);
            }

            @Override
            public int size() {
                return valueCount;
            }
        };
    }

    @Override
    public Set<N> keyOnlyNodes() {
        return new AbstractSet<N>() {
            @Override
            public boolean contains(@NullableDecl Object obj) {
                Object value = nodeValues.get(obj);
                return value == PLACEHOLDER || value instanceof ValueWrapper;
            }

            @Override
            public Iterator iterator() {
                final Iterator<Map.Entry<N, Object>> entryIterator = nodeValues.entrySet().iterator();
                return new KeyOnlyNodeIterator(this, entryIterator);
            }

            @Override
            public int size() {
                return keyOnlyCount;
            }
        };
    }

    @Override
    public V value(N node) {
        // Absent nodes also give null, because the map lookup returns null.
        Object value = nodeValues.get(node);
        if (value == PLACEHOLDER) {
            return null; // No value was stored; implied default value of `null`
        } else if (value instanceof ValueWrapper) {
            return (V) ((ValueWrapper) value).value;
        } else {
            return (V) value;
        }
    }

    @Override
    public V putValue(N node, V value) {
        // The put has already replaced the entry; the branches below restore wrapping when the
        // node is also key-only and raise valueCount only when the node gains a value, e.g.
        // PLACEHOLDER for A then putValue(A,3) stores ValueWrapper(3) and increments valueCount.
        Object previousValue = nodeValues.put(node, value);
        if (previousValue == null) {
            // checkPositive rejects a counter that wrapped past Integer.MAX_VALUE.
            Graphs.checkPositive(++valueCount);
            return null; // No previous value with a non-null key.
        } else if (previousValue instanceof ValueWrapper) {
            nodeValues.put(node, new ValueWrapper(value));
            return (V) ((ValueWrapper) previousValue).value;
        } else if (previousValue == PLACEHOLDER) {
            nodeValues.put(node, new ValueWrapper(value));
            Graphs.checkPositive(++valueCount);
            return null; // Implied previous value of `null`.
        } else {
            return (V) previousValue;
        }
    }

    @Override
    public V removeValue(Object node) {
        Object value = nodeValues.get(node);
        // Absent and key-only nodes have no value, so they return null and leave the counts
        // unchanged.
        if (value != null && value != PLACEHOLDER) {
            if (value instanceof ValueWrapper) {
                // Keep the node as key-only since it is still in the key-only set.
                nodeValues.put((N) node, PLACEHOLDER);
                Graphs.checkNonNegative(--valueCount);
                return (V) ((ValueWrapper) value).value;
            }
            // A plain value means the node was only valued, so its whole entry goes.
            nodeValues.remove(node);
            Graphs.checkNonNegative(--valueCount);
            return (V) value;
        }
        return null;
    }

    @Override
    public void addKeyOnly(N node, V value) {
        // The value argument is not used. A wrapped entry is put back unchanged because the node
        // is already key-only, while a raw value is wrapped so it survives; e.g. {A:5} becomes
        // {A:ValueWrapper(5)} and keyOnlyCount goes up by one.
        Object previousValue = nodeValues.put(node, PLACEHOLDER);
        if (previousValue == null) {
            Graphs.checkPositive(++keyOnlyCount);
        } else if (previousValue instanceof ValueWrapper) {
            nodeValues.put(node, previousValue);
        } else if (previousValue != PLACEHOLDER) {
            nodeValues.put(node, new ValueWrapper(previousValue));
            Graphs.checkPositive(++keyOnlyCount);
        }
        // else no-op since (previousValue == PLACEHOLDER) means there's no work to do.
    }

    @Override
    public void removeKeyOnly(N node) {
        // A key-only node is removed outright, and a wrapped node keeps its value as a raw entry;
        // nodes with only a value or no entry are left alone.
        Object value = nodeValues.get(node);
        if (value == PLACEHOLDER) {
            nodeValues.remove(node);
            Graphs.checkNonNegative(--keyOnlyCount);
        } else if (value instanceof ValueWrapper) {
            nodeValues.put(node, ((ValueWrapper) value).value);
            Graphs.checkNonNegative(--keyOnlyCount);
        }
    }


    /**
     * Marks a node that is both key-only and valued; value() and the removal methods unwrap it.
     */
    public static final class ValueWrapper {
        public final Object value;

        public ValueWrapper(Object value) {
            this.value = value;
        }
    }
}
