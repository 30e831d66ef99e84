package com.drarivik.Activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.android.volley.Response
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.JsonParser
import com.drarivik.R

import java.util.Locale

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

class Amount_Pay_UPI : Activity_Helper() {

    /**
     * Receiving id picked in onCreate by lowest sum; payusingUPI reassigns it from the
     * "intent_upi" preference before building the link.
     */
    var Selected_UPIID: String? = null
    /**
     * Parallel to active_upi_sums by index: entry i of each describes the same id from the "upiID"
     * preference.
     */
    var active_upi_ids: MutableList<String> = mutableListOf()
    var active_upi_sums: MutableList<Int> = mutableListOf()
    /**
     * Parallel to upi_sums by index, both filled from the "UPIIDs" JSON array.
     */
    var upi_ids: MutableList<String> = mutableListOf()
    /**
     * Parallel to upi_packages by index, filled from "upiapps"; dialog_payment shows one slot per
     * name.
     */
    var upi_names: MutableList<String> = mutableListOf()
    var upi_packages: MutableList<String> = mutableListOf()
    var upi_sums: MutableList<Int> = mutableListOf()
    /**
     * Raw "response" extra from the UPI app, set only on RESULT_OK; AddPoint sends it as
     * transaction_id.
     */
    var reference: String? = null
    /**
     * Amount the user is told they will receive, written by either calculateInterest overload and
     * reused in notification texts.
     */
    var credit_amt = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)

        viewStub = findViewById<View>(R.id.include_layout) as ViewStub
        viewStub!!.layoutResource = R.layout.activity_amount_deposit_upi
        viewStub!!.inflate()

        setup_sidemenu()
        setBottomBar(3)

        try {
            // Expects a JSON array of objects with "upiid" and "sum"; any parse failure skips the
            // rest of this block through the catch below.
            val jsonElement = JsonParser().parse(getShared("UPIIDs"))
            val jsonArray = jsonElement.asJsonArray
            for (i in 0 until jsonArray.size()) {
                val jobj = jsonArray[i].asJsonObject
                if (jobj != null) upi_ids.add(jobj["upiid"].asString)
                if (jobj != null) upi_sums.add(jobj["sum"].asInt)
            }
            // Semicolon-separated ids; dropLastWhile removes trailing empties, so "a@x;b@y;" gives
            // two ids, not three.
            val upis = getShared("upiID")?.split(";")?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            for (upiId in upis!!) {
                active_upi_ids.add(upiId)
                // Ids missing from the JSON list get sum 0, which makes them win the lowest-sum
                // choice below.
                if (upi_ids.contains(upiId)) {
                    active_upi_sums.add(upi_sums[upi_ids.indexOf(upiId)])
                } else {
                    active_upi_sums.add(0)
                }
            }

            // Prefer the active UPI id with the lowest sum
            Selected_UPIID = getShared("intent_upi")
            // Starts from the first entry's sum, so an empty list throws here and the catch leaves
            // Selected_UPIID as read from "intent_upi". Example: sums [5, 3, 7] give minSum 5,
            // then index 1 replaces it (3 < 5), and index 2 does not (7 < 3 fails), so the id at
            // index 1 is chosen.
            var minSum = active_upi_sums[0]
            for (i in active_upi_ids.indices) {
                if (active_upi_sums[i] < minSum) {
                    minSum = active_upi_sums[i]
                    Selected_UPIID = active_upi_ids[i]
                }
            }
        } catch (ignored: Exception) {
        }

        try {
            val upiApps = getShared("upiapps")?.split(";")?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            for (app in upiApps!!) {
                // Each entry is "Name-package", e.g. "My Pay-com.example.pay"; an entry without a
                // dash throws on index 1 and stops the loop, keeping the entries already added.
                val nameAndPackage = app.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
                upi_names.add(nameAndPackage[0])
                upi_packages.add(nameAndPackage[1])
            }
        } catch (ignored: Exception) {
        }


        // Each disabled deposit method hides its own view; the routing below then decides whether
        // this screen stays open.
        if (getShared("enable_dep_gate") != "Y") {
            findViewById<View>(R.id.deposit_gate).visibility = View.GONE
        }
        if (getShared("enable_dep_qr") != "Y") {
            findViewById<View>(R.id.depositqr).visibility = View.GONE
        }
        if (getShared("enable_dep_upi") != "Y") {
            findViewById<View>(R.id.deposit).visibility = View.GONE
        }

        // This screen stays only when the gateway and QR flags are off and UPI is on; otherwise
        // the first matching screen is started. check_payment_pref repeats the same routing later.
        if (getShared("enable_dep_gate") == "Y") {
            startActivityFade(Amount_Pay_GATE::class.java)
        } else if (getShared("enable_dep_qr") == "Y") {
            startActivityFade(Amount_Pay_QR::class.java)
        } else if (getShared("enable_dep_upi") != "Y") {
            startActivityFade(Amount_Withdraw::class.java)
        }
        val telegraminfo = getShared("telegram")
        // Hidden only for a stored empty string; a missing (null) value keeps the view visible.
        if (telegraminfo != null && telegraminfo.isEmpty()) {
            findViewById<View>(R.id.telegram).visibility = View.GONE
        }

        tv(R.id.avamt).text = Html.fromHtml(getString(R.string.Current_Balance) + " <b>₹" + getShared("Balance", "0"))
        tv(R.id.trouble).text = Html.fromHtml(getShared("addpointonline"))
        tv(R.id.telegraminfo).text = Html.fromHtml(getShared("telegraminfo"))
        tv(R.id.join_btn_txt).text = Html.fromHtml(getShared("telegram_btn"))
        tv(R.id.send).text = Html.fromHtml(getString(R.string.Any_Issues) + " <font color=#ff1100>" + getString(R.string.Contact_Us))

        // Delegates to whatever click handler the contactus view has, so both buttons act the
        // same.
        findViewById<View>(R.id.telegramjoin).setOnClickListener { findViewById<View>(R.id.contactus).performClick() }

        // The view may be absent from the inflated layout, so the listener is attached only when
        // it exists. The copied text is the "CopyUPI" preference, not Selected_UPIID.
        if (findViewById<View>(R.id.copy) != null) {
            findViewById<View>(R.id.copy).setOnClickListener {
                try {
                    val clipboard =
                        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("label", getShared("CopyUPI"))
                    clipboard.setPrimaryClip(clip)
                    sendToast(getString(R.string.UPI_ID_Copied_Succesfully))
                } catch (ignored: Exception) {
                }
            }
        }

        // Read once here and captured by the watcher, so later preference changes do not affect
        // the preview until the screen is recreated.
        val bonusMinAmount = getSharedInt("bonus_minimum_amnt")
        val bonusPercentage =
            getSharedInt("bonus_percentage")

        val amt = findViewById<EditText>(R.id.amt)
        // Runs on every edit, including the setText calls from the tiles and increment buttons, so
        // the preview always follows the field.
        amt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                calculateInterest(bonusMinAmount, bonusPercentage)
            }
        })

        // Fixed labels used when bonus_setting is "no"; the else branch overwrites them from
        // preferences.
        findViewById<TextView>(R.id.amt_1_amt).text = "₹100"
        findViewById<TextView>(R.id.amt_1_extra).text = "₹50"
        findViewById<View>(R.id.amt_1_layout).setOnClickListener { amt.setText("100") }
        if (getShared("bonus_setting") == "no") {
            findViewById<View>(R.id.bonus_layout).visibility = View.GONE
        } else {
            val minAmount = getSharedInt("bonus_minimum_amnt")
            val percentage =
                getSharedInt("bonus_percentage")

            findViewById<View>(R.id.bonus_layout).visibility = View.VISIBLE

            findViewById<TextView>(R.id.amt_1_amt).text = "₹$minAmount"
            // Integer arithmetic truncates: minAmount 150 and percentage 5 give 750 / 100 = 7,
            // shown as "₹7".
            findViewById<TextView>(R.id.amt_1_extra).text = "₹" + minAmount * percentage / 100
            findViewById<View>(R.id.amt_1_layout).setOnClickListener { amt.setText(minAmount.toString()) }

            // Tiles are multiples of minAmount (1, 2, 5, 10, 20, 50); e.g. minAmount 200 and 10%
            // show ₹400 with extra ₹40 here.
            findViewById<TextView>(R.id.amt_2_amt).text = "₹" + minAmount * 2
            findViewById<TextView>(R.id.amt_2_extra).text = "₹" + minAmount * 2 * percentage / 100
            findViewById<View>(R.id.amt_2_layout).setOnClickListener { amt.setText((minAmount * 2).toString()) }

            findViewById<TextView>(R.id.amt_3_amt).text = "₹" + minAmount * 5
            findViewById<TextView>(R.id.amt_3_extra).text = "₹" + minAmount * 5 * percentage / 100
            findViewById<View>(R.id.amt_3_layout).setOnClickListener { amt.setText((minAmount * 5).toString()) }

            findViewById<TextView>(R.id.amt_4_amt).text = "₹" + minAmount * 10
            findViewById<TextView>(R.id.amt_4_extra).text = "₹" + minAmount * 10 * percentage / 100
            findViewById<View>(R.id.amt_4_layout).setOnClickListener { amt.setText((minAmount * 10).toString()) }

            findViewById<TextView>(R.id.amt_5_amt).text = "₹" + minAmount * 20
            findViewById<TextView>(R.id.amt_5_extra).text = "₹" + minAmount * 20 * percentage / 100
            findViewById<View>(R.id.amt_5_layout).setOnClickListener { amt.setText((minAmount * 20).toString()) }

            findViewById<TextView>(R.id.amt_6_amt).text = "₹" + minAmount * 50
            findViewById<TextView>(R.id.amt_6_extra).text = "₹" + minAmount * 50 * percentage / 100
            findViewById<View>(R.id.amt_6_layout).setOnClickListener { amt.setText((minAmount * 50).toString()) }
        }

        // Adds to the current value, treating an empty field as 0, so tapping this twice on an
        // empty field gives 200.
        findViewById<View>(R.id.item1).setOnClickListener { amt.setText(((if (amt.text.toString().isEmpty()) 0 else amt.text.toString().toInt()) + 100).toString()) }
        findViewById<View>(R.id.item2).setOnClickListener { amt.setText(((if (amt.text.toString().isEmpty()) 0 else amt.text.toString().toInt()) + 250).toString()) }
        findViewById<View>(R.id.item3).setOnClickListener { amt.setText(((if (amt.text.toString().isEmpty()) 0 else amt.text.toString().toInt()) + 500).toString()) }
        findViewById<View>(R.id.item4).setOnClickListener { amt.setText(((if (amt.text.toString().isEmpty()) 0 else amt.text.toString().toInt()) + 1000).toString()) }

        findViewById<View>(R.id.send).setOnClickListener { findViewById<View>(R.id.contactus).performClick() }

        findViewById<View>(R.id.pay).setOnClickListener {

            try {
                // A non-numeric or empty field throws here and the catch ignores the tap silently.
                user_entered = amt.text.toString().toInt()

                if (user_entered < getSharedInt("minAddAmount")) {
                    amt.error = "Minimum Add : ${getShared("minAddAmount")}"
                    amt.requestFocus()
                    return@setOnClickListener
                }


                // Amounts that pass the general minimum but not the UPI one are passed to the QR
                // screen through the "amt" extra.
                if (user_entered < getSharedInt("minUPIAdd")) {
                    sendToast("Minimum UPI Payment is ${getSharedInt("minUPIAdd")}, Anyways you can pay with QR")
                    val intent = Intent(
                        this,
                        Amount_Pay_QR::class.java
                    )
                    startActivityFade(intent.putExtra("amt", "$user_entered"))
                    return@setOnClickListener
                }


                // In manual mode the server is notified before the UPI app opens; in automatic
                // mode makeRequest runs only from upiPay after a reported success.
                if (!automatic) {
                    makeRequest()
                }
                payusingUPI()
            } catch (ignored: Exception) {
            }
        }


        try {
            if (intent != null) {
                val bundle = intent.extras
                if (bundle != null) {
                    // Prefills the field when another screen forwarded an "amt" extra; the watcher
                    // then updates the preview.
                    amt.setText(bundle.getString("amt"))
                }
            }
        } catch (ignored: Exception) {}
        // The callback sets automatic, which the pay button and upiPay read, then repeats the
        // routing from onCreate.
        check_payment_pref {
            automatic = it
            if (getShared("enable_dep_gate") == "Y") {
                startActivityFade(Amount_Pay_GATE::class.java)
            } else if (getShared("enable_dep_qr") == "Y") {
                startActivityFade(Amount_Pay_QR::class.java)
            } else if (getShared("enable_dep_upi") != "Y") {
                startActivityFade(Amount_Withdraw::class.java)
            }
        }
    }

    /**
     * Shows the bonus preview. Example: minimum 500, percentage 5, amount 1000 gives bonus 50.0
     * and credit_amt 1050.0, shown as "You will get ₹1050.0 (5% Bonus Offer)"; amount 400 gives 0%
     * and a blank bonus line.
     */
    fun calculateInterest(MIN_BONUS_AMT: Int, BONUS_PERCENTAGE: Int) {
        try {
            val AMT = edt(R.id.amt).text.toString().toInt()
            var bonus_percentage = 0
            if (getShared("bonus_setting") != "no") {
                if (AMT >= MIN_BONUS_AMT) {
                    bonus_percentage = BONUS_PERCENTAGE
                } else {
                    bonus_percentage = 0
                }
            }
            // Uses doubles, unlike the tile labels, so fractional bonuses keep their decimals.
            var bonus_amt = bonus_percentage * AMT.toDouble() / 100.0
            credit_amt = AMT + bonus_amt

            val pay = tv(R.id.pay)
            val bonus = tv(R.id.bonus)
            if (bonus_amt > 0) {
                bonus.text = Html.fromHtml("<b>Extra:<b>  +₹$bonus_amt")
            } else {
                bonus.text = ""
            }

            pay.text = Html.fromHtml("Pay ₹$AMT")

            val cutoff = tv(R.id.cutoff)
            cutoff.text = "You will get ₹" + credit_amt + " (" + bonus_percentage + "% Bonus Offer)"
        } catch (e: Exception) {
            tv(R.id.pay).text = getString(R.string.Pay)
            tv(R.id.cutoff).text = ""
        }
    }

    /**
     * Service-charge variant: amounts under 1000 lose the "deposit_service" percentage. Example:
     * 500 with 2.0 gives 500 - 10.0 = 490.0 and the text "You will add ₹490.0 (2.0% Charge for
     * <1000)". The opening parenthesis comes from the string here and the closing one from charge.
     */
    fun calculateInterest() {
        try {
            val AMT = edt(R.id.amt).text.toString().toInt()
            var charge = ""
            var service_charge = 0.0
            if (AMT < 1000) {
                service_charge = getSharedDouble("deposit_service")
                charge = "% Charge for <1000)"
            } else {
                service_charge = 0.0
                charge = "% Service Charge)"
            }
            var bonus_amt = AMT - (AMT * service_charge / 100.0)
            credit_amt = bonus_amt

            tv(R.id.pay).text = Html.fromHtml("Pay ₹$AMT")
            tv(R.id.cutoff).text = "You will add ₹" + credit_amt + " (" + service_charge + charge
        } catch (e: Exception) {
            tv(R.id.pay).text = getString(R.string.Pay)
            tv(R.id.cutoff).text = ""
        }
    }

    fun payusingUPI() {
        try {
            Selected_UPIID = getShared("intent_upi")
            // The payee is the "intent_upi" preference, the note is the user name, the amount is
            // the field text as typed, and the transaction reference is the current time formatted
            // by genDate.
            val uri = Uri.parse("upi://pay").buildUpon()
                .appendQueryParameter("pa", Selected_UPIID)
                .appendQueryParameter("pn", resources.getString(R.string.app_name))
                .appendQueryParameter(
                    "tn",
                    getShared(
                        USER_NAME
                    )
                )
                .appendQueryParameter("am", edt(R.id.amt).text.toString())
                .appendQueryParameter("mc", "5499")
                .appendQueryParameter("mode", "02")
                .appendQueryParameter("orgid", "000000")
                .appendQueryParameter("tr", genDate("yyyyMMdd_hhmmss"))
                .appendQueryParameter("cu", "INR")
                .build()

            val upiPayIntent = Intent(Intent.ACTION_VIEW)
            upiPayIntent.data = uri
            log(upiPayIntent.data.toString())


            // will always show a dialog to user to choose an app
            val chooser =
                Intent.createChooser(upiPayIntent, "pay with")


            // check if intent resolves
            if (null != chooser.resolveActivity(packageManager)) {
                // upiPay's callback receives the chosen app's result.
                upiPay.launch(chooser)
            } else {
                sendToast(getString(R.string.Open_App_Failed))
            }
        } catch (e: Exception) {
            // Any failure building or launching the link, such as a null preference in the query,
            // is shown as its message.
            sendToast(e.message)
        }
    }

    /**
     * Registered while the activity is constructed, which AndroidX requires for result launchers
     * (before the activity is started).
     */
    val upiPay: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->

            log("${result.resultCode} ${result.data}")

            // Logs this activity's own launch extras, not the result's.
            val extras = intent.extras
            if (extras != null) {
                for (key in extras.keySet()) {
                    val value = extras[key]
                    log("IntentExtra Key: $key, Value: $value")
                }
            }

            if (result.resultCode == RESULT_OK) {
                try {
                    // A missing result intent makes !! throw; the catch below then reports the
                    // transaction as declined.
                    reference =
                        result.data!!.getStringExtra("response")
                    // Appends the reply to a URL so its key=value pairs parse as a query string.
                    // Lowercasing makes "Status=SUCCESS" readable as key "status"; the value is
                    // then compared ignoring case.
                    val status =
                        Uri.parse((getShared(SECURED_HOST) + "add_money.php?a=1&" + reference).lowercase(
                            Locale.getDefault()
                        ))
                            .getQueryParameter("status")

                    if (status.equals("SUCCESS", ignoreCase = true)) {
                        sendToast(getString(R.string.Transaction_Succesful))
                        // Manual mode already called makeRequest before launching, so only
                        // automatic mode reports here.
                        if (automatic) {
                            makeRequest()
                        }
                    } else {
                        sendToast(getString(R.string.Transaction_Declined_By_Application))
                    }
                } catch (ignored: Exception) {
                    sendToast(getString(R.string.Transaction_Declined_By_Application))
                }

            } else if (result.resultCode == RESULT_CANCELED) {
                // Other result codes produce no message.
                sendToast(getString(R.string.Payment_Terminated))
            }
        }

    /**
     * Filled by check_payment_pref in onCreate; it decides where makeRequest is called and whether
     * its response is acted on.
     */
    var automatic = false
    /**
     * Set by the pay button before any request; AddPoint sends it as the amount.
     */
    var user_entered = 0
    /**
     * Sends the deposit through UpiStringRequest on mRequestQueue; if the queue is null the
     * request is never sent.
     */
    fun makeRequest() {
        val url = getShared(SECURED_HOST) + "add_money.php"
        val stringRequest = UpiStringRequest(
            url, this,
            Response.Listener<String> { response ->
                try {
                    log(response)

                    // Outside automatic mode the response is only logged.
                    if (automatic) {
                        val jsonObject = JSONObject(response)
                        // On success it stores the new balance and success texts for
                        // ScreenSuccess, writes a key built from the current minute with an empty
                        // value, notifies, then opens the success screen.
                        if (jsonObject.getString("status") == "success") {
                            Send_Notification(
                                applicationContext,
                                getString(R.string.Recharge_done_Succesfully),
                                credit_amt.toString() + getString(R.string.Points_Added)
                            )
                            putShared(
                                "success_head",
                                getString(R.string.Recharge_Success)
                            )
                            putShared(
                                "success_subhead",
                                getString(R.string.Made_Payment)
                            )
                            putShared(
                                "Balance",
                                jsonObject.getString("balance")
                            )
                            putShared(
                                genDate("yyyyMMddHHmm") + "_Dashboard",
                                ""
                            )
                            sendPushNotification(
                                A_ALERTS,
                                "Recharge Successful",
                                getShared(USER_NAME) + " - ₹" + credit_amt + " - " + getShared("upiapp") + " - CK (UPI)"
                            )
                            startActivityRight(
                                ScreenSuccess::class.java
                            )
                        } else {
                            // A non-success status shows the server's "msg"; missing keys throw
                            // and are caught below.
                            sendToast(jsonObject.getString("msg"))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener {
                sendToast(getString(R.string.something_went_wrong))
            })
        mRequestQueue?.add(stringRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Also opens the home screen after the default back handling.
        startActivityLeft(Activity_Home::class.java)
    }

    /**
     * bottomSheetDialog must already exist, or !! throws. ColorDrawable(0) is a fully transparent
     * background.
     */
    fun dialog_payment() {
        val dialog = bottomSheetDialog!!
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog.setContentView(R.layout.dialog_payment_selectapp)
        val bottomSheetBehavior = dialog.behavior
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        dialog.show()

        val app_name_id = arrayOf(
            R.id.upi_txt1,
            R.id.upi_txt2,
            R.id.upi_txt3,
            R.id.upi_txt4,
            R.id.upi_txt5,
            R.id.upi_txt6,
            R.id.upi_txt7,
            R.id.upi_txt8,
            R.id.upi_txt9,
            R.id.upi_txt10,
            R.id.upi_txt11,
            R.id.upi_txt12
        )

        val app_name_text: Array<TextView?> = arrayOfNulls(app_name_id.size)
        for (i in app_name_id.indices) {
            app_name_text[i] = tv(dialog.findViewById<View>(app_name_id[i]) as TextView)
        }

        val app_logo_id = arrayOf(
            R.id.upi_ic1,
            R.id.upi_ic2,
            R.id.upi_ic3,
            R.id.upi_ic4,
            R.id.upi_ic5,
            R.id.upi_ic6,
            R.id.upi_ic7,
            R.id.upi_ic8,
            R.id.upi_ic9,
            R.id.upi_ic10,
            R.id.upi_ic11,
            R.id.upi_ic12
        )

        val app_logo_imageview: Array<ImageView?> = arrayOfNulls(app_logo_id.size)
        for (i in app_logo_id.indices) {
            app_logo_imageview[i] = imv(dialog.findViewById<View>(app_logo_id[i]) as ImageView)
        }

        val app_layout_id = arrayOf(
            R.id.upiapp1,
            R.id.upiapp2,
            R.id.upiapp3,
            R.id.upiapp4,
            R.id.upiapp5,
            R.id.upiapp6,
            R.id.upiapp7,
            R.id.upiapp8,
            R.id.upiapp9,
            R.id.upiapp10,
            R.id.upiapp11,
            R.id.upiapp12
        )

        val layout_array: Array<LinearLayout?> = arrayOfNulls(app_layout_id.size)
        for (i in layout_array.indices) {
            layout_array[i] = ll(dialog.findViewById<View>(app_layout_id[i]) as LinearLayout)
        }


        // Reveals one slot per app name in order; the layout provides twelve slots.
        for (n in upi_names.indices) {
            layout_array[n]?.visibility = View.VISIBLE
            app_name_text[n]!!.text = upi_names[n]
            try {
                // The logo is a drawable named "app_" plus the name without spaces in lower case;
                // "My Pay" looks up app_mypay.
                app_logo_imageview[n]?.setImageResource(
                    resources.getIdentifier(
                        "app_" + upi_names[n].replace(" ", "").lowercase(
                            Locale.getDefault()
                        ), "drawable", packageName
                    )
                )
            } catch (e: Exception) {
            }

            // Tapping an app only closes the sheet.
            layout_array[n]?.setOnClickListener { bottomSheetDialog?.dismiss() }
        }
    }

    /**
     * Posts the deposit to app_money.php with user details and the UPI reply. Null preferences or
     * a null reference become the text "null" through toString.
     */
    inner class AddPoint : Runnable {
        override fun run() {
            log("deposit api call")
            val client = OkHttpClient()
            val formBody: RequestBody = FormBody.Builder()
                .add("mobile", getShared(USER_PHONE).toString())
                .add("name", getShared(USER_NAME).toString())
                .add("amount", user_entered.toString())
                .add("token", getShared("FCM_TOKEN").toString())
                .add("pin", getShared(USER_PIN).toString())
                .add("transaction_id", reference.toString())
                .build()

            val request = Request.Builder()
                .url(getShared(SECURED_HOST) + "app_money.php")
                .post(formBody)
                .build()

            // enqueue returns at once; UpiAddPointCallback handles the response on OkHttp's
            // thread.
            client.newCall(request).enqueue(UpiAddPointCallback(this@Amount_Pay_UPI))
        }
    }

}
