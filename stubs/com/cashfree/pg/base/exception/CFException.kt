// Stand-in for the Cashfree PG SDK's base CFException (not served here), which
// Helper/PaymentActivity catches. Part of the Cashfree billing stand-in, which answers unpaid.
package com.cashfree.pg.base.exception

class CFException(message: String) : Exception(message)
