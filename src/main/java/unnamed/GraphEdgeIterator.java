package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.AbstractIterator;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.graph.EndpointPair;

import java.util.Iterator;
import java.util.Set;

/**
 * Walks every node lazily with its successor set; subclasses decide whether an edge is emitted
 * once or once per direction.
 */
public abstract class GraphEdgeIterator<N> extends AbstractIterator<EndpointPair<N>> {
  final GraphView<N> graph;
  final Iterator<N> nodeIterator;


  N currentNode = null; // null before the first node

  // iterator over nodes which have not yet been paired with currentNode (if non-null)
  Iterator<N> successorIterator = ImmutableSet.<N>of().iterator();

  private GraphEdgeIterator(GraphView<N> graph) {
    this.graph = graph;
    nodeIterator = graph.nodes().iterator();
  }

  /**
   * Advances to the next node, recording it as currentNode; returns false if the end of data is
   * reached
   */
  public final boolean advanceToNextNode() {
    // Callers must drain the current successors before advancing, or this throws
    // IllegalStateException.
    Preconditions.checkState(!successorIterator.hasNext());
    if (nodeIterator.hasNext()) {
      currentNode = nodeIterator.next();
      successorIterator = graph.successorNodes(currentNode).iterator();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Emits each edge once as an unordered pair. Nodes are added to {@code visitedNodes} after they
   * have been processed, and successors found there are skipped.
   */
  public static final class UnorderedEdgeIterator<N> extends GraphEdgeIterator<N> {

    /** The nodes whose edges have already been emitted. */
    Set<N> visitedNodes;

    UnorderedEdgeIterator(GraphView<N> graph) {
      super(graph);
      visitedNodes =
          Sets.newHashSetWithExpectedSize(
              graph.nodes().size());
    }

    @Override
    public EndpointPair<N> computeNext() {
      while (true) {
        if (successorIterator.hasNext()) {
          N otherNode = successorIterator.next();
          // Skipping visited successors emits each undirected edge once, e.g. A-B from A but not
          // again from B.
          if (visitedNodes.contains(otherNode)) {
            continue;
          }
          // We've not already visited the successor, so return the edge.
          return EndpointPair.unordered(currentNode, otherNode);
        } else {
          // A node is marked visited only after all its successors are paired, so a self-loop is
          // still emitted exactly once.
          visitedNodes.add(currentNode);
          if (!advanceToNextNode()) {
            // null is used to help clean up state, although this is not required for correctness
            visitedNodes = null;
            return endOfData();
          }
        }
      }
    }
  }

  /**
   * Emits every node paired with each of its successors, as ordered pairs in the order of
   * iteration.
   */
  public static final class DirectedEdgeIterator<N> extends GraphEdgeIterator<N> {
    DirectedEdgeIterator(GraphView<N> graph) {
      super(graph);
    }

    @Override
    public EndpointPair<N> computeNext() {
      // Skips nodes with no successors; the initial empty successor iterator makes the first call
      // advance to a node.
      while (!successorIterator.hasNext()) {
        if (!advanceToNextNode()) {
          return endOfData();
        }
      }
      return EndpointPair.ordered(currentNode, successorIterator.next());
    }
  }
}
