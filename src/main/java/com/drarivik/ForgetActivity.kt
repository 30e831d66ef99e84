/*
 * Runs a three-step password recovery screen: the user enters a mobile number, then a one-time
 * code, then a new password twice. ForgetActivity builds a Volley request queue and passes it to
 * the Forget composable, along with a pin read through Activity_Helper. The activity finishes
 * itself when recovery succeeds. Forget keeps every form value and the current step in remembered
 * state. Its single action button moves the flow forward: it calls sendResetOtp at step 0,
 * compares codes on the device at step 1, and calls handleForget at step 2. handleForget posts the
 * number, password, code and pin to a server script and reports the parsed JSON result through its
 * success and error callbacks.
 */
package com.drarivik

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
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
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.drarivik.Activities.Activity_Helper
import com.drarivik.ui.theme.DrarivikTheme
import org.json.JSONObject

/**
 * Hosts the recovery screen and owns the request queue that every network call from the screen is
 * added to.
 */
class ForgetActivity : ComponentActivity() {
    /**
     * Null until onCreate runs. It is passed into Forget, and handleForget quietly skips sending
     * when it is still null.
     */
    var mRequestQueue: RequestQueue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The queue is created before setContent so that the composable receives a usable queue on
        // its first composition.
        mRequestQueue = Volley.newRequestQueue(this)
        setContent {
            DrarivikTheme {
                // The trailing lambda becomes onForgetPasswordSuccess, so a successful server
                // reply closes this activity. The pin is read once here and passed down as a plain
                // string.
                Forget(mRequestQueue, Activity_Helper.getShared(Activity_Helper.USER_PIN).toString()) {
                    finish()
                }
            }
        }
    }
}

/**
 * Holds the whole flow's state locally. The mobile number, code and passwords survive
 * recomposition through remember, and the step value selects which input block and which button
 * label are shown.
 */
