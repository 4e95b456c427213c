package com.teldalio.weyue.spider.js.data.entities

import com.teldalio.weyue.spider.js.data.entities.rule.BookInfoRule
import com.teldalio.weyue.spider.js.data.entities.rule.ContentRule
import com.teldalio.weyue.spider.js.data.entities.rule.ExploreRule
import com.teldalio.weyue.spider.js.data.entities.rule.ReviewRule
import com.teldalio.weyue.spider.js.data.entities.rule.SearchRule
import com.teldalio.weyue.spider.js.data.entities.rule.TocRule

/**
 * A JSON book source: where the site is (bookSourceUrl, also the source's key), how to search it
 * (searchUrl, ruleSearch) and how to read a book's page, chapter list and chapters. `header` is a
 * JSON object of request headers; `jsLib` is script run before each script rule.
 */
data class BookSource(
    var bookSourceUrl: String? = null,
    var bookSourceName: String? = null,
    var bookSourceGroup: String? = null,
    var bookSourceType: Int? = null,
    var bookUrlPattern: String? = null,
    var customOrder: Int? = null,
    var enabled: Boolean? = null,
    var enabledExplore: Boolean? = null,
    var jsLib: String? = null,
    var enabledCookieJar: Boolean? = null,
    var concurrentRate: String? = null,
    var header: String? = null,
    var loginUrl: String? = null,
    var loginUi: String? = null,
    var loginCheckJs: String? = null,
    var coverDecodeJs: String? = null,
    var bookSourceComment: String? = null,
    var variableComment: String? = null,
    var lastUpdateTime: Long? = null,
    var respondTime: Long? = null,
    var weight: Int? = null,
    var exploreUrl: String? = null,
    var exploreScreen: String? = null,
    var ruleExplore: ExploreRule? = null,
    var searchUrl: String? = null,
    var ruleSearch: SearchRule? = null,
    var ruleBookInfo: BookInfoRule? = null,
    var ruleToc: TocRule? = null,
    var ruleContent: ContentRule? = null,
    var ruleReview: ReviewRule? = null
)
