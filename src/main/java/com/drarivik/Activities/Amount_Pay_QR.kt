/*
 * Runs a deposit screen where the user enters an amount, sees the credit it will bring, and then
 * either pays through a QR code or uploads a proof-of-payment image. Shared-preference flags
 * decide which deposit sections are shown and may send the user on to another deposit or withdraw
 * screen. A valid amount leads to show_qr, which loads a WebView. A page alert() in that WebView
 * supplies the QR payload, and a finished page whose URL holds addPoints.php marks success. The
 * upload path goes from the permission checks to the file picker, then to a Volley request to
 * add_money.php. Both success paths store headings for ScreenSuccess, send notifications quoting
 * credit_amt and open that screen.
 */
package com.drarivik.Activities

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drarivik.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import org.json.JSONObject

/**
 * Deposit screen built on Activity_Helper, whose helpers (getShared, tv, edt, imv, sendToast,
 * startActivity*) supply the stored settings and view access used throughout.
 */
class Amount_Pay_QR : Activity_Helper() {
    /**
     * Assigned only in show_upload_qr; the picker callback and uploadFile both write or read it,
     * so the upload panel must have been shown before either runs.
     */
    lateinit var tvFileName: TextView
    /**
     * Set by the picker callback when a file is chosen; a cancelled pick leaves the earlier choice
     * in place.
     */
    var selectedFileUri: Uri? = null
    /**
     * Parsed from the amount field when Pay is tapped, and checked against the min/max limits.
     */
    var user_entered = 0
    /**
     * Receives the flag passed to the check_payment_pref callback.
     */
    var automatic = false
    /**
     * Package name and label of the payment app chosen on the QR screen; both are set by the
     * button handler before UPI_Intent reads them.
     */
    var App = ""
    var Appname = ""
    /**
     * Amount to be credited, recomputed by calculateInterest on every edit and quoted in the
     * success notifications; it keeps its last value when parsing fails.
     */
    var credit_amt = 0.0;
    /**
     * Text received from the page's alert(), encoded into the QR bitmap.
     */
    var upilink = ""
    /**
     * Id returned by a successful makeRequest reply.
     */
    var requestId: String? = null
    /**
     * Inflates the deposit layout into the drawer's ViewStub, applies the feature flags, wires
     * every button, and may auto-submit an amount passed in the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        // The stub must be inflated before any findViewById below, because every deposit view
        // lives in the inflated layout.
        viewStub = findViewById<View>(R.id.include_layout) as ViewStub
        viewStub!!.setLayoutResource(R.layout.activity_amount_deposit_qr)
        viewStub!!.inflate()
        setup_sidemenu()
        setBottomBar(3)
        // Any value other than "Y", including a missing one, hides the section.
        if (getShared("enable_dep_gate") != "Y") findViewById<View>(R.id.deposit_gate).visibility =
            View.GONE
        if (getShared("enable_dep_qr") != "Y") findViewById<View>(R.id.depositqr).visibility =
            View.GONE
        if (getShared("enable_dep_upi") != "Y") findViewById<View>(R.id.deposit).visibility =
            View.GONE
        // Redirect order: gate first, then withdraw when QR is off, then UPI. For example, gate
        // "N", qr "Y" and upi "N" keeps the user here. No return follows, so the rest of onCreate
        // still runs after a redirect.
        if (getShared("enable_dep_gate") == "Y") startActivityFade(Amount_Pay_GATE::class.java) else if (getShared(
                "enable_dep_qr"
            ) != "Y"
        ) startActivityFade(Amount_Withdraw::class.java) else if (getShared("enable_dep_upi") == "Y") startActivityFade(
            Amount_Pay_UPI::class.java
        )
        // Only an empty string hides the row; a null value fails the `== true` test and leaves it
        // visible.
        if (getShared("telegram")?.isEmpty() == true) findViewById<View>(R.id.telegram).visibility =
            View.GONE
        tv(R.id.home_txt).text = Html.fromHtml(getShared("add_txt"), 0)
        findViewById<View>(R.id.home_vid).setOnClickListener { view: View? ->
            gotoUrl(
                getShared("youtube_id")
            )
        }
        // Balance falls back to "0" when nothing is stored.
        tv(R.id.avamt).text =
            Html.fromHtml(getString(R.string.Current_Balance) + " <b>₹" + getShared("Balance", "0"))
        tv(R.id.trouble).text = Html.fromHtml(getShared("qrhelptext"))
        tv(R.id.telegraminfo).text = Html.fromHtml(getShared("telegraminfo"))
        tv(R.id.join_btn_txt).text = Html.fromHtml(getShared("telegram_btn"))
        // Tapping the UPI line copies the stored ID to the clipboard; any failure is swallowed, so
        // no toast appears.
        tv(R.id.upiid).also {
            it.text = Html.fromHtml("UPI ID : <b>" + getShared("CopyUPI"))
            it.setOnClickListener {
                try {
                    val clipboardManager =
                        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(
                        ClipData.newPlainText(
                            "label",
                            getShared("CopyUPI")
                        )
                    )
                    sendToast(getString(R.string.UPI_ID_Copied_Succesfully))
                } catch (e: Exception) {
                }
            }
        }
        tv(R.id.send).text =
            Html.fromHtml(
                getString(R.string.Any_Issues) + " <font color=#ff1100>" +
                        getString(R.string.Contact_Us)
            )
        // Read once here, so later edits use these captured values even if the stored settings
        // change.
        val minimum_amount = getSharedInt("bonus_minimum_amnt")
        val bonus_percentage = getSharedInt("bonus_percentage")
        val amt = findViewById<EditText>(R.id.amt)
        // Fires on user typing and on each setText from the preset and increment buttons, so the
        // labels always follow the field.
        amt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                calculateInterest(minimum_amount, bonus_percentage)
            }
        })
        // Only the exact value "no" hides the presets; anything else shows them.
        if (getShared("bonus_setting") == "no") {
            findViewById<View>(R.id.bonus_layout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.bonus_layout).visibility = View.VISIBLE
            // Six preset tiles at 1, 2, 5, 10, 20 and 50 times the minimum. Each extra uses
            // integer division, e.g. minimum 500 at 5% shows ₹25, while minimum 10 at 5% gives
            // 50/100 = ₹0.
            findViewById<TextView>(R.id.amt_1_amt).text = "₹" + minimum_amount
            findViewById<TextView>(R.id.amt_1_extra).text =
                "₹" + minimum_amount * bonus_percentage / 100
            findViewById<View>(R.id.amt_1_layout).setOnClickListener {
                amt.setText(minimum_amount.toString())
            }
            val amount2 = minimum_amount * 2
            findViewById<TextView>(R.id.amt_2_amt).text = "₹" + amount2
            findViewById<TextView>(R.id.amt_2_extra).text =
                "₹" + amount2 * bonus_percentage / 100
            findViewById<View>(R.id.amt_2_layout).setOnClickListener {
                amt.setText(amount2.toString())
            }
            val amount3 = minimum_amount * 5
            findViewById<TextView>(R.id.amt_3_amt).text = "₹" + amount3
            findViewById<TextView>(R.id.amt_3_extra).text =
                "₹" + amount3 * bonus_percentage / 100
            findViewById<View>(R.id.amt_3_layout).setOnClickListener {
                amt.setText(amount3.toString())
            }
            val amount4 = minimum_amount * 10
            findViewById<TextView>(R.id.amt_4_amt).text = "₹" + amount4
            findViewById<TextView>(R.id.amt_4_extra).text =
                "₹" + amount4 * bonus_percentage / 100
            findViewById<View>(R.id.amt_4_layout).setOnClickListener {
                amt.setText(amount4.toString())
            }
            val amount5 = minimum_amount * 20
            findViewById<TextView>(R.id.amt_5_amt).text = "₹" + amount5
            findViewById<TextView>(R.id.amt_5_extra).text =
                "₹" + amount5 * bonus_percentage / 100
            findViewById<View>(R.id.amt_5_layout).setOnClickListener {
                amt.setText(amount5.toString())
            }
            val amount6 = minimum_amount * 50
            findViewById<TextView>(R.id.amt_6_amt).text = "₹" + amount6
            findViewById<TextView>(R.id.amt_6_extra).text =
                "₹" + amount6 * bonus_percentage / 100
            findViewById<View>(R.id.amt_6_layout).setOnClickListener {
                amt.setText(amount6.toString())
            }
        }
        // The increment buttons add 100, 250, 500 or 1000 to the current value; an empty field
        // counts as 0, so tapping item2 on an empty field gives 250.
        findViewById<View>(R.id.item1).setOnClickListener(View.OnClickListener {
            val string = amt.getText().toString()
            var value = 0
            if (string.isNotEmpty()) value = string.toInt()
            amt.setText("" + (value + 100))
        })
        findViewById<View>(R.id.item2).setOnClickListener {
            val string = amt.getText().toString()
            var value = 0
            if (string.isNotEmpty()) value = string.toInt()
            amt.setText("" + (value + 250))
        }
        findViewById<View>(R.id.item3).setOnClickListener {
            val string = amt.getText().toString()
            var value = 0
            if (string.isNotEmpty()) value = string.toInt()
            amt.setText("" + (value + 500))
        }
        findViewById<View>(R.id.item4).setOnClickListener {
            val string = amt.getText().toString()
            var value = 0
            if (string.isNotEmpty()) value = string.toInt()
            amt.setText("" + (value + 1000))
        }
        // Both the join button and the "Contact Us" text forward to the contactus view's click
        // handler.
        findViewById<View>(R.id.telegramjoin).setOnClickListener { view: View? ->
            findViewById<View>(
                R.id.contactus
            ).performClick()
        }
        findViewById<View>(R.id.send).setOnClickListener { view: View? ->
            findViewById<View>(
                R.id.contactus
            ).performClick()
        }
        // Validates the amount before showing the QR. For example, with minAddAmount 100 and
        // maxqramount 5000, entering 50 sets the minimum error on the field. Empty or unparsable
        // input throws and the catch leaves the screen unchanged.
        findViewById<View>(R.id.pay).setOnClickListener { view: View? ->
            try {
                user_entered = amt.getText().toString().toInt()
                if (user_entered < getSharedInt("minAddAmount")) {
                    amt.error = "Minimum Add : " + getShared("minAddAmount")
                    amt.requestFocus()
                } else if (user_entered > getSharedInt("maxqramount")) {
                    amt.error = "Maximum QR Add : " + getShared("maxqramount")
                    amt.requestFocus()
                } else show_qr()
            } catch (e: Exception) {
            }
        }
        findViewById<View>(R.id.upload_qr).setOnClickListener {
            try {
                show_upload_qr()
            } catch (e: Exception) {
            }
        }
        // When launched with extras, the amount is prefilled and Pay is clicked for the user, so
        // the same limit checks decide whether the QR opens at once.
        try {
            val bundle = intent.extras
            if (bundle != null) {
                val amt_value = bundle.getString("amt")
                amt.setText(amt_value)
                findViewById<View>(R.id.pay).performClick()
            }
        } catch (e: Exception) {
        }
        // Repeats the onCreate redirect rules inside the callback, using whatever flag values are
        // stored when it runs.
        check_payment_pref {
            automatic = it
            if (getShared("enable_dep_gate") == "Y"){
                startActivityFade(Amount_Pay_GATE::class.java)
            }
            else if (getShared("enable_dep_qr") != "Y") startActivityFade(Amount_Withdraw::class.java)
            else if (getShared("enable_dep_upi") == "Y"){
                startActivityFade(Amount_Pay_UPI::class.java)
            }
        }
    }

    /**
     * Attaches the player view to the activity lifecycle and hands it a LoadYoutubeListener.
     */
    fun loadYoutube() {
        val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        lifecycle.addObserver(youTubePlayerView)
        youTubePlayerView.addYouTubePlayerListener(LoadYoutubeListener())
    }

