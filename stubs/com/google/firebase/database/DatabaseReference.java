// Stand-in for Firebase's DatabaseReference: a path into the in-memory FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + path.replaceAll("^/+|/+$", "") + "/");
    }

    /** A child under a new key, unique in this in-memory database. */
    public DatabaseReference push() {
        // Keys here are "-" plus a counter, unlike Firebase's time-based push IDs.
        return child("-" + database.pushes.incrementAndGet());
    }

    public void setValue(Object value) {
        database.set(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
