package com.drarivik.Activities

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/** POST that identifies the user by mobile, pin and FCM token, as the other app requests do. */
class UserStringRequest(url: String?, listener: Response.Listener<String>,
                    errorListener: Response.ErrorListener?) : StringRequest(Method.POST, url, listener, errorListener) {
	/**
	 * Only mobile, pin and token are sent. Name and amount are left out.
	 */
	override fun getParams(): Map<String, String> {
		val params: MutableMap<String, String> = HashMap()
		params["mobile"] = Activity_Helper.getShared(Activity_Helper.USER_PHONE).toString()
		params["pin"] = Activity_Helper.getShared(Activity_Helper.USER_PIN).toString()
		params["token"] = Activity_Helper.getShared("FCM_TOKEN").toString()
		return params
	}
}
