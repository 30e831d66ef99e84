/*
 * Lets a user enter amounts against the 100 two-digit numbers of a jodi grid, checks them against
 * stored limits and balance, and sends them to the server as one JSON batch, while listing bids
 * already placed for the current game and letting them be deleted. onCreate builds the grid and
 * wires the buttons. It starts a once-per-second timer that refreshes the total, the balance and
 * the delete button, and moves to PlayGame when the play period has ended, then requests the
 * existing bids through Volley_MYBIDS. Field contents pass through getdata as a ';'-joined string
 * whose positions match field indices. The bid list fills obj1 to obj4 and chks, and the row
 * checkboxes build to_delete for delete_all_bid. Placing bids runs PlaceBids on a new thread,
 * which posts with OkHttp and returns to the UI thread for every view change.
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
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.android.volley.AuthFailureError
import com.android.volley.toolbox.StringRequest
import com.drarivik.R

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * The screen's shared state links the grid (amountFields), the server's bid list (count,
 * playedboxes, chks) and the delete selection (to_delete); the handlers in onCreate and the Volley
 * callback read and write these fields directly.
 */
class PlayJodi : Activity_Helper() {

    /**
     * Set to the number of rows in the server's bid list once Volley_MYBIDS succeeds; it sizes
     * chks and the row loop.
     */
    var count = 0
    /**
     * Bids already placed for this game, taken from the same server count; the Play handler adds
     * the newly filled fields to it before comparing against the stored "jodiboxes" limit.
     */
    var playedboxes = 0

    /**
     * Index i holds the field for number i, so a position in the getdata string maps straight back
     * to its bid number.
     */
    var amountFields = arrayOfNulls<EditText>(100)
    /**
     * Set from the stored "Balance" on each Play and lowered by the bid total computed there.
     */
    var bal = 0
    /**
     * Ids of placed bids picked for deletion, added and removed by the row checkboxes and the
     * select-all box; delete_checker reads its size each second and delete_all_bid joins it.
     */
    var to_delete: MutableList<String?> = ArrayList()

    /**
     * One checkbox per bid row, in the same order as obj1, so chks[i] and obj1[i] refer to the
     * same bid; it is assigned only inside the Volley_MYBIDS success path.
     */
    lateinit var chks: Array<CheckBox?>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The shared drawer layout is used as the outer frame, and the screen's own layout is
        // inflated into its stub below.
        setContentView(R.layout.activity_drawer_menu)
        window.navigationBarColor = resources.getColor(R.color.light_dark)

        viewStub = findViewById(R.id.include_layout)
        
        // The layout resource must be set before inflate(), because the stub can be inflated only
        // once and then replaces itself.
        viewStub!!.layoutResource = R.layout.activity_play_jodi
        viewStub!!.inflate()

        setup_sidemenu()

        // An initial value; the Play handler reads the stored balance again before each check.
        bal = getSharedInt("Balance")

