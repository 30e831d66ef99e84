/*
 * Runs a payment for an amount passed in the launching intent, choosing one gateway from the
 * shared "gateway" setting once the callback given to getGatewayKey fires. Page-based flows
 * (CCAvenue, Instamojo, the Cashfree JS checkout, QR pay, PhonePe web) all load into one WebView.
 * That WebView's client hands non-http links to external apps through launchActivity, whose result
 * handler can itself credit the payment. SDK-based flows (PayU, Razorpay, Instamojo SDK, Cashfree
 * SDK, PhonePe) report back through listener methods this activity implements, and successful
 * results are funnelled into onSuccessfulPayment, which credits the server and the cached balance.
 * Shared state that links these paths is amt, ORDER_ID, paymentType and the IS_PHONEPE shared
 * flag, so startPayment must run before any callback that reads them.
 */
package com.drarivik.Helper

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.JsResult
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.cashfree.pg.api.CFPaymentGatewayService
import com.cashfree.pg.base.exception.CFException
import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.base.CFPayment
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.core.api.webcheckout.CFWebCheckoutPayment
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckout
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment
import com.google.gson.Gson
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Amount_Pay_GATE
import com.drarivik.Helper.instamojo.android.Instamojo
import com.drarivik.Model.UpiResponse
import com.drarivik.R
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PayUPaymentParams
import com.payu.checkoutpro.PayUCheckoutPro
import com.payu.custombrowser.Bank
import com.payu.custombrowser.PayUWebChromeClient
import com.payu.ui.model.listeners.PayUCheckoutProListener
import com.payu.ui.model.listeners.PayUHashGenerationListener
import com.phonepe.intent.sdk.api.B2BPGRequest
import com.phonepe.intent.sdk.api.B2BPGRequestBuilder
import com.phonepe.intent.sdk.api.PhonePe
import com.phonepe.intent.sdk.api.PhonePeInitException
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.razorpay.RazorpayClient
import com.razorpay.RazorpayException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * One activity acting as the result listener for Razorpay, Instamojo and Cashfree, and as the host
 * for the Cashfree page's JavaScript bridge, so every gateway's outcome lands in methods of this
 * class.
 */
