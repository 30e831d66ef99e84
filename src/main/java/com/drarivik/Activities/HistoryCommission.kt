/*
 * Lists the user's commission history and lets the user copy and share a referral code. onCreate
 * inflates the screen, wires the share button and starts Volley_Commission. Volley_Commission
 * posts the stored mobile, token and pin, then adds one inflated row per returned entry to the
 * container and reveals the scroller. An empty data list, a res other than "success", or a network
 * error reveals the content view instead.
 */
package com.drarivik.Activities

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.R
import org.json.JSONArray
import org.json.JSONObject

class HistoryCommission : Activity_Helper() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        window.navigationBarColor = resources.getColor(R.color.light_dark)

        setViewStub(findViewById(R.id.include_layout))
        viewStub!!.layoutResource = R.layout.activity_history_commission
        viewStub!!.inflate()

        setup_sidemenu()
        setBottomBar(0)


        findViewById<View>(R.id.nav_shareapp).setOnClickListener {
            var clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager;
            // The copied referral code falls back to "XX" when none is stored.
            var clip = ClipData.newPlainText("label", companion.getShared(companion.USER_REFFER_CODE,"XX"));
            clipboard.setPrimaryClip(clip)
            sendToast(getString(R.string.Referral_Code_Copied_Succesfully))

            // Unlike the clipboard copy, this read has no "XX" fallback.
            val refcode = companion.getShared(companion.USER_REFFER_CODE)

            val sharetext = companion.getShared("sharetext")



            // Every "$" in the stored share text is replaced by the code; if either value is null,
            // shareText receives null.
            shareText(refcode?.let { sharetext?.replace("$", it) })


        }

        Volley_Commission()
    }


/**
 * Rows are appended to ntcontainer without clearing it, so a second call would add to the rows
 * already drawn; onCreate calls it once.
 */
fun Volley_Commission(){
    val postUrl = companion.getShared(SECURED_HOST,) + "comission_p.php"
    val request: StringRequest = object : StringRequest(
        Method.POST, postUrl,
        Response.Listener { response: String? ->
            companion.log(response!!)
            try {

                val inflater: LayoutInflater = LayoutInflater.from(this)
                val container = findViewById<LinearLayout>(R.id.ntcontainer)
                findViewById<View>(R.id.loading1).visibility = View.GONE

                val obj: JSONObject = JSONObject(response)
                if (obj.getString("res") == "success") {
                    val data: JSONArray = obj.getJSONArray("data")

                    if (data.length() > 0) {
                        for (i in 0 until data.length()) {
                            val row: JSONObject = data.getJSONObject(i)

                            // Each entry must carry date, p_name, play_game_amnt and c_amnt. A
                            // missing key throws into the empty catch, and the rows added before
                            // it stay shown.
                            val view: View = inflater.inflate(R.layout.row_linear, null)
                            (view.findViewById<TextView>(R.id.cnt1)).text = companion.indate(row.getString("date"))
                            (view.findViewById<TextView>(R.id.cnt2)).text = row.getString("p_name")
                            (view.findViewById<TextView>(R.id.cnt3)).text = "₹" + row.getString("play_game_amnt")
                            (view.findViewById<TextView>(R.id.cnt4)).text = "₹" + row.getString("c_amnt")


                            container.addView(view)
                            findViewById<View>(R.id.scroller).visibility = View.VISIBLE
                        }
                    } else {
                        // In this branch and the non-success one, the scroller is never made
                        // visible by this code.
                        findViewById<View>(R.id.content).visibility = View.VISIBLE
                    }


                }else{
                    findViewById<View>(R.id.content).visibility = View.VISIBLE
                }
            }catch (e:Exception){

            }
        },
        Response.ErrorListener {
            // A network error is not retried; the screen only swaps the loading view for the
            // content view.
            findViewById<View>(R.id.loading1).visibility = View.GONE
            findViewById<View>(R.id.content).visibility = View.VISIBLE
        }
    ) {
        // Values are read at send time; if getShared returns null, toString sends the text "null".
        override fun getParams(): MutableMap<String, String> {
            val params: MutableMap<String, String> = HashMap()
            params["mobile"] = companion.getShared(USER_PHONE).toString()
            params["token"] = companion.getShared("FCM_TOKEN").toString()
            params["pin"] = companion.getShared(companion.USER_PIN).toString()
            return params
        }
    }
    mRequestQueue?.add(request)
}



    /**
     * super runs its usual back handling first, and Info_ReferEarn is started after it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Info_ReferEarn::class.java)
    }
}
