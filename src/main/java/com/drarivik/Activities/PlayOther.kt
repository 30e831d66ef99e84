/*
 * Runs a bid entry screen with two modes, Cross and Harup, and sends the chosen numbers to the
 * server as bids. A one-second Handler loop calls getdata to rebuild the selection, refreshes the
 * balance and the delete button, and leaves the screen once the play window has ended. getdata
 * supplies the bid data for both play buttons: in Cross mode it returns two-character pairs joined
 * by ';', and in Harup mode it returns twenty box amounts joined by ';'. Each play button checks
 * amounts, box limits and balance, builds a JSONArray of bid objects and runs PlaceBids on a new
 * thread. Volley_MYBIDS loads today's bids, counts them toward the box limits, and lets rows be
 * checked into to_delete for deletion.
 */
package com.drarivik.Activities

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.R

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONObject

class PlayOther : Activity_Helper() {
    /**
     * Number of bids in the last successful Volley_MYBIDS response; it sets the size of chks.
     */
    var count = 0

    /**
     * Holds 100 preview cells, filled by onCreate from 20 inflated rows of five, so the pair at
     * position n of the Cross result is shown in pv[n].
     */
    var pv: Array<TextView?> = arrayOfNulls<TextView>(100)
    var crosshelp: TextView? = null

    /**
     * Holds the label of the checked radio button. getdata and select_game compare it with the
     * R.string.Cross and R.string.Harup texts to choose the mode.
     */
    var selectedGame = ""
    var skipSameDigits: CheckBox? = null
    /**
     * Holds one checkbox per loaded bid, at the same index as the bid's id in obj1. It is assigned
     * only inside Volley_MYBIDS.
     */
    lateinit var chks: Array<CheckBox?>
    var radioButtons: Array<RadioButton?> = arrayOfNulls(2)
    /**
     * Index 0 is the first digit set, index 1 is the second set and index 2 is the amount for each
     * pair.
     */
    var crossFields: Array<EditText?> = arrayOfNulls(3)
    /**
     * Ten Andar amount boxes. In getdata's Harup string they are boxes 0-9, and the hbe boxes
     * below are 10-19.
     */
    var hae: Array<EditText?> = arrayOfNulls(10)
    var hbe: Array<EditText?> = arrayOfNulls(10)
    private var radioGroup: RadioGroup? = null
    var checkedButton: RadioButton? = null

