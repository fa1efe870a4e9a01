/*
 * Implements the gRPC LongCounter over an AtomicLong, so add calls from several threads accumulate
 * without locks and value returns the current total.
 */
package unnamed;

import io.grpc.internal.LongCounter;

import java.util.concurrent.atomic.AtomicLong;

public final class AtomicLongCounter implements LongCounter {
    public final AtomicLong value = new AtomicLong();

    @Override
    public void add(long delta) {
        this.value.getAndAdd(delta);
    }

    @Override
    public long value() {
        return this.value.get();
    }
}
