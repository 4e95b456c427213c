/*
 * Holds a decoded data: URI's media type string and its payload bytes.
 */
package com.teldalio.weyue.spider.js.util

internal data class DecodedDataUri(
    val mediaType: String,
    val bytes: ByteArray
)
