package com.teldalio.weyue.spider.js.data.entities

/** One hit of a source's search page. */
data class SearchBook(
    var name: String? = null,
    var author: String? = null,
    var kind: String? = null,
    var bookUrl: String? = null,
    var tocUrl: String? = null,
    var coverUrl: String? = null,
    var intro: String? = null,
    var latestChapterTitle: String? = null,
    var origin: String? = null,
    var originName: String? = null,
    var originOrder: Int? = null,
    var type: Int? = null,
    var variable: String? = null
)
