// Stand-in for com.google.firebase:firebase-storage (not served here): UploadTask, the upload of a
// file to the stand-in server; its snapshot names the stored file's reference.
package com.google.firebase.storage

class UploadTask internal constructor() : StorageTask<UploadTask.TaskSnapshot>() {
    /**
     * Has no metadata or byte counts, unlike Firebase's snapshot.
     */
    class TaskSnapshot internal constructor(val storage: StorageReference)
}
