// Stand-in for the Cashfree PG SDK's web checkout payment (not served here), written from
// Helper/PaymentActivity's calls only. Part of the Cashfree billing stand-in, which answers unpaid.
package com.cashfree.pg.core.api.webcheckout

import com.cashfree.pg.core.api.CFSession
import com.cashfree.pg.core.api.base.CFPayment
import com.cashfree.pg.core.api.exception.CFException

class CFWebCheckoutPayment(session: CFSession) : CFPayment(session) {
    class CFWebCheckoutPaymentBuilder {
        private var session: CFSession? = null

        fun setSession(session: CFSession) = apply { this.session = session }

        @Throws(CFException::class)
        fun build() = CFWebCheckoutPayment(session ?: throw CFException("session missing"))
    }
}
