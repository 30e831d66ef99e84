// Stand-in for the app's vendored Instamojo Android SDK (com.drarivik.Helper.instamojo.android),
// whose sources are not in the first commit; written from Helper/PaymentActivity's calls only.
// A billing stand-in: initiatePayment answers UNPAID (onPaymentCancelled, posted on the main
// thread). Only a test's own call may make it answer paid: nextAnswerPaid = true makes the next
// initiatePayment answer onInstamojoPaymentComplete(orderId, transactionId, paymentId, "Credit").
package com.drarivik.Helper.instamojo.android

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class Instamojo private constructor() {
    enum class Environment { PRODUCTION }

    interface InstamojoPaymentCallback {
        fun onInstamojoPaymentComplete(orderId: String?, transactionId: String?, paymentId: String?, paymentStatus: String?)
        fun onPaymentCancelled()
        fun onInitiatePaymentFailure(errorMessage: String?)
    }

    private var environment: Environment? = null

    fun initialize(context: Context, environment: Environment) {
        this.environment = environment
    }

    fun initiatePayment(activity: Activity, orderId: String, callback: InstamojoPaymentCallback) {
        val paid = nextAnswerPaid
        nextAnswerPaid = false
        Handler(Looper.getMainLooper()).post {
            when {
                environment == null -> callback.onInitiatePaymentFailure("Instamojo is not initialised")
                paid -> {
                    val time = System.currentTimeMillis()
                    callback.onInstamojoPaymentComplete(orderId, "TXN$time", "MOJO$time", "Credit")
                }
                else -> callback.onPaymentCancelled()
            }
        }
    }

    companion object {
        private val instance = Instamojo()

        /** Test hook: only tests set it; the next initiatePayment then answers paid. */
        @JvmStatic
        var nextAnswerPaid: Boolean = false

        @JvmStatic
        fun getInstance(): Instamojo = instance
    }
}
