/*
 * Lets the user pick a play type for the current game. It shows the game name and a countdown
 * built from the stored start and end times. It refreshes the countdown and balance every second,
 * and moves to PlayGame once the countdown text contains "ended". The play buttons get click
 * handlers only after the wallet request succeeds and stores the balance and rates. Each button
 * saves a "playchoice" value and then opens its screen.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import com.drarivik.R

import org.json.JSONObject

class PlayChoice : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        setViewStub(findViewById(R.id.include_layout))

        getViewStub()!!.layoutResource = R.layout.activity_play_choice
        getViewStub()!!.inflate()
        setup_sidemenu()
        setBottomBar(0)

        tv(R.id.gamename).text = getShared("gamename")

        // The key is the current time to the minute plus "_Dashboard", so a new key is written in
        // each new minute the screen opens.
        putShared("${genDate("yyyyMMddHHmm")}_Dashboard", "")

        var countdown = getCountdownWithTimestamp(getShared("PlayStartTime"), getShared("PlayEndTime"))
        tv(R.id.timeleft).text = Html.fromHtml(countdown)
        // This is checked once before the first tick, so an ended game leaves at once.
        if(countdown.contains("ended", true)) { startActivityLeft(PlayGame::class.java) }

        val handler = Handler()
        // The runnable posts itself again before working, so it keeps ticking every second until
        // the screen is destroyed; errors inside never stop it.
        handler.postDelayed(object : Runnable {
            override fun run() {
                // This is checked before reposting, so no further tick is queued once the activity
                // is destroyed.
                if (isDestroyed) return
                handler.postDelayed(this, 1000)
                // Updates are skipped while the window lacks focus, but the loop keeps reposting.
                if (hasWindowFocus()) {
                    try {

                        tv(R.id.bal).text = Html.fromHtml("₹" + getShared("Balance", "0"))

                        countdown = getCountdownWithTimestamp(getShared("PlayStartTime"), getShared("PlayEndTime"))
                        tv(R.id.timeleft).text = Html.fromHtml(countdown)
                        // The match ignores case.
                        if(countdown.contains("ended", true)) { startActivityLeft(PlayGame::class.java) }

                    } catch (e: Exception) { }
                }
            }
        }, 1000)

        Volley_Balance()

    }

    fun Volley_Balance() {
        val url = getShared(SECURED_HOST)+"wallet_balance.php"
        val stringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener<String> { response: String ->
                log(response)
                try {

                    // Each field is parsed from a new JSONObject. If any field is missing, it
                    // throws before the handlers below are set, so the buttons stay inactive.
                    putShared("Balance", JSONObject(response).getJSONObject("data").getString("wallet"))
                    putShared("jodiRate", JSONObject(response).getJSONObject("data").getString("jodi_rate"))
                    putShared("harupRate", JSONObject(response).getJSONObject("data").getString("haruf_rate"))

                    findViewById<View>(R.id.play).setOnClickListener {
                        putShared("playchoice", "Jodi")
                        startActivityRight(PlayJodi::class.java)
                    }

                    findViewById<View>(R.id.play2).setOnClickListener {
                        putShared("playchoice", "Cross")
                        startActivityRight(PlayOther::class.java)
                    }

                    findViewById<View>(R.id.play4).setOnClickListener {
                        putShared("playchoice", "Harup")
                        startActivityRight(PlayOther::class.java)
                    }

                    findViewById<View>(R.id.play3).setOnClickListener {
                        putShared("playchoice", "NtoN")
                        startActivityRight(PlayNtoN::class.java)
                    }

                } catch (e: Exception) { }
            },
            Response.ErrorListener { retryLater { Volley_Balance() } }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // toString turns a missing stored value into the text "null" rather than leaving
                // the parameter out.
                params["pin"] = getShared(USER_PIN).toString()
                params["token"] = getShared("FCM_TOKEN").toString()
                params["mble"] = getShared(USER_PHONE).toString()
                // Values are credentials, so only the keys are logged
                for (key in params.keys) { log("$key : ***") }
                return params
            }
        }
        // If mRequestQueue is null, the request is never sent.
        mRequestQueue?.add(stringRequest)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(PlayGame::class.java)
    }

}
