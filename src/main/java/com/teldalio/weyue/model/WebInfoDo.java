/*
 * Holds one site's settings: base and chapter URLs, code, name, id, an order number and status
 * fields. Each field has a one-line getter and setter, and the class has no logic.
 */
package com.teldalio.weyue.model;

public class WebInfoDo {
    /**
     * Kept as given; no trailing-slash or scheme normalization is applied.
     */
    private String baseUrl;
    private String chapterUrl;
    private Integer newStatus;
    /**
     * Boxed Integer and null until set, so sorting by it needs a null check.
     */
    private Integer orderNumber;
    private String sprideType;
    private String webCode;
    /**
     * Primitive int, unlike the other numeric fields, so an unset id reads as 0 rather than null.
     */
    private int webId;
    private String webName;

    public String getBaseUrl() { return this.baseUrl; }

    public String getChapterUrl() { return this.chapterUrl; }

    public Integer getNewStatus() { return this.newStatus; }

    public Integer getOrderNumber() { return this.orderNumber; }

    public String getSprideType() { return this.sprideType; }

    public String getWebCode() { return this.webCode; }

    public int getWebId() { return this.webId; }

    public String getWebName() { return this.webName; }

    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }

    public void setChapterUrl(String chapterUrl) { this.chapterUrl = chapterUrl; }

    public void setNewStatus(Integer newStatus) { this.newStatus = newStatus; }

    public void setOrderNumber(Integer orderNumber) { this.orderNumber = orderNumber; }

    public void setSprideType(String sprideType) { this.sprideType = sprideType; }

    public void setWebCode(String webCode) { this.webCode = webCode; }

    public void setWebId(int webId) { this.webId = webId; }

    public void setWebName(String webName) { this.webName = webName; }
}
