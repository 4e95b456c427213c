/*
 * Bundles a chapter title, a source URL and a user id as Strings with plain accessors; nothing
 * here trims or checks them.
 */
package com.teldalio.weyue.model;

public class QueryChapterContentInput {

    private String chapterTitle;

    private String fromUrl;

    /**
     * Kept as a String, unlike the Long userId fields in SignInfo and SpreadDo.
     */
    private String userId;

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
