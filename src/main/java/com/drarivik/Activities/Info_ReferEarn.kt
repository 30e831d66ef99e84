/*
 * Shows the user's referral code, the stored referral percentage and the winnings wallet inside
 * the drawer layout, all read from shared storage. Copy puts the code on the clipboard. Share does
 * the same and then shares the stored share text with the code filled in.
 */
package com.drarivik.Activities

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View

import com.drarivik.R

class Info_ReferEarn : Activity_Helper() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        window.navigationBarColor=resources.getColor(R.color.light_dark)

        setViewStub(findViewById(R.id.include_layout))

        getViewStub()!!.layoutResource = R.layout.activity_info_referearn
        getViewStub()!!.inflate()
        setup_sidemenu()

        tv(R.id.mycode).text = getShared(USER_REFFER_CODE)

        // Both percentage lines use the same stored "referral" value, and no space is added
        // between it and the text that follows.
        tv(R.id.percent2).text = "${getString(R.string.You_will_get_)} ${getShared("referral")}${getString(R.string.their_add_points)}"

        tv(R.id.percent).text = "Get ${getShared("referral")}% Bid Points"

        tv(R.id.mywinnings).text = "₹" + getShared("winwallet", "0")

        findViewById<View>(R.id.myreferrals).setOnClickListener {
            startActivityRight(HistoryReferrals::class.java)
        }

        findViewById<View>(R.id.copy).setOnClickListener {
            // A failure here is swallowed, and because the toast is inside the try, no toast
            // appears when the clipboard call throws.
            try {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // "XX" is copied when no referral code is stored.
                val clip = ClipData.newPlainText("label", getShared(USER_REFFER_CODE, "XX"))
                clipboard.setPrimaryClip(clip);

                sendToast(getString(R.string.Referral_Code_Copied_Succesfully))
            } catch (e:Exception){}
        }

        findViewById<View>(R.id.share).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", getShared(USER_REFFER_CODE, "XX"))
            clipboard.setPrimaryClip(clip);

            sendToast(getString(R.string.Referral_Code_Copied_Succesfully))

            // Every "$" in the share text is replaced literally by the code, so "Join with $" and
            // code AB12 give "Join with AB12". If either the code or the share text is missing,
            // null is passed to shareText.
            shareText(getShared(USER_REFFER_CODE)?.let { code -> getShared("sharetext")?.replace("$", code) })
        }


    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }

}
