package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Indexable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase App Indexing's IndexableBuilder (the library is not served): collects the
 * properties of an entry and builds an {@link Indexable} holding them.
 */
public class IndexableBuilder<T extends IndexableBuilder<?>> {
    public final Map<String, Object> properties = new LinkedHashMap<>();

    public IndexableBuilder(String type) {
        properties.put("type", type);
    }

    @SuppressWarnings("unchecked")
    public final T put(String key, Object value) {
        properties.put(key, value);
        return (T) this;
    }

    public T setName(String name) {
        return put("name", name);
    }

    public T setUrl(String url) {
        return put("url", url);
    }

    public T setMetadata(Indexable.Metadata.Builder metadata) {
        return put("metadata", metadata.build());
    }

    /**
     * Unlike the library, which requires setName and setUrl before build, this stub builds without
     * them, and getUrl then gives null.
     */
    public Indexable build() {
        final Map<String, Object> snapshot = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        return new Indexable() {
            @Override
            public String getUrl() {
                return (String) snapshot.get("url");
            }

            @Override
            public Map<String, Object> getProperties() {
                return snapshot;
            }

            @Override
            public String toString() {
                return "Indexable" + snapshot;
            }
        };
    }
}
