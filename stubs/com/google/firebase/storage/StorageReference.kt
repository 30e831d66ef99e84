// Stand-in for com.google.firebase:firebase-storage (not served here): StorageReference, one file
// path on the stand-in server (<database url>/storage/<path>, CONTRACT.md): upload from a Uri read
// through the ContentResolver, download to a File, size and download URL, all over OkHttp.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.Executors

class StorageReference internal constructor(private val root: HttpUrl, private val path: List<String>) {

    fun child(pathString: String): StorageReference =
        StorageReference(root, path + pathString.split('/').filter { it.isNotEmpty() })

    fun putFile(uri: Uri): UploadTask {
        val task = UploadTask()
        run(task.source) {
            val bytes = FirebaseApp.getInstance().applicationContext.contentResolver.openInputStream(uri)
                ?.use { it.readBytes() } ?: throw FileNotFoundException("Can't open $uri")
            call(Request.Builder().url(url()).put(bytes.toRequestBody()).build()) {
                UploadTask.TaskSnapshot(this)
            }
        }
        return task
    }

    fun getFile(destinationFile: File): FileDownloadTask {
        val task = FileDownloadTask()
        run(task.source) {
            call(Request.Builder().url(url()).build()) { response ->
                destinationFile.outputStream().use { response.body!!.byteStream().copyTo(it) }
                FileDownloadTask.TaskSnapshot()
            }
        }
        return task
    }

    val metadata: Task<StorageMetadata>
        get() = TaskCompletionSource<StorageMetadata>().also { source ->
            run(source) {
                call(Request.Builder().url(url().newBuilder().addQueryParameter("meta", null).build()).build()) { response ->
                    StorageMetadata(JsonParser.parseString(response.body!!.string()).asJsonObject.get("sizeBytes").asLong)
                }
            }
        }.task

    /** The file's URL, once the server has told that the file is there. */
    val downloadUrl: Task<Uri>
        get() = TaskCompletionSource<Uri>().also { source ->
            run(source) {
                call(Request.Builder().url(url().newBuilder().addQueryParameter("meta", null).build()).build()) {
                    Uri.parse(url().toString())
                }
            }
        }.task

    private fun url(): HttpUrl {
        val builder = root.newBuilder()
        path.forEach { builder.addPathSegment(it) }
        return builder.build()
    }

    private fun <T> call(request: Request, read: (Response) -> T): T = client.newCall(request).execute().use { response ->
        if (!response.isSuccessful) {
            throw if (response.code == 404) FileNotFoundException("Object does not exist at location: ${path.joinToString("/")}")
            else IOException("HTTP ${response.code} ${response.message}")
        }
        read(response)
    }

    private fun <T> run(source: TaskCompletionSource<T>, work: () -> T) {
        executor.execute {
            try {
                source.setResult(work())
            } catch (e: Exception) {
                source.setException(e)
            }
        }
    }

    private companion object {
        val client = OkHttpClient()
        val executor = Executors.newCachedThreadPool { Thread(it, "firebase-storage").apply { isDaemon = true } }
    }
}
