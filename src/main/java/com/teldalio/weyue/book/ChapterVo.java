/*
 * Chapter value object whose main job is producing a BookChapterBean through convertVO2Bean. The
 * constructor gives each instance a fresh id from SnowflakeIdGenerator, and the conversion reuses
 * that id as the bean's chapter id, order id and the first part of its composite key.
 * serverChapterId, chapterOrder, sourceKey, sourceIndex, sourceChapterKey, catalogHash, keyType
 * and webCode are carried but not copied by the conversion.
 */
package com.teldalio.weyue.book;

import com.teldalio.weyue.db.entity.BookChapterBean;
import com.teldalio.weyue.utils.SnowflakeIdGenerator;

public class ChapterVo {
    private Long chapterId;//自定义的章节id
    private Long serverChapterId;//服务器的章节id
    private Long chapterOrder;//章节顺序
    private String chapterTitle;//章节标题
    private Integer web;
    private String bookUrl;
    private String resourceUrl;
    private String tag;
    private String baseUrl;
    private String fromUrl; //章节来源地址
    private String origin;//生成该章节的js来源
    private Integer index;//章节index

    private String sourceKey;
    private Integer sourceIndex;
    private String sourceChapterKey;

    private String catalogHash;

    private Integer status;

    private String keyType;

    private String webCode;

    /**
     * Draws one generator id per construction, even for objects that later receive setChapterId,
     * which replaces it.
     */
    public ChapterVo() {
        chapterId = SnowflakeIdGenerator.getNextId();
    }

    /**
     * Builds a new bean on each call from the current field values. Fields that are null here stay
     * null in the bean, except status.
     */
    public BookChapterBean convertVO2Bean() {
        BookChapterBean bookChapterBean = new BookChapterBean();
        // The key joins the chapter id and the web number with an underscore. For example,
        // chapterId 9876 and web 3 give "9876_3", and a null web gives "9876_null".
        bookChapterBean.setId(getChapterId() + "_" + web);
        bookChapterBean.setChapterId(getChapterId() + "");
        // orderId takes the chapter id, not chapterOrder, so the bean's ordering follows id
        // values.
        bookChapterBean.setOrderId(getChapterId());
        bookChapterBean.setTitle(getChapterTitle());
        bookChapterBean.setWeb(web);
        bookChapterBean.setFromUrl(getFromUrl());
        // A null status becomes 0, and any other value is copied as is.
        bookChapterBean.setStatus(getStatus() == null ? 0 : getStatus());
        bookChapterBean.setBaseUrl(getBaseUrl());
        bookChapterBean.setBookUrl(getBookUrl());
        bookChapterBean.setIndex(getIndex());
        bookChapterBean.setResourceUrl(getResourceUrl());
        bookChapterBean.setTag(getTag());
        bookChapterBean.setOrigin(getOrigin());
        return bookChapterBean;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getBookUrl() {
        return bookUrl;
    }

    public String getCatalogHash() {
        return catalogHash;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public Long getChapterOrder() {
        return chapterOrder;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public String getFromUrl() {
        return fromUrl;
    }

    public Integer getIndex() {
        return index;
    }

    public String getKeyType() {
        return keyType;
    }

    public String getOrigin() {
        return origin;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public Long getServerChapterId() {
        return serverChapterId;
    }

    public String getSourceChapterKey() {
        return sourceChapterKey;
    }

    public Integer getSourceIndex() {
        return sourceIndex;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public Integer getWeb() {
        return web;
    }

    public String getWebCode() {
        return webCode;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    public void setCatalogHash(String catalogHash) {
        this.catalogHash = catalogHash;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterOrder(Long chapterOrder) {
        this.chapterOrder = chapterOrder;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setFromUrl(String fromUrl) {
        this.fromUrl = fromUrl;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setServerChapterId(Long serverChapterId) {
        this.serverChapterId = serverChapterId;
    }

    public void setSourceChapterKey(String sourceChapterKey) {
        this.sourceChapterKey = sourceChapterKey;
    }

    public void setSourceIndex(Integer sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWeb(Integer web) {
        this.web = web;
    }

    public void setWebCode(String webCode) {
        this.webCode = webCode;
    }
}
