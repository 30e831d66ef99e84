package com.drarivik.Activities

import android.os.Bundle
import com.drarivik.R

/**
 * Shown over the current screen by HelperConnectionCheck while there is no connection; it closes
 * itself once the connection is back, which returns to the screen below.
 */
class ScreenNoInternet : Activity_Helper() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewStub = findViewById(R.id.include_layout)
        viewStub!!.layoutResource = R.layout.activity_screen_nointernet
        viewStub!!.inflate()
        // Polls every 500 ms. The runnable reposts itself until isConnected() is true, and then
        // the screen finishes.
        Delayer!!.postDelayed(object : Runnable {
            override fun run() {
                if (isConnected()) Finish() else Delayer!!.postDelayed(this, 500)
            }
        }, 500)
    }
}
