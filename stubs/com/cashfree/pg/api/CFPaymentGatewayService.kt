// Stand-in for the Cashfree PG Android SDK's payment service (not served here), written from
// Helper/PaymentActivity's calls only. A billing stand-in: doPayment answers UNPAID, with
// onPaymentFailure posted on the main thread. Only a test's own call may make it answer paid:
// nextAnswerPaid = true makes the next doPayment answer onPaymentVerify(orderId).
package com.cashfree.pg.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cashfree.pg.core.api.base.CFPayment
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback
import com.cashfree.pg.core.api.utils.CFErrorResponse

class CFPaymentGatewayService private constructor() {
    private var checkoutCallback: CFCheckoutResponseCallback? = null

    fun setCheckoutCallback(callback: CFCheckoutResponseCallback) {
        checkoutCallback = callback
    }

    fun doPayment(activity: Activity, payment: CFPayment) {
        val callback = checkoutCallback ?: return
        val orderId = payment.session.orderId
        val paid = nextAnswerPaid
        nextAnswerPaid = false
        Handler(Looper.getMainLooper()).post {
            if (paid) callback.onPaymentVerify(orderId)
            else callback.onPaymentFailure(CFErrorResponse("Payment not completed"), orderId)
        }
    }

    companion object {
        private val instance = CFPaymentGatewayService()

        /** Test hook: only tests set it; the next doPayment then answers paid. */
        @JvmStatic
        var nextAnswerPaid: Boolean = false

        @JvmStatic
        fun getInstance(): CFPaymentGatewayService = instance
    }
}
