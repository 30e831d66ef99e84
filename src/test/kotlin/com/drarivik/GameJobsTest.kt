/*
 * Exercises the home, game-choice, bid, delete and chart screens from login onward. Each test
 * signs the demo user in through the real login screen and moves on through Activity_Home,
 * PlayGame and PlayChoice. It then fills bid boxes and checks both the toasts or dialogs on screen
 * and the bids and balance the server holds afterwards. The helpers at the end carry the common
 * route: login keeps game 1 open all day, choice reaches a choice button, again returns to it
 * after the bids-placed screen, and bids() and balance() read the server's records for this phone.
 * Failures are forced by editing server records such as a game's status, or by pointing
 * SECURED_HOST at a path that fails.
 */
package com.drarivik

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.drarivik.Activities.Activity_Helper
import com.drarivik.Activities.Activity_Home
import com.drarivik.Activities.ChartPlay
import com.drarivik.Activities.ChartResult
import com.drarivik.Activities.ChartResult2
import com.drarivik.Activities.HistoryWinners
import com.drarivik.Activities.Info_GameRates
import com.drarivik.Activities.PlayChoice
import com.drarivik.Activities.PlayGame
import com.drarivik.Activities.PlayJodi
import com.drarivik.Activities.PlayNtoN
import com.drarivik.Activities.PlayOther
import com.drarivik.Activities.ScreenBidsPlaced
import com.drarivik.Host.reach
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Home, games and bids, each from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GameJobsTest {
    /**
     * The demo user's number; bids() and balance() select this user's records with it.
     */
    private val phone = "9876543210"
    /**
     * Today's date in ISO form (yyyy-MM-dd); placed() stamps bids with it so they count as
     * today's.
     */
    private val today = LocalDate.now().toString()

    // ---- home ----

    @Test
    fun homeShowsResultsBalanceAndNavigates() {
        login()
        val shown = text()
        // After login the home screen must show the balance of ₹1000, the results note, the
        // jodi/cross/haruf line and the referral code. The joined text is the failure message.
        assertTrue(shown.toString(), listOf("₹1000", "Results are declared daily at each game's result time.",
            "Play Jodi, Cross and Haruf", "Refer Code: DEMO10").all { it in shown })
        (1..6).forEach { Host.server.setApp("results/$it/${LocalDate.now().minusDays(1)}", "77") }
        // Results for yesterday were just written for games 1 to 6. The second bottom-bar item
        // leads to PlayGame, and coming back home by its home button shows them.
        bottomBar(2)
        reach(PlayGame::class.java)
        click(R.id.home)
        reach(Activity_Home::class.java)
        // Exactly five rows must read "77 - XX", although six games received a result.
        assertTrue(text().toString(), Host.runUntil { text().count { it == "77 - XX" } == 5 })
        click(R.id.gamerate)
        reach(Info_GameRates::class.java)
    }

    @Test
    fun homeWarnsOfALowBalanceAndShowsTheNotice() {
        // The setup runs before login, so home starts with a balance of 50 and with dialog_control
        // set to "1".
        login { Host.server.setApp("users/$phone/balance", 50); Host.server.setApp("settings/dialog_control", "1") }
        // Two dialogs must show. The destructuring below takes the low-balance warning first and
        // the notice second.
        assertTrue(Host.runUntil { ShadowDialog.getShownDialogs().size == 2 })
        val (low, notice) = ShadowDialog.getShownDialogs()
        assertTrue(Host.visibleText(notice.window!!.decorView).toString(), "Welcome" in Host.visibleText(notice.window!!.decorView))
        // Yes on the low-balance dialog must lead to the UPI top-up screen, which Host.reached
        // records by class name.
        low.findViewById<View>(R.id.yes).performClick()
        assertTrue(Host.runUntil { "Amount_Pay_UPI" in Host.reached })
    }

    @Test
    fun guestHomeHidesTheAccountAndAsksToLogIn() {
        Host.launch()
        // Without a login, home opens in guest mode; reach is given 30 seconds here, longer than
        // anywhere else.
        val home = reach(Activity_Home::class.java, 30.0)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.asklogin).visibility)
        // The account area is hidden: asklogin is shown and play is gone.
        assertEquals(View.GONE, home.findViewById<View>(R.id.play).visibility)
        // The app moves on to the login screen without any click.
        reach(LoginActivity::class.java)
    }

    // ---- choose a game ----

    @Test
    fun chooseAnOpenGame() {
        login()
        // Game 2 is closed on the server, so its row shows GAME CLOSED.
        Host.server.setApp("games/2/status", "0")
        click(R.id.play)
        reach(PlayGame::class.java)
        assertTrue(Host.runUntil { "GAME CLOSED" in text() })
        assertTrue(text().toString(), "PLAY GAME" in text())
        // The second row, the closed game, must not leave PlayGame even after two seconds.
        gameRows()[1].findViewById<View>(R.id.playbutton).performClick()
        Host.runUntil(2.0)
        assertTrue(Host.activity is PlayGame)
        // The first row is game 1, DELHI BAZAR, which login() keeps open all day.
        gameRows()[0].findViewById<View>(R.id.playbutton).performClick()
        reach(PlayChoice::class.java)
        // The countdown text marks the choice screen as loaded with its game.
        Host.runUntil { text().any { it.startsWith("Time Left") } }
        assertTrue(text().toString(), "DELHI BAZAR" in text())
        pick(R.id.play4)
        // play4 leads to PlayOther with the haruf section (harup) showing.
        assertTrue(reach(PlayOther::class.java).findViewById<View>(R.id.harup).isShown)
    }

    // ---- jodi ----

    @Test
    fun jodiBidsMoveTheBalanceAndShowAsTodaysBids() {
        choice(R.id.play)
        reach(PlayJodi::class.java)
        // Bids of 20 on 12 and 30 on 45 cost 50, so the balance falls from 1000 to 950.
        jodi(12, "20"); jodi(45, "30")
        click(R.id.play)
        reach(ScreenBidsPlaced::class.java)
        assertEquals("950", balance())
        // The win amount is 95 times the stake: 20 × 95 = 1900 and 30 × 95 = 2850, in the order
        // the bids were placed.
        assertEquals(listOf("12 1900", "45 2850"), bids().map { "${it["number"]} ${it["win_amount"]}" })
        // Back on the choice screen, the same button now lists today's two bids in ntcontainer
        // with their numbers and amounts.
        val screen = again(R.id.play, PlayJodi::class.java)
        assertTrue(Host.runUntil { myBidRows(screen).size == 2 })
        assertTrue(listOf("12", "20", "45", "30").all { it in Host.visibleText(screen.findViewById(R.id.ntcontainer)) })
    }

    @Test
    fun jodiLimitsBalanceAndServerRefusal() {
        choice(R.id.play)
        val screen = reach(PlayJodi::class.java)
        click(R.id.play)
        // An empty sheet is refused on the device with a toast.
        assertEquals("No Numbers are Selected", ShadowToast.getTextOfLatestToast())
        jodi(3, "5")
        click(R.id.play)
        // A stake of 5 is under the minimum of 10, and the toast names the number padded to two
        // digits, 03.
        assertEquals("Minimum Bid Amount Should be 10 at 03", ShadowToast.getTextOfLatestToast())
        jodi(3, "5000"); jodi(4, "5000")
        click(R.id.play)
        // 5000 on each of two numbers is 10000, which is over the 1000 balance, so the
        // Insufficient Points dialog opens.
        assertTrue(dialogText().toString(), "Insufficient Points" in dialogText())
        ShadowDialog.getLatestDialog().dismiss()
        // Clearing box 3 and setting box 4 to 50 passes the device checks. The refusal then comes
        // from the server, because game 1 has just been closed.
        jodi(3, ""); jodi(4, "50")
        Host.server.setApp("games/1/status", "0")
        click(R.id.play)
        // The test waits for Play to be visible again, which marks the server's reply.
        Host.runUntil { screen.findViewById<View>(R.id.play).visibility == View.VISIBLE }
        assertEquals("Failed! DELHI BAZAR is closed now", ShadowToast.getTextOfLatestToast())
        // The refused sheet left no bid in the server's store.
        assertTrue(bids().isEmpty())
    }

    // ---- cross and haruf ----

    @Test
    fun crossAndHarufBids() {
        choice(R.id.play2)
        val cross = reach(PlayOther::class.java)
        // Cross pairs each digit of bx1 with each digit of bx2: 12 × 34 gives 13, 14, 23 and 24.
        // At 10 each, the total is 40.
        edit(R.id.bx1, "12"); edit(R.id.bx2, "34"); edit(R.id.bx33, "10")
        Host.runUntil { cross.findViewById<TextView>(R.id.total).text.toString() == "40" }
        click(R.id.play1)
        reach(ScreenBidsPlaced::class.java)
        assertEquals(listOf("13", "14", "23", "24"), bids().map { it["number"] })
        again(R.id.play4, PlayOther::class.java)
        // Haruf bids of 10 on Andar 3 and 20 on Bahar 0 win at 9 times the stake, so 90 and 180.
        edit(R.id.ha3, "10"); edit(R.id.hb0, "20")
        click(R.id.play2)
        reach(ScreenBidsPlaced::class.java)
        // drop(4) skips the four cross bids placed first.
        assertEquals(listOf("Andar 3 90", "Bahar 0 180"), bids().drop(4).map { "${it["subtype"]} ${it["number"]} ${it["win_amount"]}" })
        // 1000 − 40 − 30 = 930.
        assertEquals("930", balance())
    }

    @Test
    fun crossRulesAndAFailedBidGiveThePlayButtonBack() {
        choice(R.id.play2)
        val screen = reach(PlayOther::class.java)
        click(R.id.play1)
        // With both the amount and the numbers empty, the missing amount is reported first.
        assertEquals("Amount is not entered", ShadowToast.getTextOfLatestToast())
        edit(R.id.bx33, "10")
        click(R.id.play1)
        assertEquals("No numbere are selected", ShadowToast.getTextOfLatestToast())
        // A single digit on one side passes the device checks, so the next refusal is the server's
        // closed game.
        edit(R.id.bx1, "1")
        Host.server.setApp("games/1/status", "0")
        click(R.id.play1)
        Host.runUntil { screen.findViewById<View>(R.id.play1).visibility == View.VISIBLE }
        assertEquals("Failed! DELHI BAZAR is closed now", ShadowToast.getTextOfLatestToast())
        // Under the gone/ path requests fail, and the screen must still give Play back, with the
        // generic error string.
        Activity_Helper.putShared(Activity_Helper.SECURED_HOST, Host.server.baseUrl + "gone/")
        click(R.id.play1)
        assertTrue(Host.runUntil { screen.findViewById<View>(R.id.play1).visibility == View.VISIBLE })
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun harufLimitCountsPlacedAndFilledBoxes() {
        // 19 haruf bids are already placed today on Andar (digits 0..9, then 0..8), set before
        // login.
        choice(R.id.play4) { placed(*Array(19) { "${it % 10}" to "Andar" }) }
        reach(PlayOther::class.java)
        deleteSelected()  // none ticked: nothing to delete
        edit(R.id.hb8, "10"); edit(R.id.hb9, "10")
        click(R.id.play2)
        // Two filled boxes on top of 19 placed bids make 21, which is refused, and the dialog
        // reports that count.
        assertTrue(dialogText().toString(), dialogText().any { it.endsWith("Your current count is 21. Try playing by removing some numbers.") })
        ShadowDialog.getLatestDialog().dismiss()
        // Clearing one box brings the count to 20, which the next tap accepts.
        edit(R.id.hb8, "")
        click(R.id.play2)
        reach(ScreenBidsPlaced::class.java)
    }

    // ---- N to N ----

    @Test
    fun nToNBidsOfARange() {
        choice(R.id.play3)
        val screen = reach(PlayNtoN::class.java)
        edit(R.id.frm, "12"); edit(R.id.to, "12"); edit(R.id.amt, "10")
        click(R.id.add)
        // A range whose first and last numbers are equal is refused; the first must be strictly
        // smaller.
        assertEquals("First number should be lesser than last number", ShadowToast.getTextOfLatestToast())
        edit(R.id.to, "17"); edit(R.id.amt, "5")
        click(R.id.add)
        // A stake of 5 per number is refused below the minimum of 10.
        assertEquals("Min amount 10", ShadowToast.getTextOfLatestToast())
        edit(R.id.amt, "10")
        click(R.id.add)
        // 12 to 17 is six numbers at 10 each, so the total is 60.
        Host.runUntil { screen.findViewById<TextView>(R.id.total).text.toString() == "60" }
        // Two quick taps on the first two rows' delete, before the list is laid out again.
        val rows = screen.findViewById<ViewGroup>(R.id.recycler).let { r -> listOf(r.getChildAt(0), r.getChildAt(1)) }
        // Both deletes act on rows captured before either takes effect. A total of 40 means
        // exactly two different rows went.
        rows.forEach { it.findViewById<View>(R.id.l3).performClick() }
        Host.runUntil { screen.findViewById<TextView>(R.id.total).text.toString() == "40" }
        click(R.id.play)
        reach(ScreenBidsPlaced::class.java)
        // 12 and 13 were removed, leaving 14 to 17.
        assertEquals(listOf("14", "15", "16", "17"), bids().map { it["number"] })
        // 1000 − 40 = 960.
        assertEquals("960", balance())
    }

    // ---- delete ----

    @Test
    fun deleteTheSelectedBids() {
        choice(R.id.play3)
        reach(PlayNtoN::class.java)
        // The range 20 to 22 places three bids of 10, costing 30.
        edit(R.id.frm, "20"); edit(R.id.to, "22"); edit(R.id.amt, "10")
        click(R.id.add)
        click(R.id.play)
        reach(ScreenBidsPlaced::class.java)
        val screen = again(R.id.play3, PlayNtoN::class.java)
        Host.runUntil { myBidRows(screen).size == 3 }
        deleteSelected()  // none ticked: nothing to delete
        // Ticking the screen's first chk selects bids and brings up delete_all.
        click(R.id.chk)
        assertTrue(Host.runUntil { screen.findViewById<View>(R.id.delete_all).visibility == View.VISIBLE })
        Host.server.setApp("games/1/status", "0")
        deleteSelected()
        Host.runUntil(3.0)
        assertTrue(Host.activity is PlayNtoN)
        // With game 1 closed, deletion is refused: the screen stays and every bid remains pending.
        assertEquals(listOf("pending"), bids().map { it["status"] }.distinct())
        Host.server.setApp("games/1/status", "1")
        deleteSelected()
        reach(PlayChoice::class.java)
        // Once the game reopens, deletion succeeds, returns to the choice screen and marks all
        // three bids deleted.
        assertEquals(listOf("deleted"), bids().map { it["status"] }.distinct())
        // The 30 is refunded, so the balance is back to 1000.
        assertEquals("1000", balance())
    }

    @Test
    fun deleteOneJodiBid() {
        choice(R.id.play)
        reach(PlayJodi::class.java)
        jodi(7, "10"); jodi(8, "10")
        click(R.id.play)
        reach(ScreenBidsPlaced::class.java)
        val screen = again(R.id.play, PlayJodi::class.java)
        Host.runUntil { myBidRows(screen).size == 2 }
        deleteSelected()  // none ticked: nothing to delete
        // Only the second row's box is ticked, which selects bid 08.
        myBidRows(screen)[1].findViewById<View>(R.id.chk).performClick()
        assertTrue(Host.runUntil { screen.findViewById<View>(R.id.delete_all).visibility == View.VISIBLE })
        deleteSelected()
        reach(PlayChoice::class.java)
        // Only 08 is deleted while 07 stays pending; numbers are stored padded to two digits.
        assertEquals(listOf("07 pending", "08 deleted"), bids().map { "${it["number"]} ${it["status"]}" })
    }

    /** A server that fails (404) or answers a page, not JSON: asked again only after a pause, no crash, Play back. */
    @Test
    fun aFailingServerIsAskedAgainAfterAPauseAndPlayComesBack() {
        choice(R.id.play)
        val jodi = reach(PlayJodi::class.java)
        jodi(12, "20")
        Activity_Helper.putShared(Activity_Helper.SECURED_HOST, Host.server.baseUrl + "gone/")
        click(R.id.play)
        assertTrue(Host.runUntil { jodi.findViewById<View>(R.id.play).visibility == View.VISIBLE })
        // A bid sent to the failing path gives Play back with the generic error string.
        assertEquals(jodi.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
        // Each screen is paired with the endpoint whose hits are counted after it opens.
        val screens = listOf(PlayJodi::class.java to "game_bid", PlayOther::class.java to "game_bid", ChartPlay::class.java to "play_history",
            ChartResult::class.java to "r_history", ChartResult2::class.java to "r_history", Info_GameRates::class.java to "wallet_balance",
            PlayChoice::class.java to "wallet_balance", PlayNtoN::class.java to "game_bid")
        // Every screen is tried against page/, which answers an HTML page instead of JSON, and
        // then against gone/, which fails.
        for (host in listOf("page/", "gone/")) screens.forEach { (screen, php) ->
            Host.server.files["page/$php.php"] = "<html><body>Error</body></html>".toByteArray()
            Activity_Helper.putShared(Activity_Helper.SECURED_HOST, Host.server.baseUrl + host)
            // Hits accumulate per path, so the count before opening is kept and only this visit is
            // measured.
            val before = Host.server.hits["/$host$php.php"] ?: 0
            (Host.activity as Activity_Helper).startActivityRight(screen)
            reach(screen)
            Host.runUntil(2.0)
            // Within two seconds the endpoint must be asked at least once and at most ten times.
            assertTrue("$host ${screen.simpleName} ${Host.server.hits}", (Host.server.hits["/$host$php.php"] ?: 0) - before in 1..10)
        }
        // The last screen opened is PlayNtoN, still on gone/, so a bid placed there fails too and
        // Play comes back.
        edit(R.id.frm, "20"); edit(R.id.to, "22"); edit(R.id.amt, "10")
        click(R.id.add)
        click(R.id.play)
        assertTrue(Host.runUntil { Host.activity.findViewById<View>(R.id.play).visibility == View.VISIBLE })
        assertEquals(Host.activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
    }

    // ---- my bid chart ----

    @Test
    fun bidChartTotalsAndTheBidsOfANumber() {
        login()
        // Two jodi bids on 12 and one Andar bid on 3, at 10 each: the total is 30, jodi 20 and
        // Andar 3 is 10.
        placed("12" to "jodi", "12" to "jodi", "3" to "Andar")
        click(R.id.bidchart)
        val chart = reach(ChartPlay::class.java)
        Host.runUntil { chart.findViewById<TextView>(R.id.tp).text.toString() == "30" }
        assertEquals("20", chart.findViewById<TextView>(R.id.tj).text.toString())
        assertEquals("10", chart.findViewById<TextView>(R.id.a3).text.toString())
        // Tapping this cell opens a sheet with 12's bids. Both 10-point bids must appear as
        // "12\n₹10".
        chart.findViewById<ViewGroup>(R.id.jodiinflator).getChildAt(1).findViewById<View>(R.id.c2).performClick()
        Host.runUntil(1.0)
        val sheet = Host.visibleText(ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals(sheet.toString(), 2, sheet.count { it == "12\n₹10" })
    }

    // ---- results chart ----

    @Test
    fun resultChartOfAChosenMonth() {
        login()
        click(R.id.resultchart)
        val chart = reach(ChartResult2::class.java)
        // The current month has no results, so a toast starting "No results" appears first.
        assertTrue(Host.runUntil { ShadowToast.getTextOfLatestToast()?.startsWith("No results") == true })
        chart.findViewById<View>(R.id.month).performClick()
        val picker = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The year and month are set directly on the pickers, then confirmed with the positive
        // button.
        picker.findViewById<NumberPicker>(R.id.yearPicker)!!.value = 2025
        picker.findViewById<NumberPicker>(R.id.monthPicker)!!.value = 5
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        Host.runUntil { "41" in text() }
        // The chosen month's table must show the year, the game name, the dates 01/06 and 03/06,
        // and the results 19 and 08.
        assertTrue(text().toString(), listOf("2025", "DELHI BAZAR", "01/06", "03/06", "19", "08").all { it in text() })
    }

    // ---- rates, winners ----

    @Test
    fun gameRatesOfEveryGame() {
        login()
        click(R.id.gamerates)
        reach(Info_GameRates::class.java)
        // DISAWAR appearing marks the rates list as loaded.
        Host.runUntil { "DISAWAR" in text() }
        // 95 and 9 are the multipliers the bid tests use for jodi and haruf wins.
        assertTrue(text().toString(), listOf("DELHI BAZAR", "95", "9").all { it in text() })
    }

    @Test
    fun winnersScreenFromTheDrawer() {
        login()
        click(R.id.winners)
        reach(HistoryWinners::class.java)
        // The drawer's winners item opens HistoryWinners with its title shown.
        assertTrue(text().toString(), "TODAY'S WINNERS" in text())
    }

    // ---- helpers ----

    /** Logs the demo user in through the app's own login screen and waits for the home screen. */
    private fun login(before: () -> Unit = {}): Activity {
        // DELHI BAZAR (game 1) open all day, whatever the time the tests run.
        val home = Host.login { Host.server.setApp("games/1/close", "00:00"); before() }
        // Waits until lr is visible before handing the home screen back.
        Host.runUntil { home.findViewById<View>(R.id.lr).visibility == View.VISIBLE }
        return home
    }

    /** Logs in, goes from the home screen to DELHI BAZAR's choice screen, then the choice [button]. */
    private fun choice(button: Int, before: () -> Unit = {}) {
        login(before)
        click(R.id.play)
        reach(PlayGame::class.java)
        // Game rows are built after the list arrives; the first row is game 1.
        Host.runUntil { gameRows().isNotEmpty() }
        gameRows()[0].findViewById<View>(R.id.playbutton).performClick()
        reach(PlayChoice::class.java)
        pick(button)
    }

    /** Back on the choice screen (after the bids-placed screen), the choice [button] again to its screen [type]. */
    private fun <T : Activity> again(button: Int, type: Class<T>): T {
        // Follows the bids-placed screen back to the choice screen, then opens the [type] screen
        // again.
        reach(PlayChoice::class.java)
        pick(button)
        return reach(type)
    }

    /** A choice button, once the balance reply has wired it. */
    private fun pick(button: Int) {
        Host.runUntil { Host.activity.findViewById<View>(button).hasOnClickListeners() }
        // The click happens only after the wait, because a tap before the listener is set does
        // nothing.
        click(button)
    }

    /**
     * The stored balance as text, for example "950", to compare with string literals.
     */
    private fun balance() = Host.server.app("users/$phone/balance").toString()

    /** Today's bids of the demo user as the server holds them. */
    @Suppress("UNCHECKED_CAST")
    private fun bids() = (Host.server.app("bids") as List<Map<String, Any?>>).filter { it["mobile"] == phone }

    /** Bids on DELHI BAZAR today, straight in the server's store: (number, jodi|Andar|Bahar), 10 each. */
    private fun placed(vararg bids: Pair<String, String>) {
        // Replaces the whole bids list. Ids start at 1, ah is "Yes" only for Andar, and bh is
        // always "No".
        Host.server.setApp("bids", bids.mapIndexed { i, (n, type) ->
            mapOf("id" to i + 1, "mobile" to phone, "game_id" to "1", "date" to today, "number" to n, "amount" to 10,
                "subtype" to type, "ah" to if (type == "Andar") "Yes" else "No", "bh" to "No", "play_datetime" to "$today 10:00:00")
        })
    }

    private fun deleteSelected() {
        // Opens the delete confirmation and answers yes on the latest dialog.
        click(R.id.delete_all)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
    }

    /**
     * The direct children of ntcontainer in order: game rows on PlayGame.
     */
    private fun gameRows(): List<View> = Host.activity.findViewById<ViewGroup>(R.id.ntcontainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    /**
     * The same walk on a given activity, where ntcontainer holds the user's bid rows.
     */
    private fun myBidRows(a: Activity): List<View> = a.findViewById<ViewGroup>(R.id.ntcontainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    /** Types [amount] into the jodi box of [number] (the boxes run 00..99). */
    private fun jodi(number: Int, amount: String) {
        val rows = Host.activity.findViewById<ViewGroup>(R.id.jodiinflator)
        // There are five boxes per row: 45 goes to row 9, box e0; 12 goes to row 2, box e2.
        val box = listOf(R.id.e0, R.id.e1, R.id.e2, R.id.e3, R.id.e4)[number % 5]
        rows.getChildAt(number / 5).findViewById<EditText>(box).setText(amount)
    }

    /**
     * Sets the text only; any total that depends on it is awaited by the caller.
     */
    private fun edit(id: Int, value: String) = Host.activity.findViewById<EditText>(id).setText(value)

    private fun click(id: Int) {
        Host.activity.findViewById<View>(id).performClick()
        // A 0.3-second run after each click lets posted work and quick replies land.
        Host.runUntil(0.3)
    }

    private fun bottomBar(item: Int) {
        // item is 1-based, so item 2 is child 1 of the bar.
        Host.activity.findViewById<ViewGroup>(R.id.meowbottombar).getChildAt(item - 1).performClick()
    }

    private fun text() = Host.visibleText()

    /**
     * The text of the most recent dialog's window, for checks on its message.
     */
    private fun dialogText() = Host.visibleText(ShadowDialog.getLatestDialog().window!!.decorView)
}
