/*
 * Wraps Android's Base64 for strings and byte arrays, converting strings through UTF-8. Also
 * provides escape, which percent-encodes every character except ASCII letters and digits.
 */
package com.teldalio.weyue.spider.js.util

import android.util.Base64

object EncoderUtils {

    /**
     *  base64编码
     * @param str 要编码的内容
     * @param flags 编码标记, 默认: [Base64.NO_WRAP]
     */
    @JvmOverloads
    fun base64Encode(
        str: String,
        flags: Int = Base64.NO_WRAP
    ): String? {
        return Base64.encodeToString(str.toByteArray(), flags)
    }

    /**
     *  base64编码
     * @param bytes 要编码的内容
     * @param flags 编码标记, 默认: [Base64.NO_WRAP]
     */
    @JvmOverloads
    fun base64Encode(bytes: ByteArray, flags: Int = Base64.NO_WRAP): String {
        return Base64.encodeToString(bytes, flags)
    }

    /**
     *  base64解码
     * @param str 要解码的内容
     * @param flags 编码标记, 默认: [Base64.DEFAULT]
     */
    @JvmOverloads
    fun base64Decode(str: String, flags: Int = Base64.DEFAULT): String {
        // Base64.decode throws IllegalArgumentException on malformed input.
        val bytes = Base64.decode(str, flags)
        return String(bytes!!)
    }

    /**
     * Returns the raw decoded bytes, for payloads that are not text.
     */
    @JvmOverloads
    fun base64DecodeToByteArray(str: String, flags: Int = Base64.DEFAULT): ByteArray {
        return Base64.decode(str, flags)
    }

    fun escape(src: String): String {
        val tmp = StringBuilder().apply {
            for (char in src) {
                val safe =
                    (char in '0'..'9') || (char in 'A'..'Z') || (char in 'a'..'z')
                if (!safe) {
                    append(
                        when {
                            // Codes below 16 get a padding zero, so newline becomes %0a. Codes
                            // below 256 use two hex digits, so space becomes %20. Higher codes use
                            // %u with four digits, so the euro sign becomes %u20ac.
                            char < 16.toChar() -> "%0"
                            char < 256.toChar() -> "%"
                            else -> "%u"
                        }
                    )
                    // Integer.toString gives lowercase hex digits.
                    val hex = Integer.toString(char.code, 16)
                    // %u escapes always carry four hex digits
                    append(if (char < 256.toChar()) hex else hex.padStart(4, '0'))
                } else {
                    append(char)
                }
            }
        }
        return tmp.toString()
    }
}
