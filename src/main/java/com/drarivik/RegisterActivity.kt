/*
 * Builds a two-step sign-up screen in Compose. The first step is a form for name, mobile,
 * password, confirmation and referral code, and the second is a six-box OTP entry.
 * RegisterActivity creates a Volley queue and hands it to Register, along with the device id and
 * pin taken from Activity_Helper.getShared. Register keeps all form state in remembered variables
 * and moves a step counter forward. On the first step its button calls sendOtp, which generates a
 * code, posts it and, on a success reply, returns that same code for the screen to keep. On the
 * second step the typed digits are compared with the kept code before handleRegister posts the
 * account fields, and every helper reports back only through the callbacks it is given.
 */
package com.drarivik

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.drarivik.Activities.Activity_Helper
import com.drarivik.ui.theme.DrarivikTheme
import org.json.JSONObject
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

/**
 * Hosts the sign-up screen and owns the Volley queue that every request started from Register is
 * added to; it closes itself once registration succeeds.
 */
class RegisterActivity : ComponentActivity() {
    /**
     * Null until onCreate runs; Register receives it as-is, and each request helper skips sending
     * through mRequest?.add when it is null.
     */
    var mRequestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before setContent so the very first composition already receives a live queue.
        mRequestQueue = Volley.newRequestQueue(this)
        setContent {
            DrarivikTheme {
                // The success callback parses the raw server reply a second time to show its msg
                // field, ignores the password that is also passed back, then finishes.
                Register(
                    mRequest = mRequestQueue,
                    deviceId = Activity_Helper.getShared(Activity_Helper.USER_DEVICE).toString(),
                    pin = Activity_Helper.getShared(Activity_Helper.USER_PIN).toString()
                ) { response, _ ->
                    Activity_Helper.sendToast(this, JSONObject(response).getString("msg"))
                    // Finishing is the only way out after success; Register itself never leaves
                    // step 1 on its own.
                    finish()
                }
            }
        }
    }
}

/**
 * Stateful sign-up UI where registerStep 0 shows the form and 1 the OTP boxes. Every field is
 * remembered at this level rather than inside a branch, so going back from step 1 to step 0 keeps
 * what the user typed. onRegisterSuccess receives the raw server reply and the password.
 */
