package com.teldalio.weyue.common.domain;

import com.teldalio.weyue.spider.js.data.entities.rule.SearchRule;

/**
 * A book source's SearchRule as it comes in the sources' JSON: the same fields, so the rule text
 * that BookSourceDto's rule turns into reads back as the engine's rule.
 */
public class SearchRuleDto extends SearchRule {
}