    /**
     * Credits a bonus only when bonus_setting is not "no" and the amount reaches the minimum. With
     * 1000, minimum 500 and 5%, the extra is 50.0, credit_amt is 1050.0 and the text reads "You
     * will get ₹1050.0 (5% Bonus Offer)". For 400, the percentage is 0, the extra line is cleared
     * and credit_amt is 400.0.
     */
    fun calculateInterest(minimum_amount: Int, bonus_percentage: Int) {
        try {
            val qramt = edt(R.id.amt).text.toString().toInt()
            var percentage =
                if (getShared("bonus_setting") != "no" && qramt >= minimum_amount) bonus_percentage else 0
            // Double arithmetic, so the amounts display with a decimal part such as "50.0".
            val bonus_amt = qramt.toDouble() * percentage / 100.0
            credit_amt = (qramt + qramt.toDouble() * percentage / 100.0)
            val pay = tv(R.id.pay)
            var bonus = tv(R.id.bonus)
            if (bonus_amt > 0) {
                bonus.text = Html.fromHtml("<b>Extra:<b>  +₹$bonus_amt")
            }
            else {
                bonus.text = ""
            }
            pay.text = Html.fromHtml("Pay ₹" + qramt)
            val cutoff = tv(R.id.cutoff)
            cutoff.text = "You will get ₹" + credit_amt + " (" + percentage + "% Bonus Offer)"
        } catch (e: Exception) {
            tv(R.id.pay).text = getString(R.string.Pay)
            tv(R.id.cutoff).text = ""
        }
    }

