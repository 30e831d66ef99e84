/*
 * Shows a screen for depositing money through a payment gateway, with its content inflated from a
 * view stub inside a drawer layout. The shared-preference flags "enable_dep_gate", "enable_dep_qr"
 * and "enable_dep_upi" decide which deposit options are visible, and when the gateway flag is off
 * the screen forwards to another activity. Typing an amount, or tapping a preset or bonus tile,
 * changes the amount field, and its watcher recomputes the bonus preview through
 * calculateInterest. Tapping pay checks the amount, stores it in user_entered, and initPayment
 * passes it to PaymentActivity. onResume refreshes the shown balance.
 */
package com.drarivik.Activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView

import com.drarivik.Helper.PaymentActivity
import com.drarivik.R

class Amount_Pay_GATE : Activity_Helper() {
    /**
     * Set from the result that check_payment_pref passes to its callback in onCreate.
     */
    var automatic = false

    /**
     * Written by calculateInterest as the entered amount plus its bonus, for example 1100.0 for
     * 1000 at 10%.
     */
    var credit_amt = 0.0

    /**
     * Filled by the pay click handler and read by initPayment, so it must be set before
     * initPayment runs.
     */
    var user_entered = 0
    var App: String = ""
    var Appname: String = ""
    var upilink: String = ""
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        setViewStub(findViewById<ViewStub>(R.id.include_layout))
        // The layout has to be assigned to the stub before inflate. Every later findViewById for
        // the deposit views depends on the inflated layout, so this must happen first.
        getViewStub()!!.setLayoutResource(R.layout.activity_amount_deposit_gate)
        getViewStub()!!.inflate()
        setup_sidemenu()
        setBottomBar(3)
        if (getShared("enable_dep_gate") != "Y") {
            findViewById<View>(R.id.deposit_gate).setVisibility(View.GONE)
        }
        if (getShared("enable_dep_qr") != "Y") {
            findViewById<View>(R.id.depositqr).setVisibility(View.GONE)
        }
        if (getShared("enable_dep_upi") != "Y") {
            findViewById<View>(R.id.deposit).setVisibility(View.GONE)
        }
        // Without the gateway, redirect to the deposit method that is enabled, else to withdraw
        if (getShared("enable_dep_gate") != "Y") {
            if (getShared("enable_dep_qr") == "Y") {
                startActivityFade(Amount_Pay_QR::class.java)
            } else if (getShared("enable_dep_upi") == "Y") {
                startActivityFade(Amount_Pay_UPI::class.java)
            } else startActivityFade(Amount_Withdraw::class.java)
        }

        val telegram = getShared("telegram")
        // The telegram view is hidden only when a stored value exists and is empty. A null value
        // leaves it visible.
        if (telegram != null) {
            if (telegram.isEmpty()) {
                findViewById<View>(R.id.telegram).setVisibility(View.GONE)
            }
        }

        val avamt = tv(R.id.avamt)
        // When no balance is stored, the text shows ₹0.
        avamt.setText(Html.fromHtml(getString(R.string.Current_Balance) + " <b>₹" + getShared("Balance", "0")))
        tv(R.id.trouble).setText(Html.fromHtml(getShared("qrhelptext")))
        tv(R.id.telegraminfo).setText(Html.fromHtml(getShared("telegraminfo")))
        tv(R.id.join_btn_txt).setText(Html.fromHtml(getShared("telegram_btn")))
        tv(R.id.send).setText(Html.fromHtml(getString(R.string.Any_Issues) + " <font color=#ff1100>" + getString(R.string.Contact_Us)))

        // These values are read once here. The tile labels and the text watcher below keep using
        // these captured values.
        val bonus = getShared("bonus_setting")
        val bonus_minimum = getSharedInt("bonus_minimum_amnt")
        val bonus_percentage = getSharedInt("bonus_percentage")
        val amount = findViewById<EditText>(R.id.amt)

