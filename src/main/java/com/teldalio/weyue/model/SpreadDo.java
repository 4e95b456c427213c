/*
 * Describes a book by its header URL, intro, name and pen name, together with bookId, userId,
 * tuijianId, tuijianName, tuijianType and a creation date. It implements Serializable, and every
 * field is a String, Long or int, which are themselves serializable, so whole instances can pass
 * through Java serialization.
 */
package com.teldalio.weyue.model;

import java.io.Serializable;

public class SpreadDo implements Serializable {

    private String bookHeaderUrl;

    private Long bookId;

    private String bookIntro;

    private String bookName;

    /**
     * Kept as plain text; this class does no date parsing.
     */
    private String createDate;

    private String penName;

    private Long tuijianId;

    private String tuijianName;

    /**
     * A primitive int, so it reads 0 before it is set and can never be null; passing a null
     * Integer to the setter throws NullPointerException at unboxing.
     */
    private int tuijianType;

    private Long userId;

    public String getBookHeaderUrl() {
        return bookHeaderUrl;
    }

    public Long getBookId() {
        return bookId;
    }

    public String getBookIntro() {
        return bookIntro;
    }

    public String getBookName() {
        return bookName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPenName() {
        return penName;
    }

    public Long getTuijianId() {
        return tuijianId;
    }

    public String getTuijianName() {
        return tuijianName;
    }

    public int getTuijianType() {
        return tuijianType;
    }

    public Long getUserId() {
        return userId;
    }

    public void setBookHeaderUrl(String bookHeaderUrl) {
        this.bookHeaderUrl = bookHeaderUrl;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setBookIntro(String bookIntro) {
        this.bookIntro = bookIntro;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    public void setTuijianId(Long tuijianId) {
        this.tuijianId = tuijianId;
    }

    public void setTuijianName(String tuijianName) {
        this.tuijianName = tuijianName;
    }

    public void setTuijianType(int tuijianType) {
        this.tuijianType = tuijianType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
