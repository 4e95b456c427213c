package com.teldalio.weyue.spider.js.data.entities.rule

/** A source's review rules: the app shows no site reviews, so none are read. */
open class ReviewRule
