/*
 * Gson adapter that writes an AtomicLongArray as a JSON array and reads one back, handing each
 * element to the wrapped elementAdapter so number formatting stays in one place.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLongArray;

public final class AtomicLongArrayTypeAdapter extends TypeAdapter {
    public final TypeAdapter elementAdapter;

    public AtomicLongArrayTypeAdapter(TypeAdapter typeAdapter) {
        this.elementAdapter = typeAdapter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        AtomicLongArray atomicLongArray = (AtomicLongArray) value;
        jsonWriter.beginArray();

        int length = atomicLongArray.length();
        for (int i = 0; i < length; i++) {
            this.elementAdapter.write(jsonWriter, Long.valueOf(atomicLongArray.get(i)));
        }
        jsonWriter.endArray();
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // Values are buffered in a list because the array length is only known at endArray; an
        // empty JSON array yields a zero-length AtomicLongArray.
        List arrayList = new ArrayList();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            // Any Number the element adapter returns is narrowed with longValue, so 2.9 becomes 2.
            arrayList.add(Long.valueOf(((Number) this.elementAdapter.read(jsonReader)).longValue()));
        }
        jsonReader.endArray();

		int size = arrayList.size();
        AtomicLongArray atomicLongArray = new AtomicLongArray(size);
        for (int i = 0; i < size; i++) {
            atomicLongArray.set(i, ((Long) arrayList.get(i)).longValue());
        }
        return atomicLongArray;
    }
}