    /**
     * Variant that adds a qr_commission percentage instead of the bonus. For example, 1000 at 2.0
     * gives credit_amt 1020.0. It writes the same fields as the bonus version.
     */
    fun calculateInterest() {
        try {
            val qramt = edt(R.id.amt).text.toString().toInt()
            val percentage = getSharedDouble("qr_commission")
            credit_amt = (qramt + qramt * percentage / 100.0)
            val pay = tv(R.id.pay)
            pay.text = Html.fromHtml("Scan & Pay ₹$qramt")
            val cutoff = tv(R.id.cutoff)
            cutoff.text = "You will add ₹" + credit_amt + " (" + percentage + "% QR Offer)"
        } catch (e: Exception) {
            tv(R.id.pay).text = getString(R.string.Scan_Pay)
            tv(R.id.cutoff).text = ""
        }
    }

    private fun openFilePicker() {
        filePickerLauncher.launch("*/*")
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity starts, as the Activity Result API requires.
     */
    val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                selectedFileUri = uri
                tvFileName.text = getFileNameFromUri(uri)
                imv(R.id.upload_scr_img).visibility = View.VISIBLE
                try {
                    // Non-image files fail here with a toast, yet selectedFileUri stays set, so
                    // Submit still uploads them.
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                    imv(R.id.upload_scr_img).setImageBitmap(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                    sendToast("Failed to load image")
                }
            }
        }

