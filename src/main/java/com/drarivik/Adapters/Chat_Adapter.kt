/*
 * Binds a list of chat entries to seven row layouts, chosen by each entry's type string: text
 * bubbles, images, voice recordings and a row of reply buttons, each text or media kind split into
 * a left and a right form. Image and audio rows look for their file under the folder stored as the
 * "App_Location" shared value. When the file is missing they fetch it from Firebase Storage under
 * "Chats/<name>" and then run the same load again. Button taps send the chosen option back through
 * the hosting Chat activity. All audio rows share currentAudio, which lets a newly started clip
 * stop tickers left over from earlier clips.
 */
package com.drarivik.Adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Chat
import com.drarivik.Model.ChatModel
import com.drarivik.R
import java.io.File

/**
 * Holds the caller's list itself, so entries the caller adds or removes appear here once the
 * adapter is notified of the change.
 */
class Chat_Adapter (list: MutableList<ChatModel>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val data_array = list
    /**
     * Must be a Chat activity for option clicks and an Activity for opening images, because both
     * paths cast it.
     */
    var context:Context = context
    class Left_Message(itemView: View) : RecyclerView.ViewHolder(itemView){
        var message: TextView
        init {
            message = itemView.findViewById(R.id.message)
        }
    }
    class Right_Message(itemView: View) : RecyclerView.ViewHolder(itemView){
        var message: TextView
        init {
            message = itemView.findViewById(R.id.message)
        }
    }
    class Left_Image(itemView: View) : RecyclerView.ViewHolder(itemView)
    class Right_Image(itemView: View) : RecyclerView.ViewHolder(itemView){}
    class Left_Record(itemView: View) : RecyclerView.ViewHolder(itemView){}
    class Right_Record(itemView: View) : RecyclerView.ViewHolder(itemView){}
    /**
     * Starts empty and is refilled with the row's four button views on every bind.
     */
    class Buttons(itemView: View) : RecyclerView.ViewHolder(itemView){
        var btns : Array<TextView> = arrayOf()
    }


    /**
     * The viewType comes from getItemViewType, so the branches 0 to 6 follow the order of the type
     * names listed there.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.chat_left_msg,
                        parent,
                        false
                    )
                Left_Message(view)

            }
            1 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.chat_right_msg,
                        parent,
                        false
                    )
                Right_Message(view)
            }
            2 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.chat_left_image,
                        parent,
                        false
                    )
                Left_Image(view)
            }
            3 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.chat_right_image,
                        parent,
                        false
                    )
                Right_Image(view)
            }
            4 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.chat_left_rec,
                        parent,
                        false
                    )
                Left_Record(view)
            }
            5 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.chat_right_rec,
                        parent,
                        false
                    )
                Right_Record(view)
            }
            6 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.chat_buttons,
                        parent,
                        false
                    )
                Buttons(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.chat_left_msg,
                        parent,
                        false
                    )
                Left_Message(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the row type's place in onCreateViewHolder (an unknown type, -1, is
        // built as a Left_Message).
        return listOf("Left_Message", "Right_Message", "Left_Image", "Right_Image", "Left_Record", "Right_Record", "Buttons")
            .indexOf(data_array[position].type)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val model = data_array[position]
        // A null type becomes the string "null", which matches no branch, so such a row keeps
        // whatever its inflated or recycled views already show.
        when (model.type.toString()) {
            "Left_Message" -> {
                (viewHolder as Left_Message).message.setText(model.message)
                // Returning true consumes the long press, so no ordinary click fires after it.
                viewHolder.message.setOnLongClickListener { v ->
                    shareMessage(model,v)
                    true
                }
            }
            "Right_Message" -> {
                (viewHolder as Right_Message).message.setText(model.message)
                viewHolder.message.setOnLongClickListener { v ->
                    shareMessage(model,v)
                    true
                }
            }
            "Right_Image" -> {
                val imageView = (viewHolder as Right_Image).itemView.findViewById<ImageView>(R.id.image)

                // The stored message carries a "[JPEG]" tag in front of the file name, so
                // "[JPEG]a.jpg" becomes "a.jpg", a name relative to App_Location.
                loadImage(model.message.toString().replace("[JPEG]", ""), imageView)
            }
            "Left_Image" -> {
                val imageView = (viewHolder as Left_Image).itemView.findViewById<ImageView>(R.id.image)
                loadImage(model.message.toString().replace("[JPEG]", ""), imageView)
            }
            "Right_Record" -> {
                val imageView = (viewHolder as Right_Record).itemView.findViewById<ImageView>(R.id.download_btn)
                val seekBar = viewHolder.itemView.findViewById<SeekBar>(R.id.seekbar)
                val duration = viewHolder.itemView.findViewById<TextView>(R.id.duration)
                // Recording messages are tagged "[REC]" in the same way, and the remainder is the
                // audio file name.
                loadAudio(model.message.toString().replace("[REC]", ""), imageView, seekBar, duration)
            }
            "Left_Record" -> {
                val imageView = (viewHolder as Left_Record).itemView.findViewById<ImageView>(R.id.download_btn)
                val seekBar = viewHolder.itemView.findViewById<SeekBar>(R.id.seekbar)
                val duration = viewHolder.itemView.findViewById<TextView>(R.id.duration)
                loadAudio(model.message.toString().replace("[REC]", ""), imageView, seekBar, duration)
            }
            "Buttons" -> {
                (viewHolder as Buttons).btns = arrayOf<TextView>(
                    viewHolder.itemView.findViewById(R.id.btn_1),
                    viewHolder.itemView.findViewById(R.id.btn_2),
                    viewHolder.itemView.findViewById(R.id.btn_3),
                    viewHolder.itemView.findViewById(R.id.btn_4)
                )
                // For example, "BTN:Yes,No" gives ["Yes","No"], so buttons 1 and 2 show those
                // words and buttons 3 and 4 are hidden. "BTN:" alone gives [""], which leaves one
                // visible blank button. Options after the fourth get no button.
                val options = model.message.toString().removePrefix("BTN:").split(",").toTypedArray()
                var j = 0
                for (btn in viewHolder.btns) {
                    // getOrNull gives null text to the hidden buttons instead of throwing past the
                    // end of the list.
                    btn.text = options.getOrNull(j)
                    btn.visibility = if (j < options.size) View.VISIBLE else View.GONE
                    btn.textSize = Activity_Helper.naScaled(14F)
                    btn.setPadding(Activity_Helper.scaled(20),Activity_Helper.scaled(10),Activity_Helper.scaled(20),Activity_Helper.scaled(10))
                    // The lambda needs its own copy because it would otherwise capture the
                    // variable j, which has reached 4 by the time any click happens.
                    val index = j
                    btn.setOnClickListener { v ->
                        onChatOptionClick(options, index, v)
                    }
                    j++
                }
            }
        }
    }

    /**
     * Builds a path under App_Location from the message with "[JPEG]" removed and hands it to
     * ShareImage, for text rows as well.
     */
    fun shareMessage(model: ChatModel, view: View?){
        Activity_Helper.ShareImage(context, Activity_Helper.getShared("App_Location") +model.message?.replace("[JPEG]",""))
    }

    /**
     * Sends the chosen option's text to the Chat activity.
     */
    fun onChatOptionClick(list: Array<String>, position: Int, view: View?){
        (context as Chat).addMessageAdapter(list[position])
    }

    override fun getItemCount(): Int {
        return data_array.size
    }
    /**
     * Tries the local file first. On a miss it downloads, and the success callback calls this
     * method again, which then finds the file and shows it. Any exception here is swallowed,
     * leaving the image empty.
     */
    fun loadImage(image:String, imageView: ImageView){
        try{
            val from_local_file = File(Activity_Helper.getShared("App_Location")+image)
            if(from_local_file.exists()){
                Glide
                    .with(context)
                    .load(from_local_file)
                    .into(imageView)
                // A tap on a loaded image opens the same local file in an external viewer.
                imageView.setOnClickListener { v -> openImage(from_local_file, v) }
            } else {
                downloadImage(image, imageView)
            }
        } catch (error: Exception){

        }
    }
    /**
     * The authority string must match a FileProvider declared for the app, or getUriForFile
     * throws. A null file also throws through the !!, and either error ends up as a toast.
     */
    fun openImage(file: File?, view: View?){
        try{
            val photoURI: Uri = FileProvider.getUriForFile(
                this.context,
                "com.drarivik.provider",
                file!!
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(photoURI, "image/*")
            // The read grant lets the viewing app open the content URI without storage permission
            // of its own.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            this.context.startActivity(intent)
            (this.context as Activity).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }catch (error: Exception){
            Activity_Helper.sendToast(this.context,error.message)
        }
    }
    fun metadata(image:String, imageView: ImageView?){
        val storageReference = FirebaseStorage.getInstance().getReference()
        val reference = storageReference.child("Chats/"+image)
        reference.metadata.addOnSuccessListener {
        }.addOnFailureListener {
        }
    }
    /**
     * Reloads when the local byte count differs from the stored object's size, for example 1000
     * local bytes against 1200 remote bytes.
     */
    fun onMetadataLoaded(localSize: Int, image: String, imageView: ImageView, storageMetadata: StorageMetadata){
        if (localSize.toLong() != storageMetadata.sizeBytes){
            loadImage(image, imageView)
        }
    }
    fun onMetadataFailure(imageView: ImageView?, error: Exception?){
    }
    private fun downloadImage(image:String, imageView: ImageView){
        // Rejects names that contain a ".." path segment, so a name like "../x.jpg" starts no
        // download and writes nothing outside App_Location.
        if (!isLocalName(image)) {
            return
        }
        //Firebase Load Util
        val storageReference = FirebaseStorage.getInstance().getReference()
        val reference = storageReference.child("Chats/"+image)
        val imageFile = File(Activity_Helper.getShared("App_Location")+image)
        // getFile writes the object straight into the local path that loadImage checks next.
        reference.getFile(imageFile).addOnSuccessListener {
            onImageDownloaded(image, imageView, it)
        }.addOnFailureListener {
            onDownloadImageFailure(it)
        }
    }
    fun onImageDownloaded(image: String, imageView: ImageView, snapshot: FileDownloadTask.TaskSnapshot?){
        loadImage(image, imageView)
    }
    /**
     * Each bind creates and synchronously prepares a new MediaPlayer for an existing file.
     * getDuration is in milliseconds, so 95000 ms becomes 95 seconds before secToMin formats it.
     * Load errors are swallowed and leave the row without a click handler.
     */
    fun loadAudio(audio:String, toggle: ImageView, seekBar: SeekBar, durationView: TextView){
        val from_local_file = File(Activity_Helper.getShared("App_Location")+audio)
        if(from_local_file.exists()){
            try{
                val player: MediaPlayer= MediaPlayer()
                player.setDataSource(Activity_Helper.getShared("App_Location")+audio)
                player.prepare()
                durationView.setText(Activity_Helper.secToMin(player.getDuration()/1000))
                seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                    }
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        if (fromUser){
                            // Progress is treated as a percentage of the clip. For a 60000 ms
                            // clip, dragging to 25 seeks to 15000 ms. Programmatic updates from
                            // the ticker are ignored because fromUser is false for them.
                            player.seekTo(player.getDuration() * progress / 100)
                        }
                    }
                })
                toggle.setOnClickListener { v ->
                    onAudioClick(player, toggle, audio, seekBar, durationView, v)
                }
            } catch (error:Exception){
            }
        }else{
            downloadAudio(audio, toggle, seekBar, durationView)
        }
    }

    /**
     * Works as a toggle. A playing clip is paused, and otherwise play_audio starts it and posts a
     * new once-a-second ticker.
     */
    fun onAudioClick(player: MediaPlayer, toggle: ImageView, audio:String, seekBar: SeekBar, durationView: TextView, v: View?){
        try{
            if (player.isPlaying){
                player.pause()
            }else{
                play_audio(audio, toggle, player,seekBar,durationView)
            }

            player.setOnCompletionListener {
            }
        }catch (error: Exception){

        }
    }
    /**
     * Clips are compared by file name, so two rows with the same recording count as the same clip.
     * The empty default means no clip has started yet.
     */
    var currentAudio:String = ""
    /**
     * currentAudio records the last audio started. Each ticker below compares against it once a
     * second, so starting another clip pauses the old player on its next tick. Only one clip keeps
     * playing at a time.
     */
    fun play_audio(audio:String,toggle: ImageView, player: MediaPlayer, seekBar: SeekBar, durationView: TextView){
        currentAudio = audio
        player.start()
        // Handler() binds to the calling thread's looper, which is the UI thread here since calls
        // come from click handlers.
        val handler = Handler()
        handler.postDelayed(
            object : Runnable {
                override fun run() {
                    // The next tick is posted first, so the removeCallbacks in the stopped branch
                    // cancels that tick and ends the loop.
                    handler.postDelayed(this, 1000L)
                    if(currentAudio!=audio){
                        player.pause()
                    } else if (player.isPlaying){
                        durationView.setText(Activity_Helper.secToMin(player.getCurrentPosition()/1000))
                        // Position as a percent of duration. At 30000 ms of 60000 ms the bar goes
                        // to 50.
                        seekBar.setProgress((((player.getCurrentPosition() * 100) / player.getDuration())))
                    } else {
                        handler.removeCallbacks(this)
                    }
                }
            }
            ,1000
        )
    }

    /**
     * The same ".." check as for images applies. seekBar and durationView may be null when passed
     * in, but the success path asserts them non-null, so callers must supply both.
     */
    fun downloadAudio(audio:String, toggle: ImageView, seekBar: SeekBar?, durationView: TextView?){
        if (!isLocalName(audio)) {
            return
        }
        //Firebase Load Util
        val storageReference = FirebaseStorage.getInstance().getReference()
        val reference = storageReference.child("Chats/"+audio)
        val audioFile = File(Activity_Helper.getShared("App_Location")+audio)
        // The object is saved under App_Location with the same name, which lets the follow-up
        // loadAudio find it.
        reference.getFile(audioFile).addOnSuccessListener {
            onAudioDownloaded(audio, toggle, seekBar!!, durationView!!, it)
        }.addOnFailureListener {
        }
    }
    /**
     * Runs the load again, which now takes the local-file branch and wires up the player.
     */
    fun onAudioDownloaded(audio: String, toggle: ImageView, seekBar: SeekBar, durationView: TextView, snapshot: FileDownloadTask.TaskSnapshot?){
        loadAudio(audio, toggle, seekBar, durationView)
    }

    private fun isLocalName(name: String): Boolean {
        // Splits on both slash kinds, so "a/../b" and "a\..\b" both fail while "sub/b.mp3" and the
        // empty string pass.
        return name.split('/', '\\').none { it == ".." }
    }

    companion object{
        fun onDownloadImageFailure(error: Exception?){

        }
        /**
         * Shows the given player's length in minutes and seconds and resets the seek bar to the
         * start, swallowing any error.
         */
        fun onAudioLoaded(durationView: TextView, duration: MediaPlayer, toggle: ImageView, seekBar: SeekBar,player: MediaPlayer?){
            try{
                durationView.setText(Activity_Helper.secToMin(duration.getDuration()/1000))
                seekBar.setProgress(0)
            } catch (error: Exception){

            }
        }
    }
}
