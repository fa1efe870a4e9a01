package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reads always use the delegate. Only writes may switch to an adapter for the value's runtime
 * class.
 */
public final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {

    public final Gson gson;
    public final TypeAdapter<T> delegate;
    public final Type type;

    public RuntimeTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        // Order of preference for choosing type adapters
        // First preference: a type adapter registered for the runtime type
        // Second preference: a type adapter registered for the declared type
        // Third preference: reflective type adapter for the runtime type
        // Fourth preference: reflective type adapter for the declared type

        TypeAdapter chosen = delegate;
        Type toWrite = type;
        // The runtime class is considered only for non-null values whose declared type is Object,
        // a type variable or a plain Class. Parameterized declared types keep their own adapter.
        if (value != null && (type == Object.class || type instanceof TypeVariable<?> || type instanceof Class<?>)) {
            toWrite = value.getClass();
        }
        // When the runtime class equals the declared type, no second lookup is made.
        if (toWrite != type) {
            TypeAdapter runtimeTypeAdapter = this.gson.getAdapter(TypeToken.get(toWrite));
            boolean isUsingReflectiveAdapter = runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter;
            // The user registered a type adapter for the runtime type, so we will use that
            chosen = !isUsingReflectiveAdapter ? runtimeTypeAdapter
                    // The user registered a type adapter for Base class, so we prefer it over the
                    // reflective type adapter for the runtime type
                    : !(delegate instanceof ReflectiveTypeAdapterFactory.Adapter) ? delegate
                    // Use the type adapter for runtime type
                    : runtimeTypeAdapter;
        }

        // Null values always go through the delegate.
        chosen.write(out, value);
    }

}