@Composable
fun Register(
    mRequest: RequestQueue?,
    deviceId: String,
    pin: String,
    onRegisterSuccess: (String, String) -> Unit
) {
    val scrollState = rememberScrollState()
        val roundedCorner = RoundedCornerShape(12.dp)
        // Typed text is not filtered here; only isValidRegisterCredentials later insists on
        // exactly 10 characters.
        var mobileNumber by remember { mutableStateOf("") }
        var userName by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        var confirmPassword by remember { mutableStateOf("") }
        var passwordVisible by remember { mutableStateOf(false) }
        var referralCode by remember { mutableStateOf("") }
        // True while a request is in flight; it disables the action button and switches its label
        // to the progress wording.
        var isLoading by remember { mutableStateOf(false) }
        // Shown in red under the title; the validation paths, the referral reply and the request
        // callbacks all write to it.
        var errorMessage by remember { mutableStateOf("") }
        var isChecked by remember { mutableStateOf(false) }
        // Set only by the referral-check reply and read only by the referral field's trailing
        // icon.
        var isReferralCodeValid by remember { mutableStateOf(false) }
        // 0 means form, 1 means OTP entry; only the back button and the sendOtp success callback
        // change it.
        var registerStep by remember { mutableStateOf(0) }
        // The code returned by sendOtp after the server accepts it; step 1 compares enteredOtp
        // against this value.
        var otp by remember { mutableStateOf("") }
        // The whole string from OtpInputView, reported after every box edit, so it can hold a
        // partial code.
        var enteredOtp by remember { mutableStateOf("") }
        val gradient = Brush.verticalGradient(
            listOf(
                Color(0xFF5AB5FF),
                Color(0xFF008DFF),
                Color(0xFF5AB5FF)
            )
        )
        // Null when no software keyboard controller is available, which is why every Done action
        // calls hide through ?.
        val keyboardController = LocalSoftwareKeyboardController.current
        val context = LocalContext.current
        // Null when the context is not an Activity, as in a preview, so the back action then does
        // nothing.
        val activity = context as? Activity
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.White
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top

                ) {
                    // From the OTP step it returns to the form without clearing otp, so pressing
                    // Send OTP again requests and stores a fresh code; from the form it closes the
                    // activity.
                    IconButton(
                        onClick = {
                            when (registerStep) {
                                1 -> {
                                    registerStep = 0
                                }

                                else -> {
                                    activity?.finish()
                                }
                            }
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                }
                Text(
                    text = "Sign Up",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.Black, fontWeight = FontWeight.Bold
                )
                Text(
                    text = errorMessage,
                    color = Color.Red,
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.font))
                )
                // Only the active step's inputs are composed; leaving step 0 removes the form
                // fields from the screen but not their remembered values.
                if (registerStep == 0) {
                    val textStyle = TextStyle(
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.font))
                    )

                    // Every form field uses ImeAction.Done and only hides the keyboard, so moving
                    // between fields is done by tapping.
                    OutlinedTextField(
                        value = userName,
                        onValueChange = { userName = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = textStyle,

                        keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done,
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardController?.hide()
                            }
                        ),
                        label = { Text("Name") },
                        leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
                        shape = roundedCorner,
                    )
                    // The Number keyboard only suggests digits; whatever text arrives is stored in
                    // mobileNumber unchanged.
                    OutlinedTextField(
                        value = mobileNumber,
                        onValueChange = {
                            mobileNumber = it
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = textStyle,
                        keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardController?.hide()
                            }
                        ),
                        label = { Text("Mobile") },
                        leadingIcon = { Icon(Icons.Default.Phone, contentDescription = null) },
                        shape = roundedCorner,
                    )

                    // Visibility depends on passwordVisible, a flag shared with the confirmation
                    // field, so toggling either icon reveals or hides both.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = textStyle,
                        keyboardOptions = KeyboardOptions.Default.copy(
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardController?.hide()
                            }
                        ),
                        label = { Text("Password") },
                        leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                        visualTransformation = if (!passwordVisible) PasswordVisualTransformation()
                        else VisualTransformation.None,
                        trailingIcon = {
                            val image = if (passwordVisible)
                                Icons.Filled.Visibility
                            else
                                Icons.Filled.VisibilityOff

                            val description =
                                if (passwordVisible) "Hide password" else "Show password"

                            IconButton(
                                onClick = { passwordVisible = !passwordVisible }
                            ) {
                                Icon(
                                    imageVector = image,
                                    contentDescription = description
                                )
                            }
                        },
                        shape = roundedCorner,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End
                    ) {
                        // Fills both password fields with the same generated value, so the later
                        // equality checks pass without retyping.
                        TextButton(
                            onClick = {
                                password = generateRandomPassword()
                                confirmPassword = password
                            }
                        ) {
                            Text(
                                text = "Generate password",
                                color = Color.Blue,
                                fontSize = 12.sp,
                                fontFamily = FontFamily(Font(R.font.font))
                            )
                        }
                    }

                    OutlinedTextField(
                        value = confirmPassword,
                        onValueChange = { confirmPassword = it },
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = textStyle,
                        keyboardOptions = KeyboardOptions.Default.copy(
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardController?.hide()
                                when {
                                    // Checked only when Done is pressed here; the action button
                                    // repeats its own equality check regardless.
                                    password.isEmpty() -> {
                                        errorMessage = "Please Enter Password1"
                                    }

                                    // Reached only for a non-empty password; equal values fall
                                    // through and clear the error.
                                    confirmPassword != password -> {
                                        errorMessage = "Password not match"
                                    }

                                    else -> errorMessage = ""
                                }
                            }
                        ),
                        label = { Text("Confirm Password") },
                        leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
                        visualTransformation = if (!passwordVisible) PasswordVisualTransformation()
                        else VisualTransformation.None,
                        trailingIcon = {
                            val image = if (passwordVisible)
                                Icons.Filled.Visibility
                            else
                                Icons.Filled.VisibilityOff

                            val description =
                                if (passwordVisible) "Hide password" else "Show password"

                            IconButton(
                                onClick = { passwordVisible = !passwordVisible }
                            ) {
                                Icon(
                                    imageVector = image,
                                    contentDescription = description
                                )
                            }
                        },
                        shape = roundedCorner,
                    )

                    OutlinedTextField(
                        value = referralCode,
                        onValueChange = {
                            referralCode = it
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = textStyle,
                        keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardController?.hide()
                                checkReferCode(referralCode, pin, mRequest) { response ->
                                    val res = JSONObject(response)
                                    // Any res value other than "success" marks the code invalid
                                    // and switches the icon to the red info mark.
                                    isReferralCodeValid = res.getString("res") == "success"
                                    // A valid result leaves errorMessage untouched, so an earlier
                                    // error stays visible until the next button press clears it.
                                    if (!isReferralCodeValid) errorMessage = res.getString("msg")
                                }
                            }
                        ),
                        label = { Text("Refferal Code") },
                        leadingIcon = { Icon(Icons.Default.Star, contentDescription = null) },
                        trailingIcon = {
                            if (isReferralCodeValid)
                                Icon(
                                    Icons.Default.CheckCircle,
                                    contentDescription = "Valid Referral Code",
                                    tint = Color.Green
                                )
                            else
                                Icon(
                                    Icons.Default.Info,
                                    contentDescription = "Invalid Referral Code",
                                    tint = Color.Red
                                )
                        },
                        shape = roundedCorner,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The action button refuses to go further while this is unchecked, on both
                        // steps.
                        Checkbox(
                            checked = isChecked,
                            onCheckedChange = { isChecked = it }
                        )
                        // Styled text only; the bold phrases carry no click handling.
                        Text(
                            text = buildAnnotatedString {
                                append("I accept ")
                                withStyle(
                                    style = SpanStyle(
                                        color = Color.Black,
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append("TERMS AND SERVICE")
                                }
                                append(" & ")
                                withStyle(
                                    style = SpanStyle(
                                        color = Color.Black,
                                        fontWeight = FontWeight.Bold
                                    )
                                ) {
                                    append("PRIVACY POLICY")
                                }
                                append(".")
                            },
                            color = Color.Black,
                            fontSize = 9.sp,
                            fontFamily = FontFamily(Font(R.font.font))
                        )
                    }
                } else if (registerStep == 1) {
                    // OtpInputView keeps its own copy of the digits; only the assembled string
                    // flows back into enteredOtp.
                    OtpInputView {
                        enteredOtp = it
                    }
                }
                // Runs one step per press. It first clears the error, then requires the checkbox
                // and matching passwords. On step 0 it requests an OTP and advances on success; on
                // step 1 it registers only when the typed code equals the stored one. Example: otp
                // "482915" with enteredOtp "482915" calls handleRegister, while "48291" shows
                // "Invalid Otp".
                Button(
                    onClick = {
                        errorMessage = ""
                        if (isChecked) {
                            // Rechecked on both steps, so passwords edited after going back to the
                            // form still have to match.
                            if (password == confirmPassword && errorMessage.isEmpty()) {
                                // Set before either request so the disabled button blocks a second
                                // press from starting a duplicate call.
                                isLoading = true
                                if (registerStep == 0) {
                                    // Uses the default otp argument, so each press generates a new
                                    // code; true selects the registration variant of the request.
                                    sendOtp(
                                        true,
                                        mobileNumber,
                                        pin,
                                        mRequest,
                                        onSentOtp = {
                                            otp = it
                                            isLoading = false
                                            registerStep = 1
                                        },
                                        onError = {
                                            isLoading = false
                                            errorMessage = it
                                        })
                                } else if (otp == enteredOtp) {
                                    // The success path never resets isLoading; the activity's
                                    // callback finishes the screen instead.
                                    handleRegister(referralCode,
                                        userName,
                                        mobileNumber,
                                        password,
                                        deviceId,
                                        pin,
                                        mRequest,
                                        onRegisterSuccess,
                                        onError = {
                                            isLoading = false
                                            errorMessage = it
                                        })
                                } else {
                                    // Undoes the loading flag set just above so the user can
                                    // correct the code and press again.
                                    isLoading = false
                                    errorMessage = "Invalid Otp"
                                }

                            } else {
                                errorMessage = "Password not match"
                            }
                        } else {
                            errorMessage = "Please check Terms and Privacy Policy"
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(gradient, roundedCorner),
                    enabled = !isLoading,
                    shape = RoundedCornerShape(5.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent
                    ),

                    ) {
                    // The label reflects both flags: step 0 reads Send OTP or Sending OTP, and
                    // step 1 reads Sign up or Signing up.
                    Text(
                        text = if (isLoading) {
                            if (registerStep == 0)
                                "Sending OTP"
                            else
                                "Signing up"
                        } else {
                            if (registerStep == 0)
                                "Send OTP"
                            else
                                "Sign up"
                        },
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.surface,
                        style = TextStyle(
                            shadow = Shadow(
                                color = Color.Black,
                                offset = Offset(4.0f, 4.0f),
                                blurRadius = 2f
                            )
                        )
                    )
                }

                // Keyed on the mobile number; the effect itself does no work
                LaunchedEffect(mobileNumber) {
                }
            }
        }
}
/**
 * One 40dp box of the OTP row. It draws a thicker blue border while focused and forwards every
 * edit to the parent. A non-digit edit is rejected by sending the previous value again, and
 * Backspace and Clear key presses become callbacks the parent uses to move focus.
 */
