/*
 * Volley POST request that sends the token given to its constructor as n_token, together with the
 * stored pin, the stored phone and the token already saved under FCM_TOKEN.
 */
package com.drarivik.Activities

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class GenerateFcmRequest(url: String?, private val token: String, listener: Response.Listener<String?>?,
                         errorListener: Response.ErrorListener?) : StringRequest(Method.POST, url, listener, errorListener) {
	override fun getParams(): Map<String, String> {
		val params: MutableMap<String, String> = HashMap()
		// n_token is the only field not read from shared preferences.
		params["n_token"] = token
		params["pin"] = Activity_Helper.getShared(Activity_Helper.USER_PIN).toString()
		params["token"] = Activity_Helper.getShared("FCM_TOKEN").toString()
		params["mobile"] = Activity_Helper.getShared(Activity_Helper.USER_PHONE).toString()
		for (key in params.keys) {
		}
		return params
	}
}
