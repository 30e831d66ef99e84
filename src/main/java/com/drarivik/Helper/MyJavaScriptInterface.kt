/*
 * Connects the payment page's JavaScript to native code. Page HTML is turned into a transaction
 * status and passed to the payment activity. Installed apps that match a name go back to the page
 * as JSON. Requests to open an app are forwarded to the intent interface.
 */
package com.drarivik.Helper

import android.content.pm.ResolveInfo
import android.webkit.JavascriptInterface

import org.json.JSONArray
import org.json.JSONObject

class MyJavaScriptInterface(
    private val cfWebIntentInterface: CFWebIntentJSInterface.CFWebIntentInterface,
    private val paymentActivity: PaymentActivity
) {

    @JavascriptInterface
    fun processHTML(html: String) {
        // The checks run in this order, so a page that contains both "Failure" and "Success"
        // counts as declined. A page with none of the three words gets the unknown status.
        val status = when {
            html.contains("Failure") -> "Transaction Declined!"
            html.contains("Success") -> "Transaction Successful!"
            html.contains("Aborted") -> "Transaction Cancelled!"
            else -> "Status Not Known!"
        }
        // Only success goes to the activity's payment handler. Every other status is shown as a
        // toast and closes the activity.
        if (status.equals("Transaction Successful!", ignoreCase = true)){
            paymentActivity.onSuccessfulPayment(status)
        }else {
            paymentActivity.sendToast(status)
            paymentActivity.finish()
        }
    }

    @JavascriptInterface
    fun getAppList(name: String): String {
        // Null entries are dropped first. Each app becomes an object with appName and appPackage.
        // If an exception is thrown partway through the loop, the apps added so far are still
        // returned.
        val resInfo: List<ResolveInfo> = cfWebIntentInterface.getAppList(name).filterNotNull()
        val packageNames = JSONArray()
        try {
            for (info in resInfo) {
                val app = JSONObject()
                app.put("appName", cfWebIntentInterface.getAppName(info.activityInfo.applicationInfo))
                app.put("appPackage", info.activityInfo.packageName)
                packageNames.put(app)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return packageNames.toString()
    }

    @JavascriptInterface
    fun openApp(upiClientPackage: String, upiURL: String): Boolean {
        cfWebIntentInterface.openApp(upiClientPackage,upiURL)
        // Returns true once the call returns, without checking what the launch did.
        return true
    }
}
