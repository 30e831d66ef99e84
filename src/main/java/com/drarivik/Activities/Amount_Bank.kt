/*
 * Lets the user edit payout details (bank account, IFSC, contact phone and three payment-app
 * fields) and sends them to the server. onCreate inflates the content into a ViewStub, fills each
 * field from getShared and wires Save. Save checks the fields in a fixed order and stops at the
 * first failure, marking that field with an error and focusing it. When every check passes, each
 * field is written with putShared before Volley_Bank_Update runs, because the request's getParams
 * reads those stored keys back rather than the views.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.R
import org.json.JSONObject

class Amount_Bank : Activity_Helper() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen body comes from inflating a layout into the include_layout stub. setViewStub
        // has to run first, because the next lines read the stub back through viewStub.
        val VS = findViewById<View>(R.id.include_layout) as ViewStub
        setViewStub(VS)
        viewStub!!.setLayoutResource(R.layout.activity_amount_bank)
        viewStub!!.inflate()
        setup_sidemenu()
        setBottomBar(0)
        (findViewById<View>(R.id.trouble) as TextView).text =
            getShared("bankdetails", "Add Default Bank / UPI Details")


        // The UPI section is made visible only when enable_draw_upi is exactly Y; any other value
        // leaves its visibility as the layout set it.
        if (getShared("enable_draw_upi") == "Y") findViewById<View>(R.id.upienable).visibility =
            View.VISIBLE
        (findViewById<View>(R.id.acc_number) as EditText).setText(getShared("acc_number"))
        (findViewById<View>(R.id.acc_holder) as EditText).setText(getShared("acc_holder"))
        (findViewById<View>(R.id.acc_bank) as EditText).setText(getShared("acc_bank"))
        (findViewById<View>(R.id.acc_pin) as EditText).setText(getShared("acc_pin"))
        (findViewById<View>(R.id.acc_city) as EditText).setText(getShared("acc_city"))
        (findViewById<View>(R.id.acc_ifsc) as EditText).setText(getShared("acc_ifsc"))
        (findViewById<View>(R.id.acc_ifsc) as EditText).filters =
            arrayOf<InputFilter>(InputFilter.AllCaps())
        (findViewById<View>(R.id.acc_phone) as EditText).setText(getShared("acc_phone"))
        (findViewById<View>(R.id.paytm) as EditText).setText(getShared("acc_paytm"))
        (findViewById<View>(R.id.gpay) as EditText).setText(getShared("acc_gpay"))
        (findViewById<View>(R.id.phonepe) as EditText).setText(getShared("acc_phonepe"))
        // Checks run in this order: holder name under 5 characters, account number under 10,
        // confirmation under 10, confirmation different from the number after trimming, then IFSC
        // under 6. For example, a 12-digit number confirmed with one trailing space passes,
        // because both sides are trimmed before comparing. Bank, city, pin, phone and the
        // payment-app fields are not checked. acc_con_number is never prefilled, so the number
        // must be retyped on every save.
        findViewById<View>(R.id.save).setOnClickListener {
            if ((findViewById<View>(R.id.acc_holder) as EditText).getText()
                    .toString().length < 5
            ) {
                (findViewById<View>(R.id.acc_holder) as EditText).error =
                    getString(R.string.Required)
                (findViewById<View>(R.id.acc_holder) as EditText).requestFocus()
            } else if ((findViewById<View>(R.id.acc_number) as EditText).getText()
                    .toString().length < 10
            ) {
                (findViewById<View>(R.id.acc_number) as EditText).error =
                    getString(R.string.Required)
                (findViewById<View>(R.id.acc_number) as EditText).requestFocus()
            } else if ((findViewById<View>(R.id.acc_con_number) as EditText).getText()
                    .toString().length < 10
            ) {
                (findViewById<View>(R.id.acc_con_number) as EditText).error =
                    getString(R.string.Required)
                (findViewById<View>(R.id.acc_con_number) as EditText).requestFocus()
            } else if ((findViewById<View>(R.id.acc_con_number) as EditText).getText()
                    .toString().trim() != (findViewById<View>(R.id.acc_number) as EditText).getText()
                    .toString().trim()
            ) {
                (findViewById<View>(R.id.acc_con_number) as EditText).error =
                    getString(R.string.Account_Mismatch)
                (findViewById<View>(R.id.acc_con_number) as EditText).requestFocus()
            } else if ((findViewById<View>(R.id.acc_ifsc) as EditText).getText()
                    .toString().length < 6
            ) {
                (findViewById<View>(R.id.acc_ifsc) as EditText).error =
                    getString(R.string.Required)
                (findViewById<View>(R.id.acc_ifsc) as EditText).requestFocus()
            } else {
                // Each field is stored exactly as typed, without the trimming used in the match
                // check. The confirmation field is not stored.
                putShared("acc_number",
                    (findViewById<View>(R.id.acc_number) as EditText).getText().toString())
                putShared("acc_holder",
                    (findViewById<View>(R.id.acc_holder) as EditText).getText().toString())
                putShared("acc_bank", (findViewById<View>(R.id.acc_bank) as EditText).getText().toString())
                putShared("acc_city", (findViewById<View>(R.id.acc_city) as EditText).getText().toString())
                putShared("acc_pin", (findViewById<View>(R.id.acc_pin) as EditText).getText().toString())
                putShared("acc_ifsc", (findViewById<View>(R.id.acc_ifsc) as EditText).getText().toString())
                putShared("acc_phone", (findViewById<View>(R.id.acc_phone) as EditText).getText().toString())
                putShared("acc_paytm", (findViewById<View>(R.id.paytm) as EditText).getText().toString())
                putShared("acc_gpay", (findViewById<View>(R.id.gpay) as EditText).getText().toString())
                putShared("acc_phonepe",
                    (findViewById<View>(R.id.phonepe) as EditText).getText().toString())
                Volley_Bank_Update()
            }
        }
    }

    /**
     * Sets the Save label to Saving and posts the stored details to account_save.php under the
     * host read from SECURED_HOST.
     */
    fun Volley_Bank_Update() {
        (findViewById<View>(R.id.save) as TextView).text = getString(R.string.Saving)
        val url = getShared(SECURED_HOST) + "account_save.php"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    // The reply is parsed as JSON with string fields res and msg. Only res equal
                    // to success counts as saved and moves to Activity_Home; any other value shows
                    // msg as a toast.
                    val jobj = JSONObject(response)
                    val res = jobj.getString("res")
                    val msg = jobj.getString("msg")
                    (findViewById<View>(R.id.save) as TextView).text = getString(R.string.Save)
                    if (res == "success") {
                        sendToast(getString(R.string.Updated_Succesfully))
                        startActivityLeft(Activity_Home::class.java)
                    } else sendToast(msg)
                } catch (e: Exception) {
                }
            },
            Response.ErrorListener { error ->
                // Retry the save after a pause on any network error
                retryLater { Volley_Bank_Update() }
            }) {
            // Builds the form body from stored values, not from the views. Some server keys differ
            // from the stored ones: acc_number is sent as acc_num, acc_phonepe as phonepay and
            // acc_pin as pincode. The "" + prefix turns each lookup into a String, so a null
            // lookup would be sent as the text null.
            override fun getParams(): Map<String, String> {
                val MyData: MutableMap<String, String> = HashMap()
                // These first three entries come from keys this screen never writes: the user's
                // phone, pin and FCM_TOKEN.
                MyData["mobile"] = "" + getShared(USER_PHONE)
                MyData["pin"] = "" + getShared(USER_PIN)
                MyData["token"] = "" + getShared("FCM_TOKEN")
                MyData["acc_num"] = "" + getShared("acc_number")
                MyData["holder_name"] = "" + getShared("acc_holder")
                MyData["bank_name"] = "" + getShared("acc_bank")
                MyData["ifsc"] = "" + getShared("acc_ifsc")
                MyData["paytm"] = "" + getShared("acc_paytm")
                MyData["gpay"] = "" + getShared("acc_gpay")
                MyData["phonepay"] = "" + getShared("acc_phonepe")
                MyData["phone"] = "" + getShared("acc_phone")
                MyData["city"] = "" + getShared("acc_city")
                MyData["pincode"] = "" + getShared("acc_pin")
                return MyData
            }
        }
      // The request is queued only when mRequestQueue is set; otherwise nothing is sent and the
      // label keeps showing Saving.
      if (mRequestQueue != null) mRequestQueue!!.add(stringRequest)
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, Setting is opened with startActivityLeft.
        startActivityLeft(Setting::class.java)
    }
}
