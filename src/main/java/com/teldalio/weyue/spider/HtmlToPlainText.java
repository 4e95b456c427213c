/*
 * Flattens an element tree in two passes: a depth-first visit appends text nodes and newline
 * markers to one buffer, then the buffer is split into lines, trimmed, and rejoined without
 * blanks.
 */
package com.teldalio.weyue.spider;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

/**
 * A chapter page's text block as plain text: one line per paragraph, block element or
 * {@code <br>}, each line trimmed of spaces (no-break spaces included), blank lines dropped.
 */
public class HtmlToPlainText {

    public String getPlainText(Element element) {
        final StringBuilder out = new StringBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                // Blocks mark a break on entry and again at tail, br on entry only; for "<p> a
                // </p><p>b</p>" the buffer becomes "\n a \n\nb\n" and the second pass yields
                // "a\nb".
                if (node instanceof TextNode) {
                    out.append(((TextNode) node).text());
                } else if (node instanceof Element && (((Element) node).isBlock() || "br".equals(node.nodeName()))) {
                    out.append('\n');
                }
            }

            @Override
            public void tail(Node node, int depth) {
                if (node instanceof Element && ((Element) node).isBlock()) {
                    out.append('\n');
                }
            }
        }, element);
        StringBuilder text = new StringBuilder();
        for (String line : out.toString().split("\n")) {
            String trimmed = line.replaceAll("^[\\s\\u00a0]+|[\\s\\u00a0]+$", "");
            if (!trimmed.isEmpty()) {
                text.append(text.length() == 0 ? "" : "\n").append(trimmed);
            }
        }
        return text.toString();
    }
}
