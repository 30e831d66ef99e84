/*
 * Robolectric tests drive the app's wallet screens, deposit by UPI intent, QR upload and payment
 * gateway, withdrawal, bank details, point transfer and the passbook, through the Host helper, and
 * check toasts, field errors and the records the server keeps. Each test logs in first, sets the
 * server settings a screen reads before opening that screen, then acts with type and tap, which
 * run the looper after each click. The companion's navigation helpers lead from Home to a given
 * screen. payBy keeps the gateway and payment controllers in the shared fields gate and payment so
 * a test can return to them with Host.backTo.
 */
package com.drarivik

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Activity_Home
import com.drarivik.Activities.Amount_Bank
import com.drarivik.Activities.Amount_Pay_GATE
import com.drarivik.Activities.Amount_Pay_QR
import com.drarivik.Activities.Amount_Pay_UPI
import com.drarivik.Activities.Amount_Share
import com.drarivik.Activities.Amount_Withdraw
import com.drarivik.Activities.HistoryPassbook
import com.drarivik.Activities.ScreenSuccess
import com.drarivik.Activities.Setting
import com.drarivik.Helper.PaymentActivity
import com.drarivik.Helper.PaymentStatusService
import com.drarivik.Interfaces.ProgressMultipartRequest
import com.drarivik.Model.DataModel
import com.phonepe.intent.sdk.api.PhonePeStandInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.net.URL
import java.time.Duration
import java.time.LocalTime

