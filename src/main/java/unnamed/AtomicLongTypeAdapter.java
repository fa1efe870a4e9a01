/*
 * Gson adapter that reads and writes AtomicLong values through a Number adapter. Reading takes the
 * delegate's Number and wraps its long value in a new AtomicLong. Writing passes the current long
 * value to the delegate.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public final class AtomicLongTypeAdapter extends
        TypeAdapter<AtomicLong> {

    public final TypeAdapter<Number> delegate;

    public AtomicLongTypeAdapter(TypeAdapter<Number> delegate) {
        this.delegate = delegate;
    }

    public AtomicLong read(JsonReader in)
            throws IOException {
        Number value = delegate.read(in);
        // longValue() truncates a fractional JSON number, so 3.9 is read as 3.
        return new AtomicLong(value.longValue());
    }

    public void write(JsonWriter out, AtomicLong value)
            throws IOException {
        delegate.write(out, value.get());
    }
}
