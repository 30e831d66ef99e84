/*
 * Holds app configuration as an immutable data class whose properties all have defaults, so any
 * subset can be supplied when building an instance. Construction rejects a negative minAddAmount,
 * and one method combines two flags into a single check.
 */
package com.drarivik.Model

/**
 * The generated equals and hashCode compare appVideos by array reference, so two instances with
 * equal-content arrays are not equal.
 */
data class DataModel(
    val addPointOnline: String? = null,
    val appUrl: String? = null,
    val appVersion: Int = 1,
    val appVideos: Array<String> = emptyArray(),
    val bankDetails: String? = null,
    val bankService: Int = 0,
    val compGooglePe: Int = 0,
    val compPaytm: Int = 0,
    val compPhonePe: Int = 0,
    val whatsappContact: String? = null,
    val copyUPI: Int = 0,
    val depositStartQr: String? = null,
    val depositEndQr: String? = null,
    val depositStartUpi: String? = null,
    val depositEndUpi: String? = null,
    val disclaimer: String? = null,
    val enableChat: Boolean = false,
    val enableDepQr: Boolean = false,
    val enableDepUpi: Boolean = false,
    val enableDrawUpi: Boolean = false,
    val fcmToken: String? = null,
    val firstUserDraw: String? = null,
    val gamesToDisplay: String? = null,
    val googlePeService: Int = 0,
    val harupBoxes: Int = 0,
    val harupLimit: Int = 0,
    val homeEarning: String? = null,
    val howToUse: String? = null,
    val jodiBoxes: Int = 0,
    val marquee: String? = null,
    val marqueeHead: String? = null,
    val maxQraAmount: Int = 0,
    val minAddAmount: Int = 0,
    val minBidAmount: Int = 0,
    val minStay: Int = 0,
    val minUPIAdd: Int = 0,
    val paytmService: Int = 0,
    val phonePeService: Int = 0,
    val privacyPolicy: String? = null,
    val qrHelpText: String? = null,
) {

    /**
     * This runs on every construction, including copy(), so copy(minAddAmount = -5) also throws.
     */
    init {
        // The default for minAddAmount is 0, so only a negative minAddAmount throws
        // IllegalArgumentException from require.
        require(minAddAmount >= 0) { "Minimum add amount must not be negative" }
    }

    // True only when both chat and UPI deposits are enabled.
    fun isFeatureEnabled(): Boolean {
        // For example, enableChat = true with enableDepUpi = false gives false.
        return enableChat && enableDepUpi
    }
}
