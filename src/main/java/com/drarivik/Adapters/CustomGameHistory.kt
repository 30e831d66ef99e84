/*
 * A RecyclerView adapter that shows one row per Model, putting each model's name into the row's
 * TextView. The isWhite flag passed at construction themes every row the same way: black text on
 * the white-tab background when true, white text on the default tab background when false.
 */
package com.drarivik.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drarivik.Model.Model
import com.drarivik.R

class CustomGameHistory(
    private val data: List<Model>,
    private val context: Context,
    private val isWhite:Boolean
) : RecyclerView.Adapter<CustomGameHistory.ViewHolder>() {

    class ViewHolder (itemView: View) :
        RecyclerView.ViewHolder(itemView){
        /**
         * The !! makes the holder throw a NullPointerException at construction if the inflated row
         * has no view with id gzb.
         */
        val gzb = itemView.findViewById<TextView>(R.id.gzb)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_result_history, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       val model = data.get(position)
        holder.gzb.text = model.name
        // Both whens depend only on isWhite, so every position gets identical colours and only the
        // text varies per row.
        val textColor = when(isWhite){
            true -> R.color.black
            false -> R.color.white
        }
        val background = when(isWhite){
            true -> R.drawable.history_tab_background_white
            false -> R.drawable.history_tab_background
        }

        holder.gzb.setTextColor(
            ContextCompat.getColor(context, textColor)
        )
        holder.itemView.setBackgroundResource(background)
    }
}
