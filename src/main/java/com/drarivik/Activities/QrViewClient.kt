/*
 * A WebViewClient that overrides nothing, keeping the platform defaults.
 */
package com.drarivik.Activities

import android.webkit.WebViewClient

class QrViewClient : WebViewClient()
