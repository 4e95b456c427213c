/*
 * Carries a post joined with display data for output. It holds the post's user, book, content,
 * mark, counts and creation date, plus the author's nickname, pen name and image address, and the
 * book's name, collect count, content count and type name. Each getter and setter touches one
 * field only, with no conversion.
 */
package com.teldalio.weyue.model;

import java.util.Date;

public class BookCircleOut {
	
	private Long userId;
	private Long bookId;
	private String content;
	/**
	 * mark is kept apart from markNumb, and nothing here checks how the two relate.
	 */
	private Integer mark;
	private Integer replyNumb;
	/**
	 * replyNumb and markNumb are Integers, but contentNumb and collectNumb are Strings, so those
	 * two must be parsed before they can be used as numbers, and text that is not digits would
	 * fail at that point.
	 */
	private Integer markNumb;
	private Date createDate;
	private String nickName;
	private String penName;
	private String imgHref;
	private String contentNumb;
	private String bookName;
	private String collectNumb;
	private String typeName;

	public BookCircleOut() {
	}

	

	public Long getBookId() {
		return bookId;
	}



	public String getBookName() {
		return bookName;
	}



	public String getCollectNumb() {
		return collectNumb;
	}



	public String getContent() {
		return content;
	}

	
	public String getContentNumb() {
		return contentNumb;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public String getImgHref() {
		return imgHref;
	}

	public Integer getMark() {
		return mark;
	}

	public Integer getMarkNumb() {
		return markNumb;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPenName() {
		return penName;
	}



	public Integer getReplyNumb() {
		return replyNumb;
	}



	public String getTypeName() {
		return typeName;
	}



	public Long getUserId() {
		return userId;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setCollectNumb(String collectNumb) {
		this.collectNumb = collectNumb;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	

	public void setContentNumb(String contentNumb) {
		this.contentNumb = contentNumb;
	}


	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setImgHref(String imgHref) {
		this.imgHref = imgHref;
	}

	public void setMark(Integer mark) {
		this.mark = mark;
	}

	public void setMarkNumb(Integer markNumb) {
		this.markNumb = markNumb;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPenName(String penName) {
		this.penName = penName;
	}

	public void setReplyNumb(Integer replyNumb) {
		this.replyNumb = replyNumb;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
