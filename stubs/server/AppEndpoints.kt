// Stand-in for the app's own server: the endpoints the app calls on getShared(SECURED_HOST)
// (up_login_detail.php, log.php, regTer.php, ..., payment_status/<id>), with their parameter and
// reply names taken from the app's callers. Every reply is worked out from the store (users,
// wallets, passbooks, games, results, bids, orders, withdrawals, referrals) and the request.
// A user is the one named by the request's mobile number; the `pin` (the app's certificate
// fingerprint) and the push `token` are taken as sent, not checked.
package com.drarivik.stubs

import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs

internal class AppEndpoints(private val srv: StandInServer) {
    private val s get() = srv.store
    private val day = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val clock = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
    private val random = SecureRandom()

    fun handle(name: String, p: Map<String, String>, uploads: List<StandInServer.Upload>): Any? = when {
        name == "up_login_detail.php" -> loginDetail(p)
        name == "log.php" -> login(p)
        name == "smskiapi.php" -> sendOtp(p)
        name == "regTer.php" -> register(p)
        name == "forget_pwd.php" -> password(p)
        name == "device_tok_update.php" -> deviceToken(p)
        name == "home_result.php" -> homeResults(p)
        name == "game.php" -> games()
        name == "wallet_balance.php" -> walletBalance(p)
        name == "game_bid.php" -> todaysBids(p)
        name == "pl_game.php" -> placeBids(p)
        name == "deleteBid.php" -> deleteBids(p)
        name == "play_history.php" -> playHistory(p)
        name == "r_history.php" -> resultHistory(p)
        name == "payment_pref.php" -> ok("", "data" to listOf(paymentPref()))
        name == "add_money.php" || name == "app_money.php" -> addMoney(p, uploads)
        name == "phone_pay_gateway.php" -> user(p["mobile"])?.let { order(p["mobile"]!!, amount(p["amount"]), p["transaction_id"]) }
            ?.let { ok("", "url" to srv.baseUrl + "pay/" + it) } ?: fail("User not found")
        name.startsWith("payment_status/") -> paymentStatus(name.substringAfter('/'))
        name.startsWith("pay/") -> payPage(name.substringAfter('/'))
        name == "handle_gateway.php" -> payPage(p["order_id"].orEmpty())
        name == "bank_details.php" -> bankDetails(p)
        name == "account_save.php" -> saveBank(p)
        name == "withdrawkiapi.php" -> withdraw(p)
        name == "findFriend.php" -> user(p["a"])?.let { mapOf("status" to "true", "name" to it.name) } ?: mapOf("status" to "User not found")
        name == "sharePoints.php" -> sharePoints(p)
        name == "wallet_history.php" -> passbook(p)
        name == "mychild.php" -> referrals(p)
        name == "comission_p.php" -> commissions(p)
        else -> null
    }

    // ---- helpers ----

