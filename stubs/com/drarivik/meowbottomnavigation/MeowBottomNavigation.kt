// Stand-in for the app's vendored MeowBottomNavigation (not in the first commit, not served): a
// plain bottom bar with one icon cell per model; the shown cell is marked, a tap shows it and
// calls the click listener.
package com.drarivik.meowbottomnavigation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

class MeowBottomNavigation(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    class Model(var id: Int, var icon: Int)

    private val models = ArrayList<Model>()
    private val cells = ArrayList<ImageView>()
    private var onClickMenu: ((Model) -> Unit)? = null

    /** The id of the shown cell, -1 when none is shown. */
    private var selectedId = -1

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun add(model: Model) {
        val size = (48 * resources.displayMetrics.density).toInt()
        val pad = size / 4
        val cell = ImageView(context)
        cell.setImageResource(model.icon)
        cell.setPadding(pad, pad, pad, pad)
        cell.scaleType = ImageView.ScaleType.FIT_CENTER
        val slot = FrameLayout(context)
        slot.addView(cell, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        slot.setOnClickListener {
            show(model.id, true)
            onClickMenu?.invoke(model)
        }
        models += model
        cells += cell
        addView(slot, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        mark(cell, model.id == selectedId)
    }

    /** Marks the cell of this id as the shown one (no animation in this stand-in). */
    fun show(id: Int, enableAnimation: Boolean = true) {
        selectedId = id
        for (i in models.indices) mark(cells[i], models[i].id == id)
    }

    fun setOnClickMenuListener(listener: (Model) -> Unit) {
        onClickMenu = listener
    }

    private fun mark(cell: ImageView, selected: Boolean) {
        cell.isSelected = selected
        cell.imageTintList = ColorStateList.valueOf(if (selected) Color.WHITE else Color.GRAY)
        cell.background = if (selected) GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(SELECTED_CIRCLE)
        } else null
    }

    private companion object {
        const val SELECTED_CIRCLE = 0xFF3F51B5.toInt()
    }
}
