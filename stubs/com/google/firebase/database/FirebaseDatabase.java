// Stand-in for the Firebase Realtime Database (server and client in one): a tree of values in memory,
// one per process, seeded from database.properties beside this file.
package com.google.firebase.database;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> root = new HashMap<>();
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    final AtomicLong pushes = new AtomicLong();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            Properties seed = new Properties();
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("database.properties")) {
                seed.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            for (String key : seed.stringPropertyNames()) {
                String value = seed.getProperty(key);
                instance.root.put(key, value.matches("-?\\d+") ? (Object) Long.valueOf(value) : value);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "/");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    DataSnapshot snapshot(String path) {
        return new DataSnapshot(root).child(path);
    }

    @SuppressWarnings("unchecked")
    void set(String path, Object value) {
        String[] keys = path.substring(1).split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value instanceof Integer ? (Object) ((Integer) value).longValue() : value);
        }
        for (Map.Entry<ValueEventListener, String> listener : new ArrayList<>(listeners.entrySet())) {
            if (path.startsWith(listener.getValue()) || listener.getValue().startsWith(path)) {
                // In this stub listeners are called synchronously inside the write, whereas
                // Firebase raises events later on the main thread.
                listener.getKey().onDataChange(snapshot(listener.getValue()));
            }
        }
    }

    void listen(String path, ValueEventListener listener) {
        listeners.put(listener, path);
        // The first snapshot arrives before addValueEventListener returns; Firebase delivers it
        // asynchronously.
        listener.onDataChange(snapshot(path));
    }

    void unlisten(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
