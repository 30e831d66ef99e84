/*
 * Sends a UPI deposit as a Volley form POST: the user details from the shared store, the amount
 * from Amount_Pay_UPI, and that screen's reference as transaction_id. Volley reads these values
 * when it builds the body, so reference must already hold the UPI app's result before the request
 * is queued.
 */
package com.drarivik.Activities

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/** Deposit request for the UPI screen's amount and the UPI app's transaction reference. */
class UpiStringRequest(url: String?, private val activity: Amount_Pay_UPI, listener: Response.Listener<String>,
                       errorListener: Response.ErrorListener?) : StringRequest(Method.POST, url, listener, errorListener) {
	override fun getParams(): Map<String, String> {
		val params: MutableMap<String, String> = HashMap()
		params["mobile"] = Activity_Helper.getShared(Activity_Helper.USER_PHONE).toString()
		params["name"] = Activity_Helper.getShared(Activity_Helper.USER_NAME).toString()
		params["amount"] = activity.user_entered.toString()
		params["token"] = Activity_Helper.getShared("FCM_TOKEN").toString()
		params["pin"] = Activity_Helper.getShared(Activity_Helper.USER_PIN).toString()
		params["transaction_id"] = activity.reference.toString()
		return params
	}
}
