package com.teldalio.weyue.spider.js.data.entities

/**
 * A book on a book-source site, as the rule engine fills it from the book page: the search
 * result's fields plus what the book-info rule finds. `origin` is the source's bookSourceUrl.
 */
data class Book(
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
    /** The source's variables as a JSON object text. */
    var variable: String? = null
) {
    /** Per-book reading settings kept with the book. */
    class ReadConfig
}
