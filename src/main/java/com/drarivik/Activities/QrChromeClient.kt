/*
 * A WebChromeClient that overrides nothing, keeping every default behaviour.
 */
package com.drarivik.Activities

import android.webkit.WebChromeClient

class QrChromeClient : WebChromeClient()
