package unnamed;

import com.google.common.base.Function;
import com.google.common.util.concurrent.AtomicLongMap;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Function that unwraps an atomic long to its current value.
 */
public class AtomicLongValueFunction implements Function {
    public AtomicLongValueFunction(AtomicLongMap ignoredInstance) {
    }

    @Override
    public Object apply(Object from) {
        // The input must be an AtomicLong or this throws ClassCastException. A value of 7 is
        // returned boxed as 7L.
        return ((AtomicLong) from).get();
    }
}
