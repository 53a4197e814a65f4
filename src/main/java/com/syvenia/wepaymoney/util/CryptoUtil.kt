/*
 * encode encrypts the string's bytes and returns them as Base64 on one line; decode undoes both
 * steps with the same key. Every call builds its own Cipher, so the object keeps no state between
 * calls.
 */
package com.syvenia.wepaymoney.util

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Reversible AES encoding of stored values; generateKey gives the same key on every run.
 */
object CryptoUtil {

    private const val Transformation = "AES/ECB/PKCS5Padding"

    fun generateKey(): SecretKey {
        val digest = MessageDigest.getInstance("SHA-256").digest("AccountSettingsName".toByteArray())
        // SHA-256 gives 32 bytes, and keeping the first 16 makes a 128-bit AES key.
        return SecretKeySpec(digest, 0, 16, "AES")
    }

    fun encode(value: String, key: SecretKey): String {
        val cipher = Cipher.getInstance(Transformation)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // NO_WRAP keeps the text on one line, and decode must use the same flag to read it back.
        return Base64.encodeToString(cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)
    }

    fun decode(encoded: String, key: SecretKey): String {
        // An empty input, such as an unset preference, returns empty without touching the cipher.
        if (encoded.isEmpty()) return ""
        val cipher = Cipher.getInstance(Transformation)
        cipher.init(Cipher.DECRYPT_MODE, key)
        return String(cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP)))
    }
}