@Composable
fun OtpTextField(
    value: String,
    onValueChange: (String) -> Unit,
    isLast: Boolean,
  focusRequester: FocusRequester,
    onBackspace: () -> Unit = {},
    onClear: () -> Unit = {},
        modifier: Modifier = Modifier
)
{
    // Updated from onFocusChanged and drives both the border width and the border colour.
    var focused by remember { mutableStateOf(false) }
    // Animates between 1dp and 2dp whenever focus changes instead of jumping.
    val borderWidth by animateDpAsState(if (focused) 2.dp else 1.dp, label = "")
    // The focused colour is read from the blue_500 resource through the current context; an
    // unfocused box is plain gray.
    val borderColor = if (focused) Color( ContextCompat.getColor(LocalContext.current, R.color.blue_500)) else Color.Gray

    // Clip and border share one 10dp rounded shape so the border follows the clipped corners.
    Box(
        modifier = modifier
            .size(40.dp)
            .clip(RoundedCornerShape(10.dp))
            .border(borderWidth, borderColor, RoundedCornerShape(10.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Holds no text state of its own and shows exactly the value passed in. Each edit is sent
        // up first; if the new text contains anything but digits, a second call sends the previous
        // value.
        BasicTextField(
            value = value,
            onValueChange = {
                onValueChange(it)
                if (!TextUtils.isDigitsOnly(it)) onValueChange(value)
            },
            modifier = Modifier
                .align(Alignment.Center)
                .focusRequester(focusRequester)
                .onFocusChanged { focusState -> focused = focusState.isFocused }
                .onKeyEvent {
                    // Backspace and Clear are consumed by returning true after notifying the
                    // parent; every other key returns false and is handled as usual.
                    when (it.key) {
                        Key.Backspace -> {
                            onBackspace()
                            true
                        }
                        Key.Clear -> {
                            onClear()
                            true
                        }
                        else -> false
                    }
                }
                .background(Color.White, RoundedCornerShape(10.dp)),
            textStyle = LocalTextStyle.current.copy(
                color = Color.Black,
                fontSize = 20.sp,
                textAlign = TextAlign.Center
            ),
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Number,
                imeAction = if (isLast) ImeAction.Done else ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = {
                    focusRequester.requestFocus()
                }
            ),
            singleLine = true,
            maxLines = 1
        )
       }
}

/**
 * Six-box OTP entry that holds all digits as one string. Each box's edit is spliced into its
 * position and the whole string goes to otpEnter after every change. Focus steps forward after
 * input and backward on Backspace or Clear.
 */
@Composable
fun OtpInputView(
    otpEnter: (String) -> Unit
){
    val otpLength = 6
    // Character i of this string feeds box i; boxes beyond its length show nothing.
    var otp by remember { mutableStateOf("") }
    // The fixed count keeps the remember calls in the same order on every composition, so each box
    // keeps the same requester.
    val focusRequesters = List(otpLength) { remember { FocusRequester() } }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "Enter OTP",
            modifier = Modifier.padding(bottom = 24.dp),
            fontSize = 15.sp
        )

        Row(horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top) {
            (0 until otpLength).forEach { index ->
                OtpTextField(
                    value = if (index < otp.length) otp[index].toString() else "",
                    onValueChange = { value ->
                        if (index < otp.length && otp[index].toString().equals(value, ignoreCase = true))
                            return@OtpTextField

                        if (otp.length <= otpLength) {
                            // Replaces the character at index. Example: with otp "123", clearing
                            // box 1 gives "1" + "" + "3" = "13" and shifts later digits left. With
                            // otp "1", typing "7" into box 3 gives "17", so the digit lands at
                            // position 1.
                            otp = otp.take(index) + value + otp.drop(index + 1)
                            // Reported on every edit, including partial codes, so the caller
                            // always holds the latest string.
                            otpEnter(otp)
                        }
                        if (value.isNotEmpty() && index < otpLength - 1) {
                            // Moves forward only after input; clearing a box leaves focus where it
                            // is, and the last box never advances.
                            focusRequesters[index + 1].requestFocus()
                        }
                    },
                    isLast = index == otpLength - 1,
                    focusRequester = focusRequesters[index],
                    onBackspace = {
                        if (index > 0) {
                            // The first box has no predecessor, so Backspace there keeps focus in
                            // place.
                            focusRequesters[index - 1].requestFocus()
                        }
                    },
                    onClear = {
                        if (index > 0) {
                            // Clear moves focus exactly as Backspace does.
                            focusRequesters[index - 1].requestFocus()
                        }
                    },
                    modifier = Modifier.align(Alignment.CenterVertically)
                )
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

      }

    // Runs once when the view enters composition, after the requesters are attached, so typing
    // starts in the first box.
    LaunchedEffect(Unit) {
        focusRequesters[0].requestFocus()
    }
}

/**
 * Passes a null queue, so the request helpers send nothing and Send OTP leaves the button in its
 * loading state.
 */
@Preview(showBackground = true)
@Composable
fun RegisterPreview() {
    DrarivikTheme {
        Register(mRequest = null, deviceId = "",  pin = "") { _, _ ->

        }
                }
}

/**
 * Validates the fields, then posts a REGISTER_NEW_USER form to the SECURED_HOST value plus
 * regTer.php. A reply whose res is "success" goes to onRegisterSuccess with the raw body and the
 * untrimmed password. Any other res passes msg to onError, and parse or network failures call
 * onError with an empty message.
 */
fun handleRegister(
    referralCode: String,
    name: String,
    mobileNumber: String,
    password: String,
    deviceId: String,
    pin: String,
    mRequest: RequestQueue?,
    onRegisterSuccess: (String, String) -> Unit,
    onError: (String) -> Unit
) {
    // Invalid input never reaches the network; the message then comes from
    // invalidRegisterCredentialsErrorMessage.
    if (isValidRegisterCredentials(name, mobileNumber, password)) {
        val url = Activity_Helper.getShared(Activity_Helper.SECURED_HOST) + "regTer.php"
        val mStringRequest: StringRequest = object : StringRequest(
            Request.Method.POST,
            url,
            Response.Listener { response ->
                try {
                    // The body must be a JSON object carrying both res and msg strings, or the
                    // catch below runs.
                    val data = JSONObject(response)
                    val res = data.getString("res")
                    val msg = data.getString("msg")
                    if (res == "success") {
                        // The whole body is forwarded so the caller can read whatever fields it
                        // needs.
                        onRegisterSuccess(response.toString(), password)
                    } else {
                        onError(msg)
                    }
                } catch (e: Exception) {
                    // Covers a non-JSON body or a missing res or msg key; the empty message clears
                    // the screen's error text while loading stops.
                    onError("")
                }
            },
            Response.ErrorListener { error ->
                error.printStackTrace()
                onError("")
            }
        ) {
            // Volley calls getParams while building the request body, so the captured arguments
            // are read at send time.
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["acTion"] = "REGISTER_NEW_USER"
                params["refercode"] = referralCode
                params["ver_nu"] = pin
                // Name, mobile and password are trimmed here, in line with the trimmed checks in
                // isValidRegisterCredentials; referral code, pin and device id go as given.
                params["fname"] = name.trim()
                params["mobile_no"] = mobileNumber.trim()
                // The same trimmed mobile number is sent under both keys.
                params["re_mobile_no"] = mobileNumber.trim()
                params["device_id"] = deviceId
                params["em_ail"] = ""
                params["password"] = password.trim()
                return params
            }
        }
        // With a null queue the request is dropped and no callback ever runs.
        mRequest?.add(mStringRequest)

    } else {
        onError(invalidRegisterCredentialsErrorMessage(name, mobileNumber, password))
    }
}

