/*
 * Shows a chart of the user's plays for one date and one game. onCreate builds a 10 by 10 grid of
 * two-digit number cells and two eleven-cell digit rows, fills a game spinner from the
 * "company_games" shared value, and picks the date from the launching intent or today.
 * Volley_Games posts the date and the selected game id, turns each returned row into a BidsModel
 * in All_Bids, and calls fill_chart, which sums the amounts into the cells and totals. Tapping a
 * cell opens a bottom sheet listing the bids in All_Bids with that number and type. Every view
 * array must be filled in onCreate before fill_chart runs, because it dereferences them with !!.
 */
package com.drarivik.Activities

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.drarivik.Adapters.BidsAdapter
import com.drarivik.Model.BidsModel
import com.drarivik.R

import java.util.Arrays

import org.json.JSONArray
import org.json.JSONObject

/**
 * All_Bids is the shared state: Volley_Games replaces it, and fill_chart and dialog_bidlist only
 * read it.
 */
class ChartPlay : Activity_Helper() {
    /**
     * l1 holds the ten row headings, showing digits 0 to 9. l2 holds the matching row totals that
     * fill_chart writes.
     */
    var l1: Array<TextView?> = arrayOfNulls<TextView>(10)
    var l2: Array<TextView?> = arrayOfNulls<TextView>(10)
    /**
     * Both 100-slot arrays are indexed by the two-digit number, so slot 47 is row 4, column 7.
     * jodihds holds the heading cells and jodicnts the clickable amount cells.
     */
    var jodihds: Array<TextView?> = arrayOfNulls<TextView>(100)
    var jodicnts: Array<TextView?> = arrayOfNulls<TextView>(100)

    /**
     * These are parallel lists: the spinner position indexes both, so a name and its id must
     * always be added together.
     */
    var All_GameNames: MutableList<String> = ArrayList<String>()
    var All_GameIds: MutableList<String> = ArrayList<String>()
    var all_place_names: MutableList<String> = ArrayList<String>()
    var all_place_ids: MutableList<String> = ArrayList<String>()
    var All_Bids = ArrayList<BidsModel?>()


    /**
     * jodi_total sums amounts per number 0 to 99. jodis_total sums per leading digit, giving one
     * total per grid row.
     */
    var jodi_total = IntArray(100)
    var jodis_total = IntArray(10)
    /**
     * Slots 0 to 9 hold per-digit sums. Slot 10 holds the running sum of the whole row, which is
     * shown in the eleventh cell.
     */
    var harupa_total = IntArray(11)
    var harupb_total = IntArray(11)
    /**
     * The eleven text views per row mirror the total arrays index for index. Only slots 0 to 9 get
     * tags and click listeners.
     */
    var harup_a_cnts = arrayOfNulls<TextView>(11)
    var harup_b_cnts = arrayOfNulls<TextView>(11)
    /**
     * This is set only by the spinner listener. Until a game is selected, requests send an empty
     * game_id.
     */
    var selectedGameId = ""

