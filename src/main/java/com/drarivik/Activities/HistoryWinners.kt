/*
 * Lists recent winners from a JSON array stored earlier under "WinnersResponse", without making a
 * network call of its own. Winners_Filler first copies each entry's name, game and time into the
 * parallel lists obj1, obj2 and obj3. It then builds one row for each index of those lists in the
 * ntcontainer layout.
 */
package com.drarivik.Activities

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Locale

import org.json.JSONArray

import com.drarivik.R

class HistoryWinners : Activity_Helper() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        viewStub = findViewById<ViewStub>(R.id.include_layout)
        viewStub!!.layoutResource = R.layout.activity_history_winners
        viewStub!!.inflate()
        setup_sidemenu()
        setBottomBar(4)


        Winners_Filler()





    }
    fun Winners_Filler() {

        try {


            findViewById<View>(R.id.loading1).visibility = View.VISIBLE
            findViewById<View>(R.id.loading2).visibility = View.GONE
            // Malformed stored text throws here, and the empty catch below leaves loading1
            // visible.
            var winners = JSONArray(getShared("WinnersResponse"))
            if(winners.length() == 0){
                findViewById<View>(R.id.loading1).visibility = View.GONE
                vtv(R.id.loading2)?.setText(getString(R.string.No_Winners))
            }
            for (i in 0 until winners.length()) {
                var row = winners.getJSONObject(i)

                // Locale.ROOT keeps the upper-casing independent of the device language.
                obj1.add(row.getString("name").uppercase(Locale.ROOT))

                obj2.add(GameTranslator(row.getString("GameName")))

                obj3.add(row.getString("time"))

            }
            val font = Typeface.createFromAsset(applicationContext.assets, "font1.ttf")
            val inflater = LayoutInflater.from(this)
            val layoutContainer = findViewById<LinearLayout>(R.id.ntcontainer)
            // This method never clears the lists, so any entries they already hold also get rows.
            // Index ii picks the name, game and time that were added together for one winner.
            for (ii in 0..obj1.size - 1) {
                val view = inflater.inflate(R.layout.row_linear, null)
                view.findViewById<TextView>(R.id.cnt1).setTypeface(font)
                view.findViewById<TextView>(R.id.cnt2).setTypeface(font)
                view.findViewById<TextView>(R.id.cnt3).setTypeface(font)
                view.findViewById<View>(R.id.cnt4).visibility = View.GONE
                view.findViewById<TextView>(R.id.cnt2).text = Html.fromHtml(obj2[ii])
                // Names go through maskText before HTML formatting, and times go through intime.
                view.findViewById<TextView>(R.id.cnt1).text = Html.fromHtml(maskText(obj1[ii]))
                view.findViewById<TextView>(R.id.cnt3).text = Html.fromHtml(intime(obj3[ii]))
                layoutContainer.addView(view)
                // The loaders are hidden only inside this loop, so this happens only when at least
                // one row is added.
                findViewById<View>(R.id.loading1).visibility = View.GONE
                findViewById<View>(R.id.loading2).visibility = View.GONE
            }
        }
        catch (e: Exception){

        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Back returns to Activity_Home through startActivityLeft.
        startActivityLeft(Activity_Home::class.java)
    }
}
