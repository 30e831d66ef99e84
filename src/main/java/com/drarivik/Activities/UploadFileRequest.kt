/*
 * Uploads a QR deposit as a multipart POST. The user details and the amount typed on Amount_Pay_QR
 * go as text parts, and the given bytes go as one file part under the given file name. Unlike the
 * form deposits, it sends no transaction_id field.
 */
package com.drarivik.Activities

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.drarivik.Interfaces.VolleyMultipartRequest

/** Deposit request for the QR screen's amount with the payment screenshot as part "photo". */
class UploadFileRequest(url: String, private val fileName: String, private val fileData: ByteArray,
                        private val activity: Amount_Pay_QR, listener: Response.Listener<NetworkResponse>,
                        errorListener: Response.ErrorListener) : VolleyMultipartRequest(Method.POST, url, listener, errorListener) {
	/**
	 * A single file part; VolleyMultipartRequest writes it after all the text fields.
	 */
	override fun getByteData(): Map<String, DataPart> {
		return mapOf("photo" to DataPart(fileName, fileData))
	}

	override fun getParams(): Map<String, String> {
		val params: MutableMap<String, String> = HashMap()
		params["mobile"] = Activity_Helper.getShared(Activity_Helper.USER_PHONE).toString()
		params["name"] = Activity_Helper.getShared(Activity_Helper.USER_NAME).toString()
		params["amount"] = activity.user_entered.toString()
		params["token"] = Activity_Helper.getShared("FCM_TOKEN").toString()
		params["pin"] = Activity_Helper.getShared(Activity_Helper.USER_PIN).toString()
		return params
	}
}
