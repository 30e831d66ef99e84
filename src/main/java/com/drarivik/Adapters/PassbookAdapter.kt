/*
 * A RecyclerView adapter for passbook transactions, drawing each PassbookModel as a row with an
 * icon, a statement, a time, an amount and a running balance. The icon image is resolved by name
 * from the model's information text. The icon tint and the amount colour are both worked out from
 * the status and amount through Activity_Helper.tr_color, falling back to green-style defaults. A
 * date header is shown only on entries that carry newdate.
 */
package com.drarivik.Adapters

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Model.PassbookModel
import com.drarivik.R
import java.util.Locale

class PassbookAdapter(list: List<PassbookModel>, context: Context) : RecyclerView.Adapter<PassbookAdapter.MyViewHolder>() {
    var context:Context = context
    var data_array: List<PassbookModel> = list

    /**
     * Each position is its own view type, so a holder is only reused for the position it was built
     * for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return data_array.size
    }

    /**
     * The holder keeps no view references, so onBindViewHolder looks up every child view on each
     * bind.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.row_pass_book, viewGroup, false))
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val date : TextView =  myViewHolder.itemView.findViewById(R.id.date)
        val cnt1 : TextView = myViewHolder.itemView.findViewById(R.id.cnt1)
        val cnt2 : TextView = myViewHolder.itemView.findViewById(R.id.cnt2)
        val cnt3 : TextView = myViewHolder.itemView.findViewById(R.id.cnt3)
        val cnt4 : TextView = myViewHolder.itemView.findViewById(R.id.cnt4)

        val icon : ImageView = myViewHolder.itemView.findViewById(R.id.icon)
        // Lowercasing with Locale.ROOT keeps the resource name the same on every device locale,
        // and getIdentifier returns 0 when no drawable has that name.
        icon.setImageResource(context.resources.getIdentifier(data_array[position].information?.lowercase(Locale.ROOT) ?: "", "drawable", context.packageName,))

        // Colors come from the transaction status and amount, with a default when missing or invalid
        val iconColor="#40"+(data_array[position].status?.let { data_array[position].amount?.let { amount ->
            try {
                // toInt throws for text such as "12.5" or "abc", which the catch turns into the
                // default. The "#40" prefix makes the icon background a translucent version of the
                // colour.
                Activity_Helper.tr_color(it,
                    amount.toInt()
                ).ifBlank { "e8f5e9" }
            } catch (e: Exception) {
                "e8f5e9"
            } } ?: "e8f5e9" } ?: "e8f5e9")
        // The lookup is the same as for the icon, but without an alpha prefix, so the amount text
        // uses the opaque colour.
        val amountColor="#"+(data_array[position].status?.let { data_array[position].amount?.let { amount ->
            try {
                Activity_Helper.tr_color(it,
                    amount.toInt()
                ).ifBlank { "4CAF50" }
            } catch (e: Exception) {
                "4CAF50"
            } } ?: "4CAF50" } ?: "4CAF50")
        // Color.parseColor throws IllegalArgumentException unless the string is a valid hex
        // colour, so tr_color must return six hex digits.
        val mColor = Color.parseColor(iconColor)
        val mColor_cnt3 = Color.parseColor(amountColor)
        icon.backgroundTintList = ColorStateList.valueOf(mColor)

        // Only newdate is null-checked, but the header text comes from the date field.
        if(data_array[position].newdate != null){
            date.visibility = View.VISIBLE
            date.text = data_array[position].date
        }

        cnt1.text = data_array[position].statement
        cnt2.text = data_array[position].time
        cnt3.text = "₹" + data_array[position].amount
        // The bonus is appended only when it is non-blank and is not the literal text "null". For
        // example, amount "100" with bonus "20" shows "₹100 + ₹20".
        if(data_array[position].bonus != null && data_array[position].bonus!!.trim().length > 0 && data_array[position].bonus!!.trim() != "null")
            cnt3.append(" + ₹" + data_array[position].bonus)
        cnt3.setTextColor(mColor_cnt3)
        cnt4.text = "Balance : ₹" + data_array[position].balance
    }
}
