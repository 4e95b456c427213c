/*
 * Describes one book-source site as a greenDAO entity: a Long key, text flags for status and
 * isLocal, URLs, an order number, and a full constructor that sets every field at once.
 */
package com.teldalio.weyue.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A book-source site. Its columns are fixed by WebInfoBeanDao.
 */
@Entity
public class WebInfoBean {

    /**
     * Boxed, so a bean made with the empty constructor has a null webId until one is set.
     */
    @Id
    private Long webId;
    private String webName;
    private String webCode;
    private String status; //Y 启用 N 下线
    private String baseUrl;
    private String chapterUrl;
    private String sprideType;
    /**
     * A text flag rather than a boolean, so callers compare strings; null matches neither flag
     * value.
     */
    private String isLocal; //Y 本地导入
    /**
     * Boxed, so it can be null as well as any int.
     */
    private Integer orderNumber;

    public WebInfoBean() {
    }

    /**
     * Arguments follow field order: new WebInfoBean(1L, name, code, "Y", base, chapter, type, "N",
     * 3) gives webId 1, status "Y", isLocal "N", orderNumber 3; two swapped String arguments still
     * compile.
     */
    public WebInfoBean(Long webId, String webName, String webCode, String status, String baseUrl, String chapterUrl, String sprideType, String isLocal, Integer orderNumber) {
        this.webId = webId;
        this.webName = webName;
        this.webCode = webCode;
        this.status = status;
        this.baseUrl = baseUrl;
        this.chapterUrl = chapterUrl;
        this.sprideType = sprideType;
        this.isLocal = isLocal;
        this.orderNumber = orderNumber;
    }

    public Long getWebId() {
        return webId;
    }

    public void setWebId(Long webId) {
        this.webId = webId;
    }

    public String getWebName() {
        return webName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public String getWebCode() {
        return webCode;
    }

    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public String getSprideType() {
        return sprideType;
    }

    public void setSprideType(String sprideType) {
        this.sprideType = sprideType;
    }

    public String getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(String isLocal) {
        this.isLocal = isLocal;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }
}
