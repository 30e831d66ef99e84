package com.drarivik.Helper

import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.drarivik.R

class PhonePeWebViewClient(private val activity: PaymentActivity, private val permsHeader: MutableMap<String, String>) : WebViewClient() {
    override fun onPageFinished(webView: WebView?, str: String?) {
        super.onPageFinished(webView, str)
        activity.progress.visibility = View.GONE
    }

    override fun onReceivedError(webView: WebView?, i: Int, str: String?, str2: String?) {
        super.onReceivedError(webView, i, str, str2)
        activity.sendToast(activity.getString(R.string.something_went_wrong))
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        view.loadUrl(request.url.toString(), permsHeader)
        return true
    }
}