        // afterTextChanged also fires on programmatic setText, so the tile and preset buttons
        // update the bonus preview as well.
        amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                calculateInterest(bonus_minimum, bonus_percentage)
            }
        })


        if (bonus == "no") {
            findViewById<View>(R.id.bonus_layout).setVisibility(View.GONE)
        } else {
            findViewById<View>(R.id.bonus_layout).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.amt_1_amt).setText("₹" + bonus_minimum)
            // The arithmetic is integer division, so fractions are dropped. With a minimum of 15
            // and 10%, 150/100 gives +₹1.
            findViewById<TextView>(R.id.amt_1_extra).setText("+₹" + bonus_minimum * bonus_percentage / 100)
            findViewById<View>(R.id.amt_1_layout).setOnClickListener{v -> amount.setText(bonus_minimum.toString())}
            // Each tile shows a multiple of the minimum (1, 2, 5, 10, 20, 50) with its bonus.
            // Tapping a tile replaces the field with that amount. At minimum 500 and 10%, this
            // tile shows ₹1000 and +₹100.
            findViewById<TextView>(R.id.amt_2_amt).setText("₹" + bonus_minimum * 2)
            findViewById<TextView>(R.id.amt_2_extra).setText("+₹" + bonus_minimum * 2 * bonus_percentage / 100)
           findViewById<View>(R.id.amt_2_layout).setOnClickListener{v -> amount.setText((bonus_minimum * 2).toString())}

            findViewById<TextView>(R.id.amt_3_amt).setText("₹" + bonus_minimum * 5)
            findViewById<TextView>(R.id.amt_3_extra).setText("+₹" + bonus_minimum * 5 * bonus_percentage / 100)
            findViewById<View>(R.id.amt_3_layout).setOnClickListener{v -> amount.setText((bonus_minimum * 5).toString())}
            findViewById<TextView>(R.id.amt_4_amt).setText("₹" + bonus_minimum * 10)
            findViewById<TextView>(R.id.amt_4_extra).setText("+₹" + bonus_minimum * 10 * bonus_percentage / 100)
           findViewById<View>(R.id.amt_4_layout).setOnClickListener{v -> amount.setText((bonus_minimum * 10).toString())}

            findViewById<TextView>(R.id.amt_5_amt).setText("₹" + bonus_minimum * 20)
            findViewById<TextView>(R.id.amt_5_extra).setText("+₹" + bonus_minimum * 20 * bonus_percentage / 100)
           findViewById<View>(R.id.amt_5_layout).setOnClickListener{v -> amount.setText((bonus_minimum * 20).toString())}
            findViewById<TextView>(R.id.amt_6_amt).setText("₹" + bonus_minimum * 50)
            findViewById<TextView>(R.id.amt_6_extra).setText("+₹" + bonus_minimum * 50 * bonus_percentage / 100)
           findViewById<View>(R.id.amt_6_layout).setOnClickListener{v -> amount.setText((bonus_minimum * 50).toString())}
        }

        // The preset buttons add to the current amount instead of replacing it, and an empty field
        // counts as 0. For example, 250 becomes 350 after this tap.
        findViewById<View>(R.id.item1).setOnClickListener({ v: View? ->
            val am: Int = if (amount.getText().toString().length > 0) amount.getText().toString().toInt() else 0
            amount.setText("" + (am + 100))
        })

        findViewById<View>(R.id.item2).setOnClickListener({ v: View? ->
            val am: Int = if (amount.getText().toString().length != 0) amount.getText().toString().toInt() else 0
            amount.setText("" + (am + 250))
        })

        findViewById<View>(R.id.item3).setOnClickListener({ v: View? ->
            val am: Int = if (amount.getText().toString().length != 0) amount.getText().toString().toInt() else 0
            amount.setText("" + (am + 500))
        })
        findViewById<View>(R.id.item4).setOnClickListener({ v: View? ->
            val am: Int = if (amount.getText().toString().length != 0) amount.getText().toString().toInt() else 0
            amount.setText("" + (am + 1000))
        })

         // Both the join button and the issues text reuse the contact-us view's click behaviour by
         // clicking it in code.
         findViewById<View>(R.id.telegramjoin).setOnClickListener({
            findViewById<View>(R.id.contactus).performClick();
        })

         findViewById<View>(R.id.send).setOnClickListener({
            findViewById<View>(R.id.contactus).performClick();
        })

       findViewById<View>(R.id.pay).setOnClickListener({ v: View? ->
            try {
                // This is assigned before the range checks, so a rejected value still stays in
                // user_entered. If the text cannot be parsed, the catch stops the handler and
                // nothing is shown.
                user_entered = amount.getText().toString().toInt()
                if (user_entered < getSharedInt("minAddAmount")) {
                    amount.setError("Minimum Add : " + getShared("minAddAmount"))
                    amount.requestFocus()
                } else if (user_entered > 100000) {
                    amount.setError("Maximum Add : 100000")
                    amount.requestFocus()
                } else {
                    initPayment()
                }
            } catch (e: Exception) {
            }
        })

        // When the activity is started with extras, the "amt" extra fills the field and pay is
        // clicked in code. A valid amount therefore goes straight to PaymentActivity without the
        // user tapping pay.
        try {
            val extras = getIntent().getExtras()
            if (extras != null) {
                amount.setText(extras.getString("amt"))
                findViewById<View>(R.id.pay).performClick()
            }
        } catch (e: java.lang.Exception) {
        }

        // Once the preference check returns, its result is stored in automatic and the same
        // gateway-disabled redirect as above runs again.
        check_payment_pref { result ->
            automatic = result
            if (getShared("enable_dep_gate") != "Y") {
                if (getShared("enable_dep_qr") == "Y") {
                    startActivityFade(Amount_Pay_QR::class.java)
                } else if (getShared("enable_dep_upi") == "Y") {
                    startActivityFade(Amount_Pay_UPI::class.java)
                } else startActivityFade(Amount_Withdraw::class.java)
            }
        };

    }

    fun updateWallet() {
        val avamt = tv(R.id.avamt)
        avamt.setText(Html.fromHtml(getString(R.string.Current_Balance) + " <b>₹" + getShared("Balance", "0")))
    }

    /**
     * Sends the amount as the string extra "amt" together with a "p_id" extra. The current screen
     * is not finished.
     */
    fun initPayment() {
        val i = Intent(this, PaymentActivity::class.java)
        i.putExtra("p_id", "")
        i.putExtra("amt", user_entered.toString())
        startActivity(i);
    }

    fun calculateInterest(bonus_minimum : Int, bonus_percentage:Int){
        try{

            // If the field cannot be parsed, for example when it is empty, the catch block resets
            // the pay label and clears the cutoff text, but the bonus text is left unchanged.
            var amount = edt(R.id.amt).text.toString().toInt();
            var cutoff = 0
            // This reads bonus_setting again instead of using the captured value. The bonus
            // applies only from the minimum upward, so at minimum 500 and 10%, 499 gives 0% and
            // 500 gives 10%.
            if(getShared("bonus_setting") !="no" && amount >= bonus_minimum){
                cutoff = bonus_percentage
            }
            // For example, 1000 at 10% gives an extra of 100.0 and a credit_amt of 1100.0, so the
            // text reads "You will get ₹1100.0 (10% Bonus Offer)".
            var extra = cutoff * amount.toDouble() / 100.0;
            credit_amt = amount + cutoff * amount.toDouble() / 100.0;
            var pay = tv(R.id.pay);
            var bonus = tv(R.id.bonus);
            // When no bonus applies, the extra is 0 and the bonus line is cleared.
            if(extra > 0){
                bonus.setText(Html.fromHtml("<b>Extra:<b>  +₹"+ extra));
            }else{
                bonus.setText("");
            }
            pay.setText(Html.fromHtml("Pay ₹" + amount));

            var cutoff_tv = tv(R.id.cutoff);
            cutoff_tv.setText("You will get ₹"+credit_amt+" ("+cutoff+"% Bonus Offer)");
        }catch (e:java.lang.Exception){
            tv(R.id.pay).setText(getString(R.string.Pay));
            tv(R.id.cutoff).setText("");
        }
    }
    protected override fun onResume() {
        super.onResume()

        // The balance is shown again here so that any value stored while another screen was open
        // appears when the user returns.
        updateWallet();

    }

    /**
     * After the default back handling, Activity_Home is opened with a left transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)

    }
}
