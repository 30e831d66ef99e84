/*
 * Lets the user pick two theme colour indices and a light/dark/system mode, storing each through
 * putShared and relaunching this screen, which reads them back in onCreate. onCreate inflates the
 * settings layout into the drawer's stub. It then marks the saved picks by using each stored
 * number as an index into the id arrays. Finally it wires listeners that write a new value and
 * restart the activity.
 */
package com.drarivik.Activities

import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import com.drarivik.R

class SettingTheme : Activity_Helper() {


    var p_imgs: IntArray =
        intArrayOf(R.id.p1, R.id.p2, R.id.p3, R.id.p4, R.id.p5, R.id.p6, R.id.p7, R.id.p8)
    var s_imgs: IntArray =
        intArrayOf(R.id.s1, R.id.s2, R.id.s3, R.id.s4, R.id.s5, R.id.s6, R.id.s7, R.id.s8)
    var t_imgs: IntArray = intArrayOf(R.id.uimode_id1, R.id.uimode_id2, R.id.uimode_id3)
    var radioGroup: RadioGroup? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        viewStub = findViewById(R.id.include_layout)
        viewStub!!.layoutResource = R.layout.activity_settings_theme
        viewStub!!.inflate()
        setup_sidemenu()
        setBottomBar(0)
        // The stored number is used directly as an array index, so it must stay within 0..7; the
        // click handlers below only store loop indices in that range.
        imv(p_imgs[getSharedInt(App_Theme_1, "0")]).setImageResource(R.drawable.tick)
        imv(s_imgs[getSharedInt(App_Theme_2, "1")]).setImageResource(R.drawable.tick)
        rd(t_imgs[getSharedInt(App_Theme_M)]).setChecked(true)
        radioGroup = findViewById(R.id.groupradio)
        radioGroup!!.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                val radioButton = group.findViewById<RadioButton>(checkedId)
                val type = radioButton.text.toString()
                // Matches on the button's visible label, so a label outside these three stores
                // nothing yet still restarts the screen.
                when (type) {
                    "Dark" -> putShared(App_Theme_M, "2")
                    "Light" -> putShared(App_Theme_M, "1")
                    "System" -> putShared(App_Theme_M, "0")
                }
                startActivityFade(SettingTheme::class.java)
            }
        })

        for (i in 0 until s_imgs.size) {
            imv(p_imgs[i]).setOnClickListener {
                putShared(App_Theme_1, "" + i)
                startActivityFade(SettingTheme::class.java)
            }
            imv(s_imgs[i]).setOnClickListener {
                putShared(App_Theme_2, "" + i)
                startActivityFade(SettingTheme::class.java)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        startActivityLeft(Activity_Home::class.java)
    }

}
