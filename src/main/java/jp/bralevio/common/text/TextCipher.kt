/*
 * Text helpers: trimming under several names, hex MD5 and SHA-256 digests, AES encryption to
 * Base64, and mapping an ASCII digit to a locale's digit. The digests and encrypt all turn text
 * into bytes with Kotlin's toByteArray, which is UTF-8, so the same text gives the same output on
 * every device.
 */
package jp.bralevio.common.text

import java.security.MessageDigest
import java.text.DecimalFormatSymbols
import java.util.Base64
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Text as the user typed it, with the surrounding blanks and line breaks taken off. Nothing else
 * changes, so the text reads as typed and the ban-word check sees the same words.
 */
fun normalizePostText(text: String) = text.trim()

// The other names callers use for normalizePostText: post text (encrypt) and biographies
// (sanitize before saving, decode for display).
fun String.encrypt() = normalizePostText(this)
/**
 * Like encrypt and decode above, this only trims; nothing is encoded or decoded.
 */
fun String.sanitize() = normalizePostText(this)
fun String.decode() = normalizePostText(this)

object TextCipher {

    fun normalize(text: String) = normalizePostText(text)

    fun applySpans(text: CharSequence, spans: List<Any>) = text.withSpans(spans)

    /** Lower-case hex MD5 of the UTF-8 text. */
    fun md5(text: String) = hex("MD5", text)

    /** Lower-case hex SHA-256 of the UTF-8 text. */
    fun digest(text: String) = hex("SHA-256", text)

    // The other names callers use for digest: request signatures and the ID-card watermark.
    fun sign(text: String) = digest(text)
    fun hash(text: String) = digest(text)

    /**
     * AES (ECB, PKCS5 padding) of the UTF-8 text under the MD5 of [key], as Base64 with no line
     * breaks.
     */
    fun encrypt(text: String, key: String): String {
        // The 16-byte MD5 of the key string becomes the AES key, so any key string gives AES-128.
        val keyBytes = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(keyBytes, "AES"))
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
    }

    /**
     * The digit in the number form of [language] (from the locale's own digits), e.g. '3' -> '٣'
     * for "ar". Other characters come back unchanged.
     */
    fun toLocalizedDigit(c: Char, language: String): Char =
        if (c in '0'..'9') DecimalFormatSymbols.getInstance(Locale(language)).zeroDigit + (c - '0') else c

    private fun hex(algorithm: String, text: String) =
        MessageDigest.getInstance(algorithm).digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