class PaymentActivity : Activity_Helper(), PaymentResultListener,
    Instamojo.InstamojoPaymentCallback, CFCheckoutResponseCallback,
    CFWebIntentJSInterface.CFWebIntentInterface {
    private val TAG: String = "PaymentActivity"
    /**
     * Amount in paise once razorpay has run (rupees times 100), read and written through getAmount
     * and setAmount.
     */
    private var amount = 0
    private var p_id: String? = null
    /**
     * Set only by startPayment; onSuccessfulPayment, RenderView and payusingUPI read it, so
     * reaching those before startPayment throws UninitializedPropertyAccessException.
     */
    lateinit var amt: String
    lateinit var progress: LinearLayout
    private lateinit var paymentWebview: WebView
    /**
     * Order id shared between steps: ccavenue stores a millisecond timestamp here and qrpay stores
     * the server's orderId, and RenderView and checkPaymentStatus read it back.
     */
    var ORDER_ID = ""
    /**
     * Both URLs contain "/ccavResponseHandler", the marker onPageFinished looks for before
     * scraping the loaded page's HTML.
     */
    var REDIRECT_URL =
      Companion.getShared(NEW_DOMAIN) + "home/ccavResponseHandler"
    var CANCEL_URL =
      Companion.getShared(NEW_DOMAIN) + "home/ccavResponseHandler"
    /**
     * Holds the RSA-encrypted CCAvenue parameter string built by RenderView.
     */
    var encVal: String? = null
    var vResponse: String? = null
    /**
     * Copy of the selected gateway name; onResume and onPause compare it with "qrpay" to start and
     * stop status polling.
     */
    var paymentType: String = ""
    /**
     * Created while the activity is being constructed on the main thread, so posted runnables run
     * on the main looper and may touch views.
     */
    private val handler = Handler()

    /**
     * Polling loop: each run asks the server for the QR order's status and reposts itself 5000 ms
     * later, so it keeps going until removeCallbacks is called in onPause.
     */
    private val runnable = object : Runnable {
        override fun run() {
            checkPaymentStatus()
            handler.postDelayed(this, 5000)
        }
    }

    /**
     * Fixed at true, so instamojoMakeRequest always takes the WebView branch and
     * createInstamojoOrder is reached only if this is changed.
     */
    private val openInstamojoInWebView = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        // Clears the PhonePe flag left by an earlier run; otherwise launchActivity's handler would
        // only finish() instead of checking the returned status.
        putShared("IS_PHONEPE", "FALSE")
        Instamojo.getInstance().initialize(this, Instamojo.Environment.PRODUCTION)

        try {
            // Registers this activity for Cashfree SDK results, which arrive in onPaymentVerify
            // and onPaymentFailure; a failure here is only logged.
            CFPaymentGatewayService.getInstance().setCheckoutCallback(this)
        } catch (e: CFException) {
            e.printStackTrace()
        }

        progress = findViewById<View>(R.id.progress) as LinearLayout
        paymentWebview = findViewById(R.id.web_view)
        // JavaScript must be on both for the gateway pages and for the HTMLOUT scrape injected in
        // onPageFinished.
        paymentWebview.settings.javaScriptEnabled = true
        paymentWebview.settings.domStorageEnabled = true
        paymentWebview.settings.builtInZoomControls = false
        paymentWebview.settings.displayZoomControls = false
        paymentWebview.settings.cacheMode = WebSettings.LOAD_DEFAULT

        paymentWebview.requestFocus(View.FOCUS_DOWN)

        // Exposes MyJavaScriptInterface to page scripts as window.HTMLOUT; the javascript: URL in
        // onPageFinished calls its processHTML.
        paymentWebview.addJavascriptInterface(
            MyJavaScriptInterface(this, this), "HTMLOUT"
        )

        paymentWebview.webViewClient = object : WebViewClient() {
            // Every finished page load hides the progress bar and the dialog RenderView opened,
            // whichever gateway loaded the page.
            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                progress.visibility = View.GONE
                LoadingDialog.cancelLoading()

                // When the CCAvenue response page finishes loading, its full html innerHTML is
                // wrapped in a head tag and passed to HTMLOUT.processHTML.
                if (url.indexOf("/ccavResponseHandler", 0) != -1) {
                    paymentWebview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');")
                }
            }

            // Links that start with http stay in the WebView; anything else, such as upi: or
            // intent: schemes, is handed to an external app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()

                // Handle custom scheme URLs like upi:// or intent://
                if (!url.startsWith("https") && !url.startsWith("http")) {
                    val intent = Intent(Intent.ACTION_VIEW, request!!.url)
                    try {
                        // Launched through launchActivity so the external app's result comes back
                        // to that handler, which credits or declines and then finishes this
                        // screen.
                        launchActivity.launch(intent)
                    } catch (e: ActivityNotFoundException) {
                        sendToast(getString(R.string.Open_App_Failed))
                    }
                    // Returning true stops the WebView from trying to load a scheme it cannot
                    // open.
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        // Inline data:image URLs are decoded and written locally, since DownloadManager fetches
        // remote URLs; every other download goes through DownloadManager.
        paymentWebview.setDownloadListener { url, _, contentDisposition, mimetype, _ ->
            Log.e(TAG, "onDownloadStart: $url")
            if (url.startsWith("data:image")) {
                downloadBase64Image(url)
            } else {
                startDownload(url, contentDisposition!!, mimetype!!)
            }
        }

        if (intent != null) {
            // getStringExtra returns null when the extra is absent, and calling toString on that
            // null stores the text "null".
            p_id = intent.getStringExtra("p_id").toString()
            // Without an "amt" extra no gateway is started and the screen stays on its loading
            // state.
            intent.getStringExtra("amt")?.let { amt ->
                getGatewayKey {
                    startPayment(amt)
                }
            }
        }
    }

    // Handle downloading of base64 image if it's a data:image URL
    private fun downloadBase64Image(base64Url: String) {
        try {
            // Keeps only what follows the first comma, i.e. the payload after the data URL header;
            // with no comma, indexOf gives -1, +1 gives 0, and the whole string is decoded.
            val base64Image = base64Url.substring(base64Url.indexOf(",") + 1)
            // Base64.decode throws IllegalArgumentException on malformed input, which the second
            // catch turns into the failure toast.
            val decodedBytes = Base64.decode(base64Image, Base64.DEFAULT)

            // Get the Downloads directory
            val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // A fixed file name, so each saved image replaces the previous one in Downloads.
            val file = File(downloadsDir, "downloaded_image.png")

            // Save the image to the Downloads folder
            FileOutputStream(file).use { fos ->
                fos.write(decodedBytes)
                fos.flush()

                // Notify the user of the successful save
                showToast("Image saved to: ${file.absolutePath}")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            showToast("Failed to save image")
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            showToast("Failed to save image")
        }
    }

    // Display a Toast on the UI thread
    private fun showToast(message: String) {
        // Posts to the UI thread so it can be called from download or network threads.
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }

    // Start download using DownloadManager for regular URLs
    private fun startDownload(url: String, contentDisposition: String, mimeType: String) {
        try {
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setTitle("Downloading...")
                setDescription("File is being downloaded.")
                setMimeType(mimeType)
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setAllowedOverMetered(true)
                setAllowedOverRoaming(false)
                // The saved name comes from getFileNameFromDisposition, which falls back to the
                // URL's last path segment.
                setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    getFileNameFromDisposition(contentDisposition, url)
                )
            }

            val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(request)
        } catch (e: Exception) {
            // Any failure, such as a bad URI or a missing DownloadManager service, is only logged;
            // the user sees no message.
            e.printStackTrace()
        }
    }

    // Get the file name from the content disposition or URL
    private fun getFileNameFromDisposition(contentDisposition: String?, url: String): String? {
        if (contentDisposition != null && contentDisposition.contains("filename=")) {
            // Adding 9 skips the length of "filename=". Example: attachment; filename="report.pdf"
            // gives "report.pdf", and stripping quotes and trimming yields report.pdf. Everything
            // after filename= in the header is kept.
            val startIndex = contentDisposition.indexOf("filename=") + 9
            val fileName = contentDisposition.substring(startIndex).replace("\"", "").trim { it <= ' ' }
            return fileName
        }
        return Uri.parse(url).lastPathSegment // Fallback: extract file name from URL
    }


    private fun checkPaymentStatus() {
        // Status URL is the secured host plus payment_status/ plus the ORDER_ID that qrpay stored.
        val requestUrl =
          Companion.getShared(SECURED_HOST) + "payment_status/" + ORDER_ID
        val listener: Response.Listener<String> = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                try {
                    val gson = Gson()
                    val upiResponse: UpiResponse? = gson.fromJson(response, UpiResponse::class.java)
                    if (upiResponse != null) {
                        Log.e(TAG, "onResponse: $upiResponse")
                        // Finishes only when the overall status is COMPLETED and the inner result
                        // status is anything but PENDING; every other reply is logged and polling
                        // continues.
                        if (upiResponse.status != null && "COMPLETED".equals(upiResponse.status, true)) {
                            if (upiResponse.result != null) {
                                if (!"PENDING".equals(upiResponse.result?.status, true)) {
                                    Toast.makeText(this@PaymentActivity, "" + upiResponse.message, Toast.LENGTH_SHORT).show()
                                    // finish leads to onPause, which removes the polling runnable
                                    // because paymentType is qrpay.
                                    finish()
                                }
                            } else {
                                Log.e(TAG, "onResponse: ${upiResponse.message}")
                            }
                        } else {
                            Log.e(TAG, "onResponse: ${upiResponse.message}")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val errorListener: Response.ErrorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                Log.e(TAG, "onFailure: ", error)
            }
        }

        val stringRequest = CheckPaymentStatusRequest(requestUrl, listener, errorListener)
        // Safe call: if the inherited queue is null, no request is sent and nothing is reported.
        mRequestQueue?.add(stringRequest)

    }

    fun onSuccessfulPayment(transactionId: String) {
        // Shared crediting step for gateways whose success result reaches it: posts the
        // transaction id to add_money.php through SuccessfulPaymentRequest, then updates the
        // cached balance.
        val requestUrl =
          Companion.getShared(SECURED_HOST) + "add_money.php"
        val listener: Response.Listener<String> = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                val jsonObject = JSONObject(response)
                if (jsonObject.getString("res") == "success") {
                    // Adds the paid amount to the cached balance, e.g. Balance 150 and amt "100"
                    // store "250". amt must be a whole-number string here, or toInt throws.
                    val balance = Companion.getSharedInt("Balance") + amt.toInt()
                    putShared("Balance", balance.toString())
                    sendToast(getString(R.string.Transaction_Succesful))
                    // With IS_PHONEPE equal to "true" (any case) the app returns to
                    // Amount_Pay_GATE through a cleared task; otherwise this screen just closes.
                    if ("true".equals(Companion.getShared("IS_PHONEPE"), true)) {
                        callBackToMyApp()
                    } else {
                        finish()
                    }
                } else {
                    sendToast(jsonObject.getString("msg"))
                    finish()
                }
            }
        }
        val errorListener: Response.ErrorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                // A network or server error closes the screen without retrying, so the credit call
                // is attempted once.
                sendToast(getString(R.string.something_went_wrong))
                finish()
            }
        }

        val stringRequest = SuccessfulPaymentRequest(
            requestUrl,
            this,
            transactionId,
            listener,
            errorListener
        )
        mRequestQueue?.add(stringRequest)
    }

    fun getAmount(): Int {
        return amount
    }

    fun setAmount(amount: Int) {
        this.amount = amount
    }

    private fun payUMoney(amt: String) {
        // PayU parameters: the transaction id is the current millisecond time and the email is
        // made from the stored phone number.
        val payUPaymentParams = PayUPaymentParams.Builder()
            .setAmount(amt)
            .setKey(PAYUMONEY_KEY)
            .setProductInfo("Product")
            .setPhone(Companion.getShared(USER_PHONE))
            .setTransactionId(System.currentTimeMillis().toString())
            .setFirstName(Companion.getShared(USER_NAME))
            .setEmail(Companion.getShared(USER_PHONE) + "@gmail.com")
            .setSurl("https://payuresponse.firebaseapp.com/success")
            .setFurl("https://payuresponse.firebaseapp.com/failure")
            .build()

        PayUCheckoutPro.open(
            this,
            payUPaymentParams,
            object : PayUCheckoutProListener {
                override fun onPaymentSuccess(response: Any) {
                    // The SDK delivers a map; its payuResponse and merchantResponse values are
                    // joined with a comma and sent as the transaction id.
                    val payUResponse = (response as HashMap<*, *>)["payuResponse"]
                    val merchantResponse = response["merchantResponse"]
                    val status = "$payUResponse,$merchantResponse"
                    onSuccessfulPayment(status)
                }

                override fun onPaymentFailure(response: Any) {
                    val payUResponse = (response as HashMap<*, *>)["payuResponse"]
                    val merchantResponse = response["merchantResponse"]

                    sendToast("Payment Failed: $payUResponse $merchantResponse")
                    finish()
                }

                override fun onPaymentCancel(isTxnInitiated: Boolean) {
                    sendToast("Payment Canceled")
                    finish()
                }

                override fun onError(errorResponse: ErrorResponse) {
                    // Uses the SDK's message when it is non-empty, otherwise the generic error
                    // string.
                    sendToast(if (errorResponse.errorMessage != null && errorResponse.errorMessage!!.length > 0) errorResponse.errorMessage else resources.getString(
                        R.string.something_went_wrong
                    ))
                    finish()
                }

                override fun setWebViewProperties(
                    webView: WebView?, bank: Any?) {
                    // For setting webview properties, if any.
                    if (webView != null) {
                        // Gives PayU's bank pages a chrome client constructed with the Bank object
                        // the SDK passes in.
                        webView.webChromeClient =
                            PaymentActivity.CheckoutProWebChromeClient(bank as Bank)
                    }
                }

                // The SDK asks for each hash it needs: it provides hashString and hashName, and
                // the reply maps hashName to SHA-512(hashString + salt) as lowercase hex. If
                // either key is missing or the hash is empty, the listener is never called.
                override fun generateHash(
                    valueMap: HashMap<String, String?>,
                    hashGenerationListener: PayUHashGenerationListener
                ) {
                    if (valueMap.containsKey("hashString") && valueMap.containsKey("hashName")) {
                        val hashData = valueMap["hashString"]
                        val hashName = valueMap["hashName"]
                        var hash = generateHashFromSDK2(hashData, PAYUMONEY_SALT)
                        hash = hash.lowercase(Locale.getDefault())
                        if (!TextUtils.isEmpty(hash)) {
                            val dataMap: HashMap<String, String?> = HashMap()
                            dataMap[hashName!!] = hash
                            hashGenerationListener.onHashGenerated(dataMap)
                        }
                    }
                }
            }
        )
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun generateHashFromSDK(input: PayUPaymentParams, salt: String): String {
        // Pipe-joined fields followed by the salt, the order in which they enter the SHA-512
        // input.
        val concatenatedString =
            (input.key + "|" + input.transactionId + "|" + input.amount + "|" +
                    input.productInfo + "|" + input.firstName + "|" + input.email +
                    "|udf1|udf2|udf3|udf4|udf5|udf6|udf7|udf8|udf9|udf10|" + salt)

        val md = MessageDigest.getInstance("SHA-512")
        val digest = md.digest(concatenatedString.toByteArray())
        // Each byte becomes two lowercase hex digits, so a 64-byte SHA-512 digest gives a
        // 128-character string.
        return digest.joinToString("") { "%02x".format(it) }
    }

    fun generateHashFromSDK2(input: String?, salt: String): String {
        // Salt is appended with no separator, so input "a|b|" and salt S hash "a|b|S".
        val concatenatedString = input + salt
        val md = MessageDigest.getInstance("SHA-512")
        val digest = md.digest(concatenatedString.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    private fun razorpay(amt: String) {
        val checkout = Checkout()
        // Converts rupees to paise, e.g. "250" gives 25000; a decimal string such as "250.5" makes
        // toInt throw.
        amount = amt.toInt() * 100
        checkout.setImage(R.drawable.gutlooks)
        try {
            val razorpay = RazorpayClient(RAZORPAY_KEY, RAZORPAY_SALT)

            // Create an order
            val options = JSONObject()
            // Receipt is "txn_" plus a yyMMddHHmmss timestamp, so two orders in the same second
            // share a receipt.
            options.put(
                "receipt",
                "txn_" + SimpleDateFormat(
                    "yyMMddHHmmss",
                    Locale.getDefault()
                ).format(Date())
            )
            options.put("currency", "INR")
            options.put("amount", amount.toString())
            // The order is created over the network through RazorpayClient, which has to happen
            // off the main thread.
            Thread {
                try {
                    val order = razorpay.orders.create(options)
                    val orderJson = order.toJson()
                    val orderId = orderJson.getString("id")

                    // The same JSON serves as the order-creation body and then, with order_id and
                    // display fields added, as the Checkout options.
                    options.put("order_id", orderId)
                    options.put("notes.shopping_order_id", amount.toString())

                    options.put("name", "Drarivik")
                    options.put(
                        "image",
                        Companion.getShared(NEW_DOMAIN) + "/images/gutlooks.jpeg"
                    )
                    options.put("theme.color", "#0E74BC")
                    val prefill = Companion.getShared(USER_PHONE)
                    options.put("prefill.contact", prefill)

                    val retry = JSONObject()
                    retry.put("enabled", true)
                    retry.put("max_count", 4)
                    options.put("retry", retry)

                    // The result arrives in onPaymentSuccess or onPaymentError below.
                    checkout.open(this, options)
                } catch (e: RazorpayException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }.start()
        } catch (e: Exception) {
        }
    }

    private fun startPayment(amt: String) {
        val gateway: String? = Companion.getShared("gateway")
        // toString turns a missing setting into "null", so onResume and onPause will not treat it
        // as qrpay.
        paymentType = Companion.getShared("gateway").toString()
        this.amt = amt
        // An unknown or missing gateway name matches no branch, and nothing starts.
        when (gateway) {
            "phonepay" -> {
                // PhonePe expects paise: the amount is rounded to two decimals and multiplied by
                // 100, e.g. "12.5" gives 12.50, then 1250, then "1250".
                val roundedAmount = "%.2f".format(Locale.US, amt.toDouble()).toDouble()
                phonepay((roundedAmount * 100).toInt().toString())
            }

            "payumoney" -> payUMoney(amt)
            "instamojo" -> instamojo(amt)
            "ccavenue" -> ccavenue(amt)
            "razorpay" -> razorpay(amt)
            "cashfree" -> cashfree(amt)
            "qrpay" -> qrpay(amt)
        }
    }

    fun qrpay(amt: String) {
        val requestUrl =
          Companion.getShared(SECURED_HOST) + "add_money.php"
        val listener: Response.Listener<String> = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                // QrPayRequest posts the amount to add_money.php, which is expected to return a
                // payment page URL.
                Companion.log("onResponse: $response")
                val jsonResponse = JSONObject(response)
                if (jsonResponse.getString("res") == "success") {
                    val data = jsonResponse.getJSONObject("data")
                    // Only a reply with res "success", data.status true and a result holding both
                    // orderId and payment_url starts the QR flow; every other reply shows msg and
                    // closes.
                    if (data.getBoolean("status") && data.has("result")) {
                        val result = data.getJSONObject("result")
                        if (result.has("orderId") && result.has("payment_url")) {
                            ORDER_ID = result.getString("orderId")
                            paymentWebview.loadUrl(result.getString("payment_url"))
                            // First status poll after one second; runnable then repeats every five
                            // seconds.
                            handler.postDelayed(runnable, 1000)
                            return
                        }
                    }
                }
                sendToast(jsonResponse.getString("msg"))
                finish()
            }
        }
        val errorListener: Response.ErrorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                sendToast(getString(R.string.something_went_wrong))
                finish()
            }
        }

        val stringRequest = QrPayRequest(requestUrl, amt, listener, errorListener)
        mRequestQueue?.add(stringRequest)
    }

    fun cashfree(amt: String) {
        val jsonBody = JSONObject()
        try {
            // Order id is a fixed prefix plus the current millisecond time.
            val order_id = "drarivik_${System.currentTimeMillis()}"
            jsonBody.put("order_id", order_id)
            // Appends ".00" to the amount, so "250" becomes "250.00"; amt must be a whole number
            // for this to stay a valid amount.
            jsonBody.put("order_amount", "$amt.00")
            jsonBody.put("order_currency", "INR")

            val customerDetails = JSONObject()
            customerDetails.put("customer_id", "USER" + Companion.getShared(USER_PHONE))
            customerDetails.put("customer_name", Companion.getShared(USER_NAME))
            customerDetails.put(
                "customer_email",
                Companion.getShared(USER_PHONE) + "@drarivik.com"
            )
            // Phone is sent with a +91 prefix and the email is made from the phone number.
            customerDetails.put("customer_phone", "+91" + Companion.getShared(USER_PHONE))
            jsonBody.put("customer_details", customerDetails)

            val orderMeta = JSONObject()
            // Return URL carries the same order_id so the handler page can match the order.
            orderMeta.put(
                "return_url",
                Companion.getShared(SECURED_HOST) + "/handle_gateway.php?order_id=" + order_id
            )
            jsonBody.put("order_meta", orderMeta)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val url = "https://api.cashfree.com/pg/orders"

        val request = CashfreeOrderRequest(url, jsonBody, this, { response ->
            try {
                // The returned order_id is not used, but getString throws if it is missing, so
                // such a reply never reaches renderCashfree.
                response.getString("order_id")
                val paymentSessionId = response.getString("payment_session_id")
                renderCashfree(paymentSessionId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, { error ->
            error.printStackTrace()
        })

        mRequestQueue?.add(request)
    }

    @Throws(com.cashfree.pg.core.api.exception.CFException::class)
    fun doUPIIntentCheckoutPayment(orderID: String, sessionId: String) {
        try {
            val cfSession = CFSession.CFSessionBuilder()
                .setEnvironment(CFSession.Environment.PRODUCTION)
                .setPaymentSessionID(sessionId)
                .setOrderId(orderID)
                .build()

            val cfupiIntentCheckout: CFUPIIntentCheckout =
                CFUPIIntentCheckout.CFUPIIntentBuilder()
                    .build()

            val cfPaymentBuilder: CFPayment = CFUPIIntentCheckoutPayment.CFUPIIntentPaymentBuilder()
                .setSession(cfSession)
                .setCfUPIIntentCheckout(cfupiIntentCheckout)
                .build()

            CFPaymentGatewayService.getInstance().doPayment(this, cfPaymentBuilder)
        } catch (e: CFException) {
            e.printStackTrace()
        }
    }

    @Throws(com.cashfree.pg.core.api.exception.CFException::class)
    fun openCashfree(orderID: String, sessionId: String) {
        val cfSession = CFSession.CFSessionBuilder()
            .setEnvironment(CFSession.Environment.PRODUCTION)
            .setPaymentSessionID(sessionId)
            .setOrderId(orderID)
            .build()

        val cfWebCheckoutPayment =
            CFWebCheckoutPayment.CFWebCheckoutPaymentBuilder().setSession(cfSession).build()
        CFPaymentGatewayService.getInstance().doPayment(this, cfWebCheckoutPayment)
    }

    fun renderCashfree(paymentSessionId: String) {
        // Minimal page that loads Cashfree's JS SDK and starts checkout with the session id;
        // redirectTarget _self keeps the checkout inside this WebView.
        val html = """
    <html>
    <body>
        <script src='https://ajax.googleapis.com/ajax/libs/jquery/3.7.1/jquery.min.js'></script>
        <script src='https://sdk.cashfree.com/js/v3/cashfree.js'></script>
        <script>
            document.addEventListener('DOMContentLoaded', function() {
                const cashfree = Cashfree({mode: 'production'}); // or 'test' if you want to use the test mode
                let checkoutOptions = {paymentSessionId: '$paymentSessionId', redirectTarget: '_self'};
                cashfree.checkout(checkoutOptions);
            });
        </script>
    </body>
    </html>
""".trimIndent()

        progress.visibility = View.GONE

        val wbInInterface: CFWebIntentJSInterface =
            CFWebIntentJSInterface(this)
        // The bridge is added before loadData, so it is available as window.Android in the page
        // loaded next; the page's JS calls getAppList, getAppName, openApp and openUrl through it.
        paymentWebview.addJavascriptInterface(wbInInterface, "Android")

        paymentWebview.loadData(html, "text/html", "UTF-8")
    }


    fun ccavenue(amt: String) {
        // RenderView uses this ORDER_ID and the amt field set by startPayment, not this method's
        // parameter.
        ORDER_ID = System.currentTimeMillis().toString()
        RenderView()
    }

    fun instamojo(amt: String) {
        // Token request for the Instamojo API using client credentials; the reply is handled by
        // InstamojoTokenCallback, built with this activity and the amount.
        Thread(Runnable {
            try {
                val client = OkHttpClient()
                val mediaType = "application/x-www-form-urlencoded".toMediaTypeOrNull()
                val body = RequestBody.create(
                    mediaType,
                    "grant_type=client_credentials&client_id=" + INSTAMOJO_CLIENT_ID + "&client_secret=" + INSTAMOJO_CLIENT_SECRET
                )
                val request: okhttp3.Request = okhttp3.Request.Builder()
                    .url("https://api.instamojo.com/oauth2/token/")
                    .post(body)
                    .addHeader("accept", "application/json")
                    .addHeader("content-type", "application/x-www-form-urlencoded")
                    .build()

                client.newCall(request).enqueue(InstamojoTokenCallback(this, amt))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    fun getOpenInstamojoInWebView(): Boolean {
        return openInstamojoInWebView
    }

    fun instamojoMakeRequest(amt: String, access_token: String) {
        val redirectUrl =
          Companion.getShared(NEW_DOMAIN) + "instamojo/gatewayresp.php"

        val client = OkHttpClient()
        // Spaces in the name become underscores before URL encoding, e.g. "A B" is sent as A_B.
        val urname: String =
            URLEncoder.encode(Companion.getShared(USER_NAME)!!.replace(" ", "_"), "UTF-8")
        val phone: String? = Companion.getShared(USER_PHONE)
        val email: String =
            Companion.getShared(USER_PHONE) + "@gmail.com"

        val mediaType = "application/x-www-form-urlencoded".toMediaTypeOrNull()
        val body = RequestBody.create(
            mediaType,
            "allow_repeated_payments=false&send_email=false&amount=" + amt + "&purpose=purchase&buyer_name=" + urname + "&email=" + email + "&phone=" + phone + "&redirect_url=" + redirectUrl
        )

        val request: okhttp3.Request = okhttp3.Request.Builder()
            .url("https://api.instamojo.com/v2/payment_requests/")
            .post(body)
            .addHeader("accept", "application/json")
            .addHeader("Authorization", "Bearer $access_token")
            .addHeader("content-type", "application/x-www-form-urlencoded")
            .build()

        // OkHttp calls back on a background thread, so UI work in both callbacks goes through
        // runOnUiThread or renderInstamojoInWebView.
        client.newCall(request).enqueue(
            object : Callback {
                override fun onFailure(
                    call: Call,
                    e: IOException
                ) {
                    runOnUiThread {
                        sendToast(getString(R.string.something_went_wrong))
                        finish()
                    }
                }

                override fun onResponse(
                    call: Call,
                    response: okhttp3.Response
                ) {
                    try {
                        val responseBody = response.body
                        val json = responseBody?.string()?.let {
                            JSONObject(
                                it
                            )
                        }

                        // A reply with an "id" is a created payment request whose longurl is the
                        // hosted payment page; any other reply is shown raw and the screen closes.
                        if (json!!.has("id")) {
                            val requestId = json.getString("id")
                            val longUrl = json.getString("longurl")


                            if (openInstamojoInWebView) {
                                // Use Case 1: Open Instamojo URL in WebView
                                renderInstamojoInWebView(longUrl)
                            } else {
                                createInstamojoOrder(requestId, access_token)
                            }
                        } else {
                            runOnUiThread {
                                sendToast(json.toString())
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        // Parse errors are only logged, which leaves the screen open with no page
                        // loaded.
                        e.printStackTrace()
                    }
                }
            })
    }

    fun renderInstamojoInWebView(url: String) {
        // WebView calls must run on the UI thread, and this is reached from an OkHttp callback
        // thread.
        runOnUiThread(Runnable {
            paymentWebview.loadUrl(url)
        })
    }

    // Check if URL is a UPI intent or UPI app scheme
    private fun isUPIIntent(url: String): Boolean {
        return url.startsWith("upi://") || url.startsWith("intent://") ||
                url.contains("paytm") || url.contains("phonepe") || url.contains("googlepay")
    }

    // Launch UPI app using Intent
    private fun launchUPIApp(upiUri: String) {
        try {
            val upiIntent = Intent(Intent.ACTION_VIEW)
            upiIntent.data = Uri.parse(upiUri)
            launchActivity.launch(upiIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No UPI app found. Please install one to proceed.", Toast.LENGTH_LONG).show()
        }


    }


    /**
     * Registered as a field initializer, which runs before the activity starts, as the Activity
     * Result API requires. Handles every external app launched from the WebView, launchUPIApp or
     * the PhonePe SDK.
     */
    private val launchActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        result.data?.extras?.let { extras ->
            for (key in extras.keySet()) {
                val value = extras.get(key)
                println("Extra: $key = $value")
            }
        }
        // During a PhonePe SDK payment (flag "YES", set in payusingUPI) this only closes; the
        // returned status is not read here.
        if ("YES".equals(Companion.getShared("IS_PHONEPE"), true)) {
            finish()
        } else {
            if (result.resultCode == RESULT_OK) {
                try {
                    // The "response" extra is a query-style string; appending it to a URL lets Uri
                    // parse it. Lowercasing makes the key match, e.g. "txnId=ab&Status=SUCCESS"
                    // yields status "success", which equals "SUCCESS" ignoring case.
                    val res = result.data!!.getStringExtra("response")
                    val url =
                      Companion.getShared(SECURED_HOST) + "add_money.php?a=1&" + res
                    if ("SUCCESS".equals(
                            Uri.parse(url.lowercase(Locale.getDefault())).getQueryParameter("status"),
                            true
                        )
                    ) {
                        sendToast(getString(R.string.Transaction_Succesful))
                        if (res != null) {
                            onSuccessfulPayment(res)
                            // Returning skips the finish below; onSuccessfulPayment closes the
                            // screen after the server replies.
                            return@registerForActivityResult
                        }
                    }
                    sendToast(getString(R.string.Transaction_Declined_By_Application))
                } catch (e: Exception) {
                    sendToast(getString(R.string.Transaction_Declined_By_Application))
                }
            } else if (result.resultCode == RESULT_CANCELED) {
                // A cancel result shows key_error_code when the app supplied one.
                result.data?.getStringExtra("key_error_code")?.let {
                    sendToast(
                        getString(R.string.Payment_Terminated) + " "
                                + it
                    )
                } ?: run {
                    sendToast(getString(R.string.Payment_Terminated))
                }
            }
            // Reached for every case except a confirmed success with a response, including result
            // codes other than OK and CANCELED.
            finish()
        }
    }

    /**
     * After the user returns from the UPI app chosen in openApp, the Cashfree page's showVerifyUI
     * is called whatever the result code was.
     */
    private val cashfreeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        paymentWebview.evaluateJavascript("window.showVerifyUI()") { s ->
            log(s)
        }
    }

    /**
     * Turns a payment request id into a gateway order id, then lets the Instamojo SDK take the
     * payment; the outcome arrives in the Instamojo callbacks below.
     */
    fun createInstamojoOrder(requestId: String, access_token: String) {
        val client = OkHttpClient()
        val mediaType = "application/x-www-form-urlencoded".toMediaTypeOrNull()
        val body = RequestBody.create(mediaType, "id=$requestId")
        val request: okhttp3.Request = okhttp3.Request.Builder()
            .url("https://api.instamojo.com/v2/gateway/orders/payment-request/")
            .post(body)
            .addHeader("accept", "application/json")
            .addHeader("Authorization", "Bearer $access_token")
            .addHeader("content-type", "application/x-www-form-urlencoded")
            .build()

        client.newCall(request).enqueue(
            object : Callback {
                override fun onFailure(
                    call: Call,
                    e: IOException
                ) {
                    runOnUiThread {
                        sendToast(getString(R.string.something_went_wrong))
                        finish()
                    }
                }

                override fun onResponse(
                    call: Call,
                    response: okhttp3.Response
                ) {
                    try {
                        val responseBody = response.body
                        val json = responseBody?.string()?.let {
                            JSONObject(
                                it
                            )
                        }

                        if (json!!.has("order_id")) {
                            val orderId = json.getString("order_id")

                            runOnUiThread {
                                // initiatePayment is handed this activity as both the context and
                                // the result callback, and is run on the UI thread.
                                Instamojo.getInstance().initiatePayment(
                                    this@PaymentActivity,
                                    orderId,
                                    this@PaymentActivity
                                )
                            }
                        } else {
                            runOnUiThread {
                                sendToast(json.toString())
                                finish()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    fun RenderView() {
        // The dialog opened here is closed by onPageFinished once the CCAvenue page loads.
        LoadingDialog.showLoadingDialog(this, "Loading...")
        val vEncVal = StringBuffer("")

        // Builds the CCAvenue parameter string from amt, ORDER_ID and both return URLs.
        vEncVal.append(ServiceUtility.addToPostParams("amount", amt))
        vEncVal.append(ServiceUtility.addToPostParams("merchant_id", CCAVENUE_MERCHANT_ID))
        vEncVal.append(ServiceUtility.addToPostParams("merchant_id", CCAVENUE_MERCHANT_ID))
        vEncVal.append(ServiceUtility.addToPostParams("currency", "INR"))
        vEncVal.append(ServiceUtility.addToPostParams("order_id", ORDER_ID))
        vEncVal.append(ServiceUtility.addToPostParams("redirect_url", REDIRECT_URL))
        vEncVal.append(ServiceUtility.addToPostParams("cancel_url", CANCEL_URL))

        // The last character of the accumulated string is dropped before RSA encryption with the
        // configured key.
        encVal = RSAUtility.encrypt(
            vEncVal.substring(0, vEncVal.length - 1),
            CCAVENUE_SECRET_KEY_1
        )
        try {
            val url = ("https://secure.ccavenue.com/transaction/transaction.do?command=initiateTransaction")

            // CCAvenue receives the access code and the encrypted request as a URL-encoded form
            // body.
            val postData = ("access_code=" + URLEncoder.encode(
                CCAVENUE_ACCESS_CODE_1,
                "UTF-8"
            )
                    + "&encRequest=" + URLEncoder.encode(encVal, "UTF-8"))

            val postDataBytes = postData.toByteArray(charset("UTF-8"))

            // Posting inside the WebView keeps the whole CCAvenue flow there, ending at
            // REDIRECT_URL where onPageFinished scrapes the result.
            paymentWebview.postUrl(url, postDataBytes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Fetches a key through RsaKeyRequest: a reply containing "!ERROR!" is shown in an alert, an
     * empty one shows "No response", and anything else starts RenderView.
     */
    fun get_RSA_key(accessCode: String, orderId: String) {
        LoadingDialog.showLoadingDialog(this, "Loading...")

        val listener: Response.Listener<String> = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                LoadingDialog.cancelLoading()
                if (response != null && response != "") {
                    vResponse = response
                    if (vResponse!!.contains("!ERROR!"))
                        show_alert(vResponse!!)
                    else
                        RenderView()
                } else {
                    show_alert("No response")
                }
            }
        }
        val errorListener: Response.ErrorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                LoadingDialog.cancelLoading()
            }
        }
        val stringRequest = RsaKeyRequest(accessCode, orderId, CCAVENUE_RSA_KEY_URL, listener, errorListener)

        // 30-second timeout with the default retry count and a backoff multiplier of 1.0, so each
        // retry waits the same time.
        stringRequest.retryPolicy =
            DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f)
        // Uses a newly created queue rather than the shared mRequestQueue.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    fun show_alert(msg: String) {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.setTitle("Error!!!")
        val msg1 = if (msg.contains("\n"))
            // The Kotlin literal is a backslash then a newline, which as a regex matches a
            // newline, so every line break is removed.
            msg.replace("\\\n".toRegex(), "")
        else
            msg
        alertDialog.setMessage(msg1)
        // Pressing OK closes the payment screen, so any alert shown here ends the flow.
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            "OK"
        ) { dialog, which -> finish() }
        alertDialog.show()
    }

    var apiEndPoint: String = "/pg/v1/pay"

    fun phonepayWeb(amt: String) {
        // The server returns JSON with a url that is loaded with mobile browser headers.
        val requestUrl =
          Companion.getShared(SECURED_HOST) + "phone_pay_gateway.php"

        val listener: Response.Listener<String> = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                try {
                    val json = JSONObject(response)
                    val headers: HashMap<String, String> = HashMap()
                    headers["sec-ch-ua-platform"] = "Android"
                    headers["sec-ch-ua-mobile"] = "?1"
                    headers["user-agent"] =
                        "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/127.0.0.0 Mobile Safari/537.36"
                    // Replaces the client set in onCreate, so the progress hiding, scheme handoff
                    // and CCAvenue scrape no longer apply to this WebView.
                    paymentWebview.webViewClient =
                        PhonePeWebViewClient(this@PaymentActivity, headers)
                    paymentWebview.loadUrl(json.getString("url"), headers)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val errorListener: Response.ErrorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                sendToast(getString(R.string.something_went_wrong))
            }
        }

        val stringRequest = PhonePeWebRequest(requestUrl, amt, listener, errorListener)
        mRequestQueue?.add(stringRequest)
    }

    fun phonepaySdk2(amt: String) {
        val data: JSONObject = JSONObject()
        data.put("merchantTransactionId", System.currentTimeMillis().toString())
        data.put("merchantId", PHONEPAY_MERCHANT_ID)
        data.put("merchantUserId", System.currentTimeMillis().toString())
        data.put("amount", amt)
        data.put("mobileNumber", Companion.getShared(USER_PHONE))
        data.put("callbackUrl", "https://webhook.site/callback-url")
        val mPaymentInstrument: JSONObject = JSONObject()
        mPaymentInstrument.put("type", "UPI_INTENT")
        mPaymentInstrument.put("targetApp", "com.phonepe.app")
        data.put("paymentInstrument", mPaymentInstrument)
        val deviceContext: JSONObject = JSONObject()
        deviceContext.put("deviceOS", "ANDROID")
        data.put("deviceContext", deviceContext)

        // NO_WRAP keeps the Base64 text on one line, and that exact text goes into both the
        // request body and the checksum.
        val base64Body =
            Base64.encodeToString(data.toString().toByteArray(), Base64.NO_WRAP)
        // Checksum input is the Base64 body, the API path and the salt joined; the SHA-256 hex is
        // then followed by "###" and a salt index.
        val checksumInput = base64Body + "/pg/v1/pay" + PHONEPAY_SALT
        val sha256 = sha256(checksumInput)
        val checksum = "$sha256###1"
        val finalBody = JSONObject()
        finalBody.put("request", base64Body)
        val url = "https://api.phonepe.com/apis/hermes/pg/v1/pay"

        val request = PhonePeSdk2Request(url, finalBody, checksum, { response: JSONObject ->
            try {
                // Only a reply with data is followed, to data.instrumentResponse.redirectInfo.url;
                // other replies are ignored.
                if (response.has("data")) {
                    val redirectUrl = response.getJSONObject("data").getJSONObject(
                        "instrumentResponse"
                    ).getJSONObject("redirectInfo").getString("url")
                    paymentWebview.loadUrl(redirectUrl)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, { error: VolleyError -> error.printStackTrace() })

        mRequestQueue?.add(request)
    }

    fun phonepaySdk(amt: String) {
        val merchantTransactionId = UUID.randomUUID().toString().substring(0, 34)
        var amt = amt.toLong() * 100

        val merchantUserId: String? = Companion.getShared(USER_PHONE)
    }

    fun sha256(input: String): String {
        // 32-byte digest written as 64 lowercase hex characters.
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Set by phonepay and handed to PaymentStatusService in payusingUPI.
     */
    var merchantTransactionId: String = ""

    /**
     * Expects amt already in paise, as startPayment passes it.
     */
    fun phonepay(amt: String) {
        log("amt: $amt")
        PhonePe.init(this, PhonePeEnvironment.RELEASE, PHONEPAY_MERCHANT_ID, null)
        val data = JSONObject()
        // Transaction id is the millisecond time, "S", the stored phone and "S" with the paise
        // amount.
        merchantTransactionId =
            System.currentTimeMillis().toString() + "S" +
                    Companion.getShared(USER_PHONE) + "S" + amt
        data.put("merchantTransactionId", merchantTransactionId)
        data.put("merchantId", PHONEPAY_MERCHANT_ID) // Unique MerchantId provided by PhonePe
        data.put("merchantUserId", System.currentTimeMillis().toString())
        data.put("amount", amt)
        data.put("mobileNumber", Companion.getShared(USER_PHONE))
        data.put(
            "callbackUrl",
            Companion.getShared(PHONE_CALLBACK)
        )
        val mPaymentInstrument = JSONObject()
        // PAY_PAGE asks PhonePe for its hosted payment page instead of a single UPI app.
        mPaymentInstrument.put("type", "PAY_PAGE")
        data.put("paymentInstrument", mPaymentInstrument)

        val base64Body =
            Base64.encodeToString(data.toString().toByteArray(charset("UTF-8")), Base64.NO_WRAP)
        log(base64Body)
        val checksumInput: String = base64Body + "/pg/v1/pay" + PHONEPAY_SALT
        val sha256: String = sha256(checksumInput)
        // Checksum is SHA-256 of base64 body, path and salt, in hex, then "###" and the configured
        // salt index.
        val checksum = sha256 + "###" + PHONEPAY_SALT_INDEX
        log(checksum)
        val b2BPGRequest = B2BPGRequestBuilder()
            .setData(base64Body)
            .setChecksum(checksum) // Mandatory Parameter
            .setUrl("/pg/v1/pay")
            .build()
        try {
            payusingUPI(b2BPGRequest)
        } catch (ex: Exception) {
        }
    }

    /**
     * Lists not read in the code shown here.
     */
    var upi_names: MutableList<String> = ArrayList()

    var upi_packages: MutableList<String> = ArrayList()

    /**
     * Kept in a field so onDestroy can stop the service it started.
     */
    var serviceIntent: Intent? = null

    fun payusingUPI(b2BPGRequest: B2BPGRequest) {
        // Set before launching so launchActivity's handler only closes this screen when PhonePe
        // returns.
        putShared("IS_PHONEPE", "YES")

        try {
            serviceIntent = Intent(this, PaymentStatusService::class.java);
            serviceIntent?.putExtra("MERCHANT_TRANSACTION_ID", merchantTransactionId)
            serviceIntent?.putExtra("PHONEPAY_MERCHANT_ID", PHONEPAY_MERCHANT_ID)
            serviceIntent?.putExtra("PHONEPAY_SALT", PHONEPAY_SALT)
            serviceIntent?.putExtra("PHONEPAY_SALT_INDEX", PHONEPAY_SALT_INDEX)
            // Passes the amt field, which is the amount startPayment received, not the paise value
            // phonepay used.
            serviceIntent?.putExtra("AMT", amt)
            startService(serviceIntent);

            val implicitIntent = PhonePe.getImplicitIntent(this, b2BPGRequest, "")
            // If PhonePe gives no intent, nothing is launched and the started service runs until
            // onDestroy.
            if (implicitIntent != null) {
                launchActivity.launch(implicitIntent)
            }
        } catch (ex: PhonePeInitException) {
            ex.printStackTrace()
        }
    }

    fun callBackToMyApp() {
        val i = Intent(this, Amount_Pay_GATE::class.java)
        // NEW_TASK with CLEAR_TASK removes the current task, this activity included, and starts
        // Amount_Pay_GATE as its root.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(i)
    }

    fun checkPhonePeStatus(
        merchantTransactionId: String,
        myResponse: (String) -> Unit,
        myError: (Exception) -> Unit
    ) {
        // Status URL is built from the merchant id and the transaction id.
        val url =
            "https://api.phonepe.com/apis/hermes/pg/v1/status/" + PHONEPAY_MERCHANT_ID + "/" + merchantTransactionId
        val listener: Response.Listener<String> = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                log(response.toString())
                // The non-null assertion makes a null body throw instead of reaching myResponse.
                myResponse.invoke(response!!)
            }
        }
        val errorListener: Response.ErrorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                error.printStackTrace()
                myError.invoke(error)
            }
        }

        val request: PhonePeStatusRequest =
            PhonePeStatusRequest(
                url,
                this,
                merchantTransactionId,
                listener,
                errorListener
            )
        mRequestQueue?.add(request)

    }


    override
    /**
     * Razorpay success: a non-null payment id is credited; a null one only shows an error and
     * leaves the screen open.
     */
    fun onPaymentSuccess(razorpayPaymentId: String?) {
        if (razorpayPaymentId != null) {
            onSuccessfulPayment(razorpayPaymentId)
        } else {
            sendToast(getString(R.string.something_went_wrong))
        }
    }

    override
    /**
     * Razorpay failure or cancel: shows the response text and closes.
     */
    fun onPaymentError(code: Int, response: String?) {
        sendToast(response)
        finish()
    }


    override
    fun onInstamojoPaymentComplete(
        orderId: String?,
        transactionId: String?,
        paymentId: String?,
        paymentStatus: String?
    ) {
        // Any non-null transactionId is credited; with a null one the callback does nothing and
        // the screen stays open.
        if (transactionId != null) {
            onSuccessfulPayment(transactionId)
        }
    }

    override
    /**
     * Instamojo cancellation closes the screen.
     */
    fun onPaymentCancelled() {
        sendToast("Payment Cancelled")
        finish()
    }

    override
    fun onInitiatePaymentFailure(errorMessage: String?) {
        sendToast("Payment Failed : $errorMessage")
        finish()
    }

    override
    /**
     * Cashfree verification: fetches the order and credits cf_order_id when order_status is PAID;
     * any other status, or a parse error, is ignored.
     */
    fun onPaymentVerify(orderId: String) {
        val url = "https://sandbox.cashfree.com/pg/orders/$orderId"

        val listener: Response.Listener<String> = object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                try {
                    val json = JSONObject(response)

                    if (json.has("order_status") && "PAID".equals(
                            json.getString("order_status"),
                            true
                        )
                    ) {
                        val transactionId = json.getString("cf_order_id")
                        onSuccessfulPayment(transactionId)
                    }
                } catch (e: Exception) {
                }
            }
        }
        val errorListener: Response.ErrorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                // Network errors hand a re-run of this same verification to retryLater.
                retryLater { onPaymentVerify(orderId) }
            }
        }

        val stringRequest = PaymentVerifyRequest(url, this, listener, errorListener)
        mRequestQueue?.add(stringRequest)
    }

    override
    fun onPaymentFailure(cfErrorResponse: CFErrorResponse?, orderId: String?) {
        // The non-null assertion means a null error response throws before the toast.
        sendToast(cfErrorResponse!!.message)
        finish()
    }

    override
    /**
     * Called from the Cashfree page through the JS bridge; returns every activity that can view
     * the given link, e.g. installed UPI apps for a upi: URL.
     */
    fun getAppList(link: String?): MutableList<ResolveInfo?> {
        val actIntent = Intent(Intent.ACTION_VIEW)
        actIntent.setData(Uri.parse(link))

        val resInfos =
            packageManager.queryIntentActivities(actIntent, 0)
        return ArrayList(resInfos)
    }

    override
    fun getAppName(pkg: ApplicationInfo?): String {
        return packageManager.getApplicationLabel(pkg!!) as String
    }

    override
    fun openApp(appPkg: String?, url: String?) {
        val sendIntent = Intent()
        sendIntent.setAction(Intent.ACTION_VIEW)
        sendIntent.setData(Uri.parse(url))

        // JavaScript-bridge calls arrive off the main thread, so the launch is posted to the UI
        // thread.
        runOnUiThread {
            // "others.upiapp" asks for a system chooser; any other value is used as the target
            // package name.
            if ("others.upiapp" == appPkg) {
                val openWithIntent = Intent.createChooser(sendIntent, "Pay with")
                cashfreeLauncher.launch(openWithIntent)
            } else {
                sendIntent.setPackage(appPkg)
                cashfreeLauncher.launch(sendIntent)
            }
        }
    }

    override
    fun openUrl(url: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(url))

        val chooser = Intent.createChooser(intent, "Open with")
        // Checks that some app handles the plain intent before showing the chooser, otherwise
        // shows a toast.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser)
        } else {
            Toast.makeText(this, "No application can handle this request.", Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onBackPressed() {
        // Back steps through WebView history first and leaves the screen only when there is none.
        if (paymentWebview.canGoBack()) {
            paymentWebview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (serviceIntent != null) {
            stopService(serviceIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Polling restarts one second after resume, only for the QR flow.
        if ("qrpay".equals(paymentType, true)) {
            handler.postDelayed(runnable, 1000)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while in the background; finish() also passes through here, which ends the
        // loop.
        if ("qrpay".equals(paymentType, true)) {
            handler.removeCallbacks(runnable)
        }

    }

    /**
     * Chrome client built with the Bank object PayU provides; its dialog handlers pass straight to
     * PayU's own.
     */
    class CheckoutProWebChromeClient(val bank: Bank) : PayUWebChromeClient(bank) {
        override fun onJsConfirm(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            return super.onJsConfirm(view, url, message, result)
        }

        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            return super.onJsAlert(view, url, message, result)
        }
    }
}
