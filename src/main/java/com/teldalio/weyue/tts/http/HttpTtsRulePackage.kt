/*
 * Turns a downloaded TTS rule package into a TtsRulePackage, whether the package is a zip archive
 * or bare JSON, and decides when and from which URLs to fetch it again. readTtsRulePackage peeks
 * at the first bytes to tell the two formats apart. It unpacks zip entries through
 * readLimitedTtsBytes under a shared byte budget and hands the chosen JSON text to
 * HttpTtsSource.parse. shouldRefreshTtsRules and ttsRuleDownloadUrls are pure helpers with no
 * shared state.
 */
package com.teldalio.weyue.tts.http

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PushbackInputStream
import java.util.zip.ZipInputStream
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Caps a whole non-zip package and also each single zip entry, at 5,242,880 bytes.
 */
internal const val MAX_TTS_PACKAGE_BYTES = 5 * 1024 * 1024
/**
 * Budget for all zip entries together, so many small entries still stop at 10 MiB in total.
 */
internal const val MAX_TTS_UNPACKED_BYTES = 10 * 1024 * 1024

/**
 * Reads input to its end into memory and throws as soon as the next chunk would pass limit; a
 * stream of exactly limit bytes is accepted.
 */
internal fun readLimitedTtsBytes(input: InputStream, limit: Int): ByteArray {
    val output = ByteArrayOutputStream()
    val buffer = ByteArray(8192)
    while (true) {
        val read = input.read(buffer)
        if (read < 0) break
        if (output.size().toLong() + read > limit) throw IOException("TTS 规则包超过大小限制")
        output.write(buffer, 0, read)
    }
    return output.toByteArray()
}

internal fun InputStream.readTtsRulePackage(): TtsRulePackage {
    // Room for four bytes lets the sniffed header be pushed back, so the zip or text reader still
    // sees the whole stream.
    val buffered = PushbackInputStream(this, 4)
    val header = ByteArray(4)
    var count = 0
    // One read may return fewer bytes than asked, so this loops until four bytes are in or the
    // stream ends.
    while (count < header.size) {
        val read = buffered.read(header, count, header.size - count)
        if (read < 0) break
        count += read
    }
    buffered.unread(header, 0, count)
    // A stream shorter than four bytes, or not starting with the letters PK, is read as plain
    // text.
    val zip = count == 4 && header[0] == 'P'.code.toByte() && header[1] == 'K'.code.toByte()
    val content = if (zip) {
        val files = mutableListOf<Pair<String, String>>()
        var remaining = MAX_TTS_UNPACKED_BYTES
        var entriesScanned = 0
        ZipInputStream(buffered).use { zipInput ->
            while (true) {
                val entry = zipInput.nextEntry ?: break
                // More than 128 entries fails the package, counting directories and non-JSON
                // entries too.
                if (++entriesScanned > 128) throw IOException("")
                val entryName = entry.name.replace('\\', '/')
                // Names are checked after backslashes become slashes, and any name that is
                // absolute, has a .. segment, or contains a colon or NUL is refused.
                if (entryName.startsWith('/') || entryName.split('/').contains("..") || entryName.contains(':') || entryName.contains('\u0000')) throw IOException("")
                // Each entry, even one skipped below, is read and capped by the smaller of the
                // remaining budget and the per-entry cap; after 8 MiB are used, the next entry may
                // hold at most 2 MiB.
                val entryBytes = readLimitedTtsBytes(zipInput, minOf(remaining, MAX_TTS_PACKAGE_BYTES))
                remaining -= entryBytes.size
                // Only the last path segment is kept, so JSON files with the same name in
                // different folders count as duplicates below.
                if (!entry.isDirectory && entryName.endsWith(".json", ignoreCase = true)) files += entryName.substringAfterLast('/') to entryBytes.toString(Charsets.UTF_8)
                zipInput.closeEntry()
            }
        }
        // Each listed name is tried in order, and a name matching more than one JSON entry fails;
        // if none matches, the package must hold exactly one JSON file.
        listOf("", "", "").firstNotNullOfOrNull { name ->
            val matches = files.filter { it.first.equals(name, ignoreCase = true) }
            if (matches.size > 1) throw IOException("")
            matches.singleOrNull()?.second
        } ?: files.singleOrNull()?.second ?: throw IOException("")
    } else String(readLimitedTtsBytes(buffered, MAX_TTS_PACKAGE_BYTES), Charsets.UTF_8)
    return TtsRulePackage(content, HttpTtsSource.parse(content))
}

internal fun shouldRefreshTtsRules(
    nowMillis: Long,
    checkedAtMillis: Long,
    checkedUrl: String?,
    key: String,
    force: Boolean
): Boolean {
    // force selects the 24-hour interval (86,400,000 ms); otherwise the interval is 30 minutes
    // (1,800,000 ms).
    val intervalMillis = if (force) 24 * 60 * 60 * 1000L else 30 * 60 * 1000L
    // Refreshes when there was never a check, when the last check was for another key, when the
    // clock is earlier than the check time, or once the interval has passed.
    return checkedAtMillis == 0L || checkedUrl != key || nowMillis < checkedAtMillis || nowMillis - checkedAtMillis >= intervalMillis
}

internal fun ttsRuleDownloadUrls(baseUrl: String, fileName: String?): List<String> {
    // The server's rules are tts.zip (or plain tts.json); a name it gives must be one plain file name.
    val names = if (fileName.isNullOrBlank()) listOf("tts.zip", "tts.json")
    else fileName.takeIf { it.matches(Regex("[\\w.-]+")) }?.let(::listOf)
        ?: throw IllegalArgumentException("TTS 规则文件名无效")
    // Trailing slashes are trimmed so the added segments follow the base path directly; toHttpUrl
    // throws IllegalArgumentException for a base that is not an http or https URL.
    val base = baseUrl.trim().trimEnd('/').toHttpUrl()
    return names.map { name -> base.newBuilder().addPathSegment("down").addPathSegment(name).build().toString() }
}
