/*
 * Shows the user's wallet passbook. onCreate loads the company game list into two index-aligned
 * lists, then triggers the reload button, which clears the cached response and calls
 * Volley_History. Volley_History either reuses a cached successful response from shared storage or
 * POSTs to wallet_history.php, storing the reply and a sync timestamp before handing it to
 * History_Filler. History_Filler turns each entry into a PassbookModel in All_Transactions.
 * fill_list then filters those by the types in Selected_Trans and binds them to the RecyclerView,
 * and the filter sheet edits Selected_Trans and calls fill_list again without refetching.
 */
package com.drarivik.Activities

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.drarivik.Adapters.PassbookAdapter
import com.drarivik.Model.PassbookModel
import com.drarivik.R
import org.json.JSONArray
import org.json.JSONObject

class HistoryPassbook : Activity_Helper() {
    /**
     * Names and ids of the company games, added in the same order so that index i of one list
     * matches index i of the other; History_Filler relies on this to turn a game id into a name.
     */
    var All_GameNames: MutableList<String> = ArrayList()
    var All_GameIds: MutableList<String> = ArrayList()
    /**
     * Transaction types currently shown, in the same form as PassbookModel information, such as
     * Deposit_Reject; fill_list shows only entries whose information is in this list.
     */
    var Selected_Trans: MutableList<String> = ArrayList()
    /**
     * Every parsed entry of the last response, unfiltered; fill_list filters this list, so
     * changing the filter needs no new request.
     */
    var All_Transactions: MutableList<PassbookModel> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drawer_menu)
        // The passbook layout is inflated into the ViewStub of the drawer layout, so the passbook
        // content sits inside that screen.
        viewStub = findViewById<View>(R.id.include_layout) as ViewStub
        viewStub!!.layoutResource = R.layout.activity_history_passbook
        viewStub!!.inflate()
        setup_sidemenu()
        setBottomBar(4)
        // The key is rewritten with all eight types on each onCreate, so every new screen starts
        // with every type selected, and a filter saved by show_filter lasts only until then.
        putShared(
            "passbooktodisplay",
            "Deposit;Bid;Win;Withdrawal;Referral;DeleteGame;Deposit_Reject;Withdrawal_Reject"
        )
        // Splitting on ';' and dropping trailing empties handles the trailing separator that
        // show_filter writes, e.g. "Bid;Win;" gives [Bid, Win].
        Selected_Trans =
            getShared("passbooktodisplay", "Deposit;Bid;Win;Withdrawal;Referral;DeleteGame;Deposit_Reject;Withdrawal_Reject")
                ?.split(";".toRegex())?.dropLastWhile { it.isEmpty() }?.toMutableList() ?: mutableListOf()

        var games = getShared("company_games")
        log(games)
        if (games != null) {
            // A stored empty string becomes an empty JSON array, so no games are loaded instead of
            // the parse failing.
            if (games.isEmpty()) {
                games = "[]"
            }
        }

        val Games = JSONArray(games)
        // Each object gives one gameid and one GameName, added together to keep the two lists
        // aligned.
        for (i in 0 until Games.length()) {
            val obj = Games.getJSONObject(i)
            if (obj != null) {
                All_GameIds.add(obj.getString("gameid"))
                All_GameNames.add(obj.getString("GameName"))
            }
        }

        findViewById<View>(R.id.filter).setOnClickListener { show_filter() }

        // Clearing the cached response forces Volley_History past its cache check and onto the
        // network.
        findViewById<View>(R.id.reload).setOnClickListener {
            putShared("Volley_History", "")
            Volley_History()
        }

        // The initial load goes through the reload listener, so opening the screen always fetches
        // fresh history.
        findViewById<View>(R.id.reload).performClick()
    }

    // load wallet history
    fun Volley_History() {
        // Reset first so that entries from an earlier response are not mixed with the new ones.
        All_Transactions = ArrayList()
        // A cached reply is reused only when it is non-empty and says res success; a failure reply
        // falls through to a new request.
        if (Activity_Helper.Companion.getShared("Volley_History") != "") {
            val `object` =
                JSONObject(Activity_Helper.Companion.getShared("Volley_History"))
            if (`object`.has("res") && `object`
                    .getString("res") == "success"
            ) {
                History_Filler(Activity_Helper.Companion.getShared("Volley_History"))
                return
            }
        }

        // loading1 is shown while the request runs, and loading2, which carries the
        // no-transactions text, is hidden.
        findViewById<View>(R.id.loading1).visibility = View.VISIBLE
        findViewById<View>(R.id.loading2).visibility = View.GONE
        val url: String?=getShared(Activity_Helper.Companion.SECURED_HOST) + "wallet_history.php"
        val request: StringRequest = object : StringRequest(Method.POST, url, Response.Listener<String?>
        { response: String ->
            log(response)
            putShared("Volley_History", response)
            // The timestamp has no separator between date and time, so fill_list reads yyyy-MM-dd
            // from the first ten characters and HH:mm:ss from the rest.
            putShared("passbookcache", Activity_Helper.Companion.genDate("yyyy-MM-ddHH:mm:ss"))
            History_Filler(Activity_Helper.Companion.getShared("Volley_History"))
        },
            Response.ErrorListener {
                // retry after a pause until the request succeeds
                retryLater { Volley_History() }
            }
        ) {
            // Sends the stored phone, FCM token and pin as POST form fields; toString turns a
            // missing value into the text null instead of failing.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> =
                    HashMap()
                params["mobile"] =
                    Activity_Helper.Companion.getShared(Activity_Helper.Companion.USER_PHONE).toString()
                params["token"] = getShared("FCM_TOKEN").toString()
                params["pin"] =
                    Activity_Helper.Companion.getShared(Activity_Helper.Companion.USER_PIN).toString()
                return params
            }
        }
        // When mRequestQueue is null, the request is not queued.
        mRequestQueue?.add(request)
    }

    /**
     * Parses a wallet_history response into All_Transactions, then shows the list. Any exception,
     * such as a missing key, is caught and logged, and the list is then left unfilled.
     */
    fun History_Filler(response: String?) {
        try {
            All_Transactions = ArrayList()
            val obj = JSONObject(response)
            // A failure reply hides the spinner and shows the no-transactions text; a res value
            // that is neither failure nor success leaves the screen unchanged.
            if (obj.getString("res") == "failure") {
                findViewById<View>(R.id.loading1).visibility = View.GONE
                vtv(R.id.loading2)?.setText(getString(R.string.No_Transactions_Found))
            } else if (obj.getString("res") == "success") {
                val arr = obj.getJSONArray("data")
                // An empty data array shows the message here, and the loop then adds nothing
                // before fill_list runs.
                if (arr.length() == 0) {
                    findViewById<View>(R.id.loading1).visibility = View.GONE
                    vtv(R.id.loading2)?.setText(getString(R.string.No_Transactions_Found))
                }
                var amount = 0
                for (i in 0 until arr.length()) {
                    val jObj = arr.getJSONObject(i)
                    val transactionModel = PassbookModel()

                    if (jObj != null) {
                        // date gives the display date that fill_list uses for grouping, while the
                        // time comes from history_datetime.
                        transactionModel.setDate(Activity_Helper.Companion.indate(jObj.getString("date")))
                        transactionModel.setTime(
                            Activity_Helper.Companion.timeOnlyFromDateTime(
                                jObj.getString(
                                    "history_datetime"
                                )
                            )
                        )
                        // amount and bonus default to "0" when absent; game_id is read with no
                        // default.
                        transactionModel.setAmount(
                            Activity_Helper.Companion.objHasKey(
                                "amount",
                                "0",
                                jObj
                            )
                        )
                        transactionModel.setBonus(
                            Activity_Helper.Companion.objHasKey(
                                "bonus",
                                "0",
                                jObj
                            )
                        )
                        transactionModel.setGameid(
                            Activity_Helper.Companion.objHasKey(
                                "game_id",
                                jObj
                            )
                        )
                        // information holds the type as mapped by toType and drives both the
                        // statement text below and the filter, while status keeps the raw type
                        // value.
                        transactionModel.setInformation(
                            toType(
                                Activity_Helper.Companion.objHasKey(
                                    "type",
                                    jObj
                                )
                            )
                        )
                        log(transactionModel.getInformation())
                        transactionModel.setStatus(Activity_Helper.Companion.objHasKey("type", jObj))
                        if (transactionModel.getStatus() == "Y") {
                            amount += jObj.getInt("amount")
                        }
                    }

                    // left_balance is read outside the null check and with getString, so an entry
                    // without it throws, and the catch below stops the whole parse before
                    // fill_list.
                    transactionModel.setBalance(jObj.getString("left_balance"))
                    val info = transactionModel.getInformation()
                    // Each known type gets a fixed statement label; an entry whose type matches
                    // none of these branches is still added, but with no statement set.
                    if (info == "Deposit") {
                        transactionModel.setStatement("Deposit ")
                    } else if (info == "Deposit_Reject") {
                        transactionModel.setStatement("Deposit Reject ")
                    } else if (info == "Withdrawal") {
                        transactionModel.setStatement("Withdrawal ")
                    } else if (info == "Withdrawal_Reject") {
                        transactionModel.setStatement("Withdrawal Reject ")
                    } else if (info == "Referral") {
                        transactionModel.setStatement("Commission ")
                    } else if (info == "Bid") {
                        transactionModel.setTime(transactionModel.getTime())
                        // A game id that is not in All_GameIds (indexOf gives -1) shows no game
                        // name. Bids with an empty game id skip the lookup.
                        transactionModel.setStatement(
                            "Bid on ${
                                if (checkNotEmpty(
                                        transactionModel.getGameid()
                                    )
                                ) GameTranslator(
                                    All_GameNames.getOrElse(
                                        All_GameIds.indexOf(
                                            transactionModel.getGameid()
                                        )
                                    ) { "" }
                                ) else ""
                            }"
                        )
                    } else if (info == "Win") {
                        transactionModel.setTime(transactionModel.getTime())
                        // Unlike Bid, Win and DeleteGame look up the game id without checking it
                        // for emptiness; an id that is not found gives index -1, and getOrElse
                        // then yields an empty name.
                        transactionModel.setStatement(
                            "Win on ${
                                GameTranslator(
                                    All_GameNames.getOrElse(
                                        All_GameIds.indexOf(
                                            transactionModel.getGameid()
                                        )
                                    ) { "" }
                                )
                            }"
                        )
                    } else if (info == "DeleteGame") {
                        transactionModel.setTime(transactionModel.getTime())
                        transactionModel.setStatement(
                            "Delete Game on ${
                                GameTranslator(
                                    All_GameNames.getOrElse(
                                        All_GameIds.indexOf(
                                            transactionModel.getGameid()
                                        )
                                    ) { "" }
                                )
                            }"
                        )
                    }

                    All_Transactions.add(transactionModel)
                }
                fill_list()
            }
        } catch (e: java.lang.Exception) {
            log("error: " + e.message + " " + e.printStackTrace())
            log(e.message)
        }
    }

    fun fill_list() {
        log("called")
        // Both indicators are hidden before binding; an empty filtered result then sets the text
        // on loading2 below.
        findViewById<View>(R.id.loading1).visibility = View.GONE
        findViewById<View>(R.id.loading2).visibility = View.GONE
        val rv: RecyclerView = findViewById(R.id.recycler)
        val transactionModelList: MutableList<PassbookModel> = ArrayList()
        // previousDate starts at "0", so the first shown entry always gets the date header flag.
        var previousDate = "0"
        for (i in 0 until All_Transactions.size) {
            if (Selected_Trans.contains(All_Transactions[i]?.getInformation())) {
                // Marks the first shown entry of each run of equal dates; e.g. shown dates A, A, B
                // flag the first and third entries, so headers line up only when entries arrive
                // grouped by date.
                if (previousDate != All_Transactions[i]?.getDate()) {
                    previousDate = All_Transactions[i]?.getDate().toString()
                    All_Transactions[i]?.setNewdate("true")
                }
                All_Transactions[i]?.let { transactionModelList.add(it) }
            }
        }

        if (transactionModelList.size == 0) {
            findViewById<View>(R.id.loading1).visibility = View.GONE
            vtv(findViewById<TextView>(R.id.loading2)).setText(getString(R.string.No_Transactions_Found))
        }
        // A new adapter and layout manager are made on each call, so the list is fully rebuilt
        // after every filter change.
        val rvAdapter = PassbookAdapter(transactionModelList, this@HistoryPassbook)
        rv.setLayoutManager(LinearLayoutManager(this@HistoryPassbook, RecyclerView.VERTICAL, false))
        rv.setItemAnimator(DefaultItemAnimator())
        rv.setAdapter(rvAdapter)
        Activity_Helper.Companion.log(Activity_Helper.Companion.getShared("passbookcache")?.substring(10))
        // Splits the passbookcache timestamp at index 10 into its date and time parts, formatted
        // by indate and intime.
        tv(R.id.lastsynch).setText(
            "${getString(R.string.Last_Synched)} ${
                Activity_Helper.Companion.getShared("passbookcache")?.let { Activity_Helper.Companion.indate(it.substring(0, 10)) }
            }, ${Activity_Helper.Companion.getShared("passbookcache")?.let { Activity_Helper.Companion.intime(it.substring(10)) }}"
        )
    }

    fun show_filter() {
        // A transparent window background, so that the sheet's own layout sets its look.
        getBottomSheetDialog()!!.window!!.setBackgroundDrawable(ColorDrawable(0))

        getBottomSheetDialog()!!.setContentView(R.layout.dialog_manage_passbook)

        getBottomSheetDialog()!!.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED)
        getBottomSheetDialog()!!.show()

        // The eight boxes chk0 to chk7 stand for the eight types; a box matches a type only when
        // its label, with spaces turned into underscores, equals the type name, e.g. Deposit
        // Reject matches Deposit_Reject.
        val boxes = arrayOf(
            chk(getBottomSheetDialog()!!.findViewById<CheckBox>(R.id.chk0)),
            chk(getBottomSheetDialog()!!.findViewById<CheckBox>(R.id.chk1)),
            chk(getBottomSheetDialog()!!.findViewById<CheckBox>(R.id.chk2)),
            chk(getBottomSheetDialog()!!.findViewById<CheckBox>(R.id.chk3)),
            chk(getBottomSheetDialog()!!.findViewById<CheckBox>(R.id.chk4)),
            chk(getBottomSheetDialog()!!.findViewById<CheckBox>(R.id.chk5)),
            chk(getBottomSheetDialog()!!.findViewById<CheckBox>(R.id.chk6)),
            chk(getBottomSheetDialog()!!.findViewById<CheckBox>(R.id.chk7))
        )
        // Pre-checks the boxes whose type is currently selected.
        for (i in 0..7) {
            if (Selected_Trans.contains(boxes[i]?.text.toString().replace(" ", "_"))) {
                boxes[i]?.setChecked(true)
            }
        }

        // Submit rebuilds Selected_Trans from the checked boxes, saves them as a ';'-terminated
        // string, and refilters the list already in memory without a new request.
        getBottomSheetDialog()?.findViewById<View>(R.id.submit)!!.setOnClickListener {
            Selected_Trans = ArrayList()
            var toDisplay = ""
            for (i in 0..7) {
                // A box that was not found in the sheet is skipped.
                if (boxes[i] != null) {
                    if (boxes[i]!!.isChecked) {
                        toDisplay += boxes[i]?.text.toString().replace(" ", "_") + ";"
                        Selected_Trans.add(boxes[i]?.text.toString().replace(" ", "_"))
                    }
                }
            }
            getBottomSheetDialog()?.dismiss()
            putShared("passbooktodisplay", toDisplay)
            fill_list()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, Activity_Home is started through startActivityLeft.
        startActivityLeft(Activity_Home::class.java)
    }
}
