/*
 * Runs the withdrawal screen: it loads the user's payout accounts and withdrawal settings from the
 * server, lets the user pick a payout mode and amount, and posts the request. Volley_Bank caches
 * the server's account and limit data in shared storage, then calls updatewallet and setupSpinner,
 * which rebuild the pay button state and the spinner from that cache. The three payment lists, the
 * spinner entries and the account lists built in Volley_Withdraw are parallel and indexed by the
 * spinner position, so they depend on the same enable flags being read in the same order. setPay
 * or setNotPay decide whether the pay button submits or only shows the allowed time window.
 */
package com.drarivik.Activities

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.R

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

/**
 * Inflates its content into the shared drawer layout's ViewStub and keeps the fee calculation and
 * the last submitted amount as fields.
 */
class Amount_Withdraw : Activity_Helper() {

    /**
     * Spinner labels; index i here matches index i in payment_charges and payment_images, since
     * setupSpinner fills all three in the same branches.
     */
    var payment_modes: MutableList<String> = ArrayList()
    var payment_charges: MutableList<Double> = ArrayList()
    /**
     * Image name suffixes, turned into drawable names of the form app_<lowercased name> in
     * calculateInterest.
     */
    var payment_images: MutableList<String> = ArrayList()

    /**
     * Set by calculateInterest as a percentage of the entered amount; total_withdraw is that
     * amount plus the fee.
     */
    var service_fee: Double = 0.0
    var total_withdraw: Double = 0.0
    /**
     * Amount text captured when pay is tapped; Volley_Withdraw reads it later for the request body
     * and to raise the daily counter.
     */
    var user_entered_amt: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        viewStub = findViewById<View>(R.id.include_layout) as ViewStub
        // The layout must be set before inflate(); the stub is replaced by the withdraw layout
        // inside the drawer screen.
        viewStub!!.setLayoutResource(R.layout.activity_amount_withdraw)
        viewStub!!.inflate()

