/*
 * Memoizes compiled scripts and regexes keyed by their source text, each in a cache sized 32, and
 * gives script bindings a prototype, defaulting to one taken once from a fresh Rhino runtime
 * scope.
 */
package com.teldalio.weyue.spider.js.analyzeRule

import com.teldalio.weyue.spider.js.script.CompiledScript
import com.teldalio.weyue.spider.js.script.ScriptBindings
import com.teldalio.weyue.spider.js.script.rhino.RhinoScriptEngine

import org.mozilla.javascript.Scriptable

class RuleExecutionCache {
    private val scripts = BoundedRuleCache<String, CompiledScript>(32)
    // 无效的正则以 null 缓存，避免重复编译
    private val regexes = BoundedRuleCache<String, Regex?>(32)
    private val standardPrototype by lazy {
        RhinoScriptEngine.getRuntimeScope(ScriptBindings()).prototype
    }

    fun regex(
        pattern: String,
    ): Regex? {
        // The key is checked rather than read, since a stored null records a pattern that failed
        // to compile.
        if (!regexes.containsKey(pattern)) {
            regexes[pattern] = runCatching { Regex(pattern) }.getOrNull()
        }
        return regexes[pattern]
    }

    fun scope(
        bindings: ScriptBindings,
        prototype: Scriptable?,
    ): Scriptable {
        // Sets the prototype on the passed bindings and returns that same object.
        bindings.prototype = prototype ?: standardPrototype
        return bindings
    }

    fun script(
        code: String,
    ): CompiledScript {
        return scripts[code] ?: RhinoScriptEngine.compile(code).also {
            scripts[code] = it
        }
    }
}
