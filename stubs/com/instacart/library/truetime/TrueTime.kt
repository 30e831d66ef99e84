// Stand-in for com.instacart.library.truetime (truetime-android, not served here): TrueTime, the
// network time, read by SNTP through Apache commons-net's NTPUDPClient.
package com.instacart.library.truetime

import android.os.SystemClock
import org.apache.commons.net.ntp.NTPUDPClient
import java.io.IOException
import java.net.InetAddress
import java.time.Duration
import java.util.Date

class TrueTime private constructor() {

    /** Asks the NTP host for the time; throws IOException when it can't be reached. */
    @Throws(IOException::class)
    fun initialize() {
        val client = NTPUDPClient()
        client.setDefaultTimeout(Duration.ofMillis(TIMEOUT_MS))
        try {
            client.open()
            val info = client.getTime(InetAddress.getByName(NTP_HOST))
            info.computeDetails()
            val offset = info.offset ?: throw IOException("No clock offset in the NTP answer")
            synchronized(TrueTime) {
                syncedTime = info.returnTime + offset
                syncedElapsed = SystemClock.elapsedRealtime()
                initialized = true
            }
        } finally {
            client.close()
        }
    }

    companion object {
        /**
         * A fixed host; this stub lacks TrueTime's withNtpHost and withConnectionTimeout setters.
         */
        private const val NTP_HOST = "time.google.com"
        private const val TIMEOUT_MS = 30_000L
        private var initialized = false
        private var syncedTime = 0L
        private var syncedElapsed = 0L

        @JvmStatic
        fun build(): TrueTime = TrueTime()

        @JvmStatic
        @Synchronized
        fun isInitialized(): Boolean = initialized

        /** The network time: the synced time plus the time elapsed on this device since. */
        @JvmStatic
        @Synchronized
        fun now(): Date {
            check(initialized) { "TrueTime was not initialized successfully yet" }
            return Date(syncedTime + SystemClock.elapsedRealtime() - syncedElapsed)
        }
    }
}
