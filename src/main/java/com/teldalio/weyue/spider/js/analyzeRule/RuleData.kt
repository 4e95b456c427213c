/*
 * Holds rule variables in a string map, where storing null deletes the key, and exports the map as
 * JSON.
 */
package com.teldalio.weyue.spider.js.analyzeRule

import com.teldalio.weyue.spider.js.util.GSON

/**
 * 规则数据
 */
class RuleData : RuleDataInterface {

    override val variableMap: HashMap<String, String> by lazy {
        hashMapOf<String, String>()
    }

    override fun putBigVariable(key: String, value: String?) {
        if (value == null) {
            variableMap.remove(key)
        } else {
            variableMap[key] = value
        }
    }

    override fun getBigVariable(key: String): String? {
        return null
    }

    fun getVariable(): String? {
        // An empty map gives null instead of serialized JSON.
        return if (variableMap.isEmpty()) null
        else GSON.toJson(variableMap)
    }

}
