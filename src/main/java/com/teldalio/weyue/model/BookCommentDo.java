/*
 * Holds one book comment as a plain Serializable value object: the book and commenting user ids,
 * the user's nickname and avatar url, a score, title, body, reply count, comment id, creation time
 * text and a content count. Each field is read and written only through its own getter and setter,
 * with no checks, defaults or derived values beyond what Java gives.
 */
package com.teldalio.weyue.model;

import java.io.Serializable;

/**
 * 评论
 */
public class BookCommentDo implements Serializable {
	// Fields
	/**
	 * 书id
	 */
	private Long bookId;
	/**
	 * 评论用户id
	 */
	private Long userId;

	/**
	 * Display name and header image address are kept beside userId; nothing in this class ties
	 * them to that id, so they must be set together by the caller.
	 */
	private String nickname;
	private String headerurl;
	/**
	 * 分数
	 */
	private Float mark;
	/**
	 * 评论标题
	 */
	private String commentTitle;
	/**
	 * 评论内容
	 */
	private String commentContent;

	/**
	 * Primitive int, so a new object reports 0 replies, while the boxed fields such as commentId
	 * and contentNumb start as null.
	 */
	private int replyNumb;

	private Long commentId;
	/**
	 * 创建时间
	 */
	private String createDate;
	private Integer contentNumb;

	public Long getBookId() {
		return bookId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public Long getCommentId() {
		return commentId;
	}

	public String getCommentTitle() {
		return commentTitle;
	}

	public Integer getContentNumb() {
		return contentNumb;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getHeaderurl() {
		return headerurl;
	}

	public Float getMark() {
		return mark;
	}

	public String getNickname() {
		return nickname;
	}

	public int getReplyNumb() {
		return replyNumb;
	}

	public Long getUserId() {
		return userId;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public void setCommentTitle(String commentTitle) {
		this.commentTitle = commentTitle;
	}

	public void setContentNumb(Integer contentNumb) {
		this.contentNumb = contentNumb;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setHeaderurl(String headerurl) {
		this.headerurl = headerurl;
	}

	public void setMark(Float mark) {
		this.mark = mark;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setReplyNumb(int replyNumb) {
		this.replyNumb = replyNumb;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
