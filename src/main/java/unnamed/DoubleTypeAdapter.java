/*
 * A Gson adapter for nullable doubles. Reading accepts JSON null or any number. Writing refuses
 * NaN and infinities, which JSON cannot represent, and otherwise writes the Number unchanged.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter {

    public Object read(JsonReader jsonReader) throws IOException {
        Double d;
        if(jsonReader.peek() == JsonToken.NULL)
        {
            jsonReader.nextNull();
            d = null;
        } else
        {
            // nextDouble() also accepts numeric strings, so "2.5" in quotes reads as 2.5.
            d = Double.valueOf(jsonReader.nextDouble());
        }
        return d;
    }

    public void write(JsonWriter jsonWriter, Object obj) throws IOException {
        Number number = (Number)obj;
        if(number == null)
        {
            jsonWriter.nullValue();
        } else
        {
            double d = number.doubleValue();
            // Writing Double.NaN throws an IllegalArgumentException whose message begins "NaN is
            // not a valid double value".
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new IllegalArgumentException(d + " is not a valid double value as per JSON specification.");
            }
            // The original Number is written, not the converted double, so an Integer 3 is written
            // as 3 and not as 3.0.
            jsonWriter.value(number);
        }
    }

    public DoubleTypeAdapter(Gson gson)
    {
        super();
    }
}
