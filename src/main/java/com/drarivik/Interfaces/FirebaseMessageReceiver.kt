/*
 * Handles push messaging. When a new token arrives, it posts that token to the server along with
 * the stored pin, phone and current stored token. It saves the new token locally only when the
 * server replies with res equal to "success". When a message with a notification payload arrives,
 * it shows a local notification and records the title, body, a bumped counter and a history entry.
 * Both paths read and write shared values through the helper companion functions.
 */
package com.drarivik.Interfaces

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.drarivik.Activities.Activity_Helper.Companion.SECURED_HOST
import com.drarivik.Activities.Activity_Helper.Companion.Send_Notification
import com.drarivik.Activities.Activity_Helper.Companion.USER_PHONE
import com.drarivik.Activities.Activity_Helper.Companion.USER_PIN
import com.drarivik.Activities.Activity_Helper.Companion.contextOfApplication
import com.drarivik.Activities.Activity_Helper.Companion.custstrToNotiList
import com.drarivik.Activities.Activity_Helper.Companion.genDate
import com.drarivik.Activities.Activity_Helper.Companion.getShared
import com.drarivik.Activities.Activity_Helper.Companion.getSharedInt
import com.drarivik.Activities.Activity_Helper.Companion.gson
import com.drarivik.Activities.Activity_Helper.Companion.putShared
import com.drarivik.Model.NotificationModel
import org.json.JSONObject

class FirebaseMessageReceiver : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The endpoint is built from the stored host, so the host must be saved before a token
        // refresh can reach the server.
        val api = getShared(SECURED_HOST).toString() + "device_tok_update.php"
        // making a request to URL and passing our parameters
        val request: StringRequest = object : StringRequest(
            Method.POST, api,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // getString throws when "res" is missing or the body is not JSON; the catch
                    // below then keeps the old token.
                    val res = jsonObject.getString("res")
                    if (res == "success") {
                        putShared("FCM_TOKEN", token)
                    }
                } catch (e: Exception) {
                }
            },
            Response.ErrorListener { error: VolleyError? -> }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["n_token"] = token
                params["pin"] = (getShared(USER_PIN)).toString()
                // This still sends the old stored token, because FCM_TOKEN is only replaced in the
                // success listener above.
                params["token"] = (getShared("FCM_TOKEN")).toString()
                params["mobile"]=getShared(USER_PHONE).toString()
                for (name in params.keys) {
                }
                return params
            }
        }
        // Each token refresh creates its own request queue bound to this service.
        Volley.newRequestQueue(this).add(request)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data-only messages have no notification block and are ignored. Nothing is shown or
        // stored when the application context, title or body is null.
        if (remoteMessage.notification != null) {
            contextOfApplication?.let { context ->
                remoteMessage.notification!!.title?.let { title ->
                    remoteMessage.notification!!.body?.let { body ->
                        Send_Notification(context, title, body)
                        // Kept for the bell (count1, title, message: NotifyUser) and the history (NotificationResponse)
                        putShared("title", title)
                        putShared("message", body)
                        // The counter is read as an int and written back as text, so a stored 3
                        // becomes "4".
                        putShared("count1", (getSharedInt("count1") + 1).toString())
                        // Decodes the stored JSON list, with "[]" as the default, appends one
                        // entry stamped with today's date and time, and re-encodes the whole list.
                        putShared("NotificationResponse", gson.toJson(custstrToNotiList(getShared("NotificationResponse", "[]")) + NotificationModel(title, body, genDate("yyyy-MM-dd"), genDate("HH:mm:ss"))))
                    }
                }
            }
        }
    }
}
