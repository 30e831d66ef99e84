/*
 * Self-rescheduling 500 ms check that opens ScreenNoInternet from the focused screen when the
 * connection is lost, except from ScreenNoInternet itself.
 */
package com.drarivik.Activities

import android.os.Handler

class HelperConnectionCheck(private val handler: Handler,
							private val helper: Activity_Helper):Runnable {
    override fun run() {
        handler.postDelayed(this, 500)
        if (!helper.isConnected() && helper !is ScreenNoInternet)
        	if (helper.hasWindowFocus()) {
            helper.startActivityFadeNF(ScreenNoInternet::class.java)
        }
    }
}
