// Stand-in for com.androidnetworking (Fast Android Networking, not served here): ANRequest, a
// download of a URL into dirPath/fileName through OkHttp, reporting on the main thread.
package com.androidnetworking.common

import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

class ANRequest private constructor(private val url: String?, private val dirPath: String?, private val fileName: String?) {

    fun startDownload(listener: DownloadListener) {
        val main = Handler(Looper.getMainLooper())
        val request = try {
            Request.Builder().url(url ?: "").build()
        } catch (e: IllegalArgumentException) {
            main.post { listener.onError(ANError("connectionError", e)) }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { listener.onError(ANError("connectionError", e)) }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!response.isSuccessful) {
                        // The ANError here carries only this detail text, with no HTTP status or
                        // response body, unlike Fast Android Networking, whose ANError also
                        // reports the error code and error body of a failed response.
                        main.post { listener.onError(ANError("responseFromServerError")) }
                        return
                    }
                    try {
                        File(dirPath, fileName).outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                    } catch (e: IOException) {
                        main.post { listener.onError(ANError("connectionError", e)) }
                        return
                    }
                }
                main.post { listener.onDownloadComplete() }
            }
        })
    }

    class DownloadBuilder(private val url: String?, private val dirPath: String?, private val fileName: String?) {
        fun build(): ANRequest = ANRequest(url, dirPath, fileName)
    }

    private companion object {
        val client = OkHttpClient()
    }
}
