/*
 * Shows a Compose sign-in screen, checks the mobile number and password on the device, posts them
 * with the stored PIN and app version to a server endpoint through a Volley queue, and on a
 * "success" reply saves the returned profile into shared preferences before opening the home
 * screen. LoginActivity supplies the queue and the PIN and does the preference writes. The Login
 * composable holds the field text, the password visibility, the loading flag and the error text,
 * and hands each click to a callback. handleLogin does the checks and the network call and answers
 * through exactly one of its two callbacks. The reply is parsed twice: handleLogin reads "res" and
 * "msg", and the activity then reads the "data" object.
 */
package com.drarivik

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat.startActivity
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Activity_Home
import com.drarivik.ui.theme.DrarivikTheme
import com.google.firebase.messaging.FirebaseMessaging
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class LoginActivity : Activity_Helper() {
    // Variable to hold PIN value
    var pin: String = ""

    /**
     * These extensions make a preference key the receiver, so "KEY".getShared() reads and
     * "KEY".putShared(v) writes, both through Activity_Helper's getShared and putShared.
     */
    private fun String.getShared(): String? = Activity_Helper.getShared(this)
    private fun String.putShared(value: String?) = Activity_Helper.putShared(this, value)

    // onCreate called when activity is created
    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass setup has to run before the window colours and content are touched.
        super.onCreate(savedInstanceState)

        // Set status and navigation bar colors to dark white
        window.statusBarColor = resources.getColor(R.color.White_Dark)
        window.navigationBarColor = resources.getColor(R.color.White_Dark)

        // Retrieve stored PIN from shared preferences
        pin = USER_PIN.getShared().toString()

        // Subscribe to user alerts via Firebase Messaging
        FirebaseMessaging.getInstance().subscribeToTopic(U_ALERTS)

        // Set the content of the activity using Jetpack Compose
        setContent {
            // This success callback runs only after handleLogin has seen "res" equal to "success".
            // It parses the raw reply again and calls getString on "p_f_name", "wallet",
            // "p_mobile" and "code", which throws if any of them is missing. "p_parent" is
            // optional and is read only if has reports it. USER_LOGGED is written after the
            // profile fields, so a throw part way through leaves the flag unset. The "logout" key
            // receives the current time in pattern yyyy-MM-dd HH:mm:ss, formatted in the default
            // locale.
            DrarivikTheme {
                // Display login screen
                Login(
                    mRequest = mRequestQueue,
                    pin = pin,
                    onLoginSuccess = { response, password ->
                        // Log response data
                        log(response)

                        // Parse response to JSONObject
                        val responseObj = JSONObject(response)
                        val responseData = responseObj.getJSONObject("data")

                        // Store user details in shared preferences
                        USER_NAME.putShared(responseData.getString("p_f_name"))
                        "Balance".putShared(responseData.getString("wallet"))
                        USER_PHONE.putShared(responseData.getString("p_mobile"))
                        USER_REFFER_CODE.putShared(responseData.getString("code"))

                        // Store password
                        USER_PASSWORD.putShared(password)

                        if (responseData.has("p_parent"))
                            USER_REFERRED_BY.putShared(responseData.getString("p_parent"))

                        USER_LOGGED.putShared("true")
                        "logout".putShared(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()))

                        // Send toast message
                        sendToast(getString(R.string.Welcome_back) + " " + USER_NAME.getShared())

                        // Start Home activity
                        startActivityRight(Activity_Home::class.java)
                    },
                    onForgotPasswordClicked = { onForgotPasswordClicked(this@LoginActivity) },
                    onRegisterClicked = {onRegisterClicked(this@LoginActivity) },
                    onHelpClicked = { onHelpClicked(this@LoginActivity) },
                    onLoginYoutubeClicked = { gotoUrl("login_help_vid".getShared()) })
            }
        }
    }
}

/**
 * State kept with remember lasts across recompositions. The Login click sets isLoading, and either
 * result callback clears it. While it is true, the Login, Register, help and video buttons are
 * disabled and the Login button shows a spinner. errorMessage keeps the last failure text until
 * another failure replaces it.
 */
