/*
 * Settings screen shown inside the drawer layout with bottom bar item 0 selected, and the back key
 * returns to Activity_Home. It records in the fingerprint field whether biometric login is
 * possible, but it hides the fingerprint card no matter what that check returns.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.view.View

import androidx.biometric.BiometricManager
import com.drarivik.R

class Setting : Activity_Helper() {
    /**
     * Set to true only in onCreate. It stays false when the device has no biometric hardware or no
     * enrolled credential.
     */
    var fingerprint = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        viewStub = findViewById(R.id.include_layout)
        viewStub?.layoutResource = R.layout.activity_settings
        viewStub?.inflate()
        setup_sidemenu()
        setBottomBar(0)

        val biometricManager = BiometricManager.from(this@Setting)
        // canAuthenticate() returns BIOMETRIC_SUCCESS only when the hardware is present and a
        // credential is enrolled.
        if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            fingerprint = true
        }
        findViewById<View>(R.id.fingerprintcv).visibility = View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }
}
