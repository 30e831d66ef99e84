/*
 * Sends a POST with a prepared JSON body and passes the parsed JSON reply to the listener. The
 * X-VERIFY header carries the caller's checksum unchanged.
 */
package com.drarivik.Helper

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class PhonePeSdk2Request(url: String?, finalBody: JSONObject?,                          private val checksum: String?, listener: Response.Listener<JSONObject>?, errorListener: Response.ErrorListener?) : JsonObjectRequest(Request.Method.POST, url, finalBody, listener, errorListener) {
    override fun getHeaders(): MutableMap<String, String?> {
        // Map values are nullable, so a null checksum goes into the map as it is.
        val hashMap = HashMap<String, String?>()
        hashMap.put("accept", "application/json")
        hashMap.put("Content-Type", "application/json")
        hashMap.put("X-VERIFY", checksum)
        return hashMap
    }
}
