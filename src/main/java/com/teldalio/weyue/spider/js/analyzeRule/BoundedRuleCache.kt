package com.teldalio.weyue.spider.js.analyzeRule

/** A map that keeps the `maxSize` most recently used entries (one rule run's compiled scripts, regexes). */
class BoundedRuleCache<K, V>(private val maxSize: Int) : LinkedHashMap<K, V>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
