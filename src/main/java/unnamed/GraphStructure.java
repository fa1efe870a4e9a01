/*
 * Generic graph contract over node type N and edge type E: node and edge sets, per-node incident
 * edges, and calls to attach, retarget, detach or remove individual edges.
 */
package unnamed;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.Set;

/** Nodes and edges connected to one another. */
public interface GraphStructure<N, E> {
  N nodeForEdge(E edge);

  @CanIgnoreReturnValue
  N removeEdge(E edge, boolean flag);

  Set<N> nodes();

  void setEdgeTarget(E edge, N node);

  void addEdge(E edge, N node, boolean flag);

  @CanIgnoreReturnValue
  N detachEdge(E edge);

  Set<N> sourceNodes();

  Set<N> targetNodes();

  Set<E> incidentEdges(N node);

  Set<E> edges();

  Set<E> inEdges();

  Set<E> outEdges();
}
