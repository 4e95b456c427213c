package com.teldalio.weyue.model;

/** One server-side app setting (name → value, e.g. "baseUrl", "chatgptUrl"); webs is its label/site list. */
public class AppInfoDo {

    private Integer id;
    private String name;
    private String value;
    private String webs;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWebs() {
        return webs;
    }

    public void setWebs(String webs) {
        this.webs = webs;
    }
}
