package com.google.firebase.appindexing.builders;

/**
 * Stand-in for Firebase App Indexing's PersonBuilder (the library is not served).
 */
public class PersonBuilder extends IndexableBuilder<PersonBuilder> {
    public PersonBuilder() {
        super("Person");
    }

    public PersonBuilder setEmail(String email) {
        return put("email", email);
    }
}
