// Stand-in for the Cashfree PG SDK's UPI intent checkout payment (not served here), written from
// Helper/PaymentActivity's calls only. Part of the Cashfree billing stand-in, which answers unpaid.
package com.cashfree.pg.ui.api.upi.intent

import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.base.CFPayment
import com.cashfree.pg.core.api.exception.CFException

class CFUPIIntentCheckoutPayment(session: CFSession, val cfUPIIntentCheckout: CFUPIIntentCheckout) : CFPayment(session) {
    class CFUPIIntentPaymentBuilder {
        private var session: CFSession? = null
        private var cfUPIIntentCheckout: CFUPIIntentCheckout? = null

        fun setSession(session: CFSession) = apply { this.session = session }
        fun setCfUPIIntentCheckout(cfUPIIntentCheckout: CFUPIIntentCheckout) = apply { this.cfUPIIntentCheckout = cfUPIIntentCheckout }

        @Throws(CFException::class)
        fun build() = CFUPIIntentCheckoutPayment(
            session ?: throw CFException("session missing"),
            cfUPIIntentCheckout ?: throw CFException("UPI intent checkout missing")
        )
    }
}
