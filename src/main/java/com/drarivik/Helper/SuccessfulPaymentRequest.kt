/*
 * Posts the user's phone, name, pin and FCM token from shared storage, together with the
 * activity's amount and the given transaction id, and passes the reply text to the listener.
 */
package com.drarivik.Helper

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.Activities.Activity_Helper

class SuccessfulPaymentRequest(url: String?,                private val activity: PaymentActivity, val transactionId: String?, listener: Response.Listener<String>?, errorListener: Response.ErrorListener?) : StringRequest(Request.Method.POST, url, listener, errorListener) {
    override fun getParams(): MutableMap<String, String?> {
        val hashMap = HashMap<String, String?>()
        hashMap.put("mobile", Activity_Helper.getShared(Activity_Helper.USER_PHONE).toString())
        hashMap.put("name", Activity_Helper.getShared(Activity_Helper.USER_NAME).toString())
        // The amount is read from the activity when getParams runs, not when the request is built,
        // so any later change to amt is what gets sent.
        hashMap.put("amount", activity.amt)
        hashMap.put("token", Activity_Helper.getShared("FCM_TOKEN").toString())
        hashMap.put("pin", Activity_Helper.getShared(Activity_Helper.USER_PIN).toString())
        hashMap.put("transaction_id", transactionId)
        return hashMap
    }
}
