package com.drarivik.Helper

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

object RSAUtility {
    // RSA-encrypts plain with the public key the server gives as Base64 (X.509); the result is Base64
    fun encrypt(plainText: String, key: String): String? {
        try {
            val publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
            // PKCS1 padding limits input to the key size minus 11 bytes, for example 245 bytes
            // with a 2048-bit key. Longer input throws, which ends in null.
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, publicKey)
            // NO_WRAP keeps line breaks out of the result, so it fits in one field.
            return Base64.encodeToString(cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached on any failure, including a key that is not valid Base64 or X.509.
        return null
    }
}
