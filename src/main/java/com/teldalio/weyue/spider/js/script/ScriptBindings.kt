package com.teldalio.weyue.spider.js.script

import org.mozilla.javascript.Context
import org.mozilla.javascript.NativeObject

/**
 * The top scope of one script run: the variables a rule sees (result, baseUrl, key, book...).
 * Its prototype is the shared standard scope, so `var`s a script declares stay here.
 */
class ScriptBindings : NativeObject() {

    /** Binds a Java value as a script variable; call inside an entered Context. */
    operator fun set(name: String, value: Any?) {
        put(name, this, Context.javaToJS(value, this))
    }
}
