/*
 * Shows a screen for putting one amount on every number in a range and sending the lot as a single
 * batch. The add button turns a from/to range into entries and stores them as JSON under the
 * shared key ntonitems. A one-second Handler loop re-reads that key to show the total, refreshes
 * the balance text, toggles the delete button and leaves for PlayGame once the countdown reports
 * ended. The play button checks the stored list against the box limit and the balance, then posts
 * it on a worker thread through PlaceBids. Volley_MYBIDS loads the bids already placed into
 * parallel lists and checkable rows, and ticked rows collect ids in to_delete for delete_all_bid.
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.R
import com.drarivik.Adapters.NtoNAdapter
import com.drarivik.Model.NtoNModel

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

import java.io.IOException

class PlayNtoN : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        window.navigationBarColor = resources.getColor(R.color.light_dark)
        viewStub = findViewById(R.id.include_layout)
        viewStub!!.layoutResource = R.layout.activity_play_nto_n
        viewStub!!.inflate()
        setup_sidemenu()
        // bal is read only here. The loop below refreshes only the balance text, so the play
        // button's balance check compares against this starting value.
        bal = Activity_Helper.getSharedInt("Balance")
        // Empties any pending range left from an earlier visit, so the loop and the play button
        // start from an empty list.
        Activity_Helper.putShared("ntonitems", "[]")
        // A Handler made in onCreate without a looper argument uses the main looper, so every tick
        // runs on the UI thread, like the click listeners.
        val handler = Handler()
        val delay = 1000 // delay in milliseconds

        handler.postDelayed(object : Runnable {
            override fun run() {
                // Returning before the repost means no further tick is queued, so the loop ends
                // for good once the activity is destroyed.
                if (isDestroyed) return
                // Reschedules before doing the work, so an exception in the body (swallowed below)
                // never stops the one-second loop until the screen is destroyed. The first run
                // fires after 1 ms.
                handler.postDelayed(this, delay.toLong())
                // Code to be executed periodically

                if(hasWindowFocus()){
                    // Code runs only if the app has focus
                    try {
                        // Reloads ntoNModels from storage and shows its total. An amount that does
                        // not parse throws here, and the rest of this tick is skipped.
                        calculateprice()
                        delete_checker()
                        // Shows the stored balance, or 0 when none is stored. This is display only
                        // and does not change bal.
                        tv(R.id.bal).text = Html.fromHtml("₹" + getShared("Balance", "0"))
                        // Turns the stored start and end times into a text state. Any state
                        // containing ended, in any letter case, sends the user to PlayGame.
                        val state = getCountdownWithTimestamp(
                            getShared("PlayStartTime"),
                            getShared("PlayEndTime")
                        )

                        if (state.contains("ended", true)) {
                            startActivityLeft(PlayGame::class.java)
                        }
                    } catch (e: Exception) {
                    }
                }

            }
        }, 1L)
        // The checks run in order and stop at the first failure with its own toast. A field that
        // is not a whole number makes toInt throw, and the catch ends the click without a message.
        findViewById<View>(R.id.add).setOnClickListener {
            try {
                val length = edt(R.id.frm).text.toString().length
                if (length == 0) {
                    sendToast(getString(R.string.Please_enter_first_number))
                    return@setOnClickListener
                } else if (edt(R.id.to).text.toString().length == 0) {
                    sendToast(getString(R.string.Please_enter_last_number))
                    return@setOnClickListener
                } else if (edt(R.id.amt).text.toString().length == 0) {
                    sendToast(getString(R.string.Please_enter_amount))
                    return@setOnClickListener
                } else if (edt(R.id.amt).text.toString().toInt() < getSharedInt("minBidAmount")) {
                    sendToast("Min amount " + getSharedInt("minBidAmount"))
                    return@setOnClickListener
                } else if (edt(R.id.amt).text.toString().toInt() > getSharedInt("maxBidAmount")) {
                    sendToast("Max amount " + getSharedInt("maxBidAmount"))
                    return@setOnClickListener
                } else {
                    val frm = edt(R.id.frm).text.toString().toInt()
                    val to = edt(R.id.to).text.toString().toInt()
                    val amt = edt(R.id.amt).text.toString().toInt()

                    // Equal ends are refused as well, so a range always has at least two numbers:
                    // 5 to 5 fails, and 5 to 6 gives two entries.
                    if (frm >= to) {
                        sendToast(getString(R.string.First_number_should_be_lesser_than_last_number))
                        return@setOnClickListener
                    }

                    // A fresh list is made here, so each add replaces the previous range instead
                    // of extending it.
                    ntoNModels = ArrayList()

                    // The range includes both ends and every entry gets the same amount. For
                    // example, 12 to 15 at 10 gives 12, 13, 14 and 15, for a total of 40.
                    for (i in frm..to) {
                        val ntoNModel = NtoNModel()
                        ntoNModel.amount = "" + amt
                        ntoNModel.number = twoDigits("" + i)

                        ntoNModels.add(ntoNModel)
                    }

                    // Storage is the shared copy: the loop's calculateprice and the play button
                    // both read this key. The list must therefore be written here before either of
                    // them can see it.
                    putShared("ntonitems", Activity_Helper.gson.toJson(ntoNModels))
                    // Binds a new adapter to the list just built, then updates the total at once
                    // instead of waiting for the next tick.
                    setuprecycler()
                    calculateprice()
                }
            } catch (e: Exception) { }
        }

        // Passes the click on to the handler of the ntons view.
        findViewById<View>(R.id.remove_all).setOnClickListener {
            findViewById<View>(R.id.ntons).performClick()
        }


        // Only opens a confirmation dialog. Nothing is deleted until its yes button is pressed.
        findViewById<View>(R.id.delete_all).setOnClickListener {
            try {
                delete_all_bid()
            } catch (e: Exception) { }
        }
        // Select-all box. Checking it adds every loaded bid id to to_delete and ticks each row's
        // box. Unchecking it empties to_delete and clears each row.
        findViewById<View>(R.id.chk).setOnClickListener {
            try {
                if (chk(R.id.chk).isChecked()) {
                    val size = obj1.size
                    for (jj in 0 until size) {
                        to_delete.add(obj1[jj])
                        chks[jj]?.setChecked(true)
                    }
                } else {
                    // Replaces the whole list, so ids that were ticked one at a time are dropped
                    // too.
                    to_delete = ArrayList()
                    val size = obj1.size
                    for (k in 0 until size) {
                        chks[k]?.setChecked(false)
                    }
                }
            } catch (e: Exception) { }
        }
        // The checks run in this order: box limit, then a zero total, then balance. The batch is
        // sent only when all three pass.
        findViewById<View>(R.id.play).setOnClickListener {
            try {
                // Reads the pending list from storage rather than from ntoNModels, so it sees
                // exactly what the add button stored.
                val pendingBids = Activity_Helper.custstrToList(
                    getShared("ntonitems", "[]")
                )
                // The limit counts placed bids plus pending ones. With jodiboxes 100, playedboxes
                // 90 and 15 pending, the sum 105 is over 100, and the dialog reports 105.
                if (getSharedInt("jodiboxes") < playedboxes + pendingBids.size) {
                    show_dialog_maxboxes(playedboxes + pendingBids.size)
                    return@setOnClickListener
                }
                // A zero here means either an empty list or an entry with an amount at or below
                // zero, because the list overload returns 0 as soon as it meets one.
                val pendingTotal = calculateprice(pendingBids)
                if (pendingTotal == 0) {
                    sendToast(getString(R.string.Add_some_numbers_before_bidding))
                    return@setOnClickListener
                } else if (pendingTotal > bal) {
                    show_dialog_insuff()
                    return@setOnClickListener
                } else {
                    // Each pending entry becomes one JSON object. It holds the date, game,
                    // referrer and user fields from storage, plus the entry's number, its amount
                    // and the computed win amount.
                    val gameJsonData = JSONArray()
                    val size2 = pendingBids.size
                    for (l in 0 until size2) {
                        val amount = pendingBids[l]!!
                            .amount
                        val number = pendingBids[l]!!
                            .number
                        // Entries with an empty amount or number are left out of the batch.
                        // Amounts have already passed the positive check above.
                        if (amount!!.isNotEmpty() && amount.toInt() >= 0) {
                            if (number!!.isNotEmpty()) {
                                val bid = JSONObject()
                                bid.put("date", getShared("PlayDate"))
                                bid.put("game_id", getShared("gameid"))
                                bid.put("refer_id", getShared("parent_id"))
                                bid.put(
                                    "user_name",
                                    getShared(Activity_Helper.USER_NAME)
                                )
                                bid.put(
                                    "mobile",
                                    getShared(Activity_Helper.USER_PHONE)
                                )
                                bid.put("number", number)
                                bid.put("amount", amount.toInt())
                                // Both ah and bh are sent as No for every entry in this batch.
                                bid.put("ah", "No")
                                bid.put("bh", "No")
                                bid.put("subtype", "NtoN")
                                // The win amount comes from calculateWinAmount with the jodi type,
                                // applied to each entry's own amount.
                                bid.put(
                                    "win_amount",
                                    Activity_Helper.calculateWinAmount(amount.toInt(), "jodi")
                                )
                                gameJsonData.put(bid)
                            }
                        }
                    }
                    // Hides the button so the batch cannot be sent twice. A failed request or a
                    // non-success reply makes it visible again.
                    findViewById<View>(R.id.play).visibility = View.GONE
                    sendToast(getString(R.string.Placing_Bids))
                    // PlaceBids builds and sends the request on a new thread. Its callbacks switch
                    // back to the UI thread before they touch any views.
                    Thread(PlaceBids(gameJsonData)).start()
                }
            } catch (e: Exception) { }
        }


        // The title uses the stored game name passed through GameTranslator. When gamename is
        // null, the let gives null and that null goes into the format.
        tv(R.id.todays_title).text =
            getString(R.string.Todays_Bids_name, getShared("gamename")?.let { GameTranslator(it) })
        // Loading the placed bids also sets playedboxes for the limit check. Until that succeeds,
        // playedboxes stays 0.
        Volley_MYBIDS()
    }

    /**
     * Fetches this user's bids for the current game and shows one row per bid in ntcontainer. The
     * id, number, amount and time of each bid are appended to obj1 to obj4 at the same index. Row
     * i, chks[i] and obj1[i] therefore all describe the same bid.
     */
    fun Volley_MYBIDS() {
        val url = getShared(Activity_Helper.SECURED_HOST)+"game_bid.php"
        val listener = Response.Listener<String> { response ->

            Activity_Helper.log(response)
                try {
                    // This text is set before parsing, so the label shows the no-bids text
                    // whenever the reply fails to parse, is not a success or holds no bids. The
                    // label is hidden only once a row is added.
                    tv(R.id.loading).text = getString(R.string.No_Bids_Placed)
                    val `object` = JSONObject(response)
                    val result = `object`.getString("res")
                    // Any other res value leaves the screen with the no-bids label and no rows.
                    if (result == "success") {
                        val array = `object`.getJSONArray("data")
                        count = array.length()
                        // playedboxes feeds the box limit check in the play button.
                        playedboxes = count
                        // One checkbox slot per bid, filled while the rows are built below. The
                        // select-all listener indexes it with the same positions as obj1.
                        chks = arrayOfNulls<CheckBox>(count)
                        var i = 0
                        while (i < count) {
                            val obj = array.getJSONObject(i)
                            obj1.add(obj.getString("id"))
                            // The text stored for display comes from checkHaruf, which gets the
                            // number along with both haruf fields.
                            obj2.add(
                                Activity_Helper.checkHaruf(obj.getString(
                                    "number"),
                                    obj.getString("andar_haruf"),
                                    obj.getString("bahr_haruf"))
                            )
                            obj3.add(obj.getString("amount"))
                            obj4.add(obj.getString("play_datetime"))
                            i++
                        }

                        val tf1 = Typeface.createFromAsset(assets, "font1.ttf")
                        val li =
                            LayoutInflater.from(this@PlayNtoN)
                        val ll = findViewById<LinearLayout>(R.id.ntcontainer)

                        // The delete button stays hidden until a row is ticked. After that,
                        // delete_checker in the loop shows it whenever to_delete holds ids.
                        findViewById<View>(R.id.delete_all).visibility = View.GONE
                        val rlt = arrayOfNulls<View>(count)
                        var i2 = 0
                        while (i2 < count) {
                            // The loop counter is copied into a val because a Kotlin lambda
                            // captures the variable itself. If the listener read i2, it would see
                            // the final value, count, which is out of range.
                            val index = i2
                            rlt[i2] = li.inflate(R.layout.row_mybids, null)
                            val t1 = rlt[i2]!!.findViewById<TextView>(R.id.cnt1)
                            t1.typeface = tf1

                            val t2 = rlt[i2]!!.findViewById<TextView>(R.id.cnt2)
                            t2.typeface = tf1

                            val t3 = rlt[i2]!!.findViewById<TextView>(R.id.cnt3)
                            t3.typeface = tf1

                            t1.text = Html.fromHtml(
                                Activity_Helper.timeOnlyFromDateTime(
                                    obj4[i2]
                                )
                            )
                            t2.text = Html.fromHtml(obj2[i2])
                            t3.text = Html.fromHtml(obj3[i2])

                            chks[i2] = rlt[i2]!!.findViewById<CheckBox>(R.id.chk)
                            // A row without a chk view gets no listener and leaves a null slot in
                            // chks. The select-all loop skips null slots through its safe call.
                            if (chks[i2] != null) {
                                chks[i2]!!.setOnClickListener {
                                    try {
                                        // Ticking adds the bid id and unticking removes one copy
                                        // of it. Both sides turn the id into a string the same
                                        // way, so the two values match.
                                        if (chks[index] != null && chks[index]!!.isChecked()) {
                                            to_delete.add("" + obj1[index])
                                        } else {
                                            to_delete.remove("" + obj1[index])
                                        }
                                    } catch (e: Exception) { }
                                }
                            }
                            rlt[i2]!!.findViewById<View>(R.id.l3).visibility = View.GONE
                            ll.addView(rlt[i2])
                            tv(R.id.loading).visibility = View.GONE
                            i2++
                        }
                    }
                } catch (e1: Exception) {
                }

        }

        // Retry on error
        val errorListener = Response.ErrorListener {
            // Retries after a pause while the screen is open.
            retryLater { Volley_MYBIDS() }

        }

        // Volley calls getParams by itself to build the form body of this POST. The four fields
        // identify the user and the game.
        val stringRequest: StringRequest = object :
            StringRequest(com.android.volley.Request.Method.POST, url, listener, errorListener) {
            override fun getParams(): Map<String, String>? {

                val params: MutableMap<String, String> = HashMap()
                // Calling toString on a missing shared value gives the text null, and that text is
                // sent as it is.
                params["mobile"] = getShared(Activity_Helper.USER_PHONE).toString()
                params["game_id"] = getShared("gameid").toString()
                params["token"] = getShared("FCM_TOKEN").toString()
                params["pin"] = getShared(Activity_Helper.USER_PIN).toString()

                for ((key, value) in params) {
                    // Credentials stay out of the log
                    log("$key : " + if (key == "pin" || key == "token") "****" else value)
                }
                return params
            }
        }

        // When the queue is null, the safe call skips the request and the bid list never loads.
        mRequestQueue?.add(stringRequest)
    }

    /**
     * Replaces ntoNModels with a fresh parse of the stored list on every call. A null amount
     * counts as 0, while a non-numeric one throws to the caller. A zero total shows the loading2
     * placeholder in place of the recycler.
     */
    fun calculateprice() {
        ntoNModels =
            Activity_Helper.custstrToList(
                getShared("ntonitems", "[]")
            )
        var tot = 0
        val size = ntoNModels.size
        for (i in 0 until size) {
            tot += ntoNModels[i]?.amount?.toInt() ?: 0
        }
        tv(R.id.total).text = tot.toString() + ""
        if(tot == 0){
            findViewById<View>(R.id.loading2).visibility = View.VISIBLE
            findViewById<View>(R.id.recycler).visibility = View.GONE
        }
        else{
            findViewById<View>(R.id.loading2).visibility = View.GONE
            findViewById<View>(R.id.recycler).visibility = View.VISIBLE
        }
    }

    /**
     * Sums the amounts for the play check but returns 0 as soon as an amount is at or below zero,
     * so 0 means empty or invalid. For 10, 0, 5 it stops at the second entry and returns 0; for
     * 10, 20 it returns 30. Only a valid total is written to the label.
     */
    fun calculateprice(list: List<NtoNModel>): Int {
        var tot = 0
        val size = list.size
        for (i in 0 until size) {
            val amt = list.get(i)?.amount?.toInt() ?: 0
            tot += amt
            if (amt <= 0) return 0
        }
        tv(R.id.total).text = tot.toString() + ""

        return tot
    }

    private fun setuprecycler() {


        val recyclerView = findViewById<RecyclerView>(R.id.recycler)

        recyclerView.setNestedScrollingEnabled(false)

        val adapter  = NtoNAdapter(ntoNModels, getApplicationContext())
        val llm = LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false)




        recyclerView.setLayoutManager(llm)
        recyclerView.setItemAnimator(DefaultItemAnimator())
        recyclerView.setAdapter(adapter)
    }//setuprecycler


    /**
     * Runs every tick, so the delete button follows the selection within a second. INVISIBLE keeps
     * the button's space in the layout, while the GONE set in Volley_MYBIDS removes it.
     */
    fun delete_checker() {

        if (to_delete.size > 0) {
            findViewById<View>(R.id.delete_all).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.delete_all).visibility = View.INVISIBLE
        }
    }

    /**
     * Asks for confirmation, then deletes all selected bids in one call. The ids are joined with
     * single spaces, so 41 and 42 become 41 42 before Volley_DELETEBID receives them. With nothing
     * selected, yes only closes the dialog.
     */
    fun delete_all_bid() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)

        tv(dialog.findViewById<View>(R.id.yes) as TextView).text = getString(R.string.Delete_Selected)

        tv(dialog.findViewById<View>(R.id.no) as TextView).text = getString(R.string.Cancel)

        tv(dialog.findViewById<View>(R.id.title) as TextView).text =
            getString(R.string.Delete_Selected_Bids)

        tv(dialog.findViewById<View>(R.id.message) as TextView).text =
            getString(R.string.Do_you_want_to_delete_all_selected_bids)

        val animationView = dialog.findViewById<View>(R.id.anim) as LottieAnimationView
        animationView.setAnimation(R.raw.delete)
        animationView.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()
            if (to_delete.isEmpty()) return@setOnClickListener
            var ids = ""
            val size = to_delete.size
            for (i in 0 until size) {
                ids = ids + to_delete.get(i) + " "
            }
            sendToast(getString(R.string.Deleting))
            // to_delete is non-empty here, so there is a trailing space to cut.
            ids = ids.substring(0, ids.length - 1)
            Volley_DELETEBID(ids)
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener {
            dialog.dismiss()
        }
        // Copies the current window attributes so that only the width and height change. The
        // dialog spans the screen width and wraps its content, and the new attributes are applied
        // after show().
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = lp
    }

    /**
     * The same confirmation dialog for a single bid id. A null id closes the dialog without
     * sending a request.
     */
    fun deletebid(id: String?) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)

        tv(dialog.findViewById<View>(R.id.yes) as TextView).text = getString(R.string.Delete)

        tv(dialog.findViewById<View>(R.id.no) as TextView).text = getString(R.string.Cancel)

        tv(dialog.findViewById<View>(R.id.title) as TextView).text = getString(R.string.Delete_Bid)

        tv(dialog.findViewById<View>(R.id.message) as TextView).text =
            getString(R.string.Do_you_want_to_delete_this_bid)

        val animationView = dialog.findViewById<View>(R.id.anim) as LottieAnimationView
        animationView.setAnimation(R.raw.delete)
        animationView.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()
            if (id != null) {
                Volley_DELETEBID(id)
            }
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener {
            dialog.dismiss()
        }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = lp
    }

    /**
     * Number of bids in the last successful reply. playedboxes is set to the same value at the
     * same time.
     */
    var count: Int = 0
    /**
     * Ids of ticked bid rows. The row boxes and the select-all box write to it; delete_checker and
     * delete_all_bid read it.
     */
    var to_delete: MutableList<String> = ArrayList()
    /**
     * Assigned only when Volley_MYBIDS gets a success reply. Reading it before that throws, since
     * it is lateinit.
     */
    lateinit var chks: Array<CheckBox?>
    /**
     * The pending range entries, reloaded from storage by calculateprice on every tick.
     */
    var ntoNModels: MutableList<NtoNModel> = ArrayList<NtoNModel>()
    var bal = 0
    /**
     * Number of bids already placed for this game. It is added to the pending count and checked
     * against jodiboxes.
     */
    var playedboxes = 0
    var obj11: ArrayList<String> = ArrayList()
    var obj22: ArrayList<String> = ArrayList()
    var obj33: ArrayList<String> = ArrayList()
    var obj44: ArrayList<String> = ArrayList()

    /**
     * Shown when the pending total is above bal. Recharge closes the dialog and opens
     * Amount_Pay_UPI; Close only dismisses it.
     */
    fun show_dialog_insuff() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)


        tv(dialog.findViewById<View>(R.id.yes) as TextView).text = getString(R.string.Recharge)

        tv(dialog.findViewById<View>(R.id.no) as TextView).text = getString(R.string.Close)

        tv(dialog.findViewById<View>(R.id.title) as TextView).text =
            getString(R.string.Insufficient_Points)

        tv(dialog.findViewById<View>(R.id.message) as TextView).text =
            getString(R.string.You_donot_have_enough_points_to_place_a_bid)

        val animationView = dialog.findViewById<View>(R.id.anim) as LottieAnimationView
        animationView.setAnimation(R.raw.alert)
        animationView.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()
            startActivityLeft(Amount_Pay_UPI::class.java)
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener {
            dialog.dismiss()
        }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = lp
    }

    /**
     * count is the placed-plus-pending total worked out by the play button. The message shows it
     * next to the stored jodiboxes limit, and both buttons only close the dialog.
     */
    fun show_dialog_maxboxes(count: Int) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)


        tv(dialog.findViewById<View>(R.id.yes) as TextView).text = getString(R.string.Ok_Understood)

        tv(dialog.findViewById<View>(R.id.no) as TextView).text = getString(R.string.Close)

        tv(dialog.findViewById<View>(R.id.title) as TextView).text =
            getString(R.string.Max_Jodi_Reached)

        tv(dialog.findViewById<View>(R.id.message) as TextView).text =
            "You can play upto " + getShared("jodiboxes") + " numbers for a game." +
                    " Your current count is " + count + ". Try playing by removing some numbers."

        val animationView = dialog.findViewById<View>(R.id.anim) as LottieAnimationView
        animationView.setAnimation(R.raw.alert)
        animationView.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()

        }
        dialog.findViewById<View>(R.id.no).setOnClickListener {
            dialog.dismiss()
        }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = lp
    }


    /**
     * Runs the default back handling first, then also opens PlayChoice.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(PlayChoice::class.java)
    }

    /**
     * Sends one batch of bids. OkHttp delivers its callbacks on its own threads, so every view
     * change below goes through runOnUiThread.
     */
    inner class PlaceBids(private val gameJsonData: JSONArray) : Runnable {
        override fun run() {
            // OkHttp3
            // Create an instance of OkHttpClient
            val okHttpClient = OkHttpClient()
            // The form sends the whole bid array as one text field named data, along with the
            // token and the pin.
            val url = getShared(Activity_Helper.SECURED_HOST)+"pl_game.php"

            // POST parameters
            val formBody = FormBody.Builder()
                .add("data", gameJsonData.toString())
                .add("token", getShared("FCM_TOKEN").toString())
                .add("pin", getShared(Activity_Helper.USER_PIN).toString())
                .build()

            for(i in 0 until formBody.size){
                val name = formBody.name(i)
                // Credentials stay out of the log
                log("$name : " + if (name == "pin" || name == "token") "****" else formBody.value(i))
            }
            val request: Request = Request.Builder()
                .url(url)
                .post(formBody)
                .build()

            // OkHttp3 Callback handler
            okHttpClient.newCall(request).enqueue(object : Callback {
                // On a network failure the play button comes back, so the user can try again.
                override fun onFailure(call: Call, e: IOException) {
                    runOnUiThread {
                        findViewById<View>(R.id.play).visibility = View.VISIBLE
                        sendToast(getString(R.string.something_went_wrong))
                    }
                }

                override fun onResponse(call: Call, response: okhttp3.Response) {
                    // An OkHttp body can be read only once, so it is read here and the same text
                    // is used for both the log and the parse.
                    val responseData = response.body?.string()
                    log(responseData)

                    if (response.isSuccessful) {
                        runOnUiThread {
                            try {
                                val json = JSONObject(responseData!!)
                                // Success is judged by the result key of the reply. Any other
                                // value brings the button back and shows the status and msg fields
                                // in a toast.
                                if (json["result"].toString() == "success") {

                                    Activity_Helper.Send_Notification(getApplicationContext(),getString(R.string.Bid_Placed_Succesfully),
                                        getString(R.string.Keep_Using))
                                    sendToast(getString(R.string.Bid_Placed_Succesfully))
                                    // On success the screen moves on to ScreenBidsPlaced, and the
                                    // play button stays hidden.
                                    startActivityRight(ScreenBidsPlaced::class.java)
                                } else {
                                    findViewById<View>(R.id.play).visibility = View.VISIBLE
                                    sendToast(json["status"].toString() + " " + json["msg"])
                                }
                            } catch (e: Exception) {
                            }
                        }
                    } else runOnUiThread {
                        // An HTTP status outside the 2xx range is handled the same way as a
                        // network failure.
                        findViewById<View>(R.id.play).visibility = View.VISIBLE
                        sendToast(getString(R.string.something_went_wrong))
                    }
                }
            })
        }
    }
}
