package com.teldalio.weyue.model;

/** Query of the book-circle list: page (from 1), page size, and post type. */
public class BookCircleInput {

    private Integer page;
    private Integer size;
    private Integer type;

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
