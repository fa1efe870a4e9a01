/*
 * Gson adapter that reads JSON numbers as Float, with JSON null read as null. It writes any
 * Number, but rejects one whose float form is NaN or infinite.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class FloatTypeAdapter extends TypeAdapter {

  public FloatTypeAdapter(Gson gson) {
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    // Read as a double and then narrowed, so a value beyond float range becomes infinity.
    return (float) in.nextDouble();
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    Number number = (Number) value;
    if (number == null) {
      out.nullValue();
      return;
    }
    // The float value is checked, but the original Number is what gets written.
    float floatValue = number.floatValue();
    // For example, a Double of 1e39 is finite, but its float value is Infinity, so it is rejected.
    if (Float.isNaN(floatValue) || Float.isInfinite(floatValue)) {
      throw new IllegalArgumentException(floatValue + " is not a valid double value as per JSON specification.");
    }
    out.value(number);
  }
}
