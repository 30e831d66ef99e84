package com.drarivik.Interfaces

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import kotlin.Throws

/**
 * The upload sends the single file under the part name "photo", with additionalParams sent as the
 * text fields.
 */
open class ProgressMultipartRequest(
    url: String,
    private val responseListener: Response.Listener<NetworkResponse>,
    private val errorListener: Response.ErrorListener,
    private val fileData: ByteArray,
    private val fileName: String,
    private val additionalParams: Map<String, String>,
    private val progressListener: (Int) -> Unit // Callback for progress update
) : VolleyMultipartRequest(Method.POST, url, responseListener, errorListener) {

    override fun getByteData(): Map<String, DataPart> {
        return mapOf("photo" to DataPart(fileName, fileData))
    }

    override fun getParams(): Map<String, String> {
        return additionalParams
    }

    override fun deliverResponse(response: NetworkResponse) {
        responseListener.onResponse(response)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverError(error: VolleyError) {
        errorListener.onErrorResponse(error)
    }

    // Marks the request body as multipart form data
    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders().toMutableMap()
        // The base headers are kept, and the value carries the boundary the body is written with.
        headers["Content-Type"] = bodyContentType
        return headers
    }

    // Method to notify progress
    private fun reportProgress(uploadedBytes: Int, totalBytes: Int) {
        // The multiplication is done before the division so the percentage is not cut to 0. For
        // example, 512 of 2048 bytes gives 25.
        val progress = (uploadedBytes * 100) / totalBytes
        progressListener(progress)
    }

    // Call this method to simulate the uploading process and report progress
    @Throws(InterruptedException::class)
    fun startUpload() {
        // The progress loop never touches the request itself. It sleeps 100 ms for each 1 KB on
        // the calling thread, so it must not run on the main thread.
        val totalBytes = fileData.size
        var uploadedBytes = 0

        // Simulate file upload by sending data in chunks (for demonstration)
        while (uploadedBytes < totalBytes) {
            // Simulate uploading a chunk
            val chunkSize = 1024 // Upload in chunks of 1KB
            uploadedBytes += chunkSize
            // The last chunk is capped here, so progress ends at exactly 100. An empty file
            // reports nothing at all.
            if (uploadedBytes > totalBytes) uploadedBytes = totalBytes

            reportProgress(uploadedBytes, totalBytes) // Report progress

            // Simulate the delay of an actual upload (for demonstration purposes)
            Thread.sleep(100)
        }
    }
}
