/*
 * Subclasses supply getParams() and getByteData(). getBody() writes them as parts separated by one
 * boundary, and getBodyContentType() advertises that same boundary, so both must come from the
 * single field below.
 */
package com.drarivik.Interfaces

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.ByteArrayOutputStream

/**
 * A multipart/form-data request: getParams() go as text fields and getByteData() as file parts;
 * the raw reply is handed on as it came.
 */
open class VolleyMultipartRequest(
    method: Int,
    url: String,
    private val listener: Response.Listener<NetworkResponse>,
    errorListener: Response.ErrorListener
) : Request<NetworkResponse>(method, url, errorListener) {

    /**
     * Fixed once per request object as "volley-" followed by the current milliseconds. Every part
     * line and the closing "--boundary--" reuse it.
     */
    private val boundary = "volley-" + System.currentTimeMillis()

    open fun getByteData(): Map<String, DataPart> = emptyMap()

    override fun getBodyContentType(): String = "multipart/form-data;boundary=$boundary"

    /**
     * A text part is: --boundary, a CRLF, a Content-Disposition line naming the key, a blank line,
     * the value, and a CRLF. A file part adds a filename and an octet-stream type. With no params
     * and no files, the body is only the closing line.
     */
    override fun getBody(): ByteArray {
        val bos = ByteArrayOutputStream()
        // Volley's default getParams() returns null, and the safe call then writes no text parts.
        params?.forEach { (key, value) ->
            bos.write("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"\r\n\r\n$value\r\n".toByteArray())
        }
        getByteData().forEach { (key, part) ->
            bos.write(("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"; filename=\"${part.fileName}\"\r\n" +
                    "Content-Type: application/octet-stream\r\n\r\n").toByteArray())
            bos.write(part.content)
            bos.write("\r\n".toByteArray())
        }
        bos.write("--$boundary--\r\n".toByteArray())
        return bos.toByteArray()
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> {
        // No parsing: the raw status, headers and bytes become the result.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: NetworkResponse) {
        listener.onResponse(response)
    }

    class DataPart(val fileName: String, val content: ByteArray)
}
