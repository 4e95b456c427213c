package com.teldalio.weyue.tts.http

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.teldalio.weyue.spider.js.util.GSON

/** One online TTS rule: a URL template the app fills with the text, and how its answer is checked. */
data class HttpTtsSource(
    val id: Long = 0L,
    val name: String = "",
    val url: String = "",
    val contentType: String? = null,
    val loginUrl: String? = null,
    val loginUi: String? = null,
    val loginCheckJs: String? = null,
    val loginHeader: String? = null,
    val variable: String = ""
) {
    companion object {
        /** A rules file holds one source object or an array of them. */
        @JvmStatic
        fun parse(json: String): List<HttpTtsSource> {
            val element = JsonParser.parseString(json)
            return if (element.isJsonArray) {
                GSON.fromJson(element, object : TypeToken<List<HttpTtsSource>>() {}.type)
            } else {
                listOf(GSON.fromJson(element, HttpTtsSource::class.java))
            }
        }

        /** A source that needs the user to log in to its site first can't be used by the app. */
        @JvmStatic
        fun requiresCredentials(source: HttpTtsSource): Boolean =
            !source.loginUrl.isNullOrBlank() || !source.loginUi.isNullOrBlank()
    }
}

/** A downloaded rules package: its JSON as stored, and the sources read from it. */
class TtsRulePackage(val json: String, val sources: List<HttpTtsSource>)
