// Stand-in for the outside services the app talks to, which can't be had here: the app's own
// server (every `getShared(SECURED_HOST) + "<name>.php"` call; see AppEndpoints.kt), the Firebase
// Realtime Database in its REST form (`<url>/<path>.json`) and Firebase Storage files
// (`<url>/storage/<path>`) that the Firebase stand-ins in stubs/ talk to, all on 127.0.0.1:8765.
// It also serves the documents under App/Host (`docs/...`: banners, the deposit QR image, help).
// Its starting data is stubs/server-data.json; what users do is kept in memory until reset().
package com.drarivik.stubs

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class StandInServer private constructor(val port: Int) {
    val baseUrl = "http://127.0.0.1:$port/"
    internal val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .disableHtmlEscaping().create()
    internal val lock = Any()
    private var firebase: MutableMap<String, Any?> = linkedMapOf()
    internal var store = Store()
    internal val files = LinkedHashMap<String, ByteArray>()
    private val endpoints = AppEndpoints(this)
    private lateinit var http: HttpServer
    private lateinit var pool: ExecutorService
    private var lastKey = 0L

    /** How many requests each path has had, e.g. `hits["/gone/forget_pwd.php"]`. */
    val hits = java.util.concurrent.ConcurrentHashMap<String, Int>()

    companion object {
        private val running = HashMap<Int, StandInServer>()

        /** The data file; tests and the start command run in the project directory. */
        var dataFile = File(System.getProperty("standin.data", "stubs/server-data.json"))

        /** Starts the server on [port], or answers the one already running there. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 8765): StandInServer = synchronized(running) {
            running.getOrPut(port) { StandInServer(port).apply { reset(); open() } }
        }
    }

    private fun open() {
        pool = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.executor = pool
        http.createContext("/") { handle(it) }
        http.start()
    }

    fun stop() {
        synchronized(running) { running.remove(port) }
        http.stop(0)
        pool.shutdownNow()
    }

    /** Back to the starting data of the data file. */
    @Suppress("UNCHECKED_CAST")
    fun reset(): Unit = synchronized(lock) {
        val root = gson.fromJson(dataFile.readText(), Any::class.java) as Map<String, Any?>
        firebase = (root["firebase"] as? MutableMap<String, Any?>) ?: linkedMapOf()
        val app = (root["app"] as? Map<String, Any?>).orEmpty()
        store = gson.fromJson(gson.toJsonTree(app - "files"), Store::class.java)
        files.clear()
        (app["files"] as? Map<String, String>)?.forEach { (path, text) ->
            files[path] = if (text.startsWith("base64:")) Base64.getDecoder().decode(text.substring(7)) else text.toByteArray()
        }
    }

    /** The Firebase tree node at [path], as plain maps, lists and values (a copy). */
    fun db(path: String): Any? = synchronized(lock) { copy(nodeAt(firebase, split(path))) }

    fun setDb(path: String, value: Any?): Unit = synchronized(lock) { putAt(firebase, split(path), copy(value)) }

    /** The app store node at [path], e.g. `app("users/9876543210/balance")` (a copy). */
    fun app(path: String): Any? = synchronized(lock) { endpoints.settle(); nodeAt(appTree(), split(path)) }

    /** Sets an app store node, e.g. a game result `setApp("results/4/2025-06-01", "42")` or a paid order. */
    fun setApp(path: String, value: Any?): Unit = synchronized(lock) {
        val tree = appTree()
        putAt(tree, split(path), copy(value))
        store = gson.fromJson(gson.toJsonTree(tree), Store::class.java)
        endpoints.settle()
    }

    /** A stored file (Storage upload, deposit screenshot, asset), or null. */
    fun file(path: String): ByteArray? = synchronized(lock) { files[path.trimStart('/')] }

    @Suppress("UNCHECKED_CAST")
    private fun appTree() = copy(store) as MutableMap<String, Any?>

    private fun copy(v: Any?): Any? = if (v == null) null else gson.fromJson(gson.toJsonTree(v), Any::class.java)

    private fun split(path: String) = path.split('/').filter { it.isNotEmpty() }

    // ---- HTTP ----

    internal class Upload(val field: String, val fileName: String, val bytes: ByteArray)
    internal class Html(val text: String)
    private class Reply(val code: Int, val type: String, val bytes: ByteArray)

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val uri = ex.requestURI
            val path = uri.rawPath.replace(Regex("/{2,}"), "/")
            hits.merge(path, 1, Int::plus)
            val params = LinkedHashMap<String, String>()
            form(uri.rawQuery, params)
            val body = ex.requestBody.readBytes()
            val method = (ex.requestHeaders.getFirst("X-HTTP-Method-Override")
                ?: params["x-http-method-override"] ?: ex.requestMethod).uppercase()
            val segments = segments(path)
            synchronized(lock) {
                when {
                    segments.firstOrNull() == "storage" -> storage(method, segments.drop(1), params, body)
                    // Query parameters are never passed to database(), so Realtime Database REST
                    // options such as auth, shallow, orderBy and limitToFirst are ignored in this
                    // stub. It always returns or changes the whole node at the path. Firebase
                    // applies these options and checks its security rules.
                    path.endsWith(".json") -> database(method, segments(path.removeSuffix(".json")), body)
                    else -> app(segments, params, body, ex.requestHeaders.getFirst("Content-Type").orEmpty())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            json(mapOf("res" to "failure", "msg" to "Server error: ${e.message}"), 500)
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        if (reply.bytes.isNotEmpty()) ex.responseBody.use { it.write(reply.bytes) } else ex.close()
    }

    /** Path segments, each URL-decoded ("+" stays "+" in a path). */
    private fun segments(path: String) =
        path.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }

    private fun json(v: Any?, code: Int = 200) =
        Reply(code, "application/json; charset=utf-8", gson.toJson(v).toByteArray())

    private fun app(segments: List<String>, params: MutableMap<String, String>, body: ByteArray, type: String): Reply {
        val uploads = ArrayList<Upload>()
        when {
            type.startsWith("multipart/", true) -> multipart(body, type, params, uploads)
            body.isNotEmpty() -> form(String(body, Charsets.UTF_8), params)
        }
        val name = segments.joinToString("/")
        endpoints.settle()
        return when (val out = endpoints.handle(name, params, uploads)) {
            is Html -> Reply(200, "text/html; charset=utf-8", out.text.toByteArray())
            null -> files[name.ifEmpty { "index.html" }]?.let { Reply(200, mime(name.ifEmpty { "index.html" }), it) }
                ?: json(mapOf("res" to "failure", "msg" to "Not found: /$name"), 404)
            else -> json(strings(out))
        }
    }

    /** The app's replies carry every number as a string, as its readers expect. */
    private fun strings(v: Any?): Any? = when (v) {
        is Map<*, *> -> v.entries.associate { it.key.toString() to strings(it.value) }
        is Iterable<*> -> v.map { strings(it) }
        is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
        is Number -> v.toString()
        else -> v
    }

    private fun form(raw: String?, into: MutableMap<String, String>) {
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            into[decode(if (i < 0) it else it.substring(0, i))] = if (i < 0) "" else decode(it.substring(i + 1))
        }
    }

    private fun decode(s: String) = try { URLDecoder.decode(s, Charsets.UTF_8) } catch (e: IllegalArgumentException) { s }

    private fun multipart(body: ByteArray, type: String, params: MutableMap<String, String>, uploads: MutableList<Upload>) {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: return
        val text = String(body, Charsets.ISO_8859_1)  // one char per byte, so indices are byte offsets
        val delim = "--$boundary"
        var i = text.indexOf(delim)
        while (i >= 0 && !text.startsWith("--", i + delim.length)) {
            val next = text.indexOf(delim, i + delim.length)
            if (next < 0) break
            val part = text.substring(i + delim.length, next).removePrefix("\r\n").removeSuffix("\r\n")
            val split = part.indexOf("\r\n\r\n")
            if (split >= 0) {
                val head = part.substring(0, split)
                val bytes = part.substring(split + 4).toByteArray(Charsets.ISO_8859_1)
                val field = Regex("(?:^|;)\\s*name=\"([^\"]*)\"", RegexOption.MULTILINE).find(head)?.groupValues?.get(1).orEmpty()
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (fileName != null) uploads.add(Upload(field, fileName, bytes)) else params[field] = String(bytes, Charsets.UTF_8)
            }
            i = next
        }
    }

    // ---- Firebase Realtime Database, REST form ----

    @Suppress("UNCHECKED_CAST")
    private fun database(method: String, path: List<String>, body: ByteArray): Reply {
        // A body that is not valid JSON makes Gson throw here. The catch in handle then turns it
        // into a 500 reply with res "failure", whereas Firebase rejects unparsable data with a 400
        // error.
        val value = String(body, Charsets.UTF_8).takeIf { it.isNotBlank() }?.let { gson.fromJson(it, Any::class.java) }
        return when (method) {
            "GET" -> json(nodeAt(firebase, path))
            "PUT" -> { putAt(firebase, path, value); json(nodeAt(firebase, path)) }
            "PATCH" -> {
                val children = value as? Map<String, Any?> ?: return json(mapOf("error" to "PATCH needs an object"), 400)
                children.forEach { (k, v) -> putAt(firebase, path + k.split('/').filter { it.isNotEmpty() }, v) }
                json(children)
            }
            "POST" -> { val key = pushKey(); putAt(firebase, path + key, value); json(mapOf("name" to key)) }
            "DELETE" -> { putAt(firebase, path, null); json(null) }
            else -> json(mapOf("error" to "Method not allowed"), 405)
        }
    }

    /** A new child key: unique and ordered by time of creation. */
    private fun pushKey(): String {
        // Keys built here are a dash plus twelve or more base-36 digits of a strictly increasing
        // counter. Real Firebase push IDs are 20 characters long and end in random characters.
        // Code that checks key length or format will see a difference, though creation order is
        // kept in both.
        lastKey = maxOf(lastKey + 1, System.currentTimeMillis() * 1000)
        return "-" + lastKey.toString(36).padStart(12, '0')
    }

    private fun nodeAt(root: Any?, path: List<String>): Any? = path.fold(root) { n, k ->
        when (n) {
            is Map<*, *> -> n[k]
            is List<*> -> k.toIntOrNull()?.let { n.getOrNull(it) }
            else -> null
        }
    }

    /** Sets the node at [path]; null (or an empty object) removes it, and emptied parents go too. */
    @Suppress("UNCHECKED_CAST")
    private fun putAt(root: MutableMap<String, Any?>, path: List<String>, value: Any?) {
        if (path.isEmpty()) {
            root.clear()
            (value as? Map<String, Any?>)?.let { root.putAll(it) }
            return
        }
        var node = root
        for (k in path.dropLast(1)) {
            node = when (val child = node[k]) {
                is MutableMap<*, *> -> child as MutableMap<String, Any?>
                is List<*> -> child.withIndex().associateTo(LinkedHashMap<String, Any?>()) { "${it.index}" to it.value }
                else -> LinkedHashMap()
            }.also { node[k] = it }
        }
        if (value == null || (value is Map<*, *> && value.isEmpty())) node.remove(path.last()) else node[path.last()] = value
        if (node.isEmpty()) putAt(root, path.dropLast(1), null)
    }

    // ---- Firebase Storage files ----

    private fun storage(method: String, path: List<String>, params: Map<String, String>, body: ByteArray): Reply {
        val name = path.joinToString("/")
        return when (method) {
            "PUT", "POST" -> { files[name] = body; json(mapOf("name" to name, "sizeBytes" to body.size)) }
            "GET" -> {
                val bytes = files[name] ?: return json(mapOf("error" to "Not found: $name"), 404)
                if ("meta" in params) json(mapOf("sizeBytes" to bytes.size)) else Reply(200, mime(name), bytes)
            }
            "DELETE" -> if (files.remove(name) != null) json(null) else json(mapOf("error" to "Not found: $name"), 404)
            else -> json(mapOf("error" to "Method not allowed"), 405)
        }
    }

    private fun mime(name: String) = when (name.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        "3gp" -> "video/3gpp"
        "html" -> "text/html; charset=utf-8"
        "json" -> "application/json; charset=utf-8"
        "txt" -> "text/plain; charset=utf-8"
        else -> "application/octet-stream"
    }
}

/** Runs the stand-in server alone until killed. */
fun main() {
    println(StandInServer.start().baseUrl)
    Thread.currentThread().join()
}
