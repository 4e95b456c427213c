/*
 * Holds one notice record as plain mutable fields, each with a getter and a setter. No method
 * validates, converts or derives anything, so a value read back is exactly the last one stored, or
 * null if it was never set. The ids and count are Long wrappers and type and scene are Integer
 * wrappers, so callers that unbox them must check for null first.
 */
package com.teldalio.weyue.model;

public class NoticeDo {

    private Long noticeId;
    private String noticeContent;
    private String noticeTitle;
    private Long bookId;
    private Long createby;

    /**
     * An Integer wrapper rather than an int, so an unset type reads null, and unboxing it in a
     * comparison throws NullPointerException.
     */
    private Integer type;

    private Long count;

    private Integer scene;

    /**
     * Kept as text with no parsing or format check, so the getter returns whatever string the
     * caller set, unchanged.
     */
    private String createDate;

    private String imgUrl;

    private String nickname;

    public Long getBookId() {
        return bookId;
    }

    public Long getCount() {
        return count;
    }

    public String getCreateDate() {
        return createDate;
    }

    public Long getCreateby() {
        return createby;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public Integer getScene() {
        return scene;
    }

    public Integer getType() {
        return type;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateby(Long createby) {
        this.createby = createby;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
