// Stand-in for com.androidnetworking (Fast Android Networking, not served here): AndroidNetworking,
// the entry point of a file download done with OkHttp.
package com.androidnetworking

import com.androidnetworking.common.ANRequest

object AndroidNetworking {
    @JvmStatic
    fun download(url: String?, dirPath: String?, fileName: String?): ANRequest.DownloadBuilder =
        ANRequest.DownloadBuilder(url, dirPath, fileName)
}
