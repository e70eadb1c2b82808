/*
 * Part of the in-memory replacement for Firebase's Realtime Database (see FirebaseDatabase): a
 * path in the tree, read through its listeners and written with setValue.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, 0);
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /** A null value deletes the node. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        setValue(null);
    }

    public Query orderByChild(String name) {
        return new Query(database, path, name, 0);
    }
}