    /**
     * Inflates the chart layout into the drawer shell, then wires the views, date field and
     * spinner. Data is loaded later, when the spinner selects a game or the date dialog's callback
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        viewStub = findViewById(R.id.include_layout)
        viewStub!!.layoutResource = R.layout.activity_chart_play
        viewStub!!.inflate()
        setup_sidemenu()
        setBottomBar(0)

        // The view ids a0..a10 and b0..b10 map one to one onto array slots 0..10, so fill_chart
        // can use a digit directly as an index.
        harup_a_cnts[0] = findViewById<View>(R.id.a0) as TextView
        harup_a_cnts[1] = findViewById<View>(R.id.a1) as TextView
        harup_a_cnts[2] = findViewById<View>(R.id.a2) as TextView
        harup_a_cnts[3] = findViewById<View>(R.id.a3) as TextView
        harup_a_cnts[4] = findViewById<View>(R.id.a4) as TextView
        harup_a_cnts[5] = findViewById<View>(R.id.a5) as TextView
        harup_a_cnts[6] = findViewById<View>(R.id.a6) as TextView
        harup_a_cnts[7] = findViewById<View>(R.id.a7) as TextView
        harup_a_cnts[8] = findViewById<View>(R.id.a8) as TextView
        harup_a_cnts[9] = findViewById<View>(R.id.a9) as TextView
        harup_a_cnts[10] = findViewById<View>(R.id.a10) as TextView

        harup_b_cnts[0] = findViewById<View>(R.id.b0) as TextView
        harup_b_cnts[1] = findViewById<View>(R.id.b1) as TextView
        harup_b_cnts[2] = findViewById<View>(R.id.b2) as TextView
        harup_b_cnts[3] = findViewById<View>(R.id.b3) as TextView
        harup_b_cnts[4] = findViewById<View>(R.id.b4) as TextView
        harup_b_cnts[5] = findViewById<View>(R.id.b5) as TextView
        harup_b_cnts[6] = findViewById<View>(R.id.b6) as TextView
        harup_b_cnts[7] = findViewById<View>(R.id.b7) as TextView
        harup_b_cnts[8] = findViewById<View>(R.id.b8) as TextView
        harup_b_cnts[9] = findViewById<View>(R.id.b9) as TextView
        harup_b_cnts[10] = findViewById<View>(R.id.b10) as TextView


        //jodi part
        // Font path
        val fontPath = "font1.ttf"

        // Loading Font Face
        val tf = Typeface.createFromAsset(assets, fontPath)
        // Rows are inflated without a parent and appended to this container in order, so row i
        // ends up at position i.
        val inflater = LayoutInflater.from(this)
        val lay = findViewById<LinearLayout>(R.id.jodiinflator)

        // Each pass builds one grid row for leading digit i and registers its ten headings and ten
        // count cells.
        for (i in 0..9) {
            // Inflate row_bids.xml file for each row
            val eachcoinrow: View = inflater.inflate(R.layout.row_bids, null)

            // Get each element of the view object of row_bids.xml
            l1[i] = eachcoinrow.findViewById<View>(R.id.l1) as TextView
            l1[i]!!.typeface = tf
            l1[i]!!.text = "" + i
            l2[i] = eachcoinrow.findViewById<View>(R.id.l2) as TextView
            l2[i]!!.typeface = tf

            // Row digit followed by column digit gives the two-digit jodi number used as index
            jodihds[(i.toString() + "0").toInt()] = eachcoinrow.findViewById<View>(R.id.h0) as TextView
            jodihds[(i.toString() + "0").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "0").toInt()]!!.text = "$i" + "0"
            jodihds[(i.toString() + "1").toInt()] = eachcoinrow.findViewById<View>(R.id.h1) as TextView
            jodihds[(i.toString() + "1").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "1").toInt()]!!.text = "$i" + "1"
            jodihds[(i.toString() + "2").toInt()] = eachcoinrow.findViewById<View>(R.id.h2) as TextView
            jodihds[(i.toString() + "2").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "2").toInt()]!!.text = "$i" + "2"
            jodihds[(i.toString() + "3").toInt()] = eachcoinrow.findViewById<View>(R.id.h3) as TextView
            jodihds[(i.toString() + "3").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "3").toInt()]!!.text = "$i" + "3"
            jodihds[(i.toString() + "4").toInt()] = eachcoinrow.findViewById<View>(R.id.h4) as TextView
            jodihds[(i.toString() + "4").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "4").toInt()]!!.text = "$i" + "4"
            jodihds[(i.toString() + "5").toInt()] = eachcoinrow.findViewById<View>(R.id.h5) as TextView
            jodihds[(i.toString() + "5").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "5").toInt()]!!.text = "$i" + "5"
            jodihds[(i.toString() + "6").toInt()] = eachcoinrow.findViewById<View>(R.id.h6) as TextView
            jodihds[(i.toString() + "6").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "6").toInt()]!!.text = "$i" + "6"
            jodihds[(i.toString() + "7").toInt()] = eachcoinrow.findViewById<View>(R.id.h7) as TextView
            jodihds[(i.toString() + "7").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "7").toInt()]!!.text = "$i" + "7"
            jodihds[(i.toString() + "8").toInt()] = eachcoinrow.findViewById<View>(R.id.h8) as TextView
            jodihds[(i.toString() + "8").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "8").toInt()]!!.text = "$i" + "8"
            jodihds[(i.toString() + "9").toInt()] = eachcoinrow.findViewById<View>(R.id.h9) as TextView
            jodihds[(i.toString() + "9").toInt()]!!.typeface = tf
            jodihds[(i.toString() + "9").toInt()]!!.text = "$i" + "9"


            // The tag keeps the zero-padded text, such as "07", not the index. dialog_bidlist
            // compares it by string equality with BidsModel.number, so only bids stored as "07"
            // are listed for that cell.
            jodicnts[(i.toString() + "0").toInt()] = eachcoinrow.findViewById<View>(R.id.c0) as TextView
            jodicnts[(i.toString() + "0").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "0").toInt()]!!.tag = "$i" + "0"
            jodicnts[(i.toString() + "0").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            jodicnts[(i.toString() + "1").toInt()] = eachcoinrow.findViewById<View>(R.id.c1) as TextView
            jodicnts[(i.toString() + "1").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "1").toInt()]!!.tag = "$i" + "1"
            jodicnts[(i.toString() + "1").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            jodicnts[(i.toString() + "2").toInt()] = eachcoinrow.findViewById<View>(R.id.c2) as TextView
            jodicnts[(i.toString() + "2").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "2").toInt()]!!.tag = "$i" + "2"
            jodicnts[(i.toString() + "2").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            jodicnts[(i.toString() + "3").toInt()] = eachcoinrow.findViewById<View>(R.id.c3) as TextView
            jodicnts[(i.toString() + "3").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "3").toInt()]!!.tag = "$i" + "3"
            jodicnts[(i.toString() + "3").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            jodicnts[(i.toString() + "4").toInt()] = eachcoinrow.findViewById<View>(R.id.c4) as TextView
            jodicnts[(i.toString() + "4").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "4").toInt()]!!.tag = "$i" + "4"
            jodicnts[(i.toString() + "4").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            jodicnts[(i.toString() + "5").toInt()] = eachcoinrow.findViewById<View>(R.id.c5) as TextView
            jodicnts[(i.toString() + "5").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "5").toInt()]!!.tag = "$i" + "5"
            jodicnts[(i.toString() + "5").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            jodicnts[(i.toString() + "6").toInt()] = eachcoinrow.findViewById<View>(R.id.c6) as TextView
            jodicnts[(i.toString() + "6").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "6").toInt()]!!.tag = "$i" + "6"
            jodicnts[(i.toString() + "6").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            jodicnts[(i.toString() + "7").toInt()] = eachcoinrow.findViewById<View>(R.id.c7) as TextView
            jodicnts[(i.toString() + "7").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "7").toInt()]!!.tag = "$i" + "7"
            jodicnts[(i.toString() + "7").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            jodicnts[(i.toString() + "8").toInt()] = eachcoinrow.findViewById<View>(R.id.c8) as TextView
            jodicnts[(i.toString() + "8").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "8").toInt()]!!.tag = "$i" + "8"
            jodicnts[(i.toString() + "8").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            jodicnts[(i.toString() + "9").toInt()] = eachcoinrow.findViewById<View>(R.id.c9) as TextView
            jodicnts[(i.toString() + "9").toInt()]!!.typeface = tf
            jodicnts[(i.toString() + "9").toInt()]!!.tag = "$i" + "9"
            jodicnts[(i.toString() + "9").toInt()]!!.setOnClickListener { v: View -> jodiClick(v) }
            // The row is added only after all twenty cells are registered, so the arrays are
            // complete once the loop ends.
            lay.addView(eachcoinrow)
        }
        // Harup tags are unpadded digits "0".."9". The total cells in slot 10 stay untagged and do
        // not respond to clicks.
        for (i in 0..9) {
            harup_a_cnts[i]!!.tag = "" + i
            harup_a_cnts[i]!!.setOnClickListener { v: View -> harufClick(v) }
            harup_b_cnts[i]!!.tag = "" + i
            harup_b_cnts[i]!!.setOnClickListener { v: View -> harufClick(v) }
        }
        // The date dialog writes into the same field and then reloads the data for the current
        // game.
        edt(R.id.from).setOnClickListener {
            date_dialog(edt(R.id.from), "dd/MM/yyyy") {
                Volley_Games()
            }
        }


        // A date passed in by a relaunch takes priority over today's date. Both paths use the
        // dd/MM/yyyy format that Volley_Games passes through outdate.
        val extras = intent.extras
        if (extras != null) {
            edt(R.id.from).setText(extras.getString("from"))
        } else {
            edt(R.id.from).setText(genDate("dd/MM/yyyy"))
        }
        // The watcher is attached after the initial setText. Attached earlier, that setText would
        // itself relaunch the activity every time it was created.
        edt(R.id.from).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Any later change to the date starts a fresh ChartPlay carrying the new date as the
            // "from" extra. Exceptions from the launch are ignored.
            override fun afterTextChanged(s: Editable) {
                try {
                    startActivityFade(
                        Intent(
                            applicationContext,
                            ChartPlay::class.java
                        ).putExtra("from", s.toString())
                    )

                } catch (e: Exception) {
                }
            }
        })
        // The spinner is set up only when the stored game list is non-empty. Otherwise
        // selectedGameId stays empty and nothing triggers Volley_Games except the date dialog.
        var s = getShared("company_games")
        if (s !!.length>0) {
            val j = JSONArray(getShared("company_games"))
            val length = j.length()
            // Each element supplies "gameid" and "GameName". The name goes through GameTranslator
            // before display, while the id is stored as is.
            for (i in 0 until length) {
                val obj = j.getJSONObject(i)
                if (obj != null) {
                    All_GameIds.add(obj.getString("gameid"))
                }
                if (obj != null) {
                    val str = obj.getString("GameName")
                    All_GameNames.add(GameTranslator(str))
                }
            }
            val gameSpinner = findViewById<Spinner>(R.id.placename)
            val gameAdapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_dropdown_item, All_GameNames
            )
            gameSpinner.adapter = gameAdapter
            // The spinner position indexes All_GameIds, which works because the adapter was built
            // from All_GameNames in the same order.
            gameSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    selectedGameId = All_GameIds[position].toString()
                    Volley_Games()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }
    }

    /**
     * Posts the selected date and game to play_history.php under the host stored as SECURED_HOST.
     * The response is handled on the Volley callback and ends in fill_chart.
     */
    fun Volley_Games() {
        val url = getShared(SECURED_HOST) + "play_history.php"
        // The anonymous subclass is needed to override getParams, which supplies the POST form
        // fields.
        val stringReq: StringRequest =
            object : StringRequest(Method.POST, url, Response.Listener { response ->
                try {
                    val obj = JSONObject(response)
                    // The list is cleared before the status check. A non-success reply therefore
                    // still calls fill_chart with no bids, resetting every cell to 0.
                    All_Bids = ArrayList<BidsModel?>()
                    if (obj.getString("res") == "success") {
                        val res = JSONArray(obj.getString("data"))
                        val results = res.length()
                        for (i in 0 until results) {
                            val row = res.getJSONObject(i)
                            val m = BidsModel()
                            m.amount = row.getString("amount")
                            m.date = row.getString("play_date")
                            m.id = row.getString("id")
                            m.number = row.getString("number")
                            m.time = timeOnlyFromDateTime(row.getString("play_datetime"))
                            // Rows default to jodi and become harup if either haruf flag is "Yes".
                            var type = "jodi"
                            var subtype = "jodi"
                            if (row.getString("andar_haruf") == "Yes" || row.getString("bahr_haruf") == "Yes") {
                                type = "harup"
                            }
                            // Exactly one "Yes" sets the side. With andar_haruf "Yes" and
                            // bahr_haruf "No" the subtype is Andar. When both are "Yes", type is
                            // harup but subtype stays "jodi", and fill_chart adds that bid to
                            // neither harup row.
                            if (row.getString("andar_haruf") == "Yes" && row.getString("bahr_haruf") == "No") {
                                subtype = "Andar"
                            } else if (row.getString("bahr_haruf") == "Yes" && row.getString("andar_haruf") == "No") {
                                subtype = "Bahar"
                            }
                            m.subtype = subtype
                            m.type = type
                            All_Bids.add(m)
                        }
                    }
                    // fill_chart runs inside this try. Any exception it throws is swallowed here,
                    // and the remaining updates are skipped.
                    fill_chart()
                } catch (e: Exception) { }
            }, Response.ErrorListener { retryLater { Volley_Games() } }) {
                // The user's identity comes from shared values. The date is converted by outdate
                // from the field's display format before sending.
                override fun getParams(): Map<String, String> {
                    val map: MutableMap<String, String> = HashMap()
                    map["token"] = getShared("FCM_TOKEN").toString()
                    map["pin"] = getShared(USER_PIN).toString()
                    map["mobile"] = getShared(USER_PHONE).toString()
                    map["from"] = outdate(edt(R.id.from).text.toString())
                    map["game_id"] = selectedGameId
                    return map
                }
            }
        // With no request queue the request is dropped silently, and the chart keeps its previous
        // values.
        if (mRequestQueue != null) {
            mRequestQueue!!.add(stringReq)
        }
    }

