/*
 * Handles the OkHttp reply to a token request made for the stored amount. A network failure shows
 * an error toast and closes the activity on the UI thread. A reply holding access_token passes
 * that token and the amount on to instamojoMakeRequest. Any other reply shows its error text and
 * closes the activity.
 */
package com.drarivik.Helper

import com.drarivik.R
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class InstamojoTokenCallback(private val activity: PaymentActivity, private val amt: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        activity.runOnUiThread {
            activity.sendToast(activity.getString(R.string.something_went_wrong))
            activity.finish()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            val json = JSONObject(response.body?.string())
            if (json.has("access_token")) {
                // This runs on the OkHttp callback thread, not on the UI thread.
                activity.instamojoMakeRequest(amt, json.getString("access_token"))
            } else activity.runOnUiThread {
                activity.sendToast(
                    json.getString(
                        "error"
                    )
                )
                activity.finish()
            }
        } catch (_: Exception) {
        }
    }
}