@Composable
fun Forget(
    mRequest: RequestQueue?,
    pin: String,
    onForgetPasswordSuccess: () -> Unit,
) {
    var mobileNumber by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    // Shown in red under the title. The action button clears it at the start of every press, so
    // only the latest failure is visible.
    var errorMessage by remember { mutableStateOf("") }
    // 0: mobile number, 1: OTP entry, 2: new password
    var step by remember { mutableIntStateOf(0) }
    // The safe cast yields null when the context is not an Activity, and then the back button at
    // step 0 does nothing.
    val activity = LocalContext.current as? Activity
    // Holds the code produced by generateOTP. Step 1 compares the typed code against it, and
    // handleForget sends it as the otp parameter.
    var sentOtp by remember { mutableStateOf("") }
    // Updated by OtpInputView on every change, so it always holds the latest typed code for the
    // comparison at step 1.
    var enteredOtp by remember { mutableStateOf("") }
    val white = Color.White
    val lightBlue = Color(0xFF5AB5FF)
    val deepBlue = Color(0xFF008DFF)
    // Light, deep, light blue from top to bottom. It is painted behind the action button, whose
    // own container colour is transparent so the gradient shows through.
    val gradient = Brush.verticalGradient(
        colors = listOf(
            lightBlue,
            deepBlue,
            lightBlue
        )
    )
    val roundedCorner = RoundedCornerShape(12.dp)
    val keyboardController = LocalSoftwareKeyboardController.current
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = white
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // From steps 1 and 2 this jumps straight back to step 0 rather than one step back.
                // The typed number and passwords stay in remembered state, so they reappear if the
                // user moves forward again.
                IconButton(onClick = {
                    if (step == 1 || step == 2) {
                        step = 0
                    } else {
                        activity?.finish()
                    }
                }
                ) {
                    Icon(
                        painterResource(R.drawable.arrow_back),
                        contentDescription = stringResource(R.string.start),
                        modifier = Modifier.size(20.dp)
                    )
                }
            }
            Text(
                text = "Recover Password",
                modifier = Modifier.fillMaxWidth(),
                color = Color.Black,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = errorMessage,
                color = Color.Red,
                fontFamily = FontFamily(Font(R.font.font)),
                fontSize = 12.sp
            )
            when(step) {
                0 -> {
                    OutlinedTextField(
                        value = mobileNumber,
                        onValueChange = { newValue ->
                            if (newValue.length <= 11 && newValue.all { it.isDigit() }) {
                                mobileNumber = newValue
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = TextStyle(
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.font)),
                            color = Color.Black
                        ),
                        label = {
                            Text(
                                text = stringResource(R.string.sign_in_enter_mobile_num)
                            )
                        }, leadingIcon = {
                            Icon(
                                painterResource(R.drawable.mail),
                                contentDescription = stringResource(R.string.sign_in_enter_mobile_num),
                                modifier = Modifier.size(20.dp)
                            )
                        },
                        shape = roundedCorner,
                        keyboardOptions = KeyboardOptions.Default.copy(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = {
                            keyboardController?.hide()
                        }),
                    )
                }

                // Only the callback is wired here. The typed code reaches this screen solely
                // through enteredOtp.
                1 -> OtpInputView(
                    otpEnter = { enteredOtp = it }
                )

                2 -> {
                    OutlinedTextField(
                        value = newPassword,
                        onValueChange = { newPassword = it },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.font)),
                            color = Color.Black
                        ),
                        label = {
                            Text(
                                stringResource(R.string.sign_in_enter_password)
                            )
                        },
                        leadingIcon = {
                            Icon(
                                painterResource(R.drawable.lock),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp)
                            )
                        },
                        trailingIcon = {
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                Icon(
                                    imageVector = if (passwordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                                    contentDescription = if (passwordVisible) "Hide password" else "Show password"
                                )
                            }
                        },
                        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions.Default.copy(
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                keyboardController?.hide()
                            }
                        ),
                        shape = roundedCorner,
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Empties both password fields together, which keeps them from holding one
                        // stale value beside one new one.
                        TextButton(
                            onClick = {
                                newPassword = ""
                                confirmPassword = ""
                            }
                        ) {
                            Icon(
                                painterResource(R.drawable.delete),
                                contentDescription = stringResource(R.string.clear_button),
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }

                    OutlinedTextField(
                        value = confirmPassword,
                        onValueChange = { confirmPassword = it },
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = TextStyle(
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.font)),
                            color = Color.Black
                        ), label = {
                            Text(
                                stringResource(R.string.profile_confirm_password_label)
                            )
                        }, leadingIcon = {
                            Icon(
                                painterResource(R.drawable.lock),
                                contentDescription = stringResource(R.string.profile_confirm_password_label),
                                modifier = Modifier.size(20.dp)
                            )
                        },
                        trailingIcon = {
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                Icon(
                                    imageVector = if (passwordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                                    contentDescription = if (passwordVisible) "Hide password" else "Show password"
                                )
                            }
                        },
                        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions.Default.copy(
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                errorMessage = if (newPassword != confirmPassword) {
                                    "Password didn't match, Type again"
                                } else {
                                    ""
                                }
                                keyboardController?.hide()
                            }
                        ),
                        shape = roundedCorner,
                    )
                }
            }

            Spacer(Modifier.height(20.dp))
            Button(
                onClick = {
                    errorMessage=""
                    if (step == 0) {
                        // Blank covers the empty field. The digit-only filter above already keeps
                        // spaces out.
                        if (mobileNumber.isNotBlank()) {
                            val generatedOTP = generateOTP(mobileNumber)
                            sentOtp = generatedOTP
                            // Disables the button and swaps its label for a spinner until
                            // sendResetOtp reports back through its callback.
                            isLoading = true
                            // The callback receives a success flag and a message. Success moves
                            // the flow to code entry, and failure shows the message while the step
                            // stays at 0.
                            sendResetOtp(mobileNumber, generatedOTP, pin, mRequest) { success, message ->
                                isLoading = false
                                if (success) {
                                    step = 1
                                } else {
                                    errorMessage = message
                                }
                            }
                        } else {
                            errorMessage = "Enter Your Mobile Number"
                        }
                    } else if (step == 1) {
                        // A plain string comparison against the code kept in sentOtp. Matching
                        // strings move the flow to the password step, and any difference,
                        // including an empty entry, shows the error.
                        if (sentOtp == enteredOtp) {
                            step = 2
                        } else {
                            errorMessage = "Incorrect OTP!"
                        }
                    } else if (newPassword.isEmpty() || newPassword != confirmPassword) {
                        errorMessage = "Password didn't match, Type again"
                    } else if(step==2){
                        // confirmPassword is sent as the password and equals newPassword at this
                        // point. Both callbacks reset isLoading and set or clear the error before
                        // the activity may be finished.
                        handleForget(
                            mobileNumber = mobileNumber,
                            password = confirmPassword,
                            otp = sentOtp,
                            pin = pin,
                            mRequest = mRequest,
                            onForgetSuccess = {
                                errorMessage = ""
                                isLoading = false
                                onForgetPasswordSuccess()
                            },
                            onError = { message ->
                                errorMessage = message
                                isLoading = false
                            }
                        )
                    }
                },
                enabled = !isLoading,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(gradient, roundedCorner),
                shape = RoundedCornerShape(5.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                )
            ) {
                // While loading, the spinner replaces the label entirely, inside the same gradient
                // button.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = Color.White
                    )
                } else {
                    // Step 0 shows the verify label, step 1 shows "Next", and any other value, in
                    // practice step 2, shows the change-password label.
                    val buttonText =
                        when (step) {
                            0 -> stringResource(R.string.profile_verify)
                            1 -> "Next"
                            else -> stringResource(R.string.profile_change_password)
                        }
                    Text(
                        text = buttonText,
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            LaunchedEffect(mobileNumber) {
            }
        }
    }
}



