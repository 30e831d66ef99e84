// Stand-in for the PhonePe intent SDK's entry point (not served here), written from
// Helper/PaymentActivity's calls only. A billing stand-in: the Intent getImplicitIntent returns
// opens PhonePeStandInActivity (standing in for the PhonePe app), which answers UNPAID
// (RESULT_CANCELED). Only a test's own call may make it answer paid: nextAnswerPaid = true makes
// the next Intent answer RESULT_OK with a SUCCESS "response".
package com.phonepe.intent.sdk.api

import android.content.Context
import android.content.Intent
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment

object PhonePe {
    private var merchantId: String? = null

    /** Test hook: only tests set it; the next getImplicitIntent then answers paid. */
    @JvmStatic
    var nextAnswerPaid: Boolean = false

    @JvmStatic
    fun init(context: Context, environment: PhonePeEnvironment, merchantId: String, appId: String?) {
        // Ignores context, environment and appId, which the SDK sets itself up with.
        this.merchantId = merchantId
    }

    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun getImplicitIntent(context: Context, request: B2BPGRequest, targetApp: String): Intent? {
        if (merchantId == null) throw PhonePeInitException("PhonePe.init was not called")
        val paid = nextAnswerPaid
        nextAnswerPaid = false
        return Intent(context, PhonePeStandInActivity::class.java)
            .putExtra(PhonePeStandInActivity.EXTRA_DATA, request.data)
            .putExtra(PhonePeStandInActivity.EXTRA_PAID, paid)
    }
}
