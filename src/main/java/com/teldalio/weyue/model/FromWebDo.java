/*
 * Links a book from an outside source to a local book: a source code, the source's book name and
 * id, the local book id, the last chapter id and title, a status, the catalogue url, the source
 * name and an update time. It only stores these values; nothing here fetches the url or checks
 * that the ids agree.
 */
package com.teldalio.weyue.model;

/**
 *
 * @描述： 用户来源
 */


public class FromWebDo {
	// Fields
	/**
	 * 来源
	 */
	private Integer web;
	/**
	 * 来源书名
	 */
	private String bookName;
	/**
	 * 来源书id
	 */
	private Long fromId;
	/**
	 * 本地书id
	 */
	private Long bookId;
	/**
	 * 最后一章id
	 */
	private Long chapterId;
	/**
	 * 状态
	 */
	private Integer status;
	/**
	 * 目录url
	 */
	private String fromUrl;

	/**
	 * 来源名称
	 */
	private String fromName;
	/**
	 * 章节标题
	 */
	private String chapterTitle;
	/**
	 * 更新时间
	 */
	private String updateDate;

	public Long getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public Long getChapterId() {
		return chapterId;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	/**
	 * fromId and bookId are both Long, so swapping the source id and the local id compiles without
	 * any error.
	 */
	public Long getFromId() {
		return fromId;
	}

	public String getFromName() {
		return fromName;
	}

	public String getFromUrl() {
		return fromUrl;
	}

	public Integer getStatus() {
		return status;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 * web is an Integer code whose values are not defined in this class.
	 */
	public Integer getWeb() {
		return web;
	}

	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setChapterId(Long chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setFromUrl(String fromUrl) {
		this.fromUrl = fromUrl;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setWeb(Integer web) {
		this.web = web;
	}
}