/**
 * Checks only that the number is non-empty. For example, "" gives false and "1" gives true. The
 * on-screen filter has already limited the input to 11 digits.
 */
fun isValidForgetCredentials(mobileNumber: String): Boolean {
    return mobileNumber.isNotEmpty()
}



/**
 * Validates the number, then queues a form POST and turns the JSON reply into exactly one call to
 * onForgetSuccess or onError. Volley delivers both listeners on the main thread, so the callbacks
 * can update Compose state directly.
 */
fun handleForget(
    mobileNumber: String,
    password: String,
    otp: String,
    pin: String,
    mRequest: RequestQueue?,
    onForgetSuccess: () -> Unit,
    onError: (String) -> Unit
) {
    when {
        // Fails synchronously, before any request is built, when the number is empty.
        !isValidForgetCredentials(mobileNumber) -> {
            onError("Invalid mobile number or password")
        }

        else -> {
            // The file name is appended with no separator, so the stored host value must already
            // end with a slash for the URL to form correctly.
            val url = Activity_Helper.getShared(Activity_Helper.SECURED_HOST) + "forget_pwd.php"
            val stringRequest = object : StringRequest(
                Request.Method.POST,
                url,
                Response.Listener<String> { response ->
                    try {
                        // Any non-JSON body, or a reply missing the res or msg key, throws here
                        // and is reported through the catch below instead of crashing.
                        val jsonResponse = JSONObject(response)
                        val res = jsonResponse.getString("res")
                        val msg = jsonResponse.getString("msg")
                        // Only the exact, case-sensitive value "success" counts as success. Any
                        // other res value passes the server's msg text to onError.
                        if (res.equals("success")) {
                            onForgetSuccess()
                        } else {
                            onError(msg)
                        }
                    } catch (e: Exception) {
                        // Falls back to the exception's string form when it has no message, so
                        // onError never receives null.
                        onError(e.message ?: e.toString())
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    // Called for network failures, timeouts and HTTP error statuses, with the same
                    // fallback so the error text is never null.
                    onError(error.message ?: error.toString())
                }
            ) {
                // Volley sends these pairs form-encoded in the POST body. All four values are sent
                // even though only the mobile number was validated.
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["pin"] = pin
                    params["mobile"] = mobileNumber
                    params["password"] = password
                    params["otp"] = otp
                    return params
                }
            }
            // When the queue is null, nothing is sent and neither callback ever runs, so the
            // caller's loading state is left as it was.
            mRequest?.add(stringRequest)
        }
    }
}

/**
 * Groups a light preview and a night-mode preview so that one annotation renders both.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class AppPreviews

/**
 * Renders only the theme and an empty black surface. It does not call Forget, so the form itself
 * never appears in these previews.
 */
@AppPreviews
@Composable
fun ForgetPreview() {
    DrarivikTheme {
        Surface(
            Modifier.fillMaxSize(),
            color = Color.Black
        ) {
        }
    }
}
