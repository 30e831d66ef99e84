package com.drarivik

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.drarivik.Activities.Account_Lock
import com.drarivik.Activities.Account_Splash
import com.drarivik.Activities.Activity_Home
import com.drarivik.Activities.Activity_Update
import com.drarivik.Activities.Amount_Pay_GATE
import com.drarivik.Activities.HistoryPassbook
import com.drarivik.Activities.ScreenNoInternet
import com.drarivik.Helper.PaymentStatusService
import com.drarivik.Interfaces.FirebaseMessageReceiver
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The start and the background jobs: forced update, lock, block and logout, push, connectivity, payment status. */
@RunWith(RobolectricTestRunner::class)
class StartupJobsTest {
    /**
     * A getter, so each use reads the application of the current test's Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The mobile number Host.loginHere types by default; the user's server nodes are keyed by it.
     */
    private val phone = "9876543210"

    // ---- the splash ----

    @Test
    fun startOpensHomeAsGuestAndAfterALoginAsTheUser() {
        // A first start with no session shows Home as a guest.
        Host.launch()
        Host.reach(Activity_Home::class.java)
        // The splash is expected to store the server's base url under SECURED_HOST.
        assertEquals(Host.server.baseUrl, pref("SECURED_HOST"))
        assertTrue(Host.visibleText().contains(Host.server.app("settings/marquee_text") as String))
        assertEquals("false", pref("user_logged"))
        // The guest Home moves on to the login screen by itself.
        Host.reach(LoginActivity::class.java)
        Host.loginHere()

        // The prefs stored at login remain, so this start is expected to show the logged-in user.
        Host.launch() // the next start
        // Changed after launch, so the ₹1234 checked below can only come from a request made
        // during this start.
        Host.server.setApp("users/$phone/balance", 1234)
        Host.reach(Activity_Home::class.java)
        // runUntil's result is asserted, so a balance that never appears fails after three
        // seconds.
        assertTrue(Host.runUntil(3.0) { "₹1234" in Host.visibleText() })
        assertTrue(Host.visibleText().any { "Demo User" in it })
    }

    @Test
    fun startOffersRetryWhenTheServerFailsAndGoesOnAfterIt() {
        Host.launch()
        // Points the app's API base at a path under gone/, on which the splash's requests are
        // expected to fail and bring up the prompt.
        Host.server.setDb("App/API28", Host.server.baseUrl + "gone/")
        assertTrue(Host.runUntil(10.0) { "No internet connection" in dialogText() })
        // Restored before Retry, so the retried request goes to the working base.
        Host.server.setDb("App/API28", Host.server.baseUrl)
        // The dialog is Compose, so the button is found by its text within the dialog's own
        // window.
        ComposeDriver.click("Retry", ShadowDialog.getLatestDialog().window!!.decorView)
        Host.reach(Activity_Home::class.java)
    }

    @Test
    fun startOffersRetryWhenTheReplyLacksASetting() {
        // Kept so it can be put back before Retry.
        val terms = Host.server.app("settings/terms")
        Host.launch()
        // A reply missing this single setting is enough for the splash to show the same retry
        // prompt as a failed request.
        Host.server.setApp("settings/terms", null)
        assertTrue(Host.runUntil(10.0) { "No internet connection" in dialogText() })
        Host.server.setApp("settings/terms", terms)
        ComposeDriver.click("Retry", ShadowDialog.getLatestDialog().window!!.decorView)
        Host.reach(Activity_Home::class.java)
    }

    // ---- forced update ----

    @Test
    fun forcedUpdateAtFirstStartAsksForAccessDownloadsAndOpensTheInstaller() {
        // As on a device, Downloads lies in the external storage (FileProvider's external-path).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        ShadowEnvironment.addExternalDir("sdcard")
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // All-files access starts out denied, so the first download tap must ask for it.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ERRORED)
        Host.launch()
        Host.server.setDb("Update/v", "40")
        val update = Host.reach(Activity_Update::class.java)
        // Only these two screens, in this order; distinct() folds any repeats.
        assertEquals(listOf("Account_Splash", "Activity_Update"), Host.reached.distinct())

        update.findViewById<View>(R.id.download1).performClick()
        Host.runUntil(1.0)
        // The settings intent names no component, so Host records it in asked rather than starting
        // it.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Host.asked.last().action)
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        // With access granted, the same tap goes on to ask about unknown sources.
        update.findViewById<View>(R.id.download1).performClick()
        Host.runUntil(1.0)
        val unknownSources = Host.asked.last()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, unknownSources.action)
        assertEquals(0, unknownSources.flags and Intent.FLAG_ACTIVITY_NEW_TASK)   // a new task would answer at once
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Installs are now allowed, and the settings result is delivered to the update screen as
        // if the user had come back.
        shadowOf(update).receiveResult(unknownSources, Activity.RESULT_OK, null)

