// Stand-in for Firebase's DatabaseError: the in-memory FirebaseDatabase never cancels a listener.
package com.google.firebase.database;

/**
 * Unlike Firebase's DatabaseError, this stub has no code, message or details.
 */
public class DatabaseError {
}
