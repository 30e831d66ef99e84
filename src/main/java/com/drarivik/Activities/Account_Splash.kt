/*
 * Shows a splash screen with a logo and then loads remote configuration in two steps. About 1.9
 * seconds after the first composition, fetchFirebaseData reads host values from the Realtime
 * Database into shared preferences and calls Volley_NewCompany. Volley_NewCompany requests login
 * and app settings from that host, stores dozens of preference keys and opens Activity_Home. A
 * failed request or parse sets the NetworkViewModel flag; MyApp mirrors that flag into a retry
 * dialog whose dismissal clears the flag and starts the fetch chain again. Biometric gating,
 * storage-permission file writing and animated title composables sit alongside this flow.
 */
package com.drarivik.Activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.android.volley.Response
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.drarivik.R
import com.drarivik.Model.NetworkViewModel
import com.drarivik.ui.theme.DrarivikTheme
import com.drarivik.ui.theme.Strings
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.delay
import org.json.JSONObject

class Account_Splash : Activity_Helper() {

    /**
     * Set in onCreate only when the device can do strong biometric authentication; FingerprintAuth
     * prompts only when this is true and the stored "fingerprint" preference is "true".
     */
    var fingerprint = false
    /**
     * Activity-scoped view model whose networkIssue state is shared by the Volley callbacks, which
     * set it, and MyApp, which shows the retry dialog from it.
     */
    private val networkViewModel by viewModels<NetworkViewModel>()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(R.color.White_Dark)
        window.navigationBarColor = resources.getColor(R.color.White_Dark)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Resets the "dialogopen" preference to "false" on every creation of this activity.
        putShared("dialogopen", "false")
        // Stores an empty value under a key made from genDate with the given pattern plus
        // "_Dashboard", so the key changes with the current minute.
        putShared("${genDate("yyyyMMddHHmm")}_Dashboard", "")
        val biometricManager = BiometricManager.from(this)
        if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
            fingerprint = true
        }
        setContent {
            // The lambda passed as apicall is run only by the retry dialog; the first fetch comes
            // from MyApp's own delayed effect.
            MyApp(networkViewModel,apicall={ fetchFirebaseData() })
        }



    }

    @Composable
    fun FingerprintAuth() {
        val context = LocalContext.current
        val executor = ContextCompat.getMainExecutor(context)
        // The cast needs the composition's context to be a FragmentActivity, which holds when this
        // runs inside this activity.
        val biometricPrompt = BiometricPrompt(context as FragmentActivity, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                finishAffinity()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                startActivityRight(Activity_Home::class.java)
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                finishAffinity()
            }
        })
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(Strings.app_name)
                .setDescription("Touch your fingerprint sensor to authenticate")
                .setNegativeButtonText("Cancel")
                .build()
        // Both conditions are required: hardware support from onCreate and the user's stored
        // choice.
        if (fingerprint && getShared("fingerprint") == "true") {
            biometricPrompt.authenticate(promptInfo)
        } else {
            startActivityRight(Activity_Home::class.java)
        }
    }

    @Composable
    fun MyApp(networkViewModel: NetworkViewModel = viewModel(),apicall:()->Unit) {
        // Read through the State delegate, so any change in the view model recomposes this
        // function and restarts the effect keyed on it.
        val networkIssue by networkViewModel.networkIssue
        val showDialog = remember { mutableStateOf(false) }
        // Fetch the remote configuration after 1.9 seconds
        LaunchedEffect(Unit) {
            delay(1900)
            fetchFirebaseData()
        }
        // Keyed on networkIssue: each change copies the flag into showDialog, so the dialog opens
        // on true and closes on false.
        LaunchedEffect(networkIssue) {
            showDialog.value = networkIssue
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = R.color.Purple)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Image(
                bitmap = ImageBitmap.imageResource(R.drawable.logo),
                contentDescription = "Logo"
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Dismissing resets the flag first, which hides the dialog, and then calls apicall to
            // start a new fetch; a new failure sets the flag again and reopens it.
            SimpleDialog(showDialog.value, {
                networkViewModel.updateNetworkIssue(false)
                apicall()
            })
        }
    }

    @Composable
    fun SimpleDialog(showDialog: Boolean, onDismiss: () -> Unit) {
        // onDismiss runs for both a back press or outside tap and the Retry button, so every way
        // out of the dialog retries.
        if (showDialog) {Dialog(onDismissRequest = onDismiss) {
                Surface(shape = RoundedCornerShape(8.dp), color = Color(resources.getColor(R.color.White_Dark, null))) {
                    Column(
                        modifier = Modifier.padding(16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = "No internet connection")
                        Spacer(modifier = Modifier.height(16.dp))
                        Button(onClick = onDismiss) {
                            Text(text = "Retry")
                        }
                    }
                }
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to tell this permission request apart
     * from others.
     */
    private val REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1

    /**
     * Text written to the file by writeToFile; it must be set before check is called.
     */
    var content = ""

    /**
     * Writes at once when the permission is already granted; otherwise it asks, and the write
     * happens later in onRequestPermissionsResult.
     */
    fun check() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE_WRITE_EXTERNAL_STORAGE
            )
        } else {
            writeToFile()
        }
    }

    @Deprecated(
        message = "This method has been deprecated in favor of using the Activity Result API\n" +
                "      which brings increased type safety via an {@link ActivityResultContract} and the prebuilt\n" +
                "      contracts for common intents available in\n" +
                "      {@link androidx.activity.result.contract.ActivityResultContracts}, provides hooks for\n" +
                "      testing, and allow receiving results in separate, testable classes independent from your\n" +
                "      activity. Use\n" +
                "      {@link #registerForActivityResult(ActivityResultContract, ActivityResultCallback)} passing\n" +
                "      in a {@link RequestMultiplePermissions} object for the {@link ActivityResultContract} and\n" +
                "      handling the result in the {@link ActivityResultCallback#onActivityResult(Object) callback}."
    )
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked because check requests exactly one permission. A denial
        // or an empty result (a cancelled request) writes nothing.
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                writeToFile()
            }
        }
    }

    private fun writeToFile() {
        // Uses the shared public Documents directory and creates it when it is absent before the
        // file is opened.
        val documentsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        if (!documentsDir.exists()) {
            documentsDir.mkdirs()
        }
        // The fixed name means every call overwrites the same file with the current content.
        val file = File(documentsDir, "sample.txt")
        try {
            // use closes the stream even when write throws; an IOException is only printed, so the
            // caller is not told of a failed write.
            FileOutputStream(file).use { fos -> fos.write(content.toByteArray()) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun Volley_NewCompany()
    {
        // The base URL comes from the SECURED_HOST preference that fetchFirebaseData stored just
        // before this call.
        val url = getShared(SECURED_HOST).toString() + "up_login_detail.php"
        // JSONObject, getJSONObject and getString throw on a missing key or a malformed body. Any
        // of these inside the listener stops the rest of the preferences from being stored, and
        // home does not open; the retry dialog shows instead.
        val stringRequest = UserStringRequest(url, Response.Listener { response ->
            try {
                val json = JSONObject(response)
                val data = json.getJSONObject("data")
                // Set to true only when the response carries a "user" object; it is stored as
                // USER_LOGGED near the end of the parse.
                var loginStatus = false
                if(data.has("user"))
                {
                    loginStatus = true
                    putShared("Balance", data.getJSONObject("user").getString("wallet"))
                    putShared(USER_NAME, data.getJSONObject("user").getString("p_f_name"))
                    putShared(USER_PHONE, data.getJSONObject("user").getString("p_mobile"))
                    putShared(USER_REFFER_CODE, data.getJSONObject("user").getString("code"))
                    putShared(USER_REFERRED_BY, data.getJSONObject("user").getString("parent_id"))
                }
                // The whole "message" object is kept as a JSON string under APP_INFO, and single
                // fields are also copied to their own keys below.
                putShared(APP_INFO, data.getJSONObject("message").toString())
                putShared("addpointonline", data.getJSONObject("message").getString("add_money_des"))
                putShared("qrhelptext", data.getJSONObject("message").getString("add_money_des"))
                putShared("qrhelptext2", data.getJSONObject("message").getString("upi_qr_msg"))
                putShared("qrhelptext3", data.getJSONObject("message").getString("upi_qr_msg"))
                // Several keys get fixed values instead of server values, so each run of the
                // splash overwrites them with these constants.
                putShared("bankdetails", "Add Default Bank / UPI Details")
                putShared("comp_googlePe", "0")
                putShared("comp_paytm", "0")
                putShared("comp_phonePe", "0")
                putShared("comp_whatsapp", data.getJSONObject("message").getString("whats_app"))
                putShared("CopyUPI", data.getJSONObject("message").getString("ad_phonepe"))
                putShared("withdrawl", data.getJSONObject("message").getString("with_money"))
                putShared("marque_head", data.getJSONObject("message").getString("marquee_title"))
                putShared("marqueue", data.getJSONObject("message").getString("marquee_text"))
                putShared("minBidAmount", data.getJSONObject("message").getString("jodi_minimum"))
                putShared("maxBidAmount", data.getJSONObject("message").getString("jodi_maximum"))
                putShared("jodiboxes", data.getJSONObject("message").getString("jodiboxes"))
                putShared("HOME_MSG_TITLE", data.getJSONObject("message").getString("notice_title"))
                putShared("HOME_MSG", data.getJSONObject("message").getString("notice"))
                putShared("home_earning", data.getJSONObject("message").getString("home_earning"))
                // The three deposit flags come from one server field. For example, "upi" gives qr
                // Y, upi N, gate N; "intent" gives qr N, upi Y, gate N; any other value gives qr
                // N, upi N, gate Y.
                putShared("enable_dep_qr", if(data.getJSONObject("message").getString("payment_preference")=="upi") "Y" else "N")
                putShared("enable_dep_upi", if(data.getJSONObject("message").getString("payment_preference")=="intent") "Y" else "N")
                putShared("enable_dep_gate", if(data.getJSONObject("message").getString("payment_preference")=="upi" || data.getJSONObject("message").getString("payment_preference")=="intent") "N" else "Y")
                putShared("withdraw_start", data.getJSONObject("message").getString("w_start_time"))
                putShared("withdraw_end", data.getJSONObject("message").getString("w_end_time"))
                // The UPI and QR deposit windows reuse the withdrawal start and end times, so all
                // six keys hold the same two values.
                putShared("deposit_start_upi", data.getJSONObject("message").getString("w_start_time"))
                putShared("deposit_end_upi", data.getJSONObject("message").getString("w_end_time"))
                putShared("deposit_start_qr", data.getJSONObject("message").getString("w_start_time"))
                putShared("deposit_end_qr", data.getJSONObject("message").getString("w_end_time"))
                putShared("withdraw_limit", data.getJSONObject("message").getString("max_with_money"))
                putShared("minAddAmount", data.getJSONObject("message").getString("add_money"))
                putShared("minUPIAdd", data.getJSONObject("message").getString("add_money"))
                putShared("deposit_service", "0")
                putShared("maxqramount", "10000")
                putShared("bank_service", "2")
                putShared("disclaimer", "")
                putShared("enablechat", "N")
                putShared("paytm_service", "2")
                putShared("phonepe_service", "2")
                putShared("Terms & Conditions", data.getJSONObject("message").getString("terms"))
                putShared("UPIIDs", "[{\"upiid\":\"demo.payee1@upi\",\"sum\":\"4860\"},{\"upiid\":\"demo.payee2@upi\",\"sum\":\"6060\"},{\"upiid\":\"demo.payee3@upi\",\"sum\":\"6430\"},{\"upiid\":\"demo.payee4@upi\",\"sum\":\"5300\"},{\"upiid\":\"demo.payee5@upi\",\"sum\":\"8198\"}]")
                putShared("telegram", "https://wa.me/")
                putShared("telegraminfo", data.getJSONObject("message").getString("join_txt") ?: "Join For Notify Deposit. Telegram.")
                putShared("telegram_btn", data.getJSONObject("message").getString("join_btn_txt") ?: "Join")
                putShared("upiapps", "GooglePay-com.google.android.apps.nbu.paisa.user;Paytm-net.one97.paytm;BhimUPI-in.org.npci.upiapp;AmazonPay-in.amazon.mShop.android.shopping;Kotak-com.msf.kbank.mobile;ICICI-com.csam.icici.bank.imobile;HDFC-com.snapwork.hdfc;IDFC-com.idfcfirstbank.optimus;YonoSBI-com.sbi.lotusintouch")
                putShared("withdrawpoint", data.getJSONObject("message").getString("withdraw"))
                // Set to "Y" when any one of g_pay, p_pay or paytm equals "Yes" exactly; the three
                // per-method flags below test the same fields one at a time.
                putShared("enable_draw_upi", if(data.getJSONObject("message").getString("g_pay")=="Yes" || data.getJSONObject("message").getString("p_pay")=="Yes" || data.getJSONObject("message").getString("paytm")=="Yes") "Y" else "N")
                putShared("enable_draw_bank", if(data.getJSONObject("message").getString("acc_transfer")=="Yes") "Y" else "N")
                putShared("enable_draw_paytm", if(data.getJSONObject("message").getString("paytm")=="Yes") "Y" else "N")
                putShared("enable_draw_gpay", if(data.getJSONObject("message").getString("g_pay")=="Yes") "Y" else "N")
                putShared("enable_draw_phonepe", if(data.getJSONObject("message").getString("p_pay")=="Yes") "Y" else "N")
                putShared("referral", "5")
                putShared("intent_upi", data.getJSONObject("message").getString("upi_id"))
                putShared("HOW TO USE", "➡️ Download the App<br>" +
                        "➡️ Recharge Your Wallet<br>" +
                        "➡️ Minimum Deposit ₹100<br>" +
                        "➡️ Multiple Cash Deposit Option<br>" +
                        "➡️ Place Bids<br>" +
                        "➡️ Win Real Cash<br>" +
                        "➡️ 10AM To 12PM Withdrawals<br>")
                // getJSONArray throws if "video_tutorial" is missing, which sends control to the
                // catch and the retry dialog.
                val video_tutorial = data.getJSONArray("video_tutorial")
                val app_videos_builder = StringBuilder()
                for (vitem in 0 until video_tutorial.length()) {
                    val videoItem = video_tutorial.getJSONObject(vitem)
                    // Each item becomes "topic<br><br>short_des,url,color;". For two items A and B
                    // the result is "A<br><br>a,u1,c1;B<br><br>b,u2,c2" after the last ";" is
                    // removed, so readers must split on ";" and then on ",".
                    app_videos_builder.append(videoItem.getString("topic")).append("<br>").append("<br>")
                        .append(videoItem.getString("short_des") + "," + videoItem.getString("url") + "," + videoItem.getString("color"))
                        .append(";")
                }
                putShared("app_videos", app_videos_builder.toString().removeSuffix(";"))
                // The banner array is stored as raw JSON text for later parsing by its reader.
                putShared(APP_BANNER, data.getJSONArray("banner").toString())
                putShared(USER_LOGGED, loginStatus.toString())
                putShared("dialog", "2")
                putShared("INFO_D", data.getJSONObject("message").getString("dialog_control").toString())
                putShared("firstuserdraw", "")
                putShared("sharetext", data.getJSONObject("message").getString("share"))
                putShared("googlepe_service", "2")
                putShared("harupboxes","20")
                putShared("haruplimit", data.getJSONObject("message").getString("haruf_mimimum"))
                putShared("appShareUrl",data.getJSONObject("message").getString("appUrl"))
                putShared("website",data.getJSONObject("message").getString("website"))
                putShared("bonus_setting",data.getJSONObject("message").getString("bonus_setting"))
                putShared("bonus_percentage",data.getJSONObject("message").getString("bonus_percentage"))
                putShared("bonus_minimum_amnt",data.getJSONObject("message").getString("bonus_minimum_amnt"))
                putShared("login_help_txt",data.getJSONObject("message").getString("login_help_txt"))
                putShared("login_help_vid_txt",data.getJSONObject("message").getString("login_video_txt"))
                putShared("login_help_vid",data.getJSONObject("message").getString("login_help_vid"))
                putShared("home_txt",data.getJSONObject("message").getString("home_url_text"))
                putShared("home_url",data.getJSONObject("message").getString("url"))
                putShared("add_txt",data.getJSONObject("message").getString("addmoney_url_text"))
                putShared("youtube_id",data.getJSONObject("message").getString("youtube"))
                // Navigation happens only on a full successful parse. A failure here leaves the user
                // on the splash screen, with the retry dialog.
                startActivityRight(Activity_Home::class.java)
            } catch (e: Exception) {
                // A body that is not JSON or lacks a key offers the retry, as a failed request does.
                networkViewModel.updateNetworkIssue(true)
            }
        }, Response.ErrorListener {
            error->
            error.printStackTrace()
            networkViewModel.updateNetworkIssue(true)
        })
        // The queue must exist already; the !! throws a NullPointerException if it is null.
        mRequestQueue!!.add(stringRequest)
    }

    /**
     * Reads the "App" node once and does not keep listening. Each child value is turned into a
     * string by the template, so a missing child is stored as the text "null". Only after all four
     * keys are stored does it call Volley_NewCompany, which depends on SECURED_HOST.
     */
    fun fetchFirebaseData() {
        val db = FirebaseDatabase.getInstance()
        val myRef = db.reference
        myRef.child("App").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                putShared(NEW_DOMAIN, "${dataSnapshot.child("Domain").value}")
                putShared(SECURED_HOST, "${dataSnapshot.child("API28").value}")
                putShared(DOC_HOST, "${dataSnapshot.child("Host").value}")
                putShared(PHONE_CALLBACK, "${dataSnapshot.child("PHONE_PE").value}")
                Volley_NewCompany()
            }
            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }

    @Composable
    fun AnimatedTitle() {
        val titleVisible = remember { mutableStateOf(false) }
        val subtitleVisible = remember { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            delay(300)
            titleVisible.value = true
            delay(2000)
            subtitleVisible.value = true
            delay(1900)
            fetchFirebaseData()
        }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            AnimatedVisibility(
                visible = titleVisible.value,
                enter = fadeIn(animationSpec = tween(durationMillis = 900)),
                exit = fadeOut(animationSpec = tween(durationMillis = 900))
            ) {
                // Fading in over 900 ms while the size moves from 80 sp to 50 sp over 1900 ms, so
                // the shrinking goes on after the fade has finished.
                AnimatedTextSize(getString(R.string.app_name), initialSize = 80f, targetSize = 50f, animationDuration = 1900)
            }
            AnimatedVisibility(visible = subtitleVisible.value) {
                TypingText(getString(R.string.King_is_always_a_King), fontSize = 12.sp, modifier = Modifier.padding(6.dp))
            }
        }
    }

    @Composable
    fun TypingText(text: String, fontSize: TextUnit, modifier: Modifier = Modifier, typingDelay: Long = 90L) {
        val displayedText = remember { mutableStateOf("") }
        // Keyed on text: a new string cancels the running loop, and the reset below clears what
        // was shown so the new text types from its start.
        LaunchedEffect(text) {
            // Reveal the text one character at a time
            displayedText.value = ""
            text.forEach { char ->
                delay(typingDelay)
                displayedText.value += char
            }
        }
        Text(
            text = displayedText.value,
            modifier = modifier,
            color = Color.White,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.title))
        )
    }

    @Composable
    fun AnimatedTextSize(text: String, initialSize: Float, targetSize: Float, animationDuration: Int) {
        val animatedSize = remember { mutableStateOf(initialSize) }
        // Keyed only on targetSize. The animation always starts from initialSize, so a new target
        // restarts from the initial size rather than the current one. Each frame's value is
        // written to state, which recomposes the Text at the new size.
        LaunchedEffect(targetSize) {
            animate(initialSize, targetSize, animationSpec = tween(durationMillis = animationDuration)) { value, _ ->
                animatedSize.value = value
            }
        }
        Text(
            text = text,
            color = Color.White,
            fontSize = animatedSize.value.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.title))
        )
    }

    @androidx.compose.ui.tooling.preview.Preview(showBackground = true)
    @Composable
    fun SplashPreview() {
        DrarivikTheme {
            MyApp(networkViewModel,apicall={ fetchFirebaseData() })
        }
    }


}
