package com.google.firebase.appindexing.builders;

/**
 * Stand-in for Firebase App Indexing's NoteDigitalDocumentBuilder (the library is not served): a
 * note with a text and an author.
 */
public class NoteDigitalDocumentBuilder extends IndexableBuilder<NoteDigitalDocumentBuilder> {
    public NoteDigitalDocumentBuilder() {
        super("NoteDigitalDocument");
    }

    public NoteDigitalDocumentBuilder setText(String text) {
        return put("text", text);
    }

    public NoteDigitalDocumentBuilder setAuthor(PersonBuilder... authors) {
        Object[] built = new Object[authors.length];
        for (int i = 0; i < authors.length; i++) {
            built[i] = authors[i].build();
        }
        return put("author", built);
    }
}