    private fun ok(msg: String, vararg more: Pair<String, Any?>) = linkedMapOf("res" to "success", "msg" to msg, *more)
    private fun fail(msg: String, vararg more: Pair<String, Any?>) = linkedMapOf("res" to "failure", "msg" to msg, *more)
    private fun user(mobile: String?) = mobile?.let { s.users[it] }
    private fun setting(key: String) = s.settings[key].orEmpty()
    private fun number(key: String) = setting(key).toLongOrNull() ?: 0
    private fun amount(v: String?) = v?.trim()?.let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() } ?: 0
    private fun now() = LocalDateTime.now()
    private fun today() = LocalDate.now().format(day)
    private fun userRow(m: String, u: User) = linkedMapOf<String, Any?>("p_f_name" to u.name, "wallet" to u.balance, "p_mobile" to m, "code" to u.code)

    /** Moves [delta] in or out of the wallet (and the winnings wallet when [win]) and writes it to the passbook. */
    private fun move(m: String, delta: Long, type: String, gameId: String = "", bonus: Long = 0, win: Boolean = false, remark: String = "") {
        val u = s.users[m] ?: return
        u.balance += delta + bonus
        if (win) u.winwallet += delta
        u.winwallet = u.winwallet.coerceIn(0, maxOf(u.balance, 0))
        val t = now()
        s.passbook.getOrPut(m) { mutableListOf() }
            .add(Entry(t.format(day), t.format(stamp), abs(delta), bonus, gameId, type, u.balance, remark))
    }

    /** Today's play window of a game; a close time before the open time closes on the next day. */
    private fun window(g: Game): Pair<LocalDateTime, LocalDateTime> {
        val open = LocalDate.now().atTime(LocalTime.parse(g.open))
        val close = LocalDate.now().atTime(LocalTime.parse(g.close)).let { if (it.isAfter(open)) it else it.plusDays(1) }
        return open to close
    }

    private fun declared(gameId: String, date: String) = s.results[gameId]?.get(date)?.takeIf { Regex("\\d{2}").matches(it) }

    private fun playable(id: String, g: Game): Boolean {
        val (open, close) = window(g)
        return g.status == "1" && declared(id, today()) == null && now().let { !it.isBefore(open) && !it.isAfter(close) }
    }

    private fun sortedGames() = s.games.entries.sortedBy { it.value.sno }

    /** Settles the pending bids of every declared result: wins paid, parents' commissions paid; credits paid orders. */
    fun settle() {
        val fresh = s.bids.filter { it.status == "pending" && declared(it.game_id, it.date) != null }
        for (b in fresh) {
            val r = declared(b.game_id, b.date)!!
            val won = when (b.subtype) {
                "Andar" -> b.number == r.substring(0, 1)
                "Bahar" -> b.number == r.substring(1)
                else -> b.number.toIntOrNull() == r.toInt()
            }
            b.status = if (won) "win" else "loss"
            if (won) move(b.mobile, b.win_amount, "Win Amount", b.game_id, win = true, remark = "Bid ${b.id} on ${b.number}")
        }
        fresh.groupBy { Triple(it.mobile, it.game_id, it.date) }.forEach { (key, bids) ->
            val child = s.users[key.first] ?: return@forEach
            if (s.users[child.parent] == null) return@forEach
            val played = bids.sumOf { it.amount }
            val commission = played * number("referral_commission") / 100
            if (commission <= 0) return@forEach
            move(child.parent, commission, "Commission", key.second, remark = "From ${child.name}")
            s.commissions.add(Commission(child.parent, key.first, child.name, key.second, key.third, played, commission))
        }
        s.orders.forEach { (id, o) ->
            if (o.status == "PAID" && !o.credited) { o.credited = true; deposit(o.mobile, o.amount, id) }
        }
    }

    // ---- account ----

    private fun loginDetail(p: Map<String, String>): Any {
        val data = linkedMapOf<String, Any?>()
        listOf("mobile", "mble", "phone").firstNotNullOfOrNull { k -> p[k]?.let { m -> user(m)?.let { m to it } } }?.let { (m, u) ->
            data["user"] = userRow(m, u).apply { put("parent_id", u.parent) }
        }
        data["message"] = s.settings
        data["video_tutorial"] = s.video_tutorial
        data["banner"] = s.banner
        return ok("", "data" to data)
    }

    private fun login(p: Map<String, String>): Any {
        val m = p["mobileno"].orEmpty()
        val u = user(m) ?: return fail("Mobile number is not registered")
        if (u.password != p["password"]) return fail("Wrong password")
        return ok("Login successful", "data" to userRow(m, u).apply { if (u.parent.isNotEmpty()) put("p_parent", u.parent) })
    }

    /** Keeps the one-time code for the number (the code the app sent, else a new one); the stand-in's "SMS" is the store. */
    private fun sendOtp(p: Map<String, String>): Any {
        if (p["acTion"] != "SEND_ONETIME_REPEATState") return fail("Unknown action")
        val m = p["onemobileno"].orEmpty()
        if (!Regex("\\d{10}").matches(m)) return fail("Enter a valid 10 digit mobile number")
        val purpose = if (p["loadData"].orEmpty().startsWith("FCRA")) "forget" else "register"
        if (purpose == "register" && user(m) != null) return fail("Mobile number is already registered")
        if (purpose == "forget" && user(m) == null) return fail("Mobile number is not registered")
        val code = p["onetime"]?.takeIf { Regex("\\d{6}").matches(it) } ?: "%06d".format(random.nextInt(1_000_000))
        s.otps[m] = Otp(code, purpose, System.currentTimeMillis())
        return ok("OTP sent to $m")
    }

    /** True when a code for [purpose] was sent to [m] in the last 10 minutes (and matches [code] when one is given); used up. */
    private fun otpUsed(m: String, purpose: String, code: String?): Boolean {
        val otp = s.otps[m] ?: return false
        if (otp.purpose != purpose || System.currentTimeMillis() - otp.time > 600_000 || (code != null && code != otp.code)) return false
        s.otps.remove(m)
        return true
    }

    private fun register(p: Map<String, String>): Any = when (p["acTion"]) {
        "CHECKFROM_REFER_CODE" -> s.users.values.firstOrNull { it.code.equals(p["referencecode"]?.trim(), true) }
            ?.let { ok("Referred by ${it.name}") } ?: fail("Invalid referral code")
        "REGISTER_NEW_USER" -> {
            val m = p["mobile_no"].orEmpty().trim()
            val name = p["fname"].orEmpty().trim()
            val code = p["refercode"].orEmpty().trim()
            val parent = s.users.entries.firstOrNull { it.value.code.equals(code, true) }?.key
            when {
                !Regex("\\d{10}").matches(m) || m != p["re_mobile_no"]?.trim() -> fail("Enter a valid 10 digit mobile number")
                name.isEmpty() -> fail("Please enter name")
                p["password"].isNullOrBlank() -> fail("Please enter password")
                user(m) != null -> fail("Mobile number is already registered")
                code.isNotEmpty() && parent == null -> fail("Invalid referral code")
                !otpUsed(m, "register", p["otp"]) -> fail("Verify your mobile number with the OTP first")
                else -> {
                    var own: String
                    do {
                        own = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("")
                    } while (s.users.values.any { it.code == own })
                    val u = User(name, p["password"]!!.trim(), own, parent.orEmpty(), reg_date = today())
                    s.users[m] = u
                    ok("Registered successfully", "data" to userRow(m, u).apply { if (u.parent.isNotEmpty()) put("p_parent", u.parent) })
                }
            }
        }
        else -> fail("Unknown action")
    }

    /** Change password (signed in: `pwd`) or reset it after the forgot-password OTP (`password`). */
    private fun password(p: Map<String, String>): Any {
        val m = p["mobile"].orEmpty()
        val u = user(m) ?: return fail("Mobile number is not registered")
        val new = (p["pwd"] ?: p["password"])?.trim()
        if (new.isNullOrEmpty()) return fail("Please enter password")
        if (p["pwd"] == null && !otpUsed(m, "forget", p["otp"].orEmpty())) return fail("Verify your mobile number with the OTP first")
        u.password = new
        return ok("Password updated successfully")
    }

    private fun deviceToken(p: Map<String, String>): Any {
        val token = p["n_token"]?.trim()
        if (token.isNullOrEmpty() || token == "null") return fail("No token")
        s.devices[token] = p["mobile"].orEmpty()
        user(p["mobile"])?.token = token
        return ok("Token updated")
    }

    // ---- games, results, bids ----

    private fun homeResults(p: Map<String, String>): Any {
        val yesterday = LocalDate.now().minusDays(1).format(day)
        val results = sortedGames().map { (id, g) ->
            mapOf("g_id" to id, "Gamename" to g.name, "resultt" to (declared(id, today()) ?: "XX"),
                "resulty" to (declared(id, yesterday) ?: "XX"),
                "resulttime" to LocalTime.parse(g.result).format(DateTimeFormatter.ofPattern("h:mma", Locale.US)))
        }
        return ok("", "Balance" to (user(p["mble"])?.balance ?: 0), "Results" to results)
    }

    private fun games(): Any {
        val zone = ZoneId.systemDefault()
        return ok("", "data" to sortedGames().map { (id, g) ->
            val (open, close) = window(g)
            mapOf("sno" to g.sno, "status" to if (g.status == "1" && declared(id, today()) == null) "1" else "0",
                "g_id" to id, "g_name" to g.name, "open_time" to LocalTime.parse(g.open).format(clock),
                "close_time" to LocalTime.parse(g.close).format(clock), "result_time" to LocalTime.parse(g.result).format(clock),
                "open_timestamp" to open.atZone(zone).toEpochSecond(), "close_timestamp" to close.atZone(zone).toEpochSecond(),
                "date" to today())
        })
    }

    private fun walletBalance(p: Map<String, String>): Any {
        val u = user(p["mble"])
        val data = mapOf("wallet" to (u?.balance ?: 0), "winwallet" to (u?.winwallet ?: 0),
            "jodi_rate" to setting("jodi_rate"), "haruf_rate" to setting("haruf_rate"))
        return if (u != null) ok("", "data" to data) else fail("User not found", "data" to data)
    }

    private fun bidRow(b: Bid) = mapOf("id" to b.id, "game_id" to b.game_id, "number" to b.number, "andar_haruf" to b.ah,
        "bahr_haruf" to b.bh, "amount" to b.amount, "play_date" to b.date, "play_datetime" to b.play_datetime,
        "subtype" to b.subtype, "win_amount" to b.win_amount, "status" to b.status)

    private fun todaysBids(p: Map<String, String>): Any {
        val m = p["mobile"]
        if (user(m) == null) return fail("User not found")
        val bids = s.bids.filter { it.mobile == m && it.game_id == p["game_id"] && it.date == today() && it.status != "deleted" }
        return ok(if (bids.isEmpty()) "No bids placed" else "", "data" to bids.map { bidRow(it) })
    }

    /** pl_game.php: `data` is a JSON array of bids {date, game_id, mobile, number, amount, ah, bh, subtype, ...}. */
    @Suppress("UNCHECKED_CAST")
    private fun placeBids(p: Map<String, String>): Any {
        fun no(msg: String) = mapOf("result" to "failure", "status" to "Failed!", "msg" to msg)
        val items = try { srv.gson.fromJson(p["data"].orEmpty(), List::class.java) as? List<Map<String, Any?>> } catch (e: Exception) { null }
        if (items.isNullOrEmpty()) return no("No bids sent")
        fun str(v: Any?) = when (v) { is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString(); null -> ""; else -> v.toString() }
        val m = str(items[0]["mobile"])
        val u = user(m) ?: return no("User not found")
        val bids = ArrayList<Bid>()
        var nextId = (s.bids.maxOfOrNull { it.id } ?: 0) + 1
        for (item in items) {
            val gameId = str(item["game_id"])
            val g = s.games[gameId] ?: return no("Unknown game")
            if (str(item["mobile"]) != m) return no("Bids of one user at a time")
            if (!playable(gameId, g)) return no("${g.name} is closed now")
            if (str(item["date"]).let { it.isNotEmpty() && it != today() }) return no("${g.name} is open for ${today()} only")
            val amount = str(item["amount"]).toLongOrNull() ?: return no("Invalid amount")
            if (amount < number("jodi_minimum") || amount > number("jodi_maximum"))
                return no("Bid amount must be ${setting("jodi_minimum")} to ${setting("jodi_maximum")}")
            val subtype = str(item["subtype"])
            val haruf = subtype == "Andar" || subtype == "Bahar"
            val n = str(item["number"]).toIntOrNull()
            // Haruf boxes are sent as 1..10 for the digits 0..9; jodi, cross and N-to-N numbers are 00..99.
            val digits = when {
                haruf && n != null && n in 1..10 -> "${n - 1}"
                !haruf && n != null && n in 0..99 -> "%02d".format(n)
                else -> return no("Invalid number ${str(item["number"])}")
            }
            val rate = number(if (haruf) "haruf_rate" else "jodi_rate")
            bids.add(Bid(nextId++, m, gameId, today(), digits, amount, subtype,
                if (subtype == "Andar") "Yes" else "No", if (subtype == "Bahar") "Yes" else "No",
                amount * rate, now().format(stamp)))
        }
        val total = bids.sumOf { it.amount }
        if (total > u.balance) return no("Insufficient balance: ₹${u.balance}")
        s.bids.addAll(bids)
        bids.groupBy { it.game_id }.forEach { (gameId, list) ->
            move(m, -list.sumOf { it.amount }, "Play Game", gameId, remark = "Bids ${list.joinToString(" ") { "${it.id}" }}")
        }
        return mapOf("result" to "success", "status" to "success", "msg" to "Bids placed", "balance" to u.balance)
    }

    /** deleteBid.php?a=<mobile>&b=<ids>: refunds the user's still-open bids. */
    private fun deleteBids(p: Map<String, String>): Any {
        val m = p["a"]
        val u = user(m) ?: return mapOf("status" to "User not found", "balance" to 0)
        val ids = p["b"].orEmpty().split(Regex("[\\s,+]+")).mapNotNull { it.toLongOrNull() }.toSet()
        val bids = s.bids.filter { it.id in ids && it.mobile == m && it.status == "pending" && it.date == today()
                && s.games[it.game_id]?.let { g -> playable(it.game_id, g) } == true }
        bids.forEach { it.status = "deleted" }
        bids.groupBy { it.game_id }.forEach { (gameId, list) ->
            move(m!!, list.sumOf { it.amount }, "Delete Result", gameId, remark = "Bids ${list.joinToString(" ") { "${it.id}" }}")
        }
        return mapOf("status" to if (bids.isEmpty()) "No open bid to delete" else "true", "balance" to u.balance,
            "msg" to "${bids.size} bid(s) deleted")
    }

    private fun playHistory(p: Map<String, String>): Any {
        val m = p["mobile"]
        if (user(m) == null) return fail("User not found")
        val gameId = p["game_id"].orEmpty()
        val bids = s.bids.filter { it.mobile == m && it.date == p["from"] && it.status != "deleted" && (gameId.isEmpty() || it.game_id == gameId) }
        // The app reads `data` with getString and parses it again, so it goes as JSON text.
        return ok("", "data" to srv.gson.toJson(bids.map { bidRow(it).mapValues { (_, v) -> v.toString() } }))
    }

    private fun resultHistory(p: Map<String, String>): Any {
        val month = p["month"]?.trim()?.toIntOrNull()
        val year = p["year"]?.trim()?.toIntOrNull()
        if (month == null || year == null || month !in 1..12) return mapOf("status" to "0", "message" to "Select a valid month and year")
        val prefix = "%04d-%02d-".format(year, month)
        val dates = s.results.values.flatMap { it.keys }.filter { it.startsWith(prefix) }.toSortedSet()
        if (dates.isEmpty()) return mapOf("status" to "0", "message" to "No results for $month/$year")
        return mapOf("status" to "1", "message" to "", "response" to dates.map { d ->
            sortedGames().map { (id, g) -> mapOf("date" to d, "game_id" to id, "game" to g.name, "result" to (declared(id, d) ?: "XX")) }
        })
    }

    // ---- deposits ----

    private fun paymentPref() = linkedMapOf(
        "payment_preference" to setting("payment_preference"), "intent_setting" to setting("intent_setting"),
        "join_txt" to setting("join_txt"), "join_btn_txt" to setting("join_btn_txt"),
        "bonus_setting" to setting("bonus_setting"), "bonus_percentage" to setting("bonus_percentage"),
        "bonus_minimum_amnt" to setting("bonus_minimum_amnt"), "qr" to setting("qr"), "upi" to setting("upi_id"),
        "add_money_des" to setting("add_money_des"), "upi_qr_msg" to setting("upi_qr_msg"),
        "youtube" to setting("youtube"), "addmoney_url_text" to setting("addmoney_url_text"))

    private fun deposit(m: String, amount: Long, reference: String) {
        val bonus = if (setting("bonus_setting") != "no" && amount >= number("bonus_minimum_amnt"))
            amount * number("bonus_percentage") / 100 else 0
        move(m, amount, "Recharge", bonus = bonus, remark = "Payment $reference")
    }

    /** A payment to be made; credited once its status is PAID (set by a test, standing in for the payment provider). */
    private fun order(m: String, amount: Long, id: String? = null): String {
        val key = id?.takeIf { it.isNotBlank() && it != "null" && it !in s.orders } ?: "ORD${System.currentTimeMillis()}${s.orders.size}"
        s.orders[key] = Order(m, amount, "PENDING", now().format(stamp))
        return key
    }

    /**
     * add_money.php: with a file, a deposit request (screenshot kept, credited after review); with the
     * transaction id of a payment the app's payment flow reported as successful, a credit; without
     * one, a pending order to pay (qrpay, manual UPI).
     */
    private fun addMoney(p: Map<String, String>, uploads: List<StandInServer.Upload>): Any {
        val m = p["mobile"].orEmpty()
        val u = user(m) ?: return fail("User not found", "status" to "failure")
        val amount = amount(p["amount"])
        val txn = p["transaction_id"]?.trim().orEmpty()
        if (uploads.isNotEmpty()) {
            val up = uploads.first()
            val path = "screenshots/${m}_${System.currentTimeMillis()}_${up.fileName.substringAfterLast('/')}"
            srv.files[path] = up.bytes
            val id = (s.deposit_requests.maxOfOrNull { it.id } ?: 0) + 1
            s.deposit_requests.add(DepositRequest(id, m, amount, path, txn, "R", now().format(stamp)))
            return ok("Payment proof received; the deposit is added after it is checked", "status" to "success", "id" to id)
        }
        if (amount <= 0) return fail("Enter a valid amount", "status" to "failure")
        if (txn.isEmpty() || txn == "null") {
            val id = order(m, amount)
            return ok("Complete the payment of ₹$amount", "status" to "pending", "id" to id, "balance" to u.balance,
                "data" to mapOf("status" to true, "result" to mapOf("orderId" to id, "payment_url" to srv.baseUrl + "pay/" + id)))
        }
        if (txn in s.orders) return fail("This payment is already added", "status" to "failure")
        s.orders[txn] = Order(m, amount, "PAID", now().format(stamp), credited = true)
        deposit(m, amount, txn)
        return ok("₹$amount added to your wallet", "status" to "success", "balance" to u.balance,
            "data" to mapOf("wallet" to u.balance, "winwallet" to u.winwallet))
    }

    private fun paymentStatus(id: String): Any {
        val o = s.orders[id] ?: return mapOf("status" to "FAILED", "message" to "Order not found")
        val paid = o.status == "PAID"
        return mapOf("status" to if (paid) "COMPLETED" else "PENDING",
            "message" to if (paid) "Payment of ₹${o.amount} received" else "Waiting for the payment of ₹${o.amount}",
            "result" to mapOf("orderId" to id, "status" to if (paid) "SUCCESS" else "PENDING", "amount" to o.amount))
    }

    private fun payPage(id: String): Any {
        val o = s.orders[id]
        val text = if (o == null) "Order $id not found" else "Order $id: ₹${o.amount}, " +
            if (o.status == "PAID") "paid" else "waiting for the payment"
        return StandInServer.Html("<!DOCTYPE html><html><body><h3>${text.replace("<", "&lt;")}</h3></body></html>")
    }

    // ---- withdrawals, transfers ----

    private fun bankDetails(p: Map<String, String>): Any {
        val u = user(p["mobile"]) ?: return fail("User not found")
        val b = u.bank
        return ok("", "data" to linkedMapOf("acc_num" to b["acc_num"].orEmpty(), "holder_name" to b["holder_name"].orEmpty(),
            "bank_name" to b["bank_name"].orEmpty(), "city" to b["city"].orEmpty(), "pincode" to b["pincode"].orEmpty(),
            "ifsc" to b["ifsc"].orEmpty(), "phone" to b["phone"].orEmpty(), "p_paytm" to b["paytm"].orEmpty(),
            "gpay" to b["gpay"].orEmpty(), "phonepay" to b["phonepay"].orEmpty(), "wallet" to u.balance,
            "winwallet" to u.winwallet, "with_money" to setting("with_money"), "max_with_money" to setting("max_with_money"),
            "w_start_time" to setting("w_start_time"), "w_end_time" to setting("w_end_time"),
            "acc_transfer" to setting("acc_transfer"), "paytm" to setting("paytm"), "g_pay" to setting("g_pay"),
            "p_pay" to setting("p_pay")).apply { if (setting("withdraw_msg").isNotEmpty()) put("withdraw_msg", setting("withdraw_msg")) })
    }

    private fun saveBank(p: Map<String, String>): Any {
        val u = user(p["mobile"]) ?: return fail("User not found")
        listOf("acc_num", "holder_name", "bank_name", "ifsc", "paytm", "gpay", "phonepay", "phone", "city", "pincode")
            .forEach { k -> u.bank[k] = p[k]?.trim()?.takeIf { it != "null" }.orEmpty() }
        return ok("Bank details saved")
    }

    private fun withdraw(p: Map<String, String>): Any {
        val m = p["mobile"].orEmpty()
        val u = user(m) ?: return fail("User not found")
        val a = amount(p["amount"] ?: p["withdraw"])
        val method = p["bank"].orEmpty()
        val details = if (method.equals("Bank", true)) listOf("acc_no", "ifsc", "holder_name").joinToString(" / ") { p[it].orEmpty() }
            else p["selected_methode"].orEmpty()
        val t = LocalTime.now()
        val todays = s.withdrawals.filter { it.mobile == m && it.date.startsWith(today()) && it.status != "N" }.sumOf { it.amount }
        return when {
            t.isBefore(LocalTime.parse(setting("w_start_time"))) || t.isAfter(LocalTime.parse(setting("w_end_time"))) ->
                fail("Withdrawals are open from ${setting("w_start_time")} to ${setting("w_end_time")}")
            a <= 0 -> fail("Enter a valid amount")
            a < number("with_money") -> fail("Minimum withdrawal is ₹${setting("with_money")}")
            a > number("max_with_money") || todays + a > number("max_with_money") -> fail("Daily withdrawal limit is ₹${setting("max_with_money")}")
            a > u.winwallet -> fail("Withdrawable balance is ₹${u.winwallet}")
            method.isEmpty() || details.split(" / ").any { it.isBlank() || it == "-" || it == "null" } -> fail("Add your $method details first")
            else -> {
                move(m, -a, "Withdrawal", win = true, remark = "$method $details")
                s.withdrawals.add(Withdrawal((s.withdrawals.maxOfOrNull { it.id } ?: 0) + 1, m, a, method, details, "R", now().format(stamp)))
                ok("Withdraw request taken", "data" to mapOf("wallet" to u.balance, "winwallet" to u.winwallet))
            }
        }
    }

    /** sharePoints.php?a=<from>&b=<name>&c=<amount>&d=<to>; a failure's `status` is the reason (the app shows it). */
    private fun sharePoints(p: Map<String, String>): Any {
        val from = p["a"].orEmpty()
        val to = p["d"].orEmpty()
        val u = user(from) ?: return mapOf("status" to "User not found")
        val c = p["c"]?.trim()?.toLongOrNull() ?: 0
        val friend = user(to)
        return when {
            friend == null -> mapOf("status" to "User $to not found", "balance" to u.balance)
            from == to -> mapOf("status" to "Can't share to yourself", "balance" to u.balance)
            c <= 0 -> mapOf("status" to "Enter a valid amount", "balance" to u.balance)
            c > u.balance -> mapOf("status" to "Insufficient balance", "balance" to u.balance)
            else -> {
                move(from, -c, "Withdrawal", remark = "Points sent to ${friend.name} ($to)")
                move(to, c, "Recharge", remark = "Points from ${u.name} ($from)")
                mapOf("status" to "true", "balance" to u.balance, "msg" to "₹$c sent to ${friend.name}")
            }
        }
    }

    // ---- histories ----

    private fun passbook(p: Map<String, String>): Any {
        val m = p["mobile"]
        if (user(m) == null) return fail("User not found")
        return ok("", "data" to s.passbook[m].orEmpty().asReversed().map {
            mapOf("date" to it.date, "history_datetime" to it.history_datetime, "amount" to it.amount, "bonus" to it.bonus,
                "game_id" to it.game_id, "type" to it.type, "left_balance" to it.left_balance, "remark" to it.remark)
        })
    }

    private fun referrals(p: Map<String, String>): Any {
        val m = p["mobile"]
        if (user(m) == null) return fail("User not found")
        // The app shows "xxxxxxxx" + p_mobile, so only the last two digits go out.
        return ok("", "data" to s.users.filter { it.value.parent == m }.map { (mobile, u) ->
            mapOf("reg_date" to u.reg_date, "p_f_name" to u.name, "p_mobile" to mobile.takeLast(2))
        })
    }

    private fun commissions(p: Map<String, String>): Any {
        val m = p["mobile"]
        if (user(m) == null) return fail("User not found")
        return ok("", "data" to s.commissions.filter { it.parent == m }.asReversed().map {
            mapOf("date" to it.date, "p_name" to it.p_name, "play_game_amnt" to it.play_game_amnt, "c_amnt" to it.c_amnt, "game_id" to it.game_id)
        })
    }
}

