// Stand-in for com.google.firebase:firebase-storage (not served here): the base of UploadTask and
// FileDownloadTask, a served gms Task whose result is set when the transfer ends; the listeners
// the callers add run on the main thread (the gms Task default).
package com.google.firebase.storage

import android.app.Activity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

/**
 * Overrides neither addOnCompleteListener nor continueWith, which the gms Task base throws on;
 * Firebase's StorageTask supports them.
 */
abstract class StorageTask<T> internal constructor() : Task<T>() {
    internal val source = TaskCompletionSource<T>()
    private val task: Task<T> get() = source.task

    override fun isComplete(): Boolean = task.isComplete
    override fun isSuccessful(): Boolean = task.isSuccessful
    override fun isCanceled(): Boolean = task.isCanceled
    override fun getResult(): T = task.result
    override fun <X : Throwable> getResult(exceptionType: Class<X>): T = task.getResult(exceptionType)
    override fun getException(): Exception? = task.exception

    override fun addOnSuccessListener(listener: OnSuccessListener<in T>): StorageTask<T> =
        apply { task.addOnSuccessListener(listener) }
    override fun addOnSuccessListener(executor: Executor, listener: OnSuccessListener<in T>): Task<T> =
        apply { task.addOnSuccessListener(executor, listener) }
    override fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<in T>): Task<T> =
        apply { task.addOnSuccessListener(activity, listener) }
    override fun addOnFailureListener(listener: OnFailureListener): StorageTask<T> =
        apply { task.addOnFailureListener(listener) }
    override fun addOnFailureListener(executor: Executor, listener: OnFailureListener): Task<T> =
        apply { task.addOnFailureListener(executor, listener) }
    override fun addOnFailureListener(activity: Activity, listener: OnFailureListener): Task<T> =
        apply { task.addOnFailureListener(activity, listener) }

    /** The transfer is done in one piece, so progress is told once, when it has ended. */
    fun addOnProgressListener(listener: OnProgressListener<in T>): StorageTask<T> =
        apply { task.addOnSuccessListener { listener.onProgress(it) } }
    /** A transfer here is never paused. */
    fun addOnPausedListener(listener: OnPausedListener<in T>): StorageTask<T> = this
}

fun interface OnProgressListener<T> {
    fun onProgress(snapshot: T)
}

fun interface OnPausedListener<T> {
    fun onPaused(snapshot: T)
}
