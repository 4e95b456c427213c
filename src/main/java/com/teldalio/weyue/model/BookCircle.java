/*
 * Holds one post row tied to a user and a book: an id, content, type, reply and mark counts,
 * status, and creation and update dates. String constants hold field names as text. Every accessor
 * stores or returns its field unchanged, with no checks.
 */
package com.teldalio.weyue.model;

import java.util.Date;

public class BookCircle {
	private static final long serialVersionUID = 325016205945508430L;

	/**
	 * Each constant's value equals the name of the field it labels; nothing ties the two together,
	 * so renaming a field means updating the matching constant by hand.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_USER_ID = "userId";
	public static final String FIELD_BOOK_ID = "bookId";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_MARK_NUMB = "markNumb";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_CREATE_DATE = "createDate";
	public static final String FIELD_UPDATE_DATE = "updateDate";

	private Long id;
	private Long userId;
	private Long bookId;
	private String content;
	/**
	 * type, status and the two counts are Integer wrappers, so an unset count is null rather than
	 * 0 and must be checked before any arithmetic.
	 */
	private Integer type;
	private Integer replyNumb;
	private Integer markNumb;
	private Integer status;
	private Date createDate;
	private Date updateDate;

	public BookCircle() {
	}

	public Long getBookId() {
		return bookId;
	}

	public String getContent() {
		return content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Long getId() {
		return id;
	}

	public Integer getMarkNumb() {
		return markNumb;
	}

	public Integer getReplyNumb() {
		return replyNumb;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getType() {
		return type;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public Long getUserId() {
		return userId;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMarkNumb(Integer markNumb) {
		this.markNumb = markNumb;
	}

	public void setReplyNumb(Integer replyNumb) {
		this.replyNumb = replyNumb;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