// ---- the app store (the `app` part of stubs/server-data.json); every field has a default for Gson ----

internal class Store(
    var settings: MutableMap<String, String> = linkedMapOf(),
    var banner: MutableList<Map<String, String>> = mutableListOf(),
    var video_tutorial: MutableList<Map<String, String>> = mutableListOf(),
    var games: MutableMap<String, Game> = linkedMapOf(),
    var results: MutableMap<String, MutableMap<String, String>> = linkedMapOf(),
    var users: MutableMap<String, User> = linkedMapOf(),
    var passbook: MutableMap<String, MutableList<Entry>> = linkedMapOf(),
    var bids: MutableList<Bid> = mutableListOf(),
    var orders: MutableMap<String, Order> = linkedMapOf(),
    var deposit_requests: MutableList<DepositRequest> = mutableListOf(),
    var withdrawals: MutableList<Withdrawal> = mutableListOf(),
    var commissions: MutableList<Commission> = mutableListOf(),
    var otps: MutableMap<String, Otp> = linkedMapOf(),
    var devices: MutableMap<String, String> = linkedMapOf(),
)

internal class User(var name: String = "", var password: String = "", var code: String = "", var parent: String = "",
    var balance: Long = 0, var winwallet: Long = 0, var reg_date: String = "", var token: String = "",
    var bank: MutableMap<String, String> = linkedMapOf())

