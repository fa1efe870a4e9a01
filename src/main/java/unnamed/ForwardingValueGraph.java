/*
 * Read-only graph queries that cast this object to Graphs.c and answer from its field a; any
 * instance that is not a Graphs.c fails each query with ClassCastException.
 */
package unnamed;

import com.google.common.graph.AbstractValueGraph;
import com.google.common.graph.ElementOrder;
import com.google.common.graph.Graphs;

import java.util.Set;

/** Forwards graph queries to the graph wrapped by the {@code Graphs.c} subclass. */
public abstract class ForwardingValueGraph<N, V> extends AbstractValueGraph<N, V> {

  @Override
  public Set<N> nodes() {
    return ((Graphs.c) this).a.nodes();
  }

  @Override
  public boolean isDirected() {
    return ((Graphs.c) this).a.isDirected();
  }

  @Override
  public boolean allowsSelfLoops() {
    return ((Graphs.c) this).a.allowsSelfLoops();
  }

  @Override
  public ElementOrder<N> nodeOrder() {
    return ((Graphs.c) this).a.nodeOrder();
  }

  @Override
  public Set<N> adjacentNodes(N node) {
    return ((Graphs.c) this).a.adjacentNodes(node);
  }

  @Override
  public int degree(N node) {
    return ((Graphs.c) this).a.degree(node);
  }

  @Override
  public long edgeCount() {
    // Counted as the size of the delegate's edge set rather than through the delegate's own
    // edgeCount.
    return ((Graphs.c) this).a.edges().size();
  }
}