/**
 * Posts an OTP request to the SECURED_HOST value plus smskiapi.php, carrying the code, the mobile
 * number and a pin-suffixed loadData whose prefix depends on isRegister. The default argument
 * makes a fresh generateOTP value per call unless the caller supplies one. On a success reply that
 * same code goes to onSentOtp, which is how Register learns what to compare against.
 */
fun sendOtp(
    isRegister: Boolean,
    mobileNumber: String,
    pin: String,
    mRequest: RequestQueue?,
    onSentOtp: (String) -> Unit,
    onError: (String) -> Unit,
    otp: String = generateOTP(mobileNumber)
) {
    val url = Activity_Helper.getShared(Activity_Helper.SECURED_HOST) + "smskiapi.php"
    val mStringRequest: StringRequest = object : StringRequest(
        Request.Method.POST,
        url,
        Response.Listener { response ->
            try {
                val data = JSONObject(response)
                val res = data.getString("res")
                val msg = data.getString("msg")
                if (res == "success") {
                    // Passes back the code that was sent, not anything taken from the reply.
                    onSentOtp(otp.toString())
                } else {
                    onError(msg)
                }
            } catch (e: Exception) {
                // A non-JSON reply or a missing key ends here with an empty message.
                onError("")
            }
        },
        Response.ErrorListener { error ->
            error.printStackTrace()
            onError("")
        }
    ) {
        @Throws(AuthFailureError::class)
        override fun getParams(): Map<String, String> {
            val params: MutableMap<String, String> = HashMap()
            params["acTion"] = "SEND_ONETIME_REPEATState"
            params["onetime"] = otp.toString()
            // isRegister picks one of two fixed prefixes and the pin is appended directly after
            // it, with no separator.
            params["loadData"] = (if (isRegister) "MCRA+JSM+" else "FCRA+JSM+") + pin
            params["onemobileno"] = mobileNumber
            return params
        }
    }
    mRequest?.add(mStringRequest)

}

