/*
 * A mutable holder for one chapter's metadata. It is built with the no-arg constructor, then its
 * setters fill the fields and its getters read them back, with no validation or derived values.
 * Fields without the private modifier can also be read and written directly by other classes in
 * this package, bypassing the accessors.
 */
package com.teldalio.weyue.widget.page;

public class TxtChapter {
    private String baseUrl; //小说地址
    String bookId;
    private String bookUrl;
    String chapterId;
    String fromUrl;
    /**
     * Boxed, so it stays null until set. Unboxing a null result of getIndex into an int throws
     * NullPointerException.
     */
    private Integer index;
    boolean isSelect;
    String link;
    private String origin;
    private String resourceUrl; //小说源地址
    /**
     * Boxed like index, so status and web may also be null.
     */
    Integer status;
    private String tag;

    String title;
    /**
     * Both start and end default to 0 when never set, and nothing checks that start is at most
     * end.
     */
    long start;
    long end;
    Integer web;
    /*
     web类型
     */

    public TxtChapter() {
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public String getChapterId() {
        return chapterId;
    }

    public long getEnd() {
        return end;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public Integer getIndex() {
        return index;
    }

    public String getLink() {
        return link;
    }

    public String getOrigin() {
        return origin;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public long getStart() {
        return start;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public Integer getWeb() {
        return web;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    /**
     * The parameter is named select but the field written is isSelect, which pairs with isSelect()
     * as the getter under bean naming.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWeb(Integer web) {
        this.web = web;
    }

    @Override
    public String toString() {
        // Only title, start and end appear. For example, title "A", start 0 and end 10 give
        // TxtChapter{title='A', start=0, end=10}.
        return "TxtChapter{" +
                "title='" + title + '\'' +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
