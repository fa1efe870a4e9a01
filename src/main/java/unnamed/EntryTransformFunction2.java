/*
 * Guava Function that turns each Map.Entry into the entry built by Maps.transformEntry with the
 * stored transformer, so entry collections can be mapped one element at a time.
 */
package unnamed;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Map;

public final class EntryTransformFunction2 implements Function {
    public final Maps.EntryTransformer transformer;

    public EntryTransformFunction2(Maps.EntryTransformer entryTransformer) {
        this.transformer = entryTransformer;
    }

    @Override
    public Object apply(Object obj) {
        // Any input that is not a Map.Entry fails here with ClassCastException.
        Map.Entry entry = (Map.Entry) obj;
        return Maps.transformEntry(this.transformer, entry);
    }
}