        assertTrue(Host.runUntil(10.0) { Host.asked.any { it.action == Intent.ACTION_VIEW } })
        val install = Host.asked.last()
        assertEquals("application/vnd.android.package-archive", install.type)
        // The apk is handed over through the FileProvider with this authority.
        assertEquals("com.drarivik.provider", install.data!!.authority)
        // Down_Location is where the app saved the download; its bytes must equal the file the
        // server serves.
        assertArrayEquals(Host.server.file("app/drarivik.apk"), File(pref("Down_Location"), "drarivik.apk").readBytes())
        assertTrue("Downloaded" in Host.visibleText())
    }

    // ---- lock, block, logout ----

    @Test
    fun lockShowsTheAdminMessageAndTheAppReturnsOnceItIsLifted() {
        Host.login()
        // Lock/lock set to l brings up the lock screen; u, set below, lifts it.
        Host.server.setDb("Lock/lock", "l")
        Host.reach(Account_Lock::class.java)
        // The lock screen shows the message held at Lock/message on the server.
        assertTrue(Host.visibleText().containsAll(listOf("Application Closed!", Host.server.db("Lock/message") as String)))
        Host.runUntil(1.0)
        // only the open screen listens: one lock screen, until it retries through the splash
        assertEquals(listOf("Account_Lock"), Host.reached.drop(Host.reached.lastIndexOf("Activity_Home") + 1).takeWhile { it != "Account_Splash" })
        Host.reach(Account_Lock::class.java)   // it retries through the splash every few seconds

        // The count before Back, so only screens reached after it are checked.
        val before = Host.reached.size
        Host.activity.onBackPressed() // Back retries through the splash, which finds the lock still on
        // The first screen after Back must be the splash, and the latest one the lock screen
        // again.
        assertTrue(Host.runUntil(10.0) { Host.reached.drop(before).let { it.firstOrNull() == "Account_Splash" && it.last() == "Account_Lock" } })
        Host.runUntil(1.0)

        // Lifting the lock brings Home back with the user still logged in.
        Host.server.setDb("Lock/lock", "u")
        Host.reach(Activity_Home::class.java)
        assertTrue(Host.runUntil(3.0) { Host.visibleText().any { "Demo User" in it } })
    }

    @Test
    fun blockedUserIsLockedOutAndSignedOut() {
        Host.login()
        Host.server.setDb("UserBlock/$phone", 0)
        Host.reach(Account_Lock::class.java)
        assertTrue(Host.visibleText().toString(), "Wait for few minutes" in Host.visibleText())
        // The stored phone is emptied, so the user is signed out.
        assertEquals("", pref("phone"))
        // The lock screen is expected to move on to login on its own; 25 seconds allows for its
        // retries.
        Host.reach(LoginActivity::class.java, 25.0)
    }

    @Test
    fun remoteLogoutSignsOutOnlyAUserLoggedInBeforeIt() {
        Host.login()
        // A logout for all users, dated long before this login, must not sign the user out.
        Host.server.setDb("AllLogout", mapOf("logout" to "1", "dateTime" to "2020-01-01 00:00:00"))
        // Two seconds for a wrong logout to show; Home and the stored phone must remain.
        Host.runUntil(2.0)
        assertTrue(Host.activity is Activity_Home)
        assertEquals(phone, pref("phone"))

        // One minute ahead of now, in the same format, so this logout counts as coming after the
        // login.
        val later = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(System.currentTimeMillis() + 60_000))
        Host.server.setDb("UserBlock/$phone", 1)
        Host.server.setDb("UserLogout/$phone", mapOf("logout" to "1", "dateTime" to later))
        // The signed-out user goes back through the splash, with the stored phone emptied, and
        // then on to login.
        Host.reach(Account_Splash::class.java, 30.0)
        assertEquals("", pref("phone"))
        Host.reach(LoginActivity::class.java)
    }

    // ---- push token and notifications ----

    @Test
    fun newPushTokenIsSentToTheServer() {
        Host.login()
        // The token callback is called directly on a created service.
        Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get().onNewToken("token-2")
        // The pref is awaited first; the server checks follow once the token is stored.
        assertTrue(Host.runUntil(10.0) { pref("FCM_TOKEN") == "token-2" })
        // The token is stored on the user, and under devices as an entry pointing back to the
        // phone.
        assertEquals("token-2", Host.server.app("users/$phone/token"))
        assertEquals(phone, Host.server.app("devices/token-2"))
    }

    @Test
    fun pushNotificationIsShownAndItsTapOpensThePassbook() {
        Host.login()
        // Granted before the message arrives, since posting a notification needs this runtime
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val message = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Deposit <b>received</b>")
            putString("gcm.n.body", "₹500 added to your wallet")
        }
        Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get().onMessageReceived(RemoteMessage(message))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(Host.runUntil(10.0) { notifications.allNotifications.isNotEmpty() })
        val shown = notifications.allNotifications.last()
        // The title's bold markup must be gone from the shown notification.
        assertEquals("Deposit received", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("₹500 added to your wallet", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Sending the content intent stands for the tap, which must open the passbook.
        shown.contentIntent.send()
        Host.reach(HistoryPassbook::class.java)
    }

    // ---- connectivity watchdog ----

    @Test
    fun noInternetScreenShowsWhileOfflineAndLeavesWhenBackOnline() {
        Host.launch()
        val login = Host.reach(LoginActivity::class.java)
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The current network info, kept so the test can go back online later.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A disconnected wifi as the active network is expected to bring up ScreenNoInternet.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        Host.reach(ScreenNoInternet::class.java)
        assertTrue("No Internet Connection" in Host.visibleText())

        cm.setActiveNetworkInfo(online)
        // Once back online, the no-internet screen finishes itself while the login screen below it
        // stays.
        assertTrue(Host.runUntil(3.0) { Host.activity.isFinishing })
        assertFalse(login.isFinishing)
    }

    // ---- PhonePe status service ----

    @Test
    fun phonePeStatusServiceStopsWithoutCreditWhenPhonePeDoesNotConfirm() {
        // The payment preference is set before the deposit screen reads it; the gateway pref below
        // confirms it was read.
        Host.login { Host.server.setApp("settings/payment_preference", "phonepay") }
        Host.activity.startActivity(Intent(Host.activity, Amount_Pay_GATE::class.java))
        val deposit = Host.reach(Amount_Pay_GATE::class.java)
        assertTrue(Host.runUntil(5.0) { pref("gateway") == "phonepay" })
        deposit.findViewById<EditText>(R.id.amt).setText("500")
        // The tap is expected to start PaymentStatusService carrying the amount.
        deposit.findViewById<View>(R.id.pay).performClick()
        assertTrue(Host.runUntil(10.0) { shadowOf(app).peekNextStartedService() != null })
        // Taken off the queue so the service can be run by hand with its own intent.
        val started = shadowOf(app).nextStartedService
        assertEquals("500", started.getStringExtra("AMT"))

        // Built with the started intent and given a start command, as the system would do.
        val service = Robolectric.buildService(PaymentStatusService::class.java, started).create().startCommand(0, 1)
        // Waits up to 20 seconds for the service to stop itself.
        assertTrue(Host.runUntil(20.0) { shadowOf(service.get()).isStoppedBySelf })
        service.destroy()
        // An error toast and a balance still at 1000 show that nothing was credited.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"))
        assertEquals(1000L, (Host.server.app("users/$phone/balance") as Number).toLong())
    }

    // ---- helpers ----

    private fun pref(key: String) = app.getSharedPreferences("label", Context.MODE_PRIVATE).getString(key, "")

    /**
     * Empty when no dialog has been shown, so the retry tests can poll it before the prompt
     * exists.
     */
    private fun dialogText(): List<String> =
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { Host.visibleText(it) } ?: emptyList()
}
