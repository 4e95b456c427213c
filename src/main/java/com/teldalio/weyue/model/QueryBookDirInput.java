/*
 * Carries three text inputs for a directory query; each reads null until it is set.
 */
package com.teldalio.weyue.model;

public class QueryBookDirInput {

    private String bookUrl;

    /**
     * A String here but an Integer in SpiderDirInput, so copying it across needs a parse that
     * rejects non-numeric text.
     */
    private String fromWeb;

    private String webCode;

    public String getBookUrl() {
        return bookUrl;
    }

    public String getFromWeb() {
        return fromWeb;
    }

    public String getWebCode() {
        return webCode;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setFromWeb(String fromWeb) {
        this.fromWeb = fromWeb;
    }

    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }
}
