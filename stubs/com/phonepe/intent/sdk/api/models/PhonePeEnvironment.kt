// Stand-in for the PhonePe intent SDK's environment (not served here), as
// Helper/PaymentActivity names it. Part of the PhonePe billing stand-in, which answers unpaid.
package com.phonepe.intent.sdk.api.models

/**
 * Only RELEASE here; the SDK also has SANDBOX.
 */
enum class PhonePeEnvironment { RELEASE }
