/*
 * Builds the home screen inside a drawer layout, then fills it from shared preferences and from a
 * POST to home_result.php. onCreate inflates the home layout into the view stub, wires navigation
 * clicks and the theme and language radio groups, and starts a once-a-second balance ticker;
 * unless the stored appVersion is above 32 it then calls ResultFiller, Home and Banners. Home
 * either locks the screen down for guests and schedules a login redirect or shows the user's name,
 * and in both cases posts the dashboard request, whose reply reaches ResultFiller through
 * Dashboard_Filler and the "ResultResponse" preference. Banners builds one dot per banner and
 * keeps the dots in step with the pager on both auto-advance and manual swipes.
 */
package com.drarivik.Activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewStub
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.drarivik.Adapters.BannerAdapter
import com.drarivik.LoginActivity
import com.drarivik.Model.GameResultsModel
import com.drarivik.R
import com.drarivik.ui.theme.Strings

import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONObject

class Activity_Home : Activity_Helper() {
    var Notifications: ArrayList<Any> = arrayListOf()

    /**
     * Radio ids indexed by the stored App_Language value: a stored 1 checks language_id2, and the
     * listener writes the chosen index back as "0" or "1".
     */
    var languageradio = intArrayOf(R.id.language_id1, R.id.language_id2)
    /**
     * Same scheme for the theme mode, with stored indices 0 to 2 mapping to uimode_id1 to
     * uimode_id3.
     */
    var uimoderadio = intArrayOf(R.id.uimode_id1, R.id.uimode_id2, R.id.uimode_id3)
    var languageradiogroup: RadioGroup? = null
    var uimoderadiogroup: RadioGroup? = null
    /**
     * Index of the banner last shown by auto-advance; the page listener overwrites it on manual
     * swipes, so the next tick continues from the page the user chose.
     */
    var bannerCurrent = 0
    var bannersCount = 0
    /**
     * Assigned only in the guest branch of Home, which is also the only place the login_now
     * handler that cancels it is installed.
     */
    private lateinit var loginTimer: Timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The drawer layout holds a ViewStub; the home content is set as its layout and inflated
        // before any home view is looked up, so every findViewById below depends on this order.
        setContentView(R.layout.activity_drawer_menu)

        viewStub = findViewById<ViewStub>(R.id.include_layout)
        viewStub!!.setLayoutResource(R.layout.activity_home)
        viewStub!!.inflate()
        setup_sidemenu()
        setBottomBar(1)

        ActivityCompat.requestPermissions(
            this,
            arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
            5
        )

        // Stores the private files directory and the public Downloads directory as plain path
        // strings under App_Location and Down_Location.
        putShared("App_Location", this.filesDir.toString())
        putShared(
            "Down_Location",
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString()
        )

        // The marquee and home texts are stored as HTML; setting isSelected on marqueue is what
        // lets a TextView with marquee ellipsizing start scrolling.
        tv(R.id.marqh).text = Html.fromHtml(getShared("marque_head"), Html.FROM_HTML_MODE_LEGACY)
        tv(R.id.marqueue).text = Html.fromHtml(getShared("marqueue"), Html.FROM_HTML_MODE_LEGACY)
        tv(R.id.marqueue).isSelected = true
        tv(R.id.home_txt).text = Html.fromHtml(getShared("home_txt"), Html.FROM_HTML_MODE_LEGACY)

        findViewById<View>(R.id.visitwebsite).setOnClickListener {
            gotoUrl(getShared("website"))
        }

        findViewById<View>(R.id.home_vid).setOnClickListener {
            gotoUrl(getShared("home_url"))
        }

        // The chat icon simulates a click on contactus, so both views run the same handler.
        findViewById<View>(R.id.chatting).setOnClickListener {
            findViewById<View>(R.id.contactus).performClick()
        }
        findViewById<View>(R.id.viewall).setOnClickListener {
            startActivityRight(ChartResult2::class.java)
        }

