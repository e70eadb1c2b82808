/*
 * Part of the in-memory replacement for Firebase's Realtime Database (see FirebaseDatabase): a
 * node's key and value as they were when the snapshot was taken.
 */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(name, value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    /** Null when the node is absent; whole numbers are stored as Long. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        if (type == Integer.class && value instanceof Number) {
            return type.cast(((Number) value).intValue());
        }
        return type.cast(value);
    }
}
