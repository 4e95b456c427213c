/*
 * Parses a data: URI into its media type and raw bytes, with a byte limit checked at each stage.
 * decodeDataUri splits the header from the payload and derives the media type. It then either
 * percent-decodes and Base64-decodes the payload, or only percent-decodes it. percentDecode turns
 * each %XX escape into one byte and every other character into its UTF-8 bytes. Oversized or
 * malformed input throws an IOException instead of returning a partial result.
 */
package com.teldalio.weyue.spider.js.util

import okio.ByteString.Companion.decodeBase64
import java.io.ByteArrayOutputStream
import java.io.IOException

const val MAX_RULE_BINARY_BYTES = 32 * 1024 * 1024

internal fun decodeDataUri(uri: String, maxBytes: Int = MAX_RULE_BINARY_BYTES): DecodedDataUri? {
    // A URI that is not a data: URI gives null, while a data: URI with no comma throws.
    if (!uri.startsWith("data:", ignoreCase = true)) return null
    require(maxBytes >= 0)
    val commaIndex = uri.indexOf(',', 5)
    if (commaIndex < 0) throw IOException("data: 缺少内容分隔符")

    // The header is everything between the scheme and the first comma, and a trailing base64
    // token, matched case-insensitively, is removed from the parameters.
    val dataPrefix = uri.substring(5, commaIndex).split(';')
    val isBase64 = dataPrefix.last().equals("base64", ignoreCase = true)
    val metadata = if (isBase64) dataPrefix.dropLast(1) else dataPrefix
    // An empty leading type becomes text/plain and keeps any other parameters, or gets
    // charset=US-ASCII when there are none, so "data:;base64,..." gives
    // text/plain;charset=US-ASCII.
    val mediaType = metadata.firstOrNull()
        ?.takeIf { it.isNotEmpty() }
        ?.let { metadata.joinToString(";") }
        ?: "text/plain" + if (metadata.size > 1) {
            ";" + metadata.drop(1).joinToString(";")
        } else {
            ";charset=US-ASCII"
        }
    val content = uri.substring(commaIndex + 1)
    val bytes = if (isBase64) {
        // Allows four Base64 characters for every three bytes, rounded up, plus 1024 for
        // whitespace and padding, so a maxBytes of 3 allows 1028 characters.
        val maxInputChars = (((maxBytes.toLong() + 2L) / 3L) * 4L + 1024L)
            .coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        val base64 = String(content.percentDecode(maxInputChars), Charsets.US_ASCII)
        // Estimates the decoded size before decoding: each significant character carries six bits,
        // so 8 characters mean 6 bytes.
        if (base64.count { !it.isWhitespace() && it != '=' }.toLong() * 6L / 8L > maxBytes) {
            throw IOException("规则二进制内容超过大小限制")
        }
        base64.decodeBase64()?.toByteArray() ?: throw IOException("data: Base64 内容无效")
    } else {
        content.percentDecode(maxBytes)
    }
    // Check the final byte array against the limit before returning it.
    if (bytes.size > maxBytes) throw IOException("规则二进制内容超过大小限制")
    return DecodedDataUri(mediaType, bytes)
}

private fun String.percentDecode(maxBytes: Int): ByteArray {
    if ('%' !in this) {
        // UTF-8 never gives fewer bytes than the string has chars, so this length check rejects
        // oversized text before encoding it.
        if (length > maxBytes) throw IOException("规则二进制内容超过大小限制")
        val bytes = toByteArray(Charsets.UTF_8)
        if (bytes.size > maxBytes) throw IOException("规则二进制内容超过大小限制")
        return bytes
    }
    val output = ByteArrayOutputStream(minOf(length, maxBytes.coerceAtMost(8 * 1024)))
    fun append(bytes: ByteArray) {
        if (output.size().toLong() + bytes.size > maxBytes) {
            throw IOException("规则二进制内容超过大小限制")
        }
        output.write(bytes)
    }
    var index = 0
    while (index < length) {
        when (val character = this[index]) {
            '%' -> {
                if (index + 2 >= length) throw IOException("data: 百分号编码无效")
                val high = Character.digit(this[index + 1], 16)
                val low = Character.digit(this[index + 2], 16)
                if (high < 0 || low < 0) throw IOException("data: 百分号编码无效")
                // Checking for equality before each single-byte write keeps the output at or below
                // maxBytes.
                if (output.size() == maxBytes) throw IOException("规则二进制内容超过大小限制")
                output.write((high shl 4) or low)
                index += 3
            }
            else -> {
                if (character.code < 0x80) {
                    if (output.size() == maxBytes) throw IOException("规则二进制内容超过大小限制")
                    output.write(character.code)
                    index += 1
                } else {
                    // charCount keeps a surrogate pair together, so it is encoded as one code
                    // point.
                    val end = index + Character.charCount(codePointAt(index))
                    // Non-ASCII characters are kept as their UTF-8 bytes.
                    append(substring(index, end).toByteArray(Charsets.UTF_8))
                    index = end
                }
            }
        }
    }
    return output.toByteArray()
}
