package com.drarivik.Interfaces

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * A file path for a picked Uri: the path of a file Uri, the media path of a content Uri when the
 * provider has one, else a copy of the content in the app's cache.
 */
object StoragePath {
    fun getPath(context: Context, uri: Uri): String? {
        // A file Uri already is a path.
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path
        try {
            // Many providers lack the DATA column or reject the query, so a failure falls through
            // to copying.
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index != -1 && it.moveToFirst() && it.getString(index) != null) return it.getString(index)
            }
        } catch (e: Exception) {
        }
        // Null only when the provider gives no stream.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        // Each call makes a new cache file named by the time, and nothing here deletes it.
        val file = File(context.cacheDir, "picked_" + System.currentTimeMillis())
        input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
        return file.path
    }
}
