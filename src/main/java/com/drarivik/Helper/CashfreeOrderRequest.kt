/*
 * Builds a POST that sends a JSON body to the given URL and passes the parsed JSON reply to the
 * listener. Its headers carry the client id and secret read from the activity, a fixed API version
 * and JSON content types.
 */
package com.drarivik.Helper

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class CashfreeOrderRequest(url: String?, jsonRequest: JSONObject?, private val activity: PaymentActivity, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?) : JsonObjectRequest(Request.Method.POST, url, jsonRequest, listener, errorListener) {
    override fun getHeaders(): MutableMap<String, String> {
        // A fresh map is built on each call, so later changes to the activity's credentials reach
        // later requests.
        val map = HashMap<String, String>()
        map.put("X-Client-Secret", activity.CASHFREE_CLIENT_SECRET)
        map.put("X-Client-Id", activity.CASHFREE_CLIENT_ID)
        map.put("X-Api-Version", "2023-08-01")
        map.put("Content-Type", "application/json")
        map.put("Accept", "application/json")
        return map
    }
}
