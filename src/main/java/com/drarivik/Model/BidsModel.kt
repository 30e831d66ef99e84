package com.drarivik.Model

/** One placed bid as shown in the bid chart. */
class BidsModel {
    var id: String? = null
    var date: String? = null
    var time: String? = null
    var type: String? = null
    var subtype: String? = null
    var number: String? = null
    var amount: String? = null
}
