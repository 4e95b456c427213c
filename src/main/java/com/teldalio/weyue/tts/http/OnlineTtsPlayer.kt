package com.teldalio.weyue.tts.http

internal fun hasSpeakableText(text: String): Boolean = text.any { it.isLetterOrDigit() }

internal fun splitTtsText(text: String, maxChars: Int = 75, minChars: Int = 30): List<String> {
    val normalized = text.replace(Regex(""), " ").trim()
    if (!hasSpeakableText(normalized)) return emptyList()
    if (normalized.length <= maxChars) return listOf(normalized)
    val punctuation = Regex("")
    val pieces = ArrayList<String>()
    val buffer = StringBuilder()
    normalized.split(punctuation).forEach { raw ->
        val piece = raw.trim(); if (piece.isEmpty()) return@forEach
        if (buffer.length + piece.length <= maxChars) {
            buffer.append(piece); return@forEach
        }
        // The buffer is only flushed when it holds speakable text.
        if (buffer.isNotEmpty() && hasSpeakableText(buffer.toString())) {
            pieces += buffer.toString()
            buffer.clear()
        }
        if (piece.length <= maxChars) buffer.append(piece)
        else piece.chunked(maxChars).filter(::hasSpeakableText).forEach(pieces::add)
    }
    if (buffer.isNotEmpty() && hasSpeakableText(buffer.toString())) {
        if (buffer.length < minChars && pieces.isNotEmpty() && pieces.last().length + buffer.length <= maxChars + 20) pieces[pieces.lastIndex] += buffer.toString()
        else pieces += buffer.toString()
    }
    return pieces
}
