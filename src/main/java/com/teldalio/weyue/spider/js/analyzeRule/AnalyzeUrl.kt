package com.teldalio.weyue.spider.js.analyzeRule

import com.google.gson.JsonObject
import com.teldalio.weyue.spider.js.data.entities.BookSource
import com.teldalio.weyue.spider.js.http.RuleCall
import com.teldalio.weyue.spider.js.http.await
import com.teldalio.weyue.spider.js.http.ruleHttpClient
import com.teldalio.weyue.spider.js.util.GSON
import kotlinx.coroutines.ensureActive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A rule URL made into a request. The URL may be `@js:` script or hold `{{script}}` parts, which
 * see key, page, speakText, speakSpeed and baseUrl; it may end in `,{options}`: a JSON object with
 * method, body, headers and charset (of the answer). A relative URL is taken against baseUrl.
 * A BookSource's `header` (a JSON object) is sent with every request.
 */
class AnalyzeUrl(
    mUrl: String,
    private val key: String? = null,
    private val page: Int? = null,
    private val speakText: String? = null,
    private val speakSpeed: Int? = null,
    baseUrl: String? = null,
    private val source: Any? = null,
    private val readTimeout: Long = 15000L,
    private val coroutineContext: CoroutineContext = EmptyCoroutineContext
) {
    private val rule = AnalyzeRule(null, baseUrl.orEmpty(), (source as? BookSource)?.jsLib)
    val url: String
    private val method: String
    private val body: String?
    private val charset: String?
    private val headers = LinkedHashMap<String, String>()

    init {
        rule.put("key", key).put("page", page).put("speakText", speakText).put("speakSpeed", speakSpeed)
        var text = mUrl.trim()
        text = if (text.startsWith("@js:", true)) rule.evalJS(text.substring(4), null)?.toString().orEmpty()
        else Regex("\\{\\{([\\s\\S]*?)}}").replace(text) { rule.evalJS(it.groupValues[1], null)?.toString().orEmpty() }
        val comma = text.indexOf(",{")
        val options = if (comma < 0) null else GSON.fromJson(text.substring(comma + 1), JsonObject::class.java)
        if (comma >= 0) text = text.substring(0, comma)
        url = if (baseUrl.isNullOrBlank()) text else baseUrl.toHttpUrl().resolve(text)?.toString() ?: text
        method = options?.get("method")?.asString?.uppercase() ?: "GET"
        body = options?.get("body")?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
        charset = options?.get("charset")?.asString
        (source as? BookSource)?.header?.takeIf { it.isNotBlank() }?.let { header ->
            GSON.fromJson(header, JsonObject::class.java).entrySet().forEach { headers[it.key] = it.value.asString }
        }
        options?.getAsJsonObject("headers")?.entrySet()?.forEach { headers[it.key] = it.value.asString }
    }

    private fun request(): Request {
        val builder = Request.Builder().url(url).tag(RuleCall::class.java, RuleCall())
        headers.forEach { (name, value) -> builder.header(name, value) }
        if (method == "POST") {
            val type = if (body.orEmpty().trimStart().startsWith("{")) "application/json; charset=utf-8"
            else "application/x-www-form-urlencoded"
            builder.post(body.orEmpty().toRequestBody(type.toMediaType()))
        }
        return builder.build()
    }

    suspend fun getResponseAwait(): Response {
        coroutineContext.ensureActive()
        val client = ruleHttpClient.newBuilder().readTimeout(readTimeout, TimeUnit.MILLISECONDS).build()
        return client.newCall(request()).await()
    }

    /** The answer's text (in the options' charset, else the answer's own) and the URL it came from. */
    suspend fun getStrResponseAwait(): Pair<String, String> = getResponseAwait().use { response ->
        if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code}: $url")
        val bytes = response.body!!.bytes()
        val text = charset?.let { String(bytes, Charset.forName(it)) }
            ?: String(bytes, response.body!!.contentType()?.charset() ?: Charsets.UTF_8)
        response.request.url.toString() to text
    }

    /** A failed request as an answer (code 500, the error as its message) for a login check script. */
    fun getErrResponse(error: Throwable): Response = Response.Builder()
        .request(request())
        .protocol(Protocol.HTTP_1_1)
        .code(500)
        .message(error.message ?: error.javaClass.simpleName)
        .body("".toResponseBody(null))
        .build()

    /** Runs script with `result` bound to the given value (and this URL's variables). */
    fun evalJS(js: String, result: Any?): Any? = rule.evalJS(js, result)
}
