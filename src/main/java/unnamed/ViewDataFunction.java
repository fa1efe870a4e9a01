/*
 * Function over a double measure that ignores the measure and calls ViewData.a with whether val$b
 * is a LastValueDataDouble, plus val$c and val$b from the held ViewData$f; it returns null.
 */
package unnamed;

import io.opencensus.common.Function;
import io.opencensus.stats.AggregationData;
import io.opencensus.stats.Measure;
import io.opencensus.stats.ViewData;
import io.opencensus.stats.ViewData$f;

public class ViewDataFunction implements Function<Measure.MeasureDouble, Void> {
    public final ViewData$f viewData;

    public ViewDataFunction(ViewData$f viewData) {
        this.viewData = viewData;
    }

    @Override
    public Void apply(Measure.MeasureDouble measure) {
        ViewData.a(this.viewData.val$b instanceof AggregationData.LastValueDataDouble, this.viewData.val$c, this.viewData.val$b);
        return null;
    }
}
