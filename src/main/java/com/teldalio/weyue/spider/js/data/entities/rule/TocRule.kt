package com.teldalio.weyue.spider.js.data.entities.rule

/** Chapter list rules: `chapterList` picks the entries, the others read one entry. */
open class TocRule(
    var chapterList: String? = null,
    var chapterName: String? = null,
    var chapterUrl: String? = null
)
