/*
 * Walks the user through the permissions needed before an update is loaded, then hands download1
 * to loadApp. A tap on download1 runs checkPermissionsAndProceed, which picks a path by API level:
 * from Android 11 it checks all-files access, and below that it checks read and write storage. On
 * either path it then checks whether the app may request package installs. Two result launchers,
 * registered as fields so they exist before the activity starts, resume that chain after a system
 * dialog or settings screen returns. The second button opens the URL read from appUrlPath instead.
 */
package com.drarivik.Activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.drarivik.R

class Activity_Update : Activity_Helper() {
    /**
     * Continues only if every requested permission came back granted; an empty result map also
     * passes, because all() is true when there are no entries.
     */
    private val permissionExternalStorageRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        val readGranted = permissions.entries.all { it.value }
        if (readGranted) {
            if (isUnknownSourcesEnabled()) {
                installApk()
            } else {
                promptUserToAllowUnknownSources()
            }
        } else {
            sendToast("Storage permission is required")
        }
    }

    /**
     * The returned result code is ignored and the install setting is read again, so the outcome
     * depends only on what the user chose on the settings screen.
     */
    private val permissionInstallUnKnownRequest =  registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (isUnknownSourcesEnabled()) {
            installApk()
        } else {
            sendToast("Permission to install unknown apps is required")
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_update)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        updateCheck = true
        // The public Downloads directory is handed to putShared under Down_Location before any
        // download can start.
        putShared("Down_Location", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString())
        findViewById<View>(R.id.download1).setOnClickListener {
            checkPermissionsAndProceed()
        }
        findViewById<View>(R.id.download2).setOnClickListener {
            gotoUrl(getShared("appUrlPath"))
        }
    }

    fun installApk() {
       // download1 is disabled before it is handed to loadApp, so further taps on it no longer
       // restart the permission chain.
       findViewById<View>(R.id.download1).isEnabled = false
        loadApp(findViewById<TextView>(R.id.download1))
    }

    private fun checkPermissionsAndProceed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // startActivity has no result callback here, so after granting all-files access the
            // flow continues only when download1 is tapped again.
            if (!Environment.isExternalStorageManager()) {
                val intent = Intent().apply {
                    action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                    data = Uri.fromParts("package", packageName, null)
                }
                startActivity(intent)
            } else {
                if (isUnknownSourcesEnabled()) {
                    installApk()
                } else {
                    promptUserToAllowUnknownSources()
                }
            }
        } else {
            // Both legacy storage permissions must already be granted. Otherwise both are
            // requested together, and permissionExternalStorageRequest continues the flow.
            val readGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            val writeGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

            if (readGranted && writeGranted) {
                if (isUnknownSourcesEnabled()) {
                    installApk()
                } else {
                    promptUserToAllowUnknownSources()
                }
            } else {
                permissionExternalStorageRequest.launch(
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
            }
        }
    }

    private fun isUnknownSourcesEnabled(): Boolean {
        return packageManager.canRequestPackageInstalls()
    }

    private fun promptUserToAllowUnknownSources() {
        val intent = Intent().apply {
            action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
            data = Uri.parse("package:$packageName")
        }
        // Launching through the registered contract, rather than startActivity, is what brings
        // control back to permissionInstallUnKnownRequest when the settings screen closes.
        permissionInstallUnKnownRequest.launch(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity also closes the activities below this one in the task, so leaving the
        // update screen exits the app instead of returning to an earlier screen.
        finishAffinity()
    }
}
