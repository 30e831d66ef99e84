/*
 * A foreground service that polls PhonePe for a transaction's status and credits the user when the
 * payment succeeds. onStartCommand stores the merchant credentials and amount from the intent,
 * then starts a coroutine loop that sends a signed Volley status request every 5 seconds. A
 * success reply posts the payment to add_money.php and adds the amount to the stored balance. A
 * payment error, or too many pending replies, sends the user back to the app and stops the
 * service. onDestroy clears the running flag and cancels the coroutine scope, which ends the loop.
 */
package com.drarivik.Helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.drarivik.Activities.Activity_Helper
import com.drarivik.MyApplication
import com.drarivik.R

import java.security.MessageDigest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class PaymentStatusService : Service() {
    /**
     * The merchant id, salt and salt index come from the start intent. Every status request reads
     * them, so they must be set before polling begins.
     */
    lateinit var PHONEPAY_MERCHANT_ID: String
    lateinit var PHONEPAY_SALT: String
    lateinit var PHONEPAY_SALT_INDEX: String
    /**
     * Cleared by the first success and by onDestroy. The loop checks it before each request.
     */
    private var isRunning = true
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    lateinit var AMT: String
    /**
     * Counts replies that are neither success nor error. The limit is checked in the polling
     * callback.
     */
    var count=0
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        startForegroundService()
    }

    private fun startForegroundService() {
        val CHANNEL_ID = "payment_status_channel"
        val CHANNEL_NAME = "Payment Status Service"

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(channel)

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("Payment in Progress")
            .setContentText("Checking payment status...")
            .setSmallIcon(R.drawable.logo)
            .build()
        // Android R and later get the data-sync foreground type. Older versions pass 0, which
        // means no type.
        val serviceType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        } else {
            0
        }
        // Runs from onCreate, so the service is already in the foreground before onStartCommand
        // starts any polling.
        ServiceCompat.startForeground(
            this,
            1,
            notification,
            serviceType
        )
    }
    fun onSuccessfulPayment(transactionId: String) {
        val url = Activity_Helper.getShared(Activity_Helper.SECURED_HOST) + "add_money.php"
        val stringRequest =
            object : StringRequest(Request.Method.POST, url,
                Response.Listener { response ->
                    val obj = JSONObject(response)
                    // On a "success" reply, the amount is added to the stored balance. For
                    // example, a stored balance of 100 and an AMT of "50" saves "150". AMT must
                    // parse as an integer here.
                    if(obj.getString("res")=="success") {
                        val balance: Int =
                            Activity_Helper.getSharedInt("Balance") + (AMT.toInt())
                        Activity_Helper.putShared("Balance", balance.toString())
                        Activity_Helper.sendToast(this@PaymentStatusService,getString(R.string.Transaction_Succesful))
                        backToMyApp()
                        stopSelf()
                    }else {
                        // Any other reply shows the server's msg. Like the error path below, it
                        // still returns to the app and stops the service.
                        Activity_Helper.sendToast(
                            this@PaymentStatusService,
                            obj.getString("msg")
                        )
                        backToMyApp()
                        stopSelf()
                    }
                }, Response.ErrorListener { error ->
                    run {
                        Activity_Helper.sendToast(
                            this@PaymentStatusService,
                            getString(R.string.something_went_wrong)
                        )
                        backToMyApp()
                        stopSelf()
                    }
                }) {
                // The form body holds the user's stored phone, name, pin and FCM token, plus the
                // amount and the merchant transaction id being credited.
                override fun getParams(): MutableMap<String, String>? {
                    val map: MutableMap<String, String> =
                        HashMap()
                    map["mobile"] = Activity_Helper.getShared(Activity_Helper.USER_PHONE).toString()
                    map["name"] = Activity_Helper.getShared(Activity_Helper.USER_NAME).toString()
                    map["amount"] = AMT
                    map["token"] = Activity_Helper.getShared("FCM_TOKEN").toString()
                    map["pin"] = Activity_Helper.getShared(Activity_Helper.USER_PIN).toString()
                    map["transaction_id"] = transactionId
                    return map
                }
            }
        val queue = Volley.newRequestQueue(this)
        queue.add(stringRequest)
    }
    private fun startPaymentStatusTask(merchantTransactionId: String) {
        // Runs on the IO dispatcher. Each pass only queues a request and then waits, so requests
        // go out every 5 seconds whether or not earlier replies have arrived.
        coroutineScope.launch {
            // Polls the PhonePe status every 5 seconds while the service is running
            while (isRunning) {
                checkPhonePeStatus(merchantTransactionId,
                    myResponse = { response ->
                        val jsonObject = JSONObject(response)
                        val paymentStatus = jsonObject.getString("code")
                        if (paymentStatus.equals("PAYMENT_SUCCESS", ignoreCase = true)) {
                            // The first success ends the polling, so the payment is credited once
                            if (isRunning) onSuccessfulPayment(merchantTransactionId)
                            isRunning = false
                        }else if(paymentStatus.equals("PAYMENT_ERROR",ignoreCase = true)){
                            // A payment error ends with a toast and a stop. onDestroy then clears
                            // isRunning, so the loop exits at its next check.
                            Activity_Helper.sendToast(this@PaymentStatusService, "Error: "+jsonObject.getString("message"))
                            backToMyApp()
                            stopSelf()
                        }else {
                            Activity_Helper.log("Info Else:"+Activity_Helper.getShared(Activity_Helper.USER_PHONE)+"  "+jsonObject.getString("message")+" "+count)
                            // count starts at 0 and is tested before it is incremented. The first
                            // six pending replies pass, and the seventh (count 6) returns to the
                            // app and stops the service.
                            if(count > 5){
                                backToMyApp()
                                stopSelf()
                            }
                            count++
                        }
                    },
                    myError = { error ->
                        Activity_Helper.log(error.message)
                        Activity_Helper.sendToast(this@PaymentStatusService, "Error: ${error.message}")
                        stopSelf()
                    }
                )
                delay(5000)

            }
        }
    }
    fun checkPhonePeStatus(merchantTransactionId: String, myResponse: (String) -> Unit, myError: (Exception) -> Unit) {
        // Asks the status endpoint about this merchant and transaction. The reply body goes to
        // myResponse and any Volley error goes to myError.
        val url = "https://api.phonepe.com/apis/hermes/pg/v1/status/$PHONEPAY_MERCHANT_ID/$merchantTransactionId"
        val request = object : StringRequest(Request.Method.GET, url,
            Response.Listener {
                Activity_Helper.log(it)
                myResponse(it)
            },
            Response.ErrorListener {
                it.printStackTrace()
                myError(it)
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                // The X-VERIFY value is the hex SHA-256 of the status path followed by the salt,
                // then "###" and the salt index. The path here has to match the one in the URL.
                var hash: String = sha256("/pg/v1/status/$PHONEPAY_MERCHANT_ID/$merchantTransactionId"+PHONEPAY_SALT)
                hash = "$hash###$PHONEPAY_SALT_INDEX"
                headers["Content-Type"] ="application/json"
                headers["X-VERIFY"] = hash
                headers["X-MERCHANT-ID"]=PHONEPAY_MERCHANT_ID
                return headers
            }
        }
        Volley.newRequestQueue(this).add(request)
    }
    fun sha256(input: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        // Each digest byte becomes two lowercase hex digits, giving a 64-character string.
        return bytes.joinToString("") { "%02x".format(it) }
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val transactionId = it.getStringExtra("MERCHANT_TRANSACTION_ID")
            // Every extra except the transaction id is required, and a missing one throws at the
            // !!. Without a transaction id, no polling starts.
            PHONEPAY_MERCHANT_ID = it.getStringExtra("PHONEPAY_MERCHANT_ID")!!
            PHONEPAY_SALT = it.getStringExtra("PHONEPAY_SALT")!!
            PHONEPAY_SALT_INDEX = it.getStringExtra("PHONEPAY_SALT_INDEX")!!
            AMT = it.getStringExtra("AMT")!!
            transactionId?.let { id ->
                startPaymentStatusTask(id)
            }
        }
        // If the process is killed, the system restarts the service with the same intent. The
        // fields are then set again and polling resumes.
        return START_REDELIVER_INTENT
    }
    fun backToMyApp(){
        MyApplication.launchActivity(applicationContext)
    }
    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
        // Cancelling the scope ends the loop at its delay. Volley requests that are already queued
        // are not part of the scope.
        coroutineScope.cancel()
    }

    private fun sendBroadcastToActivity(message: String) {
        // Broadcasts the text under the "response" extra with the PAYMENT_STATUS_UPDATE action.
        val intent = Intent("PAYMENT_STATUS_UPDATE")
        intent.putExtra("response", message)
        sendBroadcast(intent)
    }
}
