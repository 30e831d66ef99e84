// Stand-in for com.google.firebase:firebase-database (not served here): DatabaseReference, one
// path of the stand-in server's tree (CONTRACT.md); reads and listens go through FirebaseDatabase.
package com.google.firebase.database

class DatabaseReference internal constructor(
    private val db: FirebaseDatabase,
    internal val path: List<String>
) {
    fun child(pathString: String): DatabaseReference =
        DatabaseReference(db, path + FirebaseDatabase.split(pathString))

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        db.listen(ValueListen(path, listener, false))
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        db.listen(ValueListen(path, listener, true))
    }

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        db.listen(ChildListen(path, listener))
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) = db.unlisten(path, listener)

    fun removeEventListener(listener: ChildEventListener) = db.unlisten(path, listener)

    /** Writes the value (PUT; a null value deletes the node). */
    fun setValue(value: Any?) = db.write(path, value)

    fun removeValue() = db.write(path, null)
}
