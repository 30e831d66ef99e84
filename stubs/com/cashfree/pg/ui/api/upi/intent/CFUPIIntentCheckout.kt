// Stand-in for the Cashfree PG SDK's UPI intent checkout options (not served here), written from
// Helper/PaymentActivity's calls only. Part of the Cashfree billing stand-in, which answers unpaid.
package com.cashfree.pg.ui.api.upi.intent

class CFUPIIntentCheckout {
    class CFUPIIntentBuilder {
        fun build() = CFUPIIntentCheckout()
    }
}
