// Stand-in for the Cashfree PG SDK's CFSession (not served here), written from
// Helper/PaymentActivity's calls only. Part of the Cashfree billing stand-in, which answers unpaid.
package com.cashfree.pg.core.api

import com.cashfree.pg.core.api.exception.CFException

class CFSession(val environment: Environment, val paymentSessionID: String, val orderId: String) {
    enum class Environment { PRODUCTION }

    class CFSessionBuilder {
        private var environment: Environment? = null
        private var paymentSessionID: String? = null
        private var orderId: String? = null

        fun setEnvironment(environment: Environment) = apply { this.environment = environment }
        fun setPaymentSessionID(paymentSessionID: String) = apply { this.paymentSessionID = paymentSessionID }
        fun setOrderId(orderId: String) = apply { this.orderId = orderId }

        @Throws(CFException::class)
        fun build() = CFSession(
            environment ?: throw CFException("environment missing"),
            paymentSessionID ?: throw CFException("payment session id missing"),
            orderId ?: throw CFException("order id missing")
        )
    }
}
