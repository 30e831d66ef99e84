package com.drarivik.Helper

internal object Sha256Lambda : Function1<Byte, CharSequence> {

    override fun invoke(it: Byte): CharSequence {
        // Masking to 0..255 and "%02x" padding give two lowercase digits per byte; 10 becomes
        // "0a".
        val i = it.toInt().and(255)
        return String.format("%02x", *arrayOf(i))
    }
}
