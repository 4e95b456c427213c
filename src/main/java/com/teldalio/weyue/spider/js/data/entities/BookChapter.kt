package com.teldalio.weyue.spider.js.data.entities

/** One entry of a book's chapter list; `url` is absolute, `baseUrl` the list page it came from. */
data class BookChapter(
    var url: String? = null,
    var title: String? = null,
    var index: Int = 0,
    var baseUrl: String? = null,
    var bookUrl: String? = null,
    var tag: String? = null,
    var resourceUrl: String? = null
)
