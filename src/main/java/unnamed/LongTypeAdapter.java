package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A type adapter that reads {@link Long} values and writes numbers as JSON strings.
 */
public final class LongTypeAdapter extends TypeAdapter {
  @Override
  public Object read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    // nextLong also accepts numeric strings, so whole numbers written below read back.
    return in.nextLong();
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    Number number = (Number) value;
    if (number == null) {
      out.nullValue();
    } else {
      // Written as a JSON string, so 42 becomes "42". A fraction such as "1.5" will not read back
      // as a long.
      out.value(number.toString());
    }
  }
}
