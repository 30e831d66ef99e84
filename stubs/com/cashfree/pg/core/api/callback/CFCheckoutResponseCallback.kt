// Stand-in for the Cashfree PG SDK's checkout callback (not served here), as
// Helper/PaymentActivity implements it. Part of the Cashfree billing stand-in, which answers unpaid.
package com.cashfree.pg.core.api.callback

import com.cashfree.pg.core.api.utils.CFErrorResponse

interface CFCheckoutResponseCallback {
    fun onPaymentVerify(orderId: String)
    fun onPaymentFailure(cfErrorResponse: CFErrorResponse?, orderId: String?)
}
