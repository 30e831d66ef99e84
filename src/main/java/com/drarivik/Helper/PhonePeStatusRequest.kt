/*
 * Sends a GET for one transaction's status and passes the reply text to the listener. Its headers
 * sign the lookup using the activity's merchant id, salt and salt index together with the
 * transaction id. The signature is recomputed on every getHeaders call.
 */
package com.drarivik.Helper

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class PhonePeStatusRequest(url: String?,private val activity: PaymentActivity,
    private val merchantTransactionId: String?, listener: Response.Listener<String>?, errorListener: Response.ErrorListener?) : StringRequest(Request.Method.GET, url, listener, errorListener) {
    override fun getHeaders(): MutableMap<String, String> {
        // X-VERIFY: SHA-256 of the status path plus salt, followed by "###" and the salt index
        val hash: String = activity.sha256(
            "/pg/v1/status/" + activity.PHONEPAY_MERCHANT_ID
                    + "/" + merchantTransactionId + activity.PHONEPAY_SALT
        )
        // For a hash h and a salt index of 1, the header value is "h###1".
        val checksum = "$hash###" + activity.PHONEPAY_SALT_INDEX
        val hashMap: MutableMap<String, String> = HashMap<String, String>()
        hashMap.put("Content-Type", "application/json")
        hashMap.put("X-VERIFY", checksum)
        hashMap.put("X-MERCHANT-ID", activity.PHONEPAY_MERCHANT_ID)
        return hashMap
    }
}