    /**
     * Ids of bids checked for deletion. Row checkboxes add and remove entries, and the select-all
     * box fills or clears the list. delete_checker shows the delete button while the list is
     * non-empty.
     */
    var to_delete: MutableList<String> = ArrayList()
    /**
     * Counts of jodi and haruf bids already placed today. Volley_MYBIDS rebuilds them, and the
     * play buttons add them to the new count when checking the box limits.
     */
    var played_j_boxes: Int = 0
    var played_h_boxes: Int = 0
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)

        // The play layout is inflated into the drawer's view stub before any findViewById call
        // below, so the views of activity_play_other exist when they are looked up.
        window.setNavigationBarColor(resources.getColor(R.color.light_dark))
        setViewStub(findViewById(R.id.include_layout))
        getViewStub()!!.setLayoutResource(R.layout.activity_play_other)
        getViewStub()!!.inflate()

        setup_sidemenu()
        // Cross is the starting mode until the remembered radio choice is applied further down.
        selectedGame = this.getString(R.string.Cross)
        val handler = Handler()

        // The loop reschedules itself before doing any work, so an exception inside the body
        // cannot stop it. It ends once the activity is destroyed, and it skips its work while
        // another window, such as one of the dialogs, has focus.
        var runnable: Runnable = object : Runnable {
            override fun run() {
                if (isDestroyed) return
                handler.postDelayed(this, 1000)
                if (hasWindowFocus()) {

                    try {
                        // getdata is called for its side effects here: it updates the preview
                        // cells and the total on every tick.
                        getdata()
                        delete_checker()

                        tv(R.id.bal).text = Html.fromHtml("₹" + getShared("Balance", "0"))
                        // The play window counts as over when the countdown text contains "ended",
                        // compared without regard to case; the screen then moves to PlayGame.
                        if (getCountdownWithTimestamp(getShared("PlayStartTime"),getShared("PlayEndTime")).contains("ended",true)) {
                            startActivityLeft(PlayGame::class.java)
                        }
                    } catch (e: Exception) {

                    }
                }
            }
        }
        // The first tick runs 100 ms after creation, and each later tick runs a second after the
        // one before.
        handler.postDelayed(runnable, 100)
        skipSameDigits = findViewById<CheckBox>(R.id.checkBox)
        crosshelp = findViewById<TextView>(R.id.help)
        tv(R.id.cnt1).setText(R.string.Type)


        radioGroup = findViewById(R.id.groupradio)
        radioButtons[0] = findViewById<RadioButton>(R.id.radia_id1)
        radioButtons[1] = findViewById<RadioButton>(R.id.radia_id2)

        crossFields[0] = findViewById<EditText>(R.id.bx1)
        crossFields[1] = findViewById<EditText>(R.id.bx2)
        crossFields[2] = findViewById<EditText>(R.id.bx33)

        hae[0] = findViewById<EditText>(R.id.ha0)
        hae[1] = findViewById<EditText>(R.id.ha1)
        hae[2] = findViewById<EditText>(R.id.ha2)
        hae[3] = findViewById<EditText>(R.id.ha3)
        hae[4] = findViewById<EditText>(R.id.ha4)
        hae[5] = findViewById<EditText>(R.id.ha5)
        hae[6] = findViewById<EditText>(R.id.ha6)
        hae[7] = findViewById<EditText>(R.id.ha7)
        hae[8] = findViewById<EditText>(R.id.ha8)
        hae[9] = findViewById<EditText>(R.id.ha9)

        hbe[0] = findViewById<EditText>(R.id.hb0)
        hbe[1] = findViewById<EditText>(R.id.hb1)
        hbe[2] = findViewById<EditText>(R.id.hb2)
        hbe[3] = findViewById<EditText>(R.id.hb3)
        hbe[4] = findViewById<EditText>(R.id.hb4)
        hbe[5] = findViewById<EditText>(R.id.hb5)
        hbe[6] = findViewById<EditText>(R.id.hb6)
        hbe[7] = findViewById<EditText>(R.id.hb7)
        hbe[8] = findViewById<EditText>(R.id.hb8)
        hbe[9] = findViewById<EditText>(R.id.hb9)


        // Each inflated row supplies five cells, and t2 steps by 5. Row k therefore fills pv[5k]
        // to pv[5k+4], and 20 rows give the 100 cells.
        val font = Typeface.createFromAsset(assets, "font1.ttf")
        var i = 0
        val inflater = LayoutInflater.from(this)
        val list = findViewById<LinearLayout>(R.id.cross)
        var t2 = 0
        for (u2 in 0..19) {
            val view: View = inflater.inflate(R.layout.include_jodi_preview, null)
            pv[t2] = view.findViewById(R.id.pv0)
            pv[t2]?.setTypeface(font)
            pv[t2 + 1] = view.findViewById(R.id.pv1)
            pv[t2 + 1]?.setTypeface(font)
            pv[t2 + 2] = view.findViewById(R.id.pv2)
            pv[t2 + 2]?.setTypeface(font)
            pv[t2 + 3] = view.findViewById(R.id.pv3)
            pv[t2 + 3]?.setTypeface(font)
            pv[t2 + 4] = view.findViewById(R.id.pv4)
            pv[t2 + 4]?.setTypeface(font)
            list.addView(view)
            t2 += 5
        }



        // The button's text is passed to select_game. The layout only switches if that text equals
        // the R.string.Cross or R.string.Harup string.
        radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            checkedButton = group.findViewById(checkedId)
            if (radioGroup?.checkedRadioButtonId == View.NO_ID) {
                Toast.makeText(applicationContext, "No answer has been selected", Toast.LENGTH_SHORT)
                    .show()
            } else {
                select_game(checkedButton!!.text.toString())

            }
        }



        // Setting isChecked fires the listener above whenever the checked state changes, which
        // switches the layout to the mode stored under "playchoice". Any value other than "Cross"
        // selects the second button.
        if(getShared("playchoice").equals("Cross",true)){
            radioButtons[0]?.isChecked = true
        }else{
            radioButtons[1]?.isChecked = true
        }
        findViewById<View>(R.id.delete_all).setOnClickListener { v ->
            try {
                delete_all_bid()
            } catch (ex: Exception) {
            }
        }
        // Select-all. Checking it adds every loaded id to to_delete and ticks each row. Unchecking
        // it replaces the list with an empty one and unticks each row.
        findViewById<View>(R.id.chk).setOnClickListener { v ->
            try {
                if (chk(R.id.chk).isChecked) {
                    var t6 = 0
                    t2 = obj1.size
                    while (t6 < t2) {
                        to_delete.add(obj1[t6])
                        if (chks[t6] != null) chks[t6]!!.isChecked = true
                        t6++
                    }
                } else {
                    to_delete = ArrayList()
                    t2 = obj1.size
                    i = 0
                    while (i < t2) {
                        if (chks[i] != null) chks[i]!!.isChecked = false
                        i++
                    }
                }
            } catch (ex: Exception) {
            }
        }
        // Cross submit. The checks run in this order: amount entered, minimum, maximum, pairs
        // present, jodi box limit, then balance. A non-numeric amount makes toInt throw, and the
        // catch below drops the tap without a message.
        findViewById<View>(R.id.play1).setOnClickListener { view ->
            try {
                val data = getdata()
                // Splits the ';'-joined pairs from getdata. dropLastWhile removes the empty piece
                // left after the final ';'.
                val t1 = data.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()
                // The amount is checked before data.isEmpty(), because getdata itself returns an
                // empty string when the amount box is empty.
                if (crossFields[2]?.text.toString().isEmpty()) {
                    sendToast(this.getString(R.string.Amount_is_not_entered))
                    return@setOnClickListener
                }
                // The minimum falls back to 1 when "minBidAmount" is unset. The maximum is read
                // with getSharedInt.
                if (crossFields[2]?.text.toString().toInt() < (getShared("minBidAmount","1")?.toInt() ?: 0)) {
                    sendToast(
                        this.getString(R.string.Minmum_Should)
                                + " " + getShared("minBidAmount"))
                    return@setOnClickListener
                }
                if (crossFields[2]?.text.toString().toInt() > getSharedInt("maxBidAmount")) {
                    sendToast(
                        this.getString(R.string.Maxmum_Should)
                                + " " + getShared("maxBidAmount"))
                    return@setOnClickListener
                }
                if (data.isEmpty()) {
                    sendToast(this.getString(R.string.No_numbere_are_selected))
                    return@setOnClickListener
                }
                // New pairs plus pairs already placed must not exceed "jodiboxes". For example, a
                // limit of 100 with 20 placed and 90 new gives 110 > 100, so the dialog opens with
                // 110.
                if (getSharedInt("jodiboxes") < t1.size+ played_j_boxes ) {
                    show_dialog_max_j_boxes(t1.size+ played_j_boxes)
                    return@setOnClickListener

                }
                // Compares the balance with the total shown on screen, which getdata set to amount
                // × number of pairs.
                if (getShared("Balance","0")!!.toInt() < tv(R.id.total).text.toString().toInt()) {
                    show_dialog_insuff()
                    return@setOnClickListener

                }else{
                    val playing_game = JSONArray()
                    var t9 = t1.size
                    var t8 = 0
                    var t2 = 0
                    while (t8 < t9 ){
                            if (t1[t2].length > 0) {
                                // Each pair is sent as an integer, so a pair "07" becomes number
                                // 7.
                                if (t1[t2].toInt() >= 0){
                                    val play_obj = JSONObject()
                                    play_obj.put("date",getShared("PlayDate"))
                                    play_obj.put("game_id",getShared("gameid"))
                                    play_obj.put("refer_id",getShared("parent_id"))
                                    play_obj.put("user_name",getShared(USER_NAME))
                                    play_obj.put("mobile",getShared(USER_PHONE))
                                    play_obj.put("number",t1[t2].toInt())
                                    play_obj.put("amount",crossFields[2]?.text.toString().toInt())
                                    play_obj.put("ah","No")
                                    play_obj.put("bh","No")
                                    play_obj.put("subtype","Cross")
                                    // Every pair in the batch uses the same amount from
                                    // crossFields[2], and calculateWinAmount is asked for the
                                    // "jodi" rate.
                                    play_obj.put("win_amount",calculateWinAmount(crossFields[2]?.text.toString().toInt(),"jodi"))
                                    playing_game.put(play_obj)

                                }

                            }


                        t2++
                        t8++
                    }
                    // The play button stays hidden while the request runs. PlaceBids shows it
                    // again if the server refuses the bids or the call fails.
                    findViewById<View>(R.id.play1).visibility = View.GONE
                    sendToast(this.getString(R.string.Placing_Bids))

                    // gameType "cross" tells PlaceBids to restore play1 when the bids are refused
                    // or the call fails.
                    Thread(PlaceBids(playing_game,"jodi","cross")).start()
                    return@setOnClickListener
                }
            } catch (ex: Exception) {
            }
        }
        // Harup submit. Each filled box is checked against the min and max limits, then the sum,
        // the haruf box limit and the balance are checked before one bid per positive box is
        // built.
        findViewById<View>(R.id.play2).setOnClickListener { view ->
            try {
                val data = getdata()
                // There are up to 20 entries: positions 0-9 are Andar and 10-19 are Bahar.
                // dropLastWhile only trims empty entries from the end, so the remaining positions
                // still match their boxes.
                val gdata = data.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()
                var t2 = 0

                while (t2 < gdata.size ) {
                    if(gdata[t2].isNotEmpty()) {
                        if (gdata[t2].toInt() < getSharedInt("minBidAmount")) {
                            // Passes the box index to twoDigits so the message can point at the
                            // offending box.
                            sendToast("Minimum Bid Amount Should be " + getShared("minBidAmount") + " at " + twoDigits(""+t2))
                            return@setOnClickListener
                        }
                    }
                    if(gdata[t2].isNotEmpty()) {
                        if (gdata[t2].toInt() > getSharedInt("maxBidAmount")) {
                            sendToast("Maximum Bid Amount Should be " + getShared("maxBidAmount") + " at " + twoDigits(""+t2))
                            return@setOnClickListener
                        }
                    }

                    t2++
                }

                t2 = 0
                var total = 0
                var game_count = 0
                // total sums every filled box and game_count counts them, zeros included. For
                // example, boxes "10", "" and "0" give a total of 10 and a count of 2.
                for (t in gdata){
                    if(t.length > 0 ){
                        if(t.toInt() >= 0 ){
                            total += t.toInt()
                            game_count++
                        }
                    }


                }
                log(total.toString())

                // A total below 1 means no box holds a positive amount, so nothing is submitted.
                if(total < 1){
                    sendToast(this.getString(R.string.No_Numbers_are_Selected))
                    return@setOnClickListener
                }

                // This first check uses the freshly summed total. The check further down compares
                // the balance with the total displayed by getdata.
                if (getSharedInt("Balance") < total) {
                    show_dialog_insuff()
                    return@setOnClickListener
                }
                // The haruf box limit falls back to 20 when "harupboxes" is unset.
                val harup_boxes = getSharedInt("harupboxes","20")

                log(harup_boxes.toString())
                // game_count is the number of filled boxes, added to the haruf bids already placed.
                if(harup_boxes < game_count +  played_h_boxes){
                    show_dialog_max_h_boxes(game_count+ played_h_boxes)
                    return@setOnClickListener
                }


                if (getShared("Balance","0")!!.toInt()  < tv(R.id.total).text.toString().toInt()) {
                    show_dialog_insuff()
                    return@setOnClickListener

                }else{
                    val playing_game = JSONArray()
                    var t9 = gdata.size

                    // t2 was reset to 0 above, so this walk starts again at box 0. Boxes with 0
                    // are skipped here even though game_count included them.
                    while (t2 < t9 ){
                        if (gdata[t2].isNotEmpty()) {
                            if (gdata[t2].toInt() > 0){
                                val play_obj = JSONObject()
                                play_obj.put("date",getShared("PlayDate"))
                                play_obj.put("game_id",getShared("gameid"))
                                play_obj.put("refer_id",getShared("parent_id"))
                                play_obj.put("user_name",getShared(USER_NAME))
                                play_obj.put("mobile",getShared(USER_PHONE))
                                // The box index becomes the sent number and the subtype. For
                                // example, box 12 is Bahar with number "3".
                                play_obj.put("number",harufDigit(t2.toString()))
                                play_obj.put("amount",gdata[t2].toInt())
                                // ah and bh are opposite flags taken from the subtype: Andar boxes
                                // send ah "Yes" and bh "No", and Bahar boxes send the reverse.
                                play_obj.put("ah",if(get_subtype(t2.toString()) == "Andar") "Yes" else "No")
                                play_obj.put("bh",if(get_subtype(t2.toString()) == "Andar") "No" else "Yes")
                                play_obj.put("subtype",get_subtype(t2.toString()))
                                play_obj.put("win_amount",calculateWinAmount(gdata[t2].toInt(),"haruf"))
                                playing_game.put(play_obj)
                            }

                        }

                        t2++
                    }

                    findViewById<View>(R.id.play2).visibility = View.GONE
                    sendToast(this.getString(R.string.Placing_Bids))

                    // gameType "haruf" makes PlaceBids restore play2 when the bids are refused or
                    // the call fails.
                    Thread(PlaceBids(playing_game,"single","haruf")).start()
                    return@setOnClickListener

                }


            } catch (ex: Exception) {
            }
        }
        ///////////////todays bids////////////////
        tv(R.id.todays_title).setText(
            this.getString(
                R.string.Todays_Bids_name,getShared("gamename")?.let {
                    // The stored game name is passed through GameTranslator before it goes into
                    // the title. If no name is stored, null is passed to the format string.
                    GameTranslator(
                        it
                    )
                }))
        Volley_MYBIDS()
    }

    /**
     * Posts the user's credentials and the game id to game_bid.php. From a "success" reply it
     * fills the obj lists, the row checkboxes and the played box counts, and adds one row per bid
     * to ntcontainer.
     */
    fun Volley_MYBIDS() {
        // Both counters start from zero because they are recounted from the response.
        played_j_boxes = 0
        played_h_boxes = 0
        val myurl =getShared(SECURED_HOST) + "game_bid.php"
        val listener: Response.Listener<String> = Response.Listener<String> { response ->
            log(response)
            try {
                // The "no bids" text is set first, so it stays when the reply is not a success or
                // holds no bids. Adding the first row hides it.
                tv(R.id.loading).setText(this.getString(R.string.No_Bids_Placed))
                val jsonObj = JSONObject(response)
                if(jsonObj.getString("res") == "success"){
                    val js_array = jsonObj.getJSONArray("data")
                    count = js_array.length()
                    var i2: Int
                    var item: JSONObject
                    // chks is sized to the reply, so chks[i] lines up with obj1[i] to obj4[i] for
                    // rows built in this pass.
                    chks = arrayOfNulls(count)
                    var t5 = 0
                    i2 = count
                    while (t5 < i2){
                        item = js_array.getJSONObject(t5)
                        // obj1 to obj4 are parallel lists holding the id, the display number, the
                        // amount and the time of each bid. The rows below read them by the same
                        // index.
                        obj1.add(item.getString("id"))
                        obj2.add(checkHaruf(item.getString("number"),item.getString("andar_haruf"),item.getString("bahr_haruf")))
                        obj3.add(item.getString("amount"))
                        obj4.add(item.getString("play_datetime"))
                        // A bid with either haruf flag set to "Yes" counts toward the haruf limit.
                        // Every other bid counts toward the jodi limit.
                        if (item.getString("andar_haruf") == "Yes" || item.getString("bahr_haruf") == "Yes") played_h_boxes++ else played_j_boxes++
                        t5++
                    }

                    val typeface = Typeface.createFromAsset(assets, "font1.ttf")
                    var i = 0
                    val inflater: LayoutInflater = LayoutInflater.from(this@PlayOther)
                    val list = findViewById<LinearLayout>(R.id.ntcontainer)
                    // The delete button starts hidden. delete_checker, on the next tick, shows it
                    // once to_delete has an entry.
                    findViewById<View>(R.id.delete_all).visibility = View.GONE
                    val t2 = i2
                    while(i < t2){
                        val view = inflater.inflate(R.layout.row_mybids, null)
                        val timeView = view.findViewById<TextView>(R.id.cnt1)
                        timeView.typeface = typeface
                        val numberView = view.findViewById<TextView>(R.id.cnt2)
                        numberView.typeface = typeface
                        val amountView = view.findViewById<TextView>(R.id.cnt3)
                        amountView.typeface = typeface
                        // Each row shows only the time part of play_datetime, with the display
                        // number and the amount.
                        timeView.text = Html.fromHtml(timeOnlyFromDateTime(obj4[i]))
                        numberView.text = Html.fromHtml(obj2[i])
                        amountView.text = Html.fromHtml(obj3[i])
                        chks[i] = view.findViewById<CheckBox>(R.id.chk)
                        if (chks[i] != null) {
                            // finalI keeps this row's index for the click listener, which adds or
                            // removes this bid's id in to_delete to match its checkbox.
                            val finalI = i
                            chks[i]!!.setOnClickListener {
                                try {
                                    if (chks[finalI] != null && chks[finalI]!!.isChecked) {
                                        to_delete.add("" + obj1[finalI])
                                    } else {
                                        to_delete.remove("" + obj1[finalI])
                                    }
                                } catch (ex: Exception) {
                                }
                            }
                        }
                        view.findViewById<View>(R.id.l3).visibility = View.GONE
                        list.addView(view)
                        tv(R.id.loading).visibility = View.GONE
                        i++

                    }
                }

            } catch (e: Exception) {
            }
        }
        // Any network error re-issues the same request after a pause, while the screen is open.
        val error_listener: Response.ErrorListener = Response.ErrorListener {
            // retryLater re-runs this whole method.
            retryLater { Volley_MYBIDS() }
        }
        val stringRequest1: StringRequest = object : StringRequest(
            com.android.volley.Request.Method.POST, myurl, listener, error_listener
        ) {
            // Volley calls this to build the POST form. The log masks the pin and token values as
            // ****.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap<String, String>()
                params["mobile"] = getShared(USER_PHONE).toString()
                params["game_id"] = getShared("gameid").toString()
                params["token"] = getShared("FCM_TOKEN").toString()
                params["pin"] = getShared(USER_PIN).toString()
                for ((key, value) in params) {
                    log("$key : " + if (key == "pin" || key == "token") "****" else value)
                }
                return params
            }
        }
        // Because of the safe call, no request is queued when mRequestQueue is null.
        mRequestQueue?.add(stringRequest1)
    }

    // Harup boxes 0-9 are Andar, 10-19 are Bahar; both map to digits 1-10
    fun harufDigit(box:String ): String {
        // For box "13": 13 is not below 10, so the result is (13 − 10) + 1 = "4". Box "4" gives
        // "5". A non-numeric box throws NumberFormatException.
        return if(box.toInt()<10) (box.toInt() + 1).toString() else ((box.toInt() - 10)+1).toString()
    }

    /**
     * Any box below 10 is "Andar" and any other number is "Bahar". For example, "3" is Andar and
     * "15" is Bahar.
     */
    fun get_subtype(box:String ): String {
        return if(box.toInt()<10) "Andar" else if(box.toInt()>=10) "Bahar" else box
    }
    fun get_number(box:String ): String {
        // Box "3" stays "3", and box "12" becomes "0" + 2 = "02".
        return if(box.toInt()<10) box else "0"+(box.toInt() - 10 )
    }

    /**
     * Asks for confirmation, then sends every id in to_delete to Volley_DELETEBID as one
     * space-separated string.
     */
    fun delete_all_bid() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        tv(dialog.findViewById(R.id.yes) as TextView).text = this.getString(R.string.Delete_Selected)
        tv(dialog.findViewById(R.id.no) as TextView).text = this.getString(R.string.Cancel)
        tv(dialog.findViewById(R.id.title) as TextView).text = this.getString(R.string.Delete_Selected_Bids)
        tv(dialog.findViewById(R.id.message) as TextView).text = this.getString(R.string.Do_you_want_to_delete_all_selected_bids)
        val view: LottieAnimationView = dialog.findViewById(R.id.anim)
        view.setAnimation(R.raw.delete)
        view.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener { v: View? ->
            dialog.dismiss()
            // With nothing checked, confirming only closes the dialog.
            if (to_delete.isEmpty()) return@setOnClickListener
            var ids = ""
            var t = 0
            while (t < to_delete.size) {
                ids += to_delete[t] + " "
                t++
            }
            sendToast(this.getString(R.string.Deleting))
            // Drops the trailing space, so ids "12 15 " becomes "12 15".
            val substring = ids.substring(0, ids.length - 1)
            Volley_DELETEBID(substring)
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { v: View? -> dialog.dismiss() }
        // The width is widened to the full screen by copying the window attributes, and the result
        // is applied after show().
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = lp
    }

    /**
     * Same confirmation dialog as delete_all_bid, but for one bid id. A null id closes the dialog
     * without sending anything.
     */
    fun deletebid(id: String?) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        tv(dialog.findViewById(R.id.yes) as TextView).text = this.getString(R.string.Delete)
        tv(dialog.findViewById(R.id.no) as TextView).text =this.getString(R.string.Cancel)
        tv(dialog.findViewById(R.id.title) as TextView).text = this.getString(R.string.Delete_Bid)
        tv(dialog.findViewById(R.id.message) as TextView).text = this.getString(R.string.Do_you_want_to_delete_this_bid)
        val view: LottieAnimationView = dialog.findViewById(R.id.anim)
        view.setAnimation(R.raw.delete)
        view.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener { v: View? ->
            dialog.dismiss()
            if (id != null) {
                Volley_DELETEBID(id)
            }
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { v: View? -> dialog.dismiss() }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = lp
    }

    /**
     * Shown when the balance is below the bid total. Recharge opens Amount_Pay_UPI.
     */
    fun show_dialog_insuff() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        tv(dialog.findViewById(R.id.yes) as TextView).text = this.getString(R.string.Recharge)
        tv(dialog.findViewById(R.id.no) as TextView).text = this.getString(R.string.Close)
        tv(dialog.findViewById(R.id.title) as TextView).text = this.getString(R.string.Insufficient_Points)
        tv(dialog.findViewById(R.id.message) as TextView).text = this.getString(R.string.You_donot_have_enough_points_to_place_a_bid)
        val view: LottieAnimationView = dialog.findViewById(R.id.anim)
        view.setAnimation(R.raw.alert)
        view.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener { v: View? ->
            dialog.dismiss()
            startActivityLeft(Amount_Pay_UPI::class.java)
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { v: View? -> dialog.dismiss() }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = lp
    }

    fun delete_checker() {
        // Called on every tick. INVISIBLE keeps the button's space in the layout while there is
        // nothing to delete.
        findViewById<View>(R.id.delete_all).visibility = if (to_delete.size > 0) View.VISIBLE else View.INVISIBLE
    }

    /**
     * LinkedHashSet keeps only the first occurrence of each character, in input order, so "3133"
     * becomes "31".
     */
    fun removeDuplicates(input: String): String {
        val sb = StringBuilder()
        val chars: MutableSet<Char> = LinkedHashSet()
        for (c in input.toCharArray()) {
            chars.add((c))
        }
        for (c in chars) {
            sb.append((c))
        }
        return sb.toString()
    }

    /**
     * Works on getdata's ';'-joined pair string. Every entry is exactly two characters followed by
     * ';', so a match such as "11;" can only begin at an entry, and "12;11;21;" becomes "12;21;".
     */
    fun removeSameDigitPairs(bid: String): String {
        var bid = bid
        bid = bid.replace("00;", "")
        bid = bid.replace("11;", "")
        bid = bid.replace("22;", "")
        bid = bid.replace("33;", "")
        bid = bid.replace("44;", "")
        bid = bid.replace("55;", "")
        bid = bid.replace("66;", "")
        bid = bid.replace("77;", "")
        bid = bid.replace("88;", "")
        bid = bid.replace("99;", "")
        return bid
    }

    /**
     * Uses !!, so all 100 cells must have been filled by onCreate before this is called.
     */
    fun hidePreview() {
        for (i2 in 0..99) {
            pv[i2]!!.visibility = View.GONE

        }
    }

    /**
     * Shows the first s cells and hides the rest. Any exception while setting a cell ends the loop
     * at that cell.
     */
    fun showPreview(s: Int) {
        for (i2 in 0..99) {
            try {
                if(i2<s){
                    pv[i2]!!.visibility = View.VISIBLE
                }else{
                    pv[i2]!!.visibility = View.GONE

                }


            }catch (e:Exception){
                break
            }

        }
    }

    /**
     * Builds the current bid string for the selected mode and, as side effects, updates the
     * preview, help text and total. Any exception, including a non-numeric amount, makes it return
     * an empty string.
     */
    fun getdata(): String {
        return try {
            if (selectedGame.equals(getString(R.string.Cross))) {
                val s1 = crossFields[0]?.text.toString()
                var s2 = crossFields[1]?.text.toString()
                // With no first digit set, the preview is cleared and there is nothing to bid.
                if (s1.isEmpty()) {
                    hidePreview()
                    return ""
                }
                var re = ""
                var t1 = removeDuplicates(s1)
                // An empty second set crosses the first set with itself. For example, "123" alone
                // gives 9 pairs, from "11;12;13;" to "33;", or 6 pairs when skipSameDigits is
                // ticked.
                if (s2.isEmpty()) {
                    s2 = t1
                }
                s2 = removeDuplicates(s2)
                val help = "Crossing : $t1 x $s2"
                crosshelp!!.text = Html.fromHtml(help)
                // Pairs are built in first-set order, then second-set order. The output has no set
                // limit, but pv only has 100 cells, which covers two sets of ten distinct digits.
                for (n1 in t1) {
                    for (n2 in s2) {
                        re += "$n1$n2;"
                    }
                }
                if (skipSameDigits != null) {
                    if (skipSameDigits!!.isChecked) {
                        re = removeSameDigitPairs(re)
                    }
                }
                if (re.isNotEmpty()) {
                    var pvcount = 0
                    var t2 = re.split(";").dropLastWhile { it.isEmpty() }.toTypedArray().size

                    // The preview count uses the pairs left after any same-digit removal.
                    showPreview(t2)
                    for(t in re.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()){
                        pv[pvcount]!!.visibility = View.VISIBLE
                        pv[pvcount]!!.text = t
                        pvcount++
                    }


                    // total = amount × pairs; for example, 10 × 9 = 90. An empty amount box throws
                    // here, and the method then returns "" even though pairs were built.
                    val show_total = crossFields[2]?.text.toString().toInt() * t2
                    tv(R.id.total).text = "" + show_total
                } else {
                    hidePreview()


                }
                re
            } else {
                // Harup mode writes all ten Andar boxes and then all ten Bahar boxes, each
                // followed by ';' even when empty. A box therefore keeps its position, for example
                // "5;;;…" when only the first Andar box holds 5.
                var total = 0
                val str = StringBuilder()
                var a1 = 0
                while (a1 < 10) {
                    str.append(hae[a1]?.text.toString()).append(";")
                    if (hae[a1]?.text.toString().isNotEmpty()) {
                        total += hae[a1]?.text.toString().toInt()
                    }
                    a1++
                }
                a1 = 0
                while (a1 < 10) {
                    str.append(hbe[a1]?.text.toString()).append(";")
                    if (hbe[a1]?.text.toString().isNotEmpty()) {
                        total += hbe[a1]?.text.toString().toInt()
                    }
                    a1++
                }
                tv(R.id.total).text = "" + total
                str.toString()
            }
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * Stores the mode, refreshes the data and switches between the Cross and Harup panels and
     * their play buttons. Any other text changes selectedGame but leaves the panels as they were.
     */
    fun select_game(t: String) {
        selectedGame = t
        getdata()
        if (t == getString(R.string.Harup)) {
            findViewById<View>(R.id.play1).visibility = View.GONE
            findViewById<View>(R.id.play2).visibility = View.VISIBLE
            findViewById<View>(R.id.cross).visibility = View.GONE
            findViewById<View>(R.id.harup).visibility = View.VISIBLE
        } else if (t == getString(R.string.Cross)) {
            findViewById<View>(R.id.play1).visibility = View.VISIBLE
            findViewById<View>(R.id.play2).visibility = View.GONE
            findViewById<View>(R.id.cross).visibility = View.VISIBLE
            findViewById<View>(R.id.harup).visibility = View.GONE
        }
    }

    /**
     * Explains the jodi box limit. played is the count the rejected submit would have reached.
     */
    fun show_dialog_max_j_boxes(played:Int) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        tv(dialog.findViewById(R.id.yes) as TextView).text = this.getString(R.string.Ok_Understood)
        tv(dialog.findViewById(R.id.no) as TextView).text = this.getString(R.string.Close)
        tv(dialog.findViewById(R.id.title) as TextView).text = this.getString(R.string.Max_Jodi_Reached)
        tv(dialog.findViewById(R.id.message) as TextView).text =
            "You can play upto "+getShared("jodiboxes")+" cross numbers for a game. Your current count is "+played+". Try playing by removing some numbers."
        val view: LottieAnimationView = dialog.findViewById(R.id.anim)
        view.setAnimation(R.raw.alert)
        view.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener { v: View? ->
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { v: View? -> dialog.dismiss() }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = lp
    }

    /**
     * Explains the haruf box limit. played is the filled box count plus the haruf bids already
     * placed.
     */
    fun show_dialog_max_h_boxes(played:Int) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        tv(dialog.findViewById(R.id.yes) as TextView).text = this.getString(R.string.Ok_Understood)
        tv(dialog.findViewById(R.id.no) as TextView).text = this.getString(R.string.Close)
        tv(dialog.findViewById(R.id.title) as TextView).text = this.getString(R.string.Max_Harup_Reached)
        tv(dialog.findViewById(R.id.message) as TextView).text =
            "You can play upto "+getShared("harupboxes")+" harup numbers for a game. Your current count is "+played+". Try playing by removing some numbers."
        val view: LottieAnimationView = dialog.findViewById(R.id.anim)
        view.setAnimation(R.raw.alert)
        view.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener { v: View? ->
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { v: View? -> dialog.dismiss() }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = lp
    }
    /**
     * Going back always opens PlayChoice after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(PlayChoice::class.java)
    }



    /**
     * Sends one batch of bids off the main thread. It takes a JSON array of bid objects built by
     * the play buttons. gameType ("cross" or "haruf") picks the play button shown again on a
     * refused or failed bid. UI changes from the response are posted back with runOnUiThread.
     */
    inner class PlaceBids(private val gameJsonData: JSONArray, private val game:String, private val gameType:String) :
        Runnable {
        /**
         * Posts the batch as form fields "data", "token" and "pin" to pl_game.php with a new
         * OkHttpClient. The log masks the pin and token.
         */
        override fun run() {
            val client = OkHttpClient()
            val formBody: FormBody = FormBody.Builder()
                .add("data", gameJsonData.toString())
                .add("token", getShared("FCM_TOKEN").toString())
                .add("pin", getShared(USER_PIN).toString())
                .build()
            for (p in 0 until formBody.size) {
                log(
                    formBody.name(p) +
                            " : " + if (formBody.name(p) == "pin" || formBody.name(p) == "token") "****" else formBody.value(p)
                )
            }
            val request: okhttp3.Request = okhttp3.Request.Builder()
                .url(getShared(SECURED_HOST)+"pl_game.php")
                .post(formBody)
                .build()

            // enqueue runs the call on OkHttp's own threads, so run() returns right away. Each
            // callback switches to the UI thread before touching views.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    runOnUiThread {
                        // A network failure shows the hidden play button again so the user can
                        // retry.
                        findViewById<View>(if (gameType == "cross") R.id.play1 else R.id.play2).visibility = View.VISIBLE
                        sendToast(getString(R.string.something_went_wrong))
                    }
                }

                @Throws(IOException::class)
                override fun onResponse(call: Call, response: okhttp3.Response) {
                    val body = response.body
                    // The body is read once here and reused for the log and the parse.
                    val responseData = body?.string()
                    log(responseData)
                    if (response.isSuccessful) {
                        runOnUiThread {


                            try {
                                val jsonObj = JSONObject(responseData)
                                // A "success" result posts a notification and a toast, then opens
                                // ScreenBidsPlaced. Any other result shows the server's status and
                                // msg and restores the play button. A reply that cannot be parsed
                                // does neither.
                                if (jsonObj["result"].toString()== "success") {
                                    Send_Notification(applicationContext,getString(
                                        R.string.Bid_Placed_Succesfully),getString(R.string.Keep_Using))
                                    sendToast(getString(R.string.Bid_Placed_Succesfully))
                                    startActivityRight(ScreenBidsPlaced::class.java)
                                }else{
                                    findViewById<View>(if (gameType == "cross") R.id.play1 else R.id.play2).visibility = View.VISIBLE
                                    sendToast(jsonObj["status"].toString() +" "+ jsonObj["msg"])
                                }
                            }catch (e:Exception){

                            }
                        }



                    } else runOnUiThread {
                        // A non-2xx HTTP status is handled like a network failure.
                        findViewById<View>(if (gameType == "cross") R.id.play1 else R.id.play2).visibility = View.VISIBLE
                        sendToast(getString(R.string.something_went_wrong))
                    }

                }
            })

        }


    }


}
