// Stand-in for the Cashfree PG SDK's CFPayment (not served here): what doPayment takes, as
// Helper/PaymentActivity passes it. Part of the Cashfree billing stand-in, which answers unpaid.
package com.cashfree.pg.core.api.base

import com.cashfree.pg.core.api.CFSession

abstract class CFPayment(val session: CFSession)
