package com.drarivik

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start, with Robolectric as its host (not one of the tests):
 * `mvn test -Dtest=Start [-Dstart.seconds=N]`.
 * Launches the manifest's launcher activity as Android would, starts each activity the app asks
 * to start, prints each activity reached and the visible text of the screen it ends on, and saves
 * a screenshot of that screen as target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val seconds = System.getProperty("start.seconds", "20").toLong()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var current: ActivityController<out Activity>? = null
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            val next = intent
            intent = null
            if (next != null) current = launch(next, current) ?: current
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            intent = shadowOf(app).nextStartedActivity
        }
        val activity = current?.get() ?: return
        println("Ended on ${activity.javaClass.name}")
        println("Visible text: " + visibleText(activity.window.decorView).joinToString(" | "))
        screenshot(activity.window.decorView)
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent, previous: ActivityController<out Activity>?): ActivityController<out Activity>? {
        val name = intent.component?.className
        if (name == null) {
            println("Asked another app: $intent")
            return null
        }
        println("Activity reached: $name")
        previous?.let { if (it.get().isFinishing) it.pause().stop().destroy() else it.pause().stop() }
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
    }

    private fun visibleText(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is RootForTest -> semanticsText(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleText(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semanticsText(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            (node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it.text) } ?: emptyList()) +
            node.children.flatMap { semanticsText(it) }

    private fun screenshot(root: View) {
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/screen.png").apply { parentFile?.mkdirs() }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