    /**
     * Rebuilds every number from All_Bids. It zeroes all sums and cell texts first, so calling it
     * repeatedly never double-counts.
     */
    fun fill_chart() {
        Arrays.fill(jodi_total, 0)
        Arrays.fill(jodis_total, 0)
        Arrays.fill(harupa_total, 0)
        Arrays.fill(harupb_total, 0)
        // These loops zero every cell that fill_chart may write, including the slot-10 harup
        // totals.
        for (i in 0..99) {
            jodicnts[i]!!.text = "0"
        }
        for (i in 0..10) {
            harup_a_cnts[i]!!.text = "0"
            harup_b_cnts[i]!!.text = "0"
        }
        for (i in 0..9) {
            l2[i]!!.text = "0"
        }
        var total_j = 0
        var total_h = 0


        var bid_in_list: BidsModel?
        var type: String
        var subtype: String
        var id: String
        var number: String
        var amount: String

        // Null entries become the string "null" through toString. They then match neither type and
        // are skipped.
        for (i in All_Bids.indices) {
            bid_in_list = All_Bids[i]
            type = bid_in_list?.type.toString()
            subtype = bid_in_list?.subtype.toString()
            id = bid_in_list?.id.toString()
            number = bid_in_list?.number.toString()
            amount = bid_in_list?.amount.toString()
            if (type == "jodi") {
                try {
                    // The number is parsed to an index: "07" becomes 7, "47" becomes 47. A
                    // non-numeric or out-of-range number throws and is caught, so that bid adds
                    // nothing to the cell or to total_j.
                    jodi_total[number.toInt()] = jodi_total[number.toInt()] + amount.toInt()
                    total_j += amount.toInt()
                    jodicnts[number.toInt()]!!.text = Html.fromHtml(
                        "<b><font color=#ff1100>" + jodi_total[number.toInt()]
                    )
                } catch (e: Exception) {
                }
                // The row total uses the first character of the number string. "47" with amount 10
                // adds 10 to jodis_total[4] and redraws l2[4]. This runs even when the cell update
                // above failed.
                for (j in 0..9) {
                    try {
                        if (number.startsWith(j.toString() + "")) {
                            jodis_total[j] = jodis_total[j] + amount.toInt()
                            l2[j]!!.text = Html.fromHtml("<b>" + jodis_total[j])
                        }
                    } catch (e: Exception) {
                    }
                }
            } else if (type == "harup") {
                // There is no try here. The number must parse to a valid index, or the exception
                // leaves fill_chart before the three totals below are written.
                if (subtype == "Andar") {
                    harupa_total[number.toInt()] = harupa_total[number.toInt()] + amount.toInt()
                    total_h += amount.toInt()
                    // Slot 10 accumulates every Andar amount. For bids "3":5 and "7":10 it ends at
                    // 15, while slots 3 and 7 show 5 and 10.
                    harupa_total[10] = harupa_total[10] + amount.toInt()
                    harup_a_cnts[number.toInt()]!!.text = Html.fromHtml(
                        "<b><font color=#ff1100>" + harupa_total[number.toInt()]
                    )
                    harup_a_cnts[10]!!.text = Html.fromHtml("<b>" + harupa_total[10])
                } else if (subtype == "Bahar") {
                    harupb_total[number.toInt()] = harupb_total[number.toInt()] + amount.toInt()
                    harupb_total[10] = harupb_total[10] + amount.toInt()
                    total_h += amount.toInt()
                    harup_b_cnts[number.toInt()]!!.text = Html.fromHtml(
                        "<b><font color=#ff1100>" + harupb_total[number.toInt()]
                    )
                    harup_b_cnts[10]!!.text = Html.fromHtml("<b>" + harupb_total[10])
                }
            }
        }
        // tj shows the jodi total, th the harup total and tp their sum. Bids skipped above add to
        // none of them.
        tv(R.id.tj).setText("" + total_j)
        tv(R.id.th).setText("" + total_h)
        tv(R.id.tp).setText("" + (total_j + total_h))
    }

