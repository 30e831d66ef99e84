// Stand-in for the Cashfree PG SDK's CFErrorResponse (not served here); Helper/PaymentActivity reads
// its message. Part of the Cashfree billing stand-in, which answers unpaid.
package com.cashfree.pg.core.api.utils

class CFErrorResponse(val message: String?)
