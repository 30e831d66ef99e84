/*
 * A RecyclerView adapter that lists game results, filling each row's name, time and two result
 * texts from a GameResultsModel at the same position. Each row is also tinted from a fixed
 * seven-colour cycle chosen by position, with a strong banner and a faint bottom area in the same
 * hue.
 */
package com.drarivik.Adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.drarivik.Model.GameResultsModel
import com.drarivik.R

class GameResultsAdapter(list: List<GameResultsModel>, context2: Context) : RecyclerView.Adapter<GameResultsAdapter.MyViewHolder>() {
    var context: Context = context2
    var gson: Gson = Gson()
    var results: List<GameResultsModel> = list

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView only
     * reuses a holder for the same position.
     */
    override fun getItemViewType(i: Int): Int {
        return i
    }

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.row_gameresults, viewGroup, false))
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        myViewHolder.name.text = results.get(i).gamename
        myViewHolder.time.text = results.get(i).time
        myViewHolder.result1.text = results.get(i).result2
        myViewHolder.result2.text = results.get(i).result

        // The palette repeats every seven rows: position 8 gives 8 % 7 = 1, the second entry.
        val colors = arrayOf("D4AC0D", "CA6F1E","CB4335","FE417E","FC8817","023772","AF7AC5")
        myViewHolder.itemView.findViewById<View>(R.id.banner).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#"+colors[i%7]))
        // Color.parseColor reads an eight-digit string as #AARRGGBB, so the "20" prefix gives the
        // bottom area a mostly transparent tint of the banner colour.
        myViewHolder.itemView.findViewById<View>(R.id.bottom).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#20"+colors[i%7]))
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.name)
        var time: TextView = view.findViewById(R.id.time)
        var result1: TextView = view.findViewById(R.id.result1)
        var result2: TextView = view.findViewById(R.id.result2)

    }

}
