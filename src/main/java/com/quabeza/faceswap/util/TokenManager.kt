/*
 * Encrypts and decrypts a token string with AES and exchanges the result as Base64 text. Both
 * directions hash the package name with SHA-256 to get a preference name. getOrGenerateKey then
 * reads the 256-bit key stored under that name in the TokenPrefs SharedPreferences, or creates and
 * saves one on first use. Decryption works only with the key that did the encryption, so clearing
 * that preference makes earlier tokens unreadable.
 */
package com.quabeza.faceswap.util

import android.content.Context
import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object TokenManager {
    /**
     * ECB with PKCS5 padding uses no IV, so the output depends only on the key and the token.
     */
    private const val AES_TRANSFORMATION = "AES/ECB/PKCS5Padding"

    // Derives the preference key from a SHA-256 hash of the package name
    private fun generateAlias(context: Context): String {
        val packageName = context.packageName
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(packageName.toByteArray())
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    fun encryptToken(context: Context, token: String): String {
        val alias = generateAlias(context)
        val secretKey = getOrGenerateKey(context, alias)
        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        // Padding rounds the output up to a multiple of 16 bytes, so a 20-byte token gives 32
        // encrypted bytes.
        val encryptedBytes = cipher.doFinal(token.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
    }

    fun decryptToken(context: Context, encryptedToken: String): String {
        val alias = generateAlias(context)
        val secretKey = getOrGenerateKey(context, alias)
        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKey)
        // Expects Base64 text from encryptToken. With a different key or altered data, doFinal
        // throws.
        val decodedBytes = Base64.decode(encryptedToken, Base64.DEFAULT)
        val decryptedBytes = cipher.doFinal(decodedBytes)
        return String(decryptedBytes, Charsets.UTF_8)
    }

    private fun getOrGenerateKey(context: Context, alias: String): SecretKey {
        val sharedPreferences = context.getSharedPreferences("TokenPrefs", Context.MODE_PRIVATE)
        val keyString = sharedPreferences.getString(alias, null)
        return if (keyString != null) {
            val keyBytes = Base64.decode(keyString, Base64.DEFAULT)
            SecretKeySpec(keyBytes, 0, keyBytes.size, "AES")
        } else {
            val keyGenerator = KeyGenerator.getInstance("AES")
            keyGenerator.init(256)
            val secretKey = keyGenerator.generateKey()

            // Store the new key in SharedPreferences
            val newKeyString = Base64.encodeToString(secretKey.encoded, Base64.DEFAULT)
            sharedPreferences.edit().putString(alias, newKeyString).apply()

            secretKey
        }
    }
}
