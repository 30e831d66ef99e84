/*
 * Shows one month of results as a table, with a row for each date and columns for the date, up to
 * six chosen games and the weekday. onCreate loads the saved game choice and the company's game
 * list from shared preferences, fills the month and year fields with today's values, and starts
 * Volley_Extract. Volley_Extract posts the month, year, pin and token, then rebuilds obj1 (dates),
 * obj8 (weekdays) and resultsByGameId from the reply. It then calls fill_chart, which copies the
 * chosen games' lists into obj2 to obj7 and inflates one row per entry of obj1. show_filter lets
 * the user pick games, saves the choice under gamestodisplay and redraws without fetching again.
 */
package com.drarivik.Activities

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.drarivik.R
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class ChartResult : Activity_Helper() {
    var max = 0
    /**
     * Game ids and translated names from company_games, kept at matching indices, so the filter
     * checkbox at index j stands for All_GameIds[j].
     */
    var All_GameIds: MutableList<String> = ArrayList()
    var All_GameNames: MutableList<String> = ArrayList()
    /**
     * Ids of the games shown as columns, at most six. Their order decides which of obj2 to obj7
     * each game fills.
     */
    var Selected_GameIDs: MutableList<String> = ArrayList()

    /**
     * Maps a game id to its column: the translated name, then one result or "xx" per date row. As
     * a LinkedHashMap it keeps keys in the order games first appear in the reply, and that order
     * picks the default six.
     */
    var resultsByGameId: MutableMap<String, ArrayList<String>> = LinkedHashMap()
    /**
     * The six game columns in display order, rebuilt by each fill call.
     */
    var objArray:List<ArrayList<String>> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        viewStub = findViewById(R.id.include_layout)
        viewStub!!.setLayoutResource(R.layout.activity_chart_result)
        viewStub!!.inflate()
        setup_sidemenu()

        setBottomBar(0)

        // The preference holds ids joined with a trailing ";". Dropping trailing empty pieces
        // turns "a;b;" into [a, b], and turns an empty or missing value into an empty selection,
        // which Volley_Extract later fills with defaults.
        val savedGames = getShared("gamestodisplay")?.split(";".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray() ?: arrayOf()
        Selected_GameIDs = listOf(*savedGames).toMutableList()
        if (getShared("company_games")!!.length > 0) {
            val dataobj = JSONArray(getShared("company_games"))
            // Each entry adds to both lists at once, so their indices stay aligned.
            for (i in 0 until dataobj.length()) {
                val dtobj: JSONObject = dataobj.getJSONObject(i)
                if (dtobj != null) All_GameIds.add(dtobj.getString("gameid"))
                if (dtobj != null) All_GameNames.add(GameTranslator(dtobj.getString("GameName")))
            }
        }
        // Calendar.MONTH is zero-based, so it indexes monthNames directly.
        edt(R.id.month).setText(MonthTranslator(monthNames[Calendar.getInstance()[Calendar.MONTH]]))
        edt(R.id.year).setText(Calendar.getInstance()[Calendar.YEAR].toString())

        // Both fields pass Volley_Extract as the dialog's callback, so the table reloads for the
        // newly picked period.
        edt(R.id.month).setOnClickListener { month_year_dialog(edt(R.id.month), edt(R.id.year)) { Volley_Extract() } }
        edt(R.id.year).setOnClickListener { month_year_dialog(edt(R.id.year), edt(R.id.year)) { Volley_Extract() } }
        findViewById<View>(R.id.filter).setOnClickListener { show_filter() }
        findViewById<View>(R.id.search).setOnClickListener { Volley_Extract() }

        Volley_Extract()
    }

    fun Volley_Extract() {
        // loading1 stays visible until the reply arrives or fill_chart finishes drawing.
        findViewById<View>(R.id.loading1).visibility = View.VISIBLE
        findViewById<View>(R.id.loading2).visibility = View.GONE
        // obj1 and obj8 are cleared here and refilled from the reply; fill_chart later uses obj1's
        // size as the row count.
        obj1 = ArrayList()
        obj8 = ArrayList()
        resultsByGameId = LinkedHashMap()
        val serUrl = getShared(SECURED_HOST) + "r_history.php"
        val strReq = object : StringRequest(Request.Method.POST, serUrl, { response ->
            try {
                findViewById<View>(R.id.loading1).visibility = View.GONE
                val jsonResponse = JSONObject(response)
                // Any status other than "1" shows the server message and leaves the old table on
                // screen.
                if (jsonResponse.getString("status") == "1") {
                    val resultData = jsonResponse.getJSONArray("response")
                    // Row 0 is the header: the year over the date column and the DAY label over
                    // the weekday column, lining up with each game list's name at index 0.
                    obj1.add(edt(R.id.year).text.toString())
                    obj8.add(getString(R.string.DAY))

                    for (q in 0 until resultData.length()) {
                        val dateResult = resultData.getJSONArray(q)
                        // obj1 grows before this date's entries are read, so obj1.size - 1 is this
                        // date's row index while its results are added.
                        obj1.add(formatDate(dateResult.getJSONObject(0).getString("date")))

                        dayofweek(dateResult.getJSONObject(0).getString("date"))?.let { obj8.add(it) }

                        for (e in 0 until dateResult.length()) {
                            val gameid = dateResult.getJSONObject(e).getString("game_id")
                            val game = dateResult.getJSONObject(e).getString("game")
                            val result = dateResult.getJSONObject(e).getString("result")

                            // first entry of each list is the translated game name, followed by its results,
                            // "xx" for each date a game lacks, so index i stays date row i
                            val strings: ArrayList<String> =
                                resultsByGameId.getOrDefault(gameid, arrayListOf(GameTranslator(game)).apply { while (size < obj1.size - 1) add("xx") })
                            strings.add(result)
                            resultsByGameId[gameid] = strings
                        }
                        // A game with no entry on this date is one item short, and one "xx" brings
                        // it level. For example, if A has results on both dates and B only on the
                        // first, then after the second date B is [B, r, xx].
                        resultsByGameId.values.forEach { if (it.size < obj1.size) it.add("xx") }
                    }

                    // With no saved choice, the first six game ids in reply order are chosen and
                    // saved. Eight games give the first six; three games give all three.
                    if (Selected_GameIDs.isEmpty()){
                        var gamestoshow = ""
                        var m = resultsByGameId.keys.size
                        if (m>6) m = 6
                        for (n in 0 until m){
                            gamestoshow = gamestoshow + resultsByGameId.keys.elementAt(n) + ";"
                        }
                        val shownGames = gamestoshow.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        Selected_GameIDs = listOf(*shownGames).toMutableList()
                        putShared("gamestodisplay", gamestoshow)
                    }
                    fill_chart()

                } else {
                    sendToast(jsonResponse.getString("message"))
                }
            } catch (e: Exception) { }
        }, { retryLater { Volley_Extract() } }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                // The month field shows a translated name, so it is turned back into its number
                // before sending.
                params["month"] = MonthInNumber(edt(R.id.month).text.toString())
                params["year"] = edt(R.id.year).text.toString()
                params["pin"] = getShared(USER_PIN).toString()
                params["token"] = getShared("FCM_TOKEN").toString()
                return params
            }
        }
        mRequestQueue?.add(strReq)
    }

    fun fill_chart() {
        // Fresh lists on each call, so columns from an earlier choice do not remain.
        obj2 = ArrayList()
        obj3 = ArrayList()
        obj4 = ArrayList()
        obj5 = ArrayList()
        obj6 = ArrayList()
        obj7 = ArrayList()
        objArray = arrayListOf(obj2, obj3, obj4, obj5, obj6, obj7)

        // Selected_GameIDs must hold at most six ids, one per list in objArray; both places in
        // this class that set it keep that limit. An id missing from the reply gets an empty list,
        // which hides its column.
        for (i in 0 until Selected_GameIDs.size){
           objArray[i].addAll(resultsByGameId.getOrDefault(Selected_GameIDs.get(i), ArrayList<String>()))
        }

        val kt = Typeface.createFromAsset(assets, "font1.ttf")
        val inflator = LayoutInflater.from(this)
        val parent = findViewById<LinearLayout>(R.id.ntcontainer)
        parent.removeAllViews()
        // One row per entry of obj1: the header plus each date.
        val rowCount: Int = obj1.size
        val vi = arrayOfNulls<View>(rowCount)
        for (i in 0 until rowCount) {
            vi[i] = if (i == 0) inflator.inflate(R.layout.row_bidschart_head, null) else inflator.inflate(R.layout.row_bidschart, null)

            val cnt1 = vi[i]!!.findViewById<TextView>(R.id.cnt1)
            // A column is hidden when its list is empty, and a row past the end of its list shows
            // "xx".
            if (obj1.size > 0) {
                cnt1.visibility = View.VISIBLE
                cnt1.typeface = kt
                cnt1.text = if (i in 0 until obj1.size) obj1[i] else "xx"
            } else {
                cnt1.visibility = View.GONE
            }
            val cnt2 = vi[i]!!.findViewById<TextView>(R.id.cnt2)
            if (obj2.size > 0) {
                cnt2.visibility = View.VISIBLE
                cnt2.typeface = kt
                cnt2.text = if (i in 0 until obj2.size) obj2[i] else "xx"
            } else {
                cnt2.visibility = View.GONE
            }
            val cnt3 = vi[i]!!.findViewById<TextView>(R.id.cnt3)
            if (obj3.size > 0) {
                cnt3.visibility = View.VISIBLE
                cnt3.typeface = kt
                cnt3.text = if (i in 0 until obj3.size) obj3[i] else "xx"
            } else {
                cnt3.visibility = View.GONE
            }
            val cnt4 = vi[i]!!.findViewById<TextView>(R.id.cnt4)
            if (obj4.size > 0) {
                cnt4.visibility = View.VISIBLE
                cnt4.typeface = kt
                cnt4.text = if (i in 0 until obj4.size) obj4[i] else "xx"
            } else {
                cnt4.visibility = View.GONE
            }
            val cnt5 = vi[i]!!.findViewById<TextView>(R.id.cnt5)
            if (obj5.size > 0) {
                cnt5.visibility = View.VISIBLE
                cnt5.typeface = kt
                cnt5.text = if (i in 0 until obj5.size) obj5[i] else "xx"
            } else {
                cnt5.visibility = View.GONE
            }
            val cnt6 = vi[i]!!.findViewById<TextView>(R.id.cnt6)
            if (obj6.size > 0) {
                cnt6.visibility = View.VISIBLE
                cnt6.typeface = kt
                cnt6.text = if (i in 0 until obj6.size) obj6[i] else "xx"
            } else {
                cnt6.visibility = View.GONE
            }
            val cnt7 = vi[i]!!.findViewById<TextView>(R.id.cnt7)
            if (obj7.size > 0) {
                cnt7.visibility = View.VISIBLE
                cnt7.typeface = kt
                cnt7.text = if (i in 0 until obj7.size) obj7[i] else "xx"
            } else {
                cnt7.visibility = View.GONE
            }
            // cnt8 is the weekday column, filled from obj8.
            val cnt8 = vi[i]!!.findViewById<TextView>(R.id.cnt8)
            if (obj8.size > 0) {
                cnt8.visibility = View.VISIBLE
                cnt8.typeface = kt
                cnt8.text = if (i in 0 until obj8.size) obj8[i] else "xx"
            } else {
                cnt8.visibility = View.GONE
            }
            parent.addView(vi[i])
            findViewById<View>(R.id.loading1).visibility = View.GONE
            findViewById<View>(R.id.loading2).visibility = View.GONE
        }
    }

    /**
     * Uses the same data as fill_chart, but each row is built from six inflated cells: cell 0
     * shows the date, cell 5 the weekday, and cells 1 to 4 read objArray[1] to objArray[4].
     */
    fun fill_chart2() {
        obj2 = ArrayList()
        obj3 = ArrayList()
        obj4 = ArrayList()
        obj5 = ArrayList()
        obj6 = ArrayList()
        obj7 = ArrayList()
        objArray = arrayListOf(obj2, obj3, obj4, obj5, obj6, obj7)

        for (i in 0 until Selected_GameIDs.size){
            objArray[i].addAll(resultsByGameId.getOrDefault(Selected_GameIDs.get(i), ArrayList<String>()))
        }

        val kt = Typeface.createFromAsset(assets, "font1.ttf")
        val inflator = LayoutInflater.from(this)
        val parent = findViewById<LinearLayout>(R.id.ntcontainer)
        parent.removeAllViews()
        val rowCount: Int = obj1.size
        val vi = arrayOfNulls<View>(rowCount)
        for (i in 0 until rowCount) {
            vi[i] = if (i == 0) inflator.inflate(R.layout.row_bidschart_head2, null) else inflator.inflate(R.layout.row_bidschart2, null)

            val cnt = vi[i]!!.findViewById<LinearLayout>(R.id.cnt)
            if (obj1.size > 0) {
                cnt.removeAllViews()
                cnt.visibility = View.VISIBLE
                val vi2 = arrayOfNulls<View>(objArray.size)
                for (ii in 0 until objArray.size) {
                    // Row 0 uses the header cell layout, matching the header row chosen above.
                    vi2[ii] = if (i == 0) inflator.inflate(R.layout.row_chartitem_head, null) else inflator.inflate(R.layout.row_chartitem, null)
                    val cnt2 = vi2[ii]!!.findViewById<TextView>(R.id.cnt2)
                    if (ii == 0) {
                        if (obj1.size > 0) {
                            cnt2.visibility = View.VISIBLE
                            cnt2.typeface = kt
                            cnt2.text = if (i in 0 until obj1.size) obj1[i] else "xx"
                        } else {
                            cnt2.visibility = View.GONE
                        }
                    }else if (ii == objArray.size -1){
                        if (obj8.size > 0) {
                            cnt2.visibility = View.VISIBLE
                            cnt2.typeface = kt
                            cnt2.text = if (i in 0 until obj8.size) obj8[i] else "xx"
                        } else {
                            cnt2.visibility = View.GONE
                        }
                    } else {
                        if (objArray[ii].size > 0) {
                            cnt2.visibility = View.VISIBLE
                            cnt2.typeface = kt
                            cnt2.text = if (i in 0 until objArray[ii].size) objArray[ii][i] else "xx"
                        } else {
                            cnt2.visibility = View.GONE
                        }
                    }
                    cnt.addView(vi2[ii])
                }
            } else {
                cnt.visibility = View.GONE
            }
            parent.addView(vi[i])
            findViewById<View>(R.id.loading1).visibility = View.GONE
            findViewById<View>(R.id.loading2).visibility = View.GONE
        }
    }

    fun show_filter() {
        // The dialog's content is replaced on every opening, so the checkboxes always reflect the
        // current choice.
        bottomSheetDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bottomSheetDialog!!.setContentView(R.layout.dialog_manage_chart)
        bottomSheetDialog!!.behavior.state = BottomSheetBehavior.STATE_COLLAPSED

        bottomSheetDialog!!.show()

        val kt = Typeface.createFromAsset(assets, "font1.ttf")
        val inflator = LayoutInflater.from(this)
        val parent = bottomSheetDialog!!.findViewById<LinearLayout>(R.id.ncontainer)
        parent!!.removeAllViews()
        val rowCount: Int = All_GameNames.size
        // There are half the game count plus one rows, which always gives at least as many boxes
        // as games: for example, 5 games give 3 rows and 12 boxes.
        val vi = arrayOfNulls<View>(rowCount / 2 + 1)
        // each row holds four checkboxes
        val vi1 = arrayOfNulls<CheckBox>((rowCount / 2 + 1) * 4)
        var k = 0
        for (i in 0 until rowCount / 2 + 1) {
            vi[i] = inflator.inflate(R.layout.row_gameshow, null)
            vi1[k] = vi[i]?.findViewById<CheckBox>(R.id.chk0)
            vi1[k]?.typeface = kt
            k++
            vi1[k] = vi[i]?.findViewById<CheckBox>(R.id.chk1)
            vi1[k]?.typeface = kt
            k++
            vi1[k] = vi[i]?.findViewById<CheckBox>(R.id.chk2)
            vi1[k]?.typeface = kt
            k++
            vi1[k] = vi[i]?.findViewById<CheckBox>(R.id.chk3)
            vi1[k]?.typeface = kt
            k++

            parent.addView(vi[i])
        }
        max = 6
        // Box j shows game j and starts checked when that id is in the current choice; boxes past
        // the last game are hidden.
        for (j in vi1.indices) {
            if (j in All_GameNames.indices) {
                vi1[j]?.visibility = View.VISIBLE
                vi1[j]?.text = All_GameNames[j]
                if (Selected_GameIDs.contains(All_GameIds[j])) vi1[j]?.isChecked = true
            } else vi1[j]?.visibility = View.GONE
        }
        bottomSheetDialog?.findViewById<View>(R.id.submit)!!.setOnClickListener {
            val selectedIds: MutableList<String> = ArrayList()
            var gamestoshow = ""
            var checkedCount = 0
            var ii = 0
            // The loop stops once a seventh checked box is found, so checkedCount reaches 7 at most;
            // only boxes below rowCount are checked, which are exactly the ones given a game name.
            while(ii < rowCount && checkedCount <=6) {
                if (vi1[ii]!!.isChecked && vi1[ii]!!.visibility == View.VISIBLE) {
                    // The id is found from the box's label through its index in All_GameNames.
                    gamestoshow = gamestoshow + All_GameIds[All_GameNames.indexOf(vi1[ii]!!.text.toString())] + ";"
                    selectedIds.add(All_GameIds[All_GameNames.indexOf(vi1[ii]!!.text.toString())])
                    checkedCount++
                }
                ii++
            }
            // More than six ticks shows a warning and leaves the dialog open with nothing saved.
            if (checkedCount>6) {
                sendToast(this, getString(R.string.You_Can_See_Only_6_Games))
                return@setOnClickListener
            }
            // Zero ticks saves an empty choice: the table shows only the date and weekday columns,
            // and the next fetch picks the default six again.
            Selected_GameIDs = selectedIds
            bottomSheetDialog?.dismiss()
            putShared("gamestodisplay", gamestoshow)
            fill_chart()
        }
    }

    /**
     * After the normal back handling, Activity_Home is opened through startActivityLeft.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }
}
