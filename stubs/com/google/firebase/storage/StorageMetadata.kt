// Stand-in for com.google.firebase:firebase-storage (not served here): StorageMetadata, what the
// stand-in server tells about a stored file.
package com.google.firebase.storage

/**
 * Carries only the size, unlike Firebase's metadata.
 */
class StorageMetadata internal constructor(val sizeBytes: Long)
