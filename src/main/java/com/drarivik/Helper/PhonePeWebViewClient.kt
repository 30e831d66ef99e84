/*
 * Ties a WebView to the activity: it hides the progress view when a page finishes loading, shows
 * an error toast on a load error, and reopens each navigated link with the given extra headers.
 */
package com.drarivik.Helper

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.drarivik.R

class PhonePeWebViewClient(private val activity: PaymentActivity, private val headers: MutableMap<String, String>) : WebViewClient() {
    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)
        activity.progress.visibility = View.GONE
    }

    override fun onReceivedError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(webView, errorCode, description, failingUrl)
        activity.sendToast(activity.getString(R.string.something_went_wrong))
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returning true stops the WebView from loading the URL by itself, which it would do
        // without the extra headers.
        view.loadUrl(request.url.toString(), headers)
        return true
    }
}