@Composable
fun Login(
    mRequest: RequestQueue?,
    pin: String,
    onLoginSuccess: (String, String) -> Unit,
    onForgotPasswordClicked: () -> Unit,
    onRegisterClicked: () -> Unit,
    onHelpClicked: () -> Unit,
    onLoginYoutubeClicked: () -> Unit,
) {

    // One shared shape clips the fields and draws the gradient backgrounds behind the buttons.
    val roundedCorner = RoundedCornerShape(12.dp)
    var mobileNumber by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    // Each gradient is painted as a modifier background behind a button whose container colour is
    // Transparent, so the gradient shows through the button.
    val registerGradient = Brush.verticalGradient(colors = listOf(Color(0xFF5AB5FF), Color(0xFF008DFF), Color(0xFF5AB5FF)))
    val loginGradient = Brush.verticalGradient(colors = listOf(Color(0xFF8BC34A), Color(0xFF029E08), Color(0xFF8BC34A)))
    val helpGradient = Brush.verticalGradient(
        colors = listOf(Color(0xFF4CAF50), Color(0xFF4CAF50), Color(0xFF4CAF50))
    )

    // Both fields' Done keyboard actions use this controller to hide the keyboard.
    val keyboardController = LocalSoftwareKeyboardController.current
    // Scrolling keeps the lower buttons reachable when the keyboard or a short screen leaves too
    // little room.
    val scrollState = rememberScrollState()

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.White
    ) {
        // verticalScroll comes before padding, so the side padding belongs to the scrolled
        // content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(
                    scrollState
                )
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Logo
            Image(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = "Logo",
                modifier = Modifier
                    .height(200.dp)
                    .padding(top = 30.dp)
            )
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = "Sign In",
                modifier = Modifier.fillMaxWidth(),
                color = Color.Black,
                fontWeight = FontWeight.Bold
            )
            // This line stays empty until a failed attempt, and editing the fields does not clear
            // it.
            Text(errorMessage, color = Color.Red, fontFamily = FontFamily(Font(R.font.font)), fontSize = 12.sp)
            // The keyboard offers digits, but onValueChange still accepts any text, pasted text
            // included. The length of 10 is checked only when Login is pressed.
            OutlinedTextField(
                value = mobileNumber,
                onValueChange = {
                    mobileNumber = it
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = Color.Black, fontFamily = FontFamily(Font(R.font.font)), fontSize = 12.sp),
                label = {
                    mobileLabel()
                },
                leadingIcon = {
                    mobileLeadingIcon()
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {
                    keyboardController!!.hide()
                }),
                shape = roundedCorner
            )
            OutlinedTextField(
                value = password,
                onValueChange = {
                    password = it
                },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = Color.Black, fontFamily = FontFamily(Font(R.font.font)), fontSize = 12.sp),
                label = {
                    passwordLabel()
                },
                leadingIcon = {
                    passwordLeadingIcon()
                },
                trailingIcon = {
                    passwordVisibilityIcon(
                        passwordVisible,
                        {
                            // The icon passes back the opposite of the current value, and
                            // visualTransformation below switches masking to match.
                            passwordVisible = it
                        }
                    )
                },
                visualTransformation = if (!passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    keyboardController!!.hide()
                }),
                shape = roundedCorner
            )
            // This button has no enabled flag, so it stays active while a login request is in
            // flight.
            TextButton(onClick = onForgotPasswordClicked, modifier = Modifier.fillMaxWidth()) {
                forgotPasswordContent()
            }
            // Login Button
            Button(
                onClick = {
                    isLoading = true
                    handleLogin(
                        mobileNumber,
                        password,
                        pin,
                        mRequest,
                        { response, pass ->
                            isLoading = false
                            // isLoading is cleared before control passes to the activity callback,
                            // which may leave the screen.
                            onLoginSuccess(response, pass)
                        },
                        {
                            isLoading = false
                            // A network failure arrives here with an empty string, so the message
                            // line goes blank while the buttons turn active again.
                            errorMessage = it
                        }
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(loginGradient, shape = roundedCorner),
                shape = RoundedCornerShape(5.dp),
                enabled = !isLoading,//state of button is enabled/disabled
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                )
            ) {
                // The content switches between a spinner and the "Login" label according to
                // isLoading.
                loginButtonContent(isLoading)
            }
            TextButton(
                onClick = onRegisterClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp)
                    .background(brush = registerGradient, shape = roundedCorner),
                shape = RoundedCornerShape(5.dp),
                enabled = !isLoading,//state of button is enabled/disabled
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            ) {
                registerContent()
            }

            // whatsup Helper Button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onHelpClicked.invoke() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Row's clickable has no tie to isLoading, so tapping the icon side still
                // calls onHelpClicked during a request, while the inner TextButton is disabled.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Image(
                        painter = painterResource(id = R.drawable.app_tg),
                        contentDescription = null,
                        modifier = Modifier.size(42.dp)
                    )
                    Text(
                        text = "Helpline",
                        fontFamily = FontFamily(Font(R.font.font)),
                        fontSize = 12.sp,
                        color = Color.Black
                    )
                }

                TextButton(
                    onClick = onHelpClicked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 10.dp)
                        .background(brush = helpGradient, shape = roundedCorner),
                    shape = RoundedCornerShape(5.dp),
                    enabled = !isLoading,//state of button is enabled/disabled
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                ) {
                    helpContent()
                }
            }

            // In the activity, onLoginYoutubeClicked hands the stored "login_help_vid" preference
            // to gotoUrl.
            TextButton(
                onClick = onLoginYoutubeClicked,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp)
                    .background(color = Color(0xFFC90201), shape = roundedCorner),
                shape = RoundedCornerShape(5.dp),
                enabled = !isLoading,//state of button is enabled/disabled
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            ) {
                youtubeContent()
            }

            LaunchedEffect(mobileNumber) {
            }

        }

    }
}

