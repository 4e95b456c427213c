/*
 * Fetches speech audio from an HTTP engine and keeps it in a size-bounded file cache under the app
 * cache directory. prepare hashes the engine settings, text and rate into a key and returns the
 * cached file when one exists. Otherwise it requests the audio with retries and a process-wide
 * throttle, copies the body into a uniquely named .part file, and moves that file onto the cache
 * path. In streaming mode the copy runs in a launched coroutine that advances a
 * ProgressiveTtsDataSource after each chunk, so playback can begin before the download ends;
 * otherwise prepare suspends until the file is complete.
 */
package com.teldalio.weyue.tts.http

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.teldalio.weyue.spider.js.analyzeRule.AnalyzeUrl
import com.teldalio.weyue.spider.js.http.cancelRuleRequest
import com.teldalio.weyue.utils.LogUtils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import okhttp3.Response

/**
 * Each field is written as its length, a colon and its text, so field boundaries cannot shift. For
 * example ("ab","c") gives "2:ab1:c" while ("a","bc") gives "1:a2:bc", so they get different keys.
 * The digest becomes 64 lowercase hex characters.
 */
fun ttsCacheKey(sourceJson: String, variables: String, loginHeader: String, text: String, speechRate: Int): String {
    val payload = listOf(sourceJson, variables, loginHeader, text, speechRate.toString()).joinToString("") { "${it.length}:$it" }
    return MessageDigest.getInstance("SHA-256").digest(payload.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}

class HttpTtsAudio(context: Context) {

    companion object {
        private const val MAX_RETRY_ATTEMPTS = 4
        private const val MIN_REQUEST_INTERVAL_MS = 600L
        private const val MAX_CACHE_SIZE = 128L * 1024 * 1024
        private const val MIN_AUDIO_SIZE = 44L
        private const val MAX_AUDIO_SIZE = 32L * 1024 * 1024
        /**
         * Kept in the companion so that every HttpTtsAudio in the process shares one request
         * throttle; lastRequestAt is only touched while holding rateLock.
         */
        private val rateLock = Any()
        private var lastRequestAt = 0L
    }

    /**
     * The folder is created on construction, and the result of mkdirs is not checked.
     */
    val folder = File(context.applicationContext.cacheDir, "onlineTts").apply {
        mkdirs()
    }

    suspend fun prepare(
        source: HttpTtsSource, text: String, speechRate: Int,
        streaming: Boolean, scope: CoroutineScope
    ): TtsAudio {
        // The trimmed text is used both for the key and for the request, so texts that differ only
        // in surrounding whitespace share one cache entry.
        val payload = text.trim()
        val key = ttsCacheKey(
            Gson().toJson(source), source.variable, source.loginHeader.orEmpty(), payload, speechRate
        )
        val cached = File(folder, "$key.audio")
        // A cached file of 44 bytes or less is ignored and downloaded again. Updating the
        // modification time on a hit moves the file to the newest end of trimCache's deletion
        // order.
        if (cached.isFile && cached.length() > MIN_AUDIO_SIZE) {
            cached.setLastModified(System.currentTimeMillis())
            return TtsAudio(cached)
        }
        val response = requestWithRetry(source, payload, speechRate)
        // The random suffix keeps two concurrent downloads of the same key from writing into the
        // same temporary file.
        val temporary = File(folder, "$key.${UUID.randomUUID()}.part")
        // If creating the temporary file or the data source throws, the response is closed so the
        // connection is not left open.
        val progressive = try {
            temporary.createNewFile()
            if (streaming) ProgressiveTtsDataSource(temporary) else null
        } catch (error: Throwable) {
            response.close()
            temporary.delete()
            throw error
        }
        // Without streaming, prepare waits for the whole download, and any error reaches the
        // caller directly.
        if (progressive == null) {
            prepareDownload(scope, response, cached, temporary, progressive)
        } else {
            // UNDISPATCHED starts the download on the calling thread before prepare returns.
            // Errors go to the reader through progressive.finish, and only cancellation is
            // rethrown into the scope.
            scope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
                try {
                    prepareDownload(scope, response, cached, temporary, progressive)
                } catch (error: Throwable) {
                    progressive.finish(error)
                    if (error is CancellationException) throw error
                }
            }
        }
        // In streaming mode the cache file may not exist yet; the data is read through
        // `progressive` until it is finished.
        return TtsAudio(cached, progressive)
    }

    private suspend fun prepareDownload(
        scope: CoroutineScope,
        response: Response,
        cached: File,
        temporary: File,
        progressive: ProgressiveTtsDataSource?
    ) {
        // Cancels the underlying request once the download is cancelled or done
        val lifetime = scope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
            try {
                awaitCancellation()
            } finally {
                // Runs when prepareDownload cancels `lifetime` and also when the caller's scope is
                // cancelled, which aborts a read that is blocked in copyBody.
                response.cancelRuleRequest()
            }
        }
        try {
            // In the streaming path this first suspension moves the work onto Dispatchers.IO, so
            // the blocking copy leaves the caller's thread and prepare can return. It also checks
            // for cancellation before any byte is read.
            yield()
            copyBody(response, temporary, progressive)
            // Checked after the copy so that a cancelled download is never moved into the cache.
            currentCoroutineContext().ensureActive()
            // If another download already created the cache file, this copy is dropped. If the
            // rename fails, the file is copied over instead.
            if (!cached.exists() && !temporary.renameTo(cached)) {
                temporary.copyTo(cached, overwrite = true)
            }
            progressive?.finish()
            trimCache(cached)
        } catch (error: Throwable) {
            try {
                // Nested so that `lifetime` is cancelled and the temporary file deleted even if
                // finish throws.
                progressive?.finish(error)
            } finally {
                lifetime.cancel()
                temporary.delete()
            }
            throw error
        }
        lifetime.cancel()
        // After a successful rename there is nothing left to delete; after a copy, or when the
        // cache file already existed, this removes the leftover .part file.
        temporary.delete()
    }

    private suspend fun copyBody(
        response: Response,
        temporary: File,
        progressive: ProgressiveTtsDataSource?
    ) {
        response.use {
            val input: InputStream = it.body!!.byteStream()
            input.use { stream ->
                temporary.outputStream().use { output ->
                    val buffer = ByteArray(16384)
                    // Up to four leading bytes are gathered across reads, because the first read
                    // may return fewer than four bytes.
                    var magic = ByteArray(0)
                    var written = 0L
                    while (true) {
                        currentCoroutineContext().ensureActive()
                        val read = stream.read(buffer)
                        if (read < 0) break
                        if (magic.size < 4) {
                            magic += buffer.copyOfRange(
                                0, minOf(4 - magic.size, read)
                            )
                        }
                        written += read
                        // The limit is checked before the chunk is written, so the chunk that
                        // crosses 32 MB (33,554,432 bytes) is never written to the file.
                        require(written <= MAX_AUDIO_SIZE) {
                            "单段音频超过 32MB，请缩短朗读段落"
                        }
                        output.write(buffer, 0, read)
                        // Each chunk is flushed before advance reports it, so the reader never
                        // asks for bytes that are not yet in the file.
                        output.flush()
                        progressive?.advance(written)
                    }
                    // A RIFF (WAV) file no longer than its header carries no audio
                    if (written <= 0L || magic.size >= 4 &&
                        magic[0] == 'R'.code.toByte() &&
                        magic[1] == 'I'.code.toByte() &&
                        magic[2] == 'F'.code.toByte() &&
                        magic[3] == 'F'.code.toByte() && written <= MIN_AUDIO_SIZE
                    ) throw EmptyTtsAudioException()
                }
            }
        }
    }

    private suspend fun requestWithRetry(
        source: HttpTtsSource, text: String, speechRate: Int
    ): Response {
        var lastError: Throwable? = null
        // There are four attempts in total. After a rate-limit error, attempts 1 to 3 wait 1200,
        // 2200 and 3200 ms. After other errors they wait 600, 1200 and 1800 ms.
        repeat(MAX_RETRY_ATTEMPTS) { attempt ->
            currentCoroutineContext().ensureActive()
            if (attempt > 0) {
                val message = lastError?.message.orEmpty()
                // A rate limit is detected only from the text of the previous error message.
                val baseDelay = if (
                    message.contains("ratelimit", ignoreCase = true) ||
                    "529" in message || "429" in message
                ) {
                    1_000L * attempt + 200L
                } else {
                    MIN_REQUEST_INTERVAL_MS * attempt
                }
                LogUtils.warn(
                    "在线TTS重试(第${attempt + 1}次): 引擎=${source.name}, " +
                            "限流退避等待 ${baseDelay}ms, 文本=${text.take(30)}"
                )
                delay(baseDelay)
            }
            // The shared throttle applies on every attempt, on top of the backoff delay.
            throttleIfNeeded()
            try {
                return request(source, text, speechRate)
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Throwable) {
                lastError = throwable
            }
        }
        throw lastError ?: IOException("TTS 请求失败")
    }

    private suspend fun throttleIfNeeded() {
        val delayMs: Long
        synchronized(rateLock) {
            val now = System.currentTimeMillis()
            // Each call claims the next free slot at least 600 ms after the previous one. For
            // example, with lastRequestAt at 900 and three calls at time 1000, the slots are 1500,
            // 2100 and 2700, so the waits are 500, 1100 and 1700 ms. The wait happens outside the
            // lock.
            lastRequestAt = maxOf(now, lastRequestAt + MIN_REQUEST_INTERVAL_MS)
            delayMs = lastRequestAt - now
        }
        if (delayMs > 0L) delay(delayMs)
    }

    private suspend fun request(source: HttpTtsSource, text: String, speechRate: Int): Response {
        LogUtils.info("请求在线TTS音频: 引擎=${source.name}, text=${text.take(30)}")

        // Baidu TTS URLs get a fixed volume
        var currentUrl = source.url
        if (currentUrl.contains("baidu.com") && currentUrl.contains("vol=")) {
            currentUrl = currentUrl.replace(Regex("vol=[0-9]+"), "vol=10")
        }

        val analyzeUrl = AnalyzeUrl(
            mUrl = currentUrl,
            speakText = text,
            speakSpeed = speechRate,
            source = source,
            readTimeout = 300000L,
            coroutineContext = currentCoroutineContext()
        )

        // Without loginCheckJs, a failed request is rethrown. With it, an error response built
        // from the exception is passed to the script. ensureActive runs first so that cancellation
        // is not turned into such a response.
        val response = runCatching {
            analyzeUrl.getResponseAwait()
        }.getOrElse {
            currentCoroutineContext().ensureActive()
            if (source.loginCheckJs.isNullOrBlank()) throw it
            analyzeUrl.getErrResponse(it)
        }
        try {
            val checkJs = source.loginCheckJs?.takeIf { it.isNotBlank() }
            // The script's return value must be a Response, and it replaces the original one from
            // here on.
            val checkedResponse = if (checkJs != null) {
                (analyzeUrl.evalJS(checkJs, response) as? Response)
                    ?: throw IOException("loginCheckJs 必须返回 HTTP Response")
            } else {
                response
            }
            try {
                require(checkedResponse.isSuccessful) {
                    "TTS 请求失败：HTTP ${checkedResponse.code}"
                }
                val body = checkedResponse.body ?: throw IOException("TTS 返回空响应")
                val contentType = body.contentType()?.let { "${it.type}/${it.subtype}" }.orEmpty()

                // JSON and text replies are treated as server errors. The body is read for the
                // message, and at most 120 characters appear in the exception, with "..." added
                // when the text is cut.
                if (contentType == "application/json" || contentType.startsWith("text/")) {
                    val responseText = runCatching { body.string().trim() }.getOrDefault("")
                    LogUtils.error(
                        "TTS 服务端返回非音频响应! HTTP ${checkedResponse.code}, " +
                                "type=$contentType, 引擎=${source.name}, 文本=$text, " +
                                "响应体=$responseText"
                    )
                    Log.e(
                        "HttpTts",
                        "TTS 服务端返回非音频响应! HTTP ${checkedResponse.code}, " +
                                "type=$contentType, 引擎=${source.name}, 文本=$text, " +
                                "响应体=$responseText"
                    )
                    val detail = responseText
                        .take(120)
                        .let { if (it.length < responseText.length) "$it..." else it }
                        .takeIf { it.isNotBlank() }
                        .orEmpty()
                    throw IllegalArgumentException(
                        "TTS 返回了 $contentType${
                            if (detail.isNotEmpty()) "（$detail）" else ""
                        }，请检查登录和请求规则"
                    )
                }
                // The engine's contentType is a regex that must match the whole "type/subtype".
                // Parameters such as charset are never part of that string.
                source.contentType?.takeIf { expected -> expected.isNotBlank() }
                    ?.let { expected ->
                        require(Regex(expected).matches(contentType)) {
                            "音频类型不匹配：$contentType"
                        }
                    }

                LogUtils.info("TTS 请求成功: 引擎=${source.name}, type=$contentType")
                Log.i("HttpTts", "TTS 请求成功: 引擎=${source.name}, type=$contentType")
                return checkedResponse
            } catch (throwable: Throwable) {
                // On failure the checked response is closed. The finally block closes the original
                // if the script replaced it, and the outer catch closes the original again. On
                // success the checked response is returned open, and copyBody closes it through
                // use.
                checkedResponse.close()
                throw throwable
            } finally {
                if (checkedResponse !== response) response.close()
            }
        } catch (throwable: Throwable) {
            response.close()
            throw throwable
        }
    }

    private fun trimCache(current: File) {
        // Only .audio files are counted, so in-progress .part files do not count toward the limit.
        // Files are sorted oldest-modified first, so recently used entries are deleted last.
        val files = folder.listFiles { file -> file.extension == "audio" }
            ?.sortedBy { it.lastModified() } ?: return
        var size = files.sumOf(File::length)
        for (file in files) {
            if (size <= MAX_CACHE_SIZE) break
            // The file just written is never deleted, even when it alone keeps the total above the
            // limit.
            if (file != current) {
                val length = file.length()
                // The total only shrinks when the delete succeeds.
                if (file.delete()) size -= length
            }
        }
    }
}
