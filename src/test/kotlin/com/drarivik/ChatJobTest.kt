/*
 * Drives the support chat end to end under Robolectric: each test logs in through openChat, acts
 * on the Chat screen's views, and then checks what the screen shows and what the server's database
 * holds under Chats/<phone>. Messages are stored as "sender;state;text" strings keyed by a
 * timestamp, and the tests read them back through messages(). Every click is followed by
 * Host.runUntil, either with a condition whose Boolean result is asserted or with a number of
 * seconds, so each check waits for the asynchronous server round trips.
 */
package com.drarivik

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Activity_Home
import com.drarivik.Activities.Chat
import com.drarivik.Activities.Info_GameRates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** Support chat through Firebase `Chats/<phone>`, entered from the drawer's contact item. */
@RunWith(RobolectricTestRunner::class)
class ChatJobTest {
    /**
     * The demo user's number; every database and Storage path below (Chats, Notifications, Online)
     * is built from it.
     */
    private val phone = "9876543210"

    @Test
    fun messagesGoBothWays() {
        val chat = openChat()
        // Opening the chat writes the user's presence record; only its ";Admin;1" ending is
        // compared, because what comes before it is not fixed.
        assertTrue(Host.runUntil { "${Host.server.db("Online/$phone/$phone")}".endsWith(";Admin;1") })

        send(chat, "Is my deposit added?")
        // A sent message is stored as sender name, state 1 and text, and it must also be drawn on
        // screen; one wait covers both.
        assertTrue(Host.runUntil { "Demo User;1;Is my deposit added?" in messages().values && "Is my deposit added?" in Host.visibleText() })
        // One send must queue exactly one entry under Notifications/<phone>, holding the same
        // string as the chat row.
        assertEquals(listOf("Demo User;1;Is my deposit added?"), (Host.server.db("Notifications/$phone") as Map<*, *>).values.toList())
        // After a successful send the input box must be empty.
        assertEquals("", chat.findViewById<EditText>(R.id.chattxt).text.toString())

        // the support side writes, and is online for this user
        Host.server.setDb("Online/Admin/$phone", SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ";$phone;1")
        // A support reply written straight into the database with state 1; the open chat must pick
        // it up with no action on the screen.
        Host.server.setDb("Chats/$phone/20990101000000", "Admin;1;Yes, it is added")
        // The Online label is expected because of the support presence record set just before,
        // which is stamped with the current time in yyyyMMddHHmmss and carries this phone.
        assertTrue(Host.runUntil { Host.visibleText().containsAll(listOf("Yes, it is added", "Online")) })
        // Showing the reply rewrites its state, so "Admin;1;Yes, it is added" becomes
        // "Admin;3;Yes, it is added".
        assertTrue(Host.runUntil { messages()["20990101000000"] == "Admin;3;Yes, it is added" })  // marked read
    }

    @Test
    fun botAnswersButtonsAndScreenCommands() {
        val chat = openChat()
        // The bot's question list must be loaded first; if it is not, "Hi" gets no answer and the
        // greeting check below fails.
        Host.runUntil { chat.all_questions.isNotEmpty() }
        send(chat, "Hi")
        assertTrue(Host.runUntil { "Hello! How can we help you today?" in Host.visibleText() })
        // The bot's answer is saved as an Admin row that is already in state 3.
        assertTrue("Admin;3;Hello! How can we help you today?" in messages().values)

        // a BTN: row shows its options; a tap answers with one and the row goes
        Host.server.setDb("Chats/$phone/20990101000001", "Admin;1;BTN:Deposit,Withdraw")
        // The BTN: payload "Deposit,Withdraw" is split on the comma into two tappable options.
        assertTrue(Host.runUntil { Host.visibleText().containsAll(listOf("Deposit", "Withdraw")) })
        // Only the listed options are drawn, so no third option appears.
        assertTrue("Option 3" !in Host.visibleText())
        // Options are found by their text among all views under chat_container, because they are
        // created at run time.
        views(chat).first { it is TextView && it.text.toString() == "Withdraw" }.performClick()
        // The tap sends the option as the user's own message and removes the BTN: row from the
        // database. Both are checked in one wait.
        assertTrue(Host.runUntil { "Demo User;1;Withdraw" in messages().values && "20990101000001" !in messages() })
        // The bot then answers the chosen option, and only the start of its reply is matched.
        assertTrue(Host.runUntil { Host.visibleText().any { it.startsWith("Withdrawals are open") } })

        // an ACTIVITY: command opens its screen once
        Host.server.setDb("Chats/$phone/20990101000002", "Admin;1;ACTIVITY:GameRates")
        // The ACTIVITY: command names the screen to open, here GameRates, so Info_GameRates must
        // come up.
        Host.reach(Info_GameRates::class.java)
        // Once the command has been acted on, its row is deleted from the database.
        assertTrue(Host.runUntil { Host.server.db("Chats/$phone/20990101000002") == null })
    }

