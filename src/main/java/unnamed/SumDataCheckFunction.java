/*
 * Callback for a double measure. It passes three arguments to ViewData.a: whether
 * aggregationFunction.val$b is a SumDataDouble, then val$c and val$b themselves. It returns null
 * because the result type is Void.
 */
package unnamed;

import io.opencensus.common.Function;
import io.opencensus.stats.AggregationData;
import io.opencensus.stats.Measure;
import io.opencensus.stats.ViewData;
import io.opencensus.stats.ViewData$c;

public class SumDataCheckFunction implements Function<Measure.MeasureDouble, Void> {
    public final ViewData$c aggregationFunction;

    public SumDataCheckFunction(ViewData$c aggregationFunction) {
        this.aggregationFunction = aggregationFunction;
    }

    @Override
    public Void apply(Measure.MeasureDouble measure) {
        ViewData.a(this.aggregationFunction.val$b instanceof AggregationData.SumDataDouble,
                this.aggregationFunction.val$c, this.aggregationFunction.val$b);
        return null;
    }
}