// The 6-digit OTP that sendOtp sends and the screen compares with what the user types
fun generateOTP(mobileNumber: String): String {
    // SecureRandom is adapted to Kotlin's Random; the inclusive range always yields six digits
    // with no leading zero, out of 900000 possible values.
    val otp = (100000..999999).random(SecureRandom().asKotlinRandom())
    return otp.toString()
}

// The forgot-password OTP: sendOtp with isRegister = false, reporting (success, message)
fun sendResetOtp(mobileNumber: String, otp: String, pin: String, mRequest: RequestQueue?, onResult: (Boolean, String) -> Unit) {
    // The caller's otp replaces the generated default, and on success the String handed to
    // onResult is that otp rather than a server message.
    sendOtp(false, mobileNumber, pin, mRequest, { onResult(true, it) }, { onResult(false, it) }, otp)
}

/**
 * True only when the trimmed name, mobile and password are all non-empty and the untrimmed mobile
 * is exactly 10 characters. Example: "9876543210" passes, while "98765" fails on length.
 */
fun isValidRegisterCredentials(
    name: String,
    mobileNumber: String,
    password: String
): Boolean {
    return (name.trim().isNotEmpty()
            && mobileNumber.trim().isNotEmpty()
            && password.trim().isNotEmpty()
            && mobileNumber.length == 10)
}

