/*
 * Downloads a TTS rule package over HTTP, writes its JSON atomically to a local file and saves its
 * sources into HttpTtsStore. Every refresh runs under one mutex shared by all instances, on the IO
 * dispatcher. It reads SharedPreferences to decide whether to skip, records the attempt before any
 * network work, then tries the candidate URLs in order. ETag and Last-Modified values from an
 * earlier download are replayed as conditional headers, and a 304 counts as success. schedule runs
 * refresh on a process-wide background scope and only logs failures.
 */
package com.teldalio.weyue.tts.http

import android.content.Context
import android.util.AtomicFile
import com.teldalio.weyue.spider.js.http.await
import com.teldalio.weyue.utils.LogUtils
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class HttpTtsRuleDownloader(context: Context) {
    /**
     * downloaded is true only when a new package was written; count then comes from the package,
     * otherwise from the store's current contents.
     */
    data class Result(val downloaded: Boolean, val count: Int, val message: String)

    private val app = context.applicationContext
    private val prefs = app.getSharedPreferences("tts_rule_download", Context.MODE_PRIVATE)
    private val store = HttpTtsStore(app)

    /**
     * The file's existence is one of the conditions for sending conditional request headers.
     */
    val localFile: File get() = File(app.filesDir, "onlineTtsRules/tts.json")

    suspend fun refresh(
        baseUrl: String,
        force: Boolean = false,
        fileName: String? = null,
        version: String? = null,
        metadataProvided: Boolean = false
    ): Result = withContext(Dispatchers.IO) {
        // The mutex lives in the companion object, so concurrent refreshes from different
        // instances cannot interleave preference or file writes.
        mutex.withLock {
            val base = baseUrl.trim().trimEnd('/')
            val sameBase = prefs.getString("base", null) == base
            // With metadataProvided, the given values are used even when null. Otherwise the
            // stored values are reused only for an unchanged base, so switching bases drops the
            // old file name and version.
            val ruleFileName = if (metadataProvided) fileName
                          else if (sameBase) prefs.getString("file", null) else null
            val expectedVer = if (metadataProvided) version
                             else if (sameBase) prefs.getString("version", null) else null
            val urls = ttsRuleDownloadUrls(base, ruleFileName)
            // Changing any candidate URL or the expected version produces a different key, which
            // shouldRefreshTtsRules compares with the stored one.
            val attemptKey = urls.joinToString("|") + "|" + expectedVer.orEmpty()
            val now = System.currentTimeMillis()
            if (!force && !shouldRefreshTtsRules(
                    now,
                    prefs.getLong("lastAttempt", 0L),
                    prefs.getString("attemptKey", null),
                    attemptKey,
                    prefs.getBoolean("attemptSucceeded", false)
                )
            ) return@withLock Result(false, store.all().size, "正在使用本地规则")
            // The attempt is stored as unsucceeded before downloading, so a failure or
            // cancellation leaves attemptSucceeded false. commit writes synchronously, and check
            // throws if it returns false.
            check(
                prefs.edit()
                    .putString("base", base)
                    .putString("file", ruleFileName)
                    .putString("version", expectedVer)
                    .putLong("lastAttempt", now)
                    .putString("attemptKey", attemptKey)
                    .putBoolean("attemptSucceeded", false)
                    .commit()
            )

            for ((index, url) in urls.withIndex()) {
                currentCoroutineContext().ensureActive()
                val request = Request.Builder().url(url).get()
                // Conditional only when the last stored download came from this exact URL, the
                // file still exists and the applied version matches. A 304 can only be served from
                // the local copy if all three hold.
                val conditional = prefs.getString("downloadUrl", null) == url && localFile.isFile &&
                    prefs.getString("appliedVersion", null) == expectedVer
                if (conditional) {
                    prefs.getString("etag", null)?.let { request.header("If-None-Match", it) }
                    prefs.getString("lastModified", null)?.let { request.header("If-Modified-Since", it) }
                }
                val call = client.newCall(request.build())
                val response = call.await()
                // Abort the request and release the response if this coroutine is cancelled.
                val closeOnCancel = launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
                    try {
                        awaitCancellation()
                    } catch (error: Throwable) {
                        call.cancel()
                        response.close()
                        throw error
                    }
                }
                // A 404 moves on to the next URL, except on the last one, where it fails as a
                // non-successful response. For example, with two URLs, a 404 at index 0 tries
                // index 1.
                if (response.code == 404 && index < urls.lastIndex) {
                    response.close()
                    closeOnCancel.cancel()
                    continue
                }
                try {
                    if (response.code == 304) {
                        if (!conditional) throw IOException("TTS 规则服务器返回了无本地缓存的 304")
                        markSuccess(expectedVer)
                        return@withLock Result(false, store.all().size, "朗读引擎已是最新")
                    }
                    if (!response.isSuccessful) throw IOException("TTS 规则下载失败：HTTP ${response.code}")
                    val body = response.body ?: throw IOException("TTS 规则下载内容为空")
                    // contentLength is -1 when the size is unknown, so this only rejects declared
                    // sizes. The copy loop enforces the same 5 MiB (5242880-byte) limit on the
                    // bytes actually read.
                    if (body.contentLength() > 5L * 1024 * 1024) throw IOException("TTS 规则包超过大小限制")
                    val parent = localFile.parentFile!!
                    check(parent.isDirectory || parent.mkdirs()) { "无法创建 TTS 规则目录" }
                    // A random name in the target directory; the finally below deletes it whatever
                    // the outcome.
                    val temp = File(parent, "${UUID.randomUUID()}.download")
                    try {
                        body.byteStream().use { stream ->
                            temp.outputStream().use { output ->
                                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                                var total = 0L
                                while (true) {
                                    currentCoroutineContext().ensureActive()
                                    val count = stream.read(buffer)
                                    if (count < 0) break
                                    total += count
                                    if (total > 5L * 1024 * 1024) throw IOException("TTS 规则包超过大小限制")
                                    output.write(buffer, 0, count)
                                }
                            }
                        }
                        // The package is parsed from the temp copy before localFile is touched, so
                        // an invalid package leaves the previous rules in place.
                        val rulePackage = temp.inputStream().use { it.readTtsRulePackage() }
                        currentCoroutineContext().ensureActive()
                        // finishWrite replaces the file in one step; failWrite discards the
                        // partial write and keeps the old contents.
                        val atomic = AtomicFile(localFile)
                        val output = atomic.startWrite()
                        try {
                            output.write(rulePackage.json.toByteArray(Charsets.UTF_8))
                            atomic.finishWrite(output)
                        } catch (error: Throwable) {
                            atomic.failWrite(output)
                            throw error
                        }
                        // Order matters: file, then store, then cache validators, then
                        // markSuccess. A failure partway leaves attemptSucceeded false.
                        store.saveRemote(rulePackage.sources)
                        check(
                            prefs.edit()
                                .putString("downloadUrl", url)
                                .putString("etag", response.header("ETag"))
                                .putString("lastModified", response.header("Last-Modified"))
                                .commit()
                        )
                        markSuccess(expectedVer)
                        return@withLock Result(true, rulePackage.sources.size, "已更新 ${rulePackage.sources.size} 个朗读引擎")
                    } finally {
                        temp.delete()
                    }
                } finally {
                    response.close()
                    closeOnCancel.cancel()
                }
            }
            // Reached only when urls is empty, since every loop pass either continues, returns or
            // throws.
            throw IOException("服务器未提供 TTS 规则文件")
        }
    }

    /**
     * appliedVersion is what the next refresh compares with expectedVer before sending conditional
     * headers.
     */
    private fun markSuccess(version: String?) {
        check(
            prefs.edit()
                .putBoolean("attemptSucceeded", true)
                .putString("appliedVersion", version)
                .putLong("lastSuccess", System.currentTimeMillis())
                .commit()
        )
    }

    companion object {
        private val mutex = Mutex()
        private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .build()
        /**
         * SupervisorJob keeps one failed launch from cancelling other scheduled refreshes.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        @JvmStatic
        fun schedule(
            context: Context,
            baseUrl: String,
            fileName: String?,
            version: String?
        ) {
            // force stays false, so the refresh throttle still applies; metadataProvided makes the
            // passed file name and version authoritative.
            scope.launch {
                try {
                    HttpTtsRuleDownloader(context).refresh(
                        baseUrl, fileName = fileName,
                        version = version, metadataProvided = true
                    )
                } catch (error: CancellationException) {
                    // Cancellation is rethrown so the coroutine ends as cancelled instead of being
                    // logged as a failure.
                    throw error
                } catch (error: Exception) {
                    LogUtils.e("自动下载 TTS 规则失败，继续使用本地配置", error)
                }
            }
        }
    }
}
