package com.drarivik

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Activity_Home
import com.drarivik.Activities.HistoryCommission
import com.drarivik.Activities.HistoryNotification
import com.drarivik.Activities.HistoryReferrals
import com.drarivik.Activities.Info_HowtoPlay
import com.drarivik.Activities.Info_ReferEarn
import com.drarivik.Activities.Info_Terms
import com.drarivik.Activities.ScreenFestival
import com.drarivik.Activities.Setting
import com.drarivik.Activities.SettingTheme
import com.drarivik.Helper.SessionManager
import com.drarivik.Interfaces.FirebaseMessageReceiver
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Notifications and the bell, refer and earn, how to play / terms, settings. */
@RunWith(RobolectricTestRunner::class)
class InfoJobsTest {
    /**
     * The mobile number Host.loginHere types by default; the user's nodes on the server are keyed
     * by it.
     */
    private val demo = "9876543210"

    // ---- notifications ----

    @Test
    fun notificationHistory() {
        login()
        // The title carries a font tag, but the popup and history checks below expect only its
        // text, so the markup must not appear on screen.
        receive("<font color=blue>DELHI BAZAR</font> Result", "Result declared: 41")
        // The popup is looked for only after a new screen is on top, so the test expects that
        // screen to show the notification that arrived.
        open(R.id.referearn, Info_ReferEarn::class.java)
        val popup = Host.visibleText(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(popup.toString(), "DELHI BAZAR Result" in popup && "Result declared: 41" in popup)
        // The bell's badge counts the one unread notification; single() also fails if the badge
        // holds more than one text.
        assertEquals("1", Host.visibleText(Host.activity.findViewById(R.id.belltxt)).single())
        open(R.id.notifications, HistoryNotification::class.java)
        val shown = Host.visibleText()
        assertTrue(shown.toString(), "DELHI BAZAR Result" in shown && "Result declared: 41" in shown)
        assertTrue(shown.toString(), shown.any { "/${LocalDate.now().year} at " in it })
        // Once the history has been viewed, the badge is hidden; isShown is also false when a
        // parent is hidden.
        assertFalse(Host.activity.findViewById<View>(R.id.belltxt).isShown)
    }

    @Test
    fun notificationRules() {
        login()
        // nothing received yet: the empty history
        open(R.id.notifications, HistoryNotification::class.java)
        // A reset server holds no notifications, so the history shows its empty text.
        assertTrue("No Notifications" in Host.visibleText())
        // a "Game Won" notification counts on the bell but pops nothing up
        receive("Game Won", "You won 950")
        // Kept to compare by identity. If no new dialog is shown, getLatestDialog still returns
        // this same object, which may be null.
        val before = ShadowDialog.getLatestDialog()
        open(R.id.referearn, Info_ReferEarn::class.java)
        assertTrue(ShadowDialog.getLatestDialog() === before)
        assertEquals("1", Host.visibleText(Host.activity.findViewById(R.id.belltxt)).single())
    }

    // ---- refer and earn ----

    @Test
    fun referAndEarn() {
        login()
        // a user the demo user referred plays 100 on game 1 today; the result is declared
        Host.server.setApp("users/9123456780", mapOf("name" to "Ravi", "password" to "x", "code" to "RAVI1",
            "parent" to demo, "balance" to 500, "reg_date" to "2025-02-03"))
        // One bid of 100 by the referred user, dated today and on game 1, so it counts toward
        // today's commission.
        Host.server.setApp("bids", listOf(mapOf("id" to 1, "mobile" to "9123456780", "game_id" to "1",
            "date" to LocalDate.now().toString(), "number" to "41", "amount" to 100, "subtype" to "Jodi")))
        // The key is built as results/<game id>/<ISO date>, matching the bid's game_id and date.
        Host.server.setApp("results/1/" + LocalDate.now(), "42")
        open(R.id.referearn, Info_ReferEarn::class.java)
        val shown = Host.visibleText()
        assertTrue(shown.toString(), "DEMO10" in shown && "Get 5% Bid Points" in shown)
        click(R.id.copy)
        assertEquals("DEMO10", clipboard())
        // Share goes through a chooser; sharedText() unwraps the intent Host recorded and reads
        // its text.
        click(R.id.share)
        assertEquals("Play with my referral code DEMO10 and get started.", sharedText())
        click(R.id.myreferrals)
        // The tap starts the referrals screen directly, so it is awaited with reach rather than
        // through open's drawer path.
        Host.reach(HistoryReferrals::class.java)
        // The list fills only after a server reply, so the test waits for the name before checking
        // every column.
        Host.runUntil { "Ravi" in Host.visibleText() }
        // The registration date is expected to change from year-month-day to day/month/year, and
        // the mobile to be masked down to its last two digits.
        assertTrue(Host.visibleText().containsAll(listOf("03/02/2025", "Ravi", "xxxxxxxx80")))
        open(R.id.commission, HistoryCommission::class.java)
        Host.runUntil { "Ravi" in Host.visibleText() }
        // Five percent of the 100 bid: the row shows the amount 100 and a commission of 5.
        assertTrue(Host.visibleText().toString(), Host.visibleText().containsAll(listOf("Ravi", "₹100", "₹5")))
        // By this point the commission has been credited. The demo user starts at 1000, as the
        // PhonePe test in StartupJobsTest also expects, and 1000 + 5 gives 1005. The server hands
        // numbers back as Long.
        assertEquals(1005L, Host.server.app("users/$demo/balance"))
        // The drawer's share-app entry also copies the code.
        click(R.id.nav_shareapp)
        assertEquals("DEMO10", clipboard())
    }

    @Test
    fun referralListsEmptyOrRefused() {
        login()
        // The drawer item R.id.commision leads to HistoryReferrals.
        open(R.id.commision, HistoryReferrals::class.java)
        // The reset server holds no users referred by the demo user, so the empty text is awaited.
        Host.runUntil { "No Referrals Yet" in Host.visibleText() }
        assertTrue("No Referrals Yet" in Host.visibleText())
        // the drawer's "Share with friends" copies the referral code too, and shares it with the app's link
        Host.runUntil { Activity_Helper.getShared("appUrlPath")!!.isNotEmpty() }
        click(R.id.nav12)
        assertEquals("DEMO10", clipboard())
        // The share text must end with a newline followed by the server's settings/appUrl.
        assertTrue(sharedText()!!, sharedText()!!.endsWith("\n" + Host.server.app("settings/appUrl")))
        // the server no longer knows the user: a failure reply shows the empty list
        Host.server.setApp("users/$demo", null)
        open(R.id.commission, HistoryCommission::class.java)
        Host.runUntil { "No Commission Yet" in Host.visibleText() }
        assertTrue("No Commission Yet" in Host.visibleText())
    }

    // ---- how to play and terms ----

    @Test
    fun howToPlayAndTerms() {
        // the second tutorial comes without a colour
        Host.login { Host.server.setApp("video_tutorial", listOf(
            mapOf("topic" to "How to play", "short_des" to "Place your first bid", "url" to "http://127.0.0.1:8765/docs/help/index.html", "color" to "#6A1B9A"),
            mapOf("topic" to "How to add money", "short_des" to "Deposit with UPI", "url" to "http://127.0.0.1:8765/docs/help/index.html", "color" to ""))) }
        // The tutorials are set in login's before hook, right after launch, so they are on the
        // server before the help screen asks for them.
        open(R.id.helpdesk, Info_HowtoPlay::class.java)
        val shown = Host.visibleText().joinToString("\n")
        // The joined text must hold the topic, an empty line and then the description, next to
        // each other.
        assertTrue(shown, "Recharge Your Wallet" in shown && "How to play\n\nPlace your first bid" in shown && "How to add money" in shown)
        val rows = Host.activity.findViewById<ViewGroup>(R.id.ntcontainer)
        // One row for each tutorial in the server's list.
        assertEquals(2, rows.childCount)
        // The second row's colour is empty, yet its play button must still open its url.
        rows.getChildAt(1).findViewById<View>(R.id.play).performClick()
        Host.runUntil(0.3)
        // That intent names no component, so Host records it in asked instead of starting an
        // activity.
        assertEquals("http://127.0.0.1:8765/docs/help/index.html", Host.asked.last().dataString)
        open(R.id.tdc, Info_Terms::class.java)
        assertTrue(Host.visibleText().containsAll(listOf("Terms & Conditions",
            "Players must be 18 or older. Bids cannot be changed after the game closes.")))
        click(R.id.back)
        // Back from terms must land on Home again.
        Host.reach(Activity_Home::class.java)
        // the festival screen shows its title, then goes back home by itself
        Activity_Helper.putShared("FestivalResponse", "[{\"title\":\"Happy Holi\"}]")
        // Host picks up this intent on the next runUntil and brings the screen to the top.
        Host.activity.startActivity(Intent(Host.activity, ScreenFestival::class.java))
        Host.reach(ScreenFestival::class.java)
        assertTrue(Host.visibleText().toString(), "Happy Holi" in Host.visibleText())
        // Reaching Home with no tap, within reach's 15 seconds, is the check that the festival
        // screen leaves on its own.
        Host.reach(Activity_Home::class.java)
    }

    // ---- settings ----

    @Test
    fun settingsThemeAndDayNight() {
        login()
        open(R.id.settings, Setting::class.java)
        assertTrue(Host.visibleText().containsAll(listOf("Select Theme", "Update Password", "BANK DETAILS", "Logout")))
        // Fingerprint Lock must be absent from the settings list.
        assertFalse("Fingerprint Lock" in Host.visibleText())
        click(R.id.selecttheme)
        Host.reach(SettingTheme::class.java)
        // The starting theme is tc1 with accent tcl2, read from the theme's colorPrimary and
        // colorAccent.
        assertEquals(color(R.color.tc1) to color(R.color.tcl2), themeColors())
        // Each pick relaunches the screen, so next waits for the new activity before the second
        // pick is made.
        next { click(R.id.p3) }
        next { click(R.id.s5) }
        // Picking p3 and then s5 gives primary tc3 and accent tcl5.
        assertEquals(color(R.color.tc3) to color(R.color.tcl5), themeColors())
        assertFalse(night())
        // uimode_id3 relaunches the screen in night mode, which night() reads from the
        // configuration.
        next { click(R.id.uimode_id3) }
        assertTrue(Host.activity.findViewById<RadioButton>(R.id.uimode_id3).isChecked)
        assertTrue(night())
        // the theme holds on the other screens
        open(R.id.home, Activity_Home::class.java)
        assertEquals(color(R.color.tc3) to color(R.color.tcl5), themeColors())
    }

    @Test
    fun languageRateAndExit() {
        login()
        // Waits for the English market name before switching language, so the change can be seen.
        Host.runUntil { "DELHI BAZAR" in Host.visibleText() }
        // The Home about to be replaced, kept so its timers can be checked after it is left.
        val old = Host.activity
        next { click(R.id.language_id2) }
        Host.runUntil { "दिल्ली बाजार" in Host.visibleText() }
        assertTrue(Host.visibleText().toString(), "दिल्ली बाजार" in Host.visibleText())
        // the left home screen's balance ticker and banner rotation stop
        val bal = old.findViewById<TextView>(R.id.bal).text.toString()
        // The old screen's balance and banner page are taken now. A new Balance pref and six
        // seconds of looper time would change them if that screen still ran its timers.
        val page = old.findViewById<ViewPager>(R.id.bannerViewpager).currentItem
        Activity_Helper.putShared("Balance", "777")
        Host.runUntil(6.0)
        assertEquals(bal to page, old.findViewById<TextView>(R.id.bal).text.toString() to old.findViewById<ViewPager>(R.id.bannerViewpager).currentItem)
        click(R.id.nav11)
        // Rating opens the store listing with the user's mobile as referrer; the whole url is
        // compared.
        assertEquals("https://play.google.com/store/apps/details?id=com.drarivik&referrer=$demo", Host.asked.last().dataString)
        // back on Home asks first; "No" stays, "Yes" leaves
        Host.activity.onBackPressed()
        // The exit dialog's No leaves Home open.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.no).performClick()
        assertFalse(Host.activity.isFinishing)
        Host.activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        // Yes finishes Home.
        assertTrue(Host.activity.isFinishing)
    }

    @Test
    fun guestWhoExitsIsNotSentToLogin() {
        // No login: the guest start reaches Home.
        Host.launch()
        Host.reach(Activity_Home::class.java, 30.0).onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        // Six more seconds to see where the app goes after Home finishes; Host records each
        // activity started.
        Host.runUntil(6.0)
        assertFalse(Host.reached.toString(), "LoginActivity" in Host.reached)
    }

    @Test
    fun mainActivityRoutesByTheSession() {
        // Launches MainActivity directly instead of through the launcher.
        val main = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        Host.launch(main)
        // With no session id, it routes to login.
        Host.reach(LoginActivity::class.java)
        // Prefs are not cleared by Host.launch, so the second launch sees this session id.
        SessionManager(Host.activity).setValue("id", "1")
        Host.launch(main)
        Host.reach(Activity_Home::class.java)
    }

    // ---- helpers ----

    private fun login(): Activity = Host.login()

    /** A push notification arriving as FCM hands it to the app's messaging service. */
    private fun receive(title: String, body: String) {
        // The service is built and created by Robolectric, then handed the message directly.
        val service = Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get()
        // The bundle uses FCM's notification keys, so the message carries this title and body.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", title); putString("gcm.n.body", body)
        }))
    }

    private fun click(id: Int) {
        Host.activity.findViewById<View>(id).performClick()
        // 0.3 seconds of looper time, so any activity the click starts is on top when the caller
        // goes on.
        Host.runUntil(0.3)
    }

    /** Opens the drawer and taps [id], as a user does, until [type] is on top. */
    private fun <T : Activity> open(id: Int, type: Class<T>): T {
        // top_ic opens the drawer on the current screen.
        click(R.id.top_ic)
        // Kept so that a screen of the type already shown, such as Home from Home, counts as
        // reached only once a new one is on top.
        val before = Host.activity
        click(id)
        check(Host.runUntil(15.0) { type.isInstance(Host.activity) && Host.activity !== before }) { "not reached ${type.simpleName}: ${Host.reached}" }
        // Half a second more lets the new screen load its data before the caller reads it.
        Host.runUntil(0.5)
        @Suppress("UNCHECKED_CAST")
        return Host.activity as T
    }

    /** Does [action], which relaunches the screen, until the new one is on top. */
    private fun next(action: () -> Unit) {
        val before = Host.activity
        action()
        // Relaunched means any activity other than the one before the action, even one of the same
        // class.
        check(Host.runUntil(10.0) { Host.activity !== before }) { "not relaunched: ${Host.reached}" }
        Host.runUntil(0.3)
    }

    /**
     * Reads the clipboard's first item; fails if nothing has been copied.
     */
    private fun clipboard() = (Host.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    /**
     * The text sits in the chooser's EXTRA_INTENT inside the last intent Host recorded as asked.
     */
    private fun sharedText() = Host.asked.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)

    /**
     * Night mode is when the configuration's night bits equal UI_MODE_NIGHT_YES.
     */
    private fun night() = Host.activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    private fun color(id: Int) = Host.activity.getColor(id)

    private fun themeColors(): Pair<Int, Int> {
        // Resolves the attribute through the current theme, following references, so data holds
        // the colour itself.
        fun attr(a: Int) = TypedValue().also { Host.activity.theme.resolveAttribute(a, it, true) }.data
        return attr(androidx.appcompat.R.attr.colorPrimary) to attr(androidx.appcompat.R.attr.colorAccent)
    }
}