    /**
     * The tag is the zero-padded two-digit string set in onCreate, passed on with type "jodi".
     */
    fun jodiClick(view: View) {
        val clickedtag = view.tag.toString()
        dialog_bidlist(clickedtag, "jodi")
    }

    /**
     * The tag is a single digit. The same handler serves both harup rows, so it does not pass the
     * side.
     */
    fun harufClick(view: View) {
        val clickedtag = view.tag.toString()
        dialog_bidlist(clickedtag, "harup")
    }

    /**
     * Opens the shared bottomSheetDialog with the bids whose number string and type equal the
     * arguments. A null dialog or a missing view ends in the silent catch, so nothing is shown.
     */
    fun dialog_bidlist(clickedtag: String?, type: String?) {
        try {
            // The content view is set again on every call, so the recycler and loading views found
            // below belong to this opening.
            bottomSheetDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            bottomSheetDialog!!.setContentView(R.layout.dialog_view_bids)
            bottomSheetDialog!!.behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            bottomSheetDialog!!.show()
            val recyclerView =
                bottomSheetDialog!!.findViewById<RecyclerView>(R.id.recycler)
            val matchingBids: ArrayList<BidsModel?> = ArrayList<BidsModel?>()
            for (i in All_Bids.indices) {
                // Matching is by exact string. A harup tap with digit "3" lists both Andar and
                // Bahar bids numbered "3", because subtype is not compared.
                if (All_Bids[i]?.number.equals(clickedtag) && All_Bids[i]?.type.equals(type)) {
                    matchingBids.add(All_Bids[i])
                }
            }
            // When nothing matches, the dialog's loading view is made visible. The empty adapter
            // below is attached either way.
            if (matchingBids.size == 0) {
                val loading = bottomSheetDialog!!.findViewById<View>(R.id.loading)
                loading!!.visibility = View.VISIBLE
            }

            // The "BidChart" argument is passed to BidsAdapter along with this activity as
            // context.
            val adapter = BidsAdapter(matchingBids, this, "BidChart")
            if (recyclerView != null) {
                recyclerView.layoutManager =
                    LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                recyclerView.itemAnimator = DefaultItemAnimator()
                recyclerView.adapter = adapter
            }
        } catch (e: Exception) {
        }
    }

    /**
     * After the default back handling finishes this screen, Activity_Home is started with
     * startActivityLeft.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }
}
