/*
 * Runs a one-to-one chat screen between the signed-in user and the "Admin" side over Firebase
 * Realtime Database, with images and voice recordings sent through Firebase Storage. Messages live
 * under Chats/<Right_ID> as "sender;seen;text" strings. A child listener passes each one through
 * snapShot_Message into AllMessages and then rebuilds the RecyclerView. Every send writes the same
 * string to both the chat node and Notifications/<Right_ID>. Presence is exchanged as
 * "stamp;whom;status" strings under Online/; it is refreshed once a minute between onResume and
 * onPause and rewritten each time active_status changes. A cached question/answer table from
 * ChatBot lets Chat_Bot post a reply one second after each send, and ACTIVITY: messages open other
 * screens instead of being shown.
 */
package com.drarivik.Activities

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.drarivik.Adapters.Chat_Adapter
import com.drarivik.Interfaces.StoragePath
import com.drarivik.Model.ChatModel
import com.drarivik.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Its fields are shared by the Firebase listeners, the attach dialog and the upload callbacks. For
 * example, destinationFile is set while recording or picking an image, and upload_file later uses
 * that same value to name both the stored file and the message.
 */
class Chat : Activity_Helper() {

    //fb
    var MeOnline: DatabaseReference? = null
    /**
     * Points at Online/Admin, where LeftOnline_Listener reads every child value as the other
     * side's presence; MeOnline points at Online/<Right_ID> and is written one child deeper, under
     * the same id again.
     */
    var LeftOnline: DatabaseReference? = null
    /**
     * Each child of ChatBot holds "alias-alias;answer" and is read once by chatbot() when the
     * hourly cache is stale.
     */
    var FB_ChatBot: DatabaseReference? = null
    /**
     * Chats/<Right_ID> holds the whole conversation, one child per message keyed by a genDate
     * stamp plus a random suffix; ChatModel.time keeps that key so updates and deletions can find
     * the node again.
     */
    var FB_Messages: DatabaseReference? = null
    /**
     * Notifications/<Right_ID> is emptied before each user send or file upload and then given that
     * one message, so it holds only the latest outgoing message.
     */
    var FB_Notifications: DatabaseReference? = null
    /**
     * Storage folder Chats, under which upload_file stores each file by the name in
     * destinationFile.
     */
    var FB_Storage: StorageReference? = null
    /**
     * Both listeners are kept as fields so onBackPressed can detach exactly the instances attached
     * in onCreate.
     */
    var FB_Messages_Listener: ChildEventListener? = null
    var LeftOnline_Listener: ChildEventListener? = null

    //handler
    var online: Handler? = null
    /**
     * Reposts itself every 60 s on the handler in online; onPause removes it from that handler,
     * and My_Online_Setup replaces both on every onResume.
     */
    var online_runnable: Runnable? = null
    /**
     * Drives the one-second recording timer; a new Handler is created each time recording starts.
     */
    var record: Handler? = null
    /**
     * Counts recorded seconds for the timer text passed through secToMin; it is reset to 0 when
     * the audio panel opens or a recording is deleted.
     */
    var seconds = 0

    //other
    var destinationFile: String = ""
    /**
     * Built fresh by MediaRecorderReady for each recording; it is stopped on the second tap, or
     * released when the dialog is closed mid-recording.
     */
    var mediaRecorder: MediaRecorder? = null
    /**
     * Shown by upload_file and dismissed either on upload failure or once the download URL has
     * been obtained.
     */
    var progressDialog: ProgressDialog? = null
    var uploadTask: UploadTask? = null
    var mediaPlayer: MediaPlayer? = null
    /**
     * Presence code written as the last field of the own Online entry: 1 by default and when idle,
     * 2 while the soft keyboard is open, 3 from the start of a recording, and 4 while a picked
     * image is being uploaded.
     */
    var active_status = 1
    /**
     * Recorder button state: 1 ready to record, 2 recording, 3 recorded and waiting to be played,
     * sent or deleted. Each tap on recrd moves it 1→2→3→1.
     */
    var state = 1
    /**
     * Holds the shown messages in the order the listener delivered them. setupRecycler hands this
     * list to a new adapter on every change, so replacing the list, as addMessageAdapter does,
     * takes effect at the next rebuild.
     */
    var AllMessages: MutableList<ChatModel> = mutableListOf()
    /**
     * all_questions and all_answers are parallel lists: index i of one pairs with index i of the
     * other. There is one entry per alias, so an answer is repeated once for each alias of its
     * question.
     */
    var all_questions: MutableList<String> = mutableListOf()
    var all_answers: MutableList<String> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        //click listeners
        findViewById<View>(R.id.back).setOnClickListener { this.onBackPressed() }

