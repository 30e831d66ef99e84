/*
 * Formats one byte as two lowercase hex digits.
 */
package com.drarivik.Helper

internal object GenerateHashFromSdk2Lambda:  Function1<Byte, CharSequence> {

    override fun invoke(it: Byte): CharSequence {
        // Masking with 255 turns negative bytes positive, so -1 becomes 255 and prints "ff".
        val i = it.toInt().and(255)
        return java.lang.String.format("%02x", *arrayOf(i))
    }
}
