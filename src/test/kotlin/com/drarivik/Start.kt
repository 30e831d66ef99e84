package com.drarivik

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start, with Robolectric as its host (not one of the tests):
 * `mvn test -Dtest=Start [-Dstart.seconds=N]`.
 * Starts the stand-in server, launches the manifest's launcher activity as Android would, starts
 * each activity the app asks to start, prints each activity reached and the visible text of the
 * screen it ends on, and saves a screenshot of that screen as target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        println("Stand-in server: ${Host.server.baseUrl}")
        Host.launch()
        // Runs the app for start.seconds of wall time, 20 by default; a value that isn't a number
        // fails here with NumberFormatException.
        Host.runUntil(System.getProperty("start.seconds", "20").toDouble())
        println("Activities reached: " + Host.reached.joinToString(" -> "))
        Host.asked.forEach { println("Asked another app: $it") }
        println("Ended on: ${Host.activity.javaClass.name}")
        println("Visible text: " + Host.visibleText().joinToString(" | "))
        screenshot(Host.activity.window.decorView)
    }

    private fun screenshot(root: View) {
        // A view not yet laid out has zero size, and Bitmap.createBitmap throws on a zero width or
        // height, so no screenshot is written then.
        if (root.width == 0 || root.height == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/screen.png").apply { parentFile?.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect; use closes the stream even when
        // compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
