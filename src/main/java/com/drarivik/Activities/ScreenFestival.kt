/*
 * Shows the festival title taken from the first element of a JSON array stored under
 * FestivalResponse, and later returns to Activity_Home on its own. The back key returns home right
 * away.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.os.Handler
import android.text.Html

import com.google.gson.JsonParser
import com.drarivik.R

class ScreenFestival : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_terms)
        window.statusBarColor = resources.getColor(R.color.White_Dark)
        window.navigationBarColor = resources.getColor(R.color.White_Dark)
        try {
            // If the stored value is not a JSON array, or the array is empty, this throws. The
            // catch then logs it, and the automatic return is never scheduled because the handler
            // setup is inside the same try.
            val festival = JsonParser().parse(Companion.getShared("FestivalResponse"))
                .asJsonArray[0].asJsonObject
            if (festival != null) {
                // The title may contain HTML markup, which fromHtml renders as styled text.
                tv(R.id.title).text = Html.fromHtml(festival.get("title").asString)
            }
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // Returning before re-posting is what ends the chain once the activity is
                    // destroyed.
                    if (isDestroyed) return
                    try {
                        // The runnable re-posts itself before checking focus, so after the first
                        // 10 seconds it keeps polling every 5 seconds until the window has focus,
                        // and stops once this screen is destroyed.
                        handler.postDelayed(this, 5000)
                        if (hasWindowFocus()) {
                            goback()
                        }
                    } catch (e: Exception) {
                    }
                }
            }, 10000)
        } catch (e: Exception) {
            log(e.message)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        goback()
    }

    fun goback() {
        startActivityLeft(Activity_Home::class.java)
    }
}
