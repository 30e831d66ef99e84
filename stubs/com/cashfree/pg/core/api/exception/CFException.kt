// Stand-in for the Cashfree PG SDK's core CFException (not served here), named in
// Helper/PaymentActivity's @Throws; the stand-in builders throw it for a missing value.
// Part of the Cashfree billing stand-in, which answers unpaid.
package com.cashfree.pg.core.api.exception

class CFException(message: String) : Exception(message)