        //permissions request
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), 5
        )


        // The dialog cannot be cancelled, so the user waits until upload_file dismisses it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Sending File...")
        progressDialog!!.setCancelable(false)

        //fill ids
        putShared("Left_ID", "Admin")
        // Right_ID (taken from USER_PHONE) names every per-user node below, so it must be stored
        // before the Firebase references are built.
        putShared("Right_ID", getShared(USER_PHONE))
        putShared("Right_Name", getShared(USER_NAME))
        // Recorded and copied files live here; names are appended to it, so it ends with "/".
        putShared("App_Location", filesDir.toString() + "/")
        if (!File(getShared("App_Location")).exists()) File(getShared("App_Location")).mkdirs()

        //firebase references
        FB_Storage = FirebaseStorage.getInstance().reference.child("Chats")
        FB_Messages = FirebaseDatabase.getInstance().getReference("Chats/" + getShared("Right_ID"))
        FB_Notifications =
            FirebaseDatabase.getInstance().getReference("Notifications/" + getShared("Right_ID"))
        FB_ChatBot = FirebaseDatabase.getInstance().getReference("ChatBot")
        LeftOnline = FirebaseDatabase.getInstance().getReference("Online/" + getShared("Left_ID"))
        MeOnline = FirebaseDatabase.getInstance().getReference("Online/" + getShared("Right_ID"))

        //store fcm token
        FirebaseDatabase.getInstance().getReference("FCM/" + getShared("Right_ID"))
            .setValue(getShared("FCM_TOKEN"))


        //keyboard opened closed
        KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                // Keyboard changes publish presence at once: status 2 while the keyboard is open
                // and 1 when it closes. This overwrites whatever status was set before, including
                // a recording's 3.
                active_status = if (isOpen) 2 else 1
                fill_my_online("Admin")
            }
        })

        //last seen message
        FB_Notifications!!.addListenerForSingleValueEvent(object : ValueEventListener {
            // Reads the notification node once. After the loop, SeenMSG holds the key of the last
            // child in the order Firebase delivers them; if the node is empty, SeenMSG is left
            // unchanged.
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                for (snapshot in dataSnapshot.children) {
                    putShared("SeenMSG", snapshot.key)
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })

        //online Listener
        LeftOnline_Listener = object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                // Each presence value is "stamp;whom;status" and needs at least three ';' fields,
                // since Left_Online indexes 0 to 2. Added and changed children take the same path.
                val message: String = "${dataSnapshot.value}"
                val parts = message.split(";")
                Left_Online(parts)
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
                val message: String = "${dataSnapshot.value}"
                val parts = message.split(";")
                Left_Online(parts)
            }

            override fun onChildRemoved(snapshot: DataSnapshot) {}
            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(error: DatabaseError) {}
        }

        //messages listener
        FB_Messages_Listener = object : ChildEventListener {
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                // Firebase calls onChildAdded once for each existing child when the listener is
                // attached, then once for each new child, so history and live messages both go
                // through addMessage.
                addMessage(snapshot)
            }

            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
                // Changes arrive when a message is rewritten, for example when snapShot_Message
                // marks it read with seen set to 3.
                updateMessage(snapshot)
            }

            override fun onChildRemoved(snapshot: DataSnapshot) {}
            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(error: DatabaseError) {}
        }
        // Listeners are attached only after every reference exists, because their callbacks use
        // FB_Messages and the stored ids.
        FB_Messages!!.addChildEventListener(FB_Messages_Listener!!)
        LeftOnline!!.addChildEventListener(LeftOnline_Listener!!)

        //attachment or emoji
        findViewById<View>(R.id.attach).setOnClickListener { this.dialog_attach() }
        findViewById<View>(R.id.emoji1).setOnClickListener {
            val keyboard = findViewById<View>(R.id.container)
            // Asks hideKeyboard to close the keyboard, hides the first emoji button, then clicks
            // emoji2 programmatically after a 300 ms delay.
            hideKeyboard(this, keyboard)
            findViewById<View>(R.id.emoji1).visibility = View.GONE
            Handler().postDelayed({
                findViewById<View>(R.id.emoji2).performClick()
            }, 300)


        }
        findViewById<View>(R.id.emoji2).setOnClickListener { }

        // Send
        findViewById<View>(R.id.send).setOnClickListener { SendMessage() }

        //fill chatbot
        if (getShared("CHAT_BOT_CACHE") == genDate("yyyyMMddHH")) fill_chatbot()
        else chatbot()
    }

    /**
     * Loads the question table once and caches it. onCreate calls this only when CHAT_BOT_CACHE
     * differs from genDate("yyyyMMddHH"), so the cache is reused within one hour stamp and fetched
     * again once the stamp changes. Example: a child "Hi-Hello;Welcome" adds "hi" and "hello" to
     * all_questions and adds "Welcome" twice to all_answers.
     */
    fun chatbot() {
        if (FB_ChatBot != null) {
            FB_ChatBot!!.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    for (snapshot in dataSnapshot.children) {
                        val entry = "${snapshot.value}"
                        // Only questions are lowercased; answers keep their original case.
                        val questions: String = entry.split(";")[0].lowercase()
                        val aliases: List<String> = questions.split("-")
                        for (q in aliases) {
                            all_questions.add(q)
                            all_answers.add("${snapshot.value}".split(";")[1])
                        }
                    }
                    // Both lists are stored as JSON next to the hour stamp; fill_chatbot reads
                    // them back under the same keys.
                    putShared("CHAT_BOT_QUESTIONS", gson.toJson(all_questions))
                    putShared("CHAT_BOT_ANSWERS", gson.toJson(all_answers))
                    putShared("CHAT_BOT_CACHE", genDate("yyyyMMddHH"))
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            })
        }

    }

    /**
     * Restores the parallel lists from the cache that chatbot wrote under CHAT_BOT_QUESTIONS and
     * CHAT_BOT_ANSWERS.
     */
    fun fill_chatbot() {
        all_questions = strToList(getShared("CHAT_BOT_QUESTIONS"))
        all_answers = strToList(getShared("CHAT_BOT_ANSWERS"))
    }

    /**
     * Sends the typed text by default; addMessageAdapter passes its own text instead. The message
     * is written twice, to the chat node and to the notification node, each under its own freshly
     * generated key, so the two keys can differ.
     */
    fun SendMessage(message: String = vtv(R.id.chattxt).text.toString()) {
        // Clearing Notifications first leaves only this message there.
        if (FB_Notifications != null) FB_Notifications!!.removeValue()
        FB_Messages!!.child(genDate("yyyyMMddHHmmss") + random.nextInt(100))
            .setValue(getShared("Right_Name") + ";1;" + message)
        FB_Notifications!!.child(genDate("yyyyMMddHHmmss") + random.nextInt(100))
            .setValue(getShared("Right_Name") + ";1;" + message)
        // The input is cleared only after the writes; the default argument has already captured
        // the text by then.
        vtv(R.id.chattxt).text = ""
        // Chat_Bot schedules a reply one second later, using the sent text as the question.
        Chat_Bot(message)

        // A push alert goes out only when online_status() is not exactly "Online" and does not
        // contain "...".
        if (online_status() != "Online" && !online_status().contains("..."))
            sendPushNotification(A_ALERTS, getShared("Right_Name"), message)
    }


    /**
     * Turns one stored message into a ChatModel, or returns null when the message is an ACTIVITY:
     * command or its fields cannot be read. content is the value split on ';': [0] sender, [1]
     * seen flag, [2] text. Fewer than three fields throws into the catch and yields null. Messages
     * whose sender equals Right_Name go on the right; all others, including the bot's "Admin"
     * replies, go on the left.
     */
    fun snapShot_Message(key: String?, content: List<String>): ChatModel? {
        try {
            val chat = ChatModel()
            chat.time = key
            chat.sender = content[0]
            chat.seen = content[1]
            chat.message = content[2]

            // A left-side message not yet seen is rewritten with seen set to "3". That write
            // triggers onChildChanged and updateMessage, whose second pass finds "3" and writes
            // nothing, so the round trip ends after one cycle.
            if (content[0] != getShared("Right_Name")) {
                // check for special message types
                if (content[2].startsWith("[JPEG]") && content[2].endsWith(".jpg"))
                    // A file message counts as an image or recording only when both the bracket
                    // prefix and the extension match; "[JPEG]a.png" shows as a plain left message.
                    chat.type = "Left_Image"
                else if (content[2].startsWith("[REC]") && content[2].endsWith(".3gp"))
                    chat.type = "Left_Record"
                else if (content[2].startsWith("BTN:"))
                    // Buttons messages stay in the list until addMessageAdapter strips them out
                    // and deletes their nodes.
                    chat.type = "Buttons"
                else if (content[2].startsWith("ACTIVITY:")) {
                    // ACTIVITY: commands are one-shot: the node is removed before navigating, and
                    // returning null keeps the command off the screen.
                    key?.let { FB_Messages?.child(it)?.removeValue() }
                    gotoActivity(content[2])
                    return null
                } else chat.type = "Left_Message"

                //set latest message
                if (this.hasWindowFocus()) {
                    // Last seen and last read text are recorded only while the window has focus.
                    putShared("LastSeenMsg", content[2])
                    putShared("LastReadMsg", content[2])
                }

                //mark message as read
                if (content[1] != "3") key?.let { FB_Messages?.child(it) }
                    ?.setValue("${content[0]};3;${content[2]}")
            } else {
                if (content[2].startsWith("[JPEG]") && content[2].endsWith(".jpg"))
                    chat.type = "Right_Image"
                else if (content[2].startsWith("[REC]") && content[2].endsWith(".3gp"))
                    chat.type = "Right_Record"
                else
                    chat.type = "Right_Message"
            }
            return chat
        } catch (e: Exception) {
            log(e.stackTrace[0].toString() + " : " + e.message)
            return null
        }
    }


    /**
     * Appends the parsed message and rebuilds the whole list view. Null results, from commands or
     * unreadable values, are dropped without adding anything.
     */
    fun addMessage(dataSnapshot: DataSnapshot) {
        try {
            val chat: ChatModel = snapShot_Message(
                dataSnapshot.key,
                "${dataSnapshot.value}".split(";")
            ) ?: return
            AllMessages.add(chat)
            setupRecycler()
        } catch (e: Exception) {
            log(e.stackTrace[0].toString() + " : " + e.message)
        }

    }

    /**
     * Replaces every entry whose time equals the changed key. A key that was never added matches
     * nothing, and a null parse replaces nothing, but the list is rebuilt in both cases.
     */
    fun updateMessage(dataSnapshot: DataSnapshot) {
        try {
            val chat: ChatModel? = snapShot_Message(
                dataSnapshot.key,
                "${dataSnapshot.value}".split(";")
            )
            for (count in 0 until AllMessages.size)
                if (chat != null && AllMessages[count].time == chat.time)
                    AllMessages[count] = chat
            setupRecycler()
        } catch (e: Exception) {
            log(e.stackTrace[0].toString() + " : " + e.message)
        }

    }

    /**
     * Builds a new adapter and layout manager over AllMessages on every call rather than notifying
     * the old adapter, then scrolls to the last, newest message.
     */
    fun setupRecycler() {

        val recyclerView = findViewById<RecyclerView>(R.id.chat_container)
        val adapter = Chat_Adapter(AllMessages, this)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.scrollToPosition(AllMessages.size - 1)
    }

    /**
     * Stores the other side's presence fields as LeftOnline, LeftWhom and LeftStatus, then
     * refreshes the header from online_status(). SendMessage and upload_file also consult
     * online_status() before sending push alerts.
     */
    fun Left_Online(parts: List<String>) {
        putShared("LeftOnline", parts[0])
        putShared("LeftWhom", parts[1])
        putShared("LeftStatus", parts[2])

        // update UI
        vtv(R.id.online)?.text = online_status()
    }

    /**
     * Publishes own presence now and then once a minute, aligned to two seconds past each minute.
     * The first delay is (60 + 2 - SS) seconds: at SS = 45 it is 17 s, landing on second 02 of the
     * next minute; at SS = 0 it is 62 s. These writes use whom "Admin" and status 1 regardless of
     * active_status.
     */
    fun My_Online_Setup() {
        val SS = genDate("ss").toInt()

        //immediate
        getShared("Right_ID")?.let { MeOnline?.child(it) }
            ?.setValue("${genDate("yyyyMMddHHmmss")};Admin;1")

        //future
        online_runnable = object : Runnable {
            override fun run() {
                // Reposting first keeps the 60 s cadence measured from the start of each run.
                online!!.postDelayed(this, 60000)
                //every 1 minute
                getShared("Right_ID")?.let { MeOnline?.child(it) }
                    ?.setValue("${genDate("yyyyMMddHHmmss")};Admin;1")
                vtv(R.id.online)?.text = online_status()
            }
        }
        online = Handler()
        online!!.postDelayed(online_runnable!!, ((60 + 2 - SS) * 1000).toLong())
    }

    /**
     * Writes own presence under Online/<Right_ID>/<Right_ID> as "stamp;whom;active_status". whom
     * is "Admin" during the chat and "Dead" on leaving. Nothing is written when getShared returns
     * null for Right_ID.
     */
    fun fill_my_online(whom: String) {
        getShared("Right_ID")?.let { MeOnline?.child(it) }
            ?.setValue("${genDate("yyyyMMddHHmmss")};${whom};${active_status}")
    }

    /**
     * Shows a bottom sheet that cannot be cancelled, with two paths. The file button opens the
     * system picker with request code 3, which onActivityResult handles. The audio button swaps
     * the chooser for the recording panel, where recrd steps through state and rec_play, rec_send
     * and close act on the file at AudioFilePath.
     */
    fun dialog_attach() {
        val dialog = BottomSheetDialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_attach)
        dialog.setCancelable(false)
        dialog.show()
        dialog.findViewById<View>(R.id.file)?.setOnClickListener {
            dialog.dismiss()
            var intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.type = "image/*"
            intent =
                Intent.createChooser(intent, "Choose a file")
            startActivityForResult(intent, 3)
        }
        dialog.findViewById<View>(R.id.audio)?.setOnClickListener {
            // Opening the panel always restarts from state 1 with a zero timer, whatever an
            // earlier use of the dialog left behind.
            state = 1
            seconds = 0
            dialog.findViewById<View>(R.id.selectpart)?.visibility = View.GONE
            dialog.findViewById<View>(R.id.recpart)?.visibility = View.VISIBLE
        }
        dialog.findViewById<View>(R.id.recrd)?.setOnClickListener {
            when (state) {
                1 -> {
                    // start recording
                    active_status = 3
                    fill_my_online("Admin")
                    state = 2
                    // This empty player is what rec_play first checks with isPlaying, and what tap
                    // 3 stops and releases if nothing was played.
                    mediaPlayer = MediaPlayer()
                    (dialog.findViewById<View>(R.id.timer) as TextView).tv().setText("00:00")

                    //visualize time
                    record = Handler()
                    // The tick reposts itself every second. Once state leaves 2, it removes that
                    // just-posted repost, so counting stops one tick after recording ends.
                    record!!.postDelayed(object : Runnable {
                        override fun run() {
                            record!!.postDelayed(this, 1000)
                            if (state == 2) {
                                seconds++
                                (dialog.findViewById<View>(R.id.timer) as TextView).tv()
                                    .setText(secToMin(seconds))
                            } else record!!.removeCallbacks(this)
                        }
                    }, 1000)
                    dialog.findViewById<View>(R.id.recrd)?.backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.Red))
                    (dialog.findViewById<View>(R.id.recrd) as ImageView).imv()
                        ?.setImageResource(R.drawable.chat_stop)

                    //start
                    destinationFile =
                        getShared("Right_ID") + "_" + genDate("yyyyMMddHHmmss") + ".3gp"
                    // AudioFilePath must be stored before MediaRecorderReady, which reads it as
                    // the output file.
                    putShared("AudioFilePath", getShared("App_Location") + destinationFile)
                    try {
                        MediaRecorderReady()
                        mediaRecorder?.prepare()
                        // If preparing or starting fails, the dialog stays ready to record, so the
                        // next tap tries again instead of stopping a recorder that never started.
                        mediaRecorder?.start()
                    } catch (_: Exception) {
                        state = 1
                    }
                }
                2 -> {
                    // Tap 2 stops the recorder and reveals the play, send and delete controls.
                    state = 3
                    (dialog.findViewById<View>(R.id.timer) as TextView).tv().setText("Manage")
                    (dialog.findViewById<View>(R.id.rec_play) as ImageView).visibility = View.VISIBLE
                    (dialog.findViewById<View>(R.id.recrd) as ImageView).imv()
                        ?.setImageResource(R.drawable.chat_delete)
                    (dialog.findViewById<View>(R.id.rec_send) as ImageView).visibility = View.VISIBLE
                    mediaRecorder?.stop()
                }
                3 -> {
                    // Tap 3 deletes the recorded file, restores the idle icons and colours, and
                    // stops and releases the player, returning to state 1 for a new take.
                    state = 1
                    seconds = 0
                    File(getShared("AudioFilePath")).delete()
                    (dialog.findViewById<View>(R.id.timer) as TextView).tv()
                        .setText("Tap to Start Recording")
                    (dialog.findViewById<View>(R.id.rec_play) as ImageView).visibility = View.GONE
                    (dialog.findViewById<View>(R.id.recrd) as ImageView).imv()
                        ?.setImageResource(R.drawable.chat_record)
                    (dialog.findViewById<View>(R.id.rec_play) as ImageView).imv()
                        ?.setImageResource(R.drawable.chat_play)
                    (dialog.findViewById<View>(R.id.recrd) as ImageView).backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.MediumPurple))
                    (dialog.findViewById<View>(R.id.rec_send) as ImageView).visibility = View.GONE
                    mediaPlayer?.stop()
                    mediaPlayer?.release()
                }
            }
        }
        dialog.findViewById<ImageView>(R.id.rec_play)?.setOnClickListener {
            try {
                // Toggles playback. A playing player is paused; otherwise a new player is built
                // from AudioFilePath and started, and its completion listener resets the labels.
                // Any failure, such as an absent file, is swallowed and leaves the icons as they
                // were.
                if (mediaPlayer?.isPlaying == true) {
                    (dialog.findViewById<View>(R.id.timer) as TextView).tv().setText(("Stopped"))
                    (dialog.findViewById<View>(R.id.rec_play) as ImageView).imv()
                        ?.setImageResource(R.drawable.chat_play)
                    mediaPlayer?.pause()
                } else {
                    mediaPlayer = MediaPlayer()
                    mediaPlayer?.setDataSource(getShared("AudioFilePath"))
                    mediaPlayer?.prepare()
                    mediaPlayer?.start()
                    (dialog.findViewById<View>(R.id.rec_play) as ImageView).imv()
                        ?.setImageResource(R.drawable.chat_stop)
                    mediaPlayer?.setOnCompletionListener {
                        try {
                            (dialog.findViewById<View>(R.id.timer) as TextView).tv().setText("Manage")
                            (dialog.findViewById<View>(R.id.rec_play) as ImageView).imv()
                                ?.setImageResource(R.drawable.chat_play)
                        } catch (_: Exception) {
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
        dialog.findViewById<ImageView>(R.id.rec_send)?.setOnClickListener {

            // close dialog
            dialog.dismiss()

            // release audio
            try {
                mediaPlayer?.stop()
                mediaPlayer?.release()
            } catch (_: Exception) {
            }

            // upload the file
            val filePath = getShared("AudioFilePath") ?: return@setOnClickListener
            upload_file(filePath, "REC")
        }
        dialog.findViewById<ImageView>(R.id.close)?.setOnClickListener {
            dialog.dismiss()
            // Closing while recording drops the recording: the recorder is released, the timer
            // stops once state leaves 2, and the status goes back to idle.
            if (state == 2) {
                state = 1
                mediaRecorder?.release()
                active_status = 1
                fill_my_online("Admin")
            }
        }
    }

    /**
     * Configures a recorder for 3GP output at AudioFilePath. MediaRecorder needs this order:
     * source before format, format before encoder and output file, and all of these before
     * prepare, which the caller runs next.
     */
    fun MediaRecorderReady() {
        mediaRecorder = MediaRecorder()
        mediaRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
        mediaRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
        mediaRecorder!!.setOutputFile(getShared("AudioFilePath"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the image picker. The picked file is copied into App_Location, shrunk in
        // place and uploaded as "[JPEG]". Copy, compress and upload each catch their own errors
        // and show their own toast number ([1], [2], [3]), so a failed copy or compress still lets
        // the later steps run. [0] covers exceptions thrown directly in this block.
        if (requestCode == 3 && data != null) {
            try {


                // destinationFile must be set before upload_file, which reads it for both the storage
                // name and the message text.
                destinationFile =
                    getShared("Right_ID") + "_" + genDate("yyyyMMddHHmmss") + ".jpg"
                val filePath =
                    data.data?.let { StoragePath.getPath(applicationContext, it).toString() }.toString()
                val dest = getShared("App_Location") + destinationFile


                //1.copy file
                copy_file(filePath, dest)

                //2.compress
                compress_file(dest)

                // update online
                active_status = 4
                // Status 4 is published only after the copy and compress steps, just before the
                // upload starts.
                fill_my_online("Admin")

                //3.update to FB
                upload_file(dest, "JPEG")

            } catch (e: Exception) {
                sendToast("Error in Processing File [0]")
                log(e.message)
            }
        }
    }

    /**
     * Copies the file in 1024-byte chunks until read returns -1. createNewFile first makes an
     * empty destination and does nothing if the file already exists; FileOutputStream then
     * truncates it.
     */
    fun copy_file(filePath: String?, dest: String?) {
        try {
            File(dest).createNewFile()
            val input = FileInputStream(filePath)
            val output = FileOutputStream(dest)

            // Transfer bytes from in to out
            val buffer = ByteArray(1024)
            var read: Int
            while ((input.read(buffer).also { read = it }) != -1) {
                output.write(buffer, 0, read)
            }
            input.close()
            output.flush()
            output.close()

        } catch (e: Exception) {
            log("copy_file", e.message)
            sendToast("Error in Processing File [1]")
        }
    }

    /**
     * Overwrites the image with a downsampled JPEG at quality 100. A first pass reads only the
     * dimensions; scale then doubles while both halved scaled sides stay at least 100 pixels.
     * Example: for 4000×3000, the halved scaled sizes are 2000×1500, 1000×750, 500×375, 250×187,
     * then 125×93 fails, so scale is 16 and the decoded bitmap is about 250×188. For images at
     * least 200 pixels on each side, both result sides end at least 100 and at least one ends
     * below 200.
     */
    fun compress_file(destination: String?) {
        try {

            // prepare
            val file = File(destination)
            var bitmap: Bitmap?
            var inputStream: FileInputStream

            //decode size only
            val bounds: BitmapFactory.Options = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            bounds.inSampleSize = 6
            inputStream = FileInputStream(file)
            BitmapFactory.decodeStream(inputStream, null, bounds)
            inputStream.close()


            //scale
            var scale = 1
            while (bounds.outWidth / scale / 2 >= 100 &&
                bounds.outHeight / scale / 2 >= 100
            ) scale *= 2

            val scaled: BitmapFactory.Options = BitmapFactory.Options()
            scaled.inSampleSize = scale
            inputStream = FileInputStream(file)
            bitmap = BitmapFactory.decodeStream(inputStream, null, scaled)
            inputStream.close()


            //save
            file.createNewFile()
            // FileOutputStream truncates the existing file, so the JPEG replaces the original
            // bytes. If decoding yields a null bitmap, the safe call skips building the stream and
            // the copy stays untouched.
            bitmap?.compress(
                Bitmap.CompressFormat.JPEG,
                100,
                FileOutputStream(file)
            )


        } catch (e: Exception) {
            log("compress_file", e.message)
            sendToast("Error in Processing File [2]")
        }
    }

    /**
     * Uploads path to Chats/<destinationFile> in Storage. Once the download URL resolves, it posts
     * a "[fileType]" message the same way a normal send does; only the file name is stored, not
     * the URL. Callers must set destinationFile first. On failure, the status returns to 1 and
     * toast [3] is shown.
     */
    private fun upload_file(path: String, fileType: String) {

        //show progress
        if (progressDialog != null) progressDialog!!.show()

        //upload
        uploadTask =
            FB_Storage?.child(destinationFile)?.putFile(Uri.fromFile(File(path)))
        uploadTask?.addOnFailureListener { exception ->
            active_status = 1
            fill_my_online("Admin")
            if (progressDialog != null) progressDialog!!.dismiss()
            sendToast("Error in Processing File [3]")
            log(exception.message)
        }?.addOnSuccessListener { taskSnapshot ->
            taskSnapshot.storage.downloadUrl.addOnSuccessListener {
                if (progressDialog != null)
                    progressDialog!!.dismiss()
                active_status = 1
                fill_my_online("Admin")
                sendToast("File Sent")
                // As in SendMessage, notifications are cleared first so only this file message
                // remains there.
                if (FB_Notifications != null) FB_Notifications!!.removeValue()
                // The stored text is "name;1;[fileType]file", for example
                // "name;1;[JPEG]id_20240101120000.jpg".
                FB_Messages?.child(genDate("yyyyMMddHHmmss") + random.nextInt(100))
                    ?.setValue(getShared("Right_Name") + ";1;[" + fileType + "]" + destinationFile)
                FB_Notifications?.child(genDate("yyyyMMddHHmmss") + random.nextInt(100))
                    ?.setValue(getShared("Right_Name") + ";1;[" + fileType + "]" + destinationFile)


                //alert receiver
                if (online_status() != "Online" && !online_status().contains("..."))
                    // The push body is "<fileType> File", such as "JPEG File" or "REC File", and
                    // follows the same online_status() rule as text sends.
                    sendPushNotification(
                        A_ALERTS,
                        getShared("Right_Name") + " Sent you a file",
                        "$fileType File"
                    )
            }
        }
            ?.addOnProgressListener {
            }
            ?.addOnPausedListener {
            }
    }

    /**
     * Answers a sent text after a one-second delay by comparing it, ignoring case, with every
     * alias. Each matching index posts one answer from Left_ID with seen already set to "3", so
     * duplicate aliases post several replies. The key inserts count between the stamp and the
     * random suffix.
     */
    fun Chat_Bot(question: String?) {
        Handler().postDelayed({
            for (count in 0 until all_questions.size) {
                if (all_questions[count].equals(question, ignoreCase = true)) {

                    //fill custom variables
                    var answer: String? = all_answers[count]
                    // A placeholder runs from the first '%' to the last and needs at least two
                    // characters between them. In "Hi %ab%" the indexes are 3 and 6, 3 + 2 < 6
                    // holds, and "%ab%" is replaced by getShared("ab"). In "%a%" the test 0 + 2 <
                    // 2 fails, so the text is sent unchanged.
                    val firstIndexOf = answer!!.indexOf("%")
                    val lastIndexOf = answer.lastIndexOf("%")
                    if (firstIndexOf >= 0 && lastIndexOf >= 0 && firstIndexOf + 2 < lastIndexOf) {
                        val variable = answer.substring(firstIndexOf + 1, lastIndexOf)
                        val value = getShared(variable)
                        answer = if (value != null) answer.replace("%" + variable + "%", value) else null
                    }

                    //send
                    FB_Messages?.child(genDate("yyyyMMddHHmmss") + count + random.nextInt(100))
                        ?.setValue(getShared("Left_ID") + ";3;" + answer)
                }
            }
        }, 1000)
    }

    fun goback() {
        // Opens the home screen; onBackPressed calls this after leaving the chat.
        startActivityFade(Activity_Home::class.java)
    }

    fun gotoActivity(act_name: String) {
        // Maps the five ACTIVITY: commands to screens. Any other command text opens nothing, even
        // though snapShot_Message has already deleted its node.
        when (act_name) {
            "ACTIVITY:AddPoints" -> startActivityFade(Amount_Pay_UPI::class.java)
            "ACTIVITY:PlayGame" -> startActivityFade(PlayGame::class.java)
            "ACTIVITY:Passbook" -> startActivityFade(HistoryPassbook::class.java)
            "ACTIVITY:GameRates" -> startActivityFade(Info_GameRates::class.java)
            "ACTIVITY:WithdrawPoints" -> startActivityFade(Amount_Withdraw::class.java)
        }
    }

    /**
     * Leaving publishes "Dead" presence with status 1 and detaches both child listeners before
     * going home, so no later message or presence change reaches this screen's handlers.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        active_status = 1
        fill_my_online("Dead")
        if (FB_Messages_Listener != null) FB_Messages?.removeEventListener(FB_Messages_Listener!!)
        if (LeftOnline_Listener != null) LeftOnline?.removeEventListener(LeftOnline_Listener!!)
        goback()
    }

    /**
     * Removes every Buttons message from the list and from the database, then sends details as a
     * normal user message, which also runs Chat_Bot on it. snapShot_Message sets type on every
     * ChatModel it returns, so the type assertion holds for listed entries.
     */
    fun addMessageAdapter(details: String?) {

        val temp_messages: MutableList<ChatModel> = ArrayList()

        // Ignore Buttons and remove from db
        for (i in 0 until AllMessages.size) {
            if (!AllMessages[i].type!!.startsWith("Buttons"))
                temp_messages.add(AllMessages[i])
            else if (AllMessages[i].time != null) FB_Messages?.child(
                AllMessages[i].time!!
            )?.removeValue()
        }

        //fill data
        AllMessages = temp_messages

        SendMessage(details.toString())
    }


    /**
     * Each resume starts a fresh presence cycle and sets ChatOpened to "true". onPause cancels
     * that cycle and sets it to "false", so the flag follows whether this screen is between
     * onResume and onPause.
     */
    override fun onResume() {
        super.onResume()
        My_Online_Setup()
        putShared("ChatOpened", "true")
    }

    override fun onPause() {
        super.onPause()
        // Removes the runnable from the Handler created in the latest onResume; onResume runs
        // before every onPause, so both fields are set by then.
        online!!.removeCallbacks(online_runnable!!)
        putShared("ChatOpened", "false")
    }


}
