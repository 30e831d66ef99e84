/*
 * Confirmation screen that sends the user to PlayChoice. The home button, the back key, or a
 * single check 4 seconds after onCreate can each do this. The timed check only navigates if the
 * window has focus at that moment, and it never repeats, so the user has to act if something
 * covers the screen then.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.drarivik.R

class ScreenBidsPlaced : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_bids_placed)
        window.statusBarColor = resources.getColor(R.color.White_Dark)
        window.navigationBarColor = resources.getColor(R.color.White_Dark)
        findViewById<View>(R.id.btn_home).setOnClickListener { goback() }
        // Handler() binds to the looper of the thread that creates it, here the main thread, so
        // the delayed check runs on the UI thread.
        val handler = Handler()
        handler.postDelayed({
            try {
                // If the window lacks focus at 4 seconds, this check is skipped and is not
                // retried.
                if (this.hasWindowFocus()) {
                    goback()
                }
            } catch (e: Exception) {
            }
        }, 4000)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        goback()
    }

    private fun goback() {
        startActivityLeft(PlayChoice::class.java)
    }
}
