package com.drarivik

import android.os.Bundle
import androidx.activity.compose.setContent
import com.google.firebase.messaging.FirebaseMessaging
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Activity_Home
import com.drarivik.ui.theme.DrarivikTheme
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LoginActivity : Activity_Helper() {
    // Variable to hold PIN value
    var pin: String = ""

    // onCreate called when activity is created
    override fun onCreate(savedInstanceState: Bundle?) {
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
            DrarivikTheme {
                // Display login screen
                Login(
                    queue = mRequestQueue,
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
                    onForgotPasswordClick = { onForgotPasswordClicked(this@LoginActivity) },
                    onRegisterClick = {onRegisterClicked(this@LoginActivity) },
                    onHelpClick = { onHelpClicked(this@LoginActivity) },
                    onYouTubeClick = { gotoUrl("login_help_vid".getShared()) })
            }
        }
    }
}