        findViewById<View>(R.id.play).setOnClickListener {
            startActivityRight(PlayGame::class.java)
        }

        findViewById<View>(R.id.nav_add).setOnClickListener {
            startActivityRight(Amount_Pay_UPI::class.java)
        }
        findViewById<View>(R.id.nav_with).setOnClickListener {
            startActivityRight(Amount_Withdraw::class.java)
        }

        // The refresh button and the swipe gesture both overwrite USER_SYNCHED with the same fixed
        // timestamp and reopen Account_Splash.
        findViewById<View>(R.id.refresh).setOnClickListener {
            putShared(USER_SYNCHED, "0000-00-00 00:00:00")
            startActivityFade(Account_Splash::class.java)
        }

        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.swiperefresh)
        swipeRefreshLayout.setOnRefreshListener {
            putShared(USER_SYNCHED, "0000-00-00 00:00:00")
            startActivityFade(Account_Splash::class.java)
            // The spinner is stopped at once because the reload happens in Account_Splash, not on
            // this screen.
            swipeRefreshLayout.isRefreshing = false
        }

        // Reads the user's Notifications node once; each child key overwrites UnseenMSG, so it
        // ends up holding the last key in Firebase's default key order and is left untouched when
        // the node is empty, while ChatNotifyUser runs either way and a cancelled read does
        // nothing.
        FirebaseDatabase.getInstance()
            .getReference("Notifications/" + getShared(USER_PHONE))
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    for (i in snapshot.children) {
                        putShared("UnseenMSG", i.key)
                    }
                    ChatNotifyUser()
                }

                override fun onCancelled(error: DatabaseError) {}
            })

        // The stored theme is checked before the listener is attached, so this initial check does
        // not trigger a restart.
        rd(uimoderadio[getSharedInt(App_Theme_M)]).isChecked = true
        uimoderadiogroup = findViewById(R.id.uimoderadio)
        // Any choice stores its index as a string and relaunches Activity_Home with a fade.
        uimoderadiogroup!!.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.uimode_id1) {
                putShared(App_Theme_M, "0")
            } else if (checkedId == R.id.uimode_id2) {
                putShared(App_Theme_M, "1")
            } else if (checkedId == R.id.uimode_id3) {
                putShared(App_Theme_M, "2")
            }
            startActivityFade(Activity_Home::class.java)
        }

        // As with the theme group, the initial check happens before the listener exists, so only a
        // user's change shows the toast and relaunches.
        rd(languageradio[getSharedInt(App_Language)]).isChecked = true
        languageradiogroup = findViewById(R.id.languageradio)
        languageradiogroup!!.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.language_id1) {
                putShared(App_Language, "0")
            } else if (checkedId == R.id.language_id2) {
                putShared(App_Language, "1")
            }
            sendToast(Strings.Language_will_be_updated_shortly)
            startActivityFade(Activity_Home::class.java)
        }

        // Refresh the balance and blink the live indicator every second
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                // The runnable re-posts itself before doing its work, so it repeats every second
                // until this screen is destroyed.
                if (isDestroyed) return
                handler.postDelayed(this, 1000)
                // Balance is re-read from preferences on each tick, so the label follows whatever
                // ResultFiller last stored, falling back to 0.
                tv(R.id.bal).text =
                    Html.fromHtml("₹" + getShared("Balance", "0"))
                // Toggling between VISIBLE and INVISIBLE, not GONE, makes the live view blink
                // without shifting the views around it.
                if (findViewById<View>(R.id.live).visibility == View.VISIBLE) {
                    findViewById<View>(R.id.live).visibility = View.INVISIBLE
                } else {
                    findViewById<View>(R.id.live).visibility = View.VISIBLE
                }
            }
        }, 1000)

        // When the stored appVersion is above 32 the user is sent to Activity_Update, and none of
        // ResultFiller, Home or Banners runs, so no dashboard request is made.
        if (getSharedInt("appVersion") > 32) {
            sendToast(Strings.Please_Update_App_to_Latest_Version)
            startActivityFade(Activity_Update::class.java)
        } else {
            // ResultFiller runs first on the previously stored response, so the rows and balance
            // show data before Home's request returns and ResultFiller runs again.
            ResultFiller()
            Home()
            Banners()
        }
    }


    /**
     * Sets up the screen for the login state and then posts the dashboard request; USER_LOGGED
     * must equal the string "true", so any other or missing value is treated as a guest.
     */
    private fun Home() {
        if (getShared(USER_LOGGED) != "true") {
            // The guest layout sets dialogopen, hides money, play, menu and result views, swaps
            // bottombar for bottombar2 and shows the asklogin prompt.
            putShared("dialogopen", "true")
            findViewById<View>(R.id.nav_add).visibility = View.GONE
            findViewById<View>(R.id.nav_with).visibility = View.GONE
            findViewById<View>(R.id.play).visibility = View.GONE
            findViewById<View>(R.id.user_ly).visibility = View.GONE
            findViewById<View>(R.id.resultchart).visibility = View.GONE
            findViewById<View>(R.id.bottombar).visibility = View.INVISIBLE
            findViewById<View>(R.id.bottombar2).visibility = View.VISIBLE
            findViewById<View>(R.id.viewall).visibility = View.GONE
            findViewById<View>(R.id.sidebar).visibility = View.GONE
            findViewById<View>(R.id.nav13).visibility = View.GONE
            findViewById<View>(R.id.notifications).visibility = View.GONE
            findViewById<View>(R.id.bal).visibility = View.GONE
            findViewById<View>(R.id.chatting).visibility = View.GONE
            findViewById<View>(R.id.referearns).visibility = View.GONE
            findViewById<View>(R.id.asklogin).visibility = View.VISIBLE
            findViewById<View>(R.id.login_now).setOnClickListener {
                // loginTimer is only initialised in this guest branch. The manual login button cancels
                // it so the timed redirect does not open a second login screen.
                loginTimer.cancel()
                startActivityFade(LoginActivity::class.java)
            }
            findViewById<View>(R.id.top_ic).setOnClickListener {
                sendToast("Login to access menu")
            }
            // Send guests to the login screen after a short delay
            loginTimer = Timer()
            // After 4000 ms the redirect is posted to the main looper, because TimerTask runs on a
            // background thread and activities must be started from the UI thread. A guest who has
            // left this screen by then is not sent anywhere.
            loginTimer.schedule(object : TimerTask() {
                override fun run() {
                    val mainHandler = Handler(Looper.getMainLooper())
                    mainHandler.post {
                        if (!isFinishing) startActivityFade(LoginActivity::class.java)
                    }
                }
            }, 4000)
        } else {
            // Builds a two-line label: the caption at half size through a RelativeSizeSpan over
            // its own length, then the stored name at normal size; the span is exclusive at both
            // ends, so the appended text does not inherit it.
            val fullText = "User Name"
            val smallTextSize = 0.5f
            val spannableString = SpannableStringBuilder(fullText)
            spannableString.setSpan(
                RelativeSizeSpan(smallTextSize),
                0,
                fullText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.append("\n" + getShared(USER_NAME))
            findViewById<TextView>(R.id.name).text = spannableString
            findViewById<TextView>(R.id.reffer_code).text = "Refer Code: " + getShared(USER_REFFER_CODE)
        }
        // Add-money is hidden only when all three deposit flags hold something other than Y; a
        // missing flag defaults to Y and keeps the button.
        if (getShared("enable_dep_qr", "Y") != "Y"
            && getShared("enable_dep_upi", "Y") != "Y"
            && getShared("enable_dep_gate", "Y") != "Y"
        ) {
            findViewById<View>(R.id.nav_add).visibility = View.GONE
        }
        // The key embeds the current minute from genDate, so a new preference entry is written for
        // each minute in which a reply arrives, besides the shared ResultResponse that
        // Dashboard_Filler writes.
        val cacheKey = genDate("yyyyMMddHHmm") + "_Dashboard"
        val shUrl = getShared(SECURED_HOST) + "home_result.php"
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST,
            shUrl,
            Response.Listener { response ->
                putShared(cacheKey, response)
                Dashboard_Filler(response)
            },
            Response.ErrorListener { error: VolleyError? ->
                if (null != error) {
                    error.printStackTrace()
                }
            }) {
            // cred is "yes" only when USER_PHONE is non-empty; pin and token are logged as ***
            // while the phone number and cred are logged as they are.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["token"] = getShared("FCM_TOKEN").toString()
                params["cred"] = if (getShared(USER_PHONE).isNullOrEmpty()) "" else "yes"
                params["pin"] = getShared(USER_PIN).toString()
                params["mble"] = getShared(
                    USER_PHONE
                ).toString()
                for ((key, value) in params) {
                    log(key, if (key == "pin" || key == "token") "***" else value)
                }
                return params
            }
        }
        // mRequestQueue is nullable, so with no queue the request is not sent and the screen keeps
        // the results ResultFiller already drew.
        mRequestQueue?.add(stringRequest)

    }

    /**
     * Writes the raw reply to ResultResponse before calling ResultFiller, because ResultFiller
     * reads its input only from that preference.
     */
    fun Dashboard_Filler(output: String?) {
        log(output)
        putShared("ResultResponse", output)
        ResultFiller()
    }

    /**
     * Rebuilds the pager and its dot row from the banners preference and resets videoplay to false
     * so auto-advance is active; any exception ends the setup at the point where it occurs.
     */
    fun Banners() {
        try {
            putShared("videoplay", "false")
            val bannerlist = stringToBannersModel(getShared("banners"))
            val viewPager = findViewById<ViewPager>(R.id.bannerViewpager)
            val dotsLayout = findViewById<LinearLayout>(R.id.bannerDotsLL)
            // Old dots are removed so a repeat call does not add a second row.
            dotsLayout.removeAllViews()
            val bannerAdapter = BannerAdapter(this, bannerlist)
            viewPager.setAdapter(bannerAdapter)
            bannersCount = bannerAdapter.getCount()
            val dots = arrayOfNulls<ImageView>(bannersCount)
            for (i in 0 until bannersCount) {
                dots[i] = ImageView(this)
                dots[i]?.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.inactive_dots
                    )
                )
                val params: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                // setMargins takes pixels, so this 8-pixel gap looks different across screen
                // densities.
                params.setMargins(8, 0, 8, 0)
                dotsLayout.addView(dots[i], params)
            }
            // Auto-advance the banners unless a video is playing
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // The banner runnable re-posts itself every 10 seconds, like the balance
                    // ticker, until this screen is destroyed.
                    if (isDestroyed) return
                    handler.postDelayed(this, 10000)
                    try {
                        if (getShared("videoplay") == "false") {
                            // Wrap example: with 3 banners at index 2 the increment gives 3, which
                            // equals bannersCount, so the index resets to 0 and the cycle runs 0,
                            // 1, 2, 0.
                            bannerCurrent++
                            if (bannerCurrent == bannersCount) bannerCurrent = 0
                            viewPager.setCurrentItem(bannerCurrent, true)
                            // All dots are reset to inactive before the current one is marked
                            // active, so exactly one dot is highlighted.
                            for (i in 0 until bannersCount) {
                                dots[i]?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        this@Activity_Home,
                                        R.drawable.inactive_dots
                                    )
                                )
                            }
                            dots[bannerCurrent]?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    this@Activity_Home,
                                    R.drawable.active_dots
                                )
                            )
                        }
                    } catch (e: Exception) {
                    }
                }
            }, 10000)
            // Marks the first dot active before any tick; with no banners this index throws, the
            // outer catch ends setup here and the page listener is never attached, although the
            // auto-advance runnable is already posted.
            dots[0]?.setImageDrawable(
                ContextCompat.getDrawable(
                    this@Activity_Home,
                    R.drawable.active_dots
                )
            )
            // Swipes by the user repaint the dots the same way as auto-advance and move
            // bannerCurrent to the chosen page.
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    for (i in 0 until bannersCount) {
                        dots[i]?.setImageDrawable(
                            ContextCompat.getDrawable(
                                this@Activity_Home,
                                R.drawable.inactive_dots
                            )
                        )
                    }
                    dots[position]?.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@Activity_Home,
                            R.drawable.active_dots
                        )
                    )
                    bannerCurrent = position
                    if (bannerCurrent == bannersCount) {
                        bannerCurrent = 0
                    }
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Parses the stored ResultResponse as JSON; any parse error or missing key ends the update,
     * leaving the rows as they were, and Balance and the popups are handled only when USER_PHONE
     * is non-blank.
     */
    private fun ResultFiller() {
        try {
            val responseString = getShared("ResultResponse").toString()
            val jsonObject = JSONObject(responseString)
            if (getShared(USER_PHONE) != null && getShared(USER_PHONE).toString()
                    .trim().isNotEmpty()
            ) {
                putShared("Balance", jsonObject.getString("Balance"))
                // dialog works as a one-shot flag: only when it equals 2 are the low-balance and
                // info popups considered, and it is then reset to 0 so later calls skip them.
                if (
                    getSharedInt(
                        "dialog"
                    ) == 2
                ) {
                    // Compares the two values as integers read from preferences; for example
                    // Balance 50 with minAddAmount 100 opens the low-balance dialog, and equal
                    // values open it too.
                    if (
                        getSharedInt(
                            "Balance"
                        ) <= getSharedInt("minAddAmount")
                    ) dialog_lowbalance()
                    if (getShared("INFO_D") == "1") {
                        Send_Popup2(
                            getShared("HOME_MSG_TITLE"),
                            getShared("HOME_MSG"),
                            "Confirm", R.raw.alert
                        )
                    }
                    putShared("dialog", "0")
                }
            }

            // Each result becomes a GameResultsModel with its name passed through GameTranslator,
            // while its g_id and raw Gamename are collected into a JSON array stored under
            // company_games.
            val results = jsonObject.getJSONArray("Results")
            val length = results.length()


            val dataList = arrayListOf<GameResultsModel>()
            val dataList2 = arrayListOf<GameResultsModel>()
            val jsonArray = JSONArray()
            for (i in 0 until length) {
                val model = GameResultsModel()
                val result = results.getJSONObject(i)

                val gameid = result.getString("g_id")
                val gamename = result.getString("Gamename")
                val game = JSONObject()
                game.put("gameid", gameid)
                game.put("GameName", gamename)

                jsonArray.put(game)


                model.setGamename(GameTranslator(gamename))
                model.setResult(result.getString("resultt"))
                model.setResult2(result.getString("resulty"))
                model.setTime(result.getString("resulttime"))
                dataList.add(model)
            }
            putShared("company_games", jsonArray.toString())

            // The rows use the order returned by sortGameResultsByProximityToCurrentTime, and only
            // its first five entries are drawn.
            dataList2.addAll(
                sortGameResultsByProximityToCurrentTime(
                    dataList
                )
            )

            // Show at most five results in the home rows
            val lrnameIds = intArrayOf(R.id.lrname, R.id.lrname1, R.id.lrname2, R.id.lrname3, R.id.lrname4)
            val lrtimeIds = intArrayOf(R.id.lrtime, R.id.lrtime1, R.id.lrtime2, R.id.lrtime3, R.id.lrtime4)
            val lrscoreIds = intArrayOf(R.id.lrscore, R.id.lrscore1, R.id.lrscore2, R.id.lrscore3, R.id.lrscore4)
            val lrIds = intArrayOf(R.id.lr, R.id.lr1, R.id.lr2, R.id.lr3, R.id.lr4)
            var currentLR = 0

            // Only filled rows are set VISIBLE, so rows beyond the result count keep their layout
            // visibility; for example 3 results fill lr, lr1 and lr2, each score showing resulty
            // then resultt joined by " - ".
            for (i in 0 until dataList2.size) {
                if (currentLR < 5) {
                    ll(lrIds[currentLR]).visibility = View.VISIBLE
                    tv(lrnameIds[currentLR]).text = dataList2[i].getGamename()
                    tv(lrtimeIds[currentLR]).text = dataList2[i].getTime()
                    tv(
                        lrscoreIds[currentLR]
                    ).text =
                        dataList2[i].getResult2() + " - " + dataList2[i].getResult()
                    currentLR++
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Opens ScreenYouWin with the four values as string extras, using a fade transition.
     */
    fun showwinalert(gamename: String?, type: String?, bid: String?, win: String?) {
        val intent = Intent(this, ScreenYouWin::class.java)
        intent.putExtra("gamename", gamename)
        intent.putExtra("type", type)
        intent.putExtra("bid", bid)
        intent.putExtra("win", win)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Yes dismisses the dialog and opens Amount_Pay_UPI, and no only dismisses it; the copied
     * window attributes are applied after show() so the full width replaces the default width.
     */
    fun dialog_lowbalance() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_lowbalance)
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()
            startActivityFade(Amount_Pay_UPI::class.java)
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { v -> dialog.dismiss() }

        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.getWindow()!!.setAttributes(lp)
    }

    /**
     * Shows the update log at most once: a myappversion below 32 is raised to 32 before the sheet
     * opens, so later calls skip it.
     */
    private fun show_updatelog() {
        if (getSharedInt("myappversion") < 32) {
            putShared("myappversion", "32")
            bottomSheetDialog?.getWindow()
                ?.setBackgroundDrawableResource(android.R.color.transparent)
            bottomSheetDialog!!.setContentView(R.layout.dialog_updatelog)
            bottomSheetDialog!!.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED)
            bottomSheetDialog!!.show()
            bottomSheetDialog!!.findViewById<View>(R.id.no)!!.setOnClickListener {
                bottomSheetDialog?.dismiss()
            }
            // The sheet body is filled from the UpdateLog preference, rendered as HTML.
            tv(bottomSheetDialog!!.findViewById<View>(R.id.cntnt) as TextView).text =
                Html.fromHtml(getShared("UpdateLog"))
            tv(bottomSheetDialog!!.findViewById<View>(R.id.cntnt) as TextView)
        }
    }

    /**
     * Confirmation dialog with a Lottie animation; yes calls finishAffinity, closing this activity
     * and those below it with the same affinity, and no only dismisses the dialog.
     */
    fun show_dialog_exit(title: String?, message: String?, anim: Int) {
        val dialog = Dialog(this@Activity_Home)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirmation)
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(true)
        tv(dialog.findViewById<TextView>(R.id.yes)).text =
            resources.getString(R.string.YES)
        tv(dialog.findViewById<TextView>(R.id.no)).text =
            resources.getString(R.string.NO)
        tv(dialog.findViewById<TextView>(R.id.title)).text = title
        tv(dialog.findViewById<TextView>(R.id.message)).text = message
        val lt = dialog.findViewById<LottieAnimationView>(R.id.anim)
        lt.setAnimation(anim)
        lt.playAnimation()
        dialog.findViewById<View>(R.id.yes).setOnClickListener {
            dialog.dismiss()

            finishAffinity()
        }
        dialog.findViewById<View>(R.id.no).setOnClickListener { v -> dialog.dismiss() }
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        dialog.getWindow()!!.setAttributes(lp)
    }

    /**
     * Back presses never leave the screen directly; they always go through the exit confirmation.
     */
    override fun onBackPressed() {
        show_dialog_exit(Strings.Exit_App, Strings.Exit_App_Confirm, R.raw.power)
    }

}
