package com.drarivik

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.drarivik.Activities.Activity_Home
import com.drarivik.stubs.StandInServer
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * Robolectric as the app's host, as Android would be: it starts the stand-in server, launches an
 * activity in a new app process, and starts each activity the app asks to start while the main
 * looper runs, giving the window focus to the activity on top.
 */
object Host {
    /**
     * Started on first use and kept for the whole test JVM; each launch resets its data instead of
     * starting a new one.
     */
    val server: StandInServer by lazy { StandInServer.start() }
    /**
     * Null until the first start, and again during launch so the last test's controller is never
     * paused or stopped; reading activity before a start throws.
     */
    var current: ActivityController<out Activity>? = null
    val activity: Activity get() = current!!.get()
    /**
     * Simple class names of every activity started, in order, including ones later finished.
     */
    val reached = mutableListOf<String>()
    /**
     * Intents with no component, such as a view or share chooser, are kept here and never started.
     */
    val asked = mutableListOf<Intent>()

    fun launcher(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** Starts [intent] (the launcher by default) with the server at its starting data. */
    fun launch(intent: Intent = launcher()): Activity {
        server.reset()
        // A new process: FirebaseApp outlives a Robolectric test, and with it the listeners of the
        // last test's screens, which would act on this test's prefs.
        FirebaseApp.clearInstancesForTest()
        newComposeDispatcher()
        // Runs before start so the providers and the signing info exist when the first activity is
        // created.
        install()
        current = null
        reached.clear()
        asked.clear()
        start(intent)
        return activity
    }

    /** Runs the main looper and the network for up to [seconds] until [done] holds. */
    fun runUntil(seconds: Double = 10.0, done: () -> Boolean = { false }): Boolean {
        // The deadline is in wall-clock time, while each pass moves the looper's clock 100 ms
        // ahead. For example, 10 seconds of passes of about 20 ms sleep can advance the looper
        // clock by far more than 10 seconds.
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // At most one newly started activity is taken up per pass; another queued one waits
            // for the next pass.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) start(next)
            if (done()) return true
            Thread.sleep(20)
        }
        // One last check, so a condition met during the final pass still counts.
        return done()
    }

    /** Runs what the main looper has due for [seconds], its clock kept still: nothing delayed comes due. */
    fun runDue(seconds: Double) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        while (System.currentTimeMillis() < end) {
            // idle() runs only what is due at the current looper time and never advances the
            // clock.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs until an activity of [type] is on top; fails with what was reached otherwise. */
    fun <T : Activity> reach(type: Class<T>, seconds: Double = 15.0): T {
        check(runUntil(seconds) { type.isInstance(current?.get()) }) { "not reached ${type.simpleName}: $reached, showing ${current?.let { visibleText() }}" }
        @Suppress("UNCHECKED_CAST")
        return activity as T
    }

    /** From the launcher, through the login screen the guest start opens, to Home as the demo user; [before] runs once the app is started. */
    fun login(before: () -> Unit = {}): Activity_Home {
        launch()
        before()
        reach(LoginActivity::class.java, 30.0)
        return loginHere()
    }

    /** Types [mobile] and [password] on the login screen on top and logs in, ending on Home. */
    fun loginHere(mobile: String = "9876543210", password: String = "demo1234"): Activity_Home {
        // The result is ignored: if the fields never appear, typing fails on its own.
        runUntil(3.0) { ComposeDriver.fields().size >= 2 }
        ComposeDriver.type("Enter Mobile Number", mobile)
        ComposeDriver.type("Enter your password", password)
        ComposeDriver.click("Login")
        return reach(Activity_Home::class.java)
    }

    /**
     * What Android does when the top activity has finished: the one [below] it comes back, with the
     * top one's result when [result] (it was started for one).
     */
    fun backTo(below: ActivityController<out Activity>, result: Boolean = false) {
        // Precondition: the top activity has already called finish().
        check(activity.isFinishing)
        if (result) shadowOf(below.get()).receiveResult(activity.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        current!!.pause().stop().destroy()
        // The activity below was only stopped by start, so it comes back through restart rather
        // than being created again.
        current = below.restart().resume().windowFocusChanged(true)
    }

    /**
     * Compose's main-thread dispatcher is static and outlives a test: a dispatch it had posted when
     * the last test ended went with that test's looper, and it would wait for it forever. A new
     * process starts it afresh, without the last process's work.
     */
    private fun newComposeDispatcher() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        // The lock is held while clearing, like the dispatcher's own code does, so a post on
        // another thread cannot slip in between.
        synchronized(field("lock").get(main)) {
            (field("toRunTrampolined").get(main) as MutableCollection<*>).clear()
            (field("toRunOnFrame").get(main) as MutableCollection<*>).clear()
            // Left true, the dispatcher would treat a dispatch as already pending and never post a
            // new one.
            field("scheduledTrampolineDispatch").setBoolean(main, false)
            field("scheduledFrameDispatch").setBoolean(main, false)
        }
    }

    /**
     * What installing the app gives it: a signing certificate (a debug one), and the manifest's
     * content providers created as Android does when the app's process starts.
     */
    @Suppress("UNCHECKED_CAST")
    private fun install() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo =
            SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature("de0bc0de"))) }
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA).providers
        // providers is null when the manifest declares none.
        providers?.forEach { Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        // An intent without a component names no activity that can be started here.
        val name = intent.component?.className
        if (name == null) {
            asked.add(intent)
            return
        }
        // For example, "com.drarivik.LoginActivity" is recorded as "LoginActivity".
        reached.add(name.substringAfterLast('.'))
        // The old top loses focus. It is destroyed if finishing; otherwise it is only stopped, and
        // only a caller holding its controller can bring it back with backTo.
        current?.windowFocusChanged(false)?.let { if (it.get().isFinishing) it.pause().stop().destroy() else it.pause().stop() }
        current = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().windowFocusChanged(true)
    }

    /** The text a user sees on the screen, Compose and views alike. */
    fun visibleText(view: View = activity.window.decorView): List<String> = when {
        // A hidden view hides its whole subtree.
        !view.isShown -> emptyList()
        // Checked before ViewGroup, because a Compose root view is itself a ViewGroup and its
        // children hold no TextViews.
        view is RootForTest -> semanticsText(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The unmerged tree gives each node's own text. Node order is depth-first, with a node's text
     * before its editable text.
     */
    private fun semanticsText(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            node.children.flatMap { semanticsText(it) }
}
