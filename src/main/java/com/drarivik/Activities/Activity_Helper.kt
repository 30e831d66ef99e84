package com.drarivik.Activities

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.airbnb.lottie.LottieAnimationView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.androidnetworking.AndroidNetworking
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarivik.R
import com.drarivik.Model.AllLogoutModel
import com.drarivik.Model.ApplicationLock
import com.drarivik.Model.BannersModel
import com.drarivik.Model.GameResultsModel
import com.drarivik.Model.GatewayModel
import com.drarivik.Model.NotificationModel
import com.drarivik.Model.NtoNModel
import com.drarivik.Model.UpdateModel
import com.drarivik.meowbottomnavigation.MeowBottomNavigation
import com.drarivik.ui.theme.Strings
import com.instacart.library.truetime.TrueTime

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.Random
import java.util.TimeZone

import kotlin.jvm.JvmStatic

import org.json.JSONObject
import org.json.JSONTokener

open class Activity_Helper : ComponentActivity() {

    val packageNameC = "KGM"
    /**
     * An 8×8 grid of styles, indexed by App_Theme_1 and App_Theme_2 in onCreate.
     */
    var AppThemes: Array<IntArray> = arrayOf(
        intArrayOf(
            R.style.C1C1, R.style.C1C2, R.style.C1C3, R.style.C1C4,
            R.style.C1C5, R.style.C1C6, R.style.C1C7, R.style.C1C8
        ),
        intArrayOf(
            R.style.C2C1, R.style.C2C2, R.style.C2C3, R.style.C2C4,
            R.style.C2C5, R.style.C2C6, R.style.C2C7, R.style.C2C8
        ),
        intArrayOf(
            R.style.C3C1, R.style.C3C2, R.style.C3C3, R.style.C3C4,
            R.style.C3C5, R.style.C3C6, R.style.C3C7, R.style.C3C8
        ),
        intArrayOf(
            R.style.C4C1, R.style.C4C2, R.style.C4C3, R.style.C4C4,
            R.style.C4C5, R.style.C4C6, R.style.C4C7, R.style.C4C8
        ),
        intArrayOf(
            R.style.C5C1, R.style.C5C2, R.style.C5C3, R.style.C5C4,
            R.style.C5C5, R.style.C5C6, R.style.C5C7, R.style.C5C8
        ),
        intArrayOf(
            R.style.C6C1, R.style.C6C2, R.style.C6C3, R.style.C6C4,
            R.style.C6C5, R.style.C6C6, R.style.C6C7, R.style.C6C8
        ),
        intArrayOf(
            R.style.C7C1, R.style.C7C2, R.style.C7C3, R.style.C7C4,
            R.style.C7C5, R.style.C7C6, R.style.C7C7, R.style.C7C8
        ),
        intArrayOf(
            R.style.C8C1, R.style.C8C2, R.style.C8C3, R.style.C8C4,
            R.style.C8C5, R.style.C8C6, R.style.C8C7, R.style.C8C8
        )
    )

    var monthNames: Array<String> = arrayOf(
        "January", "February", "March", "April", "May",
        "June", "July", "August", "September", "October",
        "November", "December"
    )
    /**
     * The order must match monthNames; lookups share indexes between the two lists.
     */
    val hindiMonths = arrayOf(
        "जनवरी", "\u092b\u093c\u0930\u0935\u0930\u0940", "मार्च", "अप्रैल", "मई", "जून",
        "जुलाई", "अगस्त", "सितंबर", "अक्टूबर", "नवंबर", "दिसंबर"
    )
    /**
     * Kept across calls, so the date picker reopens on the last date picked.
     */
    var myCalendar: Calendar = Calendar.getInstance()

    var obj1 = ArrayList<String>()
    var obj10 = ArrayList<String>()
    var obj2 = ArrayList<String>()
    var obj3 = ArrayList<String>()
    var obj4 = ArrayList<String>()
    var obj5 = ArrayList<String>()
    var obj6 = ArrayList<String>()
    var obj7 = ArrayList<String>()
    var obj8 = ArrayList<String>()
    var obj9 = ArrayList<String>()
    var objIndex = HashMap<Int, String>()
    var random = Random()

    @JvmField
    var Delayer: Handler? = null
    @JvmField
    var mRequestQueue: RequestQueue? = null
    @JvmField
    var bottomSheetDialog: BottomSheetDialog? = null
    var drawerLayout: DrawerLayout? = null
    var linearLayout: LinearLayout? = null
    var textView: TextView? = null
    var cardView: CardView? = null
    var editText: EditText? = null
    var imgview: ImageView? = null
    var spinner: Spinner? = null
    @JvmField
    var viewStub: ViewStub? = null
    var button: Button? = null
    var checkBox: CheckBox? = null
    var radioButton: RadioButton? = null
    var toast: Toast? = null
    var lockBlock = false
    var updateCheck = false
    val companion = Companion

    lateinit var instance: FirebaseDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        instance = FirebaseDatabase.getInstance()
        // mPrefs and mEditor are static. Every putShared/getShared call anywhere is a no-op, or
        // returns null, until some screen has run this.
        mPrefs = getSharedPreferences("label", MODE_PRIVATE)
        mEditor = mPrefs!!.edit()

        // Night mode, theme and locale are applied before super.onCreate and setContentView, so
        // the layout inflates with them. mPrefs must already be set, or every read returns 0.
        Apply_UI_Mode()
        // Row comes from App_Theme_1 and column from App_Theme_2, which defaults to "1" when
        // unset. Both stored values must be 0..7, or the lookup throws.
        setTheme(AppThemes[getSharedInt(App_Theme_1)][getSharedInt(App_Theme_2, "1")])
        super.onCreate(savedInstanceState)

        // Setting the screen orientation to portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Setting the content view to the layout activity_drawer_menu.xml
        setContentView(R.layout.activity_drawer_menu)
        // Initializing the Delayer handler for delayed operations
        Delayer = Handler()
        // Setting the navigation bar color and status bar color
        window.setNavigationBarColor(resources.getColor(R.color.White_Gray))
        window.setStatusBarColor(resources.getColor(R.color.light_dark))
        // Setting the strict mode policy to permit all operations
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        // Initializing the request queue using Volley
        mRequestQueue = Volley.newRequestQueue(this)
        // Setting the application context
        contextOfApplication = getApplicationContext()
        // Creating a BottomSheetDialog with a transparent alert dialog theme
        bottomSheetDialog = BottomSheetDialog(this, R.style.TransparentAlertDialog)
        // Constructing the link for referring to the app in the Google Play Store
        PLAY_REFER_LINK = "https://play.google.com/store/apps/details?id=" + this.getPackageName() + "&referrer=" + getShared(USER_PHONE)

        // Setting up a delayed operation for after a certain amount of time
        val mHandler: Handler = Handler()
        // The check is posted on a handler bound to this thread and first runs after 50 ms.
        mHandler.postDelayed(HelperConnectionCheck(mHandler, this), 50)

        // Checking if the FCM token has already been sent to the server
        val fcmUpdated: String = getShared("FCM_UPDATED")!!
        // The token is sent until the server confirms it once; generateFCM stores "1" only on a
        // "success" response.
        if (fcmUpdated.isEmpty()) {
            // If not, fetch the Firebase Cloud Messaging (FCM) token and send it
            generateFCM()
        }
        // Getting device information
        this.getDeviceInfo()

        // Setting up value event listener for the "Update" node in the database
        listen("Update", object : ValueEventListener{
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(datasnapshot: DataSnapshot) {
                if(datasnapshot.value != null) {
                    // Retrieving the UpdateModel from the snapshot
                    var updateModel = datasnapshot.getValue(UpdateModel::class.java)

                    // Storing the update information in SharedPreferences
                    putShared("appVersion", updateModel?.getV())
                    putShared("appVersionName", updateModel?.getVName())
                    putShared("appUrlPath", updateModel?.getUrl())
                    putShared("appUrl", updateModel?.getName())

                    // Checking for app updates
                    this@Activity_Helper.checkUpdate()
                }
            }
        })

