// Stand-in for the PhonePe intent SDK's payment request (not served here), written from
// Helper/PaymentActivity's calls only. Part of the PhonePe billing stand-in, which answers unpaid.
package com.phonepe.intent.sdk.api

class B2BPGRequest(val data: String?, val checksum: String?, val url: String?)
