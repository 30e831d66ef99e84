/*
 * Lets the user send part of their points balance to another user identified by a 10-digit phone
 * number. It loads the stored balance from shared preferences. When the phone field reaches 10
 * characters, it asks the server for the matching user's name. The share button checks the amount,
 * balance, phone number, name and confirmation checkbox, in that order, before sending a
 * sharePoints request off the main thread. The four fields carry values between the text
 * listeners, the click handler and the network callbacks. On success the server's new balance is
 * stored and ScreenSuccess opens.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.android.volley.toolbox.StringRequest
import com.drarivik.R

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONObject
import org.json.JSONTokener

import java.io.IOException

class Amount_Share : Activity_Helper() {
    /**
     * points, receiverPhone and receiverName are copied from the inputs when share is clicked, and
     * the share Runnable reads them later, so the request uses the values from that click.
     */
    var points = ""
    var receiverPhone = ""
    var receiverName = ""
    /**
     * Set by the phone field's watcher and used as the query value by Volley_FindUser.
     */
    var phoneToFind = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_drawer_menu)
        viewStub = findViewById(R.id.include_layout)
        viewStub!!.layoutResource = R.layout.activity_amount_share
        viewStub!!.inflate()
        setup_sidemenu()
        setBottomBar(0)

        // The QR option stays visible only when the stored flag is exactly "Y"; a missing or other
        // value hides it.
        if (getShared("enable_dep_qr") != "Y") {
            findViewById<View>(R.id.depositqr).visibility = View.GONE
        }
        // When UPI deposit is not enabled, the deposit view is hidden and Amount_Pay_QR is started
        // straight away.
        if (getShared("enable_dep_upi") != "Y") {
            findViewById<View>(R.id.deposit).visibility = View.GONE
            startActivityFade(Amount_Pay_QR::class.java)
        }
        tv(R.id.trouble).text = Html.fromHtml(getShared("sharepoints"))
        tv(R.id.avamt).text = Html.fromHtml(
            getString(R.string.Current_Balance) + " <b>₹" + getShared("Balance", "0")
        )
        tv(R.id.send).text = Html.fromHtml(
            getString(R.string.Any_Issues) + " <font color=#ff1100>" + getString(R.string.Contact_Us)
        )
        val col1 = findViewById<EditText>(R.id.col1)
        val col2 = findViewById<EditText>(R.id.col2)
        val col3 = findViewById<TextView>(R.id.col3)
        col1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Echoes the raw amount text without checking it; typing "50" shows "Share ₹50".
            override fun afterTextChanged(s: Editable) {
                try {
                    tv(R.id.pay).text = Html.fromHtml("Share ₹$s")
                } catch (e: Exception) {
                }
            }
        })
        col2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // Clears the found name on every edit, so a name looked up for one number cannot
                // stay paired with a changed one. A lookup runs only at exactly 10 characters: 9
                // leaves the name blank.
                col3.text = ""
                if (s.toString().length == 10) {
                    phoneToFind = s.toString()
                    Volley_FindUser()
                }
            }
        })
        // col3 is filled only by the lookup, so the toast either asks for a phone number or says
        // the field cannot be edited.
        col3.setOnClickListener {
            sendToast(
                getString(
                    if (col3.text.toString().isEmpty()) {
                        R.string.Enter_phone_number_to_identify_user
                    } else {
                        R.string.This_field_is_not_editable
                    }
                )
            )
        }
        // Sends the share request on a new thread each time; the result is handled on the UI thread
        val share = Runnable {
            // Query parameters: a is the sender's phone, b the sender's name, c the points and d
            // the receiver's phone.
            OkHttpClient().newCall(
                Request.Builder()
                    .url(
                        getShared(SECURED_HOST).toString() + "sharePoints.php?a=" + getShared(
                            USER_PHONE
                        ) + "&b=" + getShared(USER_NAME) + "&c=" + points + "&d=" + receiverPhone
                    )
                    .build()
            ).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        // The body is read on OkHttp's callback thread, and the result is handled
                        // on the UI thread. Only a status of "true" counts as success; any other
                        // status text is shown as a toast.
                        val body = response.body?.string() ?: ""
                        runOnUiThread {
                            try {
                                val json = JSONObject(
                                    JSONTokener(body)
                                )
                                if (json.get("status").toString() == "true") {
                                    // Saves the server's balance so this and later screens show
                                    // it, and stores the headline texts under success_head and
                                    // success_subhead before ScreenSuccess starts.
                                    putShared("Balance", json.get("balance").toString())
                                    putShared("success_head", getString(R.string.Points_Sent_1))
                                    putShared(
                                        "success_subhead",
                                        points + getString(R.string.Points_Sent_2) + receiverName
                                    )
                                    startActivityRight(ScreenSuccess::class.java)
                                } else {
                                    sendToast(json.get("status").toString())
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            })
        }
        findViewById<View>(R.id.send).setOnClickListener { findViewById<View>(R.id.contactus).performClick() }
        tv(R.id.share).setOnClickListener {
            checkBox = findViewById(R.id.checkBox)
            try {
                // If the amount is not an integer, for example "abc", parseInt throws and the
                // catch below drops the click without any message.
                points = col1.text.toString()
                receiverPhone = col2.text.toString()
                receiverName = col3.text.toString()
                val pointCount = Integer.parseInt(points)
                if (pointCount < 1) {
                    col1.error = getString(R.string.Please_Enter_Valid_Amount)
                    col1.requestFocus()
                } else if (Integer.parseInt(points) > (getShared("Balance", "0")?.let { Integer.parseInt(it) } ?: 0)) {
                    col1.error =
                        "Insufficient Balance, Available : ${getShared("Balance", "0")}"
                    col1.requestFocus()
                } else if (receiverPhone.length != 10) {
                    col2.error = getString(R.string.Please_Enter_Valid_Number)
                    col2.requestFocus()
                } else if (receiverPhone == getShared(USER_PHONE, "0")) {
                    col2.error = getString(R.string.Cant_Share_to_Yourself)
                    col2.requestFocus()
                } else {
                    // An empty name means no lookup has succeeded yet, so the lookup is run again
                    // with the last phoneToFind and the share waits for another click.
                    if (receiverName.isEmpty()) {
                        Volley_FindUser()
                        sendToast(getString(R.string.Finding_User))
                    } else if (!checkBox!!.isChecked) {
                        sendToast(getString(R.string.Please_verify_whether_you_are_sending_points_to_right_person))
                    } else {
                        sendToast(getString(R.string.Sharing_Points))
                        // The request is started from a new thread; the Runnable handles its own
                        // UI updates through runOnUiThread.
                        Thread(share).start()
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Queues a request to findFriend for phoneToFind if mRequestQueue is not null. A status of
     * "true" puts the name in a toast and in col3, which the share check needs. Any other status
     * is shown as a toast, and on a request error retryLater is given a call to this method.
     */
    fun Volley_FindUser() {
        mRequestQueue?.add(StringRequest(
                getShared(SECURED_HOST) + "findFriend.php?a=" + phoneToFind,
                { response: String ->
                    try {
                        val json = JSONObject(
                            JSONTokener(response)
                        )
                        if (json.get("status").toString() == "true") {
                            sendToast(json.get("name").toString())
                            tv(R.id.col3).text = json.get("name").toString()
                        } else {
                            sendToast(json.get("status").toString())
                        }
                    } catch (e: Exception) {
                    }
                }
            ) { retryLater { Volley_FindUser() } })
    }

    /**
     * After the default back handling, Activity_Home is opened with a fade.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivityFade(Activity_Home::class.java)
    }

}