/**
 * The preview draws loginPreviewContent inside the app theme, with no activity behind it.
 */
@Preview(showBackground = true)
@Composable
fun LoginPreview() {
    DrarivikTheme {
        loginPreviewContent()
    }
}

fun onForgotPasswordClicked(context: Context) {
    // Opens ForgetActivity through ContextCompat with no options bundle.
    startActivity(context, Intent(context, ForgetActivity::class.java), null)
}

fun onRegisterClicked(context: Context) {
    // Opens RegisterActivity the same way as the forgot-password screen.
    startActivity(context, Intent(context, RegisterActivity::class.java), null)

}

/**
 * Builds a wa.me link from the stored "comp_whatsapp" value and the encoded message. Uri.encode
 * turns the text into Hi%2C%20I%20need%20help%20in%20login%2FRegister, so the comma, spaces and
 * slash cannot break the query.
 */
fun onHelpClicked(context: Context) {
    val message = "Hi, I need help in login/Register"
    val web =
        "https://wa.me/" + Activity_Helper.getShared("comp_whatsapp") + "?text=" + Uri.encode(
            message
        )
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(web)
    // When no app can handle the VIEW intent, startActivity throws. The catch turns that into a
    // short toast instead of a crash.
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(context, "WhatsApp is not installed.", Toast.LENGTH_SHORT).show()
    }

}

/**
 * Either sends one POST or calls onError right away. Volley delivers its listeners on the main
 * thread, so the callbacks can write Compose state directly. When mRequest is null, nothing is
 * sent and neither callback runs, so the caller's loading flag stays set.
 */
fun handleLogin(
    mobileNumber: String,
    password: String,
    pin: String,
    mRequest: RequestQueue?,
    onLoginSuccess: (String, String) -> Unit,
    onError: (String) -> Unit
) {
    // When the check fails, the message comes from invalidLoginCredentialsErrorMessage, which can
    // return an empty string for inputs that fail only the trimmed test.
    if (!isValidLoginCredentials(mobileNumber, password)) {
        onError(invalidLoginCredentialsErrorMessage(mobileNumber, password))
    } else {

        // The endpoint is the stored SECURED_HOST value with "log.php" appended, so the stored
        // host must end with a path separator.
        val url = Activity_Helper.getShared(Activity_Helper.SECURED_HOST) + "log.php"
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                val jsonobject = JSONObject(response)
                // Both "res" and "msg" must be present even on success, because getString throws
                // on a missing key.
                val res = jsonobject.getString("res")
                val msg = jsonobject.getString("msg")
                // The match is exact and case-sensitive: any other value, such as "Success", takes
                // the error path with the server's msg.
                if (res.equals("success")) {
                    // The password typed by the user is passed on with the reply, because the
                    // activity stores it.
                    onLoginSuccess.invoke(response.toString(), password)

                } else {
                    onError.invoke(msg)
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                // The failure details go only to the stack trace, and the screen receives an empty
                // message.
                onError.invoke("")
            }) {
            // StringRequest sends these entries as a form-encoded POST body. The version name
            // comes from the build, and pin is whatever the activity read from preferences.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["c1"] = BuildConfig.VERSION_NAME
                params["n_no"] = pin
                params["mobileno"] = mobileNumber
                params["password"] = password
                return params
            }
        }
        // With a null queue this line does nothing, and no request is ever made.
        mRequest?.add(stringRequest)
    }
}

/**
 * The blank checks use trim, but the length test uses the raw string. So "98765 4321" passes with
 * its inner space, while a password of only spaces fails.
 */
fun isValidLoginCredentials(mobileNumber: String, password: String): Boolean {
    return !(mobileNumber.trim().isEmpty() ||
            password.trim().isEmpty() ||
            mobileNumber.length != 10)
}

