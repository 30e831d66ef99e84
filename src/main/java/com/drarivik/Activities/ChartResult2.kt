/*
 * Shows a monthly results chart: it posts the month and year from two fields, groups the returned
 * results by date and by game, and draws them as a grid of text cells. onCreate fills the fields
 * with the current month and year, ties both fields and the search button to Volley_Extract, and
 * calls it once at start. Volley_Extract resets the shared lists obj1, obj8 and resultsByGameId
 * and parses the reply into one header row plus one row per date. It then hands the rows to
 * fill_Chart2, which places one TextView per cell into the GridLayout through addTextViewToRow.
 */
package com.drarivik.Activities

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drarivik.Model.Game_history_data
import com.drarivik.R
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class ChartResult2 : Activity_Helper() {
    /**
     * Maps each game_id to a list whose first element is the translated game name, followed by
     * that game's results in reply order. Because it is a linked map, its key order sets the order
     * of the game columns.
     */
    var resultsByGameId: MutableMap<String, ArrayList<String>> =  linkedMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        setViewStub(findViewById(R.id.include_layout))
        viewStub!!.layoutResource = R.layout.activity_chart_result2
        viewStub!!.inflate()

        setup_sidemenu()
        setBottomBar(0)
        // The field shows the translated name of the current month; getParams turns it back into a
        // number with MonthInNumber before sending.
        edt(R.id.month).setText(MonthTranslator(monthNames[Calendar.getInstance().get(Calendar.MONTH)]))
        edt(R.id.year).setText(Calendar.getInstance().get(Calendar.YEAR).toString())

        // Confirming the month and year dialog from either field reloads the chart through the
        // callback.
        edt(R.id.month).setOnClickListener {
            month_year_dialog(edt(R.id.month),edt(R.id.year)){Volley_Extract()}
        }

        edt(R.id.year).setOnClickListener {
            month_year_dialog(edt(R.id.month),edt(R.id.year)){Volley_Extract()}
        }

        findViewById<View>(R.id.search).setOnClickListener {
            Volley_Extract()
        }
        
        // Loads the current month's chart as soon as the screen opens.
        Volley_Extract()
    }

    fun Volley_Extract(){
        findViewById<View>(R.id.loading1).visibility = View.VISIBLE
        findViewById<View>(R.id.loading2).visibility = View.GONE
        // All three are replaced on every call, so a reload for another month keeps no dates, days
        // or game columns from the previous month.
        obj1 =  arrayListOf()
        obj8 =  arrayListOf()
        resultsByGameId = linkedMapOf()

        val postUrl = companion.getShared(SECURED_HOST,) + "r_history.php"

        val request: StringRequest = object : StringRequest(
            Method.POST, postUrl,
            Response.Listener { response: String? ->
                try {
                    companion.log(response!!)
                    findViewById<View>(R.id.loading1).visibility = View.GONE
                    val jobj = JSONObject(response)
                    // Only a status of "1" builds the chart; any other status shows the reply's
                    // message and leaves the grid as it was.
                    if (jobj.getString("status") == "1") {
                        val array = jobj.getJSONArray("response")

                        // Index 0 of obj1 and obj8 holds the year and the DAY label, which become
                        // the first and last header cells; the later entries are per-date values,
                        // and only index 0 is read below.
                        obj1.add(edt(R.id.year).text.toString())
                        obj8.add(getString(R.string.DAY))

                        // Each element of response is an array of entries for one date, and the
                        // date is taken from its first entry. An empty inner array makes
                        // getJSONObject(0) throw, which the catch swallows, so no chart is drawn.
                        val dateRows = (0 until array.length() step 1).map {
                            val subarray: JSONArray = array.getJSONArray(it)
                            val date = subarray.getJSONObject(0).getString("date")
                            val date2 = formatDate(date!!)

                            val day = dayofweek(
                                subarray.getJSONObject(0).getString("date")
                            )

                            val cells = mutableListOf<Game_history_data>()
                            //obj1 is date
                            obj1.add(date2)
                            // When dayofweek returns null, no cell is added for this date at all,
                            // so its row stays empty and fill_Chart2 draws it as a fully blank
                            // grid row.
                            day?.let {
                                cells.add(
                                    Game_history_data(
                                        date2,
                                        date2,
                                        date2,
                                        it
                                    )

                                )
                            }


                            (0 until subarray.length() step 1).map {y->


                                val gameId = subarray.getJSONObject(y).getString("game_id")

                                val game = subarray.getJSONObject(y).getString("game")

                                var result = subarray.getJSONObject(y).getString("result")

                                //resultsByGameId is having gamename and results
                                val results = resultsByGameId.getOrDefault(gameId, arrayListOf(GameTranslator(game)))

                                results.add(result)
                                resultsByGameId[gameId] = results

                                day?.let {
                                    cells.add(
                                        Game_history_data(
                                            date2,
                                            GameTranslator(game),
                                            result,
                                            it
                                        )
                                    )
                                }
                            }

                            day?.let { obj8.add(it) }
                            //Add day
                            day?.let {
                                cells.add(
                                    Game_history_data(
                                        date2,
                                        it,
                                        it,
                                        it
                                    )

                                )
                            }
                            // One row per date: date, game results, day
                            cells
                        }



                        val rows = ArrayList<List<Game_history_data>>()

                        // Header cells repeat their text in all four fields because fill_Chart2
                        // reads only result. The cells are the year, then each game name in
                        // first-seen order, then the DAY label; every map value starts with its
                        // name, so firstOrNull never skips a game.
                        var headerRow =  ArrayList<Game_history_data>()

                        headerRow.add(
                            Game_history_data(
                                obj1[0],
                                obj1[0],
                                obj1[0],
                                obj1[0]
                            )

                        )

                        resultsByGameId.forEach{_,u->
                            u.firstOrNull()?.let { x->
                                headerRow.add(
                                    Game_history_data(
                                        x,
                                        x,
                                        x,
                                        x
                                    )

                                )
                            }
                        }

                        headerRow.add(
                            Game_history_data(
                                obj8[0],
                                obj8[0],
                                obj8[0],
                                obj8[0]
                            ))

                        rows.add(headerRow)


                        // Each row's results go under the header's game columns, blank where a
                        // date lacks a game, so a missing or reordered game shifts no cell.
                        rows.addAll(dateRows.map { row ->
                            if (row.isEmpty()) row
                            else listOf(row.first()) + resultsByGameId.values.map { u ->
                                row.drop(1).dropLast(1).firstOrNull { it.game == u[0] }
                                    ?: Game_history_data(row[0].date, u[0], "", row[0].day)
                            } + row.last()
                        })
                        // Example: the first date has games A and B and the second only B. The
                        // header is [year, A, B, DAY] and the rows are [d1, rA, rB, Mon] and [d2,
                        // "", rB, Tue], so every non-empty row is as wide as the header.
                        fill_Chart2(rows)



                    } else {
                        // Parse errors are caught and dropped silently; by then loading1 is
                        // already hidden and the old grid stays on screen.
                        sendToast(jobj.getString("message"))
                    }

                } catch (e: Exception) { }
            },
            Response.ErrorListener {
                // On any network error the whole request is issued again after a pause, with the
                // same month and year, while the screen is open; no retry count is kept here.
                retryLater { Volley_Extract() }
            }
        ) {
            // Read when the request is sent, so it uses the field values of that moment. The log
            // loop prints month and year as they are and masks pin and token with ***.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["month"] = MonthInNumber(edt(R.id.month).text.toString())
                params["year"] = edt(R.id.year).text.toString()
                params["pin"] = companion.getShared(companion.USER_PIN).toString()
                params["token"] = companion.getShared("FCM_TOKEN").toString()
                for ((key, value) in params ) {
                    companion.log("$key : " + if (key == "pin" || key == "token") "***" else value)
                }
                return params
            }
        }

        // The queue is nullable; when it is null nothing is sent and loading1 stays visible.
        mRequestQueue?.add(request)
    }


    /**
     * Draws listOfData as a grid: list row i, element j goes to GridLayout cell (i, j) and shows
     * only that element's result.
     */
    fun fill_Chart2(listOfData:List<List<Game_history_data>>){
        // Load custom fonts
        val customFont1 = Typeface.createFromAsset(assets, "font1.ttf")
        val boldFont = Typeface.createFromAsset(assets, "fontbold.ttf")

        // Initialize rowLayout
        val rowLayout = findViewById<GridLayout>(R.id.result_history_recy)
        rowLayout.removeAllViews()

        // Define number of rows and columns
        val numRows = listOfData.size
        // The grid is as wide as the longest row, and shorter rows, such as an empty row for a
        // date without a day, are padded with blank cells. An empty list gives zero columns and no
        // cells.
        val numColumns = listOfData.maxOfOrNull{it.size} ?: 0

        // Set the column count for the GridLayout
        rowLayout.columnCount = numColumns


        for (i in 0 until numRows) {
            val rowData = listOfData[i]
            for (j in 0 until numColumns) {
                // Even columns get the white background
                val isWhiteBackground = j % 2 == 0
                if (j < rowData.size) {
                    val resultdata = listOfData[i][j]
                    val resultText = resultdata.result
                    // The header row is bold and never white, so it keeps the dark background with
                    // white text. In the other rows, columns 0, 2, 4 … are white with black text
                    // and columns 1, 3 … are dark.
                    val font = if (i == 0) boldFont else customFont1
                    addTextViewToRow(i, j,rowLayout,resultText,font,if(i==0)false else isWhiteBackground)
                } else {
                    // Add empty TextViews
                    val font = if (i == 0) boldFont else customFont1
                    addTextViewToRow(i, j,rowLayout,"",font,if(i==0)false else isWhiteBackground)
                }

            }
        }


        // Both loading views end hidden once the grid is built, whichever of them was still
        // showing.
        findViewById<View>(R.id.loading1).visibility = View.GONE


        findViewById<View>(R.id.loading2).visibility = View.GONE
        


    }
    
    /**
     * Each cell has a fixed width of 90 dp and wraps its height, so the grid grows sideways with
     * the number of games. When white is true, the cell gets black text on the white background;
     * otherwise it gets white text on the dark one.
     */
    private fun addTextViewToRow(i: Int, j: Int, rowLayout: GridLayout, text:String, typeface: Typeface, white: Boolean) {
        // Set GridLayout parameters
        val params = GridLayout.LayoutParams()

        params.rowSpec = GridLayout.spec(i)
        params.columnSpec = GridLayout.spec(j)
        params.setGravity(Gravity.CENTER)
        params.width = dpToPx(90)
        params.height = GridLayout.LayoutParams.WRAP_CONTENT


        // Create a TextView
        val textView = TextView(this).apply {
            this.text = text
            this.typeface = typeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, if(white) R.color.black else R.color.white))
            setBackgroundResource(if (white) R.drawable.history_tab_background_white else R.drawable.history_tab_background)
            layoutParams = params
            setPadding(16, 16, 16, 16)
        }

        // Add TextView to the GridLayout
        rowLayout.addView(textView)
    }

    /**
     * The product is truncated toward zero: at density 2.75, 90 dp gives 247.5 and returns 247.
     */
    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp * density).toInt()
    }


    @Deprecated("This method has been deprecated in favor of using the\n      {@link OnBackPressedDispatcher} via {@link #getOnBackPressedDispatcher()}.\n      The OnBackPressedDispatcher controls how back button events are dispatched\n      to one or more {@link OnBackPressedCallback} objects.")
    override fun onBackPressed() {
        // super is not called; pressing back opens Activity_Home through startActivityLeft
        // instead.
        startActivityLeft(Activity_Home::class.java)
    }


}
