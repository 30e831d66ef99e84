/*
 * Shows the stored notification history inside the drawer-menu screen. onCreate inflates the
 * history layout into the stub, copies "count1" into the other two counters, sets up the side menu
 * and bottom bar, then calls Notifications_Filler. That method reads the cached
 * "NotificationResponse" text, parses and sorts it, and adds one styled row per notification to
 * the container. Pressing back opens Activity_Home.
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
import com.drarivik.Model.NotificationModel
import com.drarivik.R

class HistoryNotification : Activity_Helper() {
    /**
     * Replaced as a whole by Notifications_Filler with each parse and sort; entries may be null.
     */
    var notifications: List<NotificationModel?> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)

        viewStub = findViewById<ViewStub>(R.id.include_layout)
        // The layout must be set before inflate(), which replaces the stub in the view tree.
        viewStub!!.setLayoutResource(R.layout.activity_history_notifications)
        viewStub!!.inflate()
        // Copy the current notification count into the other counters
        putShared("count3", getShared("count1", "0"))
        putShared("count2", getShared("count1", "0"))
        setup_sidemenu()
        setBottomBar(0)
        Notifications_Filler()

    }

    fun Notifications_Filler() {
        try {
            val text = getShared("NotificationResponse", "[]")
            // stored response to notification list
            notifications = custstrToNotiList(text)
            //Notification List sort on the basis of time and date
            notifications = notifications.sortedBy { it?.add_time }
            // sortedBy is stable, so the earlier sort by time breaks ties within a date:
            // (d2,t1),(d1,t3),(d1,t2) becomes (d1,t2),(d1,t3),(d2,t1); null dates sort first.
            notifications = notifications.sortedBy { it?.add_date }
            val textTypefaceRegular =
                Typeface.createFromAsset(assets, "font1.ttf")
            val textTypefaceBold =
                Typeface.createFromAsset(assets, "fontbold.ttf")
            var inflater = LayoutInflater.from(this)
            lateinit var row: View
            //check if notification list is empty or not. Show layout accordingly.
            val container = findViewById<LinearLayout>(R.id.ntcontainer)
            // The loader is hidden again once a row is added, or at once when the list is empty.
            findViewById<View>(R.id.loading1).visibility = View.VISIBLE
            // With no notifications, the loop adds nothing, so the content view is shown in place
            // of the scroller and the loader.
            if (notifications.isEmpty()) {
                findViewById<View>(R.id.loading1).visibility = View.GONE
                window.navigationBarColor = resources.getColor(R.color.light_dark)
                findViewById<View>(R.id.content).visibility = View.VISIBLE
                findViewById<View>(R.id.scroller).visibility = View.GONE
            }
            val n = notifications.size
            //fill the list one by one
            for (i in 0 until n) {
                // With a null root, the layout_ attributes on the row layout's root are not
                // applied.
                row = inflater.inflate(R.layout.row_notifications, null)
                val title = row.findViewById<TextView>(R.id.title)
                title.typeface = textTypefaceBold
                val desc = row.findViewById<TextView>(R.id.desc)
                desc.typeface = textTypefaceRegular
                val time = row.findViewById<TextView>(R.id.time)
                time.typeface = textTypefaceRegular
                // Font color tags in the title are swapped for string resources before HTML
                // parsing; a null entry throws here and ends the fill, and a null title renders as
                // "<b>null".
                title.text = Html.fromHtml(
                    "<b>" + notifications[i]!!.title?.replace(
                        "font color=blue",
                        resources.getString(R.string.blue_repl)
                    )?.replace(
                        "font color=red",
                        getString(R.string.red_repl)
                    )?.replace(
                        "font color=#007d00",
                        getString(R.string.green_repl)
                    )
                )
                desc.text =
                    Html.fromHtml(notifications[i]?.message)
                // Gives "date at time" via inday and intime; a null date or time appears as the
                // text "null".
                time.text = Html.fromHtml(
                    (notifications[i]?.add_date?.let { inday(it) } + " at "
                            + notifications[i]?.add_time?.let { intime(it) })
                )
                container.addView(row)
                findViewById<View>(R.id.loading1).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs the default back handling, then opens Activity_Home through startActivityLeft.
        startActivityLeft(
            Activity_Home::class.java
        )
    }
}