/**
 * Returns the message for the first rule that fails. It uses isEmpty rather than trim, so a
 * password of three spaces gets "Please enter valid password". A password of four spaces with a
 * valid number falls through to the empty result, even though isValidLoginCredentials rejects it.
 */
fun invalidLoginCredentialsErrorMessage(
    mobileNumber: String,
    password: String,
): String {
    return when {
        mobileNumber.isEmpty() || mobileNumber.length != 10 -> "Please enter mobile number"
        password.isEmpty() -> "Please enter password"
        // Only reached when the password is non-empty. A 1–3 character password still passes
        // isValidLoginCredentials, so this message appears only if this function is called
        // directly.
        password.length < 4 -> "Please enter valid password"
        else -> ""
    }
}

/**
 * The text is a fixed 12sp label in the app's font resource.
 */
@Composable
fun mobileLabel() {
    val family: FontFamily? = FontFamily(Font(R.font.font))

    Text(
        text = "Enter Mobile Number",
        fontSize = 12.sp,
        fontFamily = family,
    )
}

@Composable
fun mobileLeadingIcon() {
    Image(
        painter = painterResource(R.drawable.call),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
    )
}

@Composable
fun passwordLabel() {
    val family: FontFamily? = FontFamily(Font(R.font.font))

    Text(
        text = "Enter your password",
        fontSize = 12.sp,
        fontFamily = family,
    )
}

@Composable
fun passwordLeadingIcon() {
    Image(
        painter = painterResource(R.drawable.lock),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
    )
}

/**
 * The open-eye icon is shown while the password is visible, and a tap reports the negated state to
 * the caller.
 */
@Composable
fun passwordVisibilityIcon(passwordVisible: Boolean, onPasswordVisibleChange: (Boolean) -> Unit) {
    IconButton(onClick = { onPasswordVisibleChange(!passwordVisible) }) {
        Icon(
            imageVector = if (passwordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
            contentDescription = if (passwordVisible) "Hide password" else "Show password"
        )
    }
}

/**
 * The RowScope receiver lets this be called inside button content lambdas, which run in a
 * RowScope.
 */
@Composable
fun RowScope.forgotPasswordContent() {

    val family: FontFamily = FontFamily(
        Font(
            R.font.font,
            FontWeight.Normal
        )
    )

    Text(
        text = "Forgot Password?",
        modifier = Modifier.fillMaxWidth(),
        color = Color.Black,
        fontSize = 12.sp,
        fontFamily = family,
    )
}

/**
 * The 20dp spinner takes the label's place for as long as the request runs, so the button keeps
 * its size.
 */
@Composable
fun RowScope.loginButtonContent(isLoading: Boolean) {
    if (isLoading) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White
        )
    } else {
        Text(
            text = "Login",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
fun RowScope.registerContent() {

    // The label is fixed text in the bold font resource, white so it shows on the blue gradient.
    Text(
        text = "Register ( नया अकाउंट बनाये ) ",
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily(
            Font(
                R.font.fontbold,
                FontWeight.Bold
            )
        ),
    )
}

@Composable
fun RowScope.helpContent() {

    // Falls back to "Login Help" only when the stored "login_help_txt" value is null.
    val shared = Activity_Helper.getShared("login_help_txt") ?: "Login Help"

    Text(
        text = shared,
        color = Color.White,
        fontSize = 12.sp,
        fontFamily = FontFamily(
            Font(
                R.font.fontbold,
                FontWeight.Bold
            )
        ),
    )
}

@Composable
fun RowScope.youtubeContent() {

    // The icon comes first in the button's row, and the padded caption follows it.
    Image(
        painter = painterResource(R.drawable.youtube),
        contentDescription = null,
        modifier = Modifier.size(30.dp),
    )

    // Uses its own key, "login_help_vid_txt", with the same fallback as helpContent.
    val shared = Activity_Helper.getShared("login_help_vid_txt") ?: "Login Help"

    Text(
        text = shared,
        modifier = Modifier.padding(start = 10.dp),
        color = Color.White,
        fontSize = 12.sp,
        fontFamily = FontFamily(
            Font(
                R.font.fontbold,
                FontWeight.Bold
            )
        ),
    )
}

/**
 * The preview passes a null queue and empty callbacks. A valid login tap leaves the spinner on,
 * because handleLogin then sends nothing and calls back nothing.
 */
@Composable
fun loginPreviewContent() {
    Login(
        null,
        "",
        { _, _ -> },
        {},
        {},
        {},
        {},
    )
}
