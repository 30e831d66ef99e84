/*
 * Posts a push message to the FCM legacy send endpoint on a background thread, authorised by the
 * key stored under "fcm_token". The response body is read and discarded, errors are swallowed, and
 * the task always returns null.
 */
package com.drarivik.Activities

import android.os.AsyncTask
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SendPushNotificationTask(private val title:String, private val message:String,
	                           private val to: String) : AsyncTask<Void, Void, Void?>() {
	@Deprecated("Deprecated in Java")
	override fun doInBackground(vararg params: Void?): Void? {
		try {
			val client = OkHttpClient()
			val json = JSONObject()
			val dataJson = JSONObject()
			val notification = JSONObject()
			notification.put("title",title)
			notification.put("body", message)
			notification.put("priority", "high")
			json.put("notification",notification)
			json.put("data",dataJson)

			// Example payload:
			// {"notification":{"title":…,"body":…,"priority":"high"},"data":{},"to":…}, where to
			// names the target device token or topic.
			json.put("to",to)

			val body: RequestBody = json.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
			val request: Request = Request.Builder().header("Authorization","key="+Activity_Helper.getShared("fcm_token")).
			url("https://fcm.googleapis.com/fcm/send").
			post(body).build()
			client.newCall(request).execute().body?.string()

		}catch (e:Exception){

		}
		return null
	}
}
