/*
 * Success screen whose heading and subheading come from shared storage under success_head and
 * success_subhead. It also shows a contact link, and the home button, the back key and a repeating
 * timer all lead to Activity_Home.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View

import com.drarivik.R

class ScreenSuccess : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_success)
        window.statusBarColor = resources.getColor(R.color.White_Dark)
        window.navigationBarColor = resources.getColor(R.color.White_Dark)
        // A second argument is passed with each key, so the screen shows that text when the caller
        // stored nothing else.
        tv(R.id.heading).text = Companion.getShared("success_head", "Success !")
        tv(R.id.subheading).text = Companion.getShared("success_subhead", "Task was succesfull")
        val send = tv(R.id.send)
        // The contact label is wrapped in a red font tag after the issues text, so only that part
        // is colored.
        send.text = Html.fromHtml(
            getString(R.string.Any_Issues) + " <font color=#ff1100>" + getString(
                R.string.Contact_Us
            )
        )
        findViewById<View>(R.id.send).setOnClickListener {
            // The contact link forwards its tap to the contactus view, so the layout must contain
            // a contactus view with its own click action.
            findViewById<View>(R.id.contactus).performClick()
        }
        findViewById<View>(R.id.btn_home).setOnClickListener { goback() }
        val handler = Handler()
        // The first check runs after 4 seconds, then the runnable re-posts every 2 seconds until
        // this screen is destroyed. It returns home once the window has focus, so a covering
        // dialog only delays the return.
        handler.postDelayed(object : Runnable {
            override fun run() {
                // This check ends the polling chain once the screen is destroyed.
                if (isDestroyed) return
                try {
                    handler.postDelayed(this, 2000)
                    if (hasWindowFocus()) {
                        goback()
                    }
                } catch (e: Exception) {
                }
            }
        }, 4000)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        goback()
    }

    fun goback() {
        startActivityLeft(Activity_Home::class.java)
    }
}
