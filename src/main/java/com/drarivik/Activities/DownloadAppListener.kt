/*
 * Handles a download's outcome for the given screen. On success it marks the text view, shows a
 * toast and calls installApp on the helper, and on failure it toasts the error detail.
 */
package com.drarivik.Activities

import android.widget.TextView
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener

class DownloadAppListener(private val textView: TextView, private val helper: Activity_Helper): DownloadListener {
	override fun onDownloadComplete() {
		textView.text = "Downloaded"
		helper.sendToast("Check Downloads Folder")
		helper.installApp()
	}

	override fun onError(anError: ANError?) {
		anError!!.printStackTrace()
		helper.sendToast("${anError.errorDetail}")
	}
}
