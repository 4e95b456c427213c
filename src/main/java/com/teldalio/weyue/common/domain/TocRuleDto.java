package com.teldalio.weyue.common.domain;

import com.teldalio.weyue.spider.js.data.entities.rule.TocRule;

/**
 * A book source's TocRule as it comes in the sources' JSON: the same fields, so the rule text
 * that BookSourceDto's rule turns into reads back as the engine's rule.
 */
public class TocRuleDto extends TocRule {
}
