/*
 * Shows a lock screen with heading texts read from shared preferences or fixed defaults. The home
 * button, Back and a repeating timer all go through goback and reTry to Account_Splash.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import com.drarivik.R

class Account_Lock : Activity_Helper() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.lock_screen)
		window.statusBarColor = resources.getColor(R.color.White_Dark)
		window.navigationBarColor = resources.getColor(R.color.White_Dark)
		lockBlock = true
		tv(R.id.heading).text = getShared("lock_head", "Application Closed!")
		tv(R.id.subheading).text = getShared("lock_subhead", "Wait for few minutes")

		tv(R.id.send).text = Html.fromHtml("${getString(R.string.Any_Issues)} <font color=#ff1100>${getString(R.string.Contact_Us)}")

		val head = getShared("success_head")
		if (head != null) {
			head.contains("Withdraw")
		}

		findViewById<View>(R.id.send).setOnClickListener {
			// Only the exact value "Y" opens chat; anything else, including a missing value, uses
			// AdminShare.
			if (getShared("enablechat") == "Y") {
				startActivityFade(Chat::class.java)
			} else {
				AdminShare("Hi")
			}
		}

		findViewById<View>(R.id.btn_home).setOnClickListener { reTry() }

		val handler = Handler()
		handler.postDelayed(object : Runnable {
			override fun run() {
				// Reposting before the focus check keeps the loop alive after each run, and
				// isDestroyed is what ends it. After the first 4 seconds, the screen is left about
				// every 2 seconds once it has focus.
				if (isDestroyed) return
				try {
					handler.postDelayed(this, 2000)
					if (hasWindowFocus()) goback()
				} catch (e: Exception) {
				}
			}
		}, 4000)

	}

	fun reTry() {
		startActivityLeft(Account_Splash::class.java)
	}

	override fun onBackPressed() {
		goback()
	}

	fun goback() {
		reTry()
	}

}