    @Test
    fun imageAndVoiceFilesGoThroughStorage() {
        val chat = openChat()
        // A real 400×300 JPEG is written so the app has an actual image to decode and compress.
        val picked = File(chat.cacheDir, "photo.jpg")
        picked.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        chat.findViewById<View>(R.id.attach).performClick()
        // Attach opens a dialog. Its file entry starts the chooser whose result is delivered a few
        // lines below.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.file).performClick()
        Host.runUntil(1.0)
        // The result is delivered against the last chooser intent the app sent, carrying a file
        // URI for the picture.
        shadowOf(chat).receiveResult(Host.asked.last { it.action == Intent.ACTION_CHOOSER }, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // An image message is "[JPEG]" followed by a file name that starts with the phone and an
        // underscore. The rest of the name varies, so only the prefix is checked.
        assertTrue(Host.runUntil { messages().values.any { "$it".startsWith("Demo User;1;[JPEG]${phone}_") } })
        // The file name after the marker locates both the local copy in filesDir and the uploaded
        // copy in Storage.
        val name = "${messages().values.first { "$it".contains("[JPEG]") }}".substringAfter("[JPEG]")
        // The bytes kept locally must equal the bytes uploaded under Chats/<name>.
        assertArrayEquals(File(chat.filesDir, name).readBytes(), Host.server.file("Chats/$name"))  // the compressed copy

        // the picture's row opens it in a viewer through the app's FileProvider
        assertTrue(Host.runUntil { views(chat).any { it.id == R.id.image && it.hasOnClickListeners() } })
        views(chat).first { it.id == R.id.image }.performClick()
        Host.runUntil(1.0)
        val view = Host.asked.last { it.action == Intent.ACTION_VIEW }
        assertEquals("content://com.drarivik.provider/files/$name", view.data.toString())

        // a voice note from support is fetched from Storage and shows its length
        Host.server.files["Chats/admin_1.3gp"] = ByteArray(64)
        // Robolectric's media player has no duration for an unknown source, so the downloaded path
        // is registered with 5000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(File(chat.filesDir, "admin_1.3gp").path), ShadowMediaPlayer.MediaInfo(5000, 0))
        // A [REC] message names a voice file in Storage, and the app must download it into
        // filesDir.
        Host.server.setDb("Chats/$phone/20990101000003", "Admin;1;[REC]admin_1.3gp")
        // A duration of 5000 ms is shown as minutes and seconds: 00:05.
        assertTrue(Host.runUntil { "00:05" in Host.visibleText() })
        assertTrue(File(chat.filesDir, "admin_1.3gp").exists())
    }

    @Test
    fun closingTheRecorderAndTheBackButtonLeaveNothingRunning() {
        val chat = openChat()
        chat.findViewById<View>(R.id.attach).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The audio entry switches the same dialog to the recorder, and recrd starts recording,
        // which sets chat.mediaRecorder.
        dialog.findViewById<View>(R.id.audio).performClick()
        dialog.findViewById<View>(R.id.recrd).performClick()
        // The recorder is captured now so that its state can still be checked after the dialog
        // closes.
        val recorder = chat.mediaRecorder!!
        dialog.findViewById<View>(R.id.close).performClick()
        // The timer text is read right after closing. Two seconds later it must be unchanged,
        // which shows the timer stopped as well as the recorder.
        val timer = dialog.findViewById<TextView>(R.id.timer).text.toString()
        Host.runUntil(2.0)
        // Comparing one pair reports the recorder state and the timer text together if either is
        // wrong.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED to timer, shadowOf(recorder).state to dialog.findViewById<TextView>(R.id.timer).text.toString())

        // leaving by the on-screen back: a later support message stays unread
        chat.findViewById<View>(R.id.back).performClick()
        // The on-screen back returns to the home screen.
        Host.reach(Activity_Home::class.java)
        Host.server.setDb("Chats/$phone/20990101000004", "Admin;1;Still there?")
        Host.runUntil(3.0)
        // With the chat closed, a new support message keeps state 1. In messagesGoBothWays, an
        // open chat turned such a message into state 3.
        assertEquals("Admin;1;Still there?", messages()["20990101000004"])
    }

    /** Logs the demo user in through the app's login screen, then opens the chat from the drawer. */
    private fun openChat(): Chat {
        val home = Host.login()
        Activity_Helper.putShared("enablechat", "Y")  // the chat switch, which the splash sets "N"
        // contactus is the drawer item that opens the chat; Host.reach returns the Chat activity
        // once it is current.
        home.findViewById<View>(R.id.contactus).performClick()
        return Host.reach(Chat::class.java)
    }

    /**
     * Sets the text and taps send without waiting, so every caller follows with Host.runUntil.
     */
    private fun send(chat: Chat, text: String) {
        chat.findViewById<EditText>(R.id.chattxt).setText(text)
        chat.findViewById<View>(R.id.send).performClick()
    }

    /**
     * Reads the whole Chats/<phone> node. A missing node, or one that is not a map, gives an empty
     * map, so lookups and `in` checks still work.
     */
    private fun messages(): Map<*, *> = Host.server.db("Chats/$phone") as? Map<*, *> ?: emptyMap<Any, Any>()

    /**
     * Every view under the chat list, including the container itself.
     */
    private fun views(chat: Chat): List<View> = all(chat.findViewById(R.id.chat_container))

    /**
     * Walks the tree depth-first, parent before children, so views come in tree order. A plain
     * View yields only itself.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}
