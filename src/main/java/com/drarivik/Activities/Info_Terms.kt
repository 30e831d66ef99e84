/*
 * Shows the terms and conditions, with a fixed title and an HTML body read from shared storage
 * under "Terms & Conditions". Both the back icon and the system back open the home screen with a
 * leftward transition.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.text.Html

import com.drarivik.R

class Info_Terms : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_terms)

        imv(R.id.back).setOnClickListener{
            startActivityLeft(Activity_Home::class.java)
        }
        window.statusBarColor = resources.getColor(R.color.White_Dark)
        window.navigationBarColor = resources.getColor(R.color.White_Dark)

        tv(R.id.title).text = Html.fromHtml("Terms & Conditions")
        tv(R.id.cntnt).text = Html.fromHtml(getShared("Terms & Conditions"))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }

}
