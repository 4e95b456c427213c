/*
 * Serializable record of one user's mark for one book. It is identified by its own id plus the
 * book and user ids, keeps its creation and update dates as strings, and has no logic beyond
 * accessors.
 */
package com.teldalio.weyue.book;

import java.io.Serializable;

public class BookMarkDo implements Serializable {

	private Long id;
	private Long bookId;
	/**
	 * A boxed Float, so an unset mark is null rather than 0.
	 */
	private Float mark;
	private Long userId;
	private String createDate;
	private String updateDate;

	public Long getBookId() {
		return bookId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public Long getId() {
		return id;
	}

	public Float getMark() {
		return mark;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public Long getUserId() {
		return userId;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMark(Float mark) {
		this.mark = mark;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
