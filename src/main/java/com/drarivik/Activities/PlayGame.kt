/*
 * Loads the game list from the server and builds one tappable row per game inside the drawer
 * layout. onCreate puts the play-game layout into the drawer stub, sets up the side menu and
 * bottom bar, then starts the request. The response handler sorts the games by serial number into
 * the parallel lists obj1 to obj9, which the row loop and each row's click listener read by the
 * same index. Tapping an open game saves its id, times, name and date to shared storage before
 * PlayChoice is opened, so that screen depends on these keys being written first.
 */
package com.drarivik.Activities

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.R

import org.json.JSONObject

class PlayGame : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        viewStub = findViewById(R.id.include_layout)
        viewStub?.layoutResource = R.layout.activity_play_game
        viewStub?.inflate()
        setup_sidemenu()
        setBottomBar(2)
        // The request is sent last, after the stub is inflated, because the handler looks up
        // loading1, loading2 and ntcontainer inside the inflated layout.
        Volley_Games()
    }

    fun Volley_Games() {
        // Each call, including a retry from the error listener, puts the loading views back into
        // their first state.
        findViewById<View>(R.id.loading1).visibility = View.VISIBLE
        findViewById<View>(R.id.loading2).visibility = View.GONE
        val url = Companion.getShared(SECURED_HOST) + "game.php"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener { response ->
            log(response)
            try {
                findViewById<View>(R.id.loading1).visibility = View.GONE
                // The holiday text is set before any parsing, so it stays there when no game is
                // open and no rows are built.
                vtv(R.id.loading2)?.text = getString(R.string.Today_Is_Holiday)
                val jObj = JSONObject(response)
                val jarray = jObj.getJSONArray("data")
                var isOpen = false
                val gameCount = jarray.length()
                for (i in 0 until gameCount) {
                    val obj1 = jarray.getJSONObject(i)
                    // objIndex maps each game's position in the JSON array to its sno string. For
                    // example, sno values "3", "1" and "2" at positions 0, 1 and 2 become entries
                    // 0→"3", 1→"1" and 2→"2".
                    objIndex[i] = obj1.getString("sno")
                    // One game with status "1" is enough to build the whole list. Otherwise
                    // nothing below runs.
                    if (obj1.getString("status") == "1") isOpen = true
                }
                if (isOpen) {
                    // Order the games by their serial number
                    val sortedByValue =
                        objIndex.entries.sortedBy { it.value.toInt() }.associate { it.key to it.value }
                    // Only the entry key, the original array position, is used. With the example
                    // above, the order is 1, 2, 0, so the game with sno "1" goes into the lists
                    // first.
                    for ((key) in sortedByValue) {
                        val obj = jarray.getJSONObject(key)
                        obj1.add(obj.getString("g_id"))
                        obj2.add(obj.getString("open_time"))
                        obj3.add(obj.getString("close_time"))
                        obj4.add(obj.getString("result_time"))
                        obj5.add(GameTranslator(obj.getString("g_name")))
                        // Every later branch is chosen by the string that intime returns, which is
                        // compared with "0" and "2" below.
                        obj6.add(Companion.intime(obj.getString("status"), obj.getString("open_timestamp"), obj.getString("close_timestamp")))
                        obj7.add(obj.getString("date"))
                        obj8.add(obj.getString("open_timestamp"))
                        obj9.add(obj.getString("close_timestamp"))
                    }
                    val font1: Typeface? = Typeface.createFromAsset(assets, "font1.ttf")
                    val boldFont: Typeface? = Typeface.createFromAsset(assets, "fontbold.ttf")
                    val inflater = LayoutInflater.from(this)

                    val container = findViewById<LinearLayout>(R.id.ntcontainer)
                    // Row i reads index i of the sorted lists, so the lists and gameCount must keep
                    // the same length.
                    val v = arrayOfNulls<View>(gameCount)
                    for (i in 0 until gameCount) {
                        // Each row is inflated without a parent and only gets layout parameters
                        // when addView attaches it to the container.
                        v[i] = inflater.inflate(R.layout.row_gamelists, null)
                        val rname = v[i]?.findViewById<TextView>(R.id.gamename)
                        rname?.typeface = boldFont
                        val rtime = v[i]?.findViewById<TextView>(R.id.gametime)
                        rtime?.typeface = font1
                        val rbtn = v[i]?.findViewById<TextView>(R.id.play)
                        rbtn?.typeface = boldFont
                        rname?.text = Html.fromHtml("<b>" + obj5[i])
                        rtime?.text = Html.fromHtml(obj2[i] + " - " + obj3[i])
                        // Demo accounts only get the reopen notice
                        if (obj6[i] != "2" && Companion.getShared(USER_NAME)
                                ?.startsWith("Demo_Account") != true
                        ) {
                            // A result of "0" shows a grey closed button that has no click
                            // listener. Any other value except "2" shows the green play button.
                            if (obj6[i] == "0") {
                                rbtn?.text = Html.fromHtml(getString(R.string.GAME_CLOSED))
                                v[i]?.findViewById<View>(R.id.playbutton)?.setBackgroundTintList(
                                    ColorStateList.valueOf(Color.parseColor("#808080"))
                                )
                            } else {
                                rbtn?.text = Html.fromHtml(getString(R.string.PLAY_GAME))
                                v[i]?.findViewById<View>(R.id.pl_icon1)?.visibility = View.VISIBLE
                                v[i]?.findViewById<View>(R.id.pl_icon2)?.visibility = View.GONE
                                v[i]?.findViewById<View>(R.id.playbutton)?.setBackgroundTintList(
                                    ColorStateList.valueOf(Color.parseColor("#00aa00"))
                                )
                                // The listener captures i, so a tap reads the sorted lists at this
                                // row's position.
                                v[i]?.findViewById<View>(R.id.playbutton)?.setOnClickListener {
                                    try {
                                        Companion.putShared("gameid", obj1[i])
                                        Companion.putShared("PlayStartTime", obj8[i])
                                        Companion.putShared("PlayEndTime", obj9[i])
                                        Companion.putShared("gamename", obj5[i])
                                        Companion.putShared("PlayDate", obj7[i])
                                        startActivityRight(PlayChoice::class.java)
                                    } catch (e: Exception) {
                                        Toast.makeText(
                                            applicationContext,
                                            "Transport Error : " + e.message,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        } else {
                            // A result of "2", or any demo user name, reaches this branch, which
                            // only shows the open time.
                            v[i]?.findViewById<View>(R.id.playbutton)?.setOnClickListener {
                                sendToast("Game Will Open Again at " + obj2[i])
                            }
                        }
                        container.addView(v[i])
                        // Both loading views are hidden again for every added row, so they stay
                        // hidden once one row exists.
                        findViewById<View>(R.id.loading1).visibility = View.GONE
                        findViewById<View>(R.id.loading2).visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                // A missing key or a malformed number stops the build here, and any rows already
                // added stay on screen.
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            error.printStackTrace()
            // An error re-runs the whole request right away.
            Volley_Games()
        }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The only POST field is the user's stored pin.
                params["pin"] = Companion.getShared(USER_PIN).toString()
                return params
            }
        }
        mRequestQueue?.add(stringRequest)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back runs the default finish and then opens Activity_Home with the left transition.
        startActivityLeft(Activity_Home::class.java)
    }
}
