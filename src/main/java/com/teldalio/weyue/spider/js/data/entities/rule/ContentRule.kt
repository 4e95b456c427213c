package com.teldalio.weyue.spider.js.data.entities.rule

/** Chapter page rules: `content` reads the text, `replaceRegex` ("##regex##replacement") cleans it. */
open class ContentRule(
    var content: String? = null,
    var replaceRegex: String? = null
)
