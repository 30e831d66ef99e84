package com.drarivik.Helper

internal object Sha256Lambda : Function1<Byte, CharSequence> {

    override fun invoke(it: Byte): CharSequence {
        val i = it.toInt().and(255)
        val format: String = String.format("%02x", *arrayOf(i))
        return format
    }
}
