// Stand-in for the PhonePe intent SDK's request builder (not served here), written from
// Helper/PaymentActivity's calls only. Part of the PhonePe billing stand-in, which answers unpaid.
package com.phonepe.intent.sdk.api

class B2BPGRequestBuilder {
    private var data: String? = null
    private var checksum: String? = null
    private var url: String? = null

    fun setData(data: String) = apply { this.data = data }
    fun setChecksum(checksum: String) = apply { this.checksum = checksum }
    fun setUrl(url: String) = apply { this.url = url }
    fun build() = B2BPGRequest(data, checksum, url)
}