        // Setting up value event listener for the "AllLogout" node in the database
        listen("AllLogout", object : ValueEventListener{
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(datasnapshot: DataSnapshot) {
                if(datasnapshot.value != null) {
                    // Retrieving the AllLogoutModel from the snapshot
                    var allLogoutModel = datasnapshot.getValue(AllLogoutModel::class.java)

                    // Logs out when the flag is non-empty and not "0", and either no "logout" time
                    // is stored or the stored one is earlier than the server's dateTime.
                    if (allLogoutModel != null) {
                        // Checking if logout is required for all users
                        if(allLogoutModel.getLogout().isNotEmpty() && !allLogoutModel.getLogout().equals("0", ignoreCase = true)){
                            // Retrieving the last logout time from SharedPreferences
                            var lastLogout = getShared("logout")

                            // Checking if logout is required based on the last logout time
                            if(lastLogout.isNullOrEmpty() || dateCompare(lastLogout, allLogoutModel.getDateTime())){
                                // logout() acts only while a phone number is stored. It clears all
                                // preferences, so later events do nothing until the next login.
                                logout()
                            }
                        }
                    }
                }
            }
        })
    }

    // This screen's listener on each path: a new one replaces the last, and all go at destroy.
    private val listeners = HashMap<String, ValueEventListener>()

    fun listen(path: String, listener: ValueEventListener) {
        // A second listener on the same path detaches the first. Repeated calls such as
        // checkLogout from every checkBlock update therefore never stack listeners.
        listeners.put(path, listener)?.let { instance.getReference(path).removeEventListener(it) }
        instance.getReference(path).addValueEventListener(listener)
    }

    override fun onDestroy() {
        listeners.forEach { (path, listener) -> instance.getReference(path).removeEventListener(listener) }
        super.onDestroy()
    }

    /**
     * True only when lastDate is strictly earlier than newDate. Both must match "yyyy-MM-dd
     * HH:mm:ss".
     */
    fun dateCompare(lastDate: String, newDate: String): Boolean {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val last = dateFormat.parse(lastDate)
        val new = dateFormat.parse(newDate)

        return last!!.before(new)
    }

    lateinit var RAZORPAY_KEY: String; lateinit var RAZORPAY_SALT: String; lateinit var PAYUMONEY_KEY: String; lateinit var PAYUMONEY_SALT: String
    lateinit var PHONEPAY_SALT: String; lateinit var PHONEPAY_MERCHANT_ID: String; lateinit var PHONEPAY_SALT_INDEX: String; lateinit var CCAVENUE_RSA_KEY_URL: String
    lateinit var CCAVENUE_ACCESS_CODE_1: String; lateinit var CCAVENUE_SECRET_KEY_1: String; lateinit var CCAVENUE_MERCHANT_ID: String; lateinit var CASHFREE_CLIENT_SECRET: String
    lateinit var CASHFREE_CLIENT_ID: String; lateinit var INSTAMOJO_CLIENT_ID: String; lateinit var INSTAMOJO_CLIENT_SECRET: String

    /**
     * Fills the key fields from one read of "GATEWAY". keyUpdated runs only when the node and
     * model are present. Reading any of these lateinit fields before that throws.
     */
    fun getGatewayKey(keyUpdated: () -> Unit) {
        var databaseReference = FirebaseDatabase.getInstance().reference.child("GATEWAY")
        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(datasnapshot: DataSnapshot) {
                // Check if data exists in the snapshot
                if (datasnapshot.value != null) {
                    // Retrieve the GatewayModel from the snapshot
                    val gatewayModel = datasnapshot.getValue(GatewayModel::class.java)
                    if (gatewayModel != null) {
                        // Store retrieved gateway information in respective variables
                        RAZORPAY_KEY = gatewayModel.getRazorpayKey(); RAZORPAY_SALT = gatewayModel.getRazorpaySalt()
                        PAYUMONEY_KEY = gatewayModel.getPayumoneyKey(); PAYUMONEY_SALT = gatewayModel.getPayumoneySalt()
                        PHONEPAY_SALT = gatewayModel.getPhonePaySalt(); PHONEPAY_MERCHANT_ID = gatewayModel.getPhonePayMerchantId()
                        PHONEPAY_SALT_INDEX = gatewayModel.getPhonePaySaltIndex(); CCAVENUE_RSA_KEY_URL = gatewayModel.getCcavenueRsaKeyUrl()
                        CCAVENUE_ACCESS_CODE_1 = gatewayModel.getCcavenueAccessCode1(); CCAVENUE_SECRET_KEY_1 = gatewayModel.getCcavenueSecretKey1()
                        CCAVENUE_MERCHANT_ID = gatewayModel.getCcavenueMerchantId(); CASHFREE_CLIENT_SECRET = gatewayModel.getCashFreeClientSecret()
                        CASHFREE_CLIENT_ID = gatewayModel.getCashFreeClientId(); INSTAMOJO_CLIENT_ID = gatewayModel.getInstamojoClientId()
                        INSTAMOJO_CLIENT_SECRET = gatewayModel.getInstamojoClientSecret()

                        // Call the keyUpdated lambda function
                        keyUpdated()
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }

    fun checkLogout() {
        // Check if USER_PHONE is not empty
        if (checkNotEmpty(getShared(USER_PHONE))) {
            // Reference to the database node for logout information of the current user
            listen("UserLogout/" + getShared(USER_PHONE), object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    // Ignore any errors
                }

                override fun onDataChange(datasnapshot: DataSnapshot) {
                    // Check if data exists in the snapshot
                    if (datasnapshot.value != null) {
                        // Retrieve AllLogoutModel from the snapshot
                        var allLogoutModel = datasnapshot.getValue(AllLogoutModel::class.java)
                        if (allLogoutModel != null) {
                            // Check if logout is required for the user
                            if (allLogoutModel.getLogout().isNotEmpty() && !allLogoutModel.getLogout().equals("0", ignoreCase = true)) {
                                // Retrieve the last logout timestamp from SharedPreferences
                                var lastLogout = getShared("logout")
                                // Check if lastLogout is empty or is before the logout date/time of the user
                                if (lastLogout.isNullOrEmpty() || dateCompare(lastLogout, allLogoutModel.getDateTime())) {
                                    logout() // Perform logout action
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    fun checkBlock() {
        // Check if USER_PHONE is not empty
        if (checkNotEmpty(getShared(USER_PHONE))) {
            // Reference to the database node for block information of the current user
            listen("UserBlock/" + getShared(USER_PHONE), object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    // Ignore any errors
                }

                override fun onDataChange(datasnapshot: DataSnapshot) {
                    // Check if data exists in the snapshot
                    if (datasnapshot.value != null) {
                        // Check the block status of the user
                        val blockStatus = datasnapshot.value.toString().toInt()
                        // Only 0 blocks the user. Any other number passes on to the per-user
                        // logout check.
                        if (blockStatus == 0) {
                            lockBlock("") // Perform lockBlock action if blockStatus is 0
                        } else {
                            checkLogout() // Check logout status
                        }
                    }
                }
            })
        }
    }

    fun checkLock() {
        // Reference to the database node for lock information
        listen("Lock", object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                // Ignore any errors
            }

            override fun onDataChange(datasnapshot: DataSnapshot) {
                if (datasnapshot.value != null) {
                    // Retrieve ApplicationLock model from the snapshot
                    val applicationLock = datasnapshot.getValue(ApplicationLock::class.java)
                    // Check if the application is locked
                    if ("l".equals(applicationLock?.isLock(), ignoreCase = true)) {
                        // A lock with a null message does nothing, and does not fall through to
                        // checkBlock.
                        applicationLock?.getMessage()?.let {
                            // Perform lockBlock action with the message from applicationLock
                            lockBlock(
                                it
                            )
                        }
                    } else {
                        checkBlock() // Check block status
                    }
                }
            }
        })
    }

    /**
     * Start of the status chain: update check, then app lock, then user block, then user logout.
     * Each step runs only when the previous one lets the user through. Every change on the
     * "Update" node runs the chain again.
     */
    fun checkUpdate() {
        // The stored version is compared against 32. A higher value sends the user to the update
        // screen and skips the lock and block checks.
        if (!updateCheck) {
            // Check if there's a new version available
            if (getSharedInt("appVersion") > 32) {
                // Display message and navigate to update screen
                sendToast(Strings.Please_Update_App_to_Latest_Version)
                startActivityFade(Activity_Update::class.java)
            } else {
                checkLock() // Check app lock status
            }
        }
    }

    fun logout(){
        if (checkNotEmpty(getShared(USER_PHONE))) {
            mEditor?.clear(); mEditor?.apply(); finishAffinity()
            startActivityLeft(Account_Splash::class.java)
        }
    }

    /**
     * With a message, the session is kept and the message is stored for the lock screen. With an
     * empty message, all preferences are cleared first.
     */
    fun lockBlock(message: String) {
        if (!lockBlock) {
            // Handle app lock or block action based on the message received
            if (checkNotEmpty(message)) {
                putShared("lock_subhead", message)
            } else {
                mEditor?.clear(); mEditor?.apply()
            }
            finishAffinity()
            startActivityLeft(Account_Lock::class.java)
        }
    }

    private fun getDeviceInfo() {
        // Initialize TrueTime for accurate device time
        initializeTrueTime()
        // Store the SHA-1 fingerprint of the app's signing certificate
        printSHA1()
        // Store the device name in shared preferences
        putShared(USER_DEVICE, getDeviceName())
    }

    fun getCurrentDateTime(): String {
        // Get current time from TrueTime if initialized, else get local time
        var currentDate: Date = Calendar.getInstance().time
        if (TrueTime.isInitialized()) {
            currentDate = TrueTime.now()
        }
        // Create date format with 'yyyy-MM-dd HH:mm:ss' pattern and set time zone to Asia/Kolkata
        val timeZoneIST = TimeZone.getTimeZone("Asia/Kolkata")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Output is always in Indian Standard Time, whatever the device zone. 09:00 UTC formats as
        // "… 14:30:00".
        dateFormat.timeZone = timeZoneIST // Set the time zone for formatting
        return dateFormat.format(currentDate) // Return formatted date-time string
    }

    // Initialize TrueTime asynchronously in a separate thread
    private fun initializeTrueTime() {
        Thread {
            // Runs off the main thread because TrueTime needs the network. USER_SYNCHED is written
            // even when initialization fails; getCurrentDateTime then falls back to the device
            // clock.
            try {
                TrueTime.build().initialize()
            } catch (e: IOException) {
                // Handle exception if initialization fails
            }
            // Store the current date-time in shared preferences
            putShared(USER_SYNCHED, getCurrentDateTime())
        }.start()
    }

    // Store the SHA-1 fingerprint of the app's signing certificate
    private fun printSHA1() {
        try {
            // API 28 and up reads signingInfo. Older versions use the deprecated signatures field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                // Resolve signing certificates for the app
                val signatures = packageInfo.signingInfo.apkContentsSigners
                signatures.forEach { signature ->
                    processSignature(signature) // Process each signature
                }
            } else {
                @Suppress("DEPRECATION")
                val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                val signatures = packageInfo.signatures
                signatures.forEach { signature ->
                    processSignature(signature) // Process each signature
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
    }

    // Process the signature to generate SHA-1 hash
    @Throws(NoSuchAlgorithmException::class)
    private fun processSignature(signature: Signature) {
        val signatureBytes = signature.toByteArray()
        val md = MessageDigest.getInstance("SHA-1") // Use SHA-1 hashing algorithm
        val digest = md.digest(signatureBytes)
        // Produces "AB:CD:…" with 20 byte pairs and 19 colons, 59 characters in all. With several
        // signers each overwrites USER_PIN, so the last one is kept.
        val sha1 = StringBuilder().apply {
            for (i in digest.indices) {
                append(String.format("%02X", digest[i]))
                if (i < digest.size - 1) {
                    append(":")
                }
            }
        }
        // Store the SHA-1 fingerprint in shared preferences
        putShared(USER_PIN, sha1.toString().uppercase(Locale.getDefault()))
    }

    // Function to decode Unicode string
    fun decodeUnicodeString(input: String): String {
        val stringBuilder = StringBuilder()
        var startIndex = 0
        // Regular expression to find Unicode escape sequences
        val regex = "\\\\u[0-9a-fA-F]{4}".toRegex()
        // Find all matches of Unicode escape sequences in the input string
        regex.findAll(input).forEach { matchResult ->
            // Append the text between the matches to the StringBuilder
            stringBuilder.append(input, startIndex, matchResult.range.first)
            // Extract the Unicode escape sequence
            val unicodeSequence = matchResult.value.substring(2)
            try {
                // Convert the Unicode escape sequence to its corresponding character
                val charCode = Integer.parseInt(unicodeSequence, 16)
                stringBuilder.append(charCode.toChar())
            } catch (e: NumberFormatException) {
                // If conversion fails, append the original matched value
                stringBuilder.append(matchResult.value)
            }
            // Update the start index for the next iteration
            startIndex = matchResult.range.last + 1
        }
        // Append the remaining text after the last match
        stringBuilder.append(input, startIndex, input.length)
        // Return the decoded string
        return stringBuilder.toString()
    }

    // Function to walk through long strings in chunks
    fun logLongString(tag: String, data: String) {
        // Define maximum chunk size
        val maxLogSize = 4000
        // Strings within the chunk size limit need no splitting
        if (data.length <= maxLogSize) {
            return
        }
        // Otherwise, walk through the string chunk by chunk
        var i = 0
        while (i <= data.length / maxLogSize) {
            val start = i * maxLogSize
            val end = (i + 1) * maxLogSize
            val endIndex = if (end > data.length) data.length else end
            i++
        }
    }

    /**
     * Reads only the first element of "data". automaticSetting is not called when the request
     * fails or "res" is not "success".
     */
    fun check_payment_pref(automaticSetting: (Boolean) -> Unit){
        var url = getShared(SECURED_HOST) + "payment_pref.php"

        var stringRequest: StringRequest = CheckPaymentPrefRequest(
            url,
            Response.Listener { response: String ->
                // Parsing the JSON response received from the server
                val json = JSONObject(response)
                logLongString("pref", response)
                // getString throws when a key is missing, so "res", "join_txt", "join_btn_txt" and
                // "intent_setting" must always be present.
                if (json.getString("res") == "success") {
                    // Extracting data from the JSON response
                    val arr = json.getJSONArray("data")
                    val data = arr.getJSONObject(0)
                    if (data.has("payment_preference")) {
                        // Setting payment preferences
                        putShared("gateway", data.getString("payment_preference"))
                        // Exactly one of the three deposit flags ends up "Y": "upi" enables QR,
                        // "intent" enables UPI, and any other preference enables the gateway.
                        putShared("enable_dep_qr", if(data.getString("payment_preference") == "upi") "Y" else "N")
                        putShared("enable_dep_upi", if(data.getString("payment_preference") == "intent") "Y" else "N")
                        putShared("enable_dep_gate", if(data.getString("payment_preference") == "upi" || data.getString("payment_preference") == "intent") "N" else "Y")
                    }
                    // Retrieving and storing join text for Telegram notifications
                    val joinText = data.getString("join_txt")
                    putShared("telegraminfo", joinText ?: "Join For Notify Deposit. Telegram.")
                    val joinButtonText = data.getString("join_btn_txt")
                    putShared("telegram_btn", joinButtonText ?: "Join")
                    // Storing additional payment-related settings
                    if (data.has("bonus_setting")) {
                        putShared("bonus_setting", data.getString("bonus_setting"))
                        putShared("bonus_percentage", data.getString("bonus_percentage"))
                        putShared("bonus_minimum_amnt", data.getString("bonus_minimum_amnt"))
                    }
                    if (data.has("qr")) {
                        // Stored with a "qr/" prefix in front of the server value.
                        putShared("qrpage", "qr/${data.getString("qr")}")
                    }
                    if (data.has("upi")) {
                        putShared("intent_upi",data.getString("upi"))
                    }
                    if (data.has("add_money_des")) putShared("qrhelptext",data.getString("add_money_des"))
                    if (data.has("upi_qr_msg")) {
                         putShared("qrhelptext2",data.getString("upi_qr_msg"))
                         putShared("qrhelptext3",data.getString("upi_qr_msg"))
                    }
                    if (data.has("youtube")) {
                        putShared("youtube_id", data.getString("youtube"))
                        putShared("add_txt", data.getString("addmoney_url_text"))
                    }
                    // Automatic unless intent_setting is "manual", in any case.
                    automaticSetting(!data.getString("intent_setting").equals("manual", ignoreCase = true))
                } else
                    sendToast(json.getString("msg"))
            }, Response.ErrorListener { error: VolleyError? -> })
        mRequestQueue?.add(stringRequest)
    }

    fun getDeviceName(): String {
        // Retrieve the model name of the device using the Build class
        // The model name represents the consumer-visible name of the device
        return Build.MODEL
    }

    fun setup_sidemenu(){
        // Set click listener for the menu icon
        findViewById<View>(R.id.top_ic).setOnClickListener {
            // Open the drawer layout when the menu icon is clicked
            dl(R.id.drawer_layout).openDrawer(GravityCompat.START)
        }
        // Load profile image using Glide
        Glide.with(this).load(R.raw.profile).into(findViewById<ImageView>(R.id.profile_image))
        // Retrieve user details from shared preferences
        tv(R.id.uname).text = Html.fromHtml(getShared(USER_NAME))
        tv(R.id.unumber).text = Html.fromHtml(getShared(USER_PHONE))
        // The balance is shown with a rupee sign and defaults to "0".
        tv(R.id.bal).text = Html.fromHtml("₹" + getShared("Balance", "0"))
        // Notify the user
        NotifyUser(R.id.belltxt)
        // Set text for referral earnings
        tv(R.id.referearns).text = getShared("home_earning", Strings.Earn_Lifetime)
    }

    /**
     * selectMenu 1–5 highlights that item and shows its label; 0 selects nothing. Item ids 1–5
     * match the order added below.
     */
    fun setBottomBar(selectMenu: Int){
        var bottomBar = findViewById<MeowBottomNavigation>(R.id.meowbottombar)
        // Bottom padding follows the system bar inset, so the bar stays above the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar) { v, insets -> val systemBarInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars()); v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, systemBarInsets.bottom); insets }
        // Adding items to the bottom navigation bar
        bottomBar.add(MeowBottomNavigation.Model(1, R.drawable.nav_home))
        bottomBar.add(MeowBottomNavigation.Model(2, R.drawable.play))
        bottomBar.add(MeowBottomNavigation.Model(3, R.drawable.nav_wallet))
        bottomBar.add(MeowBottomNavigation.Model(4, R.drawable.nav_passbook))
        bottomBar.add(MeowBottomNavigation.Model(5, R.drawable.ic_menu))
        // Setting up bottom navigation labels
        val indicators = arrayOf(tv(R.id.nav1),tv(R.id.nav2),tv(R.id.nav3),tv(R.id.nav4),tv(R.id.nav5))
        // Setting up bottom navigation actions
        if(selectMenu != 0){
            bottomBar.show(selectMenu, false)
            indicators[selectMenu-1].visibility = View.VISIBLE
        }
        bottomBar.setOnClickMenuListener { item ->
            when (item.id) {
                1 -> {
                    val mHandler = Handler()
                    mHandler.postDelayed({
                        // Redirect to home page
                        startActivityFade(Activity_Home::class.java)
                    }, 300)
                }
                2 -> {
                    val mHandler = Handler()
                    mHandler.postDelayed({
                        startActivityFade(PlayGame::class.java)
                    }, 300)
                }
                3 -> {
                    val mHandler = Handler()
                    mHandler.postDelayed({
                        startActivityFade(Amount_Pay_UPI::class.java)
                    }, 300)
                }
                4 -> {
                    val mHandler = Handler()
                    mHandler.postDelayed({
                        startActivityFade(HistoryPassbook::class.java)
                    }, 300)
                }
                else -> {
                    val mHandler = Handler()
                    mHandler.postDelayed({
                        dl(R.id.drawer_layout).openDrawer(GravityCompat.START)
                    }, 300)
                }
            }
        }
    }

    /**
     * False for null, blank text, or the literal "null" in any case. " Null " is blank-trimmed but
     * is not equal to "null", so it returns true.
     */
    fun checkNotEmpty(value: String?): Boolean {
        // Check if the value is not null
        if (value != null) {
            // Check if the trimmed value is not empty
            if (value.trim().isNotEmpty()) {
                // Check if the value is not "null" (case-insensitive)
                return !value.equals("null", ignoreCase = true)
            }
        }
        return false
    }

    /**
     * Matches by identity against views of the current layout. An id missing from this layout
     * yields null and never matches.
     */
    fun action(view: View) {
         when {
            view === findViewById<View>(R.id.back) -> {
                // Finish the current activity, providing a smoother transition
                finish()
                overridePendingTransition(
                    R.anim.slide_from_left,
                    R.anim.slide_to_right
                )
            }

            view === findViewById<View>(R.id.notifications) -> {
                // Open HistoryNotification when the notification button is clicked
                startActivityRight(HistoryNotification::class.java)
            }

            view === findViewById<View>(R.id.home) -> {
                // Open Activity_Home when the home button is clicked
                startActivityFade(Activity_Home::class.java)
            }

            view === findViewById<View>(R.id.passbook2) -> {
                // Open ChartPlay when the passbook2 button is clicked
                startActivityRight(ChartPlay::class.java)
            }

            view === findViewById<View>(R.id.passbook) -> {
                // Open HistoryPassbook when the passbook button is clicked
                startActivityRight(HistoryPassbook::class.java)
            }

            view === findViewById<View>(R.id.selecttheme) -> {
                // Open SettingTheme when the theme selection button is clicked
                startActivityRight(SettingTheme::class.java)
            }

            view === findViewById<View>(R.id.addpoints) -> {
                // Open Amount_Pay_UPI when the add points button is clicked
                startActivityRight(Amount_Pay_UPI::class.java)
            }

            view === findViewById<View>(R.id.bal) -> {
                // Open Amount_Pay_UPI when the balance is clicked
                startActivityRight(Amount_Pay_UPI::class.java)
            }

            view === findViewById<View>(R.id.deposit) -> {
                // Open Amount_Pay_UPI when the deposit button is clicked
                 startActivityFade(Amount_Pay_UPI::class.java)
            }

             view === findViewById<View>(R.id.depositqr) -> {
                 // Open Amount_Pay_QR when the QR deposit button is clicked
                 startActivityFade(Amount_Pay_QR::class.java)
             }

            view === findViewById<View>(R.id.deposit_gate) -> {
                // Open Amount_Pay_GATE when the gateway deposit button is clicked
                startActivityFade(Amount_Pay_GATE::class.java)
            }

            view === findViewById<View>(R.id.withdraw) -> {
                // Open Amount_Withdraw when the withdraw button is clicked
                startActivityFade(Amount_Withdraw::class.java)
            }

             view === findViewById<View>(R.id.sharing) -> {
                 // Open Amount_Share when the sharing button is clicked
                 startActivityFade(Amount_Share::class.java)
             }

            view === findViewById<View>(R.id.winners) -> {
                // Open HistoryWinners when the winners button is clicked
                startActivityRight(HistoryWinners::class.java)
            }

            view === findViewById<View>(R.id.commision) -> {
                // Open HistoryReferrals when the referrals button is clicked
                startActivityRight(HistoryReferrals::class.java)
            }

            view === findViewById<View>(R.id.bidchart) -> {
                // Open ChartPlay when the bid chart button is clicked
                startActivityRight(ChartPlay::class.java)
            }

             view === findViewById<View>(R.id.commission) -> {
                 startActivityRight(HistoryCommission::class.java)
             }

             view === findViewById<View>(R.id.resultchart) -> {
                // Open ChartResult2 when the result chart button is clicked
                startActivityRight(ChartResult2::class.java)
            }

            view === findViewById<View>(R.id.referearn) -> {
                // Open Info_ReferEarn when the refer and earn button is clicked
                startActivityRight(Info_ReferEarn::class.java)
            }

            view === findViewById<View>(R.id.referearns) -> {
                // Open Info_ReferEarn when the refer and earn button is clicked
                startActivityRight(Info_ReferEarn::class.java)
            }

            view === findViewById<View>(R.id.harups) -> {
                // Open PlayOther when the harufs button is clicked
                startActivityFade(PlayOther::class.java)
            }

            view === findViewById<View>(R.id.ntons) -> {
                // Open PlayNtoN when the n2n button is clicked
                startActivityFade(PlayNtoN::class.java)
            }

            view === findViewById<View>(R.id.jodis) -> {
                // Open PlayJodi when the jodis button is clicked
                startActivityFade(PlayJodi::class.java)
            }

            view === findViewById<View>(R.id.gamerate) -> {
                // Open Info_GameRates when the game rate button is clicked
                startActivityRight(Info_GameRates::class.java)
            }

             view === findViewById<View>(R.id.gamerates) -> {
                 // Open Info_GameRates when the game rate button is clicked
                 startActivityFade(Info_GameRates::class.java)
             }

            view === findViewById<View>(R.id.helpdesk) -> {
                // Open Info_HowtoPlay when the help desk button is clicked
                startActivityRight(Info_HowtoPlay::class.java)
            }

             view === findViewById<View>(R.id.howtoplay) -> {
                 // Open Info_HowtoPlay when the how to play button is clicked
                 startActivityFade(Info_HowtoPlay::class.java)
             }

            view === findViewById<View>(R.id.tdc) -> {
                // Open Info_Terms when the terms button is clicked
                 startActivityFade(Info_Terms::class.java)
            }

            view === findViewById<View>(R.id.changepassword) -> {
                // Open Account_Update when the change password button is clicked
                startActivityRight(Account_Update::class.java)
            }

            view === findViewById<View>(R.id.changenumber) -> {
                // Open Amount_Bank when the change number button is clicked
                startActivityRight(Amount_Bank::class.java)
            }

            view === findViewById<View>(R.id.settings) -> {
                // Open Setting when the settings button is clicked
                startActivityRight(Setting::class.java)
            }

            view === findViewById<View>(R.id.contactus) -> {
                // Opens the in-app chat only when "enablechat" is "Y".
                if(getShared("enablechat") == "Y")
                    startActivityFade(Chat::class.java)
                else
                     AdminShare("Hi")
            }

            view === findViewById<View>(R.id.ratings) -> {
                // Handle rate us button click
                gotoUrl(PLAY_REFER_LINK)
            }

            view === findViewById<View>(R.id.nav11) -> {
                // Open the Play Store link
                gotoUrl(PLAY_REFER_LINK)
            }

            view === findViewById<View>(R.id.nav13) -> {
                // Handle logout button click
                mEditor?.clear()
                mEditor?.apply()
                finishAffinity()
                // Start Account_Splash with a left transition
                startActivityLeft(Account_Splash::class.java)
            }

            view === findViewById<View>(R.id.log_out) -> {
                // Handle logout button click
                mEditor?.clear()
                mEditor?.apply()
                finishAffinity()
                // Start Account_Splash with a left transition
                startActivityLeft(Account_Splash::class.java)
            }

            view === findViewById<View>(R.id.nav14) -> {
                // Handle exit button click
                // Finish all activities
                finishAffinity()
            }

            view === findViewById<View>(R.id.nav12) -> {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the referral code, or "XX" when none is stored.
                var clip = ClipData.newPlainText("label", getShared(USER_REFFER_CODE, "XX"))
                clipboard.setPrimaryClip(clip)
                sendToast(Strings.Referral_Code_Copied_Succesfully)
                // Every "$" in the share text is replaced by the referral code. "Use code $"
                // becomes "Use code AB12".
                var sharetext = getShared(USER_REFFER_CODE)?.let { getShared("sharetext")?.replace("$", it) }
                shareText(
                """
    $sharetext
    
    ${getShared("appShareUrl")}
""".trimIndent())
            }
        }
    }

    fun loadApp(textview: TextView) {
        // A file already at Down_Location/appUrl is installed without downloading it again. Any
        // error is only printed.
        try {
            // Check if the file already exists in the download location
            if (File(getShared("Down_Location"),getShared("appUrl")).exists()) {
                // If the file exists, update UI and trigger the installation process
                textview.text = "Downloaded"
                sendToast("Check Downloads Folder")
                installApp()
            } else {
                // If the file does not exist, initiate the download process
                DownloadApp(textview)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun DownloadApp(textview: TextView) {
        // Update UI to indicate download progress
        textview.text = "Downloading..."
        // Initialize and start the download using Android Networking library
        AndroidNetworking.download(
            getShared("appUrlPath"),// URL of the file to be downloaded
            getShared("Down_Location"), // Directory to save the downloaded file
            getShared("appUrl")) // Name of the downloaded file
            .build() // Build the download request
            .startDownload(DownloadAppListener(textview, this)) // Start the download and provide a progress listener
    }

    fun installApp() {
        val dest = File(getShared("Down_Location"),getShared("appUrl"))
        // The authority must match the FileProvider declared for this package.
        val uri = FileProvider.getUriForFile(this, "com.drarivik.provider", dest)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(
            uri,
            "application/vnd.android.package-archive"
        )
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (dest.exists()) startActivity(intent)
        else sendToast("File Not Found")
    }

    /**
     * Returns the short day name for a "yyyy-MM-dd" date, in the default locale.
     */
    fun dayofweek(date: String): String? {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val parsedDate = dateFormat.parse(date)
        val dayFormat = SimpleDateFormat("E", Locale.getDefault())
        return parsedDate?.let { dayFormat.format(it) }
    }

    /**
     * Turns "yyyy-MM-dd" into "dd/MM". The input needs three dash-separated parts.
     */
    fun formatDate(inputDate: String): String  {
        val components = inputDate.split("-")
        val day = components[2]
        val month = components[1]
        return "$day/$month"
    }

    fun GameTranslator(s: String): String {
        val names = arrayOf(
            arrayOf("DISAWAR", "GALI", "FARIDABAD", "GHAZIABAD", "DELHI BAZAR", "SHRI GANESH", "UP KING", "TAJ"),
            arrayOf("दिसावर", "गली", "फरीदाबाद", "गाजियाबाद", "दिल्ली बाजार", "श्री गणेश", "यूपी किंग", "ताज")
        )
        // Translates only known English names, and only when App_Language is above 0. App_Language
        // must be 0 or 1, since it picks the row.
        if(names[0].contains(s) && getSharedInt(App_Language) > 0)
            return names[getSharedInt(App_Language)][names[0].indexOf(s)]
        return s
    }

    /**
     * Accepts English or Hindi names and returns "1"–"12". An unknown name returns "0", since
     * indexOf gives -1.
     */
    fun MonthInNumber(s: String): String {
        var mIndex = monthNames.indexOf(s)
        if(mIndex != -1)
            return (mIndex + 1).toString()
        mIndex = hindiMonths.indexOf(s)
        return (mIndex + 1).toString()
    }

    /**
     * App_Language picks the list: 0 gives English, 1 gives Hindi, and any other value throws.
     */
    fun months(): Array<String> {
        var monthLists = arrayOf(monthNames, hindiMonths)
        return monthLists[getSharedInt(App_Language)]
    }

    /**
     * Same rule as GameTranslator, applied to month names.
     */
    fun MonthTranslator(s: String): String {
        var monthLists = arrayOf(monthNames, hindiMonths)
        if(monthLists[0].contains(s) && getSharedInt(App_Language) > 0)
            return monthLists[getSharedInt(App_Language)][monthLists[0].indexOf(s)]
        return s
    }

    /**
     * The token is stored locally even when no server host is saved; the upload is then skipped
     * and retried on the next launch.
     */
    fun generateFCM(){
        // Listening for changes in the Firebase Cloud Messaging (FCM) token
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener<String?> { task ->
                // Checking if the FCM token retrieval was successful
                if (!task.isSuccessful) {return@OnCompleteListener}
                // Getting the new FCM registration token
                val token: String? = task.result
                // Storing the FCM token in the app's shared preferences
                putShared("FCM_TOKEN", token)
                // Checking if necessary variables are available for sending the token to the server
                if(getShared(SECURED_HOST) == null || getShared(SECURED_HOST) == "") return@OnCompleteListener
                // Building the URL for the server-side PHP script to update the device token
                val url = getShared(SECURED_HOST) + "device_tok_update.php"
                // Creating a string request to send the FCM token to the server
                val stringRequest: StringRequest = GenerateFcmRequest(url, token.toString(), Response.Listener { response: String ->
                    // Handling the server's response after sending the FCM token
                    val json = JSONObject(response)
                    // Only a "success" reply marks the token as sent.
                    if (json.getString("res") == "success")
                        putShared("FCM_UPDATED", "1")},
                    Response.ErrorListener { error: VolleyError? -> })
                // Adding the string request to the Volley request queue for execution
                mRequestQueue?.add(stringRequest)
            })
    }

    fun ChatNotifyUser() {
        // Check if UnseenMSG does not equal SeenMSG
        if (getShared("UnseenMSG") != getShared("SeenMSG"))
            // Shows "1" as a marker, not an unread count.
            vtv(R.id.chattxt).text = "1"
    }

    /**
     * The toast appears before the server answers. bid_id is URL-encoded. An error that has a
     * message retries every 3 seconds for as long as the screen stays open.
     */
    fun Volley_DELETEBID(bid_id: String) {
        sendToast(Strings.Deleted)
        mRequestQueue!!.add(StringRequest(Request.Method.GET, getShared(SECURED_HOST) + "deleteBid.php?a=" + getShared(USER_PHONE) + "&b=" + java.net.URLEncoder.encode(bid_id, "UTF-8"),
            { response ->
                try {
                    val obj = JSONObject(JSONTokener(response))
                    // The balance is saved whatever the status, before the status is checked.
                    putShared("Balance", obj["balance"].toString())
                    // Navigates only on status "true" and only while this window has focus.
                    if (obj["status"].toString() == "true" && this@Activity_Helper.hasWindowFocus())
                        startActivityLeft(PlayChoice::class.java)
                } catch (ex: Exception) {}
            }, {error ->
            if (error.message != null) retryLater { Volley_DELETEBID(bid_id) }}))
    }

    /**
     * Any exception counts as offline.
     */
    fun isConnected(): Boolean {
        var connected = false
        try {
            var cm = applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            connected = activeNetwork != null && activeNetwork.isAvailable && activeNetwork.isConnected
            return connected
        } catch (e: Exception) {
            return false
        }
    }

    var uiModeNames = arrayOf("System", "Light", "Dark")
    
    /**
     * App_Theme_M maps 0 to System, 1 to Light and 2 to Dark. Other values throw.
     */
    fun Apply_UI_Mode() {
        // Apply the night mode based on the selected theme
        when(uiModeNames[getSharedInt(App_Theme_M)]) {
            "Light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO) // Set to light mode
            "Dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES) // Set to dark mode
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) // Follow system settings
        }

        // Apply UI changes based on the selected mode (Light/Dark)
        if (Strings.mode == "Day")
            // Light status and navigation bars are set only when Strings.mode is "Day".
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR // Light status and navigation bars

        val englishLocale = Locale("en")
        val hindiLocale = Locale("hi")
        val config = baseContext.resources.configuration

        // Set locale based on the selected language (English/Hindi)
        when {
            // Only 0 and 1 change the locale. Other values keep the current configuration.
            getSharedInt(App_Language) == 0 -> {
                Locale.setDefault(englishLocale) // Set default locale to English
                config.locale = englishLocale
            }
            getSharedInt(App_Language) == 1 -> {
                Locale.setDefault(hindiLocale) // Set default locale to Hindi
                config.locale = hindiLocale
            }
        }

        // Update configuration with the selected locale
        baseContext.resources.updateConfiguration(
            config,
            baseContext.resources.displayMetrics
        )
    }

    /**
     * Parses a time such as "2:30PM" and places it on today's date at 14:30:00.000. The AM/PM
     * marker is matched against the default locale, which Apply_UI_Mode sets from App_Language.
     */
    private fun parseTime(timeString: String): Long {
        // Create a SimpleDateFormat instance with the desired time format and default locale
        val sdf = SimpleDateFormat("h:mma", Locale.getDefault())

        // Parse the input time string into a Date object
        val date = sdf.parse(timeString)

        // Create a Calendar instance to set the current time
        val currentCalendar = Calendar.getInstance()

        // Create a Calendar instance to set the time based on the parsed Date
        val timeCalendar = Calendar.getInstance()
        timeCalendar.time = date

        // Set the hour and minute of the current time based on the parsed time
        currentCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY))
        // Seconds and milliseconds are zeroed so two slots with the same hour and minute give
        // equal values.
        currentCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE))
        currentCalendar.set(Calendar.SECOND, 0)
        currentCalendar.set(Calendar.MILLISECOND, 0)

        // Return the time in milliseconds since epoch
        return currentCalendar.timeInMillis
    }

    /**
     * Nulls sort after every real value; two nulls are equal.
     */
    private fun compareByTime(time1: Long?, time2: Long?): Int {
        return when {
            time1 == null && time2 == null -> 0
            time1 == null -> 1
            time2 == null -> -1
            else -> time1.compareTo(time2)
        }
    }

    /**
     * A time earlier than the reference is pushed forward one day (86400000 ms), so 01:00 against
     * a 23:00 reference counts as after it.
     */
    private fun adjustTime(time: Date, referenceTime: Date): Long {
        // Convert the given time and reference time into milliseconds
        val timeMillis = time.time
        val referenceMillis = referenceTime.time

        // If the given time is earlier than the reference time, add 24 hours to it
        return if (timeMillis < referenceMillis) {
            86400000L + timeMillis
        } else {
            timeMillis
        }
    }

    /**
     * Distance between two times measured around a 24-hour clock, so it is never more than 12
     * hours. At 23:00 a slot at 01:00 on the same day is 22 hours away, which becomes 86400000 -
     * 79200000 = 2 hours.
     */
    private fun getTimeDifference(currentTime: Long, time: Long): Long {
        // Calculate the absolute difference between current time and given time
        val diff = Math.abs(currentTime - time)
        // If the difference is greater than 12 hours, measure it the other way around the day
        return if (diff > 43200000L) {
            86400000L - diff
        } else {
            diff
        }
    }

    /**
     * Orders results by how close their slot is to now, in either direction around the clock.
     * Equal distances fall back to clock order, so at 14:00 the 13:00 slot comes before the 15:00
     * slot.
     */
    inner class ReleasedSorter : Comparator<GameResultsModel> {
        override fun compare(
            gameResultModel1: GameResultsModel,
            gameResultModel2: GameResultsModel
        ): Int {
            val currentTime = getCurrentTime()
            val time1 = parseTime(gameResultModel1.getTime())
            val time2 = parseTime(gameResultModel2.getTime())

            // Calculate time difference for each gameResultModel relative to the current time
            val diff1 = getTimeDifference(currentTime, time1)
            val diff2 = getTimeDifference(currentTime, time2)

            // Compare based on time difference
            val proximityComparison = diff1.compareTo(diff2)

            // A zero here means both slots are the same distance from now, not that they are the
            // same time.
            return if (proximityComparison == 0) {
                // If time differences are equal, compare by actual times
                compareByTime(time1, time2)
            } else {
                proximityComparison
            }
        }
    }

    /**
     * Reorders results around the current time: the latest slot at or before now comes first, then
     * all later slots in time order, then the remaining earlier slots in time order. With slots
     * 10:00, 13:00 and 18:00 at 14:00, the result is 13:00, 18:00, 10:00.
     */
    fun sortGameResultsByProximityToCurrentTime(gameResults: ArrayList<GameResultsModel>): ArrayList<GameResultsModel> {
        // Map each game result to its respective SLOTTIME, and include it along with the result in a pair
        val resultsWithTimes = gameResults.map { it to parseTime(it.getTime()) }
        // If there are no results, return the original list without sorting
        if (resultsWithTimes.isEmpty()) return gameResults
        // Sort the pairs by SLOTTIME in ascending order
        val sortedResultsWithTimes = resultsWithTimes.sortedBy { it.second }
        // Get the current time in milliseconds
        val currentTime = getCurrentTime()
        // Initialize lists to store closest and other times
        val closestTimes = ArrayList<Pair<GameResultsModel, Long>>()
        val otherTimes = ArrayList<Pair<GameResultsModel, Long>>()
        // Partition the sorted times into two groups
        sortedResultsWithTimes.forEach { (gameResult, slotTime) ->
            if (slotTime > currentTime) {
                // If slot time is after current time, add to otherTimes
                otherTimes.add(gameResult to slotTime)
            } else {
                // If slot time is before or equal to current time, add to closestTimes
                closestTimes.add(gameResult to slotTime)
            }
        }
        // Sort otherTimes
        val sortedOtherTimes = otherTimes.sortedBy { it.second }
        var remainingClosestTimes = mutableListOf<Pair<GameResultsModel, Long>>()
        val midTimes = sortedOtherTimes.toMutableList()
        // Move the latest past item to the front; the remaining past items go last
        if (closestTimes.isNotEmpty()) {
            // The pairs are sorted by time, so the last past entry is the one closest to now.
            val firstItem = closestTimes.last()
            remainingClosestTimes = closestTimes.toMutableList().apply { removeAt(size - 1) }
            midTimes.add(0, firstItem)
        }
        // Return the sorted list of game results without the time pairs
        val list = midTimes + remainingClosestTimes
        return ArrayList(list.map { it.first })
    }

    /**
     * Newest first: the second date is compared against the first, ignoring case. If either date
     * is null the pair counts as equal. Being a string compare, it is chronological only for
     * fixed-width, zero-padded dates.
     */
    inner class DateSorter : Comparator<NotificationModel> {
        override fun compare(notificationModel1: NotificationModel, notificationModel2: NotificationModel): Int {
            if (notificationModel1.getAdd_date() == null) return 0
            if (notificationModel2.getAdd_date() == null) return 0
            return notificationModel1.getAdd_date()?.let {
                notificationModel2.getAdd_date()?.compareTo(it, true)
            } ?: 0
        }
    }

    /**
     * Same ordering as DateSorter, applied to the time field.
     */
    inner class TimeSorter : Comparator<NotificationModel> {
        override fun compare(notificationModel1: NotificationModel, notificationModel2: NotificationModel): Int {
            if (notificationModel1.getAdd_time() == null) return 0
            if (notificationModel2.getAdd_time() == null) return 0
            return notificationModel1.getAdd_time()?.let {
                notificationModel2.getAdd_time()?.compareTo(it, true)
            } ?: 0
        }
    }

    /**
     * Returns epoch milliseconds, which are the same in every time zone.
     */
    fun getCurrentTime(): Long {
        val calendar = Calendar.getInstance()
        val currentTimeZone = TimeZone.getDefault()
        calendar.timeZone = TimeZone.getTimeZone(currentTimeZone.id)
        return calendar.time.time
    }

    /**
     * "abcdef" gives "abc******"; "ab" gives "ab******".
     */
    fun maskText(text: String): String {
        // Masking a string by retaining at most the first three characters and adding asterisks
        return if (text.length > 3)
            text.substring(0, 3) + "******"
        else
            text + "******"
    }

    fun month_year_dialog(month: EditText?, year: EditText?, updated: () -> Unit) {
        // Inflate the custom layout for the dialog
        val dialogView = layoutInflater.inflate(R.layout.dialog_year_month_picker, null)
        // Find NumberPickers in the inflated layout
        val yearPicker = dialogView.findViewById<NumberPicker>(R.id.yearPicker)
        val monthPicker = dialogView.findViewById<NumberPicker>(R.id.monthPicker)
        // Set NumberPicker values for year and month
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The year can be chosen from 1900 to the current year. Months are 0-based, like
        // Calendar.MONTH.
        yearPicker.minValue = 1900 // Minimum year value
        yearPicker.maxValue = currentYear
        yearPicker.value = currentYear
        monthPicker.minValue = 0 // January (index 0)
        monthPicker.maxValue = 11 // December (index 11)
        monthPicker.displayedValues = months()
        monthPicker.value = Calendar.getInstance().get(Calendar.MONTH) // Set to current month

        // Build the AlertDialog
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.Select_Year_Month))
            .setView(dialogView) // Set the inflated view with NumberPickers
            .setPositiveButton(R.string.Ok) { dialog, _ ->
                // Handle the OK button click
                val selectedYear = yearPicker.value
                val selectedMonth = monthPicker.value
                // The month is looked up in English and then translated, so the field shows the
                // selected language. MonthInNumber reads either form back.
                month?.setText(MonthTranslator(monthNames[selectedMonth]))
                year?.setText(selectedYear.toString())
                updated()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.Cancel) { dialog, _ ->
                // Handle the Cancel button click
                dialog.dismiss()
            }

        // Create and show the AlertDialog
        builder.create().show()
    }

    fun date_dialog(editText: EditText?, format: String?, updated: () -> Unit) {
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            myCalendar[Calendar.YEAR] = year
            myCalendar[Calendar.MONTH] = month
            myCalendar[Calendar.DAY_OF_MONTH] = day
            if (editText != null) {
                // Locale.US keeps ASCII digits whatever the app language. The field and callback
                // are skipped when editText is null.
                editText.setText(SimpleDateFormat(format, Locale.US).format(myCalendar.time))
                updated()
            }
        }
        DatePickerDialog(
            this, dateSetListener,
            myCalendar[Calendar.YEAR],
            myCalendar[Calendar.MONTH],
            myCalendar[Calendar.DAY_OF_MONTH]
        ).show()
    }

    /**
     * Inputs are Unix seconds. Hours are not wrapped at 24: 3725 s left gives "Time Left:
     * 01:02:05" and 90000 s gives "25:00:00".
     */
    fun getCountdownWithTimestamp(startTimestampString: String?, endTimestampString: String?): String {
        // Parse start and end timestamps (in seconds)
        val startTimestamp = startTimestampString?.toLongOrNull() ?: return "Invalid start time"
        val endTimestamp = endTimestampString?.toLongOrNull() ?: return "Invalid end time"
        // Convert timestamps to Date objects
        val startTime = Date(startTimestamp * 1000) // Convert to milliseconds
        val endTime = Date(endTimestamp * 1000) // Convert to milliseconds

        val currentTime = Date()

        if (currentTime.before(startTime)) return "Not Started"
        if (currentTime.after(endTime)) return "Ended"
        val timeLeftMillis = endTime.time - currentTime.time

        // Example of the split: 3725 s is 1 hour, 2 minutes (125 s / 60) and 5 seconds (3725 %
        // 60).
        val hours = (timeLeftMillis / 1000 / 3600).toInt()
        val minutes = ((timeLeftMillis / 1000 % 3600) / 60).toInt()
        val seconds = (timeLeftMillis / 1000 % 60).toInt()

        return String.format("Time Left: %02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Same as getCountdownWithTimestamp, but takes numbers so it never parses.
     */
    fun getCountdown(startTimestamp: Long?, endTimestamp: Long?): String {
        // Start and end timestamps are in seconds
        val startTimestamp = startTimestamp ?: return "Invalid start time"
        val endTimestamp = endTimestamp ?: return "Invalid end time"
        // Convert timestamps to Date objects
        val startTime = Date(startTimestamp * 1000) // Convert to milliseconds
        val endTime = Date(endTimestamp * 1000) // Convert to milliseconds

        val currentTime = Date()

        if (currentTime.before(startTime)) return "Not Started"
        if (currentTime.after(endTime)) return "Ended"
        val timeLeftMillis = endTime.time - currentTime.time

        val hours = (timeLeftMillis / 1000 / 3600).toInt()
        val minutes = ((timeLeftMillis / 1000 % 3600) / 60).toInt()
        val seconds = (timeLeftMillis / 1000 % 60).toInt()

        return String.format("Time Left: %02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Times use "h:mma", e.g. "9:30PM". Both are placed on today's date. The result is "Ended"
     * outside the window, or an error text on bad input.
     */
    fun getCountdownForSingleDay(startTimeString: String?, endTimeString: String?): String {
        // Define the time format
        val sdf = SimpleDateFormat("h:mma", Locale.getDefault())

        return try {
            // Parse the start and end times
            val startTime = startTimeString?.let { sdf.parse(it) } ?: return "Invalid start time"
            val endTime = endTimeString?.let { sdf.parse(it) } ?: return "Invalid end time"
            // Get the current date and time
            val currentCalendar = Calendar.getInstance()
            val currentTime = currentCalendar.time
            // Create calendar instances for the start and end times
            val startCalendar = Calendar.getInstance().apply {
                time = startTime
                set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR))
                set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH))
            }
            val endCalendar = Calendar.getInstance().apply {
                time = endTime
                set(Calendar.YEAR, currentCalendar.get(Calendar.YEAR))
                set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, currentCalendar.get(Calendar.DAY_OF_MONTH))
            }
            // Adjust end time to the next day if it's before start time (i.e., crossing midnight)
            if (endCalendar.before(startCalendar)) endCalendar.add(Calendar.DAY_OF_MONTH, 1)
            // Check if the current time is within the start and end times
            if (currentTime.before(startCalendar.time) || currentTime.after(endCalendar.time)) return "Ended"
            // Calculate the time left until the end time
            val timeLeftMillis = endCalendar.time.time - currentCalendar.time.time
            // Calculate hours, minutes, and seconds left
            val hours = (timeLeftMillis / 1000 / 3600).toInt()
            val minutes = ((timeLeftMillis / 1000 % 3600) / 60).toInt()
            val seconds = (timeLeftMillis / 1000 % 60).toInt()
            // Format the time left into a string
            "Time Left: %02d:%02d:%02d".format(hours, minutes, seconds)
        }
        catch (e: ParseException) { // Handle parsing errors
            "Error parsing time: ${e.message}"
        }
        catch (e: IllegalArgumentException) { // Handle invalid arguments
            "Error: ${e.message}"
        }
    }

    /**
     * Fixed positions: the input needs at least 10 characters in "dd-MM-yyyy" order.
     */
    fun outdate(outdate:String):String {
        // Converts dd-MM-yyyy to yyyy-MM-dd
        return outdate.substring(6,10)+"-"+ outdate.substring(3,5)+"-"+ outdate.substring(0,2)
    }

    /**
     * Produces a three-letter day, a comma, then "dd/Mmm/yyyy", with the month from the English
     * names. If parsing fails the day part is left out.
     */
    fun inday(date: String): String {
        var dayName = ""
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val dt = sdf.parse(date)
            dayName = SimpleDateFormat("EEEE").format(dt)
            dayName = dayName.substring(0,3) + ", ";
        } catch (e: Exception) {
        }
        // The month is read from characters 5–6, so the input must be "yyyy-MM-dd".
        val dateText = date.substring(8) + "/" + monthNames[date.substring(5, 7).toInt() - 1].substring(0,3) + "/"+date.substring(0,4)
        return ""+dayName+dateText
    }

    fun getViewStub(): ViewStub? = viewStub

    fun setViewStub(stub: ViewStub?) {
        viewStub = stub
    }

    fun getBottomSheetDialog(): BottomSheetDialog? = bottomSheetDialog

    /* Widget Initialization */
    fun dl(id: Int): DrawerLayout {
        // Each lookup stores the view in a shared field and asserts non-null. An id absent from
        // the current layout throws here.
        drawerLayout = findViewById<DrawerLayout>(id)
        return drawerLayout!!
    }

    fun ll(id: Int): LinearLayout {
        linearLayout = findViewById<LinearLayout>(id)
        return linearLayout!!
    }

    fun ll(linear: LinearLayout): LinearLayout {
        linearLayout = linear
        return linearLayout!!
    }

    fun tv(id: Int): TextView {
        textView = findViewById<TextView>(id)
        return textView!!
    }

    fun tv(textv: TextView): TextView {
        textView = textv
        return textView!!
    }

    /**
     * JvmName keeps this extension from clashing with tv(TextView) on the JVM.
     */
    @JvmName("tvOf")
    fun TextView.tv(): TextView = this@Activity_Helper.tv(this)

    /**
     * Like tv, but also makes the view visible.
     */
    fun vtv(id: Int): TextView {
        textView = findViewById<TextView>(id)
        textView?.setVisibility(View.VISIBLE)
        return textView!!
    }

    fun vtv(textv: TextView): TextView {
        textView = textv
        textv.setVisibility(View.VISIBLE)
        return textView!!
    }

    fun cv(id: Int): CardView {
        cardView = findViewById<CardView>(id)
        return cardView!!
    }

    fun cv(cardv: CardView): CardView {
        cardView = cardv
        return cardView!!
    }

    fun edt(id: Int): EditText {
        editText = findViewById<EditText>(id)
        return editText!!
    }

    fun edt(et: EditText): EditText {
        editText = et
        return editText!!
    }

    fun imv(id: Int): ImageView {
        imgview = findViewById<ImageView>(id)
        return imgview!!
    }

    fun imv(imgv: ImageView): ImageView {
        imgview = imgv
        return imgview!!
    }

    @JvmName("imvOf")
    fun ImageView.imv(): ImageView = this@Activity_Helper.imv(this)

    fun sp(id: Int): Spinner {
        spinner = findViewById<Spinner>(id)
        return spinner!!
    }

    fun btn(id: Int): Button {
        button = findViewById<Button>(id)
        return button!!
    }

    fun chk(id: Int): CheckBox {
        checkBox = findViewById<CheckBox>(id)
        return checkBox!!
    }

    fun chk(box: CheckBox?): CheckBox {
        checkBox = box
        return checkBox!!
    }

    fun rd(id: Int): RadioButton {
        radioButton = findViewById<RadioButton>(id)
        return radioButton!!
    }

    /* Common Functions */
    // sends a failed request again after a pause, only while this screen is open
    fun retryLater(request: () -> Unit) {
        // Dropped if the screen is finishing or destroyed by the time the 3000 ms pass. Nothing is
        // posted before onCreate sets Delayer.
        Delayer?.postDelayed({ if (!isFinishing && !isDestroyed) request() }, 3000)
    }

    fun sendToast(message: String?) {
        // Any previous toast is cancelled first, so quick calls replace each other and do not
        // queue. A null message only cancels.
        cancelToast()
        if (message != null) {
            toast = Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT)
            toast!!.show()
        }
    }

    fun cancelToast() {
        if (toast != null) toast!!.cancel()
    }

    /* AlertBox */
    fun NotifyUser(id: Int){
        // Show the latest notification as a popup when a new one has arrived
        if ((getShared("count1","0")?.toInt() ?: 0) > (getShared("count2","0")?.toInt() ?: 0)) {
            // count2 catches up to count1, so each new count shows the popup once. Titles
            // containing "Game Won" are marked seen without a popup.
            putShared("count2", getShared("count1","0"))
            if(!getShared("title")!!.contains("Game Won"))
                Send_Popup(getShared("title")!!.replace("font color=blue", Strings.blue_repl).replace("font color=red", Strings.red_repl).replace("font color=#007d00", Strings.green_repl), getShared("message"), "OK",
                    R.raw.bell
                )
        }
        // The badge shows count1 minus count3: with 7 and 4 it reads "3".
        if (getSharedInt("count1") > getSharedInt("count3")){
            vtv(id).text=(getSharedInt("count1") - getSharedInt("count3")).toString()
            findViewById<View>(id).visibility = View.VISIBLE
        }
    }

    /**
     * Like Send_Popup, but renders the message as HTML in a WebView. Tapping "yes" or outside
     * closes it.
     */
    fun Send_Popup2(
        title: String?,
        message: String?,
        button: String?,
        lottie: Int
    ) {
        val alertDialog = Dialog(this)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(R.layout.dialog_info)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.setCancelable(true)
        tv(alertDialog.findViewById<TextView>(R.id.title)).text =
            Html.fromHtml(title)
        tv(alertDialog.findViewById<TextView>(R.id.content)).text =
            Html.fromHtml(message)
        tv(alertDialog.findViewById<TextView>(R.id.content)).visibility =
            View.GONE
        val webcontent = alertDialog.findViewById<WebView>(R.id.webcontent)
        webcontent.setVisibility(View.VISIBLE)
        // The message goes to a WebView in place of the text view and must not be null.
        webcontent.loadData(message!!, "text/html", "UTF-8")
        tv(alertDialog.findViewById<TextView>(R.id.yes)).text =
            button
        val animationView = alertDialog.findViewById<LottieAnimationView>(R.id.anim)
        animationView.setAnimation(lottie)
        animationView.playAnimation()
        alertDialog.findViewById<View>(R.id.yes).setOnClickListener { alertDialog.dismiss() }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(alertDialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.show()
        alertDialog.window!!.attributes = lp
    }

    /**
     * Info dialog with an HTML title and message, a Lottie animation and one closing button,
     * stretched to the full screen width.
     */
    fun Send_Popup(
        title: String?,
        message: String?, button: String?,
        lottie: Int
    ) {
        val alertDialog = Dialog(this)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(R.layout.dialog_info)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.setCancelable(true)
        tv(alertDialog.findViewById<TextView>(R.id.title)).text =
            Html.fromHtml(title)
        tv(alertDialog.findViewById<TextView>(R.id.content)).text =
            Html.fromHtml(message)
        tv(alertDialog.findViewById<TextView>(R.id.yes)).text =
            button
        val animationView = alertDialog.findViewById<LottieAnimationView>(R.id.anim)
        animationView.setAnimation(lottie)
        animationView.playAnimation()
        alertDialog.findViewById<View>(R.id.yes).setOnClickListener { alertDialog.dismiss() }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(alertDialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        alertDialog.show()
        alertDialog.window!!.attributes = lp
    }

    /**
     * Starts the screen, finishes this one, then fades. The NF variants keep this screen open.
     */
    fun startActivityFade(cls: Class<*>?) {
        val intent = Intent(applicationContext, cls)
        startActivity(intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun startActivityLeft(cls: Class<*>?) {
        val intent = Intent(applicationContext, cls)
        startActivity(intent)
        finish()
        overridePendingTransition(
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
    }

    fun startActivityRight(cls: Class<*>?) {
        val intent = Intent(applicationContext, cls)
        startActivity(intent)
        finish()
        overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        )
    }

    /**
     * Top and Bottom reuse the left and right slide animations.
     */
    fun startActivityTop(cls: Class<*>?) {
        val intent = Intent(applicationContext, cls)
        startActivity(intent)
        finish()
        overridePendingTransition(
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
    }

    fun startActivityBottom(cls: Class<*>?) {
        val intent = Intent(applicationContext, cls)
        startActivity(intent)
        finish()
        overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        )
    }

    fun startActivityFadeNF(cls: Class<*>?) {
        val intent = Intent(applicationContext, cls)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun startActivityLeftNF(cls: Class<*>?) {
        val intent = Intent(applicationContext, cls)
        startActivity(intent)
        overridePendingTransition(
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
    }

    fun startActivityRightNF(cls: Class<*>?) {
        val intent = Intent(applicationContext, cls)
        startActivity(intent)
        overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        )
    }

    fun startActivityFade(intent: Intent?) {
        startActivity(intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun startActivityLeft(intent: Intent?) {
        startActivity(intent)
        finish()
        overridePendingTransition(
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
    }

    fun startActivityRight(intent: Intent?) {
        startActivity(intent)
        finish()
        overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        )
    }

    fun startActivityTop(intent: Intent?) {
        startActivity(intent)
        finish()
        overridePendingTransition(
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
    }

    fun startActivityBottom(intent: Intent?) {
        startActivity(intent)
        finish()
        overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        )
    }

    fun startActivityRightNF(intent: Intent?) {
        startActivity(intent)
        overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        )
    }

    fun startActivityFadeNF(intent: Intent?) {
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun startActivityLeftNF(intent: Intent?) {
        startActivity(intent)
        overridePendingTransition(
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
    }

    /**
     * Finishes with a fade in place of the default exit animation.
     */
    fun Finish() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * With no app to open the link, only a toast is shown.
     */
    fun gotoUrl(url: String?) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (anf: ActivityNotFoundException) {
            sendToast(Strings.No_Supported_Browsers_Installed)
        }
    }

    fun telegramShare() {
        gotoUrl("tg://resolve?domain=" + getShared("comp_whatsapp"))
    }

    /**
     * A stored contact that parses as a number opens WhatsApp; anything else, including an empty
     * value, opens Telegram. A null value skips the parse and also opens WhatsApp.
     */
    fun AdminShare(msg:String) {
        try {
            // A numeric contact means WhatsApp, anything else falls back to Telegram
            getShared("comp_whatsapp")?.toLong()
            whatsAppShare(msg)
        } catch (e: Exception) {
            telegramShare()
        }
    }

    fun whatsAppShare(msg:String) {
        // The number is prefixed with country code 91.
        gotoUrl("https://wa.me/91${getShared("comp_whatsapp")}?text=$msg")
    }

    fun shareText(text: String?) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, "Select App to share"))
        overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        )
    }

    fun copyText(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
        sendToast(Strings.Copied_Succesfully)
    }

    companion object {
        // Predefined definitions
        const val Alphabets = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        const val Numerics = "0123456789"
        /**
         * 10 digits, 52 letters, "_" and "-": 64 characters.
         */
        const val Auto_Password = "$Numerics$Alphabets" + "_" + "-"
        var PLAY_REFER_LINK: String? = null
        lateinit var handler: Handler
        var endRunnable: Runnable? = null
        /**
         * Static and set in onCreate. Shared by every screen, so clear() here wipes the whole
         * session.
         */
        var mEditor: SharedPreferences.Editor? = null
        var mPrefs: SharedPreferences? = null
        // Common Definitions
        var contextOfApplication: Context? = null
        // Shared Preference Keys
        var App_Language = "App_Language"
        var App_Theme_1 = "App_Theme_1"
        var App_Theme_2 = "App_Theme_2"
        var App_Theme_M = "App_Theme_M"
        var ASSETS = "/assets/"

        @JvmField
        var NEW_DOMAIN = "new_domain"
        @JvmField
        var SECURED_HOST = "SECURED_HOST"
        var PHONE_CALLBACK = "PHONE_CALLBACK"
        var DOC_HOST = "DOC_HOST"

        var STATUS = "status"
        @JvmField
        var USER_FCM = "user_fcm_token"
        var USER_PIN = "user_pin"
        var USER_DEVICE = "user_device"
        var USER_LOGGED = "user_logged"
        var USER_NAME = "name"
        @JvmField
        var APP_INFO = "app_info"
        var APP_BANNER = "banners"
        @JvmField
        var USER_PASSWORD = "password"
        @JvmField
        var USER_PHONE = "phone"
        var USER_REFFER_CODE = "reffer_code"
        var USER_REFERRED_BY = "parent_id"
        @JvmField
        var USER_SYNCHED = "user_synched"
        var A_ALERTS = "/topics/ADMINALERTS"
        var U_ALERTS = "/topics/user"

        // Gson stuff
        var gson = Gson()

        @JvmStatic
        fun saveFcmToken(task: Task<*>) {
            if (task.isSuccessful) {
                val token = task.result as String
                putShared(USER_FCM, token)
            }
        }

        fun tr_color(s: String, value: Int): String {
            // Longer phrases come before the shorter ones they contain. "Reject Recharge" must be
            // handled before "Recharge", or it would become "Reject 4CAF50".
            var text = s.replace("Reject Recharge", "F57F17")
            text = text.replace("Recharge", "4CAF50")
            text = text.replace("Reject Withdrawal", "4CAF50")
            text = text.replace("Withdrawal", "F44336")
            text = text.replace("Commission", "4CAF50")
            text = text.replace("Play Game", "F44336")
            text = text.replace("Delete Result", "F44336")
            text = text.replace("Win Amount", "4CAF50")
            return text
        }

        fun tr_status(s: String): String {
            // The order of these replacements matters. "R" is replaced first, so the "R" in
            // "Rejected" is never turned into "Pending". Swapping the order would corrupt the
            // earlier outputs.
            var text = s.replace("R", "Pending")
            text = text.replace("N", "Rejected")
            text = text.replace("Y", "Succesfull")
            return text
        }

        /**
         * Same longest-first order as tr_color, so "Reject Withdrawal" becomes "Withdrawal_Reject"
         * and not "Reject Withdrawal".
         */
        fun toType(s: String): String {
            var text = s.replace("Reject Recharge", "Deposit_Reject")
            text = text.replace("Recharge", "Deposit")
            text = text.replace("Reject Withdrawal", "Withdrawal_Reject")
            text = text.replace("Withdrawal", "Withdrawal")
            text = text.replace("Commission", "Referral")
            text = text.replace("Play Game", "Bid")
            text = text.replace("Delete Result", "DeleteGame")
            text = text.replace("Win Amount", "Win")
            return text
        }

        /**
         * Pads one digit: "7" becomes "07". A non-numeric value throws.
         */
        fun twoDigits(value: String): String {
            if (value.toInt() >= 10) return value
            return "0$value"
        }

        // Utility function
        fun twoDigits(number: Int): String {
            return twoDigits("" + number)
        }

        fun objHasKey(key: String?, json: JSONObject): String {
            // A missing key gives "" in this form, or the fallback in the next one.
            return if (json.has(key)) key?.let { json.getString(it) } ?: "" else ""
        }

        fun objHasKey(key: String?, fallback: String, json: JSONObject): String {
            return if (json.has(key)) key?.let { json.getString(it) } ?: fallback else fallback
        }

        /**
         * andar takes precedence over bhar: "5" with andar gives "A5".
         */
        fun checkHaruf(number: String, andar: String, bhar: String): String {
            if (andar == "Yes") return "A$number"
            else if (bhar == "Yes") return "B$number"
            return number
        }

        /**
         * "haruf" uses harupRate, any other game uses jodiRate. An unset rate gives 0, so 10 at
         * rate 9 wins 90.
         */
        fun calculateWinAmount(amount: Int, game: String): Int {
            return if (game == "haruf") {
                val harupRate: Int = getSharedInt("harupRate")
                harupRate * amount
            } else {
                val jodiRate: Int = getSharedInt("jodiRate")
                amount * jodiRate
            }
        }

        /**
         * 125 s gives "02:05". Minutes are not capped, so 3600 s gives "60:00".
         */
        fun secToMin(sec: Int): String {
            val m = sec / 60
            val s = sec - (m * 60)
            return twoDigits(m) + ":" + twoDigits(s)
        }

        /**
         * Reads a compact "yyyyMMdd…" stamp by position and returns "dd/MM/yyyy". The input needs
         * at least 8 characters.
         */
        fun firebase_date(date: String): String {
            return date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4)
        }

        /**
         * Takes characters 8–11 of the same stamp and returns "HH:mm". The input needs at least 12
         * characters.
         */
        fun firebase_time(date: String): String {
            return date.substring(8, 10) + ":" + date.substring(10, 12)
        }

        /**
         * Within the current minute of the last-seen stamp, this shows a live status. Otherwise it
         * shows "Today at …" or a date with a time. The fallback stamp is used when nothing is
         * stored.
         */
        fun online_status(): String {
            val LeftOnline: String? = getShared("LeftOnline","2023121212121212")
            val LeftWhom: String? = getShared("LeftWhom")
            val LeftStatus: String? = getShared("LeftStatus")
            if (LeftOnline == null) return ""
            if(LeftOnline.contains(genDate("yyyyMMddHHmm"))) {
                // Another user's stamp means they left. For the current user, status 1 is online,
                // 2 is typing, 3 is recording and anything else is sending an image.
                return if(LeftWhom != getShared(USER_PHONE))
                    "Left the chat"
                else if(LeftStatus == "1") "Online" else if(LeftStatus == "2") "Typing..."
                else if(LeftStatus == "3") "Recording..."
                else "Sending Image..."
            } else if(firebase_date(LeftOnline).equals(genDate("dd/MM/yyyy")))
                return "Today at "+intime(firebase_time(LeftOnline))
            else
                return firebase_date(LeftOnline) + " at "+intime(firebase_time(LeftOnline));
        }

        /**
         * For text messages states 1 and 2 map to black and 3 to blue. Every other type is white.
         */
        fun seen_color(type: String, seen: String): String {
            return if (type=="txt") seen.replace("1", "#000000").replace("2", "#000000").replace("3", "#0A7CFF") else "#FFFFFF"
        }

        /**
         * Inclusive at both ends, on "HH:mm" strings. A window across midnight, such as 22:00 to
         * 02:00, gives an empty range and always returns false. Any parse failure also returns
         * false.
         */
        fun inbetween_time(startTimeString: String?, endTimeString: String?, currentTimeString: String): Boolean {
            return try {
                val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

                val startTime = dateFormat.parse(startTimeString)
                val endTime = dateFormat.parse(endTimeString)
                val currentTime = dateFormat.parse(currentTimeString)

                val start = Calendar.getInstance().apply { time = startTime }
                val end = Calendar.getInstance().apply { time = endTime }
                val current = Calendar.getInstance().apply { time = currentTime }

                val startMinutes = start[Calendar.HOUR_OF_DAY] * 60 + start[Calendar.MINUTE]
                val endMinutes = end[Calendar.HOUR_OF_DAY] * 60 + end[Calendar.MINUTE]
                val currentMinutes = current[Calendar.HOUR_OF_DAY] * 60 + current[Calendar.MINUTE]

                currentMinutes in startMinutes..endMinutes
            } catch (e: Exception) {
                false
            }
        }

        /**
         * The end time falls on today, or on tomorrow if it has already passed. handler and
         * endRunnable are static and are overwritten on every call, so only the latest task can be
         * reached through them.
         */
        fun scheduleTaskForEndTime(endTime: String, timeOver: () -> Unit) {
            // Define the time format
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            // Get the current time
            val currentCalendar = Calendar.getInstance()
            // Create a calendar for the end time
            val endCalendar = Calendar.getInstance()
            // Extract hours and minutes from the end time string
            endCalendar.set(Calendar.HOUR_OF_DAY, sdf.parse(endTime)?.hours ?: 0)
            endCalendar.set(Calendar.MINUTE, sdf.parse(endTime)?.minutes ?: 0)
            endCalendar.set(Calendar.SECOND, 0)
            endCalendar.set(Calendar.MILLISECOND, 0)
            // If the end time is earlier in the day than the current time, set it for the next day
            if (endCalendar.before(currentCalendar))
                // An end time equal to the current minute already passed is moved a full day
                // ahead.
                endCalendar.add(Calendar.DAY_OF_MONTH, 1)
            // Calculate the delay in milliseconds
            val currentTime = currentCalendar.time
            val endTimeDate = endCalendar.time
            log("Current Time: ${sdf.format(currentTime)} (${currentTime.time} ms)")
            val delayInMillis = endTimeDate.time - currentTime.time
            if (delayInMillis > 0) {
                // Create and schedule the end task
                endRunnable = Runnable { timeOver() }
                handler = Handler(Looper.getMainLooper())
                handler.postDelayed(endRunnable!!, delayInMillis)
            }
        }

        fun indate(date:String):String {
            // Converts yyyy-MM-dd to dd/MM/yyyy
            return date.substring(8,10)+"/"+ date.substring(5,7)+"/"+ date.substring(0,4)
        }

        /**
         * Converts "HH:mm" to 12-hour form. "00:15" gives "12:15 AM", "12:00" gives "12:00 PM" and
         * "13:05" gives "1:05 PM".
         */
        fun intime(date: String): String {
            var hour = date.substring(0, 2).toInt()
            val amPm = if (date.substring(0,2).toInt() > 11) {
                hour -= 12
                "PM"
            } else {
                "AM"
            }
            // Midnight and noon both reach 0 after the subtraction, and show as 12.
            if (hour == 0)
                hour = 12
            return hour.toString() + date.substring(2,5) + " " + amPm
        }

        /**
         * Keeps "1" only while the current Unix second is between start and end, inclusive, and
         * returns "2" otherwise. Other values, or bounds that do not parse, pass through
         * unchanged.
         */
        fun intime(date:String, start_time: String, end_time: String): String {
            if(date == "1") {
                var now = System.currentTimeMillis() / 1000
                var start  = start_time.toLongOrNull()
                var end = end_time.toLongOrNull()
                if(start == null || end == null) return date
                else return if(start <= now && now <= end) date else "2"
            }
            return date
        }

        /**
         * Expects "yyyy-MM-dd HH:mm…" and reads the time from index 11. Formatting follows intime.
         */
        fun timeOnlyFromDateTime(dateTimeString: String): String {
            val time = dateTimeString.substring(11)
            var hour = time.substring(0, 2).toInt()
            val amPm = if (time.substring(0, 2).toInt() > 11) {
                // Afternoon time
                hour -= 12
                "PM"
            } else {
                "AM"
            }
            if (hour == 0)
                hour = 12
            return hour.toString() + time.substring(2, 5) + " " + amPm
        }

        fun in_month(month: String):String {
            // The duplicate "January" at index 0 makes this a 1-based lookup: "1" maps to index 1.
            // Valid input is "0" to "12".
            val months = arrayOf("January", "January", "Febraury", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
            return months[month.toInt()].uppercase(Locale.getDefault())
        }

        /**
         * Uses the device zone and locale, unlike getCurrentDateTime, which uses Indian Standard
         * Time.
         */
        @JvmStatic
        fun genDate(type: String): String {
            val dateFormat = SimpleDateFormat(type)
            return dateFormat.format(Date())
        }

        fun hideKeyboard(activity: Context, view: View) {
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /* Shared Preferences */
        @JvmStatic
        fun putShared(key: String?, `val`: String?) {
            // Written with apply(), so the write completes in the background. Nothing is stored
            // while mEditor is null.
            mEditor?.putString(key, `val`)?.apply()
        }

        /**
         * Returns null when mPrefs is not yet set, even when a fallback is given.
         */
        @JvmStatic
        fun getShared(key: String?, fallback: String?): String? {
            return mPrefs?.getString(key, fallback)
        }

        @JvmStatic
        fun getShared(key: String?): String? {
            return getShared(key, "")
        }

        /**
         * A missing key or a non-numeric value gives 0.
         */
        fun getSharedInt(key: String?): Int {
            return try {
                mPrefs!!.getString(key, "0")!!.toInt()
            } catch (e: Exception) {
                0
            }
        }

        /**
         * A missing or non-numeric value gives 0.0.
         */
        fun getSharedDouble(key: String?): Double {
            return try {
                mPrefs!!.getString(key, "0")!!.toDouble()
            } catch (e: Exception) {
                0.0
            }
        }

        /**
         * The fallback is used only when the key is missing. A stored value that does not parse
         * still gives 0, not the fallback.
         */
        fun getSharedInt(key: String?, fallback: String?): Int {
            return try {
                mPrefs!!.getString(key, fallback)!!.toInt()
            } catch (e: Exception) {
                0
            }
        }

        /**
         * Uses commit(), so the clear completes before this returns.
         */
        fun removeAll() {
            mEditor?.clear()?.commit()
        }

        // Strings
        fun strToList(str: String?): MutableList<String> {

            // Parses a JSON array of strings with Gson.
            val type = object : TypeToken<List<String?>?>() {}.type
            return gson.fromJson(str, type)
        }

        /**
         * Lists are stored under a "LiSt-" prefix. An absent key parses "[]" into an empty list.
         */
        fun getList(key: String): List<String> {
            return strToList(getShared("LiSt-$key", "[]"))
        }

        // Banners
        fun stringToBannersModel(str: String?): List<BannersModel> {
            val type = object : TypeToken<List<BannersModel?>?>() {}.type
            return gson.fromJson(str, type)
        }

        // Messages
        fun custstrToList(str: String?): MutableList<NtoNModel> {
            val type = object : TypeToken<List<NtoNModel?>?>() {}.type
            return gson.fromJson(str, type)
        }

        // Notifications
        fun custstrToNotiList(str: String?): List<NotificationModel> {
            val type = object : TypeToken<List<NotificationModel?>?>() {}.type
            return gson.fromJson(str, type)
        }

        // Sizes for views built in code: dp to pixels, and a text size kept clear of the font scale
        fun scaled(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

        /**
         * scaled converts dp to whole pixels, truncating: 16 dp at density 2.0 gives 32 px.
         * naScaled divides out the font scale: 14 sp at 1.3 gives about 10.77, which the system
         * scales back to 14.
         */
        fun naScaled(sp: Float): Float = sp / Resources.getSystem().configuration.fontScale

        fun sendToast(context: Context, message: String?) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun log(message: String?) {
            log("LOG", message)
        }

        fun log(title: String?, message: String?) {
        }

        fun Send_Notification(context: Context, title: String, message: String) {
            try {
                Glide.with(context)
                    .asBitmap()
                    .load(R.mipmap.ic_launcher)
                    .fitCenter()
                    .into(SendNotificationTarget(context, title, message))
            } catch (ignored: Exception) {
            }
        }

        /**
         * Null arguments become the text "null" through toString().
         */
        fun sendPushNotification(fcm: String?, title: String?, message: String?) {
            SendPushNotificationTask(title.toString(), message.toString(), fcm.toString()).execute()
        }

        /**
         * context must be an Activity. It is finished right after the new screen starts.
         */
        fun startActivityFade(context: Context, cls: Class<*>?) {
            context.startActivity(Intent(context, cls).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            (context as Activity).finish()
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        fun startActivityFadeNF(context: Context, cls: Class<*>?) {
            context.startActivity(Intent(context, cls).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            (context as Activity).overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }

        /**
         * A null path sends a null stream. The authority must match the one used in installApp.
         */
        fun ShareImage(context: Context, path: String?) {
            // Give the image Uri that we signed with our key
            val imageUri = path?.let { File(it) }
                ?.let {
                    FileProvider.getUriForFile(
                        context,
                        "com.drarivik.provider", it
                    )
                }

            // Add it to the shared intent we will send
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, "Sharing the image...")
            intent.putExtra(Intent.EXTRA_STREAM, imageUri)
            intent.type = "image/jpeg"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(intent, "send"))
        }
    }

}
