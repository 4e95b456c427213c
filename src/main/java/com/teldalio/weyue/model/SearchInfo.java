/*
 * Describes one search hit as seven fields with plain accessors; SearchInfoOut carries a list of
 * these. Wrapper types are used throughout, so id, fromWeb and status read null until they are
 * set.
 */
package com.teldalio.weyue.model;

public class SearchInfo {

    private String bookName;

    private String fromUrl;

    /**
     * An Integer here but a String in QueryBookDirInput, so passing a value from one to the other
     * needs a conversion.
     */
    private Integer fromWeb;

    private Long id;

    private String penName;

    private String searchName;

    /**
     * Unlike the primitive status in SearchInfoOut, this one can be null, so check it before
     * unboxing.
     */
    private Integer status;

    public String getBookName() {
        return bookName;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public Integer getFromWeb() {
        return fromWeb;
    }

    public Long getId() {
        return id;
    }

    public String getPenName() {
        return penName;
    }

    public String getSearchName() {
        return searchName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public void setFromWeb(Integer fromWeb) {
        this.fromWeb = fromWeb;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