/**
 * Returns the text for the first failing check, in the order name, empty mobile, mobile length,
 * password. These checks use the untrimmed values, and the result is an empty string when none of
 * them fails.
 */
fun invalidRegisterCredentialsErrorMessage(
    name: String,
    mobileNumber: String,
    password: String
): String {
    return when {
        name.isEmpty() -> {
            "Please enter name"
        }

        mobileNumber.isEmpty() -> {
            "Please enter mobile number"
        }

        // A wrong length shows the same text as an empty number.
        mobileNumber.length != 10 -> "Please enter mobile number"
        password.isEmpty() -> {
            "Please enter password"
        }

        else -> {
            ""
        }
    }
}

/**
 * Posts CHECKFROM_REFER_CODE with the code and pin to the same regTer.php path as handleRegister
 * and hands the raw body to onResponse for the caller to parse. A network error is only printed,
 * so onResponse is not called and the screen keeps its previous validity state.
 */
fun checkReferCode(
    referralCode: String,
    pin: String,
    mRequest: RequestQueue?,
    onResponse: (String) -> Unit
) {
    val url = Activity_Helper.getShared(Activity_Helper.SECURED_HOST) + "regTer.php"
    val mStringRequest: StringRequest = object : StringRequest(
        Request.Method.POST,
        url,
        Response.Listener { response -> onResponse(response) },
        Response.ErrorListener { error -> error.printStackTrace() }
    ) {
        @Throws(AuthFailureError::class)
        override fun getParams(): Map<String, String> {
            val params: MutableMap<String, String> = HashMap()
            params["acTion"] = "CHECKFROM_REFER_CODE"
            params["referencecode"] = referralCode
            params["ver_nu"] = pin
            return params
        }
    }
    mRequest?.add(mStringRequest)
}

/**
 * Builds a 10-character password: one character from Numerics, one from Alphabets, then eight from
 * Auto_Password, each picked with a new SecureRandom. The indices reach 9, 51 and 63, so those
 * sequences must hold at least 10, 52 and 64 entries.
 */
fun generateRandomPassword(): String {
    val passwordChars = StringBuilder()
    passwordChars.append(Activity_Helper.Numerics[SecureRandom().nextInt(10)])
    passwordChars.append(Activity_Helper.Alphabets[SecureRandom().nextInt(52)])
    // 0..7 is inclusive, giving eight characters after the first two.
    for (i in 0..7) {
        passwordChars.append(Activity_Helper.Auto_Password[SecureRandom().nextInt(
            64
        )])
    }
    return passwordChars.toString()
}