/** The wallet jobs, from a logged-in start, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WalletJobsTest {

    // ---- deposit by UPI intent ----

    @Test
    fun depositByUpiApp() {
        // With no payment preference set, the deposit button is expected to open the UPI intent
        // screen.
        deposit(Amount_Pay_UPI::class.java)
        installUpiApp()
        type(R.id.amt, "500")
        tap(R.id.pay)
        val pay = upiRequest()
        // Everything from "&tr=" on is cut off because the transaction reference changes between
        // runs. The payee's "@" must arrive encoded as %40, the app name goes through Uri.encode,
        // and tn carries the logged-in user's name.
        assertEquals("upi://pay?pa=demo.payee%40upi&pn=" + Uri.encode(string(R.string.app_name)) + "&tn=Demo%20User&am=500&mc=5499&mode=02&orgid=000000",
            pay.toString().substringBefore("&tr="))
        // A successful UPI answer with responseCode 00 must lead to the success screen and credit
        // the balance.
        answer(Activity.RESULT_OK, "txnId=UPI1&responseCode=00&Status=SUCCESS&txnRef=R1")
        Host.reach(ScreenSuccess::class.java)
        assertTrue(Host.visibleText().contains(string(R.string.Recharge_Success)))
        // Worked number: the balance starts at 1000, the deposit adds 500, and the bonus adds 25
        // (5% of 500), giving 1525.
        assertEquals(1525L, Host.server.app("users/$PHONE/balance"))   // 500 and the 5% bonus from 500 up
        assertEquals("Recharge", Host.server.app("passbook/$PHONE/1/type"))
    }

    /**
     * Covers the minimum amount, a phone with no UPI app, a declined answer, a cancelled answer,
     * and the manual mode in which the app only creates an order.
     */
    @Test
    fun upiRules() {
        deposit(Amount_Pay_UPI::class.java)
        type(R.id.amt, "50")
        tap(R.id.pay)
        // 50 is below the minimum of 100, so the app sets a field error and sends nothing.
        assertEquals("Minimum Add : 100", edit(R.id.amt).error.toString())
        // The model's own default is 0, so the minimum of 100 above does not come from a freshly
        // built model.
        assertEquals(0, DataModel().minAddAmount)   // the settings model, built from its defaults
        type(R.id.amt, "200")
        tap(R.id.pay)   // no UPI app on the phone
        // No activity resolves the chooser yet, so the app shows its failure toast instead of
        // paying.
        assertEquals(string(R.string.Open_App_Failed), ShadowToast.getTextOfLatestToast())
        installUpiApp()
        tap(R.id.pay)
        // Only confirms that a chooser request was sent before the answer is given to it.
        upiRequest()
        // Response code ZD with a FAILURE status maps to the declined toast.
        answer(Activity.RESULT_OK, "txnId=UPI2&responseCode=ZD&Status=FAILURE&txnRef=R2")
        assertEquals(string(R.string.Transaction_Declined_By_Application), ShadowToast.getTextOfLatestToast())
        tap(R.id.pay)
        upiRequest()
        // A cancelled result with no data intent maps to the terminated toast.
        answer(Activity.RESULT_CANCELED, null)
        assertEquals(string(R.string.Payment_Terminated), ShadowToast.getTextOfLatestToast())
        // None of the three failed attempts changed the starting balance of 1000.
        assertEquals(1000L, Host.server.app("users/$PHONE/balance"))

        // Manual mode: the request goes to the server before paying, and the admin credits it.
        Host.server.setApp("settings/intent_setting", "manual")
        // The deposit screen is opened again so that it reads the new intent setting, and the two
        // seconds let it load.
        tap(R.id.deposit)
        Host.reach(Amount_Pay_UPI::class.java)
        Host.runUntil(2.0)
        type(R.id.amt, "200")
        tap(R.id.pay)
        upiRequest()
        // The order must exist on the server before the answer arrives, so the test waits for it.
        Host.runUntil(2.0) { (Host.server.app("orders") as Map<*, *>).isNotEmpty() }
        answer(Activity.RESULT_OK, "txnId=UPI3&responseCode=00&Status=SUCCESS&txnRef=R3")
        Host.runUntil(1.0)
        // In manual mode even a successful answer leaves the order PENDING and does not change the
        // balance of 1000.
        assertEquals(listOf("PENDING"), (Host.server.app("orders") as Map<*, *>).values.map { (it as Map<*, *>)["status"] })
        assertEquals(1000L, Host.server.app("users/$PHONE/balance"))
    }

    // ---- deposit by QR ----

    @Test
    fun depositByQr() {
        // The "upi" preference makes the deposit button open the QR screen.
        deposit(Amount_Pay_QR::class.java, "upi")
        type(R.id.amt, "300")
        tap(R.id.pay)
        // The QR page is loaded through loadData, so its HTML is read from the WebView shadow and
        // the image address is taken from the first img tag.
        val page = shadowOf(Host.activity.findViewById<WebView>(R.id.qrpage)).lastLoadData.data
        val qr = Regex("<img src='([^']+)'").find(page)!!.groupValues[1]
        assertEquals("http://127.0.0.1:8765/docs/qr/upi_qr.png", qr)
        // Fetches the address over HTTP and checks that it decodes to a real bitmap, not just that
        // the URL matches.
        assertNotNull(BitmapFactory.decodeStream(URL(qr).openStream()))   // the QR the page shows

        tap(R.id.upload_qr)
        // An external directory is added before the file picker opens.
        ShadowEnvironment.addExternalDir("sdcard")
        tap(R.id.btn_select_file)
        val pick = Host.asked.last()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val shot = Uri.parse("content://media.standin/images/1")
        val bytes = Host.server.file("docs/qr/upi_qr.png")!!
        // The content resolver gets a supplier for the picked URI, so reading that URI returns the
        // bytes of the same PNG.
        shadowOf(app.contentResolver).registerInputStreamSupplier(shot) { ByteArrayInputStream(bytes) }
        shadowOf(Host.activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(shot))
        Host.server.files["plain/add_money.php"] = "OK".toByteArray()   // a reply that isn't JSON
        // Requests now go to the "plain/" prefix, where add_money.php answers the plain text "OK".
        Activity_Helper.putShared(Activity_Helper.SECURED_HOST, Host.server.baseUrl + "plain/")
        tap(R.id.submit)
        // A reply that cannot be parsed must end in the generic error toast and not in a success
        // screen.
        Host.runUntil(3.0) { ShadowToast.getTextOfLatestToast() == string(R.string.something_went_wrong) }
        assertEquals(string(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
        // Restores the real base address, so the second submit reaches the server's upload
        // handler.
        Activity_Helper.putShared(Activity_Helper.SECURED_HOST, Host.server.baseUrl)
        tap(R.id.submit)
        Host.reach(ScreenSuccess::class.java)
        assertTrue(Host.visibleText().contains(string(R.string.Recharge_Requested)))
        assertEquals(300L, Host.server.app("deposit_requests/0/amount"))
        // The stored upload must match the picked bytes exactly, byte for byte.
        assertTrue(bytes.contentEquals(Host.server.file(Host.server.app("deposit_requests/0/file") as String)))
        assertEquals(1000L, Host.server.app("users/$PHONE/balance"))   // credited once the admin checks it
    }

    @Test
    fun qrRules() {
        deposit(Amount_Pay_QR::class.java, "upi")
        // 20000 is above the QR maximum of 10000.
        type(R.id.amt, "20000")
        tap(R.id.pay)
        assertEquals("Maximum QR Add : 10000", edit(R.id.amt).error.toString())
        // Because the amount was refused, the QR section stays hidden.
        assertEquals(View.GONE, Host.activity.findViewById<View>(R.id.qrui).visibility)
        tap(R.id.upload_qr)
        tap(R.id.submit)
        assertEquals(string(R.string.select_file), ShadowToast.getTextOfLatestToast())
        // A submit with no file sends nothing, so the server's list of requests stays empty.
        assertEquals(emptyList<Any>(), Host.server.app("deposit_requests"))
        MyApplication.launchActivity(Host.activity)   // the way back from a payment: the gateway screen, which is off
        Host.reach(Amount_Pay_GATE::class.java)
        Host.reach(Amount_Pay_QR::class.java)

        var reply: String? = null   // an upload with progress
        // The request is built directly with Volley, with three bytes, a file name and the form
        // fields, and an empty trailing lambda as its last argument. Either the listener or the
        // error listener fills reply.
        Volley.newRequestQueue(app).add(ProgressMultipartRequest(Host.server.baseUrl + "add_money.php", Response.Listener<NetworkResponse> { reply = String(it.data) },
            Response.ErrorListener { reply = it.toString() }, byteArrayOf(1, 2, 3), "shot.png", mapOf("mobile" to PHONE, "amount" to "300")) {})
        // Waits until either answer arrives. A network error would also end the wait, but then the
        // assertion below fails.
        Host.runUntil(3.0) { reply != null }
        assertEquals(300L, Host.server.app("deposit_requests/0/amount"))
    }

    // ---- deposit by payment gateway ----

    @Test
    fun depositByGateway() {
        Host.login()
        val pay = payBy("qrpay")
        // The payment page is loaded by URL, and the last path segment is the order id the server
        // created.
        val page = shadowOf(pay.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        val order = page.substringAfterLast('/')
        assertEquals("${Host.server.baseUrl}pay/$order", page)
        // Six seconds pass with the order still unpaid, and the page must stay open while it keeps
        // checking.
        Host.runUntil(6.0)
        assertTrue(!pay.isFinishing)   // still waiting for the payment
        Host.server.setApp("orders/$order/status", "PAID")   // the provider reports it paid
        // After the status turns PAID, the page must notice it within eight seconds and close.
        Host.runUntil(8.0) { pay.isFinishing }
        assertEquals("Payment of ₹500 received", ShadowToast.getTextOfLatestToast())
        assertEquals(1525L, Host.server.app("users/$PHONE/balance"))

        // The payment page opens a UPI link: with no app for it, then with one the user backs out of.
        Host.backTo(gate!!)
        val upi = payBy("qrpay")
        val web = upi.findViewById<WebView>(R.id.web_view)
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("upi://pay?pa=demo.payee@upi&am=500")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent, which is what leads to the failure toast here.
        shadowOf(app).checkActivities(true)
        // The client must claim the link by returning true, even when no app can open it.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))
        assertEquals(string(R.string.Open_App_Failed), ShadowToast.getTextOfLatestToast())
        installUpiApp()
        // With the UPI app installed, the same link now starts an activity for a result.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)
        // The started intent is answered as cancelled, which must give the terminated toast and
        // close the page.
        shadowOf(upi).receiveResult(shadowOf(upi).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(string(R.string.Payment_Terminated), ShadowToast.getTextOfLatestToast())
        assertTrue(upi.isFinishing)
    }

    @Test
    fun gatewaysUnpaid() {
        // Each section below returns to the gateway screen and changes the preference, and payBy
        // waits until the screen has taken the new value.
        Host.login()
        // PhonePe: its app answers unpaid; the app finishes and leaves the verdict to the status service.
        var pay = payBy("phonepay")
        Host.reach(PhonePeStandInActivity::class.java)
        // Returns to the payment screen with a result, as the external app would.
        Host.backTo(payment!!, result = true)
        assertTrue(pay.isFinishing)
        // The next service started must be the status service, so the final verdict is left to it.
        assertEquals(PaymentStatusService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        Host.backTo(gate!!)

        // Razorpay: its order can't be made on api.razorpay.com here; the SDK's error answer closes the page.
        pay = payBy("razorpay")
        Host.runUntil(3.0)
        assertTrue(!pay.isFinishing)
        // The error callback is called directly, and its message must appear as the toast.
        pay.onPaymentError(0, "Payment cancelled by user")
        assertEquals("Payment cancelled by user", ShadowToast.getTextOfLatestToast())
        assertTrue(pay.isFinishing)

        // Cashfree: its host can't be reached, so the payment page waits.
        Host.backTo(gate!!)
        pay = payBy("cashfree")
        Host.runUntil(3.0)
        assertTrue(!pay.isFinishing && Host.visibleText().contains("Please wait..."))
        // Backs out so the next section can start from the gateway screen.
        pay.onBackPressed()   // the user gives up

        // Instamojo: its host can't be reached; the page says so and closes.
        Host.backTo(gate!!)
        pay = payBy("instamojo")
        Host.runUntil(3.0) { pay.isFinishing }
        assertEquals(string(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
        assertTrue(pay.isFinishing)

        // PayU: its checkout screen opens (its UI and host can't run here).
        Host.backTo(gate!!)
        // start = false runs only the looper, so the activity the payment screen launches stays
        // queued and can be inspected.
        pay = payBy("payumoney", start = false)
        // Waits up to five seconds for that launch to be queued.
        idle(5.0) { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(shadowOf(app).nextStartedActivity.component!!.className.startsWith("com.payu."))
        // None of the gateways credited anything, so the balance stays at 1000.
        assertEquals(1000L, Host.server.app("users/$PHONE/balance"))
    }

    @Test
    fun ccavenueAborted() {
        Host.login()
        val pay = payBy("ccavenue")
        val web = pay.findViewById<WebView>(R.id.web_view)
        Host.runUntil(1.0)
        assertNotNull(pay.encVal)   // the order, RSA-encrypted with the GATEWAY key
        // The encrypted order is posted to CCAvenue, which can't be reached here; its answer comes
        // back on the redirect page, whose HTML the app reads through HTMLOUT.
        shadowOf(web).webViewClient.onPageFinished(web, pay.REDIRECT_URL)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:window.HTMLOUT.processHTML("))
        val htmlout = shadowOf(web).getJavascriptInterface("HTMLOUT") as com.drarivik.Helper.MyJavaScriptInterface
        // Feeds HTML with order_status=Aborted straight into the interface.
        htmlout.processHTML("<head></head><body>order_status=Aborted</body>")
        assertEquals("Transaction Cancelled!", ShadowToast.getTextOfLatestToast())
        assertTrue(pay.isFinishing)
        assertEquals(1000L, Host.server.app("users/$PHONE/balance"))
    }

    // ---- withdraw, bank details ----

    @Test
    fun withdrawPoints() {
        Host.login()
        // Win wallet 500 and maximum 300, so the request of 300 is at the limit and still
        // accepted.
        Host.server.setApp("users/$PHONE/winwallet", 500)
        Host.server.setApp("users/$PHONE/bank", mapOf("acc_num" to "1234567890", "holder_name" to "Demo User", "ifsc" to "SBIN0001234"))
        Host.server.setApp("settings/max_with_money", "300")   // the amount below is the day's maximum
        tap(R.id.nav_with)
        Host.reach(Amount_Withdraw::class.java)
        // The method list fills only after the bank details arrive, so the test waits for at least
        // one item.
        Host.runUntil(2.0) { Host.activity.findViewById<Spinner>(R.id.category).count > 0 }
        // The account number is shown in the label of the bank option.
        assertEquals("Bank (1234567890)", Host.activity.findViewById<Spinner>(R.id.category).selectedItem)
        type(R.id.col2, "300")
        tap(R.id.pay)
        Host.reach(ScreenSuccess::class.java)
        assertTrue(Host.visibleText().contains(string(R.string.Withdraw_Request_Taken_1)))
        assertEquals("Bank", Host.server.app("withdrawals/0/method"))
        assertEquals(300L, Host.server.app("withdrawals/0/amount"))
        // Worked number: the win wallet holds 500, 300 is withdrawn, and 200 remains.
        assertEquals(200L, Host.server.app("users/$PHONE/winwallet"))
    }

    @Test
    fun withdrawRules() {
        Host.login()
        // Without bank details, the withdraw button leads to the bank details screen.
        tap(R.id.nav_with)   // no bank details yet
        Host.reach(Amount_Bank::class.java)
        Host.server.setApp("users/$PHONE/winwallet", 500)
        Host.server.setApp("users/$PHONE/bank", mapOf("acc_num" to "1234567890", "holder_name" to "Demo User", "ifsc" to "SBIN0001234"))
        Host.server.setApp("settings/max_with_money", "400")
        tap(R.id.home)
        Host.reach(Activity_Home::class.java)
        tap(R.id.nav_with)
        // Opens the withdraw screen fresh on each call so the current server settings apply, then
        // returns the amount field's error, or null if there is none.
        fun withdraw(amount: String): String? {
            tap(R.id.withdraw)   // the screen again, with the server's settings of now
            Host.reach(Amount_Withdraw::class.java)
            Host.runUntil(2.0) { Host.activity.findViewById<Spinner>(R.id.category).count > 0 }
            type(R.id.col2, amount)
            tap(R.id.pay)
            return edit(R.id.col2).error?.toString()
        }
        // 100 is below the minimum of 200, which the message shows.
        assertEquals("${string(R.string.Min_Withdraw_Points)} 200", withdraw("100"))
        // 401 is just above the maximum of 400, and the message for this is the daily limit text.
        assertEquals(string(R.string.Daily_Request_Limit_Reached), withdraw("401"))
        Host.server.setApp("settings/max_with_money", "10000")
        // After the maximum is raised, 600 goes over the win wallet of 500.
        assertEquals("${string(R.string.Withdrawal_Balance)} 500", withdraw("600"))
        // Picks a window that never holds the current hour: a test run before noon gets
        // 13:00–14:00, and one at noon or later gets 01:00–02:00.
        val closed = if (LocalTime.now().hour < 12) "13:00" to "14:00" else "01:00" to "02:00"
        Host.server.setApp("settings/w_start_time", closed.first)
        Host.server.setApp("settings/w_end_time", closed.second)
        // Outside the window the refusal is a toast, not a field error.
        assertEquals(null, withdraw("300"))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(string(R.string.Withdraw_Time)))
        // No request reached the server in any of the four attempts.
        assertEquals(emptyList<Any>(), Host.server.app("withdrawals"))
    }

    @Test
    fun bankDetails() {
        toBank()
        type(R.id.acc_holder, "Demo User")
        type(R.id.acc_number, "1234567890")
        type(R.id.acc_con_number, "1234567890")
        // The IFSC is typed in lower case, and the server must receive SBIN0001234 in upper case.
        type(R.id.acc_ifsc, "sbin0001234")
        type(R.id.acc_bank, "State Bank")
        type(R.id.gpay, "demo@okaxis")
        tap(R.id.save)
        // A successful save returns the user to Home.
        Host.reach(Activity_Home::class.java)
        assertEquals(string(R.string.Updated_Succesfully), ShadowToast.getTextOfLatestToast())
        val bank = Host.server.app("users/$PHONE/bank") as Map<*, *>
        assertEquals(listOf("1234567890", "Demo User", "SBIN0001234", "demo@okaxis"), listOf(bank["acc_num"], bank["holder_name"], bank["ifsc"], bank["gpay"]))
    }

    @Test
    fun bankRules() {
        toBank()
        // "Demo" alone is refused with the Required error.
        type(R.id.acc_holder, "Demo")
        tap(R.id.save)
        assertEquals(string(R.string.Required), edit(R.id.acc_holder).error.toString())
        type(R.id.acc_holder, "Demo User")
        type(R.id.acc_number, "1234567890")
        // The confirmation differs from the account number in its last digit, so the mismatch
        // error appears.
        type(R.id.acc_con_number, "1234567899")
        tap(R.id.save)
        assertEquals(string(R.string.Account_Mismatch), edit(R.id.acc_con_number).error.toString())
        Host.runUntil(1.0)
        // After a second, still nothing has been saved.
        assertEquals(emptyMap<Any, Any>(), Host.server.app("users/$PHONE/bank"))
    }

    // ---- transfer points ----

    @Test
    fun transferPoints() {
        toShare()
        type(R.id.col1, "100")
        type(R.id.col2, FRIEND)
        // The name field fills only after the lookup of the number answers.
        Host.runUntil(3.0) { text(R.id.col3) == "Second User" }
        Host.activity.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        tap(R.id.share)
        Host.reach(ScreenSuccess::class.java)
        assertTrue(Host.visibleText().contains(string(R.string.Points_Sent_1)))
        // Worked number: 1000 minus 100 is 900 for the sender, and the new second user ends with
        // 100.
        assertEquals(900L, Host.server.app("users/$PHONE/balance"))
        assertEquals(100L, Host.server.app("users/$FRIEND/balance"))
    }

    @Test
    fun transferRules() {
        toShare()
        type(R.id.col1, "5000")
        tap(R.id.share)
        // 5000 is more than the 1000 available, and the message shows that amount.
        assertEquals("Insufficient Balance, Available : 1000", edit(R.id.col1).error.toString())
        type(R.id.col1, "100")
        type(R.id.col2, PHONE)
        tap(R.id.share)
        assertEquals(string(R.string.Cant_Share_to_Yourself), edit(R.id.col2).error.toString())
        type(R.id.col2, "9000000001")
        // An unknown number must give the server's "User not found" toast and leave the name
        // empty.
        Host.runUntil(3.0) { ShadowToast.getTextOfLatestToast() == "User not found" }
        assertEquals("", text(R.id.col3))
        type(R.id.col2, FRIEND)
        Host.runUntil(3.0) { text(R.id.col3) == "Second User" }
        // The box is left unchecked, so the transfer is refused before any request is made.
        tap(R.id.share)   // not confirmed
        assertEquals(string(R.string.Please_verify_whether_you_are_sending_points_to_right_person), ShadowToast.getTextOfLatestToast())
        Host.runUntil(1.0)
        assertEquals(1000L, Host.server.app("users/$PHONE/balance"))
        // The app has already checked the amount against the balance it loaded, so the server is
        // the one that refuses.
        Host.server.setApp("users/$PHONE/balance", 50)   // refused by the server, then sent again
        Host.activity.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        val sent = Host.server.hits["/sharePoints.php"] ?: 0
        // Tapping twice must give two requests, one for each tap, with no extra tries.
        repeat(2) {
            tap(R.id.share)
            Host.runUntil(3.0) { ShadowToast.getTextOfLatestToast() == "Insufficient balance" }
        }
        // The count taken before, or 0 if none was recorded, must have grown by exactly two.
        assertEquals(sent + 2, Host.server.hits["/sharePoints.php"])
    }

    // ---- passbook ----

    @Test
    fun passbook() {
        Host.login()
        // Four entries; the first refers to game id 99.
        Host.server.setApp("passbook/$PHONE", listOf(
            entry("Play Game", 10, 0, "99"),   // on a game no longer listed
            entry("Recharge", 1000, 1000, ""), entry("Play Game", 50, 950, "1"), entry("Win Amount", 4750, 5700, "1")))
        tap(R.id.passbook)
        Host.reach(HistoryPassbook::class.java)
        // Waits until the list has loaded and shows a win row.
        Host.runUntil(3.0) { Host.visibleText().any { it.startsWith("Win on") } }
        val shown = Host.visibleText()
        assertTrue(shown.toString(), shown.containsAll(listOf("Win on DELHI BAZAR", "₹4750 + ₹0", "Balance : ₹5700", "Bid on DELHI BAZAR")))
        // All four entries are listed, including the one whose game id is 99.
        assertEquals(4, Host.activity.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)

        tap(R.id.filter)
        // The filter sheet is fetched from the activity to reach its check boxes.
        val sheet = Host.activity.let { (it as Activity_Helper).getBottomSheetDialog()!! }
        sheet.findViewById<CheckBox>(R.id.chk0)!!.isChecked = false   // Deposit
        sheet.findViewById<CheckBox>(R.id.chk1)!!.isChecked = false   // Bid
        sheet.findViewById<View>(R.id.submit)!!.performClick()
        Host.runUntil(1.0)
        assertTrue(Host.visibleText().contains("Win on DELHI BAZAR"))
        assertTrue(Host.visibleText().none { it.startsWith("Bid on") })
        // With the first two boxes unchecked, only the single win row is left.
        assertEquals(1, Host.activity.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        tap(R.id.filter)
        sheet.findViewById<CheckBox>(R.id.chk2)!!.isChecked = false   // Win, the last one shown
        sheet.findViewById<View>(R.id.submit)!!.performClick()
        Host.runUntil(1.0)
        // Unchecking the last kind shown leaves an empty list, which shows the empty-list text.
        assertTrue(Host.visibleText().contains(string(R.string.No_Transactions_Found)))
    }

    /** A failing server (404) is asked again only after a pause by the transfer, bank, withdraw and passbook screens. */
    @Test
    fun failedRequestsAreSentAgainOnlyAfterAPause() {
        toShare()
        // Every request from here on goes to the "gone/" prefix, which the test relies on to fail
        // with 404.
        Activity_Helper.putShared(Activity_Helper.SECURED_HOST, Host.server.baseUrl + "gone/")
        // Keeps, for each endpoint, how many requests arrived in the two seconds after the action.
        val sent = linkedMapOf<String, Int>()   // requests in 2 s
        fun sentAgainAfterAPause(php: String, act: () -> Unit) {
            val before = Host.server.hits["/gone/$php"] ?: 0
            act()
            Host.runUntil(2.0)
            sent[php] = (Host.server.hits["/gone/$php"] ?: 0) - before
        }
        // Typing the number starts the lookup.
        sentAgainAfterAPause("findFriend.php") { type(R.id.col2, FRIEND) }
        sentAgainAfterAPause("account_save.php") {
            (Host.activity as Activity_Helper).startActivityRight(Amount_Bank::class.java)
            Host.reach(Amount_Bank::class.java)
            type(R.id.acc_holder, "Demo User"); type(R.id.acc_number, "1234567890"); type(R.id.acc_con_number, "1234567890")
            type(R.id.acc_ifsc, "SBIN0001234"); type(R.id.acc_bank, "State Bank")
            tap(R.id.save)
        }
        // These two screens send their request as soon as they open.
        for ((screen, php) in listOf(Amount_Withdraw::class.java to "bank_details.php", HistoryPassbook::class.java to "wallet_history.php"))
            sentAgainAfterAPause(php) {
                (Host.activity as Activity_Helper).startActivityRight(screen)
                Host.reach(screen)
            }
        // All four endpoints must be counted, each with 1 to 10 requests: at least the first, and
        // a bounded number of repeats in two seconds.
        assertTrue(sent.toString(), sent.size == 4 && sent.values.all { it in 1..10 })
    }

    companion object {
        const val PHONE = "9876543210"
        const val FRIEND = "9123456780"
        /**
         * Set by each payBy call and read by later Host.backTo calls. Being in the companion, it
         * keeps its last value between tests.
         */
        private var gate: ActivityController<out Activity>? = null
        private var payment: ActivityController<out Activity>? = null
        /**
         * Read again on each access, so it always gives the current test's application.
         */
        val app get() = RuntimeEnvironment.getApplication()

        fun string(id: Int): String = app.getString(id)
        fun edit(id: Int): EditText = Host.activity.findViewById(id)
        fun text(id: Int): String = Host.activity.findViewById<android.widget.TextView>(id).text.toString()
        fun type(id: Int, text: String) = edit(id).setText(text)
        /**
         * After the click, the looper runs for 0.3 seconds so that posted work and screen changes
         * take effect.
         */
        fun tap(id: Int) {
            Host.activity.findViewById<View>(id).performClick()
            Host.runUntil(0.3)
        }

        /**
         * Every entry has the same date and time; only the type, amount, balance left and game id
         * change.
         */
        fun entry(type: String, amount: Int, left: Int, game: String) = mapOf("date" to "2025-06-01",
            "history_datetime" to "2025-06-01 10:00:00", "amount" to amount, "type" to type, "left_balance" to left, "game_id" to game)

        /** Logged in, with the owner's deposit [preference] when given, on the deposit screen [type] opened from Home. */
        fun deposit(type: Class<out Activity>, preference: String? = null) {
            Host.login()
            // The preference is set before the button is tapped, so the deposit screen reads it.
            preference?.let { Host.server.setApp("settings/payment_preference", it) }
            tap(R.id.nav_add)
            Host.reach(type)
            Host.runUntil(1.0)
        }

        /** A UPI app on the phone, and Android's chooser that offers it. */
        fun installUpiApp() {
            val pm = shadowOf(app.packageManager)
            val upi = ComponentName("in.upi.standin", "in.upi.standin.Pay")
            // addActivityIfNotPresent means repeat calls do not add the component twice.
            pm.addActivityIfNotPresent(upi)
            // Handles ACTION_VIEW on the upi scheme, the request the app wraps in a chooser.
            pm.addIntentFilterForActivity(upi, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
            val chooser = ComponentName("android", "com.android.internal.app.ChooserActivity")
            pm.addActivityIfNotPresent(chooser)
            // Without a chooser activity, starting the chooser intent would not resolve.
            pm.addIntentFilterForActivity(chooser, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }

        /** The `upi://pay` request the app last handed to the UPI apps (through the chooser). */
        fun upiRequest(): Uri {
            val chooser = Host.asked.last { it.action == Intent.ACTION_CHOOSER }
            return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.data!!
        }

        /** The UPI app's answer to the app's last request, as a UPI app returns it. */
        fun answer(code: Int, response: String?) {
            val chooser = Host.asked.last { it.action == Intent.ACTION_CHOOSER }
            // The chooser intent is the request being answered. A null response gives a null data
            // intent, as in the cancelled case.
            shadowOf(Host.activity).receiveResult(chooser, code, response?.let { Intent().putExtra("response", it) })
            val before = Host.reached.size
            // If no new screen appears, the wait simply ends after one second, as with the refusal
            // toasts.
            Host.runUntil(1.0) { Host.reached.size > before }   // stops on the next screen, before it moves on
        }

        /** Runs the main looper only (starting no activity) until [done]. */
        fun idle(seconds: Double, done: () -> Boolean) {
            // The limit is real time, not looper time.
            val end = System.currentTimeMillis() + (seconds * 1000).toLong()
            while (System.currentTimeMillis() < end && !done()) {
                // Each pass moves the looper clock on by 100 ms and then sleeps 20 ms, so two
                // seconds of real time cover less than two seconds of looper time. done is checked
                // before each pass, so an already-true condition means no idling at all.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
        }

        /**
         * The owner sets [gateway]; from Home or a deposit screen the user opens the gateway tab
         * and pays ₹500. Ends on PaymentActivity (keeping the gateway screen in [gate]).
         */
        fun payBy(gateway: String, start: Boolean = true): PaymentActivity {
            Host.server.setApp("settings/payment_preference", gateway)
            // From Home the add button is used; from a deposit screen the gateway tab is used.
            tap(if (Host.activity is Activity_Home) R.id.nav_add else R.id.deposit_gate)
            // Waits until the shared "gateway" value equals the preference just set, which shows
            // the screen has read it.
            Host.runUntil(5.0) { Host.activity is Amount_Pay_GATE && Activity_Helper.getShared("gateway") == gateway }
            gate = Host.current
            type(R.id.amt, "500")
            Host.activity.findViewById<View>(R.id.pay).performClick()   // no tap: PhonePe may open at once
            val pay = Host.reach(PaymentActivity::class.java)
            payment = Host.current
            // With start = false the test only idles, so any activity the payment screen launches
            // stays queued for peekNextStartedActivity.
            if (start) Host.runUntil(2.0) else idle(2.0) { false }
            return pay
        }

        /** Logged in, from Home through the settings to the bank details. */
        fun toBank() {
            Host.login()
            tap(R.id.settings)
            Host.reach(Setting::class.java)
            // The button with id changenumber is the one that opens the bank details screen here.
            tap(R.id.changenumber)
            Host.reach(Amount_Bank::class.java)
        }

        /** Logged in, with a second user to send to, from Home through the deposit screen to the transfer. */
        fun toShare() {
            Host.login()
            // The second user gets a name, which the transfer screen shows after the lookup, and
            // no balance field.
            Host.server.setApp("users/$FRIEND", mapOf("name" to "Second User", "password" to "pass1234"))
            tap(R.id.nav_add)
            // With no preference set, the deposit button opens the UPI screen, which carries the
            // sharing button.
            Host.reach(Amount_Pay_UPI::class.java)
            tap(R.id.sharing)
            Host.reach(Amount_Share::class.java)
        }
    }
}
