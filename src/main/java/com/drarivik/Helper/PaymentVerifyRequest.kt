/*
 * Sends a GET to the given URL with the same client id and secret that the order request uses,
 * both read from the activity, and passes the raw reply text to the listener.
 */
package com.drarivik.Helper

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class PaymentVerifyRequest(url: String?,private val activity: PaymentActivity, listener: Response.Listener<String>?, errorListener: Response.ErrorListener?) : StringRequest(Request.Method.GET, url, listener, errorListener) {
    override fun getHeaders(): MutableMap<String, String> {
        // Header names here are lowercase, which HTTP treats the same as the mixed case used in
        // the order request.
        val hashMap = HashMap<String, String>()
        hashMap.put("accept", "application/json")
        hashMap.put("x-client-id", activity.CASHFREE_CLIENT_ID)
        hashMap.put("x-client-secret", activity.CASHFREE_CLIENT_SECRET)
        hashMap.put("x-api-version", "2023-08-01")
        return hashMap
    }
}
