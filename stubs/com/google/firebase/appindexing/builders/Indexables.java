package com.google.firebase.appindexing.builders;

/**
 * Stand-in for Firebase App Indexing's Indexables factory (the library is not served).
 */
public final class Indexables {
    private Indexables() {
    }

    public static NoteDigitalDocumentBuilder noteDigitalDocumentBuilder() {
        return new NoteDigitalDocumentBuilder();
    }

    public static PersonBuilder personBuilder() {
        return new PersonBuilder();
    }
}
