/*
 * Part of the in-memory replacement for Firebase's Realtime Database (see FirebaseDatabase): the
 * children of a path, optionally ordered by one of their own children and cut to the last n.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase database, String path, String orderBy, int limit) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, orderBy, limit);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(this, listener);
    }

    boolean sameAs(Query other) {
        return path.equals(other.path) && Objects.equals(orderBy, other.orderBy) && limit == other.limit;
    }

    /** The children of node that this query shows, in its order. */
    @SuppressWarnings("unchecked")
    Map<String, Object> window(Object node) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map) {
            // in key order; the sort below is stable, so ties stay in key order
            children.addAll(((Map<String, Object>) node).entrySet());
        }
        if (orderBy != null) {
            children.sort((a, b) -> compare(orderValue(a.getValue()), orderValue(b.getValue())));
        }
        if (limit > 0 && children.size() > limit) {
            children = children.subList(children.size() - limit, children.size());
        }
        Map<String, Object> window = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            window.put(child.getKey(), child.getValue());
        }
        return window;
    }

    private Object orderValue(Object child) {
        return child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
    }

    /** Firebase's order: missing, then booleans, numbers, strings and nodes. */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        int byType = Integer.compare(rank(a), rank(b));
        if (byType != 0 || a == null || a instanceof Map) {
            return byType;
        } else if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2
                : value instanceof String ? 3 : 4;
    }
}
