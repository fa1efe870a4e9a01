/*
 * Function that maps an adjacent node to an unordered EndpointPair of the held node's value and
 * that adjacent node.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.graph.EndpointPair;

public class UnorderedEndpointPairFunction implements Function {
    public final BaseGraph.IncidentEdges.GraphNode node;

    public UnorderedEndpointPairFunction(BaseGraph.IncidentEdges.GraphNode node) {
        this.node = node;
    }

    @Override
    public Object apply(Object adjacentNode) {
        return EndpointPair.unordered(node.value, adjacentNode);
    }
}
