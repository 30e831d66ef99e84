/*
 * Turns the OkHttp reply to a UPI deposit into a toast on the UI thread. On a status of exactly
 * "success" it stores the returned balance under "Balance" and shows the success string; any other
 * status shows the server's msg, and a network failure shows the generic error string.
 */
package com.drarivik.Activities

import com.drarivik.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** Reply of the UPI deposit call: the new balance on success, the server's message otherwise. */
class UpiAddPointCallback(private val activity: Amount_Pay_UPI) : Callback {
	override fun onFailure(call: Call, e: IOException) {
		activity.runOnUiThread { activity.sendToast(activity.getString(R.string.something_went_wrong)) }
	}

	override fun onResponse(call: Call, response: Response) {
		// The body is read here, on OkHttp's callback thread. A missing or non-JSON body, or a
		// missing key, ends in the catch below, which only prints the stack trace, so the user
		// then sees no toast.
		val body = response.body?.string()
		activity.runOnUiThread {
			try {
				val jsonObject = JSONObject(body)
				if (jsonObject.getString("status") == "success") {
					Activity_Helper.putShared("Balance", jsonObject.getString("balance"))
					activity.sendToast(activity.getString(R.string.Transaction_Succesful))
				} else activity.sendToast(jsonObject.getString("msg"))
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}
}
