/*
 * Per-node connection view whose in-edge and out-edge maps are bidirectional maps, so neighbour
 * nodes are read from map values. Both maps must be BiMaps, because every method casts them.
 */
package unnamed;

import com.google.common.collect.BiMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class BiMapGraphView<N, E> extends AbstractNetworkConnections<N, E> {
  public BiMapGraphView(Map<E, N> inEdgeMap, Map<E, N> outEdgeMap, int selfLoopCount) {
    super(inEdgeMap, outEdgeMap, selfLoopCount);
  }

  @Override
  public Set<N> successorNodes() {
    return Collections.unmodifiableSet(((BiMap) this.outEdgeMap).values());
  }

  @Override
  public Set<N> predecessorNodes() {
    return Collections.unmodifiableSet(((BiMap) this.inEdgeMap).values());
  }

  @Override
  public Set<E> incidentEdgeMap(N node) {
    // Inverting the out-edge map gives a node-to-edge lookup, and the set is built from that
    // inverse and the given node.
    return new SingleValueSet<>(((BiMap) this.outEdgeMap).inverse(), node);
  }
}
