package com.teldalio.weyue.tts.http

import java.security.MessageDigest

/**
 * Each field is length-prefixed so boundaries cannot shift: "ab","c" gives "2:ab1:c" and "a","bc"
 * gives "1:a2:bc", so the hashes differ.
 */
fun ttsCacheKey(sourceJson: String, variables: String, loginHeader: String, text: String, speechRate: Int): String {
    val payload = listOf(sourceJson, variables, loginHeader, text, speechRate.toString()).joinToString("") { "${it.length}:$it" }
    // The key is 64 lowercase hex characters.
    return MessageDigest.getInstance("SHA-256").digest(payload.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
