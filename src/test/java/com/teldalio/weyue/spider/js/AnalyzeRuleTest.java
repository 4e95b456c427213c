/*
 * Fixed HTML, JSON and plain text are fed to AnalyzeRule with a base URL, and each test checks
 * what a rule string yields, with no network involved. getElements splits the content into items;
 * getString with an item runs the rule on that item, and its boolean asks for the result to be
 * resolved as a URL against the base. Without an item, the rule runs on the whole content.
 */
package com.teldalio.weyue.spider.js;

import static org.junit.Assert.assertEquals;

import com.teldalio.weyue.spider.js.analyzeRule.AnalyzeRule;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule kinds a book source's fields are written in: CSS, JSON path, script, regex. */
@RunWith(RobolectricTestRunner.class)
public class AnalyzeRuleTest {

    @Test
    public void cssRulesPickItemsTextAttributesAndScriptRunsOnTheResult() {
        AnalyzeRule rule = new AnalyzeRule("<ul><li><a href='/b/1'>甲</a><i>林</i></li><li><a href='2.html'>乙</a><i>周</i></li></ul>",
                "http://site.test/list/", null);
        List<Object> items = rule.getElements("ul li");
        assertEquals(2, items.size());
        assertEquals("乙", rule.getString("a@text", items.get(1), false));
        // "/b/1" starts with a slash, so it resolves against the host root.
        assertEquals("http://site.test/b/1", rule.getString("a@href", items.get(0), true));
        // The relative "2.html" resolves against the "/list/" directory of the base URL.
        assertEquals("http://site.test/list/2.html", rule.getString("@css:a@href", items.get(1), true));
        // The script inside js tags gets the CSS result as result and returns the joined string.
        assertEquals("作者：周", rule.getString("i@text<js>'作者：' + result</js>", items.get(1), false));
        // The item texts are joined with a newline, "林\n周", and then the part after ## replaces
        // that newline with "/".
        assertEquals("林/周", rule.getString("li@i@text##\\n##/"));
    }

    @Test
    public void jsonPathsAndScriptRulesReadJsonAnswers() {
        AnalyzeRule rule = new AnalyzeRule("{\"data\":{\"list\":[{\"name\":\"甲\",\"id\":3},{\"name\":\"乙\",\"id\":4}]}}",
                "http://site.test/", null);
        List<Object> items = rule.getElements("$.data.list[*]");
        assertEquals(2, items.size());
        assertEquals("乙", rule.getString("$.name", items.get(1), false));
        // id 4 becomes "book/4" in the script and is then resolved against the base URL.
        assertEquals("http://site.test/book/4", rule.getString("id<js>'book/' + result</js>", items.get(1), true));
        // The value "甲" matches the regex, which is replaced with "丙".
        assertEquals("丙", rule.getString("$.data.list[0].name##甲##丙"));
        assertEquals("甲,乙", rule.getString("@js:JSON.parse(result).data.list.map(function (b) { return b.name; }).join(',')"));
        // A script that returns an array yields one element per entry, here two.
        assertEquals(2, rule.getElements("@js:[{name: 'x'}, {name: 'y'}]").size());
    }

    @Test
    public void aWholePageScriptReadsAPlainTextPageAsItCame() {
        AnalyzeRule rule = new AnalyzeRule("书名：甲\n作者：林", "http://site.test/", null);
        // A plain-text page reaches the script as it is, so it can split the lines itself.
        assertEquals("书名：甲", rule.getString("@js:result.split('\\n')[0]"));
    }
}
