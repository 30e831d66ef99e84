// Stand-in for the PhonePe intent SDK's PhonePeInitException (not served here), which
// Helper/PaymentActivity catches. Part of the PhonePe billing stand-in, which answers unpaid.
package com.phonepe.intent.sdk.api

class PhonePeInitException(message: String) : Exception(message)
