/*
 * Holds shared graph builder settings: direction, whether self-loops are allowed, node order and
 * an optional expected node count.
 */
package unnamed;

import com.google.common.base.Optional;
import com.google.common.graph.ElementOrder;

public abstract class GraphBuilderBase<N> {
    public final boolean directed;
    public boolean allowsSelfLoops;
    public ElementOrder<N> nodeOrder;
    public boolean dirty;
    public Optional<Integer> expectedNodeCount;

    public GraphBuilderBase(boolean directed) {
        // The defaults are insertion node order and no expected count. allowsSelfLoops starts as
        // false.
        this.dirty = false;
        this.nodeOrder = ElementOrder.insertion();
        this.expectedNodeCount = Optional.absent();
        this.directed = directed;
    }
}
