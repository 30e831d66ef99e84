/*
 * Shows the payout rates for each game. Volley_Balance posts the stored PIN, token and phone to
 * wallet_balance.php. It saves the wallet balance and the jodi and haruf rates from the response's
 * data object into shared storage, then calls Volley_GameRates with the two rates.
 * Volley_GameRates builds one row per game from the JSON array stored under "company_games", so
 * the list appears only after a balance response that parses fully. A network error passes
 * Volley_Balance to retryLater to run again.
 */
package com.drarivik.Activities

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import com.drarivik.R

import org.json.JSONArray
import org.json.JSONObject

class Info_GameRates : Activity_Helper() {
    override fun onCreate(s: Bundle?) {
        super.onCreate(s)
        setContentView(R.layout.activity_drawer_menu)
        viewStub = findViewById(R.id.include_layout)
        viewStub!!.layoutResource = R.layout.activity_info_game_rates
        viewStub!!.inflate()

        setup_sidemenu()
        setBottomBar(0)
        Volley_Balance()



    }
    fun Volley_Balance() {
        val url: String? = getShared(SECURED_HOST) + "wallet_balance.php"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    // Each line parses the whole response again. If a key is missing, values
                    // stored by earlier lines remain and Volley_GameRates is not reached.
                    putShared("Balance", JSONObject(response).getJSONObject("data").getString("wallet"))
                    putShared("jodiRate", JSONObject(response).getJSONObject("data").getString("jodi_rate"))
                    putShared("harupRate", JSONObject(response).getJSONObject("data").getString("haruf_rate"))
                    Volley_GameRates(
                            JSONObject(response).getJSONObject("data").getString("jodi_rate"),
                            JSONObject(response).getJSONObject("data").getString("haruf_rate"))

                }
                catch (e: Exception) {
                }

            },
                Response.ErrorListener { error: VolleyError? ->
                    retryLater { Volley_Balance() }
                }
            ) {
            // The phone goes under the key "mble", unlike the "mobile" key in the referrals
            // request. Missing values are sent as the text "null".
            protected override fun getParams():Map<String,String>  {
                var params: MutableMap<String,String> = HashMap()
                params.put("pin",getShared(USER_PIN).toString())
                params.put("token",getShared("FCM_TOKEN").toString())
                params.put("mble",getShared(USER_PHONE).toString())

                return params
            }
        }
        mRequestQueue?.add(stringRequest)
    }
    fun Volley_GameRates(jodiRate: String, harufRate: String) {
        try {

            findViewById<View>(R.id.loading1).visibility = View.VISIBLE
            findViewById<View>(R.id.loading2).visibility = View.GONE
            // The game names come from storage, not from the balance response; only the two rates
            // come from the network.
            var games: JSONArray = JSONArray(getShared("company_games"))
            val gameCount: Int = games.length()
            // With no games, loading1 is hidden and No_Games_Found is put in loading2. The loop
            // below then adds nothing.
            if(games.length() == 0){
                findViewById<View>(R.id.loading1).visibility = View.GONE
                vtv(R.id.loading2)?.setText(getString(R.string.No_Games_Found))
            }

            val inflater = LayoutInflater.from(this)
            val layoutContainer = findViewById<LinearLayout>(R.id.ntcontainer)
            val font = Typeface.createFromAsset(applicationContext.assets, "font1.ttf")
            // Every row shows the same jodiRate and harufRate values, and only the game name changes
            // between rows.
            for (i in 0..gameCount - 1) {
                val row: JSONObject = games.getJSONObject(i)
                val view = inflater.inflate(R.layout.row_linear, null)
                view.findViewById<TextView>(R.id.cnt1).setTypeface(font)
                view.findViewById<TextView>(R.id.cnt2).setTypeface(font)
                view.findViewById<TextView>(R.id.cnt3).setTypeface(font)
                view.findViewById<View>(R.id.cnt4).visibility = View.GONE
                // Game names pass through GameTranslator before HTML formatting, as on the winners
                // page.
                view.findViewById<TextView>(R.id.cnt1).text = Html.fromHtml(GameTranslator(row.getString("GameName")))
                view.findViewById<TextView>(R.id.cnt2).text = Html.fromHtml(jodiRate)
                view.findViewById<TextView>(R.id.cnt3).text = Html.fromHtml(harufRate)
                layoutContainer.addView(view)
                // With five games the loaders are hidden five times. With none they keep the state
                // set above.
                findViewById<View>(R.id.loading1).visibility = View.GONE
                findViewById<View>(R.id.loading2).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Back goes to Activity_Home through startActivityLeft.
        startActivityLeft(Activity_Home::class.java)
    }
}
