/*
 * Holds a source URL and a title. Its setters return this, so calls chain, as in new
 * SpiderContentInput().setFromUrl(u).setTitle(t).
 */
package com.teldalio.weyue.model;

public class SpiderContentInput {

    private String fromUrl;
    private String title;

    public String getFromUrl() {
        return fromUrl;
    }

    public String getTitle() {
        return title;
    }

    public SpiderContentInput setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
        return this;
    }

    public SpiderContentInput setTitle(String title) {
        this.title = title;
        return this;
    }
}
