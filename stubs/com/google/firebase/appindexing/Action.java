package com.google.firebase.appindexing;

/**
 * Stand-in for Firebase App Indexing's Action (the library is not served): something the user
 * did (e.g. viewing) with a named page at a URL.
 */
public class Action {
    public final String type;
    public final String name;
    public final String url;

    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }
}