        setup_sidemenu()
        setBottomBar(0)
        // Any value other than exactly "Y", including a missing one, hides the matching deposit
        // shortcut.
        if (getShared("enable_dep_qr") != "Y") findViewById<View>(R.id.depositqr).visibility = View.GONE
        if (getShared("enable_dep_upi") != "Y") findViewById<View>(R.id.deposit).visibility = View.GONE
        if (getShared("enable_dep_gate") != "Y") findViewById<View>(R.id.deposit_gate).visibility = View.GONE
        tv(R.id.timings).text = getString(R.string.Withdraw_Time) + " " + getShared("withdraw_start") + " - " + getShared("withdraw_end")
        tv(R.id.limit).text = Html.fromHtml(getString(R.string.Used_Daily_Request) + " " + getShared("User_Withdraw_Req", "0") + " / " + getShared("withdraw_limit"))
        tv(R.id.trouble).text = Html.fromHtml(getShared("withdrawpoint"))
        tv(R.id.avamt).text = Html.fromHtml(getString(R.string.Current_Balance) + " <b>₹" + getShared("Balance", "0"))
        tv(R.id.send).text = Html.fromHtml(getString(R.string.Any_Issues) + " <font color=#ff1100>" + getString(R.string.Contact_Us))
        (findViewById<View>(R.id.col2) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                calculateInterest()
            }
        })
        findViewById<View>(R.id.send).setOnClickListener {
            findViewById<View>(R.id.contactus).performClick()
        }

        // The first pay state comes from the cached window; updatewallet checks it again once
        // Volley_Bank has stored fresh start and end times.
        if (!inbetween_time(getShared("withdraw_start"), getShared("withdraw_end"), genDate("HH:mm"))) setNotPay()
        else setPay()

        Volley_Bank()
    }

    /**
     * Greys the pay button and swaps its click handler for a toast that shows the window, with
     * each end passed through intime when it is present.
     */
    fun setNotPay(){
        findViewById<View>(R.id.pay).backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.Gray))
        findViewById<View>(R.id.pay).setOnClickListener {
            sendToast(getString(R.string.Withdraw_Time) + getShared("withdraw_start")?.let { intime(it) } + " - " + getShared("withdraw_end")?.let { intime(it) })
        }
    }

    /**
     * Clears the grey tint and installs the submit handler, which checks the amount and only then
     * sends the request.
     */
    fun setPay(){
        findViewById<View>(R.id.pay).backgroundTintList = null
        findViewById<View>(R.id.pay).setOnClickListener {
            try {
                // A non-numeric amount makes a later toInt() throw; the outer catch then ends the
                // tap silently with no error shown.
                user_entered_amt = editText?.text.toString()
                // Reset the daily request counter when the day changes
                if (getShared("withdraw_reset").isNullOrEmpty() || getShared("withdraw_reset") != genDate("yyyyMMdd")) {
                    putShared("withdraw_reset", genDate("yyyyMMdd"))
                    putShared("User_Withdraw_Req", "0")
                }
                // The checks run in a fixed order and the first failure sets the field error and
                // stops. Example: limit 5000, 3000 already used, 2500 entered gives 5500 > 5000,
                // so the daily-limit error shows before the balance, minimum and maximum checks.
                if (user_entered_amt.isNullOrEmpty() || user_entered_amt!!.toInt() <= 0) {
                    editText?.error = getString(R.string.Required)
                    editText?.requestFocus()
                    return@setOnClickListener
                } else if ((getSharedInt("User_Withdraw_Req") + user_entered_amt!!.toInt()) > getSharedInt("withdraw_limit")) {
                    editText?.error = getString(R.string.Daily_Request_Limit_Reached)
                    editText?.requestFocus()
                    return@setOnClickListener
                } else if (user_entered_amt!!.toInt() > getSharedInt("winwallet")) {
                    editText?.error = getString(R.string.Withdrawal_Balance) + " " + getShared("winwallet", "0")
                    editText?.requestFocus()
                    return@setOnClickListener
                } else if (user_entered_amt!!.toInt() < getSharedInt("withdrawl")) {
                    editText?.error = getString(R.string.Min_Withdraw_Points) + " " + getShared("withdrawl")
                    editText?.requestFocus()
                    return@setOnClickListener
                } else if (user_entered_amt!!.toInt() > getSharedInt("maxwithdrawl")) {
                    editText?.error = getString(R.string.Max_Withdraw_Points) + " " + getShared("maxwithdrawl")
                    editText?.requestFocus()
                    return@setOnClickListener
                }

                // The button is disabled before sending so a second tap cannot queue a duplicate
                // request; nothing in the shown code enables it again.
                findViewById<View>(R.id.pay).isEnabled = false
                sendToast(getString(R.string.Processing_Request))
                Volley_Withdraw()
            } catch (ignored: java.lang.Exception) { }
        }
        // Asks scheduleTaskForEndTime to call setNotPay at the window's end, so the button greys
        // out if the screen stays open past it.
        getShared("withdraw_end")?.let {
            scheduleTaskForEndTime(it) {
                setNotPay()
            }
        }
    }

    /**
     * Example: entered 500 with a charge of 2.0 gives service_fee 10.0 and total_withdraw 510.0,
     * while the button shows only "Withdraw ₹500".
     */
    fun calculateInterest() {
        try {
            val i = sp(R.id.category).selectedItemPosition
            try {
                // Image lookup failures are swallowed on their own so that a missing drawable does
                // not skip the fee calculation.
                imv(R.id.payout).setImageResource(resources.getIdentifier("app_${payment_images[i].lowercase(Locale.ROOT)}", "drawable", packageName))
            } catch (ignored: java.lang.Exception) {
            }
            // An empty or non-numeric field, or an empty payment list, throws here; the catch puts
            // back the plain Withdraw label and clears the cutoff text.
            val entered = edt(R.id.col2).text.toString().toInt()
            val charge = payment_charges[i]
            service_fee = entered * charge / 100
            total_withdraw = entered + service_fee
            tv(R.id.pay).text = Html.fromHtml("Withdraw ₹$entered")
        } catch (ignored: java.lang.Exception) {
            tv(R.id.pay).text = getString(R.string.Withdraw)
            tv(R.id.cutoff).text = ""
        }
    }

    /**
     * Rebuilds all three lists from scratch, so calling it again after a fresh fetch does not
     * duplicate entries.
     */
    fun setupSpinner() {
        payment_modes = java.util.ArrayList()
        payment_charges = java.util.ArrayList()
        payment_images = java.util.ArrayList()

        if (getShared("enable_draw_bank") == "Y") {
            payment_modes.add("Bank"+ " (" +getShared("acc_number")+ ")")
            // Every mode uses the same bank_service percentage as its charge.
            payment_charges.add(getSharedDouble("bank_service"))
            payment_images.add("Bank")
        }
        if (getShared("enable_draw_paytm") == "Y") {
            payment_modes.add("Paytm UPI"+ " (" +getShared("acc_paytm")+ ")")
            payment_charges.add(getSharedDouble("bank_service"))
            payment_images.add("PaytmWallet")
        }
        if (getShared("enable_draw_gpay") == "Y") {
            payment_modes.add("Gpay UPI"+ " (" +getShared("acc_gpay")+ ")")
            payment_charges.add(getSharedDouble("bank_service"))
            payment_images.add("GPay")
        }
        if (getShared("enable_draw_phonepe") == "Y") {
            payment_modes.add("PhonePe UPI"+ " (" +getShared("acc_phonepe")+ ")")
            payment_charges.add(getSharedDouble("bank_service"))
            payment_images.add("PhonePe")
        }

        // If no mode is enabled the spinner is empty, and calculateInterest falls back to the
        // plain label because indexing the charges throws.
        val adapter: ArrayAdapter<*> = ArrayAdapter(this, R.layout.spinner_item, payment_modes)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        sp(R.id.category).adapter = adapter
        // Changing the mode recalculates because each mode has its own charge and image.
        sp(R.id.category).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                calculateInterest()
            }
            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }


    /**
     * Posts the user's phone, pin and token to bank_details.php; a network error goes to
     * retryLater with this same method.
     */
    fun Volley_Bank() {
        val stringRequest: StringRequest = object : StringRequest(Method.POST, "${getShared(SECURED_HOST)}bank_details.php", Response.Listener { response: String? ->
            log(response)
            val jsonRootObject = JSONObject(response!!)

            if (jsonRootObject.getString("res") == "success") {
                val data = jsonRootObject.getJSONObject("data")
                // An empty account number, or a reply other than success, sends the user to
                // Amount_Bank instead of building the form.
                if (checkNotEmpty(data.getString("acc_num"))) {
                    putShared("acc_number", data.getString("acc_num"))
                    putShared("acc_holder", data.getString("holder_name"))
                    putShared("acc_bank", data.getString("bank_name"))
                    putShared("acc_city", data.getString("city"))
                    putShared("acc_pin", data.getString("pincode"))
                    putShared("acc_ifsc", data.getString("ifsc"))
                    putShared("acc_paytm", data.getString("p_paytm"))
                    putShared("acc_gpay", data.getString("gpay"))
                    putShared("acc_phonepe", data.getString("phonepay"))
                    // Balances, limits and the time window are overwritten on each load, so later
                    // checks in setPay use server values.
                    putShared("winwallet", data.getString("winwallet"))
                    putShared("withdrawl", data.getString("with_money"))
                    putShared("minstay", data.getString("with_money"))
                    putShared("maxwithdrawl", data.getString("max_with_money"))
                    putShared("withdraw_limit", data.getString("max_with_money"))
                    putShared("withdraw_start", data.getString("w_start_time"))
                    putShared("withdraw_end", data.getString("w_end_time"))
                    putShared("withdraw_limit", data.getString("max_with_money"))
                    putShared("enable_draw_bank", if (data.getString("acc_transfer") == "Yes") "Y" else "N")
                    putShared("enable_draw_paytm", if (data.getString("paytm") == "Yes") "Y" else "N")
                    putShared("enable_draw_gpay", if (data.getString("g_pay") == "Yes") "Y" else "N")
                    putShared("enable_draw_phonepe", if (data.getString("p_pay") == "Yes") "Y" else "N")
                    // Stores the server's message for the success screen only when the field is
                    // present; Volley_Withdraw fills in a default only when this is empty.
                    if(data.has("withdraw_msg")) putShared("success_subhead", data.getString("withdraw_msg"))
                    // updatewallet runs before setupSpinner so the pay state and balances reflect
                    // the values just stored.
                    updatewallet()
                    setupSpinner()
                } else startActivityFade(Amount_Bank::class.java)
            } else startActivityFade(Amount_Bank::class.java)
        }, Response.ErrorListener { retryLater { Volley_Bank() } }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["mobile"] = "${getShared(USER_PHONE)}"
                params["pin"] = "${getShared(USER_PIN)}"
                params["token"] = "${getShared("FCM_TOKEN")}"
                return params
            }
        }
        // With no request queue the request is dropped and the screen waits without data.
        if (mRequestQueue != null) {
            mRequestQueue!!.add(stringRequest)
        }
    }


    /**
     * Applies the same time-window check as onCreate and refreshes both balance labels from the
     * cache.
     */
    fun updatewallet() {
        if (!inbetween_time(getShared("withdraw_start"), getShared("withdraw_end"), genDate("HH:mm"))) setNotPay()
        else setPay()
        tv(R.id.wiamt).text = Html.fromHtml(getString(R.string.Current_Wi_Balance) + " <b>₹${getShared("winwallet", "0")}")
        tv(R.id.avamt).text = Html.fromHtml(getString(R.string.Current_Balance) + " <b>₹${getShared("Balance", "0")}")
    }






    /**
     * Builds the account lists in the same flag order as setupSpinner, so the spinner position
     * picks the matching method and details.
     */
    fun Volley_Withdraw() {

        val accDetailsList = ArrayList<String>()
        val accMethodList = ArrayList<String>()
        if (getShared("enable_draw_bank") == "Y") {
            // Bank details are built as an HTML-style string, but only the non-bank entries of
            // this list are sent, as selected_methode.
            accDetailsList.add("Acc No : ${getShared("acc_number")},<br>Acc Name : ${getShared("acc_holder")},<br>IFSC Code : ${getShared("acc_ifsc")},<br>City : ${getShared("acc_city")},<br>Pin Code : ${getShared("acc_pin")},<br>Phone : ${getShared("acc_phone")}")
            accMethodList.add("Bank")
        }
        if (getShared("enable_draw_paytm") == "Y") {
            accDetailsList.add("${getShared("acc_paytm")}")
            accMethodList.add("Paytm")
        }
        if (getShared("enable_draw_gpay") == "Y") {
            accDetailsList.add("${getShared("acc_gpay")}")
            accMethodList.add("GooglePay")
        }
        if (getShared("enable_draw_phonepe") == "Y") {
            accDetailsList.add("${getShared("acc_phonepe")}")
            accMethodList.add("PhonePe")
        }

        val url = "${getShared(SECURED_HOST)}withdrawkiapi.php"
        log(url)
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url, Response.Listener { response: String? ->
            try {
                log(response)
                val jsonRootObject = JSONObject(response!!)
                // Only a success reply raises the daily counter by the amount and stores the new
                // balances from data; otherwise the server's msg is shown as a toast.
                if (jsonRootObject.getString("res") == "success") {
                    putShared("User_Withdraw_Req", (getSharedInt("User_Withdraw_Req") + user_entered_amt!!.toInt()).toString())
                    sendToast(getString(R.string.Request_Taken_Succesfully))
                    putShared("success_head", getString(R.string.Withdraw_Request_Taken_1))
                    if(!checkNotEmpty(getShared("success_subhead"))) putShared("success_subhead", getString(R.string.Withdraw_Request_Taken_2))
                    putShared("Balance", jsonRootObject.getJSONObject("data").getString("wallet"))
                    putShared("winwallet", jsonRootObject.getJSONObject("data").getString("winwallet"))
                    // Stores an empty string under a key made from the current minute and
                    // "_Dashboard".
                    putShared("${genDate("yyyyMMddHHmm")}_Dashboard", "")
                    updatewallet()
                    sendPushNotification(A_ALERTS, "Withdraw Request", "${getShared(USER_NAME)} - ₹$user_entered_amt - GK")
                    startActivityRight(ScreenSuccess::class.java)
                } else {
                    sendToast(jsonRootObject.getString("msg"))
                }
            } catch (e: java.lang.Exception) { }
        }, Response.ErrorListener { Volley_Bank() }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                // getParams runs when the request is built for sending, so it reads the spinner
                // position at that moment.
                val payment_mode = accMethodList[sp(R.id.category).selectedItemPosition]
                params["mobile"] = "${getShared(USER_PHONE)}"
                params["name"] = "${getShared(USER_NAME)}"
                params["pin"] = "${getShared(USER_PIN)}"
                params["token"] = "${getShared("FCM_TOKEN")}"
                params["bank"] = accMethodList[sp(R.id.category).selectedItemPosition]
                // Account number, IFSC and holder name go only for the bank method; other methods
                // send "-" and carry their ID in selected_methode.
                params["acc_no"] = if (payment_mode.equals("Bank", true)) "${getShared("acc_number")}" else "-"
                params["ifsc"] = if (payment_mode.equals("Bank", true)) "${getShared("acc_ifsc")}" else "-"
                params["holder_name"] = if (payment_mode.equals("Bank", true)) "${getShared("acc_holder")}" else "-"
                params["amount"] = "$user_entered_amt"
                // The same amount is sent under both amount and withdraw.
                params["withdraw"] = "$user_entered_amt"
                params["selected_position"] = "${sp(R.id.category).selectedItemPosition}"
                params["selected_methode"] =  if (payment_mode.equals("Bank", true)) "-" else "${accDetailsList[sp(R.id.category).selectedItemPosition]}"
                return params
            }
        }
        if (mRequestQueue != null) {
            mRequestQueue!!.add(stringRequest)
        }
    }


    /**
     * Opens the home screen with a left transition after the default back handling finishes this
     * screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }
}