/** Times are "HH:mm"; status "1" plays, "0" is off. */
internal class Game(var name: String = "", var sno: Int = 0, var open: String = "00:00", var close: String = "23:59",
    var result: String = "23:59", var status: String = "1")

internal class Bid(var id: Long = 0, var mobile: String = "", var game_id: String = "", var date: String = "",
    var number: String = "", var amount: Long = 0, var subtype: String = "", var ah: String = "No", var bh: String = "No",
    var win_amount: Long = 0, var play_datetime: String = "", var status: String = "pending")

internal class Entry(var date: String = "", var history_datetime: String = "", var amount: Long = 0, var bonus: Long = 0,
    var game_id: String = "", var type: String = "", var left_balance: Long = 0, var remark: String = "")

internal class Order(var mobile: String = "", var amount: Long = 0, var status: String = "PENDING", var created: String = "",
    var credited: Boolean = false)

internal class DepositRequest(var id: Long = 0, var mobile: String = "", var amount: Long = 0, var file: String = "",
    var transaction_id: String = "", var status: String = "R", var date: String = "")

internal class Withdrawal(var id: Long = 0, var mobile: String = "", var amount: Long = 0, var method: String = "",
    var details: String = "", var status: String = "R", var date: String = "")

internal class Commission(var parent: String = "", var child: String = "", var p_name: String = "", var game_id: String = "",
    var date: String = "", var play_game_amnt: Long = 0, var c_amnt: Long = 0)

internal class Otp(var code: String = "", var purpose: String = "", var time: Long = 0)
