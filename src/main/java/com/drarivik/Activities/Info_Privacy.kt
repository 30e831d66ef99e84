/*
 * Shows the privacy policy, with a fixed title and an HTML body read from shared storage under
 * "Privacy Policy". Back closes this screen instead of opening the home screen.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.text.Html

import com.drarivik.R

class Info_Privacy : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_terms)
        window.statusBarColor = resources.getColor(R.color.White_Dark)
        window.navigationBarColor = resources.getColor(R.color.White_Dark)

        tv(R.id.title).text = Html.fromHtml("Privacy Policy")
        tv(R.id.cntnt).text = Html.fromHtml(getShared("Privacy Policy"))


    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The transition is overridden after finish so the slide animation applies to leaving this
        // screen.
        finish()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
