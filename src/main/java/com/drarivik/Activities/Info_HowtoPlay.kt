package com.drarivik.Activities

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.drarivik.R

class Info_HowtoPlay : Activity_Helper() {

    lateinit var Contents:Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        val tempView: ViewStub = findViewById(R.id.include_layout)
        setViewStub(tempView)

        getViewStub()!!.layoutResource = R.layout.activity_info_how_to_play
        getViewStub()!!.inflate()
        setup_sidemenu()
        setBottomBar(0)

        // The HTML is stored under this shared key and rendered as styled text, not shown raw.
        tv(R.id.cntnt).text = Html.fromHtml(getShared("HOW TO USE"))
        var Contets = getShared("app_videos")
        Contents = arrayOf()
        if (Contets != null) {
            // Empty pieces are dropped, so a closing ";" or an empty piece in the middle adds no
            // row.
            Contents = Contets.split(";".toRegex()).filter { it.isNotEmpty() }.toTypedArray()
        }

        // Rows are inflated with no parent, so their root layout params are dropped when added to
        // the container.
        var li = LayoutInflater.from(this)
        var containerNotifications = findViewById<LinearLayout>(R.id.ntcontainer)

        // Each entry is "title,url,colour"
        for (Content in Contents){
            val views = li.inflate(
                R.layout.row_ytvideos, null)
            // Fields are split again for each use; an entry with no url field throws when its
            // play button is tapped.
            views.findViewById<TextView>(R.id.title).text = Html.fromHtml(decodeUnicodeString(Content.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]))

            views.findViewById<View>(R.id.play).setOnClickListener {
                gotoUrl(Content.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
            }

            // An empty colour field keeps the card's own colour. Color.parseColor throws on a value
            // it cannot parse, such as one without a leading "#".
            Content.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().getOrNull(2)?.let {
                views.findViewById<CardView>(R.id.play).setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(it)))
            }

            containerNotifications.addView(views)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }

}
