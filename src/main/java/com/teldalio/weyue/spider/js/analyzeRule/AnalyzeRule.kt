package com.teldalio.weyue.spider.js.analyzeRule

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.teldalio.weyue.spider.js.script.ScriptBindings
import com.teldalio.weyue.spider.js.script.rhino.RhinoScriptEngine
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.mozilla.javascript.NativeJSON
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

/**
 * Reads a page (HTML or JSON text) by a source's rules.
 *
 * - CSS: `selector@selector@extractor`; every part but the last selects inside the one before,
 *   the last is `text`, `ownText`, `html` or an attribute name; one part alone is a selector read
 *   as text, and an empty selector (`@href`) is the item itself. `@css:` may lead.
 * - JSON: `$.a.b[0]`, `$.list[*]`, `['key']` (or `@json:$...`); a JSON item takes rules as paths.
 * - Script: `@js:code` is all script; `<js>code</js>` runs on what the rule gave so far. Script
 *   sees `result`, `baseUrl` and the variables put here (key, page, book...), after the jsLib.
 * - `##regex##replacement` after a selector replaces in its text (nothing when left out).
 *
 * List rules (getElements) use the same selectors without extractor and give the matched
 * elements or JSON values.
 */
class AnalyzeRule(content: Any?, var baseUrl: String, private val jsLib: String? = null) {
    private val cache = RuleExecutionCache()
    private val vars = HashMap<String, Any?>()
    private val source: Any? = content
    private val root: Any? = parse(content)

    fun put(name: String, value: Any?): AnalyzeRule = apply { vars[name] = value }

    fun getElements(rule: String?): List<Any> {
        if (rule.isNullOrBlank()) return emptyList()
        if (rule.startsWith("@js:", true)) return toItems(evalJS(rule.substring(4), text(root)))
        var items: List<Any> = listOfNotNull(root)
        for ((isJs, part) in segments(rule)) {
            items = if (isJs) toItems(evalJS(part, if (items.size == 1) text(items[0]) else items.map(::text)))
            else items.flatMap { selectItems(parse(it), part) }
        }
        return items
    }

    @JvmOverloads
    fun getString(rule: String?, item: Any? = root, isUrl: Boolean = false): String {
        if (rule.isNullOrBlank()) return ""
        var value: Any? = item
        if (rule.startsWith("@js:", true)) value = evalJS(rule.substring(4), text(item))
        else for ((isJs, part) in segments(rule)) {
            value = if (isJs) evalJS(part, text(value)) else selectText(value, part)
        }
        val result = text(value).trim()
        if (!isUrl || result.isEmpty()) return result
        val url = result.lineSequence().first().trim()
        return baseUrl.toHttpUrlOrNull()?.resolve(url)?.toString() ?: url
    }

    fun evalJS(js: String, result: Any?): Any? {
        val bindings = ScriptBindings()
        val scope = cache.scope(bindings, null)
        return RhinoScriptEngine.enter {
            vars.forEach { (name, value) -> bindings[name] = value }
            bindings["result"] = result
            bindings["baseUrl"] = baseUrl
            if (!jsLib.isNullOrBlank()) cache.script(jsLib).eval(scope)
            cache.script(js).eval(scope)
        }
    }

    /** The rule cut into selector and `<js>` parts, in order. */
    private fun segments(rule: String): List<Pair<Boolean, String>> {
        val parts = ArrayList<Pair<Boolean, String>>()
        var start = 0
        Regex("<js>([\\s\\S]*?)</js>", RegexOption.IGNORE_CASE).findAll(rule).forEach {
            rule.substring(start, it.range.first).takeIf { s -> s.isNotBlank() }?.let { s -> parts += false to s.trim() }
            parts += true to it.groupValues[1]
            start = it.range.last + 1
        }
        rule.substring(start).takeIf { it.isNotBlank() }?.let { parts += false to it.trim() }
        return parts
    }

