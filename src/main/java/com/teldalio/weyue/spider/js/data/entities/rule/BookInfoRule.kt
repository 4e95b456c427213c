package com.teldalio.weyue.spider.js.data.entities.rule

/** Book page rules; a blank `tocUrl` means the chapter list is on the book page. */
open class BookInfoRule(
    var name: String? = null,
    var author: String? = null,
    var intro: String? = null,
    var kind: String? = null,
    var lastChapter: String? = null,
    var coverUrl: String? = null,
    var tocUrl: String? = null
)
