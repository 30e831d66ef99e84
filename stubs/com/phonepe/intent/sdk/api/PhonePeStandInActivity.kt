// Stands in for the PhonePe app that the PhonePe intent SDK's Intent opens (neither is here).
// A billing stand-in: it answers UNPAID (RESULT_CANCELED with a "key_error_code"), read by
// Helper/PaymentActivity's activity-result handler. Only when a test set PhonePe.nextAnswerPaid
// does it answer RESULT_OK with a "response" of txnId=<merchantTransactionId>&Status=SUCCESS.
package com.phonepe.intent.sdk.api

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import org.json.JSONObject

class PhonePeStandInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(EXTRA_PAID, false)) {
            val data = JSONObject(String(Base64.decode(intent.getStringExtra(EXTRA_DATA), Base64.NO_WRAP)))
            val txnId = data.optString("merchantTransactionId")
            setResult(RESULT_OK, Intent().putExtra("response", "txnId=$txnId&Status=SUCCESS"))
        } else {
            setResult(RESULT_CANCELED, Intent().putExtra("key_error_code", "USER_CANCEL"))
        }
        finish()
    }

    companion object {
        const val EXTRA_DATA = "standin.data"
        const val EXTRA_PAID = "standin.paid"
    }
}