    private fun parse(value: Any?): Any? {
        if (value !is String) return value
        val trimmed = value.trim()
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            runCatching { return JsonParser.parseString(trimmed) }
        }
        return Jsoup.parse(value, baseUrl)
    }

    private fun isJsonRule(value: Any?, rule: String) =
        value is JsonElement || rule.startsWith("$") || rule.startsWith("@json:", true)

    private fun selectItems(value: Any?, rule: String): List<Any> {
        if (isJsonRule(value, rule)) {
            val found = jsonPath(value as? JsonElement ?: return emptyList(), rule)
            return (found.singleOrNull() as? JsonArray)?.toList() ?: found
        }
        val root = value as? Element ?: return emptyList()
        return rule.removePrefix("@css:").split("@").fold(listOf(root)) { elements, css ->
            if (css.isBlank()) elements else elements.flatMap { it.select(css) }
        }
    }

    private fun selectText(item: Any?, rule: String): String {
        val pieces = rule.split("##")
        val selector = pieces[0].trim()
        val value = if (selector.isEmpty()) item else parse(item)
        var result = when {
            selector.isEmpty() -> text(value)
            isJsonRule(value, selector) ->
                (value as? JsonElement)?.let { json -> jsonPath(json, selector).joinToString("\n") { text(it) } }.orEmpty()
            else -> cssText(value as? Element, selector.removePrefix("@css:"))
        }
        if (pieces.size > 1) {
            cache.regex(pieces[1])?.let { result = result.replace(it, pieces.getOrElse(2) { "" }) }
        }
        return result
    }

    private fun cssText(root: Element?, rule: String): String {
        if (root == null) return ""
        val parts = rule.split("@")
        val extractor = if (parts.size == 1) "text" else parts.last()
        val elements = parts.take(maxOf(1, parts.size - 1)).fold(listOf<Element>(root)) { elements, css ->
            if (css.isBlank()) elements else elements.flatMap { it.select(css) }
        }
        return when (extractor) {
            "text" -> elements.joinToString("\n") { it.text() }
            "ownText" -> elements.joinToString("\n") { it.ownText() }
            "html" -> elements.joinToString("\n") { it.html() }
            else -> elements.map { it.attr(extractor) }.firstOrNull { it.isNotBlank() }.orEmpty()
        }
    }

    /** `$`, `.name`, `['name']`, `[n]`, `[*]`, `.*`; missing steps give nothing. */
    private fun jsonPath(value: JsonElement, rule: String): List<JsonElement> {
        val path = rule.trim().removePrefix("@json:").trim().let { if (it.startsWith("$")) it.substring(1) else ".$it" }
        var current = listOf(value)
        Regex("\\.([^.\\[\\]]+)|\\[(\\d+|\\*|'[^']*')]").findAll(path).forEach { step ->
            val name = step.groupValues[1].ifEmpty { step.groupValues[2].removeSurrounding("'") }
            current = current.flatMap { element ->
                when {
                    name == "*" -> (element as? JsonArray)?.toList()
                        ?: (element as? JsonObject)?.entrySet()?.map { it.value } ?: emptyList()
                    element is JsonArray && step.groupValues[2].let { it.isNotEmpty() && it.all(Char::isDigit) } ->
                        listOfNotNull(name.toInt().takeIf { it < element.size() }?.let(element::get))
                    else -> listOfNotNull((element as? JsonObject)?.get(name))
                }
            }.filterNot { it.isJsonNull }
        }
        return current
    }

    private fun toItems(value: Any?): List<Any> = when (value) {
        null -> emptyList()
        is Scriptable -> toItems(RhinoScriptEngine.enter {
            NativeJSON.stringify(it, ScriptableObject.getTopLevelScope(value), value, null, null).toString()
        })
        is List<*> -> value.filterNotNull()
        is String -> parse(value).let { (it as? JsonArray)?.toList() ?: listOfNotNull(it) }
        else -> listOf(value)
    }

    private fun text(value: Any?): String = when {
        value != null && value === root && source is String -> source
        else -> textOf(value)
    }

    private fun textOf(value: Any?): String = when (value) {
        null -> ""
        is String -> value
        is Element -> value.outerHtml()
        is JsonPrimitive -> value.asString
        is Double -> if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
        is List<*> -> value.joinToString("\n") { text(it) }
        else -> value.toString()
    }
}
