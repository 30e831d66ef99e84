// Stand-in for com.google.firebase:firebase-storage (not served here): FileDownloadTask, the
// download of a stored file from the stand-in server into a local File.
package com.google.firebase.storage

class FileDownloadTask internal constructor() : StorageTask<FileDownloadTask.TaskSnapshot>() {
    /**
     * Unlike Firebase's, this snapshot has no byte counts.
     */
    class TaskSnapshot internal constructor()
}
