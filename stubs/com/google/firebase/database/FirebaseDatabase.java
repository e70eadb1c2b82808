/*
 * In-memory replacement for Firebase's Realtime Database: one tree of values for the process,
 * shared by all references. Nodes are never changed once made: a write builds a new path to the
 * root, so a snapshot keeps what it saw. A node whose last child goes disappears. After each
 * write, every listener's view is compared with what it saw last, and the child events that
 * tell the difference are posted to the main thread, as Firebase does; a listener that is removed
 * gets none of them after that.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    /** The data lives in memory for the process either way. */
    private boolean persistenceEnabled;

    private static class Registration {
        final Query query;
        final ChildEventListener listener;
        Map<String, Object> seen = new LinkedHashMap<>();
        boolean removed;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized void addListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        update(registration);
    }

    /** Removes the listener from each registration of a query like this one. */
    synchronized void removeListener(Query query, ChildEventListener listener) {
        for (Registration registration : registrations) {
            registration.removed |= registration.listener == listener && registration.query.sameAs(query);
        }
        registrations.removeIf(registration -> registration.removed);
    }

    synchronized void write(String path, Object value) {
        root = put(root, path.split("/"), 0, stored(value));
        for (Registration registration : registrations) {
            update(registration);
        }
    }

    /** A value as the tree keeps it: whole numbers as Long, maps as sorted copies. */
    private static Object stored(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            ((Map<?, ?>) value).forEach((key, child) -> map.put((String) key, stored(child)));
            return map.isEmpty() ? null : map;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }

    /** Returns node with value at keys[i..], or null where that leaves it empty. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    private void update(Registration registration) {
        Object node = root;
        for (String key : registration.query.path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        Map<String, Object> before = registration.seen;
        Map<String, Object> now = registration.query.window(node);
        registration.seen = now;
        ChildEventListener listener = registration.listener;
        List<Runnable> events = new ArrayList<>();
        for (Map.Entry<String, Object> child : before.entrySet()) {
            if (!now.containsKey(child.getKey())) {
                events.add(() -> listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue())));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> child : now.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            String previousKey = previous;
            if (!before.containsKey(child.getKey())) {
                events.add(() -> listener.onChildAdded(snapshot, previousKey));
            } else if (!Objects.equals(before.get(child.getKey()), child.getValue())) {
                events.add(() -> listener.onChildChanged(snapshot, previousKey));
            }
            previous = child.getKey();
        }
        if (!events.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> events.forEach(event -> {
                if (!registration.removed) {
                    event.run();
                }
            }));
        }
    }
}
