/*
 * Screen with no layout of its own that returns to Activity_Home, either from the back key or from
 * a timer. The timer first checks after 500000 ms, which is about 8 minutes 20 seconds, and then
 * re-posts itself every 5 seconds. It navigates whenever the window has focus at a check.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.os.Handler

import com.drarivik.R

class ScreenYouWin : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(R.color.White_Dark)
        window.navigationBarColor = resources.getColor(R.color.White_Dark)
        try {
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    try {
                        // The re-post happens before the focus check, so the chain keeps running
                        // whether or not navigation happens.
                        handler.postDelayed(this, 5000)
                        if (hasWindowFocus()) {
                            goback()
                        }
                    } catch (e: Exception) {
                    }
                }
            }, 500000)
        } catch (e: Exception) {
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
