package com.drarivik.Adapters

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.viewpager.widget.PagerAdapter

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Activity_Home
import com.drarivik.Model.BannersModel
import com.drarivik.R

class BannerAdapter(context: Activity_Home, list: List<BannersModel>) : PagerAdapter() {
    var context: Activity_Home = context
    private var data_array: List<BannersModel> = list
    var layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return data_array.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.banner_layout, container, false)

        val play = view.findViewById<LinearLayout>(R.id.play)
        val vidtxt = view.findViewById<TextView>(R.id.vidtxt)

        val txt = view.findViewById<TextView>(R.id.txt)
        val img = view.findViewById<ImageView>(R.id.img)

        val videoRL = view.findViewById<RelativeLayout>(R.id.video)
        val videoView = view.findViewById<VideoView>(R.id.vid)
        val lottie = view.findViewById<LottieAnimationView>(R.id.gson)

        val banner = view.findViewById<RelativeLayout>(R.id.banner)
        val data = data_array[position]

        if (data.image!!.isNotEmpty()) {
            Glide.with(context)
                .load(Activity_Helper.getShared(Activity_Helper.DOC_HOST) + "/assets/" + data.image).into(img)
            txt.text = data.text
        }
        if (data.onclick?.isNotEmpty() == true) {
            img.setOnClickListener { onClickAction(position, view) }
        }

        container.addView(view)
        return view
    }

    fun onClickAction(position: Int, view: View?) {
        try {

            val onclick = data_array[position].onclick
            if (onclick != null && onclick.startsWith("http")) {
                val user = Activity_Helper.getShared(Activity_Helper.USER_NAME)
                // Fill the "$$" placeholder of the link with the user value
                val output = if (user != null) {
                    val substring = user.replace("$", Activity_Helper.USER_PHONE)
                    data_array[position].onclick?.replace("\$\$", substring) ?: ""
                } else {
                    onclick
                }

                val uriUrl: Uri = Uri.parse(output)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setData(uriUrl)
                val launchBrowser = Intent.createChooser(intent, "Open With")
                launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchBrowser)
            }
        } catch (e: Exception) {

        }
    }

    fun loadVideo(view: View, imageView: ImageView, linearLayout: LinearLayout, i: Int, view2: View?) {

        Activity_Helper.sendToast(context, "Loading...")
        Activity_Helper.putShared("videoplay", "true")
        val videoView = view.findViewById<VideoView>(R.id.vid)
        imageView.visibility = View.GONE
        linearLayout.visibility = View.GONE

        val mediaController = MediaController(context)
        videoView.setVideoPath(Activity_Helper.getShared(Activity_Helper.NEW_DOMAIN) + "/assets/" + data_array[i].image)
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        videoView.start()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
