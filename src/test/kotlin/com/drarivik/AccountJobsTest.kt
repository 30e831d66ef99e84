/*
 * Robolectric tests that drive the real screens end to end. Each test starts the app through Host,
 * moves from screen to screen by typing into fields and clicking labels, and then checks what is
 * visible, the latest toast, the "label" SharedPreferences, or the in-process test server's
 * records read through server(path). Most jobs have one test for the working path and one for the
 * refusal rules. The tests rely on the server's seeded demo user: password demo1234, name Demo
 * User, balance ₹1000.
 */
package com.drarivik

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.drarivik.Activities.Account_Splash
import com.drarivik.Activities.Account_Update
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Activity_Home
import com.drarivik.Activities.Chat
import com.drarivik.Activities.Setting
import com.drarivik.ComposeDriver.click
import com.drarivik.ComposeDriver.done
import com.drarivik.ComposeDriver.fields
import com.drarivik.ComposeDriver.nodes
import com.drarivik.ComposeDriver.type
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account jobs, run as a user runs them from the app's start. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * demo is the seeded account the server already holds. fresh has no user record until a test
     * registers it.
     */
    private val demo = "9876543210"
    private val fresh = "9123456780"
    /**
     * A getter, so each access fetches the preferences again and sees whatever the app has just
     * written.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("label", Context.MODE_PRIVATE)
    /**
     * Polls for up to [seconds] of simulated time until some visible text contains [text] as a
     * substring. For example, shown("Wrong password") also passes for a line reading "Error: Wrong
     * password".
     */
    private fun shown(text: String, seconds: Double = 10.0) = Host.runUntil(seconds) { Host.visibleText().any { text in it } }
    /**
     * Reads a value from the test server's data by slash path, for example users/<mobile>/name. It
     * gives null when nothing is stored there, which the assertNull checks rely on.
     */
    private fun server(path: String) = Host.server.app(path)

    /** From the launcher to the login screen that the guest Home opens after 4 s; [before] runs once the app is started. */
    private fun toLogin(before: () -> Unit = {}): LoginActivity {
        Host.launch()
        // Runs after launch and before the wait for the login screen.
        before()
        // Returns the login activity once it is the current screen, waiting up to 30 s of
        // simulated time.
        return Host.reach(LoginActivity::class.java, 30.0)
    }

    /** The one-time code the server sent to [mobile], typed box by box. */
    private fun typeOtp(mobile: String, code: String = server("otps/$mobile/code") as String) =
        code.forEachIndexed { i, c -> type(fields()[i], "$c") }

    /** A code other than the one the server sent to [mobile], typed; gives the right one. */
    private fun typeWrongOtp(mobile: String): String {
        val code = server("otps/$mobile/code") as String
        // Types 222222 only when the real code is 111111, so the typed code never matches the sent
        // one. The real code is returned so the test can type it afterwards.
        typeOtp(mobile, if (code == "111111") "222222" else "111111")
        return code
    }

    /**
     * Clicks a view by id, then lets 0.5 s of simulated time pass so the click's effects land
     * before the next step.
     */
    private fun drawer(id: Int) = Host.activity.findViewById<View>(id).performClick().also { Host.runUntil(0.5) }

    // ---- log in ----

    @Test
    fun login_shows_the_user_on_home() {
        Host.login()
        assertTrue(shown("Demo User"))
        // Exact element match, unlike shown(): some visible text must be exactly ₹1000.
        assertTrue(Host.visibleText().contains("₹1000"))
        assertEquals("Welcome Back Demo User", ShadowToast.getTextOfLatestToast())
        // The logged-in flag is stored as the text "true", not as a boolean.
        assertEquals("true", prefs.getString("user_logged", null))
        assertEquals(demo, prefs.getString("phone", null))
    }

    @Test
    fun login_refuses_an_empty_mobile_and_shows_the_servers_message() {
        toLogin()
        type("Enter your password", "demo1234")
        click("Login")
        // The empty-mobile check stops the attempt with a message on screen. The wrong-password
        // message in the next step is the server's.
        assertTrue(shown("Please enter mobile number"))
        type("Enter Mobile Number", demo)
        type("Enter your password", "wrong-pass")
        click("Login")
        assertTrue(shown("Wrong password"))
        // A refused login stays on this screen and leaves user_logged at "false", the guest value.
        assertTrue(Host.activity is LoginActivity)
        assertEquals("false", prefs.getString("user_logged", null))
    }

    // ---- register with OTP ----

    @Test
    fun register_with_otp_and_referral_then_log_in() {
        toLogin()
        // Kept so the test can return to this same login screen after registering.
        val login = Host.current!!
        click("Register")
        Host.reach(RegisterActivity::class.java)
        type("Name", "Ravi Kumar")
        type("Mobile", fresh)
        type("Password", "ravi2024")
        type("Confirm Password", "ravi2024")
        type("Refferal Code", "DEMO10")
        // done() sends the field's IME action, which runs the referral check before any OTP is
        // requested.
        done("Refferal Code")
        // The check's result is matched by content description, not by visible text.
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Valid Referral Code") == true })
        // The first toggleable node is taken as the terms checkbox; first() fails the test if none
        // exists.
        click(nodes().first { SemanticsProperties.ToggleableState in it.config })
        click("Send OTP")
        assertTrue(shown("Enter OTP"))
        // The code is read back from the server, so it is the one that Send OTP produced.
        typeOtp(fresh)
        click("Sign up")
        // Registration finishes asynchronously, so the test waits for the server record to appear.
        assertTrue(Host.runUntil { server("users/$fresh") != null })
        assertEquals("Ravi Kumar", server("users/$fresh/name"))
        // DEMO10 resolves to the demo account, which is stored as the new user's parent.
        assertEquals(demo, server("users/$fresh/parent"))
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast())

        Host.backTo(login)
        // Logging in as the new account on the kept login screen is what copies parent into prefs.
        Host.loginHere(fresh, "ravi2024")
        assertTrue(shown("Ravi Kumar"))
        assertEquals(demo, prefs.getString("parent_id", null))   // the referrer, as bids send it
    }

    @Test
    fun register_rules_terms_known_mobile_wrong_otp() {
        toLogin()
        click("Register")
        Host.reach(RegisterActivity::class.java)
        type("Name", "Ravi Kumar")
        type("Mobile", demo)
        type("Password", "ravi2024")
        type("Confirm Password", "ravi2024")
        // An unknown code is refused when the field is submitted. Clearing the field lets sign-up
        // go on without a referral.
        type("Refferal Code", "NOSUCH")
        done("Refferal Code")
        assertTrue(shown("Invalid referral code"))
        type("Refferal Code", "")
        // Send OTP applies its checks in order: the terms box first, then whether the mobile is
        // already registered.
        click("Send OTP")
        assertTrue(shown("Please check Terms and Privacy Policy"))
        click(nodes().first { SemanticsProperties.ToggleableState in it.config })
        click("Send OTP")
        assertTrue(shown("Mobile number is already registered"))
        type("Mobile", fresh)
        click("Send OTP")
        assertTrue(shown("Enter OTP"))
        val code = typeWrongOtp(fresh)
        click("Sign up")
        assertTrue(shown("Invalid Otp"))
        // The failed sign-up must leave no server record at all for fresh.
        assertNull(server("users/$fresh"))
        typeOtp(fresh, code)                       // the button is free again: the right code registers
        click("Sign up")
        assertTrue(Host.runUntil { server("users/$fresh") != null })
    }

    // ---- forgot password, log out ----

    @Test
    fun forgot_password_with_otp_then_log_in_with_the_new_one() {
        toLogin()
        val login = Host.current!!
        click("Forgot Password?")
        Host.reach(ForgetActivity::class.java)
        type("Enter Mobile Number", demo)
        click("Verify")
        assertTrue(shown("Enter OTP"))
        typeOtp(demo)
        click("Next")
        type("Enter Password", "fresh2025")
        type("Confirm Password", "fresh2025")
        // The wait ends as soon as the server's record holds the new password.
        click("Change Password")
        assertTrue(Host.runUntil { server("users/$demo/password") == "fresh2025" })

        // Back on the login screen kept before the reset, the new password must work.
        Host.backTo(login)
        Host.loginHere(demo, "fresh2025")
        assertTrue(shown("Demo User"))
    }

    @Test
    fun forgot_password_rules_empty_unknown_mobile_wrong_otp_mismatch() {
        toLogin()
        click("Forgot Password?")
        Host.reach(ForgetActivity::class.java)
        // Verify with nothing typed is refused with a prompt.
        click("Verify")
        assertTrue(shown("Enter Your Mobile Number"))
        // This number is not a seeded user, so the server reports it as unregistered.
        type("Enter Mobile Number", "9000000001")
        click("Verify")
        assertTrue(shown("Mobile number is not registered"))
        type("Enter Mobile Number", demo)
        click("Verify")
        assertTrue(shown("Enter OTP"))
        val code = typeWrongOtp(demo)
        click("Next")
        assertTrue(shown("Incorrect OTP!"))
        typeOtp(demo, code)
        click("Next")
        type("Enter Password", "fresh2025")
        type("Confirm Password", "fresh2026")
        // done() on the confirm field checks the match before the button is pressed.
        done("Confirm Password")
        assertTrue(shown("Password didn't match, Type again"))
        click("Change Password")                   // the button checks the match too
        // Two seconds let any request the button might send finish, so the unchanged-password
        // check below means something.
        Host.runUntil(2.0)
        assertTrue(shown("Password didn't match, Type again"))
        // demo1234 is the seeded password; none of the refused steps may change it.
        assertEquals("demo1234", server("users/$demo/password"))
    }

    @Test
    fun logout_from_the_drawer_wipes_the_prefs_and_restarts() {
        Host.login()
        drawer(R.id.nav13)
        // Logout restarts at the splash, and phone and password must already be cleared by then.
        Host.reach(Account_Splash::class.java)
        assertNull(prefs.getString("phone", null))
        assertNull(prefs.getString("password", null))
        // The splash then opens Home as a guest, which prompts the user to log in.
        Host.reach(Activity_Home::class.java)
        assertTrue(shown("please login into your account"))
        assertEquals("false", prefs.getString("user_logged", null))
    }

    // ---- change password ----

    private fun toAccountUpdate(): Account_Update {
        Host.login()
        // Settings opens from the drawer; change password opens from inside Settings.
        drawer(R.id.settings)
        Host.reach(Setting::class.java)
        drawer(R.id.changepassword)
        return Host.reach(Account_Update::class.java)
    }

    private fun update(current: String, new: String, confirm: String) = Host.activity.run {
        // Fields are filled in parameter order: col1 gets the current password, col2 the new one,
        // col3 the confirmation.
        findViewById<EditText>(R.id.col1).setText(current)
        findViewById<EditText>(R.id.col2).setText(new)
        findViewById<EditText>(R.id.col3).setText(confirm)
        findViewById<View>(R.id.changepassword).performClick()
        // Half a second of simulated time for validation and any request to run.
        Host.runUntil(0.5)
    }

    @Test
    fun change_password() {
        toAccountUpdate()
        update("demo1234", "better2025", "better2025")
        assertTrue(Host.runUntil { server("users/$demo/password") == "better2025" })
        // After the update the app returns to Home, and the stored password matches the server's.
        Host.reach(Activity_Home::class.java)
        assertEquals("better2025", prefs.getString("password", null))
        assertEquals("Password Updated", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun change_password_rules_current_strength_match() {
        val screen = toAccountUpdate()
        update("not-mine1", "better2025", "better2025")
        // A wrong current password is reported in a dialog, so its text is read from the dialog's
        // window. The dialog is dismissed before the next attempt.
        assertTrue(Host.visibleText(ShadowDialog.getLatestDialog().window!!.decorView).contains("Incorrect Current Password"))
        ShadowDialog.getLatestDialog().dismiss()
        // short1 (six characters) is refused as weak, with the error set on the new-password
        // field.
        update("demo1234", "short1", "short1")
        assertEquals("Enter Strong Password", screen.findViewById<TextView>(R.id.col2).error?.toString())
        // A mismatch is reported on the confirm field instead.
        update("demo1234", "better2025", "better2026")
        assertEquals("Passwords Do Not Match", screen.findViewById<TextView>(R.id.col3).error?.toString())
        // None of the three refused attempts changed the server's password.
        assertEquals("demo1234", server("users/$demo/password"))

        // Points the secured host at a path the test server does not serve, so the next request
        // fails.
        Activity_Helper.putShared(Activity_Helper.SECURED_HOST, Host.server.baseUrl + "gone/")
        update("demo1234", "better2025", "better2025")
        // Waits for exactly one hit on the failing endpoint.
        assertTrue(Host.runUntil { Host.server.hits["/gone/forget_pwd.php"] == 1 })
        Host.runDue(1.0)                            // a failed request is sent again after a pause, not at once
        // Still one hit after another second, so any resend comes later than that.
        assertEquals(1, Host.server.hits["/gone/forget_pwd.php"])
    }

    // ---- contact support ----

    private fun lastAsked() = Host.asked.last().data.toString()

    @Test
    fun contact_support_on_whatsapp_from_login_and_home() {
        toLogin()
        click("Helpline")
        // The login helpline opens a WhatsApp link with a percent-encoded preset text, where %2C
        // is a comma, %20 a space and %2F a slash.
        assertEquals("https://wa.me/9000000000?text=Hi%2C%20I%20need%20help%20in%20login%2FRegister", lastAsked())
        Host.loginHere(demo, "demo1234")
        Host.activity.findViewById<View>(R.id.chatting).performClick()
        Host.runUntil(0.5)
        // Home's chat button uses the number with a 91 prefix and the plain text Hi, so the two
        // screens build different links.
        assertEquals("https://wa.me/919000000000?text=Hi", lastAsked())
    }

    @Test
    fun contact_support_on_telegram_and_chat_when_enabled() {
        // With settings/whats_app set to support_help before login, the drawer's contact entry
        // opens a Telegram link with that name.
        toLogin { Host.server.setApp("settings/whats_app", "support_help") }
        Host.loginHere(demo, "demo1234")
        drawer(R.id.contactus)
        assertEquals("tg://resolve?domain=support_help", lastAsked())
        // Setting enablechat to "Y" in prefs makes the same entry open the in-app Chat screen
        // instead.
        prefs.edit().putString("enablechat", "Y").apply()
        drawer(R.id.contactus)
        Host.reach(Chat::class.java)
    }
}
