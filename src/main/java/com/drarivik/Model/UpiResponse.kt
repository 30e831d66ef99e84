package com.drarivik.Model

/** The qrpay payment status (Gson: status, message, result.status). */
class UpiResponse {
    var status: String? = null
    var message: String? = null
    var result: Result? = null

    class Result {
        /**
         * Status nested under result, read separately from the top-level status above.
         */
        var status: String? = null
    }

    override fun toString(): String = "UpiResponse(status=$status, message=$message, result=${result?.status})"
}
