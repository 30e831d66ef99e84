/*
 * Shows a list of bids in a RecyclerView, one row_bidschart row per entry. onCreateViewHolder
 * inflates the row, and MyViewHolder looks up its three text views once. onBindViewHolder then
 * fills them from the entry at that position, each view holding two lines.
 */
package com.drarivik.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drarivik.Model.BidsModel
import com.drarivik.R

class BidsAdapter(private val bids: List<BidsModel?>, private val context: Context, private val from: String) :
    RecyclerView.Adapter<BidsAdapter.MyViewHolder?>() {

    override fun getItemCount(): Int {
        return bids.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, i: Int) {
        val item = bids[i]
        // Null entries or fields are not skipped: the string templates render them as the text
        // "null". The amount line adds the rupee sign, e.g. number 12 and amount 50 show "12"
        // above "₹50".
        holder.dateTextView.text = "${item?.date}\n${item?.time}"
        holder.dateTextView.visibility = View.VISIBLE
        holder.typeTextView.text = "${item?.type}\n${item?.subtype}"
        holder.typeTextView.visibility = View.VISIBLE
        holder.amountTextView.text = "${item?.number}\n\u20b9${item?.amount}"
        holder.amountTextView.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.row_bidschart, viewGroup, false)
        return MyViewHolder(v)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateTextView: TextView
        val typeTextView: TextView
        val amountTextView: TextView

        init {
            dateTextView = itemView.findViewById(R.id.cnt1)
            typeTextView = itemView.findViewById(R.id.cnt2)
            amountTextView = itemView.findViewById(R.id.cnt3)
        }
    }

}