        // The runnable re-posts itself, so this one handler drives a repeating one-second refresh
        // for the life of the activity.
        var handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Stops the loop once the activity is destroyed; without this return the runnable
                // would keep re-posting itself.
                if (isDestroyed) return
                // The next tick is scheduled before the work, so an exception thrown in the try
                // below does not stop the loop.
                handler.postDelayed(this, 1000)
                // Refreshes only while the window has focus, so the timer neither redraws nor
                // navigates while a dialog or another screen is in front.
                if (hasWindowFocus()) {
                    var total = 0
                    try {
                        val d1 = getdata()
                        // Trailing empty pieces are dropped, but leading and middle ones are kept,
                        // so each index still equals its field number. Example: only field 3 =
                        // "10" and field 57 = "20" gives 58 pieces, piece 57 is "20", and the
                        // total is 30.
                        val res = d1.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        for (i in res.indices) {
                            // Empty fields are skipped, and negative amounts do not count toward
                            // the shown total.
                            if ((res[i].length > 0) && (res[i].toInt() >= 0)) {
                                total += res[i].toInt()
                            }
                        }
                        tv(R.id.total).text = "" + total
                        // The balance text comes from the stored value, not from bal, so it shows
                        // the balance without this screen's entries subtracted.
                        tv(R.id.bal).text =
                            Html.fromHtml("\u20B9" + getShared("Balance", "0"))

                        // Run on every tick, so the delete button follows the selection within a
                        // second; this also overrides the GONE set when the bid list loads.
                        delete_checker()

                        val result = getCountdownWithTimestamp(
                            getShared("PlayStartTime"),
                            getShared("PlayEndTime")
                        )

                        // Any countdown text containing "ended", in any letter case, sends the
                        // user to PlayGame.
                        if (result.contains("ended", true)) {
                            startActivityLeft(PlayGame::class.java)
                        }

                    } catch (e: Exception) {  }
                }
            }
        }, 100)

        // The font is loaded once and applied to all 100 labels.
        val typeface = Typeface.createFromAsset(assets, "font1.ttf")
        val layoutInflater =
            getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val linearLayout = findViewById<LinearLayout>(R.id.jodiinflator)

        // Runs 0..99 across the loop; 20 rows of 5 fields exactly fill the 100 slots of amountFields.
        var j = 0
        // Each inflated row carries labels t0..t4 and fields e0..e4; j is read for a label and
        // then advanced as its field is stored, so a label and its field share one index, such as
        // "00" with amountFields[0].
        for (i in 0..19) {
            val x = layoutInflater.inflate(R.layout.include_jodi, null)
            x.findViewById<TextView>(R.id.t0).text = twoDigits("" + j)
            x.findViewById<TextView>(R.id.t0).typeface = typeface
            amountFields[j++] = x.findViewById<EditText>(R.id.e0)
            x.findViewById<TextView>(R.id.t1).text = twoDigits("" + j)
            x.findViewById<TextView>(R.id.t1).typeface = typeface
            amountFields[j++] = x.findViewById<EditText>(R.id.e1)
            x.findViewById<TextView>(R.id.t2).text =
                twoDigits("" + j)
            x.findViewById<TextView>(R.id.t2).typeface = typeface
            amountFields[j++] = x.findViewById<EditText>(R.id.e2)
            x.findViewById<TextView>(R.id.t3).text = twoDigits("" + j)
            x.findViewById<TextView>(R.id.t3).typeface = typeface
            amountFields[j++] = x.findViewById<EditText>(R.id.e3)
            x.findViewById<TextView>(R.id.t4).text = twoDigits("" + j)
            x.findViewById<TextView>(R.id.t4).typeface = typeface
            amountFields[j++] = x.findViewById<EditText>(R.id.e4)
            linearLayout.addView(x)
        }

        // The delete button opens the confirmation for all selected bids; deletion itself waits
        // for that dialog.
        findViewById<View>(R.id.delete_all).setOnClickListener {
            try {
                delete_all_bid()
            } catch (e: Exception) {  }
        }

        // The header checkbox selects or clears every bid row at once.
        findViewById<View>(R.id.chk).setOnClickListener(View.OnClickListener {
            try {
                // Checking adds each id in obj1 to to_delete and ticks every row box.
                if (chk(R.id.chk).isChecked) {
                    for (i in obj1.indices) {
                        to_delete.add(obj1[i])

                        if (chks[i] != null) {
                            chks[i]!!.isChecked = true
                        }

                    }
                } else {
                    // Unchecking replaces the list with a new empty one rather than removing ids
                    // one at a time, and then clears every row box.
                    to_delete = ArrayList()

                    for (i in obj1.indices) {
                        if (chks[i] != null) {
                            chks[i]!!.isChecked = false
                        }
                    }
                }
            } catch (e: Exception) {  }
        })

        // on click listener
        findViewById<View>(R.id.play).setOnClickListener(View.OnClickListener {

            // Validation runs in order (per-field limits, a non-empty total, balance, then the box
            // limit), and the first failure shows a message and stops the handler.
            try {


                val d = getdata()
                // Split the same way as in the timer, so res1[i] is the content of field i.
                val res1 = d.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()

                for (i in res1.indices) {
                    // The first field that breaks a limit is reported with its two-digit number.
                    // Example: minBidAmount 10 with field 7 holding "5" reports a minimum of 10 at
                    // the number built from index 7, and nothing is sent.
                    if (res1[i].isNotEmpty() && res1[i].toInt() < getSharedInt("minBidAmount")) {
                        sendToast(
                            "Minimum Bid Amount Should be ${getShared("minBidAmount")} at " + twoDigits(
                                "" + i
                            )
                        )
                        return@OnClickListener
                    } else if (res1[i].isNotEmpty() && res1[i].toInt() > getSharedInt("maxBidAmount")) {
                        sendToast(
                            "Maximum Bid Amount Should be ${getShared("maxBidAmount")} at " + twoDigits(
                                "" + i
                            )
                        )
                        return@OnClickListener
                    }
                }

                // Read fresh from storage, so every press starts from the current stored balance
                // rather than from a previous press's result.
                bal = getSharedInt("Balance")
                var total = 0
                var boxes = 0
                // One pass computes the amount total, the balance left after it and the count of
                // filled fields. Example: Balance 500 and fields holding 100 and 50 give total
                // 150, bal 350 and boxes 2.
                for (i in res1.indices) {
                    if ((res1[i].length > 0) && (res1[i].toInt() >= 0)) {
                        total += res1[i].toInt()
                        bal -= res1[i].toInt()
                        boxes++
                    }
                }


                // A total below 1 means no field holds a positive amount, so nothing is sent.
                if (total < 1) {
                    sendToast(getString(R.string.No_Numbers_are_Selected))
                } else {
                    // bal is the stored balance minus the total, so a negative value means the
                    // entries cost more than the balance.
                    if (bal < 0) {
                        show_dialog_insuff()
                    } else {
                        val storedBalance = getSharedInt("Balance")
                        // Compares the stored balance directly with the total before the request
                        // is built.
                        if (storedBalance < total) {
                            show_dialog_insuff()
                        } else {

                            // Already-placed bids count toward the limit. Example: jodiboxes 10,
                            // playedboxes 7 and 4 new fields give 11, so the dialog opens and
                            // reports 11.
                            if (getSharedInt("jodiboxes") < playedboxes + boxes) {
                                show_dialog_maxboxes(playedboxes + boxes)
                            } else {

                                // One JSON entry per filled field, with the field index formatted
                                // by twoDigits as the bid number.
                                val bids = JSONArray()
                                // Runs the same filter as the total, so each counted field becomes
                                // exactly one JSON entry.
                                for (i in res1.indices) {
                                    if ((res1[i].length > 0) && (res1[i].toInt() >= 0)) {

                                        val obj = JSONObject()
                                        obj.put("date", getShared("PlayDate"))
                                        obj.put("game_id", getShared("gameid"))
                                        obj.put("refer_id", getShared("parent_id"))
                                        obj.put(
                                            "user_name",
                                            getShared(USER_NAME)
                                        )
                                        obj.put("mobile", getShared(USER_PHONE))
                                        // The field index is the bid number, so field 5 is sent
                                        // with the number built by twoDigits from "5".
                                        obj.put("number", twoDigits("" + i))
                                        obj.put("amount", res1[i].toInt())
                                        // Each entry is sent with the fixed values "No" for ah and
                                        // bh and "jodi" as its subtype.
                                        obj.put("ah", "No")
                                        obj.put("bh", "No")
                                        obj.put("subtype", "jodi")
                                        obj.put(
                                            "win_amount",
                                            calculateWinAmount(
                                                res1[i].toInt(),
                                                "jodi"
                                            )
                                        )
                                        bids.put(obj)
                                    }
                                }

                                // Play is hidden before the request starts so it cannot be sent
                                // twice; it is shown again when the request fails or is refused.
                                findViewById<View>(R.id.play).visibility = View.GONE

                                sendToast(getString(R.string.Placing_Bids))

                                // The request is started from a new thread; the PlaceBids
                                // callbacks restore Play or move on to the next screen.
                                Thread(PlaceBids(bids)).start()
                            }
                        }
                    }
                }
            } catch (e: Exception) {  }
        })

        // The title fills in the stored game name through GameTranslator; when no name is stored,
        // the argument is null.
        tv(R.id.todays_title).text =
            getString(R.string.Todays_Bids_name, getShared("gamename")?.let { GameTranslator(it) })

        // Called last, after the views it fills exist.
        Volley_MYBIDS()
    }

    /**
     * Loads the bids already placed for this game and builds one row per bid in ntcontainer, with
     * a checkbox per row for deletion.
     */
    fun Volley_MYBIDS() {

        val url =
            getShared(SECURED_HOST) + "game_bid.php"

        // Volley delivers both callbacks on the main thread, so the listeners below change views
        // directly.
        val stringRequest: StringRequest = object : StringRequest(com.android.volley.Request.Method.POST,
            url,
                { response ->
                    try {

                        // Set before parsing, so an empty list or a reply other than "success"
                        // leaves the "no bids placed" text in view.
                        tv(R.id.loading).setText(getString(R.string.No_Bids_Placed))

                        val json = JSONObject(response)
                        val status = json.getString("res")
                        // Only a "res" value of exactly "success" builds rows; any other value
                        // leaves the screen as it is.
                        if (status == "success") {
                            val bidRows =
                                json.getJSONArray("data")
                            // The same count is kept as playedboxes, which the Play handler uses
                            // for the box limit.
                            count = bidRows.length()


                            // Store the count
                            playedboxes = count


                            // Sized to the row count, so chks[i] matches row i and obj1[i].
                            chks = arrayOfNulls(count)

                            for (i in 0 until count) {
                                val data = bidRows.getJSONObject(i)

                                // obj1 to obj4 are appended in parallel, so the same index gives
                                // the id, number text, amount and time of one bid.
                                obj1.add(data.getString("id"))
                                obj2.add(
                                    checkHaruf(
                                        data.getString("number"),
                                        data.getString("andar_haruf"),
                                        data.getString("bahr_haruf")
                                    )
                                )
                                obj3.add(data.getString("amount"))
                                obj4.add(data.getString("play_datetime"))

                            }

                            val typeface = Typeface.createFromAsset(
                                assets, "font1.ttf"
                            )
                            val layoutInflater =
                                LayoutInflater.from(this@PlayJodi)

                            // Rows go into ntcontainer, separate from the jodiinflator grid of
                            // entry fields.
                            val linearLayout = findViewById<LinearLayout>(R.id.ntcontainer)

                            // Hidden until a row is picked; the one-second timer then sets it
                            // visible or invisible from to_delete.
                            findViewById<View>(R.id.delete_all).visibility = View.GONE

                            val x = arrayOfNulls<View>(count)

                            // Each row shows the bid time, number text and amount in cnt1 to cnt3,
                            // parsed as HTML.
                            for (i in 0 until count) {
                                x[i] = layoutInflater.inflate(R.layout.row_mybids, null)
                                var cnt1 = x[i]!!.findViewById<TextView>(R.id.cnt1)
                                cnt1.typeface = typeface
                                var cnt2 = x[i]!!.findViewById<TextView>(R.id.cnt2)
                                cnt2.typeface = typeface
                                var cnt3 = x[i]!!.findViewById<TextView>(R.id.cnt3)
                                cnt3.typeface = typeface


                                cnt1.text = Html.fromHtml(timeOnlyFromDateTime(obj4[i]))
                                cnt2.text = Html.fromHtml(obj2[i])
                                cnt3.text = Html.fromHtml(obj3[i])

                                chks[i] = x[i]!!.findViewById<CheckBox>(R.id.chk)

                                if (chks[i] != null) {

                                    // The listener captures this row's index i, so it adds or
                                    // removes only this row's id.
                                    chks[i]!!.setOnClickListener {

                                        try {
                                            // A checked box adds the id; an unchecked one removes
                                            // it.
                                            if (chks[i]?.isChecked == true) {
                                                to_delete.add("" + obj1[i])
                                            } else {
                                                to_delete.remove("" + obj1[i])
                                            }
                                        } catch (e: Exception) {  }
                                    }
                                }

                                // Hides the l3 view of each row.
                                x[i]!!.findViewById<View>(R.id.l3).visibility = View.GONE

                                linearLayout.addView(x[i])

                                // Runs inside the loop, so the loading text is hidden only once at
                                // least one row exists.
                                tv(R.id.loading).visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {  }
                }, {
            // On any Volley error the same request is sent again after a pause.
            retryLater { Volley_MYBIDS() }
        }) {
            // Supplies the form fields for the POST: mobile, game id, FCM token and pin, all taken
            // from stored values.
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                // Define Input parameters to be Sent to server
                val params = HashMap<String, String>()

                // toString() turns a missing stored value into the text "null" rather than leaving
                // it out.
                params["mobile"] = getShared(USER_PHONE)
                    .toString()
                params["game_id"] = getShared("gameid").toString()

                params["token"] = getShared("FCM_TOKEN").toString()
                params["pin"] = getShared(USER_PIN).toString()

                // returning the FORM PARAMETERS
                return params
            }
        }

        // If mRequestQueue is null, the safe call skips the request and no list is loaded.
        mRequestQueue?.add(stringRequest)
    }

    /**
     * Uses INVISIBLE rather than GONE when nothing is selected, so the button keeps its space in
     * the layout.
     */
    fun delete_checker() {
        findViewById<View>(R.id.delete_all).visibility = if (to_delete.size > 0) View.VISIBLE else View.INVISIBLE
    }


    /**
     * Asks for confirmation before deleting every bid in to_delete with one request.
     */
    fun delete_all_bid() {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)

        tv(dialog.findViewById<TextView>(R.id.yes)).text = getString(R.string.Delete_Selected)
        tv(dialog.findViewById<TextView>(R.id.no)).text = getString(R.string.Cancel)

        tv(dialog.findViewById<TextView>(R.id.title)).text = getString(R.string.Delete_Selected_Bids)
        tv(dialog.findViewById<TextView>(R.id.message)).text = getString(R.string.Do_you_want_to_delete_all_selected_bids)

        val animx = dialog.findViewById<LottieAnimationView>(R.id.anim)
        animx.setAnimation(R.raw.delete)
        animx.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()
            // An empty selection only closes the dialog and sends nothing.
            if (to_delete.isEmpty()) return@setOnClickListener

            // Joins the ids with spaces. Example: to_delete of "12" and "15" builds "12 15 ", and
            // the substring below removes the trailing space to give "12 15".
            var ids = ""
            for (i in to_delete.indices) {
                ids += to_delete[i] + " "
            }
            sendToast(getString(R.string.Deleting))
            ids = ids.substring(0, ids.length - 1)
            Volley_DELETEBID(ids)
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { dialog.dismiss() }


        // Copies the window's current attributes so only width and height change, then applies
        // them after show(), giving a full-width dialog sized to its content.
        val wmlp = WindowManager.LayoutParams()
        wmlp.copyFrom(dialog.window!!.attributes)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = wmlp

    }

    // Delete a Single Bid
    fun deletebid(id: String?) {

        // Builds the same confirmation dialog for a single bid id; a null id only closes it.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)

        tv(dialog.findViewById<TextView>(R.id.yes)).text = getString(R.string.Delete)

        tv(dialog.findViewById<TextView>(R.id.no)).text = getString(R.string.Cancel)

        tv(dialog.findViewById<TextView>(R.id.title)).text = getString(R.string.Delete_Bid)
        tv(dialog.findViewById<TextView>(R.id.message)).text = getString(R.string.Do_you_want_to_delete_this_bid)

        val animx = dialog.findViewById<LottieAnimationView>(R.id.anim)
        animx.setAnimation(R.raw.delete)
        animx.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()

            if (id != null) {
                Volley_DELETEBID(id)
            }

        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { dialog.dismiss() }


        val wmlp = WindowManager.LayoutParams()
        wmlp.copyFrom(dialog.window!!.attributes)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = wmlp
    }


    /**
     * Shown when the entries cost more than the balance; Recharge closes the dialog and opens
     * Amount_Pay_UPI.
     */
    fun show_dialog_insuff() {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)


        tv(dialog.findViewById<TextView>(R.id.yes)).text = getString(R.string.Recharge)
        tv(dialog.findViewById<TextView>(R.id.no)).text = getString(R.string.Close)

        tv(dialog.findViewById<TextView>(R.id.title)).text = getString(R.string.Insufficient_Points)
        tv(dialog.findViewById<TextView>(R.id.message)).text =
            getString(R.string.You_donot_have_enough_points_to_place_a_bid)

        val animx = dialog.findViewById<LottieAnimationView>(R.id.anim)
        animx.setAnimation(R.raw.alert)
        animx.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()
            startActivityLeft(Amount_Pay_UPI::class.java)
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { dialog.dismiss() }


        val wmlp = WindowManager.LayoutParams()
        wmlp.copyFrom(dialog.window!!.attributes)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = wmlp
    }


    /**
     * Reports the box limit along with the would-be count passed in, which is the played count
     * plus the new fields.
     */
    fun show_dialog_maxboxes(totalboxes: Int) {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)

        tv(dialog.findViewById<TextView>(R.id.yes)).text = getString(R.string.Ok_Understood)
        tv(dialog.findViewById<TextView>(R.id.no)).text = getString(R.string.Close)

        tv(dialog.findViewById<TextView>(R.id.title)).text = getString(R.string.Max_Jodi_Reached)
        // The limit text is read from the same stored "jodiboxes" value that the Play handler
        // checks.
        tv(dialog.findViewById<TextView>(R.id.message)).text =
            "You can play upto " + getShared("jodiboxes") + " numbers for a game. Your current count is " + totalboxes + ". Try playing by removing some numbers."

        val animx = dialog.findViewById<LottieAnimationView>(R.id.anim)
        animx.setAnimation(R.raw.alert)
        animx.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { dialog.dismiss() }


        val wmlp = WindowManager.LayoutParams()
        wmlp.copyFrom(dialog.window!!.attributes)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.window!!.attributes = wmlp
    }

    // Joins the 100 bid fields with ';', writing "null" for missing fields
    fun getdata(): String {
        // Builds exactly 100 pieces, each followed by ';', so an empty field becomes an empty
        // piece and every position keeps its index.
        val sb = StringBuilder()
        run {
            var i: Int = 0
            while (i < 100) {
                sb.append((amountFields[i]?.text).toString())
                sb.append(";")
                ++i
            }
        }
        return sb.toString()
    }

    /**
     * Closes the screen when the current time falls outside the play window given by start and
     * end.
     */
    fun finishOutsidePlayWindow(start: String, end: String) {

        // current time
        val timeStamp: String = SimpleDateFormat("HHmm").format(Date())

        // play start time
        val houra = start.substring(0, 2)
        // Reads hours from characters 0-1 and minutes from 3-4, so times need a two-digit "HH?MM"
        // shape with any separator at index 2; "09:30" becomes 930.
        val mina = start.substring(3, 5)
        val timea = (houra + mina).toInt()

        // play end time
        val hourb = end.substring(0, 2)
        val minb = end.substring(3, 5)
        val timeb = (hourb + minb).toInt()


        val tc = timeStamp.toInt()

        // Only a window that does not cross midnight is checked; when start is later than end,
        // nothing happens.
        if ((timea <= timeb)) {
            // The window includes its start and excludes its end. Example: start 930 and end 1745
            // close the screen at 0900 or 1745, but not at 1200.
            if ((tc < timea) || (tc >= timeb)) {
                finish()
            }
        }

    }

    override fun onBackPressed() {
        // The default back handling runs first, then PlayChoice is opened.
        super.onBackPressed()
        startActivityLeft(PlayChoice::class.java)
    }

    /**
     * Sends the prepared bid array to the server; it is run on its own thread from the Play
     * handler.
     */
    inner class PlaceBids(private val gameJsonData: JSONArray) : Runnable {
        override fun run() {

            val client = OkHttpClient()
            // The whole bid array is sent as one JSON string in the "data" field, along with the
            // stored token and pin.
            val formBody: FormBody = FormBody.Builder()
                .add("data", gameJsonData.toString())
                .add("token", getShared("FCM_TOKEN").toString())
                .add("pin",getShared(USER_PIN).toString())

                .build()



            val request: Request = Request.Builder()
                .url(getShared(SECURED_HOST) + "pl_game.php")
                .post(formBody)
                .build()

            // enqueue returns at once, and OkHttp calls back on its own threads, so every view
            // change below is moved to the UI thread.
            client.newCall(request)
                .enqueue(object : Callback {
                    // A network failure brings Play back so the user can try again.
                    override fun onFailure(call: Call, e: IOException) {
                        runOnUiThread {
                            findViewById<View>(R.id.play).visibility = View.VISIBLE
                            sendToast(getString(R.string.something_went_wrong))
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // The body is read here, on the callback thread, before the switch to the
                        // UI thread.
                        val jsonData = response.body?.string()
                        // Only a successful HTTP reply is parsed; otherwise Play is shown again.
                        if (response.isSuccessful) {

                            // Run the code on the main UI thread
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    try {

                                        val jo = JSONObject(jsonData)

                                        // This reply uses "result", unlike the "res" key in the
                                        // bid-list reply.
                                        val status = jo["result"].toString()


                                        // On success a notification and toast confirm the bids,
                                        // and ScreenBidsPlaced opens; Play stays hidden.
                                        if (status == "success") {

                                            Send_Notification(
                                                applicationContext,
                                                getString(R.string.Bid_Placed_Succesfully),
                                                getString(R.string.Keep_Using)
                                            )

                                            sendToast(getString(R.string.Bid_Placed_Succesfully))
                                            startActivityRight(ScreenBidsPlaced::class.java)
                                        } else {

                                            // A refusal restores Play and shows the server's
                                            // "status" and "msg" values.
                                            findViewById<View>(R.id.play).visibility = View.VISIBLE
                                            sendToast("${jo["status"]} ${jo["msg"]}")
                                        }
                                    } catch (e: Exception) { }
                                }
                            })
                        } else runOnUiThread {
                            // A non-2xx reply is treated like a network failure: Play comes back
                            // and a generic error is shown.
                            findViewById<View>(R.id.play).visibility = View.VISIBLE
                            sendToast(getString(R.string.something_went_wrong))
                        }
                    }
                })
        }
    }
}