    /**
     * Reads the whole file into memory on the calling thread; a null stream yields an empty array,
     * and the upload then goes out with zero bytes. `use` closes the stream.
     */
    private fun getFileDataFromUri(uri: Uri): ByteArray {
        val inputStream = contentResolver.openInputStream(uri)
        return inputStream?.use {
            it.readBytes()
        } ?: byteArrayOf()
    }

    /**
     * Uses the provider's display name when the cursor has that column and a first row; otherwise
     * it returns a timestamped placeholder such as "file_<millis>".
     */
    private fun getFileNameFromUri(uri: Uri): String {
        val returnCursor = contentResolver.query(uri, null, null, null, null)
        returnCursor?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (it.moveToFirst() && nameIndex != -1) {
                return it.getString(nameIndex)
            }
        }
        return "file_${System.currentTimeMillis()}"
    }

    /**
     * Opens the picker only if every requested permission was granted; a single denial shows a
     * toast instead.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allGranted = permissions.values.all { it }
            if (allGranted) openFilePicker() else sendToast("Permission denied")
        }

    /**
     * The sent name is whatever the label shows, i.e. the name set by the picker callback.
     */
    private fun uploadFile() {
        val fileName = tvFileName.text.toString()
        selectedFileUri?.let {
            uploadFileUsingVolley(it, fileName)
        }
    }

    /**
     * Sends the chosen file to add_money.php on SECURED_HOST. The progress view stays visible
     * until one of the two listeners hides it.
     */
    fun uploadFileUsingVolley(fileUri: Uri, fileName: String) {
        val url = getShared(SECURED_HOST) + "add_money.php"
        val fileData = getFileDataFromUri(fileUri)

        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        val responseListener = Response.Listener<NetworkResponse> { response ->
            val strResponse = response?.data?.let { String(it) }
            findViewById<View>(R.id.progress).visibility = View.GONE
            try {
                val obj = JSONObject(strResponse)
                // Success needs a "res" field equal to "success"; any other reply shows its "msg"
                // field, and a reply that can't be read shows a plain error.
                if (obj.has("res") && obj.getString("res") == "success") {
                    Send_Notification(
                        applicationContext,
                        getString(R.string.Recharge_done_Succesfully),
                        credit_amt.toString() + getString(R.string.Points_Add_Requested)
                    )
                    // ScreenSuccess reads these two keys for its headings, so they must be stored
                    // before it is started.
                    putShared("success_head", getString(R.string.Recharge_Requested))
                    putShared("success_subhead", getString(R.string.Made_Payment))
                    sendPushNotification(
                        A_ALERTS, "Recharge Requested",
                        getShared(USER_NAME) + " - ₹" + credit_amt + " - " + getShared("upiapp") + " - GK (QR)"
                    )
                    startActivityRight(ScreenSuccess::class.java)
                } else {
                    sendToast(obj.getString("msg"))
                }
            } catch (e: Exception) {
                sendToast(getString(R.string.something_went_wrong))
            }

        }

        // Network or HTTP failures hide the progress view and show Volley's error message.
        val errorListener = Response.ErrorListener { error ->
            findViewById<View>(R.id.progress).visibility = View.GONE
            sendToast("Upload failed: ${error.message}")
        }

        val request = UploadFileRequest(
            url = url,
            fileName = fileName,
            fileData = fileData,
            activity = this,
            listener = responseListener,
            errorListener = errorListener
        )

        // If the queue is null, nothing is sent and the progress view is never hidden.
        mRequestQueue?.add(request)
    }

    /**
     * On Android 11 and later, missing all-files access opens the system settings page instead of
     * the picker, so the user must tap again after granting it. Older versions need both read and
     * write storage permissions before the picker opens.
     */
    private fun checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            } else {
                openFilePicker()
            }
        } else {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                openFilePicker()
            } else {
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            }
        }
    }

    /**
     * Swaps the QR panel for the upload panel, binds tvFileName before any pick can happen, and
     * wires the select and submit buttons.
     */
    fun show_upload_qr() {
        tv(R.id.trouble).also {
            it.text = Html.fromHtml(getShared("qrhelptext3"))
        }
        findViewById<View>(R.id.qrui).visibility = View.GONE
        findViewById<View>(R.id.upload_qr_l).visibility = View.VISIBLE
        tvFileName = findViewById(R.id.tv_file_name)
        findViewById<View>(R.id.btn_select_file).setOnClickListener {
        checkStoragePermission()
        }
        findViewById<View>(R.id.submit).setOnClickListener {
            // Submit works only after a file was picked; otherwise it prompts the user to select
            // one.
            if (selectedFileUri != null && selectedFileUri.toString().isNotEmpty()) {
                uploadFile()
            } else {
                sendToast(getString(R.string.select_file))
            }
        }
    }

    /**
     * Hides the amount entry, shows the QR panel with a placeholder icon, and loads a small HTML
     * page. That page shows the image at DOC_HOST plus the qrpage path, and the clients attached
     * below react to its events.
     */
    fun show_qr() {
        tv(R.id.trouble).also {
            it.text = Html.fromHtml(getShared("qrhelptext2"))
        }
        findViewById<View>(R.id.qrenter).visibility = View.GONE
        findViewById<View>(R.id.qrui).visibility = View.VISIBLE
        imv(findViewById<ImageView>(R.id.qrcode))?.setImageResource(R.drawable.check_24)
        val webView = findViewById<WebView>(R.id.qrpage)
        webView.setBackgroundColor(Color.TRANSPARENT)
        val html = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style>" +
                "body {" +
                "margin: 0; " +
                "padding: 0; " +
                "overflow: hidden;" +
                "} " +
                "img {" +
                "display: block; " +
                "max-width: 100%; " +
                "height: auto;" +
                "}" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<img src='" + getShared(DOC_HOST) + getShared("qrpage") + "' alt='Image'>" +
                "</body>" +
                "</html>"
        // loadData gives the page a data: URL, so the addPoints.php check below only matches after
        // a later navigation.
        webView.loadData(html, "text/html", "UTF-8")
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(false)
        webSettings.javaScriptCanOpenWindowsAutomatically = false
        webSettings.databasePath = applicationContext
            .getDir(
                "database",
                Context.MODE_PRIVATE
            ).path
        // Each client setter replaces the previous client, so the anonymous clients assigned next
        // are the ones in effect.
        webView.webChromeClient = QrChromeClient()
        webView.webViewClient = QrViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            // Handles any alert() from a page in this view: its message becomes upilink and is
            // encoded as a QR sized to three quarters of the smaller screen side. For example, on
            // a 1080x2400 display, 1080*3/4 gives 810 px.
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                upilink = message
                findViewById<View>(R.id.progressbar).visibility = View.GONE
                val wm = getSystemService(WINDOW_SERVICE) as WindowManager
                val display = wm.defaultDisplay
                val point = Point()
                display.getSize(point)
                val width = point.x
                val height = point.y
                val smallestDimension = if (width < height) width else height
                try {
                    val qrgEncoder =
                        QRGEncoder(
                            upilink, null, QRGContents.Type.TEXT,
                            (smallestDimension * 3 / 4)
                        )
                    val qrgBitmap = qrgEncoder.bitmap
                    imv(findViewById<ImageView>(R.id.qrcode))?.setImageBitmap(qrgBitmap)
                } catch (e: Exception) {
                    sendToast(e.toString())
                }
                // The payment-app buttons are wired only after the first alert, so tapping them
                // before that does nothing.
                findViewById<View>(R.id.upiapp1).setOnClickListener { v: View? ->
                    Appname = "GPay"
                    App = "com.google.android.apps.nbu.paisa.user"
                    UPI_Intent()
                }
                findViewById<View>(R.id.upiapp2).setOnClickListener { v: View? ->
                    Appname = "Paytm"
                    App = "net.one97.paytm"
                    UPI_Intent()
                }
                findViewById<View>(R.id.upiapp3).setOnClickListener { v: View? ->
                    Appname = "PhonePe"
                    App = "com.phonepe.app"
                    UPI_Intent()
                }
                // Cancelling the result and returning true stops WebView from showing its own
                // alert dialog.
                result.cancel()
                return true
            }
        }
        webView.webViewClient = object : WebViewClient() {
            // A finished page whose URL contains addPoints.php runs the same success steps as the
            // upload path; any other page just hides the spinner.
            override fun onPageFinished(view: WebView, url: String) {
                if (url.contains("addPoints.php")) {

                    Send_Notification(
                        applicationContext,
                        getString(R.string.Recharge_done_Succesfully),
                        credit_amt.toString() + getString(R.string.Points_Add_Requested)
                    )
                    putShared("success_head", getString(R.string.Recharge_Success))
                    putShared("success_subhead", getString(R.string.Made_Payment))
                    sendPushNotification(
                        A_ALERTS, "Recharge Requested",
                        getShared(USER_NAME) + " - ₹" + credit_amt + " - " + getShared("upiapp") + " - GK (QR)"
                    )

                    startActivityRight(ScreenSuccess::class.java)
                } else findViewById<View>(R.id.progressbar).visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }
        }
    }

    /**
     * Posts an add_money.php request through AddMoneyStringRequest. Here success means "status"
     * equals "success", unlike the upload reply's "res" field. It stores the returned id, and a
     * parse failure is only printed.
     */
    fun makeRequest() {
        val url = getShared(SECURED_HOST) + "add_money.php"
        val stringRequest = AddMoneyStringRequest(url, this, {
            try {
                val obj = JSONObject(it)
                if (obj.getString("status") == "success") {
                    requestId = obj.getString("id")
                    sendToast(getString(R.string.Recharge_Requested))
                } else sendToast(obj.getString("msg"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }) {
            sendToast(getString(R.string.something_went_wrong))
        }
        mRequestQueue?.add(stringRequest)
    }

    /**
     * Shows screenshot-and-scan instructions, then opens the package chosen in App.
     * getLaunchIntentForPackage returns null when that package has no launch activity visible to
     * this app, and the resulting failure is caught as a toast.
     */
    fun UPI_Intent() {
        MaterialAlertDialogBuilder(this, R.style.CurvedAlertDialog)
            .setTitle("How to Pay")
            .setMessage("""1. Please take the screenshot of this page.
2. Open your desired payment app.
3. Click on Scan & Pay option.
4. Pick QR from gallery to pay the amount.""")
            .setCancelable(true)
            .setPositiveButton("Open $Appname") { dialog, which ->
                try {
                    val intent = packageManager.getLaunchIntentForPackage(App)
                    startActivity(intent)
                } catch (e: Exception) {
                    sendToast("App not found / registered")
                }
            }.setNegativeButton("Cancel") { dialog, which -> }
            .show()
    }

    /**
     * Finishes through the default back handling, then opens the home screen with a left
     * transition.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }
}
