package com.teldalio.weyue.spider.js.data.entities.rule

/** Search page rules: `bookList` picks the hits, the others read one hit. */
open class SearchRule(
    var bookList: String? = null,
    var name: String? = null,
    var author: String? = null,
    var intro: String? = null,
    var kind: String? = null,
    var lastChapter: String? = null,
    var coverUrl: String? = null,
    var bookUrl: String? = null
)
