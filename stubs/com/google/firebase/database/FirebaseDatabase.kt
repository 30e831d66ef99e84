// Stand-in for com.google.firebase:firebase-database (not served here): FirebaseDatabase, a client
// of the stand-in server's tree in Firebase's REST form (README) over OkHttp and Gson.
// Listens poll the listened path every 300 ms and report what changed since the last answer;
// every callback runs on the main thread.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class FirebaseDatabase private constructor(private val url: HttpUrl) {
    private val http = OkHttpClient()
    private val listens = ArrayList<Listen>()
    private val poller = Executors.newSingleThreadScheduledExecutor { daemon(it, "firebase-database-poll") }
    private val writer = Executors.newSingleThreadExecutor { daemon(it, "firebase-database-write") }
    private var polling = false

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, split(path))

    internal fun listen(listen: Listen) {
        synchronized(listens) {
            if (poller.isShutdown) return
            listens += listen
            if (!polling) {
                polling = true
                poller.scheduleWithFixedDelay({ poll() }, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS)
            }
        }
        poller.execute { poll() }
    }

    internal fun unlisten(path: List<String>, listener: Any) {
        synchronized(listens) {
            listens.filter { it.path == path && it.listener === listener }.forEach {
                it.active = false
                listens -= it
            }
        }
    }

    internal fun write(path: List<String>, value: Any?) {
        // Gson serializes the object's own fields by their field names, unlike Firebase, which
        // maps a model through its public getters and fields and honours its annotations such as
        // @Exclude and @PropertyName.
        val body = Gson().toJson(value)
        if (writer.isShutdown) return
        writer.execute {
            val request = Request.Builder().url(urlOf(path))
            if (value == null) request.delete() else request.put(body.toRequestBody(JSON))
            try {
                http.newCall(request.build()).execute().close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Listeners hear of a write only when a later poll reads it back from the server,
            // unlike Firebase, which raises local events at once before the server confirms.
            if (!poller.isShutdown) poller.execute { poll() }
        }
    }

    /** The app's process has ended: its listeners hear nothing more, and nothing more is served. */
    private fun stop() {
        synchronized(listens) {
            listens.forEach { it.active = false }
            listens.clear()
            poller.shutdownNow()
        }
        writer.shutdown()
    }

    /** One GET per listened path; each listen compares the answer with what it saw last. */
    private fun poll() {
        val current = synchronized(listens) { listens.toList() }
        for ((path, group) in current.groupBy { it.path }) {
            val answer = try {
                http.newCall(Request.Builder().url(urlOf(path)).build()).execute().use { response ->
                    if (response.isSuccessful) Result.success(plain(JsonParser.parseString(response.body!!.string())))
                    else Result.failure(DatabaseErrorException(DatabaseError(response.code, response.message)))
                }
            } catch (e: Exception) {
                continue // no (readable) answer this time: try again at the next poll
            }
            for (listen in group) {
                if (!listen.active) continue
                answer.fold({ listen.update(path.lastOrNull(), it) }, {
                    // The error carries the HTTP status code and message, unlike Firebase, whose
                    // DatabaseError codes are its own negative constants such as
                    // PERMISSION_DENIED.
                    val error = (it as DatabaseErrorException).error
                    unlisten(path, listen.listener)
                    main { listen.cancel(error) }
                })
            }
        }
        synchronized(listens) { listens.removeAll { !it.active } }
    }

    private fun urlOf(path: List<String>): HttpUrl {
        val builder = url.newBuilder()
        if (path.isEmpty()) builder.addPathSegment(".json")
        else path.forEachIndexed { i, segment -> builder.addPathSegment(if (i == path.size - 1) "$segment.json" else segment) }
        return builder.build()
    }

    private class DatabaseErrorException(val error: DatabaseError) : Exception(error.message)

    companion object {
        private const val POLL_MS = 300L
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private var app: FirebaseApp? = null
        private var instance: FirebaseDatabase? = null

        /** The default app's database; one of an app that is gone (an ended process) stops. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseDatabase {
            val current = FirebaseApp.getInstance()
            if (current !== app) {
                instance?.stop()
                val url = checkNotNull(current.options.databaseUrl) { "No database URL in the FirebaseOptions" }
                app = current
                instance = FirebaseDatabase(url.toHttpUrl())
            }
            return instance!!
        }

        internal fun split(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

        internal fun main(block: () -> Unit) {
            Handler(Looper.getMainLooper()).post(block)
        }

        private fun daemon(runnable: Runnable, name: String) = Thread(runnable, name).apply { isDaemon = true }

        /** JSON as Firebase hands it on: Map, List, String, Boolean, and Long for whole numbers else Double. */
        private fun plain(json: JsonElement): Any? = when {
            json.isJsonNull -> null
            json.isJsonObject -> json.asJsonObject.entrySet().associateTo(LinkedHashMap()) { it.key to plain(it.value) }
            json.isJsonArray -> json.asJsonArray.mapTo(ArrayList()) { plain(it) }
            json.asJsonPrimitive.isBoolean -> json.asBoolean
            json.asJsonPrimitive.isNumber -> {
                val text = json.asString
                text.toLongOrNull() ?: text.toDouble().let { d ->
                    if (d == Math.rint(d) && Math.abs(d) < 9.0E18) d.toLong() else d
                }
            }
            else -> json.asString
        }
    }
}

/** One listener on one path, with what it last saw. */
internal abstract class Listen(val path: List<String>, val listener: Any) {
    @Volatile var active = true

    /** Runs on the poll thread with the node's current value. */
    abstract fun update(key: String?, value: Any?)

    abstract fun cancel(error: DatabaseError)

    /** Posts to the main thread, dropped if the listener was removed meanwhile. */
    protected fun post(block: () -> Unit) = FirebaseDatabase.main { if (active) block() }
}

internal class ValueListen(path: List<String>, private val target: ValueEventListener, private val once: Boolean) :
    Listen(path, target) {
    private var seen = false
    private var last: Any? = null

    override fun update(key: String?, value: Any?) {
        if (seen && value == last) return
        seen = true
        last = value
        val snapshot = DataSnapshot(key, value)
        if (once) {
            active = false
            FirebaseDatabase.main { target.onDataChange(snapshot) }
            return
        }
        post { target.onDataChange(snapshot) }
    }

    override fun cancel(error: DatabaseError) = target.onCancelled(error)
}

internal class ChildListen(path: List<String>, private val target: ChildEventListener) : Listen(path, target) {
    private var last = LinkedHashMap<String, Any?>()

    override fun update(key: String?, value: Any?) {
        val now = DataSnapshot.childrenOf(value)
        val old = last
        last = now
        for ((k, v) in old) if (k !in now) post { target.onChildRemoved(DataSnapshot(k, v)) }
        var previous: String? = null
        for ((k, v) in now) {
            val before = previous
            if (k !in old) post { target.onChildAdded(DataSnapshot(k, v), before) }
            else if (old[k] != v) post { target.onChildChanged(DataSnapshot(k, v), before) }
            previous = k
        }
    }

    override fun cancel(error: DatabaseError) = target.onCancelled(error)
}
