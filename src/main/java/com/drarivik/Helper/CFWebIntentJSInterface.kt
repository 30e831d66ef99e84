/*
 * Exposes three methods to JavaScript running in a WebView and hands each call to the host's
 * CFWebIntentInterface, which does the actual app lookup, naming and launching.
 */
package com.drarivik.Helper

import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.webkit.JavascriptInterface
import org.json.JSONArray
import org.json.JSONObject

class CFWebIntentJSInterface(private val cfWebIntentInterface: CFWebIntentInterface) {

    @JavascriptInterface
    fun getAppList(name: String?): String {
        // Builds a JSON array string such as [{"appName":"…","appPackage":"…"}], skipping null
        // entries. If a lookup throws, the apps added so far are still returned. With no apps the
        // result is "[]".
        val packageNames = JSONArray()
        try {
            for (info in cfWebIntentInterface.getAppList(name).filterNotNull()) {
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
    fun openApp(upiClientPackage: String?, upiURL: String?): Boolean {
        // Reports true to the page whatever the host's openApp does.
        cfWebIntentInterface.openApp(upiClientPackage, upiURL)
        return true
    }

    @JavascriptInterface
    fun openUrl(url: String?) {
        cfWebIntentInterface.openUrl(url)
    }

    interface CFWebIntentInterface {
        fun getAppList(link: String?): MutableList<ResolveInfo?>
        fun getAppName(pkg: ApplicationInfo?): String
        fun openApp(appPkg: String?, url: String?)
        fun openUrl(url: String?)
    }
}
