/*
 * A RecyclerView adapter for a mutable list of NtoNModel entries, showing each entry's number and
 * amount in a row that has a delete icon. Tapping the icon removes that entry from the shared
 * list, updates the RecyclerView, and stores the remaining list as JSON. Because the list object
 * is the one handed in, removals change the caller's list too.
 */
package com.drarivik.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Model.NtoNModel
import com.drarivik.R

class NtoNAdapter(list: MutableList<NtoNModel>, context2: Context) : RecyclerView.Adapter<NtoNAdapter.MyViewHolder>() {
    var context: Context = context2
    var gson: Gson = Gson()
    var bids: MutableList<NtoNModel> = list

    /**
     * Using the position as view type keeps a separate holder pool per position.
     */
    override fun getItemViewType(i: Int): Int {
        return i
    }

    override fun getItemCount(): Int {
        return bids.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.row_nton_item, viewGroup, false)
        )
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, i: Int) {
        myViewHolder.cnt1.text = bids.get(i)?.number
        myViewHolder.cnt2.text = bids.get(i)?.amount
        // Remove the entry at the row's current position (not the bound i, stale once a row
        // above is removed) and persist the updated list
        myViewHolder.l3.setOnClickListener {
            val p = myViewHolder.bindingAdapterPosition
            if (p == RecyclerView.NO_POSITION) return@setOnClickListener
            bids.removeAt(p)
            notifyItemRemoved(p)
            // Rows from p onward are rebound, so their texts match the entries that shifted up
            // into their positions.
            notifyItemRangeChanged(p, bids.size)
            // Once the last entry is removed, Gson serialises the empty list as [], which is what
            // gets stored.
            Activity_Helper.putShared("ntonitems", gson.toJson(bids))
        }
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cnt1: TextView = view.findViewById(R.id.cnt1)
        var cnt2: TextView = view.findViewById(R.id.cnt2)
        var l3: ImageView = view.findViewById(R.id.l3)
    }

}
