package com.teldalio.weyue.spider.js.analyzeRule

/** Variables a source's rules keep between requests. */
interface RuleDataInterface {
    val variableMap: HashMap<String, String>

    fun putBigVariable(key: String, value: String?)

    fun getBigVariable(key: String): String?
}
