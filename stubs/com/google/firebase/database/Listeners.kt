// Stand-in for com.google.firebase:firebase-database (not served here): the listener interfaces
// and DatabaseError that the app's Firebase callers implement or name.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

interface ChildEventListener {
    fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?)
    fun onChildRemoved(snapshot: DataSnapshot)
    fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)
    /**
     * Here error.code is an HTTP status, not a Firebase error code.
     */
    fun onCancelled(error: DatabaseError)
}

/** Why a listen ended: the HTTP status and message of the stand-in server's answer. */
class DatabaseError(val code: Int, val message: String)
