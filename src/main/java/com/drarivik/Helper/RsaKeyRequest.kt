/*
 * Posts the access code and the order id as form fields to the given URL and passes the reply text
 * to the listener.
 */
package com.drarivik.Helper

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class RsaKeyRequest(private val accessCode: String?, private val orderID: String?, url: String?, listener: Response.Listener<String>?, errorListener: Response.ErrorListener?) : StringRequest(Request.Method.POST, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String?> {
        // Both values come straight from the constructor and are neither changed nor checked.
        val hashMap = HashMap<String, String?>()
        hashMap.put("access_code", accessCode)
        hashMap.put("order_id", orderID)
        return hashMap
    }
}
