package com.drarivik.Model

/** One N-to-N bid line (Gson: number, amount). */
class NtoNModel {
    /**
     * Both are strings as in the JSON, and neither is parsed here.
     */
    var number: String? = null
    var amount: String? = null
}
