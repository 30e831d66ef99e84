// Stand-in for com.androidnetworking (Fast Android Networking, not served here): the listener of a
// download, called on the main thread.
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError

interface DownloadListener {
    fun onDownloadComplete()
    fun onError(anError: ANError?)
}
