/*
 * Read-only graph view that adds to the successor and predecessor lookups. It adds queries for
 * nodes, edges, adjacency, degrees, direction, self-loop policy and node ordering.
 */
package unnamed;

import com.google.common.graph.ElementOrder;
import com.google.common.graph.EndpointPair;
import com.google.common.graph.PredecessorsFunction;
import com.google.common.graph.SuccessorsFunction;

import java.util.Set;

public interface GraphView<N>
  extends SuccessorsFunction<N>, PredecessorsFunction<N>
{
  public abstract Set<N> adjacentNodes(N node);
  
  public abstract boolean allowsSelfLoops();
  
  public abstract int degree(N node);
  
  /**
   * Each edge is a Guava EndpointPair, which records whether its two nodes are ordered.
   */
  public abstract Set<EndpointPair<N>> edges();
  
  public abstract boolean hasEdgeConnecting(N nodeU, N nodeV);
  
  public abstract int inDegree(N node);
  
  public abstract boolean isDirected();
  
  public abstract ElementOrder<N> nodeOrder();
  
  public abstract Set<N> nodes();
  
  public abstract int outDegree(N node);
  
  public abstract Set<N> predecessorNodes(N node);
  
  public abstract Set<N> successorNodes(N node);
}
