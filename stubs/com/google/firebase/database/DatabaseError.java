/*
 * Part of the in-memory replacement for Firebase's Realtime Database (see FirebaseDatabase): a
 * listener is never cancelled here, so no error is made.
 */
package com.google.firebase.database;

public class DatabaseError {
}
