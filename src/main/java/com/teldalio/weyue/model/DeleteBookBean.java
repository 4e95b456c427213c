package com.teldalio.weyue.model;

/** The book a shelf removal names. */
public class DeleteBookBean {
    private String bookid;

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }
}
