/*
 * Stores incident edges as a map from each edge to one node and treats incoming and outgoing edges
 * as the same set. The source and target node sets both come from nodes(). Lookups and detaching
 * require the edge to be present, and mapping an edge a second time fails a state check.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Connections kept in a map from edges to nodes.
 */
public abstract class MapBackedGraph<N, E> implements GraphStructure<N, E> {
    public final Map<E, N> edgeNodes;

    public MapBackedGraph(Map<E, N> edgeNodes) {
        this.edgeNodes = Preconditions.checkNotNull(edgeNodes);
    }

    @Override
    public Set<N> sourceNodes() {
        return nodes();
    }

    @Override
    public Set<N> targetNodes() {
        return nodes();
    }

    @Override
    public Set<E> edges() {
        // This is a live, read-only view: it reflects later map changes but rejects removal
        // through the set.
        return Collections.unmodifiableSet(edgeNodes.keySet());
    }

    @Override
    public Set<E> inEdges() {
        return edges();
    }

    @Override
    public Set<E> outEdges() {
        return edges();
    }

    @Override
    public N removeEdge(E edge, boolean earlierEdge) {
        // When earlierEdge is true, nothing is removed and null is returned; only a false call
        // detaches the edge.
        return earlierEdge ? null : detachEdge(edge);
    }

    @Override
    public N nodeForEdge(E edge) {
        return Preconditions.checkNotNull(edgeNodes.get(edge));
    }

    @Override
    public N detachEdge(E edge) {
      // Removes the mapping, unlike nodeForEdge. Throws when the edge is absent.
      return Preconditions.checkNotNull(edgeNodes.remove(edge));
    }

    @Override
    public void addEdge(E edge, N node, boolean directed) {
        // Only undirected additions are recorded; a directed edge leaves the map unchanged.
        if (!directed) {
            setEdgeTarget(edge, node);
        }
    }

    @Override
    public void setEdgeTarget(E edge, N node) {
        // put returns the previous node, so an edge that was already mapped gives a non-null
        // result and throws IllegalStateException.
        Preconditions.checkState(edgeNodes.put(edge, node) == null);
    }
}
