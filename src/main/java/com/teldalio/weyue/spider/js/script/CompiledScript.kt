package com.teldalio.weyue.spider.js.script

import com.teldalio.weyue.spider.js.script.rhino.RhinoScriptEngine
import org.mozilla.javascript.ConsString
import org.mozilla.javascript.Script
import org.mozilla.javascript.Undefined
import org.mozilla.javascript.Wrapper

/** A compiled rule script, runnable many times in different scopes. */
class CompiledScript(private val script: Script) {

    /** Runs in the scope and gives the last value as a Java value: null for undefined. */
    fun eval(scope: org.mozilla.javascript.Scriptable): Any? = RhinoScriptEngine.enter {
        when (val value = script.exec(it, scope)) {
            is Undefined -> null
            is Wrapper -> value.unwrap()
            is ConsString -> value.toString()
            else -> value
        }
    }
}
