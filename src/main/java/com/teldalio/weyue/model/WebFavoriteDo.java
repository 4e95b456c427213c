/*
 * Holds one record that links a user id to a site code and name, plus an offline flag and a
 * creation date kept as text. Each field has a one-line getter and setter and starts as null.
 */
package com.teldalio.weyue.model;

public class WebFavoriteDo {
    private String createDate;
    private Long id;
    /**
     * Boxed Boolean, so it has three states: true, false, and unset null.
     */
    private Boolean offline;
    private Long userId;
    private String webCode;
    private String webName;

    public String getCreateDate() { return this.createDate; }

    public Long getId() { return this.id; }

    public Boolean getOffline() { return this.offline; }

    public Long getUserId() { return this.userId; }

    public String getWebCode() { return this.webCode; }

    public String getWebName() { return this.webName; }

    public void setCreateDate(String createDate) { this.createDate = createDate; }

    public void setId(Long id) { this.id = id; }

    public void setOffline(Boolean offline) { this.offline = offline; }

    public void setUserId(Long userId) { this.userId = userId; }

    public void setWebCode(String webCode) { this.webCode = webCode; }

    public void setWebName(String webName) { this.webName = webName; }
}
