package unnamed;

import com.google.common.base.Function;
import com.google.common.graph.Network;

/**
 * A function that maps an edge of the network to its source node.
 */
public final class SourceNodeFunction implements Function {
    public final Network network;

    public SourceNodeFunction(Network network) {
        this.network = network;
    }

    @Override
    public Object apply(Object node) {
        // The argument must be an edge of this network. For an unordered endpoint pair, source()
        // throws UnsupportedOperationException.
        return this.network.incidentNodes(node).source();
    }
}
