package com.teldalio.weyue.spider.js.data.entities.rule

/** Rules of a source's discovery pages, read like search results; the app opens no such pages. */
open class ExploreRule(
    var bookList: String? = null,
    var name: String? = null,
    var author: String? = null,
    var intro: String? = null,
    var kind: String? = null,
    var lastChapter: String? = null,
    var coverUrl: String? = null,
    var bookUrl: String? = null
)
