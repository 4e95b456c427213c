package com.teldalio.weyue.spider.js.script.rhino

import com.teldalio.weyue.spider.js.script.CompiledScript
import com.teldalio.weyue.spider.js.script.ScriptBindings
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable

/** Rhino, interpreted (no class generation, as on Android), ES6, with the safe standard objects. */
object RhinoScriptEngine {

    private val standardScope: Scriptable by lazy {
        enter { it.initSafeStandardObjects(null, true) }
    }

    fun <T> enter(block: (Context) -> T): T {
        val cx = Context.enter()
        try {
            cx.optimizationLevel = -1
            cx.languageVersion = Context.VERSION_ES6
            return block(cx)
        } finally {
            Context.exit()
        }
    }

    fun compile(code: String): CompiledScript = enter {
        CompiledScript(it.compileString(code, "rule", 1, null))
    }

    /** The bindings as a top scope over the standard objects. */
    fun getRuntimeScope(bindings: ScriptBindings): Scriptable {
        bindings.prototype = standardScope
        bindings.parentScope = null
        return bindings
    }
}
