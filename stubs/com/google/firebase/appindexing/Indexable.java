package com.google.firebase.appindexing;

import com.google.firebase.appindexing.builders.IndexableBuilder;

import java.util.Map;

/**
 * Stand-in for Firebase App Indexing's Indexable (the library is not served): a named entry with
 * a URL, and its properties, that {@link FirebaseAppIndex} keeps. Only the members this app calls.
 */
public interface Indexable {

    String getUrl();

    Map<String, Object> getProperties();

    /** Builds a plain indexable with a name and URL. */
    class Builder extends IndexableBuilder<Builder> {
        public Builder() {
            super("Thing");
        }
    }

    /** Indexing options of an entry. */
    class Metadata {
        public final boolean worksOffline;

        public Metadata(boolean worksOffline) {
            this.worksOffline = worksOffline;
        }

        public static class Builder {
            public boolean worksOffline;

            public Builder setWorksOffline(boolean worksOffline) {
                this.worksOffline = worksOffline;
                return this;
            }

            public Metadata build() {
                return new Metadata(worksOffline);
            }
        }
    }
}
