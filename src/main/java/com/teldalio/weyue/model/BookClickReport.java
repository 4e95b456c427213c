/*
 * Pairs a book id and a user id with a count, which can be set field by field or all at once.
 */
package com.teldalio.weyue.model;

public class BookClickReport {
	private Long bookId;
	private Long userId;
	private Integer count;

	public BookClickReport() {
	}

	public Long getBookId() {
		return bookId;
	}

	public Integer getCount() {
		return count;
	}

	public Long getUserId() {
		return userId;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	/**
	 * Both ids are Long, so swapping bookId and userId in a call still compiles; the order is
	 * book, user, count.
	 */
	public BookClickReport(Long bookId, Long userId, Integer count) {
		this.bookId = bookId;
		this.userId = userId;
		this.count = count;
	}
}
