/*
 * Holds a book id, a URL, a web number and a web code, with setters that return this so a request
 * can be built in one chained expression.
 */
package com.teldalio.weyue.model;

public class SpiderDirInput {

    /**
     * A String here, while the other bookId fields in these model classes, such as SpreadDo's, are
     * Long, so moving a value between them needs a conversion.
     */
    private String bookId;

    private String bookUrl;

    private Integer fromWeb;

    private String webCode;

    public String getBookId() {
        return bookId;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public Integer getFromWeb() {
        return fromWeb;
    }

    public String getWebCode() {
        return webCode;
    }

    public SpiderDirInput setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public SpiderDirInput setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
        return this;
    }

    public SpiderDirInput setFromWeb(Integer fromWeb) {
        this.fromWeb = fromWeb;
        return this;
    }

    public SpiderDirInput setWebCode(String webCode) {
        this.webCode = webCode;
        return this;
    }
}
