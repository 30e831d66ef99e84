/*
 * Shows the people who signed up with the user's referral code. After the drawer layout and the
 * referrals page are set up, Volley_Referrals posts the stored phone, token and PIN. It then adds
 * one row for each returned entry to the ntcontainer layout. The response handler decides what
 * shows: the scroller when rows were added, or the content view for a non-success result, an empty
 * list or a network error. The share action copies the stored referral code and passes the share
 * text to shareText.
 */
package com.drarivik.Activities

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import com.drarivik.R

import org.json.JSONObject

class HistoryReferrals : Activity_Helper() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)

        /* Navigation bar color */ window.navigationBarColor = resources.getColor(R.color.light_dark)
        viewStub = findViewById<ViewStub>(R.id.include_layout)
        // The layout resource must be set before inflate(), which replaces the stub with the
        // referrals page.
        viewStub!!.layoutResource = R.layout.activity_history_referrals
        viewStub!!.inflate()
        setup_sidemenu()
        setBottomBar(4)
        findViewById<View>(R.id.nav_shareapp).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // If no referral code is stored, "XX" is copied instead.
            val clip: ClipData = ClipData.newPlainText("label", getShared(USER_REFFER_CODE,"XX"))
            clipboard.setPrimaryClip(clip)
            sendToast(getString(R.string.Referral_Code_Copied_Succesfully))
            // Every "$" in the stored share text is replaced by the referral code; if either value
            // is missing, sharetext is null.
            val sharetext = getShared(USER_REFFER_CODE)?.let {
                getShared("sharetext")?.replace("$", it, false)
            }
            shareText(sharetext)
        }
        Volley_Referrals()
    }

    fun Volley_Referrals() {
        val url: String? = getShared(SECURED_HOST) + "mychild.php"

        val stringRequest: StringRequest = object : StringRequest(Method.POST, url, Response.Listener { response ->
            try {
                val inflater = LayoutInflater.from(this)
                val layoutContainer = findViewById<LinearLayout>(R.id.ntcontainer)
                // The loader is hidden before the response is parsed, so it also stays hidden when
                // parsing throws.
                findViewById<View>(R.id.loading1).visibility = View.GONE
                val obj = JSONObject(response)
                if (obj.getString("res") == "success") {
                    val data = obj.getJSONArray("data")
                    if (data.length() > 0) {
                        for (i in 0 until data.length()) {
                            val row = data.getJSONObject(i)
                            val view = inflater.inflate(R.layout.row_linear, null)
                            view.findViewById<View>(R.id.cnt4).visibility = View.GONE
                            view.findViewById<TextView>(R.id.cnt1).text = indate(row.getString("reg_date"))
                            view.findViewById<TextView>(R.id.cnt2).text = row.getString("p_f_name")
                            // The mobile number is shown after a fixed run of eight x characters.
                            view.findViewById<TextView>(R.id.cnt3).text = "xxxxxxxx"+row.getString("p_mobile")
                            layoutContainer.addView(view)
                            // The scroller is made visible for each row added, so it shows only
                            // when the data array has at least one entry.
                            findViewById<View>(R.id.scroller).visibility = View.VISIBLE
                        }
                    }else{
                        // A success result with an empty data array shows the same content view as
                        // a failed result.
                        findViewById<View>(R.id.content).visibility = View.VISIBLE
                    }
                }else{
                    findViewById<View>(R.id.content).visibility = View.VISIBLE
                }
            } catch (e: Exception) {
            }
        },
            Response.ErrorListener { error: VolleyError? ->
                findViewById<View>(R.id.loading1).visibility = View.GONE
                findViewById<View>(R.id.content).visibility = View.VISIBLE
            }) {
            protected
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // Calling toString() on a missing stored value sends the text "null" rather than
                // leaving the field out.
                params["mobile"] = getShared(USER_PHONE).toString()
                params["token"] = getShared("FCM_TOKEN").toString()
                params["pin"] = getShared(USER_PIN).toString()
                return params
            }
        }
        mRequestQueue?.add(stringRequest)
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // After the normal back handling, Info_ReferEarn is started through startActivityLeft.
        startActivityLeft(Info_ReferEarn::class.java)
    }
}
