/*
 * Sends a GET to the given URL and passes the raw reply text to the listener.
 */
package com.drarivik.Helper

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class CheckPaymentStatusRequest(url: String?, listener: Response.Listener<String>?, errorListener: Response.ErrorListener?) : StringRequest(Request.Method.GET, url, listener, errorListener) {
    override fun getHeaders(): MutableMap<String, String> {
        // Only a JSON Content-Type header is sent, with no client credentials.
        val hashMap: MutableMap<String, String> = HashMap<String, String>()
        hashMap.put("Content-Type", "application/json")
        return hashMap
    }
}
