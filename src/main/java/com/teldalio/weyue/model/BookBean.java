package com.teldalio.weyue.model;

import java.util.List;

/**
 * A book the user likes (UserBean.likebooks), as the server sends it; filled by Gson.
 */
public class BookBean {

    private String cover;
    private String title;
    private String longIntro;
    private List<String> tags;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getLongIntro() {
        return longIntro;
    }

    public List<String> getTags() {
        return tags;
    }
}
