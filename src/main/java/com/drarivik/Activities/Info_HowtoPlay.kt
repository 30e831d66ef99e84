package com.drarivik.Activities

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.drarivik.R

class Info_HowtoPlay : Activity_Helper() {

    lateinit var videos:Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        setViewStub(findViewById(R.id.include_layout))

        getViewStub()!!.layoutResource = R.layout.activity_info_how_to_play
        getViewStub()!!.inflate()
        setup_sidemenu()
        setBottomBar(0)

        // The HTML is stored under this shared key and rendered as styled text, not shown raw.
        tv(R.id.cntnt).text = Html.fromHtml(getShared("HOW TO USE"))
        var storedVideos = getShared("app_videos")
        videos = arrayOf()
        if (storedVideos != null) {
            // Empty pieces are dropped, so a closing ";" or an empty piece in the middle adds no
            // row.
            videos = storedVideos.split(";".toRegex()).filter { it.isNotEmpty() }.toTypedArray()
        }

        // Rows are inflated with no parent, so their root layout params are dropped when added to
        // the container.
        var inflater = LayoutInflater.from(this)
        var container = findViewById<LinearLayout>(R.id.ntcontainer)

        // Each entry is "title,url,colour"
        for (video in videos){
            val row = inflater.inflate(
                R.layout.row_ytvideos, null)
            // Fields are split again for each use; an entry with no url field throws when its
            // play button is tapped.
            row.findViewById<TextView>(R.id.title).text = Html.fromHtml(decodeUnicodeString(video.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]))

            row.findViewById<View>(R.id.play).setOnClickListener {
                gotoUrl(video.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
            }

            // An empty colour field keeps the card's own colour. Color.parseColor throws on a value
            // it cannot parse, such as one without a leading "#".
            video.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().getOrNull(2)?.let {
                row.findViewById<CardView>(R.id.play).setCardBackgroundColor(ColorStateList.valueOf(Color.parseColor(it)))
            }

            container.addView(row)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }

}
