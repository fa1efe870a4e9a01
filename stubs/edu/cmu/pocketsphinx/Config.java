/*
 * Stand-in for the CMU PocketSphinx Android library (edu.cmu.pocketsphinx), which no registry
 * serves. A speech engine is a device: this stand-in hears nothing by itself. Only the members the
 * app calls are here.
 */
package edu.cmu.pocketsphinx;

import java.util.HashMap;
import java.util.Map;

/** Decoder settings by name, such as "-hmm" and "-dict". */
public class Config {
    private final Map<String, Object> values = new HashMap<>();

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setFloat(String key, double value) {
        values.put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }
}
